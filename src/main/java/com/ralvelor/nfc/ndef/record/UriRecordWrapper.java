/*
 * Wraps a link for listing: parses a URI record, or a smart poster into a URI record plus an
 * optional title, and builds back either a plain URI record or a smart poster nesting both.
 * fromRecord is the parsing entry and isValidRecord tests a record by trying it. View, edit info,
 * type code and size come from the URI record, while the title, when present, supplies the text.
 */
package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.content.Context;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

/**
 * A link as the history lists it: a URI record, or a smart poster holding a URI record and its
 * title text.
 */
public class UriRecordWrapper extends RecordWrapper {

    private final UriRecord uriRecord;
    private final TextRecord title;

    /**
     * record is the source record, or null when the wrapper is built by wrap.
     */
    private UriRecordWrapper(UriRecord uriRecord, TextRecord title, NdefRecord record) {
        super(record);
        this.uriRecord = uriRecord;
        this.title = title;
    }

    public static UriRecordWrapper wrap(UriRecord uriRecord, TextRecord title) {
        return new UriRecordWrapper(uriRecord, title, null);
    }

    /**
     * Throws IllegalArgumentException for a record that is neither a URI record nor a smart
     * poster with one.
     */
    public static UriRecordWrapper fromRecord(NdefRecord record) {
        // A smart poster is a well-known TNF record of the "Sp" type; any other record is parsed
        // directly as a URI record.
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN
                && Arrays.equals(record.getType(), NdefRecord.RTD_SMART_POSTER)) {
            UriRecord uri = null;
            TextRecord text = null;
            try {
                // The payload is itself an NDEF message; only the first valid URI record and the
                // first text record are kept, and any later ones or other nested records are
                // skipped.
                for (NdefRecord nested : new NdefMessage(record.getPayload()).getRecords()) {
                    if (uri == null && UriRecord.isValidRecord(nested)) {
                        uri = UriRecord.fromNdefRecord(nested);
                    } else if (text == null && TextRecord.isTextRecord(nested)) {
                        text = TextRecord.parseRecord(nested);
                    }
                }
            } catch (FormatException e) {
                // A malformed nested message is reported as IllegalArgumentException, the one type
                // isValidRecord catches.
                throw new IllegalArgumentException(e);
            }
            if (uri == null) {
                throw new IllegalArgumentException("smart poster without a URI");
            }
            return new UriRecordWrapper(uri, text, record);
        }
        return new UriRecordWrapper(UriRecord.fromNdefRecord(record), null, record);
    }

    public static boolean isValidRecord(NdefRecord record) {
        try {
            // True only when fromRecord returns; an exception of any other type passes through to
            // the caller.
            fromRecord(record);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public UriRecord getUriRecord() {
        return uriRecord;
    }

    /** Web links can be imported as browser bookmarks. */
    public boolean canImportUri() {
        return uriRecord.isWebUri();
    }

    public boolean isBookmarkable() {
        return uriRecord.isWebUri();
    }

    @Override
    public NdefRecord toNdefRecord() {
        // Without a title the plain URI record is written; with one, a smart poster with an empty
        // ID whose payload is the message of URI then title.
        if (title == null) {
            return uriRecord.toNdefRecord();
        }
        byte[] nested = new NdefMessage(uriRecord.toNdefRecord(), title.toNdefRecord()).toByteArray();
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, new byte[0], nested);
    }

    @Override
    public View createView(Activity activity, LayoutInflater inflater, ViewGroup parent,
            View.OnClickListener listener, Object tag) {
        return RecordUtils.getViewForUri(activity, inflater, parent, 0, listener, tag,
                title == null ? "" : title.getText(), uriRecord.getUri(), false, 0,
                uriRecord.getSizeDescription(activity), "");
    }

    @Override
    public RecordEditInfo createEditInfo() {
        // A missing title starts the editor with an empty title.
        return new UriRecord$UriAndPosterRecordEditInfo(uriRecord.getUriString(), title == null ? "" : title.getText());
    }

    @Override
    public int getTypeCode() {
        return uriRecord.getTypeCode();
    }

    @Override
    public String getText(Context context) {
        // The title text wins; without it the URI record supplies the text.
        return title == null ? uriRecord.getText(context) : title.getText();
    }

    @Override
    public String getSizeDescription(Context context) {
        // Counts the URI record alone, so a poster's title bytes are not included.
        return uriRecord.getSizeDescription(context);
    }
}
