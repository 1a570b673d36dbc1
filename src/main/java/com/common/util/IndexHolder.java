package com.common.util;

/** Decoder state holder. */
public class IndexHolder {
    public int index;
}
