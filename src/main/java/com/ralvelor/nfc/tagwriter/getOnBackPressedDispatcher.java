package com.ralvelor.nfc.tagwriter;

/**
 * An NTAG 5 tag variant of the bundled driver (ActionBar$LayoutParams).
 */
public interface getOnBackPressedDispatcher extends access$001 {
}
