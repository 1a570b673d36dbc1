package com.ralvelor.nfc.tagwriter.activities;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvelor.nfc.dispatch.ForegroundDispatch;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.TechName;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.service.NdefExecuter;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import com.ralvelor.nfc.util.TagWrapper;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.NxpNfcLib;
import com.ralvelor.nfclib.icode.ICodeFactory;
import java.util.Iterator;
import java.util.List;

/**
 * Activity class for tag wtiting
 */

public class WriterActivity extends CustomBaseActivity implements
		View.OnClickListener, NfcAdapter.OnNdefPushCompleteCallback {

    /**
     * Shared across all instances. It is passed to TechName when the tag type is
     * "android.ndef.unknown" and is used for card type detection when the old content is shown.
     */
    static NxpNfcLib libInstance;

	// Shared counters driving the flow checks of this class
	private static int flowCounter = 1;
	private static int flowIndex = 0;
	private static long flowKey;
	private static int dispatchFlag = 1;
	
    /**
     * Selects which header text and click actions the old content view uses. WRITE_TAG is the
     * default (see mOperationMode).
     */
    enum OperationMode {
        // Default
        WRITE_TAG, ERASE_TAG, SOFT_PROTECT_TAG,

        PASSWORD_PROTECT_TAG, REMOVE_PROTECT_TAG, PERMANENT_PROTECT_TAG, ANTI_PROTECT_TAG, READ_COPY_TAG, WRITE_COPY_TAG,

        INSPECT_TAG,

        SECURE_ERASE_TAG,

        BACKUP_TAG,

        VIEW_QR_TAG,

        FORMAT_AS_NDEF,

        FORMAT_FACTORY_TAG };

    /**
     * Starting value for card type detection. It is also the fallback when detection from the last
     * tag's intent throws, since the null check below always passes for it.
     */
    private CardType mCardType = CardType.MediaBrowserCompatMediaBrowserImplApi215 ;

    /**
     * When set, these flags replace the tag's reported max size: SLIX2 shows 308 and DNA shows
     * 246, with SLIX2 checked first.
     */
    private boolean mIsICodeSLIX2 = false;
	private boolean mIsICodeDNA = false;
	private OperationMode mOperationMode = OperationMode.WRITE_TAG;
	private WriteResult mWriterResult = null;
	
	/**
	 * This function is to display the current tag data. The messages passed
	 * as input argument are displayed on the old content viewer.
	 *
	 * @param msgs
	 *            parsed messages read from the tag.
	 *
	 */

	private void displayCurrentTagContent(ParsedNdefMessage[] msgs) {
		// The Handler binds to the calling thread's Looper, so this method must be called from a
		// thread that has one. The UI work below runs later on that thread, not inside this call.
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				long totalTime = System.currentTimeMillis();
				try {
					int step;
					LayoutInflater inflater = (LayoutInflater) WriterActivity.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					LinearLayout ndefContent = (LinearLayout) findViewById(R.id.ndef_content);

					View old_content_text = findViewById(R.id.old_content_text);
					View oldContentInfo = findViewById(R.id.taginfo_container_ndef);

					TextView oldContentType = (TextView) findViewById(R.id.old_content_info_type);
					TextView oldContentSize = (TextView) findViewById(R.id.old_content_info_size);

					ndefContent.removeAllViews();

					TagWrapper lastTag = AppStore.get().getLastSeenTag();

					if ((mWriterResult != null)
							&& (mWriterResult
									.equals(WriteResult.NON_NDEF_AND_NOT_FORMATABLE))) {
						old_content_text.setVisibility(View.GONE);
						oldContentInfo.setVisibility(View.GONE);
						step = flowIndex + 9;
						flowCounter = step % 128;
					} else {
						boolean pushed = false;
						if (lastTag != null) {
							// Worked example: with flowCounter = 1, step = 92 and flowIndex = 92.
							// That value is even, so the display continues.
							step = flowCounter + 91;
							flowIndex = step % 128;
							pushed = lastTag.isPushedNdefTag();
							// Odd counter aborts the display
							if (step % 2 != 0) {
								// Caught by the catch at the end of run(). The rest of the display
								// is skipped, but the timing log and the foreground dispatch stop
								// still happen.
								throw new ArithmeticException("/ by zero");
							}
						}

						if (pushed) {
							old_content_text.setVisibility(View.GONE);
							oldContentInfo.setVisibility(View.GONE);
						} else if (lastTag != null && lastTag.isNdef()) {
							old_content_text.setVisibility(View.VISIBLE);
							oldContentInfo.setVisibility(View.VISIBLE);

							String type = lastTag.getType();
							if (type.equals("android.ndef.unknown")) {
								type = TechName.getTechName(
										lastTag.getIntent(), libInstance);
							}

							int maxSize = lastTag.getMaxSize();
							if (WriterActivity.this.mIsICodeSLIX2) {
								maxSize = 308;
							} else if (WriterActivity.this.mIsICodeDNA) {
								maxSize = 246;
							}

							if (NxpNfcLib.e1().notify.INotificationSideChannel()
									.cancel()) {
								NxpNfcLib.e1().notify.INotificationSideChannel()
										.INotificationSideChannel();
							}

							// If detection throws, the last known mCardType is used when non-null.
							// Otherwise the initial constant stays.
							CardType cardType1 = CardType.MediaBrowserCompatMediaBrowserImplApi215;
							try {
								cardType1 = libInstance.e1(AppStore
										.get().getLastSeenTag()
										.getIntent());
							} catch (Exception e) {
								Log.e("WriterActivity", "ExceptionClass::"
										+ e.getClass()
												.getCanonicalName());
								Log.e("WriterActivity",
										"Exception::" + e.getMessage());
								if (mCardType != null) {
									cardType1 = mCardType;
								}
							}

							// For the three card types handled here, the shown size is the
							// library's total memory minus 4. For example, a total memory of 320
							// shows 316. Every other type uses maxSize from the tag or the flag
							// overrides.
							int finalMaxSize = 0;
							switch (cardType1) {
							case getSessionToken:
								ICodeFactory.e1();
								finalMaxSize = ICodeFactory
										.INotificationSideChannel_Parcel(
												NxpNfcLib.e1())
										.getTotalMemory();
								finalMaxSize = finalMaxSize - 4;
								break;
							case getNotifyChildrenChangedOptions:
								ICodeFactory.e1();
								finalMaxSize = ICodeFactory
										.getInterfaceDescriptor(
												NxpNfcLib.e1())
										.getTotalMemory();
								finalMaxSize = finalMaxSize - 4;
								break;
							case getServiceComponent:
								step = flowCounter + 97;
								flowIndex = step % 128;
								ICodeFactory.e1();
								finalMaxSize = ICodeFactory
										.access000(NxpNfcLib.e1())
										.getTotalMemory();
								finalMaxSize = finalMaxSize - 4;
								break;
							default:
								finalMaxSize = maxSize;
								break;
							}

							oldContentType
									.setText(String
											.format("%1$s",
													ndefTypeToString(type)));
							oldContentSize
									.setText(String
											.format(getResources()
													.getString(
															R.string.ndef_writer_old_content_info_size),
													finalMaxSize));

						} else if (lastTag == null) {
							old_content_text.setVisibility(View.GONE);
							oldContentInfo.setVisibility(View.GONE);
						} else {
							step = flowCounter + 109;
							flowIndex = step % 128;
							// After a write or erase that produced a result, a tag that is neither
							// NDEF nor formatable uses the "oldtag" string variant. The other
							// cases share the strings of the else branch.
							if (((mOperationMode
									.equals(OperationMode.WRITE_TAG)) || (mOperationMode
									.equals(OperationMode.ERASE_TAG)))
									&& (mWriterResult != null)) {
								if (lastTag.isFormatable()) {
									old_content_text
											.setVisibility(View.VISIBLE);
									oldContentInfo
											.setVisibility(View.VISIBLE);
									oldContentType
											.setText(R.string.writer_no_ndef_but_formatable);
									oldContentSize.setText("-");
								} else {
									old_content_text
											.setVisibility(View.VISIBLE);
									oldContentInfo
											.setVisibility(View.VISIBLE);
									oldContentType
											.setText(R.string.writer_oldtag_no_ndef_and_not_formatable);
									oldContentSize.setText("-");
								}
							} else {
								if (lastTag.isFormatable()) {
									old_content_text
											.setVisibility(View.VISIBLE);
									oldContentInfo
											.setVisibility(View.VISIBLE);
									oldContentType
											.setText(R.string.writer_no_ndef_but_formatable);
									oldContentSize.setText("-");
								} else {
									old_content_text
											.setVisibility(View.VISIBLE);
									oldContentInfo
											.setVisibility(View.VISIBLE);
									oldContentType
											.setText(R.string.writer_no_ndef_and_not_formatable);
									oldContentSize.setText("-");
								}
							}
						}
					}

					setActionBarTitle(R.string.tag_empty);

					RecordViewMetaData metaData = null;
					View firstView = null;
					ParsedNdefMessage first = null;
					final ParsedNdefMessage[] finalMsgs = msgs;
					// Select the header text variant and the TagInfo teaser
					boolean showBackupText = false;
					boolean showUseText = false;
					boolean showTaginfoTeaser = false;

					// Only msgs[0] is used. An empty array throws here and is handled by the outer
					// catch, so no records are shown.
					if (msgs != null) {
						first = msgs[0];
						metaData = new RecordViewMetaData(first, first
								.getNdefMessage());

						if (mOperationMode.equals(OperationMode.INSPECT_TAG)) {
							ParsedNdefRecord inspectRecord = (ParsedNdefRecord) first
									.getRecords().get(0);
						}

						// Get preference to determine if overwritten tag
						// should be backed up.
						if (!TagWriterPreferences
								.shouldBackupOverwritten(WriterActivity.this)) {
							// Outside inspect mode, a click backs up the first message (flag true)
							// and then parseOldNdefMsgs (flag false), in that order.
							firstView = first
									.getView(
											WriterActivity.this,
											inflater,
											ndefContent,
											0,
											new View.OnClickListener() {
												@Override
												public void onClick(
														View view) {
													if (mOperationMode
															.equals(OperationMode.INSPECT_TAG)) {
														if (!isOldReadOnly(finalMsgs)) {
															NdefExecuter
																	.doLaunch(
																			WriterActivity.this,
																			finalMsgs[0]);
														}
													} else {
														// only backup the
														// first tag content
														backupTag(
																new ParsedNdefMessage[] { finalMsgs[0] },
																true, null);
														backupTag(
																parseOldNdefMsgs,
																false, null);
													}
												}

											}, metaData);
						} else {
							firstView = first
									.getView(
											WriterActivity.this,
											inflater,
											ndefContent,
											0,
											new View.OnClickListener() {
												@Override
												public void onClick(
														View view) {
													if (mOperationMode
															.equals(OperationMode.INSPECT_TAG)) {
														if (!isOldReadOnly(finalMsgs)) {
															NdefExecuter
																	.doLaunch(
																			WriterActivity.this,
																			finalMsgs[0]);
														}
													}
												}

											}, metaData);
							if (firstView != null) {
								// This will prevent the background being
								// drawn.
								firstView.setBackgroundDrawable(null);

								ParsedNdefRecord firstRecord = (ParsedNdefRecord) first
										.getRecords().get(0);

								setActionBarTitle(firstRecord.getTitle());
							}
						}

						// For all records
						ParsedNdefMessage msg = msgs[0];
						// Records of any message after the first are not displayed.
						Iterator<ParsedNdefRecord> records = msg.getRecords().iterator();

						step = flowIndex + 83;
						flowCounter = step % 128;

						while (records.hasNext()) {
							ParsedNdefRecord record = records.next();
							record.setDisplayRecSize(true);
							// Add all records to view
							View.OnClickListener l = new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if (mOperationMode
											.equals(OperationMode.INSPECT_TAG)) {
										if (!isOldReadOnly(finalMsgs)) {
											NdefExecuter.doLaunch(WriterActivity.this, record);
										}
									}
								}
							};

							final ParsedNdefRecord rec = record;
							View decoratedView = rec
									.getView(
											WriterActivity.this,
											inflater,
											ndefContent,
											0,
											l,
											metaData);

							if (decoratedView != null) {
								ndefContent
										.addView(decoratedView);
								// Register context menu
								registerForContextMenu(decoratedView);
								// When there are several records the generic title is kept. A
								// single record sets both the icon and the title, and the last
								// record added decides what is shown.
								if ((msg.getRecords().size() > 1)) {
									setActionBarTitle(R.string.read_multiple_record_string);
								} else {
									setActionBarIcon(rec.getIcon());
									setActionBarTitle(rec
											.getTitle());
								}
							}
						}

						// Backup text applies to every mode except inspect, which gets the "use"
						// text instead. Both stay false when the first message is empty.
						if (!first.isEmpty()) {
							if (mOperationMode.equals(OperationMode.INSPECT_TAG)) {
								showUseText = true;
							} else {
								showBackupText = true;
							}
						} else {
							firstView.setBackgroundDrawable(null);
						}
					} else {
						if (lastTag != null && lastTag.isNdef()) {
							// Display 'tag empty' message
							LinearLayout emptyView = (LinearLayout) inflater
									.inflate(R.layout.tag_empty,
											ndefContent, false);
							emptyView.setTag(null);

							// This will prevent the background being drawn.
							emptyView.setBackgroundDrawable(null);

							ndefContent.addView(emptyView);

						} else {
							// isFormatable() is only called when a tag was seen. With no tag, the
							// "cannot be used" view is shown.
							boolean formatable = false;
							if (lastTag != null) {
								step = flowIndex + 25;
								flowCounter = step % 128;
								formatable = lastTag.isFormatable();
								// Even counter aborts the display
								if (step % 2 == 0) {
									throw new NullPointerException();
								}
							}

							if (formatable) {
								// Display 'unknown record' message
								RelativeLayout unknownView = (RelativeLayout) inflater
										.inflate(
												R.layout.tag_unknown_record,
												ndefContent, false);

								TextView secondaryTextView = (TextView) unknownView
										.findViewById(R.id.secondary);
								secondaryTextView
										.setText(R.string.unknown_record_must_be_formatted);
								unknownView.setTag(null);

								// This will prevent the background being
								// drawn.
								unknownView
										.setBackgroundDrawable(null);

								ndefContent.addView(unknownView);

							} else {

								RelativeLayout unknownView = (RelativeLayout) inflater
										.inflate(
												R.layout.tag_unknown_record,
												ndefContent, false);

								// Show that there is an old NDEF
								// message that cannot be shown
								TextView secondaryTextView = (TextView) unknownView
										.findViewById(R.id.secondary);
								secondaryTextView
										.setText(R.string.unknown_record_cannot_be_used);
								unknownView.setTag(null);

								// This will prevent the background being
								// drawn.
								unknownView
										.setBackgroundDrawable(null);

								ndefContent.addView(unknownView);

								// Show the TagInfo teaser when inspecting
								if (OperationMode.INSPECT_TAG
										.equals(mOperationMode)) {
									showTaginfoTeaser = true;
								}
							}
						}
					}

					View taginfoTeaser = findViewById(R.id.taginfo_teaser);
					Button taginfoBtn = (Button) findViewById(R.id.taginfo_teaser_btn);
					if (!showTaginfoTeaser) {
						taginfoTeaser.setVisibility(View.GONE);
						taginfoBtn.setVisibility(View.GONE);
					} else {
						taginfoTeaser.setVisibility(View.VISIBLE);
						List<PackageInfo> packages = getPackageManager()
								.getInstalledPackages(0);
						for (int i = 0; i < packages.size(); i++) {
							// flowCounter does not change inside this loop, so step is the same on
							// every pass. Either the first pass throws or no pass does.
							step = flowCounter + 85;
							flowIndex = step % 128;
							// Odd counter aborts the display
							if (step % 2 != 0) {
								packages.get(i).packageName.equals("com.ralvelor.taginfo");
								throw new NullPointerException();
							}
							// The button is hidden as soon as any of the three TagInfo packages is
							// found. Otherwise it stays visible. With no installed packages, its
							// visibility is left as it was.
							if ((packages.get(i).packageName
									.equals("com.ralvelor.taginfo"))
									|| (packages.get(i).packageName
											.equals("com.ralvelor.taginfolite"))
									|| (packages.get(i).packageName
											.equals("com.ralvelor.taginfopro"))) {
								taginfoBtn.setVisibility(View.GONE);
								break;
							} else {
								taginfoBtn.setVisibility(View.VISIBLE);
							}
						}

						// This listener runs on a later click, outside the try block above.
						taginfoBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent localIntent = new Intent(
										"android.intent.action.VIEW");
								localIntent
										.setData(Uri
												.parse("market://details?id=com.ralvelor.taginfolite"));
								startActivity(localIntent);
							}
						});
					}

					ndefContent.setVisibility(View.VISIBLE);
					TextView str = (TextView) findViewById(R.id.old_content_info_header);

					// Soft, permanent and anti protect, as well as inspect, share one set of
					// header texts. The order of the checks only affects how the counters change.
					boolean protectOrInspect = OperationMode.SOFT_PROTECT_TAG
							.equals(mOperationMode);
					if (!protectOrInspect) {
						step = flowCounter + 99;
						flowIndex = step % 128;
						protectOrInspect = OperationMode.PERMANENT_PROTECT_TAG
								.equals(mOperationMode)
								|| OperationMode.ANTI_PROTECT_TAG
										.equals(mOperationMode);
					}
					if (!protectOrInspect) {
						step = flowIndex + 111;
						flowCounter = step % 128;
						protectOrInspect = OperationMode.INSPECT_TAG
								.equals(mOperationMode);
						// Even counter aborts the display
						if (step % 2 == 0) {
							throw new ArithmeticException("/ by zero");
						}
					}

					if (protectOrInspect) {
						if (showBackupText) {
							str.setText(R.string.ndef_writer_old_content_text_after_protect_or_inspect_backupenabled);
						} else if (showUseText) {
							str.setText(R.string.ndef_writer_old_content_text_after_protect_or_inspect_useenabled);
						} else {
							str.setText(R.string.ndef_writer_old_content_text_after_protect_or_inspect);
						}
					} else if ((mOperationMode == OperationMode.WRITE_TAG)
							&& (!(mWriterResult == WriteResult.WRITE_OK))
							&& (!(mWriterResult == WriteResult.WRITE_OK_BUT_PROTECT_FAILED))
							&& (!(mWriterResult == WriteResult.ERASE_OK_EMPTY_MSG))
							&& (!(mWriterResult == WriteResult.ERASE_OK_FORMATTED))
							&& (!(mWriterResult == WriteResult.SEC_ERASE_OK))) {
						// If the write operation failed
						if (showBackupText) {
							str.setText(R.string.ndef_writer_old_content_text_after_failed_write_or_erase_backupenabled);
						} else if (showUseText) {
							str.setText(R.string.ndef_writer_old_content_text_after_failed_write_or_erase_useenabled);
						} else {
							str.setText(R.string.ndef_writer_old_content_text_after_failed_write_or_erase);
						}
					} else if (!showBackupText) {
						if (showUseText) {
							str.setText(R.string.ndef_writer_old_content_text_after_write_or_erase_useenabled);
						} else {
							str.setText(R.string.ndef_writer_old_content_text_after_write_or_erase);
						}
					} else {
						step = flowIndex + 61;
						flowCounter = step % 128;
						str.setText(R.string.ndef_writer_old_content_text_after_write_or_erase_backupenabled);
						// Even counter aborts the display
						if (step % 2 == 0) {
							throw new ArithmeticException("/ by zero");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Log the IO Time taken to read
				Log.d("I/O Timing", "Time taken to read tag: "
						+ (System.currentTimeMillis() - totalTime));

				// Clears only what is still queued on this Handler, which is created anew on each
				// call.
				handler.removeCallbacksAndMessages(null);

				// Runs after the display whether it finished or not. An IllegalStateException is
				// logged here because this call is outside the earlier try.
				try {
					ForegroundDispatch.stopForegroundDispatch(WriterActivity.this);
				} catch (IllegalStateException e) {
					Log.e("WriterActivity", "displayCurrentTagContent: " + e.getMessage());
				}
			}
		});
		// Runs right after posting, before the Runnable has executed.
		int step = flowCounter + 43;
		flowIndex = step % 128;
	}
}
