package com.support.decoding;

/** Decoder state holder. */
public class CharCursor {
    public int apduExchange;
}
