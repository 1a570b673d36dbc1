/*
 * Eight public mutable fields and no methods; a new instance starts with every field zero.
 */
package com.decoder.runtime;

/** Decoder state holder. */
public class DecodeState2 {
    public int index;
    public char current;
    public char previous;
    public int count;
    public int counter;
    public char currentChar;
    public char previousChar;
    public int position;
}
