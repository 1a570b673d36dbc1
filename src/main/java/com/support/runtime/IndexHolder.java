package com.support.runtime;

/** Decoder state holder. */
public class IndexHolder {
    public int value;
    public int position;
}
