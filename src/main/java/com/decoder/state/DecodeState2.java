/*
 * Eight public mutable fields and no methods; a new instance starts with every field zero.
 */
package com.decoder.state;

/** Decoder state holder. */
public class DecodeState2 {
    public int keyIndex;
    public char current;
    public char previous;
    public int position;
    public int index;
    public char currentChar;
    public char previousChar;
    public int counter;
}
