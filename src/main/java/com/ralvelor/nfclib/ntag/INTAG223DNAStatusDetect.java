package com.ralvelor.nfclib.ntag;

/**
 * Interface class for NTAG 223 DNA StatusDetect
 */
public interface INTAG223DNAStatusDetect extends INTAG223DNA {
}
