package com.calralix.game.buildinfo;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.zzbx.hnly.game";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "DaMengTd";

  public static final int VERSION_CODE = 28;

  public static final String VERSION_NAME = "28.0";
}
