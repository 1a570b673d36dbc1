/*
 * Four public mutable fields and no methods; a new instance starts all zero.
 */
package com.decoding.state;

/** Decoder state holder. */
public class DecodeState2 {
    public int position;
    public char currentChar;
    public char previousChar;
    public int counter;
}
