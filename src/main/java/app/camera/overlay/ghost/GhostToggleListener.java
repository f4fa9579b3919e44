package app.camera.overlay.ghost;

import android.view.View;

public final class GhostToggleListener implements View.OnClickListener {
    public final GhostToggleView ghostView;

    // Cycles Invisible -> Dark -> Light -> Invisible.
    @Override
    public final void onClick(View view) {
        GhostToggleView ghostToggleView = this.ghostView;
        // Advance the mode code modulo 3, e.g. Light (2) becomes (2+1)%3 = 0, which is Invisible.
        int i = (ghostToggleView.mode.code + 1) % 3;
        ghostToggleView.setGhostVisibility(i == 1 ? GhostToggleView.GhostMode.Dark : i == 2 ? GhostToggleView.GhostMode.Light : GhostToggleView.GhostMode.Invisible);
    }

    public GhostToggleListener(GhostToggleView ghostToggleView) {
        this.ghostView = ghostToggleView;
    }
}
