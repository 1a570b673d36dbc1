package o;

/** Decoder state holder. */
public class setGroupEnabled {
    public int cancel;
}
