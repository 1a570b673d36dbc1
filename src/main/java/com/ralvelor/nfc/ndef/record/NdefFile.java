/*
 * Converts NDEF messages between raw bytes and hex text, and imports them from files that wrap hex
 * inside <NdefMessage> tags. importFile reads the whole file with line breaks dropped and cuts out
 * the text between the first opening and closing tag. It passes that text to
 * convertStringToByteArray, which uses hexDigitToInt for each digit. convertByteArrayToString
 * performs the reverse conversion.
 */
package com.ralvelor.nfc.ndef.record;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NdefFile {
    private static final String TAG = NdefFile.class.getName();
    public static final String NDEF_FILE_EXTENSION = ".ndef";

    static public byte[] importFile(String fileLocation) {
        byte[] result = null;
        try {
            File file = new File(fileLocation);
            InputStream ips = new FileInputStream(file);
            InputStreamReader ipsr = new InputStreamReader(ips);
            BufferedReader br = new BufferedReader(ipsr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                Log.d("line: ", line);
                sb.append(line);
            }
            br.close();

            String fileText = sb.toString();
            if (fileText.contains("<NdefMessage>")){
                // 13 is the length of "<NdefMessage>", so idx1 points just past the opening tag; a
                // missing closing tag makes substring throw, which is caught and gives null.
                int idx1 = fileText.indexOf("<NdefMessage>") + 13;
                int idx2 = fileText.indexOf("</NdefMessage>");
                String ndefString = fileText.substring(idx1, idx2);
                result = convertStringToByteArray(ndefString);
            }
        } catch (Exception e) {
            Log.e(TAG, "importFile: " + e.getMessage());
        }
        return result;
    }

    static public String convertByteArrayToString(byte[] inData) {
        StringBuilder exportNdef = new StringBuilder();
        for (byte b : inData) {
            // toHexString sign-extends negative bytes, so 0xA1 gives "ffffffa1", and small values
            // come out short, so 0x0A gives "a". Padding and then keeping the last two characters
            // yields "a1" and "0a".
            String s = Integer.toHexString(b);
            while (s.length() < 2) {
                s = "0" + s;
            }
            exportNdef.append(s.substring(s.length() - 2));
        }

        return exportNdef.toString();
    }

    static public byte[] convertStringToByteArray(String inData) {
        StringBuilder exportNdef = new StringBuilder();
        for (int i = 0; i < inData.length(); ++i) {
            char c = inData.charAt(i);
            // Non-hex characters such as spaces are dropped first, so "0A 1b" becomes "0A1b" and
            // then bytes 0x0A and 0x1B; an odd trailing digit is ignored.
            if (((c >= '0') && (c <= '9')) || ((c >= 'a') && (c <= 'f')) || ((c >= 'A') && (c <= 'F'))) {
                exportNdef.append(c);
            }
        }
        String incoming = exportNdef.toString();
        byte[] ndefBytes = new byte[incoming.length()/2];
        for (int i = 0; i < (incoming.length()/2); ++i) {
            int byteVal = (hexDigitToInt(incoming.charAt(i << 1)) << 4) | hexDigitToInt(incoming.charAt((i << 1)+1));
            ndefBytes[i] = (byte)byteVal;
        }
        return ndefBytes;

    }

    static public int hexDigitToInt(char hexDigit) {
        if ((hexDigit >= '0') && (hexDigit <= '9')) {
            return hexDigit - '0';
        } else if ((hexDigit >= 'a') && (hexDigit <= 'f')) {
            return hexDigit - 'a' + 10;
        } else if ((hexDigit >= 'A') && (hexDigit <= 'F')) {
            return hexDigit - 'A' + 10;
        }
        // Any non-hex character maps to 0.
        return 0;
    }
}
