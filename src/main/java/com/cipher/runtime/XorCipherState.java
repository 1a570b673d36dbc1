package com.cipher.runtime;

/** Decoder state holder. */
public class XorCipherState {
    public int key;
    public int index;
}
