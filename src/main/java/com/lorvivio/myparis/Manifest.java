/*
 * Exposes the app's declared permission name as a compile-time string constant.
 */
package com.lorvivio.myparis;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="com.lorvivio.mynice.permission.MAPS_RECEIVE";
  }
}
