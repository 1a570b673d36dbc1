/*
 * Ultralight Nano contract that adds originality checking to the base Ultralight interface.
 */
package com.ralvelor.nfclib.ultralight;

import com.ralvelor.nfclib.interfaces.IOriginalityChecker;

public interface IUltralightNano extends IOriginalityChecker, IUltralight {
}
