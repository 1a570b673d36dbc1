/*
 * Declares byte and text helpers without implementing them; driver classes get an implementation
 * through ParcelableVolumeInfo.notify_3(). setMessage builds each block-command payload with the
 * varargs cancel below.
 */
package com.ralvelor.nfc.tagwriter;

/**
 * Byte and text helpers of the bundled ISO 15693 tag driver (IResultReceiver and its kin);
 * PlaybackStateCompat$CustomAction implements them and ParcelableVolumeInfo.notify_3() hands it out.
 */
public interface setSingleChoiceItems {
    byte[] cancel_3(String hex);
    String notify_3(byte[] data);
    byte[] notify(String hex);
    byte[] INotificationSideChannel_3(byte[] data);
    byte[] INotificationSideChannel$Default(byte[] first, byte[] second);
    String cancel(String prefix);
    String cancel(byte[] data, String prefix, String separator);
    String INotificationSideChannel_5(byte[] data);
    byte[] cancel(byte[] first, byte[] second);
    byte[] notify(byte[] data, byte value);
    byte[] INotificationSideChannel$Default(byte value, byte[] data);
    byte[] INotificationSideChannel$Default(byte first, byte second);
    /**
     * setMessage passes an explicit byte[][] holding the block byte and data, or the two-byte
     * address and data, and sends the result as its payload. Passing two separate arrays instead
     * would bind to cancel(byte[], byte[]) above, since Java tries fixed-arity overloads first.
     */
    byte[] cancel(byte[]... parts);
    byte[] cancel(byte first, byte[]... parts);
    byte[] cancelAll(byte value, byte[]... parts);
    boolean INotificationSideChannel(int min, int max, int value);
    byte[] cancelAll(byte[] data);
    int INotificationSideChannel(byte[] data);
    int cancel_4(byte[] data);
    boolean cancel(byte[] frame);
    boolean INotificationSideChannel$Default_2(byte[] frame);
    byte[] INotificationSideChannel(int value, int count);
    int notify(byte[] data);
    byte[] INotificationSideChannel$Default(byte[] data);
    byte[] notify(byte[] data, byte[] insert);
}
