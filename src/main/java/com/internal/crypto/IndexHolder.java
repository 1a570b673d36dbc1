package com.internal.crypto;

/** Decoder state holder. */
public class IndexHolder {
    public int index;
}
