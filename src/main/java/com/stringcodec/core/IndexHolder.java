package com.stringcodec.core;

/** Decoder state holder. */
public class IndexHolder {
    public int index;
}
