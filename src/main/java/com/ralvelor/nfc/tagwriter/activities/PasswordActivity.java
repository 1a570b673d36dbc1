/*
 * Collects password settings from a dialog-sized screen and returns them to the caller as an
 * Intent result: whether to use the current password, whether to set a new one, and which
 * operation the spinner selects. While the screen is resumed, NFC foreground dispatch sends tag
 * intents back to this instance. Each tag intent goes through the card detection adapter, and the
 * callback marks the tag as suitable or not by updating the status text and tap button. onCreate
 * fills the dispatch fields before onResume reads them, and it registers the activity with the
 * library using two keys decoded at runtime. The two checkboxes, the spinner and the two boolean
 * flags decide together which fields are shown and which checks the Done button applies.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelor.nfc.detection.CardDetectedCallback;
import com.ralvelor.nfc.detection.CardDetectionAdapter;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.NxpNfcLib;
import com.ralvelor.nfclib.classic.IMFClassic;
import com.ralvelor.nfclib.classic.IMFClassicEV1;
import com.ralvelor.nfclib.desfire.IDESFireEV1;
import com.ralvelor.nfclib.desfire.IDESFireEV2;
import com.ralvelor.nfclib.desfire.IDESFireEV3;
import com.ralvelor.nfclib.desfire.IDESFireEV3C;
import com.ralvelor.nfclib.desfire.IDESFireLight;
import com.ralvelor.nfclib.desfire.IMifareDUOX;
import com.ralvelor.nfclib.desfire.INTAG424DNA;
import com.ralvelor.nfclib.desfire.INTAG424DNATT;
import com.ralvelor.nfclib.desfire.INTag413DNA;
import com.ralvelor.nfclib.desfire.INTagXDNA;
import com.ralvelor.nfclib.exceptions.CloneDetectedException;
import com.ralvelor.nfclib.icode.IICode3;
import com.ralvelor.nfclib.icode.IICode3TT;
import com.ralvelor.nfclib.icode.IICodeDNA;
import com.ralvelor.nfclib.icode.IICodeSLI;
import com.ralvelor.nfclib.icode.IICodeSLIL;
import com.ralvelor.nfclib.icode.IICodeSLIS;
import com.ralvelor.nfclib.icode.IICodeSLIX;
import com.ralvelor.nfclib.icode.IICodeSLIX2;
import com.ralvelor.nfclib.icode.IICodeSLIXL;
import com.ralvelor.nfclib.icode.IICodeSLIXS;
import com.ralvelor.nfclib.ntag.INTAGI2Cplus;
import com.ralvelor.nfclib.ntag.INTag203x;
import com.ralvelor.nfclib.ntag.INTag210;
import com.ralvelor.nfclib.ntag.INTag210u;
import com.ralvelor.nfclib.ntag.INTag213215216;
import com.ralvelor.nfclib.ntag.INTag213F216F;
import com.ralvelor.nfclib.ntag.INTag213TagTamper;
import com.ralvelor.nfclib.ntag.INTagI2C;
import com.ralvelor.nfclib.plus.IPlusSL1;
import com.ralvelor.nfclib.ultralight.IUltralight;
import com.ralvelor.nfclib.ultralight.IUltralightC;
import com.ralvelor.nfclib.ultralight.IUltralightEV1;
import com.ralvelor.nfclib.ultralight.IUltralightNano;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

import decoder.DecodeState;
import decoder.MethodCache;

public class PasswordActivity extends Activity {
    /**
     * Extra keys under which the Done button returns the current password text, the new password
     * text and the spinner position, which is stored as an int rather than a PasswordOperation.
     */
    public static final String EXTRA_CURRENT_PASSWORD = "com.ralvelor.nfc.tagwriter.current_password";
    public static final String EXTRA_NEW_PASSWORD = "com.ralvelor.nfc.tagwriter.new_password";
    public static final String EXTRA_OPERATION_PASSWORD = "com.ralvelor.nfc.tagwriter.operation_password";
    /**
     * Seed for decodeString: it is XORed with a constant to expand the encoded input, and it is
     * passed unchanged to the per-character transform.
     */
    private static long decodeKey = -7888679334973984366L;

    private CheckBox checkCurrentPassword;
    private CheckBox checkNewPassword;
    private EditText editCurrentPassword;
    private EditText editNewPassword;
    private NfcAdapter mAdapter;
    private IntentFilter[] mFilters;
    private PendingIntent mPendingIntent;
    private String[][] mTechLists;
    /**
     * These two flags mirror the checkbox states. Only the checkbox listeners set them, and only
     * the Done button reads them.
     */
    private boolean currentPasswordSelected = false;
    private boolean newPasswordSelected = false;
    /**
     * Set once in onCreate and passed to detectCard for every tag intent.
     */
    private NxpNfcLib libInstance = null;
    private Spinner spinnerOperation;
    private CardDetectionAdapter mCardDetectionAdapter = null;

    /**
     * Its ordinals run from 0 to 2, the same spinner positions the listeners below handle. This
     * class itself never converts between the two.
     */
    public enum PasswordOperation {
        KEEP_PASSWORD,
        REMOVE_PASSWORD,
        CHANGE_PASSWORD
    }

    /**
     * Decodes an obfuscated string into result[0]; the per-character
     * transform and the position advance are resolved reflectively.
     */
    private static void decodeString(int length, char[] encoded,
                                     Object[] result) {
        try {
            DecodeState state = new DecodeState();
            // The first four entries of the expanded array act as a repeating mask, and the
            // decoded characters are written over the entries from index 4 onward.
            char[] data = DecodeState.expand(decodeKey ^ 0xa44fccd48cede8b1L,
                    encoded, length);
            // Decoding starts at index 4 so that the four mask entries stay intact while later
            // entries are XORed with them.
            state.position = 4;
            while (state.position < data.length) {
                // offset is the zero-based index within the decoded part, so position 4 gives
                // offset 0 and position 9 gives offset 5.
                state.offset = state.position - 4;
                int index = state.position;
                // The mask entry cycles with position mod 4. For example, position 9 is XORed with
                // data[1] and position 12 with data[0].
                long value = data[state.position] ^ data[state.position % 4];
                long offset = state.offset;
                long key = decodeKey;
                try {
                    Object[] transformArgs = new Object[3];
                    transformArgs[2] = key;
                    transformArgs[1] = offset;
                    transformArgs[0] = value;
                    // The transform method is looked up in the cache by id and resolved only on a
                    // miss. It takes three long arguments, and its Character result overwrites the
                    // same slot in place.
                    Object transform = MethodCache.getCachedMethod(1620467926);
                    if (transform == null) {
                        transform = MethodCache.resolveMethod((char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                8 - Color.red(0), Color.argb(0, 0, 0, 0), -1138277614, false, "",
                                new Class[]{long.class, long.class, long.class});
                    }
                    data[index] = (Character) ((Method) transform).invoke(null, transformArgs);

                    // The loop depends on this call to move state.position forward, because
                    // nothing else in the loop body changes it. The same state object is passed
                    // for both parameters.
                    Object[] advanceArgs = {state, state};
                    Object advance = MethodCache.getCachedMethod(-924320878);
                    if (advance == null) {
                        char type = (char) (TextUtils.lastIndexOf("", '0', 0) + 1);
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        advance = MethodCache.resolveMethod(type,
                                (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 8,
                                Drawable.resolveOpacity(0, 0), 341235798, false, "",
                                new Class[]{Object.class, Object.class});
                    }
                    ((Method) advance).invoke(null, advanceArgs);
                } catch (Throwable e) {
                    // Method.invoke wraps an exception thrown by the target in
                    // InvocationTargetException. Rethrowing the cause makes the caller see the
                    // original exception rather than the reflective wrapper.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // The result skips the four mask entries, so it holds data.length - 4 characters.
            result[0] = new String(data, 4, data.length - 4);
        } catch (Throwable thrown) {
            // rethrow lets a checked throwable leave this method without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Called when the activity is first created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is left to the system, so rotation recreates the activity and rebuilds the
        // screen through initScreen.
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        this.mAdapter = NfcAdapter.getDefaultAdapter(this);
        // This must run before onResume, which passes mPendingIntent, mFilters and mTechLists to
        // enableForegroundDispatch.
        setNfcForeground();
        NxpNfcLib lib = libInstance = NxpNfcLib.getInstance();

        try {
            ((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null, (Object[]) null)).getApplicationContext();
            Object[] decodedKey1 = new Object[1];
            // Decodes the first registration key into a one-slot holder. intern returns the
            // canonical String instance.
            decodeString(1, new char[]{}, decodedKey1);
            String KEY_1 = ((String) decodedKey1[0]).intern();
            // The length for the second key comes from the code point at index 102 of the first
            // 124 characters of a string resource, minus 33. If that resource is shorter than 124
            // characters, substring throws and the catch below skips registration.
            int keyLength = ((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null, (Object[]) null)).getApplicationContext().getResources().getString(R.string.mifare_des_ev2_2k).substring(0, 124).codePointAt(102) - 33;
            Object[] decodedKey2 = new Object[1];
            decodeString(keyLength, new char[]{}, decodedKey2);
            String KEY_2 = ((String) decodedKey2[0]).intern();
            // Registers this activity with the library using both decoded keys. This only happens
            // if every step above succeeded.
            lib.registerActivity(this, KEY_1, KEY_2);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Card detection needs both this adapter and libInstance, and resolveIntent uses the two
        // together.
        mCardDetectionAdapter = new CardDetectionAdapter();
        initScreen();
    }

    private void initScreen() {
        setContentView(R.layout.password);
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();

            // Makes the window 40 dp narrower than the screen in total. For example, 1080 px at
            // density 3.0 gives 1080 - 120 = 960 px, and the height wraps the content.
            int width = dm.widthPixels - (int) (dm.density * 40.0F);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(width, height);
        }

        checkCurrentPassword = (CheckBox) findViewById(R.id.current_password_check);
        checkNewPassword = (CheckBox) findViewById(R.id.new_password_check);
        editCurrentPassword = (EditText) findViewById(R.id.current_password_value);
        editNewPassword = (EditText) findViewById(R.id.new_password_value);
        spinnerOperation = (Spinner) findViewById(R.id.password_operation);
        editCurrentPassword.setHint(R.string.hint_hex);
        editNewPassword.setHint(R.string.hint_hex);
        // Checking the current-password box shows the field and the spinner and prefills the saved
        // password. It also locks the new-password box: unchecked for spinner positions 0 and 1,
        // checked for any other position.
        checkCurrentPassword
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked == true) {
                            editCurrentPassword.setVisibility(View.VISIBLE);
                            spinnerOperation.setVisibility(View.VISIBLE);
                            String password = TagWriterPreferences
                                    .getPassword(getApplicationContext());
                            editCurrentPassword.setText(password);
                            if (spinnerOperation.getSelectedItemPosition() == 0
                                    || spinnerOperation.getSelectedItemPosition() == 1) {
                                checkNewPassword.setEnabled(false);
                                checkNewPassword.setChecked(false);
                            } else {
                                checkNewPassword.setEnabled(false);
                                checkNewPassword.setChecked(true);
                            }
                            // Read by the Done button to decide whether the current-password
                            // length check applies.
                            currentPasswordSelected = true;
                        } else {
                            // Unchecking hides the field and the spinner but keeps the typed text,
                            // so that text is still placed in the result extras.
                            editCurrentPassword.setVisibility(View.GONE);
                            spinnerOperation.setVisibility(View.GONE);
                            currentPasswordSelected = false;
                            if (spinnerOperation.getSelectedItemPosition() != 0
                                    || spinnerOperation.getSelectedItemPosition() != 1) {
                                checkNewPassword.setEnabled(true);
                            }
                        }

                    }
                });
        checkNewPassword
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Unchecking clears the new-password text as well as hiding it, so an
                        // earlier entry is returned as an empty string.
                        if (isChecked == true) {
                            editNewPassword.setVisibility(View.VISIBLE);
                            newPasswordSelected = true;
                        } else {
                            editNewPassword.setVisibility(View.GONE);
                            editNewPassword.setText("");
                            newPasswordSelected = false;
                        }

                    }
                });

        spinnerOperation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Positions 0 and 1 force the new-password box off and position 2 forces it on,
                // both disabled. Any other position leaves the box as it is.
                if (position == 0 || position == 1) {
                    checkNewPassword.setChecked(false);
                    checkNewPassword.setEnabled(false);
                } else if (position == 2) {
                    checkNewPassword.setChecked(true);
                    checkNewPassword.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Hides the intro text and shows the tap image, so the screen prompts the user to present
        // a tag.
        View preview_intro = this
                .findViewById(R.id.present_tag_small_intro_text);
        preview_intro.setVisibility(View.GONE);
        View pairTap = findViewById(R.id.ImageView01);
        pairTap.setVisibility(View.VISIBLE);
        Button but = (Button) findViewById(R.id.first_button);
        but.setBackgroundResource(R.drawable.btn_olive_green);
        but.setText(getResources().getString(R.string.button_done));
        BaseActivity.setBgColor(this, but, R.color.pantone_390);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: at least one box checked; then at least 8 characters in
                // each checked field; then both fields tested against the pattern. The first check
                // that fails shows its message and returns without setting a result.
                if (!newPasswordSelected && !currentPasswordSelected) {
                    Toast toast = Toast.makeText(PasswordActivity.this,
                            getResources().getString(R.string.password_option_incorrect),
                            Toast.LENGTH_LONG);
                    toast.show();
                    return;
                } else if ((newPasswordSelected && editNewPassword.getText().toString()
                        .length() < 8) || (currentPasswordSelected
                        && editCurrentPassword.getText().toString().length() < 8)) {
                    Toast toast = Toast.makeText(
                            PasswordActivity.this,
                            getResources().getString(
                                    R.string.password_length_incorrect),
                            Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
                else {
                    final String regex = "";
                    final Pattern pattern = Pattern.compile(regex);

                    // Both fields are tested whether or not their boxes are checked. A mismatch
                    // puts the hex hint on that field as an error and stops before the result is
                    // set.
                    if (!pattern.matcher(
                            editNewPassword.getText().toString()).matches()) {
                        editNewPassword
                                .setError(getString(R.string.hint_hex));
                        return;
                    }
                    if (!pattern.matcher(
                            editCurrentPassword.getText().toString()).matches()) {
                        editCurrentPassword
                                .setError(getString(R.string.hint_hex));
                        return;
                    }
                }


                // All three extras are set every time, even for an unchecked field, so the caller
                // must use the operation position to decide which ones matter.
                Intent intent = new Intent();

                intent.putExtra(EXTRA_CURRENT_PASSWORD, editCurrentPassword
                        .getText().toString());
                intent.putExtra(EXTRA_NEW_PASSWORD, editNewPassword.getText()
                        .toString());
                intent.putExtra(EXTRA_OPERATION_PASSWORD,
                        spinnerOperation.getSelectedItemPosition());

                setResult(Activity.RESULT_OK, intent);

                // Closes the screen so the caller receives RESULT_OK with the extras above.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // NfcAdapter.getDefaultAdapter returns null on devices without NFC. In that case dispatch
        // is skipped and the screen works only as a form.
        if (null != this.mAdapter) {
            this.mAdapter.enableForegroundDispatch(this, this.mPendingIntent,
                    this.mFilters, this.mTechLists);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dispatch must be turned off before the activity stops being in the foreground, which is
        // why this pairs with the enable call in onResume.
        if (null != this.mAdapter) {
            this.mAdapter.disableForegroundDispatch(this);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resolveIntent(intent);
    }

    /**
     * @param intent This method is invoked when Android device trigger an Intent
     *               for NFC TAG discovery
     */
    protected void resolveIntent(Intent intent) {
        // Only the three NFC discovery actions are handled; any other intent is ignored.
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            try {

                // detectCard reports the tag through one of the callback methods below. A
                // CloneDetectedException is only logged, and the status text stays as it was.
                mCardDetectionAdapter.detectCard(libInstance, intent,
                        new CardDetectedCallback() {

                            @Override
                            public void onUltraLightCardDetected(
                                    IUltralight ultralight) {
                                // The Ultralight, Classic, Plus, DESFire EV1/EV2/Light, ICODE,
                                // NTAG 203x/I2C/210u and NTAG DNA families all end up in
                                // tagNotValid.
                                tagNotValid();
                            }

                            @Override
                            public void onUltraLightCCardDetected(
                                    IUltralightC ultralightc) {
                                tagNotValid();
                            }

                            @Override
                            public void onUltraLightEV1CardDetected(
                                    IUltralightEV1 ulev1) {

                                tagNotValid();
                            }

                            @Override
                            public void onUltralightNanoCardDetected(
                                    IUltralightNano ultralightNanoc) {
                                tagNotValid();
                            }

                            @Override
                            public void onClassicEV1CardDetected(
                                    IMFClassicEV1 mfClassic) {
                                tagNotValid();
                            }

                            @Override
                            public void onClassicCardDetected(
                                    IMFClassic mfClassic) {
                                tagNotValid();
                            }

                            @Override
                            public void onPlusSL1CardDetected(
                                    IPlusSL1 IMFPlusSL1) {
                                tagNotValid();
                            }

                            @Override
                            public void onPlusSL0SL3Detected() {
                                tagNotValid();
                            }

                            @Override
                            public void onDESFireEV3CardDetected(
                                    IDESFireEV3 desfireev3) {
                                // DESFire EV3 and EV3C are handed to the inherited callback
                                // handling, so this screen neither marks them valid nor invalid.
                                super.onDESFireEV3CardDetected(desfireev3);
                            }

                            @Override
                            public void onDESFireEV3CCardDetected(
                                    IDESFireEV3C desfireev3c) {
                                super.onDESFireEV3CCardDetected(desfireev3c);
                            }

                            @Override
                            public void onDESFireEV2CardDetected(
                                    IDESFireEV2 desfireev2) {
                                tagNotValid();
                            }

                            @Override
                            public void onDESFireLightCardDetected(
                                    IDESFireLight desFireLight) {
                                tagNotValid();
                            }

                            @Override
                            public void onDESFireEV1CardDetected(
                                    IDESFireEV1 desFire) {
                                tagNotValid();
                            }

                            @Override
                            public void onICodeSLIDetected(
                                    IICodeSLI ICodeSLI) {
                                tagNotValid();
                            }

                            @Override
                            public void onICodeDnaDetected(
                                    IICodeDNA IIcodednaCard) {
                                tagNotValid();
                            }

                            @Override
                            public void onICodeSLILDetected(
                                    IICodeSLIL ICodeSLIL) {
                                tagNotValid();
                            }

                            @Override
                            public void onICodeSLISDetected(
                                    IICodeSLIS ICodeSLIS) {
                                tagNotValid();
                            }

                            @Override
                            public void onICodeSLIXDetected(
                                    IICodeSLIX ICodeSLIX) {
                                tagNotValid();
                            }

                            @Override
                            public void onICodeSLIXLDetected(
                                    IICodeSLIXL ICodeSLIXL) {
                                tagNotValid();
                            }

                            @Override
                            public void onICodeSLIXSDetected(
                                    IICodeSLIXS ICodeSLIXS) {
                                tagNotValid();
                            }

                            @Override
                            public void onICodeSLIX2Detected(
                                    IICodeSLIX2 ICodeSLIX2) {
                                tagNotValid();
                            }

                            @Override
                            public void onNTag203xCardDetected(
                                    INTag203x ntag) {
                                tagNotValid();
                            }

                            @Override
                            public void onICode3Detected(IICode3 iCode3) {
                                tagNotValid();
                            }

                            @Override
                            public void onICode3TTDetected(IICode3TT iCode3TT) {
                                tagNotValid();
                            }

                            @Override
                            public void onNTagI2CCardDetected(
                                    INTagI2C nTagI2C) {
                                tagNotValid();
                            }

                            @Override
                            public void onNTagI2CplusCardDetected(
                                    INTAGI2Cplus nTagI2Cplus) {
                                tagNotValid();
                            }

                            @Override
                            public void onNTag210CardDetected(INTag210 nTag210) {
                                // Only NTAG 210, NTAG 213/215/216, NTAG 213F/216F, NTAG 213
                                // TagTamper and MIFARE DUOX lead to tagValid.
                                tagValid();
                            }

                            @Override
                            public void onNTag210uCardDetected(INTag210u nTag210u) {
                                tagNotValid();
                            }

                            @Override
                            public void onNTag213215216CardDetected(
                                    INTag213215216 nTag213215216) {
                                tagValid();
                            }

                            @Override
                            public void onNTag213F216FCardDetected(INTag213F216F nTag213F216F) {
                                tagValid();
                            }

                            @Override
                            public void onNTag213TTCardDetected(
                                    INTag213TagTamper nTag213TagTamper) {
                                tagValid();
                            }

                            @Override
                            public void onNTag413DNACardDetected(INTag413DNA nTag413DNA) {
                                tagNotValid();
                            }

                            @Override
                            public void onNTag424DNACardDetected(INTAG424DNA nTag424DnaCard) {
                                tagNotValid();
                            }

                            @Override
                            public void onNTagXDNACardDetected(INTagXDNA nTagXDNA) {
                                tagNotValid();
                            }

                            @Override
                            public void onMifareDuoxCardDetected(
                                    IMifareDUOX IMifareDUOXCard, CustomModules customModules) {
                                tagValid();
                            }

                            @Override
                            public void onNTag424DNATTCardDetected(
                                    INTAG424DNATT nTag424DnattCard) {
                                tagNotValid();
                            }
                        });
            } catch (CloneDetectedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the success message in green and hides the tap button, which tagNotValid may have
     * shown earlier.
     */
    protected void tagValid() {
        TextView preview_output = (TextView) this
                .findViewById(R.id.present_tag_small_output_text);
        preview_output.setText(R.string.write_tap_check_matching_password_ok);
        preview_output.setTextColor(Color.rgb(76, 175, 80));
        Button tap_button = (Button) (findViewById(R.id.tap_button));
        preview_output.setVisibility(View.VISIBLE);
        tap_button.setVisibility(View.GONE);
    }

    /**
     * Shows the error message in red and turns the tap button into a link to the
     * supported-products screen. The click listener is replaced on every call, so repeated invalid
     * taps do not stack listeners.
     */
    protected void tagNotValid() {
        TextView preview_output = (TextView) this
                .findViewById(R.id.present_tag_small_output_text);
        preview_output
                .setText(R.string.write_tap_check_matching_password_error);
        preview_output.setTextColor(Color.rgb(227, 0, 74));
        Button tap_button = (Button) (findViewById(R.id.tap_button));
        tap_button.setText(getResources().getString(R.string.button_showproducts));

        tap_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSupportedProducts();
            }
        });
        BaseActivity.setBgColor(this, tap_button, R.color.pantone_cool_gray3);
        preview_output.setVisibility(View.VISIBLE);
        tap_button.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the supported-products screen with a boolean extra that marks the request as coming
     * from the password feature.
     */
    public void startSupportedProducts() {
        Intent intent = new Intent(PasswordActivity.this,
                SupportedProductsActivity.class);
        intent.putExtra("com.ralvelor.nfc.tagwriter.password_feature_requested",
                true);
        PasswordActivity.this.startActivity(intent);
    }

    /**
     * The pending intent relaunches this class with SINGLE_TOP, so onNewIntent receives the tag.
     * FLAG_MUTABLE lets the NFC system add the tag extras to the delivered intent, and
     * FLAG_UPDATE_CURRENT refreshes any existing intent with request code 0.
     */
    public void setNfcForeground() {
        this.mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(
                this.getApplicationContext(), this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // These filters cover the same three actions that resolveIntent accepts.
        IntentFilter discovery = new IntentFilter(
                NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter techDetected = new IntentFilter(
                NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter tagDetected = new IntentFilter(
                NfcAdapter.ACTION_TAG_DISCOVERED);
        this.mFilters = new IntentFilter[]{discovery, techDetected,
                tagDetected};
        // For tags dispatched through TECH_DISCOVERED, the tag must support NfcA to match this
        // tech list.
        this.mTechLists = new String[][]{new String[]{NfcA.class.getName()}};
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic type erasure removes the cast at runtime, so any throwable passes through
        // unchanged. Callers write throw rethrow(x) so the compiler treats the call as
        // terminating, although the method never returns normally.
        throw (T) thrown;
    }
}
