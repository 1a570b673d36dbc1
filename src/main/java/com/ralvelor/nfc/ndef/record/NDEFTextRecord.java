/*
 * Represents an NDEF well-known Text record: it parses one from a raw NdefRecord, builds raw
 * records from text and a language, and renders it in list and edit views. The outer object keeps
 * the original text apart from the displayed text. This lets applyTags rebuild the text from the
 * untouched original on every call, substituting tag ID and counter placeholders. The nested
 * TextEditNDEFRecordInfo holds editor state (live value, saved baseline, language) bound to an
 * EditText and a language Spinner, and turns that state into NDEF messages through
 * createTextRecord. Both classes are Parcelable, and each parcel constructor must read fields in
 * the order writeToParcel writes them.
 */
package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.TagWriterPreferences;
import com.ralvelor.nfc.tagwriter.adapter.TagHistoryRecordTag;
import com.ralvelor.nfc.util.TagWriterConstants;
import com.ralvelor.nfc.util.UriTagReplacer;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

public class NDEFTextRecord extends ParsedNdefRecord {
    public static final String RECORD_TYPE = "TextRecord";

    /**
     * Text as first built or parsed; it is never reassigned, so applyTags always substitutes
     * placeholders into the template rather than into earlier substituted output.
     */
    private final String mOrigText;
    /**
     * Text shown and written; it equals mOrigText until applyTags replaces it.
     */
    private String mText;
    /**
     * Language code only, such as "en"; toNdefRecord rebuilds a Locale from it.
     */
    private String mLocaleCode;
    /**
     * Title and icon are filled in only by the list getView, so getTitle returns the empty string
     * and getIcon null until a row has been built.
     */
    private String mRecordName = "";
    private Drawable mRecordIcon;

    /**
     * Record built from plain values with no backing NdefRecord, as getValue does.
     */
    private NDEFTextRecord(String localeCode, String plainText) {
        super(null,null);
        mLocaleCode = localeCode;
        mText = plainText;
        mOrigText = plainText;
    }

    private NDEFTextRecord(String localeCode, String plainText, NdefRecord record) {
        super(record,null);
        mLocaleCode = localeCode;
        mText = plainText;
        mOrigText = plainText;
    }

    /**
     * Stores just the locale's language, so a Locale such as en_US keeps only "en".
     */
    public static NDEFTextRecord getValue(Locale locale, String text) {
        return new NDEFTextRecord(locale.getLanguage(), text);
    }

    @Override
    public String getSnip(Context context, Locale locale) {
        return mText;
    }

    public String getTextData() {
        return mText;
    }

    public String getLocale() {
        return mLocaleCode;
    }

    /**
     * The type is checked before the payload is touched, so any non-text record fails with
     * IllegalArgumentException; isNDEFTextRecord relies on that being the only failure type.
     */
    public static NDEFTextRecord parseTextRecord(NdefRecord record) {
        if (record == null) {
            throw new IllegalArgumentException();
        }

        if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN) {
            throw new IllegalArgumentException();
        }

        if (!Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
            throw new IllegalArgumentException();
        }

