package com.decoder.runtime;

/** Decoder state holder. */
public class DecodeCursor {
    public int index;
    public int key;
}
