/*
 * Fallback QR parser that turns any string into an NDEF Text record with the language code UND.
 * isApplicable answers true for every input.
 */
package com.ralvelor.nfc.tagwriter.activities.data;

import android.nfc.NdefRecord;

import com.ralvelor.nfc.util.TagWriterConstants;

public class TextParser implements QrToNdefParser {

	@Override
	public boolean isApplicable(String iStringToParse) {
		// Text is a fall-through case, as it cannot be positively identified.
		return true;
	}

	@Override
	public NdefRecord parse(String aStringToParse) {

		byte[] encodeIso = "UND".getBytes(TagWriterConstants.ASCII);
		byte[] encodeUtf8 = aStringToParse.getBytes(TagWriterConstants.UTF_8);

		byte d1 = (byte) encodeIso.length;
		// The payload is status byte 3, the three bytes U, N, D and then the UTF-8 text, so Hi
		// gives six bytes.
		byte[] ndefRecordBytes = new byte[1 + encodeIso.length + encodeUtf8.length];

		ndefRecordBytes[0] = d1;
		System.arraycopy(encodeIso, 0, ndefRecordBytes, 1, encodeIso.length);
		System.arraycopy(encodeUtf8, 0, ndefRecordBytes, 1 + encodeIso.length, encodeUtf8.length);
		return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], ndefRecordBytes);
	}
}
