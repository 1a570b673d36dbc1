/*
 * Takes NDEF content handed over by other apps and routes it to writing, storing, editing or
 * launching. The content can arrive as NDEF message extras, shared text, CSV, vCard, content URIs
 * or history-import URIs. onResume picks the action from the saved external-invocation preference
 * or, in ASK mode, shows a list whose click sets mEiActionType and calls resolveIntent.
 * writeNdefMessage then builds or obtains an NdefMessage and dispatches it through doWrite,
 * doStore, doNewEdit or doLaunch. Content URIs of the two NDEF cursor types are read off the main
 * thread by ContentReader or TagContentReader, which report back through a one-shot pending result
 * with request code 0. mRecord carries the record being edited between the dispatch methods and
 * onActivityResult, and messages over 30720 bytes reach the next activity through the static
 * TagWriterUtils.mParsedNdefMessages rather than through intent extras.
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
import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.ralvelor.nfc.util.AnalyticsTracker;
import com.ralvelor.nfc.util.Bytes;
import com.ralvelor.nfc.util.TagWriterUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import support.ByteDecoderState;
import support.CharDecoderState;
import support.HistoryUrlCodec;
import support.MethodResolver;

/**
 * In every mode except ASK it dispatches the incoming intent straight from onResume without
 * showing a layout; in ASK mode it inflates the action list and waits for a click. Most dispatch
 * paths end by starting another activity and finishing this one.
 */
public class ExternalInvocationActivity extends CustomBaseActivity
{
    /**
     * Log tag, also used by the static nested reader tasks, which cannot reach instance state.
     */
    private static final String TAG = ExternalInvocationActivity.class.getName();
    /**
     * URIs that start with this prefix are treated as history imports;
     * importTagWriterHistoryFromUrl strips exactly this many characters and hands the rest to
     * HistoryUrlCodec.decode.
     */
    public static final String TAGWRITER_IMPORT_URL_PREFIX = "http://www.acme.example/tagwriter_history/";
    /**
     * Action this activity sets on the intent it sends to itself after a content read;
     * resolveIntent accepts it alongside ACTION_SEND and ACTION_VIEW.
     */
    public static final String ACTION_WRITE_NDEF = "com.ralvelor.nfc.tagwriter.WRITE_NDEF";
    /**
     * Set only by writeNdefMessage for the "vnd.android.cursor.item/ndef_msg" type; the task
     * reports its result through a pending result rather than through this field.
     */
    private TagContentReader mTagReaderTask;
    /**
     * Set only by writeNdefMessage for the "vnd.android.cursor.item/ndef_msg_mime" type.
     */
    private ContentReader mContentReaderTask;

    /**
     * Edit info of the record being worked on. doNewEdit, doLaunch and doStore assign it, and the
     * REQUEST_PICK_CLONE branch of onActivityResult depends on doNewEdit having set it before the
     * picker was started.
     */
    private EditNDEFRecordInfo mRecord;
    /**
     * Set only by the action-list click in ASK mode; onNewIntent uses it for the next incoming
     * intent and then clears it, so each choice applies to at most one new intent.
     */
    private EIActionType mEiActionType = null;

    /**
     * Rows for the ASK-mode list, rebuilt on each onResume that finds the ASK preference; WRITE is
     * present only when the device has an NFC adapter.
     */
    private List<EIActionEntry> mActions;
    /**
     * Adapter over mActions; the click listener reads the chosen entry back through it by
     * position.
     */
    private ArrayAdapter<EIActionEntry> mActionAdapter;
    /**
     * Recorded in onCreate and onNewIntent; onCreate uses it to send the analytics screen only for
     * ACTION_SEND.
     */
    private String mIntentAction = null;

    /**
     * Request codes for activities started by doNewEdit; onActivityResult branches on them.
     * Request code 0 belongs to the pending results created for the content readers, so none of
     * these may be 0.
     */
    private static final int REQUEST_PICK_CLONE = 12;
    /**
     * Used when EditTagActivity is started for storing; its result is handed to
     * doStore(EditNDEFRecordInfo).
     */
    private static final int REQUEST_CLONE = 13;
    /**
     * Used for ContactOptionsActivity; its result is read as a finished NdefMessage and passed to
     * doNew.
     */
    private static final int REQUEST_VCARD_CLONE = 14;
    /**
     * Used when EditTagActivity is started for writing; its result is wrapped into a message and
     * passed to doWrite.
     */
    private static final int REQUEST_WRITE = 21;

    // Key material for decoding the intent extra names below
    private static long sStringKey = 8595412634699946968L;
    /**
     * Character table read by decodeExtraName; before any lookup, each entry is first mapped
     * through a method resolved by MethodResolver.
     */
    private static char[] sNameTable = {};
    /**
     * Passed through a resolved method in decodeExtraName to produce the integer subtracted from
     * every table lookup.
     */
    private static int sNameKey = 824154873;
    /**
     * Together with sNameFromBytes, picks which input array decodeExtraName reads. The shown code
     * never assigns either flag, so with both as initialized the byte branch runs.
     */
    private static boolean sNameFromChars = true;
    /**
     * Checked first in decodeExtraName; when true, the byte array is the input and the other two
     * arrays are ignored.
     */
    private static boolean sNameFromBytes = true;

    /**
     * One row of the ASK-mode action list: the action to dispatch and the string resource the
     * adapter's getView shows for it.
     */
    public static class EIActionEntry {
        public int titleRes;  // Title Resource
        public EIActionType actionId;  // Action Id

        public EIActionEntry(EIActionType eiActionId, int titleResource) {
            actionId = eiActionId;
            titleRes = titleResource;
        }
    }

    /**
     * Actions an incoming message can be routed to; every dispatch switch maps them onto doWrite,
     * doStore, doNewEdit(msg, false or true) and doLaunch.
     */
    enum EIActionType
    {
        WRITE,
        STORE,
        EDIT_AND_STORE,
        LAUNCH,
        EDIT_AND_WRITE
    }

