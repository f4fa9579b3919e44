/*
 * Camera overlay view that stacks a full-size ghost image under a round toggle button. The
 * button's listener cycles the ghost mode, and applyMode tints, shows or hides the image and swaps
 * the button icon to match. Once an inversion handler is set, the mode is restored from
 * preferences and later mode changes are stored back. Visibility requests are recorded and may be
 * held back by a lock, while forced invisibility hides the view and later restores the last
 * request.
 */
package app.camera.overlay.ghost;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import com.tallario.app.R;

import app.orientation.OrientationInfo;
import app.camera.overlay.prefs.Prefs;
import app.prefs.GhostInvertedFlagHolder;

import java.util.concurrent.atomic.AtomicBoolean;

public class GhostToggleView extends RelativeLayout {

    public final AppCompatImageView image;
    public GhostInversionStateHandler inversionHandler;
    public final AppCompatImageButton toggleButton;

    /**
     * Last visibility asked for through setVisibility, starting at View.VISIBLE (0); restored when
     * forced invisibility ends.
     */
    public int requestedVisibility = 0;
    /**
     * While true, setVisibility records requests without applying them.
     */
    public final AtomicBoolean visibilityLocked = new AtomicBoolean(false);
    /**
     * Starts as Dark with no tint or icon applied yet, so a non-forced applyMode(Dark) returns
     * early until a forced apply runs.
     */
    public GhostMode mode = GhostMode.Dark;

    public enum GhostMode {

        Invisible(0),
        Dark(1),
        Light(2);

        public final int code;

        GhostMode(int code) {
            this.code = code;
        }
    }

    public GhostToggleView(Context context) {
        super(context, null, 0);
        this.image = new AppCompatImageView(context, null);
        this.toggleButton = new AppCompatImageButton(context, null);
        setPaddingRelative(0, 0, 0, 0);
        // 48 dp converted to pixels, e.g. 96 px at density 2.0.
        int buttonSize = Math.round(getResources().getDisplayMetrics().density * 48.0f);
        addView(this.image, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addView(this.toggleButton, new RelativeLayout.LayoutParams(buttonSize, buttonSize));
        this.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.toggleButton.setBackgroundResource(R.drawable.bg_icon_round_overlay_ripple);
        this.toggleButton.setOnClickListener(new GhostToggleListener(this));
        // Pin the toggle button to the right edge instead of the left.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.toggleButton.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    public void applyMode(GhostMode mode, boolean force) {
        // Reapplying the current mode is skipped unless force is set.
        if (this.mode == mode && !force) {
            return;
        }
        this.mode = mode;
        if (mode == GhostMode.Invisible) {
            this.image.setVisibility(View.INVISIBLE);
            this.toggleButton.setImageResource(R.drawable.ic_ghost_toggle_invisible);
        } else {
            // Tint the ghost black for Dark and white for Light.
            ImageViewCompat.setImageTintList(this.image, ColorStateList.valueOf(mode == GhostMode.Dark ? Color.BLACK : mode == GhostMode.Light ? Color.WHITE : Color.TRANSPARENT));
            this.image.setVisibility(View.VISIBLE);
            this.toggleButton.setImageResource(R.drawable.ic_ghost_toggle);
            // Only Dark (code 1) or Light (code 2) reach here: Light's even code turns the icon
            // 180 degrees, and Dark leaves it at 0.
            this.toggleButton.setRotation(this.mode.code % 2 == 0 ? 180.0f : 0.0f);
        }
        // Modes are stored only once an inversion handler is set, so changes made before that are
        // not persisted.
        if (this.inversionHandler != null) {
            Prefs.putInt("PREF_USER_CAMERA_GHOST_VISIBILITY", mode.code);
        }
    }

    public void setDesire(OrientationInfo direction) {
        setDesire(direction == null ? null : direction.icon);
    }

    public void setDesire(OrientationInfo.DrawableHolder drawableHolder) {
        Drawable drawable = drawableHolder == null ? null : drawableHolder.drawable;
        this.image.setImageDrawable(drawable);
        // Goes through the overriding setVisibility, so an empty holder hides the view only while
        // visibility is not locked.
        setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    public void setGhostInversionStateHandler(GhostInversionStateHandler inversionHandler) {
        this.inversionHandler = inversionHandler;
        if (inversionHandler != null) {
            GhostMode storedMode;
            // -1 means nothing is stored; 1 and 2 map to Dark and Light, and any other value,
            // including 0, maps to Invisible.
            int storedCode = Prefs.getInt("PREF_USER_CAMERA_GHOST_VISIBILITY", -1);
            if (storedCode < 0) {
                // No stored visibility yet: derive it from the inverted-ghost flag.
                if (GhostInvertedFlagHolder.ghostInverted == null) {
                    // The shared flag is created from preferences on first use and reused
                    // afterwards.
                    GhostInvertedFlagHolder.ghostInverted = new AtomicBoolean(Prefs.getBoolean("PREF_USER_CAMERA_GHOST_INVERTED", false));
                }
                storedMode = GhostInvertedFlagHolder.ghostInverted.get() ? GhostMode.Dark : GhostMode.Light;
            } else if (storedCode == 1) {
                storedMode = GhostMode.Dark;
            } else if (storedCode == 2) {
                storedMode = GhostMode.Light;
            } else {
                storedMode = GhostMode.Invisible;
            }
            // Forced so the tint and icon are applied even when the stored mode equals the current
            // default.
            applyMode(storedMode, true);
        }
    }

    // Remembers the requested visibility and applies it only while not locked.
    @Override
    public void setVisibility(int visibility) {
        this.requestedVisibility = visibility;
        if (!this.visibilityLocked.get()) {
            super.setVisibility(visibility);
        }
    }

    /**
     * Bypasses both the recorded request and the lock.
     */
    public void setVisibilityWithoutState(int visibility) {
        super.setVisibility(visibility);
    }

    /** While forced, the ghost is hidden; afterwards the last requested visibility returns. */
    public void setForceInvisibility(boolean force) {
        this.visibilityLocked.set(force);
        // Calls made while locked still update requestedVisibility, so unlocking shows the most
        // recent request.
        setVisibilityWithoutState(force ? View.GONE : this.requestedVisibility);
    }

    public void setGhostVisibility(GhostMode mode) {
        applyMode(mode, false);
    }

    public interface GhostInversionStateHandler {
    }
}
