package com.ralvelor.nfc.tagwriter.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * The older history list's create entry: a new dataset, as request 1. In share mode the dataset
 * comes back instead of being written.
 */
class ActionClickListener implements AdapterView.OnItemClickListener {
	private final TagHistoryActivity activity;

	ActionClickListener(TagHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, ChooseContentTypeActivityDynamic.class);
		if (activity.getIntent() != null && activity.getIntent().getBooleanExtra("share-mode", false)) {
			intent.putExtra(ChooseContentTypeActivityDynamic.EXTRA_RETURN_INSTEAD_OF_WRITE, true);
		}
		activity.startActivityForResult(intent, 1);
	}
}
