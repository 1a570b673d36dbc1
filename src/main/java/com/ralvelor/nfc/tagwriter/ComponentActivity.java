/*
 * Adds one byte-array operation taking a key number, three address bytes, a length and data.
 */
package com.ralvelor.nfc.tagwriter;

public interface ComponentActivity extends ResultReceiver$MyRunnable
{
    byte[] INotificationSideChannel$Default(byte keyNo, byte addrMSB, byte addrISB, byte addrLSB, byte len, byte[] encryptedData);
}
