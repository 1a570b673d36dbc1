package com.ralvelor.nfclib.ndef;

/**
 * NDEF support for Type 4 tags.
 */
public interface IType4NdefSupport {
}
