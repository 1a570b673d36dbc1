package com.ralvelor.nfclib.plus;

/**********************************************
 * PLUS EV1 SL3 Config
 ***********************************************/

/**
 * <h1>Contactless IC</h1>
 * <h2>MIFARE PlusEV1 in Security Level 3</h2>
 * <p>
 * MIFARE PlusEV1 in Security Level 3.
 * </p>
 */

public interface IPlusEV1SL3 extends IPlusEV1, IPlusSL3 {

}
