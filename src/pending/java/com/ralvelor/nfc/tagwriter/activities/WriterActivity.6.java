package com.ralvelor.nfc.tagwriter.activities;

import android.app.Dialog;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import com.ralvelor.nfc.ndef.NTag21xTag;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.service.Notifier;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import com.ralvelor.nfc.tagwriter.store.MirrorConfigCache;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;
import com.ralvelor.nfc.util.TagWrapper;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.NxpNfcLib;
import java.util.List;

/**
 * Activity that drives tag operations (write, erase, protect, copy and others listed in
 * OperationMode) on the last seen tag.
 */
public class WriterActivity extends CustomBaseActivity implements View.OnClickListener, NfcAdapter.OnNdefPushCompleteCallback
{
	private static int sideCounter = 1;
	private static int cancelCounter;
	private static int dispatchFlag = 1;

	private boolean mIsWriteFromCsv = false;
	private boolean mNdefMultipleMove = false;
	private boolean isUidMirrorEnabled = false;
	private boolean isCounterMirrorEnabled = false;
	private boolean isTTMirrorEnabled = false;

	private int mirrorByte;
	private int mirrorPageAddress;
	private int mOperationPassword = 0;
	private int mNdefIndex = 0;

	private CardType mCardType = CardType.MediaBrowserCompatMediaBrowserImplApi215;

	private OperationMode mOperationMode = OperationMode.WRITE_TAG;
	private WriterState mWriterState = WriterState.PRESENT_TAG;
	static NxpNfcLib libInstance;

	private WriteResult mWriterResult = null;
	private ParsedNdefMessage[] mModifiedWriteMsgs = null;
	private ParsedNdefMessage[] mOrigWriteMsgs = null;

	private boolean[] mNfcCounter = {false};
	private String mNewPassword = null;
	private String mCurrentPassword = null;
	private NdefWriterTask mWriterTask = null;

	enum WriterState
	{
		PRESENT_TAG, CONFIRM, PRESENT_TAG_AFTER_CONFIRM, IN_PROGRESS, OPERATION_COMPLETED, PRESENT_TAG_COPY
	}

	Dialog presentTagDialog;

	enum OperationMode
	{
		WRITE_TAG, ERASE_TAG, SOFT_PROTECT_TAG, PASSWORD_PROTECT_TAG, REMOVE_PROTECT_TAG, PERMANENT_PROTECT_TAG, ANTI_PROTECT_TAG, READ_COPY_TAG, WRITE_COPY_TAG, INSPECT_TAG, SECURE_ERASE_TAG, BACKUP_TAG, VIEW_QR_TAG, FORMAT_AS_NDEF, FORMAT_FACTORY_TAG
	}

