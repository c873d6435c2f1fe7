package com.zennemex.netty;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A contract view that records the calls a presenter makes on it.
 */
class Calls {

    final List<String> names = new ArrayList<>();
    final List<Object[]> args = new ArrayList<>();

    @SuppressWarnings("unchecked")
    <T> T view(Class<T> type) {
        // Every method call is recorded, and names and args are kept at the same index.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, a) -> {
            names.add(method.getName());
            // No-argument calls arrive with null; an empty array keeps args aligned with names.
            args.add(a == null ? new Object[0] : a);
            // Returning null from a primitive boolean method would throw on unboxing.
            return method.getReturnType() == boolean.class ? false : null;
        });
    }

    /** The first argument of the last call by that name. */
    @SuppressWarnings("unchecked")
    <T> T arg(String name) {
        int i = names.lastIndexOf(name);
        if (i < 0) {
            throw new AssertionError(name + " not called; calls: " + names);
        }
        // Calling this for a method that took no arguments throws ArrayIndexOutOfBoundsException.
        return (T) args.get(i)[0];
    }
}
