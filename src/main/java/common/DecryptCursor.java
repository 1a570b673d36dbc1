/*
 * Two ints and two chars, public and mutable, starting at zero.
 */
package common;

/** Decoder state holder. */
public class DecryptCursor {
    public int index;
    public char current;
    public char previous;
    public int step;
}
