package cache;

/** Call counter and last value of a cached system reading. */
public class CpuTimeCache {
    public static int calls;
    public static int value;
}
