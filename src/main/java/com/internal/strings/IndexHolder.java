package com.internal.strings;

/** Decoder state holder. */
public class IndexHolder {
    public int index;
}
