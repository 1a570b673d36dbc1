package com.strings.cipher;

/** Decoder state holder. */
public class IndexHolder {
    public int index;
}
