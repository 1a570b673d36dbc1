package app;

/**
 * Short tags that identify an object in a toString.
 */
final class ClassTags {
    private ClassTags() {
    }

    /**
     * Appends the object's simple class name (or its full name when the simple one is empty), an
     * opening '{' and its identity hash in hex. The caller closes the tag with '}'.
     */
    static void appendShortTag(Object object, StringBuilder builder) {
        if (object == null) {
            builder.append("null");
            return;
        }
        String name = object.getClass().getSimpleName();
        if (name.isEmpty()) {
            name = object.getClass().getName();
        }
        builder.append(name);
        builder.append('{');
        builder.append(Integer.toHexString(System.identityHashCode(object)));
    }
}
