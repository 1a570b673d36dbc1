/*
 * Contract for each CSV parser: recognise a line, turn it into an NDEF record, and report two
 * per-line flags.
 */
package com.ralvelor.nfc.tagwriter.activities.data;

import android.nfc.NdefRecord;

public interface CSVToNdefParser {

	boolean isApplicable(String csvRecord);
	NdefRecord parse(String csvRecord);
	boolean isNfcCounterRequested(String csvRecord);
	boolean isTTMessageMirrorRequested(String csvRecord);
}
