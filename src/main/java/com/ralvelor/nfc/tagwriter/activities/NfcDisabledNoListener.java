package com.ralvelor.nfc.tagwriter.activities;

import android.content.DialogInterface;

/**
 * No of the share screen's "NFC is off" dialog: nothing can be shared, so the screen closes.
 */
class NfcDisabledNoListener implements DialogInterface.OnClickListener {
	private final ShareActivity activity;

	NfcDisabledNoListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
