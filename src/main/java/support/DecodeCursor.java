package support;

/** Decoder state holder. */
public class DecodeCursor {
    public int position;
}
