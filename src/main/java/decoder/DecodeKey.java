package decoder;

/** Decoder state holder. */
public class DecodeKey {
    public int length;
    public int position;
}
