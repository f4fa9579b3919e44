/*
 * Records one guideline as applied to an order, copying position, orientation, cut and name from a
 * GuidelineDescriptor together with the order, location and guideline ids. The original and
 * syncedStatus strings drive its status checks: the getters turn null into an empty string, and
 * the has-methods treat null, empty and "ERROR" alike as absent. Timestamps come from the
 * TimestampedEntity base, whose text leads toString.
 */
package app.guideline.model;

import android.text.TextUtils;

import app.model.TimestampedEntity;

import com.tallario.mobile.plugin.types.CutType;
import com.tallario.mobile.plugin.types.OrientationType;

import java.io.Serializable;

public class OrderRecord extends TimestampedEntity implements Serializable {

    public long id;
    public String name;
    public String orderId;
    public String locationId;
    public String guidelineId;
    public int position;
    public OrientationType orientationType = OrientationType.NONE;
    public CutType cutType = CutType.NONE;
    public String geoStamp;
    public boolean override = false;
    public String original;
    public String syncedStatus;

    public OrderRecord() {}

    public OrderRecord(String orderId, int position, OrientationType orientationType, CutType cutType) {
        this.orderId = orderId;
        this.position = position;
        this.orientationType = orientationType;
        this.cutType = cutType;
    }

    /**
     * The descriptor must be non-null; its name may be null, which resolveName later replaces with
     * the orientation's name.
     */
    public OrderRecord(String orderId, GuidelineDescriptor guideline, String locationId, String guidelineId) {
        this.orderId = orderId;
        this.position = guideline.getPosition();
        this.orientationType = guideline.getOrientationType();
        this.cutType = guideline.getCutType();
        this.locationId = locationId;
        this.guidelineId = guidelineId;
        this.name = guideline.name;
    }

    public String getOriginal() {
        return original == null ? "" : original;
    }

    /** The raw name; resolveName gives the orientation's name where it is null. */
    public String getName() {
        return name;
    }

    public String getSyncedStatus() {
        return syncedStatus == null ? "" : syncedStatus;
    }

    public boolean hasOriginal() {
        // For example, an original of "ERROR" gives false here, while getOriginal still returns
        // "ERROR" unchanged.
        return original != null && !original.isEmpty() && !"ERROR".equals(original);
    }

    public boolean hasSyncedStatus() {
        return syncedStatus != null && !syncedStatus.isEmpty() && !"ERROR".equals(syncedStatus);
    }

    public boolean isSyncedNotUploadOnly() {
        // True only for a usable status other than "UPLOAD_ONLY", since null, empty or "ERROR"
        // already fail hasSyncedStatus.
        return hasSyncedStatus() && !"UPLOAD_ONLY".equals(syncedStatus);
    }

    public String resolveName() {
        return name == null ? orientationType.getName() : name;
    }

    @Override
    public String toString() {
        // Null strings print as "null" inside quotes, except geoStamp, which prints a bare null;
        // orientation and cut show their constant, label and name.
        return TextUtils.join("\n", new String[]{
                super.toString(),
                "id: " + id,
                "orderId: " + "\"" + orderId + "\"",
                "orientation_type: OrientationType." + orientationType + " - " + orientationType.getLabel() + " - " + orientationType.getName(),
                "cut_type: CutType." + cutType + " - " + cutType.getLabel() + " - " + cutType.getName(),
                "geo_stamp: " + (geoStamp == null ? "null" : "\"" + geoStamp + "\""),
                "override: " + override,
                "original: " + "\"" + original + "\"",
                "synced: " + "\"" + syncedStatus + "\""
        });
    }
}
