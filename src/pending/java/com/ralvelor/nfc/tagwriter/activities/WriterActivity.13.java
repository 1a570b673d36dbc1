package com.ralvelor.nfc.tagwriter.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ralvelor.nfc.ndef.FormatTag;
import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.ProtectTag;
import com.ralvelor.nfc.ndef.record.AarRecord;
import com.ralvelor.nfc.ndef.record.BluetoothRecord;
import com.ralvelor.nfc.ndef.record.BusinessCard;
import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.ndef.record.NDEFTextRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.ndef.record.WifiRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.service.Notifier;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import com.ralvelor.nfc.tagwriter.store.MirrorConfigCache;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.NxpNfcLib;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * In charge of writing an {@link android.nfc.NdefMessage} to an {@link android.nfc.Tag}.
 */
public class WriterActivity extends CustomBaseActivity implements View.OnClickListener,
        NfcAdapter.OnNdefPushCompleteCallback {
    /**
     * Static so that the static NdefWriterTask can reach the library without holding a reference
     * to the activity.
     */
    static NxpNfcLib libInstance;
    private static int sideCounter = 1;
    private static int dispatchFlag = 1,cancelCounter =0;
    private static long notifyToken;
    
    private static void logDRead(final String log) {
        int i1 = cancelCounter + 23;
        sideCounter = i1 % 128;
        Log.d("ReadFlow", log);
        int i3 = sideCounter + 105;
        cancelCounter = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
	}
    static void resetNotifyToken() {
        notifyToken = 1044215488224991152L;
    }

    Dialog presentTagDialog;

    enum OperationMode {
        WRITE_TAG, ERASE_TAG, SOFT_PROTECT_TAG, PASSWORD_PROTECT_TAG, REMOVE_PROTECT_TAG, PERMANENT_PROTECT_TAG, ANTI_PROTECT_TAG, READ_COPY_TAG, WRITE_COPY_TAG, INSPECT_TAG, SECURE_ERASE_TAG, BACKUP_TAG, VIEW_QR_TAG, FORMAT_AS_NDEF, FORMAT_FACTORY_TAG
    };
  
    private OperationMode mOperationMode = OperationMode.WRITE_TAG;

    enum WriterState {
        PRESENT_TAG, CONFIRM, PRESENT_TAG_AFTER_CONFIRM, IN_PROGRESS, OPERATION_COMPLETED, PRESENT_TAG_COPY
    };

    private WriterState mWriterState = WriterState.PRESENT_TAG;
    private boolean mRepeatMode = false;
    private WriteResult mWriterResult = null;
    private ParsedNdefMessage[] mModifiedWriteMsgs = null;
    private ParsedNdefMessage[] mOrigWriteMsgs = null;

    private int mNdefIndex = 0;
    private boolean isUidMirrorEnabled = false;
    private boolean isCounterMirrorEnabled = false;
    private boolean isTTMirrorEnabled = false;
    private boolean isPasswordFeatureRequested = false;

    public void startSupportedProducts() {
        Intent intent = new Intent(this, SupportedProductsActivity.class);
        if (mOrigWriteMsgs != null) {
        	int i1 = sideCounter;
        	int i2 = i1 + 31;
        	cancelCounter = i2 % 128;
            // The message at mNdefIndex is attached only when the array is non-empty, so
            // mNdefIndex must stay below its length.
            if (mOrigWriteMsgs.length > 0) {
                i1 += 7;
                cancelCounter = i1 % 128;
                if (i1 % 2 != 0) {
                    intent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", mOrigWriteMsgs[mNdefIndex]);
                    throw null;
                }
                intent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", mOrigWriteMsgs[mNdefIndex]);
            }
        }

        // A cached mirror parameter takes precedence; the activity's own mirror flags are sent
        // only when the cache returns null.
        MirrorParameter parameter = MirrorConfigCache.INS.getMirrorParameter();
        if (parameter != null) {
            intent.putExtra("com.ralvelor.nfc.tagwriter.ntag_feature_uid_mirror_requested",
                    parameter.isEnableUID());
            intent.putExtra("com.ralvelor.nfc.tagwriter.ntag_feature_nfc_counter_mirror_requested",
                    parameter.isEnableCounter());
            intent.putExtra("com.ralvelor.nfc.tagwriter.ntag_feature_tt_message_mirror_requested",
                    parameter.isEnableTT());
        }
        else {
            intent.putExtra("com.ralvelor.nfc.tagwriter.ntag_feature_uid_mirror_requested",
                    isUidMirrorEnabled);
            intent.putExtra("com.ralvelor.nfc.tagwriter.ntag_feature_nfc_counter_mirror_requested",
                    isCounterMirrorEnabled);
            intent.putExtra("com.ralvelor.nfc.tagwriter.ntag_feature_tt_message_mirror_requested",
                    isTTMirrorEnabled);
        }

        // The password flag is always sent, whichever mirror source was used.
        intent.putExtra("com.ralvelor.nfc.tagwriter.password_feature_requested",
                isPasswordFeatureRequested);

        startActivity(intent);
    }

    @Override
    public void onNdefPushComplete(NfcEvent arg0) {
        // The push has finished, so the cached tag and its messages are cleared and a later screen
        // cannot act on them.
        mWriterState = WriterState.OPERATION_COMPLETED;
        mWriterResult = WriteResult.WRITE_OK;
        AppStore.get().setLastSeenTag(null);
        AppStore.get().setLastSeenTagMessages(null);
        mModifiedWriteMsgs = mOrigWriteMsgs; // Done for PresentTag -> Done
                                             // transition

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WriterActivity.updateWriteDone(WriterActivity.this, true);
            }
        });
        int i1 = sideCounter + 95;
        cancelCounter = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 43 / 0;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dual_first_button:
                // Editing an NDEF
                if (OperationMode.INSPECT_TAG.equals(mOperationMode)) {
                    // With no cached messages, the same "empty NDEF" toast as for an empty record
                    // is shown.
                    if (AppStore.get().getLastSeenTagMessages()!=null) {
                    	int i1 = sideCounter + 33;
                        cancelCounter = i1 % 128;
                        ParsedNdefMessage[] messages = AppStore.get().getLastSeenTagMessages();
                        // Only the first cached message is checked to decide whether the tag can
                        // be edited.
                        List<ParsedNdefRecord> records = NdefMessageParser.getRecords(messages[0].getNdefMessage());

                        // Check for Empty NDEF first.
                        if (containsOnlyEmptyRecord(messages)) {
                            Toast.makeText(this, R.string.writer_empty_ndef, Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Handover messages carry the supported record second.
                        ParsedNdefRecord firstSupportedRecord;
                        if (messages[0].isBluetoothHSRecord()) {
                            firstSupportedRecord = records.get(1);
                        } else {
                            int i2 = sideCounter + 81;
                            cancelCounter = i2 % 128;
                            firstSupportedRecord = messages[0].isWifiHSRecord() ? records.get(1) : records.get(0);
                        }

                        boolean isText = (firstSupportedRecord instanceof NDEFTextRecord);
                        boolean isVCard = (firstSupportedRecord instanceof BusinessCard);
                        boolean isHandoverCard = (firstSupportedRecord instanceof NDEFSmartPosterRecord);
                        boolean isUri = (firstSupportedRecord instanceof NDEFUriRecord);
                        boolean isBluetooth = (firstSupportedRecord instanceof BluetoothRecord);
                        boolean isWifi = (firstSupportedRecord instanceof WifiRecord);
                        boolean isAar = (firstSupportedRecord instanceof AarRecord);

                        // Only these record types can be edited.
                        if (isText || isUri || isHandoverCard || isBluetooth || isWifi || isVCard
                                || isAar) {
                            Intent inspectIntent = new Intent(this, WriteParametersActivity.class);
                            
                            // The editor receives the same messages twice, as the message to edit
                            // and as its backup.
                            inspectIntent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message",
                                    messages);
                            inspectIntent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message",
                            		messages);
                            
                            startActivity(inspectIntent);
                            // Finishing here means Back from the editor does not return to this
                            // screen.
                            finish();
                        }
                        else {
                    		int i2 = cancelCounter + 79;
                            sideCounter = i2 % 128;
                            Toast.makeText(this, R.string.writer_ndef_not_editable, Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(this, R.string.writer_empty_ndef, Toast.LENGTH_LONG).show();
                    }
                }
                // Write or copy NDEF
                else if (OperationMode.WRITE_TAG.equals(mOperationMode)
                        || OperationMode.WRITE_COPY_TAG.equals(mOperationMode)) {
                    // In write and copy modes this button opens the present-tag dialog and turns
                    // on repeat mode instead of writing at once.
                    seActionBarTitleSeq(true, R.string.ndef_writer_present_next_tag_1, R.string.ndef_writer_present_next_tag_2);
                    presentTagDialog = new Dialog(this);
                    presentTagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    presentTagDialog.setContentView(R.layout.present_tag);
                    presentTagDialog.show();
                    TextView txtIntro1 =  (TextView)presentTagDialog.findViewById(R.id.present_tag_intro_text_1);
                    TextView txtIntro2 =  (TextView)presentTagDialog.findViewById(R.id.present_tag_intro_text_2);
                    LinearLayout linlayout = (LinearLayout) presentTagDialog.findViewById(R.id.LayoutView);

                    if(OperationMode.WRITE_TAG.equals(mOperationMode)) {

                        txtIntro1.setText(R.string.intro_text_write);
                        txtIntro2.setText(R.string.intro_text_write_usage);
                        linlayout.setVisibility(View.VISIBLE);

                    }
                    else if (OperationMode.WRITE_COPY_TAG.equals(mOperationMode)){

                    	int i1 = cancelCounter + 7;
                        sideCounter = i1 % 128;
                        txtIntro1.setText(R.string.intro_text_copy_write);
                        txtIntro2.setText(R.string.intro_text_copy_write_usage);
                        if (i1 % 2 == 0) {
                            linlayout.setVisibility(1);
                        } else {
                            linlayout.setVisibility(View.VISIBLE);
                        }

                    }
                    mRepeatMode = true;
                }
                break;

            case R.id.dual_multiple_second_button:
                {
                    // Leaving clears the cached tag, its messages and the shared-tag override, so
                    // the next screen starts with no stale tag.
                    AppStore.get().setLastSeenTag(null);
                    AppStore.get().setLastSeenTagMessages(null);
                    AppStore.get().setOverrideLastSharedTag(this, null);
                    setResult(RESULT_OK);
                    finish();
                    int i1 = cancelCounter + 63;
                    sideCounter = i1 % 128;
                    if (i1 % 2 == 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                    break;
                }

            case R.id.dual_second_button:
                // Same exit as the other close buttons: cached tag state is cleared and RESULT_OK
                // is returned.
                AppStore.get().setLastSeenTag(null);
                AppStore.get().setLastSeenTagMessages(null);
                AppStore.get().setOverrideLastSharedTag(this, null);
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.first_button:
                // Same exit as the other close buttons: cached tag state is cleared and RESULT_OK
                // is returned.
                AppStore.get().setLastSeenTag(null);
                AppStore.get().setLastSeenTagMessages(null);
                AppStore.get().setOverrideLastSharedTag(this, null);
                setResult(RESULT_OK);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * The dialog has a single neutral button that only dismisses it, so confirming here starts no
     * operation.
     */
    private void createConfirmDialog( String intro) {
        final AlertDialog mConfirmDialog = new AlertDialog.Builder(this)
                .create();
        mConfirmDialog.setTitle(R.string.intro_text_warning_alert);
        mConfirmDialog.setMessage(intro);
        mConfirmDialog.setIcon(R.drawable.ic_warning);

        mConfirmDialog.setButton(AlertDialog.BUTTON_NEUTRAL, (getResources().getString(R.string.warn_pref_ok)),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


        mConfirmDialog.show();
        // AlertDialog creates its buttons only once it is shown, so getButton must come after
        // show(); called earlier it returns null.
        mConfirmDialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                .setBackgroundColor(0xFF7CAFDC);
        int i1 = cancelCounter + 61;
        sideCounter = i1 % 128;
        if (i1 % 2 == 0) {
            int i2 = 68 / 0;
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so nothing is checked at runtime and any Throwable,
        // checked or not, leaves here unchanged. Callers can write "throw rethrow(e)" so the
        // compiler sees that path end.
        throw (T) thrown;
    }

    /**
     * The class is static, so it holds no hidden reference to the activity; the only link is
     * mWriterRef, which lets the activity be collected while the task is still running.
     */
    static final class NdefWriterTask extends AsyncTask<NdefWriterParams, Void, WriteResult> {
        private WeakReference<WriterActivity> mWriterRef = null;
        /**
         * The no-argument Handler binds to the looper of the thread that builds the task, so the
         * task must be built on the UI thread for the posted logo updates to run there.
         */
        private final Handler mHandler = new Handler();
        private boolean mRunning = false; // Set to true in onPreExecute.
        /**
         * Reported to a callback set before the task has started, and returned when a failure is
         * caught.
         */
        private WriteResult mResult = WriteResult.UNKNOWN_ERROR;;

        public interface WriteDoneCallback {
            public void writeDone(WriteResult writeResult);
        };

        private WriteDoneCallback finishCallback = null;

        public NdefWriterTask(WriterActivity writerActivity) {
            super();
            mWriterRef = new WeakReference<WriterActivity>(writerActivity);
        }

        /**
         * If the task has not reached onPreExecute yet, isRunning is false and the callback fires
         * at once with the current mResult, which starts as UNKNOWN_ERROR.
         */
        public final void setFinishCallback(WriteDoneCallback writeDoneCallback) {
            finishCallback = writeDoneCallback;
            if (!isRunning() && (finishCallback != null)) {
                finishCallback.writeDone(mResult);
            }
        }

        /**
         * mRunning is written on the UI thread in onPreExecute and may be read from other threads;
         * the lock makes that write visible to readers.
         */
        public final boolean isRunning() {
            boolean result = false;
            synchronized (this) {
                result = mRunning;
            }
            return result;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

            // If the activity is already gone, the start sound is skipped but the task is still
            // marked running.
            WriterActivity writer = mWriterRef.get();
            if (writer != null) {
                Notifier.notifierFor(writer).playNotification(
                        Notifier.Sound.NOTIFY_START_WRITING);
            }

            synchronized (this) {
                mRunning = true;
            }
        }

        /**
         * Only the first parameter is used. Every exception is logged and swallowed, so a failure
         * shows up as UNKNOWN_ERROR rather than as a crash.
         */
        private WriteResult doFactoryFormat(final NdefWriterParams... writerParams) {
            WriteResult format_result = WriteResult.UNKNOWN_ERROR;

            Intent intent = writerParams[0].getTagWrapper().getIntent();
            try {
                format_result = FormatTag.formatFactory(intent, libInstance);

            } catch (final IllegalArgumentException e) {
                Log.w("WriterActivity", "IllegalArgumentException :" + e.getMessage());
            } catch (final IOException e) {
                Log.w("WriterActivity", "IOException :" + e.getMessage());
            } catch (Exception e) {
                Log.w("WriterActivity", "Exception :" + e.getMessage());
            }
            return format_result;
        }
        /**
         * Only IllegalArgumentException and IOException are caught here; any other exception
         * escapes to the caller.
         */
        private WriteResult doAntiProtect(final NdefWriterParams... writerParams) {
            WriteResult prot_result = WriteResult.UNKNOWN_ERROR;
            Intent intent = writerParams[0].getTagWrapper().getIntent();
            try {
                prot_result = ProtectTag.antiProtect(intent, libInstance, writerParams[0].getNewPassword());

            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            }
            return prot_result;
        }

        /**
         * soft selects softProtect; otherwise lockProtect is used. Caught failures leave the
         * result at UNKNOWN_ERROR.
         */
        private WriteResult doProtect(final boolean soft, final NdefWriterParams... writerParams) {
            WriteResult prot_result = WriteResult.UNKNOWN_ERROR;
            Intent intent = writerParams[0].getTagWrapper().getIntent();
            try {
                if (soft) {
                    prot_result = ProtectTag.softProtect(intent, libInstance);
                } else {
                    prot_result = ProtectTag.lockProtect(intent, libInstance);
                }

            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            }

            return prot_result;

        }

        private WriteResult doQuickFormat(final NdefWriterParams... writerParams) {
            WriteResult format_result = WriteResult.UNKNOWN_ERROR;

            Intent intent = writerParams[0].getTagWrapper().getIntent();
            try {
            	WriterActivity writer = mWriterRef.get();
            	format_result = FormatTag.quickFormat(intent, libInstance, WriterActivity.getSideCounter(writer));

            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return format_result;
        }

        /**
         * Background work cannot touch views, so the change is posted to mHandler; it is skipped
         * once the activity has been collected.
         */
        private void updateNxpLogo(final boolean useColor) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // May be null if the activity was destroyed and collected before this runnable
                    // ran.
                    WriterActivity writer = mWriterRef.get();
                    if (writer != null) {
                        ImageView nxpLogo = (ImageView) writer.findViewById(R.id.nxp_logo);
                        nxpLogo.setImageResource(useColor ? R.drawable.nxp_color
                                : R.drawable.nxp_desaturated);
                    }
                }
            });
        }

        // Only the three NTAG 5 card types are accepted, up to 2036 bytes.
        private boolean verifySizeForNTAG5Tags(int size, Intent intent) {
            // Size 2036 passes and 2037 fails. A card type outside the three fails whatever its
            // size.
            CardType type = libInstance.getCardType(intent);
            return (type == CardType.getSessionToken || type == CardType.getNotifyChildrenChangedOptions
                    || type == CardType.getServiceComponent) && size <= 2036;
        }

    }
}
