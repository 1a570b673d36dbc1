package core;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class CipherState {
    public int index;
    public int left;
    public int right;

    public static void reverseKeys(int[] keys) {
        throw new IllegalStateException("decoder table not in the project");
    }

    public static int roundFunction(int value) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
