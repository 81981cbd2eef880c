/*
 * Holds the fold-state constants stored in ResponsiveConfiguration and a mutable width and height
 * pair for the screen size.
 */
package com.transsion.responsiveui;

/**
 * @description: 屏幕
 */

public class Screen {

    public static class State {
        public static final int  NONE = 0;
        public static final int  FLAT = 1;
        public static final int  HALF_OPENED = 2;
    }

    public static class ScreenSize {
        public int screenWidth;
        public int screenHeight;

        public ScreenSize(int screenWidth, int screenHeight) {
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
        }
    }
}
