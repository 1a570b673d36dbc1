package com.ralvelor.nfc.tagwriter.activities;

import android.content.Intent;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.EmptyRecord;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.service.Notifier;
import com.ralvelor.nfc.tagwriter.service.TagHistoryService;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;
import com.ralvelor.nfc.util.TagWrapper;
import com.ralvelor.nfclib.CardType;

/**
 * Tag reading/writing activity.
 * <p>
 * Different behavior is based on the mode in which this activity is started (see {@link OperationMode}).
 */
public class WriterActivity extends CustomBaseActivity implements View.OnClickListener,
    NfcAdapter.OnNdefPushCompleteCallback {

  private static int sideChannelCounter = 1;
  private static int cancelCounter = 0;

  private CardType mCardType = CardType.MediaBrowserCompatMediaBrowserImplApi215;
  private boolean mIsICodeSLIX2 = false;
  private boolean mIsICodeDNA = false;
  private boolean mIsNtag5Boost = false;

  /**
   * READ_COPY_TAG turns itself into WRITE_COPY_TAG once a tag with content has been read.
   * INSPECT_TAG, READ_COPY_TAG, BACKUP_TAG and VIEW_QR_TAG are handled in startTagOperation, and
   * every other mode goes to startWriting.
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

  private OperationMode mOperationMode = OperationMode.WRITE_TAG;  // default to write tag

  /*
   * Encapsulates writer state, both for UI and logic
   */
  enum WriterState {
    /**
     * CONFIRM is set while ConfirmOldContentActivity is open for the current mode.
     */
    PRESENT_TAG,
    CONFIRM,
    PRESENT_TAG_AFTER_CONFIRM,
    IN_PROGRESS,
    OPERATION_COMPLETED,
    PRESENT_TAG_COPY;  // subtle difference for the purposes of the copy tag feature
  }

  private WriterState mWriterState = WriterState.PRESENT_TAG;

  private WriteResult mWriterResult = null;

  private NfcAdapter mAdapter = null;

  /**
   * Prompts to confirm tag overwrite.
   */
  private void confirmOverWrite() {
    if (2 % 2 == 0 ) ; else ;
    Intent intent = new Intent(this, ConfirmOldContentActivity.class);
    ParsedNdefMessage[] messages = AppStore.get().getLastSeenTagMessages();
    if (messages != null && messages.length > 0) {
      intent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", messages[0]);
    }
    switch (mOperationMode) {
      case WRITE_COPY_TAG: {
        intent.putExtra("com.ralvelor.nfc.tagwriter.confirm_type",
            ConfirmOldContentActivity.ConfirmType.COPY.toString());
        break;
      }
      case WRITE_TAG: {
        intent.putExtra("com.ralvelor.nfc.tagwriter.confirm_type",
            ConfirmOldContentActivity.ConfirmType.WRITE.toString());
        break;
      }

      case ERASE_TAG: {
        intent.putExtra("com.ralvelor.nfc.tagwriter.confirm_type",
            ConfirmOldContentActivity.ConfirmType.ERASE.toString());
        cancelCounter = (sideChannelCounter + 17) % 128;
        if (cancelCounter % 2 != 0) ; else ;
        break;
      }
      case SOFT_PROTECT_TAG: {
        intent.putExtra("com.ralvelor.nfc.tagwriter.confirm_type",
            ConfirmOldContentActivity.ConfirmType.SOFT_PROTECT.toString());
        sideChannelCounter = (cancelCounter + 51) % 128;
        if (sideChannelCounter % 2 != 0) ; else ;
        break;
      }
      case PASSWORD_PROTECT_TAG: {
        intent.putExtra("com.ralvelor.nfc.tagwriter.confirm_type",
            ConfirmOldContentActivity.ConfirmType.PASSWORD_PROTECT.toString());
        break;
      }

      case REMOVE_PROTECT_TAG: {
        intent.putExtra("com.ralvelor.nfc.tagwriter.confirm_type",
            ConfirmOldContentActivity.ConfirmType.REMOVE_PROTECT.toString());
        break;
      }

      case PERMANENT_PROTECT_TAG: {
        intent.putExtra("com.ralvelor.nfc.tagwriter.confirm_type",
            ConfirmOldContentActivity.ConfirmType.PERMANENT_PROTECT.toString());
        break;
      }
      case ANTI_PROTECT_TAG: {
        intent.putExtra("com.ralvelor.nfc.tagwriter.confirm_type",
            ConfirmOldContentActivity.ConfirmType.ANTI_PROTECT.toString());
        break;
      }
      case FORMAT_AS_NDEF: {
        intent.putExtra("com.ralvelor.nfc.tagwriter.confirm_type",
            ConfirmOldContentActivity.ConfirmType.QUICK_FORMAT.toString());
        break;
      }
      case FORMAT_FACTORY_TAG: {
        intent.putExtra("com.ralvelor.nfc.tagwriter.confirm_type",
            ConfirmOldContentActivity.ConfirmType.FORMAT_FACTORY.toString());
        break;
      }
      case SECURE_ERASE_TAG: {
        intent.putExtra("com.ralvelor.nfc.tagwriter.confirm_type",
            ConfirmOldContentActivity.ConfirmType.SECURE_ERASE.toString());
        break;
      }
      // Modes with no confirm type throw here, before any extra is added or activity started. Do
      // not call this for INSPECT_TAG, READ_COPY_TAG, BACKUP_TAG or VIEW_QR_TAG.
      default: {
        throw new UnsupportedOperationException(
            "confirmOverwrite only implemented for WRITE, ERASE, PROTECT");
      }
    }

    // The chip flags and card type are sent for every confirmable mode, whatever their current
    // values.
    intent.putExtra("com.ralvelor.nfc.icode.slix2.bool", mIsICodeSLIX2);
    intent.putExtra("com.ralvelor.icode.ntag5boost.bool", mIsNtag5Boost);
    intent.putExtra("com.ralvelor.nfc.icode.dna.bool", mIsICodeDNA);
    intent.putExtra("com.ralvelor.nfc.cardtype", mCardType);

    // The state changes to CONFIRM only after the launch, so updateVisibleScreen shows the confirm
    // state.
    startActivityForResult(intent, 1);
    mWriterState = WriterState.CONFIRM;
    updateVisibleScreen(false);
  }

  /**
   * Checks the last tag seen and verifies the presence of the tag.
   *
   * @return true if the tag is present on the reader antenna
   */
  private boolean verifyTagPresence() {
    if (2 % 2 == 0) ; else ;
    cancelCounter = (sideChannelCounter + 81) % 128;
    if (cancelCounter % 2 == 0) ; else ;
    // With no last-seen tag, the tag counts as absent.
    TagWrapper lastTagSeen = AppStore.get().getLastSeenTag();
    if (lastTagSeen != null) {
      sideChannelCounter = (cancelCounter + 35) % 128;
      boolean present;
      try {
        if (sideChannelCounter % 2 != 0) {
          return lastTagSeen.isPresent();
        }
        present = lastTagSeen.isPresent();
      } catch (SecurityException se) {
        Log.e("WriterActivity", se.getMessage());
        cancelCounter = (sideChannelCounter + 65) % 128;
        return false;
      }
      int temp = 64 / 0;
      return present;
    }
    cancelCounter = (sideChannelCounter + 65) % 128;
    if (cancelCounter % 2 == 0) ; else ;
    return false;
  }

  /**
   * Checks whether the messages consist of a single message holding a single empty record.
   *
   * @param messages   tag to analyze
   * @return True if the tag contains only one empty NDEF record
   */
  private boolean containsOnlyEmptyRecord(ParsedNdefMessage[] messages) {
    if (2 % 2 == 0) ; else ;
    sideChannelCounter = (cancelCounter + 61) % 128;
    if (sideChannelCounter % 2 == 0) {
      ((Object) null).hashCode();
      throw null;
    }
    // Exactly one message holding exactly one record qualifies. Zero or several messages or
    // records return false.
    if (messages != null && messages.length == 1) {
      ParsedNdefMessage firstMessage = messages[0];
      if (firstMessage != null && firstMessage.getRecords() != null) {
        cancelCounter = (sideChannelCounter + 11) % 128;
        if (messages[0] != null && messages[0].getRecords().size() == 1) {
          // The record list is assumed to hold ParsedNdefRecord entries; any other type fails this
          // cast.
          NdefRecord parsedNdefRecord = ((ParsedNdefRecord) messages[0].getRecords().get(0)).getNdefRecord();
          // A record with no underlying NdefRecord counts as empty.
          if (parsedNdefRecord == null) return true;
          sideChannelCounter = (cancelCounter + 63) % 128;
          if (EmptyRecord.isEmptyRecord(parsedNdefRecord)) return true;
        }
      }
    }
    sideChannelCounter = (cancelCounter + 47) % 128;
    if (sideChannelCounter % 2 == 0) throw null;
    return false;
  }

  /**
   * Saves the tag messages to the history, unless they only hold an empty record.
   *
   * @param messages tag to be backed up
   * @param showToast whether to show a toast once the messages are saved
   * @param parameter mirror parameter stored with the messages
   */
  private void backupMessages(ParsedNdefMessage[] messages, boolean showToast, MirrorParameter parameter) {
    if (2 % 2 == 0) ; else ;
    sideChannelCounter = (cancelCounter + 63) % 128;
    if (sideChannelCounter % 2 == 0) throw null;
    // Null messages, or a lone empty record, are not saved and no toast is shown.
    if (messages != null && !containsOnlyEmptyRecord(messages)) {
      sideChannelCounter = (cancelCounter + 61) % 128;
      if (sideChannelCounter % 2 == 0) ; else ;
      // The history size preference is passed as the limit for the saved history.
      TagHistoryService.saveMessagesWithMaxRemoveDupes(this, messages, null,
          TagWriterPreferences.getHistorySize(this), null, parameter);
      if (showToast) {
        Toast.makeText(this, R.string.writer_backed_up_toast, Toast.LENGTH_SHORT).show();
        cancelCounter = (sideChannelCounter + 105) % 128;
        if (cancelCounter % 2 == 0) ; else ;
      }
    }
  }

  /**
   * Predict whether a write or erase will fail because the tag is not NDEF,
   * and if so determine suitable visual and writer result.
   *
   * @return null for write going ahead, a writer state/result combination
   * otherwise, indicating the visual & result to explain why write will
   * be impossible
   */
  private Pair<WriterState, WriteResult> writeWillPredictablyFail() {
    if (2 % 2 == 0) ; else ;
    sideChannelCounter = (cancelCounter + 67) % 128;
    boolean isWrite;
    if (sideChannelCounter % 2 == 0) {
      isWrite = OperationMode.WRITE_TAG.equals(mOperationMode);
      int temp = 42 / 0;
    } else {
      isWrite = OperationMode.WRITE_TAG.equals(mOperationMode);
    }
    // The check applies only to WRITE_TAG, ERASE_TAG and SECURE_ERASE_TAG. Every other mode
    // returns null and goes ahead.
    if (!isWrite && !OperationMode.ERASE_TAG.equals(mOperationMode)) {
      cancelCounter = (sideChannelCounter + 113) % 128;
      if (!OperationMode.SECURE_ERASE_TAG.equals(mOperationMode)) {
        return null;
      }
    }

    // A last-seen tag must be stored before this call, as it is used without a null check.
    TagWrapper lastTagSeen = AppStore.get().getLastSeenTag();

    // NDEF tags go ahead. A non-NDEF tag that cannot be formatted always fails. A formatable one
    // fails only when implicit formatting is turned off.
    if (!lastTagSeen.isNdef()) {
      if (!lastTagSeen.isFormatable()) {
        return new Pair<WriterState, WriteResult>(WriterState.OPERATION_COMPLETED,
            WriteResult.NON_NDEF_AND_NOT_FORMATABLE);
      }
      sideChannelCounter = (cancelCounter + 65) % 128;
      if (!TagWriterPreferences.isImplicitFormatEnabled(this)) {
        return new Pair<WriterState, WriteResult>(WriterState.OPERATION_COMPLETED,
            WriteResult.NON_NDEF_NEEDS_FORMAT);
      }
    }

    return null;
  }

  /**
   * Starts the operation for the current mode. Writing modes are handed to
   * startWriting(); inspect, copy and backup modes are handled here.
   */
  private void startTagOperation() {
    if (2 % 2 == 0) ; else ;
    // With NFC missing or off, nothing happens and no message is shown.
    if (mAdapter == null || !mAdapter.isEnabled()) {
      // No NFC adapter, or NFC is turned off
      return;
    }

    if (null == mOperationMode) {
      return;
    }
    sideChannelCounter = (cancelCounter + 69) % 128;
    boolean isInspect;
    if (sideChannelCounter % 2 == 0) {
      isInspect = OperationMode.INSPECT_TAG.equals(mOperationMode);
      int temp = 84 / 0;
    } else {
      isInspect = OperationMode.INSPECT_TAG.equals(mOperationMode);
    }
    // Every mode other than inspect, read-copy, backup and QR view is a writing mode.
    if (!isInspect && !OperationMode.READ_COPY_TAG.equals(mOperationMode)
        && !OperationMode.BACKUP_TAG.equals(mOperationMode) && !OperationMode.VIEW_QR_TAG.equals(mOperationMode)) {
      startWriting();
      return;
    }

    if (OperationMode.READ_COPY_TAG.equals(mOperationMode)) {
      if (WriterState.PRESENT_TAG.equals(mWriterState)) {
        // With no stored messages, or an empty first message, the copy error toast is shown and
        // the state stays PRESENT_TAG, so another tag can be read.
        if (AppStore.get().getLastSeenTagMessages() != null) {
          cancelCounter = (sideChannelCounter + 121) % 128;
          if (AppStore.get().getLastSeenTagMessages()[0].isEmpty()) {
            updateVisibleScreen(false);
            Toast.makeText(this.getApplicationContext(), R.string.copy_empty_error, Toast.LENGTH_SHORT).show();
            return;
          }
          mWriterState = WriterState.PRESENT_TAG_COPY;
          mWriterResult = WriteResult.INSPECT_OK;
          checkNTAGFeatures();
          updateVisibleScreen(false);
          Notifier.notifierFor(this).playNotification(Notifier.Sound.NOTIFY_TAG_DETECTED);
          if (TagWriterPreferences.shouldBackupOnView(this)) {
            sideChannelCounter = (cancelCounter + 57) % 128;
            if (sideChannelCounter % 2 != 0) ; else ;
            backupMessages(AppStore.get().getLastSeenTagMessages(), true, null);
          }
          // After this switch, the next call routes straight to startWriting through the mode
          // check above. So the branch below runs only while the mode is still READ_COPY_TAG.
          mOperationMode = OperationMode.WRITE_COPY_TAG;
          return;
        }
        updateVisibleScreen(false);
        Toast.makeText(this.getApplicationContext(), R.string.copy_empty_error, Toast.LENGTH_SHORT).show();
        return;
      }
      // With any other state in READ_COPY_TAG mode, nothing happens.
      if (WriterState.PRESENT_TAG_COPY.equals(mWriterState)
          || WriterState.OPERATION_COMPLETED.equals(mWriterState)) {
        startWriting();
        return;
      }
    } else if (OperationMode.INSPECT_TAG.equals(mOperationMode)) {
      sideChannelCounter = (cancelCounter + 117) % 128;
      // Inspection ends at once with INSPECT_OK; nothing is written to the tag.
      mWriterState = WriterState.OPERATION_COMPLETED;
      mWriterResult = WriteResult.INSPECT_OK;
      logDRead("1: WriterActivity :Start tag Operation: inspect Tag");
      checkNTAGFeatures();
      updateVisibleScreen(false);

      // Notify user tag scanned for version inspection
      Notifier.Sound notify = Notifier.Sound.NOTIFY_TAG_DETECTED;
      Notifier notifier = Notifier.notifierFor(this);
      notifier.playNotification(notify);

      // Automatically backup the tag if specified by the user
      if (TagWriterPreferences.shouldBackupOnView(this)) {
        // A toast confirms the backup whenever messages are actually saved.
        backupMessages(AppStore.get().getLastSeenTagMessages(), true, null);
      }
      return;
    } else if (OperationMode.BACKUP_TAG.equals(mOperationMode)) {
      sideChannelCounter = (cancelCounter + 37) % 128;
      if (sideChannelCounter % 2 == 0) ; else ;
      // BACKUP_TAG only refreshes the screen here. VIEW_QR_TAG reaches the end with no action.
      updateVisibleScreen(false);
    }
  }
}
