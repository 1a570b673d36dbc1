/*
 * Exposes one shared instance, and the private constructor stops outside code from creating
 * others.
 */
package core;

public final class EmptySingleton {
    public static final EmptySingleton INSTANCE = new EmptySingleton();

    private EmptySingleton() {
    }
}
