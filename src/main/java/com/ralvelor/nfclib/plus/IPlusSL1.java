package com.ralvelor.nfclib.plus;

import com.ralvelor.nfclib.classic.IMFClassic;
import com.ralvelor.nfclib.interfaces.IOriginalityChecker;

/*******************************************
 * PLUS SL1 Config
 *******************************************/
/**
 * <h1>Contactless IC</h1>
 * <h2>MIFARE Plus in security level 1</h2>
 * <p>
 * MIFARE Plus in Security Level 1. The
 * cards supporting this interface must support MIFARE Classic, and all MIFARE Classic
 * interface operations will be applicable on MIFARE Plus cards in Security Level 1
 * mode.
 */
public interface IPlusSL1 extends IMFClassic, IOriginalityChecker {

}
