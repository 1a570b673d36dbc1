package com.decoder.util;

/** Decoder state holder. */
public class IndexHolder {
    public int index;
}
