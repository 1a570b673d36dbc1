package o;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class BlockState {
    public int index;
    public int left;
    public int right;

    public static void prepareKeys(int[] keys) {
        throw new IllegalStateException("decoder table not in the project");
    }

    public static int mix(int value) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
