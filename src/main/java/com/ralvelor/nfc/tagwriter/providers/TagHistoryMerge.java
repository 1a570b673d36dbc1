package com.ralvelor.nfc.tagwriter.providers;

import android.content.Context;
import android.net.Uri;

/**
 * Merges the datasets of a history database file into the app's history off the UI thread (rows
 * already there are skipped); the progress dialog and the report of true or false to delegate
 * are the import's. Written for the screens that start it (My datasets, ExternalHistory).
 */
public class TagHistoryMerge extends TagHistoryImport {

    private final Uri mFileLocation;
    private final Context mContext;

    public TagHistoryMerge(Context c, Uri file) {
        super(c, file);
        mContext = c;
        mFileLocation = file;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return DbExportImport.mergeWithDb(mContext, mFileLocation);
    }
}
