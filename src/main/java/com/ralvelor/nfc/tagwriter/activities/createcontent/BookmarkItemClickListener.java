/*
 * On a row tap, reads the title and address from that cursor row and returns them as the result
 * under out-title and out-uri, the same extras the edit view's Save returns.
 */
package com.ralvelor.nfc.tagwriter.activities.createcontent;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Browser;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped bookmark is the pick: its title and address are returned.
 */
class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
	private final BookmarkListActivity activity;

	BookmarkItemClickListener(BookmarkListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast depends on the adapter returning its cursor positioned at the row, as
		// CursorAdapter.getItem does.
		Cursor bookmark = (Cursor) parent.getItemAtPosition(position);
		Intent data = new Intent();
		// Columns are looked up by name on every tap; getColumnIndex gives -1 for a column the
		// cursor lacks.
		data.putExtra("out-title", bookmark.getString(bookmark.getColumnIndex(Browser.BookmarkColumns.TITLE)));
		data.putExtra("out-uri", bookmark.getString(bookmark.getColumnIndex(Browser.BookmarkColumns.URL)));
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