        try {
            byte[] payload = record.getPayload();

            /*
             * payload[0] is the status byte:
             * bit 7 selects the text encoding (0 = UTF-8, 1 = UTF-16),
             * bits 5..0 hold the length of the language code.
             */
            byte status = payload[0];
            String textEncoding = ((status & 0x80) == 0) ? "UTF-8" : "UTF-16";
            // Masking with 0x3F keeps only the length bits, so the encoding flag never inflates
            // the length.
            int languageCodeLength = status & 0x3F;

            // Example: payload bytes 02 'e' 'n' 'H' 'i' give status 2, hence UTF-8, language "en"
            // from bytes 1..2, and text "Hi" starting at index 3 with length 5-2-1=2.
            String languageCode = new String(payload, 1, languageCodeLength,
                    TagWriterConstants.ASCII);
            String text = new String(payload, languageCodeLength + 1,
                    payload.length - languageCodeLength - 1, textEncoding);

            return new NDEFTextRecord(languageCode, text, record);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is mapped to the same exception type as malformed input, so
            // callers handle a single failure.
            throw new IllegalArgumentException(e);
        } catch (IndexOutOfBoundsException e) {
            // should never happen unless we get a malformed tag.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Answers by attempting a full parse, so it costs as much as parseTextRecord, and a truncated
     * payload also gives false.
     */
    public static boolean isNDEFTextRecord(NdefRecord record) {
        try {
            NDEFTextRecord.parseTextRecord(record);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Defaults to UTF-8 text.
     */
    public static NdefRecord createTextRecord(String payload, Locale locale) {
        return createTextRecord(payload, locale, true);
    }

    public static NdefRecord createTextRecord(String payload,
            Locale locale, boolean encodeInUtf8) {
        // Null or empty text produces a TNF_EMPTY record with no type, ID or payload, not a Text
        // record with an empty body.
        if (TextUtils.isEmpty(payload)) {
            /*
             * special case - Create an empty NDEF TNF record
             */
            return new NdefRecord(NdefRecord.TNF_EMPTY, new byte[0], new byte[0],
                    new byte[0]);
        } else {
            byte[] langBytes = locale.getLanguage().getBytes(
                    TagWriterConstants.ASCII);
            Charset utfEncoding = encodeInUtf8 ? TagWriterConstants.UTF_8
                    : TagWriterConstants.UTF_16;
            byte[] textBytes = payload.getBytes(utfEncoding);
            // Bit 7 flags UTF-16 and the language length fills the low bits, so "en" in UTF-8
            // gives status 2 and in UTF-16 gives 0x82.
            int utfBit = encodeInUtf8 ? 0 : (1 << 7);
            char status = (char) (utfBit + langBytes.length);
            // Payload layout is one status byte, then the ASCII language code, then the encoded
            // text; this array only fixes the size of the ByteBuffer that fills it.
            byte[] data = new byte[1 + langBytes.length + textBytes.length];
            data = ByteBuffer.allocate(data.length).put((byte) status)
                    .put(langBytes).put(textBytes).array();
            return new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
                    NdefRecord.RTD_TEXT, new byte[0], data);
        }
    }

    @Override
    public NdefRecord toNdefRecord() {
        // Always writes UTF-8, even when the parsed record used UTF-16, and empty text becomes a
        // TNF_EMPTY record.
        return createTextRecord(mText, new Locale(mLocaleCode), true);
    }

    /**
     * Returns a bit mask of the counters that changed the text: 1 for counter 1, 2 for counter 2,
     * 4 for counter 3, so 5 means counters 1 and 3. With counters disabled in preferences the text
     * is untouched and 0 is returned; replacePresetTags is not consulted.
     */
    public int applyTags(Context context, UriTagReplacer.TagFillInValues tagValues,
            boolean replacePresetTags) {
        int modifiedTags = 0;
        if (TagWriterPreferences.countersEnabled(context)) {
            StringBuilder idBuilder = new StringBuilder();
            // Each tag ID byte becomes two uppercase hex digits, so bytes 0x04 and 0xA1 give
            // "04A1" for %id%.
            for (byte b:tagValues.mTagId)
                idBuilder.append(String.format("%02X", b));
            String idStr = idBuilder.toString();
            String replaceText = mOrigText.replaceAll("%id%", idStr);
            // Plain %ctr1% is replaced first, then applyExtendedTags handles the hex and
            // zero-padded forms. The comparison is made against the text after %id% substitution,
            // so an ID change alone sets no bit.
            String newText = applyExtendedTags("ctr1%", String.valueOf(tagValues.mCounter1),
                    replaceText.replaceAll("%ctr1%", String.valueOf(tagValues.mCounter1)));
            if (!newText.equals(replaceText)) {
                modifiedTags += 1;
            }
            replaceText = newText;

            // Each stage works on the previous stage's output, so later counters see text already
            // filled in by earlier ones.
            newText = applyExtendedTags("ctr2%", String.valueOf(tagValues.mCounter2),
                    replaceText.replaceAll("%ctr2%", String.valueOf(tagValues.mCounter2)));
            if (!newText.equals(replaceText)) {
                modifiedTags += 2;
            }
            replaceText = newText;

            newText = applyExtendedTags("ctr3%", String.valueOf(tagValues.mCounter3),
                    replaceText.replaceAll("%ctr3%", String.valueOf(tagValues.mCounter3)));
            if (!newText.equals(replaceText)) {
                modifiedTags += 4;
            }

            mText = newText;
        }

        return modifiedTags;
    }

    /**
     * Expands the hex form "%x" + ctr (such as %xctr1%) and the zero-padded forms "%0N" + ctr and
     * "%x0N" + ctr, where N is a width. value must be a decimal integer string, or
     * Integer.parseInt throws when a hex form is present.
     */
    private String applyExtendedTags(String ctr, String value, String inputString) {
        String outputString = inputString;

        String hexString = "%x" + ctr;
        if (outputString.contains(hexString)) {
            // Example: value "255" turns %xctr1% into "ff"; hex digits come out lowercase.
            outputString = outputString.replaceAll(hexString, Integer.toHexString(Integer.parseInt(value)));
        }

        int searchFrom = 0;
        // Loops while any padded marker remains. A successful replacement restarts the search at
        // 0, while an occurrence of ctr without a width moves searchFrom past it; the loop ends
        // when no further ctr is found.
        while (outputString.contains("%0") || outputString.contains("%x0")) {
            int lastIndex = outputString.indexOf(ctr, searchFrom);
            if (lastIndex < 0) {
                break;
            }
            // Both searches look back from before ctr: "%0" plus at least one digit starts three
            // or more characters earlier, and "%x0" plus a digit starts four or more characters
            // earlier.
            int firstIndexDecimal = outputString.lastIndexOf("%0", lastIndex - 3);
            int firstIndexHex = outputString.lastIndexOf("%x0", lastIndex - 4);
            // Matches when only width digits sit between "%0" and ctr, as in "%05ctr1%" or "%012ctr1%".
            if (firstIndexDecimal >= 0 && outputString.substring(firstIndexDecimal+2, lastIndex).matches("\\d+")){
                String numDigitsString = outputString.substring(firstIndexDecimal+2, lastIndex);
                // Example: value "42" with %05ctr1% gives width 5 and "00042"; value "123456" with
                // %03ctr1% keeps only the last three digits, "456".
                int numDigits = Integer.parseInt(numDigitsString);
                String ctrString = "%0" + numDigitsString + ctr;
                String resultValue = value;
                if (value.length() > numDigits) {
                    resultValue = resultValue.substring(value.length() - numDigits);
                } else if (value.length() < numDigits){
                    for (int i = value.length(); i < numDigits; ++i){
                        resultValue = "0" + resultValue;
                    }
                }
                // Every placeholder with this exact width is replaced at once.
                outputString = outputString.replaceAll(ctrString, resultValue);
                searchFrom = 0;
            } else if (firstIndexHex >= 0 && outputString.substring(firstIndexHex+3, lastIndex).matches("\\d+")){
                String numDigitsString = outputString.substring(firstIndexHex+3, lastIndex);
                int numDigits = Integer.parseInt(numDigitsString);
                String ctrString = "%x0" + numDigitsString + ctr;
                // Example: value "255" with %x04ctr2% gives "ff", padded to "00ff"; longer hex
                // values keep their lowest digits.
                String resultValue = Integer.toHexString(Integer.parseInt(value));
                if (resultValue.length() > numDigits) {
                    resultValue = resultValue.substring(resultValue.length() - numDigits);
                } else if (resultValue.length() < numDigits){
                    for (int i = resultValue.length(); i < numDigits; ++i){
                        resultValue = "0" + resultValue;
                    }
                }
                outputString = outputString.replaceAll(ctrString, resultValue);
                searchFrom = 0;
            } else {
                // this occurrence of ctr has no padded placeholder, look further on
                searchFrom = lastIndex + 1;
            }
        }

        return outputString;
    }

    @Override
    public EditNDEFRecordInfo getEditInfo(Activity activity) {
        // The editor starts from the current, possibly substituted, text rather than mOrigText.
        TextEditNDEFRecordInfo editInfo = new TextEditNDEFRecordInfo(mText, mLocaleCode);
        editInfo.setParentActivity(activity);
        return editInfo;
    }

    public void doImport() {
    }

    /**
     * Editor state for a text record: it listens to its own EditText, keeps mOrigValue as the
     * saved baseline and mCurrentValue as the live value, and builds records from them on demand.
     */
    public static class TextEditNDEFRecordInfo extends EditNDEFRecordInfo implements TextWatcher {

        public TextEditNDEFRecordInfo() {
            // Default editor has empty text and English.
            this("","en");
        }

        public TextEditNDEFRecordInfo(String value, String lang) {
            super(NDEFTextRecord.RECORD_TYPE);
            mCurrentValue = value;
            mLanguageCode = lang;
            mOrigValue = value;
        }

        private EditText mEditText;
        private Spinner mSpinner;
        private String mCurrentValue;
        private String mOrigValue;
        private Activity mParent;
        private String mLanguageCode = "en";
        private String mEditRecordName = "";
        private Drawable mEditRecordIcon;

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit copies the whole field and notifies the inherited recordEdited listener.
            mCurrentValue = s.toString();
            recordEdited.recordChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void setActivity(Activity parent) {
            // ignore here
        }
        
        @Override
        public void updateNDEFRecordFileLocation(String location) {
            // ignore here
        }

        @Override
        public void updateNDEFRecordData() {
            // Marks the current value as saved, so hasChanged returns false until the next edit.
            mOrigValue = mCurrentValue;
        }

        @Override
        public boolean isEmpty() {
            return mCurrentValue == null || mCurrentValue.length() == 0;
        }

        /**
         * Two equal non-null values mean unchanged. Otherwise any non-null value counts as a
         * change, and both values null counts as unchanged.
         */
        @Override
        public boolean hasChanged() {
            if (mOrigValue != null && mCurrentValue != null && mOrigValue.equals(mCurrentValue)) {
                return false;
            }
            return mOrigValue != null || mCurrentValue != null;
        }

        /**
         * A null argument keeps the previous parent, which getSelectedItemPos needs for resources.
         */
        public void setParentActivity(Activity activity) {
            if (activity != null) {
                mParent = activity;
            }
        }

        /**
         * Finds langCode in the lang_array resource, ignoring case. Returns 0, the first entry,
         * when there is no parent, no code or no match.
         */
        public int getSelectedItemPos(String langCode) {
            int result = 0;
            if ((mParent != null) && (langCode != null)){
                String[] choices = mParent.getResources().getStringArray(R.array.lang_array);
                if (choices != null && choices.length > 0){
                    int pos = 0;
                    for (String item : choices){
                        if (item.equalsIgnoreCase(langCode)){
                            result = pos;
                            break;
                        }
                        ++pos;
                    }
                }
            }
            return result;
        }

        public void setLanguageCodeInSpinner(String langCode) {
            if ((mSpinner != null) && (langCode != null)){
                mSpinner.setSelection(getSelectedItemPos(langCode));
            }
        }

        @Override
        public View getView(Activity parent, LayoutInflater inflater,
                ViewGroup viewGroup, onNDEFRecordEdited recordEdited) {
            // The parent is stored before the spinner selection is set, so that getSelectedItemPos
            // can reach the resources.
            mParent = parent;
            View result = buildView(parent, inflater, R.layout.tag_edit_text,
                    viewGroup, recordEdited);

            mEditText = (EditText) result.findViewById(R.id.value);
            mEditText.setText(mCurrentValue);
            // The listener is added after setText, so filling the field does not run
            // afterTextChanged.
            mEditText.addTextChangedListener(this);
            mSpinner = (Spinner) result.findViewById(R.id.spinner_language);
            if (mSpinner != null){
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                        parent, R.array.lang_array, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpinner.setAdapter(adapter);
                mSpinner.setSelection(getSelectedItemPos(mLanguageCode));
                mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        // The spinner entry text is stored directly as the language code that
                        // getValue uses.
                        mLanguageCode = mSpinner.getSelectedItem().toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // do nothing
                    }

                });
            }
            mEditRecordName = result.getResources().getString(R.string.content_plain_text);
            mEditRecordIcon = result.getResources().getDrawable(R.drawable.nxp_icon_plain_text);
            // Notifies once the view is built, after the title and icon have been set.
            this.recordEdited.recordChanged();

            return result;
        }

