/*
 * Builds an NDEF well-known Text record from a CSV line tagged Text or TEXT_RECORD. Field 1 is the
 * text and field 2 an optional language code. Which codes are accepted depends on the separator: a
 * comma-separated line is read as the legacy layout. The payload is assembled by hand as a status
 * byte, then the ASCII language code, then the UTF-8 text.
 */
package com.ralvelor.nfc.tagwriter.activities.data;

import android.nfc.NdefRecord;
import android.text.TextUtils;

import com.ralvelor.nfc.util.TagWriterConstants;

import java.util.HashMap;
import java.util.Map;

public class TextCSVParser implements CSVToNdefParser {

    /**
     * Only the values are consulted, through containsValue, and only for semicolon lines. Each key
     * equals its value.
     */
    private static Map<String, String> supportedLanguages = new HashMap<String, String>() {
        {
            put("en", "en"); //English
            put("de", "de"); //German
            put("it", "it"); //Italian
            put("nl", "nl"); //Dutch
            put("fr", "fr"); //French
            put("ru", "ru"); //Russian
            put("kr", "kr"); //Korean
            put("cn", "cn"); //Chinese
            put("uk", "uk"); //Ukrainian
            put("ca", "ca"); //Catalan
            put("es", "es"); //Spanish
        }
    };

    @Override
    public boolean isApplicable(String iStringToParse) {
        String[] items;
        if (iStringToParse.contains(";")) {
            items = iStringToParse.split("(?<!\\\\);");
        } else if (iStringToParse.contains(",")) {
            items = iStringToParse.split("(?<!\\\\),");
        } else {
            items = null;
        }

        // A line with no separator leaves items null and is reported as not applicable.
        String itemName = items == null ? "" : items[0].replace("\"", "");
        if (itemName.equalsIgnoreCase("Text") || itemName.equalsIgnoreCase("TEXT_RECORD")) {
            if (items.length >= 2)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    @Override
    public NdefRecord parse(String iCsvToParse) {

        try {
            String[] items;
            boolean legacyFormat = false;

            if (iCsvToParse.contains(";")) {
                items = iCsvToParse.split("(?<!\\\\);");
            } else if (iCsvToParse.contains(",")) {
                items = iCsvToParse.split("(?<!\\\\),");
                // Legacy comma lines accept any non-empty language code and default to en.
                // Semicolon lines fall back to und unless the code is in supportedLanguages, so
                // Text;Hallo;xx is tagged und while Text,Hallo,xx is tagged xx.
                legacyFormat = true;
            } else {
                items = null;
            }

            String text_String = items[1].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;", ";");
            byte[] encodeIso = null;

            if (items.length >= 3) {
                if (legacyFormat) {
                    if (!TextUtils.isEmpty(items[2])) {
                        encodeIso = items[2].getBytes(TagWriterConstants.ASCII);
                    } else {
                        encodeIso = "en".getBytes(TagWriterConstants.ASCII);
                    }
                } else {
                    if (!TextUtils.isEmpty(items[2]) && supportedLanguages.containsValue(items[2])) {
                        encodeIso = items[2].getBytes(TagWriterConstants.ASCII);
                    }
                    else {
                        encodeIso = "und".getBytes(TagWriterConstants.ASCII);
                    }
                }
            } else {
                //English for legacy, undefined for locale
                if (legacyFormat) {
                    encodeIso = "en".getBytes(TagWriterConstants.ASCII);
                } else {
                    encodeIso = "und".getBytes(TagWriterConstants.ASCII);
                }
            }

            byte[] encodeUtf8 = text_String.getBytes(TagWriterConstants.UTF_8);

            // The status byte holds the language-code length with the high bit clear, which the
            // NFC Text record format reads as UTF-8 text. So en with Hi gives the five bytes 2, e,
            // n, H, i.
            byte d1 = (byte) encodeIso.length;
            byte[] ndefRecordBytes = new byte[1 + encodeIso.length + encodeUtf8.length];
            ndefRecordBytes[0] = d1;

            System.arraycopy(encodeIso, 0, ndefRecordBytes, 1, encodeIso.length);
            System.arraycopy(encodeUtf8, 0, ndefRecordBytes, 1 + encodeIso.length, encodeUtf8.length);

            // The record has type RTD_TEXT and an empty id, and the hand-built bytes form its
            // whole payload.
            NdefRecord record1 = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0],
                    ndefRecordBytes);

            return record1;
        } catch (Exception e) {
        }

		/*
         * If the record cannot be built, a placeholder record of unknown type is
		 * returned instead.
		 */
        return new NdefRecord(NdefRecord.TNF_UNKNOWN, new byte[0], new byte[]{0}, null);

    }

    @Override
    public boolean isNfcCounterRequested(String iCsvToParse) {
        // Text records never ask for a counter or a TT-message mirror.
        return false;
    }

    @Override
    public boolean isTTMessageMirrorRequested(String iCsvToParse) {
        return false;
    }

}
