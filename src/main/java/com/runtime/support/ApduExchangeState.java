package com.runtime.support;

/** Decoder state holder. */
public class ApduExchangeState {
    public int index;
}