        @Override
        public Intent getIntent(boolean forResult) {
            return null;
        }

        @Override
        public void handleIntentResult(Context context, Intent intent) {
            // do nothing
        }

        @Override
        public void convertToNdefMessageAsync(Activity parent, NdefConvertCallback callback) {
            // The main and backup messages are built the same way, and the callback runs
            // synchronously on the calling thread.
            NdefRecord[] ndefAppRecord =  new NdefRecord[]{getValue()};
            NdefMessage newMessage = new NdefMessage(ndefAppRecord);
            ndefAppRecord = new NdefRecord[]{getBackupValue()};
            NdefMessage backupMessage = new NdefMessage(ndefAppRecord);
            callback.createdMessage(newMessage, backupMessage);
        }


        @Override
        public NdefRecord getValue() {
            // Empty text yields a TNF_EMPTY record through createTextRecord.
            return NDEFTextRecord.createTextRecord(mCurrentValue, new Locale(mLanguageCode), true);
        }

        @Override
        public NdefRecord getBackupValue() {
            return NDEFTextRecord.createTextRecord(mCurrentValue, new Locale(mLanguageCode), true);
        }

        @Override
        public long getExpectedSize(Context context) {
            // The size is that of the full serialized NDEF message, including record header bytes,
            // not just the payload.
            NdefRecord rec = getValue();
            NdefMessage msg = null;
            if (rec != null) {
                NdefRecord[] ndefAppRecord = new NdefRecord[] {
                    rec
                };
                msg = new NdefMessage(ndefAppRecord);
            } else {
                // Need an empty NDEF TNF record
                NdefRecord[] ndefAppRecord = new NdefRecord[] {
                    new NdefRecord(NdefRecord.TNF_EMPTY, new byte[0], new byte[0], new byte[0])
                };
                msg = new NdefMessage(ndefAppRecord);
            }
            return msg.toByteArray().length;
        }

