/*
 * Models an NFC Forum Smart Poster: a well-known record of type Sp whose payload is itself an NDEF
 * message of nested records. parseSmartPoster checks the outer record and decodes the payload. The
 * nested records then go through NdefMessageParser to find the URI, title text and image records,
 * while the action and type records are read straight from their raw bytes. A URI record is
 * required, and newSmartPosterRecord rebuilds an outer record from the URI and optional text.
 * getView derives a display name and icon from the URI scheme, and getTitle and getIcon just
 * return those fields, so they are empty or null until getView has run. Size strings combine the
 * encoded original record, extra records from tag history and counter placeholder markers.
 */
package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.TagWriterPreferences;
import com.ralvelor.nfc.tagwriter.adapter.TagHistoryRecordTag;
import com.ralvelor.nfc.util.Action;
import com.ralvelor.nfc.util.TagWriterConstants;
import com.ralvelor.nfc.util.UriTagReplacer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Represents an NFC Smart Poster record.
 */
public class NDEFSmartPosterRecord extends ParsedNdefRecord {

    public static final String RECORD_TYPE = "SmartPoster";

    /**
     * Creates a Parcelable object.
     */
    public static final Parcelable.Creator<NDEFSmartPosterRecord> CREATOR =
            new Parcelable.Creator<NDEFSmartPosterRecord>() {
                public NDEFSmartPosterRecord createFromParcel(Parcel source) {
                    return new NDEFSmartPosterRecord(source);
                }

                public NDEFSmartPosterRecord[] newArray(int size) {
                    return new NDEFSmartPosterRecord[size];
                }
            };
    /**
     * Nested record type bytes that mark the recommended-action record, compared byte-for-byte in
     * getByType.
     */
    private static final byte[] ACTION_RECORD_TYPE = {'a', 'c', 't'};
    /**
     * Nested record type bytes that mark the type record, whose payload parseType decodes as text.
     */
    private static final byte[] TYPE_TYPE = {'t'};
    private final NDEFTextRecord mNDEFTextRecord;
    private final NDEFUriRecord mNDEFUriRecord;
    private final ImageRecord mImageRecord;
    private final Action mAction;
    private final String mType;

    /**
     * These values go only into the flags argument of writeParcelable; the Parcel constructor
     * never reads them.
     */
    private final int PARCEL_TITLE_RECORD = 2;
    private final int PARCEL_URI_RECORD = 3;
    private final int PARCEL_IMAGE_RECORD = 4;
    private final int PARCEL_ACTION = 5;
    private String mRecordName = "";
    private Drawable mRecordIcon;

    /**
     * Reads in the same order writeToParcel writes; the text, image and action entries may be null
     * when none was written.
     */
    protected NDEFSmartPosterRecord(Parcel source) {
        super(source);
        mType = source.readString();
        mNDEFTextRecord = source.readParcelable(this.getClass().getClassLoader());
        mNDEFUriRecord = source.readParcelable(this.getClass().getClassLoader());
        mImageRecord = source.readParcelable(this.getClass().getClassLoader());
        mAction = source.readParcelable(this.getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mType);
        dest.writeParcelable(mNDEFTextRecord, PARCEL_TITLE_RECORD);
        dest.writeParcelable(mNDEFUriRecord, PARCEL_URI_RECORD);
        dest.writeParcelable(mImageRecord, PARCEL_IMAGE_RECORD);
        dest.writeParcelable(mAction, PARCEL_ACTION);
    }

    /**
     * Constructors
     */
    private NDEFSmartPosterRecord(NDEFUriRecord NDEFUriRecord,
                                  NDEFTextRecord NDEFTextRecord,
                                  ImageRecord imageRecord, Action action, String type) {
            super(null, null);
            mNDEFUriRecord = NDEFUriRecord;
            mNDEFTextRecord = NDEFTextRecord;
            mImageRecord = imageRecord;
            mAction = action;
            mType = type;
        }
    private NDEFSmartPosterRecord(NDEFUriRecord NDEFUriRecord,
            NDEFTextRecord NDEFTextRecord,
            ImageRecord imageRecord, Action action, String type, NdefRecord record) {
        super(record, null);
        mNDEFUriRecord = NDEFUriRecord;
        mNDEFTextRecord = NDEFTextRecord;
        mImageRecord = imageRecord;
        mAction = action;
        mType = type;
    }

    public NDEFUriRecord getUriRecord() {
        return mNDEFUriRecord;
    }

    /**
     * Measures the record the parsing constructor handed to the superclass, wrapped as a
     * one-record message, so the count includes the message framing of that record.
     */
    private long getExpectedSize(Context context) {
        NdefRecord[] records = new NdefRecord[1];
        records[0] = mParsedRecord;
        byte[] finalContentBytes = new NdefMessage(records).toByteArray();
        return finalContentBytes.length;
    }

