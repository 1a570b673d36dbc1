package com.ralvelor.nfclib.plus;

/*********************************************
 * PLUS SL0 Config
 **********************************************/
/**
 * <h1>Contactless IC</h1>
 * <h2>MIFARE Plus with Security Level 0</h2>
 * <p>
 * MIFARE Plus in Security Level 0.
 */
public interface IPlusSL0 extends IPlus {

}
