/*
 * Checked exception that carries only a message, with no cause.
 */
package com.zennemex.fast;

/**
 * 自定义异常
 */
public class OpenDdScanException extends Exception {
    public OpenDdScanException(String message) {
        super(message);
    }
}
