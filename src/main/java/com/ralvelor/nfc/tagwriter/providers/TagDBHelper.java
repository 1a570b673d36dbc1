/*
 * Creates and migrates the SQLite database that holds the NDEF message history table. Column names
 * come from the contract class. The contract also builds its content URI from
 * TABLE_NAME_NDEF_MESSAGES. SQLiteOpenHelper calls onCreate for a new database file and onUpgrade
 * when the stored version is lower than DATABASE_VERSION.
 */
package com.ralvelor.nfc.tagwriter.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralvelor.nfc.tagwriter.providers.TagHistoryContract.NCFNDEFMessage;

public class TagDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "taghistory.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new numbers on the
     * next open.
     */
    private static final int DATABASE_VERSION = 18;

    public static final String TABLE_NAME_NDEF_MESSAGES = "ndef_history_msgs";

    public TagDBHelper(Context context){
        this(context, DATABASE_NAME);
    }

    /**
     * Package-private overload that opens a different database file name, with the same version
     * and the default cursor factory.
     */
    TagDBHelper(Context context, String databaseName){
        super(context, databaseName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the current schema in one step. Every text column is NOT NULL with an
        // empty-string default, so rows inserted without a description or mirror parameter still
        // satisfy the constraints.
        db.execSQL("CREATE TABLE " + TABLE_NAME_NDEF_MESSAGES + " ("
                + NCFNDEFMessage._ID+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + NCFNDEFMessage.DATE + " INTEGER NOT NULL, "
                + NCFNDEFMessage.TITLE + " TEXT NOT NULL DEFAULT '', "
                + NCFNDEFMessage.BYTES + " BLOB NOT NULL, "
                + NCFNDEFMessage.DESCRIPTION + " TEXT NOT NULL DEFAULT '', "
                + NCFNDEFMessage.MIRRORPARAMETER + " TEXT NOT NULL DEFAULT '');"

            );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("onUpgradeCalled", "Old Version :" + oldVersion + "New Version :" + newVersion);
        // Each migration branch adds only the columns the old schema lacks, so existing rows are
        // kept. For example, 16 to 18 adds description and mirrorparameter, while 17 to 18 adds
        // only mirrorparameter. Columns added here lack the NOT NULL constraint that onCreate
        // gives them.
        if (oldVersion == 16 && newVersion == 18) {
            db.execSQL("ALTER TABLE " + TABLE_NAME_NDEF_MESSAGES + " ADD COLUMN " + NCFNDEFMessage.DESCRIPTION + " TEXT DEFAULT ''");
            db.execSQL("ALTER TABLE " + TABLE_NAME_NDEF_MESSAGES + " ADD COLUMN " + NCFNDEFMessage.MIRRORPARAMETER + " TEXT DEFAULT ''");
        } else if (oldVersion == 17 && newVersion == 18) {
            db.execSQL("ALTER TABLE " + TABLE_NAME_NDEF_MESSAGES + " ADD COLUMN " + NCFNDEFMessage.MIRRORPARAMETER + " TEXT DEFAULT ''");
        } else if (oldVersion == 16 && newVersion == 17) {
            db.execSQL("ALTER TABLE " + TABLE_NAME_NDEF_MESSAGES + " ADD COLUMN " + NCFNDEFMessage.DESCRIPTION + " TEXT DEFAULT ''");
        } else {
            // Any other version pair drops the table and recreates it, which discards all stored
            // history.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_NDEF_MESSAGES);
            onCreate(db);
        }
    }

}
