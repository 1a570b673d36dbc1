package com.ralvelor.nfc.tagwriter.activities;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;
import com.ralvelor.nfclib.CardType;

/**
 * Edits a URL in urlField and keeps the mirror placeholders in it in step with mirrorParameter.
 * Every offset kept in mirrorParameter is the field's cursor index plus PROTOCOL_LENGTH.
 */
public class MirrorConfigurationActivity extends Activity implements View.OnClickListener {

    /**
     * Must be set before any of the layout or listener methods run, since they dereference it
     * without a null check.
     */
    private MirrorParameter mirrorParameter = null;
    boolean isEditFlow = false;
    private EditText urlField;
    /**
     * Added to every cursor index before it is stored or shown, so a cursor at 20 is recorded as
     * offset 27.
     */
    private int PROTOCOL_LENGTH = 7;

    /**
     * Shows the TT mirror section only for CardType.getItem. It restores the saved checkbox state
     * and offset before the change listener is attached.
     */
    private void initializeTTMirroringLayoutForEditFlowForNTAG424(
            final CardType cardtype, final View layout) {
        boolean istttTagtype = false;

        if (cardtype == CardType.getItem) {
            istttTagtype = true;
        }

        boolean isTTTAgType = false;

        // The read-only status rows appear only when both the permanent and the current status are
        // known. They stay hidden if either is null.
        if (istttTagtype && mirrorParameter.getPermanentTTStatus() != null
                && mirrorParameter.getCurrentTTStatus() != null) {
            isTTTAgType = true;
        }

        layout.findViewById(R.id.ttMirrorLayout).setVisibility(istttTagtype?View.VISIBLE:View.GONE);
        layout.findViewById(R.id.ttStatusInfoLayout).setVisibility(isTTTAgType?View.VISIBLE:View.GONE);
        if (isTTTAgType) {
            ((TextView) layout.findViewById(R.id.ttPermStatusTextView)).setText(String.valueOf(mirrorParameter.getPermanentTTStatus()));
            ((TextView) layout.findViewById(R.id.ttCurrStatusTextView)).setText(String.valueOf(mirrorParameter.getCurrentTTStatus()));
        }

        if (istttTagtype) {
            // The box is checked before handleTTStatusMirroringForNTAG424DNATT attaches its
            // listener, so restoring a saved state does not add placeholders to the URL again.
            if (mirrorParameter.isEnableTT()) {
                ((CheckBox) layout.findViewById(R.id.ttMirroringCheckBox)).setChecked(true);
                layout.findViewById(R.id.ttMirrorLayoutChild).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.ttStatusOffsetTextView)).setText(String.valueOf(mirrorParameter.getTTStatusOffset()));
                layout.findViewById(R.id.setTTMirroringOffsetButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isEditFlow) {
                            ((TextView) layout.findViewById(R.id.ttStatusOffsetTextView)).setText(String.valueOf(mirrorParameter.getTTStatusOffset()));
                        }
                        // Reading the selection end and setting it back collapses any selected
                        // range to a single cursor at its end.
                        int cursorPos = urlField.getSelectionEnd();
                        urlField.setSelection(cursorPos);
                        mirrorParameter.setTTStatusOffset(cursorPos+ PROTOCOL_LENGTH);
                        ((TextView) layout.findViewById(R.id.ttStatusOffsetTextView)).setText(String.valueOf(cursorPos+ PROTOCOL_LENGTH));
                    }
                });

            }
            // This runs whether or not TT was enabled, so later toggles always edit the URL and
            // the offset.
            handleTTStatusMirroringForNTAG424DNATT(layout);
        }
    }


    private void handleTTStatusMirroringForNTAG424DNATT(final View layout) {
        ((CheckBox) layout.findViewById(R.id.ttMirroringCheckBox))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        layout.findViewById(R.id.ttMirrorLayoutChild)
                                .setVisibility(
                                        (isChecked ? View.VISIBLE : View.GONE));
                        // The flag is set before the URL is rewritten, because the enable and
                        // disable helpers do not read it. They pick a pattern from the UID,
                        // counter and SDM MAC flags.
                        mirrorParameter.setEnableTT(isChecked);
                        if (isChecked) {
                            removeUriTypeAndSetSpinner();
                            enableTTStatusMirrorForNTAG424DNATT();
                            // The URL is read after enableTTStatusMirrorForNTAG424DNATT so that
                            // the searches below see the placeholder it just inserted.
                            String url = urlField.getText().toString();
                            int offset = 0;
                            if(url.contains("?tt=0000")) {
                                // "?tt=" is 4 characters, so the offset and cursor land on the
                                // first digit of the TT placeholder.
                                offset = url.indexOf("?tt=0000") + 4;
                                urlField.setSelection(offset);
                            } else {

                                if (mirrorParameter
                                        .isEnableUID()) {
                                    // "?uid=" plus 14 zeros is 19 characters, so this points just
                                    // past the UID digits.
                                    offset = url
                                            .indexOf("?uid=00000000000000") + 19;
                                }
                                if (mirrorParameter
                                        .isEnableCounter()) {
                                    // with UID mirrored, the counter follows an "x" separator
                                    if (mirrorParameter.isEnableUID()) {
                                        // 8 steps over "x000000x" after the UID digits. This lands
                                        // on the first character of the field that follows the
                                        // counter.
                                        offset = offset + 8;
                                    } else {
                                        // "?ctr=" plus 6 zeros is 11 characters, measured from
                                        // index 0.
                                        offset = offset + 11;
                                    }
                                }
                            }

                            ((TextView) layout.findViewById(R.id.ttStatusOffsetTextView)).setText(String.valueOf(offset + PROTOCOL_LENGTH));
                            mirrorParameter
                                    .setTTStatusOffset(offset + PROTOCOL_LENGTH);
                            // This replaces any click handler set earlier, so the button keeps
                            // updating the TT offset from the cursor.
                            layout.findViewById(R.id.setTTMirroringOffsetButton).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (isEditFlow) {
                                        ((TextView) layout.findViewById(R.id.ttStatusOffsetTextView)).setText(String.valueOf(mirrorParameter.getTTStatusOffset()));
                                    }
                                    int cursorPos = urlField.getSelectionEnd();
                                    urlField.setSelection(cursorPos);
                                    mirrorParameter.setTTStatusOffset(cursorPos+ PROTOCOL_LENGTH);
                                    ((TextView) layout.findViewById(R.id.ttStatusOffsetTextView)).setText(String.valueOf(cursorPos+ PROTOCOL_LENGTH));
                                }
                            });

                        } else {
                            // -1 is stored whenever TT mirroring is switched off, replacing any
                            // earlier offset.
                            mirrorParameter.setTTStatusOffset(-1);
                            disableTTStatusMirrorForNTAG424DNATT();
                        }

                    }

                });
    }


    /**
     * Removes the 4-digit TT segment ("x0000" or "?tt=0000") from the placeholder that matches the
     * current UID, counter and SDM MAC combination. Only the first matching combination is
     * applied. If the URL lacks that exact placeholder, the text is written back unchanged.
     */
    private void disableTTStatusMirrorForNTAG424DNATT() {
        String url = urlField.getText().toString();

        if (mirrorParameter.isEnableUID()
                && mirrorParameter.isEnableCounter()
                && mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && url.contains("?uid=00000000000000x000000x0000x0000000000000000")) {
            url = url
                    .replace("?uid=00000000000000x000000x0000x0000000000000000",
                            "?uid=00000000000000x000000x0000000000000000");
        } else if (mirrorParameter.isEnableUID()
                && mirrorParameter.isEnableCounter()
                && !mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && url.contains("?uid=00000000000000x000000x0000")) {
            url = url.replace("?uid=00000000000000x000000x0000",
                    "?uid=00000000000000x000000");
        } else if (mirrorParameter.isEnableUID()
                && !mirrorParameter.isEnableCounter()
                && mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && url.contains("?uid=00000000000000x0000x0000000000000000")) {
            url = url.replace("?uid=00000000000000x0000x0000000000000000",
                    "?uid=00000000000000x0000000000000000");
        } else if (mirrorParameter.isEnableUID()
                && !mirrorParameter.isEnableCounter()
                && !mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && url.contains("?uid=00000000000000x0000")) {
            url = url.replace("?uid=00000000000000x0000", "?uid=00000000000000");
        } else if (!mirrorParameter.isEnableUID()
                && mirrorParameter.isEnableCounter()
                && mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && url.contains("?ctr=000000x0000x0000000000000000")) {
            url = url.replace("?ctr=000000x0000x0000000000000000",
                    "?ctr=000000x0000000000000000");
        } else if (!mirrorParameter.isEnableUID()
                && mirrorParameter.isEnableCounter()
                && !mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && url.contains("?ctr=000000x0000")) {
            url = url.replace("?ctr=000000x0000", "?ctr=000000");
        } else if (!mirrorParameter.isEnableUID()
                && !mirrorParameter.isEnableCounter()
                && mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && url.contains("?tt=0000x0000000000000000")) {
            // With no UID or counter, the TT placeholder carried the query key. When TT is
            // removed, the remaining MAC digits get the "?sdm=" key back.
            url = url.replace("?tt=0000x0000000000000000", "?sdm=0000000000000000");
        } else if (!mirrorParameter.isEnableUID()
                && !mirrorParameter.isEnableCounter()
                && !mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && url.contains("?tt=0000")) {
            url = url.replace("?tt=0000", "");
        }
        urlField.setText(url);
    }


    /**
     * This is the inverse of disableTTStatusMirrorForNTAG424DNATT. It places the TT segment after
     * the UID and counter digits and before any MAC digits. If that layout is already present, the
     * URL is left as it is. A matching placeholder without TT is widened in place; otherwise the
     * full placeholder is appended.
     */
    private void enableTTStatusMirrorForNTAG424DNATT() {
        String url = urlField.getText().toString();

        if (mirrorParameter.isEnableUID()
                && mirrorParameter.isEnableCounter()
                && mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && !url.contains("?uid=00000000000000x000000x0000x0000000000000000")) {
            if (url.contains("?uid=00000000000000x000000x0000000000000000")){
                url = url.replace("?uid=00000000000000x000000x0000000000000000",
                        "?uid=00000000000000x000000x0000x0000000000000000");
            } else {
                url += "?uid=00000000000000x000000x0000x0000000000000000";
            }
        } else if (mirrorParameter.isEnableUID()
                && mirrorParameter.isEnableCounter()
                && !mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && !url.contains("?uid=00000000000000x000000x0000")) {
            if (url.contains("?uid=00000000000000x000000")) {
                url = url.replace("?uid=00000000000000x000000",
                        "?uid=00000000000000x000000x0000");
            } else {
                url += "?uid=00000000000000x000000x0000";
            }
        } else if (mirrorParameter.isEnableUID()
                && !mirrorParameter.isEnableCounter()
                && mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && !url.contains("?uid=00000000000000x0000x0000000000000000")) {
            if (url.contains("?uid=00000000000000x0000000000000000")) {
                url = url.replace("?uid=00000000000000x0000000000000000",
                        "?uid=00000000000000x0000x0000000000000000");
            } else {
                url += "?uid=00000000000000x0000x0000000000000000";
            }
        } else if (mirrorParameter.isEnableUID()
                && !mirrorParameter.isEnableCounter()
                && !mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && !url.contains("?uid=00000000000000x0000")) {
            // This also matches the longer UID-with-suffix forms, because contains is a substring
            // test. The guard above has already excluded the form that includes TT.
            if (url.contains("?uid=00000000000000")) {
                url = url.replace("?uid=00000000000000", "?uid=00000000000000x0000");
            } else {
                url += "?uid=00000000000000x0000";
            }
        } else if (!mirrorParameter.isEnableUID()
                && mirrorParameter.isEnableCounter()
                && mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && !url.contains("?ctr=000000x0000x0000000000000000")) {
            if (url.contains("?ctr=000000x0000000000000000")) {
                url = url.replace("?ctr=000000x0000000000000000",
                        "?ctr=000000x0000x0000000000000000");
            } else {
                url += "?ctr=000000x0000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableUID()
                && mirrorParameter.isEnableCounter()
                && !mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && !url.contains("?ctr=000000x0000")) {
            if (url.contains("?ctr=000000")) {
                url = url.replace("?ctr=000000", "?ctr=000000x0000");
            } else {
                url += "?ctr=000000x0000";
            }
        } else if (!mirrorParameter.isEnableUID()
                && !mirrorParameter.isEnableCounter()
                && mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && !url.contains("?tt=0000x0000000000000000")) {
            // An SDM-only placeholder loses its "?sdm=" key and becomes "?tt=" followed by the TT
            // and MAC digits.
            if (url.contains("?sdm=0000000000000000")){
                url = url.replace("?sdm=0000000000000000", "?tt=0000x0000000000000000");
            } else {
                url += "?tt=0000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableUID()
                && !mirrorParameter.isEnableCounter()
                && !mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && !url.contains("?tt=0000")
                && !url.contains("?tt=0000")) {
            url += "?tt=0000";
        }
        urlField.setText(url);
    }

    /**
     * Shows the GPIO status mirror section only for CardType.read and
     * CardType.setInternalConnectionCallback. It restores the saved state before the change
     * listener is attached.
     */
    private void initializeGPIOStatusMirroringLayoutForEditFlowForDUOX(
            final CardType cardtype,
            final View layout) {
        boolean isgpioTagtype = false;

        if ((cardtype == CardType.read) || (cardtype == CardType.setInternalConnectionCallback)) {
            isgpioTagtype = true;
        }

        layout.findViewById(R.id.gpioStatusMirrorLayout).setVisibility(isgpioTagtype ? View.VISIBLE: View.GONE);

        if (isgpioTagtype) {

            // The checkbox is restored before handleGPIOStatusMirroringForDUOX adds its listener,
            // so restoring a saved state does not rewrite the URL.
            if (mirrorParameter.isGpioStatusEnabled()) {
                ((CheckBox) layout.findViewById(R.id.gpioStatusMirrorCheckBox)).setChecked(true);
                layout.findViewById(R.id.gpioStatusMirrorLayoutChild).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.gpioStatusOffsetTextView)).setText(String.valueOf(mirrorParameter.getGpioStatusOffset()));
                layout.findViewById(R.id.setGpioStatusMirroringOffsetButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isEditFlow) {
                            ((TextView) layout.findViewById(R.id.gpioStatusOffsetTextView)).setText(String.valueOf(mirrorParameter.getGpioStatusOffset()));
                        }
                        int cursorPos = urlField.getSelectionEnd();
                        urlField.setSelection(cursorPos);
                        mirrorParameter.setGpioStatusOffset(cursorPos+ PROTOCOL_LENGTH);
                        ((TextView) layout.findViewById(R.id.gpioStatusOffsetTextView)).setText(String.valueOf(cursorPos+ PROTOCOL_LENGTH));
                    }
                });
            }
            handleGPIOStatusMirroringForDUOX(layout);
        }
    }


    private void handleGPIOStatusMirroringForDUOX(final View layout) {

        ((CheckBox) layout.findViewById(R.id.gpioStatusMirrorCheckBox))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        layout.findViewById(R.id.gpioStatusMirrorLayoutChild)
                                .setVisibility(
                                        (isChecked ? View.VISIBLE : View.GONE));
                        // The flag is set before the URL is rewritten or the offset is computed.
                        mirrorParameter.setGpioStatus(isChecked);
                        if (isChecked) {
                            removeUriTypeAndSetSpinner();
                            enableGPIOStatusMirrorForDUOX();
                            // The URL is read after enableGPIOStatusMirrorForDUOX so that indexOf
                            // sees the newly added GPIO placeholder.
                            String url = urlField.getText().toString();
                            int offset = 0;
                            if(url.contains("?gpio=000000")) {
                                // "?gpio=" is 6 characters, so the offset and cursor point at the
                                // first GPIO digit.
                                offset = url.indexOf("?gpio=000000") + 6;
                                urlField.setSelection(offset);
                            } else {

                                if (mirrorParameter
                                        .isEnableUID()) {
                                    // 19 is the length of "?uid=" plus its 14 zero digits.
                                    offset = url
                                            .indexOf("?uid=00000000000000") + 19;
                                }
                                if (mirrorParameter
                                        .isEnableCounter()) {
                                    // with UID mirrored, the counter follows an "x" separator
                                    if (mirrorParameter.isEnableUID()) {
                                        // 8 steps over "x000000x" that follows the UID digits.
                                        offset = offset + 8;
                                    } else {
                                        // 11 is the length of "?ctr=000000", counted from index 0.
                                        offset = offset + 11;
                                    }
                                }
                            }

                            ((TextView) layout.findViewById(R.id.gpioStatusOffsetTextView)).setText(String.valueOf(offset + PROTOCOL_LENGTH));
                            mirrorParameter
                                    .setGpioStatusOffset(offset + PROTOCOL_LENGTH);
                            layout.findViewById(R.id.setGpioStatusMirroringOffsetButton).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (isEditFlow) {
                                        ((TextView) layout.findViewById(R.id.gpioStatusOffsetTextView)).setText(String.valueOf(mirrorParameter.getGpioStatusOffset()));
                                    }
                                    int cursorPos = urlField.getSelectionEnd();
                                    urlField.setSelection(cursorPos);
                                    mirrorParameter.setGpioStatusOffset(cursorPos+ PROTOCOL_LENGTH);
                                    ((TextView) layout.findViewById(R.id.gpioStatusOffsetTextView)).setText(String.valueOf(cursorPos+ PROTOCOL_LENGTH));
                                }
                            });

                        } else {
                            // -1 is recorded whenever GPIO status mirroring is turned off, before
                            // the URL placeholder is removed.
                            mirrorParameter.setGpioStatusOffset(-1);
                            disableGPIOStatusMirrorForDUOX();
                        }

                    }

                });
    }

}
