package support;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class CharDecoder {
    public int position;
    public int offset;

    public static char[] decode(long key, char[] data, int offset) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
