package com.weldarix.xinsiji.entity.settings;

/**
 * OSD text size. Gson writes the constant name.
 */
public enum DevOsdFontSize {
    OSD_FONT_SIZE_SMALL,
    OSD_FONT_SIZE_MIDDLE,
    OSD_FONT_SIZE_LARGE
}
