package support;

/** Decoder state holder. */
public class StreamCursor {
    public int position;
}
