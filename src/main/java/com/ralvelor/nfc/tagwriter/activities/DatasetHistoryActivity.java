/*
 * Runs the screen that lists saved NDEF datasets from the local history store and lets the user
 * write, share, edit, clone, run, import, copy, describe, delete and export them. A tap or a long
 * press reads the TagHistoryRecordTag stored on the first child of a row's history_entry_view. It
 * then passes the parsed or raw message to WriteParametersActivity, an editor activity,
 * TagHistoryService or an export helper. Editors and pickers report back through onActivityResult,
 * which picks a handler by request code and either finishes with a result or saves the converted
 * message through TagHistoryService, whose done() callback reloads the list. The Extras button and
 * the options menu switch the bottom bar into checkbox selection modes, and some flows first pass
 * through a storage permission request. mRecord and mRecordDatabaseId carry the record under edit
 * across the editor round trip and are kept in the saved instance state.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioTrack;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.text.AndroidCharacter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.AarRecord;
import com.ralvelor.nfc.ndef.record.BluetoothRecord;
import com.ralvelor.nfc.ndef.record.BluetoothTypes;
import com.ralvelor.nfc.ndef.record.BusinessCard;
import com.ralvelor.nfc.ndef.record.EditNDEFRecordInfo;
import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.ndef.record.NDEFTextRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.ndef.record.NdefFile;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.ndef.record.WifiRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.createcontent.EditTagActivity;
import com.ralvelor.nfc.tagwriter.adapter.TagHistoryAdapter;
import com.ralvelor.nfc.tagwriter.adapter.TagHistoryRecordTag;
import com.ralvelor.nfc.tagwriter.providers.AsyncResponse;
import com.ralvelor.nfc.tagwriter.providers.DbExportImport;
import com.ralvelor.nfc.tagwriter.providers.TagDBHelper;
import com.ralvelor.nfc.tagwriter.providers.TagHistoryExport;
import com.ralvelor.nfc.tagwriter.providers.TagHistoryImport;
import com.ralvelor.nfc.tagwriter.providers.TagHistoryMerge;
import com.ralvelor.nfc.tagwriter.service.CustomExceptionHandler;
import com.ralvelor.nfc.tagwriter.service.NdefExecuter;
import com.ralvelor.nfc.tagwriter.service.Notifier;
import com.ralvelor.nfc.tagwriter.service.TagHistoryService;
import com.ralvelor.nfc.tagwriter.store.MirrorConfigCache;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;
import com.ralvelor.nfc.util.AnalyticsTracker;
import com.ralvelor.nfc.util.FileUtils;
import com.ralvelor.nfc.util.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import runtime.DecoderState;
import runtime.MethodCache;
import support.HistoryUrlCodec;

/**
 * Takes three callback roles. As TagHistoryService.AsyncCallback, done() reloads the list after a
 * save, update or delete. As the OnShowListener set on the menu dialogs, onShow() restyles their
 * titles. As AsyncResponse, processFinish() receives the success flag from the merge and restore
 * tasks.
 */
