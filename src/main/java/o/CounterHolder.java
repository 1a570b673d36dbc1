package o;

/**
 * Two public static int counters with no logic of their own.
 */
public final class CounterHolder {
    public static int count;
    public static int closeCount;
}
