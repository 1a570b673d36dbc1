package com.ralvelor.nfc.tagwriter.activities;

import android.app.Activity;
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

/**
 * Edits the URL typed by the user, adding or removing mirror placeholders and recording their
 * character offsets in mirrorParameter.
 */
public class MirrorConfigurationActivity extends Activity implements View.OnClickListener {

    private EditText urlField;
    private MirrorParameter mirrorParameter = null;
    boolean isEditFlow = false;
    CheckBox enableUIDMirroringCheckBox, counterMirroringCheckBox, encryptedFileDataMirroring;
    /**
     * Fixed count of characters that precede the field text in every stored offset.
     */
    private int PROTOCOL_LENGTH = 7;
    private boolean isKeyChange = false;

    // Adds the GPIO status placeholder to the URL, matching the mirrors that are already enabled.
    private void enableGPIOStatusMirrorForDUOX() {
        String progressHex;
        progressHex = urlField.getText().toString();
        // Each branch first checks that the full target placeholder is absent, so enabling twice
        // never inserts a second segment.
        if (mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter() && mirrorParameter.isSDMMACMirroringEnableForNTAG424() && !progressHex.contains("?uid=00000000000000x000000x000000x0000000000000000")) {
            if (progressHex.contains("?uid=00000000000000x000000x0000000000000000")) {
                // The new segment goes in place of the shorter placeholder when that is present.
                // Otherwise the whole placeholder is appended at the end of the URL.
                progressHex = progressHex.replace("?uid=00000000000000x000000x0000000000000000", "?uid=00000000000000x000000x000000x0000000000000000");
            } else {
                progressHex = progressHex + "?uid=00000000000000x000000x000000x0000000000000000";
            }
        } else if (mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter() && !mirrorParameter.isSDMMACMirroringEnableForNTAG424() && !progressHex.contains("?uid=00000000000000x000000x000000")) {
            if (progressHex.contains("?uid=00000000000000x000000")) {
                progressHex = progressHex.replace("?uid=00000000000000x000000", "?uid=00000000000000x000000x000000");
            } else {
                progressHex = progressHex + "?uid=00000000000000x000000x000000";
            }
        } else if (mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter() && mirrorParameter.isSDMMACMirroringEnableForNTAG424() && !progressHex.contains("?uid=00000000000000x000000x0000000000000000")) {
            if (progressHex.contains("?uid=00000000000000x0000000000000000")) {
                progressHex = progressHex.replace("?uid=00000000000000x0000000000000000", "?uid=00000000000000x000000x0000000000000000");
            } else {
                progressHex = progressHex + "?uid=00000000000000x000000x0000000000000000";
            }
        } else if (mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter() && !mirrorParameter.isSDMMACMirroringEnableForNTAG424() && !progressHex.contains("?uid=00000000000000x000000")) {
            if (progressHex.contains("?uid=00000000000000")) {
                // String.replace rewrites every occurrence of the shorter placeholder, not just
                // the first.
                progressHex = progressHex.replace("?uid=00000000000000", "?uid=00000000000000x000000");
            } else {
                progressHex = progressHex + "?uid=00000000000000x000000";
            }
        } else if (!mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter() && mirrorParameter.isSDMMACMirroringEnableForNTAG424() && !progressHex.contains("?ctr=000000x000000x0000000000000000")) {
            if (progressHex.contains("?ctr=000000x0000000000000000")) {
                progressHex = progressHex.replace("?ctr=000000x0000000000000000", "?ctr=000000x000000x0000000000000000");
            } else {
                progressHex = progressHex + "?ctr=000000x000000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter() && !mirrorParameter.isSDMMACMirroringEnableForNTAG424() && !progressHex.contains("?ctr=000000x000000")) {
            if (progressHex.contains("?ctr=000000")) {
                progressHex = progressHex.replace("?ctr=000000", "?ctr=000000x000000");
            } else {
                progressHex = progressHex + "?ctr=000000x000000";
            }
        } else if (!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter() && mirrorParameter.isSDMMACMirroringEnableForNTAG424() && !progressHex.contains("?gpio=000000x0000000000000000")) {
            // With only SDM MAC mirroring on, the key changes from "?sdm=" to "?gpio=". The
            // disable method turns it back.
            if (progressHex.contains("?sdm=0000000000000000")) {
                progressHex = progressHex.replace("?sdm=0000000000000000", "?gpio=000000x0000000000000000");
            } else {
                progressHex = progressHex + "?gpio=000000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter() && !mirrorParameter.isSDMMACMirroringEnableForNTAG424() && !progressHex.contains("?gpio=000000")) {
            // This branch appends without looking for other placeholders, because none of the
            // three flags is set.
            progressHex = progressHex + "?gpio=000000";
        }
        urlField.setText(progressHex);
    }

    /**
     * Undoes enableGPIOStatusMirrorForDUOX for the same flag combination. Nothing changes if the
     * matching placeholder is absent.
     */
    private void disableGPIOStatusMirrorForDUOX() {
        String progressHex;
        progressHex = urlField.getText().toString();
        if (mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter() && mirrorParameter.isSDMMACMirroringEnableForNTAG424() && progressHex.contains("?uid=00000000000000x000000x000000x0000000000000000")) {
            progressHex = progressHex.replace("?uid=00000000000000x000000x000000x0000000000000000", "?uid=00000000000000x000000x0000000000000000");
        } else if (mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter() && !mirrorParameter.isSDMMACMirroringEnableForNTAG424() && progressHex.contains("?uid=00000000000000x000000x000000")) {
            progressHex = progressHex.replace("?uid=00000000000000x000000x000000", "?uid=00000000000000x000000");
        } else if (mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter() && mirrorParameter.isSDMMACMirroringEnableForNTAG424() && progressHex.contains("?uid=00000000000000x000000x0000000000000000")) {
            progressHex = progressHex.replace("?uid=00000000000000x000000x0000000000000000", "?uid=00000000000000x0000000000000000");
        } else if (mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter() && !mirrorParameter.isSDMMACMirroringEnableForNTAG424() && progressHex.contains("?uid=00000000000000x000000")) {
            progressHex = progressHex.replace("?uid=00000000000000x000000", "?uid=00000000000000");
        } else if (!mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter() && mirrorParameter.isSDMMACMirroringEnableForNTAG424() && progressHex.contains("?ctr=000000x000000x0000000000000000")) {
            progressHex = progressHex.replace("?ctr=000000x000000x0000000000000000", "?ctr=000000x0000000000000000");
        } else if (!mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter() && !mirrorParameter.isSDMMACMirroringEnableForNTAG424() && progressHex.contains("?ctr=000000x000000")) {
            progressHex = progressHex.replace("?ctr=000000x000000", "?ctr=000000");
        } else if (!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter() && mirrorParameter.isSDMMACMirroringEnableForNTAG424() && progressHex.contains("?gpio=000000x0000000000000000")) {
            // Reverses the key change made on enable, restoring the "?sdm=" placeholder.
            progressHex = progressHex.replace("?gpio=000000x0000000000000000", "?sdm=0000000000000000");
        } else if (!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter() && !mirrorParameter.isSDMMACMirroringEnableForNTAG424() && progressHex.contains("?gpio=000000")) {
            // With no other mirror on, the GPIO placeholder is removed entirely rather than
            // shortened.
            progressHex = progressHex.replace("?gpio=000000", "");
        }
        urlField.setText(progressHex);
    }

    private void initializePICCDataMirroringLayoutForEditFlowForNTAG424(View layout) {
        // An offset of -1 means no PICC offset is stored. The PICC layout is shown only for meta
        // read access rights 0 to 4, the same range that hides the UID offset layout.
        if (mirrorParameter.getPICCOffset() != -1 && mirrorParameter.getSdmMetaReadAccessRight() >= 0 && mirrorParameter.getSdmMetaReadAccessRight() <= 4) {
            layout.findViewById(R.id.piccDataLayout).setVisibility(View.VISIBLE);
            ((TextView) layout.findViewById(R.id.setPICCDataOffsetTextView)).setText(String.valueOf(mirrorParameter.getPICCOffset()));
        }
        ((Button) layout.findViewById(R.id.setPICCDataOffsetButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the selection to its own end collapses any selected range to a single
                // cursor before the offset is taken.
                int position = urlField.getSelectionEnd();
                urlField.setSelection(position);
                ((TextView) layout.findViewById(R.id.setPICCDataOffsetTextView)).setText(String.valueOf(PROTOCOL_LENGTH + position));
                mirrorParameter.setPICCOffset(PROTOCOL_LENGTH + position);
            }
        });

    }

    private void initializeSDMMEtaReadAccessLayoutForEditFlowForNTAG424(View layout) {
        final Spinner sdmFileRightSpinner;
        sdmFileRightSpinner = (Spinner) findViewById(R.id.sdmMetaReadAccessRight);
        // The stored meta read access right is passed through getIndexFromKey to choose the
        // spinner position.
        sdmFileRightSpinner.setSelection(getIndexFromKey(Integer.parseInt(String.valueOf(mirrorParameter.getSdmMetaReadAccessRight()))));
        sdmFileRightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                handleNTAG424SDMReadAccessKeyHandling(layout,position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void initializeSDMMirroringLayoutForEditFlowForNTAG424(View layout) {
        int index = 0;
        final Spinner sdmMACRightSpinner;
        encryptedFileDataMirroring = (CheckBox) layout.findViewById(R.id.encFileDataMirroringCheckBox);
        sdmMACRightSpinner = (Spinner) findViewById(R.id.cmacDerivationKeySpinner);
        // Keys 0 to 4 map to the same spinner index. Any other value, negative or above 4, selects
        // the last item, index 5.
        if (mirrorParameter.getSdmFileReadAccessKey() == 0) {
            sdmMACRightSpinner.setSelection(0);
            index = 0;
        } else if (mirrorParameter.getSdmFileReadAccessKey() == 1) {
            sdmMACRightSpinner.setSelection(1);
            index = 1;
        } else if (mirrorParameter.getSdmFileReadAccessKey() == 2) {
            index = 2;
            sdmMACRightSpinner.setSelection(2);
        } else if (mirrorParameter.getSdmFileReadAccessKey() == 3) {
            index = 3;
            sdmMACRightSpinner.setSelection(3);
        } else if (mirrorParameter.getSdmFileReadAccessKey() == 4) {
            index = 4;
            sdmMACRightSpinner.setSelection(4);
        } else {
            index = 5;
            sdmMACRightSpinner.setSelection(5);
        }

        // Called once by hand so the layout matches the stored key before the listener exists.
        handleNTAG424CmacKeyHandling(layout,index);
        sdmMACRightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                handleNTAG424CmacKeyHandling(layout,position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        if (mirrorParameter.isSDMMACMirroringEnableForNTAG424()) {
            ((TextView) layout.findViewById(R.id.sdmMACInputOffsetTextView)).setText(String.valueOf(mirrorParameter.getMACInputOffset()));
            ((TextView) layout.findViewById(R.id.sdmMACOffsetTextView)).setText(String.valueOf(mirrorParameter.getMACOffset()));
        }

        handleNTAG424MACOffset(layout);

        // The checkbox state is restored before its listener is attached, so restoring it does not
        // write back into mirrorParameter.
        if (mirrorParameter.isEnableEncryptedFileDataMirroring()) {
            encryptedFileDataMirroring.setChecked(true);
            layout.findViewById(R.id.encryptionFileDataMirroringLayout).setVisibility(View.VISIBLE);
            ((EditText) layout.findViewById(R.id.encFileDataLengthEditText)).setText(String.valueOf(mirrorParameter.getEncryptionDataLength()));
            ((TextView) layout.findViewById(R.id.encFileDataMirroringTextView)).setText(String.valueOf(mirrorParameter.getEncrytionDataOffset()));
        } else {
            encryptedFileDataMirroring.setChecked(false);
            layout.findViewById(R.id.encryptionFileDataMirroringLayout).setVisibility(View.GONE);
        }

        //Encryption Data Offset and Length Method:
        handleNTAG424EncryptionDataLength(layout);

        encryptedFileDataMirroring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                layout.findViewById(R.id.encryptionFileDataMirroringLayout).setVisibility(b == true ? View.VISIBLE : View.GONE);
                mirrorParameter.setEnableEncryptedFileDataMirroring(b);
            }
        });
    }

    private void initializeCounterMirroringLayoutForEditFlowForNTAG424(View layout) {
        counterMirroringCheckBox = (CheckBox) layout.findViewById(R.id.counterMirroringCheckBox);
        // The box is set before the listener is attached, and the handler is then called directly
        // with the stored value.
        counterMirroringCheckBox.setChecked(mirrorParameter.isEnableCounter());
        handleNTAG424CounterMirroring(mirrorParameter.isEnableCounter(),layout);
        counterMirroringCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
               handleNTAG424CounterMirroring(b,layout);
            }
        });
    }

    private void initializeUIDMirroringLayoutForEditFlowForNTAG424(View layout) {
        enableUIDMirroringCheckBox = (CheckBox) layout.findViewById(R.id.uidMirroringCheckBox);
        // The box is set before the listener is attached, and the handler is then called directly
        // with the stored value.
        enableUIDMirroringCheckBox.setChecked(mirrorParameter.isEnableUID());
        handlenNTAG424UIDMirroring(mirrorParameter.isEnableUID(),layout);
        enableUIDMirroringCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                handlenNTAG424UIDMirroring(b,layout);
            }
        });
    }

    /**
     * b is the new UID mirroring state. It updates visibility, the stored flags and offsets, and
     * the URL placeholder.
     */
    private void handlenNTAG424UIDMirroring(boolean b, View layout) {
        layout.findViewById(R.id.uidMirrorLayout).setVisibility(b == true ? View.VISIBLE : View.GONE);
        final View encryptionCheckBoxLayout = layout.findViewById(R.id.encryptionFileDataCheckBoxLayout);
        final View encryptionMirroringLayout = layout.findViewById(R.id.encryptionFileDataMirroringLayout);
        if (b) {
            mirrorParameter.setEnableUID(true);

            // Encrypted file data mirroring is offered only while both UID and counter mirroring
            // are on.
            if(mirrorParameter.isEnableCounter()) {
                encryptionCheckBoxLayout.setVisibility(View.VISIBLE);
            }
            // The placeholder is inserted only when creating a new entry and not during a key
            // change, so an existing URL is not altered.
            if (!isEditFlow && !isKeyChange) {
                enableUIDMirroringForNTAG424();
            }
            // For meta read access rights 0 to 4 the UID offset layout stays hidden, and no UID
            // offset is set here.
            if (mirrorParameter.getSdmMetaReadAccessRight() >= 0 && mirrorParameter.getSdmMetaReadAccessRight() <= 4) {
                layout.findViewById(R.id.uidMirrorLayout).setVisibility(View.GONE);
            } else {
                final Button setUIDOffsetButton = (Button) findViewById(R.id.setUIDOffsetButton);
                // In edit flow the stored offset is shown unchanged. Otherwise it is derived from
                // where the placeholder sits in the URL.
                if (isEditFlow) {
                    ((TextView) layout.findViewById(R.id.uidMirrorOffsetTextView)).setText(String.valueOf(mirrorParameter.getUIDOffset()));
                } else {
                    String progressHex = urlField.getText().toString();
                    if (progressHex.contains("?uid=00000000000000")) {
                        int position = progressHex.indexOf("?uid=00000000000000");
                        // Adding 5 skips "?uid=" so the offset points at the first zero. If
                        // "?uid=" starts at index 10, the cursor goes to 15 and the saved UID
                        // offset is 22.
                        position = position + 5;
                        urlField.setSelection(position);
                    } else {
                        // Without a placeholder the offset falls back to the current cursor end.
                        final int position = urlField.getSelectionEnd();
                        urlField.setSelection(position);
                    }

                    ((TextView) layout.findViewById(R.id.uidMirrorOffsetTextView)).setText(String.valueOf(PROTOCOL_LENGTH + urlField.getSelectionEnd()));
                    mirrorParameter.setUIDOffset(PROTOCOL_LENGTH + urlField.getSelectionEnd());
                }

                // The listener is replaced each time UID mirroring is switched on.
                setUIDOffsetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = urlField.getSelectionEnd();
                        urlField.setSelection(position);

                        mirrorParameter.setUIDOffset(PROTOCOL_LENGTH + position);
                        ((TextView) layout.findViewById(R.id.uidMirrorOffsetTextView)).setText(String.valueOf(PROTOCOL_LENGTH + position));
                    }
                });
            }
        } else {
            encryptionCheckBoxLayout.setVisibility(View.GONE);
            encryptionMirroringLayout.setVisibility(View.GONE);
            // Looked up here so this branch does not depend on the SDM setup having assigned the
            // field first.
            encryptedFileDataMirroring = (CheckBox) layout.findViewById(R.id.encFileDataMirroringCheckBox);
            ((TextView) layout.findViewById(R.id.encFileDataMirroringTextView)).setText("-1");
            ((EditText) layout.findViewById(R.id.encFileDataLengthEditText)).setText("");
            // Encrypted file data mirroring depends on UID mirroring, so its flag, length and
            // offset are all reset to -1 or false together.
            mirrorParameter.setEnableEncryptedFileDataMirroring(false);
            mirrorParameter.setEncryptionDataLength(-1);
            mirrorParameter.setEncrytionDataOffset(-1);
            encryptedFileDataMirroring.setChecked(false);
            mirrorParameter.setEnableUID(false);
            // -1 marks the UID offset as unset.
            mirrorParameter.setUIDOffset(-1);
            disableUIDMirroringForNTAG424();
            clearErrorInMirrorParam();
        }
    }

    /**
     * Uses the counter, TT, SDM MAC and SUM flags to find which UID-prefixed placeholder is in the
     * URL.
     */
    private void disableUIDMirroringForNTAG424() {
        String progressHex;
        progressHex = urlField.getText().toString();
        // Removing UID shifts the placeholder key to the next enabled segment: "?ctr=", then
        // "?tt=", then "?sdm=". With nothing else enabled, the placeholder is deleted.
        if (mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT() && (mirrorParameter.isSDMMACMirroringEnableForNTAG424()||mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (progressHex.contains("?uid=00000000000000x000000x0000x0000000000000000")) {
                progressHex = progressHex.replace("?uid=00000000000000x000000x0000x0000000000000000","?ctr=000000x0000x0000000000000000");
            }
        } else if (mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT() && (!mirrorParameter.isSDMMACMirroringEnableForNTAG424()||!mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (progressHex.contains("?uid=00000000000000x000000x0000")) {
                progressHex = progressHex.replace("?uid=00000000000000x000000x0000", "?ctr=000000x0000");
            }
        } else if (mirrorParameter.isEnableCounter() && !mirrorParameter.isEnableTT() && (mirrorParameter.isSDMMACMirroringEnableForNTAG424()||mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (progressHex.contains("?uid=00000000000000x000000x0000000000000000")) {
                progressHex = progressHex.replace("?uid=00000000000000x000000x0000000000000000", "?ctr=000000x0000000000000000");
            }
        } else if (mirrorParameter.isEnableCounter() && !mirrorParameter.isEnableTT() && (!mirrorParameter.isSDMMACMirroringEnableForNTAG424()||!mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (progressHex.contains("?uid=00000000000000x000000")) {
                progressHex = progressHex.replace("?uid=00000000000000x000000", "?ctr=000000");
            }
        } else if (!mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT() && (mirrorParameter.isSDMMACMirroringEnableForNTAG424()||mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (progressHex.contains("?uid=00000000000000x0000x0000000000000000")) {
                progressHex = progressHex.replace("?uid=00000000000000x0000x0000000000000000", "?tt=0000x0000000000000000");
            }
        } else if (!mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT() && (!mirrorParameter.isSDMMACMirroringEnableForNTAG424()||!mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (progressHex.contains("?uid=00000000000000x0000")) {
                progressHex = progressHex.replace("?uid=00000000000000x0000", "?tt=0000");
            }
        } else if (!mirrorParameter.isEnableCounter() && !mirrorParameter.isEnableTT() && (mirrorParameter.isSDMMACMirroringEnableForNTAG424()||mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (progressHex.contains("?uid=00000000000000x0000000000000000")) {
                progressHex = progressHex.replace("?uid=00000000000000x0000000000000000", "?sdm=0000000000000000");
            }
        } else if (!mirrorParameter.isEnableCounter() && !mirrorParameter.isEnableTT() && (!mirrorParameter.isSDMMACMirroringEnableForNTAG424()||!mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (progressHex.contains("?uid=00000000000000")) {
                // If no matching placeholder is found, the text is written back unchanged.
                progressHex = progressHex.replace("?uid=00000000000000", "");
            }
        }
        urlField.setText(progressHex);
    }

}
