package com.decoding.state;

/** Decoder state holder. */
public class ApduExchangeState {
    public int index;
}