    /**
     * Works on a clone so that filling empty tags does not alter this record's URI; for example,
     * if the id and counter 2 are used, the result is "+id+ctr2".
     */
    private String getExpectedSizeAddons(Context context) {
        if (TagWriterPreferences.countersEnabled(context)) {
            NDEFUriRecord uriRecord = mNDEFUriRecord.clone();
            NDEFUriRecord.UsedTags usedTags = uriRecord.applyEmptyTags(context);

            StringBuilder builder = new StringBuilder();
            if (usedTags.mIdUsed) {
                builder.append("+id");
            }

            if (usedTags.mCounter1Used) {
                builder.append("+ctr1");
            }

            if (usedTags.mCounter2Used) {
                builder.append("+ctr2");
            }

            if (usedTags.mCounter3Used) {
                builder.append("+ctr3");
            }

            return builder.toString();
        }

        // With counters disabled in preferences, no markers are added and the plain size format is
        // chosen by the caller.
        return "";
    }

    @Override
    public String getSizeStringAfterTagReplacement(Context context, Object uriTagSourceData) {
        int addOnSize = 0;
        // Adds the encoded size of every record after the first in the tag history message; with a
        // poster followed by records of 20 and 30 bytes, addOnSize is 50.
        if (uriTagSourceData != null) {
            try {
                TagHistoryRecordTag tagHistoryRecord = (TagHistoryRecordTag) uriTagSourceData;
                int numRecords = tagHistoryRecord.rawMessage.getRecords().length;
                if (numRecords > 1) {
                    NdefRecord[] tagRecords = tagHistoryRecord.rawMessage.getRecords();
                    for (int i = 1; i < tagRecords.length; i++) {
                        byte[] finalContentBytes =
                                tagRecords[i].toByteArray();
                        addOnSize += finalContentBytes.length;
                    }
                }
            } catch (ClassCastException e) {
                // do nothing
            }

        }

        // getExpectedSizeAddons runs twice here, and each run clones the URI record again; a
        // non-empty result selects the format that also shows the markers.
        if (getExpectedSizeAddons(context).length() > 0) {
            return String.format(context.getResources().getString(R.string.content_size_bytes_extras), getExpectedSize(context) + addOnSize, getExpectedSizeAddons(context));
        }
        return String.format(context.getResources().getString(R.string.content_size_bytes), getExpectedSize(context) + addOnSize);
    }

    /**
     * Returns the title text record of this smart poster, may be null.
     */
    public NDEFTextRecord getTextRecordTitle() {
        return mNDEFTextRecord;
    }

