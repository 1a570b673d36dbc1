/*
 * Empty marker interface; it declares no methods for types to implement.
 */
package com.ralvelor.nfclib.icode;

interface NfcTagMarker {
}