    /**
     * Decodes an encoded character sequence into a string stored in {@code out[0]}.
     */
    private static void decodeExtraKey(int offset, char[] encoded, Object[] out)
    {
        // Fills out[0] with a string built from encoded. CharDecoderState.prepare yields a char
        // array whose first four entries act as a mixing prefix, and every later entry is
        // rewritten by a method resolved through MethodResolver. Any exception, including one
        // thrown inside a reflective call, propagates unwrapped through sneakyThrow.
        try
        {
            CharDecoderState state = new CharDecoderState();
            // The key given to prepare is sStringKey XOR a fixed constant, so the decoding changes
            // whenever either value changes.
            char[] chars = CharDecoderState.prepare(sStringKey ^ 0xa44fccd48cede8b1L, encoded, offset);
            // Decoding starts at index 4, because indices 0 to 3 are the prefix that is mixed into
            // the other entries and left out of the result.
            state.index = 4;
            while (state.index < chars.length)
            {
                // offset is the position of the current char in the output string, e.g. index 6
                // gives offset 2.
                state.offset = state.index - 4;
                // Captured before the reflective calls so the write-back goes to this slot even
                // after the advance call has changed state.index.
                int position = state.index;
                // Each char is XORed with a prefix char chosen by index modulo 4; for example
                // index 6 mixes with chars[2] and index 9 with chars[1].
                long mixed = chars[state.index] ^ chars[state.index % 4];
                long stateOffset = state.offset;
                long key = sStringKey;
                try
                {
                    Object[] args = {mixed, stateOffset, key};
                    // The method is looked up by id first and loaded only when that lookup returns
                    // null.
                    Object method = MethodResolver.getCached(1620467926);
                    if (method == null)
                    {
                        // These platform calls on fixed inputs produce the small constants passed
                        // to MethodResolver.load; for instance Color.rgb(0, 0, 0) is 0xFF000000,
                        // so adding 16777216 wraps the int to 0.
                        char first = (char) (Color.rgb(0, 0, 0) + 16777216);
                        int second = 8 - ExpandableListView.getPackedPositionType(0L);
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        // The Class array must match the three long arguments packed into args, or
                        // the reflective invoke fails.
                        method = MethodResolver.load(first, second,
                                (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1, -1138277614,
                                false, "", new Class[]{long.class, long.class, long.class});
                    }
                    // The resolved method returns a boxed Character that replaces the char at the
                    // captured position.
                    chars[position] = (Character) ((Method) method).invoke(null, args);

                    // advances the decoder state
                    Object[] stateArgs = {state, state};
                    // Nothing else in the loop body changes state.index, so the loop depends on
                    // this call to move forward; if it did not advance, the while loop would never
                    // end.
                    Object advance = MethodResolver.getCached(-924320878);
                    if (advance == null)
                    {
                        advance = MethodResolver.load((char) ExpandableListView.getPackedPositionGroup(0L),
                                View.MeasureSpec.getSize(0) + 8, ExpandableListView.getPackedPositionChild(0L) + 1,
                                341235798, false, "", new Class[]{Object.class, Object.class});
                    }
                    ((Method) advance).invoke(null, stateArgs);
                } catch (Throwable e)
                {
                    // Method.invoke wraps exceptions from the called method in
                    // InvocationTargetException; rethrowing the cause surfaces the original
                    // exception instead of the wrapper.
                    Throwable cause = e.getCause();
                    if (cause != null)
                    {
                        throw cause;
                    }
                    throw e;
                }
            }
            // The first four prefix chars are dropped, so the output length is chars.length - 4.
            out[0] = new String(chars, 4, chars.length - 4);
        } catch (Throwable thrown)
        {
            // Rethrows whatever was caught, including checked exceptions, without wrapping and
            // without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes an encoded sequence through the name table into a string stored in {@code out[0]}.
     */
    private static void decodeExtraName(int shift, byte[] bytes, char[] chars, int[] ints, Object[] out)
    {
        // Fills out[0] by reading one input array from last to first and mapping each value
        // through the decoded table, minus a key. Table entries and the key each go through a
        // method resolved via MethodResolver, and the two static flags choose whether bytes, ints
        // or chars are read. The arrays the chosen branch does not read may be null, as in the
        // call from doStore.
        try
        {
            ByteDecoderState state = new ByteDecoderState();
            // The table is decoded into a fresh array, so sNameTable itself is never modified.
            char[] table = sNameTable;
            if (table != null)
            {
                int length = table.length;
                char[] decodedTable = new char[length];
                // Each table entry is boxed as an int, passed to the resolved method and stored as
                // the returned Character at the same index.
                for (int i = 0; i < length; i++)
                {
                    char c = table[i];
                    try
                    {
                        Object[] args = {(int) c};
                        Object method = MethodResolver.getCached(-1790361969);
                        if (method == null)
                        {
                            // Fixed-result platform calls supply the arguments for
                            // MethodResolver.load when the cached lookup returns null.
                            char first = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            method = MethodResolver.load(first,
                                    (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 7,
                                    MotionEvent.axisFromString("") + 1, 1240997195, false, "",
                                    new Class[]{int.class});
                        }
                        decodedTable[i] = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e)
                    {
                        Throwable cause = e.getCause();
                        if (cause != null)
                        {
                            throw cause;
                        }
                        throw e;
                    }
                }
                // From here on every lookup uses the decoded table.
                table = decodedTable;
            }
            int key;
            try
            {
                Object[] keyArgs = {sNameKey};
                Object keyMethod = MethodResolver.getCached(-1790332178);
                // The same load-or-reuse pattern as elsewhere, written as one expression: the
                // cached method is used when present, otherwise one is loaded with an int
                // parameter type.
                key = (Integer) ((Method) (keyMethod == null
                        ? MethodResolver.load((char) (-1 - MotionEvent.axisFromString("")),
                        TextUtils.getOffsetAfter("", 0) + 8, KeyEvent.normalizeMetaState(0), 1241026858, false,
                        "", new Class[]{int.class}) : keyMethod)).invoke(null, keyArgs);
            } catch (Throwable e)
            {
                Throwable cause = e.getCause();
                if (cause != null)
                {
                    throw cause;
                }
                throw e;
            }
            // Byte branch: the shift is added to each byte before indexing.
            if (sNameFromBytes)
            {
                state.length = bytes.length;
                char[] result = new char[state.length];
                state.index = 0;
                while (state.index < state.length)
                {
                    // Output position i reads input position length-1-i, so the input is reversed;
                    // with three bytes, result[0] comes from bytes[2]. The shift must bring every
                    // byte into the table's index range, or an ArrayIndexOutOfBoundsException is
                    // thrown.
                    result[state.index] = (char) (table[bytes[state.length - 1 - state.index] + shift] - key);
                    try
                    {
                        // advances the decoder state
                        Object[] stateArgs = {state, state};
                        // As in decodeExtraKey, the loop moves forward only through this
                        // reflective advance call.
                        Object advance = MethodResolver.getCached(-1464967752);
                        if (advance == null)
                        {
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            advance = MethodResolver.load((char) (packedPositionForGroup < 0L ? -1
                                    : packedPositionForGroup == 0L ? 0 : 1),
                                    (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 7,
                                    -1 - ExpandableListView.getPackedPositionChild(0L), 1948221052, false, "",
                                    new Class[]{Object.class, Object.class});
                        }
                        ((Method) advance).invoke(null, stateArgs);
                    } catch (Throwable e)
                    {
                        Throwable cause = e.getCause();
                        if (cause != null)
                        {
                            throw cause;
                        }
                        throw e;
                    }
                }
                out[0] = new String(result);
                return;
            }
            // Int branch: runs only when the byte flag is false and the char flag is also false.
            if (!sNameFromChars)
            {
                state.length = ints.length;
                char[] result = new char[state.length];
                state.index = 0;
                while (state.index < state.length)
                {
                    // Unlike the byte branch, the shift is subtracted here, and the index is
                    // incremented directly instead of through a resolved method.
                    result[state.index] = (char) (table[ints[state.length - 1 - state.index] - shift] - key);
                    state.index++;
                }
                out[0] = new String(result);
                return;
            }
            // Char branch: runs when the byte flag is false and the char flag is true; it reverses
            // and shifts the same way as the int branch.
            state.length = chars.length;
            char[] result = new char[state.length];
            state.index = 0;
            while (state.index < state.length)
            {
                result[state.index] = (char) (table[chars[state.length - 1 - state.index] - shift] - key);
                try
                {
                    // advances the decoder state
                    Object[] stateArgs = {state, state};
                    Object advance = MethodResolver.getCached(-1464967752);
                    if (advance == null)
                    {
                        advance = MethodResolver.load((char) TextUtils.indexOf("", ""), Color.blue(0) + 8,
                                (byte) KeyEvent.getModifierMetaStateMask() + 1, 1948221052, false, "",
                                new Class[]{Object.class, Object.class});
                    }
                    ((Method) advance).invoke(null, stateArgs);
                } catch (Throwable e)
                {
                    Throwable cause = e.getCause();
                    if (cause != null)
                    {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Each branch writes its result to out[0], so callers read the string from a
            // one-element array.
            out[0] = new String(result);
        } catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without being declared. The
     * RuntimeException return type is never produced; it lets callers write "throw sneakyThrow(t)"
     * so the compiler sees the statement as ending the path.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    /**
     * Finishes the flows started elsewhere in this activity. The edit and picker request codes
     * come from doNewEdit, and request code 0 delivers bytes from ContentReader or
     * TagContentReader. Each branch ends by handing a message to doNew, doStore or doWrite, or by
     * finishing.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker flow: mRecord was set by doNewEdit before the picker was started, and
        // handleIntentResult updates it from the returned data.
        if (requestCode == REQUEST_PICK_CLONE && resultCode == RESULT_OK)
        {
            // If mRecord is gone, no message can be built, so only a toast is shown and the
            // activity is left open.
            if (mRecord != null)
            {
                mRecord.handleIntentResult(this, data);
                final NdefRecord mRecordNdef = mRecord.getValue();
                NdefMessage msg = null;
                // A null value still yields a valid message, because a single TNF_EMPTY record
                // with empty type, id and payload is used in its place; an NdefMessage needs at
                // least one record.
                if (mRecordNdef != null)
                {
                    final NdefRecord[] records = new NdefRecord[]
                    {
                        mRecordNdef
                    };
                    msg = new NdefMessage(records);
                } else
                {
                    final NdefRecord[] records = new NdefRecord[]
                    {
                        new NdefRecord(NdefRecord.TNF_EMPTY, new byte[0],
                                new byte[0], new byte[0])
                    };
                    msg = new NdefMessage(records);

                }
                doNew(msg);
            } else
            {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.no_data_available),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CLONE)
        {
            if (resultCode == RESULT_OK)
            {
                // The "create_tag_result" extra holds EditNDEFRecordInfo in this branch and in
                // REQUEST_WRITE, but holds an NdefMessage in the vCard branch.
                mRecord = (EditNDEFRecordInfo) data
                        .getParcelableExtra("create_tag_result");
                doStore(mRecord);
            }
        } else if (requestCode == REQUEST_VCARD_CLONE && resultCode == RESULT_OK)
        {
            // ContactOptionsActivity returns the finished NdefMessage directly, so no conversion
            // is needed before doNew.
            if (data != null)
            {
                final NdefMessage message = (NdefMessage) data
                        .getParcelableExtra("create_tag_result");
                doNew(message);
            } else
            {
                finish();
            }
        } else if (requestCode == REQUEST_WRITE)
        {
            if (resultCode == RESULT_OK)
            {
                // Any failure, such as a missing extra or one of the wrong type, is logged and
                // ends the activity instead of propagating.
                try
                {
                    mRecord = (EditNDEFRecordInfo) data
                            .getParcelableExtra("create_tag_result");
                    // Same empty-record fallback as the picker branch, but the message goes to
                    // doWrite instead of doNew.
                    if (mRecord != null)
                    {
                        final NdefRecord mRecordNdef = mRecord.getValue();
                        NdefMessage msg = null;
                        if (mRecordNdef != null)
                        {
                            final NdefRecord[] records = new NdefRecord[]
                            {
                                mRecordNdef
                            };
                            msg = new NdefMessage(records);
                        } else
                        {
                            final NdefRecord[] records = new NdefRecord[]
                            {
                                new NdefRecord(NdefRecord.TNF_EMPTY,
                                        new byte[0], new byte[0], new byte[0])
                            };
                            msg = new NdefMessage(records);

                        }
                        doWrite(msg);
                    } else
                    {
                        finish();
                    }
                } catch (final Exception e)
                {
                    e.printStackTrace();
                    finish();
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 0)
        {
            // Both readers use the key "retrieved-bytes", so this one constant covers results from
            // ContentReader and from TagContentReader.
            final byte[] tmp = data.getByteArrayExtra(ContentReader.EXTRA_RETRIEVED_BYTES);
            // ContentReader sends a null array when the stream was empty or could not be read, so
            // the result is dropped here without a message.
            if (tmp == null)
            {
                // nothing could be read from the content
                return;
            }
            try
            {
                // Bytes that do not form a valid NDEF message raise FormatException, which is only
                // logged.
                final NdefMessage msg = new NdefMessage(tmp);
                // The parsed message is sent back to this activity as ACTION_WRITE_NDEF with
                // EXTRA_NDEF_MESSAGES, so writeNdefMessage takes its extras branch and dispatches
                // the message under the chosen action.
                final Intent intent = new Intent(this,
                        ExternalInvocationActivity.class);
                intent.setAction(ACTION_WRITE_NDEF);

                final Parcelable[] msgs = new Parcelable[]
                {
                    msg
                };
                intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, msgs);
                startActivity(intent);
            } catch (final FormatException e)
            {
                Log.e(TAG, e.getMessage());
            }

        }
    }

    /**
     * Creates the text message.
     *
     * @param subject
     *            the subject
     * @param content
     *            the content
     * @return the ndef message
     */
    private NdefMessage createTextMessage(final String subject,
            final String content)
    {
        // The subject is not used; the content becomes a text record tagged with the device's
        // default locale.
        final NdefRecord ndefRecord = NDEFTextRecord.getValue(Locale.getDefault(),
                content).toNdefRecord();
        // A null record falls back to the same single TNF_EMPTY record used elsewhere, so the
        // method always returns a message.
        if (ndefRecord != null)
        {
            final NdefRecord[] records = new NdefRecord[]
            {
                ndefRecord
            };
            final NdefMessage msg = new NdefMessage(records);
            return msg;
        } else
        {
            final NdefRecord[] records = new NdefRecord[]
            {
                new NdefRecord(NdefRecord.TNF_EMPTY, new byte[0], new byte[0],
                        new byte[0])
            };
            final NdefMessage msg = new NdefMessage(records);
            return msg;
        }

    }

    /**
     * Creates the uri message.
     *
     * @param subject
     *            the subject
     * @param content
     *            the content
     * @return the ndef message
     */
    private NdefMessage createUriMessage(final String subject,
            final String content)
    {
        // The content is parsed as a URI without checks; the subject decides whether the record is
        // wrapped in a smart poster.
        final NDEFUriRecord uriRecord = NDEFUriRecord.getValue(Uri
                .parse(content));
        NdefRecord ndefRecord;
        // A null or empty subject gives a plain URI record. A non-empty subject, for example
        // "Menu", gives a smart poster holding the URI plus a default-locale text record with that
        // title.
        if (subject == null)
        {
            ndefRecord = uriRecord.toNdefRecord();
        } else if (subject.length() > 0)
        {
            ndefRecord = NDEFSmartPosterRecord.valueOf(uriRecord,
                    NDEFTextRecord.getValue(Locale.getDefault(), subject), null, null, null).toNdefRecord();
        } else
        {
            ndefRecord = uriRecord.toNdefRecord();
        }

        if (ndefRecord != null)
        {
            final NdefRecord[] records = new NdefRecord[]
            {
                ndefRecord
            };
            final NdefMessage msg = new NdefMessage(records);
            return msg;
        } else
        {
            final NdefRecord[] records = new NdefRecord[]
            {
                new NdefRecord(NdefRecord.TNF_EMPTY, new byte[0], new byte[0],
                        new byte[0])
            };
            final NdefMessage msg = new NdefMessage(records);
            return msg;
        }
    }

    /**
     * Returns false when the payload cannot be used, which makes writeNdefMessage show an error
     * dialog; otherwise it dispatches the message and returns true. The url must start with
     * TAGWRITER_IMPORT_URL_PREFIX, since that many leading characters are cut off unchecked.
     */
    private boolean importTagWriterHistoryFromUrl(String url,
            EIActionType eiActionType)
    {
        byte bytePayload[] = HistoryUrlCodec.decode(url.substring(TAGWRITER_IMPORT_URL_PREFIX.length()));
        // The decoded payload must have more than one byte, and its first byte must be 1. The
        // remaining bytes are the serialized NdefMessage; a 10-byte payload gives a 9-byte
        // message.
        if (bytePayload != null && bytePayload.length > 1 && bytePayload[0] == 0x1)
        {
            byte msgPayload[] = new byte[bytePayload.length - 1];
            System.arraycopy(bytePayload, 1, msgPayload, 0, bytePayload.length - 1);
            try
            {
                NdefMessage msg = new NdefMessage(msgPayload);
                NdefMessageParser.parse(msg);
                // Dispatch mirrors writeNdefMessage; each case returns true once the message has
                // been handed on.
                switch (eiActionType)
                {
                    case WRITE:
                        doWrite(msg);
                        return true;
                    case STORE:
                        doStore(msg);
                        return true;
                    case EDIT_AND_STORE:
                        doNewEdit(msg, false);
                        return true;
                    case EDIT_AND_WRITE:
                        doNewEdit(msg, true);
                        return true;
                    case LAUNCH:
                        doLaunch(msg);
                        return true;
                }
            } catch (FormatException e)
            {
                Log.e(TAG, e.getMessage());
                return false;
            }
        } else
        {
            return false;
        }
        return true;
    }

    /**
     * Only ACTION_WRITE_NDEF, ACTION_SEND and ACTION_VIEW are handled; any other action leaves the
     * activity as it is.
     */
    private void resolveIntent(final Intent intent, EIActionType eiActionType)
    {
        final String action = intent.getAction();
        if (ACTION_WRITE_NDEF.equals(action)
                || Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action))
        {
            writeNdefMessage(intent, eiActionType);
        }
    }

    /**
     * Obtains the message from one of three sources: an EXTRA_NDEF_MESSAGES array, a data URI
     * (history import, raw NDEF content, a tag cursor or CSV), or shared extras when there is no
     * URI (plain text, CSV or vCard). It then dispatches the message under eiActionType. Content
     * URIs are resolved asynchronously and come back through onActivityResult.
     */
    private void writeNdefMessage(Intent intent, EIActionType eiActionType)
    {
        if (intent.hasExtra(NfcAdapter.EXTRA_NDEF_MESSAGES))
        {
            final Parcelable[] rawMsgs = intent
                    .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs != null)
            {
                // Only the first message of the array is used; any others are ignored.
                NdefMessage msg = (NdefMessage) rawMsgs[0];
                // With no chosen action, as can happen in ASK mode before a click, the message is
                // not dispatched.
                if (msg != null && eiActionType != null)
                {
                    switch (eiActionType)
                    {
                        case WRITE:
                            doWrite(msg);
                            break;
                        case STORE:
                            doStore(msg);
                            break;
                        case EDIT_AND_STORE:
                            doNewEdit(msg, false);
                            break;
                        case EDIT_AND_WRITE:
                            doNewEdit(msg, true);
                            break;
                        case LAUNCH:
                            doLaunch(msg);
                            break;
                    }
                }
            }
        } else
        {
            Uri uri = intent.getData();
            String type = intent.getType();
            if (uri != null)
            {

                // History-import URIs are decoded in place; every other URI is routed by its MIME
                // type.
                if (uri.toString().startsWith(TAGWRITER_IMPORT_URL_PREFIX))
                {
                    boolean rc = importTagWriterHistoryFromUrl(uri.toString(),eiActionType);
                    // On failure a dialog is shown, and dismissing it finishes the activity, so
                    // the user sees the error before it closes.
                    if (rc == false)
                    {
                        new AlertDialog.Builder(this)
                                .setMessage(R.string.error_import_invalid_message)
                                .setPositiveButton(R.string.ok_button,
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which)
                                            {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }).create().show();
                        return;
                    }
                } else
                {
                    // An intent without an explicit type falls back to the type that the content
                    // resolver reports for the URI.
                    if (type == null)
                    {
                        type = getContentResolver().getType(uri);
                    }

                    if (type != null)
                    {
                        // Raw NDEF bytes: ContentReader streams the whole URI and posts the bytes
                        // to request code 0.
                        if ("vnd.android.cursor.item/ndef_msg_mime".equals(type))
                        {
                            // FLAG_ONE_SHOT lets the pending result be sent only once, and it
                            // targets this activity, so the reader's RESULT_OK lands in
                            // onActivityResult with requestCode 0.
                            final ContentReaderParams params = new ContentReaderParams(this,
                                    uri, createPendingResult(0, new Intent(this,
                                            ExternalInvocationActivity.class),
                                            PendingIntent.FLAG_ONE_SHOT));
                            mContentReaderTask = new ContentReader();
                            mContentReaderTask.execute(params);
                        } else if ("text/comma-separated-values".equalsIgnoreCase(type))
                        {
                            doCSVParsing(intent, eiActionType);
                        } else if ("vnd.android.cursor.item/ndef_msg".equals(type))
                        {
                            final ContentReaderParams params = new ContentReaderParams(this, uri,
                                    createPendingResult(0, new Intent(this,
                                            ExternalInvocationActivity.class),
                                            PendingIntent.FLAG_ONE_SHOT));
                            mTagReaderTask = new TagContentReader();
                            mTagReaderTask.execute(params);
                        }
                    }
                }
            } else
            {
                if (type == null)
                {
                    type = getContentResolver().getType(uri);
                }
                if (type != null)
                {
                    // Plain text: EXTRA_TEXT becomes the content and EXTRA_SUBJECT the title; both
                    // default to an empty string when absent.
                    if ("text/plain".equals(type))
                    {
                        String substr = "";
                        if (intent.hasExtra(Intent.EXTRA_TEXT))
                        {
                            substr = intent.getStringExtra(Intent.EXTRA_TEXT);
                        }

                        String title = "";
                        if (intent.hasExtra(Intent.EXTRA_SUBJECT))
                        {
                            title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                        }
                        // The presence of a URI scheme decides the record type: "tel:123" has the
                        // scheme "tel" and goes to createUriMessage, while "hello world" has none
                        // and becomes a text record.
                        Uri isURI = Uri.parse(substr);
                        NdefMessage msg;
                        if (isURI.getScheme() == null)
                        {
                            msg = createTextMessage(title, substr);
                        } else
                        {
                            /** If no title in Intent Extra, "url" will convert
                            to using URI record type. */
                            msg = createUriMessage(title, substr);
                        }
                        switch (eiActionType)
                        {
                            case WRITE:
                                doWrite(msg);
                                break;
                            case STORE:
                                doStore(msg);
                                break;
                            case EDIT_AND_STORE:
                                doNewEdit(msg, false);
                                break;
                            case EDIT_AND_WRITE:
                                doNewEdit(msg, true);
                                break;
                            case LAUNCH:
                                doLaunch(msg);
                                break;
                        }
                    } else if ("text/comma-separated-values".equalsIgnoreCase(type))
                    {
                        doCSVParsing(intent, eiActionType);
                    } else if ("text/vcard".equalsIgnoreCase(type))
                    {
                        // The vCard is read from the EXTRA_STREAM URI; a null result from the
                        // parse shows a toast and finishes.
                        Uri streamUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        EditNDEFRecordInfo mConverting = BusinessCard.parseVcardURIfromContacts(streamUri);
                        if (mConverting == null)
                        {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.tag_unknown_record),
                                    Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        } else
                        {
                            // Conversion runs asynchronously, so dispatch happens inside the
                            // callback, using the eiActionType captured from this call.
                            mConverting.convertToNdefMessageAsync(this, new EditNDEFRecordInfo.NdefConvertCallback()
                            {
                                @Override
                                public void createdMessage(NdefMessage ndefMessage,
                                        NdefMessage oldNdefMessage)
                                {
                                    // A null message is replaced by a single empty record so the
                                    // dispatch methods still receive a valid message.
                                    if (ndefMessage == null)
                                    {
                                        NdefRecord[] mRecords = new NdefRecord[]
                                        {
                                            new NdefRecord(NdefRecord.TNF_EMPTY,
                                                    new byte[0], new byte[0], new byte[0])
                                        };
                                        ndefMessage = new NdefMessage(mRecords);
                                    }

                                    switch (eiActionType)
                                    {
                                        case WRITE:
                                            doWrite(ndefMessage);
                                            break;
                                        case STORE:
                                            doStore(ndefMessage);
                                            break;
                                        case EDIT_AND_STORE:
                                            doNewEdit(ndefMessage, false);
                                            break;
                                        case EDIT_AND_WRITE:
                                            doNewEdit(ndefMessage, true);
                                            break;
                                        case LAUNCH:
                                            doLaunch(ndefMessage);
                                            break;
                                    }
                                }

                                @Override
                                public void conversionFailed()
                                {
                                    Log.w(TAG, "vCard conversion failed");
                                    finish();
                                }
                            });
                        }

                    }
                }
            }
        }
    }

    /**
     * Reads the CSV from the intent's data URI or, when that is absent, from the first clip data
     * item. The records returned by CSVToNdefRecord are dispatched as a single message, except for
     * STORE, which saves each one separately.
     */
    private void doCSVParsing(Intent intent, EIActionType eiActionType)
    {
        Uri streamUri = intent.getData();
        if (streamUri == null)
        {
            streamUri = intent.getClipData().getItemAt(0).getUri();
        }
        if (streamUri != null)
        {
            NdefRecord[] records = CSVToNdefRecord.getApplicableRecords(streamUri, this);
            // No usable rows: a toast is shown and the activity finishes.
            if (records.length == 0)
            {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.write_import_csv_content_error),
                        Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            NdefMessage ndefMessage = new NdefMessage(records);
            // Only WRITE, STORE and LAUNCH have cases here; the two edit actions fall through the
            // switch and nothing is dispatched.
            switch (eiActionType)
            {
                case WRITE:
                    doWrite(ndefMessage);
                    break;
                case STORE:
                    // Each CSV record is wrapped in its own one-record message, parsed and
                    // inserted, so three rows give three stored entries. The activity is not
                    // finished in this branch.
                    for (NdefRecord ndefRecord : records)
                    {
                        DbExportImport.insertSingleRecord(this, NdefMessageParser.parse(new NdefMessage(ndefRecord)));
                    }
                    Toast.makeText(this, "Records saved successfully", Toast.LENGTH_SHORT).show();
                    break;
                case LAUNCH:
                    doLaunch(ndefMessage);
                    break;
            }
        }
    }

    /**
     * Handles intents that reach the already-running activity. They are dispatched only when an
     * action was chosen from the ASK list; without a choice, the intent's action is recorded and
     * nothing else happens.
     */
    @Override
    protected void onNewIntent(final Intent intent)
    {
        super.onNewIntent(intent);
        if (intent != null)
        {
            mIntentAction = intent.getAction();
        }
        if (mEiActionType != null)
        {
            resolveIntent(intent, mEiActionType);
        }
        // Cleared after every new intent, so a later intent needs a new choice from the list.
        mEiActionType = null; // reset action type

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // Clears the static hand-off slot for oversized messages before any new work starts, so a
        // message left there earlier is not picked up again. The only other step here is sending
        // the external-invocation analytics screen.
        super.onCreate(savedInstanceState);
        TagWriterUtils.mParsedNdefMessages = null;
        try
        {

            mIntentAction = getIntent().getAction();
            // The screen is reported only for ACTION_SEND intents while the preference is ASK;
            // failures are printed and do not stop creation.
            if ((mIntentAction != null) && (mIntentAction.equalsIgnoreCase(Intent.ACTION_SEND)))
            {
                if (TagWriterPreferences.getExternalInvocationAction(getApplicationContext())
                        .equals(TagWriterPreferences.ExternalInvocationActionOptions.ASK))
                {
                    AnalyticsTracker.getInstance(getApplicationContext()).sendScreen(
                            AnalyticsTracker.Screens.EXTERNAL_INVOCATION.toString());
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches getIntent() according to the external-invocation preference each time the
     * activity resumes. In ASK mode it builds the action list instead. A null intent finishes the
     * activity.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // The action bar has no up navigation, and its title is the fixed string "TagWriter".
        setActionBarUp(false);
        setActionBarTitle("TagWriter");
        final Intent intent = getIntent();
        if (intent != null)
        {
            if (!TagWriterPreferences.getExternalInvocationAction(getApplicationContext())
                    .equals(TagWriterPreferences.ExternalInvocationActionOptions.ASK))
            {
                // ordinals of TagWriterPreferences.ExternalInvocationActionOptions
                switch (TagWriterPreferences.getExternalInvocationAction(getApplicationContext()).ordinal())
                {
                    case 1:
                        resolveIntent(intent, EIActionType.LAUNCH);
                        break;

                    case 3:
                        resolveIntent(intent, EIActionType.STORE);
                        break;

                    case 4:
                        resolveIntent(intent, EIActionType.EDIT_AND_STORE);
                        break;

                    case 2:
                        final NfcAdapter adapter = NfcAdapter
                                .getDefaultAdapter(getApplicationContext());
                        // Without an NFC adapter the WRITE preference is reset to ASK, so the ASK
                        // check just below sees the new value and shows the list in this same
                        // call.
                        if (adapter == null)
                        {
                            TagWriterPreferences.setExternalInvocationAction(
                                    getApplicationContext(),
                                    TagWriterPreferences.ExternalInvocationActionOptions.ASK);
                        } else
                        {
                            resolveIntent(intent, EIActionType.WRITE);
                        }
                        break;
                }
            }
            // The preference is read again rather than reused, so that a reset to ASK made in the
            // WRITE case above takes effect immediately.
            if (TagWriterPreferences.getExternalInvocationAction(getApplicationContext())
                    .equals(TagWriterPreferences.ExternalInvocationActionOptions.ASK))
            {
                setContentView(R.layout.external_invocation);

                mActions = new ArrayList<EIActionEntry>();

                final NfcAdapter adapter = NfcAdapter.getDefaultAdapter(getApplicationContext());

                // WRITE is offered only when the device has an NFC adapter; STORE and LAUNCH are
                // always listed, and the edit actions are never offered here.
                if (adapter != null)
                {
                    mActions.add(new EIActionEntry(EIActionType.WRITE, R.string.ei_write));
                }
                mActions.add(new EIActionEntry(EIActionType.STORE, R.string.ei_store));
                mActions.add(new EIActionEntry(EIActionType.LAUNCH, R.string.ei_launch));

                final ListView actionList = (ListView) findViewById(R.id.action_list);
                // getView inflates a row only when no convertView can be recycled, then sets the
                // entry's title resource on the row's Title TextView.
                mActionAdapter = new ArrayAdapter<EIActionEntry>(this,
                        R.layout.action_list_ie_entry, mActions)
                {
                    @Override
                    public View getView(final int position, final View convertView,
                            final ViewGroup parent)
                    {
                        final EIActionEntry actionItem = getItem(position);
                        View view = convertView;
                        if (view == null)
                        {
                            final LayoutInflater inflater = LayoutInflater.from(ExternalInvocationActivity.this);
                            view = inflater.inflate(R.layout.action_list_ie_entry, parent, false);
                        }
                        final TextView text = (TextView) view.findViewById(R.id.Title);
                        text.setText(actionItem.titleRes);
                        // Return the completed view to render on screen
                        return view;
                    }
                };

                actionList.setAdapter(mActionAdapter);
                actionList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id)
                    {

                        // The choice is kept in mEiActionType so that onNewIntent can apply it to
                        // a following intent, and it is used at once for the intent captured from
                        // getIntent().
                        EIActionEntry ai = mActionAdapter.getItem(position);
                        mEiActionType = ai.actionId;
                        resolveIntent(intent, mEiActionType);

                    }
                });
            }
        } else
        {
            finish();
        }
    }

    /**
     * Only the first entry of grantResults is checked; if it was denied, the activity finishes.
     * Empty or null results are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults != null)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED)
            {
                finish();
            }
        }

    }

    /**
     * Launches the content of the first record. The record is classified by getRecordEditInfo,
     * turned into edit info and converted asynchronously to a message, and the parsed result goes
     * to the ParsedNdefMessage overload. A null classification, which only happens when
     * classification threw, returns silently.
     */
    private void doLaunch(final NdefMessage msg)
    {
        if (msg != null)
        {
            final NdefRecord[] records = msg.getRecords();
            if (records != null && records.length > 0)
            {
                try
                {
                    ParsedNdefRecord mParsedRecord = getRecordEditInfo(msg, records[0]);
                    if (mParsedRecord == null)
                    {
                        return;
                    }
                    mRecord = mParsedRecord.getEditInfo(this);
                    // The progress dialog is shown before the async conversion and is dismissed by
                    // both callback paths.
                    final ProgressDialog progressDialog = ProgressDialog.show(this,
                            getResources().getString(R.string.ndef_converting_title), getResources()
                                    .getString(R.string.ndef_converting));
                    // Record types without edit info cannot be converted, so a toast is shown and
                    // the activity finishes.
                    if (mRecord == null)
                    {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.tag_unknown_record),
                                Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    } else
                    {
                        mRecord.convertToNdefMessageAsync(this, new EditNDEFRecordInfo.NdefConvertCallback()
                        {
                            @Override
                            public void createdMessage(NdefMessage ndefMessage,
                                    NdefMessage oldNdefMessage)
                            {
                                progressDialog.dismiss();
                                ParsedNdefMessage[] parsedNdef =
                                {
                                    NdefMessageParser.parse(ndefMessage)
                                };
                                // An empty parse result means there is nothing to launch, so a
                                // toast is shown and the activity finishes.
                                if (!parsedNdef[0].isEmpty())
                                {
                                    doLaunch(parsedNdef[0]);
                                } else
                                {
                                    Toast.makeText(getApplicationContext(),
                                            getString(R.string.tag_unknown_record),
                                            Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }

                            @Override
                            public void conversionFailed()
                            {
                                // On a failed conversion only the dialog is dismissed; the
                                // activity is left open.
                                progressDialog.dismiss();
                            }
                        });
                    }

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The first record decides the action. Text records open WriterActivity's QR view, vCards are
     * imported, Wi-Fi messages launch through a dialog, and anything else goes to
     * NdefExecuter.doLaunch. A null message shows a toast and finishes.
     */
    private void doLaunch(final ParsedNdefMessage msg)
    {
        if (msg == null)
        {
            Toast.makeText(getApplicationContext(), getString(R.string.tag_unknown_record), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        NdefRecord ndefRecord = msg.getRecords().get(0).getNdefRecord();
        if (NDEFTextRecord.isNDEFTextRecord(ndefRecord))
        {
            final Intent intent = new Intent(getApplicationContext(), WriterActivity.class);
            // The extra "com.ralvelor.nfc.tagwriter.external" is set to true, and the same
            // one-element array is sent under both the parsed and the backup key.
            intent.setAction("com.ralvelor.nfc.tagwriter.VIEW_QR");
            intent.putExtra("com.ralvelor.nfc.tagwriter.external", true);
            final Parcelable[] parcelable = new Parcelable[]
            {
                msg
            };
            intent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", parcelable);
            intent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", parcelable);
            startActivity(intent);
            finish();
        } else if (BusinessCard.isVCard(ndefRecord))
        {
            NdefExecuter.doImport(this, msg);
            finish();
        } else if (WifiRecord.isWifiRecord(msg.getNdefMessage()))
        {
            NdefExecuter.IDialogCallbacks dlg = new NdefExecuter.IDialogCallbacks()
            {
                @Override
                public void onButtonPressed()
                {
                    finish();
                }
            };
            NdefExecuter.doLaunchWifiRecord(this, msg, dlg);
        } else
        {
            NdefExecuter.doLaunch(this, msg);
            finish();
        }
    }

    /**
     * Do new edit.
     *
     * @param msg
     *            the msg
     */
    private void doNewEdit(final NdefMessage msg, boolean isWrite)
    {
        // Classifies the first record the same way getRecordEditInfo does, then opens an editor
        // for it. vCards go to ContactOptionsActivity, records whose edit info supplies an intent
        // go to that picker, and all others go to EditTagActivity. The request code then decides
        // how onActivityResult finishes the flow. isWrite hides the save button and, for
        // EditTagActivity, selects REQUEST_WRITE instead of REQUEST_CLONE.
        if (msg != null)
        {
            final NdefRecord[] records = msg.getRecords();
            if (records != null)
            {
                // The order of the checks matters: the record-level type tests run before the
                // Wi-Fi and Bluetooth tests, which inspect the whole message, so a message whose
                // first record matches an earlier type never reaches them.
                final NdefRecord record = records[0];
                ParsedNdefRecord parsedRecord;
                if (record == null)
                {
                    parsedRecord = new UnknownRecord(null);
                } else if (NDEFUriRecord.isUriRecord(record))
                {
                    parsedRecord = NDEFUriRecord.parseURIRecord(record);
                } else if (NDEFTextRecord.isNDEFTextRecord(record))
                {
                    parsedRecord = NDEFTextRecord.parseTextRecord(record);
                } else if (AarRecord.isAar(record))
                {
                    parsedRecord = AarRecord.parse(record);
                } else if (NDEFSmartPosterRecord.isPoster(record))
                {
                    parsedRecord = NDEFSmartPosterRecord.parseSmartPoster(record);
                } else if (BusinessCard.isVCard(record))
                {
                    parsedRecord = BusinessCard.parse(record);
                } else if (EmptyRecord.isEmptyRecord(record))
                {
                    parsedRecord = new EmptyRecord();
                } else if (WifiRecord.isWifiRecord(msg))
                {
                    parsedRecord = WifiRecord.parse(record);
                } else if (BluetoothRecord.isBluetoothRecord(msg))
                {
                    parsedRecord = BluetoothRecord.parse(record);
                } else
                {
                    parsedRecord = new UnknownRecord(record);
                }
                mRecord = parsedRecord.getEditInfo(getParent());
                if (mRecord != null)
                {
                    // A non-null intent here means the record type has its own picker, whose
                    // result is finished in the REQUEST_PICK_CLONE branch.
                    final Intent intent = mRecord.getIntent(true);

                    if (mRecord instanceof BusinessCard.VCardEditNDEFRecordInfo)
                    {
                        Intent cloneVcard = new Intent(getApplicationContext(), ContactOptionsActivity.class);
                        cloneVcard.putExtra("RequestCode", 7);
                        cloneVcard.putExtra("edit_record_info", mRecord);
                        if (isWrite)
                        {
                            cloneVcard.putExtra("hideSaveButton", true);
                        }
                        startActivityForResult(cloneVcard, REQUEST_VCARD_CLONE);
                    } else
                    {
                        if (intent != null)
                        {
                            startActivityForResult(intent, REQUEST_PICK_CLONE);
                        } else
                        {
                            final Intent editTag = new Intent(getApplicationContext(), EditTagActivity.class);
                            editTag.setAction("com.ralvelor.nfc.tagwriter.CREATE");
                            editTag.putExtra("new_record_info", mRecord);
                            // For storing, the button is relabelled with the "done" text and the
                            // result goes to doStore. For writing, the save button is hidden and
                            // the result goes to doWrite.
                            int request = REQUEST_CLONE;
                            if (!isWrite)
                            {
                                editTag.putExtra("buttonTextOverride",
                                        getResources().getString(R.string.button_done));
                            } else
                            {
                                request = REQUEST_WRITE;
                                editTag.putExtra("hideSaveButton", true);
                            }
                            editTag.putExtra("share-mode", true);
                            // Text records pass their locale as languageCode so the editor can
                            // keep the original language.
                            if (parsedRecord != null)
                            {
                                if (parsedRecord instanceof NDEFTextRecord)
                                {
                                    editTag.putExtra("languageCode",
                                            ((NDEFTextRecord) parsedRecord).getLocale());
                                }
                            }
                            startActivityForResult(editTag, request);
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses msg and opens WriterActivity with the BACKUP action, the QR flag off, and a single
     * ParsedNdefMessage (not an array) under both the parsed and the backup key, then finishes.
     */
    private void doNew(final NdefMessage msg)
    {
        final ParsedNdefMessage parsedNdef = NdefMessageParser.parse(msg);
        final Intent intent = new Intent(getApplicationContext(), WriterActivity.class);
        intent.setAction("com.ralvelor.nfc.tagwriter.BACKUP");
        intent.putExtra("com.ralvelor.nfc.tagwriter.qr_code", false);
        intent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", parsedNdef);
        intent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", parsedNdef);
        startActivity(intent);
        finish();
    }

    /**
     * doStore on External Invocation.
     *
     * @param msg
     *            the msg
     */
    private void doStore(final NdefMessage msg)
    {
        // Classifies the first record, turns it into edit info and hands it to the
        // EditNDEFRecordInfo overload. A null message, or one whose classification fails, ends
        // with the "no empty tag" toast. Unexpected exceptions are printed and the activity
        // finishes.
        try
        {
            if (msg == null)
            {
                Toast.makeText(getApplicationContext(), R.string.no_empty_tag_creation, Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else
            {
                final NdefRecord[] records = msg.getRecords();
                // A message whose record array is null or empty does nothing here and leaves the
                // activity open.
                if (records != null && records.length > 0)
                {
                    ParsedNdefRecord parsedRecord = getRecordEditInfo(msg, records[0]);
                    if (parsedRecord != null)
                    {
                        mRecord = parsedRecord.getEditInfo(getParent());
                        doStore(mRecord);
                        return;
                    }
                    Toast.makeText(getApplicationContext(), R.string.no_empty_tag_creation, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Maps a record onto its parsed type by a fixed chain of tests, falling back to UnknownRecord.
     * A null record also becomes UnknownRecord, so null is returned only when a parser throws. The
     * Wi-Fi and Bluetooth tests inspect msg as a whole, not the single record.
     */
    private ParsedNdefRecord getRecordEditInfo(NdefMessage msg, final NdefRecord ndefRecord)
    {
        ParsedNdefRecord parsedRecord = null;
        try
        {
            if (ndefRecord == null)
            {
                parsedRecord = new UnknownRecord(null);
            } else if (NDEFUriRecord.isUriRecord(ndefRecord))
            {
                parsedRecord = NDEFUriRecord.parseURIRecord(ndefRecord);
            } else if (NDEFTextRecord.isNDEFTextRecord(ndefRecord))
            {
                parsedRecord = NDEFTextRecord.parseTextRecord(ndefRecord);
            } else if (AarRecord.isAar(ndefRecord))
            {
                parsedRecord = AarRecord.parse(ndefRecord);
            } else if (NDEFSmartPosterRecord.isPoster(ndefRecord))
            {
                parsedRecord = NDEFSmartPosterRecord.parseSmartPoster(ndefRecord);
            } else if (BusinessCard.isVCard(ndefRecord))
            {
                parsedRecord = BusinessCard.parse(ndefRecord);
            } else if (EmptyRecord.isEmptyRecord(ndefRecord))
            {
                parsedRecord = new EmptyRecord();
            } else if (WifiRecord.isWifiRecord(msg))
            {
                parsedRecord = WifiRecord.parse(ndefRecord);
            } else if (BluetoothRecord.isBluetoothRecord(msg))
            {
                parsedRecord = BluetoothRecord.parse(ndefRecord);
            } else
            {
                parsedRecord = new UnknownRecord(ndefRecord);
            }
            return parsedRecord;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Do store.
     *
     * @param edit
     *            the edit info
     */
    private void doStore(final EditNDEFRecordInfo edit)
    {
        // Converts the edit info asynchronously and opens WriterActivity with the BACKUP action
        // for the result. A null edit, or a conversion that parses to an empty message, ends with
        // the "no empty tag" toast and finishes.
        if (edit == null)
        {
            Toast.makeText(getApplicationContext(), R.string.no_empty_tag_creation, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        final ProgressDialog progressDialog = ProgressDialog.show(this,
                getResources().getString(R.string.ndef_converting_title),
                getResources().getString(R.string.ndef_converting));
        final EditNDEFRecordInfo.NdefConvertCallback callback = new EditNDEFRecordInfo.NdefConvertCallback()
        {
            @Override
            public void createdMessage(final NdefMessage msg, final NdefMessage oldNdefMessage)
            {
                progressDialog.dismiss();
                final ParsedNdefMessage parsedNdef = NdefMessageParser.parse(msg);
                // An empty parse result would create an empty entry, so it is rejected with a
                // toast and the activity finishes.
                if (parsedNdef.isEmpty())
                {
                    Toast.makeText(getApplicationContext(), R.string.no_empty_tag_creation, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                final Intent intent = new Intent(getApplicationContext(), WriterActivity.class);
                intent.setAction("com.ralvelor.nfc.tagwriter.BACKUP");
                intent.putExtra("com.ralvelor.nfc.tagwriter.qr_code", false);
                if (msg != null)
                {
                    // Messages larger than 30720 bytes are not put into the intent. The parsed
                    // message is placed in the static TagWriterUtils.mParsedNdefMessages, and only
                    // a boolean extra is added, whose name is produced by decodeExtraName.
                    if (msg.getByteArrayLength() > 30720)
                    {
                        TagWriterUtils.mParsedNdefMessages = new ParsedNdefMessage[]
                        {
                            parsedNdef
                        };

                        int shift = 126 - TextUtils.indexOf("", '0', 0, 0);
                        Object[] res = new Object[1];
                        byte[] arg = {};
                        // Only the byte array is read, because of the static flags, so the char
                        // and int arguments can be null.
                        decodeExtraName(shift, arg, null, null, res);
                        // The name is interned, so equal names share one String instance.
                        intent.putExtra(((String) res[0]).intern(), true);
                    } else
                    {
                        // Smaller messages travel inside the intent as a one-element
                        // ParsedNdefMessage array under both the parsed and the backup key.
                        final Parcelable[] parcelable = new ParsedNdefMessage[]
                        {
                            parsedNdef
                        };
                        intent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", parcelable);
                        intent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", parcelable);
                    }
                } else
                {
                    final Parcelable[] parcelable = new ParsedNdefMessage[]
                    {
                        parsedNdef
                    };
                    intent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", parcelable);
                    intent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", parcelable);
                }
                startActivity(intent);
                finish();
            }

            @Override
            public void conversionFailed()
            {
                // On a failed conversion only the dialog is dismissed; the activity stays open.
                progressDialog.dismiss();
            }
        };
        edit.convertToNdefMessageAsync(this, callback);
    }

    /**
     * Do write.
     *
     * @param msg
     *            the msg
     */
    private void doWrite(final NdefMessage msg)
    {
        // Parses msg and opens WriteParametersActivity, passing the message either in the intent
        // or, above 30720 bytes, through the static hand-off slot with a boolean flag extra.
        // Nothing happens when the adapter is disabled, and the activity stays open.
        final NfcAdapter adapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
        if (adapter.isEnabled())
        {
            final ParsedNdefMessage[] parsedNdef =
            {
                NdefMessageParser.parse(msg)
            };
            final Intent intent = new Intent(getApplicationContext(), WriteParametersActivity.class);

            // Same size rule as doStore, but the flag extra's name comes from decodeExtraKey.
            if (msg != null && msg.getByteArrayLength() > 30720)
            {
                int keyOffset;
                try
                {
                    // The string resource is read through the application context obtained by
                    // reflection. substring(0, 4) always has length 4, so keyOffset is 1, and the
                    // resource must be at least four characters long or substring throws.
                    keyOffset = ((Context) Class.forName("android.app.ActivityThread")
                            .getMethod("currentApplication").invoke(null, (Object[]) null)).getApplicationContext()
                            .getResources().getString(R.string.ndef_writer_old_content_info_size)
                            .substring(0, 4).length() - 3;
                } catch (Throwable thrown)
                {
                    throw sneakyThrow(thrown);
                }
                char[] arg = {};
                Object[] res = new Object[1];
                decodeExtraKey(keyOffset, arg, res);

                intent.putExtra(((String) res[0]).intern(), true);
                // The static slot is filled with the same one-element array that was built above.
                TagWriterUtils.mParsedNdefMessages = parsedNdef;
            } else
            {
                // For smaller messages the same parsed message goes under both the parsed and the
                // backup key.
                final Parcelable[] parcelable = new ParsedNdefMessage[]
                {
                    parsedNdef[0]
                };
                intent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", parcelable);
                intent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", parcelable);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Reads every byte behind a content URI on a worker thread and posts them, as
     * EXTRA_RETRIEVED_BYTES, through the pending intent in ContentReaderParams with RESULT_OK.
     * That result reaches onActivityResult with request code 0. Empty or failed reads post a null
     * array.
     */
    static class ContentReader extends AsyncTask<ContentReaderParams, Void, byte[]>
    {
        /**
         * Saved in doInBackground so that onPostExecute can reach the callback intent and context.
         */
        private ContentReaderParams mParams;


        public static final String EXTRA_RETRIEVED_BYTES = "retrieved-bytes";

        private ContentReader()
        {
        }

        @Override
        protected byte[] doInBackground(final ContentReaderParams... params)
        {
            mParams = params[0];
            // The context is held weakly, so if the activity has been collected the task returns
            // null without opening the stream.
            final Context context = mParams.mContextRef.get();
            if (context == null)
            {
                return null;
            }

            InputStream is = null;
            byte[] buffer = new byte[0];
            try
            {
                is = context.getContentResolver().openInputStream(params[0].mUri);

                int readBytes = 0;
                do
                {
                    // The stream is read in 16 KiB chunks, and the buffer is grown to the new
                    // total before each copy; a 20000-byte stream read as 16384 and then 3616
                    // bytes ends as a 20000-byte array.
                    byte[] tmpBuffer = new byte[16 * 1024];
                    readBytes = is.read(tmpBuffer);
                    if (readBytes > 0)
                    {
                        final int pos = buffer.length;
                        buffer = Bytes.ensureCapacity(buffer, buffer.length
                                + readBytes, 0);
                        System.arraycopy(tmpBuffer, 0, buffer, pos, readBytes);
                    }
                } while (readBytes != -1);
            } catch (final Exception e)
            {
                Log.e(TAG, "doInBackground: " + e.getMessage());
                // Any read error discards the partial data, so onActivityResult receives null.
                buffer = null;
            } finally
            {
                TagWriterUtils.closeQuietly(is);
            }

            // An empty stream also yields null, which is the same result as an error.
            if (buffer != null && buffer.length > 0)
            {
                return buffer;
            }

            return null;
        }

        @Override
        protected void onPostExecute(final byte[] result)
        {
            final PendingIntent pendingIntent = mParams.mCallbackIntentRef.get();
            final Context context = mParams.mContextRef.get();
            // Nothing is sent if the pending intent or the context has been collected.
            if (pendingIntent != null && context != null)
            {
                try
                {
                    final Intent nfcIntent = new Intent();
                    // A null result is still sent, and onActivityResult returns early when the
                    // extra is null.
                    nfcIntent.putExtra(EXTRA_RETRIEVED_BYTES, result);

                    pendingIntent.send(context, Activity.RESULT_OK,
                            nfcIntent);
                } catch (final Exception e)
                {
                    Log.e(TAG, e.getClass().getSimpleName() + "::" + e.getMessage());
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Holds the reader inputs. The context and the pending intent are weak references, so a
     * running task does not keep them reachable.
     */
    static class ContentReaderParams
    {
        public ContentReaderParams(final Context context, final Uri uri,
                final PendingIntent callbackIntent)
        {
            mContextRef = new WeakReference<Context>(context);
            mUri = uri;
            mCallbackIntentRef = new WeakReference<PendingIntent>(callbackIntent);
        }

        public WeakReference<Context> mContextRef;
        public Uri mUri;
        public WeakReference<PendingIntent> mCallbackIntentRef;
    }

    /**
     * COLUMN_BYTES, COLUMN_DATE and COLUMN_DESCRIPTION are indices into PROJECTION: 1 is "bytes",
     * 2 is "date" and 3 is "description". Only COLUMN_BYTES is read.
     */
    interface ViewTagQuery
    {
        int COLUMN_BYTES = 1;
        int COLUMN_DATE = 2;
        int COLUMN_DESCRIPTION = 3;
        String[] PROJECTION =
        {
            "",
            "bytes",
            "date",
            "description",
            "description",
            "mirrorparameter"
        };
    }

    /**
     * Queries a tag content URI on a worker thread and posts the NDEF bytes of the first row
     * through the pending intent, using the same extra key and request code as ContentReader.
     */
    static final class TagContentReader extends
            AsyncTask<ContentReaderParams, Void, Cursor>
    {
        /**
         * This key has the same value as ContentReader.EXTRA_RETRIEVED_BYTES, which is the
         * constant that onActivityResult reads.
         */
        public static final String EXTRA_RETRIEVED_BYTES = "retrieved-bytes";
        private ContentReaderParams mParams;

        private TagContentReader()
        {
        }

        @Override
        public final Cursor doInBackground(final ContentReaderParams... params)
        {
            mParams = params[0];
            final Context context = mParams.mContextRef.get();
            Cursor result = null;
            if (context != null)
            {
                // With no context left there is no query, and the null cursor makes onPostExecute
                // send nothing.
                result = context.getContentResolver().query(params[0].mUri,
                        ViewTagQuery.PROJECTION, null, null, null);
            }
            if (result != null)
            {
                // The count is called for on the worker thread, so the cursor computes it there
                // rather than in onPostExecute on the main thread.
                result.getCount();
            }

            return result;
        }

        @Override
        public final void onPostExecute(final Cursor result)
        {
            final PendingIntent pendingIntent = mParams.mCallbackIntentRef.get();
            final Context context = mParams.mContextRef.get();
            // Unlike ContentReader, a missing cursor sends no result at all.
            if (pendingIntent != null && context != null && result != null)
            {
                try
                {
                    // Only the first row is used; an empty cursor sends nothing.
                    if (result.moveToFirst())
                    {
                        // The blob is parsed as an NdefMessage and re-serialized with toByteArray,
                        // so only well-formed NDEF bytes are posted. A malformed blob raises
                        // FormatException, which is logged.
                        final NdefMessage msg = new NdefMessage(result
                                .getBlob(ViewTagQuery.COLUMN_BYTES));
                        final Intent nfcIntent = new Intent();
                        nfcIntent.putExtra(EXTRA_RETRIEVED_BYTES, msg.toByteArray());
                        pendingIntent.send(context, Activity.RESULT_OK,
                                nfcIntent);
                    }
                } catch (final PendingIntent.CanceledException e)
                {
                    Log.e(TAG, e.getMessage());
                } catch (final FormatException e)
                {
                    Log.e(TAG, e.getMessage());
                }
            }
            super.onPostExecute(result);
        }
    }
}
