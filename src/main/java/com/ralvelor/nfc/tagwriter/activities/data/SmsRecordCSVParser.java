/*
 * Turns one CSV line tagged SMS_RECORD into an NDEF smart poster that wraps an sms: URI and a text
 * title. isApplicable checks only that the first field is the tag and that a second field exists.
 * parse then reads fields 2 to 4 as title, number and message body, splitting on semicolons when
 * the line holds one and on commas otherwise. Any failure while building gives the placeholder
 * record at the end of parse.
 */
package com.ralvelor.nfc.tagwriter.activities.data;

import android.net.Uri;
import android.nfc.NdefRecord;
import android.util.Log;

import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.ndef.record.NDEFTextRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;

import java.util.Locale;

public class SmsRecordCSVParser implements CSVToNdefParser {

	@Override
	public boolean isApplicable(String iStringToParse) {
		String[] items;
		// A semicolon anywhere wins over commas. The lookbehind skips separators escaped by a
		// backslash, so a\;b;c splits into the two items a\;b and c.
		if (iStringToParse.contains(";")) {
			items = iStringToParse.split("(?<!\\\\);");
		} else if (iStringToParse.contains(",")) {
			items = iStringToParse.split("(?<!\\\\),");
		} else {
			items = new String[] { iStringToParse };
		}

		String itemName = items[0].replace("\"", "");
		// A line with no separator becomes a single item, so it never passes the length check.
		// Quotes are stripped only from the tag itself.
		if (itemName.equalsIgnoreCase("SMS_RECORD") && items.length >= 2) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public NdefRecord parse(String iCsvToParse) {
		try {
			String[] items;
			if (iCsvToParse.contains(";")) {
				// The -1 limit keeps trailing empty fields. SMS_RECORD;x;Hi;123; still has an
				// empty items[4] to use as the body, instead of ending at index 3 and throwing.
				items = iCsvToParse.split("(?<!\\\\);", -1);
			} else if (iCsvToParse.contains(",")) {
				items = iCsvToParse.split("(?<!\\\\),", -1);
			} else {
				items = null;
			}
			// Tripled quotes become one quote, and a backslash before a comma or semicolon
			// is dropped.
			String sms_text = items[2].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;", ";");
			String sms_string = items[3].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;", ";");
			String sms_text_string = items[4].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;", ";");

			Uri.Builder builder = new Uri.Builder();
			builder.scheme("sms");
			builder.opaquePart(sms_string);
			Uri.Builder builder1 = new Uri.Builder();
			builder1.appendQueryParameter("body", sms_text_string);
			// The sms: builder yields sms:<number> and the query-only builder yields ?body=<body>,
			// and the two strings are joined and reparsed. Number 123 with body Hi gives
			// sms:123?body=Hi, titled by items[2] in the default locale.
			NDEFSmartPosterRecord record = NDEFSmartPosterRecord.valueOf(
					NDEFUriRecord.getValue(Uri.parse((builder.toString() + builder1.toString()))), NDEFTextRecord
							.getValue(Locale.getDefault(), sms_text), null, null, "SmartPoster");
			return record.toNdefRecord();
		} catch (Exception e) {
			Log.e("Error", "Exception while parsing :" + e.getMessage());
		}

		/*
		 * If the record cannot be built, a placeholder record of unknown type is
		 * returned instead.
		 */
		return new NdefRecord(NdefRecord.TNF_UNKNOWN, new byte[0], new byte[] { 0 }, null);
	}

	@Override
	public boolean isNfcCounterRequested(String iCsvToParse) {
		// SMS records never ask for a counter or a TT-message mirror.
		return false;
	}

	@Override
	public boolean isTTMessageMirrorRequested(String iCsvToParse) {
		return false;
	}

}
