/*
 * Holds one shared integer constant, MSG_SHOW_TOAST, equal to 1.
 */
package com.weldarix.xinsiji.common.constant;

public class Constants {

    public static final int MSG_SHOW_TOAST = 1;

}
