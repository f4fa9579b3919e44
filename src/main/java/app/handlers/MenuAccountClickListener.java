/*
 * Forwards a view click to the held menu by running the action of its account item, as if that
 * item had been chosen, with flags zero.
 */
package app.handlers;

import android.view.Menu;
import android.view.View;

import com.tallario.app.R;

/** Handles the menu item account selection click event. */
public final class MenuAccountClickListener implements View.OnClickListener {
    public final Menu menu;

    public MenuAccountClickListener(Menu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.performIdentifierAction(R.id.menu_account, 0);
    }
}
