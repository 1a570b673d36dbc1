package com.ralvelor.nfc.tagwriter.service;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.os.Handler;
import android.os.Looper;

import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.tagwriter.providers.TagHistoryContract.NCFNDEFMessage;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;

import java.util.Arrays;
import java.util.Locale;

/**
 * Saves, updates and deletes the history rows ("My datasets") through TagHistoryProvider. Each call
 * does its work at once and then tells the callback, if one is given, on the main thread.
 */
public final class TagHistoryService {

    /**
     * Told when a history change has been made.
     */
    public interface AsyncCallback {
        void done();
    }

    private static final String[] ID_AND_BYTES = {NCFNDEFMessage._ID, NCFNDEFMessage.BYTES};
    private static final String NEWEST_FIRST = NCFNDEFMessage.DATE + " DESC, " + NCFNDEFMessage._ID + " DESC";

    private TagHistoryService() {
    }

    /**
     * Adds each message as a new row, with neither duplicate removal nor a limit.
     */
    public static void saveMessages(Context context, ParsedNdefMessage[] messages, AsyncCallback callback) {
        for (ParsedNdefMessage message : messages) {
            context.getContentResolver().insert(NCFNDEFMessage.CONTENT_URI, valuesFor(context, message, null));
        }
        notifyDone(null, callback);
    }

    /**
     * Saves each message as the newest row: the first row that holds the same bytes is updated in
     * place, keeping its _id (any further ones are removed), else a row is added; then keeps only
     * the newest maxRecords rows (no limit when maxRecords is 0 or less). The callback
     * is told on handler's thread, or on the main thread when handler is null.
     */
    public static void saveMessagesWithMaxRemoveDupes(Context context, ParsedNdefMessage[] messages, Handler handler,
                                                      int maxRecords, AsyncCallback callback, MirrorParameter mirrorParameter) {
        for (ParsedNdefMessage message : messages) {
            insertRemovingDupes(context, message.toByteArray(), valuesFor(context, message, mirrorParameter));
        }
        trim(context, maxRecords);
        notifyDone(handler, callback);
    }

    /**
     * Replaces the content of row id with message, keeping the row's mirror parameters.
     */
    public static void updateMessage(Context context, long id, ParsedNdefMessage message, AsyncCallback callback) {
        ContentValues values = new ContentValues();
        values.put(NCFNDEFMessage.BYTES, message.toByteArray());
        values.put(NCFNDEFMessage.DATE, System.currentTimeMillis());
        values.put(NCFNDEFMessage.TITLE, message.getSnippet(context, Locale.getDefault()));
        values.put(NCFNDEFMessage.DESCRIPTION, message.getDescription());
        context.getContentResolver().update(rowUri(id), values, null, null);
        notifyDone(null, callback);
    }

    public static void deleteById(Context context, long id, AsyncCallback callback) {
        context.getContentResolver().delete(rowUri(id), null, null);
        notifyDone(null, callback);
    }

    /**
     * Removes the most recently saved row; called from the crash handler, so it works on the
     * calling thread and tells no one.
     */
    public static void deleteNewestFromUEH(Context context) {
        if (context == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(NCFNDEFMessage.CONTENT_URI, new String[]{NCFNDEFMessage._ID}, null, null, NEWEST_FIRST)) {
            if (cursor != null && cursor.moveToFirst()) {
                resolver.delete(rowUri(cursor.getLong(0)), null, null);
            }
        }
    }

    /**
     * Replaces the content of row id with message (older history list).
     */
    public static void saveRecord(Context context, long id, NdefMessage message, HistoryChangeListener listener) {
        updateMessage(context, id, NdefMessageParser.parse(message), null);
        refresh(listener);
    }

    /**
     * Adds the messages as the newest rows, without duplicates, keeping at most maxRecords rows
     * (older history list).
     */
    public static void saveRecords(Context context, NdefMessage[] messages, int maxRecords, HistoryChangeListener listener) {
        addMessages(context, messages, maxRecords, listener);
    }

    /**
     * Adds the messages as the newest rows, without duplicates, keeping at most maxRecords rows;
     * the callers pass their history preference as the limit.
     */
    public static void addMessages(Context context, NdefMessage[] messages, int maxRecords, HistoryChangeListener listener) {
        ParsedNdefMessage[] parsed = new ParsedNdefMessage[messages.length];
        for (int i = 0; i < messages.length; i++) {
            parsed[i] = NdefMessageParser.parse(messages[i]);
        }
        saveMessagesWithMaxRemoveDupes(context, parsed, null, maxRecords, null, null);
        refresh(listener);
    }

    public static void deleteRecord(Context context, long id, HistoryChangeListener listener) {
        deleteById(context, id, null);
        refresh(listener);
    }

    private static ContentValues valuesFor(Context context, ParsedNdefMessage message, MirrorParameter mirrorParameter) {
        return NCFNDEFMessage.getContentValues(context, message, System.currentTimeMillis(),
                mirrorParameter != null ? mirrorParameter : new MirrorParameter());
    }

    private static void insertRemovingDupes(Context context, byte[] bytes, ContentValues values) {
        ContentResolver resolver = context.getContentResolver();
        boolean updated = false;
        try (Cursor cursor = resolver.query(NCFNDEFMessage.CONTENT_URI, ID_AND_BYTES, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (Arrays.equals(bytes, cursor.getBlob(1))) {
                    if (updated) {
                        resolver.delete(rowUri(cursor.getLong(0)), null, null);
                    } else {
                        // the row keeps its _id, which a list on screen may still hold
                        resolver.update(rowUri(cursor.getLong(0)), values, null, null);
                        updated = true;
                    }
                }
            }
        }
        if (!updated) {
            resolver.insert(NCFNDEFMessage.CONTENT_URI, values);
        }
    }

    private static void trim(Context context, int maxRecords) {
        if (maxRecords <= 0) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(NCFNDEFMessage.CONTENT_URI, new String[]{NCFNDEFMessage._ID}, null, null, NEWEST_FIRST)) {
            if (cursor != null && cursor.moveToPosition(maxRecords - 1)) {
                while (cursor.moveToNext()) {
                    resolver.delete(rowUri(cursor.getLong(0)), null, null);
                }
            }
        }
    }

    private static Uri rowUri(long id) {
        return ContentUris.withAppendedId(NCFNDEFMessage.CONTENT_URI, id);
    }

    private static void notifyDone(Handler handler, final AsyncCallback callback) {
        if (callback != null) {
            (handler != null ? handler : new Handler(Looper.getMainLooper())).post(callback::done);
        }
    }

    private static void refresh(HistoryChangeListener listener) {
        if (listener != null) {
            listener.refreshHistory();
        }
    }
}
