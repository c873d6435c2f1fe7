package com.zennemex.base.rxbus;

/**
 * Event dispatch distribution strategy
 */
public enum ThreadMode {
    /**
     * Default for Subscribe; the handler runs on whichever thread posted the event.
     */
    CURRENT_THREAD, // Dispatch on current thread
    MAIN, // Dispatch on main UI thread
    NEW_THREAD // Dispatch in a separate thread
}