	private void checkNTAGFeatures() {
		int i = 2 % 2;
		Handler handler = new Handler();
		// Posted to the current thread's looper, so the tag read runs after this method returns,
		// not inline.
		handler.post(() -> {
			int j = 2 % 2;
			try {
				final ParsedNdefMessage[] msgs = AppStore.get().getLastSeenTagMessages();
				if(msgs != null) {
					final NDEFUriRecord uriRecord;
					// Only the first record of the first message decides whether mirror settings
					// are read.
					ParsedNdefRecord obj = msgs[0].getRecords().get(0);
					boolean isUriRecord = obj instanceof NDEFUriRecord;
					boolean isNdefSmartPosterRecord = obj instanceof NDEFSmartPosterRecord;
					if (isUriRecord) {
						int sum = sideCounter + 5;
						cancelCounter = sum % 128;
						sum = sum % 2;
						uriRecord = (NDEFUriRecord) obj;
					} else if (isNdefSmartPosterRecord) {
						int sum = sideCounter + 75;
						cancelCounter = sum % 128;
						sum = sum % 2;
						if (sum != 0) {
							NDEFSmartPosterRecord val = (NDEFSmartPosterRecord) obj;
							uriRecord = val.getUriRecord();
							Object o = null;
							o.hashCode();
						} else {
							NDEFSmartPosterRecord val = (NDEFSmartPosterRecord) obj;
							// A smart poster counts through its embedded URI record.
							uriRecord = val.getUriRecord();
						}
					} else {
						int sum = sideCounter + 15;
						cancelCounter = sum % 128;
						sum = sum % 2;
						uriRecord = null;
					}

					if (uriRecord != null) {
						int sum = sideCounter + 101;
						cancelCounter = sum % 128;
						sum = sum % 2;

						//Read NTAG 21x Mirroring parameters
						Object[] reference = NTag21xTag.readCardTypeMirroringConfigAndNFCCounterValues(AppStore.get().getLastSeenTag().getIntent(), libInstance);
						// reference[0] is the card type and reference[1] the mirror configuration,
						// which is tagged with that type before offsets are derived.
						MirrorParameter mirrorParameter = ((MirrorParameter) reference[1]);
						mirrorParameter.setCardType(CardType.valueOf(reference[0].toString()));

						isUidMirrorEnabled = mirrorParameter.isEnableUID();
						isCounterMirrorEnabled = mirrorParameter.isEnableCounter();
						isTTMirrorEnabled = mirrorParameter.isEnableTT();
						mirrorByte = mirrorParameter.getByteOffsetForUID();
						mirrorPageAddress = mirrorParameter.getPageOffsetForUID();

						if (isUidMirrorEnabled && isCounterMirrorEnabled) {
							int sum1 = cancelCounter + 95;
							sideCounter = sum1 % 128;
							if (sum1 % 2 == 0) {
								throw null;
							}
							if (isTTMirrorEnabled) {
								//Calculate and save NFC counter and TT mirror offsets
								int counterDiff = (mirrorParameter.getByteOffsetForUID() + 15) / 4;
								byte counterByteDiff = (byte) ((mirrorParameter.getByteOffsetForUID() + 15) % 4);
								// The TT mirror starts 7 bytes after the counter, 22 bytes after
								// the UID start. With the UID at page 10, byte 2: 24/4 = 6 and 24
								// % 4 = 0, so page 16, byte 0.
								int TTDiff = (mirrorParameter.getByteOffsetForUID() + 15 + 7) / 4;
								int TTByteDiff = mirrorParameter.getByteOffsetForUID() + 15 + 7;

								mirrorParameter.setPageOffsetForCounter((byte) (mirrorParameter.getPageOffsetForUID() + counterDiff));
								mirrorParameter.setByteOffsetForCounter((byte) (counterByteDiff));
								mirrorParameter.setPageOffsetForTT((byte) (mirrorParameter.getPageOffsetForUID() + TTDiff));
								mirrorParameter.setByteOffsetForTT((byte) (TTByteDiff % 4));
							} else {
								int sum2 = cancelCounter + 7;
								sideCounter = sum2 % 128;
								if (sum2 % 2 == 0) {
									int counterDiff = mirrorParameter.getByteOffsetForUID() >> 71 << 3;
									byte counterByteDiff = (byte) ((mirrorParameter.getByteOffsetForUID() + 114) % 4);
									mirrorParameter.setPageOffsetForCounter((byte) (mirrorParameter.getPageOffsetForUID() % counterDiff));
									mirrorParameter.setByteOffsetForCounter((byte) (counterByteDiff));
								} else {
									//Calculate and save NFC counter mirror offsets
									int counterDiff = (mirrorParameter.getByteOffsetForUID() + 15) / 4;
									byte counterByteDiff = (byte) ((mirrorParameter.getByteOffsetForUID() + 15) % 4);
									mirrorParameter.setPageOffsetForCounter((byte) (mirrorParameter.getPageOffsetForUID() + counterDiff));
									mirrorParameter.setByteOffsetForCounter((byte) (counterByteDiff));
								}
							}
						} else {
							if (isCounterMirrorEnabled && isTTMirrorEnabled) {
								//Calculate and save TT counter mirror offsets
								int TTDiff = (mirrorParameter.getByteOffsetForCounter() + 7) / 4;
								byte TTByteDiff = (byte) ((mirrorParameter.getByteOffsetForCounter() + 7) % 4);
								mirrorParameter.setPageOffsetForTT((byte) (mirrorParameter.getPageOffsetForCounter() + TTDiff));
								mirrorParameter.setByteOffsetForTT((byte) (TTByteDiff));
							} else if (isUidMirrorEnabled && isTTMirrorEnabled) {
								//Calculate and save TT mirror offsets
								int TTDiff = (mirrorParameter.getByteOffsetForUID() + 15) / 4;
								byte TTByteDiff = (byte) ((mirrorParameter.getByteOffsetForUID() + 15) % 4);
								mirrorParameter.setPageOffsetForTT((byte) (mirrorParameter.getPageOffsetForUID() + TTDiff));
								mirrorParameter.setByteOffsetForTT((byte) (TTByteDiff));
							}
						}

						logDRead(new StringBuilder().append("2: ").append("WriterActivity : ").append("Read Values ").append("UID, PageAddress& PageByte :").append(isUidMirrorEnabled).append(" : ").append(mirrorPageAddress).append(" : ").append(mirrorByte).toString());
						logDRead(new StringBuilder().append("2: ").append("WriterActivity : ").append("Read Values ").append("Counter Mirror, PageAddress& PageByte :").append(isCounterMirrorEnabled).append(" : ").append(mirrorPageAddress).append(" : ").append(mirrorByte).toString());
						logDRead(new StringBuilder().append("2: ").append("WriterActivity : ").append("Read Values ").append("TT Mirror, PageAddress& PageByte :").append(isTTMirrorEnabled).append(" : ").append(mirrorPageAddress).append(" : ").append(mirrorByte).toString());

						//Set counter only if counter added
						if ((reference[2] instanceof Integer ? (int) reference[2] : ((byte[]) reference[2])[0]) > 0) {
							int sum1 = sideCounter + 113;
							cancelCounter = sum1 % 128;

							if (sum1 % 2 != 0) {
								obj.setNfcCounterAdded(false);
								mNfcCounter = new boolean[0];
								mNfcCounter[1] = true;
							} else {
								obj.setNfcCounterAdded(true);
								mNfcCounter = new boolean[1];
								mNfcCounter[0] = true;
							}
							int sum2 = sideCounter + 81;
							cancelCounter = sum2 % 128;
							sum2 = sum2 % 2;
						} else {
							mNfcCounter = new boolean[1];
							mNfcCounter[0] = false;
						}

						mCardType = (CardType) reference[0];
						saveMirrorParameters(mirrorParameter);

					} else {
						// Tags without a URI record still record their card type. The cache gets a
						// default MirrorParameter, so an earlier tag's mirror settings do not
						// carry over.
						mCardType = NTag21xTag.getCardType(AppStore.get().getLastSeenTag().getIntent(), libInstance);
						saveMirrorParameters(new MirrorParameter());
					}
				}
				// This handler is created above, so clearing it drops only its own pending posts.
				handler.removeCallbacksAndMessages(null);
			}
			catch (Exception e)
			{
				// On failure the mirror fields keep whatever values they held before.
				Log.e("WriterActivity", new StringBuilder().append("checkNTAGFeatures: ").append(e.getMessage()).toString());
			}
		});
		int s = cancelCounter + 95;
		sideCounter = s % 128;
		if (s % 2 == 0) {
			Object o = null;
			o.hashCode();
		}
	}

