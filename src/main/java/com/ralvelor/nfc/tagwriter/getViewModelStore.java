package com.ralvelor.nfc.tagwriter;

/**
 * An ICODE tag variant of the bundled driver (PlaybackStateCompatApi21).
 */
public interface getViewModelStore extends ComponentActivity {
}
