package com.ralvelor.nfc.tagwriter.activities;

import android.content.DialogInterface;

/**
 * OK of the share screen's "no NFC" dialog: there is nothing to share with, so the screen closes.
 */
class NoNfcOkListener implements DialogInterface.OnClickListener {
	private final ShareActivity activity;

	NoNfcOkListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
