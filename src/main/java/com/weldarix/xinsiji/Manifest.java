/*
 * Custom permission name strings; each one begins with the same string as
 * BuildConfig.APPLICATION_ID.
 */
package com.weldarix.xinsiji;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.lalink.smartwasp.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG = "com.lalink.smartwasp.permission.PROCESS_PUSH_MSG";

    public static final String PUSH_PROVIDER = "com.lalink.smartwasp.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER = "com.lalink.smartwasp.permission.PUSH_WRITE_PROVIDER";
  }
}
