/*
 * Seven public mutable fields and no methods; a new instance starts with every field zero.
 */
package cipher;

/** Decoder state holder. */
public class DecodeState {
    public int position;
    public char firstChar;
    public char secondChar;
    public int secondColumn;
    public int secondRow;
    public int firstRow;
    public int firstColumn;
}
