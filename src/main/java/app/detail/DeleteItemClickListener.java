package app.detail;

import android.view.View;

import app.garnoria.ui.ReorderableAdapter;

/**
 * Captures the item and its bind-time position; a click opens the carousel there.
 */
public final class DeleteItemClickListener implements View.OnClickListener {

    public final DetailItemBinder owner;
    public final ReorderableAdapter.OrderItem item;
    public final int position;

    public DeleteItemClickListener(DetailItemBinder o, ReorderableAdapter.OrderItem i, int p) {
        owner = o;
        item = i;
        position = p;
    }

    @Override
    public final void onClick(View v) {
        owner.openCarousel(item, position);
    }
}
