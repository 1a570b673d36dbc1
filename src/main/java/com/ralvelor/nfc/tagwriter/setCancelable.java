package com.ralvelor.nfc.tagwriter;

/**
 * Identity and memory size of a tag the bundled ISO 15693 driver works on.
 */
public interface setCancelable extends com.ralvelor.nfclib.interfaces.ICard {
}
