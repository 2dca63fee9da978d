package com.weldarix.xinsiji;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.lalink.smartwasp";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "wasp";

  public static final int VERSION_CODE = 2;

  public static final String VERSION_NAME = "v1.0";

  public static final boolean LOG_DEBUG = false;
}
