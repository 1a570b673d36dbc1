/*
 * Public mutable fields only; ints start at 0, chars at the null character.
 */
package decoder;

/** Decoder state holder. */
public class ByteDecodeState {
    public int offset;
    public char current;
    public char previous;
    public int index;
}
