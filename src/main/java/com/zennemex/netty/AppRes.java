package com.zennemex.netty;

/**
 * Resource tables the views read by position. aapt orders a styleable's attributes by id, which
 * follows their order in attrs.xml.
 */
public final class AppRes {

    private AppRes() {
    }

    public static final class styleable {

        private styleable() {
        }

        /**
         * 0 text size, 1 tab diameter, 2 stroke width, 3 normal colour, 4 line height,
         * 5 top spacing, 6 selected colour, 7 tab names, 8 name colour.
         */
        public static final int[] SlidTab = R.styleable.SlidTab;
    }
}
