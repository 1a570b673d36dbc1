/*
 * Shows an end-user license text and lets the user either accept it or open the open-source
 * license screen. The whole screen is built in onResume through initScreen rather than in
 * onCreate, so layout, texts and click listeners are rebuilt each time the activity returns to the
 * foreground, for example after the open-source license screen is closed. Accepting sets RESULT_OK
 * and finishes, which a caller that started this screen for a result can check. NFC foreground
 * dispatch is enabled on every resume and stopped on every pause, so it is only active while this
 * screen is visible.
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
import com.ralvelor.nfc.tagwriter.oss.LicenseActivity;

public class ConfirmLicenseActivity extends Activity {

	/**
	 * Only delegates to the superclass; the content view is deliberately not set here because
	 * onResume sets it on each resume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Replaces the whole content view and wires both buttons; it runs on every resume, so the
	 * listeners are attached to freshly inflated views each time.
	 */
	private void initScreen() {
		setContentView(R.layout.confirm_license);

		ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.confirm_license_title);
		TextView textView = (TextView) findViewById(R.id.eula_view);
		// Html.fromHtml turns the inline br and b tags into line breaks and bold spans, so the
		// license text is embedded markup rather than a string resource.
		textView
				.setText(Html
						.fromHtml("THIS SOFTWARE IS PROPERTY OF Acme Devices Ltd. (hereinafter referred to as \"ACME\"), ALL RIGHTS RESERVED.<br/> <br/> "
								+ "UNDER NO CIRCUMSTANCES IS THIS SOFTWARE TO BE EXPOSED TO OR PLACED UNDER AN OPEN SOURCE LICENSE OF ANY TYPE WITHOUT THE EXPRESSED WRITTEN PERMISSION OF ACME<br/> <br/> "
								+ "<b>1. Object and scope of the agreement</b><br/>"
								+ " ACME grants you a non-exclusive and non-transferable right to use the provided SOFTWARE:<br/>"
								+ " to install all components of the SOFTWARE on a single device<br/>"
								+ " to create backup copies of the SOFTWARE<br/>"
								+ " to install and use the SOFTWARE<br/> <br/> "
								+ "<b>2. Update:</b><br/> "
								+ "In the event ACME, in its sole discretion, provides any update to the SOFTWARE you may not use the earlier version(s) of the Software after 90 days of the provision of the applicable update. This article shall not be interpreted to impose any obligation on ACME to provide any update to the SOFTWARE.<br/> <br/> "
								+ "<b>3. DISCLAIMER OF WARRANTIES:</b><br/> "
								+ "YOU AGREE THAT ACME HAS MADE NO EXPRESS WARRANTIES TO YOU REGARDING THE SOFTWARE AND THAT THE SOFTWARE IS BEING PROVIDED TO YOU \"AS IS\" WITHOUT WARRANTY OF ANY KIND.<br/><br/> "
								+ "ACME DISCLAIMS ALL WARRANTIES WITH REGARD TO THE SOFTWARE, EXPRESS OR IMPLIED, INCLUDING, WITHOUT LIMITATION, ANY IMPLIED WARRANTIES OF FITNESS FOR A PARTICULAR PURPOSE, MERCHANTABILITY, MERCHANTABLE QUALITY OR NONINFRINGEMENT OF THIRD PARTY RIGHTS.<br/> "
								+ "Some states or jurisdictions do not allow the exclusion of implied warranties so the above limitations or parts of it may not apply to you.<br/> <br/> "
								+ "<b>4. LIMITATION OF LIABILITY:</b><br/> "
								+ "IN NO EVENT WILL ACME BE LIABLE TO YOU FOR ANY LOSS OF USE, INTERRUPTION OF BUSINESS, OR ANY DIRECT, INDIRECT, SPECIAL, INCIDENTAL, OR CONSEQUENTIAL DAMAGES OF ANY KIND (INCLUDING LOST PROFITS) REGARDLESS OF THE FORM OF ACTION WHETHER IN CONTRACT, TORT (INCLUDING NEGLIGENCE), STRICT PRODUCT LIABILITY OR OTHERWISE, EVEN IF ENDUSER HAS BEEN ADVISED OF THE POSSIBILITY OF SUCH DAMAGES.<br/> "
								+ "Some states or jurisdictions do not allow the exclusion or limitation of incidental or consequential damages, so the above limitation, exclusion or parts of it may not apply to you.<br/> <br/> "
								+ "<b>5. USAGE</b><br/>"
								+ " ANY SOFTWARE MADE AVAILABLE IN FORM OF THIS PACKAGE IS MADE AVAILABLE FOR USE BY END USERS ONLY AND ANY FURTHER COPYING, MODIFICATION; REVERSE DEVELOPMENT, DECOMPILING, REPRODUCTION OR REDISTRIBUTION OF THIS PACKAGE OR PARTS OF IT IS EXPRESSLY PROHIBITED. WE DO NOT WARRANT THAT THE FUNCTIONS CONTAINED WILL MEET YOUR REQUIREMENTS OR THAT THE OPERATION WILL BE UNINTERRUPTED OR ERROR FREE. THEY ARE NOT OPTIMISED IN TERMS OF SPEED OR SIZE. THE ENTIRE RISK AS TO THE RESULTS AND PERFORMANCE OF USE IS ASSUMED BY YOU.<br/> <br/> "
								+ "<b>6. Use of Cookies and Tracking Technology</b><br/> "
								+ "This software may use cookie and tracking technology depending on the features offered. Cookie and tracking technology are useful for gathering information such as client type and operating system, tracking the number of users that use this software, and understanding how users use the software. Personal information is not collected via cookies and other tracking technology. Aggregate cookie and tracking information may be shared with third parties for providing a better user experience.<br/> <br/>"));

		// Requests a 32-bit RGBA pixel format for this activity's window.
		getWindow().setFormat(PixelFormat.RGBA_8888);

		// Despite its variable name, this first button of the two-button layout opens the
		// open-source license list instead of closing the screen.
		Button closeBtn = (Button) findViewById(R.id.dual_first_button);
		closeBtn.setText("OSS Licenses");
		closeBtn.setAllCaps(true);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts the license list without expecting a result; when it closes, this
				// activity resumes and initScreen rebuilds the screen.
				Intent intent = new Intent(ConfirmLicenseActivity.this,
						LicenseActivity.class);
				startActivity(intent);
			}
		});
		closeBtn.setBackgroundColor(0xffcbc9c7);

		// The second button is the accept action; the variable name does not match its role.
		Button saveBtn = (Button) findViewById(R.id.dual_second_button);
		saveBtn.setText(R.string.button_accept);

		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// RESULT_OK is the only result this class sets explicitly; leaving by the back key
				// skips this call.
				setResult(RESULT_OK);
				finish();
			}
		});
		saveBtn.setBackgroundColor(0xffc9d200);

		// Hands the root view to BaseActivity's shared fitSystemWindow helper after all views are
		// set up.
		BaseActivity.fitSystemWindow(findViewById(R.id.rootView));
	}

	@Override
	protected void onResume() {
		// The screen is built before super.onResume, so the views exist before the activity counts
		// as resumed.
		initScreen();
		super.onResume();
		// Dispatch is set up after super.onResume, once the activity is already resumed; onPause
		// undoes it.
		ForegroundDispatch.setupForegroundDispatch(this, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the setup in onResume so dispatch never stays enabled while another screen
		// is shown.
		ForegroundDispatch.stopForegroundDispatch(this);
	}

	/**
	 * A new intent delivered to this running instance is only passed to the superclass and
	 * otherwise not acted on.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

}
