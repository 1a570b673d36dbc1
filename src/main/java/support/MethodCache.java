package support;

import java.util.HashMap;
import java.util.Map;

/** Method cache of the string decoders; the tables naming the hidden classes and methods are not in the project. */
public class MethodCache {
    public static final Map<Integer, Object> methods = new HashMap<>();

    public static Object loadClass(char kind, int group, int index) {
        throw new IllegalStateException("decoder table not in the project");
    }

    public static Object lookup(int id) {
        return methods.get(id);
    }

    public static Object resolve(char kind, int group, int index, int hash, boolean flag, String name, Class<?>[] types) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
