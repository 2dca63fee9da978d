/*
 * Describes the current armed zone as four corner points, each an x and y pair held as nullable
 * Integer values, eight in all. The nested Builder offers getters and chainable setters for each
 * coordinate but no void setters. The private constructor copies all eight values into the outer
 * object unchanged.
 */
package com.weldarix.xinsiji.entity.settings;

/**
 *@ClassName: DevZoneInfo
 *@Description 当前的布防区域
 */
public class DevZoneInfo {
    /**
     * The corners are independent: nothing forces leftUpX to match leftBottomX or rightUpY to
     * match leftUpY, so the four points may form any quadrilateral or include nulls.
     */
    private Integer leftUpX;
    private Integer leftUpY;
    private Integer leftBottomX;
    private Integer leftBottomY;
    private Integer rightUpX;
    private Integer rightUpY;
    private Integer rightBottomX;
    private Integer rightBottomY;

    /**
     * Copies values as given with no range or ordering check, so negative or off-screen
     * coordinates pass through.
     */
    private DevZoneInfo(Builder builder) {
        leftUpX = builder.leftUpX;
        leftUpY = builder.leftUpY;
        leftBottomX = builder.leftBottomX;
        leftBottomY = builder.leftBottomY;
        rightUpX = builder.rightUpX;
        rightUpY = builder.rightUpY;
        rightBottomX = builder.rightBottomX;
        rightBottomY = builder.rightBottomY;
    }


    /**
     * Builder for {@link DevZoneInfo}
     */
    public static final class Builder {
        /**
         * No constructor is declared, so the implicit public no-argument one is used, e.g. new
         * DevZoneInfo.Builder().
         */
        private Integer leftUpX;
        private Integer leftUpY;
        private Integer leftBottomX;
        private Integer leftBottomY;
        private Integer rightUpX;
        private Integer rightUpY;
        private Integer rightBottomX;
        private Integer rightBottomY;

        /**
         * 其点相对与屏幕左上角的x，y坐标
         */
        public Integer getLeftUpX() {
            return leftUpX;
        }

        /**
         * 其点相对与屏幕左上角的x，y坐标
         */
        public Integer getLeftUpY() {
            return leftUpY;
        }

        /**
         * 其点相对与屏幕左上角的x，y坐标
         */
        public Integer getLeftBottomX() {
            return leftBottomX;
        }

        /**
         * 其点相对与屏幕左上角的x，y坐标
         */
        public Integer getLeftBottomY() {
            return leftBottomY;
        }

        /**
         * 其点相对与屏幕左上角的x，y坐标
         */
        public Integer getRightUpX() {
            return rightUpX;
        }

        /**
         * 其点相对与屏幕左上角的x，y坐标
         */
        public Integer getRightUpY() {
            return rightUpY;
        }

        /**
         * 其点相对与屏幕左上角的x，y坐标
         */
        public Integer getRightBottomX() {
            return rightBottomX;
        }

        /**
         * 其点相对与屏幕左上角的x，y坐标
         */
        public Integer getRightBottomY() {
            return rightBottomY;
        }

        /**
         * Chain the setters to describe a rectangle, e.g.
         * leftUpX(10).leftUpY(20).rightUpX(110).rightUpY(20).leftBottomX(10).leftBottomY(80).rightBottomX(110).rightBottomY(80)
         * gives a region 100 wide and 60 high; the bottom corners take the larger y because
         * coordinates count from the top-left.
         */
        public Builder leftUpX(Integer val) {
            leftUpX = val;
            return this;
        }

        public Builder leftUpY(Integer val) {
            leftUpY = val;
            return this;
        }

        public Builder leftBottomX(Integer val) {
            leftBottomX = val;
            return this;
        }

        public Builder leftBottomY(Integer val) {
            leftBottomY = val;
            return this;
        }

        public Builder rightUpX(Integer val) {
            rightUpX = val;
            return this;
        }

        public Builder rightUpY(Integer val) {
            rightUpY = val;
            return this;
        }

        public Builder rightBottomX(Integer val) {
            rightBottomX = val;
            return this;
        }

        public Builder rightBottomY(Integer val) {
            rightBottomY = val;
            return this;
        }

        @Override
        public String toString() {
            // Lists all eight coordinates in field order; any coordinate never set prints as null,
            // e.g. leftUpX=null.
            return "Builder{" +
                    "leftUpX=" + leftUpX +
                    ", leftUpY=" + leftUpY +
                    ", leftBottomX=" + leftBottomX +
                    ", leftBottomY=" + leftBottomY +
                    ", rightUpX=" + rightUpX +
                    ", rightUpY=" + rightUpY +
                    ", rightBottomX=" + rightBottomX +
                    ", rightBottomY=" + rightBottomY +
                    '}';
        }
    }
}
