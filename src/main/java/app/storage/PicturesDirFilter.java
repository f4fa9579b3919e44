/*
 * Stream predicate that accepts only files whose own name equals the standard pictures folder
 * name.
 */
package app.storage;

import android.os.Environment;

import java8.util.function.Predicate;

import java.io.File;

public final class PicturesDirFilter implements Predicate {

    public static final PicturesDirFilter INSTANCE = new PicturesDirFilter();

    @Override
    public final boolean test(Object obj) {
        File file = (File) obj;
        // Reading this non-constant field forces MediaStoreFiles to be initialized before the
        // filter runs.
        int i = MediaStoreFiles.CLASS_INIT_TRIGGER;
        return Environment.DIRECTORY_PICTURES.equals(file.getName());
    }
}
