/*
 * Binds each ActionButton into a reused or newly inflated icon row and sets only its icon and
 * title. The subtitle is removed from the layout, and the trailing icon is hidden.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.ActionButton;
import com.ralvelor.nfc.tagwriter.R;

/**
 * Shows the older history list's create entries, each with its icon and title.
 */
public class ActionListAdapter extends ArrayAdapter<ActionButton> {
	private final Activity activity;

	public ActionListAdapter(Context context, Activity activity, ActionButton[] items) {
		super(context, R.layout.action_list_with_icon_entry, items);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; every view it shows is set again below, so nothing
		// from its earlier position stays.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.action_list_with_icon_entry, parent, false);
		}
		ActionButton item = getItem(position);
		((ImageView) convertView.findViewById(R.id.first_icon)).setImageResource(item.iconRes);
		((TextView) convertView.findViewById(R.id.Title)).setText(item.titleRes);
		// GONE frees the subtitle's space, while INVISIBLE on the trailing icon keeps that icon's
		// space in the row.
		convertView.findViewById(R.id.Subtitle).setVisibility(View.GONE);
		convertView.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
		return convertView;
	}
}
