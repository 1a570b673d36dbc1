package runtime;

/** Decoder state holder. */
public class DecodeCursor {
    public int iconFlags;
    public int length;
    public int position;
}
