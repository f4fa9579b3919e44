/*
 * Subclasses MediaStoreFiles unchanged and exposes a DEFAULT_FLAGS constant of zero.
 */
package com.tallario.app.providers;

import app.storage.MediaStoreFiles;

public class AppFileProvider extends MediaStoreFiles {
    public static final int DEFAULT_FLAGS;
    static {
        DEFAULT_FLAGS = 0;
    }
}
