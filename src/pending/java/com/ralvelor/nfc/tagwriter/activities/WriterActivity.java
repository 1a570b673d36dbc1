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

/**
 * Screen that runs one tag operation at a time. It handles its own button clicks and is told when
 * an NDEF push completes.
 */
public class WriterActivity extends CustomBaseActivity implements View.OnClickListener,
        NfcAdapter.OnNdefPushCompleteCallback {

    static NxpNfcLib libInstance = null;
    static Context ctx;
    // Internal value to represent operation currently performed
    enum OperationMode {
        WRITE_TAG, ERASE_TAG, SOFT_PROTECT_TAG, PASSWORD_PROTECT_TAG, REMOVE_PROTECT_TAG, PERMANENT_PROTECT_TAG,

        ANTI_PROTECT_TAG, READ_COPY_TAG, WRITE_COPY_TAG, INSPECT_TAG, SECURE_ERASE_TAG, BACKUP_TAG,

        VIEW_QR_TAG, FORMAT_AS_NDEF, FORMAT_FACTORY_TAG

    }

    // Internal value to represent all possible states of operation
    enum WriterState {
        PRESENT_TAG, CONFIRM, PRESENT_TAG_AFTER_CONFIRM, IN_PROGRESS, OPERATION_COMPLETED, PRESENT_TAG_COPY,
    }

    // Activity request and result codes
    private static final int REQUEST_CONFIRM = 1;
    /**
     * Based on RESULT_FIRST_USER, so it cannot collide with the platform's RESULT_OK or
     * RESULT_CANCELED.
     */
    public static final int RESULT_QUIT = RESULT_FIRST_USER + 0;

    private static final String TAG = "WriterActivity";


    private LinearLayout parent;


    private Button singleFirstBtn, dualFirstBtn, dualSecondBtn, dualMultipleFirstBtn, dualMultipleSecondBtn;

    private ProgressBar readDelayProgressBar;

    private boolean mIsDontSkipOnWriteError = false;

    private int applicationSize = -1;


    // Internal state variables
    private boolean mIsWriteFromCsv = false;

    private CardType mCardType = CardType.MediaBrowserCompatMediaBrowserImplApi215;

    private boolean mIsICodeSLIX2 = false, mIsICodeDNA = false;

    private boolean mIsNtag5Boost = false;

    private OperationMode mOperationMode = OperationMode.WRITE_TAG;
    private WriterState mWriterState = WriterState.PRESENT_TAG;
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

    private NfcAdapter mAdapter = null; // Reference to NFC adapter

    private boolean mOrigRepeatMode; // repeat mode as setup before repeat
    // operation

    private boolean mRepeatMode;

    private boolean mNdefMultipleMove;

    private boolean mConfirmOverwrite;

    private boolean mRepeatOperation;


    private boolean isUidMirrorEnabled = false;
    private boolean isCounterMirrorEnabled = false;
    private boolean isTTMirrorEnabled = false;
    EditNDEFRecordInfo mRecord;
    private int mirrorPageAddress;
    private int mirrorByte;
    private boolean isPasswordFeatureRequested = false;
    private boolean[] mNfcCounter = {false};
    private String mNewPassword = null;
    private String mCurrentPassword = null;

    private int mOperationPassword = 0;

    private int mNdefIndex = 0;

    private long mOnPauseTime = 0;
    private int mNumSuccWritings = 0;
    ArrayList<WriteResult> mNdefWriteResults = new ArrayList<>();
    private ArrayList<Integer> mNdefWriteIndexes = new ArrayList<>();

    private NdefWriterTask mWriterTask = null;

    private View mContextMenuView = null;


    Dialog presentTagDialog;

    private static final String IO_TIMING_TAG = "I/O Timing";


    private static long decryptKey;
    private static int mPassworProtectOption;
    private static boolean mNewTagInfoPresent;
    private static BaseActivity.TagCallback mTagCallback;

    private static int dispatchFlag;


    private static int operationCounter;
    private static int statusCounter = 1;
    private static int callCounterA = 1;
    private static int callCounterB;

    private static int sideCounter = 1;

    /**
     * Runs when an NdefWriterTask finishes. It moves the screen into the completed state with that
     * task's result.
     */
    final NdefWriterTask.WriteDoneCallback mWriteFinishCallback = new NdefWriterTask.WriteDoneCallback() {

        @Override
        public void writeDone(WriteResult result) {
            // Cleared before anything else so that no finished task stays referenced once the
            // result is shown.
            mWriterTask = null;

            // When the backup-overwritten preference is on, the old tag contents and the new
            // contents are both mapped before the screen is updated.
            if (TagWriterPreferences.shouldBackupOverwritten(WriterActivity.this)
                    && (!mOperationMode.equals(OperationMode.SOFT_PROTECT_TAG)
                    || !mOperationMode.equals(OperationMode.PASSWORD_PROTECT_TAG)
                    || !mOperationMode.equals(OperationMode.REMOVE_PROTECT_TAG)
                    || !mOperationMode.equals(OperationMode.PERMANENT_PROTECT_TAG)
                    || !mOperationMode.equals(OperationMode.ANTI_PROTECT_TAG))) {
                ParsedNdefMessage[] lastSeenTagMessages = AppStore.get().getLastSeenTagMessages();
                // The last-seen tag messages are mapped first, with true. The modified messages
                // follow, with false.
                initNdefWriteMappings(lastSeenTagMessages, true, null);

                // Stays null unless the record is a URI-and-poster record, because only that type
                // supplies a mirror parameter here.
                MirrorParameter param = null;
                if (mRecord instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {

                    param = ((
                            NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) mRecord).getMirrorParameter();
                }


                initNdefWriteMappings(mModifiedWriteMsgs, false,
                        param);

            }


            // Update state
            mWriterState = WriterState.OPERATION_COMPLETED;
            mWriterResult = result;
            updateVisibleScreen(false);
        }

    };


    // Decodes the given characters with the seed and stores the resulting string in out[0]
    private static void decryptString(int seed, char[] key, Object[] out) {
        try {
            int i = 2 % 2;
            CipherState state = new CipherState();
            state.seed = seed;
            int length = key.length;
            // Two passes: the first fills values for every index, the second turns them into
            // chars. Both passes start from index 0.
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
                            // Keeps callCounterA in 0..127. For example, callCounterB 5 gives
                            // counter 6 and callCounterA 6.
                            int counter = callCounterB + 1;
                            callCounterA = counter % 128;
                            if (counter % 2 == 0) {
                                ((Object) null).hashCode();
                                throw null;
                            }
                            out[0] = s;
                            return;
                        }
                        chars[state.index] = (char) (int) values[state.index];
                        try {
                            Object[] args = {state, state};
                            // The method is fetched from the cache by id and loaded only when the
                            // lookup returns null.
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
                // The parity of counter picks the branch. With callCounterA at its initial 1,
                // counter is 8, callCounterB becomes 8, and the else branch runs.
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
                        longValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable ex) {
                        error = ex;
                        break;
                    }
                    // Because ^ binds tighter than |, this is longValue | (0xeff121d68623491eL ^
                    // decryptKey). It is not an XOR of all three as in the other branch.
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
                        // Nothing in this method increments state.index. The loop moves on only if
                        // the invoked method advances it, and otherwise ends through an error.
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
                    // XOR of the looked-up value with decryptKey and the constant. The order of
                    // the XORs does not affect the result.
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
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException.
            // The cause is rethrown so callers see the original error.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable undeclared) {
            // Every failure, checked or not, leaves through rethrowUnchecked, so the method
            // declares no checked exceptions.
            throw rethrowUnchecked(undeclared);
        }
    }


    static {
        // initStaticState runs before dispatchFlag is derived. If statusCounter is still 1 at that
        // point, i is 66 and dispatchFlag is 66.
        initStaticState();
        int i = statusCounter + 65;
        dispatchFlag = i % 128;
        int i1 = i % 2;
    }
}
