package runtime;

/** Decoder state holder. */
public class DecoderState {
    public int key;
    public int index;
}
