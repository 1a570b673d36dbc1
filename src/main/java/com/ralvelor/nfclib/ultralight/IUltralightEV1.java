/*
 * Ultralight EV1 contract that adds originality checking to the base Ultralight interface.
 */
package com.ralvelor.nfclib.ultralight;

import com.ralvelor.nfclib.interfaces.IOriginalityChecker;

public interface IUltralightEV1 extends IOriginalityChecker, IUltralight {
}
