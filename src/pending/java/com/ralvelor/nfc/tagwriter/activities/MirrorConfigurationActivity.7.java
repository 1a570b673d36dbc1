package com.ralvelor.nfc.tagwriter.activities;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;
import java.util.Map;

/**
 * Edits the tag URL's mirror placeholder as options change. The placeholder joins enabled segments
 * with 'x' in a fixed order (uid, ctr, tt, then the 16-zero MAC), and its query key names the
 * first segment present, e.g. "?ctr=000000x0000" for counter plus TT.
 */
public class MirrorConfigurationActivity extends Activity implements View.OnClickListener {
    private EditText urlField;
    CheckBox encryptedFileDataMirroring;
    private MirrorParameter mirrorParameter = null;

    /**
     * True only while the key-change handler re-runs the UID and counter mirroring handlers, so
     * they can tell that call from a direct checkbox click.
     */
    private boolean isKeyChange = false;
    /**
     * Looked up with the text chosen from the sdm_keys or sdm_cmac_keys arrays; a text with no
     * entry yields null.
     */
    private final static Map<String, Byte> SDM_KEY_ACCESS;

    /**
     * Prefixes the placeholder with the UID segment. It rewrites an existing placeholder in place,
     * or appends one when the expected form is missing.
     */
    private void enableUIDMirroringForNTAG424() {
        String url = this.urlField.getText().toString();
        // The branch order matters. Each later "not MAC or not SUM" test is reached only after the
        // matching "MAC or SUM" branch failed, so in practice it means neither is set.
        if (mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT() && (mirrorParameter.isSDMMACMirroringEnableForNTAG424() || mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (url.contains("?ctr=000000x0000x0000000000000000")) {
                url = url.replace("?ctr=000000x0000x0000000000000000", "?uid=00000000000000x000000x0000x0000000000000000");
            } else {
                url = url + "?uid=00000000000000x000000x0000x0000000000000000";
            }
        } else if (mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT() && (!mirrorParameter.isSDMMACMirroringEnableForNTAG424() || !mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (url.contains("?ctr=000000x0000")) {
                url = url.replace("?ctr=000000x0000", "?uid=00000000000000x000000x0000");
            } else {
                url = url + "?uid=00000000000000x000000x0000";
            }
        } else if (mirrorParameter.isEnableCounter() && !mirrorParameter.isEnableTT() && (mirrorParameter.isSDMMACMirroringEnableForNTAG424() || mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (url.contains("?ctr=000000x0000000000000000")) {
                url = url.replace("?ctr=000000x0000000000000000", "?uid=00000000000000x000000x0000000000000000");
            } else {
                url = url + "?uid=00000000000000x000000x0000000000000000";
            }
        } else if (mirrorParameter.isEnableCounter() && !mirrorParameter.isEnableTT() && (!mirrorParameter.isSDMMACMirroringEnableForNTAG424() || !mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            // Matched as a prefix, so "abc?ctr=000000" becomes "abc?uid=00000000000000x000000".
            if (url.contains("?ctr=000000")) {
                url = url.replace("?ctr=000000", "?uid=00000000000000x000000");
            } else {
                url = url + "?uid=00000000000000x000000";
            }
        } else if (!mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT() && (mirrorParameter.isSDMMACMirroringEnableForNTAG424() || mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (url.contains("?tt=0000x0000000000000000")) {
                url = url.replace("?tt=0000x0000000000000000", "?uid=00000000000000x0000x0000000000000000");
            } else {
                url = url + "?uid=00000000000000x0000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT() && (!mirrorParameter.isSDMMACMirroringEnableForNTAG424() || !mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (url.contains("?tt=0000")) {
                url = url.replace("?tt=0000", "?uid=00000000000000x0000");
            } else {
                url = url + "?uid=00000000000000x0000";
            }
        } else if (!mirrorParameter.isEnableCounter() && !mirrorParameter.isEnableTT() && (mirrorParameter.isSDMMACMirroringEnableForNTAG424() || mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (url.contains("?sdm=0000000000000000")) {
                url = url.replace("?sdm=0000000000000000", "?uid=00000000000000x0000000000000000");
            } else {
                url = url + "?uid=00000000000000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableCounter() && !mirrorParameter.isEnableTT() && (!mirrorParameter.isSDMMACMirroringEnableForNTAG424() || !mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            // With no other segment there is nothing to rewrite, so the UID placeholder is
            // appended only when it is not already there.
            if (!url.contains("?uid=00000000000000")) {
                url = url + "?uid=00000000000000";
            }
        }

        urlField.setText(url);
    }

    /**
     * checkedId indexes R.array.sdm_keys, so it must stay within that array's length.
     */
    private void handleNTAG424SDMReadAccessKeyHandling(View view, int checkedId) {
        String keyValue = getResources().getStringArray(R.array.sdm_keys)[checkedId];
        mirrorParameter.setSdmMetaReadAccessRight(SDM_KEY_ACCESS.get(keyValue));
        CheckBox enableUIDMirroring = (CheckBox) view.findViewById(R.id.uidMirroringCheckBox);
        CheckBox enableCounter = (CheckBox) view.findViewById(R.id.counterMirroringCheckBox);
        // "0F" hides UID and counter mirroring and unchecks both boxes.
        if (keyValue.equals("0F")) {
            view.findViewById(R.id.uidMirroringCheckBox).setVisibility(View.GONE);
            view.findViewById(R.id.counterMirroringCheckBox).setVisibility(View.GONE);
            view.findViewById(R.id.uidMirrorLayout).setVisibility(View.GONE);
            view.findViewById(R.id.counterMirrorLayout).setVisibility(View.GONE);
            view.findViewById(R.id.readCounterLayout).setVisibility(View.GONE);
            view.findViewById(R.id.counterLimitAfterDelim).setVisibility(View.GONE);
            enableUIDMirroring.setChecked(false);
            enableCounter.setChecked(false);
        } else {
            view.findViewById(R.id.uidMirroringCheckBox).setVisibility(View.VISIBLE);
            view.findViewById(R.id.counterMirroringCheckBox).setVisibility(View.VISIBLE);
            view.findViewById(R.id.counterLimitAfterDelim).setVisibility(View.VISIBLE);
        }

        boolean value0 = keyValue.equals("00");
        boolean value1 = keyValue.equals("01");
        boolean value2 = keyValue.equals("02");
        boolean value3 = keyValue.equals("03");
        // Keys "00" to "04" show the PICC data section instead of the separate UID and counter
        // offset sections.
        if (value0 | value1 | value2 | value3 | keyValue.equals("04")) {
            view.findViewById(R.id.piccDataLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ctrMirrorOffsetLayout).setVisibility(View.GONE);
            view.findViewById(R.id.uidMirrorLayout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.piccDataLayout).setVisibility(View.GONE);
            // Reopens the UID and counter sections that an earlier "00" to "04" key hid, but only
            // for boxes still checked. After "0F" both boxes are unchecked, so neither handler
            // runs.
            isKeyChange = true;
            if(enableUIDMirroring.isChecked() && view.findViewById(R.id.uidMirrorLayout).getVisibility() == View.GONE)
                handlenNTAG424UIDMirroring(true, view);
            if(enableCounter.isChecked() && view.findViewById(R.id.counterMirrorLayout).getVisibility() == View.GONE)
                handleNTAG424CounterMirroring(true, view);
            isKeyChange = false;
        }

    }

    /**
     * checkedId indexes R.array.sdm_cmac_keys. "0F" turns off MAC mirroring and removes its tail
     * from the URL; any other key shows the MAC options and adds the tail once.
     */
    private void handleNTAG424CmacKeyHandling(View view, int checkedId) {
        String keyValue = getResources().getStringArray(R.array.sdm_cmac_keys)[checkedId];
        urlField.getText();
        if (keyValue.equals("0F")) {
            ((CheckBox) view.findViewById(R.id.encFileDataMirroringCheckBox)).setChecked(false);
            encryptedFileDataMirroring.setVisibility(View.GONE);
            view.findViewById(R.id.encryptionFileDataMirroringLayout).setVisibility(View.GONE);
            view.findViewById(R.id.sdmMACInputOffsetLayout).setVisibility(View.GONE);
            view.findViewById(R.id.viewEncMirroringDeLim).setVisibility(View.GONE);
            view.findViewById(R.id.sdmMACOffsetLayout).setVisibility(View.GONE);
            disableSDMMACMirroringInURLForNTAG424();
        } else {
            // The enable routine extends any matching prefix. Running it on a URL that already
            // carries the MAC tail would add a second tail, so it runs only while the flag is
            // unset.
            if (!mirrorParameter.isSDMMACMirroringEnableForNTAG424()) {
                enableSDMMACMirroringInUrlForNTAG424();
            }
            encryptedFileDataMirroring.setVisibility(View.VISIBLE);
            view.findViewById(R.id.sdmMACInputOffsetLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.sdmMACOffsetLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.viewEncMirroringDeLim).setVisibility(View.VISIBLE);
        }

        // Stored after the URL is edited, whichever branch ran.
        mirrorParameter.setSdmFileReadAccessKey(SDM_KEY_ACCESS.get(keyValue));
    }


    /**
     * Strips the MAC tail from the placeholder that matches the current UID, TT and counter flags.
     * If that exact form is absent, the URL is left as it is.
     */
    private void disableSDMMACMirroringInURLForNTAG424() {
        String url = urlField.getText().toString();
        if (mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() && mirrorParameter.isEnableCounter()) {
            if (url.contains("?uid=00000000000000x000000x0000x0000000000000000")) {
                url = url.replace("?uid=00000000000000x000000x0000x0000000000000000", "?uid=00000000000000x000000x0000");
            }
        } else if (mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() && !mirrorParameter.isEnableCounter()) {
            if (url.contains("?uid=00000000000000x0000x0000000000000000")) {
                url = url.replace("?uid=00000000000000x0000x0000000000000000", "?uid=00000000000000x0000");
            }
        } else if (mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() && mirrorParameter.isEnableCounter()) {
            if (url.contains("?uid=00000000000000x000000x0000000000000000")) {
                url = url.replace("?uid=00000000000000x000000x0000000000000000", "?uid=00000000000000x000000");
            }
        } else if (mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() && !mirrorParameter.isEnableCounter()) {
            if (url.contains("?uid=00000000000000x0000000000000000")) {
                url = url.replace("?uid=00000000000000x0000000000000000", "?uid=00000000000000");
            }
        } else if (!mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() && mirrorParameter.isEnableCounter()) {
            if (url.contains("?ctr=000000x0000x0000000000000000")) {
                url = url.replace("?ctr=000000x0000x0000000000000000", "?ctr=000000x0000");
            }
        } else if (!mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() && !mirrorParameter.isEnableCounter()) {
            if (url.contains("?tt=0000x0000000000000000")) {
                url = url.replace("?tt=0000x0000000000000000", "?tt=0000");
            }
        } else if (!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() && mirrorParameter.isEnableCounter()) {
            if (url.contains("?ctr=000000x0000000000000000")) {
                url = url.replace("?ctr=000000x0000000000000000", "?ctr=000000");
            }
        } else if (!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() && !mirrorParameter.isEnableCounter()) {
            // With no other segment, the whole "?sdm=" placeholder is removed rather than
            // shortened.
            if (url.contains("?sdm=0000000000000000")) {
                url = url.replace("?sdm=0000000000000000", "");

            }
        }
        urlField.setText(url);
    }

    /**
     * Adds the MAC tail to the placeholder for the current UID, TT and counter flags, or appends a
     * full placeholder when none matches.
     */
    private void enableSDMMACMirroringInUrlForNTAG424() {
        String url = urlField.getText().toString();
        if (mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() && mirrorParameter.isEnableCounter()) {
            // String.replace rewrites every occurrence, and this prefix also matches a URL that
            // already has the tail.
            if (url.contains("?uid=00000000000000x000000x0000")) {
                url = url.replace("?uid=00000000000000x000000x0000", "?uid=00000000000000x000000x0000x0000000000000000");
            } else {
                url = url + "?uid=00000000000000x000000x0000x0000000000000000";
            }
        } else if (mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() && !mirrorParameter.isEnableCounter()) {
            if (url.contains("?uid=00000000000000x0000")) {
                url = url.replace("?uid=00000000000000x0000", "?uid=00000000000000x0000x0000000000000000");
            } else {
                url = url + "?uid=00000000000000x0000x0000000000000000";
            }
        } else if (mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() && mirrorParameter.isEnableCounter()) {
            if (url.contains("?uid=00000000000000x000000")) {
                url = url.replace("?uid=00000000000000x000000", "?uid=00000000000000x000000x0000000000000000");
            } else {
                url = url + "?uid=00000000000000x000000x0000000000000000";
            }
        } else if (mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() && !mirrorParameter.isEnableCounter()) {
            if (url.contains("?uid=00000000000000")) {
                url = url.replace("?uid=00000000000000", "?uid=00000000000000x0000000000000000");
            } else {
                url = url + "?uid=00000000000000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() && mirrorParameter.isEnableCounter()) {
            if (url.contains("?ctr=000000x0000")) {
                url = url.replace("?ctr=000000x0000", "?ctr=000000x0000x0000000000000000");
            } else {
                url = url + "?ctr=000000x0000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() && !mirrorParameter.isEnableCounter()) {
            if (url.contains("?tt=0000")) {
                url = url.replace("?tt=0000", "?tt=0000x0000000000000000");
            } else {
                url = url + "?tt=0000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() && mirrorParameter.isEnableCounter()) {
            if (url.contains("?ctr=000000")) {
                url = url.replace("?ctr=000000", "?ctr=000000x0000000000000000");
            } else {
                url = url + "?ctr=000000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() && !mirrorParameter.isEnableCounter()) {
            // Here the check guards against a duplicate, unlike the prefix branches above.
            if (!url.contains("?sdm=0000000000000000")) {
                url = url + "?sdm=0000000000000000";
            }
        }
        urlField.setText(url);
    }

}
