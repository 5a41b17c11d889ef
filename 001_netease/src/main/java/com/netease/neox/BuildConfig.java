package com.netease.neox;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.netease.h45na";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1227927;
  public static final String VERSION_NAME = "1.610637.617289";
}
