package com.ralvelor.nfc.tagwriter.activities;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.ralvelor.nfclib.CustomModules;
import java.util.Map;

public class MirrorConfigurationActivity extends Activity implements View.OnClickListener {
    /**
     * Maps the labels in R.array.sdm_keys to the key byte stored in the mirror parameter.
     */
    private static final Map<String, Byte> SDM_KEY_ACCESS;
    private MirrorParameter mirrorParameter = null;
    boolean isEditFlow = false;
    private EditText urlField;
    /**
     * Every stored offset is the cursor position in the URL field plus this value. A cursor at 10
     * is stored as 17.
     */
    private int PROTOCOL_LENGTH = 7;
    /**
     * There is one flag for all fields, so whichever check ran last decides it. Clearing it for
     * one field also hides an earlier error in another.
     */
    private boolean isMirrorParameterValid = true;

    /**
     * When set, turning the counter on does not insert a URL placeholder, the same as in the edit
     * flow.
     */
    private boolean isKeyChange = false;
    CheckBox encryptedFileDataMirroring;

    /**
     * Shows or hides the counter mirroring controls and keeps mirrorParameter and the URL
     * placeholder in step with the checkbox state.
     */
    private void handleNTAG424CounterMirroring(final boolean counterMirrorSet, final View layout) {
        layout.findViewById(R.id.counterMirrorLayout).setVisibility(counterMirrorSet ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.ctrMirrorOffsetLayout).setVisibility(counterMirrorSet ? View.VISIBLE : View.GONE);
        View checkBoxLayout = layout.findViewById(R.id.encryptionFileDataCheckBoxLayout);
        View encrytedFileDataLayout = layout.findViewById(R.id.encryptionFileDataMirroringLayout);
        // Looked up on the activity rather than on layout, so the spinner must be part of the
        // activity's content view.
        final Spinner spinner = (Spinner)findViewById(R.id.sdmCtrRetrievalKeySpinner);
        if (counterMirrorSet) {
            mirrorParameter.setEnableCounter(true);
            // Encrypted file data mirroring is offered only when UID mirroring is also on.
            if (mirrorParameter.isEnableUID())
                checkBoxLayout.setVisibility(View.VISIBLE);

            // In the edit flow the URL already holds the counter placeholder. Running the insert
            // again could add a second one, because a shorter pattern such as
            // "?uid=00000000000000" still matches.
            if(!isEditFlow && !isKeyChange) {
                enableSDMCounterMirroringForNTAG424();
            }
            layout.findViewById(R.id.readCounterLayout).setVisibility(View.VISIBLE);
            // A meta read access right of 0 to 4 hides the counter offset row. The same check
            // below also skips wiring the set-offset button.
            if(mirrorParameter.getSdmMetaReadAccessRight()>=0 &&
                mirrorParameter.getSdmMetaReadAccessRight()<=4){
                layout.findViewById(R.id.ctrMirrorOffsetLayout).setVisibility(View.GONE);
            }
            if (isEditFlow) {
                if (layout.findViewById(R.id.ctrMirrorOffsetTextView) != null) {
                    ((TextView) layout.findViewById(R.id.ctrMirrorOffsetTextView)).setText(String.valueOf(mirrorParameter.getCounterOffset()));
                }
                // The byte is widened to int before mapping. Any key outside 0–4, 14 and 15,
                // including negative bytes, selects index 0.
                spinner.setSelection(getIndexFromKey(Integer.parseInt(String.valueOf(mirrorParameter.getSdmCounterRetrievalKey()))));
            }
            else{
                // Index 5 is the position getIndexFromKey gives key 14.
                spinner.setSelection(5);
                if(mirrorParameter.getSdmMetaReadAccessRight()>=0 &&
                    mirrorParameter.getSdmMetaReadAccessRight()<=4){
                    layout.findViewById(R.id.ctrMirrorOffsetLayout).setVisibility(View.GONE);
                }
                else {
                    // Place the counter offset right after the counter placeholder in the URL
                    String urlRef = urlField.getText().toString();
                    int index = -1;
                    if(urlRef.contains("?ctr=000000")){
                        index = urlRef.indexOf("?ctr=000000");
                        // "?ctr=" is 5 characters, so this index is the first counter digit. With
                        // the placeholder at 20, the index is 25 and the stored offset is 25 + 7 =
                        // 32.
                        index = index + 5;
                        urlField.setSelection(index);
                    }
                    else if(urlRef.contains(("?uid=00000000000000"))) {
                        index = urlRef.indexOf("?uid=00000000000000");
                        // "?uid=" plus 14 UID digits plus "x" is 20 characters, so this index is
                        // the first counter digit inside the combined "?uid=…x000000" placeholder.
                        index = index + 20;
                    }
                    else {
                        index = urlField.getSelectionEnd();
                        urlField.setSelection(index);
                    }

                    if (layout.findViewById(R.id.ctrMirrorOffsetTextView) != null) {
                        ((TextView) layout.findViewById(R.id.ctrMirrorOffsetTextView)).setText(String.valueOf(index + PROTOCOL_LENGTH));
                        mirrorParameter.setCounterOffset(index + PROTOCOL_LENGTH);
                    }
                }
            }
            if(mirrorParameter.getSdmMetaReadAccessRight()>=0 &&
                mirrorParameter.getSdmMetaReadAccessRight()<=4){
               layout.findViewById(R.id.ctrMirrorOffsetLayout).setVisibility(View.GONE);
            }
            else {

                // The button takes the current cursor position in the URL as the counter offset.
                layout.findViewById(R.id.setCTROffsetButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = urlField.getSelectionEnd();
                        urlField.setSelection(index);
                        mirrorParameter.setCounterOffset(index + PROTOCOL_LENGTH);
                        ((TextView) layout.findViewById(R.id.ctrMirrorOffsetTextView)).setText(String.valueOf(index + PROTOCOL_LENGTH));
                    }
                });
            }
            final String[] sdm_keys = getResources().getStringArray(R.array.sdm_keys);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                   String key = sdm_keys[i];
                   mirrorParameter.setSdmCounterRetrievalKey(SDM_KEY_ACCESS.get(key));
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // Toggling the limit shows its row and re-runs the empty-value check at once.
            CheckBox counterLimitCheckbox = layout.findViewById(R.id.sdmReadCtrLimitCheckBox);
            counterLimitCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    layout.findViewById(R.id.readCounterLayoutLimit).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    mirrorParameter.setEnableSDMReadCounterLimit(isChecked);
                    EditText counterLimitValue = layout.findViewById(R.id.counterLimitValue);
                    handleNTAG424CounterLimitValue(layout, counterLimitValue);
                }
            });
            // This restores a previously saved limit, for example in the edit flow.
            boolean isCounterLimitCheckbox = mirrorParameter.isEnableSDMReadCounterLimit();
            if (isCounterLimitCheckbox) {
                counterLimitCheckbox.setChecked(true);
                layout.findViewById(R.id.readCounterLayoutLimit).setVisibility(View.VISIBLE);
                EditText counterLimitValue = layout.findViewById(R.id.counterLimitValue);
                // Only a 3-byte stored limit is shown. Any other length leaves the field empty,
                // and the empty check below flags it.
                if(mirrorParameter.getSdmReadCounterLimit() != null && mirrorParameter.getSdmReadCounterLimit().length == 3) {
                    counterLimitValue.setText(String.valueOf(CustomModules.cancel().INotificationSideChannel(mirrorParameter.getSdmReadCounterLimit())));
                }
                handleNTAG424CounterLimitValue(layout, counterLimitValue);
            }
            else{
                layout.findViewById(R.id.readCounterLayoutLimit).setVisibility(View.GONE);
            }
        }else{
            CheckBox counterLimitCheckbox = layout.findViewById(R.id.sdmReadCtrLimitCheckBox);
            counterLimitCheckbox.setChecked(false);
            encryptedFileDataMirroring = layout.findViewById(R.id.encFileDataMirroringCheckBox);
            encryptedFileDataMirroring.setChecked(false);
            ((TextView) layout.findViewById(R.id.encFileDataMirroringTextView)).setText("-1");
            ((EditText) layout.findViewById(R.id.encFileDataLengthEditText)).setText("");
            mirrorParameter.setEncryptionDataLength(-1);
            mirrorParameter.setEncrytionDataOffset(-1);
            layout.findViewById(R.id.readCounterLayoutLimit).setVisibility(View.GONE);
            layout.findViewById(R.id.readCounterLayout).setVisibility(View.GONE);
            ((EditText)layout.findViewById(R.id.counterLimitValue)).setText("");
            checkBoxLayout.setVisibility(View.GONE);
            encrytedFileDataLayout.setVisibility(View.GONE);
            // This runs while the enable flags are unchanged, so the disable method still picks
            // the branch matching the placeholder now in the URL.
            disableSDMCounterMirroringForNTAG424();
            mirrorParameter.setEnableCounter(false);
            mirrorParameter.setEnableSDMReadCounterLimit(false);
            mirrorParameter.setSdmReadCounterLimit(null);
            // 0x0F is key 15, which getIndexFromKey places at spinner index 6.
            mirrorParameter.setSdmCounterRetrievalKey((byte) 0x0F);
            mirrorParameter.setEnableEncryptedFileDataMirroring(false);
            mirrorParameter.setEncryptionDataLength(-1);
            mirrorParameter.setCounterOffset(-1);
            // Clears any error left by the limit or length fields that are now hidden.
            clearErrorInMirrorParam();
        }


    }

    // Removes the counter placeholder from the URL, keeping the other enabled mirrors
    private void disableSDMCounterMirroringForNTAG424(){
        String urlRef = urlField.getText().toString();
        if(mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() &&
            (mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?uid=00000000000000x000000x0000x0000000000000000")){
                urlRef = urlRef.replace("?uid=00000000000000x000000x0000x0000000000000000",
                    "?uid=00000000000000x0000x0000000000000000");
            }
        }
        else if(mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() &&
            !(mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?uid=00000000000000x000000x0000")){
                urlRef = urlRef.replace("?uid=00000000000000x000000x0000",
                    "?uid=00000000000000x0000");
            }
        }
        else if(mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() &&
            (mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?uid=00000000000000x000000x0000000000000000")){
                urlRef = urlRef.replace("?uid=00000000000000x000000x0000000000000000",
                    "?uid=00000000000000x0000000000000000");
            }
        }
        else if(mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() &&
            !(mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?uid=00000000000000x000000")){
                urlRef = urlRef.replace("?uid=00000000000000x000000",
                    "?uid=00000000000000");
            }
        }
        else if(!mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() &&
            (mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?ctr=000000x0000x0000000000000000")){
                urlRef = urlRef.replace("?ctr=000000x0000x0000000000000000",
                    "?tt=0000x0000000000000000");
            }
        }
        else if(!mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() &&
            !(mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?ctr=000000x0000")){
                urlRef = urlRef.replace("?ctr=000000x0000",
                    "?tt=00000000");
            }
        }
        else if(!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() &&
            (mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?ctr=000000x0000000000000000")){
                urlRef = urlRef.replace("?ctr=000000x0000000000000000", "?sdm=0000000000000000");
            }
        }
        else if(!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() &&
            !(mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?ctr=000000")) {
                urlRef = urlRef.replace("?ctr=000000", "");
            }
        }
        urlField.setText(urlRef);
    }

    // Inserts the counter placeholder into the URL, next to the other enabled mirrors
    private void enableSDMCounterMirroringForNTAG424(){
        String urlRef = urlField.getText().toString();
        if(mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() &&
            (mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?uid=00000000000000x0000x0000000000000000")){
                urlRef = urlRef.replace("?uid=00000000000000x0000x0000000000000000",
                    "?uid=00000000000000x000000x0000x0000000000000000");
            }
            else{
                urlRef = urlRef + "?uid=00000000000000x000000x0000x0000000000000000";
            }
        }
        else if(mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() &&
            !(mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?uid=00000000000000x0000")){
                urlRef = urlRef.replace("?uid=00000000000000x0000",
                    "?uid=00000000000000x000000x0000");
            }
            else{
                urlRef = urlRef + "?uid=00000000000000x000000x0000";
            }
        }
        else if(mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() &&
            (mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?uid=00000000000000x0000000000000000")){
                urlRef = urlRef.replace("?uid=00000000000000x0000000000000000",
                    "?uid=00000000000000x000000x0000000000000000");
            }
            else{
                urlRef = urlRef + "?uid=00000000000000x000000x0000000000000000";
            }
        }
        else if(mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() &&
            !(mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?uid=00000000000000")){
                urlRef = urlRef.replace("?uid=00000000000000",
                    "?uid=00000000000000x000000");
            }
            else{
                urlRef = urlRef + "?uid=00000000000000x000000";
            }
        }
        else if(!mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() &&
            (mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?tt=0000x0000000000000000")){
                urlRef = urlRef.replace("?tt=0000x0000000000000000",
                    "?ctr=000000x0000x0000000000000000");
            }
            else{
             urlRef = urlRef + "?ctr=000000x0000x0000000000000000";
            }
        }
        else if(!mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() &&
            !(mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?tt=0000")){
                urlRef = urlRef.replace("?tt=00000000",
                    "?ctr=000000x0000");
            }
            else{
                urlRef = urlRef + "?ctr=000000x0000";
            }
        }
        else if(!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() &&
            (mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?sdm=0000000000000000")){
                urlRef = urlRef.replace("?sdm=0000000000000000",
                    "?ctr=000000x0000000000000000");
            }
            else{
                urlRef = urlRef + "?ctr=000000x0000000000000000";
            }
        }
        else if(!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() &&
            !(mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            // This is the only branch that checks for an existing counter placeholder before
            // appending.
            if(!urlRef.contains("?ctr=000000")){
                urlRef = urlRef + "?ctr=000000";
            }
        }
        urlField.setText(urlRef);
    }

    /**
     * Validates the read counter limit now and on every later edit, updating the shared validity
     * flag.
     */
    private void handleNTAG424CounterLimitValue(View layout, EditText counterLimitValue) {
        CompoundButton limitCheckBox = (CheckBox) layout.findViewById(R.id.sdmReadCtrLimitCheckBox);
        // An empty limit with the box checked counts as an error only when creating. In the edit
        // flow it is left valid.
        if(counterLimitValue.getText().toString().isEmpty() && limitCheckBox.isChecked() && !isEditFlow){
            setErrorInMirrorParam();
            counterLimitValue.setError(getResources().getString(R.string.invalid_read_counter));
        }
        else{
            clearErrorInMirrorParam();
        }
        counterLimitValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String counterValue = counterLimitValue.getText().toString();
                // The read counter limit is stored in 3 bytes
                if(counterValue.isEmpty() || counterValue.length()==0 ||
                        (!counterValue.isEmpty() && Integer.parseInt(counterValue) >= 0xFFFFFF)) {
                    setErrorInMirrorParam();
                    counterLimitValue.setError(getResources().getString(R.string.invalid_read_counter));
                }
                else{
                    // Accepted values are stored as exactly 3 bytes, the same length the display
                    // path at setup expects.
                    byte[] bytes = CustomModules.cancel().cancel(Integer.parseInt(counterValue), 3);
                    mirrorParameter.setSdmReadCounterLimit(bytes);
                    clearErrorInMirrorParam();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Validates the encrypted file data length and wires the button that takes the cursor position
     * as its offset.
     */
    private void handleNTAG424EncryptionDataLength(final View layout){
        final EditText encFileLengthText = layout.findViewById(R.id.encFileDataLengthEditText);
        CompoundButton encFileLengthCheckBox = (CheckBox) layout.findViewById(R.id.encFileDataMirroringCheckBox);

        // Same rule as the counter limit: empty with the box checked is an error only outside the
        // edit flow.
        if (encFileLengthText.getText().toString().isEmpty() && encFileLengthCheckBox.isChecked() && !isEditFlow) {
            setErrorInMirrorParam();
            encFileLengthText.setError(getResources().getString(R.string.invalid_encrypted_length));
        } else {
            clearErrorInMirrorParam();
        }
        encFileLengthText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String encLength = encFileLengthText.getText().toString();
                // This accepts a non-empty length below 0xFFFFFF and rejects everything else,
                // including an empty field.
                if (!encLength.isEmpty() && encLength.length()!=0 && (encLength.isEmpty() ||
                        Integer.parseInt(encLength) < 0xFFFFFF)) {
                    mirrorParameter.setEncryptionDataLength(Integer.parseInt(encLength));
                    clearErrorInMirrorParam();
                }
                else {
                    encFileLengthText.setError(getResources().getString(R.string.invalid_encrypted_length));
                    setErrorInMirrorParam();
                }
            }
        });
        ((Button) layout.findViewById(R.id.encFileDataMirroringSetOffsetButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = urlField.getSelectionEnd();
                urlField.setSelection(index);
                ((TextView) layout.findViewById(R.id.encFileDataMirroringTextView)).setText(String.valueOf(index + PROTOCOL_LENGTH));
                mirrorParameter.setEncrytionDataOffset(index + PROTOCOL_LENGTH);
            }
        });
    }

    /**
     * Both buttons take the current cursor position in the URL, plus PROTOCOL_LENGTH, as the MAC
     * input offset or the MAC offset.
     */
    private void handleNTAG424MACOffset(final View layout){
        layout.findViewById(R.id.setSDMMACInputOffsetButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = urlField.getSelectionEnd();
                mirrorParameter.setMACInputOffset(index + PROTOCOL_LENGTH);
                ((TextView) layout.findViewById(R.id.sdmMACInputOffsetTextView)).setText(String.valueOf(index + PROTOCOL_LENGTH));
            }
        });
        layout.findViewById(R.id.setSDMMACOffsetButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int index = urlField.getSelectionEnd();
                mirrorParameter.setMACOffset(index + PROTOCOL_LENGTH);
                ((TextView) layout.findViewById(R.id.sdmMACOffsetTextView)).setText(String.valueOf(index + PROTOCOL_LENGTH));
            }
        });
    }

    private void setErrorInMirrorParam(){
        isMirrorParameterValid = false;
    }

    private void clearErrorInMirrorParam(){
        isMirrorParameterValid = true;
    }

    private void printDebugLog(){
        System.out.println("NXP:IsEditFlow:"+isEditFlow);
        System.out.println("NXP:Mirror Params:"+ mirrorParameter);
    }



    // Maps an SDM key number to its position in the key spinner
    public int getIndexFromKey(int keyValue){
        int index = 0;
        switch (keyValue){
            case 0:
                index = 0;
                break;
            case 1:
                index = 1;
                break;
            case 2:
                index = 2;
                break;
            case 3:
                index = 3;
                break;
            case 4:
                index = 4;
                break;
            case 14:
                index = 5;
                break;
            case 15:
                index = 6;
                break;
            default:
                index = 0;
                break;
        }
        return index;
    }
}
