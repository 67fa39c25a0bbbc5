package com.syrevan.openadsdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.syrevan.openadsdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "taptap";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "0.9.10.2";
  public static final String TTAdSdk_APP_ID = "YOUR_TTAD_APP_ID";
  public static final String TTAdSdk_RewardVideo_CodeId = "YOUR_TTAD_REWARD_VIDEO_CODE_ID";
}
