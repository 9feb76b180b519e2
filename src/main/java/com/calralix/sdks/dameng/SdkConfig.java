/*
 * Holds compile-time constants for this module's package name, debug flag and build type.
 */
package com.calralix.sdks.dameng;

public final class SdkConfig {
  public static final boolean DEBUG = false;

  public static final String APP_PACKAGE = "com.calralix.sdks.dameng";

  public static final String BUILD_TYPE = "release";
}
