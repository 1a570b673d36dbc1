package o;

/** Decoder state holder. */
public class DecryptState {
    public int index;
}
