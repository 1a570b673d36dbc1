/*
 * Seven public mutable fields and no methods; every field is zero in a new instance.
 */
package com.internal.cipher;

/** Decoder state holder. */
public class CharMixer {
    public int pos;
    public char first;
    public char second;
    public int secondColumn;
    public int secondRow;
    public int firstRow;
    public int firstColumn;
}
