/*
 * Wraps an NDEF MIME record of type text/x-vCard together with its raw vCard payload. Parsing
 * tries the vCard 3.0 parser first and, only when it throws UnsupportedFormatException, parses
 * again from the start with the 2.1 parser. The parsed contacts supply the title, the first
 * contact and the read-only row built by createView. Static helpers build the MIME record, check
 * whether an NdefRecord is a vCard, and turn a contacts vCard URI into an edit object.
 * createEditInfo passes the same bytes to the editable counterpart. Parcel state is the superclass
 * state followed by the bytes.
 */
package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.ActivityTagState;
import com.ralvelor.nfc.tagwriter.ContactPhoto;
import com.ralvelor.nfc.tagwriter.LoadCallback;
import com.ralvelor.nfc.tagwriter.ParseException;
import com.google.android.gms.common.internal.Preconditions;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.UnsupportedFormatException;
import com.ralvelor.nfc.tagwriter.VCard21Parser;
import com.ralvelor.nfc.tagwriter.VCard30Parser;
import com.ralvelor.nfc.tagwriter.VCardContact;
import com.ralvelor.nfc.tagwriter.VCardParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VCardRecord extends ParsedNdefRecord implements View.OnClickListener, ContactRecord {
    private static final String logTag;
    private String contactTitle;
    private Drawable icon;
    private final byte[] vcardBytes;

    public static final Parcelable.Creator CREATOR = new VCardRecordCreator();

    static {
        logTag = VCardRecord.class.getSimpleName();
    }

    protected VCardRecord(Parcel inputParcel) {
        super(inputParcel);
        contactTitle = "";
        // createByteArray reads back the length-prefixed array that writeToParcel wrote with
        // writeByteArray.
        this.vcardBytes = inputParcel.createByteArray();
    }

    private VCardRecord(byte[] vcardBytes, NdefRecord record) {
        super(record);
        contactTitle = "";
        this.vcardBytes = vcardBytes;
    }

    public static NdefRecord createMimeRecord(byte[] vcardBytes) {
        return MimeRecord.newMimeRecord("text/x-vCard", vcardBytes);
    }

    public static VCardRecord$VCardRecordEditInfo fromContactUri(Uri contactUri) {
        VCardRecord$VCardRecordEditInfo editInfo = null;
        // Only URIs under Contacts.CONTENT_VCARD_URI are accepted. Their last path segment is used
        // as the lookup key and appended to CONTENT_LOOKUP_URI, and any other URI returns null.
        if (contactUri.toString().startsWith(ContactsContract.Contacts.CONTENT_VCARD_URI.toString())) {
            String lookupKey = contactUri.getLastPathSegment();
            editInfo = new VCardRecord$VCardRecordEditInfo(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey));
        }
        return editInfo;
    }

    /**
     * Throws IllegalArgumentException for a null record or for a MIME type other than
     * text/x-vCard, which is compared without regard to case.
     */
    public static VCardRecord fromNdefRecord(NdefRecord record) {
        boolean isVCard;
        Preconditions.checkArgument(record != null);
        MimeRecord mime = MimeRecord.parse(record);
        if ("text/x-vCard".equalsIgnoreCase(mime.getMimeType())) {
            isVCard = true;
        } else {
            isVCard = false;
        }
        Preconditions.checkArgument(isVCard);
        return new VCardRecord(mime.getContent(), record);
    }

    /**
     * Returns the first contact's display name, or the literal "vCard" when nothing parses or any
     * exception is thrown.
     */
    private String parseDisplayName() {
        try {
            ArrayList<VCardContact> parsedContacts = parseContacts();
            if (!parsedContacts.isEmpty()) {
                return parsedContacts.get(0).getDisplayName();
            }
        } catch (Exception e) {
            // ignore
        }
        return "vCard";
    }

    /**
     * Collects every contact in the payload. The 2.1 fallback reads a fresh stream from byte 0
     * with the same handler and list. Any other parse or IO error propagates to the caller.
     */
    private ArrayList<VCardContact> parseContacts() throws ParseException, IOException {
        ArrayList<VCardContact> contacts = new ArrayList();
        VCardParser parser = new VCardParser((byte) 0);
        parser.setHandler(new ContactCollector(contacts));
        LoadCallback loader = new VCard30Parser((byte) 0);
        try {
            loader.parse(new ByteArrayInputStream(this.vcardBytes), parser);
        } catch (UnsupportedFormatException e) {
            new VCard21Parser((byte) 0).parse(new ByteArrayInputStream(this.vcardBytes), parser);
        }
        return contacts;
    }

    /**
     * True only when fromNdefRecord accepts the record. Only IllegalArgumentException is caught,
     * so any other exception still propagates.
     */
    public static boolean isVCardRecord(NdefRecord record) {
        boolean valid = false;
        try {
            fromNdefRecord(record);
            valid = true;
        } catch (IllegalArgumentException e) {
        }
        return valid;
    }

    @Override
    public final Drawable getIcon() {
        return this.icon;
    }

    @Override
    public final NdefRecord toNdefRecord() {
        return MimeRecord.newMimeRecord("text/x-vCard", this.vcardBytes);
    }

    @Override
    public final View createView(Activity context, LayoutInflater inflater, ViewGroup parent, View.OnClickListener clickListener, Object encodedRecordData) {
        RelativeLayout view = null;
        Intent i = context.getIntent();
        Uri uri = i.getData();
        if (uri != null) {
            Uri.withAppendedPath(Uri.withAppendedPath(uri, Integer.toString(0)), "mime");
        }
        try {
            ArrayList<VCardContact> vcardParsed = parseContacts();
            if (vcardParsed != null && vcardParsed.size() > 0) {
                VCardContact contact = vcardParsed.get(0);
                String displayName = contact.getDisplayName();
                view = (RelativeLayout) inflater.inflate(R.layout.tag_uri, parent, false);
                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                TextView description = (TextView) view.findViewById(R.id.description);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView primary = (TextView) view.findViewById(R.id.primary);
                TextView secondary = (TextView) view.findViewById(R.id.secondary);
                // Visibility 8 is View.GONE and 0 is View.VISIBLE, so the description line is
                // shown only when there is text.
                if (TextUtils.isEmpty(this.mDescription)) {
                    description.setVisibility(8);
                } else {
                    description.setVisibility(0);
                    description.setText(this.mDescription);
                }
                title.setVisibility(8);
                if (clickListener != null) {
                    view.setOnClickListener(clickListener);
                }
                List<ContactPhoto> photos = contact.getPhotos();
                // The first embedded photo is decoded as the icon, and the business-card drawable
                // is used when the contact has no photos.
                if (photos == null || photos.isEmpty()) {
                    icon.setImageResource(R.drawable.nxp_icon_business_card);
                } else {
                    ContactPhoto photo = photos.get(0);
                    icon.setImageBitmap(BitmapFactory.decodeByteArray(photo.data, 0, photo.data.length));
                }
                primary.setText(displayName);
                secondary.setText("Contacts (" + getSizeStringAfterTagReplacement(context, encodedRecordData) + ")");
                if (encodedRecordData != null) {
                    try {
                        ActivityTagState tagObject = (ActivityTagState) encodedRecordData;
                        // The label changes to "Contacts + AAR" only when encodedRecordData is an
                        // ActivityTagState whose details are non-empty and include an AAR. Any
                        // other type throws ClassCastException, which is ignored, and the plain
                        // label stays.
                        if (!(tagObject == null || tagObject.details.isEmpty() || !tagObject.details.hasAar())) {
                            secondary.setText("Contacts + AAR (" + getSizeStringAfterTagReplacement(context, encodedRecordData) + ")");
                        }
                    } catch (ClassCastException e) {
                    }
                }
                view.setTag(encodedRecordData);
                if (this.mIsNfcCounterAdded) {
                    ((RelativeLayout) view.findViewById(R.id.layoutInteractionCounter)).setVisibility(0);
                    ((TextView) view.findViewById(R.id.interaction_counter)).setText(view.getResources().getString(R.string.text_url_counter_enabled));
                }
                if (this.mCounter > 0) {
                    ((RelativeLayout) view.findViewById(R.id.layoutInteractionCounter)).setVisibility(0);
                    StringBuilder text = new StringBuilder(String.valueOf(view.getResources().getString(R.string.text_url_counter_enabled_value))).append(" ");
                    String paddedHexInt = "000000";
                    // Pads the hex counter to six digits. For example, 255 gives "ff", which has
                    // length 2, so "0000" is prepended and then "FF" is appended, giving "0000FF".
                    text.append(paddedHexInt.substring(Integer.toHexString(this.mCounter).length()));
                    text.append(Integer.toHexString(this.mCounter).toUpperCase());
                    ((TextView) view.findViewById(R.id.interaction_counter)).setText(text.toString());
                }
                // contactTitle and icon are set only after a row is built, so before that
                // getContactTitle returns "" and getIcon returns null.
                this.contactTitle = view.getResources().getString(R.string.content_contact);
                this.icon = view.getResources().getDrawable(R.drawable.nxp_icon_business_card);
                return view;
            }
        } catch (IOException | ParseException e) {
            // ignore
        }
        // Null when no contact could be parsed or parsing failed.
        return null;
    }

    @Override
    public final RecordEditInfo createEditInfo() {
        return new VCardRecord$VCardRecordEditInfo(this.vcardBytes);
    }

    /**
     * Uses the same 3.0-then-2.1 order as parseContacts, but with FirstContactCollector.
     * contacts.get(0) throws IndexOutOfBoundsException if nothing was collected.
     */
    public final VCardContact parseFirstContact() throws ParseException, IOException {
        ArrayList<VCardContact> contacts = new ArrayList();
        VCardParser parser = new VCardParser((byte) 0);
        parser.setHandler(new FirstContactCollector(contacts));
        LoadCallback loader = new VCard30Parser((byte) 0);
        try {
            loader.parse(new ByteArrayInputStream(this.vcardBytes), parser);
        } catch (UnsupportedFormatException e) {
            new VCard21Parser((byte) 0).parse(new ByteArrayInputStream(this.vcardBytes), parser);
        }
        return contacts.get(0);
    }

    @Override
    public final String getTitle(Context context) {
        return parseDisplayName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final String getContactTitle() {
        return this.contactTitle;
    }

    @Override
    public void onClick(View v) {
        // Expects the view's tag to be a RecordUtils.ClickInfo. The activity is finished only
        // after the intent starts, and if no activity handles the intent, the failure is logged
        // and the activity stays open.
        RecordUtils.ClickInfo clickInfo = (RecordUtils.ClickInfo) v.getTag();
        try {
            clickInfo.activity.startActivity(clickInfo.intent);
            clickInfo.activity.finish();
        } catch (ActivityNotFoundException e) {
            Log.e(logTag, "Failed to launch activity for intent " + clickInfo.intent, e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByteArray(this.vcardBytes);
    }
}