        /**
         * Reads in the order writeToParcel writes. The restored value also becomes the baseline,
         * so hasChanged is false right after a restore.
         */
        protected TextEditNDEFRecordInfo(Parcel in) {
            super(in);
            mCurrentValue = in.readString();
            mLanguageCode = in.readString();
            mOrigValue = mCurrentValue;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(mCurrentValue);
            dest.writeString(mLanguageCode);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<TextEditNDEFRecordInfo> CREATOR = new Parcelable.Creator<TextEditNDEFRecordInfo>() {
            @Override
            public TextEditNDEFRecordInfo createFromParcel(Parcel in) {
                return new TextEditNDEFRecordInfo(in);
            }

            @Override
            public TextEditNDEFRecordInfo[] newArray(int size) {
                return new TextEditNDEFRecordInfo[size];
            }
        };

        @Override
        public String getTitle() {
            return mEditRecordName;
        }

        @Override
        public Drawable getIcon() {
            return mEditRecordIcon;
        }

        @Override
        public String getScreen() {
            return "Plain text";
        }

    }

    @Override
    public View getView(Activity parent, LayoutInflater inflater,
            ViewGroup viewGroup, int recordNumber, View.OnClickListener onClick, Object tag) {
        // Builds the read-only list row for this record.
        RelativeLayout content = (RelativeLayout) inflater.inflate(R.layout.tag_text, viewGroup,
                false);

        TextView tv = (TextView) content.findViewById(R.id.description);
        // mDescription, mIsNfcCounterAdded and mCounter are inherited; the description line is
        // hidden when empty.
        if (TextUtils.isEmpty(mDescription)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(mDescription);
        }

        TextView primary = (TextView) content.findViewById(R.id.primary);
        TextView secondary = (TextView) content.findViewById(R.id.secondary);
        Spinner spinner = (Spinner) content.findViewById(R.id.spinner_language);
        primary.setText(mText);
        if (spinner != null && mLocaleCode != null) {
            // Shows the stored language in the row's spinner, when the layout has one.
            spinner.setSelection(getSelectedItemPos(content,mLocaleCode));
        }
        secondary.setText(content.getResources().getString(R.string.content_plain_text) + " (" + getSizeStringAfterTagReplacement(parent, tag) + ")");
        // Only TagHistoryRecordTag rows get the AAR suffix, and only when the message carries an
        // AAR record without being an AAR-only message. Other tag types land in the
        // ClassCastException catch and keep the plain label.
        if (tag != null) {
            try {
                TagHistoryRecordTag record = (TagHistoryRecordTag) tag;
                if (record != null) {
                    if (!record.parsedMessage.isAarMessage() && record.parsedMessage.hasAarRecord()) {
                        secondary.setText(content.getResources().getString(R.string.content_plain_text)
                                + " + AAR" + " (" + getSizeStringAfterTagReplacement(parent, tag) + ")");
                    }
                }
            } catch (ClassCastException e) {
                // do nothing
            }
        }
        if (onClick != null) {
            content.setOnClickListener(onClick);
        }
        content.setTag(tag);
        mRecordName = content.getResources().getString(R.string.content_plain_text);
        mRecordIcon = content.getResources().getDrawable(R.drawable.nxp_icon_plain_text);

        if (mIsNfcCounterAdded) {
            content.findViewById(R.id.layoutInteractionCounter).setVisibility(View.VISIBLE);
            ((TextView)content.findViewById(R.id.interaction_counter)).setText(
                    content.getResources().getString(R.string.text_url_counter_enabled));
        }

        // The counter is shown as six uppercase hex digits: 255 gives "ff", so "0000" is prefixed,
        // giving "0000FF".
        if(mCounter > 0){
            content.findViewById(R.id.layoutInteractionCounter).setVisibility(View.VISIBLE);
            ((TextView)content.findViewById(R.id.interaction_counter)).setText(
                    content.getResources().getString(R.string.text_url_counter_enabled_value) + " " + "000000".substring(Integer.toHexString(mCounter).length()) +
                    Integer.toHexString(mCounter).toUpperCase());
        }

        return content;
    }

