package com.a.a;

/** Decoder state holder. */
public class u2cf {
    public int decode;
}
