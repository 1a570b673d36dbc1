/*
 * Turns one delimited line whose first field is BLUETOOTH_RECORD into a Bluetooth carrier NDEF
 * record. isApplicable and parse each split the line with splitString; isApplicable only checks
 * the tag and that there are at least two fields, while parse reads fields one to five and returns
 * a placeholder record when anything throws. Both flag queries always return false.
 */
package com.ralvelor.nfc.tagwriter.activities.data;

import android.nfc.NdefRecord;
import android.util.Log;

import com.ralvelor.nfc.ndef.record.BluetoothRecord;
import com.ralvelor.nfc.ndef.record.BluetoothTypes;

public class BlueToothCSVParser implements CSVToNdefParser {


    @Override
    public boolean isApplicable(String csvRecord) {
        String[] recordItems = splitString(csvRecord);
        return recordItems != null && recordItems[0].replace("\"", "").equalsIgnoreCase("BLUETOOTH_RECORD") && recordItems.length>=2;
    }

    @Override
    public NdefRecord parse(String csvRecord) {
        try {
            String[] recordItems = splitString(csvRecord);
            // Fields one to five are device name, address, type key, MIME type and a number; a
            // line with fewer than six fields throws on indexing and ends in the catch branch.
            String deviceName = recordItems[ 1 ].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;",  ";");
            String deviceAddress = recordItems[ 2 ].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;",  ";");
            String btType = recordItems[ 3 ].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;",  ";");
            String mimeType = recordItems[ 4 ].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;",  ";");
            String payloadSegment = recordItems[ 5 ].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;",  ";");
            // A last field that is not an integer makes Integer.parseInt throw, which also ends in
            // the fallback record.
            return BluetoothRecord.newBluetoothCarrierRecord(deviceAddress, mimeType, deviceName, BluetoothTypes.btTypeMap.get(btType), Integer.parseInt(payloadSegment));

        } catch (Exception e) {
            Log.e( "Error", "Exception while parsing :" + e.getMessage() );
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
            return csvRecord.split("(?<!\\\\);");
        } else if (csvRecord.contains(",")) {
            return csvRecord.split("(?<!\\\\),");
        }
        return null;
    }
}
