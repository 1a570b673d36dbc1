package com.ralvelor.nfc.tagwriter.activities;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;
import com.ralvelor.nfc.util.TagNamesList;
import com.ralvelor.nfclib.CardType;

public class MirrorConfigurationActivity extends Activity implements View.OnClickListener {

    private MirrorParameter mirrorParameter = null;
    boolean isEditFlow = false;
    private int PROTOCOL_LENGTH = 7;
    CheckBox counterMirroringCheckBox,enableUIDMirroringCheckBox;
    CheckBox encryptedFileDataMirroring;
    private EditText urlField;


    /**
     * Puts the counter placeholder into the URL. Its shape depends on the UID and TT flags. The
     * old placeholder is cut out and the new one is always appended at the end of the URL, not put
     * back where the old one was. Cut lengths match the placeholders: bare UID 19, UID+counter 26,
     * UID+TT 28, UID+counter+TT 35, counter 11, counter+TT 20, TT 12.
     */
    private void enableCounterMirroring() {
        String existingText = urlField.getText().toString();
        // A leftover UID+counter placeholder is dropped when UID is off, or when the counter flag
        // is already set, so it is not appended twice.
        if(!mirrorParameter.isEnableUID() && existingText.contains("?uid=00000000000000x000000")) {
            existingText = existingText.replace("?uid=00000000000000x000000", "");
        }
        if(mirrorParameter.isEnableCounter() && existingText.contains("?uid=00000000000000x000000")) {
            existingText = existingText.replace("?uid=00000000000000x000000", "");
        }

        // Indices below are taken from existingText. They stay valid because url starts as an
        // exact copy of it.
        StringBuffer url = new StringBuffer(existingText);

        if(mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT()) {
            if (existingText.contains("?uid=00000000000000x00000000")) {
                int uidInitialIndex = existingText.indexOf("?uid=00000000000000");
                url = url.replace(uidInitialIndex, uidInitialIndex + 28, "");
            }
            // The contains check keeps a second click from adding a duplicate placeholder.
            if (!url.toString().contains("?uid=00000000000000x000000x00000000")) {
                url = url.append("?uid=00000000000000x000000x00000000");
            }
        }
       else if(mirrorParameter.isEnableUID()) {
            if(existingText.contains("?uid=00000000000000")){
                int uidInitialIndex = existingText.indexOf("?uid=00000000000000");
                url = url.replace(uidInitialIndex,uidInitialIndex+19,"");
            }
            if(!url.toString().contains("?uid=00000000000000x000000")){
                url=url.append("?uid=00000000000000x000000");
            }
        } else if(mirrorParameter.isEnableTT()) {
            if(existingText.contains("?tt=00000000")){
                int ttInitialIndex = existingText.indexOf("?tt=00000000");
                url = url.replace(ttInitialIndex,ttInitialIndex+12,"");
            }
            if(!url.toString().contains("?ctr=000000x00000000")){
                url=url.append("?ctr=000000x00000000");
            }
        } else if(mirrorParameter.isEnableCounter()) {
            // Counter alone: only the 11-character placeholder, and only when it is not already
            // there.
            if(!url.toString().contains("?ctr=000000")){
                url=url.append("?ctr=000000");
            }
        }
        urlField.setText(url.toString());
    }

    /**
     * Reverses enableCounterMirroring. Whichever combined placeholder is found is replaced by the
     * one without the counter part, appended at the end. If no expected placeholder is present,
     * the text is left as it is.
     */
    private void disableCounterMirroring() {
        String existingText = urlField.getText().toString();
        StringBuffer url;

        if(mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() && existingText.contains("?uid=00000000000000x000000x00000000")) {
            if(existingText.contains("?uid=00000000000000x000000x00000000")) {
                int uidInitialIndex = existingText.indexOf("?uid=00000000000000");

                url = new StringBuffer(existingText);
                // 35 characters is the full UID+counter+TT placeholder; it becomes the
                // 28-character UID+TT form.
                url = url.replace(uidInitialIndex, uidInitialIndex + 35, "");
                url=url.append("?uid=00000000000000x00000000");
                urlField.setText(url.toString());
            }
        } else if(mirrorParameter.isEnableUID() && existingText.contains("?uid=00000000000000x000000")) {
            if(existingText.contains("?uid=00000000000000x000000")) {
                int uidInitialIndex = existingText.indexOf("?uid=00000000000000");

                url = new StringBuffer(existingText);
                url = url.replace(uidInitialIndex, uidInitialIndex + 26, "");
                url=url.append("?uid=00000000000000");
                urlField.setText(url.toString());
            }
        } else if(mirrorParameter.isEnableTT() && existingText.contains("?ctr=000000x00000000")) {
            if (existingText.contains("?ctr=000000x00000000")) {
                int ctrInitialIndex = existingText.indexOf("?ctr=000000");
                url = new StringBuffer(existingText);
                url = url.replace(ctrInitialIndex, ctrInitialIndex + 20, "");
                url=url.append("?tt=00000000");
                urlField.setText(url.toString());
            }
        } else if(existingText.contains("?ctr=000000")){
            if (existingText.contains("?ctr=000000")) {
                int ctrInitialIndex = existingText.indexOf("?ctr=000000");
                url = new StringBuffer(existingText);
                url = url.replace(ctrInitialIndex, ctrInitialIndex + 11, "");
                urlField.setText(url.toString());
            }
        }
    }

