/*
 * Serves the tag history table "ndef_history_msgs" as a content provider, routing URIs through
 * URI_MATCHER to the whole table, one row by id, or one NDEF record inside a stored message.
 * Writes go through the base class, which wraps insertContentValues, updateValues and
 * deleteInTransaction in transactions and afterwards calls notifyChange. Query registers cursors
 * on that same authority URI, so they refresh after writes. For the "/#/#/mime" form, the stored
 * bytes are parsed as an NdefMessage: getType reports the record's type and openFile streams its
 * payload through a pipe. Queries also arm a delayed automatic backup.
 */
package com.ralvelor.nfc.tagwriter.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.TagWriterPreferences;
import com.ralvelor.nfc.util.TagWriterConstants;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class TagHistoryProvider extends TagWriterContentProvider implements TagHistoryProviderPipeDataWriter {

    private static final String TAG = "TagHistoryProvider";
    /**
     * Delay before the scheduled backup runs, in milliseconds: 1800000 ms is 30 minutes.
     */
    private static final int BACKUP_TIME_INTERVAL = 1800000;

    private final Handler mHandler = new Handler();
    /**
     * Static, so the flag is shared by every instance; true while a backup post is pending, which
     * stops query from posting another.
     */
    private static Boolean mRunning = false;
    private Map<String, String> mMIMEMap;

    /**
     * Runs on the Handler's thread after the delay. The export starts only if the auto-backup
     * preference is on, but the flag is cleared either way so a later query can schedule again.
     */
    private final Runnable mBackupDB = () -> {
        if (TagWriterPreferences.shouldAutoBackup(getContext())) {
            new TagHistoryExport(getContext(), false, false, null, null).execute("");
        }
        mRunning = false;
    };

    private static final UriMatcher URI_MATCHER = new UriMatcher(0);

    /**
     * Prefixed with the table name to form "ndef_history_msgs._id=?", so the id filter stays
     * unambiguous when combined with a caller's selection.
     */
    private static final String ID = "._id=?";
    private static final String UNKNOWN_URI = "Un-kown URI ";

    private static final int NFC_NDEF_MESSAGES = 1000;
    private static final int NFC_NDEF_MESSAGES_ID = 1001;
    private static final int NFC_NDEF_MESSAGES_ID_MIME = 2002;

    private static final Map<String, String> NDEF_MESSAGES_MAP = new HashMap<>();

    static {
        URI_MATCHER.addURI("com.ralvelor.nfc.tagwriter.providers.TagHistoryProvider", "ndef_history_msgs", NFC_NDEF_MESSAGES);
        URI_MATCHER.addURI("com.ralvelor.nfc.tagwriter.providers.TagHistoryProvider", "ndef_history_msgs" + "/#", NFC_NDEF_MESSAGES_ID);
        // Matches paths like "ndef_history_msgs/7/0/mime", where segment 1 is the row id and
        // segment 2 is the index of a record inside that row's message.
        URI_MATCHER.addURI("com.ralvelor.nfc.tagwriter.providers.TagHistoryProvider", "ndef_history_msgs" + "/#/#/mime", NFC_NDEF_MESSAGES_ID_MIME);
    }

    @Override
    public boolean onCreate() {
        // super.onCreate builds the helper and opens the writable database before the maps below
        // are filled.
        boolean create = super.onCreate();
        NDEF_MESSAGES_MAP.put("_id", "_id");
        NDEF_MESSAGES_MAP.put("title", "title");
        NDEF_MESSAGES_MAP.put("bytes", "bytes");
        NDEF_MESSAGES_MAP.put("date", "date");
        NDEF_MESSAGES_MAP.put("description", "description");
        NDEF_MESSAGES_MAP.put("mirrorparameter", "mirrorparameter");
        mMIMEMap = new HashMap<>();
        mMIMEMap.put("_id", "_id");
        // Gives MIME URI callers an OpenableColumns size, read from the "_size" column, and a
        // display name. The name is a quoted resource string aliased as the column, so every row
        // reports the same name.
        mMIMEMap.put(OpenableColumns.SIZE, "_size");
        mMIMEMap.put(OpenableColumns.DISPLAY_NAME, "'" + getContext().getString(R.string.mime_display_name) + "' AS " + OpenableColumns.DISPLAY_NAME);
        return create;
    }

    @Override
    protected SQLiteOpenHelper getSQLiteDatabaseOpenHelper(Context context) {
        return new TagDBHelper(context);
    }

    /**
     * Appends args after the caller's arguments, matching getWhereClause, which puts the caller's
     * selection first. For example, {"a"} and {"7"} give {"a","7"}; a null or empty caller array
     * returns args itself.
     */
    public static String[] getSelectionArgs(String[] selectionArgs, String[] args) {
        if (selectionArgs == null || selectionArgs.length == 0) {
            return args;
        }
        String[] values = new String[(selectionArgs.length + args.length)];
        System.arraycopy(selectionArgs, 0, values, 0, selectionArgs.length);
        System.arraycopy(args, 0, values, selectionArgs.length, args.length);
        return values;
    }

    /**
     * Joins two selections with AND, wrapping each in parentheses so an OR inside either keeps its
     * scope. For example, "title=?" and "ndef_history_msgs._id=?" give "(title=?) AND
     * (ndef_history_msgs._id=?)"; if one side is empty, the other is returned unchanged.
     */
    public static String getWhereClause(String selection, String appendSelection) {
        if (TextUtils.isEmpty(selection)) {
            return appendSelection;
        }
        if (TextUtils.isEmpty(appendSelection)) {
            return selection;
        }
        return "(" + selection + ") AND (" + appendSelection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String str;
        String[] mArgs;
        Cursor queryCursor;
        synchronized (this) {
            SQLiteDatabase db = getSQLiteDatabaseOpenHelper().getReadableDatabase();
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            switch (URI_MATCHER.match(uri)) {
                // Adds the row filter, then falls through to share the table and projection setup
                // with the whole-table case.
                case NFC_NDEF_MESSAGES_ID /*1001*/:
                    selection = getWhereClause(selection, "ndef_history_msgs" + ID);
                    selectionArgs = getSelectionArgs(selectionArgs, new String[]{Long.toString(ContentUris.parseId(uri))});
                case NFC_NDEF_MESSAGES /*1000*/:
                    builder.setTables("ndef_history_msgs");
                    builder.setProjectionMap(NDEF_MESSAGES_MAP);
                    str = selection;
                    mArgs = selectionArgs;
                    break;
                case NFC_NDEF_MESSAGES_ID_MIME /*2002*/:
                    selection = getWhereClause(selection, "ndef_history_msgs" + ID);
                    // Takes the row id from path segment 1, because ContentUris.parseId reads the
                    // last segment, which here is "mime".
                    selectionArgs = getSelectionArgs(selectionArgs, new String[]{uri.getPathSegments().get(1)});
                    builder.setTables("ndef_history_msgs");
                    builder.setProjectionMap(mMIMEMap);
                    str = selection;
                    mArgs = selectionArgs;
                    break;
                default:
                    throw new IllegalArgumentException(UNKNOWN_URI + uri);
            }
            queryCursor = builder.query(db, projection, str, mArgs, null, null, sortOrder);
            if (queryCursor != null) {
                // Registers on the authority URI that notifyChange signals, so any write through
                // this provider refreshes open cursors.
                queryCursor.setNotificationUri(getContext().getContentResolver(), TagHistoryContract.AUTHORITY_URI);
            }
            // A query with no backup pending schedules one; later queries within the interval see
            // mRunning true and post nothing.
            if (Boolean.FALSE.equals(mRunning)) {
                mRunning = true;
                mHandler.postDelayed(mBackupDB, BACKUP_TIME_INTERVAL);
            }
        }
        return queryCursor;
    }

    @Override
    protected Uri insertContentValues(Uri uri, ContentValues values) {
        Uri insertUri;
        synchronized (this) {
            SQLiteDatabase db = getSQLiteDatabaseOpenHelper().getWritableDatabase();
            switch (URI_MATCHER.match(uri)) {
                case NFC_NDEF_MESSAGES /*1000*/:
                    // "title" is the null column hack, so an empty ContentValues still inserts a
                    // row with a null title. A result of -1 means failure and becomes null, so the
                    // base class flags no change.
                    long rowID = db.insert("ndef_history_msgs", "title", values);
                    if (rowID >= 0) {
                        insertUri = ContentUris.withAppendedId(uri, rowID);
                        break;
                    } else {
                        return null;
                    }
                default:
                    throw new IllegalArgumentException(UNKNOWN_URI + uri);
            }
        }
        return insertUri;
    }

    @Override
    protected int updateValues(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int update;
        synchronized (this) {
            SQLiteDatabase db = getSQLiteDatabaseOpenHelper().getWritableDatabase();
            String[] whereArgs = selectionArgs;
            String whereClause = selection;
            switch (URI_MATCHER.match(uri)) {
                case NFC_NDEF_MESSAGES /*1000*/:
                case NFC_NDEF_MESSAGES_ID /*1001*/:
                    // The cases share code, so the matcher runs again to add the id filter only
                    // for single-row URIs; whole-table updates use the caller's selection as
                    // given.
                    if (URI_MATCHER.match(uri) == 1001) {
                        whereClause = getWhereClause(whereClause, "ndef_history_msgs" + ID);
                        whereArgs = getSelectionArgs(whereArgs, new String[]{Long.toString(ContentUris.parseId(uri))});
                    }
                    update = db.update("ndef_history_msgs", values, whereClause, whereArgs);
                    break;
                default:
                    throw new IllegalArgumentException(UNKNOWN_URI + uri);
            }
        }
        return update;
    }

    @Override
    protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
        int delete;
        synchronized (this) {
            SQLiteDatabase db = getSQLiteDatabaseOpenHelper().getWritableDatabase();
            switch (URI_MATCHER.match(uri)) {
                case NFC_NDEF_MESSAGES /*1000*/:
                case NFC_NDEF_MESSAGES_ID /*1001*/:
                    // As in update, only the single-row URI adds the id filter; a null selection
                    // on the whole-table URI deletes every row.
                    if (URI_MATCHER.match(uri) == 1001) {
                        selection = getWhereClause(selection, "ndef_history_msgs" + ID);
                        selectionArgs = getSelectionArgs(selectionArgs, new String[]{Long.toString(ContentUris.parseId(uri))});
                    }
                    delete = db.delete("ndef_history_msgs", selection, selectionArgs);
                    break;
                default:
                    throw new IllegalArgumentException("Un-kown URI " + uri);
            }
        }
        return delete;
    }

    /**
     * Reads the message bytes of the row named by segment 1 and returns the record at the index in
     * segment 2. Returns null when the row is missing, when the index is at or past the record
     * count, or when parsing throws FormatException.
     */
    private NdefRecord getNDEFRecord(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = getSQLiteDatabaseOpenHelper().getReadableDatabase().query("ndef_history_msgs", new String[]{"bytes"}, "_id=?", new String[]{uri.getPathSegments().get(1)}, null, null, null, null);
            if (cursor.moveToFirst()) {
                NdefRecord[] records = new NdefMessage(cursor.getBlob(0)).getRecords();
                int recordIndex = Integer.parseInt(uri.getPathSegments().get(2));
                if (!(records == null || recordIndex >= records.length)) {
                    return records[recordIndex];
                }
            }
        } catch (FormatException e) {
            Log.e(TAG, "Invalid NdefMessage format", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case NFC_NDEF_MESSAGES_ID /*1001*/:
                return "vnd.android.cursor.item/ndef_history_msg";
            case NFC_NDEF_MESSAGES_ID_MIME /*2002*/:
                NdefRecord record = getNDEFRecord(uri);
                if (record != null) {
                    // Decodes the record's type bytes as ASCII and lowercases them to form the
                    // MIME type, so "Text/Plain" yields "text/plain"; returns null when no record
                    // is found.
                    return new String(record.getType(), TagWriterConstants.ASCII).toLowerCase();
                }
                return null;
            case NFC_NDEF_MESSAGES /*1000*/:
                return "vnd.android.cursor.dir/ndef_history_msg";
            default:
                throw new IllegalArgumentException("unknown uri " + uri);
        }
    }

    @Override // com.ralvelor.nfc.tagwriter.providers.TagWriterContentProvider
    protected void notifyChange() {
        synchronized (this) {
            getContext().getContentResolver().notifyChange(TagHistoryContract.AUTHORITY_URI, null, false);
        }
    }

    @Override
    public void writeMimeDataToPipe(ParcelFileDescriptor fd, Uri uri) {
        OutputStream out = null;
        synchronized (this) {
            NdefRecord record = getNDEFRecord(uri);
            if (record != null) {
                try {
                    byte[] mimeData = record.getPayload();
                    out = new FileOutputStream(fd.getFileDescriptor());
                    out.write(mimeData);
                    out.flush();
                } catch (IOException e) {
                    Log.e(TAG, "failed to write MIME data to " + uri, e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e2) {
                            Log.e(TAG, e2.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates a pipe and returns its read end at once. A new thread runs the writer on the write
     * end and then closes it, so the caller can read while the payload is still being written;
     * closing the write end is what gives the reader end-of-file.
     */
    public ParcelFileDescriptor openMimePipe(Uri uri, TagHistoryProviderPipeDataWriter dataWriter) throws FileNotFoundException {
        try {
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            final TagHistoryProviderPipeDataWriter writer = dataWriter;
            final Uri targetUri = uri;
            final ParcelFileDescriptor[] pipeFds = pipe;
            Runnable writerTask = new Runnable() {
                @Override
                public void run() {
                    writer.writeMimeDataToPipe(pipeFds[1], targetUri);
                    try {
                        pipeFds[1].close();
                    } catch (IOException e) {
                        Log.w(TagHistoryProvider.TAG, "Failure closing pipe", e);
                    }
                }
            };
            new Thread(writerTask).start();
            return pipe[0];
        } catch (IOException e) {
            // openFile reports failures as FileNotFoundException, so an IOException from creating
            // the pipe is rethrown as one.
            throw new FileNotFoundException("failure making pipe");
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only read mode on the "/#/#/mime" URI is served; any other mode or URI throws
        // IllegalArgumentException.
        if (!"r".equals(mode)) {
            throw new IllegalArgumentException();
        }
        if (URI_MATCHER.match(uri) == 2002) {
            return openMimePipe(uri, this);
        }
        throw new IllegalArgumentException();
    }
}
