package app.camera.support;

/** An external source of attribute IDs. */
@SuppressWarnings("unused")
public final class AttrIds {

    /** The primary set of attribute IDs. */
    public static final int[] primaryIds;

    /** The secondary set of attribute IDs. */
    public static final int[] secondaryIds;

    static {
        // Both arrays are built once when the class loads. Each lists its entries in ascending
        // order. Being arrays, their contents remain writable despite final.
        primaryIds = new int[] {
            2130968620,
            2130968621,
            2130968629,
            2130968710,
            2130968936,
            2130969122,
            2130969147,
            2130969248,
            2130969272,
            2130969285
        };
        secondaryIds = new int[] {
            2130968622,
            2130968623,
            2130968624,
            2130968625,
            2130968626,
            2130968627,
            2130968628
        };
    }

}
