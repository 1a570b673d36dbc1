package com.cipher.state;

/** Decoder state holder. */
public class IndexState {
    public int index;
}
