package com.ralvidor.googleplay.skipbo.free;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralvidor.skipbo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googlePlayPro";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "3.5.3";
  public static final boolean usesGameAnalytics = true;
  public static final boolean usesGooglePlayServices = true;
}
