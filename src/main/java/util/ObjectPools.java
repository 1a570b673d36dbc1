package util;

/**
 * Pools of reusable objects.
 */
public final class ObjectPools {
    private ObjectPools() {
    }

    public interface ObjectPool<T> {
    }

    /**
     * A pool that holds at most maxPoolSize objects.
     */
    public static class BoundedPool<T> implements ObjectPool<T> {
        private final Object[] pool;

        public BoundedPool(int maxPoolSize) {
            this.pool = new Object[maxPoolSize];
        }
    }
}
