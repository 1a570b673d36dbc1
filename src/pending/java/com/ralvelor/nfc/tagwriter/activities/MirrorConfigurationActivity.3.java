package com.ralvelor.nfc.tagwriter.activities;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelor.nfc.ndef.record.EditNDEFRecordInfo;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.ndef.record.UriIdentifierCodes;
import com.ralvelor.nfc.ndef.record.UriIdentifierCodesList;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.MirrorConfigCache;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;
import com.ralvelor.nfc.util.TagDisplayName;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;

/**
 * Lets the user choose which values an NDEF URI record mirrors (UID, counter, TT) and at which
 * page and byte. It keeps the URL placeholders in step with those choices and returns the edited
 * record.
 */
public class MirrorConfigurationActivity extends Activity implements View.OnClickListener {

    private CardType mCardType = CardType.MediaBrowserCompatMediaBrowserImplApi215;
    private Spinner uriIdentifierCodesSpinner;
    private Spinner cardTypeSpinner;
    private EditText urlField;
    private EditNDEFRecordInfo mRecord;
    private MirrorParameter mirrorParameter = null;
    boolean isEditFlow = false;
    /**
     * Added to the cursor position when the TT offset is computed with neither UID nor counter
     * mirroring enabled.
     */
    private int PROTOCOL_LENGTH = 7;
    /**
     * Checked by the OK button. While false, nothing is saved and the screen stays open.
     */
    private boolean isMirrorParameterValid = true;

