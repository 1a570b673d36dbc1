package core;

import java.util.Random;

/**
 * Gives the java.util.Random that random values are drawn from.
 */
public abstract class RandomSource {
    public abstract Random getRandom();
}
