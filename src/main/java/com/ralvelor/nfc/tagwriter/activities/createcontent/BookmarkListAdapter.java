/*
 * Wraps BookmarkCursorAdapter and forwards count, items, ids and row views to it, so the list
 * shows the cursor's rows and getItem yields the cursor moved to that row.
 */
package com.ralvelor.nfc.tagwriter.activities.createcontent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The bookmark list's adapter: the rows of the bookmark cursor.
 */
class BookmarkListAdapter extends BaseAdapter {
	private final BookmarkCursorAdapter cursorAdapter;

	BookmarkListAdapter(BookmarkCursorAdapter cursorAdapter, LayoutInflater inflater) {
		this.cursorAdapter = cursorAdapter;
	}

	@Override
	public int getCount() {
		// Follows the cursor's current row count, which is 0 when the cursor adapter holds no
		// cursor.
		return cursorAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return cursorAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return cursorAdapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return cursorAdapter.getView(position, convertView, parent);
	}
}