	/**
	 * Callers set mCardType first, because it is copied into the cache here.
	 */
	private void saveMirrorParameters(MirrorParameter mirrorParameter){
		int i = 2 % 2;
		int sum = sideCounter + 77;
		cancelCounter = sum % 128;
		// Resetting first keeps entries from a previous tag from mixing with the new ones.
		MirrorConfigCache.INS.resetMirrorConfigCache();
		MirrorConfigCache.INS.setMirrorParameter(mirrorParameter);
		MirrorConfigCache.INS.setCurrentCardType(mCardType);
		MirrorConfigCache.INS.put("EditFlow", "True");
		int sum1 = cancelCounter + 27;
		sideCounter = sum1 % 128;
		sum1 = sum1 % 2;
		if (sum1 == 0) {
			Object o = null;
			o.hashCode();
		}
	}

	/**
	 * Returns the new password only when the dialog exists, its checkbox is ticked and the field
	 * holds non-blank text. The text is returned untrimmed. Any exception, such as a missing view,
	 * yields null.
	 */
	private String getPasswordFromDialog(){
		String str;
		int i = 2 % 2;
		int sum = sideCounter + 35;
		cancelCounter = sum % 128;
		try
		{
			if (presentTagDialog == null)
				return null;

			CheckBox checkBox = (CheckBox)presentTagDialog.findViewById(R.id.checkbox_password_lockprev);
			if (!checkBox.isChecked())
				return null;

			EditText editText = (EditText)presentTagDialog.findViewById(R.id.edittext_password_lockprev);

			str = editText.getText().toString();
			if (str == null)
				return null;

			if (str.trim().length() <= 0)
				return null;

		}
		catch (Exception e)
		{
			return null;
		}
		int sum1 = sideCounter + 99;
		cancelCounter = sum1 % 128;
		if (sum1 % 2 != 0) {
			Object o = null;
			o.hashCode();
		}
		return str;
	}

