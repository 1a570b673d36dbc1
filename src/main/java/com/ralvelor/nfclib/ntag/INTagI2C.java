package com.ralvelor.nfclib.ntag;

/**
 * Interface provided for NTAG I2C chip
 *
 */
public interface INTagI2C extends INTag {
    NTagI2C.CardDetails getCardDetails();

    void enableCounterMirror();
}
