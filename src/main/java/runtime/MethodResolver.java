package runtime;

import java.util.HashMap;
import java.util.Map;

/** Method cache of the string decoders; the tables naming the hidden classes and methods are not in the project. */
public class MethodResolver {
    private static final Map<Integer, Object> cache = new HashMap<>();

    public static Object lookup(int id) {
        return cache.get(id);
    }

    public static Object resolve(char kind, int group, int index, int hash, boolean flag, String name, Class<?>[] types) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
