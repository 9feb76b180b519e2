/*
 * Fixed release build constants: debugging off, the package name and the build type.
 */
package com.calralix.sdks.xhsdk;

public final class SdkBuildInfo {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.calralix.sdks.xhsdk";
  public static final String BUILD_TYPE = "release";
}
