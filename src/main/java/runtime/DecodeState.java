package runtime;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class DecodeState {
    public int position;
    public int index;
    public int offset;
    public int length;

    public static char[] decode(long key, char[] data, int offset) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
