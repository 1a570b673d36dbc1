package com.ralvelor.nfc.ndef.record;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Reads a contact's vCard off the main thread into the vCard editor, then saves it or shows it.
 */
class ContactLoadTask extends AsyncTask<Uri, Void, byte[]> {
    private final VCardRecord$VCardRecordEditInfo editInfo;
    private final Context context;
    private final ContactLoadListener listener;

    ContactLoadTask(VCardRecord$VCardRecordEditInfo editInfo, Context context, ContactLoadListener listener) {
        this.editInfo = editInfo;
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected byte[] doInBackground(Uri... uris) {
        try {
            return BusinessCard.VCardEditNDEFRecordInfo.readVCard(context, uris[0]);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(byte[] vcard) {
        if (vcard == null) {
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
