/*
 * Binds each DashboardItem into a reused or newly inflated icon row. It fills the icon, title and
 * subtitle from the item's resource ids and hides the trailing icon.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.DashboardItem;
import com.ralvelor.nfc.tagwriter.R;

import java.util.List;

/**
 * Shows the tools screen's entries, each with its icon, title and subtitle.
 */
public class DashboardAdapter extends ArrayAdapter<DashboardItem> {
	private final Activity activity;

	public DashboardAdapter(Context context, Activity activity, List<DashboardItem> items) {
		super(context, R.layout.action_list_with_icon_entry, items);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated with the parent but not attached, because the ListView adds the returned row
		// itself. A recycled row is overwritten view by view below.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.action_list_with_icon_entry, parent, false);
		}
		DashboardItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.first_icon)).setImageResource(item.iconRes);
		((TextView) convertView.findViewById(R.id.Title)).setText(item.titleRes);
		((TextView) convertView.findViewById(R.id.Subtitle)).setText(item.subtitleRes);
		// INVISIBLE rather than GONE keeps the trailing icon's space in the row.
		convertView.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
		return convertView;
	}
}
