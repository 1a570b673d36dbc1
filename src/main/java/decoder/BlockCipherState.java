package decoder;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class BlockCipherState {
    public int position;
    public int left;
    public int right;

    public static void permute(int[] keys) {
        throw new IllegalStateException("decoder table not in the project");
    }

    public static int round(int value) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
