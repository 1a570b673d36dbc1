/*
 * Wraps an NDEF MIME record that holds a vCard. parse accepts text/vcard or text/x-vcard records
 * and keeps their payload bytes, while toNdefRecord always rebuilds the record as text/vcard with
 * an empty id. getView and getSnip show the card's name and first photo through the ez-vcard
 * parser. The nested VCardEditNDEFRecordInfo is the editor: it takes a contact from the contact
 * picker or a shared stream as its source, reads the vCard bytes in convertToNdefMessageAsync and
 * hands a one-record message to the callback. Both classes parcel the superclass's fields first,
 * then their own.
 */
package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.R;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.FormattedName;
import ezvcard.property.Photo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Parsed vCard record: a MIME record of type text/vcard (or text/x-vcard) whose payload is the
 * vCard text.
 */
public class BusinessCard extends ParsedNdefRecord {

    /**
     * The key that VCardEditNDEFRecordInfo passes to its EditNDEFRecordInfo constructor.
     */
    public static final String RECORD_TYPE = "BusinessCard";
    public static final String MIME_VCARD = "text/vcard";
    /**
     * Accepted only when reading. createRecord always writes MIME_VCARD, so an x-vcard record is
     * written back as text/vcard.
     */
    private static final String MIME_X_VCARD = "text/x-vcard";

    public static final Parcelable.Creator<BusinessCard> CREATOR = new Parcelable.Creator<BusinessCard>() {
        public BusinessCard createFromParcel(Parcel in) {
            return new BusinessCard(in);
        }

        public BusinessCard[] newArray(int size) {
            return new BusinessCard[size];
        }
    };

    /**
     * The vCard text bytes as they sit on the tag. They are not parsed at construction, so a
     * malformed card only shows when getVCardEntry runs.
     */
    private final byte[] mPayload;
    /**
     * mRecordName and mRecordIcon are set only by getView, so getTitle gives "" and getIcon null
     * before the first getView.
     */
    private String mRecordName = "";
    private Drawable mRecordIcon;

    public BusinessCard() {
        // With an empty payload no card parses, so getSnip gives "vCard".
        this(new byte[0], null);
    }

    private BusinessCard(byte[] payload, NdefRecord record) {
        super(record, null);
        mPayload = payload;
    }

    protected BusinessCard(Parcel in) {
        // The superclass's fields are read first, then the payload, in the same order
        // writeToParcel writes them.
        super(in);
        mPayload = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByteArray(mPayload);
    }

    public static boolean isVCard(NdefRecord record) {
        // Only TNF_MIME_MEDIA records count; vCard text in a well-known or external record is
        // rejected.
        if (record == null || record.getTnf() != NdefRecord.TNF_MIME_MEDIA) {
            return false;
        }
        // The type is compared ignoring case, so "TEXT/VCARD" also matches.
        String type = new String(record.getType(), StandardCharsets.US_ASCII);
        return MIME_VCARD.equalsIgnoreCase(type) || MIME_X_VCARD.equalsIgnoreCase(type);
    }

    /**
     * Throws IllegalArgumentException for a record that is not a vCard.
     */
    public static BusinessCard parse(NdefRecord record) {
        if (!isVCard(record)) {
            throw new IllegalArgumentException();
        }
        return new BusinessCard(record.getPayload(), record);
    }

