/*
 * Builds the exception message at construction by decoding an encoded string through a static
 * character table and interning the result. decodeMessage turns the sign of a platform timeout
 * into an index base. When the key table is non-null, it first passes each table char through a
 * helper. It then reads the input bytes from last to first, looks each one up in the table at the
 * shifted index and subtracts an offset derived from keySeed. flowState and flowSeed are static
 * and carry over between calls. Any Throwable is rethrown unchecked through sneakyThrow.
 */
package com.ralvelor.nfclib.exceptions;

import android.view.ViewConfiguration;

import com.internal.strings.DecodeCursor2;
import com.ralvelor.nfclib.desfire.DESFireFile;
import com.ralvelor.nfclib.desfire.EV1ApplicationKeySettings;
import com.ralvelor.nfclib.ntag.NTAG22xHelper;

public class NfcServiceOffException extends NxpNfcLibException {

    public NfcServiceOffException() {
        super(decodeMessage(ViewConfiguration.getZoomControlsTimeout(), "").intern());
    }

    private static String decodeMessage(long timeout, String encoded) {

        // The sign of the timeout picks the base: a negative timeout gives 129, zero gives 128 and
        // a positive one gives 128 - 1 = 127. This base is added to every byte before the table
        // lookup.
        timeout = 128 - (timeout<0 ? -1 : timeout==0 ? 0: 1);
        byte[] bytes;
        try {
            // ISO-8859-1 maps each char to exactly one byte, so the byte count equals the string
            // length.
            bytes = encoded.getBytes("ISO-8859-1");
            DecodeCursor2 decodeCursor2 = new DecodeCursor2();
            char[] charArray = keyTable;
            if (charArray != null) {
                char[] transformed = new char[charArray.length];
                flowState = (flowSeed + 89) % 128;
                int i = 0;
                while (i < transformed.length) {
                    int step = flowSeed + 115;
                    flowState = step % 128;

                    if (step % 2 != 0) {
                        transformed[i] = NTAG22xHelper.C(charArray[i]);
                        i = 0;
                    } else {
                        transformed[i] = NTAG22xHelper.C(charArray[i]);
                        i++;
                    }
                    flowSeed = (flowState + 19) % 128;
                }
                charArray = transformed;
            }

            int offset = DESFireFile.FileSettings.deriveOffset(keySeed);
            if (decodingEnabled)  {
                decodeCursor2.length = bytes.length;
                char[] decoded = new char[decodeCursor2.length];

                // The input bytes are read back to front and mapped through the key table.
                decodeCursor2.position = 0;
                while (decodeCursor2.position < decodeCursor2.length) {
                    flowSeed = (flowState + 41) % 128;

                    // The index is mirrored, so with length 3, position 0 reads bytes[2]. Java
                    // bytes are signed, so a byte of -1 plus a base of 128 looks up table entry
                    // 127.
                    decoded[decodeCursor2.position] = (char) (charArray[bytes[(decodeCursor2.length - 1) - decodeCursor2.position] + ((int) timeout)] - offset);
                    // The loop has no increment of its own, so position only changes through this
                    // call.
                    EV1ApplicationKeySettings.Builder.I(decodeCursor2, decodeCursor2);


                }

                return new String(decoded);
            }
            if (fallbackFlag) {
                throw null;
            }
            throw null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }


    }



    /**
     * Casting to the type parameter lets a checked Throwable leave a method that declares none.
     * The RuntimeException return type exists only so callers can write throw.
     */
    @SuppressWarnings("unchecked")
    static private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Both counters are shared by every call and are kept in 0..127 by the % 128 updates.
     */
    private static int flowState = 0;
    private static int flowSeed = 1;
    private static char[] keyTable = new char[]{};
    private static int keySeed = 1409626932;
    private static boolean fallbackFlag = true;
    private static boolean decodingEnabled = true;

}
