package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.content.Context;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvelor.nfc.tagwriter.R;

/**
 * A record of a read or stored message as the history and share screens list it: the record it
 * was read from, its view, its editor and its texts.
 */
public abstract class RecordWrapper implements Cloneable {

    protected NdefRecord record;

    protected RecordWrapper(NdefRecord record) {
        this.record = record;
    }

    public abstract NdefRecord toNdefRecord();

    public View createView(Activity activity, LayoutInflater inflater, ViewGroup parent,
            View.OnClickListener listener, Object tag) {
        return null;
    }

    /** A new editor for this record, or null for kinds that cannot be edited. */
    public RecordEditInfo createEditInfo() {
        return null;
    }

    public RecordEditInfo getEditInfo() {
        return createEditInfo();
    }

    /** 1 for a Bluetooth carrier, 0 for records that are no carrier. */
    public int getCarrierType() {
        return 0;
    }

    /** How a launch treats the record: 0 open, 1 dial or mail, 2 other. */
    public int getTypeCode() {
        return 2;
    }

    public String getText(Context context) {
        return "";
    }

    public String getDisplayName(Context context) {
        return getText(context);
    }

    /** The size of a message holding the record, as "N bytes". */
    public String getSizeDescription(Context context) {
        NdefRecord ndefRecord = toNdefRecord();
        int size = ndefRecord == null ? 0 : new NdefMessage(ndefRecord).toByteArray().length;
        return String.format(context.getResources().getString(R.string.content_size_bytes), size);
    }

    @Override
    protected Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
