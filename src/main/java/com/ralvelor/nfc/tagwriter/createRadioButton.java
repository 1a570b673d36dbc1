package com.ralvelor.nfc.tagwriter;

/**
 * vCard value types a scribe tells apart: cancelAll is text, cancel is a URI.
 */
public enum createRadioButton {
    cancelAll, cancel
}
