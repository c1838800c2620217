/*
 * Declares the custom permission name used for JPush message delivery in this package.
 */
package com.brarato;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.brarato.fangzhuzhu.permission.JPUSH_MESSAGE";
  }
}
