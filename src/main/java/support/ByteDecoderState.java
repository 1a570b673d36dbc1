package support;

/** Decoder state holder. */
public class ByteDecoderState {
    public int length;
    public int index;
}
