/*
 * Reads a contact's vCard bytes on a background thread, then on the main thread stores them in the
 * vCard editor and either hands off to the load listener or redraws the editor. A failed read is
 * logged and kept, so the main-thread step can tell a failure from a plain null result.
 */
package com.ralvelor.nfc.ndef.record;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ralvelor.nfc.tagwriter.R;

import java.io.IOException;

/**
 * Reads a contact's vCard off the main thread into the vCard editor, then saves it or shows it.
 */
class ContactLoadTask extends AsyncTask<Uri, Void, byte[]> {
    private final VCardRecord$VCardRecordEditInfo editInfo;
    private final Context context;
    private final ContactLoadListener listener;
    private Exception error;

    ContactLoadTask(VCardRecord$VCardRecordEditInfo editInfo, Context context, ContactLoadListener listener) {
        this.editInfo = editInfo;
        // The application context stays valid however long the read runs, and it is all the toast
        // and the view update need.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected byte[] doInBackground(Uri... uris) {
        try {
            // Only the first URI passed to execute is read; any further ones are ignored.
            return BusinessCard.VCardEditNDEFRecordInfo.readVCard(context, uris[0]);
        } catch (IOException | RuntimeException e) {
            Log.w("ContactLoadTask", "Reading the contact's vCard failed", e);
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(byte[] vcard) {
        // A null result with no recorded error means readVCard returned null; the editor is then
        // left unchanged and no message is shown.
        if (vcard == null) {
            if (error != null) {
                Toast.makeText(context, R.string.content_contact_error, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        editInfo.vcardBytes = vcard;
        if (listener != null) {
            listener.onLoaded();
        } else {
            editInfo.updateView(context);
        }
    }
}
