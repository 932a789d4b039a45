package com.aldaren.mytransitmanager;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.aldaren.mytransitmanager";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod_";
  public static final int VERSION_CODE = 200;
  public static final String VERSION_NAME = "20.2";

  public static final String SERVER_URL = "x1MbIUOc26C8jZnBEs5lqJF9LuijAtSCjZByiyB4IIXXZyXOEBhLTcPnKQlpGVZu";


  public static final String VISION_URL = "x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav";


}
