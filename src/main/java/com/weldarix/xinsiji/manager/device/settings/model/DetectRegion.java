/*
 * Immutable rectangle given by two corner points. The constructor stores the values as passed and
 * does not check that the upper-left corner really lies above and to the left of the lower-right
 * one.
 */
package com.weldarix.xinsiji.manager.device.settings.model;

/**
 * A detection zone on the device picture, given by its upper-left and lower-right corners.
 */
public class DetectRegion {
    private int leftUpX;
    private int leftUpY;
    private int rightBottomX;
    private int rightBottomY;

    /**
     * Coordinates stay in whatever space the caller uses; nothing here converts or clamps them.
     */
    public DetectRegion(int leftUpX, int leftUpY, int rightBottomX, int rightBottomY) {
        this.leftUpX = leftUpX;
        this.leftUpY = leftUpY;
        this.rightBottomX = rightBottomX;
        this.rightBottomY = rightBottomY;
    }

    public int getLeftUpX() {
        return leftUpX;
    }

    public int getLeftUpY() {
        return leftUpY;
    }

    public int getRightBottomX() {
        return rightBottomX;
    }

    public int getRightBottomY() {
        return rightBottomY;
    }
}
