package com.ralvelor.nfc.tagwriter.activities;

import android.content.DialogInterface;

/**
 * A cancelled "NFC is off" dialog of the share screen closes the screen, as No does.
 */
class NfcDisabledCancelListener implements DialogInterface.OnCancelListener {
	private final ShareActivity activity;

	NfcDisabledCancelListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
