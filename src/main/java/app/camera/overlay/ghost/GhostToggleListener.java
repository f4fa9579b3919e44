/*
 * Click handler for the ghost toggle button that advances the owning view to the next ghost mode.
 */
package app.camera.overlay.ghost;

import android.view.View;

public final class GhostToggleListener implements View.OnClickListener {
    public final GhostToggleView ghostView;

    // Cycles Invisible -> Dark -> Light -> Invisible.
    @Override
    public final void onClick(View view) {
        // Example: Light has code 2, so (2 + 1) % 3 = 0 selects Invisible; mapping back to a mode
        // relies on the codes being 0, 1 and 2.
        int nextCode = (this.ghostView.mode.code + 1) % 3;
        this.ghostView.setGhostVisibility(nextCode == 1 ? GhostToggleView.GhostMode.Dark : nextCode == 2 ? GhostToggleView.GhostMode.Light : GhostToggleView.GhostMode.Invisible);
    }

    public GhostToggleListener(GhostToggleView ghostToggleView) {
        this.ghostView = ghostToggleView;
    }
}
