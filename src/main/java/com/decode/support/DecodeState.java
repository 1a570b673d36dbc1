package com.decode.support;

/** Decoder state holder. */
public class DecodeState {
    public int index;
    public char temp;
    public int shift;
}
