package com.ralvelor.nfc.tagwriter;

/**
 * The vCard version a value is written for. The scribes in this package do not look into it.
 */
public final class createAutoCompleteTextView {
}
