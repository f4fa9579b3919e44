package e.c.a.key;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.util.Objects;

/**
 * A basic key object that simply updates the digest with the {@link String} representation of the
 * given {@link Object}'s {@link Object#toString()} method.
 */
public final class ObjectKey implements Key {
  public final Object object;

  public ObjectKey(Object object) {
    // A null object would make updateDigest, equals and hashCode throw later, so it is rejected
    // here.
    Objects.requireNonNull(object, "Argument must not be null");
    this.object = object;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // The digest comes from toString, while equals uses equals, so equal objects must print alike
    // for their digests to match.
    messageDigest.update(object.toString().getBytes(CHARSET));
  }

  @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return object.equals(other.object);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" + "object=" + object + '}';
  }
}
