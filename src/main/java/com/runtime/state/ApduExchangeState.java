package com.runtime.state;

/** Decoder state holder. */
public class ApduExchangeState {
    public int apduExchange;
    public int index;
}
