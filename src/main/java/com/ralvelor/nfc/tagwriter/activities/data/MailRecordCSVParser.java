/*
 * Turns an EMAIL_RECORD line with title, address, subject and body into a Smart Poster record
 * around a mailto URI. parse splits the line, unescapes each field, builds the URI from two Uri
 * builders and wraps it with the title; any exception is logged and gives a placeholder record.
 * Both flag queries always return false.
 */
package com.ralvelor.nfc.tagwriter.activities.data;

import android.net.Uri;
import android.nfc.NdefRecord;
import android.util.Log;

import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.ndef.record.NDEFTextRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;

import java.util.Locale;

public class MailRecordCSVParser implements CSVToNdefParser {

    @Override
    public boolean isApplicable(String csvRecord) {
        String[] recordItems = splitString(csvRecord);
        return recordItems != null && recordItems[0].replace("\"", "").equalsIgnoreCase("EMAIL_RECORD") && recordItems.length>=2;
    }

    @Override
    public NdefRecord parse(String csvRecord) {
        try {
            String[] recordItems = splitString(csvRecord);
            String title = recordItems[ 1 ].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;",  ";");
            String emailId = recordItems[ 2 ].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;", ";");
            String subject = recordItems[ 3 ].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;", ";");
            String msgBody = recordItems[ 4 ].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;", ";");

            // Build URI
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme( "mailto" );

            // The address and the query values are given in decoded form, so the builders
            // percent-encode them when turned into strings.
            uriBuilder.opaquePart(emailId);

            Uri.Builder qrBuilder = new Uri.Builder();
            qrBuilder.appendQueryParameter ("subject", subject);
            qrBuilder.appendQueryParameter ("body", msgBody);

            // The second builder has no scheme or path, so its string is only the query; joining
            // gives mailto:address?subject=...&body=...
            Uri uri = Uri.parse(uriBuilder.toString() + qrBuilder.toString());


            return NDEFSmartPosterRecord.valueOf( NDEFUriRecord.getValue( uri ), NDEFTextRecord.getValue( Locale.getDefault(), title ), null, null, "SmartPoster" ).toNdefRecord();

        } catch (Exception e) {
            Log.e("Error", "Exception while parsing :" + e.getMessage());
            return new NdefRecord((short) 5, new byte[0], new byte[]{0}, null);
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
            // The -1 limit keeps trailing empty fields, so EMAIL_RECORD;Hi;a@b;; still yields five
            // items with an empty subject and body instead of failing on index 3.
            return csvRecord.split("(?<!\\\\);", -1);
        } else if (csvRecord.contains(",")) {
            return csvRecord.split("(?<!\\\\),", -1);
        }
        return null;
    }
}
