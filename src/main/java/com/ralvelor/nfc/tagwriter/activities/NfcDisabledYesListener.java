package com.ralvelor.nfc.tagwriter.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Yes of the share screen's "NFC is off" dialog: opens the NFC settings.
 */
class NfcDisabledYesListener implements DialogInterface.OnClickListener {
	private final ShareActivity activity;

	NfcDisabledYesListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
	}
}
