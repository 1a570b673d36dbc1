package com.ralvelor.nfclib.plus;

/*******************************************
 * PLUS EV1 SL1 Config
 *******************************************/

/**
 * <h1>Contactless IC</h1>
 * <h2>MIFARE PlusEV1 with Security Level 1</h2>
 * <p>
 * MIFARE PlusEV1 in Security Level 1. The
 * cards supporting this interface must support MIFARE Classic, and all MIFARE Classic
 * interface operations will be applicable on MIFARE PlusEV1 cards in Security Level 1
 * mode.
 */
public interface IPlusEV1SL1 extends IPlusSL1, IPlusEV1 {

}
