package com.ralvelor.nfc.ndef;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import com.ralvelor.nfclib.ndef.INdefMessage;

public class ProtectTag {
    private static int flowState = 1;
    private static int cursor;
    private static char[] keyChars;
    private static long keySeed;

    static void initKeys(){
         keyChars = new char[]{};
         keySeed = 1661251045310333157L;
    }

    /**
     * <p>
     * Returns the native Android NdefMessage object associated with the INdefMessage object.
     * </p>
     *
     * @param iNdefMessage INdefMessage object representing a complete NDEF message
     * @return The complete NDEF message, or null if there is none or it cannot be parsed
     */
    private static NdefMessage getNxpNdef(INdefMessage iNdefMessage) {
        int i = 2 % 2;
        int i1 = cursor + 95;
        flowState = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
        if (iNdefMessage != null) {
            try {
                return new NdefMessage(iNdefMessage.cancelAll());
            } catch (FormatException e) {
                e.printStackTrace();
            }
        }
        int i2 = flowState + 79;
        cursor = i2 % 128;
        if (i2 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return null;
    }

    // Throws any throwable without declaring it as a checked exception.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
