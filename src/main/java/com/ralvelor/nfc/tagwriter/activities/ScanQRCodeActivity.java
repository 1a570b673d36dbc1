/*
 * Takes NDEF content handed to this app from outside and routes it to one of five actions: write
 * to a tag, store in history, edit then store, edit then write, or launch. The content can be an
 * NDEF message extra, shared text, a CSV file, a vCard, a content URI or an exported history URL.
 * onResume reads the QR-code action preference and either runs that action at once or shows a list
 * of choices. resolveIntent and writeNdefMessage then build an NdefMessage and call doWrite,
 * doStore, doNewEdit or doLaunch, which start other activities and usually finish this one. Editor
 * results come back through onActivityResult by request code, and bytes read on background tasks
 * come back through a PendingIntent with request code 0.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.AarRecord;
import com.ralvelor.nfc.ndef.record.BluetoothRecord;
import com.ralvelor.nfc.ndef.record.BusinessCard;
import com.ralvelor.nfc.ndef.record.EditNDEFRecordInfo;
import com.ralvelor.nfc.ndef.record.EmptyRecord;
import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.ndef.record.NDEFTextRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.ndef.record.UnknownRecord;
import com.ralvelor.nfc.ndef.record.WifiRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.createcontent.EditTagActivity;
import com.ralvelor.nfc.tagwriter.activities.data.CSVToNdefRecord;
import com.ralvelor.nfc.tagwriter.providers.DbExportImport;
import com.ralvelor.nfc.tagwriter.service.NdefExecuter;
import com.ralvelor.nfc.util.Bytes;
import com.ralvelor.nfc.util.TagWriterUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import support.DecodeCursor;
import support.HistoryUrlCodec;
import support.ReflectionLoader;
import support.StreamCursor;

/**
 * Activity to handle external invocation of TagWriter.
 */
public class ScanQRCodeActivity extends CustomBaseActivity {

    /* Action to distinguish TagWriter NDEF messages. */
    public static final String ACTION_SCAN_NDEF = "com.ralvelor.nfc.tagwriter.SCAN_NDEF";
    /**
     * Request codes for the started activities.
     */
    private static final int REQUEST_WRITE = 21;
    /**
     * Result of an editor that a record's edit info supplies itself, started by doNewEdit;
     * onActivityResult applies the returned data to mRecord and opens the result through doNew.
     */
    private static final int REQUEST_PICK_CLONE = 12;
    /**
     * Result of ContactOptionsActivity for vCard edits; unlike the other codes, its
     * create_tag_result extra holds an NdefMessage rather than record info.
     */
    private static final int REQUEST_VCARD_CLONE = 14;
    /**
     * Result of EditTagActivity in edit-and-store mode; the returned record info goes to doStore,
     * which converts it and opens it for saving.
     */
    private static final int REQUEST_CLONE = 13;
    /**
     * Common tag
     */
    private static final String TAG = "TagWriter";
    /**
     * URL prefix of exported tagwriter history records.
     */
    public static final String TAGWRITER_IMPORT_URL_PREFIX = "http://www.example/tagwriter_history/";
    /**
     * Static counters that most methods advance by fixed steps modulo 128; their parity is tested
     * in several branches below.
     */
    private static int opCounter;
    private static int opState = 1;
    /**
     * Key characters that decodePairString mixes into each of its rounds, two per round.
     */
    private static char decodeKeyA = '\uc7eb';
    private static char decodeKeyB = '\u98cb';
    private static char decodeKeyC = '\ub3be';
    private static char decodeKeyD = '\u603b';
    /**
     * Counters that decodePairString advances once for each pair of characters it processes.
     */
    private static int counterA;
    private static int counterB = 1;
    /**
     * ContentReader Asynctask.
     */
    private ContentReader mContentReaderTask;
    /**
     * TagContentReader Asynctask.
     */
    private TagContentReader mTagReaderTask;
    /**
     * NDEFrecord.
     */
    private EditNDEFRecordInfo mRecord;
    /**
     * List of actions
     */
    private List<QRActionEntry> mActions;
    /**
     * ArrayAdapter.
     */
    private ArrayAdapter<QRActionEntry> mActionAdapter;
    /**
     * Chosen QR action type.
     */
    private QRActionType mQRActionType = null;

    /**
     * Action of the intent.
     */
    private String mIntentAction = null;

