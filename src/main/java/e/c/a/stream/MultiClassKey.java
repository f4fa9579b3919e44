package e.c.a.stream;

/**
 * A key object to represent multiple classes.
 *
 */
public class MultiClassKey {
  /**
   * The fields are mutable and feed hashCode, so changing them while the key sits in a hash map
   * loses the entry.
   */
  public Class<?> first;
  public Class<?> second;
  public Class<?> third;

  /**
   * Constructor for the class key, initializes the key with the classes passed in.
   *
   * @param first the first class to use in the key.
   * @param second the second class to use in the key.
   * @param third the third class to use in the key, can be null.
   */
  public MultiClassKey(Class<?> first, Class<?> second, Class<?> third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  /**
   * Default constructor.
   */
  public MultiClassKey() {
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Exact class check, so a subclass instance never equals a MultiClassKey.
    if (o == null || o.getClass() != MultiClassKey.class) {
      return false;
    }

    MultiClassKey that = (MultiClassKey) o;
    // first and second must be non-null; only third may be null.
    return first.equals(that.first)
        && second.equals(that.second)
        && com.bumptech.glide.util.Util.bothNullOrEqual(third, that.third);
  }

  @Override
  public int hashCode() {
    int result = first.hashCode();
    result = 31 * result + second.hashCode();
    result = 31 * result + (third != null ? third.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // third is left out of the text, so keys that differ only there print the same.
    return "MultiClassKey{" + "first=" + first + ", second=" + second + '}';
  }
}
