/*
 * Stores and locates app files: private folders under the app's files directory, deletion by file
 * path or content URI, saving a bitmap as a JPEG to the shared pictures collection, and reading a
 * URI's display name. On Android Q and later the save inserts a MediaStore record with a relative
 * path; on older versions it writes into a pictures folder found among external storage's
 * children, using PicturesDirFilter and ChildFileMapper. Either way the saved location then goes
 * to the media scanner.
 */
package app.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import app.globals.AppGlobals;

import java8.util.stream.RefStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MediaStoreFiles extends FileProvider {

    // Always 0; only read to make sure this class is initialized.
    public static final int CLASS_INIT_TRIGGER;

    /**
     * Each constant names the subdirectory getStorageDir uses under the app's files directory;
     * several constants resolve to the same subdirectory.
     */
    public enum StorageFolder {
        TEMP("tmp"),
        IMAGES("images"),
        DOCS("images"),
        VIDEOS("images"),
        OTHERS("images");

        public final String subdir;

        StorageFolder(String str) {
            this.subdir = str;
        }
    }

    /**
     * Creates the folder with any missing parents; returns null only when it is absent and mkdirs
     * fails, so callers must check for null.
     */
    public static File getStorageDir(Context context, StorageFolder storageFolder) {
        File file = new File(context.getFilesDir(), storageFolder.subdir);
        if (!file.exists() && !file.mkdirs()) {
            file = null;
        }
        return file;
    }

    /**
     * True only when something was removed: null or empty input, a content delete touching no
     * rows, and a missing or undeletable file all give false.
     */
    public static boolean deleteFile(String loc) {
        boolean delete = false;

        if( null == loc || loc.isEmpty() ) {
            return false;
        }

        // an original is stored as the content URI of its provider, which deletes its file
        if( loc.startsWith(ContentResolver.SCHEME_CONTENT) ) {
            return AppGlobals.appContext.getContentResolver().delete(Uri.parse(loc), null, null) > 0;
        }

        File file = new File(loc);

        if( file.exists() ) {
            delete = file.delete();
        }

        return delete;
    }

    /**
     * Every failure is reported as false rather than thrown; true means the image was written and
     * passed to the media scanner.
     */
    public static boolean saveBitmapToPictures(Context context, Bitmap bmp, String filename, String subFolder) {
        String path = null;
        // JPEG lowercased gives "image/jpeg", used for both the record and the scan.
        String mimeType =
                "image/" + Bitmap.CompressFormat.JPEG.name().toLowerCase();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                String baseDir = Environment.DIRECTORY_PICTURES;
                // A subFolder of "Trips" gives Pictures/Trips; null or empty saves directly into
                // Pictures.
                String dir = (subFolder == null || subFolder.isEmpty()) ? baseDir : baseDir + File.separator + subFolder;
                Uri modifiedRecord = null;
                ContentValues entry = new ContentValues();
                entry.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename);
                entry.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
                entry.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, dir);
                ContentResolver resolver = context.getContentResolver();
                OutputStream stream = null;
                try {
                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry);
                    if (uri == null)
                        throw new IOException("Failed to create new MediaStore record.");
                    // Recorded before the stream is opened, so a failure while opening or
                    // compressing still removes the inserted record.
                    modifiedRecord = uri;
                    stream = resolver.openOutputStream(uri);
                    if (stream == null)
                        throw new IOException("Failed to get output stream.");
                    if (!bmp.compress(Bitmap.CompressFormat.JPEG, 95, stream))
                        throw new IOException("Failed to save bitmap.");
                    path = uri.toString();
                } catch (IOException e) {
                    // Deleting the half-written record keeps an empty entry out of the collection;
                    // the rethrow lets the outer catch set path to null.
                    if (modifiedRecord != null)
                        resolver.delete(modifiedRecord, null, null);
                    throw e;
                } finally {
                    if (stream != null)
                        stream.close();
                }
            } catch (Exception e) {
                path = null;
            }
        } else {
            // Only the top-level children of external storage are searched, so a pictures folder
            // nested deeper is not found.
            File[] storages = Environment.getExternalStorageDirectory().listFiles();
            if (null != storages) {
                File targetDir = (File) RefStreams.of(storages)
                        .filter(PicturesDirFilter.INSTANCE)
                        // A null subfolder means the pictures folder itself, as on Q.
                        .map(new ChildFileMapper(subFolder == null ? "" : subFolder))
                        .findFirst().orElse(null);
                // mkdir creates only the last level, so with subFolder "a/b" and no "a", nothing
                // is written and false is returned.
                if (null != targetDir && (targetDir.exists() || targetDir.mkdir())) {
                    File destination = new File(targetDir, filename);
                    try (FileOutputStream out = new FileOutputStream(destination)) {
                        if (!bmp.compress(Bitmap.CompressFormat.JPEG, 100, out))
                            throw new IOException("Failed to save bitmap.");
                        path = destination.getAbsolutePath();
                    } catch (IOException e) {
                        // Returns at once, skipping the media scan below.
                        return false;
                    }
                }
            }
        }

        // Holds the content URI string on Q and later, or the absolute file path before it.
        if (path == null || path.isEmpty()) {
            return false;
        } else {
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mimeType}, null);
            return true;
        }
    }

    static {
        // Set here rather than at its declaration so the field is not a compile-time constant;
        // reading it from another class therefore runs this initializer.
        CLASS_INIT_TRIGGER = 0;
    }

    /**
     * Prefers the provider's display-name column and otherwise takes the last path segment, so
     * /docs/a.pdf gives a.pdf; returns null when both are unavailable.
     */
    public static String getDisplayName(Context context, Uri uri) {
        String result = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                // Keeps the first error so a failure in close is attached to it as suppressed
                // rather than replacing it, matching try-with-resources.
                Throwable th = null;
                try {
                    // Only the first row is read; an empty cursor leaves result null and falls
                    // through to the path fallback.
                    if (cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex("_display_name"));
                    }
                } catch (Throwable th2) {
                    th = th2;
                    throw th2;
                } finally {
                    if (th != null) {
                        try {
                            cursor.close();
                        } catch (Throwable th3) {
                            th.addSuppressed(th3);
                        }
                    } else {
                        cursor.close();
                    }
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            if (result != null) {
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            }
        }
        return result;
    }

}
