package com.ralvelor.nfc.tagwriter.activities;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import com.ralvelor.nfc.util.TagWrapper;
import com.ralvelor.nfclib.NxpNfcLib;

/**
 * Screen that runs one tag operation chosen by OperationMode and tracks its progress in
 * WriterState. Its state survives a configuration change in two ways: the running NdefWriterTask
 * is retained, and the fields are saved to the instance-state Bundle.
 */
public class WriterActivity extends CustomBaseActivity implements View.OnClickListener,
    NfcAdapter.OnNdefPushCompleteCallback {
  /**
   * Bundle keys. onSaveInstanceState and onRestoreInstanceState must use the same key for each
   * field, or the restored value falls back to false or null.
   */
  private static final String STR_OPERATION_MODE = "mOperationMode";
  private static final String STR_RESULT = "mWriterResult";
  private static final String STR_STATE = "mWriterState";
  private static final String STR_REPEATING_WRITE = "mRepeatingWrite";
  private static final String STR_CONFIRM_OVERWRITE = "mConfirmOverwrite";
  private static final String STR_MODIFIED_WRITE_MSGS = "mModifiedWriteMsgs";
  private static final String STR_ORIG_WRITE_MSGS = "mOrigWriteMsgs";
  private static final String STR_ORIG_BACKUP_MSGS = "mOrigBackupMsgs";
  private static final String STR_IS_WRITE_PROTECTABLE = "mIsWriteProtectable";
  private static final String STR_IS_NDEFFORMATTABLE = "mIsNdefFormattable";
  private static final String STR_IS_NDEFTAG = "mIsNdefTag";
  private static int sideChannelCounter = 1;
  private static int cancelCounter;
  private static int dispatchFlag = 1;

  private boolean mIsICodeSLIX2 = false;
  private boolean mIsICodeDNA = false;
  private boolean mIsNtag5Boost = false;

  private LinearLayout parent;

  private Button singleFirstBtn, dualFirstBtn, dualSecondBtn,
      dualMultipleFirstBtn, dualMultipleSecondBtn;
  private ProgressBar readDelayProgressBar;

  private OperationMode mOperationMode = OperationMode.WRITE_TAG;
  private WriterState mWriterState = WriterState.PRESENT_TAG;
  private WriteResult mWriterResult = null;
  private static BaseActivity.TagCallback mTagCallback;
  private static boolean mNewTagInfoPresent;
  private boolean mIsNdefTag = false;
  private boolean mIsNdefFormattable = false;
  private boolean mIsWriteProtectable = false;
  private ParsedNdefMessage[] mModifiedWriteMsgs = null;
  private ParsedNdefMessage[] mOrigWriteMsgs = null;
  private ParsedNdefMessage[] mOrigBackupMsgs = null;
  private NfcAdapter mAdapter = null;
  private boolean mOrigRepeatMode = false;
  private boolean mRepeatMode = false;
  private boolean mConfirmOverwrite = false;
  private boolean mRepeatOperation = false;
  private long mOnPauseTime = 0L;
  private NdefWriterTask mWriterTask = null;

  static NxpNfcLib libInstance;

  /**
   * Saved by toString() and restored with valueOf(). Renaming a constant makes valueOf() throw
   * IllegalArgumentException when it meets a Bundle saved under the old name.
   */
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
    FORMAT_FACTORY_TAG;
  }


  /**
   * Saved and restored by name, like OperationMode. PRESENT_TAG is the state of waiting for a tag.
   */
  enum WriterState {
    PRESENT_TAG,
    CONFIRM,
    PRESENT_TAG_AFTER_CONFIRM,
    IN_PROGRESS,
    OPERATION_COMPLETED,
    PRESENT_TAG_COPY;
  }

  private void initScreen() {
    int counter = sideChannelCounter + 13;
    cancelCounter = counter % 128;
    setContentView(
        R.layout.ndef_writer);
    setActionBarUp(true);
    parent = (LinearLayout) findViewById(R.id.parent_layout);
    fitSystemWindow(parent);
    parent.setVisibility(View.GONE);

    singleFirstBtn = (Button) findViewById(R.id.first_button);
    dualFirstBtn = (Button) findViewById(R.id.dual_first_button);
    dualSecondBtn = (Button) findViewById(R.id.dual_second_button);
    dualMultipleFirstBtn = (Button) findViewById(R.id.dual_multiple_first_button);
    dualMultipleSecondBtn = (Button) findViewById(R.id.dual_multiple_second_button);
    readDelayProgressBar = (ProgressBar) findViewById(R.id.progressBar_read_delay);

    singleFirstBtn.setOnClickListener(this);
    dualFirstBtn.setOnClickListener(this);
    dualSecondBtn.setOnClickListener(this);
    dualMultipleFirstBtn.setOnClickListener(this);
    dualMultipleSecondBtn.setOnClickListener(this);

    // Retrieve the asynctask if it persisted through configuration change
    this.mOnPauseTime = System.currentTimeMillis();
    // This returns whatever onRetainNonConfigurationInstance gave the previous instance. The
    // task's finish callback is pointed at this instance so a write started before a rotation
    // reports here.
    Object lastInstance = getLastNonConfigurationInstance();
    if (lastInstance instanceof NdefWriterTask) {
      int step = cancelCounter + 83;
      sideChannelCounter = step % 128;
      if (step % 2 == 0) {
        ((NdefWriterTask) lastInstance).setFinishCallback(mWriteFinishCallback);
        throw null;
      }
      ((NdefWriterTask) lastInstance).setFinishCallback(mWriteFinishCallback);
    }

    int finalStep = cancelCounter + 83;
    sideChannelCounter = finalStep % 128;
  }

  @Override
  public void onBackPressed() {
    int counter = cancelCounter + 109;
    sideChannelCounter = counter % 128;
    closeActivity();
    if (counter % 2 == 0) {
      throw null;
    }
  }

  /**
   * Clears the stored tag and its messages so the next time the screen opens it does not act on a
   * stale tag.
   */
  public void closeActivity() {
    // to reset the last shared tag.
    AppStore.get().setLastSeenTag(null);
    AppStore.get().setLastSeenTagMessages(null);
    // INSPECT_TAG finishes with RESULT_OK and leaves local tag sharing as it is. Every other mode
    // turns sharing off and returns RESULT_CANCELED with the starting intent.
    if (mOperationMode == OperationMode.INSPECT_TAG) {
      int counter = cancelCounter + 41;
      sideChannelCounter = counter % 128;
      AppStore.get().setOverrideLastSharedTag(this, null);
      setResult(Activity.RESULT_OK);
      finish();
      int step = sideChannelCounter + 57;
      cancelCounter = step % 128;
      if (step % 2 != 0) {
        throw null;
      }
      return;
    }
    AppStore.get().setLocalTagShareEnabled(this, false);
    AppStore.get().setOverrideLastSharedTag(this, null);
    setResult(Activity.RESULT_CANCELED, getIntent());
    finish();
  }

  /**
   * Order matters here. initScreen() must run first because later steps update its views, and
   * super.onResume() runs last, after the tag has been handled.
   */
  @Override
  protected void onResume() {
    int counter = cancelCounter + 95;
    sideChannelCounter = counter % 128;
    initScreen();
    // Only the first original message is offered for sharing. A null or empty array, or a null
    // first entry, clears the override.
    if (mOrigWriteMsgs != null && mOrigWriteMsgs.length > 0
        && mOrigWriteMsgs[0] != null) {
      AppStore.get().setOverrideLastSharedTag(this,
          mOrigWriteMsgs[0].getNdefMessage());
    } else {
      AppStore.get().setOverrideLastSharedTag(this, null);
    }

    // If too much time has passed since the last pause while still waiting
    // for a tag, close the screen.
    if ((System.currentTimeMillis() - mOnPauseTime) > 5000L) {
      int timeoutStep = sideChannelCounter + 49;
      cancelCounter = timeoutStep % 128;
      if (timeoutStep % 2 != 0) {
        boolean waitingForTag = mWriterState.equals(WriterState.PRESENT_TAG);
        int trap = 93 / 0;
        if (waitingForTag) {
          finish();
          return;
        }
      } else if (mWriterState.equals(WriterState.PRESENT_TAG)) {
        finish();
        return;
      }
    }

    setIgnoreNfcEvent(false);

    // Every mode except backup needs the NFC adapter
    if (!mOperationMode.equals(OperationMode.BACKUP_TAG)) {
      int adapterStep = cancelCounter + 17;
      sideChannelCounter = adapterStep % 128;
      if (adapterStep % 2 == 0) {
        NfcAdapter adapter = mAdapter;
        int trap = 79 / 0;
        if (adapter == null) {
          mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
        }
      } else if (mAdapter == null) {
        mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
      }
      if (mAdapter == null) {
        int dialogStep = sideChannelCounter + 7;
        cancelCounter = dialogStep % 128;
        if (dialogStep % 2 != 0) {
          showNoNfcDialog();
          int trap = 31 / 0;
          return;
        }
        showNoNfcDialog();
        return;
      }
    }
    // WRITE_TAG backs up with false, and BACKUP_TAG backs up with true. VIEW_QR_TAG takes the true
    // path even when there are no original messages.
    if (mOrigWriteMsgs != null && (mOrigWriteMsgs.length > 0)
        && OperationMode.WRITE_TAG.equals(mOperationMode)) {
      backupMessages(mOrigBackupMsgs, false, null);
    } else {
      if ((mOrigWriteMsgs != null && (mOrigWriteMsgs.length > 0)
          && OperationMode.BACKUP_TAG.equals(mOperationMode)) || OperationMode.VIEW_QR_TAG
          .equals(mOperationMode)) {
        backupMessages(mOrigBackupMsgs, true, null);
      }
    }

    // A stored tag is only processed if an adapter exists and the screen is waiting for a tag. A
    // finished operation counts as waiting only in repeat mode. Any other case just refreshes the
    // screen.
    if (mNewTagInfoPresent) {
      int tagStep = cancelCounter + 51;
      sideChannelCounter = tagStep % 128;
      TagWrapper tagWrapper = AppStore.get().getLastSeenTag();
      if (mAdapter != null && (tagWrapper != null)
          && ((WriterState.PRESENT_TAG.equals(mWriterState))
          || WriterState.PRESENT_TAG_AFTER_CONFIRM.equals(mWriterState)
          || (WriterState.OPERATION_COMPLETED.equals(mWriterState)
          && mRepeatMode) || WriterState.PRESENT_TAG_COPY.equals(mWriterState))) {
        extractInfoFromTag(tagWrapper);
        // Continue in background with the previously set
        // operations.
        if (mConfirmOverwrite && writeWillPredictablyFail() == null) {
          int confirmStep = cancelCounter + 63;
          sideChannelCounter = confirmStep % 128;
          if (!OperationMode.READ_COPY_TAG.equals(mOperationMode)) {
            int overwriteStep = cancelCounter + 21;
            sideChannelCounter = overwriteStep % 128;
            if (overwriteStep % 2 == 0) {
              confirmOverWrite();
              ((Object) null).hashCode();
              throw null;
            }
            confirmOverWrite();
          } else {
            startTagOperation();
          }
        } else {
          startTagOperation();
        }
      } else {
        updateVisibleScreen(false);
      }
    } else {
      updateVisibleScreen(false);
    }

    // Reset on every resume, so a repeat request never carries over into the next resume.
    mRepeatOperation = false;

    super.onResume();
  }

  @Override
  protected void onPause() {
    int counter = sideChannelCounter + 123;
    cancelCounter = counter % 128;
    if (counter % 2 != 0) {

      super.onPause();

      this.mOnPauseTime = System.currentTimeMillis();

      setTagInfoPresent(true);

      if (mAdapter == null) {
        return;
      }
    } else {
      super.onPause();
      this.mOnPauseTime = System.currentTimeMillis();
      setTagInfoPresent(false);
      if (mAdapter == null) {
        return;
      }
    }
    // Re-binds the running task's finish callback to this instance.
    if (mWriterTask != null) {
      int step = cancelCounter + 99;
      sideChannelCounter = step % 128;
      mWriterTask.setFinishCallback(mWriteFinishCallback);
    }
  }

  @Override
  public Object onRetainNonConfigurationInstance() {
    int counter = cancelCounter + 97;
    sideChannelCounter = counter % 128;
    if (counter % 2 == 0) {
      NdefWriterTask writerTask = mWriterTask;
      int trap = 86 / 0;
      if (writerTask != null) {
        writerTask.setFinishCallback(mWriteFinishCallback);
      }
    } else if (mWriterTask != null) {
      mWriterTask.setFinishCallback(mWriteFinishCallback);
    }
    NdefWriterTask retainedTask = mWriterTask;
    int step = sideChannelCounter + 75;
    cancelCounter = step % 128;
    if (step % 2 != 0) {
      ((Object) null).hashCode();
      throw null;
    }
    return retainedTask;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putBoolean(STR_IS_NDEFTAG, mIsNdefTag);
    outState.putBoolean(STR_IS_NDEFFORMATTABLE, mIsNdefFormattable);
    outState.putBoolean(STR_IS_WRITE_PROTECTABLE, mIsWriteProtectable);
    // The original repeat setting is saved, not the current mRepeatMode, so a restored screen
    // starts from the repeat mode it was opened with.
    outState.putBoolean(STR_REPEATING_WRITE, mOrigRepeatMode);
    outState.putBoolean(STR_CONFIRM_OVERWRITE, mConfirmOverwrite);
    outState.putString(STR_OPERATION_MODE, mOperationMode.toString());

    // State and result are optional. Leaving a key out makes the restore set the field to null.
    if (mWriterState != null) {
      outState.putString(STR_STATE, mWriterState.toString());
    }
    if (mWriterResult != null) {
      int step = cancelCounter + 89;
      sideChannelCounter = step % 128;
      outState.putString(STR_RESULT, mWriterResult.toString());
    }

    outState.putParcelableArray(STR_MODIFIED_WRITE_MSGS, mModifiedWriteMsgs);
    outState.putParcelableArray(STR_ORIG_WRITE_MSGS, mOrigWriteMsgs);
    outState.putParcelableArray(STR_ORIG_BACKUP_MSGS, mOrigBackupMsgs);

    super.onSaveInstanceState(outState);
    int counter = sideChannelCounter + 95;
    cancelCounter = counter % 128;
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedState) {
    int counter = sideChannelCounter + 45;
    cancelCounter = counter % 128;
    super.onRestoreInstanceState(savedState);

    mIsNdefTag = savedState.getBoolean(STR_IS_NDEFTAG);
    mIsNdefFormattable = savedState.getBoolean(STR_IS_NDEFFORMATTABLE);
    mIsWriteProtectable = savedState.getBoolean(STR_IS_WRITE_PROTECTABLE);
    mOrigRepeatMode = savedState.getBoolean(STR_REPEATING_WRITE);
    mConfirmOverwrite = savedState.getBoolean(STR_CONFIRM_OVERWRITE);
    // The operation mode is always saved, so valueOf() gets a non-null name here. A missing key
    // would make valueOf(null) throw.
    mOperationMode = OperationMode.valueOf(savedState.getString(STR_OPERATION_MODE));
    String stateExtra = savedState.getString(STR_STATE);
    if (stateExtra != null) {
      int step = sideChannelCounter + 101;
      cancelCounter = step % 128;
      if (step % 2 != 0) {
        mWriterState = WriterState.valueOf(stateExtra);
        ((Object) null).hashCode();
        throw null;
      }
      mWriterState = WriterState.valueOf(stateExtra);
    } else {
      mWriterState = null;
    }

    String stateResult = savedState.getString(STR_RESULT);
    if (stateResult != null) {
      int step = sideChannelCounter + 39;
      cancelCounter = step % 128;
      if (step % 2 != 0) {
        mWriterResult = WriteResult.valueOf(stateResult);
        throw null;
      }
      mWriterResult = WriteResult.valueOf(stateResult);
    } else {
      mWriterResult = null;
    }

    // The Bundle returns a Parcelable[]. Casting the whole array to ParsedNdefMessage[] would
    // throw ClassCastException, so the elements are copied one at a time.
    Parcelable[] modWriteMsgs = savedState.getParcelableArray(STR_MODIFIED_WRITE_MSGS);
    if (modWriteMsgs != null) {
      mModifiedWriteMsgs = new ParsedNdefMessage[modWriteMsgs.length];
      for (int i = 0; i < modWriteMsgs.length; i++) {
        mModifiedWriteMsgs[i] = (ParsedNdefMessage) modWriteMsgs[i];
      }
    } else {
      mModifiedWriteMsgs = null;
    }

    Parcelable[] origWriteMsgs = savedState.getParcelableArray(STR_ORIG_WRITE_MSGS);
    if (origWriteMsgs != null) {
      int step = cancelCounter + 33;
      sideChannelCounter = step % 128;
      int j;
      if (step % 2 == 0) {
        mOrigWriteMsgs = new ParsedNdefMessage[origWriteMsgs.length];
        j = 1;
      } else {
        mOrigWriteMsgs = new ParsedNdefMessage[origWriteMsgs.length];
        j = 0;
      }
      for (; j < origWriteMsgs.length; j++) {
        mOrigWriteMsgs[j] = (ParsedNdefMessage) origWriteMsgs[j];
      }
    } else {
      mOrigWriteMsgs = null;
    }

    Parcelable[] origBackupMsgs = savedState.getParcelableArray(STR_ORIG_BACKUP_MSGS);
    if (origBackupMsgs != null) {
      int step = cancelCounter + 15;
      sideChannelCounter = step % 128;
      mOrigBackupMsgs = new ParsedNdefMessage[origBackupMsgs.length];
      for (int k = 0; k < origBackupMsgs.length; k++) {
        mOrigBackupMsgs[k] = (ParsedNdefMessage) origBackupMsgs[k];
      }
    } else {
      mOrigBackupMsgs = null;
    }

    // When the screen is restored past PRESENT_TAG but no tag is stored any more, the screen is
    // refreshed instead of being left in a tag-dependent view.
    if (mWriterState != null) {
      int step = sideChannelCounter + 37;
      cancelCounter = step % 128;
      if (!mWriterState.equals(WriterState.PRESENT_TAG)) {
        int tagStep = sideChannelCounter + 111;
        cancelCounter = tagStep % 128;
        if (tagStep % 2 != 0) {
          AppStore.get().getLastSeenTag();
          throw null;
        }
        if (AppStore.get().getLastSeenTag() == null) {
          int screenStep = sideChannelCounter + 63;
          cancelCounter = screenStep % 128;
          updateVisibleScreen(false);
        }
      }
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // The progress bar is shown before the tag is read so that detection, which may take a moment,
    // has visible feedback.
    this.readDelayProgressBar.setVisibility(View.VISIBLE);
    try {
      String technology = null;
      if (libInstance != null && mTagCallback != null) {
        mTagCallback.setIntent(intent);
        mTagCallback.setReadModeFlag(true);
        // The library's filter is only used once both the library instance and the callback are
        // set. Otherwise technology stays null and the ICODE fallback below is tried.
        technology = BaseActivity.TagCallback.filterIntent(libInstance, intent, mTagCallback);
      }
      String action = intent.getAction();
      if (action != null) {
        int actionStep = sideChannelCounter + 89;
        cancelCounter = actionStep % 128;
        if (action.equalsIgnoreCase(NfcAdapter.ACTION_TAG_DISCOVERED) || action
            .equalsIgnoreCase(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
          if (technology == null) {
            int techStep = cancelCounter + 9;
            sideChannelCounter = techStep % 128;
            // Fallback used only for tag or NDEF discovery intents. It picks out ICODE variants
            // that the library filter did not report.
            technology = TagWrapper.getTechNameForIcodeVariant(intent, libInstance);
          }
          if (technology != null) {
            int variantStep = sideChannelCounter + 35;
            cancelCounter = variantStep % 128;
            // Names are compared without regard to case. Each flag is only ever set to true here.
            if (technology.equalsIgnoreCase("icode slix-2")) {
              mIsICodeSLIX2 = true;
            } else if (technology.equalsIgnoreCase("icode dna")) {
              mIsICodeDNA = true;
            } else if (technology.equalsIgnoreCase("ntag5 boost")) {
              mIsNtag5Boost = true;
            }
          }
        }
      }
    } catch (Exception e) {
      // A failure while detecting the technology is logged and skipped, so resolveIntent() still
      // runs for every new intent.
      e.printStackTrace();
    }
    resolveIntent(intent);
    int counter = cancelCounter + 123;
    sideChannelCounter = counter % 128;
  }

}
