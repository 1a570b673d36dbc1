package com.ralvelor.nfc.tagwriter.activities.createcontent;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Typing in the bookmark screen's title or address updates the record being edited, whose
 * address is the fixed prefix plus the typed part.
 */
class OnBookmarkEditUpdate implements TextWatcher {
	private final BookmarkListActivity activity;
	private final TextView fixedPart;

	OnBookmarkEditUpdate(BookmarkListActivity activity, TextView fixedPart) {
		this.activity = activity;
		this.fixedPart = fixedPart;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.applyRecordEdit(activity.titleField.getText().toString(),
				fixedPart.getText().toString() + activity.urlField.getText().toString());
	}
}
