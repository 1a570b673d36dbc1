package app;

import java.util.Random;

public abstract class PlatformBackedRandom extends BaseRandom {
    public abstract Random getImpl();

    // Keeps the top bitCount bits of a random int; yields 0 when bitCount is not positive.
    @Override
    public final int nextBits(int bitCount) {
        // For example, bitCount 8 shifts right by 24, leaving a value from 0 to 255.
        return ((-bitCount) >> 31) & (getImpl().nextInt() >>> (32 - bitCount));
    }

    @Override
    public final int nextInt() {
        return getImpl().nextInt();
    }
}
