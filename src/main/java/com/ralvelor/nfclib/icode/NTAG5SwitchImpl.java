package com.ralvelor.nfclib.icode;

import com.ralvelor.nfclib.CustomModules;

/**
 * NTAG 5 switch tag implementation: the NFC side of NTAG 5 boost.
 */
public class NTAG5SwitchImpl extends NTAG5BoostImpl implements INTAG5Switch {

    NTAG5SwitchImpl(CustomModules customModules) {
        super(customModules);
    }
}
