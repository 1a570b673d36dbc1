/*
 * Holds two mutable static integer flags shared by all callers, with no synchronization.
 */
package core;

public final class GlobalFlags {
    public static int primary;
    public static int secondary;
}
