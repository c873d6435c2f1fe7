/*
 * Binds a reflected method to the object it is called on, with the event type, code and thread
 * mode, and calls it with an event.
 */
package com.zennemex.base.rxbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SubscriberMethod {
    public Method method; // Event subscriber method
    public Class<?> eventType;
    public ThreadMode threadMode;
    public Object target; // Object the method is invoked on
    public int code;

    public SubscriberMethod(Object object, Method method, Class<?> eventType, int code, ThreadMode threadMode) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.target = object;
        this.code = code;
    }

    /**
     * Passes the event only to a one-parameter method and calls a zero-parameter method with no
     * argument; a method with more parameters is not called.
     */
    public void invoke(Object event) {
        try {
            Class<?>[] parameterTypes = method.getParameterTypes();
            if (parameterTypes != null && parameterTypes.length == 1) {
                method.invoke(target, event);
            } else if (parameterTypes == null || parameterTypes.length == 0) {
                method.invoke(target);
            }
        } catch (IllegalAccessException e) {
            // Access and target errors are printed and swallowed, so the caller never sees a
            // failed call.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

}
