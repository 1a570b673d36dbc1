/*
 * Shows a formatted explanatory text from a string resource with a single OK button that returns
 * RESULT_OK and finishes. Like the license screen, it builds its views in onResume and enables NFC
 * foreground dispatch only between resume and pause.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvelor.nfc.dispatch.ForegroundDispatch;
import com.ralvelor.nfc.tagwriter.R;

public class ConfirmNoNfcActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initScreen() {
		setContentView(R.layout.confirm_no_nfc);

		ActionBar actionBar = getActionBar();
		// The title reuses the license screen's title resource instead of a resource of its own.
		actionBar.setTitle(R.string.confirm_license_title);
		TextView textView = (TextView) findViewById(R.id.no_nfc_view);
		// The string resource is parsed as HTML, so markup inside it is rendered as styled text.
		textView.setText(Html.fromHtml(getString(R.string.no_nfc_text)));

		getWindow().setFormat(PixelFormat.RGBA_8888);

		Button closeBtn = (Button) findViewById(R.id.first_button);
		closeBtn.setText(R.string.ok_button);

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_OK);
				finish();
			}
		});
		closeBtn.setBackgroundResource(R.drawable.btn_green);
	}

	@Override
	protected void onResume() {
		// Rebuilt on every resume before super.onResume; foreground dispatch is enabled afterwards
		// and stopped again in onPause.
		initScreen();
		super.onResume();
		ForegroundDispatch.setupForegroundDispatch(this, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ForegroundDispatch.stopForegroundDispatch(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

}
