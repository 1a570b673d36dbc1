package com.ralvelor.nfc.tagwriter.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.ProgressBar;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import java.util.ArrayList;

public class WriterActivity extends CustomBaseActivity implements View.OnClickListener, NfcAdapter.OnNdefPushCompleteCallback
{
	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	private static int mPassworProtectOption;

	private ProgressBar readDelayProgressBar;

	private boolean mIsDontSkipOnWriteError = false;

	enum OperationMode
	{
		WRITE_TAG,
		ERASE_TAG,
		SOFT_PROTECT_TAG,
		PASSWORD_PROTECT_TAG,
		REMOVE_PROTECT_TAG,
		PERMANENT_PROTECT_TAG,
		ANTI_PROTECT_TAG,
		READ_COPY_TAG,
		WRITE_COPY_TAG,
		INSPECT_TAG,
		SECURE_ERASE_TAG,
		BACKUP_TAG,
		VIEW_QR_TAG,
		FORMAT_AS_NDEF,
		FORMAT_FACTORY_TAG
	}

	private OperationMode mOperationMode = OperationMode.WRITE_TAG;

	enum WriterState
	{
		PRESENT_TAG, CONFIRM, PRESENT_TAG_AFTER_CONFIRM, IN_PROGRESS, OPERATION_COMPLETED, PRESENT_TAG_COPY
	}

	private WriterState mWriterState = WriterState.PRESENT_TAG;

	private ParsedNdefMessage[] mModifiedWriteMsgs = null;
	private ParsedNdefMessage[] mOrigBackupMsgs = null;

	private NfcAdapter mAdapter = null;

	private boolean mNdefMultipleMove = false;
	private boolean mConfirmOverwrite = false;
	private int mNdefIndex = 0;
	private int mNumSuccWritings = 0;

	private ArrayList<Integer> mNdefWriteIndexes = new ArrayList<Integer>();

	private NdefWriterTask mWriterTask = null;

	// show error dialog when NFC is not supported.
	private void showNoNfcDialog()
	{
		// Not cancelable, so the OK button is the only way out and the activity always finishes
		// with result code 1.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(R.string.no_nfc_support)
				.setPositiveButton(R.string.no_nfc_support_ok_button, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// 1 is RESULT_FIRST_USER, distinct from RESULT_OK (-1) and RESULT_CANCELED
						// (0), so the caller can tell "no NFC" apart from a cancel.
						setResult(1);
						finish();
					}
				})
				.create();
		dialog.show();
	}

	@Override
	public void nfcCheckCanceled()
	{
		finish();
		super.nfcCheckCanceled();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 1 is handled here; every other code goes straight to super.
		if (requestCode == 1)
		{
			if (resultCode == RESULT_OK)
			{
				// user OK to write, yet need to check if tag
				// still present (may have been removed while dialog was up)
				if (verifyTagPresence())
				{
					startTagOperation();
				}
				else
				{
					// move back to tag present UI state
					mWriterState = WriterState.PRESENT_TAG_AFTER_CONFIRM;
					// Cleared together with the state so the screen waits for the tag again.
					mConfirmOverwrite = false;
					updateVisibleScreen(false);
				}
			}
			else
			{
				// user does not want to write (cancelled dialog). Abort.
				AppStore.get().setLastSeenTag(null);
				// All last-seen tag records in the store are cleared before finishing.
				AppStore.get().setLastSeenTagMessages(null);
				AppStore.get().setOverrideLastSharedTag(this, null);
				setResult(RESULT_CANCELED);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
