package com.internal.codec;

/** Decoder state holder. */
public class DecodeState {
    public int index;
    public char current;
    public int rotation;
}
