/*
 * Base for editors of a single NDEF record. At this level only the record type string is parceled;
 * subclasses write their own fields after super.writeToParcel and read them after the parcel
 * constructor. Most hooks are empty defaults meant to be overridden, and getText falls back to a
 * size label built from getSize. Saving encodes the record with toNdefRecord, passes it through
 * writeRecord to a sink, and hands the writer two messages built from it.
 */
package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvelor.nfc.tagwriter.R;

public abstract class RecordEditInfo implements Parcelable, View.OnClickListener {

    /**
     * Set only by inflateLayout, so it stays null until a view has been created.
     */
    protected RecordEditListener editListener;
    private final String recordType;

    /**
     * Reads the type first, matching the write order in writeToParcel.
     */
    protected RecordEditInfo(Parcel in) {
        this.recordType = in.readString();
    }

    public RecordEditInfo(String recordType) {
        this.recordType = recordType;
    }

    public abstract View createView(Activity activity, LayoutInflater layoutInflater, ViewGroup viewGroup, RecordEditListener editListener);

    /**
     * The intent of the activity that edits or picks the record's content, if any.
     */
    public Intent getIntent() {
        return createIntent(false);
    }

    public Intent createIntent(boolean sharing) {
        // Null by default, meaning there is no external activity to start.
        return null;
    }

    public Drawable getIcon() {
        return null;
    }

    public abstract long getSize(Context context);

    public String getSizeText(Context context) {
        // Calls getSize each time, so the size is recomputed whenever the text is requested.
        return String.format(context.getResources().getString(R.string.content_size_bytes), new Object[]{Long.valueOf(getSize(context))});
    }

    public String getTitle() {
        return "";
    }

    /**
     * The help page for this editor, or null for the general one.
     */
    public String getHelpKey() {
        return null;
    }

    public String getText(Context context) {
        return getSizeText(context);
    }

    protected final View inflateLayout(LayoutInflater inflater, int layoutId, ViewGroup root, RecordEditListener editListener) {
        View view = inflater.inflate(layoutId, root, false);
        // Tagging the view lets code that holds only the view get this editor back.
        view.setTag(this);
        this.editListener = editListener;
        return view;
    }

    public abstract boolean isModified();

    public void onClick(View view) {
    }

    public void onNdefRead(String encodedMessage) {
    }

    /**
     * The result of the activity getIntent started.
     */
    public void onNewIntent(Intent intent) {
        readResult(intent);
    }

    public void readResult(Intent intent) {
    }

    public void onResume(Activity activity) {
    }

    /**
     * Takes the current content as the unmodified state.
     */
    public void reset() {
        saveState();
    }

    public void saveState() {
    }

    /**
     * Hands a message holding the edited record to the writer, as message and as backup.
     */
    public void save(Activity activity, final NdefWriter ndefWriter) {
        writeRecord(activity, new RecordSink() {
            @Override
            public void accept(NdefRecord record) {
                // The writer receives two separate message objects built from the same record.
                ndefWriter.write(new NdefMessage(record), new NdefMessage(record));
            }
        });
    }

    public void writeRecord(Activity activity, RecordSink sink) {
        sink.accept(toNdefRecord());
    }

    public abstract NdefRecord toNdefRecord();

    public void writeToParcel(Parcel parcel, int flags) {
        // Only the type is written here; subclasses call this first and then append their own
        // fields.
        parcel.writeString(this.recordType);
    }
}
