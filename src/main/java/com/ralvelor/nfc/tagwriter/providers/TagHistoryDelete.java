/*
 * Deletes the tag history database on a background thread while a progress dialog is shown, then
 * reports the outcome in a toast. onPreExecute and onPostExecute run on the UI thread around
 * doInBackground and share the dialog field. DbExportImport.deleteDb does the deletion itself.
 */
package com.ralvelor.nfc.tagwriter.providers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralvelor.nfc.tagwriter.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class TagHistoryDelete extends AsyncTask<String, Void, Boolean> {

    private final Context mContext;
    private ProgressDialog mProgressDialog;

    public TagHistoryDelete(final Context context) {
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getString(R.string.dialog_deleting));
        mProgressDialog.show();
    }


    @Override
    protected Boolean doInBackground(String... params) {
        // The String parameters are ignored, and the Boolean from deleteDb is passed on to
        // onPostExecute.
        return DbExportImport.deleteDb(mContext);
    }

    @Override
    protected void onPostExecute(final Boolean result) {

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // Boolean.TRUE.equals treats a null result as failure instead of throwing on unboxing.
        if (Boolean.TRUE.equals(result))
            Toast.makeText(mContext, mContext.getString(R.string.delete_ok), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(mContext, mContext.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the whole of src into dst through file channels, creating or overwriting dst. Both
     * channels are closed in the finally block even when the transfer throws.
     */
    void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();

            inChannel.transferTo(0, inChannel.size(), outChannel);

        } finally {
            if (inChannel != null) {
                inChannel.close();
            }

            if (outChannel != null) {
                outChannel.close();

            }
        }
    }
}
