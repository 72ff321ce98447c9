/*
 * Holds the app's custom permission name as a compile-time constant.
 */
package com.prilavia.meet;

public final class Manifest {
  public static final class permission {
    public static final String meet = "getui.permission.GetuiService.com.prilavia.meet";
  }
}
