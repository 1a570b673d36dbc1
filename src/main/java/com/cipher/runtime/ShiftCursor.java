package com.cipher.runtime;

/** Decoder state holder. */
public class ShiftCursor {
    public int index;
    public char current;
    public int rotation;
}
