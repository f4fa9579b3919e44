/*
 * Subclasses choose the stored file name, given the compression format the caller passes.
 */
package com.tallario.mobile.plugin.sync.entities;

import android.graphics.Bitmap;

/**
 * One item for the image sync job: it names the file the returned image is stored under.
 */
public abstract class BaseImageSyncEntity {

    public abstract String getSyncImageFileName(Bitmap.CompressFormat compressFormat);
}
