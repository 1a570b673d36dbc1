/*
 * Contract for recognising scanned QR contents and converting them into an NDEF record.
 */
package com.ralvelor.nfc.tagwriter.activities.data;

import android.nfc.NdefRecord;

public interface QrToNdefParser {

	boolean isApplicable(String contents);
	NdefRecord parse(String contents);
}
