package com.ralvelor.nfc.tagwriter;

/**
 * An ICODE tag variant with the multiple-block command (ResultReceiver).
 */
public interface onRetainCustomNonConfigurationInstance extends ComponentActivity {
    byte[] INotificationSideChannel$Default(int firstBlock, int blockCount, byte flags);
}