    /**
     * Sets up UID and counter mirroring first, then the TT controls. In edit mode it restores the
     * stored TT state once before wiring the listeners.
     */
    private void initializeNTAGUIDCounterAndTTMirroring(final CardType cardType, final View layout) {
        initializeNTAGUIDAndCounterMirroring(cardType, layout);
        final CheckBox ttMirroringCheckBox = (CheckBox) layout.findViewById(R.id.ttMirroringCheckBox);
        final CheckBox customMessageCheckBox = (CheckBox) layout.findViewById(R.id.enableCustomMessage);
        final TextView ttPageOffsetTextView = (TextView) layout.findViewById(R.id.mirrorPageText);
        final TextView ttByteOffsetTextView = (TextView) layout.findViewById(R.id.mirrorByteText);
        final EditText ttMessageEditText = (EditText) layout.findViewById(R.id.ttMirrorMessageEditText);

        layout.findViewById(R.id.tt_status_layout).setVisibility(View.GONE);
        // A status of 0 keeps the status row hidden. An unrecognised nonzero value shows the row
        // with its text left unchanged.
        if (mirrorParameter.getTtStatus()!= 0)
        {
            layout.findViewById(R.id.tt_status_layout).setVisibility(View.VISIBLE);
            TextView textView = (TextView) layout.findViewById(R.id.tt_status_value);
            // Status bytes: 'C' closed, 'I' incorrect, 'O' open
            switch (mirrorParameter.getTtStatus()) {
                case 0x43:
                    textView.setText(getResources().getString(R.string.tt_status_close));
                    textView.setTextColor(0xFF4CAF50);
                    break;
                case 0x49:
                    textView.setText(getResources().getString(R.string.tt_status_incorrect));
                    textView.setTextColor(0xFFE3004A);
                    break;
                case 0x4F:
                    textView.setText(getResources().getString(R.string.tt_status_open));
                    textView.setTextColor(0xFFE3004A);
                    break;
            }
        }

        if(isEditFlow) {
            if (mirrorParameter.isEnableTT()) {
                ttMirroringCheckBox.setChecked(true);
                layout.findViewById(R.id.enableCustomMessage).setVisibility(View.VISIBLE);
                // The page and byte row is shown only when TT is the sole mirror. With UID or
                // counter on, TT placement is derived from their offsets.
                if (!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter()) {
                    layout.findViewById(R.id.pageMirrorLayout).setVisibility(View.VISIBLE);
                    ttPageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForTT()));
                    ttByteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForTT()));
                    Button ttSetOffsetButton = (Button) findViewById(R.id.setOffsetButton);
                    ttSetOffsetButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setTTPageAndByteAddress(cardType);
                            ttPageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForTT()));
                            ttByteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForTT()));
                            MirrorConfigCache.INS.put("EditFlow", "false");
                        }
                    });
                }
                if(mirrorParameter.isTTCustomMessageEnabled()){
                    customMessageCheckBox.setChecked(true);
                    layout.findViewById(R.id.ttMessageLayout).setVisibility(View.VISIBLE);
                    String commandParam = CustomModules.cancel().cancel(mirrorParameter.getTTMessage());
                    ttMessageEditText.setText(commandParam);
                }
            }
            // Stored values are restored only on the first call after entering edit mode.
            isEditFlow = false;
        }

        ttMirroringCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter())
                    layout.findViewById(R.id.pageMirrorLayout).setVisibility(isChecked?View.VISIBLE:View.GONE);
                layout.findViewById(R.id.enableCustomMessage).setVisibility(isChecked?View.VISIBLE:View.GONE);
                if (isChecked) {
                    mirrorParameter.setEnableTT(true);
                    enableTTMirroring();

                    Button ttSetOffsetButton = (Button) findViewById(R.id.setOffsetButton);
                    ttSetOffsetButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setTTPageAndByteAddress(cardType);
                            ttPageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForTT()));
                            ttByteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForTT()));
                        }
                    });

                    final String url = urlField.getText().toString();
                    // Moves the cursor just past the 4 characters of "?tt=", so the offsets
                    // computed below point at the TT digits.
                    if (url.contains("?tt=")) {
                        int startIndex = url.indexOf("?tt");
                        int startPoint = startIndex + 4;
                        urlField.setSelection(startPoint);
                    }

                    // Must run after the cursor move above, because the offsets are derived from
                    // the cursor position.
                    setTTPageAndByteAddress(cardType);
                    ttPageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForTT()));
                    ttByteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForTT()));

                } else {
                    mirrorParameter.setEnableTT(false);
                    disableTTMirroring();
                    // Unchecking TT also unchecks the custom message box, whose listener then
                    // clears the message text and its enabled flag.
                    CheckBox enableTTCustomMessageCheckBox = (CheckBox) layout.findViewById(R.id.enableCustomMessage);
                    if (enableTTCustomMessageCheckBox != null)
                        enableTTCustomMessageCheckBox.setChecked(false);
                }
            }
        });

        customMessageCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                layout.findViewById(R.id.ttMessageLayout).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mirrorParameter.setTTCustomMessageEnabled(isChecked);
                if (isChecked) {
                    final EditText ttMessageEditText = (EditText) findViewById(R.id.ttMirrorMessageEditText);
                    if (ttMessageEditText.getText().toString().isEmpty()) {
                        ttMessageEditText.setError(getResources().getString(R.string.invalid_tt_message));
                        setErrorInMirrorParam();
                    } else clearErrorInMirrorParam();
                    ttMessageEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                            String editTextHexValue = ttMessageEditText.getText().toString();
                            // The TT message must be exactly 8 characters. Only input that also
                            // parses as hex is stored, after passing through CustomModules.
                            if (editTextHexValue.isEmpty() || editTextHexValue.length() != 8) {
                                setErrorInMirrorParam();
                                ttMessageEditText.setError(getResources().getString(R.string.invalid_tt_message));
                            } else if (isValidHexString(editTextHexValue)) {
                                clearErrorInMirrorParam();
                                editTextHexValue = CustomModules.cancel().cancelAll(editTextHexValue);
                                mirrorParameter.setTTMessage(editTextHexValue);
                            } else {
                                ttMessageEditText.setError(getResources().getString(R.string.invalid_hex_string));
                                setErrorInMirrorParam();
                            }
                        }
                    });
                } else {
                    EditText ttMessageEditText = (EditText) findViewById(R.id.ttMirrorMessageEditText);
                    ttMessageEditText.getText().clear();
                }
            }
        });
    }

    private boolean isValidHexString(String hexString) {
        try {
            // Parsed as a long because eight hex digits such as FFFFFFFF exceed the range of int.
            Long.parseLong(hexString, 16);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    private void setDefaultCardTypeAndItsRelatredLayout() {
        int id = getLayoutResourseIdForCardType(((TagDisplayName) cardTypeSpinner.getSelectedItem())
                .getCardType());
        LayoutInflater inflater = LayoutInflater.from(MirrorConfigurationActivity.this);
        ScrollView scrollView = (ScrollView) findViewById(R.id.mirrorConfigurationParentScrollView);
        // A ScrollView accepts only one direct child, so the old layout is removed before the new
        // one is added.
        scrollView.removeAllViews();
        // Inflated without a parent, so layout_ attributes on the layout's root are not applied.
        scrollView.addView(inflater.inflate(id, null));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                // When the parameters are invalid, a toast is shown and the activity stays open
                // with no result set.
                if (isMirrorParameterValid)
                    saveChanges();
                else {
                    Toast.makeText(MirrorConfigurationActivity.this, "Invalid Mirroring Parameters!", Toast.LENGTH_SHORT).show();
                    return;
                }
                finish();
                break;

            case R.id.cancel_button:
                clearErrorInMirrorParam();
                // Discards the edits before leaving with RESULT_CANCELED.
                mirrorParameter = new MirrorParameter();
                handleCancelButton();
                break;
        }
    }

    private void handleCancelButton() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Card types not listed get the no-mirror layout.
     */
    private static int getLayoutResourseIdForCardType(CardType cardType) {
        int layoutResourceId;
        switch (cardType) {
            case MediaBrowserCompat:
            case disconnect:
            case connect:
            case IconCompatParcelizer:
                layoutResourceId = R.layout.ntag_224_mirror_layout;
                break;
            case unsubscribe:
                layoutResourceId = R.layout.ntag_only_uid_mirror;
                break;
            case search:
            case MediaBrowserCompatCallbackHandler:
            case MediaBrowserCompatConnectionCallback:
            case isConnected:
            case handleMessage:
                layoutResourceId = R.layout.ntag_uid_and_counter_mirror;
                break;
            case setCallbacksMessenger:
                layoutResourceId = R.layout.ntag_213_mirror_layout;
                break;
            case onConnected:
                layoutResourceId = R.layout.ntag_413_dna_mirror_layout;
                break;
            case setInternalConnectionCallback:
            case read:
            case getExtras:
            case getItem:
                layoutResourceId = R.layout.ntag_424_dna_tt_mirror_layout;
                break;
            default:
                layoutResourceId = R.layout.ntag_no_mirror;
        }

        return layoutResourceId;
    }

    private void removeUriTypeAndSetSpinner() {
        String actualUrlString;
        // A selected code of 0 leaves the URL text as typed.
        if (((UriIdentifierCodes) uriIdentifierCodesSpinner.getSelectedItem()).getCode() != 0) {
            String[] uriArray = UriIdentifierCodesList.removeUriType(urlField.getText().toString());
            int urlCursorPosition = urlField.getSelectionStart();
            // When a prefix is found, it is removed from the field and the cursor shifts left by
            // its length; cursor 20 with a 7-char prefix ends at 13. The spinner then switches to
            // the matching code.
            if (!uriArray[0].equals("")) {
                actualUrlString = uriArray[1];
                urlField.setText(actualUrlString);
                urlCursorPosition = urlCursorPosition - uriArray[0].length();
                // A resulting cursor position at or below 0 is not applied.
                if (urlCursorPosition > 0)
                    urlField.setSelection(urlCursorPosition);
                // The loop has no break, so the last matching entry decides the selection.
                for (int i = 0; i < UriIdentifierCodesList.sUriIdentifierCodesList.size(); i++) {
                    UriIdentifierCodes obj = UriIdentifierCodesList.sUriIdentifierCodesList.get(i);
                    if (obj.getIdentifier().equalsIgnoreCase(uriArray[0])) {
                        uriIdentifierCodesSpinner.setSelection(UriIdentifierCodesList
                                .getSelectionIndex(obj.getCode()));
                    }
                }
            }
        }
    }

    private void setPageAndByteAddress(CardType cardType) {
        // Strips any prefix first, so the cursor position counts only the remaining text.
        removeUriTypeAndSetSpinner();
        int cursorPostion = urlField.getSelectionStart();

        // Card types without a case leave the UID offsets unchanged.
        switch (cardType) {
            case disconnect:
            case IconCompatParcelizer:
                calculateUIDOffsetValues(cursorPostion, 39);
                break;
            case connect:
            case MediaBrowserCompat:
                calculateUIDOffsetValues(cursorPostion, 55);
                break;
            case unsubscribe:
                calculateUIDOffsetValues(cursorPostion, 12);
                break;
            case isConnected:
            case search:
                calculateUIDOffsetValues(cursorPostion, 24);
                break;
            case MediaBrowserCompatCallbackHandler:
                calculateUIDOffsetValues(cursorPostion, 126);
                break;
            case MediaBrowserCompatConnectionCallback:
            case handleMessage:
                calculateUIDOffsetValues(cursorPostion, 223);
                break;
            case setCallbacksMessenger:
                calculateUIDOffsetValues(cursorPostion, 36);
                break;
        }
    }

    /**
     * The casts keep the low 8 bits, so values above 127 are stored as negative bytes; for
     * example, 200 becomes -56.
     */
    private void setValue(int page, int byteAddr) {
        mirrorParameter.setPageOffsetForUID((byte) page);
        mirrorParameter.setByteOffsetForUID((byte) byteAddr);
    }

    private void setCounterValue(int page, int byteAddr) {
        mirrorParameter.setPageOffsetForCounter((byte) page);
        mirrorParameter.setByteOffsetForCounter((byte) byteAddr);
    }

    private void setTTValue(int page, int byteAddr) {
        mirrorParameter.setPageOffsetForTT((byte) page);
        mirrorParameter.setByteOffsetForTT((byte) byteAddr);
    }

    private void showToast() {
        Toast.makeText(MirrorConfigurationActivity.this, getResources().getString(R.string.page_address_not_valid), Toast.LENGTH_SHORT).show();
    }

    private void setCounterPageAndByteAddress(CardType cardType) {
        removeUriTypeAndSetSpinner();
        int cursorPostion = urlField.getSelectionStart();

        switch (cardType) {

            case isConnected:
            case search:
                calculateCounterOffsetValues(cursorPostion, 26);
                break;
            case MediaBrowserCompatCallbackHandler:
                calculateCounterOffsetValues(cursorPostion, 126);
                break;
            case MediaBrowserCompatConnectionCallback:
            case handleMessage:
                calculateCounterOffsetValues(cursorPostion, 223);
                break;
            case setCallbacksMessenger:
                calculateCounterOffsetValues(cursorPostion, 36);
                break;
        }
    }

    // Places the TT mirror right after the UID or counter mirror, or at the cursor when neither is enabled
    private void setTTPageAndByteAddress(CardType cardType) {
        removeUriTypeAndSetSpinner();
        int cursorPostion = urlField.getSelectionStart();
        int page, byteAddr, totalChars;
        switch (cardType) {
            case setCallbacksMessenger: {
                if (mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter()) {
                    // TT follows the UID placeholder. From UID byte 0 it lands 3 pages on at byte
                    // 3, otherwise 4 pages on, one byte earlier. For example, UID at page 10 byte
                    // 2 gives TT at page 14 byte 1, and UID at page 10 byte 0 gives page 13 byte
                    // 3.
                    if (mirrorParameter.getByteOffsetForUID() == 0) {
                        page = mirrorParameter.getPageOffsetForUID() + 3;
                        byteAddr = 3;
                    } else if (mirrorParameter.getByteOffsetForUID() > 0) {
                        page = mirrorParameter.getPageOffsetForUID() + 4;
                        byteAddr = mirrorParameter.getByteOffsetForUID() - 1;
                    } else {
                        page = 0;
                        byteAddr = 0;
                    }
                    // With UID alone, page 31 is the limit and is accepted only at byte 0.
                    if ((page <= 31) && !((page == 31) && (byteAddr > 0)))
                        setTTValue(page, byteAddr);
                    else
                        showToast();

                } else if (mirrorParameter.isEnableCounter()) {
                    // The last page TT may start on is 29 when the UID shares the placeholder, and
                    // 32 with the counter alone.
                    int factor = mirrorParameter.isEnableUID() ? 29 : 32;
                    // From counter byte 0, TT moves one page on to byte 3; from any other byte it
                    // moves two pages on, one byte earlier. For example, counter at page 20 byte 3
                    // gives TT at page 22 byte 2.
                    if (mirrorParameter.getByteOffsetForCounter() == 0) {
                        page = mirrorParameter.getPageOffsetForCounter() + 1;
                        byteAddr = 3;
                    } else if (mirrorParameter.getByteOffsetForCounter() > 0) {
                        page = mirrorParameter.getPageOffsetForCounter() + 2;
                        byteAddr = mirrorParameter.getByteOffsetForCounter() - 1;
                    } else {
                        page = 0;
                        byteAddr = 0;
                    }

                    // On the last allowed page only byte 0 passes.
                    if (page <= factor
                            && !((page == factor) && (byteAddr > 0))
                            && !(page == factor && byteAddr > 1
                            && mirrorParameter.isEnableUID())) {
                        setTTValue(page, byteAddr);
                    } else {
                        showToast();
                    }
                } else {

                    // The cursor position plus PROTOCOL_LENGTH is split into 4-byte pages starting
                    // at page 4. For example, cursor 10 gives 17 chars, so page is 4 + 17/4 = 8
                    // and byte is 17 % 4 = 1.
                    totalChars = cursorPostion + PROTOCOL_LENGTH;
                    page = 4 + totalChars / 4;

                    byteAddr = totalChars % 4;

                    // Page 36 is the last page accepted, and on it only bytes 0 and 1. Anything
                    // later shows the invalid-address toast and leaves the previous TT offset as
                    // it was.
                    if (page <= 36 && !(page == 36
                            && byteAddr > 1))
                        setTTValue(page, byteAddr);
                    else
                        showToast();
                }
            }
            break;
        }
    }

    private void saveChanges() {
        String actualUrlString;
        MirrorConfigCache.INS.setCurrentCardType(mCardType);
        MirrorConfigCache.INS.setUirIdentifierCode(((UriIdentifierCodes) uriIdentifierCodesSpinner
                .getSelectedItem()).getCode());

        // A new MirrorParameter built from the current one is cached, not the field itself.
        MirrorParameter param = new MirrorParameter(mirrorParameter);

        MirrorConfigCache.INS.setMirrorParameter(param);
        ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) mRecord).setMirrorParameter(((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) mRecord)
                .getMirrorParameter());
        // With a nonzero code the saved value omits the prefix. With code 0 the field is saved as
        // typed.
        if (((UriIdentifierCodes) uriIdentifierCodesSpinner.getSelectedItem()).getCode() != 0) {
            String[] uriArray = UriIdentifierCodesList.removeUriType(urlField.getText().toString());
            actualUrlString = uriArray[1];
            ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) mRecord).mCurrentValue = actualUrlString;
        } else {
            ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) mRecord).mCurrentValue = urlField.getText().toString();
        }

        MirrorConfigCache.INS.setUirIdentifierCode(((UriIdentifierCodes) uriIdentifierCodesSpinner
                .getSelectedItem()).getCode());
        logDWrite("6: MirrorConfigurationActivity Mirroring Values :" + MirrorConfigCache.INS);
        // RESULT_OK carries the record under "new_record_info". onClick calls finish() afterwards.
        Intent intent = new Intent();
        intent.putExtra("new_record_info",mRecord);
        setResult(RESULT_OK, intent);
    }

    /**
     * All enabled mirrors share one placeholder appended to the URL. It is "?uid=" with 14 digits,
     * then "x" and 6 counter digits, then "x" and 8 TT digits, each part only if enabled. The
     * separate ctr or tt placeholder is removed first so no value appears twice.
     */
    private void enableUIDMirroring() {
        String url = urlField.getText().toString();

        StringBuffer uidMirroringUrl = new StringBuffer(url);

        if (mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT()) {
            if (url.contains("?ctr=000000x00000000")) {
                int index = url.indexOf("?ctr=000000");
                // 20 is the length of "?ctr=000000x00000000".
                int lastIndex = index + 20;
                uidMirroringUrl = uidMirroringUrl.replace(index,lastIndex,"");
            }
            if (!(uidMirroringUrl.toString().contains("?uid=00000000000000x000000x00000000"))) {
                uidMirroringUrl = uidMirroringUrl.append("?uid=00000000000000x000000x00000000");
            }
        } else if (mirrorParameter.isEnableCounter()) {
            if (url.contains("?ctr=000000")) {
                int index = url.indexOf("?ctr=000000");
                // 11 is the length of "?ctr=000000".
                int lastIndex = index + 11;
                uidMirroringUrl = uidMirroringUrl.replace(index,lastIndex,"");
            }
            if (!(uidMirroringUrl.toString().contains("?uid=00000000000000x000000"))) {
                uidMirroringUrl = uidMirroringUrl.append("?uid=00000000000000x000000");
            }
        } else if(mirrorParameter.isEnableTT()) {
            if(url.contains("?tt="+"00000000")) {
                int index = url.indexOf("?tt=" + "00000000");
                // 12 is the length of "?tt=00000000".
                int lastIndex = index + 12;
                uidMirroringUrl = uidMirroringUrl.replace(index, lastIndex, "");
            }
            // In this branch and the last one, nothing is appended unless isEnableUID() already
            // returns true, so the flag must be set before calling.
            if(mirrorParameter.isEnableUID()){
                if(!(uidMirroringUrl.toString().contains("?uid=00000000000000x00000000"))){
                    uidMirroringUrl = uidMirroringUrl.append("?uid=00000000000000x00000000");
                }
            }
        } else {
            if (mirrorParameter.isEnableUID()) {
                if (!(uidMirroringUrl.toString().contains("?uid=00000000000000"))) {
                    uidMirroringUrl = uidMirroringUrl.append("?uid=00000000000000");
                }
            }
        }
        urlField.setText(uidMirroringUrl.toString());
    }

    /**
     * Works in reverse of enableUIDMirroring. It drops the UID placeholder and appends the "?ctr="
     * or "?tt=" placeholder for the mirrors still enabled.
     */
    private void disableUIDMirroring() {
        String url = urlField.getText().toString();
        int index = 0, lastIndex = 0;
        // Does nothing when the URL has no UID placeholder.
        if ((url.contains("?uid=00000000000000"))) {

            index = url.indexOf("?uid=00000000000000");
            StringBuffer uidMirroringUrl = new StringBuffer(url);
            // If the expected combined placeholder is absent, the text is written back unchanged.
            StringBuffer UrlOfUidMirroringDisabled = new StringBuffer(uidMirroringUrl);
            if (mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT()) {
                if ((url.contains("?uid=00000000000000x000000x00000000"))) {
                    // 35 is the length of the UID, counter and TT placeholder. The lengths below
                    // are 26 for UID with counter, 28 for UID with TT and 19 for UID alone.
                    lastIndex = index + 35;
                    UrlOfUidMirroringDisabled = uidMirroringUrl.replace(index, lastIndex, "");
                    UrlOfUidMirroringDisabled = UrlOfUidMirroringDisabled.append("?ctr=000000x00000000");
                }
            } else if (mirrorParameter.isEnableCounter()) {
                if ((url.contains("?uid=00000000000000x000000"))) {
                    lastIndex = index + 26;
                    UrlOfUidMirroringDisabled = uidMirroringUrl.replace(index, lastIndex, "");
                    UrlOfUidMirroringDisabled = UrlOfUidMirroringDisabled.append("?ctr=000000");
                }
            } else if (mirrorParameter.isEnableTT()){
                if((url.contains("?uid=00000000000000x00000000"))){
                    lastIndex = index + 28;
                    UrlOfUidMirroringDisabled = uidMirroringUrl.replace(index, lastIndex, "");
                    UrlOfUidMirroringDisabled = UrlOfUidMirroringDisabled.append("?tt=00000000");
                }
            } else {
                if ((url.contains("?uid=00000000000000x000000"))) {
                    lastIndex = index + 26;
                    UrlOfUidMirroringDisabled = uidMirroringUrl.replace(index, lastIndex, "");
                } else if ((url.contains("?uid=00000000000000"))) {
                    lastIndex = index + 19;
                    UrlOfUidMirroringDisabled = uidMirroringUrl.replace(index, lastIndex, "");
                }
            }
            urlField.setText(UrlOfUidMirroringDisabled.toString());
        }
    }

}
