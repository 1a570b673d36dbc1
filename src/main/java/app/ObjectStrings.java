package app;

/**
 * Parts of an object's default string form.
 */
final class ObjectStrings {
    private ObjectStrings() {
    }

    static String getClassSimpleName(Object object) {
        return object.getClass().getSimpleName();
    }

    static String getHexAddress(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }
}
