package com.galtavik.levelupreader;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galtavik.levelupreader";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 205;
  public static final String VERSION_NAME = "1.3.9";
  public static final String TELNETRO_LICENSE_API_KEY = "YOUR_TELNETRO_LICENSE_API_KEY";
  public static final String TELNETRO_LICENSE_API_SECRET = "YOUR_TELNETRO_LICENSE_API_SECRET";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
