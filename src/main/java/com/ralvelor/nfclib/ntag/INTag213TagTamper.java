package com.ralvelor.nfclib.ntag;

/**
 * Interface class for NTAG 213 TT (tag tamper)
 */
public interface INTag213TagTamper extends INTag213215216 {
}
