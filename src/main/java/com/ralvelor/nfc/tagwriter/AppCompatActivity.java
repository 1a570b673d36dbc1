/*
 * Declares a handler that receives byte commands or data with an aid, plus mode switching and
 * reset.
 */
package com.ralvelor.nfc.tagwriter;

public interface AppCompatActivity extends setMultiChoiceItems, onMenuItemSelected {
    void handleData(byte[] data, byte[] aid);

    void setMode(int mode);

    void process(byte[] command, byte[] aid);

    void reset();
}