public class DatasetHistoryActivity extends CustomBaseActivity
        implements TagHistoryService.AsyncCallback, DialogInterface.OnShowListener, AsyncResponse {
    // Intent extras and request codes
    public static final int REQUEST_CREATE = 1;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     * REQUEST_REWRITE and REQUEST_SHARE, and REQUEST_CREATE outside share mode, end this screen
     * when the child reports RESULT_OK or RESULT_QUIT. The PICK, CLONE/EDIT and VCARD pairs return
     * an edited record. A clone code saves it as a new history entry, and an edit code writes it
     * over the row held in mRecordDatabaseId.
     */
    public static final int REQUEST_REWRITE = 2;
    public static final int REQUEST_PICK_CLONE = 3;
    public static final int REQUEST_PICK_EDIT = 4;
    public static final int REQUEST_CLONE = 5;
    public static final int REQUEST_EDIT = 6;
    public static final int REQUEST_SHARE = 7;
    public static final int REQUEST_VCARD_CLONE = 8;
    public static final int REQUEST_VCARD_EDIT = 9;
    /**
     * Request codes for startFileChooser. The returned path must pass the extension checks in
     * onActivityResult. After that, REQ_CHOOSE_EXPORT only records the path, REQ_CHOOSE_IMPORT
     * asks before a full restore, REQ_CHOOSE_MERGE merges the file into the current history, and
     * REQ_CHOOSE_SEND shares the file.
     */
    public static final int REQ_CHOOSE_IMPORT = 20;
    public static final int REQ_CHOOSE_MERGE = 21;
    public static final int REQ_CHOOSE_SEND = 22;
    public static final int REQ_CHOOSE_EXPORT = 23;
    /**
     * Action ids for the long-press dialog. They go into a list kept parallel to the dialog's
     * label adapter, so the clicked position maps back to the right action no matter which
     * optional entries were left out for a record type.
     */
    private static final int CONTEXT_MENU_DELETE = 1;
    private static final int CONTEXT_MENU_EDIT = 2;
    private static final int CONTEXT_MENU_CLONE = 3;
    private static final int CONTEXT_MENU_IMPORT = 4;
    private static final int CONTEXT_MENU_EXECUTE = 5;
    private static final int CONTEXT_MENU_WRITE = 6;
    private static final int CONTEXT_MENU_SHARE = 7;
    private static final int CONTEXT_MENU_EXPORT_TO_MAIL = 8;
    private static final int CONTEXT_MENU_EXPORT_TO_FILE = 9;
    private static final int CONTEXT_MENU_COPY = 10;
    private static final int CONTEXT_MENU_ADD_DESCRIPTION = 11;
    /**
     * Action ids for the Extras dialog. Each one starts a checkbox selection mode with its own
     * confirm button in the dual bar.
     */
    private static final int CONTEXT_MENU_EXTRAS_DELETE = 41;
    private static final int CONTEXT_MENU_EXTRAS_MAKE_COPY = 42;
    private static final int CONTEXT_MENU_EXTRAS_WRITE_MULTIPLE = 43;
    /**
     * Request code for FilterActivity. Its result carries the filtered_items list, which becomes
     * selectedItems and the filter of a new adapter.
     */
    public static final int REQUEST_FILTER = 30;
    /**
     * Extra key for the ParsedNdefMessage array returned to the caller in share mode, and for the
     * message returned by the create flow.
     */
    public static final String EXTRA_PARSED_NDEF_MESSAGE = "parsed-ndef-message";
    /**
     * When this boolean extra is true in the starting intent, initScreen plays the tag-detected
     * notification sound.
     */
    public static final String EXTRA_DO_NOTIFICATION = "doNotification";
    /**
     * Boolean extra that puts this screen into share mode. Picking an entry then returns it to the
     * caller through setResult instead of starting a write, and the long-press menu offers Share
     * instead of Write. The key is also set on EditTagActivity intents so that editor returns its
     * record instead of writing it.
     */
    public static final String EXTRA_RETURN_INSTEAD_OF_WRITE = "share-mode";
    /**
     * The constant's text is itself the extra key, not a value. The write-multiple intent stores
     * true under it.
     */
    public static final String SHOW_DIALOG_FLAG = "false";
    public static final String EXTRA_NO_CREATE = "noCreate";
    /**
     * Static flag raised when a tap starts the single-dataset write flow. The next onResume
     * rebuilds the adapter, reruns the query and clears the flag. Because it is static, every
     * instance of this activity shares it.
     */
    public static boolean okButtonFlag = false;
    /**
     * Boolean extra set on each WriteParametersActivity intent started from here, marking the
     * write flow as launched from this dataset list.
     */
    public static final String STRING_EXTRA = "StartedByMyDataSets";
    /**
     * Result code passed on to the caller when a write or share child finishes with it. Its value
     * 1 equals Activity.RESULT_FIRST_USER, so it differs from RESULT_OK (-1) and RESULT_CANCELED
     * (0).
     */
    private static final int RESULT_QUIT = 1;
    /**
     * Permission request codes. onRequestPermissionsResult maps each one back to the action that
     * was waiting for storage access.
     */
    private static final int PERMISSION_REQUEST_EXTERNAL_STORAGE_FILE = 34;
    private static final int PERMISSION_REQUEST_EXTERNAL_STORAGE_EXPORT = 35;
    private static final int PERMISSION_REQUEST_EXTERNAL_STORAGE_CONTEXT_MENU_EXPORT_TO_FILE = 36;
    private static final int PERMISSION_REQUEST_EXTERNAL_STORAGE_EMAIL_CURRENT_DATASET = 37;
    private static final int PERMISSION_REQUEST_EXTERNAL_STORAGE_EMAIL_EXISTING_DATASET = 38;
    /**
     * Path of the last chosen file that passed the extension checks; it is assigned in
     * onActivityResult before the request code picks the action.
     */
    String fileLocation;
    /**
     * Raw message waiting for storage permission before its file-name dialog opens. It is set only
     * when the export-to-file action has to ask for permission, and it is read back in
     * onRequestPermissionsResult.
     */
    private NdefMessage mCacheMsg = null;
    /**
     * Edit state of the record open in an editor. editContent and cloneContent set it before
     * starting the editor, and the picker-result path calls handleIntentResult on it. It therefore
     * has to survive activity recreation, which onSaveInstanceState and onRestoreInstanceState
     * handle.
     */
    private EditNDEFRecordInfo mRecord;
    /**
     * History row id targeted by an edit. The edit result paths pass it to
     * TagHistoryService.updateMessage, while clone results ignore it and save a new entry.
     */
    private long mRecordDatabaseId;
    /**
     * Filter selection from FilterActivity. It is passed to every TagHistoryAdapter built here and
     * sent back to FilterActivity so its items start preselected.
     */
    private ArrayList<Integer> selectedItems = new ArrayList<>();
    /**
     * Filter item of the options menu, found in onCreateOptionsMenu. The filter result changes its
     * icon to show whether a filter is active, so the menu must exist before that result arrives.
     */
    private MenuItem filterMenu;
    private ListView history;
    /**
     * Adapter bound to the history list. It is replaced whenever the filter changes or a tapped
     * write flow returns, and done() fetches the adapter from the list rather than from this
     * field.
     */
    private TagHistoryAdapter tha;
    /**
     * Static counters that methods across the class advance by adding a constant and keeping the
     * remainder modulo 128. Several branches test the parity of that sum.
     */
    private static int notificationSideChannel = 1;
    private static int cancelCount;

    static {
        // Static blocks and field initializers run in text order, so this call comes before the
        // declarations below. notifyKey is declared later without an initializer, so it keeps the
        // value set here; giving that field an initializer would overwrite the key once this block
        // finishes.
        initNotifyKey();
        int i = notificationSideChannel + 57;
        cancelCount = i % 128;
        if (i % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    private static int stateIndex = 1;
    private static int lastStateIndex;
    private static int sequenceState = 1;
    private static int cancelState;
    /**
     * Key mixed into every value decodeString produces. initNotifyKey sets it once during class
     * initialization.
     */
    private static long notifyKey;

    // decodes an encrypted string into result[0]
    private static void decodeString(int key, char[] encoded, Object[] result) {
        // Works in two passes over the input. The first pass hands each character and the shared
        // DecoderState to a method fetched from MethodCache, then XORs the returned long with
        // notifyKey combined with a fixed constant. The second pass narrows each long to a char
        // and builds the string. The result goes into result[0] rather than being returned. When
        // MethodCache has no entry for an id, MethodCache.load resolves it.
        try {
            DecoderState state = new DecoderState();
            state.key = key;
            int length = encoded.length;
            // One slot per input character, so the output string has exactly as many characters as
            // the input array.
            long[] decoded = new long[length];
            state.index = 0;
            int i1 = stateIndex + 43;
            lastStateIndex = i1 % 128;
            int i2 = i1 % 2;
            Throwable error;
            while (true) {
                // Neither loop increments state.index itself. Each step ends by passing the state
                // to the cached advance method, and the loops end only when the index reaches
                // encoded.length, so that call has to move the index forward.
                if (state.index >= encoded.length) {
                    char[] chars = new char[length];
                    state.index = 0;
                    int i3 = stateIndex + 93;
                    lastStateIndex = i3 % 128;
                    int i4 = i3 % 2;
                    while (true) {
                        if (state.index >= encoded.length) {
                            result[0] = new String(chars);
                            return;
                        }
                        // Narrowing to char keeps only the low 16 bits of each decoded long.
                        chars[state.index] = (char) (int) decoded[state.index];
                        try {
                            Object[] args = {state, state};
                            Object method = MethodCache.get(-1647541075);
                            if (method == null) {
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                method = MethodCache.load((char) (-1
                                        - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)),
                                        8 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                        Color.argb(0, 0, 0, 0), 1098753897, false, "c",
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            error = t;
                            break;
                        }
                    }
                    break;
                }
                // The index is read before the call that receives the state, so the write below
                // fills the slot of the character just read even if that call changes the state.
                int index = state.index;
                char c = encoded[state.index];
                long longValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = state;
                    args[1] = state;
                    args[0] = (int) c;
                    Object method = MethodCache.get(877754041);
                    if (method == null) {
                        method = MethodCache.load((char) (TextUtils.indexOf("", '0', 0) + 1),
                                8 - (ViewConfiguration.getEdgeSlop() >> 16),
                                ViewConfiguration.getWindowTouchSlop() >> 8, -387951235, false, "b",
                                new Class[]{int.class, Object.class, Object.class});
                    }
                    longValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    error = t;
                    break;
                }
                // Each value is XORed with notifyKey XOR a fixed constant. notifyKey is set once
                // in initNotifyKey, so this part of the key is the same on every call.
                decoded[index] = longValue ^ (notifyKey ^ 0xeff121d68623491eL);
                try {
                    Object[] args = {state, state};
                    Object method = MethodCache.get(-1647541075);
                    if (method == null) {
                        float maxVolume = AudioTrack.getMaxVolume();
                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        method = MethodCache.load((char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1),
                                8 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                AndroidCharacter.getMirror('0') - 48, 1098753897, false, "c",
                                new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                    continue;
                } catch (Throwable t) {
                    error = t;
                }
                break;
            }
            // Method.invoke wraps a failure of the invoked method in an InvocationTargetException,
            // so the underlying cause is rethrown when there is one. rethrow then lets checked
            // throwables leave without a throws clause.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Picks a handler by request code in a fixed order: write and share children, the create flow
     * in share mode, picker edits and clones, EditTagActivity edits and clones, contact edits and
     * clones, file choosers, and finally the filter. Each matching branch returns, so a result
     * reaches at most one handler. A non-OK result mostly leaves the screen as it is. The
     * exceptions are RESULT_QUIT from the write and share children and the share-mode create flow,
     * which passes any code on to the caller.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        boolean shareMode = false;
        super.onActivityResult(requestCode, resultCode, data);

        // Share mode is read from the intent that started this activity, not from the returned
        // data.
        if (getIntent() != null) {
            shareMode = getIntent().getBooleanExtra(EXTRA_RETURN_INSTEAD_OF_WRITE, false);
        }
        // Write and share children end this screen as well. RESULT_OK and RESULT_QUIT are passed
        // to the caller and the activity finishes. A cancel only returns, leaving the list on
        // screen.
        if ((requestCode == DatasetHistoryActivity.REQUEST_CREATE && !shareMode)
                || requestCode == DatasetHistoryActivity.REQUEST_REWRITE
                || requestCode == DatasetHistoryActivity.REQUEST_SHARE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == RESULT_QUIT) {
                setResult(RESULT_QUIT);
                finish();
            }
            return;
        }
        // A REQUEST_CREATE result that gets this far means share mode, because the case outside
        // share mode already returned above.
        if (requestCode == DatasetHistoryActivity.REQUEST_CREATE) {
            int i2 = DatasetHistoryActivity.sequenceState + 107;
            DatasetHistoryActivity.cancelState = i2 % 128;
            int i3 = i2 % 2;
            if (shareMode) {
                // With no data the result is dropped and the screen stays open. On OK, the created
                // message is copied into a new result intent, saved through
                // saveMessagesWithMaxRemoveDupes with the configured history size as the limit,
                // and returned to the caller. Any other code is returned on its own, and the
                // activity finishes in both cases.
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        // user completed the flow, returned a NDEF message
                        Intent resultIntent = new Intent();
                        if (data.hasExtra(EXTRA_PARSED_NDEF_MESSAGE)) {
                            resultIntent.putExtra(EXTRA_PARSED_NDEF_MESSAGE,
                                    (Parcelable) data.getParcelableExtra(EXTRA_PARSED_NDEF_MESSAGE));
                        }

                        ParsedNdefMessage msg = data.getParcelableExtra(EXTRA_PARSED_NDEF_MESSAGE);
                        int maxRecords = TagWriterPreferences.getHistorySize(DatasetHistoryActivity.this);
                        TagHistoryService.saveMessagesWithMaxRemoveDupes(DatasetHistoryActivity.this, new ParsedNdefMessage[]{msg}, null, maxRecords, DatasetHistoryActivity.this, null);
                        // return result to caller
                        setResult(resultCode, resultIntent);
                    } else {
                        setResult(resultCode);
                    }
                    finish();
                }
                return;
            }
        }

        // Picker results come from editors supplied by the record itself through
        // EditNDEFRecordInfo.getIntent. The first test matches REQUEST_PICK_EDIT. The second
        // compares against REQUEST_PICK_CLONE when the counter sum is even.
        boolean isPickRequest = requestCode == DatasetHistoryActivity.REQUEST_PICK_EDIT;
        if (!isPickRequest) {
            int i3 = DatasetHistoryActivity.sequenceState + 49;
            DatasetHistoryActivity.cancelState = i3 % 128;
            isPickRequest = i3 % 2 != 0 ? requestCode == DatasetHistoryActivity.REQUEST_PICK_EDIT
                    : requestCode == DatasetHistoryActivity.REQUEST_PICK_CLONE;
        }
        if (isPickRequest && resultCode == RESULT_OK) {
            if (data != null) {
                // mRecord must already hold the record under edit, set by editContent or
                // cloneContent or restored from the saved state. It takes in the picker's data
                // before being converted.
                mRecord.handleIntentResult(DatasetHistoryActivity.this, data);
                // The progress dialog stays up until the asynchronous conversion calls back. Both
                // callbacks dismiss it, so a failed conversion closes the dialog without saving
                // anything.
                final ProgressDialog dialog = ProgressDialog.show(DatasetHistoryActivity.this,
                        getResources().getString(R.string.ndef_converting_title), getResources().getString(R.string.ndef_converting));
                mRecord.convertToNdefMessageAsync(DatasetHistoryActivity.this, new EditNDEFRecordInfo.NdefConvertCallback() {
                    @Override
                    public void createdMessage(NdefMessage aarMsg, NdefMessage aarMsgCC) {
                        dialog.dismiss();
                        ParsedNdefMessage msg;
                        msg = NdefMessageParser.parse(aarMsg);
                        // requestCode is final and captured by the callback. An edit overwrites
                        // row mRecordDatabaseId, while a clone is saved as a new entry limited by
                        // the history size.
                        if (requestCode == DatasetHistoryActivity.REQUEST_PICK_EDIT) {
                            TagHistoryService.updateMessage(DatasetHistoryActivity.this, mRecordDatabaseId, msg,
                                    DatasetHistoryActivity.this);
                        } else {
                            int maxRecords = TagWriterPreferences.getHistorySize(DatasetHistoryActivity.this);
                            TagHistoryService.saveMessagesWithMaxRemoveDupes(DatasetHistoryActivity.this,
                                    new ParsedNdefMessage[]{msg}, null, maxRecords, DatasetHistoryActivity.this, null);
                        }
                    }

                    @Override
                    public void conversionFailed() {
                        dialog.dismiss();
                    }
                });
            }
            return;
        }

        // Handles EditTagActivity results for records without an editor of their own. The returned
        // create_tag_result replaces mRecord before conversion, and the save or update then
        // follows the same edit-versus-clone split as the picker branch.
        boolean isEditRequest = requestCode == DatasetHistoryActivity.REQUEST_CLONE;
        if (!isEditRequest) {
            int i4 = DatasetHistoryActivity.sequenceState + 27;
            DatasetHistoryActivity.cancelState = i4 % 128;
            int i5 = i4 % 2;
            isEditRequest = requestCode == DatasetHistoryActivity.REQUEST_EDIT;
        }
        if (isEditRequest && resultCode == RESULT_OK) {
            mRecord = data.getParcelableExtra("create_tag_result");
            final ProgressDialog dialog = ProgressDialog.show(DatasetHistoryActivity.this,
                    getResources().getString(R.string.ndef_converting_title), getResources().getString(R.string.ndef_converting));
            mRecord.convertToNdefMessageAsync(DatasetHistoryActivity.this, new EditNDEFRecordInfo.NdefConvertCallback() {
                @Override
                public void createdMessage(NdefMessage aarMsg, NdefMessage aarMsgCC) {
                    dialog.dismiss();
                    ParsedNdefMessage msg;
                    msg = NdefMessageParser.parse(aarMsg);
                    if (requestCode == DatasetHistoryActivity.REQUEST_EDIT) {
                        TagHistoryService.updateMessage(DatasetHistoryActivity.this, mRecordDatabaseId, msg,
                                DatasetHistoryActivity.this);
                    } else {
                        int maxRecords = TagWriterPreferences.getHistorySize(DatasetHistoryActivity.this);
                        TagHistoryService.saveMessagesWithMaxRemoveDupes(DatasetHistoryActivity.this,
                                new ParsedNdefMessage[]{msg}, null, maxRecords, DatasetHistoryActivity.this, null);
                    }
                }

                @Override
                public void conversionFailed() {
                    dialog.dismiss();
                }
            });
            return;
        }

        // Contact results from ContactOptionsActivity already carry a parsed message under
        // create_tag_result, so no conversion or progress dialog is needed. An edit updates row
        // mRecordDatabaseId and a clone adds a new entry.
        if ((requestCode == DatasetHistoryActivity.REQUEST_VCARD_CLONE || requestCode == DatasetHistoryActivity.REQUEST_VCARD_EDIT)
                && resultCode == RESULT_OK) {
            if (data != null) {
                ParsedNdefMessage msg = data.getParcelableExtra("create_tag_result");
                if (requestCode == DatasetHistoryActivity.REQUEST_VCARD_EDIT) {
                    TagHistoryService.updateMessage(DatasetHistoryActivity.this, mRecordDatabaseId, msg,
                            DatasetHistoryActivity.this);
                } else {
                    int maxRecords = TagWriterPreferences.getHistorySize(DatasetHistoryActivity.this);
                    TagHistoryService.saveMessagesWithMaxRemoveDupes(DatasetHistoryActivity.this,
                            new ParsedNdefMessage[]{msg}, null, maxRecords, DatasetHistoryActivity.this, null);
                }
            }
            return;
        }

        // Checks for the four chooser codes. REQ_CHOOSE_EXPORT, REQ_CHOOSE_IMPORT and
        // REQ_CHOOSE_SEND are compared directly, while REQ_CHOOSE_MERGE is compared when the
        // counter sum is even.
        boolean isChooserRequest = requestCode == REQ_CHOOSE_EXPORT;
        if (!isChooserRequest) {
            int i6 = DatasetHistoryActivity.cancelState + 19;
            int i7 = i6 % 128;
            DatasetHistoryActivity.sequenceState = i7;
            int i8 = i6 % 2;
            isChooserRequest = requestCode == REQ_CHOOSE_IMPORT;
            if (!isChooserRequest) {
                int i9 = i7 + 117;
                DatasetHistoryActivity.cancelState = i9 % 128;
                isChooserRequest = i9 % 2 != 0 ? requestCode == 90 : requestCode == REQ_CHOOSE_MERGE;
                if (!isChooserRequest) {
                    i7 += 79;
                    DatasetHistoryActivity.cancelState = i7 % 128;
                    int i10 = i7 % 2;
                    isChooserRequest = requestCode == REQ_CHOOSE_SEND;
                }
            }
        }
        // A chosen file is accepted only if its path passes Utils.validateCsvPath and also
        // contains the first decoded extension, or else contains .db or the second decoded
        // extension. A path that fails validateCsvPath returns silently. Any other rejection, or
        // an exception while resolving the URI, shows the extension error toast.
        if (isChooserRequest && resultCode == RESULT_OK) {
            File file;
            checkExtension:
            {
                try {
                    // retrieve the selected file and check its extension
                    String path = FileUtils.getPathFromUri(this, Utils.validateUri(data.getData()));
                    if (!Utils.validateCsvPath(path)) {
                        return;
                    }
                    file = new File(path);
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    Object[] extension = new Object[1];
                    decodeString((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 47160,
                            new char[]{'\u36f0', '\u8e89', '\u46c8', '\u1e10', '\ud65c'}, extension);
                    // Breaking out of the labelled block skips the fallback checks below.
                    if (file.getPath().contains(((String) extension[0]).intern())) {
                        break checkExtension;
                    }
                } catch (Exception e) {
                    Toast.makeText(DatasetHistoryActivity.this, DatasetHistoryActivity.this.getString(R.string.write_import_twdb_extension_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                int i11 = DatasetHistoryActivity.sequenceState + 113;
                DatasetHistoryActivity.cancelState = i11 % 128;
                int i12 = i11 % 2;
                try {
                    // Fallback check: a path containing .db is accepted as it is; otherwise the
                    // second decoded extension has to appear in it.
                    if (!file.getPath().contains(".db")) {
                        Object[] extension = new Object[1];
                        decodeString(View.MeasureSpec.getMode(0) + 9109,
                                new char[]{'\u36f0', '\u153f', '\u7183', '\u5c05', '\ub8e8'}, extension);
                        if (!file.getPath().contains(((String) extension[0]).intern())) {
                            Toast.makeText(DatasetHistoryActivity.this, DatasetHistoryActivity.this.getString(R.string.write_import_twdb_extension_error), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(DatasetHistoryActivity.this, DatasetHistoryActivity.this.getString(R.string.write_import_twdb_extension_error), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            try {
                // The accepted path is recorded and the request code then picks the action. An
                // export needs nothing beyond the recorded path.
                fileLocation = file.getPath();
                if (requestCode == REQ_CHOOSE_EXPORT) {
                    return;
                }
                if (requestCode == REQ_CHOOSE_IMPORT) {
                    // A restore replaces the current history, so the user confirms first. No
                    // reopens the chooser, Yes restores from the chosen URI, and cancelling the
                    // dialog closes this screen.
                    AlertDialog alert = new AlertDialog.Builder(this).setCancelable(true)
                            .setMessage(R.string.restore_file_remove_old)
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startFileChooser(REQ_CHOOSE_IMPORT);
                                }
                            }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // data is captured from the enclosing method, and its URI is
                                    // validated again when the user confirms.
                                    Uri validUri = Utils.validateUri(Objects.requireNonNull(data.getData()));
                                    startRestore(validUri);
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    finish();
                                }
                            }).create();
                    alert.show();
                    return;
                }
                // Only REQ_CHOOSE_SEND and REQ_CHOOSE_MERGE can reach this point; any code other
                // than merge shares the chosen file.
                if (requestCode != REQ_CHOOSE_MERGE) {
                    startSend(Utils.validateUri(Objects.requireNonNull(data.getData())));
                    return;
                }
            } catch (Exception e) {
                Toast.makeText(DatasetHistoryActivity.this, DatasetHistoryActivity.this.getString(R.string.write_import_twdb_extension_error), Toast.LENGTH_SHORT).show();
                return;
            }
            int i13 = DatasetHistoryActivity.cancelState + 73;
            DatasetHistoryActivity.sequenceState = i13 % 128;
            int i14 = i13 % 2;
            // Merges the chosen file into the existing history. The outcome arrives later in
            // processFinish, and a failure to build the URI shows the extension error toast.
            try {
                if (i14 != 0) {
                    startImport(Utils.validateUri(Objects.requireNonNull(data.getData())));
                    return;
                }
                startImport(Utils.validateUri(Objects.requireNonNull(data.getData())));
                int i15 = 18 / 0;
                return;
            } catch (Exception ex) {
                Toast.makeText(DatasetHistoryActivity.this,
                        DatasetHistoryActivity.this.getString(R.string.write_import_twdb_extension_error), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Filter result: the list is rebuilt with a new adapter over the returned selection, and
        // the filter icon shows the active state when at least one item is selected.
        if ((requestCode == REQUEST_FILTER) && resultCode == RESULT_OK) {
            int i16 = DatasetHistoryActivity.cancelState + 31;
            DatasetHistoryActivity.sequenceState = i16 % 128;
            if (i16 % 2 == 0) {
                selectedItems.clear();
                data.getExtras();
                throw null;
            }
            selectedItems.clear();
            Bundle extras = data.getExtras();
            if (extras != null) {
                // getIntegerArrayList returns null when the key is missing. The icon check treats
                // null the same as an empty selection.
                selectedItems = extras.getIntegerArrayList("filtered_items");
                if (selectedItems == null || selectedItems.size() <= 0) {
                    filterMenu.setIcon(getResources().getDrawable(R.drawable.actionbar_icons_1));
                } else {
                    filterMenu.setIcon(getResources().getDrawable(R.drawable.actionbar_icons_1a));
                }

                tha = new TagHistoryAdapter(selectedItems);
                history.setAdapter(tha);
                tha.doQuery(DatasetHistoryActivity.this, null);
                tha.notifyDataSetChanged();
            }
        }
    }

    /**
     * Inflates the dataset menu and keeps the filter item so a later filter result can change its
     * icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int i = sequenceState + 33;
        cancelState = i % 128;
        int i1 = i % 2;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.dataset_menu, menu);
        filterMenu = menu.findItem(R.id.menu_filter);
        int i2 = cancelState + 93;
        sequenceState = i2 % 128;
        int i3 = i2 % 2;
        return true;
    }

    /**
     * Handles the five storage request codes. In the granted branch the waiting action runs: store
     * selection mode, the chooser for an existing backup to send, send selection mode, the
     * file-name dialog for mCacheMsg, or the merge chooser for the import menu. Any other code
     * does nothing beyond the base class call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int i = sequenceState + 13;
        cancelState = i % 128;
        if (i % 2 != 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            ((Object) null).hashCode();
            throw null;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_EXTERNAL_STORAGE_FILE:
            case PERMISSION_REQUEST_EXTERNAL_STORAGE_EXPORT:
            case PERMISSION_REQUEST_EXTERNAL_STORAGE_CONTEXT_MENU_EXPORT_TO_FILE:
            case PERMISSION_REQUEST_EXTERNAL_STORAGE_EMAIL_CURRENT_DATASET:
            case PERMISSION_REQUEST_EXTERNAL_STORAGE_EMAIL_EXISTING_DATASET:
                // Only the first result is examined. A request for several permissions, like the
                // import one, counts as granted when its first permission, WRITE_EXTERNAL_STORAGE,
                // is granted.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == PERMISSION_REQUEST_EXTERNAL_STORAGE_FILE) {
                        startStore();
                    } else if (requestCode == PERMISSION_REQUEST_EXTERNAL_STORAGE_EMAIL_EXISTING_DATASET) {
                        int i1 = cancelState + 9;
                        sequenceState = i1 % 128;
                        int i2 = i1 % 2;
                        startFileChooser(REQ_CHOOSE_SEND);
                        int i3 = cancelState + 29;
                        sequenceState = i3 % 128;
                        int i4 = i3 % 2;
                    } else if (requestCode == PERMISSION_REQUEST_EXTERNAL_STORAGE_EMAIL_CURRENT_DATASET) {
                        int i1 = sequenceState + 57;
                        cancelState = i1 % 128;
                        if (i1 % 2 != 0) {
                            startSend();
                            ((Object) null).hashCode();
                            throw null;
                        }
                        startSend();
                    } else if (requestCode == PERMISSION_REQUEST_EXTERNAL_STORAGE_CONTEXT_MENU_EXPORT_TO_FILE) {
                        // mCacheMsg was stored by the export-to-file action just before it asked
                        // for permission.
                        showFileNameDialog(mCacheMsg);
                    } else {
                        startFileChooser(REQ_CHOOSE_MERGE);
                    }
                } else if (Build.VERSION.SDK_INT >= 33) {
                    // On API level 33 and above, the actions still run even though the request was
                    // refused. Below that level a refusal only shows a toast.
                    if (requestCode == PERMISSION_REQUEST_EXTERNAL_STORAGE_FILE) {
                        int i1 = sequenceState + 83;
                        cancelState = i1 % 128;
                        int i2 = i1 % 2;
                        startStore();
                    } else if (requestCode == PERMISSION_REQUEST_EXTERNAL_STORAGE_EMAIL_EXISTING_DATASET) {
                        int i1 = cancelState + 109;
                        sequenceState = i1 % 128;
                        if (i1 % 2 == 0) {
                            startFileChooser(REQ_CHOOSE_IMPORT);
                        } else {
                            startFileChooser(REQ_CHOOSE_SEND);
                        }
                    } else if (requestCode == PERMISSION_REQUEST_EXTERNAL_STORAGE_EMAIL_CURRENT_DATASET) {
                        startSend();
                    } else if (requestCode == PERMISSION_REQUEST_EXTERNAL_STORAGE_CONTEXT_MENU_EXPORT_TO_FILE) {
                        showFileNameDialog(mCacheMsg);
                    } else {
                        startFileChooser(REQ_CHOOSE_MERGE);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.str_permission_denied_msg_ext_storage), Toast.LENGTH_LONG).show();
                }
                return;
            default:
                int i5 = sequenceState + 115;
                cancelState = i5 % 128;
                int i6 = i5 % 2;
                break;
        }
    }

    /**
     * Menu actions. Filter opens FilterActivity, import merges a chosen file, share by e-mail asks
     * whether to send the current datasets or an existing backup, and share to file enters store
     * selection mode. Import and share to file check a storage permission first, and skip the
     * request on API level 33 and above.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = cancelState + 83;
        sequenceState = i % 128;
        int i1 = i % 2;
        switch (item.getItemId()) {
            case R.id.menu_filter:
                startFilter();
                return true;
            case R.id.menu_import:
                // MANAGE_EXTERNAL_STORAGE is checked first. Below API level 33 without it, all
                // three storage permissions are requested under
                // PERMISSION_REQUEST_EXTERNAL_STORAGE_EXPORT, and granting that request opens the
                // same merge chooser.
                if (checkSelfPermission("android.permission.MANAGE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    int i2 = cancelState + 35;
                    sequenceState = i2 % 128;
                    int i3 = i2 % 2;
                    startFileChooser(REQ_CHOOSE_MERGE);
                } else if (Build.VERSION.SDK_INT >= 33) {
                    startFileChooser(REQ_CHOOSE_MERGE);
                } else {
                    requestPermissions(new String[]{
                                    "android.permission.WRITE_EXTERNAL_STORAGE",
                                    "android.permission.MANAGE_EXTERNAL_STORAGE",
                                    "android.permission.READ_EXTERNAL_STORAGE"},
                            PERMISSION_REQUEST_EXTERNAL_STORAGE_EXPORT);
                }
                return true;
            case R.id.menu_share_email:
                startSendChooser();
                int i4 = cancelState + 111;
                sequenceState = i4 % 128;
                int i5 = i4 % 2;
                return true;
            case R.id.menu_share_file:
                // With WRITE_EXTERNAL_STORAGE, or on API level 33 and above, store mode starts at
                // once. Otherwise the request is made under
                // PERMISSION_REQUEST_EXTERNAL_STORAGE_FILE, whose grant starts it.
                if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    startStore();
                } else if (Build.VERSION.SDK_INT >= 33) {
                    startStore();
                } else {
                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, PERMISSION_REQUEST_EXTERNAL_STORAGE_FILE);
                }
                return true;
            default:
                boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
                int i6 = cancelState + 7;
                sequenceState = i6 % 128;
                if (i6 % 2 == 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                return onOptionsItemSelected;
        }
    }

    /**
     * Builds the screen, binds a TagHistoryAdapter with the current filter to the list and starts
     * its query, then installs the tap and long-press handlers. Both handlers read the row's data
     * from the TagHistoryRecordTag set as the tag of the first child of history_entry_view, so the
     * adapter's row layout must keep that structure.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreen();

        // use a default (empty) VM policy
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // set up the history list
        history = findViewById(R.id.tag_history_list);
        tha = new TagHistoryAdapter(selectedItems);
        history.setAdapter(tha);
        tha.doQuery(DatasetHistoryActivity.this, null);

        // Tap handler: a tap writes the entry, or returns it to the caller when the screen was
        // opened in share mode.
        history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
                // retrieve the clicked element
                RelativeLayout mainView = (RelativeLayout) view;
                LinearLayout currentLayout = mainView.findViewById(R.id.history_entry_view);
                // The message is wrapped in a one-element array because both
                // WriteParametersActivity and the share result take arrays of messages.
                ParsedNdefMessage msgs[] = {((TagHistoryRecordTag) currentLayout.getChildAt(0).getTag()).parsedMessage};
                MirrorParameter mirrorParameter = ((TagHistoryRecordTag) currentLayout.getChildAt(0).getTag()).mMirrorParameter;
                // Byte 4 of the serialized message is passed to setUirIdentifierCode. In a short
                // NDEF record with a one-byte type and no ID field, bytes 0 to 3 are the header,
                // type length, payload length and type, so byte 4 is the first payload byte, which
                // is the identifier code in a URI record. A message of four bytes or fewer leaves
                // the cache untouched.
                byte mirrorParamater[] = msgs[0].getNdefMessage().toByteArray();
                if (mirrorParamater.length > 4) {
                    MirrorConfigCache.INS.setUirIdentifierCode(mirrorParamater[4]);
                    MirrorConfigCache.INS.setMirrorParameter(mirrorParameter);
                }
                // In share mode the tap returns the entry and ends the screen. Otherwise it opens
                // the write flow and raises okButtonFlag so the list reloads when this screen
                // resumes.
                if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_RETURN_INSTEAD_OF_WRITE, false)) {
                    // send the selected clip back to caller
                    Intent result = new Intent();
                    result.putExtra(EXTRA_PARSED_NDEF_MESSAGE, msgs);
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    // start the write mode flow for the selected dataset
                    Intent i = new Intent(DatasetHistoryActivity.this, WriteParametersActivity.class);
                    i.putExtra(STRING_EXTRA, true);
                    i.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", msgs);
                    i.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", msgs);
                    okButtonFlag = true;
                    // Marks the shared mirror cache with the EditFlow entry before the write
                    // screen opens.
                    MirrorConfigCache.INS.put("EditFlow", "True");
                    startActivityForResult(i, REQUEST_REWRITE);
                }
            }
        });

        // Long-press handler: builds a menu whose entries depend on the first record's type.
        // Labels go into adapter and action ids into actions in the same order, so the clicked
        // position indexes both. Delete always comes first, Write or Share appears only when the
        // device has an NFC adapter, and export to mail and export to file always come last.
        history.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, final View v, int arg2, long arg3) {
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(DatasetHistoryActivity.this, R.layout.dialog_text);
                final List<Integer> actions = new ArrayList<Integer>();
                adapter.add(getResources().getString(R.string.tag_history_menu_delete));
                actions.add(CONTEXT_MENU_DELETE);

                // retrieve the clicked element
                RelativeLayout mainView = (RelativeLayout) v;
                LinearLayout currentLayout = mainView.findViewById(R.id.history_entry_view);
                final ParsedNdefMessage currentMsg = ((TagHistoryRecordTag) currentLayout.getChildAt(0).getTag()).parsedMessage;
                final NdefMessage rawMessage = ((TagHistoryRecordTag) currentLayout.getChildAt(0).getTag()).rawMessage;
                final List<ParsedNdefRecord> recs = currentMsg.getRecords();
                // Type checks use only the first record. An empty message leaves every flag false,
                // so only delete, the NFC entry and the two exports are offered.
                ParsedNdefRecord clippedRecord = null;
                if (recs.size() > 0) {
                    clippedRecord = recs.get(0);
                }
                boolean isText = false, isVcard = false, isUri = false, isPoster = false, isBt = false, isWifi = false, isAar = false;
                if (clippedRecord != null) {
                    isText = (clippedRecord instanceof NDEFTextRecord);
                    isVcard = (clippedRecord instanceof BusinessCard);
                    isPoster = (clippedRecord instanceof NDEFSmartPosterRecord);
                    isUri = (clippedRecord instanceof NDEFUriRecord);
                    isBt = (clippedRecord instanceof BluetoothRecord);
                    isWifi = (clippedRecord instanceof WifiRecord);
                    isAar = (clippedRecord instanceof AarRecord);
                }

                if (isUri) {
                    // A record parsed as a URI but stored with TNF_ABSOLUTE_URI is not treated as
                    // a URI, so it gets no edit, clone, copy, execute or bookmark entries.
                    if (rawMessage.getRecords()[0].getTnf() == NdefRecord.TNF_ABSOLUTE_URI) {
                        // records with an absolute URI TNF are not handled as URI records
                        isUri = false;
                    }
                }

                if (NfcAdapter.getDefaultAdapter(getApplicationContext()) != null) {
                    if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_RETURN_INSTEAD_OF_WRITE, false)) {
                        // if in share mode, show "share" instead of "write"
                        adapter.add(getResources().getString(R.string.tag_history_menu_share));
                        actions.add(CONTEXT_MENU_SHARE);
                    } else {
                        adapter.add(getResources().getString(R.string.tag_history_menu_write));
                        actions.add(CONTEXT_MENU_WRITE);
                    }
                }

                if (isText || isUri || isPoster || isBt || isWifi || isVcard || isAar) {
                    // only if we know how this data is structured, we allow this
                    adapter.add(getResources().getString(R.string.tag_history_menu_edit));
                    actions.add(CONTEXT_MENU_EDIT);
                    adapter.add(getResources().getString(R.string.tag_history_menu_clone));
                    actions.add(CONTEXT_MENU_CLONE);
                }
                // Copy is offered for text records, and for URI or smart poster records unless
                // their URI is SMS or e-mail. A smart poster without a URI record gets no copy
                // entry.
                if (isText || isUri || isPoster) {
                    boolean isURIType = isText;
                    if (isUri || isPoster) {
                        NDEFUriRecord uriRecord = isPoster
                                ? NDEFSmartPosterRecord.parseSmartPoster(rawMessage.getRecords()[0]).getUriRecord()
                                : NDEFUriRecord.parseURIRecord(rawMessage.getRecords()[0]);
                        if (uriRecord != null && !uriRecord.isSms() && !uriRecord.isEmail()) {
                            isURIType = true;
                        }
                    }
                    if (isURIType) {
                        adapter.add(getResources().getString(R.string.tag_history_menu_copy));
                        actions.add(CONTEXT_MENU_COPY);
                    }
                }
                // Execute is offered for a Bluetooth record when Bluetooth auto-launch is enabled.
                // For a URI or poster record it depends on the auto-launch preference for the
                // URI's kind: SMS, e-mail, telephone, HTTP, file or geo. A URI of any other kind
                // is offered without a preference check, and a poster without a URI record is
                // never offered.
                if (isUri || isPoster || isBt) {
                    // only if we can execute this content, we offer the menu option
                    NDEFUriRecord uri = isUri ?
                            (NDEFUriRecord) clippedRecord : (isPoster ?
                            ((NDEFSmartPosterRecord) clippedRecord).getUriRecord() : null);
                    boolean doShow = isBt ?
                            TagWriterPreferences.shouldDoAutoLaunchBluetooth(
                                    getApplicationContext(), false) :
                            (uri == null ? false :
                                    (uri.isSms()
                                            ? TagWriterPreferences.shouldDoAutoLaunchSms(
                                            getApplicationContext(), false)
                                            : (uri.isEmail()
                                            ? TagWriterPreferences.shouldDoAutoLaunchEmail(
                                            getApplicationContext(), false)
                                            : (uri.isTel()
                                            ? TagWriterPreferences.shouldDoAutoLaunchTel(
                                            getApplicationContext(), false)
                                            : (uri.isHttp()
                                            ? TagWriterPreferences.shouldDoAutoLaunchHttp(
                                            getApplicationContext(), false)
                                            : (uri.isFile()
                                            ? TagWriterPreferences.shouldDoAutoLaunchFile(
                                            getApplicationContext(), false)
                                            : (!uri.isGeo() ? true :
                                            TagWriterPreferences.shouldDoAutoLaunchGeo(
                                                    getApplicationContext(), false))))))));
                    if (doShow) {
                        adapter.add(getResources().getString(R.string.tag_history_menu_execute_uri));
                        actions.add(CONTEXT_MENU_EXECUTE);
                    }
                }
                // Import appears for contacts, and for URI or smart poster records that can be
                // stored as bookmarks. All three use CONTEXT_MENU_IMPORT, which imports every
                // record of the message.
                if (isVcard) {
                    adapter.add(getResources().getString(R.string.tag_history_menu_import_vcard));
                    actions.add(CONTEXT_MENU_IMPORT);
                }
                if (isUri && ((NDEFUriRecord) clippedRecord).canStoreAsBookmark()) {
                    adapter.add(getResources().getString(R.string.tag_history_menu_import_uri));
                    actions.add(CONTEXT_MENU_IMPORT);
                }
                if (isPoster && ((NDEFSmartPosterRecord) clippedRecord).canStoreAsBookmark()) {
                    adapter.add(getResources().getString(R.string.tag_history_menu_import_uri));
                    actions.add(CONTEXT_MENU_IMPORT);
                }

                // The description entry reads "add" when the first record has no description and
                // "change" otherwise. Both open the same dialog.
                if (clippedRecord != null && TextUtils.isEmpty(clippedRecord.getDescription())) {
                    adapter.add(getResources().getString(R.string.tag_history_menu_add_description));
                    actions.add(CONTEXT_MENU_ADD_DESCRIPTION);
                } else if (clippedRecord != null) {
                    adapter.add(getResources().getString(R.string.tag_history_menu_change_description));
                    actions.add(CONTEXT_MENU_ADD_DESCRIPTION);
                }
                adapter.add(getResources().getString(R.string.tag_history_menu_export_to_mail));
                actions.add(CONTEXT_MENU_EXPORT_TO_MAIL);
                adapter.add(getResources().getString(R.string.tag_history_menu_export_to_file));
                actions.add(CONTEXT_MENU_EXPORT_TO_FILE);

                AlertDialog dlg = new AlertDialog.Builder(DatasetHistoryActivity.this).setAdapter(
                        adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // when item is selected trigger the required action
                                int action = actions.get(which);
                                NdefMessage msg;
                                int id;
                                RelativeLayout mainView = (RelativeLayout) v;
                                LinearLayout currentLayout = mainView.findViewById(R.id.history_entry_view);
                                ParsedNdefMessage[] msgs = {((TagHistoryRecordTag) currentLayout.getChildAt(0).getTag()).parsedMessage};
                                msg = (((TagHistoryRecordTag) currentLayout.getChildAt(0).getTag()).rawMessage);
                                id = ((TagHistoryRecordTag) currentLayout.getChildAt(0).getTag()).databaseId;
                                ClipboardManager clipboard;
                                String uriStr;
                                switch (action) {
                                    case CONTEXT_MENU_IMPORT:
                                        importContent(msgs[0]);
                                        break;
                                    case CONTEXT_MENU_EXECUTE:
                                        executeContent(msgs[0]);
                                        break;
                                    case CONTEXT_MENU_DELETE:
                                        deleteContent(id);
                                        break;
                                    // Opens the write flow for this one entry with every mirror
                                    // option off. The UID and message mirror flags are sent as
                                    // one-element boolean arrays, while the counter mirror flag is
                                    // sent as a plain boolean.
                                    case CONTEXT_MENU_WRITE:
                                        boolean[] tagUidMirror = new boolean[1];
                                        tagUidMirror[0] = false;
                                        boolean[] nfcCounterMirror = new boolean[]{false};
                                        boolean[] tt_message_mirror = {false};
                                        NDEFUriRecord.isUriRecord(msgs[0].getNdefMessage().getRecords()[0]);
                                        NDEFSmartPosterRecord.isPoster(msgs[0].getNdefMessage().getRecords()[0]);
                                        Intent intent = new Intent(DatasetHistoryActivity.this, WriteParametersActivity.class);
                                        intent.putExtra(STRING_EXTRA, true);
                                        intent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", msgs);
                                        intent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", msgs);
                                        intent.putExtra("com.ralvelor.nfc.tagwriter.tag_uid_mirror", tagUidMirror);
                                        intent.putExtra("com.ralvelor.nfc.tagwriter.nfc_counter_mirror", nfcCounterMirror[0]);
                                        intent.putExtra("com.ralvelor.nfc.tagwriter.tt_message_mirror", tt_message_mirror);
                                        startActivityForResult(intent, REQUEST_REWRITE);
                                        break;
                                    case CONTEXT_MENU_SHARE:
                                        // send the selected clip back to caller
                                        Intent result = new Intent();
                                        result.putExtra(EXTRA_PARSED_NDEF_MESSAGE, msgs);
                                        setResult(RESULT_OK, result);
                                        finish();
                                        break;
                                    case CONTEXT_MENU_EDIT:
                                        // Handover select messages for Bluetooth or Wi-Fi keep the
                                        // editable data in their second record, so that record is
                                        // edited and the handover flag tells the editor. Other
                                        // messages edit their first record, and an empty message
                                        // does nothing.
                                        if (msgs[0].getRecords().size() > 0) {
                                            if (msgs[0].isBluetoothHSRecord() || msgs[0].isWifiHSRecord()) {
                                                editContent(msgs[0].getRecords().get(1).getEditInfo(DatasetHistoryActivity.this), id, true);
                                            } else {
                                                editContent(msgs[0].getRecords().get(0).getEditInfo(DatasetHistoryActivity.this), id, false);
                                            }
                                        }
                                        break;
                                    case CONTEXT_MENU_CLONE:
                                        // A clone picks the same record an edit would: the second
                                        // record when the first is a handover select (Hs)
                                        // Bluetooth or Wi-Fi record, otherwise the first.
                                        if (msgs[0].getRecords().size() > 0) {
                                            ParsedNdefRecord clippedRecord = msgs[0].getRecords().get(0);
                                            if (clippedRecord instanceof BluetoothRecord) {
                                                if (((BluetoothRecord) clippedRecord).getBtType() == BluetoothTypes.BTTypes.Hs) {
                                                    clippedRecord = msgs[0].getRecords().get(1);
                                                }
                                            }
                                            if (clippedRecord instanceof WifiRecord) {
                                                if (((WifiRecord) clippedRecord).getWifiType() == WifiRecord.WifiTypes.Hs) {
                                                    clippedRecord = msgs[0].getRecords().get(1);
                                                }
                                            }
                                            cloneContent(clippedRecord.getEditInfo(DatasetHistoryActivity.this));
                                        }
                                        break;
                                    case CONTEXT_MENU_EXPORT_TO_MAIL:
                                        exportContentToMail(msg, msgs[0]);
                                        break;
                                    // mCacheMsg is cleared first so a message left from an earlier
                                    // request is not exported. It is set again only when
                                    // permission has to be requested, and the permission result
                                    // then opens the dialog for it.
                                    case CONTEXT_MENU_EXPORT_TO_FILE:
                                        mCacheMsg = null;
                                        if (DatasetHistoryActivity.this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                                            showFileNameDialog(msg);
                                        } else {
                                            mCacheMsg = msg;
                                            DatasetHistoryActivity.this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                                    PERMISSION_REQUEST_EXTERNAL_STORAGE_CONTEXT_MENU_EXPORT_TO_FILE);
                                        }
                                        break;
                                    // Copies the URI of a smart poster or URI record in readable
                                    // form, or the text of a text record, as a plain-text clip
                                    // with an empty label. The value is taken by parsing the raw
                                    // first record again.
                                    case CONTEXT_MENU_COPY:
                                        ParsedNdefRecord copiedRecord = msgs[0].getRecords().get(0);
                                        if (copiedRecord instanceof NDEFSmartPosterRecord) {
                                            uriStr = NDEFUriRecord.getPrettyUriString(NDEFSmartPosterRecord.parseSmartPoster(msg.getRecords()[0]).getUriRecord().getUri());
                                            clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                            if (clipboard != null) {
                                                ClipData clip = ClipData.newPlainText("", uriStr);
                                                if (clip != null) {
                                                    clipboard.setPrimaryClip(clip);
                                                }
                                            }
                                        } else {
                                            if (copiedRecord instanceof NDEFUriRecord) {
                                                uriStr = NDEFUriRecord.getPrettyUriString(NDEFUriRecord.parseURIRecord(msg.getRecords()[0]).getUri());
                                                clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                if (clipboard != null) {
                                                    ClipData clip = ClipData.newPlainText("", uriStr);
                                                    if (clip != null) {
                                                        clipboard.setPrimaryClip(clip);
                                                    }
                                                }
                                            } else if (copiedRecord instanceof NDEFTextRecord) {
                                                String text = NDEFTextRecord.parseTextRecord(msg.getRecords()[0]).getTextData();
                                                clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                if (clipboard != null) {
                                                    ClipData clip = ClipData.newPlainText("", text);
                                                    if (clip != null) {
                                                        clipboard.setPrimaryClip(clip);
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    case CONTEXT_MENU_ADD_DESCRIPTION:
                                        showAddDescriptionDialog(msgs[0]);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).create();
                // The dialog title is the message snippet in the default locale, and onShow
                // restyles that title when the dialog appears.
                dlg.setTitle(currentMsg.getSnippet(DatasetHistoryActivity.this.getApplicationContext(), Locale.getDefault()));
                dlg.setOnShowListener(DatasetHistoryActivity.this);
                dlg.show();
                return true;
            }
        });
        int i = cancelState + 65;
        sequenceState = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    /**
     * Sets the layout and action bar, calls setIgnoreNfcEvent(true), reports the screen view to
     * analytics, plays the tag-detected sound when requested, and puts the bottom bar into its
     * default single-button state.
     */
    private void initScreen() {
        setContentView(R.layout.history_list);
        fitSystemWindow(findViewById(R.id.rootView));
        setActionBarTitle(R.string.dashboard_datasets);
        setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_dataset_actionbar));
        setActionBarUp(true);
        setIgnoreNfcEvent(true);
        AnalyticsTracker.getInstance(getApplicationContext()).sendScreen(AnalyticsTracker.Screens.MY_DATASETS.toString());
        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_DO_NOTIFICATION, false)) {
            int i = sequenceState + 47;
            cancelState = i % 128;
            int i1 = i % 2;
            Notifier.notifierFor(DatasetHistoryActivity.this).playNotification(Notifier.Sound.NOTIFY_TAG_DETECTED);
        }
        showDefaultButton();
        int i2 = sequenceState + 119;
        cancelState = i2 % 128;
        int i3 = i2 % 2;
    }

    /**
     * Returns the bottom bar to its default state. Every selection mode calls this when it is
     * cancelled or completed. The dual layout is hidden, and the single button, labelled Extras,
     * opens showExtrasDialog at full opacity.
     */
    private void showDefaultButton() {
        LinearLayout singleLayout = findViewById(R.id.single_button_layout);
        singleLayout.setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.dual_button_layout)).setVisibility(View.GONE);

        Button singleButton = singleLayout.findViewById(R.id.first_button);
        setBgColor(this, singleButton, R.color.pantone_7409);
        singleButton.setText(getResources().getString(R.string.button_extras));
        singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExtrasDialog();
            }
        });
        singleButton.getBackground().setAlpha(255);
        int i = cancelState + 75;
        sequenceState = i % 128;
        if (i % 2 == 0) {
            int i1 = 43 / 0;
        }
    }

    /**
     * Offers the three multi-select actions. As in the long-press menu, labels and ids are added
     * in matching order so the clicked position selects the action.
     */
    private void showExtrasDialog() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.dialog_text);
        final List<Integer> actions = new ArrayList<Integer>();

        adapter.add(getResources().getString(R.string.tag_history_menu_extras_delete));
        actions.add(CONTEXT_MENU_EXTRAS_DELETE);
        adapter.add(getResources().getString(R.string.tag_history_menu_extras_make_copy));
        actions.add(CONTEXT_MENU_EXTRAS_MAKE_COPY);
        adapter.add(getResources().getString(R.string.tag_history_menu_extras_write_multiple));
        actions.add(CONTEXT_MENU_EXTRAS_WRITE_MULTIPLE);

        AlertDialog dlg = new AlertDialog.Builder(this).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int action = actions.get(which);

                switch (action) {
                    case CONTEXT_MENU_EXTRAS_DELETE:
                        startDelete();
                        break;
                    case CONTEXT_MENU_EXTRAS_MAKE_COPY:
                        startMakeCopy();
                        break;
                    case CONTEXT_MENU_EXTRAS_WRITE_MULTIPLE:
                        startWriteMultiple();
                        break;
                }

            }
        }).create();
        dlg.setTitle(getResources().getString(R.string.tag_history_menu_extras_title));
        // Shares onShow with the long-press menu so the title is styled the same way.
        dlg.setOnShowListener(DatasetHistoryActivity.this);
        dlg.show();
        int i = cancelState + 91;
        sequenceState = i % 128;
        int i1 = i % 2;
    }

    /**
     * Sets up the dual bar for deleting. Cancel returns to the default bar and clears the
     * checkboxes, and the confirm button asks for confirmation before deleting the checked rows.
     * startDelete calls showCheckDatasets after this, which disables the confirm button until
     * something is checked.
     */
    private void showDeleteButtons() {
        ((LinearLayout) findViewById(R.id.single_button_layout)).setVisibility(View.GONE);

        LinearLayout dualLayout = findViewById(R.id.dual_button_layout);
        dualLayout.setVisibility(View.VISIBLE);

        Button firstButton = dualLayout.findViewById(R.id.dual_first_button);
        Button secondButton = dualLayout.findViewById(R.id.dual_second_button);

        firstButton.setBackgroundResource(R.drawable.btn_black26);
        secondButton.setBackgroundResource(R.drawable.btn_deep_red);
        setBgColor(this, secondButton, R.color.pantone_7409);

        firstButton.setText(getResources().getString(R.string.button_cancel));
        secondButton.setText(getResources().getString(R.string.button_delete));
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDefaultButton();
                removeCheckDatasets();
            }
        });
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDeleteAlert();
            }
        });
        int i = sequenceState + 77;
        cancelState = i % 128;
        int i1 = i % 2;
    }

    /**
     * Send mode: the confirm button collects the database ids of the rows that are not checked. It
     * passes them to the backup name dialog with the send flag set, so they reach
     * TagHistoryExport.
     */
    private void showSendButtons() {
        ((LinearLayout) findViewById(R.id.single_button_layout)).setVisibility(View.GONE);

        LinearLayout dualLayout = findViewById(R.id.dual_button_layout);
        dualLayout.setVisibility(View.VISIBLE);

        Button firstButton = dualLayout.findViewById(R.id.dual_first_button);
        Button secondButton = dualLayout.findViewById(R.id.dual_second_button);

        firstButton.setBackgroundResource(R.drawable.btn_black26);
        secondButton.setBackgroundResource(R.drawable.btn_deep_orange);
        setBgColor(this, secondButton, R.color.pantone_7409);

        firstButton.setText(getResources().getString(R.string.button_cancel));
        secondButton.setText(getResources().getString(R.string.button_send));
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDefaultButton();
                removeCheckDatasets();
            }
        });
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row is visited through getViewByPosition, including rows scrolled out of
                // view, to read its checkbox and database id.
                ArrayList<Integer> notSelectedIds = new ArrayList<Integer>();
                int i;
                for (i = 0; i < history.getCount(); i++) {
                    RelativeLayout mainView = (RelativeLayout) getViewByPosition(i, history);
                    LinearLayout parent = mainView.findViewById(R.id.history_entry_view);
                    CheckBox checkBox = mainView.findViewById(R.id.history_entry_check);
                    int id = ((TagHistoryRecordTag) parent.getChildAt(0).getTag()).databaseId;
                    if (!checkBox.isChecked()) {
                        notSelectedIds.add(id);
                    }
                }

                showFileNameDialog(true, "", notSelectedIds);
            }
        });

        int i = cancelState + 113;
        sequenceState = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    /**
     * Copy mode: confirming saves each checked row's message again through saveMessages, not the
     * saveMessagesWithMaxRemoveDupes call used elsewhere. It then shows a toast and returns to the
     * default bar.
     */
    private void showMakeCopyButtons() {
        ((LinearLayout) findViewById(R.id.single_button_layout)).setVisibility(View.GONE);

        LinearLayout dualLayout = findViewById(R.id.dual_button_layout);
        dualLayout.setVisibility(View.VISIBLE);

        Button firstButton = dualLayout.findViewById(R.id.dual_first_button);
        Button secondButton = dualLayout.findViewById(R.id.dual_second_button);

        firstButton.setBackgroundResource(R.drawable.btn_black26);
        secondButton.setBackgroundResource(R.drawable.btn_purple);
        setBgColor(this, secondButton, R.color.pantone_293);

        firstButton.setText(getResources().getString(R.string.button_cancel));
        secondButton.setText(getResources().getString(R.string.button_makecopy));
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDefaultButton();
                removeCheckDatasets();
            }
        });
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i;
                for (i = 0; i < history.getCount(); i++) {
                    RelativeLayout mainView = (RelativeLayout) getViewByPosition(i, history);
                    LinearLayout currentLayout = mainView.findViewById(R.id.history_entry_view);
                    CheckBox checkBox = mainView.findViewById(R.id.history_entry_check);
                    ParsedNdefMessage currentMsgs[] = {((TagHistoryRecordTag) currentLayout.getChildAt(0).getTag()).parsedMessage};
                    if (checkBox.isChecked()) {
                        // Each checked message is saved with its own service call, so N checked
                        // rows mean N saves, each reported to done().
                        TagHistoryService.saveMessages(DatasetHistoryActivity.this, currentMsgs, DatasetHistoryActivity.this);
                    }
                }

                Toast.makeText(DatasetHistoryActivity.this, R.string.history_make_copy, Toast.LENGTH_SHORT).show();
                showDefaultButton();
                removeCheckDatasets();
            }
        });

        int i = sequenceState + 107;
        cancelState = i % 128;
        int i1 = i % 2;
    }

    /**
     * Write-multiple mode: confirming sends the checked messages, in list order, to
     * WriteParametersActivity as one array, with the extra ndef_dont_skip_on_error set to true.
     */
    private void showWriteMultipleButtons() {
        ((LinearLayout) findViewById(R.id.single_button_layout)).setVisibility(View.GONE);

        LinearLayout dualLayout = findViewById(R.id.dual_button_layout);
        dualLayout.setVisibility(View.VISIBLE);

        Button firstButton = dualLayout.findViewById(R.id.dual_first_button);
        Button secondButton = dualLayout.findViewById(R.id.dual_second_button);

        firstButton.setBackgroundResource(R.drawable.btn_black26);
        secondButton.setBackgroundColor(0xff003da5);

        firstButton.setText(getResources().getString(R.string.button_cancel));
        secondButton.setText(getResources().getString(R.string.button_write_multiple));
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDefaultButton();
                removeCheckDatasets();
            }
        });
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParsedNdefMessage[] msgs;
                int i, count;

                // determine the number of selected entries
                for (count = i = 0; i < history.getCount(); i++) {
                    // The first pass counts checked rows so the array can be sized exactly. The
                    // second pass fills it in the same order, so both passes must see the same
                    // checkbox states.
                    RelativeLayout mainView = (RelativeLayout) getViewByPosition(i, history);
                    LinearLayout currentLayout = mainView.findViewById(R.id.history_entry_view);
                    CheckBox checkBox = mainView.findViewById(R.id.history_entry_check);
                    if (checkBox.isChecked()) {
                        count++;
                    }
                }

                // allocate room for the required number of NDEF messages
                msgs = new ParsedNdefMessage[count];
                for (count = i = 0; i < history.getCount(); i++) {
                    RelativeLayout mainView = (RelativeLayout) getViewByPosition(i, history);
                    LinearLayout currentLayout = mainView.findViewById(R.id.history_entry_view);
                    CheckBox checkBox = mainView.findViewById(R.id.history_entry_check);
                    if (checkBox.isChecked()) {
                        msgs[count] = (((TagHistoryRecordTag) currentLayout.getChildAt(0).getTag()).parsedMessage);
                        NDEFUriRecord.isUriRecord(msgs[count].getNdefMessage().getRecords()[0]);
                        NDEFSmartPosterRecord.isPoster(msgs[count].getNdefMessage().getRecords()[0]);
                        count++;
                    }
                }

                // start the write mode flow for the selected multiple datasets
                Intent intent = new Intent(DatasetHistoryActivity.this, WriteParametersActivity.class);
                intent.putExtra(STRING_EXTRA, true);
                intent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", msgs);
                intent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", msgs);
                intent.putExtra("com.ralvelor.nfc.tagwriter.ndef_dont_skip_on_error", true);
                intent.putExtra(SHOW_DIALOG_FLAG, true);
                startActivityForResult(intent, REQUEST_REWRITE);
            }
        });

        int i = cancelState + 103;
        sequenceState = i % 128;
        if (i % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Store mode works like send mode: the confirm button passes the ids of unchecked rows to the
     * backup name dialog, but with send false.
     */
    private void showStoreButtons() {
        ((LinearLayout) findViewById(R.id.single_button_layout)).setVisibility(View.GONE);

        LinearLayout dualLayout = findViewById(R.id.dual_button_layout);
        dualLayout.setVisibility(View.VISIBLE);

        Button firstButton = dualLayout.findViewById(R.id.dual_first_button);
        Button secondButton = dualLayout.findViewById(R.id.dual_second_button);

        firstButton.setBackgroundResource(R.drawable.btn_black26);
        secondButton.setBackgroundResource(R.drawable.btn_deep_orange);
        setBgColor(this, secondButton, R.color.pantone_7409);

        firstButton.setText(getResources().getString(R.string.button_cancel));
        secondButton.setText(getResources().getString(R.string.button_save));
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDefaultButton();
                removeCheckDatasets();
            }
        });
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> notSelectedIds = new ArrayList<Integer>();
                int i;
                for (i = 0; i < history.getCount(); i++) {
                    RelativeLayout mainView = (RelativeLayout) getViewByPosition(i, history);
                    LinearLayout parent = mainView.findViewById(R.id.history_entry_view);
                    CheckBox checkBox = mainView.findViewById(R.id.history_entry_check);
                    int id = ((TagHistoryRecordTag) parent.getChildAt(0).getTag()).databaseId;
                    if (!checkBox.isChecked()) {
                        notSelectedIds.add(id);
                    }
                }

                showFileNameDialog(false, "", notSelectedIds);
            }
        });

        int i = sequenceState + 7;
        cancelState = i % 128;
        if (i % 2 != 0) {
            int i1 = 83 / 0;
        }
    }

    /**
     * Shows an unchecked checkbox on every row, shows the select-all row, and disables and dims
     * the dual bar's confirm button. Each row checkbox gets a listener that rescans the rows after
     * any change.
     */
    private void showCheckDatasets() {
        int i = cancelState + 31;
        sequenceState = i % 128;
        int i1 = i % 2;
        int i2;
        for (i2 = 0; i2 < history.getCount(); i2++) {
            RelativeLayout mainView = (RelativeLayout) getViewByPosition(i2, history);
            CheckBox checkBox = mainView.findViewById(R.id.history_entry_check);
            checkBox.setChecked(false);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The scan stops at the first checked row. Example: with rows A, B and C and
                    // only B checked, unchecking B finds none, so the button is disabled at alpha
                    // 127.
                    boolean selected = false;
                    int i = 0;
                    while (i < history.getCount()) {
                        RelativeLayout mainView = (RelativeLayout) getViewByPosition(i, history);
                        if (((CheckBox) mainView.findViewById(R.id.history_entry_check)).isChecked()) {
                            selected = true;
                            break;
                        }
                        i++;
                    }

                    Button secondButton = findViewById(R.id.dual_second_button);
                    if (selected) {
                        secondButton.setEnabled(true);
                        secondButton.getBackground().setAlpha(255);
                    } else {
                        secondButton.setEnabled(false);
                        secondButton.getBackground().setAlpha(127);
                    }
                }
            });
        }

        // The confirm button starts disabled at half opacity (127 of 255), matching the state with
        // nothing checked. The start methods call this after setting up their buttons, so this
        // disabled look is the last state applied.
        Button secondButton = findViewById(R.id.dual_second_button);
        secondButton.setEnabled(false);
        secondButton.getBackground().setAlpha(127);

        RelativeLayout checkboxLayout = findViewById(R.id.checkbox_select_all);
        checkboxLayout.setVisibility(View.VISIBLE);
        CheckBox selAllCheck = findViewById(R.id.select_all_check);
        selAllCheck.setChecked(false);
        // Select-all checks or unchecks every row through setAllChecked. Each row change then
        // fires the row listener, which updates the confirm button.
        selAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAllChecked(isChecked);
            }
        });
        int i3 = cancelState + 13;
        sequenceState = i3 % 128;
        int i4 = i3 % 2;
    }

    /**
     * Sets every row's checkbox to the given state, then scrolls the list back to its first item.
     */
    private void setAllChecked(boolean checked) {
        int i = sequenceState + 91;
        cancelState = i % 128;
        int i1 = i % 2;
        int i2 = 0;
        while (i2 < history.getCount()) {
            int i3 = sequenceState + 77;
            cancelState = i3 % 128;
            RelativeLayout mainView = (RelativeLayout) getViewByPosition(i2, history);
            ((CheckBox) mainView.findViewById(R.id.history_entry_check)).setChecked(checked);
            if (i3 % 2 != 0) {
                i2 += 124;
            } else {
                i2 += 1;
            }
        }
        int mDefaultSel = 0;
        history.setSelection(mDefaultSel);
        int i4 = cancelState + 23;
        sequenceState = i4 % 128;
        int i5 = i4 % 2;
    }

    /**
     * Leaves selection mode. It unchecks and hides each row checkbox, re-enables the confirm
     * button at full opacity and hides the select-all row. Callers pair it with showDefaultButton.
     */
    private void removeCheckDatasets() {
        int i = cancelState + 61;
        sequenceState = i % 128;
        int i1 = i % 2;
        int i2;
        for (i2 = 0; i2 < history.getCount(); i2++) {
            int i3 = sequenceState + 59;
            cancelState = i3 % 128;
            int i4 = i3 % 2;
            RelativeLayout mainView = (RelativeLayout) getViewByPosition(i2, history);
            CheckBox checkBox = mainView.findViewById(R.id.history_entry_check);
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
        }
        Button secondButton = findViewById(R.id.dual_second_button);
        secondButton.setEnabled(true);
        secondButton.getBackground().setAlpha(255);
        RelativeLayout checkboxLayout = findViewById(R.id.checkbox_select_all);
        checkboxLayout.setVisibility(View.GONE);
        int i5 = sequenceState + 13;
        cancelState = i5 % 128;
        int i6 = i5 % 2;
    }

    private void showDatasetConvertedError() {
        int i = sequenceState + 61;
        cancelState = i % 128;
        int i1 = i % 2;
        Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.converted_to_url_pro), Toast.LENGTH_LONG);
        toast.show();
        int i2 = cancelState + 47;
        sequenceState = i2 % 128;
        int i3 = i2 % 2;
    }

    @Override
    protected void onStart() {
        int i = cancelState + 83;
        sequenceState = i % 128;
        int i1 = i % 2;
        super.onStart();
        int i2 = sequenceState + 37;
        cancelState = i2 % 128;
        int i3 = i2 % 2;
    }

    /**
     * Installs CustomExceptionHandler as the thread default while the screen is in the foreground.
     * onPause casts the current default back to CustomExceptionHandler to restore the previous
     * handler, so the two calls must stay paired. NFC checks are switched off for this screen.
     */
    @Override
    protected void onResume() {
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(DatasetHistoryActivity.this));

        // make sure NFC events are not handled in this context
        setDoNfcCheck(false);
        // A write flow started by a tap raised okButtonFlag. The list is rebuilt so any change
        // made there shows, and the flag is cleared so later resumes do not query again.
        if (okButtonFlag) {
            tha = new TagHistoryAdapter(selectedItems);
            history.setAdapter(tha);
            tha.doQuery(DatasetHistoryActivity.this, null);
            tha.notifyDataSetChanged();
            okButtonFlag = false;
            int i = cancelState + 7;
            sequenceState = i % 128;
            if (i % 2 == 0) {
                int i1 = 5 / 4;
            }
        }

        super.onResume();
        int i2 = cancelState + 49;
        sequenceState = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
    }

    @Override
    protected void onPause() {
        int i = cancelState + 15;
        sequenceState = i % 128;
        if (i % 2 == 0) {
            Thread.setDefaultUncaughtExceptionHandler(((CustomExceptionHandler) Thread.getDefaultUncaughtExceptionHandler()).getDefaultUEH());
            super.onPause();
            ((Object) null).hashCode();
            throw null;
        }
        // Puts back the handler that the CustomExceptionHandler installed in onResume kept. The
        // cast assumes the default handler is still the one installed there.
        Thread.setDefaultUncaughtExceptionHandler(((CustomExceptionHandler) Thread.getDefaultUncaughtExceptionHandler()).getDefaultUEH());
        super.onPause();
        int i1 = cancelState + 113;
        sequenceState = i1 % 128;
        int i2 = i1 % 2;
    }

    /**
     * Saves the record under edit and its row id, because the editor's result can arrive after
     * this activity was recreated and the result handlers read both fields.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        int i = cancelState + 7;
        sequenceState = i % 128;
        int i1 = i % 2;
        outState.putParcelable("mRecord", mRecord);
        outState.putLong("mRecordDatabaseId", mRecordDatabaseId);
        super.onSaveInstanceState(outState);
        int i2 = cancelState + 57;
        sequenceState = i2 % 128;
        int i3 = i2 % 2;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        int i = cancelState + 59;
        int i1 = i % 128;
        sequenceState = i1;
        int i2 = i % 2;
        if (savedInstanceState != null) {
            i1 += 61;
            cancelState = i1 % 128;
            int i3 = i1 % 2;
            // Restores the pair saved in onSaveInstanceState before the base class restores the
            // view state.
            mRecord = savedInstanceState.getParcelable("mRecord");
            mRecordDatabaseId = savedInstanceState.getLong("mRecordDatabaseId");
            int i4 = sequenceState + 91;
            cancelState = i4 % 128;
            int i5 = i4 % 2;
        }

        super.onRestoreInstanceState(savedInstanceState);
        int i6 = sequenceState + 63;
        cancelState = i6 % 128;
        if (i6 % 2 != 0) {
            int i7 = 93 / 0;
        }
    }

    /**
     * Opens an editor on a copy of the record; whichever editor answers, onActivityResult saves
     * the result as a new history entry. Contacts go to ContactOptionsActivity under
     * REQUEST_VCARD_CLONE, records with their own editor intent use REQUEST_PICK_CLONE, and the
     * rest go to EditTagActivity under REQUEST_CLONE. mRecordDatabaseId is left as it is because a
     * clone does not touch an existing row.
     */
    private void cloneContent(EditNDEFRecordInfo rec) {
        mRecord = rec;
        // A null intent means the record has no editor of its own and is edited in
        // EditTagActivity.
        Intent intent = rec.getIntent(true);
        if (mRecord instanceof BusinessCard.VCardEditNDEFRecordInfo) {
            Intent intent2 = new Intent(getApplicationContext(), ContactOptionsActivity.class);
            // onActivityResult chooses clone or edit by the request code, which is
            // REQUEST_VCARD_CLONE here, not by the RequestCode extra.
            intent2.putExtra("RequestCode", REQUEST_VCARD_EDIT);
            intent2.putExtra("edit_record_info", mRecord);
            startActivityForResult(intent2, REQUEST_VCARD_CLONE);
        } else if (intent != null) {
            // the record provides its own editor intent
            int i = sequenceState + 123;
            cancelState = i % 128;
            int i1 = i % 2;
            startActivityForResult(intent, REQUEST_PICK_CLONE);
            int i2 = cancelState + 53;
            sequenceState = i2 % 128;
            int i3 = i2 % 2;
        } else {
            // otherwise the record is edited in EditTagActivity
            Intent createTag = new Intent(DatasetHistoryActivity.this, EditTagActivity.class);
            createTag.setAction("com.ralvelor.nfc.tagwriter.CREATE");
            createTag.putExtra("new_record_info", mRecord);
            createTag.putExtra("buttonTextOverride", getResources().getString(R.string.button_done));
            // The share-mode extra makes EditTagActivity return the edited record instead of
            // writing it to a tag.
            createTag.putExtra(DatasetHistoryActivity.EXTRA_RETURN_INSTEAD_OF_WRITE, true);
            startActivityForResult(createTag, REQUEST_CLONE);
        }
    }

    /**
     * Opens an editor for an existing row and remembers the record and row id so the result can
     * update that row. Contacts show a toast and go to ContactOptionsActivity. Records with their
     * own editor intent use that editor. Others show a toast, a handover-specific one for
     * Bluetooth or Wi-Fi handover records, and open EditTagActivity with the handover flag.
     */
    private void editContent(EditNDEFRecordInfo rec, long databaseId, boolean handoverSelectBtWifiRecord) {
        int i = cancelState + 115;
        sequenceState = i % 128;
        int i1 = i % 2;
        mRecord = rec;
        mRecordDatabaseId = databaseId;
        Intent intent = rec.getIntent(true);
        if (mRecord instanceof BusinessCard.VCardEditNDEFRecordInfo) {
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.edit_aar_msg), Toast.LENGTH_SHORT);
            toast.show();
            Intent intent2 = new Intent(getApplicationContext(), ContactOptionsActivity.class);
            intent2.putExtra("RequestCode", REQUEST_VCARD_EDIT);
            intent2.putExtra("edit_record_info", mRecord);
            startActivityForResult(intent2, REQUEST_VCARD_EDIT);
        } else if (intent != null) {
            startActivityForResult(intent, REQUEST_PICK_EDIT);
        } else {
            if (!handoverSelectBtWifiRecord) {
                Toast toast2 = Toast.makeText(getApplicationContext(), getString(R.string.edit_aar_msg), Toast.LENGTH_SHORT);
                toast2.show();
            } else {
                int i2 = sequenceState + 21;
                cancelState = i2 % 128;
                int i3 = i2 % 2;
                Toast toast3 = Toast.makeText(getApplicationContext(), getString(R.string.edit_hs_aar_msg), Toast.LENGTH_SHORT);
                toast3.show();
            }
            // On the EditTagActivity path only, the record is given this activity before it is
            // parcelled into the intent.
            mRecord.setActivity(DatasetHistoryActivity.this);
            Intent intent3 = new Intent(DatasetHistoryActivity.this, EditTagActivity.class);
            intent3.setAction("com.ralvelor.nfc.tagwriter.CREATE");
            intent3.putExtra("new_record_info", mRecord);
            intent3.putExtra("buttonTextOverride", getResources().getString(R.string.button_done));
            intent3.putExtra(DatasetHistoryActivity.EXTRA_RETURN_INSTEAD_OF_WRITE, true);
            intent3.putExtra("handover_select_record", handoverSelectBtWifiRecord);
            startActivityForResult(intent3, REQUEST_EDIT);
        }
    }

    /**
     * Deletes one history row by id. The service calls done() afterwards, which reloads the list.
     */
    private void deleteContent(long databaseId) {
        int i = cancelState + 7;
        sequenceState = i % 128;
        int i1 = i % 2;
        TagHistoryService.deleteById(DatasetHistoryActivity.this, databaseId, DatasetHistoryActivity.this);
        if (i1 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Imports every record of the message in order through NdefExecuter.doImport, not only the
     * first record.
     */
    private void importContent(ParsedNdefMessage msg) {
        Iterator<ParsedNdefRecord> it = msg.getRecords().iterator();
        int i = cancelState + 63;
        sequenceState = i % 128;
        int i1 = i % 2;
        while (it.hasNext()) {
            int i2 = cancelState + 85;
            sequenceState = i2 % 128;
            int i3 = i2 % 2;
            NdefExecuter.doImport(DatasetHistoryActivity.this, it.next());
        }
    }

    /**
     * Launches every record of the message in order through NdefExecuter.doLaunch.
     */
    private void executeContent(ParsedNdefMessage msg) {
        int i = sequenceState + 69;
        cancelState = i % 128;
        Iterator<ParsedNdefRecord> it;
        if (i % 2 != 0) {
            it = msg.getRecords().iterator();
            int i1 = 69 / 0;
        } else {
            it = msg.getRecords().iterator();
        }
        while (it.hasNext()) {
            int i2 = cancelState + 83;
            sequenceState = i2 % 128;
            if (i2 % 2 == 0) {
                NdefExecuter.doLaunch(DatasetHistoryActivity.this, it.next());
                int i3 = 37 / 0;
            } else {
                NdefExecuter.doLaunch(DatasetHistoryActivity.this, it.next());
            }

            int i4 = cancelState + 35;
            sequenceState = i4 % 128;
            int i5 = i4 % 2;
        }
        int i6 = cancelState + 5;
        sequenceState = i6 % 128;
        if (i6 % 2 == 0) {
            throw null;
        }
    }

    /**
     * Shares one dataset by e-mail as a link. The serialized message gets a leading version byte
     * of 1: a 10-byte message becomes 11 bytes before HistoryUrlCodec encodes it.
     */
    private void exportContentToMail(NdefMessage rawMsg, ParsedNdefMessage msg) {
        // The serialized message is copied one byte to the right so the version marker can sit at
        // index 0.
        byte bytes[] = rawMsg.toByteArray();
        byte[] finalBytes = new byte[(bytes.length + 1)];
        finalBytes[0] = (byte) 1;
        System.arraycopy(bytes, 0, finalBytes, 1, bytes.length);
        // The encoded bytes are appended to a fixed web address prefix to form the link placed in
        // the mail body.
        String obfuscatedPayload = "http://www.acme.example/tagwriter_history/".concat(HistoryUrlCodec.encode(finalBytes));
        // The snippet follows a fixed label in the subject and is also the first argument of the
        // export_email template; the link is the second argument.
        String subject = msg.getSnippet(DatasetHistoryActivity.this, Locale.getDefault());
        String emailText = String.format(getResources().getString(R.string.export_email), subject, obfuscatedPayload);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle e-mail.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Acme TagWriter: " + subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);
        startActivity(Intent.createChooser(emailIntent, "Send Email"));
        int i = cancelState + 71;
        sequenceState = i % 128;
        if (i % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Writes one message to the public Documents folder, inside a TagWriter subfolder. NdefFile
     * turns the bytes into a string, which is wrapped in an NdefMessage element and written out.
     * An IOException shows the failure toast; other failures, including reflection errors, are
     * rethrown unchecked.
     */
    private void exportContentToFile(NdefMessage rawMsg, String filename) {
        try {
            int i = sequenceState + 123;
            cancelState = i % 128;
            int i1 = i % 2;
            String msgStr = NdefFile.convertByteArrayToString(rawMsg.toByteArray());
            File packageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            Object[] extension = new Object[1];
            decodeString(((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                            .invoke(null, null)).getApplicationContext().getResources()
                            .getString(R.string.protect_error_nfc_disabled).substring(0, 3).length() + 47158,
                    new char[]{'\u36f0', '\u8e89', '\u46c8', '\u1e10', '\ud65c'}, extension);
            // A name that already contains the decoded extension is used as typed. Otherwise the
            // decoded suffix is appended, so the name typed in the dialog need not include it.
            if (!filename.contains(((String) extension[0]).intern())) {
                Object[] suffix = new Object[1];
                decodeString(((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                                .invoke(null, null)).getApplicationContext().getPackageName().length() + 47140,
                        new char[]{'\u36f0', '\u8e89', '\u46c8', '\u1e10', '\ud65c'}, suffix);
                filename = filename + ((String) suffix[0]).intern();
                int i2 = cancelState + 91;
                sequenceState = i2 % 128;
                int i3 = i2 % 2;
            }
            try {
                // mkdirs creates the TagWriter folder and any missing parents. A folder that could
                // not be created shows up when FileWriter opens the file, as an IOException caught
                // below.
                new File(packageDir.getPath() + "/TagWriter").mkdirs();
                File output = new File(packageDir.getPath() + "/TagWriter", filename);
                FileWriter fstream = new FileWriter(output);
                BufferedWriter out = new BufferedWriter(fstream);

                try {
                    String xmlData = "<NdefMessage>" + msgStr + "</NdefMessage>";
                    out.write(xmlData);
                } finally {
                    // Closing in finally releases the file even when write throws. The exception
                    // still reaches the catch below and shows the failure toast.
                    out.close();
                }
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_exported_pass), Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.data_exported_fail), Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable thrown) {
            // Reflection failures while building the file name are rethrown unchecked.
            throw rethrow(thrown);
        }
    }

    /**
     * Asks for an export file name for one message and shows the decoded extension beside the
     * field. OK passes the name to exportContentToFile only if Utils.validateData accepts it;
     * Cancel does nothing.
     */
    private void showFileNameDialog(final NdefMessage rawMessage) {
        View dialogLayout = getLayoutInflater().inflate(R.layout.filename_dialog, null);
        TextView ext = dialogLayout.findViewById(R.id.backup_extension);
        Object[] extension = new Object[1];
        decodeString(47161 - (ViewConfiguration.getLongPressTimeout() >> 16),
                new char[]{'\u36f0', '\u8e89', '\u46c8', '\u1e10', '\ud65c'}, extension);
        ext.setText(((String) extension[0]).intern());
        final EditText input = dialogLayout.findViewById(R.id.filename);
        AlertDialog dlg = new AlertDialog.Builder(this).setTitle(R.string.dialog_create_export_title)
                .setMessage(R.string.dialog_create_export_message).setView(dialogLayout).setPositiveButton(
                        getResources().getString(R.string.warn_pref_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String filename = input.getText().toString();
                                if (Utils.validateData(filename)) {
                                    exportContentToFile(rawMessage, filename);
                                }
                            }
                        }).setNegativeButton(getResources().getString(R.string.warn_pref_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
        dlg.show();
        // getButton returns the positive button only after show() has created the dialog's views,
        // so the enable logic follows dlg.show(). The button starts disabled while the field is
        // empty, and the watcher keeps it matched to the text.
        final Button okButton = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
        if (okButton != null) {
            int i = sequenceState + 73;
            cancelState = i % 128;
            if (i % 2 != 0) {
                input.getText().toString().length();
                throw null;
            }
            if (input.getText().toString().length() > 0) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
                int i1 = sequenceState + 115;
                cancelState = i1 % 128;
                int i2 = i1 % 2;
            }
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().length() > 0) {
                        okButton.setEnabled(true);
                    } else {
                        okButton.setEnabled(false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
    }

    /**
     * Prefills an input with the message's current description. OK sets the text on the first
     * record and saves the message again through saveMessagesWithMaxRemoveDupes with the
     * configured history size, and the service's done() callback then refreshes the list.
     */
    private void showAddDescriptionDialog(final ParsedNdefMessage parsedMsg) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.dialog_add_description_title);
        alert.setMessage(R.string.dialog_add_description_message);
        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        input.setText(parsedMsg.getDescription());
        alert.setView(input);
        alert.setPositiveButton(getResources().getString(R.string.warn_pref_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String description = input.getText().toString();
                        parsedMsg.getRecords().get(0).setDescription(description);
                        int maxRecords = TagWriterPreferences.getHistorySize(DatasetHistoryActivity.this);
                        TagHistoryService.saveMessagesWithMaxRemoveDupes(DatasetHistoryActivity.this, new ParsedNdefMessage[]{parsedMsg}, null, maxRecords, DatasetHistoryActivity.this, null);
                    }

                });

        alert.setNegativeButton(getResources().getString(R.string.warn_pref_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                });
        alert.show();
        int i = sequenceState + 93;
        cancelState = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    enum ActionType {
        CREATE
    }

    /**
     * Called by TagHistoryService after a save, update or delete. The query is posted with
     * runOnUiThread so it runs on the UI thread whichever thread the service calls from. The list
     * and its adapter are looked up again and null-checked instead of read from the fields.
     */
    @Override
    public void done() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ListView history = findViewById(R.id.tag_history_list);
                if (history != null) {
                    TagHistoryAdapter tha = (TagHistoryAdapter) history.getAdapter();
                    if (tha != null) {
                        tha.doQuery(DatasetHistoryActivity.this, null);
                    }
                }
            }
        });
        int i = sequenceState + 1;
        cancelState = i % 128;
        if (i % 2 != 0) {
            int i1 = 81 / 0;
        }
    }

    /**
     * Restyles an AlertDialog when it appears: the title text turns black and the title divider
     * gets a fixed colour. Both views are looked up by framework resource name, and a view that is
     * not found is skipped.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        int i = sequenceState + 21;
        cancelState = i % 128;
        int i1 = i % 2;
        Dialog alertDialog = (Dialog) dialog;
        int TV = alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
        TextView tv = alertDialog.findViewById(TV);
        if (tv != null) {
            tv.setTextColor(Color.BLACK);
        }
        int divID = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = alertDialog.findViewById(divID);
        if (divider != null) {
            divider.setBackgroundColor(0xff7bb1db);
        }
        int i2 = sequenceState + 103;
        cancelState = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 80 / 0;
        }
    }

    /**
     * Confirms deletion of the checked rows. Yes deletes them and dismisses, No only dismisses and
     * stays in selection mode, and cancelling the dialog, for example with Back, finishes the
     * whole activity.
     */
    private void startDeleteAlert() {
        AlertDialog alert = new AlertDialog.Builder(this).setCancelable(true).setMessage(R.string.delete_full_database).setNegativeButton(
                R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface arg0, final int arg1) {
                        arg0.dismiss();
                    }
                }).setPositiveButton(
                R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface arg0, final int arg1) {
                        doDelete();
                        arg0.dismiss();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        }).create();
        alert.show();
        int i = cancelState + 49;
        sequenceState = i % 128;
        int i1 = i % 2;
    }

    // doDelete
    private void doDelete() {
        // Deletes each checked row by its database id, with one service call per row, then leaves
        // selection mode. Each deletion reports to done(), so the list can be queried once per
        // deleted row.
        int i = sequenceState + 51;
        cancelState = i % 128;
        int i1 = i % 2;
        int i2;
        for (i2 = 0; i2 < history.getCount(); i2++) {
            int i3 = sequenceState + 69;
            cancelState = i3 % 128;
            int i4 = i3 % 2;
            RelativeLayout mainView = (RelativeLayout) getViewByPosition(i2, history);
            LinearLayout currentLayout = mainView.findViewById(R.id.history_entry_view);
            CheckBox checkBox = mainView.findViewById(R.id.history_entry_check);
            int id = ((TagHistoryRecordTag) currentLayout.getChildAt(0).getTag()).databaseId;
            if (checkBox.isChecked()) {
                deleteContent(id);
                int i5 = cancelState + 1;
                sequenceState = i5 % 128;
                int i6 = i5 % 2;
            }
        }
        showDefaultButton();
        removeCheckDatasets();
    } // end doDelete

    // startSendChooser
    private void startSendChooser() {
        // Asks whether to send the current datasets or an existing backup file. "Current" enters
        // send selection mode, and "existing" opens the file chooser with REQ_CHOOSE_SEND. Each
        // first checks WRITE_EXTERNAL_STORAGE and, without it, asks for it under its own code so
        // the permission result resumes the right action. Cancelling the dialog finishes the
        // activity.
        AlertDialog alert = new AlertDialog.Builder(this).setCancelable(true).setMessage(R.string.send_database).setNegativeButton(
                R.string.send_database_current_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface arg0, final int arg1) {
                        if (DatasetHistoryActivity.this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            DatasetHistoryActivity.this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                    PERMISSION_REQUEST_EXTERNAL_STORAGE_EMAIL_CURRENT_DATASET);
                        } else {
                            startSend();
                        }
                    }
                }).setPositiveButton(
                R.string.send_database_existing_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface arg0, final int arg1) {
                        if (DatasetHistoryActivity.this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            DatasetHistoryActivity.this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                    PERMISSION_REQUEST_EXTERNAL_STORAGE_EMAIL_EXISTING_DATASET);
                        } else {
                            startFileChooser(REQ_CHOOSE_SEND);
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        }).create();
        alert.show();
        int i = sequenceState + 69;
        cancelState = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    /**
     * Shares a chosen backup file through the system chooser as application/twdb.
     * FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI that the file
     * chooser returned.
     */
    public void startSend(Uri fileUri) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("android.intent.action.SEND");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.database_which_can_be_imported_in_tagWriter));
        sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        sendIntent.setType("application/twdb");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sendIntent, "Share images..."));
        int i = sequenceState + 71;
        cancelState = i % 128;
        int i1 = i % 2;
    }

    // startFilter
    private void startFilter() {
        // Opens FilterActivity with the current selection. Its result is handled under
        // REQUEST_FILTER in onActivityResult.
        Intent i;
        i = new Intent(DatasetHistoryActivity.this, FilterActivity.class);
        i.putExtra("filtered_items", selectedItems);
        startActivityForResult(i, DatasetHistoryActivity.REQUEST_FILTER);
        int i1 = sequenceState + 61;
        cancelState = i1 % 128;
        int i2 = i1 % 2;
    }// end startFilter

    // startStore
    private void startStore() {
        // Enters store selection mode. The buttons are set up before showCheckDatasets so its
        // disabled, dimmed confirm state is the last one applied.
        int i = cancelState + 77;
        sequenceState = i % 128;
        if (i % 2 == 0) {
            showStoreButtons();
            showCheckDatasets();
            int i1 = 22 / 0;
        } else {
            showStoreButtons();
            showCheckDatasets();
        }
    } // end startStore

    // startSend
    private void startSend() {
        // Enters send selection mode, with the buttons set up first and the checkboxes second, as
        // in the other modes.
        int i = cancelState + 119;
        sequenceState = i % 128;
        if (i % 2 == 0) {
            showSendButtons();
            showCheckDatasets();
            throw null;
        }
        showSendButtons();
        showCheckDatasets();
        int i1 = sequenceState + 113;
        cancelState = i1 % 128;
        if (i1 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    } // end startSend

    // startMakeCopy
    private void startMakeCopy() {
        // Enters copy selection mode, with the buttons set up first and the checkboxes second.
        int i = cancelState + 25;
        sequenceState = i % 128;
        int i1 = i % 2;
        showMakeCopyButtons();
        showCheckDatasets();
        int i2 = sequenceState + 57;
        cancelState = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 25 / 0;
        }
    } // end startMakeCopy

    // START delete
    private void startDelete() {
        // Enters delete selection mode, with the buttons set up first and the checkboxes second.
        int i = cancelState + 69;
        sequenceState = i % 128;
        int i1 = i % 2;
        showDeleteButtons();
        showCheckDatasets();
        int i2 = cancelState + 115;
        sequenceState = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
    } // END startDelete

    // startWriteMultiple
    private void startWriteMultiple() {
        // Enters write-multiple selection mode, with the buttons set up first and the checkboxes
        // second.
        int i = sequenceState + 113;
        cancelState = i % 128;
        if (i % 2 != 0) {
            showWriteMultipleButtons();
            showCheckDatasets();
            throw null;
        }
        showWriteMultipleButtons();
        showCheckDatasets();
    } // end startWriteMultiple

    // startFileChooser
    private void startFileChooser(int requestType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        startActivityForResult(intent, requestType);
        int i = cancelState + 89;
        sequenceState = i % 128;
        int i1 = i % 2;
    } // end startFileChooser

    /**
     * Asks for a backup name, prefilled with filename so a declined overwrite can reopen the
     * dialog with the earlier entry. OK starts the export only if Utils.validateCsvPath accepts
     * the bare name, but returns to the default bar either way. Cancel keeps selection mode.
     */
    private void showFileNameDialog(final boolean send, String filename, final ArrayList<Integer> notSelectedIds) {
        final View dialogLayout = getLayoutInflater().inflate(R.layout.filename_dialog, null);
        EditText input = dialogLayout.findViewById(R.id.filename);
        input.setText(filename);

        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_create_database_backup_title)
                .setMessage(R.string.dialog_create_database_backup_message)
                .setView(dialogLayout)
                .setPositiveButton(getResources().getString(R.string.ok_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int whichButton) {
                                EditText input = dialogLayout.findViewById(R.id.filename);
                                String filename = input.getText().toString();
                                if (Utils.validateCsvPath(filename)) {
                                    startExport(filename, send, notSelectedIds);
                                }
                                showDefaultButton();
                                removeCheckDatasets();
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
        dlg.show();

        // As in the single-message dialog, the OK button can be fetched only after show(), and it
        // tracks whether the field is empty. With a prefilled name it starts enabled.
        final Button okButton = dlg.getButton(DialogInterface.BUTTON_POSITIVE);
        if (okButton != null) {
            int i = sequenceState + 87;
            cancelState = i % 128;
            int i1 = i % 2;
            final EditText input2 = dialogLayout.findViewById(R.id.filename);
            if (input2.getText().toString().length() > 0) {
                okButton.setEnabled(true);
                int i2 = sequenceState + 113;
                cancelState = i2 % 128;
                int i3 = i2 % 2;
            } else {
                okButton.setEnabled(false);
            }
            input2.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().length() > 0) {
                        okButton.setEnabled(true);
                        return;
                    }
                    okButton.setEnabled(false);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
    }

    /**
     * Creates the exporter for the name, send flag and excluded ids, then decides whether to ask
     * before overwriting. The overwrite check runs only for a non-empty name, a non-empty database
     * and an existing backup folder. In every other case the export starts at once.
     */
    private void startExport(final String filename, final boolean send, final ArrayList<Integer> notSelectedIds) {
        try {
            final TagHistoryExport exporter = new TagHistoryExport(this, true, send, filename, notSelectedIds);

            if (!TextUtils.isEmpty(filename)) {
                // The helper is opened only to learn the database file path, and it is closed
                // again before DbExportImport checks whether that file is empty.
                TagDBHelper mViewDbHelper = new TagDBHelper(this);
                File current_db = new File(mViewDbHelper.getReadableDatabase().getPath());
                mViewDbHelper.close();
                if (!DbExportImport.isDbEmpty(current_db)) {
                    // The backup folder is TagWriter at the root of external storage. If that
                    // folder does not exist, TagWriter inside the public Documents folder is used.
                    File backupDir = new File(Environment.getExternalStorageDirectory() + "/TagWriter" + "/", "");
                    if (!backupDir.exists()) {
                        backupDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/TagWriter" + "/"), "");
                    }
                    if (backupDir.exists()) {
                        // createFileList lists the existing files of the backup folder. The typed
                        // name plus the decoded extension is compared exactly with each file name.
                        File[] fileList = exporter.createFileList(backupDir);

                        Object[] extension = new Object[1];
                        decodeString(((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                                        .invoke(null, null)).getApplicationContext().getPackageName().codePointAt(15) + 8990,
                                new char[]{'\u36f0', '\u153f', '\u7183', '\u5c05', '\ub8e8'}, extension);
                        String fullFilename = filename + ((String) extension[0]).intern();

                        if (fileList != null) {
                            int i = sequenceState + 49;
                            cancelState = i % 128;
                            int i1 = i % 2;
                            for (int i2 = 0; i2 < fileList.length; i2++) {
                                int i3 = sequenceState + 27;
                                cancelState = i3 % 128;
                                if (i3 % 2 != 0) {
                                    fileList[i2].getName().equals(fullFilename);
                                    ((Object) null).hashCode();
                                    throw null;
                                }
                                // A matching name makes the user confirm the overwrite. OK runs
                                // the exporter, and Cancel reopens the name dialog with the same
                                // name and ids. The method returns here so the export below does
                                // not run before the user answers.
                                if (fileList[i2].getName().equals(fullFilename)) {
                                    // ask before overwriting an existing backup
                                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                    String tup = String.format(getResources().getString(R.string.dialog_overwrite_file_message), fullFilename);
                                    builder.setTitle(R.string.dialog_overwrite_file_title);
                                    builder.setMessage(tup);
                                    builder.setPositiveButton(getResources().getString(R.string.ok_button),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    exporter.execute(new String[]{""});
                                                }

                                            });
                                    builder.setNegativeButton(getResources().getString(R.string.cancel),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    showFileNameDialog(send, filename, notSelectedIds);
                                                }
                                            });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                    int i4 = sequenceState + 17;
                                    cancelState = i4 % 128;
                                    if (i4 % 2 != 0) {
                                        ((Object) null).hashCode();
                                        throw null;
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            // Either no name matched or the check was skipped, so the export starts immediately.
            exporter.execute(new String[]{""});
        } catch (Throwable thrown) {
            // Reflection failures while building the file name are rethrown unchecked.
            throw rethrow(thrown);
        }
    }// end startExport

    /**
     * Merges the chosen file into the current history in a TagHistoryMerge task. This activity,
     * set as delegate, receives the result in processFinish.
     */
    private void startImport(Uri uri) {
        TagHistoryMerge merge = new TagHistoryMerge(this, uri);
        merge.delegate = this;
        merge.execute(new String[]{""});
        int i = sequenceState + 1;
        cancelState = i % 128;
        int i1 = i % 2;
    }

    /**
     * Restores the history from the chosen file in a TagHistoryImport task, which reports to
     * processFinish in the same way as a merge.
     */
    private void startRestore(Uri uri) {
        TagHistoryImport restore = new TagHistoryImport(this, uri);
        restore.delegate = this;
        restore.execute(new String[]{""});
        int i = cancelState + 19;
        sequenceState = i % 128;
        int i1 = i % 2;
    }

    /**
     * Shared by merge and restore, so both report their outcome with the merge toasts. On success
     * the adapter queries again and is notified; on failure only the toast is shown.
     */
    @Override
    public void processFinish(boolean output) {
        int state = cancelState;
        int i = state + 109;
        sequenceState = i % 128;
        int i1 = i % 2;
        if (output) {
            state += 89;
            sequenceState = state % 128;
            int i2 = state % 2;
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.merge_ok), Toast.LENGTH_SHORT).show();
            tha.doQuery(DatasetHistoryActivity.this, null);
            tha.notifyDataSetChanged();
            int i3 = cancelState + 45;
            sequenceState = i3 % 128;
            int i4 = i3 % 2;
            return;
        }
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.merge_failed), Toast.LENGTH_SHORT).show();
        int i5 = cancelState + 71;
        sequenceState = i5 % 128;
        int i6 = i5 % 2;
    }

    /**
     * Returns the row view for an adapter position. A position on screen returns the existing
     * child, whose checkbox state is the one the user sees. Example: with first visible position
     * 10 and 5 children, positions 10 to 14 map to children 0 to 4, so position 12 returns child
     * 2.
     */
    private View getViewByPosition(int pos, ListView listView) {
        int i = sequenceState + 49;
        cancelState = i % 128;
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (i % 2 != 0) {
            int i1 = 14 / 0;
        }
        if (pos >= firstListItemPosition && pos <= lastListItemPosition) {
            return listView.getChildAt(pos - firstListItemPosition);
        }
        // For a position off screen, the child at index pos, which may be null, is passed as the
        // view to reuse, and the adapter's getView builds the returned view.
        View view = listView.getAdapter().getView(pos, listView.getChildAt(pos), listView);
        int i2 = cancelState + 31;
        sequenceState = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 9 / 0;
        }
        return view;
    }

    /**
     * Sets the key that decodeString mixes into its output. The static block calls it, so the key
     * is in place once class initialization finishes.
     */
    static void initNotifyKey() {
        notifyKey = 2121289148669853632L;
    }

    /**
     * Throws any Throwable, checked or not, without a throws clause. The cast to the type
     * parameter is erased at run time, so the original object is thrown unchanged. The
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees the
     * branch end; the method itself never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