    public static NdefRecord createRecord(byte[] vcard) {
        // TNF MIME with an empty id, so the id of a parsed record is not carried into the rebuilt
        // one.
        return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, MIME_VCARD.getBytes(StandardCharsets.US_ASCII),
                new byte[0], vcard);
    }

    /**
     * The editor for a vCard that another app hands over as a stream (e.g. a contact shared as
     * text/vcard); null without a stream.
     */
    public static EditNDEFRecordInfo parseVcardURIfromContacts(Uri streamUri) {
        if (streamUri == null) {
            return null;
        }
        VCardEditNDEFRecordInfo info = new VCardEditNDEFRecordInfo();
        // Only the source is set here. mVCard stays null, so isEmpty is true until
        // convertToNdefMessageAsync reads the stream.
        info.mSource = streamUri;
        return info;
    }

    /**
     * The first vCard of the payload; null when the payload holds none.
     */
    public VCard getVCardEntry() throws IOException {
        // IOException comes from reading the stream; first() is null when the payload parses to no
        // card.
        return Ezvcard.parse(new ByteArrayInputStream(mPayload)).first();
    }

    private String getDisplayName() {
        try {
            VCard vCard = getVCardEntry();
            if (vCard != null) {
                FormattedName name = vCard.getFormattedName();
                // Name precedence: the FN value when it is non-empty, otherwise given and family
                // names from N joined by a space and trimmed. For example, given "Ana" with no
                // family name gives "Ana", and an N with neither part gives "" rather than
                // "vCard".
                if (name != null && !TextUtils.isEmpty(name.getValue())) {
                    return name.getValue();
                }
                if (vCard.getStructuredName() != null) {
                    String given = vCard.getStructuredName().getGiven();
                    String family = vCard.getStructuredName().getFamily();
                    return ((given != null ? given : "") + " " + (family != null ? family : "")).trim();
                }
            }
        } catch (IOException e) {
            // an unreadable card is shown by its kind alone
        }
        // Reached when there is no card, the card has neither FN nor N, or parsing throws.
        return "vCard";
    }

    @Override
    public String getSnip(Context context, Locale locale) {
        return getDisplayName();
    }

    @Override
    public NdefRecord toNdefRecord() {
        return createRecord(mPayload);
    }

    @Override
    public int getSize() {
        // The serialized length of the rebuilt record, header included, computed again on each
        // call.
        return toNdefRecord().toByteArray().length;
    }

    @Override
    public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset,
            View.OnClickListener listener, Object tag) {
        View view = inflater.inflate(R.layout.tag_uri, parent, false);
        TextView description = (TextView) view.findViewById(R.id.description);
        // mDescription comes from the superclass; when it is empty the row is hidden.
        if (TextUtils.isEmpty(mDescription)) {
            description.setVisibility(View.GONE);
        } else {
            description.setVisibility(View.VISIBLE);
            description.setText(mDescription);
        }
        view.findViewById(R.id.title).setVisibility(View.GONE);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        // The default icon is set first and replaced only by a first photo that carries inline
        // data. A photo with getData null keeps the default.
        icon.setImageResource(R.drawable.nxp_icon_business_card);
        try {
            VCard vCard = getVCardEntry();
            if (vCard != null && !vCard.getPhotos().isEmpty()) {
                Photo photo = vCard.getPhotos().get(0);
                if (photo.getData() != null) {
                    icon.setImageBitmap(BitmapFactory.decodeByteArray(photo.getData(), 0, photo.getData().length));
                }
            }
        } catch (IOException e) {
            // keep the plain icon
        }
        ((TextView) view.findViewById(R.id.primary)).setText(getDisplayName());
        ((TextView) view.findViewById(R.id.secondary)).setText(
                activity.getString(R.string.content_contact) + " (" + getSizeStringAfterTagReplacement(activity, tag) + ")");
        // The counter row is turned on only here; this method never hides it.
        if (mIsNfcCounterAdded) {
            view.findViewById(R.id.layoutInteractionCounter).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.interaction_counter)).setText(R.string.text_url_counter_enabled);
        }
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        view.setTag(tag);
        // Title and icon for getTitle and getIcon are captured as a side effect of building the
        // view.
        mRecordName = activity.getString(R.string.content_contact);
        mRecordIcon = activity.getResources().getDrawable(R.drawable.nxp_icon_business_card);
        return view;
    }

    @Override
    public EditNDEFRecordInfo getEditInfo(Activity activity) {
        VCardEditNDEFRecordInfo info = new VCardEditNDEFRecordInfo();
        // Both fields hold the same array, so hasChanged is false until new bytes are read.
        info.mVCard = mPayload;
        info.mOrigVCard = mPayload;
        return info;
    }

    @Override
    public String getTitle() {
        return mRecordName;
    }

    @Override
    public Drawable getIcon() {
        return mRecordIcon;
    }

    /**
     * Editor state of a vCard: the card's bytes, or the contact (or vCard stream) they are read
     * from once the contact picker or another app has handed one over.
     */
    public static class VCardEditNDEFRecordInfo extends EditNDEFRecordInfo {

        public static final Parcelable.Creator<VCardEditNDEFRecordInfo> CREATOR = new Parcelable.Creator<VCardEditNDEFRecordInfo>() {
            public VCardEditNDEFRecordInfo createFromParcel(Parcel in) {
                return new VCardEditNDEFRecordInfo(in);
            }

            public VCardEditNDEFRecordInfo[] newArray(int size) {
                return new VCardEditNDEFRecordInfo[size];
            }
        };

        /**
         * The picked contact URI or a shared stream. While it is set, every
         * convertToNdefMessageAsync reads it again and replaces mVCard.
         */
        private Uri mSource;
        private byte[] mVCard;
        /**
         * Not parceled: the Parcel constructor sets it to mVCard, so a restored editor reports no
         * change.
         */
        private byte[] mOrigVCard;
        private String mEditRecordName = "";
        private Drawable mEditRecordIcon;

        public VCardEditNDEFRecordInfo() {
            super(RECORD_TYPE);
        }

        protected VCardEditNDEFRecordInfo(Parcel in) {
            super(in);
            mSource = in.readParcelable(Uri.class.getClassLoader());
            mVCard = in.createByteArray();
            mOrigVCard = mVCard;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(mSource, flags);
            dest.writeByteArray(mVCard);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The contact picker.
         */
        @Override
        public Intent getIntent(boolean isOptionalRecord) {
            // The picked result's data is a contact URI, which readVCard turns into its vCard URI.
            return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        }

        @Override
        public void handleIntentResult(Context ctx, Intent intent) {
            // A cancelled pick (null intent or no data) keeps the previous source.
            if (intent != null && intent.getData() != null) {
                mSource = intent.getData();
            }
        }

        /**
         * Reads the vCard of the picked contact (through its lookup key) or of the handed-over
         * stream, and reports a message holding it as both the message and its backup.
         */
        @Override
        public void convertToNdefMessageAsync(Activity activity, NdefConvertCallback callback) {
            if (mSource != null) {
                try {
                    // A failed read, including a RuntimeException from the content resolver,
                    // reports conversionFailed and leaves mVCard as it was.
                    mVCard = readVCard(activity, mSource);
                } catch (IOException | RuntimeException e) {
                    callback.conversionFailed();
                    return;
                }
            }
            // Fails when nothing was picked and there are no earlier bytes, or when the stream was
            // empty.
            if (isEmpty()) {
                callback.conversionFailed();
                return;
            }
            NdefMessage message = new NdefMessage(getValue());
            // The same message is passed as value and backup, matching getBackupValue.
            callback.createdMessage(message, message);
        }

        static byte[] readVCard(Context context, Uri uri) throws IOException {
            Uri vCardUri = uri;
            if (!uri.toString().startsWith(ContactsContract.Contacts.CONTENT_VCARD_URI.toString())
                    && uri.toString().startsWith(ContactsContract.Contacts.CONTENT_URI.toString())) {
                Cursor c = context.getContentResolver().query(uri,
                        new String[]{ContactsContract.Contacts.LOOKUP_KEY}, null, null, null);
                // A null cursor or an empty result becomes an IOException, which
                // convertToNdefMessageAsync turns into conversionFailed.
                if (c == null) {
                    throw new IOException("no contact");
                }
                try {
                    if (!c.moveToFirst()) {
                        throw new IOException("no contact");
                    }
                    // Column 0 is LOOKUP_KEY, the only column projected.
                    vCardUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, c.getString(0));
                } finally {
                    c.close();
                }
            }
            InputStream in = context.getContentResolver().openInputStream(vCardUri);
            if (in == null) {
                throw new IOException("no vCard");
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the whole stream in 4096-byte pieces until read returns -1. There is no
                // size cap, so the full vCard is held in memory.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        }

        @Override
        public NdefRecord getValue() {
            // null when empty, so callers check isEmpty before using the record.
            return isEmpty() ? null : createRecord(mVCard);
        }

        @Override
        public NdefRecord getBackupValue() {
            return getValue();
        }

        @Override
        public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent,
                onNDEFRecordEdited ndefSelect) {
            View view = buildView(activity, inflater, R.layout.tag_edit_vcard, parent, ndefSelect);
            ((ImageView) view.findViewById(R.id.photo)).setImageResource(R.drawable.ic_contact_picture);
            ((TextView) view.findViewById(R.id.display_name)).setText(
                    isEmpty() ? "" : parse(getValue()).getDisplayName());
            ((TextView) view.findViewById(R.id.record_size)).setText(getExpectedSizeString(activity));
            mEditRecordName = activity.getString(R.string.content_contact);
            mEditRecordIcon = activity.getResources().getDrawable(R.drawable.nxp_icon_business_card);
            return view;
        }

        @Override
        public String getTitle() {
            return mEditRecordName;
        }

        @Override
        public long getExpectedSize(Context context) {
            // The length of a one-record message built from the current bytes, or 0 when there are
            // none.
            return isEmpty() ? 0 : new NdefMessage(getValue()).toByteArray().length;
        }

        @Override
        public boolean isEmpty() {
            // A null array and a zero-length array both count as empty.
            return mVCard == null || mVCard.length == 0;
        }

        @Override
        public String getScreen() {
            return "Business card";
        }

        @Override
        public boolean hasChanged() {
            // Compares contents; two nulls are equal.
            return !java.util.Arrays.equals(mVCard, mOrigVCard);
        }

        @Override
        public void updateNDEFRecordData() {
            // Marks the current bytes as saved by sharing the same array.
            mOrigVCard = mVCard;
        }

        @Override
        public void updateNDEFRecordFileLocation(String newFileLocation) {
        }

        @Override
        public Drawable getIcon() {
            return mEditRecordIcon;
        }

        @Override
        public void setActivity(Activity activity) {
        }
    }
}
