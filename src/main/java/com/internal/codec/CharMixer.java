/*
 * Seven public mutable fields and no methods; every field is zero in a new instance.
 */
package com.internal.codec;

/** Decoder state holder. */
public class CharMixer {
    public int index;
    public char firstChar;
    public char secondChar;
    public int secondColumn;
    public int secondRow;
    public int firstRow;
    public int firstColumn;
}
