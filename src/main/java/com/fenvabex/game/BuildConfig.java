package com.fenvabex.game;

/**
 * 自动生成的构建配置类，只读
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.fenvabex.candycampadventure.game.huawei";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huaweiGameNone";
  public static final String FLAVOR_base_version = "huaweiGame";
  public static final String FLAVOR_objective_store = "none";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0.5";
  // Build Time
  public static final long BUILD_TIME = 1584510179162L;
  // Build Params
  public static final String APP_SCREEN_ORIENTATION = "landscape";
}
