/*
 * Edits the text of one plain-text record. The current text changes with every edit in the
 * inflated EditText, while originalText is the baseline that isModified compares against and that
 * reset moves forward. The size, saving and toNdefRecord all encode the current text with the
 * default locale's language. Parceling appends the text after the base record type, and a restored
 * editor takes that text as its baseline.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralvelor.nfc.tagwriter.R;
import com.google.android.gms.common.internal.Preconditions;

import java.util.Locale;

public class TextRecord$TextRecordEditInfo extends RecordEditInfo implements TextWatcher {

    /**
     * Used by Android to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new TextRecordEditInfoCreator();
    private EditText editText;
    private Drawable icon;
    private String originalText;
    private String text;
    private String title = "";

    public TextRecord$TextRecordEditInfo() {
        // Starting from empty text keeps a fresh editor unmodified.
        this("");
    }

    protected TextRecord$TextRecordEditInfo(Parcel in) {
        super(in);
        this.text = in.readString();
        // The restored text becomes the baseline, so a restored editor reports no changes.
        this.originalText = this.text;
    }

    public TextRecord$TextRecordEditInfo(String text) {
        super("TextRecord");
        this.text = Preconditions.checkNotNull(text);
        this.originalText = this.text;
    }

    public void afterTextChanged(Editable editable) {
        // editListener is set by inflateLayout before createView attaches this watcher, so it is
        // not null here.
        this.text = editable.toString();
        this.editListener.onContentChanged();
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public int describeContents() {
        return 0;
    }

    public final View createView(Activity activity, LayoutInflater layoutInflater, ViewGroup root, RecordEditListener editListener) {
        View view = inflateLayout(layoutInflater, R.layout.tag_edit_text, root, editListener);
        this.editText = (EditText) view.findViewById(R.id.value);
        // The field is filled before the watcher is attached, so the initial text does not count
        // as an edit.
        this.editText.setText(this.text);
        this.editText.addTextChangedListener(this);
        this.title = view.getResources().getString(R.string.content_plain_text);
        this.icon = view.getResources().getDrawable(R.drawable.nxp_icon_plain_text);
        this.editListener.onContentChanged();
        return view;
    }

    public final Intent getIntent() {
        return null;
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    public final long getSize(Context context) {
        NdefMessage ndefMessage;
        // Size is measured by encoding. Example: text "Hi" with language "en" gives a 5-byte
        // payload; adding one byte each for the header, type length, payload length and type "T"
        // makes a 9-byte message.
        NdefRecord record = toNdefRecord();
        if (record != null) {
            ndefMessage = new NdefMessage(new NdefRecord[]{record});
        } else {
            ndefMessage = new NdefMessage(new NdefRecord[]{new NdefRecord((short) 0, new byte[0], new byte[0], new byte[0])});
        }
        return (long) ndefMessage.toByteArray().length;
    }

    public final String getTitle() {
        return this.title;
    }

    public final NdefRecord toNdefRecord() {
        return TextRecord.encodeRecord(this.text, Locale.getDefault());
    }

    public final void onNewIntent(Intent intent) {
    }

    public final void onNdefRead(String encodedMessage) {
    }

    public final void onResume(Activity activity) {
    }

    public final void save(Activity activity, NdefWriter ndefWriter) {
        // Overrides the base path: both messages are encoded directly from the current text.
        ndefWriter.write(new NdefMessage(new NdefRecord[]{toNdefRecord()}), new NdefMessage(new NdefRecord[]{TextRecord.encodeRecord(this.text, Locale.getDefault())}));
    }

    public final void reset() {
        // Sets the baseline directly rather than through saveState.
        this.originalText = this.text;
    }

    public final boolean isModified() {
        // True when exactly one side is null, or when both are set and differ; two nulls or two
        // equal strings give false.
        return (this.originalText == null || this.text == null || !this.originalText.equals(this.text)) && (this.originalText != null || this.text != null);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after the type, in the order the parcel constructor reads it.
        dest.writeString(this.text);
    }
}