    /**
     * Same lookup as the editor's getSelectedItemPos, but using the row view's resources; it gives
     * 0 when the code is absent.
     */
    public int getSelectedItemPos(View content, String langCode) {
        int result = 0;
        if ((content != null) && (langCode != null)){
            String[] choices = content.getResources().getStringArray(R.array.lang_array);
            if (choices != null && choices.length > 0){
                int pos = 0;
                for (String item : choices){
                    if (item.equalsIgnoreCase(langCode)){
                        result = pos;
                        break;
                    }
                    ++pos;
                }
            }
        }
        return result;
    }


    @Override
    public int getSize() {
        // Measures with the default locale's language rather than mLocaleCode, and with UTF-8;
        // empty text measures the TNF_EMPTY record.
        return createTextRecord(mText, Locale.getDefault()).toByteArray().length;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order (locale, text, original text) must match the Parcel constructor below.
        super.writeToParcel(dest,flags);
        dest.writeString(mLocaleCode);
        dest.writeString(mText);
        dest.writeString(mOrigText);
    }


    protected NDEFTextRecord(Parcel in){
        super(in);
        mLocaleCode = in.readString();
        mText = in.readString();
        mOrigText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NDEFTextRecord> CREATOR = new Parcelable.Creator<NDEFTextRecord>() {
        @Override
        public NDEFTextRecord createFromParcel(Parcel in) {
            return new NDEFTextRecord(in);
        }

        @Override
        public NDEFTextRecord[] newArray(int size) {
            return new NDEFTextRecord[size];
        }
    };

    @Override
    public String getTitle() {
        return mRecordName;
    }

    @Override
    public Drawable getIcon() {
        return mRecordIcon;
    }

}
