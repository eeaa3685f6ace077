package com.pritario.h5game;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tencent.tmgp.klnbp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "klnbp";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final int GameId = 6;
  public static final String ChannelId = "";
  public static final String pfname = "chammkl";
  public static final String pfid = "5061";
  public static final int CacheSize = 500;
  public static final String TTAdSdkAppid = "YOUR_TT_AD_APP_ID";
  public static final int AppLogAid = 0;
  public static final String AppLogChannel = "konglongnibiepao";
  public static final boolean isNeedLoadAssetsRes = false;
  public static final boolean isShowSplashAnim = false;
  public static final String UserActionSetId = "";
  public static final String AppSecretKey = "";
  public static final String chid = "5048";
  public static final String Cid = "0";
  public static final String UrlHeadersReferer = "https://game.example/";
  public static final double SdkVer = 1.4;
  public static final String TurboAppChannel = "";
  public static final String TurboAppId = "";
  public static final String TurboAppName = "";
}
