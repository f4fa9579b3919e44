package app.handlers;

import com.tallario.app.activities.PermissionsActivity;

public final class PermissionGrantedFilter implements h.a.s.m_2 {
   public final PermissionsActivity activity;

   @Override
   public final boolean test(Object obj) {
      // The result of d.j.b.a.e for this activity and the permission name decides inclusion.
      return d.j.b.a.e(this.activity, (String)obj);
   }

   public PermissionGrantedFilter(PermissionsActivity permissionsActivity) {
      this.activity = permissionsActivity;
   }
}
