package com.ralvelor.nfc.tagwriter.activities.data;

import android.nfc.NdefRecord;

/**
 * Turns a CSV line tagged AAR_RECORD into an Android Application Record; the second field is the
 * package name.
 */
public class AarRecordCSVParser implements CSVToNdefParser {


    @Override
    public boolean isApplicable(String csvRecord) {
        String[] recordItems = splitString(csvRecord);
        // The tag match ignores double quotes and case, so aar_record and "AAR_RECORD" both
        // qualify.
        return recordItems != null && recordItems[0].replace("\"", "").equalsIgnoreCase("AAR_RECORD") && recordItems.length>=2;
    }

    @Override
    public NdefRecord parse(String csvRecord) {
        try {
            String[] recordItems = splitString(csvRecord);
            // These replacements are literal, not regex: a """ run becomes ", and a backslash
            // before ',' or ';' collapse to the bare separator.
            String appPackage = recordItems[1].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;",  ";");
            return  NdefRecord.createApplicationRecord(appPackage);
        } catch (Exception e) {
            // Any parse exception lands here; the fallback uses TNF 5, the NDEF "unknown" type,
            // with a one-byte zero id.
            return new NdefRecord((short) 5, new byte[0], new byte[]{0},null);
        }
    }

    @Override
    public boolean isNfcCounterRequested(String csvRecord) {
        return false;
    }

    @Override
    public boolean isTTMessageMirrorRequested(String csvRecord){
        return  false;
    }

    // Splits on unescaped ';' or, if there is none, on unescaped ','
    private static String[] splitString(String csvRecord) {
        if (csvRecord.contains(";")) {
            // The lookbehind skips separators preceded by a backslash, so AAR_RECORD;a\;b gives
            // two fields; split also drops trailing empty fields.
            return csvRecord.split("(?<!\\\\);");
        } else if (csvRecord.contains(",")) {
            return csvRecord.split("(?<!\\\\),");
        }
        // A line with neither separator yields null, not an empty array.
        return null;
    }
}
