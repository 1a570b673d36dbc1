package com.ralvelor.nfclib.interfaces;

/**
 * Cards whose NXP originality signature can be checked.
 */
public interface IOriginalityChecker {

    boolean doOriginalityCheck();
}
