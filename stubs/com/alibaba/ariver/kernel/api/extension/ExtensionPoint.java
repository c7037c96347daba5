// Stand-in for com.alibaba.ariver.kernel.api.extension.ExtensionPoint (mini-program engine (mPaaS/ariver)), which no registry serves: only the members the app calls.
package com.alibaba.ariver.kernel.api.extension;

import java.lang.reflect.Proxy;

/**
 * Calls an extension point on a node. No engine runs here, so no extension is registered at any
 * point: the created point does nothing and answers null/false/0.
 */
public final class ExtensionPoint<T> {
    private final Class<T> type;

    private ExtensionPoint(Class<T> type) {
        this.type = type;
    }

    public static <T> ExtensionPoint<T> as(Class<T> type) {
        return new ExtensionPoint<>(type);
    }

    public ExtensionPoint<T> node(Object node) {
        return this;
    }

    public T create() {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            Class<?> r = m.getReturnType();
            if (r == boolean.class) {
                return false;
            }
            if (r.isPrimitive() && r != void.class) {
                return r == long.class ? 0L : r == float.class ? 0f : r == double.class ? 0d : 0;
            }
            return null;
        }));
    }
}
