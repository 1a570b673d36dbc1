package com.ralvelor.nfc.tagwriter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.providers.TagHistoryContract.NCFNDEFMessage;
import com.ralvelor.nfc.tagwriter.service.HistoryChangeListener;
import com.ralvelor.nfc.util.HistoryItem;
import com.ralvelor.nfc.util.RecordSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of the older history list: the saved messages, newest first, each a HistoryItem
 * whose item id is its history row id. It reads the history through the application context that
 * RecordSet.init keeps.
 */
public class PosterType extends BaseAdapter {
	private final List<HistoryItem> items = new ArrayList<HistoryItem>();
	private final List<Long> ids = new ArrayList<Long>();

	/**
	 * Set by the screen that shows the list, which TagHistoryService tells of its changes; the
	 * history is loaded then.
	 */
	public void setHistoryListener(HistoryChangeListener listener) {
		reload();
	}

	public void reload() {
		items.clear();
		ids.clear();
		Context context = RecordSet.getContext();
		try (Cursor cursor = context.getContentResolver().query(NCFNDEFMessage.CONTENT_URI,
				new String[] { NCFNDEFMessage._ID, NCFNDEFMessage.BYTES }, null, null,
				NCFNDEFMessage.DATE + " DESC, " + NCFNDEFMessage._ID + " DESC")) {
			while (cursor != null && cursor.moveToNext()) {
				try {
					NdefMessage message = new NdefMessage(cursor.getBlob(1));
					items.add(new HistoryItem(message, NdefParser.parse(message)));
					ids.add(cursor.getLong(0));
				} catch (FormatException e) {
					// A row that holds no message is left out
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ids.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) parent.getContext();
		View row = activity.getLayoutInflater().inflate(R.layout.history_list_entry, parent, false);
		LinearLayout entry = (LinearLayout) row.findViewById(R.id.history_entry_view);
		RecordSet recordSet = items.get(position).recordSet;
		ViewGroup records = (ViewGroup) recordSet.createView(activity, activity.getLayoutInflater(), entry, null, null);
		if (records.getChildCount() == 0) {
			TextView title = new TextView(activity);
			title.setText(recordSet.getTitle(activity));
			records.addView(title);
		}
		entry.addView(records);
		return row;
	}
}
