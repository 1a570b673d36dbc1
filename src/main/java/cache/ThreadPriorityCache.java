package cache;

/** Call counter and last value of a cached system reading. */
public class ThreadPriorityCache {
    public static int calls;
    public static int value;
}
