/*
 * Holds the editable state of a URI record with an optional title: the uri and title strings plus
 * a UriType that is either passed in or chosen from the URI scheme. toNdefRecord turns that state
 * into an NDEF record, and getSize and getText measure it. createView builds inline editors for
 * SMS, mail and telephone URIs, while createIntent hands generic and HTTP URIs to a bookmark
 * picker whose reply readResult reads back. A saved copy of uri and title, taken at construction
 * and by saveState, is what isModified compares against. The parcel layout is the superclass data,
 * then uri, the type name and title, in that order.
 */
package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.internal.Preconditions;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.util.DeviceCapabilities;
import com.ralvelor.nfc.util.NdefSizer;

import java.util.Locale;

public class UriRecord$UriAndPosterRecordEditInfo extends RecordEditInfo {

    /**
     * Parcelable creator used when this object travels inside an Intent, as createIntent does
     * under the "record" extra.
     */
    public static final Parcelable.Creator CREATOR = new EditInfoCreator();

    /**
     * Live values that readResult replaces and that isModified compares with savedUri and
     * savedTitle; the String constructors reject a null uri, but readResult and the parcel can
     * still leave either field null.
     */
    String uri;
    String title;

    /**
     * Fixed at construction; it selects the layout in createView, the picker setup in createIntent
     * and the key in getHelpKey.
     */
    final UriType type;

    /**
     * Baseline for isModified, copied from the live fields by every constructor and again by
     * saveState.
     */
    private String savedUri;
    private String savedTitle;

    final LocationListener locationListener = new LocationUpdateListener(this);

    /**
     * Fields are read in the same order writeToParcel writes them; UriType.valueOf throws if the
     * stored name matches no constant. Copying into the saved fields makes a restored object start
     * out unmodified.
     */
    protected UriRecord$UriAndPosterRecordEditInfo(Parcel in) {
        super(in);
        this.uri = in.readString();
        this.type = UriType.valueOf(in.readString());
        this.title = in.readString();

        savedTitle = title;
        savedUri = uri;

    }

    public UriRecord$UriAndPosterRecordEditInfo(UriType type) {
        this("", type, "");
    }

    /**
     * Used with an explicit type; the third argument becomes the title, and a null uri makes
     * checkNotNull throw NullPointerException.
     */
    public UriRecord$UriAndPosterRecordEditInfo(String to, UriType type, String body) {
        super("UriRecord");
        this.title = body;
        this.uri = Preconditions.checkNotNull(to);
        this.type = type;

        savedTitle = title;
        savedUri = uri;

    }

    public UriRecord$UriAndPosterRecordEditInfo(String uri, String title) {
        super("UriRecord");
        this.title = title;
        this.uri = Preconditions.checkNotNull(uri);

        savedTitle = this.title;
        savedUri = this.uri;

        Uri uriparsed = Uri.parse(uri);

        if (uriparsed != null && uriparsed.getScheme() != null) {

            if (uriparsed.getScheme().equals("tel")) {
                type = UriType.TELEPHONE;
            } else if (uriparsed.getScheme().equals("sms")) {
                type = UriType.SMS;
            } else if (uriparsed.getScheme().equals("mailto")) {
                type = UriType.MAIL;
            } else if (uriparsed.getScheme().equals("http")) {
                type = UriType.HTTP;
            } else {
                type = UriType.GENERIC;
            }

        } else {
            type = UriType.GENERIC;
        }

    }

    static void updateLocationFields(Location location) {
        // Both coordinates fall back to the text "0" when no location is given.
        String latitude = "0";
        String longitude = "0";
        if (location != null) {
            latitude = Double.toString(location.getLatitude());
            longitude = Double.toString(location.getLongitude());
        }
        ((EditText) null).setText(latitude);
        ((EditText) null).setText(longitude);
    }

