package com.ralvelor.nfc.tagwriter.activities;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on an entry of the older history list opens the entry's context menu.
 */
class HistoryClickListener implements AdapterView.OnItemClickListener {
	private final TagHistoryActivity activity;

	HistoryClickListener(TagHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.openContextMenu(view);
	}
}
