/*
 * Holds the x and y coordinates of an OSD overlay as nullable Integers, set through a Builder with
 * two chainable methods.
 */
package com.weldarix.xinsiji.entity.settings;

public class DevOsdPos {

    private DevOsdPos(Builder builder) {
        this.x = builder.x;
        this.y = builder.y;
    }

    public static final class Builder {
        /**
         x
         */
        private Integer x;
        /**
         y
         */
        private Integer y;

        /**
         * Sets x and returns the builder; together with y it chains as new
         * Builder().xsetX(10).y(20).
         */
        public Builder xsetX(Integer x) {
            this.x = x;
            return this;
        }

        public Builder y(Integer y) {
            this.y = y;
            return this;
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "x=" + x +
                    ", y=" + y +
                    '}';
        }
    }

    private Integer x;
    private Integer y;
}
