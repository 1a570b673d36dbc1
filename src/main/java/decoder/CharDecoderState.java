package decoder;

/** Decoder state holder; its helper functions' tables are not in the project. */
public class CharDecoderState {
    public int position;
    public int offset;

    public static char[] prepare(long key, char[] data, int offset) {
        throw new IllegalStateException("decoder table not in the project");
    }
}
