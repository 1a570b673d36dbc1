package com.text.codec;

/** Decoder state holder. */
public class DecodeState {
    public int index;
    public int value;
    public int shift;
}
