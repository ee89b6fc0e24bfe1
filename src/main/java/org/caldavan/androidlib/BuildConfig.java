package org.caldavan.androidlib;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean GOOGLE_PLAY_ENABLED = Boolean.parseBoolean("false");
  public static final String GIT_COMMIT = "eec532f9df";
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "org.caldavan.androidlib";
}
