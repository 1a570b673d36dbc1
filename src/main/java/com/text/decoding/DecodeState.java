package com.text.decoding;

/** Decoder state holder. */
public class DecodeState {
    public int seed;
    public int index;
}
