/*
 * Copies an order's captured image into the pictures directory under a name derived from the order
 * record. resolveUri turns a stored path or content URI into a Uri. saveImage picks the output
 * format from the display name's extension, decodes the source into a Bitmap and passes it to the
 * inherited saveBitmapToPictures. The static authority and directory fields feed getUriForFile and
 * the save call, so they must be set before these methods run. saveImage returns 1 for a saved
 * image and 0 for every failure.
 */
package com.tallario.mobile.plugins.main.providers;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.storage.MediaStoreFiles;
import app.guideline.model.OrderRecord;
import app.sync.VehicleImageSyncEntity;

import java8.util.function.Function;

import java.io.File;
import java.io.InputStream;

public class PluginFileProvider extends MediaStoreFiles {

    /**
     * Authority passed to getUriForFile in resolveUri; directory below is the folder name given to
     * saveBitmapToPictures.
     */
    public static String authority;
    public static String directory;

    public static Uri resolveUri(
            final Context context,
            final String filename
    ) {
        Uri fileUri = null;

        if (filename != null) {
            if (filename.startsWith(ContentResolver.SCHEME_CONTENT + "://")) {
                fileUri = Uri.parse(filename);
            } else {
                final File file = new File(filename);

                if (file.exists()) {
                    fileUri = getUriForFile(context, authority, file);
                }
            }
        }

        return fileUri;
    }

    public static int saveImage(
            final Context context,
            final OrderRecord record,
            final Function<? super OrderRecord, ? extends String> getter,
            boolean sync
    ) {
        final Uri cameraFileUri = resolveUri(context, getter.apply(record));

        if (cameraFileUri == null || cameraFileUri.getPath() == null) {
            return 0;
        }

        final String cameraDisplayName = getDisplayName(context, cameraFileUri);

        if (cameraDisplayName == null || cameraDisplayName.isEmpty()) {
            return 0;
        }

        final Bitmap.CompressFormat compressFormat;

        if (cameraFileUri.getPath() == null) {
            compressFormat = null;
        } else {
            final String cameraFileName = getDisplayName(context, cameraFileUri);

            if (cameraFileName == null || cameraFileName.isEmpty()) {
                compressFormat = null;
            } else {
                final File cameraFile = new File(cameraFileName);
                final String fileName = cameraFile.getName();
                final int dotPos = fileName.lastIndexOf('.');
                // The extension is the text after the last dot of the display name:
                // "IMG.final.jpg" gives "jpg", and a name without a dot gives an empty string that
                // falls to the default case.
                final String extension = dotPos == -1 ? "" : fileName.substring(dotPos + 1);

                switch (extension.toUpperCase()) {
                    case "JPEG":
                    case "JPG":
                        compressFormat = Bitmap.CompressFormat.JPEG;
                        break;
                    case "PNG":
                        compressFormat = Bitmap.CompressFormat.PNG;
                        break;
                    case "WEBP":
                        compressFormat = Bitmap.CompressFormat.WEBP;
                        break;
                    default:
                        compressFormat = null;
                }
            }
        }

        // Only JPEG and PNG continue; WEBP is recognized above but still ends here with 0, as do
        // unknown extensions.
        if (compressFormat != Bitmap.CompressFormat.JPEG && compressFormat != Bitmap.CompressFormat.PNG) {
            return 0;
        }

        final String destinationFilename;

        if (sync) {
            final String cutTypeParameter = VehicleImageSyncEntity.cutTypeParameter;
            // Produces orderId_XX_orientation_cut.ext with the position zero-padded to two digits;
            // orderId 42, position 3 and a .jpg source give "42_03_<orientation label>_<cut
            // label>.jpeg", the extension coming from the lower-cased format name.
            destinationFilename = record.orderId + "_" +                                   // orderId_
                    String.format("%02d", record.position) + "_" +                         // XX_
                    record.orientationType.getLabel() + "_" +                              // orientationType_
                    record.cutType.getLabel() + "." + compressFormat.toString().toLowerCase(); // cutType.extension
        } else {
            destinationFilename = VehicleImageSyncEntity.buildFileName("_", record, compressFormat);
        }

        final Bitmap bitmap;
        final ContentResolver resolver = context.getContentResolver();

        try (final InputStream inputStream = resolver.openInputStream(cameraFileUri)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (final Exception e) {
            // File not found.
            // No file permission.

            return 0;
        }

        // BitmapFactory returns null for data it cannot decode, which is reported as 0 just like a
        // failed save.
        return bitmap == null ? 0 : (saveBitmapToPictures(context, bitmap, destinationFilename, directory) ? 1 : 0);
    }

}