    /**
     * Decodes an obfuscated string into result[0].
     */
    private static void decodePairString(int length, char[] encoded, Object[] result) {
        // Processes the encoded chars two at a time, so encoded must have an even length. Each
        // pair goes through 16 rounds, and in each round both halves are replaced in turn. A half
        // is replaced by a reflected method that combines the other half shifted left by 4, the
        // other half shifted right by 5, a running sum and one key character. The first length
        // chars of the output become result[0].
        try {
            int b = 2 % 2;
            DecodeCursor cursor = new DecodeCursor();
            // The output has the same length as the input; only the final String is cut to length.
            char[] decoded = new char[encoded.length];
            cursor.position = 0;
            char[] pair = new char[2];
            // Each pass writes two output chars at cursor.position and cursor.position + 1.
            while (cursor.position < encoded.length) {
                pair[0] = encoded[cursor.position];
                pair[1] = encoded[cursor.position + 1];
                int n = counterB + 99;
                counterA = n % 128;
                int parity = n % 2;
                // The running sum starts here for every pair and drops by 40503 after each round,
                // so each of the 16 rounds mixes a different value.
                int sum = 58224;
                try {
                    for (int round = 0; round < 16; round++) {
                        char second = pair[1];
                        char first = pair[0];
                        int mixed = first + sum ^ (first << 4) + (char) (int) (decodeKeyD ^ 0x32189694f2010e64L);
                        int shifted = first >>> 5;
                        Object[] args = new Object[4];
                        args[3] = (int) decodeKeyC;
                        args[2] = shifted;
                        args[1] = mixed;
                        args[0] = (int) second;
                        // ReflectionLoader.lookup returns a previously resolved Method for this
                        // id; when it is absent, load resolves one for the given four-int
                        // signature, and it is then invoked as a static method.
                        Object method = ReflectionLoader.lookup(-925672163);
                        if (method == null) {
                            float complexToFloat = TypedValue.complexToFloat(0);
                            method = ReflectionLoader.load((char) (complexToFloat > 0.0F ? 1
                                            : complexToFloat == 0.0F ? 0 : -1), (KeyEvent.getMaxKeyCode() >> 16) + 8,
                                    ExpandableListView.getPackedPositionType(0L), 341999321, false, "",
                                    new Class[]{int.class, int.class, int.class, int.class});
                        }
                        // The reflected result replaces the second half first, and the new second
                        // half then feeds the update of the first half below.
                        char value = (Character) ((Method) method).invoke(null, args);
                        pair[1] = value;
                        char previousFirst = pair[0];
                        int mixedValue = value + sum
                                ^ (value << 4) + (char) (int) (decodeKeyA ^ 0x32189694f2010e64L);
                        int shiftedValue = value >>> 5;
                        args = new Object[4];
                        args[3] = (int) decodeKeyB;
                        args[2] = shiftedValue;
                        args[1] = mixedValue;
                        args[0] = (int) previousFirst;
                        // Same id as in the first half of the round, so both halves go through one
                        // combining method with different key characters.
                        method = ReflectionLoader.lookup(-925672163);
                        if (method == null) {
                            float pointLength = PointF.length(0.0F, 0.0F);
                            method = ReflectionLoader.load((char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                    Color.rgb(0, 0, 0) + 16777224, KeyEvent.keyCodeFromString(""), 341999321,
                                    false, "", new Class[]{int.class, int.class, int.class, int.class});
                        }
                        pair[0] = (Character) ((Method) method).invoke(null, args);
                        sum -= 40503;
                    }
                    // Both halves are stored only after all 16 rounds have run.
                    decoded[cursor.position] = pair[0];
                    decoded[cursor.position + 1] = pair[1];
                    // The reflected call on the cursor is the only step in the loop that can move
                    // cursor.position forward; without it the while loop would not end.
                    Object[] args = {cursor, cursor};
                    Object method = ReflectionLoader.lookup(-617674308);
                    if (method == null) {
                        method = ReflectionLoader.load((char) (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                (KeyEvent.getMaxKeyCode() >> 16) + 8, View.getDefaultSize(0, 0), 127806072,
                                false, "", new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    // Reflection wraps errors thrown by the invoked method; rethrowing the cause
                    // surfaces the original error rather than the wrapper.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                n = counterA + 45;
                counterB = n % 128;
                parity = n % 2;
            }
            // Keeping only the first length chars lets length be shorter than encoded.length,
            // which trims the tail of the output.
            result[0] = new String(decoded, 0, length);
        } catch (Throwable undeclared) {
            // sneakyThrow lets checked throwables leave this method unchanged without a throws
            // clause.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        int b = 2 % 2;
        int n = opCounter + 83;
        opState = n % 128;
        // Each request code below is checked in turn; a result that matches none of them,
        // including a canceled one, leaves the activity as it is.
        super.onActivityResult(requestCode, resultCode, intent);
        int pickRequestCode = (n % 2 == 0) ? 118 : REQUEST_PICK_CLONE;
        // Result of an editor that doNewEdit started with the record info's own intent; only
        // RESULT_OK is acted on.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            n = opCounter + 19;
            opState = n % 128;
            if (n % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            // mRecord was set by doNewEdit before the editor started; handleIntentResult folds the
            // editor's returned data into it before the value is read.
            EditNDEFRecordInfo record = mRecord;
            if (record != null) {
                record.handleIntentResult(this, intent);
                NdefRecord localNdefRecord = mRecord.getValue();
                NdefMessage message;
                // When the record has no value, the message carries one record with TNF 0 and
                // empty type, id and payload, so doNew still receives a message with one record.
                if (localNdefRecord != null) {
                    message = new NdefMessage(new NdefRecord[]{localNdefRecord});
                } else {
                    message = new NdefMessage(new NdefRecord[]{new NdefRecord((short) 0, new byte[0], new byte[0], new byte[0])});
                }
                doNew(message);
                return;
            }
            // Without mRecord there is nothing to apply the result to, so the user is told no data
            // is available and the activity stays open.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_data_available),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // EditTagActivity in edit-and-store mode returns the edited record info under
        // create_tag_result; it is kept in mRecord and converted by doStore.
        if (requestCode == REQUEST_CLONE) {
            n = opCounter + 103;
            opState = n % 128;
            if (n % 2 == 0) {
                throw null;
            }
            if (resultCode == RESULT_OK) {
                mRecord = (EditNDEFRecordInfo) intent.getParcelableExtra("create_tag_result");
                doStore(mRecord);
                return;
            }
        }
        // ContactOptionsActivity returns an already built NdefMessage, which goes straight to
        // doNew; a missing intent closes the activity instead.
        if (requestCode == REQUEST_VCARD_CLONE && resultCode == RESULT_OK) {
            if (intent != null) {
                doNew((NdefMessage) intent.getParcelableExtra("create_tag_result"));
                return;
            }
            finish();
            return;
        }
        // Edit-and-write result: each step (reading the extra, getting the record value, building
        // the message, starting the write) has its own guard, so any failure logs and finishes the
        // activity rather than crashing it.
        if (requestCode == REQUEST_WRITE) {
            n = opCounter + 115;
            opState = n % 128;
            if (n % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            if (resultCode == RESULT_OK) {
                EditNDEFRecordInfo record;
                try {
                    record = (EditNDEFRecordInfo) intent.getParcelableExtra("create_tag_result");
                    mRecord = record;
                    // A RESULT_OK without record info means there is nothing to write, so the
                    // activity closes.
                    if (record == null) {
                        finish();
                        return;
                    }
                } catch (Exception localException) {
                    localException.printStackTrace();
                    finish();
                    return;
                }
                n = opState + 49;
                opCounter = n % 128;
                int parity = n % 2;
                NdefRecord localNdefRecord;
                try {
                    localNdefRecord = record.getValue();
                } catch (Exception localException) {
                    localException.printStackTrace();
                    finish();
                    return;
                }
                if (parity != 0) {
                    int unused = 39 / 0;
                }
                NdefMessage localNdefMessage;
                try {
                    if (localNdefRecord != null) {
                        localNdefMessage = new NdefMessage(new NdefRecord[]{localNdefRecord});
                    } else {
                        localNdefMessage = new NdefMessage(new NdefRecord[]{new NdefRecord((short) 0, new byte[0], new byte[0], new byte[0])});
                    }
                } catch (Exception localException) {
                    localException.printStackTrace();
                    finish();
                    return;
                }
                if (localNdefRecord != null) {
                    n = opState + 113;
                    opCounter = n % 128;
                    if (n % 2 != 0) {
                        int unused = 3 % 4;
                    }
                }
                try {
                    // doWrite opens WriteParametersActivity and finishes this activity when NFC is
                    // enabled.
                    doWrite(localNdefMessage);
                } catch (Exception localException) {
                    localException.printStackTrace();
                    finish();
                    return;
                }
                n = opCounter + 67;
                opState = n % 128;
                if (n % 2 == 0) {
                    int unused = 3 / 0;
                }
                return;
            }
        }
        // Request code 0 comes from the PendingIntent that writeNdefMessage creates with
        // createPendingResult; ContentReader and TagContentReader send the bytes they read under
        // EXTRA_RETRIEVED_BYTES.
        if (resultCode == RESULT_OK && requestCode == 0) {
            byte[] retrievedBytes = intent.getByteArrayExtra(ContentReader.EXTRA_RETRIEVED_BYTES);
            // A reader that failed or read nothing sends null bytes, and the result is dropped
            // here without closing the activity.
            if (retrievedBytes == null) {
                return;
            }
            try {
                // The bytes are parsed and passed to a new ScanQRCodeActivity as ACTION_SCAN_NDEF
                // with the standard NDEF_MESSAGES extra, so they go through action selection and
                // resolveIntent like a scanned message.
                NdefMessage message = new NdefMessage(retrievedBytes);
                Intent localIntent = new Intent(this, ScanQRCodeActivity.class);
                localIntent.setAction(ACTION_SCAN_NDEF);
                localIntent.putExtra("android.nfc.extra.NDEF_MESSAGES", new Parcelable[]{message});
                startActivity(localIntent);
            } catch (FormatException localFormatException) {
                // Bytes that do not form a valid NDEF message are only logged.
                Log.e(TAG, localFormatException.getMessage());
            }
        }
    }

    /**
     * Create a NDEF message containing an NDEF text record with specified text.
     */
    private NdefMessage createTextMessage(String subject, String text) {
        // Builds a single NFC Forum text record from text alone, tagged with the device's default
        // locale; subject does not reach the record.
        int b = 2 % 2;
        int n = opState + 51;
        opCounter = n % 128;
        NdefRecord ndefRecord;
        if (n % 2 != 0) {
            ndefRecord = NDEFTextRecord.getValue(Locale.getDefault(), text).toNdefRecord();
            int unused = 94 / 0;
        } else {
            ndefRecord = NDEFTextRecord.getValue(Locale.getDefault(), text).toNdefRecord();
        }
        // If no record is produced, the message falls back to one record with TNF 0 and empty
        // fields.
        if (ndefRecord != null) {
            NdefMessage message = new NdefMessage(new NdefRecord[]{ndefRecord});
            n = opState + 117;
            opCounter = n % 128;
            int parity = n % 2;
            return message;
        }
        return new NdefMessage(new NdefRecord[]{new NdefRecord((short) 0, new byte[0], new byte[0], new byte[0])});
    }

    /**
     * Create a NDEF message containing an NDEF URI record with specified text,
     * wrapped in a smart poster when a subject is given.
     */
    private NdefMessage createUriMessage(String subject, String text) {
        int b = 2 % 2;
        int n = opCounter + 75;
        opState = n % 128;
        int parity = n % 2;
        // Uri.parse does not validate, so any text that writeNdefMessage sends here becomes a URI
        // record.
        NDEFUriRecord ndefUriRecord = NDEFUriRecord.getValue(Uri.parse(text));
        NdefRecord ndefRecord;
        if (subject != null) {
            n = opState + 11;
            opCounter = n % 128;
            parity = n % 2;
            if (subject.length() > 0) {
                n = opCounter + 95;
                opState = n % 128;
                if (n % 2 == 0) {
                    NDEFSmartPosterRecord.valueOf(ndefUriRecord, NDEFTextRecord.getValue(Locale.getDefault(), subject),
                            null, null, null).toNdefRecord();
                    throw null;
                }
                ndefRecord = NDEFSmartPosterRecord.valueOf(ndefUriRecord,
                        NDEFTextRecord.getValue(Locale.getDefault(), subject), null, null, null).toNdefRecord();
            } else {
                ndefRecord = ndefUriRecord.toNdefRecord();
            }
        } else {
            ndefRecord = ndefUriRecord.toNdefRecord();
        }
        // The same empty-record fallback as createTextMessage applies when no record is built.
        if (ndefRecord != null) {
            return new NdefMessage(new NdefRecord[]{ndefRecord});
        }
        return new NdefMessage(new NdefRecord[]{new NdefRecord((short) 0, new byte[0], new byte[0], new byte[0])});
    }

    /**
     * Imports a history entry from a URL that starts with TAGWRITER_IMPORT_URL_PREFIX and applies
     * actionType to it. It returns false when the payload cannot be decoded, is too short, has the
     * wrong lead byte or is not a valid NDEF message; writeNdefMessage then shows the
     * invalid-import dialog.
     */
    private boolean importTagWriterHistoryFromUrl(String urlString, QRActionType actionType) {
        int b = 2 % 2;
        int n = opState + 17;
        opCounter = n % 128;
        byte[] decodedBytes;
        if (n % 2 != 0) {
            decodedBytes = HistoryUrlCodec.decode(urlString.substring(90));
        } else {
            decodedBytes = HistoryUrlCodec.decode(urlString.substring(37));
        }
        if (decodedBytes == null) {
            return false;
        }
        // The payload must start with byte 1 and hold at least one more byte; the rest is the raw
        // NDEF message. For example, a 10-byte payload starting with 1 yields a 9-byte message.
        if ((decodedBytes.length > 1) && (decodedBytes[0] == 1)) {
            byte[] arrayOfByte = new byte[decodedBytes.length - 1];
            System.arraycopy(decodedBytes, 1, arrayOfByte, 0, decodedBytes.length - 1);
            NdefMessage localNdefMessage;
            int ordinal;
            try {
                localNdefMessage = new NdefMessage(arrayOfByte);
                // Parsing here only checks the bytes; a FormatException from the NdefMessage
                // constructor turns into a false return.
                NdefMessageParser.parse(localNdefMessage);
                ordinal = actionType.ordinal();
            } catch (FormatException localFormatException) {
                Log.e(TAG, localFormatException.getMessage());
                return false;
            }
            // Ordinals follow QRActionType's declaration order: 0 WRITE, 1 STORE, 2
            // EDIT_AND_STORE, 3 LAUNCH, 4 EDIT_AND_WRITE.
            if (ordinal == 0) {
                doWrite(localNdefMessage);
                return true;
            }
            n = opState + 35;
            int counter = n % 128;
            opCounter = counter;
            boolean store = (n % 2 != 0) ? ordinal == 4 : ordinal == 1;
            if (store) {
                doStore(localNdefMessage);
                return true;
            }
            // doNewEdit's flag is false for edit-and-store and true for edit-and-write, which
            // hides the editor's save button.
            switch (ordinal) {
                case 2:
                    doNewEdit(localNdefMessage, false);
                    return true;
                case 4:
                    doNewEdit(localNdefMessage, true);
                    return true;
                case 3:
                    counter += 17;
                    opState = counter % 128;
                    int parity = counter % 2;
                    doLaunch(localNdefMessage);
                    if (parity != 0) {
                        return true;
                    }
                    ((Object) null).hashCode();
                    throw null;
                default:
                    return true;
            }
        }
        return false;
    }

    /**
     * Resolve the intent into the various forms.
     *
     * @param intent     intent to process.
     * @param actionType Action type to work with.
     */
    private void resolveIntent(Intent intent, QRActionType actionType) {
        int b = 2 % 2;
        int n = opCounter + 59;
        opState = n % 128;
        int parity = n % 2;
        // Only ACTION_SCAN_NDEF, SEND and VIEW intents are handled; any other action is ignored
        // and the activity stays open on whatever onResume showed.
        String action = intent.getAction();
        if ((!ACTION_SCAN_NDEF.equals(action))
                && (!"android.intent.action.SEND".equals(action))) {
            n = opCounter + 59;
            opState = n % 128;
            parity = n % 2;
            if (!"android.intent.action.VIEW".equals(action)) {
                return;
            }
        }
        writeNdefMessage(intent, actionType);
    }

    /**
     * Handle the NDEF message that was associated with the Intent that launched
     * this activity.
     */
    private void writeNdefMessage(Intent intent, final QRActionType actionType) {
        // Builds an NdefMessage from whatever form the intent carries and dispatches it on
        // actionType. A message extra is used directly; without one, a data URI is treated as a
        // history import URL or as content typed by its MIME type, and a text SEND without a URI
        // is handled by its MIME type alone.
        int b = 2 % 2;
        int n;
        int parity;
        // Messages from a tag dispatch, or from the relaunch in onActivityResult, arrive under the
        // standard NDEF_MESSAGES extra.
        if (intent.hasExtra("android.nfc.extra.NDEF_MESSAGES")) {
            Parcelable[] messages = intent.getParcelableArrayExtra("android.nfc.extra.NDEF_MESSAGES");
            if (messages != null) {
                // Only the first message in the array is used.
                NdefMessage message = (NdefMessage) messages[0];
                // A null message or null actionType does nothing, leaving the activity open.
                if ((message != null) && (actionType != null)) {
                    int ordinal = actionType.ordinal();
                    switch (ordinal) {
                        case 0:
                            doWrite(message);
                            return;
                        case 1:
                            doStore(message);
                            return;
                        default:
                            n = opCounter + 55;
                            int counter = n % 128;
                            opState = counter;
                            parity = n % 2;
                            if (ordinal == 2) {
                                doNewEdit(message, false);
                                return;
                            }
                            counter += 89;
                            opCounter = counter % 128;
                            if (counter % 2 != 0) {
                                if (ordinal == 3) {
                                    doNewEdit(message, true);
                                    return;
                                }
                            } else {
                                if (ordinal == 4) {
                                    doNewEdit(message, true);
                                    return;
                                }
                            }
                            if (ordinal == 3) {
                                doLaunch(message);
                            }
                            return;
                    }
                }
            }
        } else {
            Uri data = intent.getData();
            String mimeType = intent.getType();
            if (data != null) {
                // History links exported by this app are decoded directly rather than resolved as
                // content.
                if (data.toString().startsWith(TAGWRITER_IMPORT_URL_PREFIX)) {
                    if (!importTagWriterHistoryFromUrl(data.toString(), actionType)) {
                        // A link that fails to import shows an error, and pressing OK closes the
                        // activity.
                        new AlertDialog.Builder(this)
                                .setMessage(R.string.error_import_invalid_message)
                                .setPositiveButton(R.string.ok_button,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int i) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }).create().show();
                        return;
                    }
                } else {
                    // When the intent names no type, the content resolver is asked for the type of
                    // the URI.
                    if (mimeType == null) {
                        n = opCounter + 99;
                        opState = n % 128;
                        if (n % 2 == 0) {
                            getContentResolver().getType(data);
                            ((Object) null).hashCode();
                            throw null;
                        }
                        mimeType = getContentResolver().getType(data);
                    }
                    if (mimeType != null) {
                        // Raw NDEF bytes behind the URI are read on ContentReader. The result
                        // returns through a PendingIntent with request code 0 and flag 1073741824,
                        // which is PendingIntent.FLAG_ONE_SHOT, so the result can be delivered
                        // only once.
                        if ("vnd.android.cursor.item/ndef_msg_mime".equals(mimeType)) {
                            PendingIntent pendingResult = createPendingResult(0,
                                    new Intent(this, ScanQRCodeActivity.class), 1073741824);
                            mContentReaderTask = new ContentReader();
                            mContentReaderTask.execute(new ContentReaderParams(this, data, pendingResult));
                            return;
                        }
                        // A CSV file given as a URI is converted record by record in doCSVParsing.
                        if ("text/comma-separated-values".equalsIgnoreCase(mimeType)) {
                            doCSVParsing(intent, actionType);
                            return;
                        }
                        // A history row is queried on TagContentReader, which reads its bytes
                        // column and returns the bytes through the same one-shot PendingIntent.
                        if ("vnd.android.cursor.item/ndef_msg".equals(mimeType)) {
                            PendingIntent pendingResult = createPendingResult(0,
                                    new Intent(this, ScanQRCodeActivity.class), 1073741824);
                            mTagReaderTask = new TagContentReader();
                            mTagReaderTask.execute(new ContentReaderParams(this, data, pendingResult));
                            return;
                        }
                    }
                }
            } else {
                if (mimeType == null) {
                    n = opState + 59;
                    opCounter = n % 128;
                    if (n % 2 != 0) {
                        mimeType = getContentResolver().getType(data);
                        int unused = 98 / 0;
                    } else {
                        mimeType = getContentResolver().getType(data);
                    }
                }
                if (mimeType != null) {
                    // Shared plain text comes from EXTRA_TEXT, with EXTRA_SUBJECT as an optional
                    // title; a missing text becomes the empty string.
                    if ("text/plain".equals(mimeType)) {
                        String text;
                        if (intent.hasExtra("android.intent.extra.TEXT")) {
                            text = intent.getStringExtra("android.intent.extra.TEXT");
                        } else {
                            text = "";
                        }
                        String subject = "";
                        if (intent.hasExtra("android.intent.extra.SUBJECT")) {
                            n = opCounter + 103;
                            opState = n % 128;
                            parity = n % 2;
                            subject = intent.getStringExtra("android.intent.extra.SUBJECT");
                            n = opState + 37;
                            opCounter = n % 128;
                            if (n % 2 != 0) {
                                int unused = 2 % 3;
                            }
                        }
                        NdefMessage message;
                        if (Uri.parse(text).getScheme() == null) {
                            message = createTextMessage(subject, text);
                        } else {
                            message = createUriMessage(subject, text);
                        }
                        // Same ordinal mapping as the NDEF-extra branch: write, store, edit and
                        // store, edit and write, or launch.
                        int ordinal = actionType.ordinal();
                        switch (ordinal) {
                            case 0:
                                doWrite(message);
                                return;
                            case 1:
                                doStore(message);
                                return;
                            default:
                                int counter = opCounter;
                                n = counter + 31;
                                opState = n % 128;
                                parity = n % 2;
                                if (ordinal == 2) {
                                    doNewEdit(message, false);
                                    return;
                                }
                                if (ordinal == 4) {
                                    doNewEdit(message, true);
                                    return;
                                }
                                counter += 29;
                                opState = counter % 128;
                                if (ordinal != 3) {
                                    return;
                                }
                                doLaunch(message);
                                n = opState + 17;
                                opCounter = n % 128;
                                parity = n % 2;
                                return;
                        }
                    }
                    // CSV shared without a URI still reaches doCSVParsing, which falls back to the
                    // intent's clip data.
                    if ("text/comma-separated-values".equalsIgnoreCase(mimeType)) {
                        n = opCounter + 7;
                        opState = n % 128;
                        if (n % 2 == 0) {
                            doCSVParsing(intent, actionType);
                            throw null;
                        }
                        doCSVParsing(intent, actionType);
                        return;
                    }
                    // A vCard shared from contacts arrives as EXTRA_STREAM; it is parsed into
                    // record info and converted asynchronously, and the chosen action runs in the
                    // callback.
                    if ("text/vcard".equalsIgnoreCase(mimeType)) {
                        EditNDEFRecordInfo info = BusinessCard.parseVcardURIfromContacts(
                                (Uri) intent.getParcelableExtra("android.intent.extra.STREAM"));
                        // A vCard that cannot be parsed shows an unknown-record toast and closes
                        // the activity.
                        if (info == null) {
                            Toast.makeText(getApplicationContext(), getString(R.string.tag_unknown_record),
                                    Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        info.convertToNdefMessageAsync(this, new EditNDEFRecordInfo.NdefConvertCallback() {
                            @Override
                            public void conversionFailed() {
                                Log.w(TAG, "vCard conversion failed");
                                ScanQRCodeActivity.this.finish();
                            }

                            @Override
                            public void createdMessage(NdefMessage message, NdefMessage otherMessage) {
                                // A conversion that yields no message still dispatches a single
                                // empty record with TNF 0, so each action receives a non-null
                                // message.
                                if (message == null) {
                                    message = new NdefMessage(new NdefRecord[]{new NdefRecord((short) 0,
                                            new byte[0], new byte[0], new byte[0])});
                                }
                                switch (actionType) {
                                    case WRITE:
                                        doWrite(message);
                                        return;
                                    case STORE:
                                        doStore(message);
                                        return;
                                    case EDIT_AND_STORE:
                                        doNewEdit(message, false);
                                        return;
                                    case EDIT_AND_WRITE:
                                        doNewEdit(message, true);
                                        return;
                                    case LAUNCH:
                                        doLaunch(message);
                                        return;
                                    default:
                                        return;
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Parse and convert CSV content to NDEF records and write to tag, save as
     * backup or launch it.
     *
     * @param intent     Intent to be processed.
     * @param actionType Type of the action to be taken.
     */
    private void doCSVParsing(Intent intent, QRActionType actionType) {
        // Reads CSV rows into NDEF records and applies actionType. Write and launch use one
        // message holding all records, while store saves each record as its own history entry.
        // Edit actions fall to the default case and do nothing, leaving the activity open.
        int b = 2 % 2;
        int n = opState + 119;
        opCounter = n % 128;
        int parity = n % 2;
        // The CSV URI is taken from the intent data or, for a SEND without data, from the intent's
        // clip data.
        Uri data = intent.getData();
        if (data == null) {
            n = opCounter + 87;
            opState = n % 128;
            data = (n % 2 == 0 ? intent.getClipData().getItemAt(1) : intent.getClipData().getItemAt(0)).getUri();
        }
        if (data != null) {
            // CSVToNdefRecord turns each applicable row into a record; an empty result means the
            // file gave nothing usable, which is reported before the activity closes.
            NdefRecord[] records = CSVToNdefRecord.getApplicableRecords(data, this);
            if (records.length == 0) {
                Toast.makeText(this, getString(R.string.write_import_csv_content_error),
                        Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            NdefMessage localNdefMessage = new NdefMessage(records);
            switch (actionType) {
                case WRITE:
                    doWrite(localNdefMessage);
                    break;
                case STORE:
                    int length = records.length;
                    n = opState + 99;
                    opCounter = n % 128;
                    parity = n % 2;
                    // Each record is wrapped in its own message and parsed, so one CSV row becomes
                    // one history entry; the activity stays open after the confirmation toast.
                    for (int k = 0; k < length; k++) {
                        NdefRecord localNdefRecord = records[k];
                        DbExportImport.insertSingleRecord(this,
                                NdefMessageParser.parse(new NdefMessage(localNdefRecord)));
                    }
                    Toast.makeText(this, "Records saved successfully",
                            Toast.LENGTH_SHORT).show();
                    return;
                case LAUNCH:
                    doLaunch(localNdefMessage);
                    return;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        int b = 2 % 2;
        int n = opState + 31;
        opCounter = n % 128;
        // A new intent reuses the action picked from the list in this activity, then clears it, so
        // each later intent needs a fresh choice.
        super.onNewIntent(intent);
        if (n % 2 != 0) {
            int unused = 51 / 0;
        }
        if (intent == null) {
            resolveIntent(intent, mQRActionType);
            mQRActionType = null;
            return;
        }
        n = opState + 67;
        opCounter = n % 128;
        if (n % 2 != 0) {
            mIntentAction = intent.getAction();
            throw null;
        }
        // The action is kept so callers can tell how this activity was last invoked.
        mIntentAction = intent.getAction();
        // Without a picked action the new intent is not resolved here.
        if (mQRActionType != null) {
            resolveIntent(intent, mQRActionType);
        }
        mQRActionType = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int b = 2 % 2;
        int n = opCounter + 103;
        opState = n % 128;
        int parity = n % 2;
        super.onCreate(savedInstanceState);
        // Clears the static hand-off that doStore and doWrite use for messages over 30720 bytes,
        // so a message left by an earlier run is not picked up.
        TagWriterUtils.mParsedNdefMessages = null;
        n = opState + 93;
        opCounter = n % 128;
        parity = n % 2;
    }

    @Override
    protected void onResume() {
        int b = 2 % 2;
        int n = opState + 31;
        opCounter = n % 128;
        int parity;
        if (n % 2 != 0) {
            super.onResume();
            setActionBarUp(true);
        } else {
            super.onResume();
            setActionBarUp(false);
        }
        // The title is fixed text rather than a string resource.
        setActionBarTitle("TagWriter");
        // A missing launch intent gives nothing to process, so the activity closes.
        final Intent localIntent = getIntent();
        if (localIntent == null) {
            finish();
            n = opCounter + 53;
            opState = n % 128;
            if (n % 2 == 0) {
                throw null;
            }
            return;
        }
        // A stored preference other than ASK runs its action at once without showing the list. Its
        // ordinals map 1 to launch, 2 to write, 3 to store and 4 to edit-and-store; any other
        // value does nothing here.
        if (!TagWriterPreferences.getQRCodeAction(getApplicationContext()).equals(TagWriterPreferences.QrCodeActionOptions.ASK)) {
            int ordinal = TagWriterPreferences.getQRCodeAction(getApplicationContext()).ordinal();
            if (ordinal == 1) {
                resolveIntent(localIntent, QRActionType.LAUNCH);
            } else {
                n = opCounter + 109;
                int counter = n % 128;
                opState = counter;
                parity = n % 2;
                if (ordinal == 3) {
                    resolveIntent(localIntent, QRActionType.STORE);
                } else {
                    n = counter + 57;
                    opCounter = n % 128;
                    parity = n % 2;
                    switch (ordinal) {
                        case 4:
                            resolveIntent(localIntent, QRActionType.EDIT_AND_STORE);
                            n = opState + 61;
                            opCounter = n % 128;
                            parity = n % 2;
                            break;
                        case 2:
                            counter += 89;
                            opCounter = counter % 128;
                            parity = counter % 2;
                            // Writing needs an NFC adapter; without one the preference is reset to
                            // ASK, and the check below then shows the list in this same pass.
                            if (NfcAdapter.getDefaultAdapter(getApplicationContext()) != null) {
                                resolveIntent(localIntent, QRActionType.WRITE);
                            } else {
                                TagWriterPreferences.setQRCodeAction(getApplicationContext(),
                                        TagWriterPreferences.QrCodeActionOptions.ASK);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // The preference is read again, so a reset to ASK in the write branch above also shows the
        // list.
        if (TagWriterPreferences.getQRCodeAction(getApplicationContext()).equals(TagWriterPreferences.QrCodeActionOptions.ASK)) {
            setContentView(R.layout.external_invocation);
            this.mActions = new ArrayList<QRActionEntry>();
            // Write is offered only on devices with an NFC adapter; store and launch are added
            // every time the list is built.
            if (NfcAdapter.getDefaultAdapter(getApplicationContext()) != null) {
                this.mActions.add(new QRActionEntry(QRActionType.WRITE,
                        R.string.ei_write));
            }
            this.mActions.add(new QRActionEntry(
                    QRActionType.STORE, R.string.ei_store));
            this.mActions.add(new QRActionEntry(
                    QRActionType.LAUNCH, R.string.ei_launch));
            ListView localListView = (ListView) findViewById(R.id.action_list);
            localListView.setAdapter(mActionAdapter = new ArrayAdapter<QRActionEntry>(this,
                    R.layout.action_list_ie_entry,
                    this.mActions) {
                @Override
                public View getView(int position,
                                    View convertView, ViewGroup parent) {
                    // Rows are recycled through convertView and show only the action's title
                    // resource.
                    QRActionEntry qractionentry = getItem(position);
                    View view = convertView;
                    if (view == null) {
                        view = LayoutInflater.from(
                                ScanQRCodeActivity.this)
                                .inflate(
                                        R.layout.action_list_ie_entry,
                                        parent, false);
                    }
                    ((TextView) view.findViewById(R.id.Title))
                            .setText(qractionentry.titleRes);
                    return view;
                }
            });
            localListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The pick is saved in mQRActionType before resolving, so onNewIntent can
                    // apply it to an intent that arrives afterwards.
                    QRActionType actionId = mActionAdapter.getItem(position).actionId;
                    mQRActionType = actionId;
                    resolveIntent(localIntent, actionId);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        int b = 2 % 2;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int n;
        // A denial of the first requested permission closes the activity; a grant needs no action
        // here.
        if ((grantResults != null) && (grantResults.length > 0)
                && (grantResults[0] == PackageManager.PERMISSION_DENIED)) {
            n = opState + 57;
            opCounter = n % 128;
            int parity = n % 2;
            finish();
            if (parity != 0) {
                int unused = 84 / 0;
            }
        }
        n = opState + 71;
        opCounter = n % 128;
        if (n % 2 != 0) {
            int unused = 3 / 0;
        }
    }

    /**
     * Launches record.
     *
     * @param ndefmessage ndef message to be launched.
     */
    private void doLaunch(final NdefMessage ndefmessage) {
        // Launches only the first record. It is parsed into its kind, turned into edit info, and
        // converted back into a message asynchronously behind a progress dialog; the result is
        // parsed again and passed to doLaunch(ParsedNdefMessage).
        int b = 2 % 2;
        if (ndefmessage != null) {
            try {
                NdefRecord[] records = ndefmessage.getRecords();
                // A message with no records, or a first record that cannot be classified, returns
                // without closing the activity.
                if (records == null) {
                    return;
                }
                int counter = opCounter;
                int n = counter + 25;
                opState = n % 128;
                int parity = n % 2;
                if (records.length <= 0) {
                    return;
                }
                counter += 53;
                opState = counter % 128;
                parity = counter % 2;
                ParsedNdefRecord parsedRecord = getRecordEditInfo(ndefmessage, records[0]);
                if (parsedRecord == null) {
                    return;
                }
                n = opState + 121;
                opCounter = n % 128;
                parity = n % 2;
                // The edit info is also kept in mRecord, the field that onActivityResult and the
                // store paths read.
                mRecord = parsedRecord.getEditInfo(this);
                final ProgressDialog progressDialog = ProgressDialog
                        .show(this, getResources().getString(R.string.ndef_converting_title),
                                getResources().getString(R.string.ndef_converting));
                EditNDEFRecordInfo record = mRecord;
                // A record kind with no edit info cannot be launched, so the user is told and the
                // activity closes.
                if (record == null) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.tag_unknown_record),
                            Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                record.convertToNdefMessageAsync(this,
                        new EditNDEFRecordInfo.NdefConvertCallback() {

                            @Override
                            public void conversionFailed() {
                                // On failure the dialog is dismissed but the activity stays open.
                                progressDialog.dismiss();
                            }

                            @Override
                            public void createdMessage(NdefMessage parcelable, NdefMessage otherMessage) {
                                progressDialog.dismiss();
                                ParsedNdefMessage parsedndefmessage = NdefMessageParser.parse(parcelable);
                                ParsedNdefMessage[] arrayOfParsedNdefMessage = {parsedndefmessage};
                                // A converted message that parses to nothing is reported as
                                // unknown and closes the activity.
                                if (!parsedndefmessage.isEmpty()) {
                                    doLaunch(arrayOfParsedNdefMessage[0]);
                                    return;
                                }
                                Toast.makeText(ScanQRCodeActivity.this.getApplicationContext(),
                                        ScanQRCodeActivity.this.getString(R.string.tag_unknown_record),
                                        Toast.LENGTH_SHORT).show();
                                ScanQRCodeActivity.this.finish();
                            }
                        });
            } catch (Exception localException) {
                // Any exception while preparing the launch is only logged; the activity stays
                // open.
                localException.printStackTrace();
            }
        }
    }

    /**
     * Launches the record.
     *
     * @param message ParsedNdefMessage
     */
    private void doLaunch(ParsedNdefMessage message) {
        // Chooses how to launch by the first record. Text opens WriterActivity in VIEW_QR mode,
        // and a vCard is imported through NdefExecuter. A Wi-Fi message opens NdefExecuter's
        // dialog, and anything else is launched by NdefExecuter. A null message is reported as
        // unknown.
        int b = 2 % 2;
        int n;
        if (message == null) {
            n = opState + 117;
            opCounter = n % 128;
            int parity = n % 2;
            Toast.makeText(getApplicationContext(),
                    getString(R.string.tag_unknown_record),
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        NdefRecord localNdefRecord = (message.getRecords()
                .get(0)).getNdefRecord();
        if (NDEFTextRecord.isNDEFTextRecord(localNdefRecord)) {
            Intent localIntent = new Intent(getApplicationContext(),
                    WriterActivity.class);
            localIntent.setAction("com.ralvelor.nfc.tagwriter.VIEW_QR");
            // The same array is sent as both the current and the backup parsed message.
            Parcelable[] parcelables = {message};
            localIntent.putExtra(
                    "com.ralvelor.nfc.tagwriter.parsed_ndef_message",
                    parcelables);
            localIntent.putExtra(
                    "com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message",
                    parcelables);
            startActivity(localIntent);
            finish();
            return;
        }
        if (BusinessCard.isVCard(localNdefRecord)) {
            n = opState + 35;
            opCounter = n % 128;
            if (n % 2 != 0) {
                NdefExecuter.doImport(this, message);
                finish();
                ((Object) null).hashCode();
                throw null;
            }
            NdefExecuter.doImport(this, message);
            finish();
            return;
        }
        // Wi-Fi detection looks at the whole message, unlike the first-record checks above.
        if (WifiRecord.isWifiRecord(message.getNdefMessage())) {
            NdefExecuter.doLaunchWifiRecord(this, message,
                    new NdefExecuter.IDialogCallbacks() {

                        @Override
                        public void onButtonPressed() {
                            ScanQRCodeActivity.this.finish();
                        }
                    });
            // The activity stays open until a dialog button is pressed; the callback then finishes
            // it.
            return;
        }
        NdefExecuter.doLaunch(this, message);
        finish();
    }

    /**
     * Edits and launches the ndefmessage.
     *
     * @param ndefmessage ndefmessage to be edited and launched.
     * @param flag        if true only write button option should be provided, otherwise store
     *                    button should also be provided.
     */
    private void doNewEdit(final NdefMessage ndefmessage, final boolean flag) {
        // Classifies the first record with the same checks in the same order as getRecordEditInfo,
        // then opens an editor for its edit info. vCards go to ContactOptionsActivity, and edit
        // info that supplies its own intent goes to that intent. Everything else goes to
        // EditTagActivity in share mode. flag true means edit-and-write; flag false means
        // edit-and-store.
        int b = 2 % 2;
        int n = opState + 25;
        opCounter = n % 128;
        int parity = n % 2;
        if (ndefmessage != null) {
            NdefRecord[] records = ndefmessage.getRecords();
            if (records != null) {
                n = opCounter + 83;
                opState = n % 128;
                parity = n % 2;
                NdefRecord record = records[0];
                ParsedNdefRecord parsedRecord;
                if (record == null) {
                    parsedRecord = new UnknownRecord(null);
                } else if (NDEFUriRecord.isUriRecord(record)) {
                    n = opCounter + 9;
                    opState = n % 128;
                    parity = n % 2;
                    parsedRecord = NDEFUriRecord.parseURIRecord(record);
                } else if (NDEFTextRecord.isNDEFTextRecord(record)) {
                    n = opState + 113;
                    opCounter = n % 128;
                    parity = n % 2;
                    parsedRecord = NDEFTextRecord.parseTextRecord(record);
                } else if (AarRecord.isAar(record)) {
                    n = opCounter + 97;
                    opState = n % 128;
                    parity = n % 2;
                    parsedRecord = AarRecord.parse(record);
                } else if (NDEFSmartPosterRecord.isPoster(record)) {
                    parsedRecord = NDEFSmartPosterRecord.parseSmartPoster(record);
                } else if (BusinessCard.isVCard(record)) {
                    parsedRecord = BusinessCard.parse(record);
                } else if (EmptyRecord.isEmptyRecord(record)) {
                    parsedRecord = new EmptyRecord();
                } else if (WifiRecord.isWifiRecord(ndefmessage)) {
                    parsedRecord = WifiRecord.parse(record);
                } else if (BluetoothRecord.isBluetoothRecord(ndefmessage)) {
                    parsedRecord = BluetoothRecord.parse(record);
                } else {
                    parsedRecord = new UnknownRecord(record);
                }
                EditNDEFRecordInfo editInfo = parsedRecord.getEditInfo(getParent());
                // mRecord must be set before the editor starts, because the REQUEST_PICK_CLONE
                // result is applied to it in onActivityResult.
                mRecord = editInfo;
                if (editInfo != null) {
                    Intent intent = editInfo.getIntent(true);
                    // vCards are edited in ContactOptionsActivity, and its result comes back on
                    // REQUEST_VCARD_CLONE as a ready NdefMessage.
                    if (editInfo instanceof BusinessCard.VCardEditNDEFRecordInfo) {
                        Intent contactIntent = new Intent(getApplicationContext(),
                                ContactOptionsActivity.class);
                        contactIntent.putExtra("RequestCode", 7);
                        contactIntent.putExtra("edit_record_info", editInfo);
                        // In edit-and-write mode the contact screen hides its save button, leaving
                        // only the write path.
                        if (flag) {
                            contactIntent.putExtra("hideSaveButton", true);
                        }
                        startActivityForResult(contactIntent, REQUEST_VCARD_CLONE);
                        return;
                    }
                    // Record kinds whose edit info supplies its own intent are edited there; the
                    // result comes back on REQUEST_PICK_CLONE.
                    if (intent != null) {
                        startActivityForResult(intent, REQUEST_PICK_CLONE);
                        return;
                    }
                    Intent editIntent = new Intent(getApplicationContext(),
                            EditTagActivity.class);
                    editIntent.setAction("com.ralvelor.nfc.tagwriter.CREATE");
                    editIntent.putExtra("new_record_info", editInfo);
                    int requestCode;
                    // Edit-and-store shows a Done button and returns through REQUEST_CLONE to
                    // doStore; edit-and-write hides save and returns through REQUEST_WRITE to
                    // doWrite.
                    if (!flag) {
                        n = opCounter + 111;
                        opState = n % 128;
                        editIntent.putExtra("buttonTextOverride", getResources()
                                .getString(R.string.button_done));
                        requestCode = (n % 2 == 0) ? 51 : REQUEST_CLONE;
                    } else {
                        editIntent.putExtra("hideSaveButton", true);
                        requestCode = REQUEST_WRITE;
                    }
                    editIntent.putExtra("share-mode", true);
                    if (parsedRecord != null) {
                        n = opCounter + 107;
                        opState = n % 128;
                        parity = n % 2;
                        // Text records carry their language code into the editor so that it is
                        // preserved after editing.
                        if (parsedRecord instanceof NDEFTextRecord) {
                            editIntent.putExtra("languageCode", ((NDEFTextRecord) parsedRecord).getLocale());
                        }
                    }
                    startActivityForResult(editIntent, requestCode);
                }
            }
        }
    }

    /**
     * Opens the given message in the writer activity as a backup entry.
     *
     * @param message ndef message received from the editor.
     */
    private void doNew(NdefMessage message) {
        // Parses the message and opens WriterActivity in BACKUP mode, with the same parsed message
        // as both current and backup, then closes this activity.
        int b = 2 % 2;
        ParsedNdefMessage parsedMessage = NdefMessageParser.parse(message);
        Intent intent = new Intent(getApplicationContext(),
                WriterActivity.class);
        intent.setAction("com.ralvelor.nfc.tagwriter.BACKUP");
        intent.putExtra("com.ralvelor.nfc.tagwriter.qr_code", false);
        intent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", parsedMessage);
        intent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", parsedMessage);
        startActivity(intent);
        finish();
        int n = opState + 39;
        opCounter = n % 128;
        int parity = n % 2;
    }


    /**
     * Classifies the first record through getRecordEditInfo and passes its edit info to
     * doStore(EditNDEFRecordInfo), which converts it and opens it for saving. A null message or a
     * record that cannot be classified shows no_empty_tag_creation and closes the activity.
     */
    private void doStore(NdefMessage ndefmessage) {
        int b = 2 % 2;
        NdefRecord[] records;
        try {
            if (ndefmessage == null) {
                Toast.makeText(getApplicationContext(), R.string.no_empty_tag_creation,
                        Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            records = ndefmessage.getRecords();
            // A message without records, or with an empty record array, returns without a toast
            // and leaves the activity open.
            if (records == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        int counter = opState;
        int n = counter + 105;
        opCounter = n % 128;
        int parity = n % 2;
        if (records.length <= 0) {
            return;
        }
        counter += 101;
        opCounter = counter % 128;
        parity = counter % 2;
        ParsedNdefRecord parsedNdefRecord;
        try {
            parsedNdefRecord = getRecordEditInfo(ndefmessage, records[0]);
            if (parsedNdefRecord == null) {
                Toast.makeText(getApplicationContext(), R.string.no_empty_tag_creation,
                        Toast.LENGTH_SHORT).show();
                finish();
                n = opState + 85;
                opCounter = n % 128;
                parity = n % 2;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        n = opCounter + 125;
        opState = n % 128;
        parity = n % 2;
        try {
            // The edit info is kept in mRecord as well as passed on.
            mRecord = parsedNdefRecord.getEditInfo(getParent());
            doStore(mRecord);
            if (parity != 0) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        try {
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Method to parse the tag and returns the ParsedNdefRecord object to get
     * the corresponding editInfo.
     *
     * @param ndefmessage ndefmessage to be parsed.
     * @param ndefrecord  ndefrecord to be parsed.
     * @return ParsedNdefRecord, parsed ndef record object.
     */
    private ParsedNdefRecord getRecordEditInfo(NdefMessage ndefmessage,
                                               NdefRecord ndefrecord) {
        // Tests the record against each known kind in a fixed order: URI, text, AAR, smart poster,
        // vCard, empty, Wi-Fi, Bluetooth. The first match wins, so reordering the checks changes
        // how a record is classified. Wi-Fi and Bluetooth are tested on the whole message, not the
        // record. A null record gives UnknownRecord(null), a record matching none of the checks
        // gives UnknownRecord(record), and an exception during classification returns null.
        int b = 2 % 2;
        int n;
        NDEFSmartPosterRecord posterRecord;
        // Smart posters and Wi-Fi records leave the parsing chain to be returned below.
        poster:
        {
            wifi:
            {
                UnknownRecord unknownRecord;
                try {
                    if (ndefrecord == null) {
                        return new UnknownRecord(null);
                    }
                    if (NDEFUriRecord.isUriRecord(ndefrecord)) {
                        return NDEFUriRecord.parseURIRecord(ndefrecord);
                    }
                    if (NDEFTextRecord.isNDEFTextRecord(ndefrecord)) {
                        return NDEFTextRecord.parseTextRecord(ndefrecord);
                    }
                    if (AarRecord.isAar(ndefrecord)) {
                        return AarRecord.parse(ndefrecord);
                    }
                    if (NDEFSmartPosterRecord.isPoster(ndefrecord)) {
                        posterRecord = NDEFSmartPosterRecord.parseSmartPoster(ndefrecord);
                        break poster;
                    }
                    if (BusinessCard.isVCard(ndefrecord)) {
                        return BusinessCard.parse(ndefrecord);
                    }
                    if (EmptyRecord.isEmptyRecord(ndefrecord)) {
                        return new EmptyRecord();
                    }
                    // Wi-Fi messages leave the inner block and are parsed after it.
                    if (WifiRecord.isWifiRecord(ndefmessage)) {
                        break wifi;
                    }
                    if (BluetoothRecord.isBluetoothRecord(ndefmessage)) {
                        return BluetoothRecord.parse(ndefrecord);
                    }
                    unknownRecord = new UnknownRecord(ndefrecord);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                n = opState + 59;
                opCounter = n % 128;
                if (n % 2 != 0) {
                    throw null;
                }
                return unknownRecord;
            }
            n = opState + 27;
            opCounter = n % 128;
            int parity = n % 2;
            WifiRecord wifiRecord;
            try {
                if (parity == 0) {
                    return WifiRecord.parse(ndefrecord);
                }
                wifiRecord = WifiRecord.parse(ndefrecord);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            try {
                int unused = 66 / 0;
                return wifiRecord;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        n = opCounter + 69;
        opState = n % 128;
        if (n % 2 == 0) {
            throw null;
        }
        return posterRecord;
    }


    /**
     * Converts the edit info into a message asynchronously behind a progress dialog, then opens
     * WriterActivity in BACKUP mode with the parsed result. A null argument shows
     * no_empty_tag_creation and closes the activity. After a successful conversion the activity
     * closes whether or not the message was empty.
     */
    private void doStore(EditNDEFRecordInfo editndefrecordinfo) {
        int b = 2 % 2;
        int n = opCounter + 81;
        opState = n % 128;
        if (n % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        if (editndefrecordinfo == null) {
            Toast.makeText(getApplicationContext(), R.string.no_empty_tag_creation,
                    Toast.LENGTH_SHORT).show();
            finish();
            n = opState + 117;
            opCounter = n % 128;
            if (n % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return;
        }
        final ProgressDialog progressDialog = ProgressDialog.show(this,
                getResources().getString(R.string.ndef_converting_title), getResources()
                        .getString(R.string.ndef_converting));
        editndefrecordinfo.convertToNdefMessageAsync(this, new EditNDEFRecordInfo.NdefConvertCallback() {
            private static int decodeCounterA;
            private static int decodeCounterB = 1;
            private static int callbackState = 1;
            private static int callbackCounter;
            // Source characters read by decodeStreamString from offset onward.
            private static char[] encodedChars = {};
            // Key value that decodeStreamString passes to its combining method for every
            // character.
            private static long streamKey = -4006722688281073487L;

            /**
             * Decodes an obfuscated string into result[0].
             */
            private static void decodeStreamString(int offset, int length, char key, Object[] result) {
                int b = 2 % 2;
                StreamCursor cursor = new StreamCursor();
                long[] values = new long[length];
                cursor.position = 0;
                try {
                    while (cursor.position < length) {
                        int index = cursor.position;
                        char encodedChar = encodedChars[offset + index];
                        Object[] args = {(int) encodedChar};
                        Object method = ReflectionLoader.lookup(-1790004477);
                        if (method == null) {
                            float complexToFloat = TypedValue.complexToFloat(0);
                            method = ReflectionLoader.load((char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                    8 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                                    View.resolveSizeAndState(0, 0, 0), 1241485511, false, "", new Class[]{int.class});
                        }
                        long value = (Long) ((Method) method).invoke(null, args);
                        long position = index;
                        long keyValue = streamKey;
                        args = new Object[4];
                        args[3] = (int) key;
                        args[2] = keyValue;
                        args[1] = position;
                        args[0] = value;
                        method = ReflectionLoader.lookup(-1859098687);
                        if (method == null) {
                            char first = (char) TextUtils.getOffsetAfter("", 0);
                            int second = (ViewConfiguration.getEdgeSlop() >> 16) + 8;
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                            method = ReflectionLoader.load(first, second,
                                    (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1,
                                    1300317189, false, "", new Class[]{long.class, long.class, long.class, int.class});
                        }
                        // Each result is stored at its own index, so the output keeps the order of
                        // the input characters.
                        values[index] = (Long) ((Method) method).invoke(null, args);
                        // The reflected call on the cursor is the only step in this loop that can
                        // move cursor.position forward.
                        args = new Object[]{cursor, cursor};
                        method = ReflectionLoader.lookup(164045965);
                        if (method == null) {
                            method = ReflectionLoader.load((char) KeyEvent.normalizeMetaState(0),
                                    KeyEvent.normalizeMetaState(0) + 8,
                                    android.os.Process.getThreadPriority(0) + 20 >> 6, -713685175, false, "",
                                    new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                    }
                    // The cursor is reset so the second pass walks the same indices to turn the
                    // longs into chars.
                    char[] chars = new char[length];
                    cursor.position = 0;
                    int n = decodeCounterB + 109;
                    decodeCounterA = n % 128;
                    int parity = n % 2;
                    while (cursor.position < length) {
                        chars[cursor.position] = (char) (int) values[cursor.position];
                        Object[] args = {cursor, cursor};
                        Object method = ReflectionLoader.lookup(164045965);
                        if (method == null) {
                            method = ReflectionLoader.load((char) View.getDefaultSize(0, 0),
                                    (ViewConfiguration.getEdgeSlop() >> 16) + 8,
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 1, -713685175, false, "",
                                    new Class[]{Object.class, Object.class});
                        }
                        ((Method) method).invoke(null, args);
                        n = decodeCounterB + 29;
                        decodeCounterA = n % 128;
                        parity = n % 2;
                    }
                    String decoded = new String(chars);
                    n = decodeCounterA + 71;
                    decodeCounterB = n % 128;
                    parity = n % 2;
                    result[0] = decoded;
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    // The cause of a reflection failure is rethrown in place of the wrapper,
                    // without being declared.
                    throw sneakyThrow(cause != null ? cause : e);
                }
            }

            @Override
            public void conversionFailed() {
                int b = 2 % 2;
                int n = callbackState + 81;
                callbackCounter = n % 128;
                int parity = n % 2;
                // On failure only the dialog is dismissed; the activity stays open.
                progressDialog.dismiss();
                n = callbackCounter + 19;
                callbackState = n % 128;
                if (n % 2 == 0) {
                    int unused = 24 / 0;
                }
            }

            @Override
            public void createdMessage(NdefMessage parcelable, NdefMessage otherMessage) {
                int b = 2 % 2;
                progressDialog.dismiss();
                ParsedNdefMessage parsedNdefMessage = NdefMessageParser.parse(parcelable);
                ParsedNdefMessage[] messages = {parsedNdefMessage};
                // A conversion that parses to nothing shows no_empty_tag_creation instead of
                // opening the writer.
                if (!parsedNdefMessage.isEmpty()) {
                    Intent intent = new Intent(ScanQRCodeActivity.this.getApplicationContext(),
                            WriterActivity.class);
                    intent.setAction("com.ralvelor.nfc.tagwriter.BACKUP");
                    intent.putExtra("com.ralvelor.nfc.tagwriter.qr_code", false);
                    if (parcelable != null) {
                        int n = callbackState + 93;
                        callbackCounter = n % 128;
                        int parity = n % 2;
                        // A message over 30720 bytes is not put in the intent extras. A boolean
                        // flag under a name built by decodeStreamString marks the intent, and the
                        // parsed message is left in the static TagWriterUtils.mParsedNdefMessages,
                        // which onCreate clears.
                        if (parcelable.getByteArrayLength() > 30720) {
                            int offset = android.os.Process.getThreadPriority(0) + 20 >> 6;
                            int length = 46 - Color.green(0);
                            char key = (char) (8780 - TextUtils.getTrimmedLength(""));
                            Object[] decoded = new Object[1];
                            decodeStreamString(offset, length, key, decoded);
                            intent.putExtra(((String) decoded[0]).intern(), true);
                            TagWriterUtils.mParsedNdefMessages = messages;
                            n = callbackState + 79;
                            callbackCounter = n % 128;
                            parity = n % 2;
                        } else {
                            // Smaller messages travel in the intent as both the current and the
                            // backup parsed message.
                            intent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", messages);
                            intent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", messages);
                        }
                    } else {
                        intent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", messages);
                        intent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", messages);
                    }
                    ScanQRCodeActivity.this.startActivity(intent);
                } else {
                    Toast.makeText(ScanQRCodeActivity.this.getApplicationContext(), R.string.no_empty_tag_creation,
                            Toast.LENGTH_SHORT).show();
                }
                // The activity closes after the writer starts and also after the empty-message
                // toast.
                ScanQRCodeActivity.this.finish();
            }
        });
    }

    /**
     * Starts writing the message to a tag.
     *
     * @param ndefmessage ndefmessage to be written to the tag.
     */
    private void doWrite(final NdefMessage ndefmessage) {
        // Does nothing when the device's NFC adapter is disabled. Otherwise it parses the message,
        // opens WriteParametersActivity with it and closes this activity.
        int b = 2 % 2;
        int n;
        if (NfcAdapter.getDefaultAdapter(getApplicationContext()).isEnabled()) {
            final ParsedNdefMessage[] arrayOfParsedNdefMessage = {NdefMessageParser.parse(ndefmessage)};
            final Intent intent = new Intent(getApplicationContext(),
                    WriteParametersActivity.class);
            if (ndefmessage != null) {
                n = opCounter + 69;
                opState = n % 128;
                int parity = n % 2;
                // As in doStore, a message over 30720 bytes goes through the static
                // TagWriterUtils.mParsedNdefMessages, and the intent carries only a boolean flag.
                if (ndefmessage.getByteArrayLength() > 30720) {
                    n = opCounter + 113;
                    opState = n % 128;
                    Object extraName;
                    if (n % 2 == 0) {
                        int length = 55 >> ExpandableListView.getPackedPositionType(1L);
                        char[] encoded = {};
                        Object[] decoded = new Object[1];
                        // The flag's extra name is produced at run time by decodePairString; the
                        // two branches differ only in how the length argument is computed.
                        decodePairString(length, encoded, decoded);
                        extraName = decoded[0];
                    } else {
                        int length = ExpandableListView.getPackedPositionType(0L) + 46;
                        char[] encoded = {};
                        Object[] decoded = new Object[1];
                        decodePairString(length, encoded, decoded);
                        extraName = decoded[0];
                    }
                    intent.putExtra(((String) extraName).intern(), true);
                    TagWriterUtils.mParsedNdefMessages = arrayOfParsedNdefMessage;
                } else {
                    // Smaller messages, and a null message, travel in the intent as both the
                    // current and the backup parsed message.
                    intent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", arrayOfParsedNdefMessage);
                    intent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", arrayOfParsedNdefMessage);
                }
            } else {
                intent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", arrayOfParsedNdefMessage);
                intent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", arrayOfParsedNdefMessage);
            }
            startActivity(intent);
            finish();
        }
        n = opCounter + 41;
        opState = n % 128;
        if (n % 2 == 0) {
            int unused = 68 / 0;
        }
    }

    /**
     * Rethrows the given throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the inferred type parameter lets a checked throwable leave without a throws
        // clause; the method never returns, and its return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * The Class ContentReader.
     */
    static class ContentReader extends
            AsyncTask<ContentReaderParams, Void, byte[]> {

        /**
         * Retrieved bytes.
         */
        public static final String EXTRA_RETRIEVED_BYTES = "retrieved-bytes";
        /**
         * Parameters for async task.
         */
        private ContentReaderParams mParams;

        /**
         * Instantiates a ContentReader.
         */
        private ContentReader() {
            super();
        }

        @Override
        protected byte[] doInBackground(ContentReaderParams... params) {
            // Reads the whole stream in chunks of 16384 bytes until read returns -1. A read of 0
            // simply loops again. An empty stream, a lost context or any exception yields null.
            mParams = params[0];
            Context context = mParams.mContextRef.get();
            if (context != null) {
                InputStream is = null;
                byte[] readBytes;
                int bytesRead;
                try {
                    is = context.getContentResolver().openInputStream(
                            params[0].mUri);
                    readBytes = new byte[0];
                    int readCount;
                    do {

                        byte[] readCurrentBytes = new byte[16384];
                        readCount = is.read(readCurrentBytes);
                        if (readCount > 0) {
                            // Append read data to array of already read bytes.
                            final int currentReadBytesLength = readBytes.length;
                            // The array grows to hold the old and new bytes before the chunk is
                            // copied after the old ones; for example, reads of 16384 then 500
                            // bytes land at offsets 0 and 16384 in a 16884-byte array.
                            readBytes = Bytes.ensureCapacity(readBytes,
                                    currentReadBytesLength + readCount, 0);
                            System.arraycopy(readCurrentBytes, 0, readBytes,
                                    currentReadBytesLength, readCount);
                        }
                    } while (readCount != -1);

                    // The stream is closed on success here and on failure in the catch block.
                    TagWriterUtils.closeQuietly(is);

                    bytesRead = readBytes.length;
                } catch (Exception e) {
                    Log.e(TAG,
                            "doInBackground: " + e.getMessage());
                    TagWriterUtils.closeQuietly(is);
                    return null;
                }
                if (bytesRead > 0) {
                    return readBytes;
                }
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(byte[] readBytes) {
            /*
             * Get call back pending intent from reference map and send
             * callback intent to the activity with bytes read from
             * provider.
             */
            PendingIntent pendingResult = mParams.mCallbackIntentRef.get();
            final Context context = mParams.mContextRef.get();
            // Both weak references must still hold; if either the context or the pending intent is
            // gone, the result is dropped. A null result is still sent, and onActivityResult then
            // ignores it.
            if (pendingResult != null && context != null) {
                try {
                    Intent result = new Intent();
                    result.putExtra(EXTRA_RETRIEVED_BYTES, readBytes);
                    // The one-shot PendingIntent delivers RESULT_OK with request code 0 to the
                    // activity's onActivityResult.
                    pendingResult.send(context, Activity.RESULT_OK, result);
                } catch (PendingIntent.CanceledException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            super.onPostExecute(readBytes);
        }
    }

    /**
     * Helper class to have reference to important parameters for reading the
     * content and sending it to the activity.
     */
    static class ContentReaderParams {

        /* Reference to the handler activity pending intent */
        public WeakReference<PendingIntent> mCallbackIntentRef;
        /* Reference to the handler activity context */
        public WeakReference<Context> mContextRef;
        /* URI to the backup content. */
        public Uri mUri;

        /**
         * Instantiates a new ContentReaderParams.
         *
         * @param context context
         * @param uri     Uri
         * @param intent  Pending Intent
         */
        public ContentReaderParams(Context context, Uri uri,
                                   PendingIntent intent) {
            super();
            // Weak references keep the background tasks from holding on to the activity or its
            // pending result after it goes away.
            this.mContextRef = new WeakReference<Context>(context);
            this.mUri = uri;
            this.mCallbackIntentRef = new WeakReference<PendingIntent>(intent);
        }
    }

    /**
     * Several methods switch on ordinal(), so the declaration order is part of the contract: 0
     * WRITE, 1 STORE, 2 EDIT_AND_STORE, 3 LAUNCH, 4 EDIT_AND_WRITE.
     */
    enum QRActionType {

        /** Write an NDEF message to a tag. */
        WRITE,
        /** Store an NDEF message in the tag writer history. */
        STORE,
        /**
         * Store an NDEF message in the tag writer history, once edited by the
         * user.
         */
        EDIT_AND_STORE,
        /** Launch an NDEF message. */
        LAUNCH,
        /**
         * Edit ndef and write to the tag.
         */
        EDIT_AND_WRITE;
    }

    /** A QR action list entry. */
    public static class QRActionEntry {

        /** The resource identifier for the action title. */
        public int titleRes;
        /** The identifier for the action. */
        public QRActionType actionId;

        /**
         * Create a new layout representation.
         *
         * @param actionId The action identifier.
         * @param titleRes The resource identifier for the action title.
         */
        public QRActionEntry(QRActionType actionId, int titleRes) {
            // Each entry pairs an action with the string resource shown for it in the action list.
            this.actionId = actionId;
            this.titleRes = titleRes;
        }
    }


    /**
     * Loads the stored tag data from the history database.
     */
    final static class TagContentReader extends AsyncTask<ContentReaderParams, Void, Cursor> {

        /**
         * Same key as ContentReader.EXTRA_RETRIEVED_BYTES, so onActivityResult reads the results
         * of both readers the same way.
         */
        public static final String EXTRA_RETRIEVED_BYTES = "retrieved-bytes";

        private ContentReaderParams mParams;

        private TagContentReader() {
        }

        @Override
        public final Cursor doInBackground(ContentReaderParams... params) {
            Cursor nCursor;
            mParams = params[0];
            Context context = mParams.mContextRef.get();

            if (context != null) {

                // The query uses ViewTagQuery.PROJECTION, where index 1, COLUMN_BYTES, is the
                // bytes column holding the stored message.
                nCursor = context.getContentResolver().query(params[0].mUri,
                        ViewTagQuery.PROJECTION, null, null, null);
            } else {
                nCursor = null;
            }
            if (nCursor != null) {
                // Runs the query here, off the main thread.
                nCursor.getCount();
            }

            return nCursor;
        }

        @Override
        public final void onPostExecute(Cursor cursor) {
            PendingIntent pendingResult = mParams.mCallbackIntentRef.get();
            final Context context = mParams.mContextRef.get();
            // Only the first row is used, and nothing is sent for an empty cursor. The bytes are
            // parsed as an NdefMessage and serialized again before sending, so invalid bytes are
            // only logged.
            if (pendingResult != null && context != null && cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        /*
                         * Get call back pending intent from reference map and
                         * send callback intent to the activity with bytes read
                         * from provider.
                         */

                        NdefMessage message = new NdefMessage(
                                cursor.getBlob(ViewTagQuery.COLUMN_BYTES));
                        Intent result = new Intent();
                        result.putExtra(EXTRA_RETRIEVED_BYTES, message.toByteArray());
                        pendingResult.send(context, Activity.RESULT_OK, result);
                    }
                } catch (PendingIntent.CanceledException e) {
                    Log.e(TAG, e.getMessage());
                } catch (FormatException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            super.onPostExecute(cursor);
        }
    }


    /**
     * The Interface ViewTagQuery.
     */
    interface ViewTagQuery {

        /**
         * The Constant PROJECTION.
         */
        public final static String[] PROJECTION = {"", "bytes", "date", "description", "description",
                "mirrorparameter"};

        /**
         * The Constant COLUMN_BYTES.
         */
        public final static int COLUMN_BYTES = 1;
    }
}
