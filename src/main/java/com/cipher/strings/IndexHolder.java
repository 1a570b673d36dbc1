package com.cipher.strings;

/** Decoder state holder. */
public class IndexHolder {
    public int index;
}
