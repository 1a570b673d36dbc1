/*
 * Wraps an android Uri as an NDEF URI record. It converts to and from NDEF using the standard
 * one-byte prefix codes, and offers static helpers that pull recipient, body and subject out of
 * sms and mailto strings. stripPlaceholders and fillPlaceholders rewrite the uri field in place,
 * which is why getFlagsSuffix works on a clone. createIntent maps the scheme to an Intent (a call,
 * an SMS service request, an email send, a typed file view, or a plain view), and onClick launches
 * the intent stored in the clicked view's tag. Size text and views are built from the record and
 * the uri through NdefSizer and RecordUtils.
 */
package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvelor.nfc.tagwriter.PrefixTable;
import com.google.android.gms.common.internal.Preconditions;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.UriFlags;
import com.ralvelor.nfc.tagwriter.activities.TagWriterPreferences;
import com.ralvelor.nfc.tagwriter.activities.data.Extensions;
import com.ralvelor.nfc.tagwriter.service.SmsService;
import com.ralvelor.nfc.util.Bytes;
import com.ralvelor.nfc.util.CounterState;
import com.ralvelor.nfc.util.DeviceCapabilities;
import com.ralvelor.nfc.util.NdefSizer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UriRecord extends RecordWrapper implements View.OnClickListener, Cloneable {
    /**
     * NDEF URI identifier codes and the prefixes they abbreviate.
     */
    private static final UriFlags PREFIX_TABLE = PrefixTable.create()
            .put(Byte.valueOf((byte) 0x00), "")
            .put(Byte.valueOf((byte) 0x01), "http://www.")
            .put(Byte.valueOf((byte) 0x02), "https://www.")
            .put(Byte.valueOf((byte) 0x03), "http://")
            .put(Byte.valueOf((byte) 0x04), "https://")
            .put(Byte.valueOf((byte) 0x05), "tel:")
            .put(Byte.valueOf((byte) 0x06), "mailto:")
            .put(Byte.valueOf((byte) 0x07), "ftp://anonymous:anonymous@")
            .put(Byte.valueOf((byte) 0x08), "ftp://ftp.")
            .put(Byte.valueOf((byte) 0x09), "ftps://")
            .put(Byte.valueOf((byte) 0x0A), "sftp://")
            .put(Byte.valueOf((byte) 0x0B), "smb://")
            .put(Byte.valueOf((byte) 0x0C), "nfs://")
            .put(Byte.valueOf((byte) 0x0D), "ftp://")
            .put(Byte.valueOf((byte) 0x0E), "dav://")
            .put(Byte.valueOf((byte) 0x0F), "news:")
            .put(Byte.valueOf((byte) 0x10), "telnet://")
            .put(Byte.valueOf((byte) 0x11), "imap:")
            .put(Byte.valueOf((byte) 0x12), "rtsp://")
            .put(Byte.valueOf((byte) 0x13), "urn:")
            .put(Byte.valueOf((byte) 0x14), "pop:")
            .put(Byte.valueOf((byte) 0x15), "sip:")
            .put(Byte.valueOf((byte) 0x16), "sips:")
            .put(Byte.valueOf((byte) 0x17), "tftp:")
            .put(Byte.valueOf((byte) 0x18), "btspp://")
            .put(Byte.valueOf((byte) 0x19), "btl2cap://")
            .put(Byte.valueOf((byte) 0x1A), "btgoep://")
            .put(Byte.valueOf((byte) 0x1B), "tcpobex://")
            .put(Byte.valueOf((byte) 0x1C), "irdaobex://")
            .put(Byte.valueOf((byte) 0x1D), "file://")
            .put(Byte.valueOf((byte) 0x1E), "urn:epc:id:")
            .put(Byte.valueOf((byte) 0x1F), "urn:epc:tag:")
            .put(Byte.valueOf((byte) 0x20), "urn:epc:pat:")
            .put(Byte.valueOf((byte) 0x21), "urn:epc:raw:")
            .put(Byte.valueOf((byte) 0x22), "urn:epc:")
            .put(Byte.valueOf((byte) 0x23), "urn:nfc:")
            .build();
    /**
     * Empty record id passed to every NdefRecord that createRecord builds.
     */
    private static final byte[] EMPTY_TYPE = new byte[0];

    public static NdefRecord createRecord(Uri uri) {
        String uriString = uri.toString();
        Map.Entry<Byte, String> bestPrefix = null;
        for (Map.Entry<Byte, String> row : PREFIX_TABLE.entrySet()) {
            String prefix = row.getValue();
            if (uriString.startsWith(prefix)) {
                if (bestPrefix == null
                        || prefix.length() > bestPrefix.getValue().length()) {
                    bestPrefix = row;
                }
            }
        }
        byte prefixId = 0x00;
        if (bestPrefix != null) {
            prefixId = bestPrefix.getKey();
            uriString = uriString.substring(bestPrefix.getValue().length());
        }
        // Everything after the prefix is written as UTF-8 bytes, and the prefix code goes first.
        byte[] uriPayload = uriString.getBytes(Charset.forName("UTF-8"));
        byte[] payload = Bytes.concat(new byte[] { prefixId }, uriPayload);
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_URI,
                EMPTY_TYPE, payload);
    }

    public static UriRecord fromUri(Uri uri) {
        return new UriRecord(uri);
    }

    public static UriRecord fromNdefRecord(NdefRecord record) {
        switch (record.getTnf()) {
        case NdefRecord.TNF_WELL_KNOWN: {
            Preconditions.checkArgument(Arrays.equals(record.getType(),
                    NdefRecord.RTD_URI));

            byte[] payload = record.getPayload();
            byte prefixId = payload[0];
            byte[] uriPayload = Arrays.copyOfRange(payload, 1, payload.length);
            byte[] prefixData = PREFIX_TABLE.get(prefixId).getBytes(
                    Charset.forName("UTF-8"));

            byte[] uriData = Bytes.concat(prefixData, uriPayload);

            String uriString = new String(uriData, Charset.forName("UTF-8"));

            return new UriRecord(Uri.parse(uriString), record);
        }

        // Absolute-URI records carry the full URI text, with no prefix byte.
        case NdefRecord.TNF_ABSOLUTE_URI: {
            String uriString = new String(record.getPayload(),
                    Charset.forName("UTF-8"));

            return new UriRecord(Uri.parse(uriString), record);
        }

        // Every other TNF is rejected with IllegalArgumentException; isValidRecord turns that into
        // false.
        default:
            throw new IllegalArgumentException("Unknown TNF "
                    + record.getTnf());
        }
    }

    public static String uriToString(Uri uri) {
        String uriString = uri.toString();

        return uriString;
    }
    
    /**
     * Returns the scheme-specific part with percent escapes intact, e.g. "tel:%2B1" gives "%2B1".
     */
    public static String getEncodedSchemeSpecificPart2(String uri) {
        Uri parsedUri = Uri.parse(uri);

        String part = parsedUri.getEncodedSchemeSpecificPart();

        return part;
    }

    public static String getDecodedSchemeSpecificPart(String uri) {
        Uri parsedUri = Uri.parse(uri);

        String part = parsedUri.getSchemeSpecificPart();

        String decoded = null;

        try {
            if (part.contains("?")) {
                decoded = URLDecoder.decode(part.split("\\?")[0], "UTF-8");
            } else
                decoded = URLDecoder.decode(part, "UTF-8");

        } catch (UnsupportedEncodingException e) {

        }

        return decoded;
    }

    /**
     * Returns the encoded scheme-specific part up to the first "?", e.g. "sms:123?body=hi" gives
     * "123"; it is null only when the part itself is null.
     */
    public static String getUriWithoutQuery(String uri) {
        Uri parsedUri = Uri.parse(uri);

        String part = parsedUri.getEncodedSchemeSpecificPart();

        String resultString = null;

        if (null != part) {

            String resultParts[] = part.split("\\?");

            if (resultParts.length > 0) {
                resultString = resultParts[0];
            }
        }
        return resultString;

    }

    /**
     * Splits the query at "=" and decodes the second piece. "body=hi%20x" gives "hi x", "a=1&b=2"
     * gives "1&b", and "body=" or a missing query gives null.
     */
    public static String getQueryValue(String uri) {
        Uri parsedUri = Uri.parse(uri);

        String part = parsedUri.getEncodedQuery();

        String body = null;

        if (null != part) {
            String[] parts = part.split("=");

            if (parts.length >= 2) {
                body = Uri.decode(parts[1]);
            }
        }

        return body;
    }

    /**
     * Returns the decoded "body" parameter, "" if it has no value, and null if it is absent.
     */
    public static String getBodyParam(String uri) {

        Map params = parseQueryParams(uri);

        Set entries = params.entrySet();
        Iterator it = entries.iterator();

        while (it.hasNext()) {
            Map.Entry val = (Map.Entry) it.next();

            if (((String) val.getKey()).equals("body")) {
                return (String) val.getValue();
            }
        }

        return null;

    }

    /**
     * Same lookup as getBodyParam, but for the "subject" parameter.
     */
    public static String getSubjectParam(String uri) {

        Map params = parseQueryParams(uri);

        Set entries = params.entrySet();
        Iterator it = entries.iterator();

        while (it.hasNext()) {
            Map.Entry val = (Map.Entry) it.next();

            if (((String) val.getKey()).equals("subject")) {
                return (String) val.getValue();
            }
        }

        return null;

    }

    /**
     * Works on the raw string and uses only the text between the first and second "?". Each
     * "&"-separated pair is URL-decoded; in "a=b=c" the value is "b", and for a repeated key the
     * later pair wins in the HashMap.
     */
    private static Map parseQueryParams(String uri) {

        Map params = new HashMap();
        try {
            String[] parts = uri.split("\\?");

            if (parts.length > 1) {

                parts = parts[1].split("&");
                for (String param : parts) {

                    String[] entry = param.split("=");

                    // a parameter without a value, such as "subject=", maps to an empty string
                    params.put(URLDecoder.decode(entry[0], "UTF-8"),
                            entry.length > 1 ? URLDecoder.decode(entry[1], "UTF-8") : "");

                }

            }

        } catch (UnsupportedEncodingException e) {

        }

        return params;
    }

    /**
     * True exactly when fromNdefRecord accepts the record; only IllegalArgumentException is
     * treated as invalid.
     */
    public static boolean isValidRecord(NdefRecord record) {
        try {
            fromNdefRecord(record);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean hasScheme(String uri) {
        if (Uri.parse(uri).getScheme() != null)
            return true;
        else
            return false;
    }

    /**
     * Not final: stripPlaceholders, fillPlaceholders and clone all replace it.
     */
    private Uri uri;

    /**
     * Built from a bare URI with no source NdefRecord, so the superclass receives null.
     */
    private UriRecord(Uri uri) {
        super(null);
        this.uri = Preconditions.checkNotNull(uri);
    }

    /**
     * Keeps the NdefRecord this URI was decoded from.
     */
    private UriRecord(Uri uri, NdefRecord record) {
        super(record);
        this.uri = Preconditions.checkNotNull(uri);
    }

    /**
     * Strips placeholders on a clone so this record's uri keeps its tags. The suffix format
     * matches the edit info's, e.g. "+ctr1+ctr3", and is empty without device support.
     */
    private String getFlagsSuffix(Context context) {
        if (DeviceCapabilities.supportsPlaceholders(context)) {
            PlaceholderFlags flags = clone().stripPlaceholders(context);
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
        } else {
            return "";
        }
    }

    private long getRecordSize(Context context) {
        // Measures the superclass's record, not the current uri, as a one-record message through
        // NdefSizer, and takes the byte length of the first message returned.
        return NdefSizer.measure(context,
                new NdefMessage[] { new NdefMessage(new NdefRecord[] { record }) })[0].toByteArray().length;
    }

    public final Intent createIntent(Context context) {

        // A URI without a scheme produces no intent, so the method returns null.
        String scheme = uri.getScheme();

        Intent result = null;

        if (scheme != null) {
            if ("tel".equals(scheme)) {
                // The direct-call preference chooses between placing the call at once with
                // ACTION_CALL and only opening the dialer with ACTION_VIEW.
                boolean enabled = TagWriterPreferences.isDirectCallEnabled(context);

                if (enabled) {
                    result = new Intent(Intent.ACTION_CALL, uri);
                } else {
                    result = new Intent(Intent.ACTION_VIEW, uri);
                }
            } else if ("sms".equals(scheme)) {

                // For "sms:123?body=hi", "123" ends up in the "address" extra or the rebuilt sms:
                // URI, and "hi" ends up in the "body" or "sms_body" extra.
                String address = UriRecord.getQueryValue(uri.toString());

                String body = UriRecord.getUriWithoutQuery(uri.toString());

                boolean enabled = TagWriterPreferences.isDirectSmsEnabled(context);

                if (enabled) {
                    result = new Intent(context, SmsService.class);
                    result.setAction("send-sms");
                    result.putExtra("address", body);
                    result.putExtra("body", address);
                } else {
                    result = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"
                            + body));

                    if (address != null) {
                        result.putExtra("sms_body", address);
                    }
                }

            } else if ("mailto".equals(scheme)) {
                // Mail is sent as ACTION_SEND with the decoded recipient in an array, plus the
                // subject and body from the query; missing parameters give null extras.
                String body = UriRecord.getBodyParam(uri.toString());

                String subject = UriRecord.getSubjectParam(uri.toString());

                String recipient = UriRecord.getDecodedSchemeSpecificPart(uri
                        .toString());

                result = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                result.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
                result.putExtra(Intent.EXTRA_SUBJECT, subject);
                result.putExtra(Intent.EXTRA_TEXT, body);
                result.setType("message/rfc822");
            } else if ("file".equals(scheme)) {
                String pth = uri.toString();
                result = new Intent(Intent.ACTION_VIEW);

                // The extension is everything after the last "."; a path with no dot uses the
                // whole URI string. If no MIME type is found, "*.*" is used.
                String extension = pth.substring(pth.lastIndexOf(".") + 1);
                String mimetype = new Extensions(context)
                        .getMimeType(extension);

                if (mimetype == null || mimetype == "") {
                    mimetype = "*.*";
                }

                result.setDataAndType(uri, mimetype);
            } else {
                result = new Intent(Intent.ACTION_VIEW, uri);
            }
        }
        return result;
    }

    public final Uri getUri() {
        return uri;
    }

    @Override
    public final int getTypeCode() {
        // 0 for http, https and sms, 1 for tel and mailto, 2 for every other scheme or none.
        if (isHttp() || isSms())
            return 0;
        else if (isTel() || isMailto())
            return 1;

        return 2;

    }

    @Override
    public final NdefRecord toNdefRecord() {
        // Will return a record with parameterized tags intact
        return createRecord(uri);
    }

    @Override
    public final View createView(Activity activity, LayoutInflater inflater, ViewGroup root,
            View.OnClickListener clickListener, Object clickListenerTag) {
        // The view shows the URI together with the size text from getSizeDescription.
        return RecordUtils.getViewForUri(activity, inflater, root, 0,
                clickListener, clickListenerTag,
                "", uri, false, 0,
                getSizeDescription(activity), "");
    }

    @Override
    public final RecordEditInfo createEditInfo() {
        // An empty title is passed, so the edit info derives its type from the URI scheme.
        return new UriRecord$UriAndPosterRecordEditInfo(uri.toString(), "");
    }

    @Override
    public final UriRecord clone() {
        // Reparsing gives the clone its own Uri object, so in-place rewrites on the clone never
        // touch this record.
        UriRecord record = (UriRecord) super.clone();
        record.uri = Uri.parse(uri.toString());
        return record;
    }

    /**
     * Removes the %id% and %ctrN% placeholders from the URI and reports which
     * of them were present.
     */
    public final PlaceholderFlags stripPlaceholders(Context context) {
        // Without device support, the uri is left as is and all flags stay false. Otherwise tags
        // are removed in the order id, ctr1, ctr2, ctr3, every occurrence at once, so
        // "x/%ctr1%/%ctr1%" becomes "x//" with only hasCtr1 set.
        PlaceholderFlags flags = new PlaceholderFlags();
        if (DeviceCapabilities.supportsPlaceholders(context)) {
            String uriStr = uri.toString();
            String idFilled = uriStr.replaceAll("%id%", "");
            if (!uriStr.equals(idFilled)) {
                flags.hasId = true;
            }
            String ctr1Filled = idFilled.replaceAll("%ctr1%", "");
            if (!idFilled.equals(ctr1Filled)) {
                flags.hasCtr1 = true;
            }
            String ctr2Filled = ctr1Filled.replaceAll("%ctr2%", "");
            if (!ctr1Filled.equals(ctr2Filled)) {
                flags.hasCtr2 = true;
            }
            String ctr3Filled = ctr2Filled.replaceAll("%ctr3%", "");
            if (!ctr2Filled.equals(ctr3Filled)) {
                flags.hasCtr3 = true;
            }
            uri = Uri.parse(ctr3Filled);
        }
        return flags;
    }

    public final String getUriString() {
        return uri.toString();
    }

    @Override
    public final String getText(Context context) {
        return uri.toString();
    }

    /**
     * Replaces %id% with the hex UID and each %ctrN% with its counter value,
     * advancing every counter that was used.
     */
    public final void fillPlaceholders(Context context, CounterState counterState) {
        // Each UID byte becomes two uppercase hex digits, so the bytes 0x04 and 0xA1 give "04A1".
        // Each counter is written at its current value and then raised by one if its tag occurred
        // at all, however often: "%ctr1%-%ctr1%" with counter1 at 5 gives "5-5" and leaves
        // counter1 at 6. The caller's counterState is changed in place, and without counter
        // support nothing changes.
        if (DeviceCapabilities.supportsCounters(context)) {
            StringBuilder builder = new StringBuilder();
            for (byte b : counterState.uid) {
                builder.append(String.format("%02X", b));
            }
            String uid = builder.toString();

            String uriStr = uri.toString();
            String idFilled = uriStr.replaceAll("%id%", uid);
            String ctr1Filled = idFilled.replaceAll("%ctr1%", String.valueOf(counterState.counter1));
            if (!idFilled.equals(ctr1Filled)) {
                counterState.counter1++;
            }
            String ctr2Filled = ctr1Filled.replaceAll("%ctr2%", String.valueOf(counterState.counter2));
            if (!ctr1Filled.equals(ctr2Filled)) {
                counterState.counter2++;
            }
            String ctr3Filled = ctr2Filled.replaceAll("%ctr3%", String.valueOf(counterState.counter3));
            if (!ctr2Filled.equals(ctr3Filled)) {
                counterState.counter3++;
            }
            uri = Uri.parse(ctr3Filled);
        }
    }

    public final boolean isWebUri() {
        // Scheme comparison is exact and case-sensitive; only http, https and ftp count.
        String scheme = uri.getScheme();
        return scheme != null
                && (scheme.equals("http") || scheme.equals("https") || scheme.equals("ftp"));
    }

    @Override
    public final String getSizeDescription(Context context) {
        // Same layout as the edit info's text: the byte size, plus the placeholder suffix when
        // there is one.
        return getFlagsSuffix(context).length() > 0
                ? String.format(context.getResources()
                .getString(R.string.content_size_bytes_extras), getRecordSize(context), getFlagsSuffix(context))
                : String.format(context.getResources().getString(R.string.content_size_bytes),
                getRecordSize(context));
    }

    public final boolean isSms() {
        // These scheme tests are exact, case-sensitive string comparisons that return false when
        // there is no scheme.
        return (uri != null && uri.getScheme() != null && uri.getScheme().equals(
                "sms"));
    }

    public final boolean isTel() {
        return (uri != null && uri.getScheme() != null && uri.getScheme().equals(
                "tel"));
    }

    public final boolean isMailto() {
        return (uri != null && uri.getScheme() != null && uri.getScheme().equals(
                "mailto"));
    }

    public final boolean isHttp() {
        return (uri != null && uri.getScheme() != null && (uri.getScheme().equals(
                "http") || uri.getScheme().equals("https")));
    }

    public final boolean isFile() {
        return (uri != null && uri.getScheme() != null && uri.getScheme().equals(
                "file"));
    }

    public final boolean isGeo() {
        return (uri != null && uri.getScheme() != null && uri.getScheme().equals(
                "geo"));
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag must hold a RecordUtils.ClickInfo. If no activity can handle the
        // intent, the failure is logged rather than thrown.
        RecordUtils.ClickInfo clickInfo = (RecordUtils.ClickInfo) view.getTag();
        Intent intent = clickInfo.intent;
        try {
            clickInfo.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("UriRecord",
                    "Failed to launch activity for intent " + intent, e);
        }
    }

}
