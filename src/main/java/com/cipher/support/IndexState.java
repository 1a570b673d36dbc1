package com.cipher.support;

/** Decoder state holder. */
public class IndexState {
    public int apduExchange;
}
