package com.decoder.state;

/** Decoder state holder. */
public class CharDecodeState {
    public int index;
}
