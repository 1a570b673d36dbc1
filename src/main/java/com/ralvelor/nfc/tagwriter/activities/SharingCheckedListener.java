package com.ralvelor.nfc.tagwriter.activities;

import android.widget.CompoundButton;

import com.ralvelor.nfc.tagwriter.service.TagServiceHub;
import com.ralvelor.nfc.tagwriter.store.AppStore;

/**
 * The share screen's "enable sharing" box: turns sharing of the shared message on or off.
 */
class SharingCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final ShareActivity activity;

	SharingCheckedListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		AppStore.get().setLocalTagShareEnabled(activity, isChecked);
		if (isChecked) {
			activity.showSharingIndicator();
		} else {
			TagServiceHub.stopSharingService(activity);
			activity.hideSharingIndicator();
		}
	}
}
