package com.ralvelor.nfclib.plus;

/**
 * <h1>Contactless IC</h1>
 * <h2>MIFARE Plus EV2 with Security Level 3</h2>
 */
public interface IPlusEV2SL3 extends IPlusEV1SL3 {
}
