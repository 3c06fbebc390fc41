package com.quavidex.btsmart.flashingshoe;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quavidex.btsmart.flashingshoe";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "local";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "3.2";
  public static final boolean LOG_DEBUG = Boolean.parseBoolean("false");
  public static final boolean UMENG = Boolean.valueOf("true");
}
