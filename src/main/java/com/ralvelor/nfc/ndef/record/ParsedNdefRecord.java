package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.adapter.TagHistoryRecordTag;

import java.util.Locale;

/**
 * Base of the parsed NDEF record kinds. It keeps the NdefRecord the record was parsed from (null
 * for a record built from values), the user's description of the dataset, and the NFC counter
 * state that the record views show.
 */
public abstract class ParsedNdefRecord extends RecordWrapper implements Parcelable {

    protected NdefRecord mParsedRecord;
    protected String mDescription;
    protected int mCounter;
    protected boolean mIsNfcCounterAdded;
    protected boolean mDisplayRecSize;

    protected ParsedNdefRecord(NdefRecord record) {
        this(record, null);
    }

    protected ParsedNdefRecord(NdefRecord record, String description) {
        super(record);
        mParsedRecord = record;
        mDescription = description;
    }

    /**
     * Reads what writeToParcel writes, in the same order.
     */
    protected ParsedNdefRecord(Parcel in) {
        super(null);
        mParsedRecord = in.readParcelable(NdefRecord.class.getClassLoader());
        record = mParsedRecord;
        mDescription = in.readString();
        mCounter = in.readInt();
        mIsNfcCounterAdded = in.readInt() != 0;
        mDisplayRecSize = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mParsedRecord, flags);
        dest.writeString(mDescription);
        dest.writeInt(mCounter);
        dest.writeInt(mIsNfcCounterAdded ? 1 : 0);
        dest.writeInt(mDisplayRecSize ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The record as parsed, or, for a record built from values, as it would be written.
     */
    public NdefRecord getNdefRecord() {
        return mParsedRecord != null ? mParsedRecord : toNdefRecord();
    }

    public void updateNdefRecord(NdefRecord record) {
        this.record = record;
        mParsedRecord = record;
    }

    public abstract NdefRecord toNdefRecord();

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setNfcCounterAdded(boolean added) {
        mIsNfcCounterAdded = added;
    }

    public void setDisplayRecSize(boolean display) {
        mDisplayRecSize = display;
    }

    public String getSnip(Context context, Locale locale) {
        return getMimeType(context);
    }

    /**
     * The record's type as text: the MIME type, external or absolute URI type; "empty" or
     * "unknown record" for the other kinds.
     */
    protected String getMimeType(Context context) {
        NdefRecord record = getNdefRecord();
        if (record == null || record.getTnf() == NdefRecord.TNF_EMPTY) {
            return context.getString(R.string.tag_empty);
        }
        switch (record.getTnf()) {
            case NdefRecord.TNF_MIME_MEDIA:
            case NdefRecord.TNF_EXTERNAL_TYPE:
            case NdefRecord.TNF_ABSOLUTE_URI:
                return new String(record.getType(), java.nio.charset.StandardCharsets.US_ASCII);
            default:
                return context.getString(R.string.tag_unknown_record);
        }
    }

    public int getSize() {
        NdefRecord record = toNdefRecord();
        return record == null ? 0 : record.toByteArray().length;
    }

    /**
     * The size of a message holding this record, plus every record after the first of the stored
     * message when tag is a history row, as "N bytes".
     */
    public String getSizeStringAfterTagReplacement(Context context, Object tag) {
        NdefRecord record = getNdefRecord();
        long size = record == null ? 0 : new NdefMessage(record).toByteArray().length;
        if (tag instanceof TagHistoryRecordTag && ((TagHistoryRecordTag) tag).rawMessage != null) {
            NdefRecord[] records = ((TagHistoryRecordTag) tag).rawMessage.getRecords();
            for (int i = 1; i < records.length; i++) {
                size += records[i].toByteArray().length;
            }
        }
        return String.format(context.getResources().getString(R.string.content_size_bytes), size);
    }

    /**
     * The record's view in a list; kinds that build their view in createView are shown through it.
     */
    public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset,
            View.OnClickListener listener, Object tag) {
        return createView(activity, inflater, parent, listener, tag);
    }

    /**
     * The editor state for this record, or null for kinds that cannot be edited.
     */
    public EditNDEFRecordInfo getEditInfo(Activity activity) {
        return null;
    }

    public String getTitle() {
        return "";
    }

    public String getTitle(Context context) {
        return getTitle();
    }

    public String getContactTitle() {
        return getTitle();
    }

    public Drawable getIcon() {
        return null;
    }
}
