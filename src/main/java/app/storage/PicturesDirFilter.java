package app.storage;

import android.os.Environment;

import h.a.s.m_2;

import java.io.File;

public final class PicturesDirFilter implements m_2 {

    public static final PicturesDirFilter INSTANCE = new PicturesDirFilter();

    @Override
    public final boolean test(Object obj) {
        File file = (File) obj;
        int i = MediaStoreFiles.CLASS_INIT_TRIGGER;
        return Environment.DIRECTORY_PICTURES.equals(file.getName());
    }
}
