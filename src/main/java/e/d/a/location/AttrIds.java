package e.d.a.location;

public final class AttrIds {

  /**
   * The values are used as they stand; reordering changes which position holds which.
   */
  public static final int[] ATTR_IDS = new int[]{
      2130968968,
      2130969144,
      2130969495};
}
