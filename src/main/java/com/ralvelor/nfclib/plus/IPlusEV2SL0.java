package com.ralvelor.nfclib.plus;

/**
 * <h1>Contactless IC</h1>
 * <h2>MIFARE Plus EV2 with Security Level 0</h2>
 */
public interface IPlusEV2SL0 extends IPlusEV1SL0 {
}
