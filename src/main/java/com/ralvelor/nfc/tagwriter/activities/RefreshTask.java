/*
 * Runnable that finds the history list on the activity and, when that list's adapter is a
 * PosterType, calls its reload.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.widget.ListView;

import com.ralvelor.nfc.tagwriter.PosterType;
import com.ralvelor.nfc.tagwriter.R;

/**
 * Reloads the older history list after the history changed.
 */
class RefreshTask implements Runnable {
	private final TagHistoryActivity activity;

	RefreshTask(TagHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ListView listView = (ListView) activity.findViewById(R.id.tag_history_list);
		// findViewById gives null when the current layout has no such list, and instanceof is
		// false for a missing or different adapter, so nothing happens in those cases.
		if (listView != null && listView.getAdapter() instanceof PosterType) {
			((PosterType) listView.getAdapter()).reload();
		}
	}
}
