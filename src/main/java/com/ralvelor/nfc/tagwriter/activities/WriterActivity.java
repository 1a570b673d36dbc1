/*
 * Runs one tag operation chosen by the intent action: write, copy, erase, protect, format,
 * inspect, backup or QR view. onCreate reads the mode and the messages, passwords and flags. Each
 * tag then comes in through onResume or onNewIntent and resolveIntent, which record the tag's
 * capabilities and either open ConfirmOldContentActivity or call startTagOperation. Changes to the
 * tag run in NdefWriterTask, whose result returns through mWriteFinishCallback into mWriterState
 * and mWriterResult. updateVisibleScreen then posts a redraw chosen by mode and state. The last
 * seen tag and its messages are shared through AppStore, and mirror settings through
 * MirrorConfigCache.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.EditNDEFRecordInfo;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.NxpNfcLib;
import java.lang.reflect.Method;
import java.util.ArrayList;

import decoder.CipherState;
import decoder.MethodCache;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import com.ralvelor.nfc.tagwriter.R;
import android.os.Bundle;
import android.os.Parcelable;
import com.ralvelor.nfc.dispatch.ForegroundDispatch;
import com.ralvelor.nfc.util.TagWriterUtils;
import android.app.Activity;
import com.ralvelor.nfc.util.TagWrapper;
import android.nfc.NdefRecord;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;
import com.ralvelor.nfc.ndef.record.EmptyRecord;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.tagwriter.service.Notifier;
import com.ralvelor.nfc.tagwriter.service.TagHistoryService;
import android.nfc.NdefMessage;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.EditText;
import com.ralvelor.nfc.ndef.NTag21xTag;
import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.tagwriter.store.MirrorConfigCache;
import java.util.List;
import com.ralvelor.nfc.ndef.TechName;
import com.ralvelor.nfc.util.AnalyticsTracker;
import java.io.IOException;
import android.net.Uri;
import android.widget.TextView;
import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.record.AarRecord;
import com.ralvelor.nfc.ndef.record.BluetoothRecord;
import com.ralvelor.nfc.ndef.record.BusinessCard;
import com.ralvelor.nfc.ndef.record.NDEFTextRecord;
import com.ralvelor.nfc.ndef.record.WifiRecord;
import android.view.Window;
import android.widget.ImageView;
import com.ralvelor.nfc.ndef.CloseConnection;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.content.pm.PackageInfo;
import com.ralvelor.nfc.tagwriter.service.NdefExecuter;
import com.ralvelor.nfclib.icode.ICodeFactory;
import java.util.Iterator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import java.util.Locale;
import android.nfc.NfcEvent;
import android.os.AsyncTask;
import com.ralvelor.nfc.ndef.FormatTag;
import com.ralvelor.nfc.ndef.ProtectTag;
import java.lang.ref.WeakReference;
import com.ralvelor.nfc.ndef.EraseTag;
import com.ralvelor.nfc.ndef.PasswordProtectTag;
import com.ralvelor.nfc.util.TagIdentification;
import java.util.Date;

/**
 * The activity listens to its own buttons through onClick, which dispatches on the view id. It
 * also receives the push-complete callback from NfcAdapter, which turns a finished push into a
 * WRITE_OK outcome without a physical tag write.
 */
