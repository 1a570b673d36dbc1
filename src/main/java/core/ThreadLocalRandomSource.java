/*
 * Supplies the calling thread's ThreadLocalRandom as the RandomSource's Random, after a non-null
 * check through Checks.
 */
package core;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends RandomSource {
    @Override // core.RandomSource
    public final Random getRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Checks.checkValue(current, "");
        return (Random) current;
    }
}
