package runtime;

import java.util.HashMap;
import java.util.Map;

/** Method cache of the string decoders; the tables naming the hidden classes and methods are not in the project. */
public class MethodRegistry {
    public static final Map<Integer, Object> methods = new HashMap<>();

    public static Object loadClass(char kind, int group, int index) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
