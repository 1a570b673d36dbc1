package com.ralvelor.nfc.tagwriter.activities;

import android.widget.RadioGroup;

/**
 * The version screen's radio group: a new choice updates the button, product and description.
 */
class VersionCheckedListener implements RadioGroup.OnCheckedChangeListener {
	private final ChooseVersionActivity activity;

	VersionCheckedListener(ChooseVersionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		ChooseVersionActivity.updateVersionSelection(activity);
	}
}
