/*
 * Checks PluginFileProvider.resolveUri on one file written to the images storage dir. It must map
 * the file to a content URI under the provider's authority and images path, open to the same bytes
 * through the content resolver, return an existing content URI string unchanged and give null for
 * a file that does not exist.
 */
package com.tallario.mobile.plugins.main.providers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import app.storage.MediaStoreFiles;

@RunWith(RobolectricTestRunner.class)
public class PluginFileProviderTest {

    @Test
    public void storedFileGetsAContentUriThatOpensIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // FileProvider keeps each authority's roots for the process; every test has a new files dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        File dir = MediaStoreFiles.getStorageDir(context, MediaStoreFiles.StorageFolder.IMAGES);
        File file = new File(dir, "VIN1-00-front-1.jpeg");
        // Four known bytes so the read-back can be compared exactly.
        byte[] bytes = {1, 2, 3, 4};
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }

        Uri uri = PluginFileProvider.resolveUri(context, file.getAbsolutePath());

        assertEquals("content://" + PluginFileProvider.authority + "/images/VIN1-00-front-1.jpeg", uri.toString());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // Passing the URI's own string back in returns an equal URI.
        assertEquals(uri, PluginFileProvider.resolveUri(context, uri.toString()));
        assertNull(PluginFileProvider.resolveUri(context, new File(dir, "missing.jpeg").getAbsolutePath()));
    }
}
