/*
 * Binds a bookmark cursor to two-line rows, with the title on the first line and the address on
 * the second, using column indexes that the caller resolved once.
 */
package com.ralvelor.nfc.tagwriter.activities.createcontent;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * The browser's bookmarks, one row each: title above address.
 */
class BookmarkCursorAdapter extends CursorAdapter {
	private final LayoutInflater inflater;
	private final int urlIndex;
	private final int titleIndex;

	BookmarkCursorAdapter(Context context, Cursor cursor, LayoutInflater inflater, int urlIndex, int titleIndex) {
		// Flags 0 registers no content observer and no automatic requery, so the rows change only
		// when the caller changes or swaps the cursor.
		super(context, cursor, 0);
		this.inflater = inflater;
		this.urlIndex = urlIndex;
		this.titleIndex = titleIndex;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The row is inflated without attaching it to the parent, because the list adds the row
		// itself.
		return inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
	}

	/**
	 * Called with the cursor already moved to the row, so the stored indexes read that bookmark's
	 * title and address.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(titleIndex));
		((TextView) view.findViewById(android.R.id.text2)).setText(cursor.getString(urlIndex));
	}
}
