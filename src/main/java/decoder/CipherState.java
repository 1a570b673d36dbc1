package decoder;

/** Decoder state holder. */
public class CipherState {
    public int index;
    public char key;
    public int seed;
}
