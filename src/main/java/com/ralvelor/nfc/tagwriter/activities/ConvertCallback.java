package com.ralvelor.nfc.tagwriter.activities;

import android.app.ProgressDialog;
import android.nfc.NdefMessage;

import com.ralvelor.nfc.ndef.record.NdefWriter;
import com.ralvelor.nfc.tagwriter.service.TagHistoryService;

/**
 * Takes the message of an edited history entry: an edit (requests 4 and 6) replaces the entry,
 * a clone (requests 3 and 5) is saved as a new one.
 */
class ConvertCallback implements NdefWriter {
	private final TagHistoryActivity activity;
	private final ProgressDialog progressDialog;
	private final int requestCode;

	ConvertCallback(TagHistoryActivity activity, ProgressDialog progressDialog, int requestCode) {
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.requestCode = requestCode;
	}

	@Override
	public void write(NdefMessage message, NdefMessage backupMessage) {
		progressDialog.dismiss();
		if (requestCode == 4 || requestCode == 6) {
			TagHistoryService.saveRecord(activity, activity.recordDatabaseId, message, activity);
		} else {
			TagHistoryService.saveRecords(activity, new NdefMessage[] { message },
					TagWriterPreferences.getDefaultRecordCount(activity), activity);
		}
	}
}