    /**
     * Puts the TT placeholder into the URL, shaped by the UID and counter flags. It follows the
     * same cut-then-append rule as enableCounterMirroring.
     */
    private void enableTTMirroring() {

        StringBuffer url;
        String existingText = urlField.getText().toString();


        url = new StringBuffer(existingText);

        if(mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter()) {
            if(existingText.contains("?uid=00000000000000x000000")) {
                int uidInitialIndex = existingText.indexOf("?uid=00000000000000");
                url = url.replace(uidInitialIndex,uidInitialIndex+26,"");
            }
            if(!url.toString().contains("?uid=00000000000000x000000x00000000")){
                url=url.append("?uid=00000000000000x000000x00000000");
            }
        }
        else if(mirrorParameter.isEnableUID()) {
            if(existingText.contains("?uid=00000000000000")){
                int uidInitialIndex = existingText.indexOf("?uid=00000000000000");
                url = url.replace(uidInitialIndex,uidInitialIndex+19,"");
            }
            if(!url.toString().contains("?uid=00000000000000x00000000")){
                url=url.append("?uid=00000000000000x00000000");
            }
        } else if(mirrorParameter.isEnableCounter()) {
            if(existingText.contains("?ctr=000000")){
                int ctrInitialIndex = existingText.indexOf("?ctr=000000");
                url = url.replace(ctrInitialIndex,ctrInitialIndex+11,"");
            }
            if(!url.toString().contains("?ctr=000000x00000000")){
                url=url.append("?ctr=000000x00000000");
            }
        } else if(mirrorParameter.isEnableTT()) {
            if(!url.toString().contains("?tt=00000000")){
                url=url.append("?tt=00000000");
            }
        }

        urlField.setText(url.toString());
    }

    /**
     * Reverses enableTTMirroring. In the counter case the URL changes only when the combined
     * counter+TT form is present.
     */
    private void disableTTMirroring() {
        StringBuffer url;
        String existingText = urlField.getText().toString();

        if(mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter() && existingText.contains("?uid=00000000000000x000000x00000000")) {
            if(existingText.contains("?uid=00000000000000x000000x00000000")) {
                int uidInitialIndex = existingText.indexOf("?uid=00000000000000");

                url = new StringBuffer(existingText);
                url = url.replace(uidInitialIndex, uidInitialIndex + 35, "");
                url=url.append("?uid=00000000000000x000000");
                urlField.setText(url.toString());
            }
        } else if(mirrorParameter.isEnableUID() && existingText.contains("?uid=00000000000000x00000000")) {
            if(existingText.contains("?uid=00000000000000x00000000")) {
                int uidInitialIndex = existingText.indexOf("?uid=00000000000000");

                url = new StringBuffer(existingText);
                url = url.replace(uidInitialIndex, uidInitialIndex + 28, "");
                url=url.append("?uid=00000000000000");
                urlField.setText(url.toString());
            }
        } else if(mirrorParameter.isEnableCounter())
        {
            if (existingText.contains("?ctr=000000x00000000")) {
                int ctrInitialIndex = existingText.indexOf("?ctr=000000");
                url = new StringBuffer(existingText);
                url = url.replace(ctrInitialIndex, ctrInitialIndex + 20, "");
                url=url.append("?ctr=000000");
                urlField.setText(url.toString());
            }
        } else if(existingText.contains("?tt=00000000")) {
            if (existingText.contains("?tt=00000000")) {
                int tTInitialIndex = existingText.indexOf("?tt=00000000");
                url = new StringBuffer(existingText);
                url = url.replace(tTInitialIndex, tTInitialIndex + 12, "");
                urlField.setText(url.toString());
            }
        }
    }

