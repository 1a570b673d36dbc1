package decoder;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class DecodeState {
    public int seed;
    public int position;
    public int index;
    public int offset;

    public static char[] expand(long key, char[] data, int offset) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
