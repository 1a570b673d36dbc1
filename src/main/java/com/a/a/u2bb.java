package com.a.a;

/** Decoder state holder. */
public class u2bb {
    public int Base64;
    public int decode;
    public int apduExchange;
}
