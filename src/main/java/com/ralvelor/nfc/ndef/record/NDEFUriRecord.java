/*
 * Wraps an Android Uri read from or written to an NDEF URI record. It sorts the URI by scheme,
 * builds an intent to act on it, draws a summary view, and writes it back as a well-known URI
 * record whose first payload byte is a prefix code. Placeholders such as %id% and %ctr1% are
 * filled in from mOrigUri, and the result replaces mUri, so the stored template stays intact. The
 * nested UriAndPosterEditNDEFRecordInfo builds one edit screen per URI kind (link, SMS, mail,
 * telephone, geo). Its text watchers keep mCurrentValue and mTitle in step with the fields, and a
 * non-empty title turns the output into a smart poster record. Both classes share the static sms,
 * tel, mailto, geo and file parse helpers, the static progress dialog and location manager, and
 * the identifier code held in MirrorConfigCache.INS.
 */
package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.TagWriterPreferences;
import com.ralvelor.nfc.tagwriter.activities.data.Extensions;
import com.ralvelor.nfc.tagwriter.adapter.TagHistoryRecordTag;
import com.ralvelor.nfc.tagwriter.store.MirrorConfigCache;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;
import com.ralvelor.nfc.util.Bytes;
import com.ralvelor.nfc.util.UriTagReplacer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import androidx.core.content.FileProvider;

/**
 * Parsed URI record with two URIs: mOrigUri as parsed or created, which keeps any placeholders,
 * and mUri, the current value that applyTags and applyEmptyTags overwrite. Serialisation covers
 * the superclass fields plus both URIs. clone gives the copy its own mUri field, so size estimates
 * can strip placeholders without touching this record.
 */
public class NDEFUriRecord extends ParsedNdefRecord implements View.OnClickListener, Cloneable {

    public static final String HTTPS = "https";
    public static final String RECORD_TYPE = "UriRecord";
    private static final String TAG = "UriRecord";
    public static final String MAIL_TO = "mailto";
    /**
     * Set by getView from the scheme and returned by getTitle. It stays empty until a view has
     * been built.
     */
    private String mRecordName = "";
    /**
     * Set together with mRecordName in getView and returned by getIcon; null before the first
     * getView call.
     */
    private Drawable mRecordIcon;
    /**
     * Static, so one progress dialog is shared by all instances. The geo edit screen shows it
     * while waiting for a location fix, and the location listener dismisses it.
     */
    private static ProgressDialog pd = null;
    //location manager to receive the location data for Geo Uri
    private static LocationManager locationManager = null;


    //GeoParams
    private static final String GEO_URI_ADDRESS_FORMAT = "geo:%s,%s";

    /**
     * Current URI used by toNdefRecord, getSize, the scheme checks and getIntentForUri.
     * Placeholder replacement reassigns it.
     */
    private Uri mUri;

    /**
     * Rebuilds instances through the Parcel constructor, which must read fields in the same order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<NDEFUriRecord> CREATOR = new Parcelable.Creator<NDEFUriRecord>() {
        public NDEFUriRecord createFromParcel(Parcel in) {
            return new NDEFUriRecord(in);
        }

        public NDEFUriRecord[] newArray(int size) {
            return new NDEFUriRecord[size];
        }
    };

    /**
     * The URI as first given. applyTags and applyEmptyTags always start from this field, so they
     * can be run again with new counter values.
     */
    private final Uri mOrigUri;

    /**
     * Used by getValue(Uri) for records built in the app; no source NdefRecord is passed to the
     * superclass.
     */
    private NDEFUriRecord(Uri uri2) {
        super(null, null);
        this.mUri = uri2;
        this.mOrigUri = uri2;
    }

    /**
     * Used by the parse methods; the source record goes to the superclass, which getExpectedSize
     * later measures.
     */
    private NDEFUriRecord(Uri uri2, NdefRecord ndefRecord) {
        super(ndefRecord, null);
        this.mUri = uri2;
        this.mOrigUri = uri2;
    }

    /**
     * Read order: superclass fields, then mUri, then mOrigUri, matching writeToParcel.
     */
    protected NDEFUriRecord(Parcel in) {
        super(in);
        this.mUri = (Uri) in.readParcelable(getClass().getClassLoader());
        this.mOrigUri = (Uri) in.readParcelable(getClass().getClassLoader());
    }

    /**
     * Prefix code looked up in UriIdentifierCodesList.URI_PREFIX_MAP by newUriRecord. When the URI
     * starts with that prefix, the prefix is stripped from the payload.
     */
    private byte uriCode;

    public byte getUriCode() {
        return uriCode;
    }

    public void setUriCode(byte uriCode) {
        this.uriCode = uriCode;
    }

    /**
     * Order must match the Parcel constructor: superclass fields, mUri, mOrigUri.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mUri, 2);
        dest.writeParcelable(this.mOrigUri, 2);
    }

    /**
     * True only for http, https and ftp after trimming the scheme. The comparison is
     * case-sensitive, so "HTTP:" gives false. A URI with no scheme gives false.
     */
    public boolean canStoreAsBookmark() {
        String scheme = null;
        if (this.mUri.getScheme() != null) {
            scheme = this.mUri.getScheme().trim();
        }
        return scheme != null && (scheme.equals("http") || scheme.equals("https") ||
                scheme.equals("ftp"));
    }

    /**
     * Like the other scheme checks below, trims the scheme and compares it case-sensitively with
     * one literal, so "sms:123" is true and "SMS:123" is false.
     */
    public boolean isSms() {
        String scheme = null;
        if (this.mUri.getScheme() != null) {
            scheme = this.mUri.getScheme().trim();
        }
        return mUri != null && scheme != null && scheme.equals("sms");
    }

    public boolean isTel() {

        String scheme = null;
        if (this.mUri.getScheme() != null) {
            scheme = this.mUri.getScheme().trim();
        }
        return mUri != null && scheme != null && scheme.equals("tel");
    }

    public boolean isEmail() {
        String scheme = null;
        if (this.mUri.getScheme() != null) {
            scheme = this.mUri.getScheme().trim();
        }
        return mUri != null && scheme != null && scheme.equals(MAIL_TO);
    }

    public boolean isHttp() {
        String scheme = null;
        if (this.mUri.getScheme() != null) {
            scheme = this.mUri.getScheme().trim();
        }
        // Accepts both http and https; file, ftp and the rest are handled by their own checks or
        // not at all.
        return mUri != null && scheme != null && (scheme.equals("http") || scheme.equals(HTTPS));
    }

    public boolean isFile() {
        String scheme = null;
        if (this.mUri.getScheme() != null) {
            scheme = this.mUri.getScheme().trim();
        }
        return mUri != null && scheme != null && scheme.equals("file");
    }

    public boolean isGeo() {
        String scheme = null;
        if (this.mUri.getScheme() != null) {
            scheme = this.mUri.getScheme().trim();
        }
        return mUri != null && scheme != null && scheme.equals("geo");
    }


    public static boolean hasValidPrefix(String uriString) {
        Uri mUri = Uri.parse(uriString);
        return mUri != null && mUri.getScheme() != null;
    }

    /**
     * The shallow copy from super.clone shares field values. mUri is then re-parsed from its
     * string, so later reassignments on the clone leave this record alone.
     */
    public NDEFUriRecord clone() {
        NDEFUriRecord parsedNdefRecord = (NDEFUriRecord) super.clone();
        parsedNdefRecord.mUri = Uri.parse(mUri.toString());
        return parsedNdefRecord;
    }

    /**
     * Returns the still-encoded scheme-specific part up to the first '?'. For example
     * "sms:+3112?body=hi" gives "+3112", and a URI with no '?' gives the whole part.
     */
    public static String parseAddressFromSmsUri(String smsUri) {

        Uri uri = Uri.parse(smsUri);
        String address = uri != null ? uri.getEncodedSchemeSpecificPart() : null;
        if (address != null) {
            // The regex needs the escaped '?'. If split returns an empty array, for a part that is
            // just "?", the part is returned unchanged.
            String[] parts = address.split("\\?");
            if (parts.length > 0)
                address = parts[0];
        }
        return address;

    }

    /**
     * Splits the raw string on ':' and takes the piece after the first colon, so "tel:+3112" gives
     * "+3112". Only with no colon at all does it fall back to the encoded scheme-specific part.
     */
    public static String parseAddressFromPhoneUri(String telUri) {

        Uri uri = Uri.parse(telUri);

        String s[] = telUri.split(":");
        String address = null;
        if (s.length > 1)
            address = s[1];
        else
            address = uri.getEncodedSchemeSpecificPart();
        return address;

    }

    /**
     * Takes the encoded query, splits it on '=' and decodes the second piece, so
     * "sms:1?body=a%20b" gives "a b". A body that itself holds '=' is cut there. Returns null with
     * no query or no '='.
     */
    public static String parseBodyFromSmsUri(String smsUri) {

        Uri uri = Uri.parse(smsUri);
        String body = uri != null ? uri.getEncodedQuery() : null;

        if (body != null) {
            String[] parts = body.split("=");
            if (parts.length >= 2) {
                body = parts[1];
                try {
                    // decode, preserving plus signs
                    body = body.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                    body = body.replaceAll("\\+", "%2B");

                    body = URLDecoder.decode(body, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, "parseBodyFromSmsUri: " + e.getMessage());
                    body = null;
                }
            } else {
                body = null;
            }
        }
        return body;
    }

    /**
     * Splits the scheme-specific part on ',' and returns the first piece, so "geo:52.1,4.3" gives
     * "52.1". With fewer than two pieces it returns null.
     */
    public static String parseLatitudeFromGeoUri(String geoUri) {

        String latitude = null;
        Uri uri = Uri.parse(geoUri);
        String location = uri != null ? uri.getEncodedSchemeSpecificPart() : null;
        if (!TextUtils.isEmpty(location)) {
            String[] s = location.split(",");
            if (s.length >= 2) {
                latitude = s[0];
            }
        }
        return latitude;
    }


    /**
     * Same split as the latitude parser but returns the second piece, so "geo:52.1,4.3" gives
     * "4.3". Null with fewer than two pieces.
     */
    public static String parseLongitudeFromGeoUri(String geoUri) {

        String longitude = null;
        Uri uri = Uri.parse(geoUri);
        String location = uri != null ? uri.getEncodedSchemeSpecificPart() : null;
        if (!TextUtils.isEmpty(location)) {
            String[] s = location.split(",");
            if (s.length >= 2) {
                longitude = s[1];
            }
        }
        return longitude;
    }

