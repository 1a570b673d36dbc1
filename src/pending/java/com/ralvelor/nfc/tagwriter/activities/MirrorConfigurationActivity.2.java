package com.ralvelor.nfc.tagwriter.activities;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.MirrorConfigCache;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;
import com.ralvelor.nfclib.CardType;

/**
 * Activity for choosing where UID, counter and SDM MAC values are mirrored into the URL that is
 * written to the tag. Every offset is taken from the cursor position in urlField and shifted by
 * PROTOCOL_LENGTH.
 */
public class MirrorConfigurationActivity extends Activity implements View.OnClickListener{

    private EditText urlField;

    private MirrorParameter mirrorParameter=null;

    /**
     * When true, the initializers restore saved state from mirrorParameter. Each initializer
     * clears it only once no later initializer still needs it.
     */
    boolean isEditFlow = false;
    /**
     * Offsets are field positions plus this value. Example: a cursor at 12 is stored and shown as
     * offset 19.
     */
    private  int PROTOCOL_LENGTH =7;
    CheckBox uidMirroringCheckBoxNtag413;
    CheckBox counterMirroringCheckBox;
    CheckBox sdmMirroringCheckBox;

    /**
     * Sets up the UID, counter and SDM checkboxes and their offset buttons for the NTAG 413 DNA
     * layout. Changing any checkbox edits the URL and recomputes that offset.
     */
    private void initializeNTAG413DNAMirroringConfiguration(final View layout){

        uidMirroringCheckBoxNtag413 = (CheckBox)layout.findViewById(R.id.uidMirroringCheckBox);
        counterMirroringCheckBox = (CheckBox)layout.findViewById(R.id.counterMirroringCheckBox);
        sdmMirroringCheckBox = (CheckBox)layout.findViewById(R.id.sdmMirroringCheckBox);

        //in edit flow, restore the saved mirroring parameters
        if (isEditFlow) {
            // The boxes are checked before their listeners are attached, so restoring does not run
            // the listeners. That is why the layouts are made visible here directly.
            if(mirrorParameter.isEnableUID())
            {
                uidMirroringCheckBoxNtag413.setChecked(true);
                TextView uidMirrorOffsetTextView = (TextView)layout.findViewById(R.id.uidMirrorOffsetTextView);
                uidMirrorOffsetTextView.setText(String.valueOf(mirrorParameter.getUIDOffset()));
                View uidMirrorLayout = layout.findViewById(R.id.uidMirrorLayout);
                uidMirrorLayout.setVisibility(View.VISIBLE);

            }

            if (mirrorParameter.isEnableCounter()){
                counterMirroringCheckBox.setChecked(true);

                TextView counterMirrorOffsetField = (TextView)layout.findViewById(R.id.ctrMirrorOffsetTextView);
                counterMirrorOffsetField.setText(String.valueOf(mirrorParameter.getCounterOffset()));
                View counterMirrorLayout = layout.findViewById(R.id.counterMirrorLayout);
                counterMirrorLayout.setVisibility(View.VISIBLE);
            }
            if(mirrorParameter.isEnableNTAG413DNASUMMessage())
            {
                sdmMirroringCheckBox.setChecked(true);

                TextView sdmMACInputOffsetTextView= (TextView)layout.findViewById(R.id.sdmMACInputOffsetTextView);
                sdmMACInputOffsetTextView.setText(String.valueOf(mirrorParameter.getMACInputOffset()));

                TextView sdmMacOffset= (TextView)layout.findViewById(R.id.sdmMACOffsetTextView);
                sdmMacOffset.setText(String.valueOf(mirrorParameter.getMACOffset()));
                View sdmMirrorLayout = layout.findViewById(R.id.sdmMirrorLayout);
                sdmMirrorLayout.setVisibility(View.VISIBLE);
            }
            final Button uidOffsetButton = layout.findViewById(R.id.setUIDOffsetButton);
            uidOffsetButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setSelection with the selection end collapses any selected range to a caret
                    // at that point.
                    int position = urlField.getSelectionEnd();
                    urlField.setSelection(position);

                    mirrorParameter.setUIDOffset(position + PROTOCOL_LENGTH);
                    TextView uidMirrorOffsetTextView = layout.findViewById(R.id.uidMirrorOffsetTextView);
                    uidMirrorOffsetTextView.setText(String.valueOf(position + PROTOCOL_LENGTH));
                }
            });
            final Button counterOffsetButton = layout.findViewById(R.id.setCTROffsetButton);
            counterOffsetButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = urlField.getSelectionEnd();
                    urlField.setSelection(position);

                    mirrorParameter.setCounterOffset(position+PROTOCOL_LENGTH);
                    TextView counterMirrorOffsetField = (TextView)layout.findViewById(R.id.ctrMirrorOffsetTextView);
                    counterMirrorOffsetField.setText(String.valueOf(position+PROTOCOL_LENGTH));
                }
            });

            final Button sdmMACInputOffsetButton = layout.findViewById(R.id.setSDMMACInputOffsetButton);
            sdmMACInputOffsetButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    int position = urlField.getSelectionEnd();

                    mirrorParameter.setMACInputOffset(position + PROTOCOL_LENGTH);
                    TextView sdmMACInputOffsetTextView = layout.findViewById(R.id.sdmMACInputOffsetTextView);
                    sdmMACInputOffsetTextView.setText(String.valueOf(position+PROTOCOL_LENGTH));
                }
            });

            final Button sdmMACOffsetbutton = layout.findViewById(R.id.setSDMMACOffsetButton);
            sdmMACOffsetbutton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    int position = urlField.getSelectionEnd();

                    mirrorParameter.setMACOffset(position+PROTOCOL_LENGTH);
                    TextView sdmMACOffsetTextView = layout.findViewById(R.id.sdmMACOffsetTextView);
                    sdmMACOffsetTextView.setText(String.valueOf(position+PROTOCOL_LENGTH));
                }
            });

            // Cleared here so the restore happens only once per screen setup.
            isEditFlow=false;

        }
        uidMirroringCheckBoxNtag413.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean checked) {
                //set visiblity of mirroring layout
                View uidMirrorLayout = layout.findViewById(R.id.uidMirrorLayout);
                uidMirrorLayout.setVisibility(checked ?View.VISIBLE: View.GONE);

                //remove uri type from the url field. as the calculations will be position based
                removeUriTypeAndSetSpinner();
                mirrorParameter.setEnableUID(checked);
                // This combined flag follows whichever of the three checkboxes changed last.
                // Unchecking one clears it even while another stays checked.
                mirrorParameter.setEnableNTAG413DNASDMAndMirroring(checked);

                if(checked)
                {

                    enableUIDMirroringForNTAG424();

                }else{
                    disableUIDMirroringForNTAG424();
                }
                //Auto set offset
                String urlText = urlField.getText().toString();
                int cursorPosition =0;
                if(urlText.contains("?uid=00000000000000"))
                {
                    // Adding 5 skips the 5 characters of "?uid=", so the offset points at the
                    // first placeholder digit. Example: the match at 20 gives a cursor of 25 and
                    // an offset of 32.
                    cursorPosition =  urlText.indexOf("?uid=00000000000000") + 5;
                    urlField.setSelection(cursorPosition);
                }else{
                    cursorPosition = urlField.getSelectionEnd();
                    urlField.setSelection(cursorPosition);
                }
                //action for uid offset button
                final Button uidOffsetButton = layout.findViewById(R.id.setUIDOffsetButton);
                TextView uidMirrorOffsetTextView = layout.findViewById(R.id.uidMirrorOffsetTextView);
                uidMirrorOffsetTextView.setText(String.valueOf(cursorPosition + PROTOCOL_LENGTH));
                mirrorParameter.setUIDOffset(cursorPosition+ PROTOCOL_LENGTH);

                // This replaces the listener set during the edit-flow restore, because a view
                // keeps only one click listener.
                uidOffsetButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Editable editable =urlField.getText();
                        int position = urlField.getSelectionEnd();
                        urlField.setSelection(position);

                        mirrorParameter.setUIDOffset(position + PROTOCOL_LENGTH);
                        TextView uidMirrorOffsetTextView = layout.findViewById(R.id.uidMirrorOffsetTextView);
                        uidMirrorOffsetTextView.setText(String.valueOf(position + PROTOCOL_LENGTH));
                    }
                });
            }
        });
        counterMirroringCheckBox = (CheckBox)layout.findViewById(R.id.counterMirroringCheckBox);
        counterMirroringCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean checked) {
                //set visiblity of mirroring layout
                View counterMirrorLayout = layout.findViewById(R.id.counterMirrorLayout);
                counterMirrorLayout.setVisibility(checked?View.VISIBLE:View.GONE);

                //remove uri type from the url field. as the calculations will be position based
                removeUriTypeAndSetSpinner();

                mirrorParameter.setEnableCounter(checked);
                mirrorParameter.setEnableNTAG413DNASDMAndMirroring(checked);
                if(checked)
                {

                    enableSDMCounterMirroringForNTAG424();

                }else{
                    disableSDMCounterMirroringForNTAG424();
                }

                //Auto set offset
                String urlText = urlField.getText().toString();
                int cursorPosition =0;
                if(urlText.contains("?ctr=000000"))
                {
                    // Adding 5 skips "?ctr=", so the offset points at the first counter
                    // placeholder digit.
                    cursorPosition =  urlText.indexOf("?ctr=000000") + 5;
                    urlField.setSelection(cursorPosition);

                }else if(urlText.contains("?uid=00000000000000"))
                {
                    // The UID placeholder literal is 19 characters long, so this lands one
                    // character past its end. This branch leaves the cursor where it was.
                    cursorPosition =  urlText.indexOf("?uid=00000000000000") + 20;
                }else{
                    cursorPosition = urlField.getSelectionEnd();
                    urlField.setSelection(cursorPosition);
                }
                //action for counter offset button
                final Button ctrOffsetButton = layout.findViewById(R.id.setCTROffsetButton);
                TextView counterMirrorOffsetField = layout.findViewById(R.id.ctrMirrorOffsetTextView);
                counterMirrorOffsetField.setText(String.valueOf(cursorPosition + PROTOCOL_LENGTH));
                mirrorParameter.setCounterOffset(cursorPosition + PROTOCOL_LENGTH);

                ctrOffsetButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Editable editable =urlField.getText();
                        int position = urlField.getSelectionEnd();
                        urlField.setSelection(position);

                        mirrorParameter.setCounterOffset(position + PROTOCOL_LENGTH);
                        TextView counterMirrorOffsetField = (TextView)layout.findViewById(R.id.ctrMirrorOffsetTextView);
                        counterMirrorOffsetField.setText(String.valueOf(position + PROTOCOL_LENGTH));
                    }
                });
            }
        });

        sdmMirroringCheckBox = (CheckBox)layout.findViewById(R.id.sdmMirroringCheckBox);
        sdmMirroringCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean checked)
            {
                //set visiblity of SDM mirroring layout
                View sdmMirrorLayout = layout.findViewById(R.id.sdmMirrorLayout);
                sdmMirrorLayout.setVisibility(checked ? View.VISIBLE : View.GONE);

                //remove uri type from the url field. as the calculations will be position based
                removeUriTypeAndSetSpinner();

                mirrorParameter.setEnableNTAG413DNASUMMessage(checked);
                mirrorParameter.setEnableNTAG413DNASDMAndMirroring(checked);

                // The text is read before the SDM MAC helper runs. The MAC input offset is
                // therefore based on the URL length from before that call.
                String urlText= urlField.getText().toString();

                if(checked)
                {
                    enableSDMMACMirroringInUrlForNTAG424();
                }else{
                    disableSDMMACMirroringInURLForNTAG424();

                }

                //calculate offsets for MAC Input and MAC
                int getMACInputOffsetUrlFieldlength = urlText.length();

                TextView sdmMACInputOffsetTextView = layout.findViewById(R.id.sdmMACInputOffsetTextView);
                // The displayed value adds 7 directly. It matches the stored offset only while
                // PROTOCOL_LENGTH is 7.
                sdmMACInputOffsetTextView.setText(String.valueOf(getMACInputOffsetUrlFieldlength+7));
                mirrorParameter.setMACInputOffset(getMACInputOffsetUrlFieldlength+PROTOCOL_LENGTH);

                // The MAC offset starts at 0 until the MAC offset button is pressed. The MAC
                // offset text view is not updated here.
                mirrorParameter.setMACOffset(0);

                final Button sdmMACInputOffsetButton = layout.findViewById(R.id.setSDMMACInputOffsetButton);
                sdmMACInputOffsetButton.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        int position = urlField.getSelectionEnd();

                        mirrorParameter.setMACInputOffset(position + PROTOCOL_LENGTH);
                        TextView sdmMACInputOffsetTextView = layout.findViewById(R.id.sdmMACInputOffsetTextView);
                        sdmMACInputOffsetTextView.setText(String.valueOf(position + PROTOCOL_LENGTH));
                    }

                });
                final Button sdmMACOffsetbutton = layout.findViewById(R.id.setSDMMACOffsetButton);
                sdmMACOffsetbutton.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        int position = urlField.getSelectionEnd();

                        mirrorParameter.setMACOffset(position + PROTOCOL_LENGTH);
                        TextView sdmMACOffsetTextView = layout.findViewById(R.id.sdmMACOffsetTextView);
                        sdmMACOffsetTextView.setText(String.valueOf(position + PROTOCOL_LENGTH));
                    }

                });
            }
        });
    }

    /**
     * Sets up UID mirroring for NTAG types that use a page and byte address instead of a character
     * offset. The address is computed from the cursor by setPageAndByteAddress for the given
     * cardType.
     */
    private void initializeNTAGOnlyUIDMirroring(final CardType cardType, final View layout) {

        final CheckBox uidMirroringCheckBox = (CheckBox)layout.findViewById(R.id.uidMirroringCheckBox);

        final TextView pageOffsetTextView = (TextView)layout.findViewById(R.id.mirrorPageText);
        final TextView byteOffsetTextView = (TextView)layout.findViewById(R.id.mirrorByteText);

        if (isEditFlow) {

            if(mirrorParameter.isEnableUID()){

                // The UID checkbox reacts to clicks, not to check changes, so setting it checked
                // here runs no listener.
                uidMirroringCheckBox.setChecked(true);

                layout.findViewById(R.id.pageMirrorLayout).setVisibility(View.VISIBLE);
                pageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForUID()));
                byteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForUID()));
                ((Button)findViewById(R.id.setOffsetButton)).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setPageAndByteAddress(cardType);
                                pageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForUID()));
                                byteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForUID()));
                                // Records in the shared cache that the saved edit-flow offset has
                                // been replaced by a newly set one.
                                MirrorConfigCache.INS.put("EditFlow", "false");

                            }
                        });

                // isEditFlow stays set when counter or TT mirroring is enabled. Their initializers
                // run afterwards and still need to restore their own state.
                if((!mirrorParameter.isEnableCounter()) && (!mirrorParameter.isEnableTT()))
                {
                    isEditFlow= false;
                }
            }
        }

        uidMirroringCheckBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean checked = uidMirroringCheckBox.isChecked();

                //if counter and tt is enabled then this layout should be visible even if uid is disabled
                if ((!mirrorParameter.isEnableCounter()) && (!mirrorParameter.isEnableTT())) {
                    // pageMirrorLayout is shared by UID, counter and TT. It is hidden on uncheck
                    // only when neither of the others is enabled.
                    layout.findViewById(R.id.pageMirrorLayout).setVisibility(checked ? View.VISIBLE : View.GONE);
                }

                if (checked) {
                    mirrorParameter.setEnableUID(true);

                    ((Button) findViewById(R.id.setOffsetButton)).setOnClickListener(

                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setPageAndByteAddress(cardType);
                                    pageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForUID()));
                                    byteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForUID()));


                                }
                            });
                    enableUIDMirroring();

                    Editable uridText = urlField.getText();
                    String editString = uridText.toString();
                    // If the URL has no "?uid", indexOf returns -1 and the cursor is placed at 4.
                    int position = editString.indexOf("?uid");
                    // Adding 5 puts the cursor just after "?uid=", before the placeholder.
                    // setPageAndByteAddress then reads that position.
                    urlField.setSelection(position + 5);

                    setPageAndByteAddress(cardType);
                    pageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForUID()));
                    byteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForUID()));

                } else {
                    mirrorParameter.setEnableUID(false);
                    disableUIDMirroring();
                }
            }
        });

    }


    /**
     * Runs UID setup first, so isEditFlow is still set here when counter mirroring was saved.
     * Counter controls share the page layout, offset text views and offset button with UID.
     */
    private void initializeNTAGUIDAndCounterMirroring(final CardType cardType, final View layout) {

        initializeNTAGOnlyUIDMirroring(cardType, layout);

        final CheckBox counterMirroringCheckBox = (CheckBox) layout.findViewById(R.id.counterMirroringCheckBox);
        final TextView pageOffsetTextView = (TextView) layout.findViewById(R.id.mirrorPageText);
        final TextView byteOffsetTextView = (TextView) layout.findViewById(R.id.mirrorByteText);

        if (isEditFlow) {

            if (mirrorParameter.isEnableCounter()) {


                // Checked before the change listener is attached below, so restoring does not edit
                // the URL.
                counterMirroringCheckBox.setChecked(true);

                // With UID also enabled, the shared views and button keep showing and setting the
                // UID address.
                if (!mirrorParameter.isEnableUID()) {
                    layout.findViewById(R.id.pageMirrorLayout).setVisibility(View.VISIBLE);
                    pageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForCounter()));
                    byteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForCounter()));
                    ((Button) findViewById(R.id.setOffsetButton)).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setCounterPageAndByteAddress(cardType);
                            pageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForCounter()));
                            byteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForCounter()));
                            MirrorConfigCache.INS.put("EditFlow", "false");
                        }
                    });

                }
            }
                // Left set when TT is enabled, so TT restoring can still see the edit flow.
                if (!mirrorParameter.isEnableTT())
                    isEditFlow = false;

        }

        counterMirroringCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton counterMirroringCheckBox, boolean checked) {

                // Set before enableCounterMirroring or disableCounterMirroring and the address
                // calculation below run.
                mirrorParameter.setEnableCounter(checked);
                if (checked) {
                    enableCounterMirroring();

                } else
                    disableCounterMirroring();

                layout.findViewById(R.id.pageMirrorLayout).setVisibility(checked ? View.VISIBLE : View.GONE);

                ((Button) findViewById(R.id.setOffsetButton)).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setCounterPageAndByteAddress(cardType);
                                pageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForCounter()));
                                byteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForCounter()));
                            }

                        });

                Editable uridText = urlField.getText();
                String editString = uridText.toString();

                //to put the cursor previous to the ctr value.
                if (editString.contains("?" + "ctr=")) {
                    // Adding 5 skips "?ctr=". If the URL has no "?ctr=", the cursor stays where it
                    // was.
                    int position = editString.indexOf("?ctr");
                    urlField.setSelection(position + 5);
                }

                // Runs on both check and uncheck, using the current cursor position.
                setCounterPageAndByteAddress(cardType);

                pageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForCounter()));
                byteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForCounter()));

            }
        });
    }

}
