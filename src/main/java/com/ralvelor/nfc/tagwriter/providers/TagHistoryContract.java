/*
 * Defines the content URI, MIME types and column names of the NDEF message history, and turns a
 * parsed NDEF message into a row of values. The database helper's CREATE and ALTER statements use
 * these same column constants, so the schema and the contract change together.
 */
package com.ralvelor.nfc.tagwriter.providers;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.google.gson.Gson;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;

import java.util.Locale;

public class TagHistoryContract {
    public static final String AUTHORITY = "com.ralvelor.nfc.tagwriter.providers.TagHistoryProvider";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    public static final class NCFNDEFMessage {
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ndef_history_msg";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/ndef_history_msg";

        public static final Uri CONTENT_URI = AUTHORITY_URI.buildUpon().appendPath(TagDBHelper.TABLE_NAME_NDEF_MESSAGES).build();

        public static final String _ID = "_id";

        public static final String DATE = "date";

        public static final String TITLE = "title";

        public static final String BYTES = "bytes";

        public static final String DESCRIPTION = "description";

        public static final String MIRRORPARAMETER = "mirrorparameter";

        /**
         * Projection naming every column the helper creates, though in a different order from the
         * table definition.
         */
        public static final String ALL_COLUMN_KEYS[] = {
                _ID,
                TITLE,
                BYTES,
                DATE,
                DESCRIPTION,
                MIRRORPARAMETER
        };

        private NCFNDEFMessage() {
            // limit access to private
        }

        /**
         * Builds insert values from the message's raw bytes, the caller's timestamp, a snippet in
         * the default locale as title, and the message description. The mirror parameter is stored
         * as Gson JSON.
         */
        public static ContentValues getContentValues(Context context, ParsedNdefMessage message, long now, MirrorParameter mirrorParameter) {
            // Runs before Gson serializes the object, so its effect is reflected in the stored
            // JSON. A null mirrorParameter throws NullPointerException here.
            mirrorParameter.convertEnumToString();
            Gson gson = new Gson();
            String parameterJson = gson.toJson(mirrorParameter);

            ContentValues values = new ContentValues();
            values.put(BYTES, message.toByteArray());
            values.put(DATE, now);
            values.put(TITLE, message.getSnippet(context, Locale.getDefault()));
            values.put(DESCRIPTION, message.getDescription());
            values.put(MIRRORPARAMETER, parameterJson);
            return values;
        }

        /**
         * Column set for a mime subdirectory, which inherits the display-name and size columns of
         * OpenableColumns.
         */
        public static class MIME implements OpenableColumns {
            public static final String CONTENT_DIRECTORY_MIME = "mime";

            public static final String _ID = "_id";
        }
    }

}