    /**
     * Splits the scheme-specific part on '=' and parses the second piece as int, so "geo:0,0?z=12"
     * gives 12. With no '=' it returns 0. A non-integer piece makes Integer.parseInt throw
     * NumberFormatException out of this method.
     */
    public static int parseZoomFactorFromGeoUri(String geoUri) {

        int zoomFactor = 0;
        Uri uri = Uri.parse(geoUri);
        String location = uri != null ? uri.getEncodedSchemeSpecificPart() : null;
        if (!TextUtils.isEmpty(location)) {
            String[] s = location.split("=");
            if (s.length >= 2) {
                zoomFactor = Integer.parseInt(s[1]);
            }
        }
        return zoomFactor;
    }

    public static String parseHttpFromFileUri(String httpUri) {

        String address = null;
        Uri uri = Uri.parse(httpUri);
        address = uri != null ? uri.getEncodedSchemeSpecificPart() : null;
        if (!TextUtils.isEmpty(address)) {
            if (address.startsWith("//www.")) {
                address = address.substring(6);
            }
        }
        return address;
    }

    public static String parseFileLocationFromFileUri(String httpUri) {

        String address = null;
        Uri uri = Uri.parse(httpUri);
        address = uri != null ? uri.getEncodedSchemeSpecificPart() : null;
        if (!TextUtils.isEmpty(address)) {
            if (address.startsWith("//")) {
                address = address.substring(2);
            }
        }

        return address;
    }