    /**
     * Converts a text-field position into a page and byte position: PROTOCOL_LENGTH is added, the
     * result is split into 4-byte pages, then shifted by 4 pages. Example: UIDOffsetValue 10 gives
     * 17, so page 4 + 4 = 8 and byte 1. Out-of-range positions only show a toast and store
     * nothing.
     */
    private void calculateUIDOffsetValues(int UIDOffsetValue, int cardSpecificMaxOffsetValue) {
        UIDOffsetValue = PROTOCOL_LENGTH + UIDOffsetValue;
        int pageOffsetValue = UIDOffsetValue / 4;
        int byteOffsetValue = UIDOffsetValue % 4;
        pageOffsetValue = 4 + pageOffsetValue;
        // With counter mirroring on, the UID must end two pages earlier, and byte 3 of that page
        // is also refused. Without it, the last allowed page accepts bytes 0 and 1 only.
        if (mirrorParameter.isEnableCounter()) {
            if ((pageOffsetValue <= (cardSpecificMaxOffsetValue - 2)) && (!(pageOffsetValue == (cardSpecificMaxOffsetValue - 2) && byteOffsetValue == 3))) {
                setValue(pageOffsetValue, byteOffsetValue);
            } else {
                showToast();
            }
        } else {
            if ((pageOffsetValue <= cardSpecificMaxOffsetValue) && (!(pageOffsetValue == cardSpecificMaxOffsetValue && byteOffsetValue > 1))) {
                setValue(pageOffsetValue, byteOffsetValue);
            } else {
                showToast();
            }
        }
    }

    /**
     * Same split as the UID case (PROTOCOL_LENGTH plus offset, 4 bytes a page, plus 4 pages). The
     * page limit here does not depend on which other features are on.
     */
    private void calculateCounterOffsetValues(int counterOffsetValue, int cardSpecificMaxOffsetValue) {
        counterOffsetValue = PROTOCOL_LENGTH + counterOffsetValue;
        int pageOffsetValue = counterOffsetValue / 4;
        int byteOffsetValue = counterOffsetValue % 4;
        pageOffsetValue = 4 + pageOffsetValue;
        if (pageOffsetValue <= cardSpecificMaxOffsetValue && (!(pageOffsetValue == cardSpecificMaxOffsetValue && byteOffsetValue > 1))) {
            setCounterValue(pageOffsetValue, byteOffsetValue);
        } else {
            showToast();
        }
    }

    private static void logDWrite(String message) {
        Log.d("WriteFlow", message);
    }

    private static void logDRead(String message) {
        Log.d("ReadFlow", message);
    }

    /**
     * Takes the first 10 entries of TagNamesList, so that list must hold at least 10 entries.
     */
    private static String[] getCardsTypeForMirroring() {
        String[] cardsTypeForMirroring = new String[10];
        for (int counter = 0; counter < 10; counter++) {
            cardsTypeForMirroring[counter] = TagNamesList.tagNamesList.get(counter).getDisplayName();
        }
        return cardsTypeForMirroring;
    }

