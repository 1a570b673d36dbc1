package com.runtime.support;

/** Decoder state holder. */
public class IndexCounter {
    public int index;
}
