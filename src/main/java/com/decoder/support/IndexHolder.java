package com.decoder.support;

/** Decoder state holder. */
public class IndexHolder {
    public int index;
}
