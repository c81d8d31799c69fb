package com.fensazo.mgfy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.czy.cd.mgfy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "MaoGouFanYiBao";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "1.6.2";
}
