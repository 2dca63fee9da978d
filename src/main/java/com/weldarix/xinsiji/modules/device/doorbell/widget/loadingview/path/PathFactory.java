/*
 * Builds a loading-animation Path for a style key, and every key, "star" or not, currently yields
 * the same Star outline.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget.loadingview.path;

import android.graphics.Path;
import android.graphics.Point;

/**
 * Description:
 * Path 类型工厂
 */
public class PathFactory {
    public static final String STAR = "star";

    /**
     * Each call constructs a new Star from the given centre, path size and ball size and returns
     * its freshly drawn Path, so nothing is cached between calls.
     */
    public static Path makePath(String style, Point center, int pathWidth, int pathHeight, int maxBallSize) {
        switch (style){
            case STAR:
                return new Star(center, pathWidth, pathHeight, maxBallSize).draw();
            default:
                return new Star(center, pathWidth, pathHeight, maxBallSize).draw();
        }
    }
}
