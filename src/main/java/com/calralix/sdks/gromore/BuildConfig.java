package com.calralix.sdks.gromore;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.calralix.sdks.gromore";
  public static final String BUILD_TYPE = "release";
}
