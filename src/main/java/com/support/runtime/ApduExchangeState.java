package com.support.runtime;

/** Decoder state holder. */
public class ApduExchangeState {
    public int counter;
}
