package com.decoding.support;

/** Decoder state holder. */
public class DecodeState {
    public int i;
    public char c;
    public int shift;
}