    /**
     * Builds the SDM mirroring section. The listeners for its inner controls are only set once the
     * SDM box is checked, and each check sets them again.
     */
    private void initializeNTAG424DNAMirroringConfiguration(final View layout, final CardType cardType) {


        CheckBox enableSDMAndMirroringCheckBox = (CheckBox) layout.findViewById(R.id.enableSDMAndMirroringCheckBox);

        // Edit flow restores saved settings once, then clears the flag so later calls start from
        // defaults.
        if(isEditFlow) {
            if (mirrorParameter.isEnableNTAG424DNASDMMirroring()) {
                enableSDMAndMirroringCheckBox.setChecked(true);
                layout.findViewById(R.id.sdmAndMirroringLayout).setVisibility(View.VISIBLE);
                initializeSDMMEtaReadAccessLayoutForEditFlowForNTAG424(layout);
                initializeUIDMirroringLayoutForEditFlowForNTAG424(layout);
                initializeCounterMirroringLayoutForEditFlowForNTAG424(layout);
                initializePICCDataMirroringLayoutForEditFlowForNTAG424(layout);
                initializeSDMMirroringLayoutForEditFlowForNTAG424(layout);
                initializeTTMirroringLayoutForEditFlowForNTAG424(cardType, layout);
                initializeGPIOStatusMirroringLayoutForEditFlowForDUOX(cardType, layout);
            }
            isEditFlow = false;
        }

        enableSDMAndMirroringCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                View sdmAndMirroringLayout = layout.findViewById(R.id.sdmAndMirroringLayout);
                sdmAndMirroringLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mirrorParameter.setEnableNTAG424DNASDMMirroring(isChecked);
                if(isChecked) {

                    enableUIDMirroringCheckBox = (CheckBox) layout.findViewById(R.id.uidMirroringCheckBox);
                    enableUIDMirroringCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            handlenNTAG424UIDMirroring(isChecked, layout);
                        }
                    });



                    Spinner sdmMetaReadAccessRight = (Spinner) findViewById(R.id.sdmMetaReadAccessRight);
                    // Default selections (6 here, 5 for the CMAC key spinner) are set every time
                    // the box is checked, overwriting any earlier choice.
                    sdmMetaReadAccessRight.setSelection(6);
                    sdmMetaReadAccessRight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parnet, View view, int position, long id) {
                            handleNTAG424SDMReadAccessKeyHandling(layout, position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    counterMirroringCheckBox = (CheckBox) layout.findViewById(R.id.counterMirroringCheckBox);
                    counterMirroringCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            handleNTAG424CounterMirroring(isChecked, layout);
                        }
                    });

                    // Runs before the cursor is read, so every offset below comes from the text as
                    // left by this call.
                    removeUriTypeAndSetSpinner();

                    // The cursor position becomes the default offset for PICC data, MAC input and
                    // MAC. For example, a cursor at 20 gives 27.
                    int droppedCharLength = urlField.getSelectionEnd();

                    // Collapses any selected range to its end, so the cursor shown matches the
                    // stored offset.
                    urlField.setSelection(droppedCharLength);

                    Button setPICCDataOffsetButton = (Button)layout.findViewById(R.id.setPICCDataOffsetButton);
                    TextView setPICCDataOffsetTextView = (TextView)layout.findViewById(R.id.setPICCDataOffsetTextView);
                    setPICCDataOffsetTextView.setText(String.valueOf(PROTOCOL_LENGTH + droppedCharLength));
                    mirrorParameter.setPICCOffset(PROTOCOL_LENGTH + droppedCharLength);

                    setPICCDataOffsetButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Read again on each click, so the PICC offset follows the cursor at
                            // click time, not at check time.
                            int droppedCharLength = urlField.getSelectionEnd();

                            urlField.setSelection(droppedCharLength);

                            TextView setPICCDataOffsetTextView = (TextView)layout.findViewById(R.id.setPICCDataOffsetTextView);
                            setPICCDataOffsetTextView.setText(String.valueOf(PROTOCOL_LENGTH + droppedCharLength));
                            mirrorParameter.setPICCOffset(PROTOCOL_LENGTH + droppedCharLength);
                        }
                    });

                    encryptedFileDataMirroring = (CheckBox) layout.findViewById(R.id.encFileDataMirroringCheckBox);
                    encryptedFileDataMirroring.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            View layout1 = layout.findViewById(R.id.encryptionFileDataMirroringLayout);
                            layout1.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                            mirrorParameter.setEnableEncryptedFileDataMirroring(isChecked);
                            if(isChecked) {
                                handleNTAG424EncryptionDataLength(layout);
                                // The encrypted data offset is taken from the cursor when the box
                                // is checked, and it is not updated if the cursor moves later.
                                int droppedCharLength = urlField.getSelectionEnd();
                                TextView encFileDataMirroringTextView = (TextView)layout.findViewById(R.id.encFileDataMirroringTextView);
                                encFileDataMirroringTextView.setText(String.valueOf(PROTOCOL_LENGTH + droppedCharLength));
                                mirrorParameter.setEncrytionDataOffset(PROTOCOL_LENGTH + droppedCharLength);
                            }
                        }
                    });

                    Spinner sdmCMACDerivationKey = (Spinner) findViewById(R.id.cmacDerivationKeySpinner);
                    sdmCMACDerivationKey.setSelection(5);
                    sdmCMACDerivationKey.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parnet, View view, int position, long id) {
                            handleNTAG424CmacKeyHandling(layout, position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    TextView sdmMACOffsetTextView = (TextView)layout.findViewById(R.id.sdmMACInputOffsetTextView);
                    sdmMACOffsetTextView.setText(String.valueOf(PROTOCOL_LENGTH + droppedCharLength));
                    mirrorParameter.setMACInputOffset(PROTOCOL_LENGTH + droppedCharLength);

                    TextView sdmTruncatedMACOffsetTextView = (TextView)layout.findViewById(R.id.sdmMACOffsetTextView);
                    sdmTruncatedMACOffsetTextView.setText(String.valueOf(PROTOCOL_LENGTH + droppedCharLength));
                    mirrorParameter.setMACOffset(PROTOCOL_LENGTH + droppedCharLength);
                    // Called after both MAC offsets are stored, so it sees the cursor-based
                    // defaults.
                    handleNTAG424MACOffset(layout);

                    // Only CardType.getItem gets the TT mirroring controls.
                    boolean isDuoXTTEnabled = (cardType == CardType.getItem) ? true : false;

                    // TT status info is only shown for TT cards whose TT status is known
                    boolean ttFeatureEnabled = isDuoXTTEnabled;
                    // The TT status panel stays hidden if either the permanent or the current TT
                    // status is null.
                    if(isDuoXTTEnabled) {
                        if(mirrorParameter.getPermanentTTStatus() == null || mirrorParameter.getCurrentTTStatus() == null) {
                            ttFeatureEnabled = false;
                        }
                    }

                    layout.findViewById(R.id.ttStatusInfoLayout).setVisibility(ttFeatureEnabled ? View.VISIBLE : View.GONE);

                    if(isDuoXTTEnabled)
                        handleTTStatusMirroringForNTAG424DNATT(layout);

                    if(cardType == CardType.read || cardType == CardType.setInternalConnectionCallback)
                        handleGPIOStatusMirroringForDUOX(layout);

                }
                else {

                    // Unchecking fires each box's change listener, if one is set, so the mirroring
                    // already in the URL is undone through the same handlers.
                    CheckBox uIDMirroringCheckbox = (CheckBox) layout.findViewById(R.id.uidMirroringCheckBox);
                    if(uIDMirroringCheckbox != null) {
                        uIDMirroringCheckbox.setChecked(false);
                    }

                    counterMirroringCheckBox = (CheckBox) layout.findViewById(R.id.counterMirroringCheckBox);
                    if(counterMirroringCheckBox != null) {
                        counterMirroringCheckBox.setChecked(false);
                    }

                    // The null check covers the case where the box was never checked and the
                    // spinner is absent from the layout.
                    Spinner sdmCMACDerivationKey = (Spinner) findViewById(R.id.cmacDerivationKeySpinner);
                    if(sdmCMACDerivationKey != null) {
                        sdmCMACDerivationKey.setSelection(5);
                        disableSDMMACMirroringInURLForNTAG424();
                    }

                    CheckBox ttMirroringCheckbox = (CheckBox) layout.findViewById(R.id.ttMirroringCheckBox);
                    if(ttMirroringCheckbox != null) {
                        ttMirroringCheckbox.setChecked(false);
                    }

                    CheckBox gpioStatusMirroringCheckbox = (CheckBox) layout.findViewById(R.id.gpioStatusMirrorCheckBox);
                    if(gpioStatusMirroringCheckbox != null) {
                        gpioStatusMirroringCheckbox.setChecked(false);
                    }


                    // Offsets of -1 and key value 15 are the values stored when a feature is off.
                    // The file read access key is set twice, before and after the others.
                    if(mirrorParameter != null) {
                        mirrorParameter.setSdmFileReadAccessKey((byte) 15);
                        mirrorParameter.setEnableUID(false);
                        mirrorParameter.setUIDOffset(-1);
                        mirrorParameter.setEnableCounter(false);
                        mirrorParameter.setCounterOffset(-1);
                        mirrorParameter.setSdmCounterRetrievalKey((byte) 15);
                        mirrorParameter.setMACOffset(-1);
                        mirrorParameter.setMACInputOffset(-1);
                        mirrorParameter.setEnableTT(false);
                        mirrorParameter.setTTStatusOffset(-1);
                        mirrorParameter.setGpioStatus(false);
                        mirrorParameter.setGpioStatusOffset(-1);
                        mirrorParameter.setSdmFileReadAccessKey((byte) 15);
                    }
                }
            }
        });

        // The TT and GPIO layouts are shown by card type alone, whether or not the SDM box is
        // checked.
        if(cardType == CardType.getItem) {
            View dnaTTMirrorLayout = layout.findViewById(R.id.ttMirrorLayout);
            if(dnaTTMirrorLayout != null) {
                dnaTTMirrorLayout.setVisibility(View.VISIBLE);
            }
        }

        if(cardType == CardType.read
                || cardType == CardType.setInternalConnectionCallback) {
            View gpioStatusMirrorLayout = layout.findViewById(R.id.gpioStatusMirrorLayout);
            if(gpioStatusMirrorLayout != null) {
                gpioStatusMirrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
