/*
 * Turns one CSV line tagged TEL_RECORD into an NDEF smart poster holding a tel: URI, titled by a
 * text record. Field 2 is the title and field 3 the number. Separators escaped with a backslash
 * stay inside their field through the split and are unescaped afterwards.
 */
package com.ralvelor.nfc.tagwriter.activities.data;

import android.net.Uri;
import android.nfc.NdefRecord;
import android.util.Log;

import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.ndef.record.NDEFTextRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;

import java.util.Locale;

public class TelephoneRecordCSVParser implements CSVToNdefParser {

	@Override
	public boolean isApplicable(String iStringToParse) {
		String[] items;
		if (iStringToParse.contains(";")) {
			items = iStringToParse.split("(?<!\\\\);");
		} else if (iStringToParse.contains(",")) {
			items = iStringToParse.split("(?<!\\\\),");
		} else {
			items = new String[] { iStringToParse };
		}

		String itemName = items[0].replace("\"", "");
		// The tag is compared case-insensitively after its double quotes are removed, and at least
		// two fields must exist.
		if (itemName.equalsIgnoreCase("TEL_RECORD") && items.length >= 2) {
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
				// With no -1 limit, trailing empty fields are dropped, so a line ending in an
				// empty number has no items[3] and falls into the catch below.
				items = iCsvToParse.split("(?<!\\\\);");
			} else if (iCsvToParse.contains(",")) {
				items = iCsvToParse.split("(?<!\\\\),");
			} else {
				items = null;
			}
			String telephone_text = items[2].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;", ";");
			String telephone_string = items[3].replace("\"\"\"", "\"").replace("\\,", ",").replace("\\;", ";");

			Uri.Builder builder = new Uri.Builder();
			builder.scheme("tel");
			// The number becomes the whole opaque part, so 555 gives tel:555 with no query string.
			builder.opaquePart(telephone_string);

			return NDEFSmartPosterRecord.valueOf(NDEFUriRecord.getValue(builder.build()),
					NDEFTextRecord.getValue(Locale.getDefault(), telephone_text), null, null, "SmartPoster")
					.toNdefRecord();
		} catch (Exception e) {
			// Errors, including the null items left by a line with no separator, are only logged
			// before the placeholder record is returned.
			Log.e("Error", "Exception while parsing :" + e.getMessage());
		}

			/*
			 * If the record cannot be built, a placeholder record of unknown
			 * type is returned instead.
			 */
			return new NdefRecord(NdefRecord.TNF_UNKNOWN, new byte[0], new byte[]{0}, null);
	}

	@Override
	public boolean isNfcCounterRequested(String iCsvToParse) {
		return false;
	}

	@Override
	public boolean isTTMessageMirrorRequested(String iCsvToParse) {
		return false;
	}
}
