// Stand-in for the ad SDK's reflection helpers: a method call builder and a method lookup that walks
// up the class hierarchy.
package com.talriza.common.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Reflection {

    public static class MethodBuilder {
        private final Object instance;
        private final String methodName;
        private Class<?> clazz;
        private boolean accessible;
        private final List<Class<?>> types = new ArrayList<>();
        private final List<Object> values = new ArrayList<>();

        public MethodBuilder(Object instance, String methodName) {
            this.instance = instance;
            this.methodName = methodName;
            this.clazz = instance == null ? null : instance.getClass();
        }

        public MethodBuilder setStatic(Class<?> staticClass) {
            clazz = staticClass;
            return this;
        }

        public MethodBuilder setAccessible() {
            accessible = true;
            return this;
        }

        public MethodBuilder addParam(Class<?> type, Object value) {
            types.add(type);
            values.add(value);
            return this;
        }

        public Object execute() throws Exception {
            Method method = getDeclaredMethodWithTraversal(clazz, methodName, types.toArray(new Class<?>[0]));
            if (accessible) {
                method.setAccessible(true);
            }
            return method.invoke(instance, values.toArray());
        }
    }

    public static Method getDeclaredMethodWithTraversal(Class<?> clazz, String methodName, Class<?>... types)
            throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(methodName, types);
            } catch (NoSuchMethodException e) {
                // try the superclass
            }
        }
        throw new NoSuchMethodException(methodName);
    }
}
