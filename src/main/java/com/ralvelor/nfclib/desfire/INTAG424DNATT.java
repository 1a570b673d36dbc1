package com.ralvelor.nfclib.desfire;

/**
 * NTAG 424 DNA TagTamper: the NTAG 424 DNA commands plus the tamper loop status.
 */
public interface INTAG424DNATT extends INTAG424DNA {
}
