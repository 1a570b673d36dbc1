package com.ralvelor.nfclib.plus;

/**
 * <h1>Contactless IC</h1>
 * <h2>MIFARE Plus EV1 Contactless IC</h2>
 */

public interface IPlusEV1 extends IPlus {

}
