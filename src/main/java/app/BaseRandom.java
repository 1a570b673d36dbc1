package app;

/**
 * A source of random bits; subclasses say where the bits come from.
 */
public abstract class BaseRandom {
    /**
     * Returns bitCount random bits in the low bits of the result.
     */
    public abstract int nextBits(int bitCount);

    public abstract int nextInt();
}