	private void startWriting()
	{
		int i = 2 % 2;

		long startMillis = System.currentTimeMillis();

		try
		{
			boolean isNfcCounterAdded = false;
			final TagWrapper lastSeenTag = AppStore.get().getLastSeenTag();
			NdefMessage nMsg = null;

			// Both fields now refer to the same array, so changes made through one are seen
			// through the other.
			mModifiedWriteMsgs = mOrigWriteMsgs;
			mNdefMultipleMove = true;

			// A non-null pair means the write would fail anyway, so that state and result are
			// shown directly and no task is started.
			Pair<WriterState, WriteResult> result = writeWillPredictablyFail();
			if (result != null)
			{
				mWriterState = result.first;
				mWriterResult = result.second;

				updateVisibleScreen(false);

				Notifier.notifierFor(this).playNotification(Notifier.Sound.NOTIFY_SKIPPING_WRITE);

			}
			else
			{
				mWriterState = WriterState.IN_PROGRESS;
				updateVisibleScreen(false);
				if (mModifiedWriteMsgs != null)
				{
					int s5 = cancelCounter + 15;
					sideCounter = s5 % 128;
					int parity = s5 % 2;
					Object currentMsg;
					if (parity != 0){
						// mNdefIndex selects which of the queued messages goes to this tag.
						currentMsg = mModifiedWriteMsgs[mNdefIndex];
					}else {
						currentMsg = mModifiedWriteMsgs[mNdefIndex];
						Object o = null;
						o.hashCode();
					}
					if ((currentMsg != null) && (mModifiedWriteMsgs.length > 0))
					{
						List<ParsedNdefRecord> records = ((ParsedNdefMessage)currentMsg).getRecords();
						NdefRecord[] ndefRecords = new NdefRecord[records.size()];

						int sum7 = cancelCounter + 17;
						sideCounter = sum7 % 128;
						int index = 0;
						while (index < records.size()) {
							int sum6 = cancelCounter + 5;
							sideCounter = sum6 % 128;
							ndefRecords[index] = records.get(index).getNdefRecord();
							index++;
						}

						// nMsg stays null when there is no message to write, and the writer
						// receives null.
						nMsg = new NdefMessage(ndefRecords);
					}
				}
				if(OperationMode.ANTI_PROTECT_TAG.equals(mOperationMode)) {
					// Only this mode reads the dialog. Other modes reuse whatever mNewPassword
					// already holds.
					mNewPassword = getPasswordFromDialog();
				}

				if (mNfcCounter != null) {
					int sum2 = sideCounter + 57;
					cancelCounter = sum2 % 128;
					if (sum2 % 2 == 0) {
						// An index with no entry leaves the counter flag false.
						if (mNdefIndex < mNfcCounter.length) {
							isNfcCounterAdded = mNfcCounter[mNdefIndex];
						}
					} else {
						throw null;
					}
				}
				NdefWriterParams wParams = new NdefWriterParams(lastSeenTag, nMsg, false, mNewPassword, mCurrentPassword, mOperationPassword, isNfcCounterAdded, mWriteFinishCallback);
				wParams.setMassWritingFlag(mIsWriteFromCsv);

				// Start a new write only if none is running
				if (mWriterTask == null || mWriterTask.isRunning() != true) {
					mWriterTask = new NdefWriterTask(WriterActivity.this);
					mWriterTask.execute(wParams);

					int sum1 = cancelCounter + 91;
					sideCounter = sum1 % 128;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		long endMillis = System.currentTimeMillis();

		// Logged even when setup throws, since the catch above only prints the exception.
		Log.d("Start writing", "Time elapsed" + (endMillis - startMillis));
	}

}
