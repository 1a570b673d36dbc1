package com.ralvelor.nfc.tagwriter.activities.createcontent;

import android.view.View;

/**
 * The edit view's button back to the bookmark list.
 */
class ShowListButtonListener implements View.OnClickListener {
	private final BookmarkListActivity activity;

	ShowListButtonListener(BookmarkListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showBookmarkList();
	}
}