    /**
     * Returns a {@code NDEFSmartPosterRecord} containing this
     * {@code NDEFSmartPosterRecord}'s Uri/Text/Action information, otherwise
     * throws {@link IllegalArgumentException}.
     *
     * @throws IllegalArgumentException if the NdefRecord is not a valid Smart
     *                                  Poster
     */
    public static NDEFSmartPosterRecord parseSmartPoster(NdefRecord record) {

        // Null, a TNF other than well-known, and a type other than Sp all raise
        // IllegalArgumentException, which is how isPoster reports false.
        if (record == null) {
            throw new IllegalArgumentException();
        }
        if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN) {
            throw new IllegalArgumentException();
        }
        if (!Arrays.equals(record.getType(), NdefRecord.RTD_SMART_POSTER)) {
            throw new IllegalArgumentException();
        }
        try {
            byte[] payload = record.getPayload();
            // The whole payload must parse as a complete NDEF message; a FormatException is
            // rethrown as IllegalArgumentException so callers handle one exception type.
            NdefMessage nestedMessage = new NdefMessage(payload);
            NdefRecord[] nestedRecords = nestedMessage.getRecords();

            return parseSmartPoster(nestedRecords, record);

        } catch (FormatException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static NDEFSmartPosterRecord parseSmartPoster(NdefRecord[] nestedRecords, NdefRecord record) {
        try {
            // Every nested record is parsed, and when a kind occurs more than once the last one
            // wins; for example, with two title text records the second is kept.
            Iterator<ParsedNdefRecord> nestedParsed = NdefMessageParser.getRecords(nestedRecords).iterator();

            NDEFUriRecord NDEFUriRecord = null;
            NDEFTextRecord NDEFTextRecord = null;
            ImageRecord imageRecord = null;

            while (nestedParsed.hasNext()) {
                ParsedNdefRecord r = nestedParsed.next();
                if (r instanceof NDEFUriRecord) {
                    NDEFUriRecord = (NDEFUriRecord) r;
                }
                if (r instanceof NDEFTextRecord) {
                    NDEFTextRecord = (NDEFTextRecord) r;
                }
                if (r instanceof ImageRecord) {
                    imageRecord = (ImageRecord) r;
                }
            }
            // A poster without a URI is rejected, while the title text and image may stay null.
            if (NDEFUriRecord == null) {
                throw new IllegalArgumentException();
            }
            // Action and type come from the raw nested records, not the parsed ones, because they
            // are matched only by their type bytes.
            Action action = parseRecommendedAction(nestedRecords);
            String type = parseType(nestedRecords);

            return new NDEFSmartPosterRecord(
                    NDEFUriRecord, NDEFTextRecord, imageRecord, action, type, record);
        } catch (NoSuchElementException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns a new {@code NDEFSmartPosterRecord} built from the given
     * Uri/Text/Image/Action information.
     */
    public static NDEFSmartPosterRecord valueOf(NDEFUriRecord NDEFUriRecord,
                                                NDEFTextRecord NDEFTextRecord, ImageRecord imageRecord, Action action, String type) {
        // Built without a source NdefRecord, so the superclass receives null where parsed posters
        // pass the original record.
        return new NDEFSmartPosterRecord(
                NDEFUriRecord, NDEFTextRecord, imageRecord, action, type);
    }

    public static boolean isPoster(NdefRecord record) {
        try {
            parseSmartPoster(record);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public NdefRecord toNdefRecord() {
        return newSmartPosterRecord(mNDEFUriRecord, mNDEFTextRecord, mImageRecord, mAction, mType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getSize() {
        return 0;
    }

    public boolean canStoreAsBookmark() {
        // Depends on the URI record being non-null, which parseSmartPoster guarantees but valueOf
        // does not check.
        return mNDEFUriRecord.canStoreAsBookmark();
    }

    public static NdefRecord newSmartPosterRecord(
            NDEFUriRecord NDEFUriRecord, NDEFTextRecord NDEFTextRecord,
            ImageRecord imageRecord, Action action, String type) {
        // Dereferences the URI record without a null check; the nested message holds it first and
        // the text record second when there is one.
        NdefRecord uriRecord = NDEFUriRecord.toNdefRecord();

        NdefRecord textRecord = null;
        if (NDEFTextRecord != null) {
            textRecord = NDEFTextRecord.toNdefRecord();
        }

        NdefMessage nestedMessage = null;
        if (textRecord != null) {
            NdefRecord[] nestedRecords = {
                    uriRecord, textRecord,
            };
            nestedMessage = new NdefMessage(nestedRecords);
        } else {
            NdefRecord[] nestedRecords = {
                    uriRecord,
            };
            nestedMessage = new NdefMessage(nestedRecords);
        }

        byte[] payload = nestedMessage.toByteArray();

        // The outer record gets an empty ID and carries the encoded nested message as its payload.
        NdefRecord smartPosterRecord = new NdefRecord(
                NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, new byte[0], payload);
        return smartPosterRecord;
    }

    public int applyTags(Context context, UriTagReplacer.TagFillInValues tagFillInValues, boolean initialTagProcessing) {
        // The result codes of both records are combined with bitwise OR, so the result is nonzero
        // if either replacement reported a nonzero code; initialTagProcessing reaches only the
        // text record.
        int successfullyReplaced = 0;
        if (mNDEFTextRecord != null) {
            successfullyReplaced |= mNDEFTextRecord.applyTags(context, tagFillInValues, initialTagProcessing);
        }
        successfullyReplaced |= mNDEFUriRecord.applyTags(context, tagFillInValues);
        return successfullyReplaced;
    }

    public NDEFUriRecord.UsedTags applyEmptyTags(Context context) {
        // Acts on this record's own URI record, not on a clone as getExpectedSizeAddons does.
        return mNDEFUriRecord.applyEmptyTags(context);
    }

    @Override
    public View getView(Activity activity, LayoutInflater inflater,
                        ViewGroup parent,
                        int offset,
                        View.OnClickListener actionCallback, Object uriTagSourceData) {

        // The size string is worked out before the view is built and then passed through to
        // RecordUtils.getViewForUri.
        String sizeString = getSizeStringAfterTagReplacement(activity, uriTagSourceData);

        // Analyze uri.
        mNDEFUriRecord.getUri();

        Uri uri = mNDEFUriRecord.getUri();
        String URIStr = null;
        // The scheme is matched case-sensitively after trimming, so "https:" maps to the link name
        // while "TEL:" falls through to unknown; a URI with no scheme is also unknown.
        if (uri.getScheme() != null) {
            URIStr = uri.getScheme().trim();
        }
        if (URIStr == null) {
            mRecordName = activity.getResources().getString(R.string.uri_type_unknown);
            mRecordIcon = activity.getResources().getDrawable(R.drawable.nxp_icon_questionmark);

        } else if (URIStr.equals("http") ||
                URIStr.equals("https") ||
                URIStr.equals("ftp") ||
                URIStr.equals("file")) {
            mRecordName = activity.getResources().getString(R.string.content_link);
            mRecordIcon = activity.getResources().getDrawable(R.drawable.nxp_icon_link);

        } else if (URIStr.trim().equals("sms")) {
            mRecordName = "SMS";
            mRecordIcon = activity.getResources().getDrawable(R.drawable.nxp_icon_sms);

        } else if (URIStr.equals("mailto")) {
            mRecordName = activity.getResources().getString(R.string.uri_type_mail);
            mRecordIcon = activity.getResources().getDrawable(R.drawable.nxp_icon_mail);

        } else if (URIStr.equals("tel")) {
            mRecordName = activity.getResources().getString(R.string.uri_type_telephone);
            mRecordIcon = activity.getResources().getDrawable(R.drawable.nxp_icon_telephone_number);

        } else if (URIStr.equals("geo")) {
            mRecordName = activity.getResources().getString(R.string.uri_type_geo);
            mRecordIcon = activity.getResources().getDrawable(R.drawable.nxp_icon_geo_location);

        } else {
            mRecordName = activity.getResources().getString(R.string.uri_type_unknown);
            mRecordIcon = activity.getResources().getDrawable(R.drawable.nxp_icon_questionmark);
        }

        // The title text's snippet is shown when there is one; otherwise an empty string is
        // passed, not null.
        String displayedText = mNDEFTextRecord != null ? mNDEFTextRecord.getSnip(activity, Locale.getDefault()) : "";

        return RecordUtils.getViewForUri(
                activity, inflater, parent, offset, actionCallback, uriTagSourceData,
                displayedText,
                mNDEFUriRecord.getUri(), mIsNfcCounterAdded, mCounter, sizeString, mDescription);
    }

    @Override
    public EditNDEFRecordInfo getEditInfo(Activity activity) {
        String uri = mNDEFUriRecord.getUri().toString();
        // A null text tells the edit info that this poster has no title.
        String text = mNDEFTextRecord != null ? mNDEFTextRecord.getTextData() : null;
        return new NDEFUriRecord.UriAndPosterEditNDEFRecordInfo(uri, text);
    }

    @Override
    public String getSnip(Context context, Locale locale) {
        // The snippet prefers the title text and falls back to the URI in its readable form.
        if(mNDEFTextRecord != null){
            return mNDEFTextRecord.getTextData();
        }
        else{
            return mNDEFUriRecord.getPrettyUriString();
        }
    }

    private static NdefRecord getByType(byte[] type, NdefRecord[] records) {
        // Compares type bytes only, ignoring TNF, and returns the first match, or null when no
        // nested record has that type.
        for (NdefRecord record : records) {
            if (Arrays.equals(type, record.getType())) {
                return record;
            }
        }
        return null;
    }

    private static Action parseRecommendedAction(NdefRecord[] records) {
        NdefRecord actionRecord = getByType(ACTION_RECORD_TYPE, records);
        // Maps each Action's byte to the Action; if two Actions shared a byte, the later one in
        // values() would be kept.
        Map<Byte, Action> actionMap = new HashMap<>();
        for (Action action : Action.values()) {
            actionMap.put(action.getByte(), action);
        }
        // A missing action record, an empty payload and an unmapped first byte all give UNKNOWN;
        // payload bytes after the first are ignored.
        if (actionRecord == null) {
            return Action.UNKNOWN;
        }

        byte[] payload = actionRecord.getPayload();
        if (payload.length == 0) {
            return Action.UNKNOWN;
        }
        byte actionByte = payload[0];
        if (actionMap.containsKey(actionByte)) {
            return actionMap.get(actionByte);
        } else {
            return Action.UNKNOWN;
        }
    }

    private static String parseType(NdefRecord[] records) {
        NdefRecord typeRecord = getByType(TYPE_TYPE, records);
        if (typeRecord == null) {
            return null;
        }
        // The type payload is decoded as UTF-8; null, not "", means no type record was present.
        return new String(typeRecord.getPayload(), TagWriterConstants.UTF_8);
    }

    public byte getUriCode() {
        if (getUriRecord() != null) {
            return getUriRecord().getUriCode();
        }
        // -1 stands for no URI record, which can only happen for posters built through valueOf
        // with a null URI.
        return -1;
    }

    public void setUriCode(byte uriCode) {
        // Without a URI record the call does nothing and reports nothing back.
        if (getUriRecord() != null) {
            getUriRecord().setUriCode(uriCode);
        }
    }

    @Override
    public String getTitle() {
        return mRecordName;
    }

    @Override
    public Drawable getIcon() {
        return mRecordIcon;
    }
}
