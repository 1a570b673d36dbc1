package com.codec.state;

/** Decoder state holder. */
public class DecodeState {
    public int index;
    public char value;
    public int shift;
}
