// Stand-in for VectorChildFinder's path handle (here graphics.vector.paths.VectorModel.PathNode): a named path of a
// VectorDrawableCompat, reached through its package-private members.
package graphics.vector.paths;

import android.graphics.drawable.Drawable;

import java.lang.reflect.Method;

public class VectorModel {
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

    public static class PathNode {
        private final Drawable drawable;
        private final Object path;

        PathNode(Drawable drawable, Object path) {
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
