package app;

public final class MaxMemoryCache {
    private static int cachedMaxMemory = 0;

    private static int callCount = 0;

    // Reads the runtime's maximum memory again only once every 5644851 calls.
    public static int getMaxMemory() {
        int count = callCount;
        callCount = count + 1;
        // Count 0 reads, so the first call always reads the runtime value.
        if (count % 5644851 != 0) {
            return cachedMaxMemory;
        }
        // The long is capped at Integer.MAX_VALUE before narrowing to int.
        int maxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
        cachedMaxMemory = maxMemory;
        return maxMemory;
    }
}
