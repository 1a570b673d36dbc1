/*
 * Wraps an NDEF record whose TNF is MIME media, keeping its MIME type string and a private copy of
 * its payload. parse checks the TNF, decodes the type bytes as ASCII and copies the payload, and
 * isMime reuses parse to answer yes or no. newMimeRecord encodes a type and content back into an
 * NdefRecord, and getSize relies on it to measure the encoded length. Instances cross component
 * boundaries as Parcelables: superclass fields are written first, then type, then content, and the
 * Parcel constructor reads them back in that order. getTitle returns an empty string until getView
 * has run, because getView is what sets the title.
 */
package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.util.TagWriterConstants;

import java.util.Arrays;
import java.util.Locale;

/**
 * Represents an NDEF Mime Record.
 */
@SuppressWarnings("serial")
public class MimeRecord extends ParsedNdefRecord {

    /**
     * Creates a Parcelable object.
     */
    public static final Parcelable.Creator<MimeRecord> CREATOR = new Parcelable.Creator<MimeRecord>() {
        // Hands the Parcel to the protected constructor, which must consume fields in exactly the
        // order writeToParcel wrote them.
        public MimeRecord createFromParcel(Parcel source) {
            return new MimeRecord(source);
        }

        @Override
        public MimeRecord[] newArray(final int size) {
            return new MimeRecord[size];
        }
    };
    private final String mType;
    private final byte[] mContent;
    /**
     * Starts empty and is only changed by getView, so a title requested before any view is built
     * comes back as "".
     */
    private String mRecordName = "";
    private Drawable mRecordIcon;

    /**
     * The superclass reads first, then the type, then the bytes, mirroring writeToParcel;
     * reordering either side would shift every field after the change.
     */
    protected MimeRecord(Parcel source) {
        super(source);
        mType = source.readString();
        mContent = source.createByteArray();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mType);
        dest.writeByteArray(mContent);
    }

    public String getMimeType() {
        return mType;
    }

    /**
     * Hands out a copy, so a caller editing the returned array cannot alter the stored payload.
     */
    public byte[] getContent() {
        return Arrays.copyOf(mContent, mContent.length);
    }

    private MimeRecord(final String type, final byte[] content) {
        super(null, null);
        mType = type;
        // Copying here keeps later edits to the caller's array, such as the payload passed in by
        // parse, out of this record.
        mContent = Arrays.copyOf(content, content.length);
    }

    private MimeRecord(final String type, final byte[] content, NdefRecord record) {
        super(record, null);
        mType = type;
        mContent = Arrays.copyOf(content, content.length);
    }

    @Override
    public View getView(Activity activity, LayoutInflater inflater,
            ViewGroup parent, int offset,
            View.OnClickListener actionCallback, Object uriTagSourceData) {

        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.tag_text, parent, false);

        TextView titleTextView = (TextView) view.findViewById(R.id.description);
        TextView primary = (TextView) view.findViewById(R.id.primary);
        TextView secondary = (TextView) view.findViewById(R.id.secondary);

        // GONE removes the description row from the layout entirely when the text is null or
        // empty, instead of leaving a blank gap.
        if (TextUtils.isEmpty(mDescription)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(mDescription);
        }
        primary.setText("MIME");
        secondary.setText(mType);

        if (actionCallback != null) {
            view.setOnClickListener(actionCallback);
        }
        // The tag travels with the view, so a click handler can read the source data back from the
        // view it receives.
        view.setTag(uriTagSourceData);
        view.getResources();
        mRecordName = "MIME";
        return view;
    }

    @Override
    public String getSnip(Context context, Locale locale) {
        return mType;
    }

    /**
     * Returns a {@code MimeRecord} if the NdefRecord is formatted as Mime,
     * otherwise throws {@link IllegalArgumentException}.
     *
     * @throws IllegalArgumentException if the NdefRecord is not a valid Mime Record
     */
    public static MimeRecord parse(NdefRecord record) {
        // A null record fails with the same exception as a wrong TNF, so isMime reports false for
        // both cases.
        if (record == null) {
            throw new IllegalArgumentException();
        }

        // Only the TNF is checked; the type bytes become the MIME string, so ASCII bytes spelling
        // text/plain give "text/plain", and any record ID is dropped.
        if (record.getTnf() == NdefRecord.TNF_MIME_MEDIA) {
            return new MimeRecord(
                    new String(record.getType(), TagWriterConstants.ASCII),
                    record.getPayload());
        }

        throw new IllegalArgumentException();
    }


    /**
     * Returns whether this is a valid Mime record.
     */
    public static boolean isMime(NdefRecord record) {
        try {
            parse(record);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Factory.
     *
     * @return a new NdefRecord instance.
     */
    public static NdefRecord newMimeRecord(String type, byte[] content) {
        // The record is given an empty ID array, so the encoded form has no ID field.
        byte[] typeBytes = type.getBytes(TagWriterConstants.ASCII);

        NdefRecord mimeRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, typeBytes, new byte[0], content);

        return mimeRecord;
    }

    @Override
    public int getSize() {
        // Measures by re-encoding: for type "text/plain" (10 bytes) and a 5-byte payload, a short
        // record is 1 flag byte, 1 type-length byte, 1 payload-length byte, 10 and 5, giving 18.
        return newMimeRecord(mType, mContent).toByteArray().length;
    }

    @Override
    public NdefRecord toNdefRecord() {
        return null;
    }

    @Override
    public String getTitle() {
        return mRecordName;
    }

    @Override
    public Drawable getIcon() {
        return mRecordIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
