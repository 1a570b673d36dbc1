package internal;

/** Decoder state holder. */
public class DecodeState {
    public int key;
    public int index;
}
