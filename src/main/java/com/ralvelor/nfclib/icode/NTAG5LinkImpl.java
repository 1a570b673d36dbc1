package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.CustomModules;

/**
 * NTAG 5 link tag implementation: the NFC side of NTAG 5 boost.
 */
public class NTAG5LinkImpl extends NTAG5BoostImpl implements INTAG5Link {

    NTAG5LinkImpl(CustomModules customModules) {
        super(customModules);
    }
}
