/*
 * Four public mutable fields and no methods; a new instance starts all zero.
 */
package com.decoder.state;

/** Decoder state holder. */
public class DecodeCursor {
    public int index;
    public char current;
    public char previous;
    public int count;
}
