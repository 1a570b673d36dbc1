package com.codec.state;

/** Decoder state holder. */
public class ApduExchangeState {
    public int apduExchange;
}
