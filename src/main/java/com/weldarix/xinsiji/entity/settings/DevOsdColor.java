/*
 * Carries an OSD colour as three boxed components, which the private constructor copies from a
 * Builder.
 */
package com.weldarix.xinsiji.entity.settings;

/**
 * OSD text colour as red, green and blue components (0-255).
 */
public class DevOsdColor {

    private DevOsdColor(Builder builder) {
        this.red = builder.red;
        this.green = builder.green;
        this.blue = builder.blue;
    }

    public static final class Builder {
        /**
         * Integer rather than int, so a component that was never set stays null, distinct from 0.
         */
        private Integer red;
        private Integer green;
        private Integer blue;

        /**
         * Prints, for example, red=255, green=null, blue=0.
         */
        @Override
        public String toString() {
            return "Builder{" +
                    "red=" + red +
                    ", green=" + green +
                    ", blue=" + blue +
                    '}';
        }
    }

    private Integer red;
    private Integer green;
    private Integer blue;
}
