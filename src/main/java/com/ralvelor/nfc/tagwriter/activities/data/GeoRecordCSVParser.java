/*
 * Turns a GEO_RECORD line with title, latitude and longitude into a Smart Poster record holding a
 * geo URI and the title. Splitting, tag matching and unescaping follow the same pattern as the
 * other CSV parsers, and parse logs the error and returns a placeholder record when anything
 * throws. Both flag queries always return false.
 */
package com.ralvelor.nfc.tagwriter.activities.data;

import android.net.Uri;
import android.nfc.NdefRecord;
import android.util.Log;

import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.ndef.record.NDEFTextRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;

import java.util.Locale;

public class GeoRecordCSVParser implements CSVToNdefParser {


    @Override
    public boolean isApplicable(String csvRecord) {
        String[] recordItems = splitString(csvRecord);
        return recordItems != null && recordItems[0].replace("\"", "").equalsIgnoreCase("GEO_RECORD") && recordItems.length>=2;
    }

    @Override
    public NdefRecord parse(String csvRecord) {
        try {
            String[] recordItems = splitString(csvRecord);
            String title = recordItems[ 1 ].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;",  ";");
            String latitude = recordItems[ 2 ].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;", ";");
            String longitude = recordItems[ 3 ].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;", ";");

            // Build URI
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme( "geo" );
            // The coordinates are set as an already encoded opaque part, so they are used as
            // written: latitude 40.4 and longitude -3.7 give geo:40.4,-3.7.
            uriBuilder.encodedOpaquePart( latitude + "," + longitude );
            Uri uri = uriBuilder.build();

            // The title is passed with Locale.getDefault(), so the locale handed over depends on
            // the device settings, not on the CSV file.
            return NDEFSmartPosterRecord.valueOf( NDEFUriRecord.getValue( uri ), NDEFTextRecord.getValue( Locale.getDefault(), title ), null, null, "SmartPoster" ).toNdefRecord();

        } catch (Exception e) {
            Log.e( "Error", "Exception while parsing :" + e.getMessage() );
            return new NdefRecord((short) 5, null, new byte[]{0},null);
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
            return csvRecord.split("(?<!\\\\);");
        } else if (csvRecord.contains(",")) {
            return csvRecord.split("(?<!\\\\),");
        }
        return null;
    }
}
