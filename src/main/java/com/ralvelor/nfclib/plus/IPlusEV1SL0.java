package com.ralvelor.nfclib.plus;

/**********************************************
 * PLUS EV1 SL0 Config
 ***********************************************/

/**
 * <h1>Contactless IC</h1>
 * <h2>MIFARE PlusEV1 with Security Level 0</h2>
 */

public interface IPlusEV1SL0 extends IPlusEV1, IPlusSL0 {

}
