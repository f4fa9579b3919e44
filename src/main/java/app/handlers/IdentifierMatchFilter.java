package app.handlers;

import com.tallario.app.activities.SettingsAccountActivity;
import com.tallario.mobile.plugins.main.remote.UserConfigGuideline;

public final class IdentifierMatchFilter implements java8.util.function.Predicate {
   public final SettingsAccountActivity activity;

   @Override
   public final boolean test(Object obj) {
      UserConfigGuideline guideline = (UserConfigGuideline)obj;
      // pendingGuideline must be non-null here, or equals throws. AccountConfigEventListener sets it
      // only when a config loads.
      return this.activity.pendingGuideline.equals(guideline.getIdentifier());
   }

   public IdentifierMatchFilter(SettingsAccountActivity settingsAccountActivity) {
      this.activity = settingsAccountActivity;
   }
}
