/*
 * Wraps an order image record for the image sync base class and builds its file names from the
 * order id, the two-digit position and the orientation label. The parameter names are read from
 * plugin resources once, when the class is first initialised, so PluginState must be able to
 * supply resources by then.
 */
package app.sync;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.tallario.app.R;
import com.tallario.mobile.plugin.sync.entities.BaseImageSyncEntity;

import app.guideline.model.OrderRecord;
import app.plugin.PluginState;

public class VehicleImageSyncEntity extends BaseImageSyncEntity {

    public static final String cutTypeParameter = PluginState.getPluginResources().getString(R.string.cut_type_parameter);

    public static final String locationParameter = PluginState.getPluginResources().getString(R.string.location_parameter);

    public static final String guidelineParameter = PluginState.getPluginResources().getString(R.string.guideline_parameter);

    public static final String geoStampParameter = PluginState.getPluginResources().getString(R.string.geo_stamp_parameter);

    public static final String overrideParameter = PluginState.getPluginResources().getString(R.string.override_parameter);

    public final OrderRecord image;

    @SuppressLint("DefaultLocale") // '02d' for position is fine.
    public static String buildFileName(String separator, OrderRecord image, Bitmap.CompressFormat compressFormat) {
        return image.orderId
                + separator
                + String.format("%02d", image.position)
                + separator
                + image.orientationType.getLabel()
                + "." + compressFormat.toString().toLowerCase(); // e.g. png, jpeg
    }

    public VehicleImageSyncEntity(OrderRecord image) {
        this.image = image;
    }

    @Override
    @SuppressLint("DefaultLocale") // '02d' for position is fine.
    public String getSyncImageFileName(Bitmap.CompressFormat compressFormat) {
        // Like buildFileName with "-", plus a timestamp before the extension.
        return image.orderId
                + "-"
                + String.format("%02d", image.position)
                + "-"
                + image.orientationType.getLabel()
                + "-"
                + System.currentTimeMillis()
                + "." + compressFormat.toString().toLowerCase(); // e.g. png, jpeg
    }
}
