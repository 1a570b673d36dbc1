package com.runtime.decoder;

/** Decoder state holder. */
public class CharDecoderState {
    public int seed;
    public int index;
}
