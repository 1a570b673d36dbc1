/*
 * Acts as a launch screen: it opens the dashboard activity and finishes itself at once, with the
 * NFC check turned off while it resumes.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.content.Intent;
import android.os.Bundle;

import com.ralvelor.nfc.tagwriter.R;

public class WelcomeScreen extends CustomBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		Intent dashboard = new Intent(this, DashboardActivity.class);
		startActivity(dashboard);
		
		finish();
	}
	
	@Override
	protected void onResume() {
		setDoNfcCheck(false);
		super.onResume();
	}
}
