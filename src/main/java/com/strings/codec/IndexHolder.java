package com.strings.codec;

/** Decoder state holder. */
public class IndexHolder {
    public int index;
}