public class WriterActivity extends CustomBaseActivity implements View.OnClickListener,
        NfcAdapter.OnNdefPushCompleteCallback {

    /**
     * Taken from NxpNfcLib.getInstance in onCreate and handed to every card-type query, read,
     * write, format and protect call. It is static because the static NdefWriterTask and its
     * helper methods use it directly, without going through the activity.
     */
    static NxpNfcLib libInstance = null;
    /**
     * Application context stored statically in onCreate, so doWrite can send its analytics screen
     * event from the worker thread without reaching the activity through its weak reference.
     */
    static Context ctx;
    // Internal value to represent operation currently performed
    /**
     * The current mode selects which result branch runs.
     */
    // tag operation modes
    /**
     * Selects which header text and click actions the old content view uses. WRITE_TAG is the
     * default (see mOperationMode).
     */
    // Default
    enum OperationMode {
        /**
         * onCreate maps each intent action to one of these constants. READ_COPY_TAG lasts only
         * until the source tag has been read: startTagOperation then switches the mode to
         * WRITE_COPY_TAG, so every later tag is treated as the copy target.
         */
        WRITE_TAG, ERASE_TAG, SOFT_PROTECT_TAG, PASSWORD_PROTECT_TAG, REMOVE_PROTECT_TAG, PERMANENT_PROTECT_TAG,

        ANTI_PROTECT_TAG, READ_COPY_TAG, WRITE_COPY_TAG, INSPECT_TAG, SECURE_ERASE_TAG, BACKUP_TAG,

        VIEW_QR_TAG, FORMAT_AS_NDEF, FORMAT_FACTORY_TAG

    }

    // Internal value to represent all possible states of operation
    /*
     * Encapsulates writer state, both for UI and logic
     */
    /**
     * CONFIRM is set while ConfirmOldContentActivity is open for the current mode.
     */
    // subtle difference for the purposes of the copy tag feature
    enum WriterState {
        /**
         * PRESENT_TAG waits for a tag, and IN_PROGRESS is set just before NdefWriterTask starts.
         * OPERATION_COMPLETED is set by the finish callback, by a predicted failure, by inspect
         * and by a completed push. PRESENT_TAG_COPY holds a source tag's content while waiting for
         * the target tag.
         */
        PRESENT_TAG, CONFIRM, PRESENT_TAG_AFTER_CONFIRM, IN_PROGRESS, OPERATION_COMPLETED, PRESENT_TAG_COPY,
    }

    // Activity request and result codes
    private static final int REQUEST_CONFIRM = 1;
    public static final int RESULT_QUIT = RESULT_FIRST_USER + 0;

    private static final String TAG = "WriterActivity";


    /**
     * The root layout is hidden in initScreen and made visible only by showParentLayout, half a
     * second after each redraw. A screen being rebuilt therefore never shows half-set views.
     */
    private LinearLayout parent;


    /**
     * The single button closes the backup and QR views. The dual pair carries retry or edit and
     * done on the result view. The dual-multiple pair is the done row under the multi-dataset
     * result list. All five are bound to this activity in initScreen and told apart by id in
     * onClick.
     */
    private Button singleFirstBtn, dualFirstBtn, dualSecondBtn, dualMultipleFirstBtn, dualMultipleSecondBtn;

    /**
     * Made visible as soon as onNewIntent receives a tag, and hidden again by displayNewTagContent
     * when the result content is drawn. It covers the delay while the tag is identified.
     */
    private ProgressBar readDelayProgressBar;

    /**
     * From the ndef_dont_skip_on_error extra. In a multi-message write, a failed dataset is
     * offered again at the same index instead of moving on to the next one.
     */
    private boolean mIsDontSkipOnWriteError = false;

    /**
     * Size requested by the caller for the application, -1 when the extra is absent. Only
     * doQuickFormat uses it, passing it to FormatTag.quickFormat for FORMAT_AS_NDEF.
     */
    private int applicationSize = -1;


    // Internal state variables
    private boolean mIsWriteFromCsv = false;

    /**
     * Starts as Unknown. resolveIntent and checkNTAGFeatures fill it in. It chooses the
     * hardware-lock success text, is the fallback when the library cannot type the tag in
     * displayCurrentTagContent, and is passed to the confirm screen and MirrorConfigCache.
     */
    private CardType mCardType = CardType.Unknown;

    /**
     * Variant flags read from intent extras in onCreate, and set to true again in onNewIntent when
     * the detected technology name matches. displayCurrentTagContent uses the SLIX2 and DNA flags
     * to replace the tag's reported size with 308 or 246 bytes.
     */
    private boolean mIsICodeSLIX2 = false, mIsICodeDNA = false;

    /**
     * Set from an intent extra in onCreate and from the technology name in onNewIntent. It is
     * forwarded to the confirm screen.
     */
    private boolean mIsNtag5Boost = false;

    // default to write tag
    private OperationMode mOperationMode = OperationMode.WRITE_TAG;
    /**
     * Drives both updateVisibleScreen and resolveIntent, which ignores tags in states that are not
     * waiting for one. It is saved and restored by its enum name.
     */
    private WriterState mWriterState = WriterState.PRESENT_TAG;
    /**
     * Outcome of the last operation, null until one finishes. displayOperationResult shows it,
     * sendTrack reports it, and the content headers compare it with the success constants to
     * choose their failed or normal wording.
     */
    private WriteResult mWriterResult = null;

    /* true if current tag supports NDEF */
    private boolean mIsNdefTag = false;

    /* true if current tag can be converted to NDEF */
    private boolean mIsNdefFormattable = false;

    /* true if current tag can be soft protected */
    private boolean mIsWriteProtectable = false;

    // NDEF messages to be written, after modification
    private ParsedNdefMessage[] mModifiedWriteMsgs = null;

    // Original NDEF messages to be written
    private ParsedNdefMessage[] mOrigWriteMsgs = null;

    // Backed up NDEF messages
    private ParsedNdefMessage[] mOrigBackupMsgs = null;

    /**
     * Null on a device without NFC. onCreate finishes in that case unless the mode is BACKUP_TAG,
     * and onResume retries the lookup once before showing the no-NFC dialog.
     */
    private NfcAdapter mAdapter = null; // Reference to NFC adapter

    /**
     * The repeat flag as the caller asked for it, from the repeating_write extra. It is copied
     * into mRepeatMode at each completion unless mRepeatOperation is set, so a temporary change to
     * mRepeatMode does not outlive one operation.
     */
    private boolean mOrigRepeatMode; // repeat mode as setup before repeat
    // operation

    private boolean mRepeatMode;

    /**
     * Set at the start of each startWriting call and cleared after each multi-message completion.
     * Together these make sure one result and one index are recorded for each write.
     */
    private boolean mNdefMultipleMove;

    /**
     * When true, and the write is not predicted to fail, the tag's current content is first shown
     * in ConfirmOldContentActivity. onActivityResult clears it when the tag has gone by the time
     * the user confirms.
     */
    private boolean mConfirmOverwrite;

    /**
     * Set by the supported-products button on the result view and cleared at the end of onResume.
     * While it is true, a completion keeps the current mRepeatMode instead of resetting it from
     * mOrigRepeatMode.
     */
    private boolean mRepeatOperation;


    /**
     * Mirror flags read from the last tag in checkNTAGFeatures. startSupportedProducts falls back
     * to these three only when MirrorConfigCache holds no mirror parameter.
     */
    private boolean isUidMirrorEnabled = false;
    private boolean isCounterMirrorEnabled = false;
    private boolean isTTMirrorEnabled = false;
    /**
     * Edited record info from the new_record_info extra. When it is a URI or smart-poster record,
     * its mirror parameter takes precedence in doWrite and is stored with the backup of the newly
     * written messages in writeDone.
     */
    EditNDEFRecordInfo mRecord;
    /**
     * UID mirror page and byte offsets read in checkNTAGFeatures and written to the read-flow log
     * with the three mirror flags.
     */
    private int mirrorPageAddress;
    private int mirrorByte;
    /**
     * Set once a password-protect result has been displayed, whether it succeeded or not, and
     * passed to SupportedProductsActivity as the password_feature_requested extra.
     */
    private boolean isPasswordFeatureRequested = false;
    /**
     * One flag per dataset telling whether an NFC counter is added on write. startWriting reads it
     * at mNdefIndex, and an index past the end leaves the counter off. checkNTAGFeatures replaces
     * it with a single-element array after reading a tag.
     */
    private boolean[] mNfcCounter = {false};
    /**
     * Both passwords are made non-null in onCreate, which turns missing extras into empty strings.
     * For ANTI_PROTECT_TAG, mNewPassword is later replaced by the dialog text and can become null
     * again.
     */
    private String mNewPassword = null;
    private String mCurrentPassword = null;

    /* Default value. */
    private int mOperationPassword = 0;

    /**
     * Index into mOrigWriteMsgs of the message being written. It also indexes mNfcCounter and
     * gives the displayed position, as index + 1 of the array length. It advances after a
     * completion in multi-message mode or after a skip.
     */
    private int mNdefIndex = 0;

    /**
     * Set in onCreate and on every onPause. onResume compares it with the current time and closes
     * the screen when more than 5000 ms have passed while still waiting for a first tag.
     */
    private long mOnPauseTime = 0;
    /**
     * Running tally of successful writes, shown in repeat mode. displayOperationResult increments
     * it for WRITE_OK and for the two write-then-protect results, in both write and copy modes.
     */
    private int mNumSuccWritings = 0;
    /**
     * Result for each finished or skipped dataset, paired by position with mNdefWriteIndexes.
     * showMultipleNdefResult turns each entry into one row, and a skip adds SKIPPED.
     */
    ArrayList<WriteResult> mNdefWriteResults = new ArrayList<>();
    private ArrayList<Integer> mNdefWriteIndexes = new ArrayList<>();

    /**
     * The task currently or last running. It is handed to the next instance through
     * onRetainNonConfigurationInstance and cleared by the finish callback. startWriting creates a
     * new one only when this is null or no longer running.
     */
    private NdefWriterTask mWriterTask = null;

    /**
     * The view whose context menu was opened last. Its RecordViewMetaData tag gives
     * onContextItemSelected the message to act on, since the menu item alone does not carry it.
     */
    private View mContextMenuView = null;


    /**
     * The current modal asking for a tag. Several methods replace it, and dismissPresentTagDialog
     * has to run before a new one is built, or the old dialog stays on screen under the new one.
     */
    Dialog presentTagDialog;

    private static final String IO_TIMING_TAG = "I/O Timing";


    /**
     * Combined with each per-character value in decryptString. It is set once by initStaticState
     * from the static initializer, before any call can run.
     */
    private static long decryptKey;
    /**
     * Written by doPasswordProtect on the worker thread from the password option, with any value
     * other than 0, 1 or 2 stored as 0. It is read on the UI thread to choose set, remove or
     * change wording for the success text.
     */
    private static int mPassworProtectOption;
    /**
     * Written through setTagInfoPresent in onPause. onResume processes the last seen tag only when
     * this is true.
     */
    private static boolean mNewTagInfoPresent;
    /**
     * Created at the end of onCreate. onNewIntent hands it each tag intent to filter for a
     * technology name, and doWrite asks it whether an NTAG I2C plus tag was detected, which sends
     * the write straight to FormatTag.writeFormat.
     */
    private static BaseActivity.TagCallback mTagCallback;

    private static int dispatchFlag;


    private static int operationCounter;
    private static int statusCounter = 1;
    private static int callCounterA = 1;
    private static int callCounterB;

    private static int sideCounter = 1;

    /**
     * Receives each task outcome on the UI thread, either from onPostExecute or at once from
     * setFinishCallback when the task had already finished. Keeping it in a field lets the same
     * instance be attached again to a task that survived a restart.
     */
    final NdefWriterTask.WriteDoneCallback mWriteFinishCallback = new NdefWriterTask.WriteDoneCallback() {

        @Override
        public void writeDone(WriteResult result) {
            // Clearing the task first lets startWriting create a new one for the next tag, since
            // an AsyncTask can be executed only once.
            mWriterTask = null;

            // Protect modes leave the content unchanged, so only write, erase and format outcomes
            // save the tag's previous messages and the newly written ones to history, and only
            // when the user preference asks for it.
            if (TagWriterPreferences.shouldBackupOverwritten(WriterActivity.this)
                    && (!mOperationMode.equals(OperationMode.SOFT_PROTECT_TAG)
                    && !mOperationMode.equals(OperationMode.PASSWORD_PROTECT_TAG)
                    && !mOperationMode.equals(OperationMode.REMOVE_PROTECT_TAG)
                    && !mOperationMode.equals(OperationMode.PERMANENT_PROTECT_TAG)
                    && !mOperationMode.equals(OperationMode.ANTI_PROTECT_TAG))) {
                // The messages read from the tag before the write are the content that has just
                // been overwritten.
                ParsedNdefMessage[] lastSeenTagMessages = AppStore.get().getLastSeenTagMessages();
                // The old content is saved first, with a toast. The new messages follow without a
                // toast and carry the mirror parameter when the edited record has one.
                backupMessages(lastSeenTagMessages, true, null);

                MirrorParameter param = null;
                if (mRecord instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {

                    param = ((
                            NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) mRecord).getMirrorParameter();
                }


                backupMessages(mModifiedWriteMsgs, false,
                        param);

            }


            // Update state
            mWriterState = WriterState.OPERATION_COMPLETED;
            // The result is stored before the redraw, so the OPERATION_COMPLETED branch of
            // updateVisibleScreen can show it, report it and record it in the multi-dataset lists.
            mWriterResult = result;
            updateVisibleScreen(false);
        }

    };


    // Decodes the given characters with the seed and stores the resulting string in out[0]
    private static void decryptString(int seed, char[] key, Object[] out) {
        // The decoder works in two passes over the key characters. The first turns each character
        // into a long through a reflectively loaded method and combines it with decryptKey. The
        // second narrows each long to a char. Both passes advance the shared CipherState index
        // through a second loaded method, and a failure in any reflective call ends the loops.
        try {
            int i = 2 % 2;
            // The state object carries both the seed and the running index, and is passed to both
            // loaded methods so they can read and advance it.
            CipherState state = new CipherState();
            state.seed = seed;
            int length = key.length;
            // One long per key character. Its length matches the char array built in the second
            // pass.
            long[] values = new long[length];
            state.index = 0;
            Throwable error;
            while (true) {
                if (state.index >= key.length) {
                    char[] chars = new char[length];
                    state.index = 0;
                    while (true) {
                        if (state.index >= key.length) {
                            String s = new String(chars);
                            int counter = callCounterB + 1;
                            callCounterA = counter % 128;
                            if (counter % 2 == 0) {
                                ((Object) null).hashCode();
                                throw null;
                            }
                            out[0] = s;
                            return;
                        }
                        // Each stored value is narrowed to a char; only its low 16 bits survive.
                        chars[state.index] = (char) (int) values[state.index];
                        try {
                            Object[] args = {state, state};
                            Object method = MethodCache.lookup(-1647541075);
                            if (method == null) {
                                char c = (char) (TextUtils.indexOf("", '0', 0, 0) + 1);
                                int offset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 8;
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                method = MethodCache.load(c, offset,
                                        1
                                        - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                                        1098753897, false, "c", new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable ex) {
                            error = ex;
                            break;
                        }
                    }
                    break;
                }
                int counter = callCounterA + 7;
                callCounterB = counter % 128;
                if (counter % 2 != 0) {
                    int position = state.index;
                    char c = key[state.index];
                    long longValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = state;
                        args[1] = state;
                        args[0] = (int) c;
                        Object method = MethodCache.lookup(877754041);
                        if (method == null) {
                            method = MethodCache.load((char) TextUtils.indexOf("", ""), 8 - TextUtils.getCapsMode("", 0, 0),
                                    ViewConfiguration.getScrollBarFadeDuration() >> 16, -387951235, false, "b",
                                    new Class[]{int.class, Object.class, Object.class});
                        }
                        // The loaded method gets the character as an int together with the shared
                        // state, and its Long result is unboxed here.
                        longValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable ex) {
                        error = ex;
                        break;
                    }
                    values[position] = longValue | 0xeff121d68623491eL ^ decryptKey;
                    try {
                        Object[] args = {state, state};
                        Object method = MethodCache.lookup(-1647541075);
                        if (method == null) {
                            method = MethodCache.load((char) View.resolveSize(0, 0), View.MeasureSpec.getSize(0) + 8,
                                    TextUtils.indexOf("", "", 0, 0), 1098753897, false, "c",
                                    new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable ex) {
                        error = ex;
                    }
                } else {
                    int position = state.index;
                    char c = key[state.index];
                    long longValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = state;
                        args[1] = state;
                        args[0] = (int) c;
                        Object method = MethodCache.lookup(877754041);
                        if (method == null) {
                            method = MethodCache.load((char) (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                    7 - TextUtils.indexOf("", '0', 0, 0), Color.argb(0, 0, 0, 0), -387951235, false,
                                    "b", new Class[]{int.class, Object.class, Object.class});
                        }
                        longValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable ex) {
                        error = ex;
                        break;
                    }
                    values[position] = longValue ^ (decryptKey ^ 0xeff121d68623491eL);
                    try {
                        Object[] args = {state, state};
                        Object method = MethodCache.lookup(-1647541075);
                        if (method == null) {
                            method = MethodCache.load((char) (TextUtils.lastIndexOf("", '0') + 1),
                                    8 - Gravity.getAbsoluteGravity(0, 0), View.getDefaultSize(0, 0), 1098753897, false,
                                    "c", new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable ex) {
                        error = ex;
                    }
                }
                break;
            }
            // Reflective failures arrive wrapped in an invocation exception. The underlying cause
            // is thrown when there is one, so callers see the original error.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // rethrow lets a checked Throwable leave a method that declares none.
            throw rethrow(undeclared);
        }
    }


    /** Sets the key of decryptString; the key tables the decoder needs are not in the project. */
    private static void initStaticState() {
        decryptKey = 0L;
    }

    static {
        // Runs once when the class is loaded, so decryptKey is set before any decryptString call
        // from onCreate or ndefTypeToString.
        initStaticState();
        int i = statusCounter + 65;
        dispatchFlag = i % 128;
        int i1 = i % 2;
    }

	// ---- members from WriterActivity.2.java ----


	// show error dialog when NFC is not supported.
	private void showNoNfcDialog()
	{
		// The dialog cannot be cancelled, so its button is the only way out. The button ends the
		// activity with result code 1.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setMessage(R.string.no_nfc_support)
				.setPositiveButton(R.string.no_nfc_support_ok_button, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Code 1 is returned to the caller in place of a cancel, so the caller can
						// tell that NFC was missing.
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
		// The activity finishes before the base class handles the cancel, so the screen never
		// stays up without the NFC check passing.
		finish();
		super.nfcCheckCanceled();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1 is the ConfirmOldContentActivity launch in confirmOverWrite.
		if (requestCode == 1)
		{
			if (resultCode == RESULT_OK)
			{
				// user OK to write, yet need to check if tag
				// still present (may have been removed while dialog was up)
				if (verifyTagPresence())
				{
					// The tag is still on the reader, so the confirmed operation starts at once on
					// the same tag.
					startTagOperation();
				}
				else
				{
					// move back to tag present UI state
					mWriterState = WriterState.PRESENT_TAG_AFTER_CONFIRM;
					// Clearing the flag means an onResume pass that picks up the next tag starts
					// the operation directly instead of opening the confirm screen again.
					mConfirmOverwrite = false;
					updateVisibleScreen(false);
				}
			}
			else
			{
				// user does not want to write (cancelled dialog). Abort.
				AppStore.get().setLastSeenTag(null);
				AppStore.get().setLastSeenTagMessages(null);
				AppStore.get().setOverrideLastSharedTag(this, null);
				setResult(RESULT_CANCELED);
				finish();
			}
		}
		// The base class always sees the result, including request codes this class does not
		// handle.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// ---- members from WriterActivity.3.java ----

	private static int sideChannelCounter = 1, lastCounter =0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The whole body runs in one try, so reflective lookups that throw checked exceptions can
		// be passed on unchecked through rethrow.
		try {
		super.onCreate(savedInstanceState);
		this.mOnPauseTime = System.currentTimeMillis();

		// -1 marks a missing size. doQuickFormat passes the value on as is.
		applicationSize = getIntent().getIntExtra(
				UserDefinedDESFireNDEFFileSizeActivity.APPLICATION_SIZE, -1);
		
		// The array is copied element by element because getParcelableArrayExtra returns
		// Parcelable[], which cannot be cast to ParsedNdefMessage[] as a whole. A missing extra
		// gives an array holding one null, so reading index 0 stays in range.
		Parcelable[] rawMsgs = getIntent().getParcelableArrayExtra(
				"com.ralvelor.nfc.tagwriter.parsed_ndef_message");

		if(rawMsgs != null) {
			mOrigWriteMsgs = new ParsedNdefMessage[rawMsgs.length];
			for(int i =0 ; i < rawMsgs.length; i++) {
				mOrigWriteMsgs[i] = (ParsedNdefMessage) rawMsgs[i];
			}
		} else {
			// The one-null array keeps later checks such as mOrigWriteMsgs[0] != null valid when
			// nothing was passed.
			mOrigWriteMsgs = new ParsedNdefMessage[] {null};
		}
		
		/* Creating the backup copy here. */
		Parcelable[] rawBackupMsgs = getIntent().getParcelableArrayExtra(
				"com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message");

		// The backup array follows the same copy rule. It holds what the caller had before
		// editing, and writes save it to history on resume.
		if(rawBackupMsgs != null) {
			mOrigBackupMsgs = new ParsedNdefMessage[rawBackupMsgs.length];
			for(int i =0 ; i < rawBackupMsgs.length; i++) {
				mOrigBackupMsgs[i] = (ParsedNdefMessage) rawBackupMsgs[i];
			}
		} else {
			mOrigBackupMsgs = new ParsedNdefMessage[] {null};
		}
		
		/* The extra's name is decoded from a key derived from the target SDK version. */
		int fileExtraKey = ((Context) Class.forName("android.app.ActivityThread")
				.getMethod("currentApplication").invoke(null, (Object[])null))
				.getApplicationContext().getApplicationInfo().targetSdkVersion + 22661;
		char[] fileExtraChars = {};
		Object[] fileExtraName = new Object[1];
		decryptString(fileExtraKey, fileExtraChars, fileExtraName);
		// When that extra is present and TagWriterUtils holds messages, the same shared array
		// becomes the write, backup and raw source, replacing whatever the extras supplied.
		if (getIntent().hasExtra(((String) fileExtraName[0]).intern())
				&& TagWriterUtils.mParsedNdefMessages != null) {
			/* For this case, the main copy and backup copy will be the same. */
			rawMsgs = TagWriterUtils.mParsedNdefMessages;
			mOrigBackupMsgs = TagWriterUtils.mParsedNdefMessages;
			mOrigWriteMsgs = TagWriterUtils.mParsedNdefMessages;
			int next = sideChannelCounter + 119;
			lastCounter = next % 128;
		}
		if(mOrigWriteMsgs == null) {
			mOrigWriteMsgs = new ParsedNdefMessage[] {null};
		}
		
		if(mOrigBackupMsgs == null) {
			mOrigBackupMsgs = new ParsedNdefMessage[] {null};
			int next = lastCounter + 97;
			sideChannelCounter = next % 128;
		}
		
		final Intent intent = getIntent();
		final boolean isRepeatWriteAlways = intent.getBooleanExtra("com.ralvelor.nfc.tagwriter.repeating_write",
				false);

		// Confirmation is asked per tag, before any change is made, when this extra is true.
		final boolean isConfirmOverwrite = intent.getBooleanExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", false);

		mRecord = intent.getParcelableExtra("new_record_info");

		final boolean[] isEnableNfcCounter = getIntent().getBooleanArrayExtra("com.ralvelor.nfc.tagwriter.nfc_counter");

		getIntent().getBooleanArrayExtra("com.ralvelor.nfc.tagwriter.tt_message_mirror");
		getIntent().getBooleanArrayExtra("com.ralvelor.nfc.tagwriter.tag_cmac_mirror");
		// Passwords may be absent for modes that do not use them. They are made non-empty-safe
		// below before any use.
		final String newPwd = getIntent().getStringExtra("com.ralvelor.nfc.tagwriter.new_password");
		
		final String currentPwd = getIntent().getStringExtra("com.ralvelor.nfc.tagwriter.current_password");
		
		// Defaults to 0. doPasswordProtect maps the values 0, 1 and 2 to the wording shown on
		// success.
		final int passwordType = getIntent().getIntExtra("com.ralvelor.nfc.tagwriter.operation_password", 0);
		
		// Only the requested repeat mode is stored here. mRepeatMode itself is set at the first
		// completion.
		mOrigRepeatMode = isRepeatWriteAlways;
		mConfirmOverwrite = isConfirmOverwrite;
		mWriterState = WriterState.PRESENT_TAG;
		mNewPassword = newPwd;
		mCurrentPassword = currentPwd;
		mOperationPassword = passwordType;
		/* Taking care of app crash. */
		if(mNewPassword  == null) {
			mNewPassword = "";
		}
		
		if(mCurrentPassword  == null) {
			mCurrentPassword = "";
		}

		// A non-empty array is taken as is. Otherwise a single false entry is used, so index 0 is
		// always defined when startWriting reads it.
		if(isEnableNfcCounter != null && isEnableNfcCounter.length > 0) {
			int next = sideChannelCounter + 41;
			lastCounter = next % 128;
			mNfcCounter = isEnableNfcCounter;
		} else {
			/* Taking care of corner scenario. */
			mNfcCounter = new boolean[] {false};
		}

		// Each action string selects one mode, and an unknown action sets the mode to null so the
		// activity finishes below. When there is no action at all, the field keeps its default of
		// WRITE_TAG.
		if (getIntent().getAction() != null) {
		if ("com.ralvelor.nfc.tagwriter.WRITE".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.WRITE_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.ERASE".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.ERASE_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.SEC_ERASE".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.SECURE_ERASE_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.SOFT_PROTECT".equals (getIntent().getAction())) {
			int next = sideChannelCounter + 79;
			lastCounter = next % 128;
			if(next % 2 != 0) {
				mOperationMode = OperationMode.SOFT_PROTECT_TAG;
				int b = 49 / 0 ;
			} else {
				mOperationMode = OperationMode.SOFT_PROTECT_TAG;
			}
			next = lastCounter + 101;
			sideChannelCounter = next % 128;
		}  else if ("com.ralvelor.nfc.tagwriter.PASSWORD_PROTECT".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.PASSWORD_PROTECT_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.REMOVE_PROTECT".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.REMOVE_PROTECT_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.PERMANENT_PROTECT".equals(getIntent().getAction())) {
			mOperationMode = OperationMode.PERMANENT_PROTECT_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.ANTI_PROTECT".equals( getIntent().getAction())) {
			mOperationMode = OperationMode.ANTI_PROTECT_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.READ_COPY".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.READ_COPY_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.WRITE_COPY".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.WRITE_COPY_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.INSPECT".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.INSPECT_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.FORMAT_AS_NDEF".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.FORMAT_AS_NDEF;
		} else if ("com.ralvelor.nfc.tagwriter.FORMAT_FACTORY".equals (getIntent().getAction())) {
			int next = lastCounter + 113;
			sideChannelCounter = next % 128;
			if(next % 2 == 0) {
				mOperationMode = OperationMode.FORMAT_FACTORY_TAG;
				Object obj = null;
				obj.hashCode();
			} else {
				mOperationMode = OperationMode.FORMAT_FACTORY_TAG;
			}
		} else if ("com.ralvelor.nfc.tagwriter.BACKUP".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.BACKUP_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.VIEW_QR".equals (getIntent().getAction())){
			mOperationMode = OperationMode.VIEW_QR_TAG;
		} else {
			mOperationMode = null;
		}
		}
	  
		// BACKUP_TAG works only on messages passed in, so it is the one mode allowed to go on
		// without an adapter.
		mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
		if (mAdapter == null && !mOperationMode.equals(WriterActivity.OperationMode.BACKUP_TAG)) {
			int next = lastCounter + 25;
			sideChannelCounter = next % 128;
			if(next % 2 == 0) {
				finish();
				throw null;
			}
			finish();
		}
		// WRITE_TAG needs the messages extra; without it there is nothing to write, and the
		// activity closes before any UI is built.
		if (mOperationMode == null || (mOperationMode == OperationMode.WRITE_TAG && rawMsgs == null)) {
			finish();
			return;
		}

		// The first message is handed to ForegroundDispatch.shareTagForeground at once, after
		// sharing is switched on in AppStore, so it is offered before any tag has been read.
		if(mAdapter!=null && mOperationMode == OperationMode.WRITE_TAG) {
			int next = sideChannelCounter + 91;
			lastCounter = next % 128;
			if( rawMsgs != null) {
				AppStore.get().setLocalTagShareEnabled(this, true);
				if(rawMsgs.length > 0) {
					if(rawMsgs[0] != null) {
						ForegroundDispatch.shareTagForeground(this, ((ParsedNdefMessage)rawMsgs[0]).getNdefMessage());
					}

				}
			}
		}
		
		// SLIX2 is the only variant flag with a named extra. The others are normally learnt from
		// the tag in onNewIntent.
		mIsICodeSLIX2 = getIntent().getBooleanExtra("com.ralvelor.nfc.icode.slix2.bool", false);
		mIsNtag5Boost = getIntent().getBooleanExtra("", false);
		mIsICodeDNA = getIntent().getBooleanExtra("", false);
		mIsDontSkipOnWriteError = intent.getBooleanExtra("com.ralvelor.nfc.tagwriter.ndef_dont_skip_on_error", false);

		mIsWriteFromCsv = intent.getBooleanExtra("com.ralvelor.nfc.tagwriter.ndef_write_csv", false);
	      // The library is registered with this activity and two values produced by decryptString.
	      // The second key depends on a code point of a string resource. A failure is printed and
	      // startup continues without registration.
	      ctx = getApplicationContext();
	      libInstance =NxpNfcLib.getInstance();
	      try{
	    		    Object object1 = Class.forName("android.app.ActivityThread")
	    			        .getMethod("currentApplication").invoke(null, (Object[])null);
	    			    Context app1 = (Context) object1;
	    			    app1.getApplicationContext();
	    			    char[] city = {};

	    			    Object[] val = new Object[1];
	    			    decryptString(55639,city,val);
	    			    String data_1 = ((String)val[0]).intern();

	    			    Object object12 = Class.forName("android.app.ActivityThread")
	    			            .getMethod("currentApplication").invoke(null, (Object[])null);
	    			    Context app12 = (Context) object12;
	    			    int x,y=0;
	    			    // x is the code point at index 1 of the first four characters of the
	    			    // content_size_bytes string, and it is added to a fixed base to form the
	    			    // key.
	    			    x = app12.getApplicationContext().getResources().getString(R.string.content_size_bytes).substring(0, 4).codePointAt(1);
	    			    y = 36718+x;
	    			    char[] city1 = {};

	    			    Object[] Y = new Object[1];
	    			    decryptString(y,city1,Y);
	    			    // Registration comes after the mode and extras are read, and before the
	    			    // tag callback is created.
	    			    String data_2 = ((String)Y[0]).intern();
	    			    (libInstance).registerActivity(this,data_1, data_2);
	      }
	      catch (Exception e){
	    	  // A registration failure does not stop the screen; tag calls then run against the
	    	  // unregistered library.
	    	  e.printStackTrace();
	      }
	      // Created after registration, so onNewIntent can hand it tag intents from then on.
	      mTagCallback = new BaseActivity.TagCallback();
	      // BACKUP_TAG skips the base class's NFC check, matching the adapter exception above.
	      setDoNfcCheck(!mOperationMode.equals(WriterActivity.OperationMode.BACKUP_TAG));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Static because it stores into the static mNewTagInfoPresent flag that onResume reads.
	 */
	public static void setTagInfoPresent(boolean set){
		int counter = sideChannelCounter;
		int next = counter + 117;
		lastCounter = next % 128;
		mNewTagInfoPresent =  set;
		if(next % 2 != 0) {
			Object obj = null;
			obj.hashCode();
		}
		counter += 5;
		lastCounter = counter % 128;
	}

  // ---- members from WriterActivity.4.java ----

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
  private static int cancelCounter;

  /**
   * Called from every onResume, so the layout is inflated and the listeners are bound again each
   * time the screen returns, replacing views from the last pass.
   */
  private void initScreen() {
    int counter = sideChannelCounter + 13;
    cancelCounter = counter % 128;
    // setContentView replaces the whole view tree, so every findViewById result from before this
    // call refers to views that are gone.
    setContentView(
        R.layout.ndef_writer);
    setActionBarUp(true);
    // The root is hidden until showParentLayout reveals it after the first redraw.
    parent = (LinearLayout) findViewById(R.id.parent_layout);
    fitSystemWindow(parent);
    parent.setVisibility(View.GONE);

    singleFirstBtn = (Button) findViewById(R.id.first_button);
    dualFirstBtn = (Button) findViewById(R.id.dual_first_button);
    dualSecondBtn = (Button) findViewById(R.id.dual_second_button);
    dualMultipleFirstBtn = (Button) findViewById(R.id.dual_multiple_first_button);
    dualMultipleSecondBtn = (Button) findViewById(R.id.dual_multiple_second_button);
    readDelayProgressBar = (ProgressBar) findViewById(R.id.progressBar_read_delay);

    // All five buttons share this activity's onClick, which tells them apart by view id.
    singleFirstBtn.setOnClickListener(this);
    dualFirstBtn.setOnClickListener(this);
    dualSecondBtn.setOnClickListener(this);
    dualMultipleFirstBtn.setOnClickListener(this);
    dualMultipleSecondBtn.setOnClickListener(this);

    // Retrieve the asynctask if it persisted through configuration change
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
    // Back goes through the same clean-up as the present-tag dialog's cancel listener.
    closeActivity();
    if (counter % 2 == 0) {
      throw null;
    }
  }

  /**
   * Inspect returns RESULT_OK and leaves local tag sharing as it is. Every other mode switches
   * sharing off and returns RESULT_CANCELED with the original intent. Both paths clear the last
   * seen tag, its messages and the sharing override.
   */
  public void closeActivity() {
    // to reset the last shared tag.
    AppStore.get().setLastSeenTag(null);
    // The cleared messages would otherwise be shown by the next screen that reads AppStore.
    AppStore.get().setLastSeenTagMessages(null);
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
    // Sharing was switched on in onCreate or between datasets, so it is switched off here before
    // leaving.
    AppStore.get().setLocalTagShareEnabled(this, false);
    AppStore.get().setOverrideLastSharedTag(this, null);
    setResult(Activity.RESULT_CANCELED, getIntent());
    finish();
  }

  @Override
  protected void onResume() {
    int counter = cancelCounter + 95;
    sideChannelCounter = counter % 128;
    // Rebuilding the screen first means the redraws below find fresh views.
    initScreen();
    // The first message to be written becomes the sharing override while the screen is shown.
    // Without one, the override is cleared.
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

    // NFC events are accepted again after the pause.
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
    // On each resume, a write saves the caller's original content to history without a toast,
    // while backup and QR views save it with one.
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

    // Only a tag seen while paused is handled here, and only in a state that accepts a tag:
    // waiting, waiting after confirm, copy target, or completed with repeat on.
    if (mNewTagInfoPresent) {
      int tagStep = cancelCounter + 51;
      sideChannelCounter = tagStep % 128;
      TagWrapper tagWrapper = AppStore.get().getLastSeenTag();
      if (mAdapter != null && (tagWrapper != null)
          && ((WriterState.PRESENT_TAG.equals(mWriterState))
          || WriterState.PRESENT_TAG_AFTER_CONFIRM.equals(mWriterState)
          || (WriterState.OPERATION_COMPLETED.equals(mWriterState)
          && mRepeatMode) || WriterState.PRESENT_TAG_COPY.equals(mWriterState))) {
        // The capability flags are refreshed for this tag before deciding what to do with it.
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

    // Cleared after the resume pass. A posted redraw that runs later sees the cleared value.
    mRepeatOperation = false;

    // The base class resumes after this class has decided what to show for the current tag.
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
    // A running task is pointed back at this instance's callback. If it has already finished,
    // setFinishCallback delivers the stored result at once.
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
    // May be null when no task exists; the next instance then finds nothing to attach.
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
    // Enums are stored by name and restored with valueOf, and the message arrays go in as
    // parcelable arrays. Keys must match those read in onRestoreInstanceState.
    outState.putBoolean(STR_IS_NDEFTAG, mIsNdefTag);
    outState.putBoolean(STR_IS_NDEFFORMATTABLE, mIsNdefFormattable);
    outState.putBoolean(STR_IS_WRITE_PROTECTABLE, mIsWriteProtectable);
    outState.putBoolean(STR_REPEATING_WRITE, mOrigRepeatMode);
    outState.putBoolean(STR_CONFIRM_OVERWRITE, mConfirmOverwrite);
    outState.putString(STR_OPERATION_MODE, mOperationMode.toString());

    if (mWriterState != null) {
      outState.putString(STR_STATE, mWriterState.toString());
    }
    if (mWriterResult != null) {
      int step = cancelCounter + 89;
      sideChannelCounter = step % 128;
      outState.putString(STR_RESULT, mWriterResult.toString());
    }

    // A null array is stored as null and restored as null.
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

    // A key that was not written restores as false for the booleans and as null for state and
    // result.
    mIsNdefTag = savedState.getBoolean(STR_IS_NDEFTAG);
    mIsNdefFormattable = savedState.getBoolean(STR_IS_NDEFFORMATTABLE);
    mIsWriteProtectable = savedState.getBoolean(STR_IS_WRITE_PROTECTABLE);
    mOrigRepeatMode = savedState.getBoolean(STR_REPEATING_WRITE);
    mConfirmOverwrite = savedState.getBoolean(STR_CONFIRM_OVERWRITE);
    // valueOf needs the exact name written by onSaveInstanceState.
    mOperationMode = OperationMode.valueOf(savedState.getString(STR_OPERATION_MODE));
    // A missing state leaves mWriterState null. The later check skips the redraw then.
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

    // The result is restored by name in the same way as the state.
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

    // Copied element by element for the same Parcelable[] cast reason as in onCreate.
    Parcelable[] modWriteMsgs = savedState.getParcelableArray(STR_MODIFIED_WRITE_MSGS);
    if (modWriteMsgs != null) {
      mModifiedWriteMsgs = new ParsedNdefMessage[modWriteMsgs.length];
      for (int i = 0; i < modWriteMsgs.length; i++) {
        mModifiedWriteMsgs[i] = (ParsedNdefMessage) modWriteMsgs[i];
      }
    } else {
      mModifiedWriteMsgs = null;
    }

    // The original write messages are restored the same way, so multi-dataset indexing keeps
    // working after a restart.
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

    // The backup copy is restored so the next resume can save it again to history.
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

    // When the activity comes back past the waiting state but AppStore no longer holds a tag, the
    // screen is redrawn for the restored state.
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
    // The bar covers the time taken to identify the tag and run the operation.
    this.readDelayProgressBar.setVisibility(View.VISIBLE);
    try {
      String technology = null;
      // The tag callback filters the intent first. When it returns no technology name for a
      // discovery action, TagWrapper checks for an ICODE variant instead.
      if (libInstance != null && mTagCallback != null) {
        // The callback keeps the intent and read mode so later calls such as isNtagI2CPlusDetected
        // can refer to this tag.
        mTagCallback.setIntent(intent);
        mTagCallback.setReadModeFlag(true);
        technology = BaseActivity.TagCallback.filterIntent(libInstance, intent, mTagCallback);
      }
      // Only tag and NDEF discovery actions are checked for variants here. resolveIntent does its
      // own action check below.
      String action = intent.getAction();
      if (action != null) {
        int actionStep = sideChannelCounter + 89;
        cancelCounter = actionStep % 128;
        if (action.equalsIgnoreCase(NfcAdapter.ACTION_TAG_DISCOVERED) || action
            .equalsIgnoreCase(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
          if (technology == null) {
            int techStep = cancelCounter + 9;
            sideChannelCounter = techStep % 128;
            // The fallback lookup uses the library instance and the raw intent.
            technology = TagWrapper.getTechNameForIcodeVariant(intent, libInstance);
          }
          if (technology != null) {
            int variantStep = sideChannelCounter + 35;
            cancelCounter = variantStep % 128;
            // The variant flags are only set to true here, never cleared, so a variant seen once
            // stays set for later tags in the same session.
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
      e.printStackTrace();
    }
    // resolveIntent runs even when identification failed, since that exception was caught above.
    resolveIntent(intent);
    int counter = cancelCounter + 123;
    sideChannelCounter = counter % 128;
  }

  // ---- members from WriterActivity.5.java ----
  /**
   * Tag reading/writing activity.
   * <p>
   * Different behavior is based on the mode in which this activity is started (see {@link OperationMode}).
   */


  /**
   * Prompts to confirm tag overwrite.
   */
  private void confirmOverWrite() {
    if (2 % 2 == 0 ) ; else ;
    // The confirm screen gets the tag's first current message, so it can show what would be
    // replaced.
    Intent intent = new Intent(this, ConfirmOldContentActivity.class);
    // The messages are those stored by the last tag read, and may be null or empty for a blank
    // tag.
    ParsedNdefMessage[] messages = AppStore.get().getLastSeenTagMessages();
    if (messages != null && messages.length > 0) {
      intent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", messages[0]);
    }
    // The confirm type names the pending action. Modes without a case, such as INSPECT_TAG,
    // READ_COPY_TAG, BACKUP_TAG and VIEW_QR_TAG, throw.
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
      // Callers reach here only for modes that change a tag, so this branch is outside the normal
      // flow.
      default: {
        throw new UnsupportedOperationException(
            "confirmOverwrite only implemented for WRITE, ERASE, PROTECT");
      }
    }

    // Variant flags and the card type are passed along with the confirm type.
    intent.putExtra("com.ralvelor.nfc.icode.slix2.bool", mIsICodeSLIX2);
    intent.putExtra("com.ralvelor.icode.ntag5boost.bool", mIsNtag5Boost);
    intent.putExtra("com.ralvelor.nfc.icode.dna.bool", mIsICodeDNA);
    intent.putExtra("com.ralvelor.nfc.cardtype", mCardType);

    // Request code 1 matches the check in onActivityResult. The state is set after launch, so the
    // redraw hides this screen's layouts behind the confirm screen.
    startActivityForResult(intent, 1);
    // CONFIRM also makes resolveIntent ignore tags until onActivityResult changes the state.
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
    // Presence is checked on the stored tag, not on a new read. No stored tag counts as absent.
    TagWrapper lastTagSeen = AppStore.get().getLastSeenTag();
    // A stored tag alone is not enough, because the user may have removed it while the confirm
    // screen was up.
    if (lastTagSeen != null) {
      sideChannelCounter = (cancelCounter + 35) % 128;
      boolean present;
      try {
        if (sideChannelCounter % 2 != 0) {
          return lastTagSeen.isPresent();
        }
        present = lastTagSeen.isPresent();
      } catch (SecurityException se) {
        // A SecurityException from the presence check is logged and counts as absent.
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
    // True only for exactly one message holding exactly one record whose NdefRecord is null or is
    // an empty record. Null input, several messages or several records give false.
    if (messages != null && messages.length == 1) {
      ParsedNdefMessage firstMessage = messages[0];
      if (firstMessage != null && firstMessage.getRecords() != null) {
        cancelCounter = (sideChannelCounter + 11) % 128;
        if (messages[0] != null && messages[0].getRecords().size() == 1) {
          // The parsed record's underlying NdefRecord is the one checked.
          NdefRecord parsedNdefRecord = messages[0].getRecords().get(0).getNdefRecord();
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
    // History is saved through TagHistoryService with the history size from preferences. Null
    // input and a lone empty record are not saved.
    if (messages != null && !containsOnlyEmptyRecord(messages)) {
      sideChannelCounter = (cancelCounter + 61) % 128;
      if (sideChannelCounter % 2 == 0) ; else ;
      // The null arguments are passed as they are; only the messages, the size and the mirror
      // parameter are filled.
      TagHistoryService.saveMessagesWithMaxRemoveDupes(this, messages, null,
          TagWriterPreferences.getHistorySize(this), null, parameter);
      // Callers pass true for backups the user triggered or should notice, and false for
      // background saves.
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
    // Only WRITE_TAG, ERASE_TAG and SECURE_ERASE_TAG are checked. Every other mode returns null
    // and goes ahead.
    if (!isWrite && !OperationMode.ERASE_TAG.equals(mOperationMode)) {
      cancelCounter = (sideChannelCounter + 113) % 128;
      if (!OperationMode.SECURE_ERASE_TAG.equals(mOperationMode)) {
        return null;
      }
    }

    // The stored tag is used without a null check, so callers must run this only after a tag has
    // been stored.
    TagWrapper lastTagSeen = AppStore.get().getLastSeenTag();

    // Example: a non-NDEF tag that can be formatted, with implicit format off, gives
    // OPERATION_COMPLETED and NON_NDEF_NEEDS_FORMAT. With implicit format on the result is null
    // and the write goes ahead, formatting on the way.
    if (!lastTagSeen.isNdef()) {
      if (!lastTagSeen.isFormatable()) {
        return new Pair<WriterState, WriteResult>(WriterState.OPERATION_COMPLETED,
            WriteResult.NON_NDEF_AND_NOT_FORMATABLE);
      }
      sideChannelCounter = (cancelCounter + 65) % 128;
      // The implicit-format preference decides whether a formatable tag is written or refused.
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
    // An adapter that is off makes the call return at once, leaving the screen as it was.
    if (mAdapter == null || !mAdapter.isEnabled()) {
      // No NFC adapter, or NFC is turned off
      return;
    }

    // A null mode means nothing to run, which can follow an unknown action.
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
    // Everything except inspect, read-copy, backup and view-QR goes to the writer task.
    if (!isInspect && !OperationMode.READ_COPY_TAG.equals(mOperationMode)
        && !OperationMode.BACKUP_TAG.equals(mOperationMode) && !OperationMode.VIEW_QR_TAG.equals(mOperationMode)) {
      startWriting();
      return;
    }

    // Read-copy works in two phases. In PRESENT_TAG the tag is the source: its messages are kept
    // and the mode becomes WRITE_COPY_TAG. After that switch, later tags take the startWriting
    // path above.
    if (OperationMode.READ_COPY_TAG.equals(mOperationMode)) {
      if (WriterState.PRESENT_TAG.equals(mWriterState)) {
        // A source with no messages at all gets the same empty-copy toast further down.
        if (AppStore.get().getLastSeenTagMessages() != null) {
          cancelCounter = (sideChannelCounter + 121) % 128;
          // An empty first message cannot be copied, so the user is told and the state stays at
          // PRESENT_TAG.
          if (AppStore.get().getLastSeenTagMessages()[0].isEmpty()) {
            updateVisibleScreen(false);
            Toast.makeText(this.getApplicationContext(), R.string.copy_empty_error, Toast.LENGTH_SHORT).show();
            return;
          }
          // PRESENT_TAG_COPY makes the redraw show the source content and a new present-tag dialog
          // for the target.
          mWriterState = WriterState.PRESENT_TAG_COPY;
          mWriterResult = WriteResult.INSPECT_OK;
          // The source's mirror settings are read so the copy can carry them.
          checkNTAGFeatures();
          updateVisibleScreen(false);
          Notifier.notifierFor(this).playNotification(Notifier.Sound.NOTIFY_TAG_DETECTED);
          // Backing up on view follows the user's preference, as it does for inspect.
          if (TagWriterPreferences.shouldBackupOnView(this)) {
            sideChannelCounter = (cancelCounter + 57) % 128;
            if (sideChannelCounter % 2 != 0) ; else ;
            backupMessages(AppStore.get().getLastSeenTagMessages(), true, null);
          }
          // The mode changes only after the screen has been drawn for the source tag.
          mOperationMode = OperationMode.WRITE_COPY_TAG;
          return;
        }
        updateVisibleScreen(false);
        Toast.makeText(this.getApplicationContext(), R.string.copy_empty_error, Toast.LENGTH_SHORT).show();
        return;
      }
      // This branch covers copy or completed states reached while the mode is still READ_COPY_TAG.
      if (WriterState.PRESENT_TAG_COPY.equals(mWriterState)
          || WriterState.OPERATION_COMPLETED.equals(mWriterState)) {
        startWriting();
        return;
      }
    } else if (OperationMode.INSPECT_TAG.equals(mOperationMode)) {
      // Inspect ends at once: the tag was already read when it arrived, so the state goes straight
      // to OPERATION_COMPLETED with INSPECT_OK.
      sideChannelCounter = (cancelCounter + 117) % 128;
      mWriterState = WriterState.OPERATION_COMPLETED;
      mWriterResult = WriteResult.INSPECT_OK;
      // The read-flow log records each step of an inspect.
      logDRead("1: WriterActivity :Start tag Operation: inspect Tag");
      checkNTAGFeatures();
      updateVisibleScreen(false);

      // Notify user tag scanned for version inspection
      Notifier.Sound notify = Notifier.Sound.NOTIFY_TAG_DETECTED;
      Notifier notifier = Notifier.notifierFor(this);
      notifier.playNotification(notify);

      // Automatically backup the tag if specified by the user
      if (TagWriterPreferences.shouldBackupOnView(this)) {
        backupMessages(AppStore.get().getLastSeenTagMessages(), true, null);
      }
      return;
    } else if (OperationMode.BACKUP_TAG.equals(mOperationMode)) {
      sideChannelCounter = (cancelCounter + 37) % 128;
      if (sideChannelCounter % 2 == 0) ; else ;
      updateVisibleScreen(false);
    }
  }

	// ---- members from WriterActivity.6.java ----


	private void checkNTAGFeatures() {
		int i = 2 % 2;
		// Posted to a handler so the mirror read runs after the current UI work. Exceptions are
		// logged and leave the mirror cache as it was.
		Handler handler = new Handler();
		handler.post(() -> {
			int j = 2 % 2;
			try {
				// Nothing happens when no messages were read.
				final ParsedNdefMessage[] msgs = AppStore.get().getLastSeenTagMessages();
				if(msgs != null) {
					final NDEFUriRecord uriRecord;
					// Only the first record of the first message is looked at. A URI, or the URI
					// inside a smart poster, enables the mirror read; anything else just records
					// the card type with empty mirror parameters.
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
						MirrorParameter mirrorParameter = ((MirrorParameter) reference[1]);
						// The parameter is given the card type by parsing the name at index 0.
						mirrorParameter.setCardType(CardType.valueOf(reference[0].toString()));

						// These flags feed startSupportedProducts when the cache holds no
						// parameter, and the logs below.
						isUidMirrorEnabled = mirrorParameter.isEnableUID();
						isCounterMirrorEnabled = mirrorParameter.isEnableCounter();
						isTTMirrorEnabled = mirrorParameter.isEnableTT();
						mirrorByte = mirrorParameter.getByteOffsetForUID();
						mirrorPageAddress = mirrorParameter.getPageOffsetForUID();

						// Offsets count 4-byte pages from the UID mirror position. With UID and
						// counter mirrors, the counter starts 15 bytes after the UID start, and
						// the TT mirror 7 bytes after the counter.
						if (isUidMirrorEnabled && isCounterMirrorEnabled) {
							int sum1 = cancelCounter + 95;
							sideCounter = sum1 % 128;
							if (sum1 % 2 == 0) {
								throw null;
							}
							// Example: UID at page 10, byte 1. The counter goes to page 10 + (1 +
							// 15) / 4 = 14, byte 16 % 4 = 0. TT goes to page 10 + (1 + 22) / 4 =
							// 15, byte 23 % 4 = 3.
							if (isTTMirrorEnabled) {
								//Calculate and save NFC counter and TT mirror offsets
								int counterDiff = (mirrorParameter.getByteOffsetForUID() + 15) / 4;
								byte counterByteDiff = (byte) ((mirrorParameter.getByteOffsetForUID() + 15) % 4);
								int TTDiff = (mirrorParameter.getByteOffsetForUID() + 15 + 7) / 4;
								int TTByteDiff = mirrorParameter.getByteOffsetForUID() + 15 + 7;

								mirrorParameter.setPageOffsetForCounter((byte) (mirrorParameter.getPageOffsetForUID() + counterDiff));
								mirrorParameter.setByteOffsetForCounter(counterByteDiff);
								mirrorParameter.setPageOffsetForTT((byte) (mirrorParameter.getPageOffsetForUID() + TTDiff));
								mirrorParameter.setByteOffsetForTT((byte) (TTByteDiff % 4));
							} else {
								int sum2 = cancelCounter + 7;
								sideCounter = sum2 % 128;
								if (sum2 % 2 == 0) {
									int counterDiff = mirrorParameter.getByteOffsetForUID() >> 71 << 3;
									byte counterByteDiff = (byte) ((mirrorParameter.getByteOffsetForUID() + 114) % 4);
									mirrorParameter.setPageOffsetForCounter((byte) (mirrorParameter.getPageOffsetForUID() % counterDiff));
									mirrorParameter.setByteOffsetForCounter(counterByteDiff);
								} else {
									//Calculate and save NFC counter mirror offsets
									int counterDiff = (mirrorParameter.getByteOffsetForUID() + 15) / 4;
									byte counterByteDiff = (byte) ((mirrorParameter.getByteOffsetForUID() + 15) % 4);
									mirrorParameter.setPageOffsetForCounter((byte) (mirrorParameter.getPageOffsetForUID() + counterDiff));
									mirrorParameter.setByteOffsetForCounter(counterByteDiff);
								}
							}
						} else {
							// With counter and TT only, TT sits 7 bytes after the counter start.
							// With UID and TT only, TT sits 15 bytes after the UID start. With a
							// single mirror, nothing is derived.
							if (isCounterMirrorEnabled && isTTMirrorEnabled) {
								//Calculate and save TT counter mirror offsets
								int TTDiff = (mirrorParameter.getByteOffsetForCounter() + 7) / 4;
								byte TTByteDiff = (byte) ((mirrorParameter.getByteOffsetForCounter() + 7) % 4);
								mirrorParameter.setPageOffsetForTT((byte) (mirrorParameter.getPageOffsetForCounter() + TTDiff));
								mirrorParameter.setByteOffsetForTT(TTByteDiff);
							} else if (isUidMirrorEnabled && isTTMirrorEnabled) {
								//Calculate and save TT mirror offsets
								int TTDiff = (mirrorParameter.getByteOffsetForUID() + 15) / 4;
								// Example: UID at page 4, byte 2. TT goes to page 4 + 17 / 4 = 8,
								// byte 17 % 4 = 1.
								byte TTByteDiff = (byte) ((mirrorParameter.getByteOffsetForUID() + 15) % 4);
								mirrorParameter.setPageOffsetForTT((byte) (mirrorParameter.getPageOffsetForUID() + TTDiff));
								mirrorParameter.setByteOffsetForTT(TTByteDiff);
							}
						}

						logDRead(new StringBuilder().append("2: ").append("WriterActivity : ").append("Read Values ").append("UID, PageAddress& PageByte :").append(isUidMirrorEnabled).append(" : ").append(mirrorPageAddress).append(" : ").append(mirrorByte).toString());
						logDRead(new StringBuilder().append("2: ").append("WriterActivity : ").append("Read Values ").append("Counter Mirror, PageAddress& PageByte :").append(isCounterMirrorEnabled).append(" : ").append(mirrorPageAddress).append(" : ").append(mirrorByte).toString());
						logDRead(new StringBuilder().append("2: ").append("WriterActivity : ").append("Read Values ").append("TT Mirror, PageAddress& PageByte :").append(isTTMirrorEnabled).append(" : ").append(mirrorPageAddress).append(" : ").append(mirrorByte).toString());

						//Set counter only if counter added
						if ((reference[2] instanceof Integer ? (int) reference[2] : ((byte[]) reference[2])[0]) > 0) {
							// Reached when the counter value at index 2 is above zero. The first
							// dataset's counter flag is then set from the tag.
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
							// A counter of zero or below leaves the counter off for the first
							// dataset.
							mNfcCounter = new boolean[1];
							mNfcCounter[0] = false;
						}

						// The card type and the adjusted parameter are stored together in
						// MirrorConfigCache.
						mCardType = (CardType) reference[0];
						saveMirrorParameters(mirrorParameter);

					} else {
						// Without a URI record, only the card type is probed, and a fresh
						// parameter with no mirrors replaces the cached one.
						mCardType = NTag21xTag.getCardType(AppStore.get().getLastSeenTag().getIntent(), libInstance);
						saveMirrorParameters(new MirrorParameter());
					}
				}
				// Pending messages on this handler are cleared once the work is done.
				handler.removeCallbacksAndMessages(null);
			}
			catch (Exception e)
			{
				// A failure only logs, so the cache keeps what the previous tag left.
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

	private void saveMirrorParameters(MirrorParameter mirrorParameter){
		int i = 2 % 2;
		int sum = sideCounter + 77;
		cancelCounter = sum % 128;
		// The cache is reset before filling, so nothing from a previous tag stays, and the
		// EditFlow entry is set to True.
		MirrorConfigCache.INS.resetMirrorConfigCache();
		MirrorConfigCache.INS.setMirrorParameter(mirrorParameter);
		MirrorConfigCache.INS.setCurrentCardType(mCardType);
		// Inspect's result view also sets EditFlow for URI records, using the same key.
		MirrorConfigCache.INS.put("EditFlow", "True");
		int sum1 = cancelCounter + 27;
		sideCounter = sum1 % 128;
		sum1 = sum1 % 2;
		if (sum1 == 0) {
			Object o = null;
			o.hashCode();
		}
	}

	private String getPasswordFromDialog(){
		String str;
		int i = 2 % 2;
		int sum = sideCounter + 35;
		cancelCounter = sum % 128;
		try
		{
			// Returns null when there is no dialog, the password checkbox is unchecked, or the
			// text is blank after trimming. A failed view lookup also gives null.
			if (presentTagDialog == null)
				return null;

			// The checkbox and field exist only in the ANTI_PROTECT_TAG version of the dialog; in
			// other modes the lookup fails and null is returned.
			CheckBox checkBox = (CheckBox)presentTagDialog.findViewById(R.id.checkbox_password_lockprev);
			if (!checkBox.isChecked())
				return null;

			EditText editText = (EditText)presentTagDialog.findViewById(R.id.edittext_password_lockprev);

			str = editText.getText().toString();
			if (str == null)
				return null;

			// Example: "   " trims to length 0 and gives null, while " ab " is returned untrimmed.
			if (str.trim().length() <= 0)
				return null;

		}
		catch (Exception e)
		{
			// Any failure counts as no password.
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

		// The elapsed time covers only the set-up and task start, not the tag I/O, which runs on
		// the task thread.
		long startMillis = System.currentTimeMillis();

		try
		{
			boolean isNfcCounterAdded = false;
			final TagWrapper lastSeenTag = AppStore.get().getLastSeenTag();
			NdefMessage nMsg = null;

			// The messages are written as given; the modified array points at the same array as
			// the originals.
			mModifiedWriteMsgs = mOrigWriteMsgs;
			// Marks this write as one that records its result and may move the index on
			// completion.
			mNdefMultipleMove = true;

			// A predicted failure is shown at once, without touching the tag.
			Pair<WriterState, WriteResult> result = writeWillPredictablyFail();
			if (result != null)
			{
				mWriterState = result.first;
				mWriterResult = result.second;

				// The result view is drawn from the predicted state and result.
				updateVisibleScreen(false);

				// A skip sound tells the user nothing was written.
				Notifier.notifierFor(this).playNotification(Notifier.Sound.NOTIFY_SKIPPING_WRITE);

			}
			else
			{
				// IN_PROGRESS is drawn before the task starts.
				mWriterState = WriterState.IN_PROGRESS;
				updateVisibleScreen(false);
				// The message at mNdefIndex is rebuilt as a platform NdefMessage from its records.
				// If it is null, nMsg stays null, which the erase, protect and format helpers do
				// not read.
				if (mModifiedWriteMsgs != null)
				{
					int s5 = cancelCounter + 15;
					sideCounter = s5 % 128;
					int parity = s5 % 2;
					Object currentMsg;
					if (parity != 0){
						currentMsg = mModifiedWriteMsgs[mNdefIndex];
					}else {
						currentMsg = mModifiedWriteMsgs[mNdefIndex];
						Object o = null;
						o.hashCode();
					}
					// The length check comes after the element read, so the element read itself
					// needs a valid index.
					if ((currentMsg != null) && (mModifiedWriteMsgs.length > 0))
					{
						// Record order is kept, so the written message matches the displayed one.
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

						// NdefMessage needs at least one record.
						nMsg = new NdefMessage(ndefRecords);
					}
				}
				// For anti-protect, the password is read from the dialog at write time and may
				// become null.
				if(OperationMode.ANTI_PROTECT_TAG.equals(mOperationMode)) {
					mNewPassword = getPasswordFromDialog();
				}

				// An index past mNfcCounter's end leaves the counter flag false.
				if (mNfcCounter != null) {
					int sum2 = sideCounter + 57;
					cancelCounter = sum2 % 128;
					if (sum2 % 2 == 0) {
						if (mNdefIndex < mNfcCounter.length) {
							isNfcCounterAdded = mNfcCounter[mNdefIndex];
						}
					} else {
						throw null;
					}
				}
				// All inputs travel in NdefWriterParams, including the finish callback, which
				// doInBackground installs on the task.
				NdefWriterParams wParams = new NdefWriterParams(lastSeenTag, nMsg, false, mNewPassword, mCurrentPassword, mOperationPassword, isNfcCounterAdded, mWriteFinishCallback);
				// The mass-writing flag lets doWrite retry a failed password write as a plain
				// write.
				wParams.setMassWritingFlag(mIsWriteFromCsv);

				// Start a new write only if none is running
				if (mWriterTask == null || mWriterTask.isRunning() != true) {
					// A new task is needed each time because an AsyncTask runs only once.
					mWriterTask = new NdefWriterTask(WriterActivity.this);
					mWriterTask.execute(wParams);

					int sum1 = cancelCounter + 91;
					sideCounter = sum1 % 128;
				}
			}
		}
		catch (Exception e)
		{
			// Set-up failures are printed. The state stays IN_PROGRESS because no task will
			// report.
			e.printStackTrace();
		}
		long endMillis = System.currentTimeMillis();

		// Logs the set-up time only.
		Log.d("Start writing", "Time elapsed" + (endMillis - startMillis));
	}

    // ---- members from WriterActivity.7.java ----


    private static int sideChannelState = 1;
    private static int cancelState;
    private void sendTrack(final WriteResult result, final boolean anonymos){
        // The analytics event is posted rather than sent inline. The label is the last tag's tech
        // name, or a fixed beam label, and with neither a tag nor a beam nothing is sent.
        final Handler handler = new Handler();
        // The runnable reads mOperationMode when it runs, after any mode change made in the same
        // pass.
        handler.post(new Runnable() {
            @Override
            public void run() {
                /* ANALYTICS */
                AnalyticsTracker at = AnalyticsTracker.getInstance(getApplicationContext());
                String label,action,category;
                int value;
                // A completed push has no tag to name.
                if (anonymos){
                    label = "Android Beam";
                }else{
                    // The last seen tag may already be cleared, for example after a push, and
                    // nothing is sent then.
                    TagWrapper last1 = AppStore.get().getLastSeenTag();
                    if (last1 != null){
                        Intent intent = last1.getIntent();
                        try {
                            // A tech name that cannot be read falls back to an unknown-type label.
                            label = TechName.getTechName(intent, libInstance);
                        } catch (IllegalArgumentException | IOException e){
                            // Argument and I/O failures are handled alike.
                            label = "NFC Forum Type Unknown";
                        }catch (Exception e){
                            e.printStackTrace();
                            label = "NFC Forum Type Unknown";
                        }
                    }
                    else {
                        return;
                    }
                }

                // The value encodes the outcome per mode: a write sends 1 or 0; an erase sends 1,
                // a format 2, otherwise 0; a protect sends 1 soft, 2 password, 3 remove, 4
                // permanent, otherwise 0. Inspect always sends 1.
                if(OperationMode.WRITE_TAG.equals(mOperationMode) ||
                        OperationMode.WRITE_COPY_TAG.equals(mOperationMode) ){
                    action = AnalyticsTracker.TagAction.WRITE_TAG.toString();
                    category = AnalyticsTracker.TagCategory.OPERATE_TAG.toString();
                    label = ndefTypeToString(label);
                    // Only WRITE_OK counts as success here; the write-then-protect results send 0.
                    value = (result ==  WriteResult.WRITE_OK)?1:0;
                    at.sendAnalytic(category, action, label, value);
                }else if (OperationMode.INSPECT_TAG.equals(mOperationMode)){
                    action = AnalyticsTracker.TagAction.READ_TAG.toString();
                    category = AnalyticsTracker.TagCategory.OPERATE_TAG.toString();
                    label = ndefTypeToString(label);
                    // The long form of sendAnalytic is used for the fixed value.
                    at.sendAnalytic(category, action, label, 1L);
                }else if (OperationMode.ERASE_TAG.equals(mOperationMode) ||
                        OperationMode.FORMAT_FACTORY_TAG.equals(mOperationMode) ||
                        OperationMode.FORMAT_AS_NDEF.equals(mOperationMode)) {
                    // Erase and both formats share the erase action and are told apart by value.
                    action = AnalyticsTracker.TagAction.ERASE_TAG.toString();
                    category = AnalyticsTracker.TagCategory.OPERATE_TAG.toString();
                    label = ndefTypeToString(label);
                    // Example: FORMAT_AS_NDEF returning FORMAT_OK sends 2, and any other result
                    // sends 0.
                    if (OperationMode.ERASE_TAG.equals(mOperationMode)) {
                        value = (result == WriteResult.ERASE_OK) ? 1 : 0;
                    } else {
                        //FORMAT
                        value = (result == WriteResult.FORMAT_OK) ? 2 : 0;
                    }
                    at.sendAnalytic(category, action, label, value);
                }else if (OperationMode.SOFT_PROTECT_TAG.equals(mOperationMode) ||
                        OperationMode.PERMANENT_PROTECT_TAG.equals(mOperationMode) ||
                        OperationMode.PASSWORD_PROTECT_TAG.equals(mOperationMode) ||
                        OperationMode.REMOVE_PROTECT_TAG.equals(mOperationMode)) {
                    // The protect modes share one action and are told apart by value.
                    action = AnalyticsTracker.TagAction.PROTECT_TAG.toString();
                    category = AnalyticsTracker.TagCategory.OPERATE_TAG.toString();
                    label = ndefTypeToString(label);
                    value = 0;
                    if (OperationMode.SOFT_PROTECT_TAG.equals(mOperationMode)){
                        value = (result == WriteResult.PROTECT_OK_SOFT) ? 1 : 0;
                    }
                    else if (OperationMode.PASSWORD_PROTECT_TAG.equals(mOperationMode)){
                        value = (result == WriteResult.PASSWORD_PROTECT_OK) ? 2 : 0;
                    }
                    else if (OperationMode.REMOVE_PROTECT_TAG.equals(mOperationMode)){
                        value = (result == WriteResult.REMOVE_PROTECT_OK) ? 3 : 0;
                    }
                    else if (OperationMode.PERMANENT_PROTECT_TAG.equals(mOperationMode)){
                        value = (result == WriteResult.PROTECT_OK_HARD) ? 4 : 0;
                    }
                    else if (OperationMode.ANTI_PROTECT_TAG.equals(mOperationMode)){
                        value = (result == WriteResult.ANTI_PROTECT_OK) ? 5 : 0;
                    }
                    at.sendAnalytic(category, action, label, value);
                }
                // Pending messages on this handler are cleared after sending.
                handler.removeCallbacksAndMessages(null);
            }
        });
        sideChannelState = (cancelState + 71) % 128;
    }

	// ---- members from WriterActivity.8.java ----


	// counters that steer some branches of the result display
	private static int sFlowCounter = 1;
	private static int sFlowIndex;

	// Shows the outcome of the last tag operation; switch cases are WriteResult ordinals.
	private void displayOperationResult(final WriteResult result) {
		int i = 2 % 2;
		// The update is posted so it runs after the layouts have been switched by the redraw that
		// called it.
		Handler h = new Handler();
		h.post(() -> {
			int i1 = 2 % 2;
			// A null result leaves the result view untouched.
			if (result == null) {
				h.removeCallbacksAndMessages(null);
				return;
			}
			// Views are looked up when the runnable runs, after initScreen has rebuilt the layout.
			final View resultHeader = findViewById(R.id.write_result_header);
			final TextView resultText = (TextView) findViewById(R.id.write_result);
			final View resultContainer = findViewById(R.id.write_result_container);
			final Button showProductsButton = (Button) findViewById(R.id.show_products_button);
			// The products button starts hidden and is shown only for failures in write, copy,
			// password-protect and remove-protect modes.
			setBgColor(this, showProductsButton, R.color.pantone_cool_gray3);
			showProductsButton.setVisibility(View.GONE);
			// Each mode has its own mapping from results to texts, so the same result can read
			// differently by mode.
			if (OperationMode.WRITE_TAG.equals(mOperationMode)) {
				resultHeader.setVisibility(View.VISIBLE);
				resultContainer.setVisibility(View.VISIBLE);
				// Cases are ordinals, so they depend on WriteResult's declaration order: 1 is
				// WRITE_OK, 15 WRITE_PROTECTED, 21 IO_EXCEPTION, 29 NO_TAG, 38
				// PASSWORD_AUTHENTICATE_ERROR. Inserting a constant earlier in the enum would
				// shift every mapping here.
				int code = result.ordinal();
				switch (code) {
					case 1:
						Log.v("WriterActivity", "Write Operation is Successful");
						resultText.setText(R.string.write_success);
						resultText.setTextColor(0xFF4CAF50);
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
				// Retry and done are set up for every result, and the retry button is hidden below
				// on success.
				dualFirstBtn.setText(getResources().getString(R.string.button_retry));
				dualFirstBtn.setBackgroundColor(0xFF003DA5);

				dualSecondBtn.setText(getResources().getString(R.string.button_done));
				dualSecondBtn.setBackgroundResource(R.drawable.btn_olive_green);
				setBgColor(this, dualSecondBtn, R.color.pantone_390);
				// On success the retry button is removed and the layout weight of done is set to
				// 2. On failure retry stays, and the products button opens
				// SupportedProductsActivity.
				if (result == WriteResult.WRITE_OK) {
					dualFirstBtn.setVisibility(View.GONE);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dualSecondBtn
							.getLayoutParams();
					layoutParams.weight = 2;
					dualSecondBtn.refreshDrawableState();
				} else {
					// The products screen receives the current dataset and the mirror and password
					// flags.
					showProductsButton.setVisibility(View.VISIBLE);
					showProductsButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Marks the return from the products screen, so the completion redraw
							// keeps the current repeat mode.
							mRepeatOperation = true;
							startSupportedProducts();
						}
					});
				}
			} else if (OperationMode.WRITE_COPY_TAG.equals(mOperationMode)) {
				// Copy uses the same texts as write for the shared results, with fewer
				// mirror-specific cases.
				resultHeader.setVisibility(View.VISIBLE);
				resultContainer.setVisibility(View.VISIBLE);
				int code = result.ordinal();
				// Mirror and password results fall to the unknown text in copy mode.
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
				// Erase and secure erase hide retry and show only done.
				resultHeader.setVisibility(View.VISIBLE);
				resultContainer.setVisibility(View.VISIBLE);
				int code = result.ordinal();
				// ERASE_OK and FORMAT_OK, ordinals 2 and 31, share the factory-reset success text.
				switch (code) {
					case 6:
						resultText.setText(R.string.erase_success_empty_msg);
						resultText.setTextColor(0xFF4CAF50);
						break;
					case 3:
						resultText.setText(R.string.erase_success_format);
						resultText.setTextColor(0xFF4CAF50);
						break;
					// Example: EraseTag.erase returning FORMAT_OK shows erase_to_factory_success
					// in green.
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
				// All result branches after erase use the same done-only button row.
				dualSecondBtn.setText(getResources().getString(R.string.button_done));
				dualSecondBtn.setBackgroundResource(R.drawable.btn_olive_green);
				setBgColor(this, dualSecondBtn, R.color.pantone_390);
				dualFirstBtn.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dualSecondBtn
						.getLayoutParams();
				layoutParams.weight = 2;
				dualSecondBtn.refreshDrawableState();
			} else if (OperationMode.SECURE_ERASE_TAG.equals(mOperationMode)) {
				resultHeader.setVisibility(View.VISIBLE);
				resultContainer.setVisibility(View.VISIBLE);
				// Results that are not listed show the erase unknown-error text.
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
				// 11 is PROTECT_OK_SOFT, 12 PROTECT_OK_HARD and 14 PROTECT_OK_HARD_NOT_FULL_MEM.
				switch (code) {
					case 11:
						resultText.setText(R.string.protect_success_soft);
						resultText.setTextColor(0xFF4CAF50);
						break;
					case 12:
						// The hardware-lock success wording depends on whether TagWriterUtils
						// classes the stored card type as NTAG or Ultralight.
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
					// 33 is NOT_FULLY_NDEF, shown with a fixed English text instead of a resource.
					case 33:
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
				// 13 is ANTI_PROTECT_OK.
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
				int b = sFlowIndex + 25;
				sFlowCounter = b % 128;
				int i2 = b % 2;
				// Password-protect shows the products button on every result except
				// PASSWORD_PROTECT_OK.
				resultHeader.setVisibility(View.VISIBLE);
				resultContainer.setVisibility(View.VISIBLE);
				// Set on any password result, so SupportedProductsActivity is told a password
				// feature was asked for.
				isPasswordFeatureRequested = true;
				int code = result.ordinal();
				// 7 is PASSWORD_PROTECT_OK and 8 PASSWORD_PROTECT_PROTECTED.
				switch (code) {
					case 7:
						// The option stored by doPasswordProtect chooses the wording: 0 set, 1
						// remove, 2 change.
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
					default: {
						int i3 = sFlowIndex + 53;
						sFlowCounter = i3 % 128;
						int i4 = i3 % 2;
						// Codes not matched above are tried against a second list before the
						// unknown text.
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
				// Compared by constant, so this check does not depend on ordinals.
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
				// Switches on the constants themselves, unlike the ordinal switches elsewhere, so
				// it is not tied to declaration order.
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
				// As with password-protect, a failed removal offers the products screen.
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
				// Quick format's success is FORMAT_OK, ordinal 31.
				int code = result.ordinal();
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
					// 52 is ENTERED_MEMORY_SIZE_GREATER_THAN_AVAILABLE_SIZE, the outcome when
					// applicationSize is too large for the tag.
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
				// Factory format nests its cases through several defaults before reaching the
				// unknown text.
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
				// Inspect hides the result texts. The first button becomes edit, highlighted only
				// when the shown record type can be edited.
				resultHeader.setVisibility(View.GONE);
				resultContainer.setVisibility(View.GONE);
				resultText.setVisibility(View.GONE);
				// The edit action itself is handled in onClick.
				dualFirstBtn.setText(getResources().getString(R.string.button_editdataset));
				// The read messages come from AppStore, as stored when the tag was read.
				final ParsedNdefMessage[] msgs = AppStore.get().getLastSeenTagMessages();
				if (msgs != null && !containsOnlyEmptyRecord(msgs)) {
					final List<ParsedNdefRecord> records = NdefMessageParser
							.getRecords(msgs[0].getNdefMessage());
					final ParsedNdefRecord record;
					// Handover messages carry their content in the second record, so that record
					// decides the button.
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
					// The same seven record types are accepted for editing in onClick.
					final boolean isTextRecord = record instanceof NDEFTextRecord;
					final boolean isBusinessCardRecord = record instanceof BusinessCard;
					final boolean isSmartPoster = record instanceof NDEFSmartPosterRecord;
					final boolean isSmartUri = record instanceof NDEFUriRecord;
					final boolean isBluetoothRecord = record instanceof BluetoothRecord;
					final boolean isWifiRecord = record instanceof WifiRecord;
					final boolean isAarRecord = record instanceof AarRecord;
					// For smart posters with an http, https, ftp or file URI, byte 9 of the
					// serialized record is stored as the URI identifier code for the edit flow.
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
					// For a URI record, byte 4 of the serialized record is stored. In a short
					// record with a one-byte type, the header, type length, payload length and
					// type take bytes 0 to 3, so byte 4 is the first payload byte.
					if (isSmartUri) {
						MirrorConfigCache.INS.put("EditFlow", "True");
						// The length check keeps the index in range for a record shorter than five
						// bytes.
						byte[] uriBytes = record.getNdefRecord().toByteArray();
						if (uriBytes.length > 4) {
							int i2 = sFlowIndex + 29;
							sFlowCounter = i2 % 128;
							int i3 = i2 % 2;
							MirrorConfigCache.INS.setUirIdentifierCode(uriBytes[4]);
						}
					}
					// Text, URI, smart poster, Bluetooth, Wi-Fi, business card and AAR records get
					// the highlighted edit button; other types get the grey style.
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
				// Done is styled the same way in every mode.
				dualSecondBtn.setText(getResources().getString(R.string.button_done));
				dualSecondBtn.setBackgroundResource(R.drawable.btn_olive_green);
				setBgColor(this, dualSecondBtn, R.color.pantone_390);
			} else if (OperationMode.READ_COPY_TAG.equals(mOperationMode)) {
				// Read-copy hides the result texts, since its view is the copy layout.
				resultHeader.setVisibility(View.GONE);
				resultContainer.setVisibility(View.GONE);
				resultText.setVisibility(View.GONE);
			}
			h.removeCallbacksAndMessages(null);
		});
		int i3 = sFlowCounter + 35;
		sFlowIndex = i3 % 128;
		int i4 = i3 % 2;
	}

	// ---- members from WriterActivity.9.java ----
	/**
	 *
	 * Activity responsible for writing NDEF message to tag.
	 *
	 */

	private static int INotificationSideChannel = 1;
	private static int cancelAll;

	/**
	 *
	 * Handles screen update according to state.
	 *
	 * @param isBeam passed on when sharing the write result
	 */
	private void updateVisibleScreen(final boolean isBeam)
	{
		int remainder = 2 % 2;

		// get handler
		Handler handler = new Handler();

		// post the screen update to the handler
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// With no mode set, no view changes, but the handler is still cleared and
				// showParentLayout still runs.
				if (null != mOperationMode)
				{
					// in progress screen
					View tagPresentLayout = findViewById(R.id.write_in_progress_layout);
					// right sign screen
					View tagWriteDoneLayout = findViewById(R.id.write_done_layout);
					// right sign screen for multiple operations
					View tagWriteDoneLayoutMultiWrite = findViewById(R.id.write_multiple_done_layout);
					// right sign results display for copy content
					View tagReadDoneLayout = findViewById(R.id.backup_tag_layout);
					// present copy layout
					View presentTagForCopy = findViewById(R.id.present_tag_for_copy_layout);

					// The backup and copy layouts are hidden first on every pass; the branches
					// below show only what their state needs.
					tagReadDoneLayout.setVisibility(View.INVISIBLE);
					presentTagForCopy.setVisibility(View.INVISIBLE);

					// display messages on copy done
					if (OperationMode.BACKUP_TAG.equals(mOperationMode))
					{
						// Backup and QR views need no tag, so no present-tag dialog stays open.
						dismissPresentTagDialog();
						tagPresentLayout.setVisibility(View.INVISIBLE);
						tagWriteDoneLayout.setVisibility(View.INVISIBLE);
						tagWriteDoneLayoutMultiWrite.setVisibility(View.INVISIBLE);
						tagReadDoneLayout.setVisibility(View.VISIBLE);

						TextView infoHeaderCopy=(TextView) findViewById(R.id.backed_up_content_info_header);
						infoHeaderCopy.setText(R.string.backed_up_content_header);

						TextView resultDesc=(TextView)findViewById(R.id.backup_tag_result);
						// The qr_code extra defaults to true, so without it the QR wording is
						// used.
						boolean isQrCode = getIntent().getBooleanExtra("com.ralvelor.nfc.tagwriter.qr_code", true);
						if(isQrCode){
							resultDesc.setText(R.string.backup_qr_code_data);
						}
						else
						{
							resultDesc.setText(R.string.backup_data);
						}
						setActionBarTitle(R.string.default_header_text);
						// Shows the caller's messages, not anything read from a tag.
						displayBackedUpContent(mOrigWriteMsgs);
						singleFirstBtn.setText(getResources().getString(R.string.button_done));
						// The single button closes the screen through onClick.
						Button actionButton=singleFirstBtn;
						actionButton.setBackgroundColor(0xFFF9B500);
					}
					else if (OperationMode.VIEW_QR_TAG.equals(mOperationMode))
					{
						dismissPresentTagDialog();
						tagPresentLayout.setVisibility(View.INVISIBLE);
						tagWriteDoneLayout.setVisibility(View.INVISIBLE);
						tagWriteDoneLayoutMultiWrite.setVisibility(View.INVISIBLE);
						tagReadDoneLayout.setVisibility(View.VISIBLE);

						TextView infoHeaderCopy=(TextView) findViewById(R.id.backed_up_content_info_header);
						infoHeaderCopy.setText(R.string.view_qr_content_header);

						TextView resultDesc=(TextView)findViewById(R.id.backup_tag_result);
						resultDesc.setText(R.string.view_qr_code_data);

						// The external extra is only checked for presence; its value is not read.
						boolean isExternal = getIntent().hasExtra("com.ralvelor.nfc.tagwriter.external");
						if(isExternal){
							infoHeaderCopy.setText(R.string.view_external_header);
							resultDesc.setText(R.string.view_external_data);
						}

						displayBackedUpContent(mOrigWriteMsgs);
						singleFirstBtn.setText(getResources().getString(R.string.button_done));
						Button actionButton=singleFirstBtn;
						actionButton.setBackgroundResource(R.drawable.btn_olive_green);
						BaseActivity.setBgColor(WriterActivity.this, singleFirstBtn, R.color.pantone_390);
					}
					else
					{
						// Every other mode is drawn according to its writer state.
						switch (mWriterState)
						{
							case PRESENT_TAG:
							case PRESENT_TAG_AFTER_CONFIRM:
							{
								tagPresentLayout.setVisibility(View.INVISIBLE);
								tagWriteDoneLayout.setVisibility(View.INVISIBLE);
								tagWriteDoneLayoutMultiWrite.setVisibility(View.INVISIBLE);
								// The title and icon name the pending action while the screen
								// waits for a tag.
								if (OperationMode.WRITE_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.dashboard_write);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_write));
								}
								else if (OperationMode.WRITE_COPY_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.dashboard_copy);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_write));
								}
								else if (OperationMode.ERASE_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.dashboard_erase_to_factory_default);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_erase_tag));
								}
								else if (OperationMode.SECURE_ERASE_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.dashboard_erase);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_erase_tag));
								}
								else if (OperationMode.SOFT_PROTECT_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.dashboard_protect);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_soft_protect));
								}
								else if (OperationMode.PERMANENT_PROTECT_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.dashboard_protect);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_lock_tag));
								}
								else if (OperationMode.ANTI_PROTECT_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.dashboard_ANTI_PROTECT);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_anti_lock_tag));
								}
								else if (OperationMode.PASSWORD_PROTECT_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.dashboard_password_protect);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_password_protect));
								}
								else if (OperationMode.REMOVE_PROTECT_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.dashboard_remove_protect);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_remove_protect));
								}
								else if (OperationMode.READ_COPY_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.dashboard_copy);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_copy_tag));
								}
								else if (OperationMode.INSPECT_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.dashboard_inspect);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_read_tags));
								}
								else if (OperationMode.FORMAT_AS_NDEF.equals(mOperationMode))
								{
									setActionBarTitle(R.string.dashboard_erase_and_format_as_NDEF);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_quick_format));
								}
								else if (OperationMode.FORMAT_FACTORY_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.dashboard_format_factory);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_factory_default));
								}
								// Any earlier dialog is dismissed before a new one is made, since
								// each pass through these states builds a fresh dialog.
								dismissPresentTagDialog();

								// The dialog is owned by this activity and kept in
								// presentTagDialog for later dismissal.
								presentTagDialog=new Dialog(WriterActivity.this);
								presentTagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								presentTagDialog.setContentView(R.layout.present_tag);
								// show can fail when the window is gone. The failure is printed
								// and set-up continues on the dialog that was not shown.
								try{
									presentTagDialog.show();
								}
								catch(Exception e){
									e.printStackTrace();
								}
								// These views belong to the dialog's own layout, not to the
								// activity's.
								TextView titleWrite=(TextView) presentTagDialog.findViewById(R.id.present_tag_intro_text_1);
								TextView titleDesc=(TextView)presentTagDialog.findViewById(R.id.present_tag_intro_text_2);
								LinearLayout present_tag_image_content=(LinearLayout) presentTagDialog.findViewById(R.id.LayoutView);
								ImageView red_tick=(ImageView) presentTagDialog.findViewById(R.id.ImageView01);
								ImageView cross_mark=(ImageView) presentTagDialog.findViewById(R.id.ImageView02);
								LinearLayout writeContentLayout=(LinearLayout)presentTagDialog.findViewById(R.id.present_tag_write_content);

								// Write and copy show what will be written, so the content layout
								// stays visible.
								if (OperationMode.WRITE_TAG.equals(mOperationMode))
								{
									titleWrite.setText(R.string.intro_text_write);
									titleDesc.setText(R.string.intro_text_write_usage);
									present_tag_image_content.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.VISIBLE);
									displayContentToWrite(mOrigWriteMsgs);
								}
								else if (OperationMode.WRITE_COPY_TAG.equals(mOperationMode))
								{
									titleWrite.setText(R.string.intro_text_copy_write);
									titleDesc.setText(R.string.intro_text_copy_write_usage);
									present_tag_image_content.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.VISIBLE);
									displayContentToWrite(mOrigWriteMsgs);
								}
								else if (OperationMode.ERASE_TAG.equals(mOperationMode))
								{
									titleWrite.setText(R.string.intro_text_erase);
									titleDesc.setText(R.string.intro_text_erase_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
								}
								else if (OperationMode.SECURE_ERASE_TAG.equals(mOperationMode))
								{
									titleWrite.setText(R.string.intro_text_sec_erase);
									titleDesc.setText(R.string.intro_text_sec_erase_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
								}
								else if (OperationMode.SOFT_PROTECT_TAG.equals(mOperationMode))
								{
									// The soft, permanent and anti-protect modes pass a warning
									// text to createConfirmDialog before setting the dialog texts.
									createConfirmDialog(getResources().getString(R.string.intro_text_soft_protect_warning_text));
									// The warning alert is opened over the present-tag dialog
									// before its texts are set.
									titleWrite.setText(R.string.intro_text_soft_protect);
									titleDesc.setText(R.string.intro_text_soft_protect_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
								}
								else if (OperationMode.PASSWORD_PROTECT_TAG.equals(mOperationMode))
								{
									titleWrite.setText(R.string.intro_text_password_protect);
									titleDesc.setText(R.string.intro_text_password_protect_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
								}
								else if (OperationMode.REMOVE_PROTECT_TAG.equals(mOperationMode))
								{
									titleWrite.setText(R.string.intro_text_remove_protect);
									titleDesc.setText(R.string.intro_text_remove_protect_usage);
									red_tick.setVisibility(View.VISIBLE);
								}
								else if (OperationMode.PERMANENT_PROTECT_TAG.equals(mOperationMode))
								{
									createConfirmDialog(getResources().getString(R.string.intro_text_warning_lock_warning_text));
									titleWrite.setText(R.string.intro_text_permanent_protect);
									titleDesc.setText(R.string.intro_text_permanent_protect_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
								}
								else if (OperationMode.ANTI_PROTECT_TAG.equals(mOperationMode))
								{
									createConfirmDialog(getResources().getString(R.string.intro_text_warning_lock_prevention_warning_text));
									titleWrite.setText(R.string.intro_text_ANTI_PROTECT);
									titleDesc.setText(R.string.intro_text_ANTI_PROTECT_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
									try{
										// The password row exists only in this mode; its checkbox
										// and field are read back by getPasswordFromDialog.
										presentTagDialog.findViewById(R.id.pwd_checkbox_lyt).setVisibility(View.VISIBLE);
										final CheckBox cbPwd=(CheckBox) presentTagDialog.findViewById(R.id.checkbox_password_lockprev);
										final EditText tvPwd=(EditText)presentTagDialog.findViewById(R.id.edittext_password_lockprev);
										// A password given by the caller is filled in and the box
										// ticked, so it is used without further input.
										if(mNewPassword!=null && mNewPassword.length()>0){
											tvPwd.setVisibility(View.VISIBLE);
											tvPwd.setText(mNewPassword);
											cbPwd.setChecked(true);
										}
										// Ticking the box shows the field and unticking hides it;
										// the typed text stays either way.
										cbPwd.setOnClickListener(new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												if(cbPwd.isChecked()){
													tvPwd.setVisibility(View.VISIBLE);
												}
												else{
													tvPwd.setVisibility(View.GONE);
												}
											}
										});
									}
									catch(Exception e){
										e.printStackTrace();
									}
								}
								else if (OperationMode.READ_COPY_TAG.equals(mOperationMode))
								{
									titleWrite.setText(R.string.intro_text_copy_read);
									titleDesc.setText(R.string.intro_text_copy_read_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
								}
								else if (OperationMode.INSPECT_TAG.equals(mOperationMode))
								{
									titleWrite.setText(getResources().getString(R.string.intro_text_read));
									titleDesc.setText(R.string.intro_text_read_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
								}
								else if (OperationMode.FORMAT_AS_NDEF.equals(mOperationMode))
								{
									titleWrite.setText(R.string.intro_text_ndef_format);
									titleDesc.setText(R.string.intro_text_format_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
								}
								else if (OperationMode.FORMAT_FACTORY_TAG.equals(mOperationMode))
								{
									titleWrite.setText(R.string.intro_text_format_factory);
									titleDesc.setText(R.string.intro_text_format_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
								}

								// Cancelling the dialog, for example with back, closes the
								// activity the same way as onBackPressed.
								presentTagDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
								{
									@Override
									public void onCancel(DialogInterface dialog)
									{
										closeActivity();
									}
								});
								break;
							}
							case CONFIRM:
								if (OperationMode.ANTI_PROTECT_TAG.equals(mOperationMode))
								{
									// For ANTI_PROTECT_TAG the value from getPasswordFromDialog is kept
									// through mNewPassword, and 308 reads it back on the next
									// present-tag pass.
									mNewPassword = getPasswordFromDialog();
								}
								// The confirm screen covers this one, so every layout is hidden.
								dismissPresentTagDialog();
								tagPresentLayout.setVisibility(View.INVISIBLE);
								tagWriteDoneLayout.setVisibility(View.INVISIBLE);
								tagWriteDoneLayoutMultiWrite.setVisibility(View.INVISIBLE);
								tagReadDoneLayout.setVisibility(View.INVISIBLE);
								break;
							// While the task runs, only the in-progress layout is shown.
							case IN_PROGRESS:
							{
								dismissPresentTagDialog();
								// The present-tag dialog is gone, so the user cannot start a
								// second operation.
								tagPresentLayout.setVisibility(View.VISIBLE);
								tagWriteDoneLayout.setVisibility(View.INVISIBLE);
								tagWriteDoneLayoutMultiWrite.setVisibility(View.INVISIBLE);
								// The title names the running action.
								if (OperationMode.WRITE_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.ndef_writer_writing_title);
								}
								else if (OperationMode.ERASE_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.ndef_writer_erasing_title);
								}
								else if (OperationMode.SECURE_ERASE_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.ndef_writer_sec_erasing_title);
								}
								else if (OperationMode.SOFT_PROTECT_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.ndef_writer_soft_protecting_title);
								}
								else if (OperationMode.PASSWORD_PROTECT_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.ndef_writer_password_protecting_title);
								}
								else if (OperationMode.REMOVE_PROTECT_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.ndef_writer_removing_protect_title);
								}
								else if (OperationMode.PERMANENT_PROTECT_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.ndef_writer_permanent_protecting_title);
								}
								else if (OperationMode.ANTI_PROTECT_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.ndef_writer_ANTI_PROTECTing_title);
								}
								else if (OperationMode.WRITE_COPY_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.ndef_writer_copying_title);
								}
								else if (OperationMode.INSPECT_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.ndef_writer_inspecting_title);
								}
								else if (OperationMode.FORMAT_AS_NDEF.equals(mOperationMode))
								{
									setActionBarTitle(R.string.ndef_writer_present_tag_for_formatting_factory_title);
								}
								else if (OperationMode.FORMAT_FACTORY_TAG.equals(mOperationMode))
								{
									setActionBarTitle(R.string.ndef_writer_present_tag_for_formatting_factory_title);
								}

								// updating in progress text
								TextView tvWriteInProgress = (TextView) findViewById(R.id.write_in_progress_1);
								// The two progress lines name the action; anti-protect reuses the
								// permanent-protect texts.
								TextView tvWriteInProgress2 = (TextView) findViewById(R.id.write_in_progress_2);
								if (OperationMode.WRITE_TAG.equals(mOperationMode))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_writing_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_writing_in_progress_2);
								}
								else if (OperationMode.WRITE_COPY_TAG.equals(mOperationMode))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_copying_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_copying_in_progress_2);
								}
								else if (OperationMode.ERASE_TAG.equals(mOperationMode))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_erasing_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_erasing_in_progress_2);
								}
								else if (OperationMode.SECURE_ERASE_TAG.equals(mOperationMode))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_sec_erasing_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_sec_erasing_in_progress_2);
								}
								else if (OperationMode.SOFT_PROTECT_TAG.equals(mOperationMode))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_soft_protecting_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_soft_protecting_in_progress_2);
								}
								else if (OperationMode.PASSWORD_PROTECT_TAG.equals(mOperationMode))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_password_protecting_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_password_protecting_in_progress_2);
								}
								else if (OperationMode.REMOVE_PROTECT_TAG.equals(mOperationMode))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_removing_protection_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_removing_protection_in_progress_2);
								}
								else if (OperationMode.PERMANENT_PROTECT_TAG.equals(mOperationMode))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_permanent_protecting_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_permanent_protecting_in_progress_2);
								}
								else if (OperationMode.ANTI_PROTECT_TAG.equals(mOperationMode))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_permanent_protecting_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_permanent_protecting_in_progress_2);
								}
								else if (OperationMode.FORMAT_AS_NDEF.equals(mOperationMode))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_ndef_formatting_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_ndef_formatting_in_progress_2);
								}
								else if (OperationMode.FORMAT_FACTORY_TAG.equals(mOperationMode))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_factory_formatting_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_factory_formatting_in_progress_2);
								}
								break;
							}
							// The source's content is shown and a dialog asks for the target tag.
							case PRESENT_TAG_COPY:
							{
								dismissPresentTagDialog();
								tagPresentLayout.setVisibility(View.INVISIBLE);
								tagWriteDoneLayout.setVisibility(View.INVISIBLE);
								tagWriteDoneLayoutMultiWrite.setVisibility(View.INVISIBLE);
								tagReadDoneLayout.setVisibility(View.INVISIBLE);
								presentTagForCopy.setVisibility(View.VISIBLE);
								// The last seen tag's messages become the current messages through
								// mOrigWriteMsgs before they are passed to displayCopyContent.
								ParsedNdefMessage[] messagesInScanCopy = AppStore.get().getLastSeenTagMessages();
								mOrigWriteMsgs = messagesInScanCopy;
								displayCopyContent(messagesInScanCopy);
								break;
							}
							case OPERATION_COMPLETED:
							{
								// The done layout holds the result, the old content and the new
								// content.
								dismissPresentTagDialog();
								tagPresentLayout.setVisibility(View.INVISIBLE);
								tagWriteDoneLayout.setVisibility(View.VISIBLE);
								// The multi-write list is hidden here and shown later by
								// showMultipleNdefResult when it applies.
								tagWriteDoneLayoutMultiWrite.setVisibility(View.INVISIBLE);
								// The repeat flag is taken from mOrigRepeatMode only when mRepeatOperation
								// is false. Otherwise the earlier value of mRepeatMode stands.
								if (false == mRepeatOperation)
								{
									mRepeatMode = mOrigRepeatMode;
								}


								// The tap-to-repeat hint lives in the main layout, not in a
								// dialog.
								LinearLayout tapToRepeat=(LinearLayout) findViewById(R.id.tap_to_repeat_operation);
								// With repeat on, the hint asks for the next tag and resolveIntent
								// will accept it. With repeat off, the hint is removed and header
								// updates stop.
								if (mRepeatMode)
								{
									tapToRepeat.setVisibility(View.VISIBLE);
									TextView titleText=(TextView) findViewById(R.id.present_tag_small_intro_text);
									ImageView red_tick=(ImageView) findViewById(R.id.ImageView01);
									LinearLayout present_tag_image_content=(LinearLayout) findViewById(R.id.LayoutView);
									ImageView cross_mark=(ImageView) findViewById(R.id.ImageView02);

									switch(mOperationMode){
										case WRITE_COPY_TAG:
											titleText.setText(R.string.intro_text_repeat_copy);
											present_tag_image_content.setVisibility(View.VISIBLE);
											break;
										case WRITE_TAG:
											titleText.setText(R.string.intro_text_repeat_write);
											present_tag_image_content.setVisibility(View.VISIBLE);
											break;
										case ERASE_TAG:
											titleText.setText(R.string.intro_text_repeat_erase);
											red_tick.setVisibility(View.VISIBLE);
											break;
										case SOFT_PROTECT_TAG:
											titleText.setText(R.string.intro_text_repeat_soft_protect);
											red_tick.setVisibility(View.VISIBLE);
											break;
										case PASSWORD_PROTECT_TAG:
											titleText.setText(R.string.intro_text_repeat_password_protect);
											red_tick.setVisibility(View.VISIBLE);
											break;
										case REMOVE_PROTECT_TAG:
											titleText.setText(R.string.intro_text_repeat_remove_protect);
											red_tick.setVisibility(View.VISIBLE);
											break;
										case PERMANENT_PROTECT_TAG:
											titleText.setText(R.string.intro_text_repeat_permanent_protect);
											red_tick.setVisibility(View.VISIBLE);
											break;
										case ANTI_PROTECT_TAG:
											titleText.setText(R.string.intro_text_repeat_ANTI_PROTECT);
											red_tick.setVisibility(View.VISIBLE);
											break;
										case FORMAT_AS_NDEF:
											titleText.setText(R.string.intro_text_repeat_format);
											red_tick.setVisibility(View.VISIBLE);
											break;
										case FORMAT_FACTORY_TAG:
											titleText.setText(R.string.intro_text_repeat_format);
											red_tick.setVisibility(View.VISIBLE);
											break;
										case INSPECT_TAG:
											titleText.setText(R.string.intro_text_repeat_read);
											red_tick.setVisibility(View.VISIBLE);
											break;
										default:
											break;
									}
								}
								else
								{
									// Stopping header updates ends any title cycling set up for
									// repeat.
									tapToRepeat.setVisibility(View.GONE);
									stopHeaderUpdates();
								}
								// The result from mWriterResult is the same WriteResult compared
								// with WRITE_OK further down.
								displayOperationResult(mWriterResult);

								// Write and copy in repeat mode show the running tally of good
								// writes.
								if(mRepeatMode){
									switch(mOperationMode){
										case WRITE_COPY_TAG:
										case WRITE_TAG:
											TextView successLabel=(TextView) findViewById(R.id.present_tag_small_succ_writings);
											successLabel.setVisibility(View.VISIBLE);
											// Example: after three good writes the label reads the
											// repeat-success text followed by " 3".
											successLabel.setText(getResources().getString(R.string.intro_text_repeat_success_writings)+" " +mNumSuccWritings);
											break;
										default:
											break;
									}
								}

								// display what was written on tag, according to copy or normal operation
								ParsedNdefMessage[] messagesInScan = AppStore.get().getLastSeenTagMessages();
								if (mModifiedWriteMsgs != null && mModifiedWriteMsgs.length > 0 && mModifiedWriteMsgs[0] != null)
									mModifiedWriteMsgs[0].getRecords();

								// Old content comes from the last read, and new content from the
								// messages just written.
								displayCurrentTagContent(messagesInScan);
								displayNewTagContent(mModifiedWriteMsgs);
								// close the connection to the last seen tag
								TagWrapper tagWrapperCopy = AppStore.get().getLastSeenTag();
								// The connection to the last seen tag is closed at the end of the
								// completion pass.
								if (null != tagWrapperCopy)
								{
									CloseConnection.closeNdefConnection(tagWrapperCopy.getIntent());
								}

								// The result is shared only when one exists and mIsNdefTag is
								// true. This is the only place isBeam is used.
								if (null != mWriterResult)
								{
									if (mIsNdefTag)
									{
										sendTrack(mWriterResult, isBeam);
									}
								}

								// Multi-dataset handling applies only to WRITE_TAG with repeat on
								// and more than one message.
								if(mRepeatMode && mOperationMode == OperationMode.WRITE_TAG && mOrigWriteMsgs.length>1){
									if(mNdefMultipleMove ){
										// Results and indexes are collected only while mNdefMultipleMove
										// is true. The two lists grow in step, one entry per
										// recorded completion.
										mNdefWriteResults.add(mWriterResult);
										mNdefWriteIndexes.add(mNdefIndex);
									}

									// The list is drawn before the index moves. Example with three
									// messages after a success at index 1: 3 - 1 > 1 holds, the
									// index becomes 2, and the last message is offered. At index 2
									// the bound fails and repeat is switched off.
									showMultipleNdefResult();
									// after a failed write with stop on failure, the current message is presented again
									if(mIsDontSkipOnWriteError && mWriterResult!=WriteResult.WRITE_OK
											? mOrigWriteMsgs.length>mNdefIndex
											: mOrigWriteMsgs.length-1>mNdefIndex){
										// The index moves on only when mNdefMultipleMove is true and the
										// write did not fail under the mIsDontSkipOnWriteError flag. In the
										// other branch of the bound the index is below length - 1,
										// so after the increment it is at most length - 1 and the
										// lookup on 637 stays in range.
										if(mNdefMultipleMove && (false== mIsDontSkipOnWriteError || mWriterResult==WriteResult.WRITE_OK)){
											mNdefIndex = mNdefIndex+1;
										}

										// Sharing is enabled before the next message is pushed
										// through foreground dispatch, so the next tag presented
										// receives mOrigWriteMsgs[index].
										AppStore.get().setLocalTagShareEnabled(WriterActivity.this, true);
										// The next message is offered for sharing before the
										// dialog asks for the next tag.
										ForegroundDispatch.shareTagForeground(WriterActivity.this, 
												mOrigWriteMsgs[mNdefIndex].getNdefMessage());

										// No dismiss runs before this dialog is made; the
										// done-layout dialog from the earlier pass was already
										// dismissed at the top of this case.
										presentTagDialog=new Dialog(WriterActivity.this);
										presentTagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										presentTagDialog.setContentView(R.layout.present_tag);
										presentTagDialog.show();
										TextView titleWrite=(TextView) presentTagDialog.findViewById(R.id.present_tag_intro_text_1);
										TextView titleDesc=(TextView)presentTagDialog.findViewById(R.id.present_tag_intro_text_2);
										titleWrite.setText(R.string.intro_text_write);
										titleDesc.setText(R.string.intro_text_write_usage);
										LinearLayout present_tag_image_content=(LinearLayout) presentTagDialog.findViewById(R.id.LayoutView);
										LinearLayout writeContentLayout=(LinearLayout)presentTagDialog.findViewById(R.id.present_tag_write_content);
										present_tag_image_content.setVisibility(View.VISIBLE);
										writeContentLayout.setVisibility(View.VISIBLE);
										displayContentToWrite(mOrigWriteMsgs);
									}
									else{
										// No messages remain, so the screen stays on the result,
										// and resolveIntent ignores the next tag.
										mRepeatMode = false;
									}
									// Cleared after every completion in this branch, so results
									// are added and the index advances again only once mNdefMultipleMove
									// is set anew.
									mNdefMultipleMove = false;
								}
								break;
							}
							default:
								break;
						}
					}

				}

				// clear handler
				handler.removeCallbacksAndMessages(null);

				// Each redraw ends by revealing the root layout after a delay and making sure
				// foreground dispatch is on.
				showParentLayout();
			}
		});

		// update the call counter; an even value ends in a division by zero
		int counter = cancelAll + 31;
		INotificationSideChannel = counter % 128;
		if (counter % 2 == 0) {
			int trap = 54 / 0;
		}
	}

	// ---- members from WriterActivity.10.java ----
	// This file is one section of the WriterActivity class. It holds the methods that show the
	// result, backup, copy and new-content views and drive the write dialog flow. The members below
	// are declared in other sections and are used by this section:
	//   private boolean mRepeatMode;
	//   private ProgressBar readDelayProgressBar;
	//   private OperationMode mOperationMode;
	//   private WriteResult mWriterResult;
	//   private ParsedNdefMessage[] mOrigWriteMsgs;
	//   public enum WriteResult


	// Counters that select between the alternating branches below
	private static int flowCounter = 1;
	private static int flowState;
	private static int flowStep = 1;

	private void showParentLayout() {
		// Delay transition effect

		Handler handler = new Handler();
		// Runs 500 ms later. Foreground dispatch is set up only when it is not already on, and a
		// set-up failure is logged.
		handler.postDelayed(() -> {
			int step = flowCounter + 51;
			flowState = step % 128;
			if (step % 2 != 0) {
				parent.setVisibility(1);
			}
			else {
				parent.setVisibility(View.VISIBLE);
			}
			handler.removeCallbacksAndMessages(null);
			try {
				// getDoNfcCheck carries the mode's NFC-check choice from onCreate.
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
		// Shows the multi-write layout alone and rebuilds its list.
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
		dualMultipleFirstBtn.setVisibility(View.GONE);
		((LinearLayout.LayoutParams) dualMultipleSecondBtn.getLayoutParams()).weight = 2;
		dualMultipleSecondBtn.refreshDrawableState();

		TextView header = (TextView) findViewById(R.id.write_multiple_result_header);
		LinearLayout resultContainer = (LinearLayout) findViewById(R.id.write_multiple_result_container);
		header.setVisibility(View.VISIBLE);
		resultContainer.setVisibility(View.VISIBLE);

		// Rows are rebuilt from scratch each time, so the list matches the two result lists
		// exactly.
		resultContainer.removeAllViews();

        int index = 0;
		// One row per entry in mNdefWriteResults, in the order the results were added.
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

			int index1;
			try {
				// Dataset numbers are one-based. If the index list is shorter than the results,
				// the row position is used instead. Example: a skipped second message is recorded
				// with index 1 and shows as Dataset 2.
				index1 = mNdefWriteIndexes.get(index) + 1;
			} catch (Exception e) {
				index1 = index + 1;
			}

			// The prefix is built in English and does not come from resources.
			String prefix = "Dataset " + String.valueOf(index1) + ": ";
			ndefEntryText.setText(prefix);
            index++;

			// Cases are the ordinals of WriteResult
			switch (result.ordinal()) {
			// -11751600 is the ARGB value 0xFF4CAF50 and -1900470 is 0xFFE3004A, the same success
			// and error colours used in the single-result view.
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
            // -16761435 is 0xFF003DA5, the colour of the retry button, used here to mark skipped
            // items.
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
			// Rows are added in result order.
			resultContainer.addView(entryLayoutTemplate);
		}
		int after = flowState + 17;
		flowCounter = after % 128;
	}

	/**
	 * Dismiss the present tag dialog.
	 */
	private void dismissPresentTagDialog(){
		// Does nothing when there is no dialog or it is not showing.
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
		// Posted, so it runs after the PRESENT_TAG_COPY layouts have been switched.
		handler.post(() -> {
			int step = flowState + 61;
			flowCounter = step % 128;
			// The copy content area is in the main layout behind the dialog built below.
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

				// A null first message hides the area.
				if (message[0] != null) {
	                newNdefContent.setVisibility(View.VISIBLE);
	                ParsedNdefMessage ndefMessage = message[0];
	                RecordViewMetaData metaData = new RecordViewMetaData(ndefMessage, ndefMessage.getNdefMessage());
	                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                View view;
	                // Views are rebuilt for each record of the first message. Each gets an empty
	                // click listener and its own context menu.
	                newNdefContent.removeAllViews();
	                // Only the first message of the array is shown.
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
	                // The dialog asks for the target tag of the copy.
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

		// Runs inline, not posted, so it draws while the redraw is still running.
		LinearLayout newNdefContent = (LinearLayout) findViewById(R.id.backed_up_ndef_content);
		View backupContentHeader = findViewById(R.id.backed_up_content_info_header);

		if (step % 2 == 0) {
			throw null;
		}

	    // Check if the scanned NDEF is empty
        if (ndefMessages != null && ndefMessages.length != 0) {
            int check = flowState + 117;
            flowCounter = check % 128;
            // Only the first message's presence is checked before it is shown.
            if (check % 2 == 0 ? ndefMessages[1] != null : ndefMessages[0] != null)
            {
                newNdefContent.setVisibility(View.VISIBLE);
                backupContentHeader.setVisibility(View.VISIBLE);

				// Only the first message is shown, and the action bar ends with the title of its
				// last record.
				ParsedNdefMessage ndefMessage = ndefMessages[0];

                // Set metadata
				RecordViewMetaData rvmd = new RecordViewMetaData(ndefMessage, ndefMessage.getNdefMessage());
				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view;

                // Old views are cleared first, so repeated calls do not stack content.
                newNdefContent.removeAllViews();
				for (final ParsedNdefRecord record : ndefMessage.getRecords()) {
                    view = record.getView(this, li, newNdefContent, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, rvmd);
                    // Record types that have no view are skipped.
                    if (view != null) {
                        int next = flowState + 117;
                        flowCounter = next % 128;
                        newNdefContent.addView(view);
                        view.setBackgroundDrawable(null);
                        registerForContextMenu(view);
                    }

                    // The title is updated once per record, so the last record's title remains.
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

				// Shows the message at the current index in the done layout's new-content area.
				LinearLayout newNdefContent = (LinearLayout) findViewById(R.id.new_ndef_content);
                View newContentHeader = findViewById(R.id.new_content_info_header);

				// Hiding the progress bar here ends the wait that began in onNewIntent.
				readDelayProgressBar.setVisibility(View.GONE);

				// Check if the scanned NDEF is empty
                if (ndefMessages != null && ndefMessages.length != 0
                        && ndefMessages[mNdefIndex] != null) {
                    // Content and header are shown only when there is a message at the index.
                    newNdefContent.setVisibility(View.VISIBLE);
                    newContentHeader.setVisibility(View.VISIBLE);

					// Reads mNdefIndex when the posted task runs, not when it was posted.
					ParsedNdefMessage ndefMessage = ndefMessages[mNdefIndex];
					RecordViewMetaData metaData = new RecordViewMetaData(ndefMessage, ndefMessages[mNdefIndex].getNdefMessage());
					LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view;

                    // Old views are cleared first, so each completion shows only the current
                    // message.
                    newNdefContent.removeAllViews();
					for (final ParsedNdefRecord record : ndefMessage.getRecords()) {
                        // Record sizes are shown in this view.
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
					// The header says the write failed for WRITE_TAG unless the result is one of
					// the listed success results.
					if (OperationMode.WRITE_TAG.equals(mOperationMode)
                            && !WriteResult.WRITE_OK.equals(mWriterResult)
                            && !WriteResult.WRITE_OK_BUT_PROTECT_FAILED.equals(mWriterResult)
							&& !WriteResult.ERASE_OK_EMPTY_MSG.equals(mWriterResult)
							&& !WriteResult.ERASE_OK_FORMATTED.equals(mWriterResult)
							&& !WriteResult.SEC_ERASE_OK.equals(mWriterResult)) {
                        newContentHeaderText.setText(R.string.current_content_header_failed);
                    } else {
                        newContentHeaderText.setText(R.string.current_content_header);
                    }
					// The handler is cleared only on the content path.
					handler.removeCallbacksAndMessages(null);
			    } else {
                    // With no message at the index, the new-content area and its header are
                    // hidden.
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

			// Requires presentTagDialog to exist. The dialog is made non-cancelable, so the back
			// key no longer dismisses it.
			LinearLayout presentTagWriteContent = (LinearLayout) presentTagDialog.findViewById(R.id.present_tag_write_content);

			// Leaving is then possible only through the dialog's own buttons.
			presentTagDialog.setCancelable(false);

			// Body description
			TextView bodyDescription = (TextView) presentTagWriteContent.findViewById(R.id.new_content_descr_text);
			LinearLayout bodyDescLayout = (LinearLayout) presentTagWriteContent.findViewById(R.id.new_content_descr);

            // Render the record views of the message at the current index
			if (ndefMessages != null) {
				int check = flowState + 11;
				flowCounter = check % 128;
			}
			// Shows the message at the current index; with a null or empty array the description
			// is hidden.
			if ((ndefMessages != null) && (ndefMessages.length != 0) && (ndefMessages[mNdefIndex] != null)) {
					ParsedNdefMessage ndefMessage = ndefMessages[mNdefIndex];
					RecordViewMetaData rvmd = new RecordViewMetaData(ndefMessage, ndefMessage.getNdefMessage());
					LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view;

				// Old record views are removed first, so a skip does not stack the next message
				// under the last one.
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

                // With more than one message, the position and a skip button are shown.
                if (ndefMessages.length > 1) {

                    writeContentMoveToNextText.setVisibility(View.VISIBLE);
                    // Example: index 1 of three messages shows the present-tag text followed by "
                    // (2/3)".
                    writeContentMoveToNextText.setText(getResources().getString(
                            R.string.ndef_writer_present_tag_write_index)
                            + " ("
                            + (mNdefIndex + 1)
                            + "/"
                            + ndefMessages.length
                            + ")");

                    // The skip button is visible only in multi-message writes.
                    parentSkip.setVisibility(View.VISIBLE);
					Button skip = (Button) presentTagDialog.findViewById(R.id.first_button);
					skip.setText(getResources().getString(R.string.button_skip_item));
                    skip.setBackgroundColor(-8670757);
					// A skip records a result and moves on without writing the tag.
					skip.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v)
                        {

							// A skip is recorded as a result row like a write, keeping the results
							// and indexes lists in step.
							mNdefWriteResults.add(WriteResult.SKIPPED);
							mNdefWriteIndexes.add(mNdefIndex);

							// increase to next index
							if (mOrigWriteMsgs.length - 1 > mNdefIndex)
                            {
								// The index moves only while another message remains.
								mNdefIndex++;

								// if more ndef have to be written then activate
								// dispatch again with new message
								AppStore.get().setLocalTagShareEnabled(WriterActivity.this, true);
								// The next message is shared before its content is drawn.
								ForegroundDispatch.shareTagForeground(WriterActivity.this,
										mOrigWriteMsgs[mNdefIndex].getNdefMessage());

								// display in new tag area the content to write
								displayNewTagContent(mOrigWriteMsgs);

								displayContentToWrite(mOrigWriteMsgs);
							}
                            else {
								// all messages written
								presentTagDialog.cancel();

								// Cleared before displayContentToWrite so that the last message is not
								// treated as the start of another round.
								mRepeatMode = false;

								// Called once more after the dialog has been cancelled, with
								// repeat already off.
								displayContentToWrite(mOrigWriteMsgs);
							}
						}
					});
				} else {
                    // Single-message writes hide the position text and the skip button.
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

    // ---- members from WriterActivity.11.java ----
    /**
     * Activity class for tag wtiting
     */

	// Shared counters driving the flow checks of this class
	private static int flowIndex = 0;
	private static long flowKey;
	
	/**
	 * This function is to display the current tag data. The messages passed
	 * as input argument are displayed on the old content viewer.
	 *
	 * @param msgs
	 *            parsed messages read from the tag.
	 *
	 */

	private void displayCurrentTagContent(ParsedNdefMessage[] msgs) {
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				// Timing covers the whole old-content draw, and is logged under the I/O timing
				// tag.
				long totalTime = System.currentTimeMillis();
				try {
					int step;
					LayoutInflater inflater = (LayoutInflater) WriterActivity.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					// The old-content area is cleared and refilled each time.
					LinearLayout ndefContent = (LinearLayout) findViewById(R.id.ndef_content);

					View old_content_text = findViewById(R.id.old_content_text);
					View oldContentInfo = findViewById(R.id.taginfo_container_ndef);

					TextView oldContentType = (TextView) findViewById(R.id.old_content_info_type);
					TextView oldContentSize = (TextView) findViewById(R.id.old_content_info_size);

					// Old views are removed first because this runs after every completion.
					ndefContent.removeAllViews();

					// The tag's capabilities decide the info texts below.
					TagWrapper lastTag = AppStore.get().getLastSeenTag();

					// A non-NDEF, non-formatable result hides the old-content info.
					if ((mWriterResult != null)
							&& (mWriterResult
									.equals(WriteResult.NON_NDEF_AND_NOT_FORMATABLE))) {
						old_content_text.setVisibility(View.GONE);
						oldContentInfo.setVisibility(View.GONE);
						step = flowIndex + 9;
						flowCounter = step % 128;
					} else {
						// A tag that was pushed rather than read has its info hidden.
						boolean pushed = false;
						if (lastTag != null) {
							step = flowCounter + 91;
							flowIndex = step % 128;
							pushed = lastTag.isPushedNdefTag();
							// Odd counter aborts the display
							if (step % 2 != 0) {
								throw new ArithmeticException("/ by zero");
							}
						}

						if (pushed) {
							old_content_text.setVisibility(View.GONE);
							oldContentInfo.setVisibility(View.GONE);
						} else if (lastTag != null && lastTag.isNdef()) {
							old_content_text.setVisibility(View.VISIBLE);
							oldContentInfo.setVisibility(View.VISIBLE);

							// The type string decides the label shown through ndefTypeToString.
							String type = lastTag.getType();
							if (type.equals("android.ndef.unknown")) {
								type = TechName.getTechName(
										lastTag.getIntent(), libInstance);
							}

							// The tag's reported size is the default for types not listed below.
							int maxSize = lastTag.getMaxSize();
							if (WriterActivity.this.mIsICodeSLIX2) {
								maxSize = 308;
							} else if (WriterActivity.this.mIsICodeDNA) {
								maxSize = 246;
							}

							// An open reader connection is closed before the card type is asked
							// for.
							if (NxpNfcLib.getCustomModules().apduHandler.getReader()
									.isConnected()) {
								NxpNfcLib.getCustomModules().apduHandler.getReader()
										.close();
							}

							// Unknown stays as the type when the library fails and no stored type
							// exists.
							CardType cardType1 = CardType.Unknown;
							try {
								cardType1 = libInstance.getCardType(AppStore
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

							// For the three NTAG 5 card types the size is the chip's total memory
							// minus 4. Example: a total of 2048 shows 2044. Other types keep
							// maxSize.
							int finalMaxSize = 0;
							switch (cardType1) {
							case NTAG5Boost:
								ICodeFactory.getInstance();
								finalMaxSize = ICodeFactory
										.getNTAG5Boost(
												NxpNfcLib.getCustomModules())
										.getTotalMemory();
								finalMaxSize = finalMaxSize - 4;
								break;
							case NTAG5Link:
								ICodeFactory.getInstance();
								finalMaxSize = ICodeFactory
										.getNTAG5Link(
												NxpNfcLib.getCustomModules())
										.getTotalMemory();
								finalMaxSize = finalMaxSize - 4;
								break;
							case NTAG5Switch:
								step = flowCounter + 97;
								flowIndex = step % 128;
								ICodeFactory.getInstance();
								finalMaxSize = ICodeFactory
										.getNTAG5Switch(NxpNfcLib.getCustomModules())
										.getTotalMemory();
								finalMaxSize = finalMaxSize - 4;
								break;
							default:
								finalMaxSize = maxSize;
								break;
							}

							// The type line uses the same mapping as the analytics labels.
							oldContentType
									.setText(String
											.format("%1$s",
													ndefTypeToString(type)));
							// The size is placed into a resource format string.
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
							// After a write or erase result, a non-formatable tag gets the old-tag
							// wording; in other cases the general wording is used.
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
								// A formatable non-NDEF tag shows the same formatable text in both
								// cases.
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

					// A default title, replaced below by record titles when there are records.
					setActionBarTitle(R.string.tag_empty);

					// The metadata ties each record view to its message, for the context menu.
					RecordViewMetaData metaData = null;
					View firstView = null;
					ParsedNdefMessage first = null;
					final ParsedNdefMessage[] finalMsgs = msgs;
					// Select the header text variant and the TagInfo teaser
					boolean showBackupText = false;
					boolean showUseText = false;
					boolean showTaginfoTeaser = false;

					// msgs[0] is read without a length check, so a non-null array must hold at
					// least one message.
					if (msgs != null) {
						first = msgs[0];
						// The metadata keeps both the parsed and the raw message for later copy
						// and import.
						metaData = new RecordViewMetaData(first, first
								.getNdefMessage());

						if (mOperationMode.equals(OperationMode.INSPECT_TAG)) {
							ParsedNdefRecord inspectRecord = first
									.getRecords().get(0);
						}

						// Get preference to determine if overwritten tag
						// should be backed up.
						if (!TagWriterPreferences
								.shouldBackupOverwritten(WriterActivity.this)) {
							// Outside inspect mode, a click backs up the first message (flag true)
							// and then mOrigBackupMsgs (flag false), in that order.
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
														if (!containsOnlyEmptyRecord(finalMsgs)) {
															NdefExecuter
																	.doLaunch(
																			WriterActivity.this,
																			finalMsgs[0]);
														}
													} else {
														// only backup the
														// first tag content
														backupMessages(
																new ParsedNdefMessage[] { finalMsgs[0] },
																true, null);
														backupMessages(
																mOrigBackupMsgs,
																false, null);
													}
												}

											}, metaData);
						} else {
							// With overwrite backup on, writeDone already saved the old content,
							// so a tap only launches content in inspect mode. This branch also
							// clears the first view's background and takes the title from its
							// first record.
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
														if (!containsOnlyEmptyRecord(finalMsgs)) {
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

								ParsedNdefRecord firstRecord = first
										.getRecords().get(0);

								setActionBarTitle(firstRecord.getTitle());
							}
						}

						// For all records
						ParsedNdefMessage msg = msgs[0];
						// Only the first message's records are listed.
						Iterator<ParsedNdefRecord> records = msg.getRecords().iterator();

						step = flowIndex + 83;
						flowCounter = step % 128;

						// Every record gets its own view and context menu. When there are several
						// records the title shows the multiple-record wording; otherwise the
						// record's icon and title are used.
						while (records.hasNext()) {
							ParsedNdefRecord record = records.next();
							// Record sizes are shown in this view, as in the new-content area.
							record.setDisplayRecSize(true);
							// Add all records to view
							View.OnClickListener l = new View.OnClickListener() {
								// In inspect mode a tap launches the tapped record, unless the
								// message holds only an empty record.
								@Override
								public void onClick(View view) {
									if (mOperationMode
											.equals(OperationMode.INSPECT_TAG)) {
										if (!containsOnlyEmptyRecord(finalMsgs)) {
											NdefExecuter.doLaunch(WriterActivity.this, record);
										}
									}
								}
							};

							// A final copy is kept for the listener.
							final ParsedNdefRecord rec = record;
							View decoratedView = rec
									.getView(
											WriterActivity.this,
											inflater,
											ndefContent,
											0,
											l,
											metaData);

							// Record types that have no view are skipped.
							if (decoratedView != null) {
								ndefContent
										.addView(decoratedView);
								// Register context menu
								registerForContextMenu(decoratedView);
								// With several records, the title is not taken from any one of
								// them.
								if ((msg.getRecords().size() > 1)) {
									setActionBarTitle(R.string.read_multiple_record_string);
								} else {
									setActionBarIcon(rec.getIcon());
									setActionBarTitle(rec
											.getTitle());
								}
							}
						}

						// A non-empty first message selects the use header text in inspect mode
						// and the backup text in other modes.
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
						// With no messages, an NDEF tag shows the empty-tag layout, a formatable
						// tag is told it must be formatted, and any other tag shows the
						// cannot-be-used text.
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
							// False when no tag is stored.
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

							// The unknown-record layout is reused with two different secondary
							// texts.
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

					// The teaser is shown only for an unusable tag in inspect mode.
					View taginfoTeaser = findViewById(R.id.taginfo_teaser);
					Button taginfoBtn = (Button) findViewById(R.id.taginfo_teaser_btn);
					// The teaser button is hidden as soon as one of the three listed packages is
					// found installed.
					if (!showTaginfoTeaser) {
						taginfoTeaser.setVisibility(View.GONE);
						taginfoBtn.setVisibility(View.GONE);
					} else {
						taginfoTeaser.setVisibility(View.VISIBLE);
						// Installed packages are scanned in the order the package manager returns
						// them.
						List<PackageInfo> packages = getPackageManager()
								.getInstalledPackages(0);
						for (int i = 0; i < packages.size(); i++) {
							step = flowCounter + 85;
							flowIndex = step % 128;
							// Odd counter aborts the display
							if (step % 2 != 0) {
								packages.get(i).packageName.equals("com.ralvelor.taginfo");
								throw new NullPointerException();
							}
							// A match ends the scan, so the button stays hidden.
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

						// The button opens the store page for the lite package through a VIEW
						// intent.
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

					// The area is shown whatever path filled it.
					ndefContent.setVisibility(View.VISIBLE);
					TextView str = (TextView) findViewById(R.id.old_content_info_header);

					// The header text comes from three groups, each with backup, use or plain
					// wording: protect or inspect modes, failed writes, and the rest.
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

					// The backup and use flags were set from the first message above.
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

				handler.removeCallbacksAndMessages(null);

				try {
					// Foreground dispatch is stopped once the old content is shown;
					// showParentLayout turns it on again at the next redraw.
					ForegroundDispatch.stopForegroundDispatch(WriterActivity.this);
				} catch (IllegalStateException e) {
					Log.e("WriterActivity", "displayCurrentTagContent: " + e.getMessage());
				}
			}
		});
		int step = flowCounter + 43;
		flowIndex = step % 128;
	}

    // ---- members from WriterActivity.12.java ----


    // Counters mixed into the branch conditions of this class
    private static int sideChannel = 1;

    private void extractInfoFromTag(TagWrapper tagwrapper)
    {
        int i = 2 % 2;
        // All three flags are reset first, so a null tag leaves them false. An NDEF tag is treated
        // as write-protectable.
        mIsWriteProtectable = false;
        mIsNdefFormattable = false;
        mIsNdefTag = false;
        if(tagwrapper != null)
        {
            i = cancelCounter + 35;
            sideChannel = i % 128;
            i %= 2;
            // Formatable and NDEF come straight from the wrapper.
            mIsNdefFormattable = tagwrapper.isFormatable();
            mIsNdefTag = tagwrapper.isNdef();
            // Write protection is assumed possible for any NDEF tag.
            if(mIsNdefTag)
            {
                mIsWriteProtectable = true;
            }
            i = cancelCounter + 9;
            sideChannel = i % 128;
            if(i % 2 == 0)
            {
                int j = 18 / 0;
            }
            return;
        }
        mIsNdefFormattable = false;
        mIsNdefTag = false;
        mIsWriteProtectable = false;
    }

    @Override
    protected void resolveIntent(Intent intent)
    {
        int i = 2 % 2;
        try
        {
            String obj = intent.getAction();
            // Tags are ignored unless the screen is waiting for one, is in copy mode, or has
            // completed with repeat on.
            if(!WriterState.PRESENT_TAG.equals(mWriterState) && !WriterState.PRESENT_TAG_AFTER_CONFIRM.equals(mWriterState))
            {
                int j = sideChannel + 37;
                cancelCounter = j % 128;
                j %= 2;
                boolean proceed = false;
                if(WriterState.OPERATION_COMPLETED.equals(mWriterState))
                {
                    j = sideChannel + 3;
                    cancelCounter = j % 128;
                    j %= 2;
                    proceed = mRepeatMode;
                }
                if(!proceed && !WriterState.PRESENT_TAG_COPY.equals(mWriterState))
                    return;
            }
            // The base class handles the intent before the action check.
            super.resolveIntent(intent);
            // Only tag, tech and NDEF discovery actions go on to the tag handling below.
            if(!"android.nfc.action.TAG_DISCOVERED".equals(obj) && !"android.nfc.action.TECH_DISCOVERED".equals(obj))
            {
                int i1 = sideChannel + 79;
                cancelCounter = i1 % 128;
                i1 = i1 % 2;
                if(i1 == 0)
                {
                    if(!"android.nfc.action.NDEF_DISCOVERED".equals(obj))
                        return;
                } else
                {
                    boolean flag;
                    flag = "android.nfc.action.NDEF_DISCOVERED".equals(obj);
                    int m = 70 / 0;
                    if(!flag)
                        return;
                }
            }
            // The tag stored in AppStore is the one inspected and used below.
            TagWrapper tagwrapper = AppStore.get().getLastSeenTag();
            extractInfoFromTag(tagwrapper);
            // To get Card Type
            try {
                // The library's card type is tried first, and Unknown falls back to the NTAG 21x
                // probe. Library and security errors are logged and the previous type stays.
                mCardType = libInstance.getCardType(AppStore.get().getLastSeenTag().getIntent());
                if(mCardType == CardType.Unknown)
                {
                    int gf = cancelCounter + 77;
                    sideChannel = gf % 128;
                    gf %= 2;
                    mCardType = NTag21xTag.getCardType(AppStore.get().getLastSeenTag().getIntent(), libInstance);
                    gf = sideChannel + 89;
                    cancelCounter = gf % 128;
                    gf %= 2;
                }
            } catch (NxpNfcLibException e) {
                Log.e("WriterActivity", Log.getStackTraceString(e) );
            } catch (SecurityException e) {
                Log.e("WriterActivity", Log.getStackTraceString(e) );
            }

            // Without a stored tag there is nothing to run.
            if(tagwrapper == null)
                return;
            int counter = cancelCounter;
            int k = counter + 7;
            sideChannel = k % 128;
            k %= 2;
            // Processing goes on only when a task object exists, is not running, and the tag is
            // still present.
            NdefWriterTask writerTask = mWriterTask;
            if(writerTask == null)
                return;
            counter += 3;
            sideChannel = counter % 128;
            if(counter % 2 != 0)
            {
                if(writerTask.isRunning() || !tagwrapper.isPresent())
                    return;
            } else
            {
                writerTask.isRunning();
                throw new NullPointerException();
            }
            k = cancelCounter + 19;
            sideChannel = k % 128;
            k %= 2;
            // The old content is shown before the next operation starts.
            displayCurrentTagContent(AppStore.get().getLastSeenTagMessages());
            // After a confirmation the operation starts directly on the new tag.
            if(WriterState.PRESENT_TAG_AFTER_CONFIRM.equals(mWriterState))
            {
                startTagOperation();
                return;
            }
            // In repeat mode the state goes back to PRESENT_TAG, so the new tag is handled like
            // the first one.
            if(WriterState.PRESENT_TAG.equals(mWriterState) || mRepeatMode)
            {
                mWriterState = WriterState.PRESENT_TAG;
                if(mConfirmOverwrite && writeWillPredictablyFail() == null)
                    confirmOverWrite();
                else
                    startTagOperation();
                return ;
            }
        } catch (Exception e)
        {
            // Failures are only logged, and the state stays as it was.
            Log.e("WriterActivity", new StringBuilder("resolveIntent: ").append(e.getMessage()).toString());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextmenu, View view, android.view.ContextMenu.ContextMenuInfo contextmenuinfo)
    {
    	int i = 2 % 2;
        // Kept for onContextItemSelected, which receives only the menu item.
        mContextMenuView = view;
        // Record views carry RecordViewMetaData as their tag; a view without one gets no menu.
        RecordViewMetaData recordviewmetadata = (RecordViewMetaData)view.getTag();
        if(recordviewmetadata != null && recordviewmetadata.parsedMessage != null)
        {
        	i = sideChannel + 21;
            cancelCounter = i % 128;
        	i%=2;
            // Only the first record decides which items are offered.
            if(recordviewmetadata.parsedMessage.getRecords() != null && recordviewmetadata.parsedMessage.getRecords().size() != 0)
            {

                // Menu item ids: 1 backup, 2 import vCard or copy, 3 bookmark, 4 execute, 5 copy
                // to clipboard.
                ParsedNdefRecord parsedndefrecord = recordviewmetadata.parsedMessage.getRecords().get(0);
                boolean flag1;
                boolean flag2;
                boolean flag3;
                boolean flag4;
                NDEFUriRecord ndeffurirecord1;
                boolean addCopyMenuItem;
                // Each flag marks one record type, for the choices below.
                if(parsedndefrecord instanceof NDEFTextRecord)
                {
                    flag1 = true;
                } else
                {
                    flag1 = false;
                }
                if(parsedndefrecord instanceof NDEFUriRecord)
                {

                    flag2 = true;
                } else
                {
                    flag2 = false;
                }
                if(parsedndefrecord instanceof NDEFSmartPosterRecord)
                {

                    flag3 = true;
                } else
                {
                    flag3 = false;
                }
                if(parsedndefrecord instanceof BluetoothRecord)
                {

                    flag4 = true;
                } else
                {
                    flag4 = false;
                }
                if(parsedndefrecord instanceof WifiRecord)
                {

                    addCopyMenuItem = true;
                } else
                {
                    addCopyMenuItem = false;
                }
                if(!flag2)
                {
                    i = sideChannel + 11;
                    cancelCounter = i % 128;
                    if(i % 2 != 0)
                    {
                        int j = 25 / 0;
                    }
                }
                // For a smart poster, its inner URI record is used for the execute checks.
                if(flag2)
                {
                	i = cancelCounter + 39;
                    sideChannel = i % 128;
                	i%=2;
                    ndeffurirecord1 = (NDEFUriRecord)parsedndefrecord;
                } else
                if(flag3)
                	ndeffurirecord1 = ((NDEFSmartPosterRecord)parsedndefrecord).getUriRecord();
                else
				ndeffurirecord1 = null;
                // The execute item appears for Bluetooth, Wi-Fi and the known URI kinds only when
                // the matching auto-launch preference is on. A URI of any other kind always gets
                // it.
                if(flag4)
                {
            		boolean auto_launch1 = TagWriterPreferences.shouldDoAutoLaunchBluetooth(getApplicationContext(), false);
                    if(auto_launch1)
                    {
                        contextmenu.add(0, 4, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_execute));
                    }
                } else
                if(addCopyMenuItem)
                {
            		boolean auto_launch1 = TagWriterPreferences.shouldDoAutoLaunchWifi(getApplicationContext(), false);
                    if(auto_launch1)
                    {
                        contextmenu.add(0, 4, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_execute));
                    }
                } else
                if(ndeffurirecord1 != null)
                {
                	i = cancelCounter + 73;
                    sideChannel = i % 128;
                    if (i%2 ==0){
                    	ndeffurirecord1.isSms();
                    	throw new NullPointerException();
                    }
                    // URI kinds are tested in order: SMS, e-mail, telephone, http, file, geo.
                    if(ndeffurirecord1.isSms())
                    {
                		boolean auto_launch1 = TagWriterPreferences.shouldDoAutoLaunchSms(getApplicationContext(), false);
                        if(auto_launch1)
                        {
                            contextmenu.add(0, 4, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_execute));
                        }
                    } else
                    if(ndeffurirecord1.isEmail())
                    {
                		boolean auto_launch1 = TagWriterPreferences.shouldDoAutoLaunchEmail(getApplicationContext(), false);
                        if(auto_launch1)
                        {
                            contextmenu.add(0, 4, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_execute));
                        }
                    } else
                    if(ndeffurirecord1.isTel())
                    {
                    	i = cancelCounter + 47;
                        sideChannel = i % 128;
                    	i%=2;
                		boolean auto_launch1 = TagWriterPreferences.shouldDoAutoLaunchTel(getApplicationContext(), false);
                        if(auto_launch1)
                        {
                            contextmenu.add(0, 4, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_execute));
                        }
                    } else
                    if(ndeffurirecord1.isHttp())
                    {
                		boolean auto_launch1 = TagWriterPreferences.shouldDoAutoLaunchHttp(getApplicationContext(), false);
                        if(auto_launch1)
                        {
                            contextmenu.add(0, 4, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_execute));
                        }
                    } else
                    if(ndeffurirecord1.isFile())
                    {
                		boolean auto_launch1 = TagWriterPreferences.shouldDoAutoLaunchFile(getApplicationContext(), false);
                        if(auto_launch1)
                        {
                            contextmenu.add(0, 4, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_execute));
                        }
                    } else
                    if(ndeffurirecord1.isGeo())
                    {
                    	i = cancelCounter + 3;
                        sideChannel = i % 128;
						boolean auto_launch1;
						if( 0 == i%2)
						{
							auto_launch1 = TagWriterPreferences.shouldDoAutoLaunchGeo(getApplicationContext(), false);
						} else
						{
							auto_launch1 = TagWriterPreferences.shouldDoAutoLaunchGeo(getApplicationContext(), false);
						}
                        if(auto_launch1)
                        {
                            contextmenu.add(0, 4, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_execute));
                        }
                    } else
                    {
                        // A URI of any other kind has no preference to check.
                        contextmenu.add(0, 4, 0,
                        		getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_execute));
                    }

                }
                // Backup is offered for any non-empty message.
                if(!recordviewmetadata.parsedMessage.isEmpty())
                {
                    contextmenu.add(0, 1, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_backup));
                }
                // A business card offers vCard import; a URI or smart poster that can be stored
                // offers a bookmark.
                if(parsedndefrecord instanceof BusinessCard)

                	contextmenu.add(0, 2, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_import_vcard));
                else
                if(flag2)
                {
                	i = cancelCounter + 43;
                    sideChannel = i % 128;
                	i%=2;
                    if(((NDEFUriRecord)parsedndefrecord).canStoreAsBookmark())
                    {
                        contextmenu.add(0, 3, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_import_bookmark));
                    }
                } else
                if(flag3 && ((NDEFSmartPosterRecord)parsedndefrecord).canStoreAsBookmark())
                {
                	i = sideChannel + 101;
                	cancelCounter = i%128;
                	i%=2;
                	if(i!= 0)
                		contextmenu.add(1, 3, 1, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_import_bookmark));
                	else
                		contextmenu.add(0, 3, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_import_bookmark));
                }
                // Copy is offered for text records, and for URIs and smart posters unless the URI
                // is SMS or e-mail.
                if(flag1 || flag2 || flag3)
                {
                    Boolean addCopyMenuItem1 = Boolean.valueOf(false);
                    if(flag1)
                    {
                        addCopyMenuItem1 = Boolean.valueOf(true);
                    }
                    if(flag2 || flag3)
                    {
                        // The record is parsed again from its NdefRecord to reach the URI.
                        NdefRecord ndefrecord = parsedndefrecord.toNdefRecord();
                        NDEFUriRecord ndeffurirecord = null;
                        if(!flag3)
                        {
                            ndeffurirecord = NDEFUriRecord.parseURIRecord(ndefrecord);
                        } else
                        {
                            NDEFSmartPosterRecord ndefsmartposterrecord = NDEFSmartPosterRecord.parseSmartPoster(ndefrecord);
                            ndeffurirecord = ndefsmartposterrecord.getUriRecord();
                        }
                        // A URI that fails to parse gives no copy item, unless the record is text.
                        if(ndeffurirecord != null && !ndeffurirecord.isSms() && !ndeffurirecord.isEmail())
                        {
                        	i = sideChannel + 123;
                        	cancelCounter = i % 128;
                        	if(i%2 != 0)
                        	{
                        		addCopyMenuItem1 = Boolean.valueOf(true);
                            	throw new NullPointerException();
                        	}
                        	addCopyMenuItem1 = Boolean.valueOf(true);
                        }
                    }
                    if(addCopyMenuItem1.booleanValue())
                    {
                    	i = cancelCounter + 39;
                        sideChannel = i % 128;
                    	i%=2;
                    	String tittle_copy;
                    	if (i != 0)
                    	{
                    		tittle_copy = getResources().getString(com.ralvelor.nfc.tagwriter.R.string.tag_history_menu_copy);
                    		contextmenu.add(0, 5, 0, tittle_copy);
                    	}else
                    	{
                    		tittle_copy = getResources().getString(com.ralvelor.nfc.tagwriter.R.string.tag_history_menu_copy);
                    		contextmenu.add(0, 2, 0, tittle_copy);
                    	}
                    }
                }
                // The menu header shows the record's snippet in the default locale.
                contextmenu.setHeaderTitle(parsedndefrecord.getSnip(this, Locale.getDefault()));
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuitem)
    {
    	int i = 2 % 2;
        boolean flag = false;
        // With no remembered view, nothing is handled.
        if(mContextMenuView == null)
        {
            flag = false;
        } else
        {
            // The view's metadata gives the message for every action below.
            RecordViewMetaData recordviewmetadata = (RecordViewMetaData)mContextMenuView.getTag();
            int itemId = menuitem.getItemId();
            switch(itemId)
            {
            // Backup saves the selected message with a toast, then the caller's originals without
            // one, as the old-content click does.
            case 1:
                backupMessages(new ParsedNdefMessage[] {
                    recordviewmetadata.parsedMessage
                }, true, null);
                backupMessages(mOrigBackupMsgs, false, null);
                flag = true;
                break;

            // Item 2 imports the message, for example a vCard.
            case 2:
                NdefExecuter.doImport(this, recordviewmetadata.parsedMessage);
                flag = true;
                break;

            // Other ids fall through to bookmark import, launch and copy.
            default:
            	i = sideChannel + 105;
            	cancelCounter = i%128;
            	boolean isImport;
            	if(i%2 != 0)
        		{
            	    isImport = itemId == 2;
        		} else
        		{
        		    isImport = itemId == 3;
        		}

                if(isImport)
                {
                    NdefExecuter.doImport(this, recordviewmetadata.parsedMessage);
                    flag = true;
                } else
                if(itemId == 4)
                {
                    NdefExecuter.doLaunch(this, recordviewmetadata.parsedMessage);
                    i = cancelCounter + 121;
                    sideChannel = i % 128;
                    i %=2;
                    flag = true;
                } else
                if(itemId == 5)
                {
                    // Copy parses the first raw record again: smart posters and URIs copy a
                    // readable URI string, and text records copy their text.
                    NdefMessage ndefmessage = recordviewmetadata.rawMessage;
                    ParsedNdefRecord parsedndefrecord = recordviewmetadata.parsedMessage.getRecords().get(0);
                    if(parsedndefrecord instanceof NDEFSmartPosterRecord)
                    {
                        // The URI is taken from the raw message's first record, not from the
                        // parsed one.
                        String s = NDEFUriRecord.getPrettyUriString(NDEFSmartPosterRecord.parseSmartPoster(ndefmessage.getRecords()[0]).getUriRecord().getUri());
                        ClipboardManager clipboardmanager = (ClipboardManager)getSystemService("clipboard");
                        if(clipboardmanager != null)
                        {
                            ClipData clipdata = ClipData.newPlainText("", s);
                            if(clipdata != null)
                            {
                                i = cancelCounter + 119;
                                sideChannel = i % 128;
                                i %=2;
                                clipboardmanager.setPrimaryClip(clipdata);
                            }
                        }
                    } else
                    if(parsedndefrecord instanceof NDEFUriRecord)
                    {
                        String s = NDEFUriRecord.getPrettyUriString(NDEFUriRecord.parseURIRecord(ndefmessage.getRecords()[0]).getUri());
                        ClipboardManager clipboardmanager = (ClipboardManager)getSystemService("clipboard");
                        if(clipboardmanager != null)
                        {
                            ClipData clipdata = ClipData.newPlainText("", s);
                            if(clipdata != null)
                            {
                                clipboardmanager.setPrimaryClip(clipdata);
                            }
                        }
                    } else
                    if(parsedndefrecord instanceof NDEFTextRecord)
                    {
                        String s = NDEFTextRecord.parseTextRecord(ndefmessage.getRecords()[0]).getTextData();
                        ClipboardManager clipboardmanager = (ClipboardManager)getSystemService("clipboard");
                        if(clipboardmanager != null)
                        {
                            i = cancelCounter + 121;
                            sideChannel = i % 128;
                            i %=2;
                            ClipData clipdata = ClipData.newPlainText("", s);
                            if(clipdata != null)
                            {
                                clipboardmanager.setPrimaryClip(clipdata);
                            }
                        }
                    }
                    flag = true;
                } else
                {
                    // Unknown ids return false, so the framework can pass the item to other
                    // handlers.
                    return false;
                }
                break;
            }
        }
        // True means the item was handled here.
        return flag;
    }


    private String ndefTypeToString(String ndef_fwType)
    {
        try
        {
            int i=2 % 2;
            if(ndef_fwType.equals(""))
            {
                i = sideChannel + 45;
                cancelCounter = i%128;
                i %= 2;
                return getResources().getString(R.string.ndef_type_forum_type_1);
            }
            if(!ndef_fwType.equals(""))
            {
                if(ndef_fwType.equals(""))
                {
                    return getResources().getString(R.string.ndef_type_forum_type_3);
                }
                if(ndef_fwType.equals(""))
                {
                    return getResources().getString(R.string.ndef_type_forum_type_4);
                }
                // A Classic type gets its own label, a type that starts with the decoded prefix is
                // shown as ICODE, and other types are returned unchanged.
                if(ndef_fwType.equals("com.ralvelor.ndef.mifareclassic"))
                {
                    i = sideChannel + 119;
                    cancelCounter = i%128;
                    if(i%2 != 0)
                    {
                        getResources().getString(R.string.ndef_type_mifare_classic);
                        throw new NullPointerException();
                    }
                    return getResources().getString(R.string.ndef_type_mifare_classic);
                }
                // The key is a fixed base plus the length of the first character of a string
                // resource.
                int xorBy = ((Context)Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                        .invoke(null, null)).getApplicationContext().getResources()
                        .getString(R.string.write_params_options_all).substring(0, 1).length() + 40926;
                char[] acharSrc = {};
                Object[] aobjResult = new Object[1];
                decryptString(xorBy, acharSrc, aobjResult);
                if(ndef_fwType.startsWith(((String)aobjResult[0]).intern()))
                {
                    i = sideChannel + 31;
                    cancelCounter = i%128;
                    if(i%2 != 0)
                    {
                        String icodeStr = getResources().getString(R.string.ndef_type_icode);
                        int fg = 75 / 0;
                        return icodeStr;
                    }
                    return getResources().getString(R.string.ndef_type_icode);
                }
                i = cancelCounter + 107;
                sideChannel = i % 128;
                i%=2;
                // Unrecognised types are shown as they are.
                return ndef_fwType;
            }
            i = sideChannel + 99;
            cancelCounter = i%128;
            i %= 2;
            return getResources().getString(R.string.ndef_type_forum_type_2);
        } catch (Throwable undeclared)
        {
            throw rethrow(undeclared);
        }
    }

    // ---- members from WriterActivity.13.java ----
    /**
     * In charge of writing an {@link android.nfc.NdefMessage} to an {@link android.nfc.Tag}.
     */

    private static long notifyToken;
    
    private static void logDRead(final String log) {
        int i1 = cancelCounter + 23;
        sideCounter = i1 % 128;
        // Read-flow steps are logged at debug level under their own tag.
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

    public void startSupportedProducts() {
        // The products screen gets the current dataset and the mirror and password flags.
        Intent intent = new Intent(this, SupportedProductsActivity.class);
        // The dataset at mNdefIndex is sent when messages exist.
        if (mOrigWriteMsgs != null) {
        	int i1 = sideCounter;
        	int i2 = i1 + 31;
        	cancelCounter = i2 % 128;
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

        // The cached mirror parameter takes precedence, and the fields read in checkNTAGFeatures
        // are the fallback.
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

        // Set after any password result was shown.
        intent.putExtra("com.ralvelor.nfc.tagwriter.password_feature_requested",
                isPasswordFeatureRequested);

        // This activity stays open underneath and resumes when the products screen closes.
        startActivity(intent);
    }

    @Override
    public void onNdefPushComplete(NfcEvent arg0) {
        // A completed push counts as a successful write. The stored tag and its messages are
        // cleared.
        mWriterState = WriterState.OPERATION_COMPLETED;
        mWriterResult = WriteResult.WRITE_OK;
        // The cleared tag makes sendTrack use the beam label.
        AppStore.get().setLastSeenTag(null);
        AppStore.get().setLastSeenTagMessages(null);
        // The new-content view then shows the pushed messages.
        mModifiedWriteMsgs = mOrigWriteMsgs; // Done for PresentTag -> Done
                                             // transition

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The redraw runs on the UI thread, with true so sendTrack labels the event as a
                // beam.
                updateVisibleScreen(true);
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
        // Buttons are told apart by view id.
        switch (v.getId()) {
            // The first dual button edits in inspect mode and asks for the next tag in write and
            // copy modes.
            case R.id.dual_first_button:
                // Editing an NDEF
                if (OperationMode.INSPECT_TAG.equals(mOperationMode)) {
                    // In inspect mode the first button opens WriteParametersActivity with the read
                    // messages as both the write and the backup copies, then closes this screen.
                    if (AppStore.get().getLastSeenTagMessages()!=null) {
                    	int i1 = sideCounter + 33;
                        cancelCounter = i1 % 128;
                        ParsedNdefMessage[] messages = AppStore.get().getLastSeenTagMessages();
                        // Records are parsed again from the first message's NdefMessage.
                        List<ParsedNdefRecord> records = NdefMessageParser.getRecords(messages[0].getNdefMessage());

                        // Check for Empty NDEF first.
                        if (containsOnlyEmptyRecord(messages)) {
                            // An empty message cannot be edited.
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
                            // Only these seven record types open the editor.
                            Intent inspectIntent = new Intent(this, WriteParametersActivity.class);
                            
                            inspectIntent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message",
                                    messages);
                            inspectIntent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message",
                            		messages);
                            
                            // This screen closes after the editor starts, so back does not return
                            // here.
                            startActivity(inspectIntent);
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
                    // In write and copy modes the button asks for the next tag and turns repeat
                    // on, so resolveIntent accepts the new tag.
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
                    // Repeat on makes the next completion show the repeat hint.
                    mRepeatMode = true;
                }
                break;

            case R.id.dual_multiple_second_button:
                {
                    // The multi-write done button clears the shared tag state and returns
                    // RESULT_OK.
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
                // Done clears the shared tag state and returns RESULT_OK.
                AppStore.get().setLastSeenTag(null);
                AppStore.get().setLastSeenTagMessages(null);
                AppStore.get().setOverrideLastSharedTag(this, null);
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.first_button:
                // The single button closes the backup and QR views the same way.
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

    private void createConfirmDialog( String intro) {
        // A warning shown over the present-tag dialog before protect actions; its only button
        // dismisses it.
        final AlertDialog mConfirmDialog = new AlertDialog.Builder(this)
                .create();
        mConfirmDialog.setTitle(R.string.intro_text_warning_alert);
        mConfirmDialog.setMessage(intro);
        mConfirmDialog.setIcon(R.drawable.ic_warning);

        // The neutral button just closes the alert and leaves the present-tag dialog open.
        mConfirmDialog.setButton(AlertDialog.BUTTON_NEUTRAL, (getResources().getString(R.string.warn_pref_ok)),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


        // The alert appears above the present-tag dialog.
        mConfirmDialog.show();
        // getButton returns the button only after show, so the colour is set afterwards.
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
        // The cast is unchecked and erased, so the Throwable leaves as it is, and the return type
        // lets callers write throw rethrow(e).
        throw (T) thrown;
    }

    /**
     * Does the tag I/O on a background thread and reports on the UI thread. It holds the activity
     * only weakly, so a destroyed activity is not kept alive; a new instance attaches through
     * setFinishCallback.
     */
    static final class NdefWriterTask extends AsyncTask<NdefWriterParams, Void, WriteResult> {
        /**
         * Each helper reads the activity through this reference and may find null after
         * destruction.
         */
        private WeakReference<WriterActivity> mWriterRef = null;
        /**
         * Created on the thread that builds the task, the UI thread in startWriting, so logo
         * updates run there.
         */
        private final Handler mHandler = new Handler();
        private boolean mRunning = false; // Set to true in onPreExecute.
        /**
         * The last result, starting as UNKNOWN_ERROR, so a late setFinishCallback always has a
         * value to deliver.
         */
        private WriteResult mResult = WriteResult.UNKNOWN_ERROR;;

        /**
         * Implemented by the activity's mWriteFinishCallback.
         */
        public interface WriteDoneCallback {
            public void writeDone(WriteResult writeResult);
        };

        /**
         * Set from the params in doInBackground, or again by the activity after a restart.
         */
        private WriteDoneCallback finishCallback = null;

        /**
         * Only a weak reference is kept.
         */
        public NdefWriterTask(WriterActivity writerActivity) {
            super();
            mWriterRef = new WeakReference<WriterActivity>(writerActivity);
        }

        /**
         * If the task is not running, the callback is called at once with the stored result, so
         * attaching after a restart does not lose an outcome. Before onPreExecute mRunning is also
         * false, so attaching before execute fires at once with UNKNOWN_ERROR.
         */
        public final void setFinishCallback(WriteDoneCallback writeDoneCallback) {
            finishCallback = writeDoneCallback;
            if (!isRunning() && (finishCallback != null)) {
                finishCallback.writeDone(mResult);
            }
        }

        /**
         * mRunning is read and written only under the task's own lock.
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
            // Runs on the UI thread before doInBackground.
            super.onPreExecute();

            // The start sound is skipped when the activity is gone.
            WriterActivity writer = mWriterRef.get();
            if (writer != null) {
                Notifier.notifierFor(writer).playNotification(
                        Notifier.Sound.NOTIFY_START_WRITING);
            }

            // Set after the sound, before the background work begins.
            synchronized (this) {
                mRunning = true;
            }
        }

        /**
         * Each helper catches its own I/O and argument errors and returns UNKNOWN_ERROR in that
         * case.
         */
        private WriteResult doFactoryFormat(final NdefWriterParams... writerParams) {
            WriteResult format_result = WriteResult.UNKNOWN_ERROR;

            Intent intent = writerParams[0].getTagWrapper().getIntent();
            try {
                // The library decides the factory-format outcome.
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
         * Anti-protect passes the new password, which may be null when the box was unticked.
         */
        private WriteResult doAntiProtect(final NdefWriterParams... writerParams) {
            WriteResult prot_result = WriteResult.UNKNOWN_ERROR;
            Intent intent = writerParams[0].getTagWrapper().getIntent();
            try {
                // Only argument and I/O errors are caught here.
                prot_result = ProtectTag.antiProtect(intent, libInstance, writerParams[0].getNewPassword());

            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            }
            return prot_result;
        }

        /**
         * The soft flag chooses between a soft protect and a permanent lock.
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

        /**
         * Quick format needs the activity's applicationSize.
         */
        private WriteResult doQuickFormat(final NdefWriterParams... writerParams) {
            WriteResult format_result = WriteResult.UNKNOWN_ERROR;

            Intent intent = writerParams[0].getTagWrapper().getIntent();
            try {
            	WriterActivity writer = mWriterRef.get();
            	// If the activity is gone, the null dereference is caught below and UNKNOWN_ERROR
            	// is returned.
            	format_result = FormatTag.quickFormat(intent, libInstance, writer.applicationSize);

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
         * Posts to the UI thread because it runs from doInBackground. The logo is coloured only
         * for a tag that TagIdentification recognises.
         */
        private void updateNxpLogo(final boolean useColor) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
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
            // The card type comes from the library for this intent.
            CardType type = libInstance.getCardType(intent);
            return (type == CardType.NTAG5Boost || type == CardType.NTAG5Link
                    || type == CardType.NTAG5Switch) && size <= 2036;
        }
		
		
		/**
		 * Chooses between the NTAG path and a plain format write, based on the tag's state and the
		 * requested options.
		 */
		private WriteResult doWrite(NdefWriterParams... params){
			long time = System.currentTimeMillis();
			WriteResult res = WriteResult.UNKNOWN_ERROR;
			// An edited record's mirror parameter wins; otherwise the cached one from
			// checkNTAGFeatures is used. The code below expects one of the two to be set.
			MirrorParameter mirrorParam = (mWriterRef.get().mRecord instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo ?
											((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo)mWriterRef.get().mRecord).getMirrorParameter() : null);
			
			// The cache is read on the worker thread.
			if(mirrorParam == null) {
				mirrorParam = MirrorConfigCache.INS.getMirrorParameter();
			}
			
			// No params, or a null first param, gives UNKNOWN_ERROR.
			if(params != null && params.length != 0) {
				NdefWriterParams param = params[0];
				if(param != null) {
					TagWrapper tagWrapper = param.getTagWrapper();
					Intent intent = tagWrapper.getIntent();
					NdefMessage msg = null;
					String mPwd = param.getNewPassword();
					String mCurrentPwd = param.getCurrentPassword();
					int mPwdOption = param.getOperationPassword();
					boolean partOfMassWriting = param.isPartOfMassWriting();
					boolean enableNfcCntr = param.getEnableNfcCounter();
					
					// A screen event is sent for every write.
					AnalyticsTracker.getInstance(ctx).sendScreen(AnalyticsTracker.Screens.WRITE_TAG.toString());

					// The wrapper has already been used for getIntent above.
					if(tagWrapper != null) {
						try {
							// single pass; break leaves the write sequence early
							while(true){
								// The activity is read fresh for the preference check.
								WriterActivity mWriter = mWriterRef.get();
								// A null or empty password counts as none.
								boolean emptyCurrentPwd = mCurrentPwd == null || mCurrentPwd.isEmpty(); 
								boolean emptyNewPwd = mPwd == null || mPwd.isEmpty(); 
								// Five cases in order: non-NDEF with implicit format on, NTAG I2C
								// plus, non-NDEF without implicit format, read-only NDEF, and
								// writable NDEF.
								if(!tagWrapper.isNdef() && mWriter != null && (TagWriterPreferences.isImplicitFormatEnabled(mWriter))){
									if(tagWrapper.isFormatable()){
										msg = param.getMsg();
										// The NTAG path is used when any mirror, counter, SUN or
										// SDM, GPIO or password option is asked for and the tag is
										// not Ultralight AES. Plain writes go through
										// FormatTag.writeFormat.
										if((mirrorParam.isEnableUID()||
											mirrorParam.isEnableCounter() || mirrorParam.ismNTag22xEnableMirrorConfiguration()
											|| mirrorParam.isEnableNTAG413DNASUMMessage() || enableNfcCntr ||
											mirrorParam.isEnableTT() || mirrorParam.isGpioStatusEnabled()||mirrorParam.isEnableNTAG424DNASDMMirroring() || !emptyCurrentPwd || !emptyNewPwd)&&
												 libInstance.getCardType(intent) != CardType.UltralightAES){
											// One call writes the message, the mirror settings,
											// the counter and any password.
											res = NTag21xTag.writeNdef(msg,mirrorParam, enableNfcCntr, mCurrentPwd, mPwd, mPwdOption, intent,libInstance);
											// During mass writing, a failed NTAG write with a
											// password is retried as a plain write.
											if(partOfMassWriting && res != WriteResult.WRITE_OK) {
												try {
													if((!emptyCurrentPwd  || !emptyNewPwd)) {
														res = FormatTag.writeFormat(intent,msg,libInstance);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										} else{
											try {
												res = FormatTag.writeFormat(intent,msg,libInstance);
											} catch (Exception fex) {
												fex.printStackTrace();
											}
										}
									}else {
										// A non-NDEF tag that cannot be formatted fails before any
										// write.
										res = WriteResult.NON_NDEF_AND_NOT_FORMATABLE;
									}
								} else if(null != mTagCallback && mTagCallback.isNtagI2CPlusDetected()){
									msg = param.getMsg();
									res = FormatTag.writeFormat(intent, msg, libInstance);
								}else if(!tagWrapper.isNdef()){
									if(tagWrapper.isFormatable()){
										res = WriteResult.NON_NDEF_NEEDS_FORMAT;
									} else{
										res = WriteResult.NON_NDEF_AND_NOT_FORMATABLE;
									}
								} else if(!tagWrapper.isWritable()) {
									if(NTag21xTag.getCardType(intent, libInstance) == CardType.NTagXDNA){
										msg = param.getMsg();
										// Too large a message gives NO_SPACE before any I/O.
										if(msg.toByteArray().length > tagWrapper.getMaxSize()) {
											res = WriteResult.NO_SPACE;
											break;
										}
										res = WriteResult.PASSWORD_AUTHENTICATE_OK;
										try {
											if(mirrorParam.isEnableUID()||(mirrorParam.ismNTag22xEnableMirrorConfiguration()
												|| mirrorParam.isEnableCounter() || mirrorParam.isEnableNTAG413DNASUMMessage() || enableNfcCntr ||
												mirrorParam.isEnableTT() || mirrorParam.isGpioStatusEnabled()||mirrorParam.isEnableNTAG424DNASDMMirroring())|| !emptyCurrentPwd || !emptyNewPwd) {
												res = NTag21xTag.writeNdef(msg,mirrorParam, enableNfcCntr, mCurrentPwd, mPwd, mPwdOption, intent,libInstance);
												if(partOfMassWriting && res != WriteResult.WRITE_OK) {
													try {
														if((!emptyCurrentPwd  || !emptyNewPwd)) {
															res = FormatTag.writeFormat(intent,msg,libInstance);
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											} else {
												try {
													res = FormatTag.writeFormat(intent,msg,libInstance);
												} catch (Exception e) {
													e.printStackTrace();
												}
												// A plain write also removes any NTAG features left
												// on the tag.
												NTag21xTag.removeNtagFeatures(intent, libInstance);
											}
										} catch (Exception e) {
											res = WriteResult.UNKNOWN_ERROR;
											e.printStackTrace();
										}
									} else {
										res = WriteResult.WRITE_PROTECTED;
									}
								} else {
									// A writable NDEF tag takes the same two paths after the size
									// check.
									msg = param.getMsg();
									int msglength = msg.toByteArray().length;
									// Example: a 200-byte message on a tag reporting 144 bytes
									// gives NO_SPACE, unless the tag is an NTAG 5 type and the
									// message is at most 2036 bytes.
									if(msglength > tagWrapper.getMaxSize()){
										if (!verifySizeForNTAG5Tags(msglength, intent)) {
											res = WriteResult.NO_SPACE;
											break;
										}
									}
									res = WriteResult.PASSWORD_AUTHENTICATE_OK;
									try {
										if((mirrorParam.isEnableUID()||
											mirrorParam.isEnableCounter() || mirrorParam.ismNTag22xEnableMirrorConfiguration()|| mirrorParam.isEnableNTAG413DNASUMMessage() || enableNfcCntr ||
											mirrorParam.isEnableTT() || mirrorParam.isGpioStatusEnabled()||mirrorParam.isEnableNTAG424DNASDMMirroring() || !emptyCurrentPwd || !emptyNewPwd) &&
												 libInstance.getCardType(intent) != CardType.UltralightAES) {
											// Same option test as the non-NDEF case above.
											res = NTag21xTag.writeNdef(msg, mirrorParam, enableNfcCntr, mCurrentPwd, mPwd, mPwdOption, intent,libInstance);
											if(partOfMassWriting && res != WriteResult.WRITE_OK) {
												try {
													if((!emptyCurrentPwd  || !emptyNewPwd)) {
														res = FormatTag.writeFormat(intent,msg,libInstance);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										} else {
											try {
												res = FormatTag.writeFormat(intent,msg,libInstance);
											} catch (Exception e) {
												e.printStackTrace();
											}
											NTag21xTag.removeNtagFeatures(intent, libInstance);
										}
									} catch (Exception e) {
										res = WriteResult.UNKNOWN_ERROR;
										e.printStackTrace();
									}
								}
								// The loop runs once; the earlier breaks leave it with NO_SPACE.
								break;
							}
						} catch (IOException e) {
							// IllegalArgumentException is reported as IO_EXCEPTION too, and other
							// exceptions as UNKNOWN_ERROR.
							res = WriteResult.IO_EXCEPTION;
							e.printStackTrace();
						}catch (IllegalArgumentException e) {
							res = WriteResult.IO_EXCEPTION;
							e.printStackTrace();
						} catch (Exception e) {
							res = WriteResult.UNKNOWN_ERROR;
							e.printStackTrace();
						}

					}
					// Write time is logged even on failure.
					long writetime = System.currentTimeMillis() - time;
					Log.d("I/O Timing", "Time taken to write tag : " + writetime);
				} else{
					res = WriteResult.UNKNOWN_ERROR;
				}
			} else {
				res = WriteResult.UNKNOWN_ERROR;
			}
			return res;
		}
		/**
		 * The option is copied to a static field so the result screen can choose its wording.
		 */
		private WriteResult doPasswordProtect(NdefWriterParams... params){
			TagWrapper tagWrapper = params[0].getTagWrapper();
			Intent intent = tagWrapper.getIntent();
			String mPwd = params[0].getNewPassword();
			String mCurrentPwd = params[0].getCurrentPassword();
			int mPwdOption = params[0].getOperationPassword();
			
			// Values outside 0 to 2 count as 0.
			switch(mPwdOption){
			case 0:
				mPassworProtectOption = 0;
				break;
			case 1:
				mPassworProtectOption = 1;
				break;
			case 2:
				mPassworProtectOption = 2;
				break;
			default:
				mPassworProtectOption = 0;
				break;
			}
			WriteResult res = WriteResult.UNKNOWN_ERROR;
			try{
				// The library sets, removes or changes the password according to the option.
				res = PasswordProtectTag.passwordProtect(mPwd, mCurrentPwd, mPwdOption, intent,libInstance);
				
			} catch(IllegalArgumentException e){
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return res;
		}

		/**
		 * Removal needs only the current password.
		 */
		private WriteResult doRemoveProtect(NdefWriterParams... params){
			TagWrapper tagWrapper = params[0].getTagWrapper();
			Intent intent = tagWrapper.getIntent();
			String mCurrentPwd = params[0].getCurrentPassword();
			WriteResult res = WriteResult.UNKNOWN_ERROR;
			try{
				// Argument and I/O errors leave UNKNOWN_ERROR.
				res = ProtectTag.removeProtect(mCurrentPwd, intent,libInstance);
			}catch(IllegalArgumentException e){
				e.printStackTrace();
			} catch (IOException e){
				e.printStackTrace();
			}
			return res;
		}

		/**
		 * Used by both ERASE_TAG and SECURE_ERASE_TAG.
		 */
		private WriteResult doErase(NdefWriterParams... params){
			TagWrapper tagWrapper = params[0].getTagWrapper();
			Intent intent = tagWrapper.getIntent();
			tagWrapper = params[0].getTagWrapper();

			WriteResult res = WriteResult.UNKNOWN_ERROR;

			if(tagWrapper != null){
				try{
					// The library decides the erase outcome.
					res = EraseTag.erase(intent,libInstance);
					
				} catch (IllegalArgumentException e){
					e.printStackTrace();
				}catch (IOException e){
					e.printStackTrace();
				}
			} else {
				// A null wrapper gives NO_TAG.
				res = WriteResult.NO_TAG;
			}

			return res;

		}
		
		@Override
		protected final WriteResult doInBackground(NdefWriterParams... params) {
			// The callback is taken from the params, replacing any set earlier.
			finishCallback = params[0].getFinishCallback();
			WriterActivity writer = mWriterRef.get();
			// A destroyed activity gives UNKNOWN_ERROR with no tag I/O.
			if(writer == null) {
				mResult = WriteResult.UNKNOWN_ERROR;
				return WriteResult.UNKNOWN_ERROR;
			}
			else if(writer.mAdapter == null || !writer.mAdapter.isEnabled());
			else{
				// The empty branch above makes a missing or disabled adapter skip to NFC_DISABLED.
				try{
					TagWrapper wrapper = params[0].getTagWrapper();
					if(wrapper != null) {
						// Logo failures are ignored; they do not affect the operation.
						updateNxpLogo(TagIdentification.isNxpProduct(wrapper.getTag()));
					} else{
						updateNxpLogo(false);
					}
				} catch (Exception e) {

				}
				
				// The date is taken but not used for the result.
				Date time = new Date();
				WriteResult res = WriteResult.UNKNOWN_ERROR;
				
				// Copy writes use the same path as normal writes, and secure erase uses the
				// ordinary erase.
				switch(writer.mOperationMode){
				case WRITE_COPY_TAG:
				case WRITE_TAG:
					res = doWrite(params);
					break;
				case ERASE_TAG:
					res = doErase(params);
					break;
				case SOFT_PROTECT_TAG:
					res = doProtect(true, params);
					break;
				case PERMANENT_PROTECT_TAG:
					res = doProtect(false, params);
					break;
				case ANTI_PROTECT_TAG:
					res = doAntiProtect(params);
					break;
				case FORMAT_AS_NDEF :
					res = doQuickFormat(params);
					break;
				case FORMAT_FACTORY_TAG:
					res = doFactoryFormat(params);
					break;
				case PASSWORD_PROTECT_TAG :
					res = doPasswordProtect(params);
					break;
				case REMOVE_PROTECT_TAG :
					res = doRemoveProtect(params);
					break;
				case SECURE_ERASE_TAG:
					res = doErase(params);
					break;
				// INSPECT, READ_COPY, BACKUP and VIEW_QR modes are not handled by
				// this task and throw here.
				default:
					// Read-only modes never reach here through startWriting.
					throw new UnsupportedOperationException("Writer can WRITE, ERASE, PROTECT, FORMAT");
				}
				// Stored so that a callback attached later gets the same outcome.
				mResult = res;
				return res;
			}

			// NFC off is reported as its own result.
			mResult = WriteResult.NFC_DISABLED;

			return WriteResult.NFC_DISABLED;
		}
		
		@Override
		protected final void onPostExecute(WriteResult result) {
			// Runs on the UI thread with the result of doInBackground.
			super.onPostExecute(result);
			
			// Cleared before the callback, so writeDone sees a finished task and a new one can
			// start.
			synchronized (this) {
				mRunning = false;
			}

			// When the activity is gone, no sound plays and no callback runs.
			WriterActivity ndefWriter = mWriterRef.get();
			if(ndefWriter == null) {
				; // nothing to do, the writer activity has been destroyed already
			} else{
				// The listed OK results play the success sound. Everything else, including
				// PASSWORD_AUTHENTICATE_OK and SKIPPED, plays the failure sound.
				switch(result){
				case INSPECT_OK:
				case WRITE_OK:
				case PROTECT_OK_SOFT:
				case PROTECT_OK_HARD:
				case PROTECT_OK_HARD_NOT_FULL_MEM:
				case PASSWORD_PROTECT_OK:
				case REMOVE_PROTECT_OK:
				case ERASE_OK:
				case ERASE_OK_FORMATTED:
				case ERASE_OK_EMPTY_MSG:
				case SEC_ERASE_OK:
				case ANTI_PROTECT_OK:
				case FORMAT_OK:
					Notifier.notifierFor(ndefWriter).playNotification(
							Notifier.Sound.NOTIFY_OP_COMPLETE);
					break;
				default:
					Notifier.notifierFor(ndefWriter).playNotification(
							Notifier.Sound.NOTIFY_OP_FAIL);
					break;
				}
				
				// A cancelled task plays its sound but reports no result.
				if(isCancelled()){
					; // task has been cancelled already
				}
				else if(finishCallback != null){
					finishCallback.writeDone(result);
				}
			}
		}

    }

	// ---- members from WriterActivity.14.java ----

	
	public enum WriteResult{
		/**
		 * Several screens switch on ordinals, so each constant's position matters: WRITE_OK at 1,
		 * IO_EXCEPTION at 21, NO_TAG at 29 and so on. New constants belong at the end.
		 */
		INSPECT_OK,
		WRITE_OK,
		/**
		 * ERASE_OK is 2 and ERASE_OK_FORMATTED is 3. The erase view maps both 2 and 31 to factory
		 * success.
		 */
		ERASE_OK, ERASE_OK_FORMATTED, NO_ERASE_PROTECTED, NO_ERASE_SUPPORTED,
		ERASE_OK_EMPTY_MSG, PASSWORD_PROTECT_OK, PASSWORD_PROTECT_PROTECTED, REMOVE_PROTECT_OK,
		REMOVE_PROTECT_PROTECTED, PROTECT_OK_SOFT, PROTECT_OK_HARD, ANTI_PROTECT_OK, PROTECT_OK_HARD_NOT_FULL_MEM, 
		/**
		 * WRITE_PROTECTED is 15. The three values after it are write-then-protect outcomes that
		 * count as successful writes.
		 */
		WRITE_PROTECTED, WRITE_OK_BUT_PROTECT_FAILED, WRITE_OK_BUT_USED_SOFT_PROTECT, WRITE_OK_BUT_USED_PERMANENT_PROTECT,
		/**
		 * NFC_DISABLED is 19, FORMAT_EXCEPTION 20 and IO_EXCEPTION 21; the non-NDEF pair follows
		 * at 22 and 23.
		 */
		NFC_DISABLED, FORMAT_EXCEPTION , IO_EXCEPTION, NON_NDEF_NEEDS_FORMAT, NON_NDEF_AND_NOT_FORMATABLE,
		NON_NDEF_DURING_PROTECT, EMPTY_NDEF_DURING_PROTECT, NOT_PROTECTABLE, NOT_UNPROTECTABLE, NOT_LOCKABLE,
		/**
		 * NO_TAG is 29, NO_SPACE 30, FORMAT_OK 31 and NON_NTAG21X_CARD 36.
		 */
		NO_TAG, NO_SPACE, FORMAT_OK, NOT_FORMATTEABLE, NOT_FULLY_NDEF, SEC_ERASE_OK, ILLEGALARGUMENT_EXCEPTION, NON_NTAG21X_CARD, 
		/**
		 * PASSWORD_AUTHENTICATE_ERROR is 38 and NO_FORMAT_SUPPORTED_PLUS is 43, both mapped by
		 * ordinal in several views.
		 */
		PASSWORD_AUTHENTICATE_OK,PASSWORD_AUTHENTICATE_ERROR, UNKNOWN_ERROR, NO_ANTI_PROTECT_PROTECTED, NOT_ANTI_PROTECTABLE, NO_FORMAT_SUPPORTED, NO_FORMAT_SUPPORTED_PLUS, NO_FORMAT_NO_LOCK_ACCESS,
		/**
		 * SKIPPED is 48, added only by the skip button; the mirror refusals follow at 49 to 51.
		 */
		NO_FORMAT_LOCKED, NO_FORMAT_PROTECTED, NO_PROTECT_PROTECTED, SKIPPED, TT_MIRROR_NOT_SUPPORTED, ENABLE_SUN_RETRY, CMAC_MIRROR_IS_NOT_SUPPORTED, ENTERED_MEMORY_SIZE_GREATER_THAN_AVAILABLE_SIZE, TT_MESSAGE_LOCKED,
		/**
		 * ERASE_AND_FORMAT is 54, mapped in the write view to the erase-and-format text.
		 */
		ERASE_AND_FORMAT
}
}
