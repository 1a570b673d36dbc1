package com.common.util;

/** Decoder state holder. */
public class ApduExchangeState {
    public int index;
}
