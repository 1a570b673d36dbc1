package com.support.state;

/** Decoder state holder. */
public class ApduExchangeState {
    public int apduExchange;
    public int index;
}
