package com.ralvelor.nfc.tagwriter.activities;

import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.AarRecord;
import com.ralvelor.nfc.ndef.record.BluetoothRecord;
import com.ralvelor.nfc.ndef.record.BusinessCard;
import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.ndef.record.NDEFTextRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.ndef.record.WifiRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import com.ralvelor.nfc.tagwriter.store.MirrorConfigCache;
import com.ralvelor.nfc.util.TagWriterUtils;
import com.ralvelor.nfclib.CardType;
import java.util.List;

/**
 * Activity that shows the outcome of each tag operation and receives NDEF push completion
 * callbacks.
 */
public class WriterActivity extends CustomBaseActivity implements View.OnClickListener,
		NfcAdapter.OnNdefPushCompleteCallback {

	// counters that steer some branches of the result display
	private static int sFlowCounter = 1;
	/**
	 * These statics are shared by all instances and outlive any single activity while the process
	 * lives.
	 */
	private static int sFlowIndex;
	/**
	 * Chooses between the set, remove and change password success messages.
	 */
	private static int mPassworProtectOption;

	/**
	 * Both buttons must be assigned before displayOperationResult runs, because every result
	 * branch uses them.
	 */
	private Button dualFirstBtn;
	private Button dualSecondBtn;

	/**
	 * The current mode selects which result branch runs.
	 */
	enum OperationMode {
		// tag operation modes
		WRITE_TAG, ERASE_TAG, SOFT_PROTECT_TAG, PASSWORD_PROTECT_TAG, REMOVE_PROTECT_TAG, PERMANENT_PROTECT_TAG, ANTI_PROTECT_TAG, READ_COPY_TAG, WRITE_COPY_TAG, INSPECT_TAG, SECURE_ERASE_TAG, BACKUP_TAG, VIEW_QR_TAG,
		FORMAT_AS_NDEF, FORMAT_FACTORY_TAG
	}

	/**
	 * Set only after a password-protect result has been shown.
	 */
	private boolean isPasswordFeatureRequested = false;
	/**
	 * In this method it is read only for protect result 12.
	 */
	private CardType mCardType = CardType.MediaBrowserCompatMediaBrowserImplApi215;
	/**
	 * Defaults to WRITE_TAG, so results arriving before any mode is chosen use the write table.
	 */
	private OperationMode mOperationMode = OperationMode.WRITE_TAG;
	/**
	 * Counts success messages shown in the two write modes.
	 */
	private int mNumSuccWritings = 0;

	// Shows the outcome of the last tag operation; switch cases are WriteResult ordinals.
	private void displayOperationResult(final WriteResult result) {
		int i = 2 % 2;
		// A Handler created this way is bound to the calling thread's Looper, and creating it on a
		// thread without one throws. The posted block runs only after this method returns, so the
		// counter update at the end of the method happens before any view changes.
		Handler h = new Handler();
		h.post(() -> {
			int i1 = 2 % 2;
			if (result == null) {
				// A null result leaves every view unchanged and drops anything else queued on this
				// handler.
				h.removeCallbacksAndMessages(null);
				return;
			}
			// All four views must be in the current content view. A missing one fails with a
			// NullPointerException at its first use.
			final View resultHeader = findViewById(R.id.write_result_header);
			final TextView resultText = (TextView) findViewById(R.id.write_result);
			final View resultContainer = findViewById(R.id.write_result_container);
			final Button showProductsButton = (Button) findViewById(R.id.show_products_button);
			// The products button is reset to grey and hidden on every call. It only reappears in
			// the failure paths below that set it visible again.
			setBgColor(this, showProductsButton, R.color.pantone_cool_gray3);
			showProductsButton.setVisibility(View.GONE);
			// Modes are tested in sequence. BACKUP_TAG and VIEW_QR_TAG have no branch, so for them
			// the only visible effect is hiding the products button.
			if (OperationMode.WRITE_TAG.equals(mOperationMode)) {
				resultHeader.setVisibility(View.VISIBLE);
				resultContainer.setVisibility(View.VISIBLE);
				// Cases match ordinal positions, so inserting or reordering WriteResult constants
				// silently changes the message shown here. The REMOVE_PROTECT_TAG branch switches
				// on the constants themselves and does not depend on that order.
				int code = result.ordinal();
				switch (code) {
					case 1:
						Log.v("WriterActivity", "Write Operation is Successful");
						resultText.setText(R.string.write_success);
						// Green marks a success and 0xFFE3004A marks an error, consistently across
						// all branches.
						resultText.setTextColor(0xFF4CAF50);
						// Counts every write that ends in a success message, including the soft-
						// and permanent-protected outcomes 17 and 18. Protect-failed (16) is not
						// counted.
						mNumSuccWritings++;
						break;
					case 16:
						resultText.setText(R.string.write_error_write_ok_but_protect_failed);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :WRITE_OK_BUT_PROTECT_FAILED");
						break;
					case 17:
						resultText.setText(R.string.write_success_soft_protected);
						resultText.setTextColor(0xFF4CAF50);
						mNumSuccWritings++;
						// This is logged at warn level with a "Write Failed" prefix, even though
						// the text and colour report success. The same holds for case 18.
						Log.w("WriterActivity", "Write Failed :WRITE_OK_BUT_USED_SOFT_PROTECT");
						break;
					case 18:
						resultText.setText(R.string.write_success_permanent_protected);
						resultText.setTextColor(0xFF4CAF50);
						mNumSuccWritings++;
						Log.w("WriterActivity", "Write Failed :WRITE_OK_BUT_USED_PERMANENT_PROTECT");
						break;
					case 29:
						resultText.setText(R.string.write_error_no_tag);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :NO_TAG");
						break;
					case 15:
						resultText.setText(R.string.write_error_read_only);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :WRITE_PROTECTED");
						break;
					case 23:
						resultText.setText(R.string.write_error_no_ndef_and_not_formatable);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :NON_NDEF_AND_NOT_FORMATABLE");
						break;
					case 22:
						resultText.setText(R.string.write_error_no_ndef_needs_format);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :NON_NDEF_NEEDS_FORMAT");
						break;
					case 43:
						resultText.setText(R.string.write_error_not_supported_plus);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :NO_FORMAT_SUPPORTED_PLUS");
						break;
					case 30:
						resultText.setText(R.string.write_error_no_space);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :NO_SPACE");
						break;
					case 38:
						resultText.setText(R.string.write_error_password);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :PASSWORD_AUTHENTICATE_ERROR");
						break;
					case 21:
						resultText.setText(R.string.write_error_io_exception);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :IO_EXCEPTION");
						break;
					case 20:
						resultText.setText(R.string.write_error_format_exception);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :Format Exception");
						break;
					case 19:
						resultText.setText(R.string.write_error_nfc_disabled);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :NFC_DISABLED");
						break;
					case 36:
						resultText.setText(R.string.write_error_non_21x);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :NON_NTAG21X_CARD");
						break;
					case 53:
						resultText.setText(R.string.tt_message_locked);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :TT_MESSAGE_LOCKED");
						break;
					case 49:
						resultText.setText(R.string.text_mirror_messaging_not_supported);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :TT_MIRROR_NOT_SUPPORTED");
						break;
					case 51:
						resultText.setText(R.string.text_mirror_SUN_not_supported);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :CMAC_MIRROR_IS_NOT_SUPPORTED");
						break;
					case 50:
						resultText.setText(R.string.text_enable_sun_retry);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :NTAG4XX_ONLY_UID_MIRRORING_DENIED");
						break;
					// Code 54 shows a message but, unlike the other write results, writes no log
					// line.
					case 54:
						resultText.setText(R.string.erase_and_format);
						resultText.setTextColor(0xFFE3004A);
						break;
					default:
						resultText.setText(R.string.write_error_unknown);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :UNKNOWN_ERROR");
						break;
				}
				dualFirstBtn.setText(getResources().getString(R.string.button_retry));
				dualFirstBtn.setBackgroundColor(0xFF003DA5);

				dualSecondBtn.setText(getResources().getString(R.string.button_done));
				dualSecondBtn.setBackgroundResource(R.drawable.btn_olive_green);
				setBgColor(this, dualSecondBtn, R.color.pantone_390);
				// On success the retry button is hidden and the done button's weight is raised to
				// 2. Nothing in this branch makes the retry button visible again on a later
				// failure.
				if (result == WriteResult.WRITE_OK) {
					dualFirstBtn.setVisibility(View.GONE);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dualSecondBtn
							.getLayoutParams();
					layoutParams.weight = 2;
					dualSecondBtn.refreshDrawableState();
				} else {
					// Every result other than WRITE_OK offers the products list, including the
					// protected-success codes 17 and 18. Each call replaces the earlier click
					// listener.
					showProductsButton.setVisibility(View.VISIBLE);
					showProductsButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// mRepeatOperation is set before the products screen is started.
							mRepeatOperation = true;
							startSupportedProducts();
						}
					});
				}
			} else if (OperationMode.WRITE_COPY_TAG.equals(mOperationMode)) {
				// The copy branch handles fewer codes than WRITE_TAG. The mirror, password, locked
				// and non-21x codes (38, 36, 53, 49, 51, 50, 54) all fall to the unknown error
				// here.
				resultHeader.setVisibility(View.VISIBLE);
				resultContainer.setVisibility(View.VISIBLE);
				int code = result.ordinal();
				switch (code) {
					case 1:
						resultText.setText(R.string.write_success);
						resultText.setTextColor(0xFF4CAF50);
						mNumSuccWritings++;
						Log.i("WriterActivity", "Write is Successful");
						break;
					case 29:
						resultText.setText(R.string.write_error_no_tag);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed : NO_TAG");
						break;
					case 15:
						resultText.setText(R.string.write_error_read_only);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :  WRITE_PROTECTED");
						break;
					case 23:
						resultText.setText(R.string.write_error_no_ndef_and_not_formatable);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :NON_NDEF_AND_NOT_FORMATABLE");
						break;
					case 22:
						resultText.setText(R.string.write_error_no_ndef_needs_format);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed : NON_NDEF_NEEDS_FORMAT");
						break;
					case 43:
						resultText.setText(R.string.write_error_not_supported_plus);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed : Not SL1");
						break;
					case 30:
						resultText.setText(R.string.write_error_no_space);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :NO_SPACE");
						break;
					case 16:
						resultText.setText(R.string.write_error_write_ok_but_protect_failed);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed : WRITE_OK_BUT_PROTECT_FAILED");
						break;
					case 19:
						resultText.setText(R.string.write_error_nfc_disabled);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed : NFC_DISABLED");
						break;
					case 17:
						resultText.setText(R.string.write_success_soft_protected);
						resultText.setTextColor(0xFF4CAF50);
						mNumSuccWritings++;
						Log.w("WriterActivity", "Write Failed : WRITE_OK_BUT_USED_SOFT_PROTECT");
						break;
					case 18:
						resultText.setText(R.string.write_success_permanent_protected);
						resultText.setTextColor(0xFF4CAF50);
						mNumSuccWritings++;
						Log.w("WriterActivity", "Write Failed : WRITE_OK_BUT_USED_PERMANENT_PROTECT");
						break;
					case 20:
						resultText.setText(R.string.write_error_format_exception);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :FORMAT_EXCEPTION");
						break;
					case 21:
						resultText.setText(R.string.write_error_io_exception);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "Write Failed :IO_EXCEPTION");
						break;
					default:
						resultText.setText(R.string.write_error_unknown);
						resultText.setTextColor(0xFFE3004A);
						Log.w("WriterActivity", "UNKNOWN_ERROR");
						break;
				}
				dualFirstBtn.setText(getResources().getString(R.string.button_retry));
				dualFirstBtn.setBackgroundColor(0xFF003DA5);

				dualSecondBtn.setText(getResources().getString(R.string.button_done));
				dualSecondBtn.setBackgroundResource(R.drawable.btn_olive_green);
				setBgColor(this, dualSecondBtn, R.color.pantone_390);
				if (result == WriteResult.WRITE_OK) {
					dualFirstBtn.setVisibility(View.GONE);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dualSecondBtn
							.getLayoutParams();
					layoutParams.weight = 2;
					dualSecondBtn.refreshDrawableState();
				} else {
					showProductsButton.setVisibility(View.VISIBLE);
					showProductsButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mRepeatOperation = true;
							startSupportedProducts();
						}
					});
				}
			} else if (OperationMode.ERASE_TAG.equals(mOperationMode)) {
				resultHeader.setVisibility(View.VISIBLE);
				resultContainer.setVisibility(View.VISIBLE);
				int code = result.ordinal();
				switch (code) {
					case 6:
						resultText.setText(R.string.erase_success_empty_msg);
						resultText.setTextColor(0xFF4CAF50);
						break;
					case 3:
						resultText.setText(R.string.erase_success_format);
						resultText.setTextColor(0xFF4CAF50);
						break;
					// Both 2 and 31 report a factory-reset success when erasing.
					case 2:
					case 31:
						resultText.setText(R.string.erase_to_factory_success);
						resultText.setTextColor(0xFF4CAF50);
						break;
					case 15:
						resultText.setText(R.string.erase_error_read_only);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 23:
						resultText.setText(R.string.erase_error_no_ndef_and_not_formatable);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 22:
						resultText.setText(R.string.erase_error_no_ndef_needs_format);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 43:
						resultText.setText(R.string.format_error_not_supported_plus);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 21:
						resultText.setText(R.string.erase_error_io_exception);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 20:
						resultText.setText(R.string.erase_error_format_exception);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 4:
						resultText.setText(R.string.erase_error_protected);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 5:
						resultText.setText(R.string.erase_error_supported);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 29:
						resultText.setText(R.string.erase_error_no_tag);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 19:
						resultText.setText(R.string.erase_error_nfc_disabled);
						resultText.setTextColor(0xFFE3004A);
						break;
					default:
						resultText.setText(R.string.erase_error_unknown);
						resultText.setTextColor(0xFFE3004A);
						break;
				}
				dualSecondBtn.setText(getResources().getString(R.string.button_done));
				dualSecondBtn.setBackgroundResource(R.drawable.btn_olive_green);
				setBgColor(this, dualSecondBtn, R.color.pantone_390);
				dualFirstBtn.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dualSecondBtn
						.getLayoutParams();
				layoutParams.weight = 2;
				dualSecondBtn.refreshDrawableState();
			} else if (OperationMode.SECURE_ERASE_TAG.equals(mOperationMode)) {
				// This table matches ERASE_TAG except that 2, 31, 4 and 5 are not listed, so those
				// codes show the unknown erase error.
				resultHeader.setVisibility(View.VISIBLE);
				resultContainer.setVisibility(View.VISIBLE);
				int code = result.ordinal();
				switch (code) {
					case 6:
						resultText.setText(R.string.erase_success_empty_msg);
						resultText.setTextColor(0xFF4CAF50);
						break;
					case 3:
						resultText.setText(R.string.erase_success_format);
						resultText.setTextColor(0xFF4CAF50);
						break;
					case 15:
						resultText.setText(R.string.erase_error_read_only);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 23:
						resultText.setText(R.string.erase_error_no_ndef_and_not_formatable);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 22:
						resultText.setText(R.string.erase_error_no_ndef_needs_format);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 43:
						resultText.setText(R.string.format_error_not_supported_plus);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 21:
						resultText.setText(R.string.erase_error_io_exception);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 20:
						resultText.setText(R.string.erase_error_format_exception);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 29:
						resultText.setText(R.string.erase_error_no_tag);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 19:
						resultText.setText(R.string.erase_error_nfc_disabled);
						resultText.setTextColor(0xFFE3004A);
						break;
					default:
						resultText.setText(R.string.erase_error_unknown);
						resultText.setTextColor(0xFFE3004A);
						break;
				}
				dualSecondBtn.setText(getResources().getString(R.string.button_done));
				dualSecondBtn.setBackgroundResource(R.drawable.btn_olive_green);
				setBgColor(this, dualSecondBtn, R.color.pantone_390);
				dualFirstBtn.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dualSecondBtn
						.getLayoutParams();
				layoutParams.weight = 2;
				dualSecondBtn.refreshDrawableState();
			} else if (OperationMode.SOFT_PROTECT_TAG.equals(mOperationMode) || OperationMode.PERMANENT_PROTECT_TAG.equals(mOperationMode)) {
				resultHeader.setVisibility(View.VISIBLE);
				resultContainer.setVisibility(View.VISIBLE);
				int code = result.ordinal();
				switch (code) {
					case 11:
						resultText.setText(R.string.protect_success_soft);
						resultText.setTextColor(0xFF4CAF50);
						break;
					case 12:
						// The text for code 12 also depends on the card type held in mCardType.
						if (TagWriterUtils.isCardTypeNTAGORUltraLight(mCardType)) {
							resultText.setText(R.string.protect_success_hard_ntag_ultralight);
						} else {
							resultText.setText(R.string.protect_success_hard);
						}
						resultText.setTextColor(0xFF4CAF50);
						break;
					case 14:
						resultText.setText(R.string.protect_success_hard_not_full_mem);
						resultText.setTextColor(0xFF4CAF50);
						break;
					case 21:
						resultText.setText(R.string.protect_error_io_exception);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 15:
						resultText.setText(R.string.protect_error_read_only);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 29:
						resultText.setText(R.string.protect_error_no_tag);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 19:
						resultText.setText(R.string.protect_error_nfc_disabled);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 25:
						resultText.setText(R.string.protect_error_non_ndef);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 35:
						resultText.setText(R.string.protect_error_illegalargument);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 24:
						resultText.setText(R.string.protect_error_non_ndef_formatted);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 26:
						resultText.setText(R.string.erase_error_no_ndef_and_not_formatable);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 33:
						// Unlike the other messages, this text is a literal rather than a string
						// resource, so it does not follow the device language. The same applies in
						// the two format branches.
						resultText.setText("This tag is not NDEF formatted.");
						resultText.setTextColor(0xFFE3004A);
						break;
					case 47:
						resultText.setText(R.string.protect_error_protected);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 28:
						resultText.setText(R.string.protect_error_not_lockable);
						resultText.setTextColor(0xFFE3004A);
						break;
					default:
						resultText.setText(R.string.protect_error_unknown);
						resultText.setTextColor(0xFFE3004A);
						break;
				}
				dualSecondBtn.setText(getResources().getString(R.string.button_done));
				dualSecondBtn.setBackgroundResource(R.drawable.btn_olive_green);
				setBgColor(this, dualSecondBtn, R.color.pantone_390);
				dualFirstBtn.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dualSecondBtn
						.getLayoutParams();
				layoutParams.weight = 2;
				dualSecondBtn.refreshDrawableState();
			} else if (OperationMode.ANTI_PROTECT_TAG.equals(mOperationMode)) {
				resultHeader.setVisibility(View.VISIBLE);
				resultContainer.setVisibility(View.VISIBLE);
				int code = result.ordinal();
				switch (code) {
					case 13:
						resultText.setText(R.string.anti_protect_success);
						resultText.setTextColor(0xFF4CAF50);
						break;
					case 21:
						resultText.setText(R.string.anti_protect_error_io_exception);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 29:
						resultText.setText(R.string.anti_protect_error_no_tag);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 19:
						resultText.setText(R.string.anti_protect_error_nfc_disabled);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 41:
						resultText.setText(R.string.anti_protect_error_not_protectable);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 40:
						resultText.setText(R.string.anti_protect_error_protected);
						resultText.setTextColor(0xFFE3004A);
						break;
					default:
						resultText.setText(R.string.anti_protect_error_unknown);
						resultText.setTextColor(0xFFE3004A);
						break;
				}
				dualSecondBtn.setText(getResources().getString(R.string.button_done));
				dualSecondBtn.setBackgroundResource(R.drawable.btn_olive_green);
				setBgColor(this, dualSecondBtn, R.color.pantone_390);
				dualFirstBtn.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dualSecondBtn
						.getLayoutParams();
				layoutParams.weight = 2;
				dualSecondBtn.refreshDrawableState();
			} else if (OperationMode.PASSWORD_PROTECT_TAG.equals(mOperationMode)) {
				// The modulo keeps sFlowCounter between 0 and 127 while sFlowIndex is
				// non-negative. For example, sFlowIndex 110 gives 135 % 128 = 7.
				int b = sFlowIndex + 25;
				sFlowCounter = b % 128;
				int i2 = b % 2;
				resultHeader.setVisibility(View.VISIBLE);
				resultContainer.setVisibility(View.VISIBLE);
				// Set on every password result, success or failure. Nothing in this method clears
				// it.
				isPasswordFeatureRequested = true;
				int code = result.ordinal();
				switch (code) {
					case 7:
						// Option 1 selects the removal message and 2 the change message. Option 0
						// and any other value show the plain set-password message.
						switch (mPassworProtectOption) {
							case 0:
								resultText.setText(R.string.password_protect_success);
								break;
							case 2:
								resultText.setText(R.string.change_password_protect_success);
								break;
							case 1:
								resultText.setText(R.string.remove_password_protect_success);
								break;
							default:
								resultText.setText(R.string.password_protect_success);
								break;
						}
						resultText.setTextColor(0xFF4CAF50);
						break;
					case 21:
						resultText.setText(R.string.protect_error_io_exception);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 15:
						resultText.setText(R.string.protect_error_read_only);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 29:
						resultText.setText(R.string.protect_error_no_tag);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 19:
						resultText.setText(R.string.protect_error_nfc_disabled);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 35:
						resultText.setText(R.string.protect_error_illegalargument);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 26:
						resultText.setText(R.string.password_protect_not_supported);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 8:
						resultText.setText(R.string.protect_error_protected);
						resultText.setTextColor(0xFFE3004A);
						break;
					// Codes 38, 36, 28 and 24 are handled only in this nested switch. The counter
					// is advanced before they are matched.
					default: {
						int i3 = sFlowIndex + 53;
						sFlowCounter = i3 % 128;
						int i4 = i3 % 2;
						switch (code) {
							case 38:
								resultText.setText(R.string.write_error_password);
								resultText.setTextColor(0xFFE3004A);
								break;
							case 36:
								resultText.setText(R.string.write_error_non_21x);
								resultText.setTextColor(0xFFE3004A);
								break;
							case 28:
								resultText.setText(R.string.protect_error_not_lockable);
								resultText.setTextColor(0xFFE3004A);
								break;
							case 24:
								resultText.setText(R.string.protect_error_non_ndef);
								resultText.setTextColor(0xFFE3004A);
								break;
							default:
								resultText.setText(R.string.protect_error_unknown);
								resultText.setTextColor(0xFFE3004A);
								break;
						}
						break;
					}
				}
				dualSecondBtn.setText(getResources().getString(R.string.button_done));
				dualSecondBtn.setBackgroundResource(R.drawable.btn_olive_green);
				setBgColor(this, dualSecondBtn, R.color.pantone_390);
				dualFirstBtn.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dualSecondBtn
						.getLayoutParams();
				layoutParams.weight = 2;
				dualSecondBtn.refreshDrawableState();
				// Any password result other than PASSWORD_PROTECT_OK offers the products list.
				if (result != WriteResult.PASSWORD_PROTECT_OK) {
					showProductsButton.setVisibility(View.VISIBLE);
					showProductsButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mRepeatOperation = true;
							startSupportedProducts();
						}
					});
				}
			} else if (OperationMode.REMOVE_PROTECT_TAG.equals(mOperationMode)) {
				resultHeader.setVisibility(View.VISIBLE);
				resultContainer.setVisibility(View.VISIBLE);
				// This switch is on the enum constants rather than ordinals. A null result cannot
				// reach it because the null check above has already returned.
				switch (result) {
					case REMOVE_PROTECT_OK:
						resultText.setText(R.string.remove_protect_success);
						resultText.setTextColor(0xFF4CAF50);
						break;
					case IO_EXCEPTION:
						resultText.setText(R.string.protect_error_io_exception);
						resultText.setTextColor(0xFFE3004A);
						break;
					case WRITE_PROTECTED:
						resultText.setText(R.string.protect_error_read_only);
						resultText.setTextColor(0xFFE3004A);
						break;
					case NO_TAG:
						resultText.setText(R.string.protect_error_no_tag);
						resultText.setTextColor(0xFFE3004A);
						break;
					case NFC_DISABLED:
						resultText.setText(R.string.protect_error_nfc_disabled);
						resultText.setTextColor(0xFFE3004A);
						break;
					case NON_NDEF_DURING_PROTECT:
						resultText.setText(R.string.protect_error_non_ndef);
						resultText.setTextColor(0xFFE3004A);
						break;
					case ILLEGALARGUMENT_EXCEPTION:
						resultText.setText(R.string.protect_error_illegalargument);
						resultText.setTextColor(0xFFE3004A);
						break;
					case REMOVE_PROTECT_PROTECTED:
						resultText.setText(R.string.remove_protect_error_protected);
						resultText.setTextColor(0xFFE3004A);
						break;
					case NOT_UNPROTECTABLE:
						resultText.setText(R.string.protect_error_not_unprotectable);
						resultText.setTextColor(0xFFE3004A);
						break;
					default:
						resultText.setText(R.string.protect_error_unknown);
						resultText.setTextColor(0xFFE3004A);
						break;
				}
				dualSecondBtn.setText(getResources().getString(R.string.button_done));
				dualSecondBtn.setBackgroundResource(R.drawable.btn_olive_green);
				setBgColor(this, dualSecondBtn, R.color.pantone_390);
				dualFirstBtn.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dualSecondBtn
						.getLayoutParams();
				layoutParams.weight = 2;
				dualSecondBtn.refreshDrawableState();
				// Any removal result other than REMOVE_PROTECT_OK offers the products list.
				if (result != WriteResult.REMOVE_PROTECT_OK) {
					showProductsButton.setVisibility(View.VISIBLE);
					showProductsButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mRepeatOperation = true;
							startSupportedProducts();
						}
					});
				}
			} else if (OperationMode.FORMAT_AS_NDEF.equals(mOperationMode)) {
				resultHeader.setVisibility(View.VISIBLE);
				resultContainer.setVisibility(View.VISIBLE);
				int code = result.ordinal();
				// Code 31 is the only success here. Code 52 reports a requested memory size larger
				// than the tag provides.
				switch (code) {
					case 31:
						resultText.setText(R.string.format_as_NDEF_success);
						resultText.setTextColor(0xFF4CAF50);
						break;
					case 43:
						resultText.setText(R.string.format_error_not_supported_plus);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 21:
						resultText.setText(R.string.format_error_io_exception);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 29:
						resultText.setText(R.string.format_error_no_tag);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 33:
						resultText.setText("This tag is not NDEF formatted.");
						resultText.setTextColor(0xFFE3004A);
						break;
					case 19:
						resultText.setText(R.string.format_error_nfc_disabled);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 32:
						resultText.setText(R.string.format_error_not_cleanable);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 45:
						resultText.setText(R.string.format_error_not_cleanable_locked);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 46:
						resultText.setText(R.string.format_error_not_cleanable_protected);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 44:
						resultText.setText(R.string.format_error_not_cleanable_no_lock_access);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 42:
						resultText.setText(R.string.format_error_not_supported);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 52:
						resultText.setText(R.string.entered_memory_size_greater_than_available_size);
						resultText.setTextColor(0xFFE3004A);
						break;
					default:
						resultText.setText(R.string.format_error_unknown);
						resultText.setTextColor(0xFFE3004A);
						break;
				}
				dualSecondBtn.setText(getResources().getString(R.string.button_done));
				dualSecondBtn.setBackgroundResource(R.drawable.btn_olive_green);
				setBgColor(this, dualSecondBtn, R.color.pantone_390);
				dualFirstBtn.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dualSecondBtn
						.getLayoutParams();
				layoutParams.weight = 2;
				dualSecondBtn.refreshDrawableState();
			} else if (OperationMode.FORMAT_FACTORY_TAG.equals(mOperationMode)) {
				resultHeader.setVisibility(View.VISIBLE);
				resultContainer.setVisibility(View.VISIBLE);
				int code = result.ordinal();
				switch (code) {
					case 43:
						resultText.setText(R.string.format_error_not_supported_plus);
						resultText.setTextColor(0xFFE3004A);
						break;
					case 21:
						resultText.setText(R.string.format_error_io_exception);
						resultText.setTextColor(0xFFE3004A);
						break;
					default: {
						// Worked example: sFlowCounter 10 gives 85, which is odd, so code 35 is
						// shown as "no tag" and 29 falls through to the inner switches, where it
						// ends as the unknown format error. sFlowCounter 11 gives 86, which is
						// even, so 29 is "no tag" and 35 reaches the unknown error instead.
						int i2 = sFlowCounter + 75;
						int i3 = i2 % 128;
						sFlowIndex = i3;
						// the code shown as "no tag" depends on the counter's parity
						boolean isNoTag = i2 % 2 != 0 ? code == 35 : code == 29;
						if (isNoTag) {
							resultText.setText(R.string.format_error_no_tag);
							resultText.setTextColor(0xFFE3004A);
							break;
						}
						// Code 31 reaches the success message only if the parity check above has
						// not already claimed it as "no tag".
						switch (code) {
							case 19:
								resultText.setText(R.string.format_error_nfc_disabled);
								resultText.setTextColor(0xFFE3004A);
								break;
							case 31:
								resultText.setText(R.string.format_success);
								resultText.setTextColor(0xFF4CAF50);
								break;
							case 33:
								resultText.setText("This tag is not NDEF formatted.");
								resultText.setTextColor(0xFFE3004A);
								break;
							default: {
								// i3 already holds sFlowCounter + 75 modulo 128. For example, a
								// starting counter of 10 gives i3 85, then 172, and sFlowCounter
								// becomes 44.
								i3 += 87;
								sFlowCounter = i3 % 128;
								int i4 = i3 % 2;
								switch (code) {
									case 32:
										resultText.setText(R.string.format_error_not_cleanable);
										resultText.setTextColor(0xFFE3004A);
										break;
									case 42:
										resultText.setText(R.string.format_error_not_supported);
										resultText.setTextColor(0xFFE3004A);
										break;
									case 44:
										resultText.setText(R.string.format_error_not_cleanable_no_lock_access);
										resultText.setTextColor(0xFFE3004A);
										break;
									case 45:
										resultText.setText(R.string.format_error_not_cleanable_locked);
										resultText.setTextColor(0xFFE3004A);
										break;
									case 46:
										resultText.setText(R.string.format_error_not_cleanable_protected);
										resultText.setTextColor(0xFFE3004A);
										break;
									default:
										resultText.setText(R.string.format_error_unknown);
										resultText.setTextColor(0xFFE3004A);
										break;
								}
								break;
							}
						}
						break;
					}
				}
				dualSecondBtn.setText(getResources().getString(R.string.button_done));
				dualSecondBtn.setBackgroundResource(R.drawable.btn_olive_green);
				setBgColor(this, dualSecondBtn, R.color.pantone_390);
				dualFirstBtn.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dualSecondBtn
						.getLayoutParams();
				layoutParams.weight = 2;
				dualSecondBtn.refreshDrawableState();
			} else if (OperationMode.INSPECT_TAG.equals(mOperationMode)) {
				// Inspect mode hides the result area and reuses the first button as the edit
				// button.
				resultHeader.setVisibility(View.GONE);
				resultContainer.setVisibility(View.GONE);
				resultText.setVisibility(View.GONE);
				dualFirstBtn.setText(getResources().getString(R.string.button_editdataset));
				final ParsedNdefMessage[] msgs = AppStore.get().getLastSeenTagMessages();
				// With no stored messages, or only an empty record, the edit button gets the
				// btn_black26 background.
				if (msgs != null && !containsOnlyEmptyRecord(msgs)) {
					final List<ParsedNdefRecord> records = NdefMessageParser
							.getRecords(msgs[0].getNdefMessage());
					final ParsedNdefRecord record;
					// Bluetooth and Wi-Fi handover messages use the second parsed record, so such
					// messages must parse into at least two records or get(1) throws. Every other
					// message uses the first record.
					if (msgs[0].isBluetoothHSRecord()) {
						record = records.get(1);
					} else {
						int i2 = sFlowCounter + 61;
						sFlowIndex = i2 % 128;
						if (msgs[0].isWifiHSRecord()) {
							record = records.get(1);
						} else {
							record = records.get(0);
						}
					}
					final boolean isTextRecord = record instanceof NDEFTextRecord;
					final boolean isBusinessCardRecord = record instanceof BusinessCard;
					final boolean isSmartPoster = record instanceof NDEFSmartPosterRecord;
					final boolean isSmartUri = record instanceof NDEFUriRecord;
					final boolean isBluetoothRecord = record instanceof BluetoothRecord;
					final boolean isWifiRecord = record instanceof WifiRecord;
					final boolean isAarRecord = record instanceof AarRecord;
					// On the paths that complete, the schemes http, https, ftp and file set the
					// EditFlow flag and store byte 9 of the encoded record as the identifier code.
					// The encoded record must therefore be at least 10 bytes long. A URI without a
					// scheme changes nothing here.
					if (isSmartPoster) {
						Uri uri = record.getNdefRecord().toUri();
						if (uri.getScheme() != null) {
							String scheme = uri.getScheme().trim();
							if (!scheme.equals("http")) {
								int i2 = sFlowCounter + 53;
								sFlowIndex = i2 % 128;
								if (i2 % 2 != 0) {
									scheme.equals("https");
									throw null;
								}
								if (!scheme.equals("https") && !scheme.equals("ftp")) {
									int i3 = sFlowCounter + 13;
									sFlowIndex = i3 % 128;
									if (i3 % 2 != 0) {
										boolean isFile = scheme.equals("file");
										int i4 = 58 / 0;
										if (isFile) {
											MirrorConfigCache.INS.put("EditFlow", "True");
											MirrorConfigCache.INS.setUirIdentifierCode(record.getNdefRecord().toByteArray()[9]);
										}
									} else if (scheme.equals("file")) {
										MirrorConfigCache.INS.put("EditFlow", "True");
										MirrorConfigCache.INS.setUirIdentifierCode(record.getNdefRecord().toByteArray()[9]);
									}
								} else {
									MirrorConfigCache.INS.put("EditFlow", "True");
									MirrorConfigCache.INS.setUirIdentifierCode(record.getNdefRecord().toByteArray()[9]);
								}
							} else {
								MirrorConfigCache.INS.put("EditFlow", "True");
								MirrorConfigCache.INS.setUirIdentifierCode(record.getNdefRecord().toByteArray()[9]);
							}
						}
					}
					// For a URI record the flag is always set, but the identifier code is stored
					// only when the encoded record is longer than 4 bytes. It is read from byte 4
					// here, not from byte 9 as for smart posters. For example, a 4-byte record
					// sets only the flag.
					if (isSmartUri) {
						MirrorConfigCache.INS.put("EditFlow", "True");
						byte[] uriBytes = record.getNdefRecord().toByteArray();
						if (uriBytes.length > 4) {
							int i2 = sFlowIndex + 29;
							sFlowCounter = i2 % 128;
							int i3 = i2 % 2;
							MirrorConfigCache.INS.setUirIdentifierCode(uriBytes[4]);
						}
					}
					// Text, URI, smart poster, Bluetooth, Wi-Fi, business card and AAR records
					// give the edit button the colour 0xFFF9B500. Any other record type gets
					// btn_black26, the same as the empty case.
					if (!isTextRecord) {
						int i2 = sFlowCounter + 105;
						int i3 = i2 % 128;
						sFlowIndex = i3;
						if (i2 % 2 != 0) {
							throw null;
						}
						if (isSmartUri
								|| isSmartPoster
								|| isBluetoothRecord
								|| isWifiRecord
								|| isBusinessCardRecord) {
							dualFirstBtn.setBackgroundColor(0xFFF9B500);
						} else {
							i3 += 11;
							sFlowCounter = i3 % 128;
							int i4 = i3 % 2;
							if (isAarRecord) {
								dualFirstBtn.setBackgroundColor(0xFFF9B500);
							} else {
								dualFirstBtn.setBackgroundResource(R.drawable.btn_black26);
							}
						}
					} else {
						dualFirstBtn.setBackgroundColor(0xFFF9B500);
					}
				} else {
					dualFirstBtn.setBackgroundResource(R.drawable.btn_black26);
				}
				// The first button's visibility and the done button's weight are not changed in
				// this branch.
				dualSecondBtn.setText(getResources().getString(R.string.button_done));
				dualSecondBtn.setBackgroundResource(R.drawable.btn_olive_green);
				setBgColor(this, dualSecondBtn, R.color.pantone_390);
			} else if (OperationMode.READ_COPY_TAG.equals(mOperationMode)) {
				// Read-copy only hides the result area. Neither button is changed.
				resultHeader.setVisibility(View.GONE);
				resultContainer.setVisibility(View.GONE);
				resultText.setVisibility(View.GONE);
			}
			// This clears only what was queued through this Handler instance. Each call creates
			// its own Handler, so callbacks posted by other calls are not removed.
			h.removeCallbacksAndMessages(null);
		});
		// Runs right away, before the posted block. For example, sFlowCounter 100 gives 135 % 128
		// = 7 for sFlowIndex.
		int i3 = sFlowCounter + 35;
		sFlowIndex = i3 % 128;
		int i4 = i3 % 2;
	}

}
