package com.ralvelor.nfc.tagwriter.activities;

import android.content.Intent;
import android.view.View;

/**
 * The share screen's "select" button: picks the dataset to share from My datasets (request 1);
 * sharing is turned on when the screen comes back.
 */
class SelectTagClickListener implements View.OnClickListener {
	private final ShareActivity activity;

	SelectTagClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.shareValue = true;
		ShareActivity.markSharePending(activity);
		Intent intent = new Intent(activity, DatasetHistoryActivity.class);
		intent.putExtra(DatasetSourceActivity.EXTRA_RETURN_INSTEAD_OF_WRITE, true);
		activity.startActivityForResult(intent, 1);
	}
}
