package com.brarato;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brarato.fangzhuzhu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Fangzhuzhu";
  public static final int VERSION_CODE = 2881;
  public static final String VERSION_NAME = "2.6.3";public static final boolean isDebug=com.brarato.BuildConfig.DEBUG;
}