    /**
     * Works on a freshly parsed UriRecord, so stripping placeholders there leaves this object's
     * uri untouched. Tags are appended in a fixed order, so "x/%ctr2%?q=%id%" yields "+id+ctr2".
     * The result is empty if there are no placeholders or if the device lacks placeholder support,
     * because stripPlaceholders then returns flags that are all false.
     */
    private String getPlaceholderSuffix(Context context) {
        PlaceholderFlags flags = UriRecord.fromUri(Uri.parse(uri))
                .stripPlaceholders(context);
        StringBuilder builder = new StringBuilder();
        if (flags.hasId) {
            builder.append("+id");
        }
        if (flags.hasCtr1) {
            builder.append("+ctr1");
        }
        if (flags.hasCtr2) {
            builder.append("+ctr2");
        }
        if (flags.hasCtr3) {
            builder.append("+ctr3");
        }
        return builder.toString();
    }

    @Override
    public final long getSize(Context context) {
        // The record is measured as a one-record message passed through NdefSizer, and the byte
        // length of the first message returned is used, so a title wrapper adds to the size.
        NdefRecord record = toNdefRecord();
        return NdefSizer.measure(context,
                new NdefMessage[] { new NdefMessage(new NdefRecord[] { record }) })[0].toByteArray().length;
    }

    @Override
    public final Intent createIntent(boolean sharing) {
        if (type.equals(UriType.GENERIC)) {
            Intent intent = new Intent("com.ralvelor.nfc.bookmarks.PICK");
            intent.putExtra("initial-title", title);
            intent.putExtra("initial-value", uri);
            intent.putExtra("record", this);
            intent.putExtra("share-mode", sharing);
            return intent;
        }

        else if (type.equals(UriType.HTTP)) {
            Intent intent = new Intent("com.ralvelor.nfc.bookmarks.PICK");
            boolean stripPrefix = uri.startsWith("http://www.");
            String prefix = stripPrefix ? "http://www." : "";
            String uriSuffix = stripPrefix ? uri
                    .substring("http://www.".length()) : uri;
            intent.putExtra("initial-title", title);
            intent.putExtra("prefix", prefix);
            intent.putExtra("initial-value", uriSuffix);
            intent.putExtra("record", this);
            intent.putExtra("share-mode", sharing);
            return intent;
        }

        // SMS, mail and telephone types get no picker; they are edited inline through createView.
        return null;
    }

    @Override
    public final NdefRecord toNdefRecord() {
        // Placeholder tags such as %id% stay in the encoded URI as literal text.
        UriRecord record = UriRecord.fromUri(Uri.parse(uri));

        // A non-empty title wraps the URI record together with a text record in the device's
        // default locale; a null or empty title gives the bare URI record.
        if (null != title && title.length() > 0) {
            return UriRecordWrapper
                    .wrap(record,
                            TextRecord.createTextRecord(Locale.getDefault(), title))
                    .toNdefRecord();
        } else {
            return record.toNdefRecord();
        }
    }

