package com.ralvelor.nfc.tagwriter.activities;

import android.app.Dialog;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvelor.nfc.dispatch.ForegroundDispatch;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import java.util.ArrayList;

// This file is one section of the WriterActivity class. It holds the methods that show the
// result, backup, copy and new-content views and drive the write dialog flow. The members below
// are declared in other sections and are used by this section:
//   private boolean mRepeatMode;
//   private ProgressBar progressBar;
//   private OperationMode operationMode;
//   private WriteResult writeResult;
//   private ParsedNdefMessage[] ndefMessages;
//   private void prepareNextWrite();
//   public enum WriteResult
public class WriterActivity extends CustomBaseActivity implements View.OnClickListener,
		NfcAdapter.OnNdefPushCompleteCallback {

	// Counters that select between the alternating branches below
	private static int flowCounter = 1;
	private static int flowState;
	private static int flowStep = 1;

	private Button dualMultipleFirstBtn;
	private Button dualMultipleSecondBtn;

	private LinearLayout parent;

	Dialog presentTagDialog;

    /**
     * Index into ndefMessages of the message currently shown and written. It starts at 0, and the
     * skip handler only raises it while it is below length - 1.
     */
    private int mNdefIndex = 0;
    /**
     * Parallel to mNdefWriteIndexes: entry i here is the result for the dataset index at entry i
     * there. The skip handler appends to both lists together to keep them aligned.
     */
    ArrayList<WriteResult> mNdefWriteResults = new ArrayList<>();
    private ArrayList<Integer> mNdefWriteIndexes = new ArrayList<Integer>();

	enum OperationMode {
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

	/**
	 * Reveals the parent layout 500 ms later, then turns on foreground dispatch. If dispatch setup
	 * throws, the error is only logged and the rest of the runnable is not run.
	 */
	private void showParentLayout() {
		// Delay transition effect

		Handler handler = new Handler();
		handler.postDelayed(() -> {
			int step = flowCounter + 51;
			flowState = step % 128;
			if (step % 2 != 0) {
				parent.setVisibility(1);
			}
			else {
				parent.setVisibility(View.VISIBLE);
			}
			// The handler belongs to this call alone, so this clears only what was queued on it.
			// The running runnable has already been dequeued.
			handler.removeCallbacksAndMessages(null);
			try {
				// Guarded so that foreground dispatch is not set up a second time when it is
				// already on.
				if (!ForegroundDispatch.isFgDispatchEnabled) {
                    ForegroundDispatch.setupForegroundDispatch(this, getDoNfcCheck());
                }
			} catch (Exception e) {
				Log.e("WriterActivity", "showParentLayout: " + e.getMessage());
				return;
			}
			int next = flowCounter + 45;
			flowState = next % 128;
			if (next % 2 != 0) {
				throw null;
			}
		}, 500L);
		int after = flowCounter + 107;
		flowState = after % 128;
		if (after % 2 != 0) {
			throw null;
		}
	}

	/** Show write result from multiple entries on screen */
	private void showMultipleNdefResult() {
		View writeInProgressLayout = findViewById(R.id.write_in_progress_layout);
        View writeDoneLayout = findViewById(R.id.write_done_layout);
		View writeMultipleDoneLayout = findViewById(R.id.write_multiple_done_layout);
        View backupTagLayout = findViewById(R.id.backup_tag_layout);

        View presentTagForCopyLayout = findViewById(R.id.present_tag_for_copy_layout);

        // show "done" layout, hide all other layouts
        writeInProgressLayout.setVisibility(View.INVISIBLE);
        writeDoneLayout.setVisibility(View.INVISIBLE);
        writeMultipleDoneLayout.setVisibility(View.VISIBLE);
		backupTagLayout.setVisibility(View.INVISIBLE);
		presentTagForCopyLayout.setVisibility(View.INVISIBLE);

		dualMultipleSecondBtn
			.setText(getResources().getString(R.string.button_done));
		dualMultipleSecondBtn.setBackgroundResource(R.drawable.btn_olive_green);
		setBgColor(this, dualMultipleSecondBtn, R.color.pantone_390);
		// With the first button gone, weight 2 lets the Done button take the whole row.
		dualMultipleFirstBtn.setVisibility(View.GONE);
		((LinearLayout.LayoutParams) dualMultipleSecondBtn.getLayoutParams()).weight = 2;
		dualMultipleSecondBtn.refreshDrawableState();

		TextView header = (TextView) findViewById(R.id.write_multiple_result_header);
		LinearLayout resultContainer = (LinearLayout) findViewById(R.id.write_multiple_result_container);
		header.setVisibility(View.VISIBLE);
		resultContainer.setVisibility(View.VISIBLE);

		// Cleared first so that repeated calls do not stack duplicate rows.
		resultContainer.removeAllViews();

        int index = 0;
		for (WriteResult result : mNdefWriteResults) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout entryLayoutTemplate = (RelativeLayout) inflater
                    .inflate(R.layout.multiple_ndef_result_entry, null);

            // Set Entry title.
			TextView ndefEntryText = (TextView) entryLayoutTemplate
					.findViewById(R.id.ndef_entry);

            // Set Entry result text
			TextView textView = (TextView) entryLayoutTemplate
					.findViewById(R.id.ndef_result);

			// The label is the 1-based dataset index. A stored index of 2 shows "Dataset 3: ". If
			// mNdefWriteIndexes has fewer entries than the results, get throws and the row
			// position + 1 is used instead.
			int index1;
			try {
				index1 = mNdefWriteIndexes.get(index) + 1;
			} catch (Exception e) {
				index1 = index + 1;
			}

			String prefix = "Dataset " + String.valueOf(index1) + ": ";
			ndefEntryText.setText(prefix);
            index++;

			// Cases are the ordinals of WriteResult
			switch (result.ordinal()) {
			case 1:
				textView.setText(R.string.write_success);
				textView.setTextColor(-11751600);
				break;
			case 20:
				textView.setText(R.string.write_error_format_exception);
				textView.setTextColor(-1900470);
				break;
			case 43:
				textView.setText(R.string.write_error_not_supported_plus);
				textView.setTextColor(-1900470);
				break;
			case 21:
				textView.setText(R.string.write_error_io_exception);
				textView.setTextColor(-1900470);
				break;
			case 23:
				textView.setText(R.string.write_error_no_ndef_and_not_formatable);
				textView.setTextColor(-1900470);
				break;
			case 22:
				Log.e("WriterActivity", "showMultipleNdefResult: 1");
				textView.setText(R.string.write_error_no_ndef_needs_format);
				textView.setTextColor(-1900470);
				break;
			case 15:
				textView.setText(R.string.write_error_read_only);
				textView.setTextColor(-1900470);
				break;
			case 16:
				textView.setText(R.string.write_error_write_ok_but_protect_failed);
				textView.setTextColor(-1900470);
				break;
			case 17:
				textView.setText(R.string.write_ok_soft_protection);
				textView.setTextColor(-11751600);
				break;
			case 18:
				textView.setText(R.string.write_ok_permanent_protection);
				textView.setTextColor(-11751600);
				break;
			case 29:
				textView.setText(R.string.write_error_no_tag);
				textView.setTextColor(-1900470);
				int step = flowCounter + 115;
				flowState = step % 128;
				break;
			case 19:
				textView.setText(R.string.write_error_nfc_disabled);
				textView.setTextColor(-1900470);
				break;
			case 30:
				textView.setText(R.string.write_error_no_space);
				textView.setTextColor(-1900470);
				break;
			case 38:
				textView.setText(R.string.write_error_password);
				textView.setTextColor(-1900470);
				break;
			case 36:
				textView.setText(R.string.write_error_non_21x);
				textView.setTextColor(-1900470);
				break;
            case 48:
				textView.setText(R.string.write_skipped);
				textView.setTextColor(-16761435);
				break;
            case 49:
				textView.setText(R.string.text_mirror_messaging_not_supported);
				textView.setTextColor(-1900470);
				break;
			default:
				textView.setText(R.string.write_error_unknown);
				textView.setTextColor(-1900470);
				break;
			}
			resultContainer.addView(entryLayoutTemplate);
		}
		int after = flowState + 17;
		flowCounter = after % 128;
	}

	/**
	 * Dismiss the present tag dialog.
	 */
	private void dismissPresentTagDialog(){
		// Dismisses only when the dialog exists and is showing, so this can be called at any stage
		// of the flow.
		if (presentTagDialog != null && presentTagDialog.isShowing()) {
			int step = flowCounter + 1;
			flowState = step % 128;
			presentTagDialog.dismiss();
		}
		int after = flowCounter + 41;
		flowState = after % 128;
		if (after % 2 != 0) {
			throw null;
		}
	}


	/**
	 * Displays copy content found on scanned tag in present tag screen.
	 *
	 * @param message
	 *            which copy content to be displayed
	 */
	private void displayCopyContent(final ParsedNdefMessage[] message) {

		Handler handler = new Handler();
		handler.post(() -> {
			int step = flowState + 61;
			flowCounter = step % 128;
			LinearLayout newNdefContent = (LinearLayout) findViewById(R.id.copy_ndef_content);

			if (message != null) {
				int check = flowState + 95;
				flowCounter = check % 128;
				if (check % 2 == 0) {
					throw new ArithmeticException("/ by zero");
				}

				// Check if the scanned NDEF is empty
				if (message.length == 0) {
				    newNdefContent.setVisibility(View.GONE);
				    return;
	            }

				if (message[0] != null) {
	                newNdefContent.setVisibility(View.VISIBLE);
	                ParsedNdefMessage ndefMessage = message[0];
	                RecordViewMetaData metaData = new RecordViewMetaData(ndefMessage, ndefMessage.getNdefMessage());
	                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                View view;
	                newNdefContent.removeAllViews();
	                for (final ParsedNdefRecord record : ndefMessage.getRecords()) {
	                    view = record.getView(this, li, newNdefContent, 0, new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                        }
	                    }, metaData);
	                    newNdefContent.addView(view);
	                    view.setBackgroundDrawable(null);
	                    registerForContextMenu(view);
	                }

	                // Ask the user to present the tag to write the copy to
	                presentTagDialog = new Dialog(this);
	                presentTagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	                presentTagDialog.setContentView(R.layout.present_tag);
	                // The intro texts are looked up after show(), on the layout set by
	                // setContentView above.
	                presentTagDialog.show();
	                ((LinearLayout) presentTagDialog.findViewById(R.id.LayoutView)).setVisibility(View.VISIBLE);
	                TextView introText1 = (TextView) presentTagDialog.findViewById(R.id.present_tag_intro_text_1);
	                TextView introText2 = (TextView) presentTagDialog.findViewById(R.id.present_tag_intro_text_2);
	                introText1.setText(R.string.intro_text_copy_write);
	                introText2.setText(R.string.intro_text_copy_write_usage);
	                handler.removeCallbacksAndMessages(null);
	                return;
	            }
			}
	        newNdefContent.setVisibility(View.GONE);
		});
		int after = flowCounter + 5;
		flowState = after % 128;
	}


	/**
	 * Displays backed up content in backup tag screen.
	 *
	 * @param ndefMessages
	 *            ndefmessage which needs to be displayed
	 */
	private void displayBackedUpContent(ParsedNdefMessage[] ndefMessages) {

		int step = flowState + 59;
		flowCounter = step % 128;

		LinearLayout newNdefContent = (LinearLayout) findViewById(R.id.backed_up_ndef_content);
		View backupContentHeader = findViewById(R.id.backed_up_content_info_header);

		if (step % 2 == 0) {
			throw null;
		}

	    // Check if the scanned NDEF is empty
        if (ndefMessages != null && ndefMessages.length != 0) {
            int check = flowState + 117;
            flowCounter = check % 128;
            if (check % 2 == 0 ? ndefMessages[1] != null : ndefMessages[0] != null)
            {
                newNdefContent.setVisibility(View.VISIBLE);
                backupContentHeader.setVisibility(View.VISIBLE);

				ParsedNdefMessage ndefMessage = ndefMessages[0];

                // Set metadata
				RecordViewMetaData rvmd = new RecordViewMetaData(ndefMessage, ndefMessage.getNdefMessage());
				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view;

                newNdefContent.removeAllViews();
				for (final ParsedNdefRecord record : ndefMessage.getRecords()) {
                    view = record.getView(this, li, newNdefContent, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, rvmd);
                    // Records whose getView returns null are left out, but they still update the
                    // action bar title.
                    if (view != null) {
                        int next = flowState + 117;
                        flowCounter = next % 128;
                        newNdefContent.addView(view);
                        view.setBackgroundDrawable(null);
                        registerForContextMenu(view);
                    }

                    // Set once per record, so the title that remains is the last record's.
                    setActionBarTitle(record.getTitle());
				}
                int after = flowState + 3;
                flowCounter = after % 128;
                return;
            }
        }
        newNdefContent.setVisibility(View.GONE);
        backupContentHeader.setVisibility(View.GONE);
	}



	/**
	 * Display content found on scanned NFC tag in new tag screen.
	 *
	 * @param ndefMessages
	 *            - message to be displayed
	 */
	private void displayNewTagContent(ParsedNdefMessage[] ndefMessages) {

		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {

				LinearLayout newNdefContent = (LinearLayout) findViewById(R.id.new_ndef_content);
                View newContentHeader = findViewById(R.id.new_content_info_header);

				progressBar.setVisibility(View.GONE);

				// Check if the scanned NDEF is empty
                if (ndefMessages != null && ndefMessages.length != 0
                        && ndefMessages[mNdefIndex] != null) {
                    newNdefContent.setVisibility(View.VISIBLE);
                    newContentHeader.setVisibility(View.VISIBLE);

					ParsedNdefMessage ndefMessage = ndefMessages[mNdefIndex];
					RecordViewMetaData metaData = new RecordViewMetaData(ndefMessage, ndefMessages[mNdefIndex].getNdefMessage());
					LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view;

                    newNdefContent.removeAllViews();
					for (final ParsedNdefRecord record : ndefMessage.getRecords()) {
                        // Set on the record before its view is built, and it stays set on the
                        // shared record object.
                        record.setDisplayRecSize(true);

                        view = record.getView(WriterActivity.this, li, newNdefContent, 0, new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                            }
                        }, metaData);

                        newNdefContent.addView(view);
                        view.setBackgroundDrawable(null);
                        registerForContextMenu(view);

                        setActionBarTitle(record.getTitle());
					}

                    TextView newContentHeaderText = (TextView) findViewById(R.id.new_content_info_header);
					// The "failed" header appears only in WRITE_TAG mode when writeResult is none
					// of the OK results. Every other mode always gets the plain header.
					if (OperationMode.WRITE_TAG.equals(operationMode)
                            && !WriteResult.WRITE_OK.equals(writeResult)
                            && !WriteResult.WRITE_OK_BUT_PROTECT_FAILED.equals(writeResult)
							&& !WriteResult.ERASE_OK_EMPTY_MSG.equals(writeResult)
							&& !WriteResult.ERASE_OK_FORMATTED.equals(writeResult)
							&& !WriteResult.SEC_ERASE_OK.equals(writeResult)) {
                        newContentHeaderText.setText(R.string.current_content_header_failed);
                    } else {
                        newContentHeaderText.setText(R.string.current_content_header);
                    }
					handler.removeCallbacksAndMessages(null);
			    } else {
                    newNdefContent.setVisibility(View.GONE);
                    newContentHeader.setVisibility(View.GONE);
				}
			}
		});
		int after = flowCounter + 75;
		flowState = after % 128;
		if (after % 2 != 0) {
			throw null;
		}
	}
	
	/** Display content written or about to write on screen */
	private void displayContentToWrite(ParsedNdefMessage[] ndefMessages) {

		Handler mHandler = new Handler();
		mHandler.post(() -> {
			int step = flowState + 43;
			flowCounter = step % 128;

			LinearLayout presentTagWriteContent = (LinearLayout) presentTagDialog.findViewById(R.id.present_tag_write_content);

			// Back and outside touches do not close the dialog; it ends only through skip or an
			// explicit dismiss or cancel.
			presentTagDialog.setCancelable(false);

			// Body description
			TextView bodyDescription = (TextView) presentTagWriteContent.findViewById(R.id.new_content_descr_text);
			LinearLayout bodyDescLayout = (LinearLayout) presentTagWriteContent.findViewById(R.id.new_content_descr);

            // Render the record views of the message at the current index
			if (ndefMessages != null) {
				int check = flowState + 11;
				flowCounter = check % 128;
			}
			if ((ndefMessages != null) && (ndefMessages.length != 0) && (ndefMessages[mNdefIndex] != null)) {
					ParsedNdefMessage ndefMessage = ndefMessages[mNdefIndex];
					RecordViewMetaData rvmd = new RecordViewMetaData(ndefMessage, ndefMessage.getNdefMessage());
					LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view;

				bodyDescLayout.removeAllViews();
				for (final ParsedNdefRecord record : ndefMessage.getRecords()) {
                    record.setDisplayRecSize(true);
                    view = record.getView(WriterActivity.this, li, bodyDescLayout, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, rvmd);

                    bodyDescLayout.addView(view);
                    view.setBackgroundDrawable(null);
                    registerForContextMenu(view);

                    setActionBarTitle(record.getTitle());
				}

                // Show which dataset/item message is written in this iteration
                TextView writeContentMoveToNextText = (TextView) presentTagWriteContent.findViewById(R.id.write_content_move_text);
				View parentSkip = (LinearLayout) presentTagDialog.findViewById(R.id.skip_button);

                // The counter and Skip button appear only for multi-message writes. At mNdefIndex
                // 1 of 3 messages the text ends with " (2/3)".
                if (ndefMessages.length > 1) {

                    writeContentMoveToNextText.setVisibility(View.VISIBLE);
                    writeContentMoveToNextText.setText(getResources().getString(
                            R.string.ndef_writer_present_tag_write_index)
                            + " ("
                            + (mNdefIndex + 1)
                            + "/"
                            + ndefMessages.length
                            + ")");

                    parentSkip.setVisibility(View.VISIBLE);
					Button skip = (Button) presentTagDialog.findViewById(R.id.first_button);
					skip.setText(getResources().getString(R.string.button_skip_item));
                    skip.setBackgroundColor(-8670757);
					skip.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v)
                        {

							// A skip is stored like a write result so that the summary lists this
							// dataset as skipped.
							mNdefWriteResults.add(WriteResult.SKIPPED);
							mNdefWriteIndexes.add(mNdefIndex);

							// increase to next index
							if (WriterActivity.this.ndefMessages.length - 1 > mNdefIndex)
                            {
								mNdefIndex++;

								// if more ndef have to be written then activate
								// dispatch again with new message
								AppStore.get().setLocalTagShareEnabled(WriterActivity.this, true);
								ForegroundDispatch.shareTagForeground(WriterActivity.this,
										WriterActivity.this.ndefMessages[mNdefIndex].getNdefMessage());

								// display in new tag area the content to write
								displayNewTagContent(WriterActivity.this.ndefMessages);

								prepareNextWrite();
							}
                            else {
								// all messages written
								presentTagDialog.cancel();

								// Cleared before prepareNextWrite so that the last message is not
								// treated as the start of another round.
								mRepeatMode = false;

								prepareNextWrite();
							}
						}
					});
				} else {
                    writeContentMoveToNextText.setVisibility(View.GONE);
					parentSkip.setVisibility(View.GONE);
				}
					mHandler.removeCallbacksAndMessages(null);
				} else {
					bodyDescription.setVisibility(View.GONE);
                    bodyDescLayout.setVisibility(View.GONE);
					int next = flowCounter + 19;
					flowState = next % 128;
					if (next % 2 != 0) {
						throw null;
					}
				}
		});
		int after = flowCounter + 59;
		flowState = after % 128;
		if (after % 2 != 0) {
			throw null;
		}
	}


}
