package runtime;

/** Decoder state holder. */
public class CharCursor {
    public int index;
    public char current;
    public int rotation;
}
