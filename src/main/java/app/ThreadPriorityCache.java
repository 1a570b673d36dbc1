/*
 * Caches, in static fields, the priority of whichever thread made the refreshing call and returns
 * that value to every caller until the next refresh.
 */
package app;

public final class ThreadPriorityCache {

    private static int cachedPriority = 0;

    private static int callCount = 0;

    // Reads the thread priority again only once every 6442176 calls.
    public static int getPriority() {
        // callCount starts at 0, so the very first call refreshes.
        int count = callCount;
        callCount = count + 1;
        if (count % 6442176 != 0) {
            return cachedPriority;
        }
        int priority = Thread.currentThread().getPriority();
        cachedPriority = priority;
        return priority;
    }
}
