package com.shared.util;

/** Decoder state holder. */
public class ApduExchangeState {
    public int apduExchange;
}