    @Override
    public final View createView(Activity activity, LayoutInflater inflater,
            ViewGroup root, RecordEditListener editCallback) {
        View result = null;

        // SMS and mail share one flow and differ only in layout and in how recipient, body and
        // subject are taken from the URI. GENERIC and HTTP fall through and return null.
        if (UriType.SMS.equals(type) || UriType.MAIL.equals(type)) {

            String recipient;
            String subject;
            String body;

            if (UriType.SMS.equals(type)) {
                result = inflateLayout(inflater, R.layout.tag_edit_uri_sms,
                        root, editCallback);
            } else {
                result = inflateLayout(inflater, R.layout.tag_edit_uri_mail,
                        root, editCallback);
            }

            EditText titleEditText = (EditText) result.findViewById(R.id.title_field);
            EditText subjectEditText = (EditText) result.findViewById(R.id.subject_field);

            EditText toEditText = (EditText) result.findViewById(R.id.to_field);

            EditText bodyEditText = (EditText) result.findViewById(R.id.body_field);

            // For "sms:123?body=hi" the recipient is "123", the text before "?", and the body is
            // "hi", the value after the first "=".
            if (UriType.SMS.equals(type)) {
                recipient = UriRecord.getUriWithoutQuery(uri);

                body = UriRecord.getQueryValue(uri);
            } else {

                recipient = UriRecord.getDecodedSchemeSpecificPart(uri);

                body = UriRecord.getBodyParam(uri);

                subject = UriRecord.getSubjectParam(uri);

                if (subject != null) {
                    subjectEditText.setText(subject);
                }

            }

            if (title != null) {
                titleEditText.setText(title);
            }

            if (recipient != null) {
                toEditText.setText(recipient);
            }

            if (body != null) {
                bodyEditText.setText(body);
            }

            FieldWatcher watcher = new FieldWatcher(this, toEditText,
                    bodyEditText, subjectEditText);

            titleEditText.addTextChangedListener(new TitleWatcher(this,
                    titleEditText));

            // On compact screens the title field and its header are hidden, but the title value is
            // kept and still goes into the record.
            if (DeviceCapabilities.isCompactScreen(activity
                    .getApplicationContext())) {

                titleEditText.setVisibility(View.GONE);
                View headerView = result.findViewById(R.id.title_header);
                ((TextView) headerView).setVisibility(View.GONE);

            }

            toEditText.addTextChangedListener(watcher);
            bodyEditText.addTextChangedListener(watcher);
            // Only the mail branch fills a subject; a listener is attached here only when the
            // inflated layout actually has a subject field.
            if (subjectEditText != null) {
                subjectEditText.addTextChangedListener(watcher);
            }

            ViewHelper.refresh();
        } else if (UriType.TELEPHONE.equals(type)) {

            result = inflateLayout(inflater, R.layout.tag_edit_uri_tel,
                    root, editCallback);

            EditText titleEditText = (EditText) result.findViewById(R.id.title_field);
            EditText toEditText = (EditText) result.findViewById(R.id.to_field);

            String recipient;

            if (title != null) {
                titleEditText.setText(title);
            }

            // The number keeps its percent-encoding, so "tel:%2B1" shows "%2B1" instead of "+1".
            recipient = UriRecord.getEncodedSchemeSpecificPart2(uri);

            if (recipient != null) {
                toEditText.setText(recipient);
            }

            TelNumberWatcher telFieldWatcher = new TelNumberWatcher(this, toEditText);

            TelTitleWatcher titleWatcher = new TelTitleWatcher(this, titleEditText);

            titleEditText.addTextChangedListener(titleWatcher);
            toEditText.addTextChangedListener(telFieldWatcher);
            ViewHelper.refresh();

        }

        return result;
    }

    @Override
    public final String getHelpKey() {
        // Each type maps to its own help key; any other value uses the superclass key.
        switch (type) {
        case GENERIC:
            return "help_edit_uri";
        case HTTP:
            return "help_edit_bookmark_edit";
        case SMS:
            return "help_edit_sms";
        case TELEPHONE:
            return "help_edit_tel";
        case MAIL:
            return "help_edit_email";
        default:
            return super.getHelpKey();
        }
    }

    @Override
    public final String getText(Context context) {
        // With placeholders present, the "extras" string receives the byte size and a suffix such
        // as "+id+ctr1"; otherwise only the size is formatted.
        return getPlaceholderSuffix(context).length() > 0 ? String.format(
                context.getResources().getString(
                        R.string.content_size_bytes_extras), getSize(context),
                getPlaceholderSuffix(context)) : String.format(context
                .getResources().getString(R.string.content_size_bytes),
                getSize(context));
    }

    @Override
    public final void saveState() {
        // Makes the current values the new baseline, so isModified returns false until they change
        // again.
        savedTitle = title;
        savedUri = uri;

    }

    @Override
    public final void writeRecord(Activity activity, RecordSink sink) {
        sink.accept(toNdefRecord());
    }

    @Override
    public final void readResult(Intent intent) {
        // getStringExtra returns null for a missing extra, so a reply without "out-uri" or
        // "out-title" leaves that field null.
        uri = intent.getStringExtra("out-uri");
        title = intent.getStringExtra("out-title");
    }

    @Override
    public final boolean isModified() {

        // TextUtils.equals counts two nulls as equal, so the change check is null-safe; null
        // versus "" counts as a change, and any difference in either field returns true.
        if (TextUtils.equals(savedTitle, title) && TextUtils.equals(savedUri, uri)) {
            return false;
        } else {
            if ((title != null || savedTitle != null) || (uri != null || savedUri != null))
                return true;
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor. The type is written with toString and read
        // back with valueOf, so the two must produce the same name.
        super.writeToParcel(dest, flags);
        dest.writeString(uri);
        dest.writeString(type.toString());
        dest.writeString(title);
    }

}
