/*
 * Marks a method as an event subscriber, kept at runtime so reflection can read its code and
 * thread mode.
 */
package com.zennemex.base.rxbus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for event subscription
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Subscribe {
    // Stays -1 when the annotation gives no code.
    int code() default -1;

    ThreadMode threadMode() default ThreadMode.CURRENT_THREAD;
}
