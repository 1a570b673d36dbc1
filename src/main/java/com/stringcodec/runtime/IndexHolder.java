package com.stringcodec.runtime;

/** Decoder state holder. */
public class IndexHolder {
    public int index;
}
