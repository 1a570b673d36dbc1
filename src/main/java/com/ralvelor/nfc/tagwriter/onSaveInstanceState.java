package com.ralvelor.nfc.tagwriter;

/**
 * An ICODE tag variant with the multiple-block command (send).
 */
public interface onSaveInstanceState extends ComponentActivity {
    byte[] INotificationSideChannel$Default(int firstBlock, int blockCount, byte flags);
}
