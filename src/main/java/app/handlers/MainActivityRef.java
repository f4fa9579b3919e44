/*
 * Holds a MainActivity reference as a DeleteOrderDialog delete listener and declares no methods of
 * its own.
 */
package app.handlers;

import com.tallario.app.activities.MainActivity;

import orders.dialogs.DeleteOrderDialog.DeleteListener;

public final class MainActivityRef implements DeleteListener {
   public final MainActivity activity;

   public MainActivityRef(MainActivity mainActivity) {
      this.activity = mainActivity;
   }
}
