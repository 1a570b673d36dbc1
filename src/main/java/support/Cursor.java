package support;

/** Decoder state holder. */
public class Cursor {
    public int position;
}
