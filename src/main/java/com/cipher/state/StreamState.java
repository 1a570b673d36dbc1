package com.cipher.state;

/** Decoder state holder. */
public class StreamState {
    public int index;
    public char value;
}
