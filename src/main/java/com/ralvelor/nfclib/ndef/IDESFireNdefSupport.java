package com.ralvelor.nfclib.ndef;

/**
 * The interface for Type 4 Ndef in DESFire
 *
 */

public interface IDESFireNdefSupport extends IType4NdefSupport {

}
