/*
 * Holds two mutable static integer counters shared by all callers, with no synchronization.
 */
package core;

public final class GlobalCounters {
    public static int primary;
    public static int secondary;
}
