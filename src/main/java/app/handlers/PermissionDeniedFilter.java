package app.handlers;

import com.tallario.app.activities.PermissionsActivity;

public final class PermissionDeniedFilter implements h.a.s.m_2 {
   public final PermissionsActivity activity;

   @Override
   public final boolean test(Object obj) {
      // Keeps names for which d.j.c.a.a does not return 0 for this activity.
      return !(d.j.c.a.a(this.activity, (String)obj) == 0);
   }

   public PermissionDeniedFilter(PermissionsActivity permissionsActivity) {
      this.activity = permissionsActivity;
   }
}
