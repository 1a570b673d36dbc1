package common;

/** Decoder state holder. */
public class DecodeCursor {
    public int index;
}
