package core;

/**
 * Null checks for parameters and for values returned by other code.
 */
final class Checks {
    private Checks() {
    }

    static void checkParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter " + name + " is null");
        }
    }

    static void checkValue(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Value " + name + " is null");
        }
    }
}