    /**
     * Uses the text between the first and second '?', splits it on '&' and then on '=', and
     * URL-decodes both key and value. For example "mailto:a@b?subject=Hi&body=x%20y" gives
     * subject=Hi and body=x y. A repeated key keeps its last value. A pair without '=' makes
     * keyVal[1] throw ArrayIndexOutOfBoundsException, which is not caught here.
     */
    public static Map<String, String> getUriParams(String uri) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            String[] split = uri.split("\\?");
            if(split.length > 1) {
                split = split[1].split("&");
                for (String s : split) {
                    String[] keyVal = s.split("=");
                    map.put(URLDecoder.decode(keyVal[0], "UTF-8"), URLDecoder.decode(keyVal[1], "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        return map;
    }

    /**
     * getSchemeSpecificPart is already decoded. After RecordUtils.emailSpecialCharacterReplacer,
     * the text before the first '?' is URL-decoded again, which also turns any '+' into a space.
     */
    public static String parseAddressFromMailUri(String mailUri) {
        Uri uri = Uri.parse(mailUri);
        String schemeSpecificPart = uri.getSchemeSpecificPart();
        schemeSpecificPart = RecordUtils.emailSpecialCharacterReplacer(schemeSpecificPart);
        try {
            if (schemeSpecificPart.contains("?")) {
                return URLDecoder.decode(schemeSpecificPart.split("\\?")[0], "UTF-8");
            }
            return URLDecoder.decode(schemeSpecificPart, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * The contains check skips parsing when "body" appears nowhere. It can also match inside the
     * address, and then the map lookup finds no "body" key and null is returned.
     */
    public static String parseBodyFromMailUri(String mailUri) {

        if (mailUri.contains("body")) {
            Map<String, String> uriParams = getUriParams(mailUri);
            for (Map.Entry<String, String> entry : uriParams.entrySet()) {
                if (entry.getKey().equals("body")) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Same approach as the body lookup, for the exact key "subject"; null when it is absent.
     */
    public static String parseSubjectFromMailUri(String mailUri) {

        if (mailUri.contains("subject")) {
            Map<String, String> uriParams = getUriParams(mailUri);
            for (Map.Entry<String, String> entry : uriParams.entrySet()) {
                if (entry.getKey().equals("subject")) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Picks the intent by trimmed scheme: tel, sms, mailto and file get special handling, and
     * anything else gets a plain ACTION_VIEW. Returns null for a URI with no scheme, a blocked
     * USSD code, or a file URI without a path.
     */
    public Intent getIntentForUri(Context context) {
        if (this.mUri.getScheme() == null)
            return null;

        String scheme = this.mUri.getScheme().trim();

        if ("tel".equals(scheme)) {
            // Block dialing USSD messages
            if (TagWriterPreferences.shouldBlockUSSDMessages(context)) {
                // The USSD check runs before the direct-call preference, so a blocked code is
                // never passed to UriRecord.
                String ussdMessage = getUSSDMessage();
                if (!TextUtils.isEmpty(ussdMessage)) {
                    android.app.AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.warn_ussd_messages_title);
                    String message = String.format(context.getResources()
                                    .getString(R.string.warn_ussd_messages_message),
                            ussdMessage);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int arg1) {
                            di.dismiss();
                        }
                    });

                    // Create and show dialog
                    builder.create()
                            .show();
                    // The dialog is the only outcome here, and the caller gets no intent to start.
                    return null;
                }
            }
            // With direct calling enabled, the whole URI is handed to
            // UriRecord.fromUri(...).createIntent. Otherwise the tel URI is viewed, which leaves
            // the number in the dialer.
            if (TagWriterPreferences.isDirectCallEnabled(context))
                return UriRecord.fromUri(mUri).createIntent(context);
            Intent intent = new Intent(Intent.ACTION_VIEW, this.mUri);
            return intent;
        } else if ("sms".equals(scheme)) {
            if (TagWriterPreferences.isDirectSmsEnabled(context))
                return UriRecord.fromUri(mUri).createIntent(context);
            // The address goes into an "smsto:" URI through Uri.encode and is also repeated as the
            // "address" extra. The decoded body goes into "sms_body" only when one was found.
            String smsBody = parseBodyFromSmsUri(mUri.toString());
            String address = parseAddressFromSmsUri(mUri.toString());

            Intent it = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.parse("smsto:" + Uri.encode(address));
            it.setData(data);
            if (smsBody != null)
                it.putExtra("sms_body", smsBody);
            if (address != null)
                it.putExtra("address", address);
            return it;
        } else if ("mailto".equals(scheme)) {
            // Subject and body may be null; they are then put as null extras.
            String smsBody = parseBodyFromMailUri(mUri.toString());
            String subject = parseSubjectFromMailUri(mUri.toString());
            String address = parseAddressFromMailUri(mUri.toString());

            Intent it = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
            // EXTRA_EMAIL takes a String array, so the single address is wrapped.
            it.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
            it.putExtra(Intent.EXTRA_SUBJECT, subject);
            it.putExtra(Intent.EXTRA_TEXT, smsBody);
            it.setType("message/rfc822");
            return it;
        } else if ("file".equals(scheme)) {
            String fileLocation = getPrettyUriString(this.mUri);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String parts = fileLocation
                    .substring(fileLocation.lastIndexOf(".") + 1);
            String mimeType = new Extensions(context).getMimeType(parts);
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "*/*";
            }
            try {
                if (this.mUri.getPath() != null) {
                    // The path is resolved under external storage and shared through FileProvider
                    // with the authority packageName + ".fileprovider". That authority must match
                    // the provider the app declares.
                    File newFile = new File(Environment.getExternalStorageDirectory(), this.mUri.getPath());
                    intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", newFile), mimeType);
                } else {
                    return null;
                }
            } catch (StringIndexOutOfBoundsException e) {
                Log.e(TAG, "getIntentForUri: " + e.getMessage());
                return null;
            }
            return intent;
        }

        // http, https, ftp, geo and every other scheme are opened with a plain view intent.
        return new Intent(Intent.ACTION_VIEW, this.mUri);
    }

    /**
     * getSchemeSpecificPart decodes the text. A raw '#' starts the fragment, so only an encoded
     * "tel:*100%23" yields "*100#" here. "tel:0123" gives "".
     */
    public String getUSSDMessage() {
        String ussdMessage = mUri.getSchemeSpecificPart();
        if (ussdMessage.startsWith("*") && ussdMessage.endsWith("#")) {
            return ussdMessage;
        }

        return "";
    }

    public String getPrettyUriString() {
        return getPrettyUriString(this.mUri);
    }

    /**
     * Plain toString, with no decoding or shortening.
     */
    public static String getPrettyUriString(Uri uri) {
        return uri.toString();
    }

    /**
     * Computes the size line first, then sets mRecordName and mRecordIcon from the trimmed scheme.
     * http, https, ftp and file share the link label, and no scheme or an unknown one gets the
     * unknown label. Layout is left to RecordUtils.getViewForUri along with the superclass counter
     * and description fields.
     */
    public View getView(Activity activity, LayoutInflater inflater, ViewGroup container,
                        int recordNumber, View.OnClickListener onClickListener,
                        Object tag) {
        String recordsize = this.getSizeStringAfterTagReplacement(activity, tag);

        String scheme = mUri.getScheme();
        if (scheme == null) {
            mRecordName = activity.getResources().getString(R.string.uri_type_unknown);
            mRecordIcon = activity.getResources().getDrawable(R.drawable.nxp_icon_questionmark);
        } else {
            String scheme1 = scheme.trim();

            if (scheme1.equals("http") || scheme1.equals("https") || scheme1.equals("ftp") || scheme1.equals("file")) {
                mRecordName = activity.getResources().getString(R.string.content_link);
                mRecordIcon = activity.getResources().getDrawable(R.drawable.nxp_icon_link);
            } else if (scheme1.equals("sms")) {
                // A literal rather than a string resource, so this label is the same in every
                // locale.
                mRecordName = "SMS";
                mRecordIcon = activity.getResources().getDrawable(R.drawable.nxp_icon_sms);
            } else if (scheme1.equals("mailto")) {
                mRecordName = activity.getResources().getString(R.string.uri_type_mail);
                mRecordIcon = activity.getResources().getDrawable(R.drawable.nxp_icon_mail);
            } else if (scheme1.equals("tel")) {
                mRecordName = activity.getResources().getString(R.string.uri_type_telephone);
                mRecordIcon = activity.getResources().getDrawable(R.drawable.nxp_icon_telephone_number);
            } else if (scheme1.equals("geo")) {
                mRecordName = activity.getResources().getString(R.string.uri_type_geo);
                mRecordIcon = activity.getResources().getDrawable(R.drawable.nxp_icon_geo_location);
            } else {
                mRecordName = activity.getResources().getString(R.string.uri_type_unknown);
                mRecordIcon = activity.getResources().getDrawable(R.drawable.nxp_icon_questionmark);
            }
        }
        return RecordUtils.getViewForUri(activity, inflater, container, recordNumber, onClickListener,
                tag, "", mUri, mIsNfcCounterAdded, mCounter, recordsize, mDescription);
    }

    /**
     * The two-argument constructor derives the edit type from the URI's scheme, and the title
     * starts empty.
     */
    public EditNDEFRecordInfo getEditInfo(Activity activity) {
        return new UriAndPosterEditNDEFRecordInfo(mUri.toString(), "");
    }

    /**
     * Returns the raw URI string, as getPrettyUriString does.
     */
    public String getSnip(Context context, Locale locale) {
        return getPrettyUriString();
    }


    /**
     * The clicked view must carry a RecordUtils.ClickInfo as its tag. When no app handles the
     * intent, the failure is logged instead of crashing.
     */
    public void onClick(View v) {
        RecordUtils.ClickInfo clickInfo = (RecordUtils.ClickInfo) v.getTag();

        try {
            clickInfo.activity.startActivity(clickInfo.intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Failed to launch activity for intent " + clickInfo.intent, e);
        }
    }

    /**
     * Flags set by applyEmptyTags, one per placeholder kind found in mOrigUri. The size helpers
     * turn them into a suffix such as "+id+ctr1".
     */
    public static class UsedTags {
        boolean mIdUsed;
        boolean mCounter1Used;
        boolean mCounter2Used;
        boolean mCounter3Used;
    }

    /**
     * Edit state for a URI record. mCurrentValue holds the full URI being edited and mTitle an
     * optional title; a non-empty title makes getValue write a smart poster instead of a bare URI
     * record. The original value and title are the baseline for hasChanged, and
     * updateNDEFRecordData moves that baseline.
     */
    public static class UriAndPosterEditNDEFRecordInfo extends EditNDEFRecordInfo {
        public static final int PERMISSIONS_REQUEST_WRITE_EXT_STORAGE = 38;
        /**
         * Screen tag, name and icon are set by the matching getView branch; getScreen, getTitle
         * and getIcon return empty or null until then.
         */
        private String mEditRecordScreen = "";
        private String mEditRecordName = "";
        private Drawable mEditRecordIcon;

        /**
         * Fixed at construction in the final mType. getView picks its layout and listeners from
         * it.
         */
        public enum UriType {
            GENERIC, SMS, TELEPHONE, MAIL, GEO
        }

        ;
        /**
         * Set by the title watchers in each branch and recomputed by isSmartPosterRecord().
         */
        private boolean isSmartPosterRecord = false;
        /**
         * Carried through the parcel with writeSerializable.
         */
        private MirrorParameter mMirrorParameter = null;

        public MirrorParameter getMirrorParameter() {
            return mMirrorParameter;
        }

        public void setMirrorParameter(MirrorParameter mirrorParameter) {
            this.mMirrorParameter = mirrorParameter;
        }

        public String getDescription() {
            return mTitle;
        }

        /**
         * Rebuilds instances through the Parcel constructor, which reads fields in the order
         * writeToParcel writes them.
         */
        public static final Parcelable.Creator<UriAndPosterEditNDEFRecordInfo> CREATOR =

                new Parcelable.Creator<UriAndPosterEditNDEFRecordInfo>() {
                    public UriAndPosterEditNDEFRecordInfo createFromParcel(Parcel in) {
                        return new UriAndPosterEditNDEFRecordInfo(in);
                    }

                    public UriAndPosterEditNDEFRecordInfo[] newArray(int size) {
                        return new UriAndPosterEditNDEFRecordInfo[size];
                    }
                };

        /**
         * Full URI text. The field watchers rebuild it on every edit, and getValue writes an empty
         * record while it is empty.
         */
        public String mCurrentValue;

        /**
         * Baseline value for hasChanged, reset by updateNDEFRecordData.
         */
        public String mOrigValue;
        private final UriType mType;
        private String mTitle;
        private String mOrigTitle;
        /**
         * Static, so every instance shares the activity set last by the activity constructor or
         * setActivity. The geo screen calls mActivity.getSystemService as soon as it is built, so
         * it must be set before that branch runs.
         */
        private static Activity mActivity;
        /**
         * Prefix code written with the record. The spinner in the link screen and the
         * MirrorConfigCache copy both set it.
         */
        private byte uriCode;

        /**
         * Reads in writeToParcel's order. The baselines are set to the restored values, so a
         * restored editor reports no change until it is edited.
         */
        protected UriAndPosterEditNDEFRecordInfo(Parcel in) {
            super(in);
            mCurrentValue = in.readString();
            // The name written by writeToParcel; a name that is not a UriType constant makes
            // valueOf throw IllegalArgumentException.
            mType = UriType.valueOf(in.readString());
            mTitle = in.readString();
            mMirrorParameter = (MirrorParameter) in.readSerializable();
            uriCode = in.readByte();
            mOrigTitle = mTitle;
            mOrigValue = mCurrentValue;
        }

        /**
         * Takes the type as given, with no check against the URI's scheme.
         */
        public UriAndPosterEditNDEFRecordInfo(String myUri, UriType type, String title) {
            super(RECORD_TYPE);
            this.mTitle = title;
            this.mCurrentValue = myUri;
            this.mType = type;

            mOrigTitle = title;
            mOrigValue = myUri;


        }

        /**
         * Derives the type from the trimmed scheme: tel, sms, mailto and geo map to their types,
         * while http, file, other schemes and URIs with no scheme become GENERIC. For example
         * "mailto:x@y" gives MAIL.
         */
        public UriAndPosterEditNDEFRecordInfo(String myUri, String title) {
            super(RECORD_TYPE);

            this.mTitle = title;
            this.mCurrentValue = myUri;


            mOrigTitle = title;
            mOrigValue = myUri;

            Uri mUri = Uri.parse(myUri);

            if (mUri != null && mUri.getScheme() != null) {
                String scheme = mUri.getScheme().trim();
                if (scheme.equals("tel")) {
                    mType = UriType.TELEPHONE;
                } else if (scheme.equals("sms")) {
                    mType = UriType.SMS;
                } else if (scheme.equals("mailto")) {
                    mType = UriType.MAIL;
                } else if (scheme.equals("geo")) {
                    mType = UriType.GEO;
                } else {
                    mType = UriType.GENERIC;
                }
            } else {
                mType = UriType.GENERIC;
            }
        }

        public UriAndPosterEditNDEFRecordInfo(UriType type) {
            this("", type, "");
        }

        /**
         * Constructor
         *
         * @param activity Activity instance
         */
        public UriAndPosterEditNDEFRecordInfo(UriType type, Activity activity) {
            this("", type, "");
            mActivity = activity;
        }

        /**
         * Sets the shared static, so it affects every instance.
         */
        public void setActivity(Activity activity) {
            mActivity = activity;
        }

        /**
         * True only when both value and title are null or empty.
         */
        public boolean isEmpty() {
            return (mCurrentValue == null || mCurrentValue.length() == 0)
                    && (mTitle == null || mTitle.length() == 0);
        }

        /**
         * When all four strings are non-null, it compares value and title with their baselines.
         * Otherwise it reports a change unless all four are null. For example, original title null
         * and title "" gives true.
         */
        public boolean hasChanged() {
            if (mOrigTitle != null && mTitle != null && mOrigValue != null && mCurrentValue != null) {
                if (mOrigTitle.equals(mTitle) && mOrigValue.equals(mCurrentValue)) {
                    return false;
                }
            }

            return !(mOrigTitle == null && mTitle == null && mOrigValue == null && mCurrentValue == null);
        }

        public UriType getUriType() {
            return mType;
        }

        /**
         * Called once the edit is stored, so the current value and title become the new baseline.
         */
        public void updateNDEFRecordData() {
            mOrigTitle = mTitle;
            mOrigValue = mCurrentValue;
        }

        /**
         * Splits the fraction into minutes and seconds and keeps four decimals of seconds. For
         * example 52.5 gives minutes 30 and seconds 0, so "52:30'0.0".
         */
        private String decimalToDMS(double coord) {
            double minutes = coord % 1 * 60;
            double seconds = minutes % 1 * 60;

            return String.valueOf((int) coord) + ":"
                    + String.valueOf((int) minutes)
                    + "'"
                    + String.valueOf((int) seconds) + "."
                    + String.valueOf((int) (seconds % 1 * 10000));
        }

        /**
         * Returns the last spinner position whose code equals the cached identifier code, or 0 if
         * none matches; the loop does not stop at the first match.
         */
        private int getIndex(Spinner spinner) {

            int index = 0;

            for (int i = 0; i < spinner.getCount(); i++) {
                UriIdentifierCodes uriCodes = (UriIdentifierCodes) spinner.getItemAtPosition(i);
                byte uri = uriCodes.getCode();
                if (MirrorConfigCache.INS.getUirIdentifierCode() == uri) {
                    index = i;
                }
            }

            return index;
        }

        /**
         * Recomputes the flag from mTitle rather than trusting the value the watchers left.
         */
        public boolean isSmartPosterRecord() {
            isSmartPosterRecord = !mTitle.isEmpty();
            return isSmartPosterRecord;
        }

        /**
         * Inflates the layout for mType, seeds its fields from mCurrentValue and mTitle, and
         * attaches watchers that rebuild them and call recordEdited.recordChanged(). Returns null
         * when mType matches none of the branches.
         */
        public View getView(final Activity activity, LayoutInflater inflater, ViewGroup parent,
                            onNDEFRecordEdited edited) {
            View result;


            if (UriType.GENERIC.equals(mType)) {
                result = buildView(activity, inflater, R.layout.tag_edit_uri, parent,
                        edited);
                mEditRecordScreen = "Link";
                mEditRecordName = result.getResources().getString(R.string.content_link);
                mEditRecordIcon = result.getResources().getDrawable(R.drawable.nxp_icon_link);

                // The info button shows a fixed message; its OK button needs no action because the
                // dialog closes itself.
                ImageButton spInfoButton = (ImageButton) result.findViewById(R.id.spInfoImageButton);
                spInfoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder tmpBuilder = new AlertDialog.Builder(activity);
                        tmpBuilder.setTitle(activity.getResources().getString(R.string.information));
                        tmpBuilder.setIcon(activity.getResources().getDrawable(R.drawable.info));

                        tmpBuilder.setMessage(activity.getResources().getString(R.string.record_change_info));
                        tmpBuilder.setPositiveButton(activity.getResources().getString(R.string.ok_button),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int arg1) {
                                    }
                                });
                        tmpBuilder.show();
                    }
                });

                final TextView smartposterInfoMessage = (TextView) result.findViewById(R.id.smartposter_info);

                final EditText titleField = (EditText) result.findViewById(R.id.title_field);

                // Checks whatever the freshly inflated field holds. mTitle is written into the
                // field later, after this listener is attached, so that later setText also drives
                // the flag and the info message.
                if (titleField.getText() != null && !titleField.getText().toString().isEmpty()) {
                    isSmartPosterRecord = true;
                }

                titleField.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        if (s != null && s.length() > 0) {
                            isSmartPosterRecord = true;

                        } else {
                            isSmartPosterRecord = false;
                        }

                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    public void afterTextChanged(Editable s) {
                        String title = titleField.getText().toString();
                        if (title == null || title.length() <= 0)
                            smartposterInfoMessage.setVisibility(View.GONE);
                        else
                            smartposterInfoMessage.setVisibility(View.VISIBLE);
                    }
                });


                final TextView fixedPart = (TextView) result.findViewById(R.id.value_fixedpart);
                // A public field because updateNDEFRecordFileLocation writes a picked file path
                // into it.
                valueField = (EditText) result.findViewById(R.id.value);
                final Button getCurrentLocation = (Button) result.findViewById(R.id.get_file_location);
                final LinearLayout urlCodeContainer = (LinearLayout) result.findViewById(R.id.check_url_container);
                // Taken from the host activity's own layout rather than the inflated view; the
                // value watcher enables and recolours it.
                saveAndWriteButton = (Button) activity.findViewById(R.id.dual_second_button);


                final Spinner spinnerTypes = (Spinner) result.findViewById(R.id.uri_type_group);

                // A copy of the shared list in the same order, so adapter positions equal indexes
                // into UriIdentifierCodesList.sUriIdentifierCodesList, which the listener relies
                // on.
                List<UriIdentifierCodes> uriIdentifierList = new ArrayList<UriIdentifierCodes>();

                uriIdentifierList.addAll(UriIdentifierCodesList.sUriIdentifierCodesList);

                ArrayAdapter<UriIdentifierCodes> adapterSpinner = new ArrayAdapter<UriIdentifierCodes>(activity, android.R.layout.simple_spinner_item, uriIdentifierList);


                adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerTypes.setAdapter(adapterSpinner);


                // First pick: the cached code when the "EditFlow" entry is "True", or this
                // record's uriCode when the entry is absent. Any other entry value leaves the
                // default position.
                if (MirrorConfigCache.INS.get("EditFlow") != null) {
                    if (MirrorConfigCache.INS.get("EditFlow").equals("True"))
                        spinnerTypes.setSelection(UriIdentifierCodesList.getSelectionIndex(MirrorConfigCache.INS.getUirIdentifierCode()));
                } else {
                    spinnerTypes.setSelection(UriIdentifierCodesList.getSelectionIndex(getUriCode()));
                }

                spinnerTypes.setOnItemSelectedListener(
                        new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                       int arg2, long arg3) {

                                UriIdentifierCodes code = UriIdentifierCodesList.sUriIdentifierCodesList.get(arg2);
                                MirrorConfigCache.INS.setUirIdentifierCode(code.getCode());
                                setUriCode(code.getCode());
                                String id = code.getIdentifier();

                                if (id.equalsIgnoreCase("file://")) {
                                    getCurrentLocation.setVisibility(View.VISIBLE);
                                    urlCodeContainer.setVisibility(View.GONE);
                                } else {
                                    urlCodeContainer.setVisibility(View.VISIBLE);
                                    getCurrentLocation.setVisibility(View.GONE);
                                }

                                recordEdited.recordChanged();

                            }

                            public void onNothingSelected(AdapterView<?> arg0) {

                            }
                        }
                );
                // Runs after the pick above and overrides it. A non-zero cached code selects its
                // list position and is adopted as uriCode; a zero code is replaced in the cache by
                // the first list entry's code, and position 0 is selected. A cached code missing
                // from the list leaves the earlier pick.
                UriIdentifierCodes defaultCode = UriIdentifierCodesList.sUriIdentifierCodesList.get(0);
                if (MirrorConfigCache.INS.getUirIdentifierCode() != 0) {

                    for (int i = 0; i < UriIdentifierCodesList.sUriIdentifierCodesList.size(); i++) {
                        UriIdentifierCodes code = UriIdentifierCodesList.sUriIdentifierCodesList.get(i);
                        if (code.getCode() == MirrorConfigCache.INS.getUirIdentifierCode()) {
                            spinnerTypes.setSelection(i);
                            setUriCode(code.getCode());
                            break;
                        }

                    }
                } else {
                    MirrorConfigCache.INS.setUirIdentifierCode(defaultCode.getCode());
                    spinnerTypes.setSelection(0);

                }
                //do replace in any case
                if (!mCurrentValue.isEmpty()) {
                    //remove already applied identifier codes
                    if (((UriIdentifierCodes) spinnerTypes.getSelectedItem()).getCode() != 0) {
                        for (int i = 0; i < UriIdentifierCodesList.sUriIdentifierCodesList.size(); i++) {
                            UriIdentifierCodes code = UriIdentifierCodesList.sUriIdentifierCodesList.get(i);
                            String id = code.getIdentifier();
                            if (mCurrentValue.startsWith("urn:epc") || mCurrentValue.startsWith("urn:nfc")) {
                                int index = mCurrentValue.lastIndexOf(":");
                                String value = mCurrentValue.substring(
                                        0, index + 1);
                                if (value.equals(id)) {
                                    mCurrentValue = mCurrentValue.replace(id, "");
                                }
                            } else if (mCurrentValue.startsWith(id)) {
                                mCurrentValue = mCurrentValue.replace(id, "");
                            }
                        }
                    }
                    // Filled before the value watcher is attached, so loading the stored text
                    // neither rewrites mCurrentValue nor enables the save button.
                    valueField.setText(mCurrentValue);
                }

                getCurrentLocation.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // With an activity set, the system document picker opens and its result
                        // reaches that activity's onActivityResult with REQ_PICK_FILE.
                        if (mActivity != null) {
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("*/*");
                            mActivity.startActivityForResult(intent, REQ_PICK_FILE, null);
                        } else {
                            startFileChooser();
                        }
                    }
                });

                if (mTitle != null) {
                    titleField.setText(mTitle);
                }

                final TextWatcher watcher = new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void afterTextChanged(Editable s) {
                        String actual = valueField.getText().toString();
                        mCurrentValue = String.format(fixedPart.getText().toString() + "%s", actual);
                        saveAndWriteButton.setEnabled(true);
                        saveAndWriteButton.setBackgroundColor(0xFF003DA5);
                        recordEdited.recordChanged();
                    }


                };


                titleField.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void afterTextChanged(Editable s) {
                        mTitle = titleField.getText().toString();
                        recordEdited.recordChanged();
                    }
                });
                // Attached last, after all seeding, so only user edits and picked paths reach it.
                valueField.addTextChangedListener(watcher);
                recordEdited.recordChanged();
                recordEdited.ntagFeatureSelected();

            } else if (UriType.SMS.equals(mType) || UriType.MAIL.equals(mType)) {

                // The SMS layout's contact button asks recordEdited to fetch a phone number.
                if (UriType.SMS.equals(mType)) {
                    result = buildView(activity, inflater, R.layout.tag_edit_uri_sms, parent,
                            edited);
                    mEditRecordScreen = "SMS";
                    mEditRecordName = "SMS";
                    mEditRecordIcon = result.getResources().getDrawable(R.drawable.nxp_icon_sms);
                    ImageView agenda = (ImageView) result.findViewById(R.id.agenda);
                    agenda.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            recordEdited.startGetPhoneNumber();
                        }
                    });
                } else {
                    result = buildView(activity, inflater, R.layout.tag_edit_uri_mail, parent,
                            edited);
                    mEditRecordScreen = "Email";
                    mEditRecordName = result.getResources().getString(R.string.uri_type_mail);
                    mEditRecordIcon = result.getResources().getDrawable(R.drawable.nxp_icon_mail);
                }

                final EditText titleField = (EditText) result.findViewById(R.id.title_field);
                titleField.addTextChangedListener(new TextWatcher() {

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        if (s != null && s.length() > 0) {
                            isSmartPosterRecord = true;
                        } else {
                            isSmartPosterRecord = false;
                        }

                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    public void afterTextChanged(Editable s) {

                    }
                });

                // The SMS layout may have no subject view, so subjectField can be null; it is
                // null-checked before a watcher is attached, and only the mail path writes to it.
                final EditText subjectField = (EditText) result.findViewById(R.id.subject_field);

                final EditText toField = (EditText) result.findViewById(R.id.to_field);
                final EditText bodyField = (EditText) result.findViewById(R.id.body_field);


                String address = null;
                String body = null;

                // The fields are seeded from the parse helpers before the shared watcher is
                // attached, so seeding doesn't rebuild mCurrentValue.
                if (UriType.SMS.equals(mType)) {
                    address = parseAddressFromSmsUri(mCurrentValue);
                    body = parseBodyFromSmsUri(mCurrentValue);
                } else {
                    address = parseAddressFromMailUri(mCurrentValue);
                    body = parseBodyFromMailUri(mCurrentValue);
                    String subject = parseSubjectFromMailUri(mCurrentValue);
                    if (subject != null) {
                        subjectField.setText(subject);
                    }
                }

                if (mTitle != null) {
                    titleField.setText(mTitle);
                }

                if (address != null) {
                    toField.setText(address);
                }

                if (body != null) {
                    bodyField.setText(body);
                }

                final TextWatcher watcher = new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    // SMS always ends in "?body=", even when the body is empty. Mail adds a query
                    // only for non-empty parts, subject before body, e.g.
                    // "mailto:a@b?subject=S&body=B". The SMS body is percent-encoded, the mail
                    // fields go in unencoded.
                    public void afterTextChanged(Editable s) {
                        if (UriType.SMS.equals(mType)) {
                            mCurrentValue = String.format("sms:%s?body=%s", toField.getText()
                                    .toString(), Uri.encode(bodyField.getText().toString()));
                        } else {
                            String to = toField.getText().toString();
                            String subject = subjectField.getText().toString();
                            String body = bodyField.getText().toString();
                            mCurrentValue = "mailto:" + to;
                            if (subject.length() > 0 && body.length() > 0) {
                                mCurrentValue = mCurrentValue + "?subject=" + subject + "&body=" + body;
                            } else {
                                if (subject.length() > 0)
                                    mCurrentValue = mCurrentValue + "?subject=" + subject;
                                else if (body.length() > 0)
                                    mCurrentValue = mCurrentValue + "?body=" + body;
                            }
                        }
                        recordEdited.recordChanged();

                    }
                };


                titleField.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void afterTextChanged(Editable s) {
                        mTitle = titleField.getText().toString();
                        recordEdited.recordChanged();
                    }
                });

                // One watcher serves all fields. Any edit rebuilds the whole URI from the current
                // field texts, and for SMS that result always ends in "?body=".
                toField.addTextChangedListener(watcher);
                bodyField.addTextChangedListener(watcher);
                if (subjectField != null)
                    subjectField.addTextChangedListener(watcher);
                recordEdited.recordChanged();

            } else if (UriType.TELEPHONE.equals(mType)) {
                result = buildView(activity, inflater, R.layout.tag_edit_uri_tel, parent,
                        edited);
                mEditRecordScreen = "Telephone number";
                mEditRecordName = result.getResources().getString(R.string.uri_type_telephone);
                mEditRecordIcon = result.getResources().getDrawable(R.drawable.nxp_icon_telephone_number);

                final EditText titleField = (EditText) result.findViewById(R.id.title_field);
                titleField.addTextChangedListener(new TextWatcher() {

                            public void onTextChanged(CharSequence s, int start,
                                                      int before, int count) {
                                if (s != null && s.length() > 0) {
                                    isSmartPosterRecord = true;
                                } else {
                                    isSmartPosterRecord = false;
                                }

                            }

                            public void beforeTextChanged(CharSequence s, int start,
                                                          int count, int after) {

                            }

                            public void afterTextChanged(Editable s) {

                            }
                        }

                );

                final EditText toField = (EditText) result.findViewById(R.id.to_field);

                ImageView agenda = (ImageView) result.findViewById(R.id.agenda);
                agenda.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        recordEdited.startGetPhoneNumber();
                    }
                });

                if (mTitle != null) {
                    titleField.setText(mTitle);
                }

                String address = null;

                // For example "tel:+441" gives "+441".
                address = parseAddressFromPhoneUri(mCurrentValue);

                if (address != null) {
                    toField.setText(address);
                }

                final TextWatcher watcher = new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    // An empty number clears mCurrentValue, so getValue writes an empty record;
                    // otherwise "0123" becomes "tel:0123".
                    public void afterTextChanged(Editable s) {
                        if (TextUtils.isEmpty(toField.getText().toString())) {
                            mCurrentValue = "";
                        } else {
                            mCurrentValue = String.format("tel:%s", toField.getText().toString());
                        }
                        recordEdited.recordChanged();
                    }
                };


                titleField.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void afterTextChanged(Editable s) {
                        mTitle = titleField.getText().toString();
                        recordEdited.recordChanged();
                    }
                });

                toField.addTextChangedListener(watcher);
                recordEdited.recordChanged();
            } else if (UriType.GEO.equals(mType)) {
                result = buildView(activity, inflater, R.layout.tag_edit_uri_geo, parent,
                        edited);
                mEditRecordScreen = "Geo location";
                mEditRecordName = result.getResources().getString(R.string.uri_type_geo);
                mEditRecordIcon = result.getResources().getDrawable(R.drawable.nxp_icon_geo_location);

                final EditText titleField = (EditText) result.findViewById(R.id.title_field);
                titleField.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        if (s != null && s.length() > 0) {
                            isSmartPosterRecord = true;
                        } else {
                            isSmartPosterRecord = false;
                        }

                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    public void afterTextChanged(Editable s) {

                    }
                });

                // The geo screen has two input modes chosen by the getOptions spinner: position 0
                // shows decimal fields and position 1 shows degree/minute/second widgets. Each
                // converter watcher acts only in its own mode, so writing the other mode's fields
                // does not feed back.
                final RelativeLayout latitudeWidget = (RelativeLayout) result.findViewById(R.id.dms_latitude_layout);
                latitudeField = (EditText) result.findViewById(R.id.latitude);

                final RelativeLayout longitudeWidget = (RelativeLayout) result.findViewById(R.id.dms_longitude_layout);
                longitudeField = (EditText) result.findViewById(R.id.longitude);

                latDirection = (Button) result.findViewById(R.id.latitude_direction);
                latDegreesField = (EditText) result.findViewById(R.id.latitude_degrees);
                latMinutesField = (EditText) result.findViewById(R.id.latitude_minutes);
                latSecondsField = (EditText) result.findViewById(R.id.latitude_seconds);

                longDirection = (Button) result.findViewById(R.id.longitude_direction);
                longDegreesField = (EditText) result.findViewById(R.id.longitude_degrees);
                longMinutesField = (EditText) result.findViewById(R.id.longitude_minutes);
                longSecondsField = (EditText) result.findViewById(R.id.longitude_seconds);

                final Spinner getOptions = (Spinner) result.findViewById(R.id.geo_type);
                getOptions.setOnItemSelectedListener(
                        new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                       int arg2, long arg3) {

                                switch (arg2) {

                                    case 0:

                                        latitudeField.setVisibility(View.VISIBLE);
                                        longitudeField.setVisibility(View.VISIBLE);

                                        latitudeWidget.setVisibility(View.GONE);
                                        longitudeWidget.setVisibility(View.GONE);
                                        break;

                                    case 1:

                                        latitudeField.setVisibility(View.GONE);
                                        longitudeField.setVisibility(View.GONE);

                                        latitudeWidget.setVisibility(View.VISIBLE);
                                        longitudeWidget.setVisibility(View.VISIBLE);

                                        break;

                                }
                            }

                            public void onNothingSelected(AdapterView<?> arg0) {

                            }
                        }
                );


                Button getCurrentPosition = (Button) result.findViewById(R.id.get_current_location);
                // Passing false lists every provider, enabled or not. With none at all, the button
                // is disabled and greyed, and the explanation appears only on devices without GPS
                // hardware.
                LocationManager service = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
                List<String> availableProviders = service.getProviders(false);
                if (availableProviders.size() == 0) {
                    getCurrentPosition.setEnabled(false);
                    getCurrentPosition.setTextColor(Color.GRAY);
                    TextView explanation = (TextView) result.findViewById(R.id.get_current_location_explanation);

                    PackageManager packageManager = activity.getPackageManager();
                    if (!packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
                        explanation.setText(R.string.gps_not_supported_explanation);
                    } else {
                        explanation.setVisibility(View.GONE);
                    }
                }
                getCurrentPosition.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //get the location data from Geo Location manager service
                        locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
                        // Asks for a fine-accuracy provider that may cost money and needs no
                        // altitude, bearing or speed. getBestProvider with true only considers
                        // enabled providers.
                        Criteria criteria = new Criteria();
                        criteria.setAccuracy(Criteria.ACCURACY_FINE);
                        criteria.setAltitudeRequired(false);
                        criteria.setBearingRequired(false);
                        criteria.setSpeedRequired(false);
                        criteria.setCostAllowed(true);
                        String provider = locationManager.getBestProvider(criteria, true);
                        Location location = null;
                        if (provider != null) {
                            location = locationManager.getLastKnownLocation(provider);
                        }
                        // A cached last fix fills the fields at once, with no waiting.
                        if (location != null) {
                            updateWithNewLocation(location);
                        } else {
                            String locationProviders = Settings.Secure.getString(mActivity.getContentResolver(),
                                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                            // An empty or missing allowed-providers setting means location is off,
                            // so the user is offered the system location settings instead.
                            if (locationProviders == null || locationProviders.equals("")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage(mActivity.getResources().getString(R.string.gps_location_request))
                                        .setCancelable(false)
                                        .setPositiveButton(mActivity.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                            }
                                        })
                                        .setNegativeButton(mActivity.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.cancel();
                                            }
                                        });
                                final AlertDialog alert = builder.create();
                                alert.show();
                            } else {
                                // Network is preferred over GPS. Updates come at most every 500 ms
                                // and 1 m, and the listener removes itself after the first fix.
                                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                    locationManager.requestLocationUpdates(
                                            LocationManager.NETWORK_PROVIDER, 500, 1, locationListener);
                                } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                    locationManager.requestLocationUpdates(
                                            LocationManager.GPS_PROVIDER, 500, 1, locationListener);
                                } else {
                                    Toast.makeText(mActivity, mActivity.getResources()
                                            .getString(R.string.gps_location_provider_error), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // The progress dialog is stored in the shared pd so the listener
                                // can dismiss it. Cancelling it unregisters the listener, so no
                                // late fix writes into the fields.
                                pd = ProgressDialog.show(activity, activity.getResources().getString(R.string.get_current_location_progress_title), activity.getResources().getString(R.string.get_current_location_progress_message), true, true, new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        locationManager.removeUpdates(locationListener);
                                    }
                                });
                            }
                        }

                    }
                });

                if (mTitle != null) {
                    titleField.setText(mTitle);
                }
                //Watcher watches the lattitude and longitude value change and update the geo location string
                final TextWatcher watcher = new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Writing "0" into an empty field fires this same watcher from inside
                        // itself. The nested call sees both fields filled and does the full
                        // update, then the outer call repeats it.
                        if (getOptions.getSelectedItemPosition() == 0) {


                            double lat = 0.0d;
                            double longitude = 0.0d;

                            if (TextUtils.isEmpty(latitudeField.getText().toString())) {
                                latitudeField.setText("0");
                            }
                            if (TextUtils.isEmpty(longitudeField.getText().toString())) {
                                longitudeField.setText("0");
                            }

                            if (!TextUtils.isEmpty(latitudeField.getText().toString())) {
                                lat = 0.0d;
                                try {
                                    // Text that doesn't parse is logged and shows as 0 in the DMS
                                    // fields, while mCurrentValue below still uses the field text
                                    // as typed.
                                    lat = Double.parseDouble(latitudeField.getText().toString());
                                } catch (NumberFormatException nfe) {
                                    Log.e(TAG, nfe.getMessage());
                                }
                                // Zero and positive values count as N. For example -33.5 shows S,
                                // "33", "30" and "00.00".
                                if (getDMSDirection(lat)) {
                                    latDirection.setText("N");
                                } else {
                                    latDirection.setText("S");
                                }
                                latDegreesField.setText(getDMSDegrees(lat, true));
                                latMinutesField.setText(getDMSMinutes(lat));
                                // DecimalFormat uses the default locale's decimal separator and
                                // may produce "12,50"; the comma is turned into a dot for the
                                // field.
                                latSecondsField.setText(getDMSSeconds(lat).replaceAll(",", "."));
                            }

                            if (!TextUtils.isEmpty(longitudeField.getText().toString())) {
                                longitude = 0.0d;

                                try {
                                    longitude = Double.parseDouble(longitudeField.getText().toString());
                                } catch (NumberFormatException nfe) {
                                    Log.e(TAG, nfe.getMessage());
                                }
                                if (getDMSDirection(longitude)) {
                                    longDirection.setText("E");
                                } else {
                                    longDirection.setText("W");
                                }
                                longDegreesField.setText(getDMSDegrees(longitude, false));
                                longMinutesField.setText(getDMSMinutes(longitude));
                                longSecondsField.setText(getDMSSeconds(longitude).replaceAll(",", "."));
                            }
                            // Commas are swapped so a URI never carries locale separators, e.g.
                            // "52,1" and "4,3" give "geo:52.1,4.3".
                            mCurrentValue = String.format(GEO_URI_ADDRESS_FORMAT, latitudeField.getText().toString().replaceAll(",", "."), longitudeField.getText().toString().replaceAll(",", "."));
                            recordEdited.recordChanged();
                        }

                    }
                };

                //Watchers to listen the change in degree minutes and seconds values and update corresponding decimal values
                final TextWatcher dmsToDecimalwatcher = new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Empty DMS fields are seeded with "0" or "0.0", which re-enters this
                        // watcher just as the decimal watcher does. Each part is then parsed, with
                        // failures logged and taken as 0.
                        if (getOptions.getSelectedItemPosition() == 1) {


                            if (TextUtils.isEmpty(latDegreesField.getText().toString())) {
                                latDegreesField.setText("0");
                            }
                            if (TextUtils.isEmpty(latMinutesField.getText().toString())) {
                                latMinutesField.setText("0");
                            }
                            if (TextUtils.isEmpty(latSecondsField.getText().toString())) {
                                latSecondsField.setText("0.0");
                            }
                            if (TextUtils.isEmpty(longDegreesField.getText().toString())) {
                                longDegreesField.setText("0");
                            }
                            if (TextUtils.isEmpty(longMinutesField.getText().toString())) {
                                longMinutesField.setText("0");
                            }
                            if (TextUtils.isEmpty(longSecondsField.getText().toString())) {
                                longSecondsField.setText("0.0");
                            }

                            String latitudeDegree = latDegreesField.getText().toString();
                            if (TextUtils.isEmpty(latitudeDegree)) {
                                latitudeDegree = "0.0";
                            }
                            double degreesM = 0.0d;
                            try {
                                degreesM = Double.parseDouble(latitudeDegree);
                            } catch (NumberFormatException nfe) {
                                Log.e(TAG, nfe.getMessage());
                            }

                            String latitudeMinutes = latMinutesField.getText().toString();
                            if (TextUtils.isEmpty(latitudeMinutes)) {
                                latitudeMinutes = "0.0";
                            }
                            double minutesM = 0.0d;
                            try {
                                minutesM = Double.parseDouble(latitudeMinutes);
                            } catch (NumberFormatException nfe) {
                                Log.e(TAG, nfe.getMessage());
                            }

                            String latitudeSeconds = latSecondsField.getText().toString();
                            if (TextUtils.isEmpty(latitudeSeconds)) {
                                latitudeSeconds = "0.0";
                            }

                            double secondsM = 0.0d;
                            try {
                                secondsM = Double.parseDouble(latitudeSeconds);
                            } catch (NumberFormatException nfe) {
                                Log.e(TAG, nfe.getMessage());
                            }

                            String longitudeDegree = longDegreesField.getText().toString();
                            if (TextUtils.isEmpty(longitudeDegree)) {
                                longitudeDegree = "0.0";
                            }

                            double degreesS = 0.0d;
                            try {
                                degreesS = Double.parseDouble(longitudeDegree);
                            } catch (NumberFormatException nfe) {
                                Log.e(TAG, nfe.getMessage());
                            }

                            String longitudeMinutes = longMinutesField.getText().toString();
                            if (TextUtils.isEmpty(longitudeMinutes)) {
                                longitudeMinutes = "0.0";
                            }

                            double minutesS = 0.0d;
                            try {
                                minutesS = Double.parseDouble(longitudeMinutes);
                            } catch (NumberFormatException nfe) {
                                Log.e(TAG, nfe.getMessage());
                            }

                            String longitudeSeconds = longSecondsField.getText().toString();
                            if (TextUtils.isEmpty(longitudeSeconds)) {
                                longitudeSeconds = "0.0";
                            }

                            double secondsS = 0.0d;
                            try {
                                secondsS = Double.parseDouble(longitudeSeconds);
                            } catch (NumberFormatException nfe) {
                                Log.e(TAG, nfe.getMessage());
                            }

                            // Only the text "S" or "W" negates; any other label counts as
                            // positive. For example N, 52, 30, 36.0 gives 52 + 0.5 + 0.01 ≈ 52.51.
                            String latitudeDirection = latDirection.getText().toString();
                            double latitude = DMSToDecimal(latitudeDirection, degreesM, minutesM, secondsM);
                            String decimalLatitude = Double.toString(latitude);

                            String longitudeDirection = longDirection.getText().toString();
                            double longitude = DMSToDecimal(longitudeDirection, degreesS, minutesS, secondsS);
                            String decimallongitude = Double.toString(longitude);

                            // Writing the decimal fields fires the decimal watcher, which returns
                            // at once because the mode is 1.
                            latitudeField.setText(decimalLatitude.replaceAll(",", "."));
                            longitudeField.setText(decimallongitude.replaceAll(",", "."));
                            mCurrentValue = String.format(GEO_URI_ADDRESS_FORMAT, latitudeField.getText().toString().replaceAll(",", "."), longitudeField.getText().toString().replaceAll(",", "."));
                            recordEdited.recordChanged();
                        }
                    }

                };

                final TextWatcher titleWatcher = new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void afterTextChanged(Editable s) {
                        mTitle = titleField.getText().toString();
                        recordEdited.recordChanged();
                    }
                };

                // The direction buttons also carry the DMS watcher, so a toggle in DMS mode
                // recomputes the decimal value and the URI. In decimal mode it changes only the
                // label.
                latDirection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String direction = latDirection.getText().toString();
                        if (direction.equals("N")) {
                            latDirection.setText("S");
                        } else {
                            latDirection.setText("N");
                        }
                    }
                });

                longDirection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String direction = longDirection.getText().toString();
                        if (direction.equals("E")) {
                            longDirection.setText("W");
                        } else {
                            longDirection.setText("E");
                        }
                    }
                });

                titleField.addTextChangedListener(titleWatcher);
                latitudeField.addTextChangedListener(watcher);
                longitudeField.addTextChangedListener(watcher);
                latDegreesField.addTextChangedListener(dmsToDecimalwatcher);
                latMinutesField.addTextChangedListener(dmsToDecimalwatcher);
                latSecondsField.addTextChangedListener(dmsToDecimalwatcher);
                latDirection.addTextChangedListener(dmsToDecimalwatcher);
                longDegreesField.addTextChangedListener(dmsToDecimalwatcher);
                longMinutesField.addTextChangedListener(dmsToDecimalwatcher);
                longSecondsField.addTextChangedListener(dmsToDecimalwatcher);
                longDirection.addTextChangedListener(dmsToDecimalwatcher);


                // Seeding happens after the watchers are attached. With the mode spinner at
                // position 0, this fills the DMS fields and rebuilds mCurrentValue from the stored
                // geo URI.
                String lattitude = parseLatitudeFromGeoUri(mCurrentValue);
                String longitude = parseLongitudeFromGeoUri(mCurrentValue);

                if (lattitude != null) {
                    latitudeField.setText(lattitude.replaceAll(",", "."));
                }

                if (longitude != null) {
                    longitudeField.setText(longitude.replaceAll(",", "."));
                }
                recordEdited.recordChanged();

            } else {
                return null;
            }

            return result;

        }

        private EditText latitudeField;
        private EditText longitudeField;

        private Button latDirection;
        private EditText latDegreesField;
        private EditText latMinutesField;
        private EditText latSecondsField;

        private Button longDirection;
        private EditText longDegreesField;
        private EditText longMinutesField;
        private EditText longSecondsField;

        /**
         * Truncates the absolute value; latitude is padded to two digits and longitude to three.
         * For example longitude 4.3 gives "004" and latitude -33.9 gives "33".
         */
        private String getDMSDegrees(double coord, boolean latitude) {

            int degrees;

            if (getDMSDirection(coord)) {
                degrees = (int) coord;
            } else {
                degrees = (int) -coord;
            }

            if (latitude)
                return String.format("%02d", degrees);
            else
                return String.format("%03d", degrees);
        }

        /**
         * The fractional part of the absolute value times 60, truncated: 52.51 gives 30.6, shown
         * as "30".
         */
        private String getDMSMinutes(double coord) {

            double mod;
            int minutes;

            if (getDMSDirection(coord)) {
                mod = coord % 1;
                minutes = (int) (mod * 60);
            } else {
                mod = (-coord) % 1;
                minutes = (int) (mod * 60);
            }

            return String.format("%02d", minutes);
        }


        /**
         * The second-level fraction times 60, formatted with two decimals in the default locale:
         * 52.51 gives minutes 30.6 and seconds about 36, so roughly "36.00". Callers swap any
         * comma for a dot.
         */
        private String getDMSSeconds(double coord) {

            double mod;
            if (getDMSDirection(coord)) {
                mod = coord % 1 * 60;
                mod = mod % 1 * 60;
            } else {
                mod = (-coord) % 1 * 60;
                mod = mod % 1 * 60;
            }

            DecimalFormat df = new DecimalFormat("00.00");
            return df.format(mod);
        }

        /**
         * True for zero and positive values, which the callers show as N or E.
         */
        private boolean getDMSDirection(double coord) {
            return !(coord < 0);

        }

        /**
         * Degrees and minutes are floored, and seconds keep their fraction. For example "W", 4,
         * 18, 0 gives 4 + 0.3, negated to -4.3.
         */
        public double DMSToDecimal(String direction, double degrees, double minutes, double seconds) {
            double decimal = Math.floor(degrees) + (Math.floor(minutes) / 60) + (seconds / 3600);
            if (direction.equals("S") || direction.equals("W")) {
                decimal *= -1;
            }
            return decimal;
        }

        /**
         * Any MIME type; the result comes back with REQ_CHOOSE_FILE.
         */
        private void startFileChooser() {
            Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);

            getContentIntent.setType("*/*");
            mActivity.startActivityForResult(getContentIntent, REQ_CHOOSE_FILE);
        }

        /**
         * Builds both messages at once and calls the callback before returning. The backup message
         * is the same as the wanted one because getBackupValue returns getValue().
         */
        @Override
        public void convertToNdefMessageAsync(Activity activity,
                                              NdefConvertCallback callback) {


            NdefRecord wantedRecord = getValue();
            NdefMessage wantedMessage = new NdefMessage(new NdefRecord[]{wantedRecord});

            NdefRecord backupRecord = getBackupValue();
            NdefMessage backupMessage = new NdefMessage(new NdefRecord[]{backupRecord});

            callback.createdMessage(wantedMessage, backupMessage);
        }

        /**
         * An empty value gives a TNF_EMPTY record with empty type, id and payload. Otherwise it
         * builds a URI record with the current prefix code. A non-empty title wraps that record in
         * a smart poster with a text record in the default locale, and the code is set on both.
         */
        public NdefRecord getValue() {


            NdefRecord ndefRecord = null;
            if (TextUtils.isEmpty(mCurrentValue)) {
                ndefRecord = new NdefRecord(NdefRecord.TNF_EMPTY, new byte[0], new byte[0],
                        new byte[0]);
            } else {
                NDEFUriRecord uriRecord = NDEFUriRecord.getValue(Uri.parse(mCurrentValue));
                uriRecord.setUriCode(getUriCode());
                if (mTitle != null && mTitle.length() > 0) {
                    NDEFSmartPosterRecord parsedNdefRecord = NDEFSmartPosterRecord.valueOf(
                            uriRecord,
                            NDEFTextRecord.getValue(Locale.getDefault(), mTitle),
                            null, // no type
                            null,     // no size
                            null      // no action
                    );
                    parsedNdefRecord.setUriCode(getUriCode());
                    ndefRecord = parsedNdefRecord.toNdefRecord();
                } else {
                    ndefRecord = uriRecord.toNdefRecord();
                }
            }
            return ndefRecord;
        }

        @Override
        public NdefRecord getBackupValue() {
            return getValue();
        }

        /**
         * Bytes of a one-record message built from getValue(), so a title, and the poster it adds,
         * increases the count.
         */
        public long getExpectedSize(Context context) {
            NdefMessage tmpMessage = new NdefMessage(new NdefRecord[]{getValue()});
            return tmpMessage.toByteArray().length;
        }

        public String getExpectedSizeAddons(Context context) {

            NDEFUriRecord uriRecord = NDEFUriRecord.getValue(Uri.parse(mCurrentValue));
            UsedTags applyTags = uriRecord.applyEmptyTags(context);
            StringBuilder sb = new StringBuilder();
            if (applyTags.mIdUsed) {
                sb.append("+id");
            }
            if (applyTags.mCounter1Used) {
                sb.append("+ctr1");
            }
            if (applyTags.mCounter2Used) {
                sb.append("+ctr2");
            }
            if (applyTags.mCounter3Used) {
                sb.append("+ctr3");
            }
            return sb.toString();
        }

        public String getExpectedSizeString(Context context) {
            String template = context.getResources().getString(R.string.content_size_bytes);
            return String.format(template, getExpectedSize(context));
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Order must match the Parcel constructor. mType.toString() gives the constant name, which
         * valueOf reads back. The baselines are not written, and the restoring side takes them
         * from the current values.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(mCurrentValue);
            dest.writeString(mType.toString());
            dest.writeString(mTitle);
            dest.writeSerializable(mMirrorParameter);
            dest.writeByte(uriCode);
        }

        /**
         * Fills the DMS fields and then the decimal ones; a null location changes nothing. The
         * decimal formats give six decimals, e.g. longitude 4.3 gives "004.300000". The field
         * writes fire the watchers of the current mode, which update mCurrentValue.
         */
        private void updateWithNewLocation(Location location) {


            NumberFormat df = new DecimalFormat("00.000000");
            NumberFormat dfLng = new DecimalFormat("000.000000");
            if (location != null) {

                latDegreesField.setText(getDMSDegrees(location.getLatitude(), true));
                latMinutesField.setText(getDMSMinutes(location.getLatitude()));
                latSecondsField.setText(getDMSSeconds(location.getLatitude()).replaceAll(",", "."));
                longDegreesField.setText(getDMSDegrees(location.getLongitude(), false));
                longMinutesField.setText(getDMSMinutes(location.getLongitude()));
                longSecondsField.setText(getDMSSeconds(location.getLongitude()).replaceAll(",", "."));

                latitudeField.setText(df.format(location.getLatitude()).replaceAll(",", "."));
                longitudeField.setText(dfLng.format(location.getLongitude()).replaceAll(",", "."));
            }
        }

        @Override
        public Intent getIntent(boolean isEdit) {
            return null;
        }

        ;

        @Override
        public void handleIntentResult(Context context, Intent data) {
        }

        ;

        /**
         * Writing the path into valueField fires the value watcher, so mCurrentValue becomes the
         * fixed part plus the path. This needs the link screen to have been built first.
         */
        @Override
        public void updateNDEFRecordFileLocation(String filepath) {
            valueField.setText(filepath);
        }

        @Override
        public String getTitle() {
            return mEditRecordName;
        }

        ;

        @Override
        public Drawable getIcon() {
            return mEditRecordIcon;
        }

        @Override
        public String getScreen() {
            return mEditRecordScreen;
        }

        /**
         * REQ_CHOOSE_FILE marks the GET_CONTENT chooser and REQ_PICK_FILE the document picker, so
         * the result handler can tell them apart.
         */
        public static final int REQ_CHOOSE_FILE = 20;
        public static final int REQ_PICK_FILE = 100;
        public EditText valueField;

        private Button saveAndWriteButton;

        public byte getUriCode() {
            return uriCode;
        }

        public void setUriCode(byte uriCode) {
            this.uriCode = uriCode;
        }
        /**
         * Gets current location *
         */
        private final LocationListener locationListener = new LocationListener() {
            // Takes the first fix only: fills the fields, unregisters itself and closes the shared
            // progress dialog.
            public void onLocationChanged(Location location) {

                updateWithNewLocation(location);
                locationManager.removeUpdates(this);
                pd.dismiss();
            }

            // A provider switched off while waiting closes the dialog and leaves the fields as
            // they were.
            public void onProviderDisabled(String provider) {
                updateWithNewLocation(null);
                pd.dismiss();
            }

            public void onProviderEnabled(String provider) {
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };

    }

    /**
     * No source record is kept, and mUri and mOrigUri start out the same.
     */
    public static NDEFUriRecord getValue(Uri uri) {
        return new NDEFUriRecord(uri);
    }

    /**
     * True exactly when parseURIRecord accepts the record without throwing
     * IllegalArgumentException.
     */
    public static boolean isUriRecord(NdefRecord record) {
        try {
            parseURIRecord(record);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Only absolute-URI and well-known TNFs are accepted; null or any other TNF throws
     * IllegalArgumentException.
     */
    public static NDEFUriRecord parseURIRecord(NdefRecord record) {
        if (record == null) {
            throw new IllegalArgumentException();
        }

        final int tnf = record.getTnf();
        switch (tnf) {
            case NdefRecord.TNF_ABSOLUTE_URI:
                return parseAbsoluteURI(record);
            case NdefRecord.TNF_WELL_KNOWN:
                return parseWellKnownNDEFRecord(record);
            default:
                throw new IllegalArgumentException("Unknown TNF " + tnf);
        }
    }

    /**
     * The whole payload is decoded as UTF-8 and used as the URI text.
     */
    private static NDEFUriRecord parseAbsoluteURI(NdefRecord record) {
        byte[] payload = record.getPayload();
        String uriString = new String(payload, Charset.forName("UTF-8"));
        return new NDEFUriRecord(Uri.parse(uriString), record);
    }

    private static NDEFUriRecord parseWellKnownNDEFRecord(NdefRecord record) {
        if (!Arrays.equals(record.getType(), NdefRecord.RTD_URI)) {
            throw new IllegalArgumentException();
        }
        // parse payload
        byte[] payload = record.getPayload();
        String prefix = UriIdentifierCodesList.URI_PREFIX_MAP.get(Byte.valueOf(payload[0]));
        byte[] uriBytes = Arrays.copyOfRange(payload, 1, payload.length);
        Uri uri = Uri.parse(prefix + new String(uriBytes, Charset.forName("UTF-8")));

        return new NDEFUriRecord(uri, record);
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * Shared zero-length id for every record built by newUriRecord.
     */
    private static final byte[] EMPTY = new byte[]{};

    /**
     * An empty URI string gives a TNF_EMPTY record. An unknown or empty prefix forces code 0 and
     * keeps the full string. A known prefix is stripped when the URI starts with it; otherwise the
     * code is still written and the string is kept whole. The payload is the code byte followed by
     * the UTF-8 bytes.
     */
    public static NdefRecord newUriRecord(Uri uri, byte uriCode) {
        String uriStr = uri.toString();
        if (TextUtils.isEmpty(uriStr)) {
            return new NdefRecord(NdefRecord.TNF_EMPTY, new byte[]{}, new byte[]{},
                    new byte[]{});
        }

        String prefix = UriIdentifierCodesList.URI_PREFIX_MAP.get(uriCode);
        byte code = uriCode;
        if (prefix == null || prefix.length() == 0)
            code = 0x00;
        else if (uriStr.startsWith(prefix)) {
            uriStr = uriStr.substring(prefix.length());
        }
        byte[] uriBytes = uriStr.getBytes(Charset.forName("UTF-8"));
        byte[] recordBytes = Bytes.concat(
                new byte[]{code},
                uriBytes);
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
                NdefRecord.RTD_URI, EMPTY, recordBytes);
    }

    /**
     * Serialized size of the record toNdefRecord would produce from the current mUri and code; 0
     * when mUri is null.
     */
    public int getSize() {
        if (mUri != null) {
            return newUriRecord(mUri, getUriCode()).toByteArray().length;
        }
        return 0;
    }

    /**
     * Measures the record this object was parsed from, not the current mUri, so placeholder
     * replacement doesn't change the result.
     */
    private long getExpectedSize(Context context) {
        NdefMessage msg = new NdefMessage(
                new NdefRecord[]{mParsedRecord});
        return msg.toByteArray().length;
    }

    /**
     * Only computed when counters are enabled. applyEmptyTags runs on a clone so this record's
     * mUri is not replaced.
     */
    private String getExpectedSizeAddons(Context context) {
        String result = "";
        if (TagWriterPreferences.countersEnabled(context)) {
            NDEFUriRecord clone = clone();

            UsedTags applyTags = clone.applyEmptyTags(context);
            StringBuilder sb = new StringBuilder();
            if (applyTags.mIdUsed) {
                sb.append("+id");
            }
            if (applyTags.mCounter1Used) {
                sb.append("+ctr1");
            }
            if (applyTags.mCounter2Used) {
                sb.append("+ctr2");
            }
            if (applyTags.mCounter3Used) {
                sb.append("+ctr3");
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * When tag is a TagHistoryRecordTag, the byte sizes of every record after the first in its raw
     * message are added, e.g. 30 and 12 bytes add 42. Any other tag type is logged and adds
     * nothing. The extras template is used only when a placeholder suffix exists.
     */
    public String getSizeStringAfterTagReplacement(Context context, Object tag) {
        int tagSize = 0;
        if (tag != null) {
            try {
                TagHistoryRecordTag treTag = (TagHistoryRecordTag) tag;
                NdefMessage message = treTag.rawMessage;
                NdefRecord records[] = message.getRecords();
                if (records.length > 1) {
                    for (int i = 1; i < records.length; i++) {
                        tagSize += records[i].toByteArray().length;
                    }
                }
            } catch (ClassCastException cce) {
                Log.e(TAG, cce.getMessage());
            }
        }
        String extras = getExpectedSizeAddons(context);
        String sizeStringAfterTagReplacement;
        if (extras.length() > 0) {
            String template = context.getResources().getString(R.string.content_size_bytes_extras);
            sizeStringAfterTagReplacement = String.format(template, getExpectedSize(context) + tagSize, getExpectedSizeAddons(context));
        } else {
            String template = context.getResources().getString(R.string.content_size_bytes);
            sizeStringAfterTagReplacement = String.format(template, getExpectedSize(context) + tagSize);
        }
        return sizeStringAfterTagReplacement;
    }

    public NdefRecord toNdefRecord() {
        return newUriRecord(mUri, getUriCode());
    }

    public int applyTags(Context context, UriTagReplacer.TagFillInValues values) {
        if (TagWriterPreferences.countersEnabled(context)) {
            StringBuilder sb = new StringBuilder();
            for (byte b : values.mTagId) {
                sb.append(String.format("%02X", b));
            }
            String tagId = sb.toString();
            String cleanUri = RecordUtils.emailSpecialCharacterReplacer(mOrigUri.toString());
            if (isEmail()) {
                StringBuilder uri = new StringBuilder();
                // For mail URIs the part after '?' is URL-decoded first, so an encoded placeholder
                // such as "%25ctr1%25" becomes "%ctr1%" and is then replaced.
                String decodeSubstring = cleanUri.substring(0, cleanUri.indexOf("?") + 1);
                String encodedSubstring = cleanUri.substring(cleanUri.indexOf("?") + 1);
                try {
                    encodedSubstring = URLDecoder.decode(encodedSubstring, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.w(TAG, "UnsupportedEncodingException :" + e.getMessage());
                }
                uri.append(decodeSubstring).append(encodedSubstring);
                cleanUri = uri.toString();
            }
            // None of the patterns hold regex metacharacters, and the replacements are hex or
            // decimal digits, so replaceAll acts as a literal replace here.
            String replaced = cleanUri.replaceAll("%id%", tagId);
            String replaced1 = replaced.replaceAll("%ctr1%", String.valueOf(values.mCounter1));
            String advancedReplaced1 = applyExtendedTags("ctr1%", String.valueOf(values.mCounter1), replaced1);
            int usedTags = 0;
            // Compared with the text after the id step, so only counter changes set bit 0.
            if (!advancedReplaced1.equals(replaced)) {
                usedTags += 1;
            }
            String replaced2 = advancedReplaced1.replaceAll("%ctr2%", String.valueOf(values.mCounter2));
            String advancedReplaced2 = applyExtendedTags("ctr2%", String.valueOf(values.mCounter2), replaced2);
            if (!advancedReplaced2.equals(advancedReplaced1)) {
                usedTags += 1 << 1;
            }

            String replaced3 = advancedReplaced2.replaceAll("%ctr3%", String.valueOf(values.mCounter3));
            String advancedReplaced3 = applyExtendedTags("ctr3%", String.valueOf(values.mCounter3), replaced3);
            if (!advancedReplaced3.equals(advancedReplaced2)) {
                usedTags += 1 << 2;
            }

            mUri = Uri.parse(advancedReplaced3);




            return usedTags;
        }
        return 0;
    }

    /**
     * Removes each placeholder from mOrigUri in turn, records which were found, and stores the
     * stripped result in mUri. For example "a%id%b%ctr2%" gives "ab" with mIdUsed and
     * mCounter2Used set. The extended forms such as "%xctr1%" don't contain "%ctr1%", so they are
     * left in place.
     */
    public UsedTags applyEmptyTags(Context context) {
        UsedTags result = new UsedTags();
        String cleaned = mOrigUri.toString();
        String removed = cleaned.replaceAll("%id%", "");
        if (!cleaned.equals(removed)) {
            result.mIdUsed = true;
        }
        cleaned = removed;
        removed = cleaned.replaceAll("%ctr1%", "");
        if (!cleaned.equals(removed)) {

            result.mCounter1Used = true;
        }
        cleaned = removed;
        removed = cleaned.replaceAll("%ctr2%", "");
        if (!cleaned.equals(removed)) {

            result.mCounter2Used = true;
        }
        cleaned = removed;
        removed = cleaned.replaceAll("%ctr3%", "");
        if (!cleaned.equals(removed)) {

            result.mCounter3Used = true;
        }
        mUri = Uri.parse(removed);
        return result;
    }

    /**
     * Replaces the extended forms of one counter placeholder; tag is the name plus its closing
     * '%', e.g. "ctr1%". "%xctr1%" becomes the value in lower-case hex without padding, e.g. 255
     * gives "ff". "%0Nctr1%" gives N decimal digits and "%x0Nctr1%" gives N hex digits.
     */
    private String applyExtendedTags(String tag, String value, String uri) {
        String result = uri;
        String hexTag = "%x" + tag;
        if (uri.contains(hexTag)) {
            result = uri.replaceAll(hexTag, Integer.toHexString(Integer.parseInt(value)));
        }
        // Each pass looks at the next occurrence of this tag and the "%0" or "%x0" before it, so an
        // earlier "%0" belonging to something else is passed over.
        int searchFrom = 0;
        while (result.contains("%0") || result.contains("%x0")) {
            int tagIndex = result.indexOf(tag, searchFrom);
            if (tagIndex < 0) {
                break;
            }
            // The backward searches start three or four characters before the tag, leaving room
            // for at least one width digit; for "%05ctr1%" the '%' at index 0 is found from tag
            // index 3.
            int decimalIndex = result.lastIndexOf("%0", tagIndex - 3);
            int hexIndex = result.lastIndexOf("%x0", tagIndex - 4);
            // the padding width is the digits right before the tag
            if (decimalIndex >= 0 && result.substring(decimalIndex + 2, tagIndex).matches("\\d+")) {
                String digits = result.substring(decimalIndex + 2, tagIndex);
                int digitCount = Integer.parseInt(digits);
                String digitTag = "%0" + digits + tag;
                String nvalue = value;
                // Too long keeps the last digits, too short is left-padded with zeros: "1234" at
                // width 3 gives "234" and "7" gives "007".
                if (nvalue.length() > digitCount) {
                    String nspace = nvalue.substring(nvalue.length() - digitCount);
                    nvalue = nspace;
                } else if (nvalue.length() < digitCount) {
                    for (int i = value.length(); i < digitCount; i++) {
                        nvalue = "0" + nvalue;
                    }
                }
                // Replaces every copy of this exact width form, then searches from the start again
                // because the text has changed.
                result = result.replaceAll(digitTag, nvalue);
                searchFrom = 0;
            } else if (hexIndex >= 0 && result.substring(hexIndex + 3, tagIndex).matches("\\d+")) {
                String digits = result.substring(hexIndex + 3, tagIndex);
                int digitCount = Integer.parseInt(digits);
                String digitTag = "%x0" + digits + tag;
                // Same width rule in hex: 255 at width 4 gives "00ff", and 0x12345 at width 4
                // gives "2345".
                String hexValue = Integer.toHexString(Integer.parseInt(value));
                if (hexValue.length() > digitCount) {
                    String nspace = hexValue.substring(hexValue.length() - digitCount);
                    hexValue = nspace;
                } else if (hexValue.length() < digitCount) {
                    for (int i = hexValue.length(); i < digitCount; i++) {
                        hexValue = "0" + hexValue;
                    }
                }
                result = result.replaceAll(digitTag, hexValue);
                searchFrom = 0;
            } else {
                // this occurrence of the tag has no padded placeholder, look further on
                searchFrom = tagIndex + 1;
            }
        }
        return result;
    }

    @Override
    public String getTitle() {
        // Empty until getView has set it.
        return mRecordName;
    }

    @Override
    public Drawable getIcon() {
        return mRecordIcon;
    }

    public int describeContents() {
        return 0;
    }
}
