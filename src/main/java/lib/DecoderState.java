package lib;

/** Decoder state holder. */
public class DecoderState {
    public int index;
    public char current;
    public int shift;
}
