package support;

/** Decoder state holder. */
public class CipherState {
    public int index;
    public char current;
    public int shift;
}
