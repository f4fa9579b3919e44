/*
 * Per-order tallies of orders, originals, ready, synced and sync-error counts, with timestamps
 * from TimestampedEntity. toString lists the base text and each count on its own line. Nothing
 * here computes the counts.
 */
package app.guideline.model;

import android.text.TextUtils;

import app.model.TimestampedEntity;

import java.io.Serializable;

public class OrderSummary extends TimestampedEntity implements Serializable {

    public int orders;
    public String orderId;
    public int originals;
    public int ready;
    public int synced;
    public int syncErrors;

    @Override
    public String toString() {
        return TextUtils.join("\n", new String[]{
                super.toString(),
                "orderId: " + orderId,
                "orders: " + orders,
                "originals: " + originals,
                "ready: " + ready,
                "synced: " + synced,
                "syncErrors: " + syncErrors});
    }
}
