/*
 * Turns one delimited text line tagged WIFI_RECORD into an NDEF record built by
 * WifiRecord.newWifiCarrierRecord. Lines are split as in the vCard parser. parse reads five
 * positional columns: SSID, network key, MAC address, authentication name and encryption name. It
 * maps the two names to integer codes before building the record. Any exception during parse,
 * including too few columns, yields a TNF_UNKNOWN placeholder record.
 */
package com.ralvelor.nfc.tagwriter.activities.data;

import android.nfc.NdefRecord;
import android.util.Log;

import com.ralvelor.nfc.ndef.record.WifiRecord;

public class WifiRecordCSVParser implements CSVToNdefParser {

    @Override
    public boolean isApplicable(String line) {

        String[] tokens = null;

        // Any semicolon selects semicolon splitting, and commas are used only when no semicolon
        // occurs. A backslash before a delimiter keeps that delimiter inside the value.
        if (line.contains(";")) {
            tokens = line.split("(?<!\\\\);");
        } else if (line.contains(",")) {
            tokens = line.split("(?<!\\\\),");
        }

        if (tokens == null) {
            return false;
        }

        // Quotes are removed only for the case-insensitive type check. A second token is required,
        // and trailing empty columns do not count because split drops them.
        String type = tokens[0].replace("\"", "");

        // 2nd token should be Wifi SSID
        if (type.equalsIgnoreCase("WIFI_RECORD")
                && tokens.length >= 2) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public NdefRecord parse(String line) {

        try {
            String[] tokens = null;

            // There is no null check here: a line without delimiters leaves tokens null, and the
            // resulting NullPointerException is handled by the catch block.
            if (line.contains(";")) {
                tokens = line.split("(?<!\\\\);");
            } else if (line.contains(",")) {
                tokens = line.split("(?<!\\\\),");
            }

            // Columns 1 to 5 are all required. "WIFI_RECORD;net;key;mac;Open;" splits into five
            // tokens because the empty last column is dropped, so tokens[5] throws and the
            // placeholder record is returned.
            String ssid = tokens[1].replace("\"\"\"", "\"").replace("\\,", ",")
                    .replace("\\;", ";");
            String ntwrkKey = tokens[2].replace("\"\"\"", "\"")
                    .replace("\\,", ",").replace("\\;", ";");
            String macAddr = tokens[3].replace("\"\"\"", "\"")
                    .replace("\\,", ",").replace("\\;", ";");
            String authType = tokens[4].replace("\"\"\"", "\"")
                    .replace("\\,", ",").replace("\\;", ";");
            String encType = tokens[5].replace("\"\"\"", "\"")
                    .replace("\\,", ",").replace("\\;", ";");

            NdefRecord ndefRecord = WifiRecord.newWifiCarrierRecord(ssid, ntwrkKey, macAddr,
                    getAuthenticationTypeIndex(authType),
                    getEncryptionTypeIndex(encType));
            return ndefRecord;

        } catch (Exception e) {
            // Logs the message and returns a record with an empty type, a one-byte id and no
            // payload.
            Log.e("Error", "Exception while parsing :" + e.getMessage());

            byte[] type = new byte[0];
            byte[] id = { (byte) 0x0 };
            NdefRecord record = new NdefRecord(
                    NdefRecord.TNF_UNKNOWN, type, id, null);

            return record;
        }
    }

    /**
     * get the authentication type
     *
     * @param authType the auth type
     * @return the auth index
     */
    private int getAuthenticationTypeIndex(final String authType) {
        // Each known name maps to a distinct single-bit value. Matching ignores case but not
        // spacing, so "WPA2Personal" falls through to 0.
        if (authType.equalsIgnoreCase("Open")) {
            return 1;
        } else if (authType.equalsIgnoreCase("WPA Personal")) {
            return 2;
        } else if (authType.equalsIgnoreCase("Shared")) {
            return 4;
        } else if (authType.equalsIgnoreCase("WPA Enterprise")) {
            return 8;
        } else if (authType.equalsIgnoreCase("WPA2 Enterprise")) {
            return 16;
        } else if (authType.equalsIgnoreCase("WPA2 Personal")) {
            return 32;
        }
        return 0;
    }

    /**
     * get the encryption type index
     *
     * @param encType the encryption type
     * @return the encryption index
     */
    private int getEncryptionTypeIndex(final String encType) {

        if (encType.equalsIgnoreCase("None")) {
            return 1;
        } else if (encType.equalsIgnoreCase("WEP")) {
            return 2;
        } else if (encType.equalsIgnoreCase("TKIP")) {
            return 4;
        } else if (encType.equalsIgnoreCase("AES")) {
            return 8;
        }
        // Unrecognised names get 1, the same code as None; authentication falls back to 0 instead.
        return 1;
    }

    @Override
    public boolean isTTMessageMirrorRequested(String line) {
        // Returns false for every line, whatever its content.
        return false;
    }

    @Override
    public boolean isNfcCounterRequested(String line) {
        return false;
    }

}
