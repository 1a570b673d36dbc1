package com.ralvelor.nfc.tagwriter.activities.createcontent;

import android.content.DialogInterface;

/**
 * "Discard" of the discard question: the screen closes without a result.
 */
class DiscardConfirmListener implements DialogInterface.OnClickListener {
	private final BookmarkListActivity activity;

	DiscardConfirmListener(BookmarkListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
