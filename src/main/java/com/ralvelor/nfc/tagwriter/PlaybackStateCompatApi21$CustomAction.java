/*
 * Sets the inherited state, dataLength 4 and blockCount 28 for this subtype, and reads one block
 * by index through the inherited transceive. cancel first passes a message, built from decode
 * pieces, 2, 0 and the index, to cancelAll_2.cancel.notify. It then sends command byte 44 with
 * parameter 2 and returns the response unchanged. decode XORs table chars with index times KEY and
 * with key, like the other decoders.
 */
package com.ralvelor.nfc.tagwriter;

public final class PlaybackStateCompatApi21$CustomAction extends IResultReceiver implements getLastCustomNonConfigurationInstance {
    private static int lastSequence;
    private static int sequence = 1;
    private static char[] encodedChars = new char[0];
    private static long KEY = -2995528505449366073L;

    PlaybackStateCompatApi21$CustomAction(ParcelableVolumeInfo info) {
        super(info);
        this.state = MediaSessionCompatApi24$CallbackProxy.unsubscribe;
        this.dataLength = 4;
        this.blockCount = 28;
    }

    @Override
    public final byte[] cancel(int index) {
        cancelAll_2.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel,
                decode(8, 0, '\u055a').intern(),
                new StringBuilder().append(decode(38, 69, '\u4f45').intern()).append(2)
                .append(decode(18, 34, '\0').intern()).append(0).append(decode(17, 52, '\0').intern()).append(index)
                .toString());
        setIcon.INotificationSideChannel$Default_2((byte) 2);
        // The payload is {0, index - 1} cut to 8 bits: index 1 sends {0, 0}, and index 257 also
        // sends {0, 0}.
        byte[] cancel = transceive((byte) 44, (byte) 2, new byte[]{0, (byte) (index - 1)});
        int i = lastSequence + 55;
        sequence = i % 128;
        if ((i % 2 != 0 ? 'Z' : '?') == 'Z') {
            return cancel;
        }
        try {
            Object obj = null;
            obj.hashCode();
            return cancel;
        } catch (Throwable th) {
            throw th;
        }
    }

    // Decodes length characters from encodedChars starting at offset
    private static String decode(int length, int offset, char key) {
        int counter = sequence + 5;
        lastSequence = counter % 128;
        int parity = counter % 2;
        int index = 0;
        char[] chars;
        if (parity != 0) {
            chars = new char[length];
            index = 1;
        } else {
            chars = new char[length];
        }
        for (; index < length; index++) {
            int step = lastSequence + 45;
            sequence = step % 128;
            // Each output char keeps the low 16 bits of the table char XORed with index times KEY
            // and with key.
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * KEY ^ key);
        }
        return new String(chars);
    }
}
