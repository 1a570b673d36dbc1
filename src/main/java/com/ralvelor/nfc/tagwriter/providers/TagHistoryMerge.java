package com.ralvelor.nfc.tagwriter.providers;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.ralvelor.nfc.tagwriter.R;

/**
 * Merges the datasets of a history database file into the app's history off the UI thread (rows
 * already there are skipped), shows a progress dialog meanwhile, and reports true or false to
 * delegate. Written for the screens that start it (My datasets, ExternalHistory).
 */
public class TagHistoryMerge extends AsyncTask<String, Void, Boolean> {

    private ProgressDialog mProgressDialog;
    private final Uri mFileLocation;
    private final Context mContext;
    /** Must be set before execute(). */
    public AsyncResponse delegate = null;

    public TagHistoryMerge(Context c, Uri file) {
        mContext = c;
        mFileLocation = file;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getString(R.string.dialog_importing));
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return DbExportImport.mergeWithDb(mContext, mFileLocation);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        delegate.processFinish(result);
    }
}
