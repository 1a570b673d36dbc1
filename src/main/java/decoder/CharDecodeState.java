package decoder;

/** Decoder state holder. */
public class CharDecodeState {
    public int index;
}
