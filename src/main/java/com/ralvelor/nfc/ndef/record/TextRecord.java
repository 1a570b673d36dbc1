/*
 * Models an NDEF Text record: parseRecord decodes the status byte, language code and text from a
 * payload, and encodeRecord builds a UTF-8 payload back. originalText keeps the text as parsed or
 * created and serves as a template. applyCounters fills that template with the tag id and counter
 * values and stores the result in text, which toNdefRecord, the summary view and the editor all
 * use. createView inflates a summary row with the size, an optional AAR label and counter lines.
 * Parceling writes the language, text and template after the parent's fields, in the order the
 * parcel constructor reads them.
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

import com.ralvelor.nfc.tagwriter.ActivityTagState;
import com.ralvelor.nfc.tagwriter.R;
import com.google.android.gms.common.internal.Preconditions;
import com.ralvelor.nfc.tagwriter.activities.TagWriterPreferences;
import com.ralvelor.nfc.util.Bytes;
import com.ralvelor.nfc.util.TagInfo;
import com.ralvelor.nfc.util.TagWriterConstants;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextRecord extends ParsedNdefRecord {

    public static final Parcelable.Creator CREATOR = new TextRecordCreator();
    private Drawable icon;
    private final String languageCode;
    /**
     * Never changed after construction, so repeated applyCounters calls start from the same
     * template instead of compounding.
     */
    private final String originalText;
    private String text;
    private String title = "";

    protected TextRecord(Parcel in) {
        super(in);
        this.languageCode = in.readString();
        this.text = in.readString();
        this.originalText = in.readString();
    }

    private TextRecord(String languageCode, String text) {
        // Has no underlying NdefRecord; used by createTextRecord for records made in code.
        super((NdefRecord) null);
        this.languageCode = Preconditions.checkNotNull(languageCode);
        this.text = Preconditions.checkNotNull(text);
        this.originalText = this.text;
    }

    private TextRecord(String languageCode, String text, NdefRecord nfcRecord) {
        super(nfcRecord);
        this.languageCode = Preconditions.checkNotNull(languageCode);
        this.text = Preconditions.checkNotNull(text);
        this.originalText = this.text;
    }

    public static NdefRecord encodeRecord(String text, Locale locale) {
        // Null or empty text yields an empty-TNF record with no type, id or payload, not a Text
        // record.
        if (TextUtils.isEmpty(text)) {
            return new NdefRecord((short) 0, new byte[0], new byte[0], new byte[0]);
        }
        Preconditions.checkNotNull(text);
        Preconditions.checkNotNull(locale);
        // Example: text "Hi" with language "en" gives the payload {2, 'e', 'n', 'H', 'i'}. The
        // status byte holds only the length, so bit 7 stays clear and the text reads back as
        // UTF-8.
        byte[] languageCodeBytes = locale.getLanguage().getBytes(TagWriterConstants.ASCII);
        byte[] textBytes = text.getBytes(TagWriterConstants.UTF_8);
        byte[] payload = Bytes.concat(Bytes.concat(new byte[]{(byte) (char) (languageCodeBytes.length + 0)}, languageCodeBytes), textBytes);
        // TNF 1 with type RTD_TEXT and no id, which is the form parseRecord accepts.
        return new NdefRecord((short) 1, NdefRecord.RTD_TEXT, new byte[0], payload);
    }

    public static TextRecord parseRecord(NdefRecord record) {
        // Each failed check throws IllegalArgumentException.
        Preconditions.checkArgument(record != null);
        Preconditions.checkArgument(record.getTnf() == (short) 1);
        Preconditions.checkArgument(Arrays.equals(record.getType(), NdefRecord.RTD_TEXT));
        try {
            byte[] payload = record.getPayload();
            // Status byte: bit 7 selects UTF-16, the low six bits hold the language code length
            String checkTextEncoding = (payload[0] & 128) == 0 ? "UTF-8" : "UTF-16";
            // The text runs from just after the language code to the end of the payload; for {2,
            // 'e', 'n', 'H', 'i'} that is language "en" and text "Hi".
            int languageCodeLength = payload[0] & 63;
            String languageCode = new String(payload, 1, languageCodeLength, TagWriterConstants.ASCII);
            return new TextRecord(languageCode, new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, checkTextEncoding), record);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        } catch (IndexOutOfBoundsException e2) {
            throw new IllegalArgumentException(e2);
        }
    }

    public static TextRecord createTextRecord(Locale locale, String message) {
        return new TextRecord(locale.getLanguage(), message);
    }

    /**
     * name carries its trailing percent sign, as in "ctr1%", and hexValue is a decimal string. The
     * bare "%x<name>" form becomes hexadecimal first; width forms are then replaced one width per
     * round. Example with value "26": "%04ctr1%" gives "0026", "%x04ctr1%" gives "001a", and
     * "%01ctr1%" gives "6".
     */
    private static String replacePlaceholders(String name, String hexValue, String text) {
        if (text.contains("%x" + name)) {
            text = text.replaceAll("%x" + name, Integer.toHexString(Integer.parseInt(hexValue)));
        }
        // Loops while any width placeholder remains, but returns as soon as none for this name is
        // found, leaving other names' placeholders for their own call.
        while (text.contains("%0") || text.contains("%x0")) {
            // Group 1 is the optional x and group 2 the width digits.
            Matcher matcher = Pattern.compile("%(x?)0(\\d+)" + Pattern.quote(name)).matcher(text);
            boolean found = matcher.find();
            int posPercentPlaceholder = found && matcher.group(1).isEmpty() ? matcher.start() : -1;
            int posHexPercentPlaceholder = found && !matcher.group(1).isEmpty() ? matcher.start() : -1;
            int posName = found ? matcher.end(2) : -1;
            if (posPercentPlaceholder >= 0) {
                // "%0<width><name>": decimal value cut or zero-padded to the given width
                String length = text.substring(posPercentPlaceholder + 2, posName);
                int numChars = Integer.parseInt(length);
                String placeholder = "%0" + length + name;
                String padded = hexValue;
                // If the value is too long, only the rightmost numChars characters are kept.
                if (padded.length() > numChars) {
                    padded = padded.substring(padded.length() - numChars);
                } else if (padded.length() < numChars) {
                    for (int i = padded.length(); i < numChars; i++) {
                        padded = "0" + padded;
                    }
                }
                // Replaces every occurrence of this exact width; other widths are handled in later
                // rounds.
                text = text.replaceAll(placeholder, padded);
            } else if (posHexPercentPlaceholder < 0) {
                // No width placeholder for this name is left
                return text;
            } else {
                // "%x0<width><name>": hexadecimal value cut or zero-padded to the given width
                String length2 = text.substring(posHexPercentPlaceholder + 3, posName);
                int numChars = Integer.parseInt(length2);
                String placeholder = "%x0" + length2 + name;
                // Lower-case hex; parseInt throws NumberFormatException for a non-numeric value.
                String padded = Integer.toHexString(Integer.parseInt(hexValue));
                if (padded.length() > numChars) {
                    padded = padded.substring(padded.length() - numChars);
                } else if (padded.length() < numChars) {
                    for (int i2 = padded.length(); i2 < numChars; i2++) {
                        padded = "0" + padded;
                    }
                }
                text = text.replaceAll(placeholder, padded);
            }
        }
        return text;
    }

    public static boolean isTextRecord(NdefRecord record) {
        try {
            parseRecord(record);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // Returns a bit mask with 1, 2 and 4 set for the counters 1 to 3 that changed the text
    public final int applyCounters(Context context, TagInfo tag) {
        int counterUpdated = 0;
        // When replacement is disabled, returns 0 and leaves text as it was.
        if (TagWriterPreferences.isPlaceholderReplacementEnabled(context)) {
            int counterUpdated2;
            StringBuilder idString = new StringBuilder();
            for (byte b : tag.id) {
                // Each id byte becomes two upper-case hex digits, with negative bytes shown as
                // unsigned; for example {0x04, 0xA1} gives "04A1".
                idString.append(String.format("%02X", new Object[]{Byte.valueOf(b)}));
            }
            String result = this.originalText.replaceAll("%id%", idString.toString());
            String oldText = result;
            // Plain "%ctrN%" is replaced before the width forms. Each counter's bit is set by
            // comparing with the text before that counter's own replacements. Example: template
            // "%ctr2% hits" with counter2 = 5 gives "5 hits" and mask 2.
            String element = result.replaceAll("%ctr1%", String.valueOf(tag.counter1));
            result = replacePlaceholders("ctr1%", String.valueOf(tag.counter1), element);
            if (result.equals(oldText)) {
                counterUpdated2 = 0;
            } else {
                counterUpdated2 = 1;
            }
            oldText = result;
            result = result.replaceAll("%ctr2%", String.valueOf(tag.counter2));
            result = replacePlaceholders("ctr2%", String.valueOf(tag.counter2), result);
            if (!result.equals(oldText)) {
                counterUpdated2 += 2;
            }
            oldText = result;
            result = result.replaceAll("%ctr3%", String.valueOf(tag.counter3));
            result = replacePlaceholders("ctr3%", String.valueOf(tag.counter3), result);
            counterUpdated = !result.equals(oldText) ? counterUpdated2 + 4 : counterUpdated2;
            // Only text changes; the template stays unchanged for the next call.
            this.text = result;
        }
        return counterUpdated;
    }

    public int describeContents() {
        return 0;
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    public final String getText() {
        return this.text;
    }

    public final String getDisplayText(Context context) {
        return this.text;
    }

    public final String getTitle() {
        return this.title;
    }

    public final NdefRecord toNdefRecord() {
        // The stored language code is wrapped in a Locale so the encoded record carries it again.
        return encodeRecord(this.text, new Locale(this.languageCode));
    }

    public final View createView(Activity activity, LayoutInflater layoutInflater, ViewGroup root, View.OnClickListener editButtonClickListener, Object tag) {
        RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.tag_text, root, false);
        TextView descriptionView = (TextView) layout.findViewById(R.id.description);
        // Visibility 8 and 0 are View.GONE and View.VISIBLE, hiding the description when there is
        // none.
        if (TextUtils.isEmpty(this.mDescription)) {
            descriptionView.setVisibility(8);
        } else {
            descriptionView.setVisibility(0);
            descriptionView.setText(this.mDescription);
        }
        TextView primaryView = (TextView) layout.findViewById(R.id.primary);
        TextView secondaryView = (TextView) layout.findViewById(R.id.secondary);
        primaryView.setText(this.text);
        secondaryView.setText(layout.getResources().getString(R.string.content_plain_text) + " (" + getSizeStringAfterTagReplacement(activity, tag) + ")");
        try {
            // Only an ActivityTagState tag with a non-empty, enabled AAR switches the label to "+
            // AAR". Other tag types raise a ClassCastException, which is swallowed, and a null tag
            // is ruled out by the check.
            ActivityTagState aTs = (ActivityTagState) tag;
            if (!(aTs == null || aTs.aar.isEmpty() || !aTs.aar.isEnabled())) {
                secondaryView.setText(layout.getResources().getString(R.string.content_plain_text) + " + AAR (" + getSizeStringAfterTagReplacement(activity, tag) + ")");
            }
        } catch (ClassCastException e) {
        }
        if (editButtonClickListener != null) {
            layout.setOnClickListener(editButtonClickListener);
        }
        layout.setTag(tag);
        this.title = layout.getResources().getString(R.string.content_plain_text);
        this.icon = layout.getResources().getDrawable(R.drawable.nxp_icon_plain_text);
        if (this.mIsNfcCounterAdded) {
            ((RelativeLayout) layout.findViewById(R.id.layoutInteractionCounter)).setVisibility(0);
            ((TextView) layout.findViewById(R.id.interaction_counter)).setText(layout.getResources().getString(R.string.text_url_counter_enabled));
        }
        if (this.mCounter > 0) {
            ((RelativeLayout) layout.findViewById(R.id.layoutInteractionCounter)).setVisibility(0);
            TextView interactionCounterView = (TextView) layout.findViewById(R.id.interaction_counter);
            String stringBuilder = new StringBuilder(String.valueOf(layout.getResources().getString(R.string.text_url_counter_enabled_value))).append(" ").toString();
            int hexLength = Integer.toHexString(this.mCounter).length();
            // The counter is shown as upper-case hex, zero-padded to six digits: 255 gives "ff",
            // so the text becomes "0000" + "FF".
            interactionCounterView.setText(stringBuilder + "000000".substring(hexLength) + Integer.toHexString(this.mCounter).toUpperCase());
        }
        return layout;
    }

    public final RecordEditInfo createEditInfo() {
        // The editor starts from the current text with counters already applied, not from the
        // template.
        return new TextRecord$TextRecordEditInfo(this.text);
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields come first, then these three in the order the parcel constructor
        // reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.languageCode);
        dest.writeString(this.text);
        dest.writeString(this.originalText);
    }
}
