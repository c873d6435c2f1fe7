package com.zennemex.fast;

/**
 * Resource ids used by the SDK.
 */
public final class AppResources {

    /**
     * Prevents instantiation of the AppResources class.
     */
    private AppResources() {
        // Exists only to prevent instantiation.
    }
    /**
     * Holds the string resource ids.
     */
    public static final class StringResources {

        /**
         * Prevents instantiation of the StringResources class.
         */
        private StringResources() {
            // Exists only to prevent instantiation.
        }
        /**
         * The resource id of the app_name string.
         */
        public static final int app_name = 2131755052;
    }
}
