package com.cytavel.apm.matrix.battery;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts a proxy in place of a system manager's binder service field (such as AlarmManager's
 * "mService"): every call on the service is shown to the listener first, then made on the real
 * service. A field that cannot be replaced is reported through hookException.
 */
public class ProxyHook {
    public static final ProxyHook INSTANCE = new ProxyHook();

    public interface MethodCalledListener {
        void hookException(Exception e);

        /** Returns true when the call was handled and must not reach the real service. */
        boolean handleMethod(Object proxy, Method method, Object[] args);
    }

    public void hook(Object target, String fieldName, MethodCalledListener listener) {
        try {
            Field field = findField(target.getClass(), fieldName);
            field.setAccessible(true);
            Object service = field.get(target);
            List<Class<?>> interfaces = new ArrayList<>();
            for (Class<?> c = service.getClass(); c != null; c = c.getSuperclass()) {
                for (Class<?> i : c.getInterfaces()) {
                    interfaces.add(i);
                }
            }
            Object proxy = Proxy.newProxyInstance(service.getClass().getClassLoader(),
                    interfaces.toArray(new Class<?>[0]), (p, method, args) -> {
                        if (listener.handleMethod(p, method, args)) {
                            Class<?> rt = method.getReturnType();
                            return rt.isPrimitive() && rt != void.class
                                    ? Array.get(Array.newInstance(rt, 1), 0) : null;
                        }
                        try {
                            return method.invoke(service, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    });
            field.set(target, proxy);
        } catch (Exception e) {
            listener.hookException(e);
        }
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
