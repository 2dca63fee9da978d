package com.weldarix.xinsiji.modules.device.doorbell.widget.loadingview.path;

import android.graphics.Path;
import android.graphics.Point;

/**
 * Base of the paths the loading balls travel along, laid out in a pathWidth x pathHeight box
 * around center, kept maxBallSize clear of the edges.
 */
public abstract class BallPath {

    protected Point center;
    protected int pathWidth;
    protected int pathHeight;
    protected int maxBallSize;

    public BallPath(Point center, int pathWidth, int pathHeight, int maxBallSize) {
        this.center = center;
        this.pathWidth = pathWidth;
        this.pathHeight = pathHeight;
        this.maxBallSize = maxBallSize;
    }

    /** Fills the array with new points, to be set by the subclass. */
    protected void initializePoints(Point[] points) {
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point();
        }
    }

    public abstract Path draw();
}
