package com.codec.support;

/** Decoder state holder. */
public class IndexHolder {
    public int index;
}
