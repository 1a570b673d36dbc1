package com.ralvelor.nfc.tagwriter;

/**
 * An ICODE tag variant of the bundled driver (IResultReceiver$Default).
 */
public interface onBackPressed extends ComponentActivity {
}
