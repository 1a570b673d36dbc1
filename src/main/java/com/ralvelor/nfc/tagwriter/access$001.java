package com.ralvelor.nfc.tagwriter;

/**
 * An NTAG 5 tag of the bundled driver, with single and extended block writes (Keep).
 */
public interface access$001 extends ComponentActivity$2 {
    void INotificationSideChannel(byte flags, byte block, byte[] data);

    void notify(byte flags, byte[] address, byte[] data);
}
