package com.ralvelor.nfc.tagwriter.activities;

import android.view.View;

import com.ralvelor.nfc.util.DeviceCapabilities;

/**
 * The version screen's button. Done (the current edition) closes the screen; a downgrade is stored
 * and shown as the current edition. An upgrade is a paid edition: the program holds no store to buy
 * it from, so, as an unpaid store answers, it is not granted and the edition stays.
 */
class VersionDoneClickListener implements View.OnClickListener {
	private final ChooseVersionActivity activity;

	VersionDoneClickListener(ChooseVersionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		int current = TagWriterPreferences.getVersion(activity.getApplicationContext());
		if (activity.selectedVersion > current) {
			return;
		}
		if (activity.selectedVersion == current) {
			activity.finish();
			return;
		}
		TagWriterPreferences.setVersion(activity.getApplicationContext(), activity.selectedVersion);
		DeviceCapabilities.setVersion(activity.selectedVersion);
		ChooseVersionActivity.refreshCurrentProduct(activity);
		ChooseVersionActivity.updateVersionSelection(activity);
	}
}
