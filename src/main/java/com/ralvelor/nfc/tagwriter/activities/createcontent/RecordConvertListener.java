/*
 * Receives the record made from a bookmark, closes the progress dialog, wraps the record in a
 * one-record message and starts WriteParametersActivity with it as the bookmark screen's request
 * 0.
 */
package com.ralvelor.nfc.tagwriter.activities.createcontent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Parcelable;

import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.RecordSink;
import com.ralvelor.nfc.tagwriter.activities.WriteParametersActivity;

/**
 * Takes the converted bookmark record: the progress dialog closes and the record goes to the
 * write options (request 0 of the bookmark screen).
 */
class RecordConvertListener implements RecordSink {
	private final BookmarkListActivity activity;
	private final ProgressDialog dialog;

	RecordConvertListener(BookmarkListActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void accept(NdefRecord record) {
		// Dismissed first so the dialog does not stay over the next screen.
		dialog.dismiss();
		// The record becomes a one-record NdefMessage and is parsed, then placed in a one-element
		// ParsedNdefMessage array held as Parcelable[], so putExtra stores it as a parcelable
		// array.
		Parcelable[] message = new ParsedNdefMessage[] {NdefMessageParser.parse(new NdefMessage(record))};
		Intent intent = new Intent(activity, WriteParametersActivity.class);
		intent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", message);
		// The same array goes into both extras, as the message to write and as the backup copy.
		intent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", message);
		activity.startActivityForResult(intent, 0);
	}
}
