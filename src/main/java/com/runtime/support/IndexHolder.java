package com.runtime.support;

/** Decoder state holder. */
public class IndexHolder {
    public int index;
}
