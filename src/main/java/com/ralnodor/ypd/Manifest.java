/*
 * Exposes the app's two custom permission names as string constants inside a nested permission
 * class.
 */
package com.ralnodor.ypd;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE="com.ralnodor.ypd.permission.JPUSH_MESSAGE";
  public static final java.lang.String MIPUSH_RECEIVE="com.ralnodor.ypd.permission.MIPUSH_RECEIVE";
  }
}
