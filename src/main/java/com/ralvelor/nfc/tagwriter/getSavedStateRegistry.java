package com.ralvelor.nfc.tagwriter;

/**
 * An ICODE tag variant with the multiple-block command (IResultReceiver$Stub).
 */
public interface getSavedStateRegistry extends ComponentActivity {
    byte[] INotificationSideChannel$Default(int firstBlock, int blockCount, byte flags);
}
