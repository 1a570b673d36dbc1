/*
 * Four public mutable fields and no methods; a new instance starts all zero.
 */
package com.cipher.state;

/** Decoder state holder. */
public class DecodeState2 {
    public int position;
    public char current;
    public char previous;
    public int index;
}
