package app.handlers;

import com.tallario.app.activities.PermissionsActivity;

public final class UngrantedPermissionFilter implements h.a.s.m_2 {
   public static final UngrantedPermissionFilter INSTANCE = new UngrantedPermissionFilter();

   @Override
   public final boolean test(Object obj) {
      return !PermissionsActivity.permissions.contains((String)obj);
   }
}
