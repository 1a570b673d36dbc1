package com.ralvelor.nfc.tagwriter.activities.createcontent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.R;

/**
 * Next or Save of the bookmark screen: from the list it starts a new bookmark in the edit view;
 * from the edit view it returns the title and the address (prefix plus typed part).
 */
class NextButtonListener implements View.OnClickListener {
	private final BookmarkListActivity activity;

	NextButtonListener(BookmarkListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.findViewById(R.id.container_bookmark_list).getVisibility() == View.VISIBLE) {
			activity.newBookmark = true;
			activity.showEditView();
			return;
		}
		Intent data = new Intent();
		data.putExtra("out-title", activity.titleField.getText().toString());
		data.putExtra("out-uri", ((TextView) activity.findViewById(R.id.value_fixedpart)).getText().toString()
				+ activity.urlField.getText().toString());
		activity.newBookmark = false;
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
