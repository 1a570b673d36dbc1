/*
 * Holds one int, two chars and four ints as public fields, nothing more.
 */
package com.textcodec.core;

/** Decoder state holder. */
public class CharMixer {
    public int index;
    public char currentChar;
    public char nextChar;
    public int secondCol;
    public int secondRow;
    public int firstRow;
    public int firstCol;
}
