// Stand-in for the VectorChildFinder library's VectorDrawableCompat, of which only its path handle VFullPath is
// used: a named path of androidx's VectorDrawableCompat, reached through its package-private members.
package com.devs.vectorchildfinder;

import android.graphics.drawable.Drawable;

import java.lang.reflect.Method;

public class VectorDrawableCompat {
    static Object call(Object target, String method, Class<?> type, Object arg) {
        try {
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals(method) && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == type) {
                        m.setAccessible(true);
                        return m.invoke(target, arg);
                    }
                }
            }
            throw new NoSuchMethodException(method);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static class VFullPath {
        private final Drawable drawable;
        private final Object path;

        VFullPath(Drawable drawable, Object path) {
            this.drawable = drawable;
            this.path = path;
        }

        public void setFillColor(int color) {
            call(path, "setFillColor", int.class, color);
            drawable.invalidateSelf();
        }

        public void setFillAlpha(float alpha) {
            call(path, "setFillAlpha", float.class, alpha);
            drawable.invalidateSelf();
        }
    }
}
