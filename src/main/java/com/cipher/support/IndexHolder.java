package com.cipher.support;

/** Decoder state holder. */
public class IndexHolder {
    public int index;
}
