/*
 * Holds the editable state of a contact record to be written to a tag, either as a contact URI
 * picked from the contacts app or as raw vCard bytes. createView inflates the edit row, keeps a
 * weak reference to it and starts loading from whichever source is set. updateView copies
 * whichever of photo, displayName and vcardBytes are set into that row. save either waits for the
 * contact to load through a listener that holds the writer, or writes existing bytes at once.
 * onNewIntent swaps in a newly picked contact and clears the cached bytes, name and photo, so the
 * next load reads from the new URI.
 */
package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.LoadCallback;
import com.ralvelor.nfc.tagwriter.ParseException;
import com.google.android.gms.common.internal.Preconditions;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.VCard30Parser;
import com.ralvelor.nfc.tagwriter.VCardParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class VCardRecord$VCardRecordEditInfo extends RecordEditInfo {
    private Uri contactUri;
    private Drawable icon;
    private String title;
    /**
     * Weak, so this object does not keep the inflated row alive; it is null until createView runs,
     * and updateView does nothing while it is null or cleared.
     */
    private WeakReference viewRef;
    /**
     * Null means the contents still have to be loaded from contactUri.
     */
    byte[] vcardBytes;

    public static final Parcelable.Creator CREATOR = new VCardRecordEditInfoCreator();
    String displayName = null;
    Drawable photo = null;

    public VCardRecord$VCardRecordEditInfo() {
        super("vcard");
        this.viewRef = null;
        this.title = "";
    }

    public VCardRecord$VCardRecordEditInfo(Uri contactUri) {
        super("vcard");
        this.viewRef = null;
        this.title = "";
        this.contactUri = contactUri;
        this.vcardBytes = null;
    }

    /**
     * Fields are read in the order writeToParcel writes them: URI, length, then bytes. A length of
     * 0 leaves vcardBytes null, so an empty array sent through a parcel comes back as null.
     */
    protected VCardRecord$VCardRecordEditInfo(Parcel inputParcel) {
        super(inputParcel);
        this.viewRef = null;
        this.title = "";
        this.contactUri = (Uri) inputParcel.readParcelable(null);
        int byteArrayLength = inputParcel.readInt();
        if (byteArrayLength > 0) {
            this.vcardBytes = new byte[byteArrayLength];
            inputParcel.readByteArray(this.vcardBytes);
        }
    }

    public VCardRecord$VCardRecordEditInfo(byte[] vcardBytes) {
        super("vcard");
        this.viewRef = null;
        this.title = "";
        this.contactUri = null;
        // Throws NullPointerException on null, so this constructor always starts with bytes.
        this.vcardBytes = Preconditions.checkNotNull(vcardBytes);
    }

    /**
     * Parses the bytes with the vCard 3.0 parser only and passes each result to a
     * VcardInfoListener bound to this object. A parse failure is swallowed and leaves the fields
     * as they were. vcardBytes must not be null, or checkNotNull throws.
     */
    private void loadVcardInfo(Context context) {
        byte[] data = Preconditions.checkNotNull(this.vcardBytes);
        VCardParser vcardParser = new VCardParser((byte) 0);
        vcardParser.setHandler(new VcardInfoListener(this, context));
        LoadCallback loader = new VCard30Parser((byte) 0);
        try {
            loader.parse(new ByteArrayInputStream(data), vcardParser);
        } catch (IOException | ParseException e) {
            return;
        }
    }

    /**
     * With bytes already present nothing is fetched: a listener is told at once, or, without one,
     * the row is refreshed. Otherwise a ContactLoadTask is started for contactUri.
     */
    private void loadContact(Context context, ContactLoadListener contactLoadListener) {
        if (this.vcardBytes != null) {
            if (contactLoadListener != null) {
                contactLoadListener.onLoaded();
            } else {
                updateView(context);
            }
        } else {
            new ContactLoadTask(this, context, contactLoadListener).execute(new Uri[]{this.contactUri});
        }
    }

    final void updateView(Context context) {
        TextView recordSizeView;
        View view = null;
        if (this.viewRef != null) {
            view = (View) this.viewRef.get();
        }
        if (view != null) {
            if (this.photo != null) {
                ((ImageView) view.findViewById(R.id.photo)).setImageDrawable(this.photo);
            }
            if (this.displayName != null) {
                ((TextView) view.findViewById(R.id.display_name)).setText(this.displayName);
            }
            if (this.vcardBytes != null) {
                recordSizeView = (TextView) view.findViewById(R.id.record_size);
                // A 312-byte vCard, for example, fills the content_size_bytes format with 312.
                recordSizeView.setText(String.format(context.getResources().getString(R.string.content_size_bytes), new Object[]{Integer.valueOf(this.vcardBytes.length)}));
            }
        }
    }

    @Override
    public final long getSize(Context context) {
        return 0L;
    }

    @Override
    public final Intent getIntent() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        return intent;
    }

    @Override
    public final Drawable getIcon() {
        return this.icon;
    }

    @Override
    public final NdefRecord toNdefRecord() {
        // Null while no bytes have been loaded, so callers must handle a missing record.
        return this.vcardBytes == null ? null : VCardRecord.createMimeRecord(this.vcardBytes);
    }

    @Override
    public final View createView(Activity activity, LayoutInflater inflater, ViewGroup parent, RecordEditListener editListener) {
        View layout = inflateLayout(inflater, R.layout.tag_edit_vcard, parent, editListener);
        this.title = layout.getResources().getString(R.string.content_contact);
        this.icon = layout.getResources().getDrawable(R.drawable.nxp_icon_business_card);
        this.viewRef = new WeakReference(layout);
        layout.setOnClickListener(this);
        ((ImageView) layout.findViewById(R.id.photo)).setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_contact_picture));
        // A contact URI takes priority over bytes when both are set.
        if (this.contactUri != null) {
            loadContact(activity, (ContactLoadListener) null);
        } else if (this.vcardBytes != null) {
            loadVcardInfo(activity);
        }
        return layout;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void onResume(Activity activity) {
    }

    @Override
    public final void save(Activity activity, NdefWriter saveCallback) {
        // With a URI, writing waits until the contact has loaded, and the ContactLoadListener
        // carries saveCallback until then. With bytes only, both messages are built from the same
        // bytes and written right away. With neither set, nothing is written.
        if (this.contactUri != null) {
            loadContact(activity, new ContactLoadListener(this, saveCallback));
        } else if (this.vcardBytes != null) {
            loadVcardInfo(activity);
            saveCallback.write(new NdefMessage(new NdefRecord[]{toNdefRecord()}), new NdefMessage(new NdefRecord[]{buildNdefRecord()}));
        }
    }

    @Override
    public final void onNewIntent(Intent inputIntent) {
        // Clearing the cached bytes makes loadContact fetch from the new URI instead of reusing
        // the previous contact's data.
        this.contactUri = inputIntent.getData();
        this.vcardBytes = null;
        this.displayName = null;
        this.photo = null;
    }

    @Override
    public final void onNdefRead(String filterName) {
    }

    @Override
    public final boolean isModified() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final NdefRecord buildNdefRecord() {
        return this.vcardBytes == null ? null : VCardRecord.createMimeRecord(this.vcardBytes);
    }

    @Override
    public void onClick(View view) {
        // Only a row tagged with this object opens the contact picker, with request code 0. Other
        // views fall through to the base class.
        if (this == view.getTag()) {
            RecordEditListener listener = this.editListener;
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            ((Activity) view.getContext()).startActivityForResult(intent, 0);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.contactUri, flags);
        // Writes 0 for null or empty bytes and appends the array only when it is non-empty, which
        // matches the length check in the parcel constructor.
        dest.writeInt(this.vcardBytes == null ? 0 : this.vcardBytes.length);
        if (this.vcardBytes != null && this.vcardBytes.length > 0) {
            dest.writeByteArray(this.vcardBytes);
        }
    }
}
