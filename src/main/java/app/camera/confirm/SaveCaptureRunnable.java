/*
 * Writes the confirmed bitmap as a JPEG into the app's image folder on a background thread and
 * copies the dialog's EXIF tags onto it. It then records the file's content URI, last known
 * location and override flag on captureInfo and persists it. Each result is posted to the main
 * thread: ConfirmCaptureRunnable on success, CancelCaptureRunnable when no URI is made,
 * FileErrorRunnable when the stream cannot open, and SaveErrorRunnable on other IOExceptions.
 */
package app.camera.confirm;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.tallario.app.App;

import app.dao.AppDataAccess;
import app.storage.MediaStoreFiles;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class SaveCaptureRunnable implements Runnable {

    public final CaptureConfirmDialog dialog;
    public final Context context;

    public SaveCaptureRunnable(CaptureConfirmDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    /**
     * Files are named from the order, label and millisecond time. For example, orderId 42 with
     * label L gives 42_L_<millis>.jpg, so repeated saves for one order and label differ unless
     * they fall in the same millisecond.
     */
    @Override
    public final void run() {
        // generate filename
        String filename = dialog.captureInfo.orderId
                + "_"
                + dialog.captureInfo.orientationType.getLabel()
                + "_"
                + System.currentTimeMillis()
                + ".jpg";

        File publicDir = MediaStoreFiles.getStorageDir(context, MediaStoreFiles.StorageFolder.IMAGES);

        File original = new File(publicDir, filename);

        try {
            // Runs before the new file exists, so after a later failure the in-memory captureInfo
            // no longer holds these references.
            if (dialog.captureInfo.hasOriginal()) {
                // delete existing file-system image
                MediaStoreFiles.deleteFile(dialog.captureInfo.getOriginal());
                dialog.captureInfo.original = null;
            }

            if (dialog.captureInfo.hasSyncedStatus()) {
                // delete existing image
                MediaStoreFiles.deleteFile(dialog.captureInfo.getSyncedStatus());
                dialog.captureInfo.syncedStatus = null;
            }

            Uri originalImgUri = null;
            // createNewFile is tried only when the file is missing; a URI under the app's
            // FileProvider authority is requested only if the file then exists.
            if (original.exists() || original.createNewFile()) {
                if (original.exists()) {
                    originalImgUri = FileProvider.getUriForFile(context,
                            "com.tallario.app.providers.AppFileProvider", original);
                }
            }

            // check if original file was created succeed
            if (originalImgUri == null) {
                // Dialog and activity calls are posted to the main thread, and this worker stops.
                ContextCompat.getMainExecutor(context)
                        .execute(new CancelCaptureRunnable(dialog));
                return;
            }

            try {
                FileOutputStream oos = new FileOutputStream(original);
                dialog.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, oos);
                oos.close();

                Map<String, String> exifTags;

                // A null or empty tag map skips EXIF writing; any tag error is swallowed, so the
                // JPEG alone still counts as saved.
                if (null != (exifTags = dialog.exifTags) && exifTags.size() > 0) {
                    try {
                        ExifInterface exifInterface = new ExifInterface(original);
                        String key;
                        // The update clause runs after the body reads the next key, so each entry
                        // is set once before saveAttributes.
                        for (Iterator<String> keys = exifTags.keySet().iterator();
                             keys.hasNext();
                                exifInterface.setAttribute(key, exifTags.get(key))
                        ) key = keys.next();
                        exifInterface.saveAttributes();
                    } catch (Exception ignored) {
                    }
                }
            } catch (FileNotFoundException fne) {
                ContextCompat.getMainExecutor(context)
                        .execute(new FileErrorRunnable(dialog));
                return;
            }

            dialog.captureInfo.original = originalImgUri.toString();
            dialog.captureInfo.geoStamp = App.getLastKnownLocation();
            dialog.captureInfo.override = dialog.allowRetake;
            AppDataAccess.updateOrientation(dialog.captureInfo);

            ContextCompat.getMainExecutor(context)
                    .execute(new ConfirmCaptureRunnable(dialog));
        } catch (IOException ignored) {
            ContextCompat.getMainExecutor(context)
                    .execute(new SaveErrorRunnable(dialog));
        }
    }
}
