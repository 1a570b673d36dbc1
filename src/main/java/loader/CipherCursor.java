package loader;

/** Decoder state holder. */
public class CipherCursor {
    public int position;
}
