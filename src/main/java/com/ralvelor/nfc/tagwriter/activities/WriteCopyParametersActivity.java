/*
 * Collects the options for copying one tag onto another and starts WriterActivity with the
 * READ_COPY action to carry the copy out. initScreen builds the screen and sets the
 * overwrite-confirmation checkbox from the stored overwrite preference. onClick packs the checkbox
 * states and the password fields into the writer intent. onActivityResult either finishes with the
 * writer's outcome or stores returned data: a cancelled copy's intent goes into resultIntent, and
 * password values go into the three password fields. Pressing back reports whether a copy was ever
 * started.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.AppStore;

public class WriteCopyParametersActivity extends CustomBaseActivity implements View.OnClickListener {
	private static final int REQUEST_COPY = 3;
	private static final int REQUEST_PASSWORD = 5;
	
	/**
	 * Equals RESULT_FIRST_USER, the first result code Android leaves free for app-defined results,
	 * so it cannot clash with RESULT_OK or RESULT_CANCELED.
	 */
	public static final int RESULT_QUIT = RESULT_FIRST_USER;
	
	private String currentPassword = "";
	private String newPassword = "";
	/**
	 * Passed unchanged to WriterActivity and stays 0x00 unless a password result replaces it.
	 */
	private int operationPassword = 0x00;
	
	/**
	 * Set once the copy button is pressed and reported back to the caller by onBackPressed.
	 */
	private Boolean mWriteStarted = false;
	/**
	 * Holds the intent returned by a cancelled copy; initScreen reads its confirm_overwrite extra
	 * and then clears it.
	 */
	private Intent resultIntent = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		case REQUEST_COPY:
			switch (resultCode) {
			case RESULT_CANCELED:
				// A cancel keeps this screen open and only stores the returned data.
				resultIntent = data;
				break;
			case RESULT_QUIT:

				// Both quit and success end this screen too, passing the writer's result code on
				// to this screen's caller.
				setResult(RESULT_QUIT);
				finish();
				break;
			case RESULT_OK:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
			break;
		case REQUEST_PASSWORD:
			switch (resultCode) {
			case RESULT_OK:
				currentPassword = data.getStringExtra("com.ralvelor.nfc.tagwriter.current_password");
				newPassword = data.getStringExtra("com.ralvelor.nfc.tagwriter.new_password");
				// Falls back to 0x00 when the result carries no operation extra.
				operationPassword = data.getIntExtra("com.ralvelor.nfc.tagwriter.operation_password", 0x00);
				break;
			}
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mWriteStarted = false;
		initScreen();
	}

	private void initScreen() {
		setContentView(R.layout.write_copy_parameters);
		fitSystemWindow(findViewById(R.id.rootView));
		setActionBarTitle(R.string.dashboard_copy);
		setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_copy_tag));
		setActionBarUp(true);
		
		setIgnoreNfcEvent(true);

		final Button writeConfirmButton = (Button) findViewById(R.id.first_button);
		writeConfirmButton.setText(R.string.button_copy);
		writeConfirmButton.setBackgroundColor(0xFF003DA5);

		writeConfirmButton.setOnClickListener(this);

		
		CheckBox confWrite = (CheckBox) findViewById(R.id.confirm_overwrite_checkbox);
		
		TagWriterPreferences.OverwriteOptions storedOverwritePreference = TagWriterPreferences
				.getConfirmOverwrite(this);
		
		// The ALWAYS and NEVER preferences hide the checkbox and force it checked or unchecked.
		// Any other preference shows it, checked by default or restored from the cancelled copy's
		// confirm_overwrite extra, which is false when absent.
		if (resultIntent == null) {
			if (storedOverwritePreference == TagWriterPreferences.OverwriteOptions.ALWAYS) {
				confWrite.setChecked(true);
				confWrite.setVisibility(View.GONE);
			} else if (storedOverwritePreference == TagWriterPreferences.OverwriteOptions.NEVER) {
				confWrite.setVisibility(View.GONE);
				confWrite.setChecked(false);
			} else {
				confWrite.setChecked(true);
				confWrite.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (storedOverwritePreference == TagWriterPreferences.OverwriteOptions.ALWAYS) {
				confWrite.setChecked(true);
				confWrite.setVisibility(View.GONE);
			} else if (storedOverwritePreference == TagWriterPreferences.OverwriteOptions.NEVER) {
				confWrite.setVisibility(View.GONE);
				confWrite.setChecked(false);
			} else {
				confWrite.setChecked(resultIntent.getBooleanExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite",false));
				confWrite.setVisibility(View.VISIBLE);
			}
		}
		// Cleared so that stored result data is applied to the checkbox only once.
		resultIntent = null;
	}

	@Override
	protected void onResume() {
		// Clears the shared last-seen tag, its messages and the shared-tag override, so that no
		// earlier tag's data remains in AppStore while this screen is in front.
		AppStore.get().setLastSeenTag(null);
		AppStore.get().setLastSeenTagMessages(null);
		AppStore.get().setOverrideLastSharedTag(this, null);
		setDoNfcCheck(true);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.first_button:
			// start writing
			mWriteStarted = true;
	
			CheckBox repeat = (CheckBox) findViewById(R.id.repeating_write_checkbox);
			CheckBox confWrite = (CheckBox) findViewById(R.id.confirm_overwrite_checkbox);
			boolean repeatWrite = repeat.isChecked();
			boolean confirmOverwrite = confWrite.isChecked();
	
			
			// The writer's result comes back under REQUEST_COPY. For example, with repeat checked
			// and confirm unchecked, the extras are repeating_write=true and
			// confirm_overwrite=false, together with the current password values.
			Intent copy = new Intent(this, WriterActivity.class);
			copy.setAction("com.ralvelor.nfc.tagwriter.READ_COPY");

			copy.putExtra("com.ralvelor.nfc.tagwriter.repeating_write", repeatWrite);
			copy.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite",confirmOverwrite);

			copy.putExtra("com.ralvelor.nfc.tagwriter.new_password",newPassword);
			copy.putExtra("com.ralvelor.nfc.tagwriter.current_password",currentPassword);

			copy.putExtra("com.ralvelor.nfc.tagwriter.operation_password",operationPassword);
			
			startActivityForResult(copy, REQUEST_COPY);		
			break;
		default:
			break;
		}		
	}
	
	@Override
	public void onBackPressed() {
		// Always returns RESULT_CANCELED; the extra tells the caller whether a copy was started
		// before the user left.
		Intent i = new Intent();
		i.putExtra("com.ralvelor.nfc.tagwriter.ndef_write_started", mWriteStarted);
		setResult(RESULT_CANCELED, i);
		finish();
	}
}
