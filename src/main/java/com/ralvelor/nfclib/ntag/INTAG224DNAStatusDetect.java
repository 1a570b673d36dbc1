package com.ralvelor.nfclib.ntag;

/**
 * Interface class for NTAG 224 DNA StatusDetect
 */
public interface INTAG224DNAStatusDetect extends INTAG224DNA {
}
