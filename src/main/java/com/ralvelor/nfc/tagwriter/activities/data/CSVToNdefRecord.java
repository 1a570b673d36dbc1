/*
 * Maps each CSV record tag to a parser and runs a whole CSV file through those parsers.
 * getApplicableRecords reads the file as UTF-8, splits it into lines, skips lines with no
 * separator and offers each line to every parser in declaration order, collecting one record per
 * accepting parser. getNfcCounterRequestedBooleans repeats the same read and loop but collects two
 * flags per accepting parser, so its output lines up with the record array. Each of the two
 * methods reads the file itself.
 */
package com.ralvelor.nfc.tagwriter.activities.data;

import android.content.Context;
import android.net.Uri;
import android.nfc.NdefRecord;

import com.ralvelor.nfc.util.FileUtils;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;

public enum CSVToNdefRecord {
    URI_RECORD(new UriCSVParser()),
    TEXT_RECORD(new TextCSVParser()),
    AAR_RECORD(new AarRecordCSVParser()),
    TEL_RECORD(new TelephoneRecordCSVParser()),
    GEO_RECORD(new GeoRecordCSVParser()),
    SMS_RECORD(new SmsRecordCSVParser()),
    EMAIL_RECORD(new MailRecordCSVParser()),
    BLUETOOTH_RECORD(new BlueToothCSVParser()),
    WIFI_RECORD(new WifiRecordCSVParser()),
    VCARD_RECORD(new VCardRecordCSVParser())
    ;


    /**
     * Set once by the constructor; the static methods reach each constant's parser through this
     * field directly rather than through parse.
     */
    CSVToNdefParser parser;

    CSVToNdefRecord(CSVToNdefParser parser) {
        this.parser = parser;
    }

    public final NdefRecord parse(String csvRecord){
        return parser.parse(csvRecord);
    }

    public static NdefRecord[] getApplicableRecords(Uri csvFile, Context context) {
        //read file
        ArrayList<NdefRecord> ndefRecordList = new ArrayList<NdefRecord>();
        String csvData = "";
        // On any read failure the exception is printed and csvData stays empty; the empty string
        // splits into one empty line, splitString returns null for it, and the result is an empty
        // array.
        try {
            csvData = FileUtils.readFileFromStream(FileUtils.openFileFromContent(context, csvFile)).toString(Charset.forName("UTF-8").name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Lines are split on "\n" or "\r\n", so a "\r" from CRLF files does not stay at the end of
        // the last field.
        String[] csvValues = csvData.split("\r?\n");
        for(int i = 0; i< csvValues.length; i++){
            String[] recordItems = splitString(csvValues[i]);
            if(recordItems == null || recordItems.length == 0) continue;
            // Every constant is tried, so a line accepted by several parsers adds one record for
            // each of them.
            for (CSVToNdefRecord record: CSVToNdefRecord.values()) {
                if(record.parser.isApplicable(csvValues[i]))
                    ndefRecordList.add(record.parser.parse(csvValues[i]));
            }
        }

        return  ndefRecordList.toArray(new NdefRecord[ndefRecordList.size()]);
    }


    public static boolean[] getNfcCounterRequestedBooleans(Uri csvFile, Context context) {
        //read file
        ArrayList<Boolean> booleans = new ArrayList<Boolean>();
        String csvData="";
        try {
            csvData = FileUtils.readFileFromStream(FileUtils.openFileFromContent(context, csvFile)).toString(Charset.forName("UTF-8").name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] csvValues = csvData.split("\r?\n");
        for(int i = 0; i< csvValues.length; i++){
            String[] recordItems = splitString(csvValues[i]);
            if(recordItems == null || recordItems.length == 0) continue;
            for (CSVToNdefRecord record: CSVToNdefRecord.values()) {
                // Two entries per accepted line, counter flag then mirror flag, so record k of
                // getApplicableRecords pairs with entries 2k and 2k+1 when both read the same
                // file.
                if(record.parser.isApplicable(csvValues[i])) {
                    booleans.add(record.parser.isNfcCounterRequested(csvValues[i]));
                    booleans.add(record.parser.isTTMessageMirrorRequested(csvValues[i]));
                }
            }
        }
        return toPrimitiveArray(booleans);
    }

    private static boolean[] toPrimitiveArray(ArrayList<Boolean> booleanList) {
        boolean[] primitives = new boolean[booleanList.size()];
        int index = 0;
        for (Boolean object : booleanList) {
            primitives[index++] = object;
        }
        return primitives;
    }

    private static String replaceAll(String value, String regx, String replacement){
        return value.replaceAll(regx, replacement);
    }

    private static String decodeString(String urlEncoded){
        String decoded = "";
        try {
            // Decodes percent escapes and '+' as ISO-8859-1 text; on failure the error is printed
            // and an empty string is returned.
            decoded = URLDecoder.decode(urlEncoded, "ISO-8859-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decoded;
    }

    // Splits on unescaped ';' or, if there is none, on unescaped ','
    private static String[] splitString(String csvRecord) {
        if (csvRecord.contains(";")) {
            return csvRecord.split("(?<!\\\\);");
        } else if (csvRecord.contains(",")) {
            return csvRecord.split("(?<!\\\\),");
        }
        // A line with neither ';' nor ',' gives null, which callers skip; one escaped ';' anywhere
        // still selects the ';' branch, so X,a\;b is not split at all.
        return null;
    }


}
