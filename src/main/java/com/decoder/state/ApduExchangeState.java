package com.decoder.state;

/** Decoder state holder. */
public class ApduExchangeState {
    public int index;
}
