/*
 * Seven public mutable fields and no methods; every field is zero in a new instance.
 */
package com.cipher.state;

/** Decoder state holder. */
public class DigraphState {
    public int position;
    public char first;
    public char second;
    public int firstRow;
    public int firstColumn;
    public int secondRow;
    public int secondColumn;
}
