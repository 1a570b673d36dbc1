package com.ralvelor.nfc.tagwriter.activities.createcontent;

import android.content.DialogInterface;

/**
 * "Keep editing" of the discard question: the dialog closes, the edit goes on.
 */
class DiscardCancelListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
