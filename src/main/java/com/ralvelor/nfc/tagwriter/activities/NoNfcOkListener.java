package com.ralvelor.nfc.tagwriter.activities;

/**
 * OK of the share screen's "no NFC" dialog: there is nothing to share with, so the screen closes,
 * as on No of the "NFC is off" dialog.
 */
class NoNfcOkListener extends NfcDisabledNoListener {

	NoNfcOkListener(ShareActivity activity) {
		super(activity);
	}
}
