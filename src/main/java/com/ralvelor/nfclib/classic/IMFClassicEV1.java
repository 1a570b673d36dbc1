package com.ralvelor.nfclib.classic;

import com.ralvelor.nfclib.interfaces.IOriginalityChecker;

/**
 * Operations of a MIFARE Classic EV1 card: those of MIFARE Classic and the originality check.
 */
public interface IMFClassicEV1 extends IMFClassic, IOriginalityChecker {
}
