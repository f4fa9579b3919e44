/*
 * Shows a bitmap in the owner's analysed-frame image view; FrameAnalyser posts it to the main
 * executor, where view updates belong.
 */
package app.camera.view;

import android.graphics.Bitmap;

public final class BitmapUpdater implements Runnable {

    public BitmapUpdater(final CameraPlatformView owner, final Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        owner.analyseFrameImageView.setImageBitmap(bitmap);
    }

    public final CameraPlatformView owner;

    public final Bitmap bitmap;

}
