/*
 * Lets the user choose which fields of a contact go into a vCard, builds that vCard as one MIME
 * NDEF record, and checks whether it fits on a tag held to the phone. initScreen fills the
 * parallel lists mGroups, mChildren and mAddress, either from the device contacts or from a vCard
 * passed in an extra, and the expandable list adapter shows them as checkable rows. Every change
 * (adapter callback, quality seek bar, photo checkbox) calls updateTagInfo, which rebuilds the
 * message through createNdefMessage and fillPayload and redraws its preview and size. While the
 * tap area is active, a discovered tag is sized through the card library's per-product callbacks
 * or through plain NDEF. The two footer buttons either hand the message to the writer screens or
 * return it to the caller.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelor.nfc.detection.CardDetectedCallback;
import com.ralvelor.nfc.detection.CardDetectionAdapter;
import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.BusinessCard;
import com.ralvelor.nfc.ndef.record.EditNDEFRecordInfo;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.adapter.ContactDataELAdapter;
import com.ralvelor.nfc.tagwriter.adapter.data.AddressData;
import com.ralvelor.nfc.tagwriter.adapter.data.ContactData;
import com.ralvelor.nfc.util.AnalyticsTracker;
import com.ralvelor.nfc.util.TagWriterConstants;
import com.ralvelor.nfclib.NxpNfcLib;
import com.ralvelor.nfclib.classic.IMFClassic;
import com.ralvelor.nfclib.classic.IMFClassicEV1;
import com.ralvelor.nfclib.desfire.IDESFireEV1;
import com.ralvelor.nfclib.desfire.IDESFireEV2;
import com.ralvelor.nfclib.desfire.IDESFireEV3;
import com.ralvelor.nfclib.desfire.IDESFireEV3C;
import com.ralvelor.nfclib.desfire.IDESFireLight;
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
import com.ralvelor.nfclib.ntag.INTagI2C;
import com.ralvelor.nfclib.plus.IPlusSL1;
import com.ralvelor.nfclib.ultralight.IUltralight;
import com.ralvelor.nfclib.ultralight.IUltralightC;
import com.ralvelor.nfclib.ultralight.IUltralightEV1;
import com.ralvelor.nfclib.ultralight.IUltralightNano;

import ezvcard.VCard;
import ezvcard.property.Address;
import ezvcard.property.Birthday;
import ezvcard.property.Email;
import ezvcard.property.FormattedName;
import ezvcard.property.Note;
import ezvcard.property.Organization;
import ezvcard.property.Photo;
import ezvcard.property.RawProperty;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;
import ezvcard.property.Title;
import ezvcard.property.Url;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import android.util.Base64;
import support.MethodLookup;
import support.CharDecoder;

/**
 * Serves as the adapter's DataChangedListener, the click listener for both footer buttons and the
 * group expand and collapse listener; each of these ends either in a message rebuild or in a list
 * height recalculation.
 */
public class ContactOptionsActivity extends CustomBaseActivity implements ContactDataELAdapter.DataChangedListener,
        View.OnClickListener, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener {
    // logging identifier
    private static final String TAG = "ContactOptionsActivity";

    /**
     * Null when the device has no NFC adapter, which is why onResume and onPause check it before
     * touching foreground dispatch.
     */
    private NfcAdapter mAdapter;
    /**
     * Built once in initLayout and handed to foreground dispatch so discovered tags come back to
     * this same activity instance.
     */
    private PendingIntent pIntent;

    // request code the activity was started with
    private int mRequestCode;

    public static final String ACTION_CREATE = "com.ralvelor.nfc.tagwriter.CREATE";

    // extra keys for the current contact
    public static final String CONTACTID = "ContactID";
    /**
     * Extra key for the caller's request code; the value 9 switches the screen into the mode where
     * saving returns the message to the caller instead of starting a writer screen.
     */
    public static final String REQUESTCODE = "RequestCode";

    /**
     * Read into mShouldBackup by initScreen and treated as false when the extra is absent.
     */
    public static final String EXTRA_SHOULD_BACKUP = "should-backup";

    public static final String EXTRA_PARSED_NDEF_MESSAGE = "parsed-ndef-message";

    public static final String EXTRA_RETURN_INSTEAD_OF_WRITE = "share-mode";

    /**
     * When this extra is true, initLayout hides the save button and stretches the save-and-write
     * button across the full width.
     */
    public static final String EXTRA_HIDE_SAVE_BUTTON = "hideSaveButton";

    // activity request codes used by onActivityResult
    private static final int REQUEST_WRITE = 0;
    /**
     * Result code from the writer screen started in backup mode; a successful return closes this
     * screen as well.
     */
    private static final int REQUEST_BACKUP = 1;

    /**
     * Carries an EditNDEFRecordInfo whose value is parsed as a vCard when the intent gives no
     * positive contact id.
     */
    public static final String EXTRA_EDIT_RECORD_INFO = "edit_record_info";

    /**
     * Its height is set explicitly by resizeGroup, because the list sits inside scrollView and
     * would otherwise not show all rows.
     */
    private ExpandableListView contactDataListView;
    private ScrollView scrollView;
    /**
     * Shared card library instance, registered in onCreate and passed to the detection adapter in
     * resolveIntent.
     */
    private NxpNfcLib libInstance = null;
    /**
     * Created in onCreate; resolveIntent uses it to identify a tag and call the matching
     * per-product callback.
     */
    private CardDetectionAdapter mCardDetectionAdapter = null;

    /**
     * True once a write or backup flow has begun, or when the request code is 9; while true the
     * back press skips the discard dialog, and at layout time it switches off the tag check.
     * dataChanged clears it again.
     */
    private boolean mWriteStarted = false;
    /**
     * Set from EXTRA_SHOULD_BACKUP in initScreen, defaulting to false.
     */
    private boolean mShouldBackup;

    // resized version of the original picture, displayed to the user
    Bitmap displayPic;
    // used to store original image from the source
    Bitmap origPic;

    // if a photo is defined, we display a seek bar to adjust quality
    private SeekBar qualitySeekBar;
    /**
     * Shows the seek bar's current value as a number next to it.
     */
    private TextView qualityText;
    /**
     * Container of the photo quality controls; shown or hidden together with the photo checkbox
     * state.
     */
    private LinearLayout llPicture;
    // saves internal status whether ndef message should contain a picture or
    // no
    private CheckBox cbUsePicture;
    // used to store raw picture data if available
    byte[] photoBlob;

    // toggles between showing supported products or writing / saving /
    // returning the result
    private boolean mStartSupportedProducts = true;

    // ndef messages to be written
    private NdefMessage[] mWriteMsgs = null;

    /**
     * Group headers in display order; the data text of each header is the localized group title,
     * and createNdefMessage compares that text to decide which vCard property a group's children
     * produce.
     */
    private List<ContactData> mGroups;
    /**
     * mChildren.get(i) holds the checkable rows of mGroups.get(i); the loaders always add a group
     * and its children together so the indexes stay aligned.
     */
    private List<List<ContactData>> mChildren;
    /**
     * Indexed like mChildren, but only the address group's slot holds data; earlier slots are
     * padded with null so that mAddress.get(i) belongs to group i.
     */
    private List<List<AddressData>> mAddress;
    /**
     * Name parts joined into the name line of the vCard; the loaders substitute empty strings for
     * the parts they set when the source has none.
     */
    String mFirstName;
    String mLastName;
    String mDisplayName;
    String mMiddleName;
    String mPrefix;
    String mSuffix;
    /**
     * Set only by the vCard loader, as a yyyy-MM-dd string.
     */
    String mBirthDate;
    /**
     * Combined with a constant to form the key for CharDecoder.decode, and also passed to each
     * per-character step in decodeString.
     */
    private static long sDecodeKey = 750385938072982150L;

    /**
     * Handles the returns of the two flows started by startWriteActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful write closes this screen too and passes RESULT_OK up; a cancel may report
        // through an extra whether writing had already begun.
        if (requestCode == REQUEST_WRITE) {
            // Indicates tap and write succeeded
            if (RESULT_OK == resultCode) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == RESULT_CANCELED) {

                if (data != null) {
                    // Restores the writer's started flag, so a back press after a partly started
                    // write goes straight back without the discard dialog.
                    mWriteStarted = data.getBooleanExtra("com.ralvelor.nfc.tagwriter.ndef_write_started", false);
                }
            }
        } else if (REQUEST_BACKUP == requestCode) {
            // Only success matters for the backup flow; a cancelled backup leaves this screen open
            // for further edits.
            if (RESULT_OK == resultCode) {
                // react to state if returning from backup activity
                setResult(RESULT_OK);
                finish();
            }
        }
        // Called after the handling above, so finish() may already have been requested when the
        // base class sees the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Before any write has started, asks the user to confirm discarding the edits; after a start
     * it falls back to the normal back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (!mWriteStarted) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setMessage(R.string.discard_message);
            // The negative button has no action of its own; the dialog just closes and the screen
            // stays as it was.
            builder.setNegativeButton(R.string.discard_nok_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            builder.setPositiveButton(R.string.discard_ok_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Confirming the discard empties the record copies kept in
                    // WriteParametersActivity's static lists before returning RESULT_CANCELED.
                    WriteParametersActivity.mWriteMsgsRecordsCopy.clear();
                    WriteParametersActivity.mBackupMsgsRecordsCopy.clear();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // A write has started, so leaving needs no confirmation.
            super.onBackPressed();
        }
    }

    /**
     * Registers this activity with the card library and then builds the whole screen; a failure
     * during registration is only printed, so the screen still opens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        libInstance = NxpNfcLib.getInstance();

        // decodeString stores its result in element 0 of the array it is given; the first string
        // is decoded with an index computed at runtime, the second with index 1, and intern()
        // keeps one shared instance of each.
        try {
            Object[] appKey = new Object[1];
            decodeString((ViewConfiguration.getScrollDefaultDelay() >> 16) + 1, new char[] {}, appKey);
            String APP_KEY = ((String) appKey[0]).intern();
            ((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                    .invoke(null, (Object[]) null)).getApplicationContext();
            Object[] licKey = new Object[1];
            decodeString(1, new char[] {}, licKey);
            String LIC_KEY = ((String) licKey[0]).intern();
            // Both decoded strings are passed together with this activity to the library's
            // registration call.
            libInstance.registerActivity(this, APP_KEY, LIC_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Created before initScreen so a tag discovered right after the screen appears can already
        // be dispatched.
        mCardDetectionAdapter = new CardDetectionAdapter();
        // Reset here; initScreen sets it back to true when the request code is 9.
        mWriteStarted = false;
        initScreen();
    }

    /**
     * Foreground dispatch must be switched off before the activity leaves the foreground,
     * mirroring the enable in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        // Null filters and tech lists send every discovered tag to pIntent while this activity is
        // in front.
        if (mAdapter != null) {
            mAdapter.enableForegroundDispatch(this, pIntent, null, null);
        }

        setDoNfcCheck(true);
        setIgnoreNfcEvent(false);

        super.onResume();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Acts only on the three NFC discovery actions and only while the tap check is active: it
     * measures the current message, lets the detection adapter identify the tag and compare the
     * size with a usable capacity for that product, and otherwise falls back to the tag's NDEF
     * maximum size. The outcome is shown through tagValid or tagNotValid.
     */
    @Override
    protected void resolveIntent(Intent intent) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            if (mStartSupportedProducts) {

                // Stays 0 when building the message throws, and every non-negative capacity then
                // accepts it.
                long recordSize = 0;
                try {
                    recordSize = createNdefMessage().toByteArray().length;
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // The anonymous callback can only read effectively final locals, so the size is
                // copied and the product flag lives in a one-element array the callbacks can write
                // to.
                final long recordsize = recordSize;
                final boolean[] isNxpProduct = new boolean[1];
                isNxpProduct[0] = false;

                try {
                    // Each callback flags a known product and maps the card's total memory to the
                    // bytes usable for the message; a memory size missing from a switch, or an
                    // exception while reading it, leaves 0, so only an empty message would be
                    // shown as fitting.
                    mCardDetectionAdapter.detectCard(libInstance, intent, new CardDetectedCallback() {

                        @Override
                        public void onUltraLightCardDetected(IUltralight ulCard) {
                            isNxpProduct[0] = true;
                            // Products without a memory query use one fixed capacity for every
                            // variant.
                            int availableBytes = 46;

                            showTagValidity(recordsize, availableBytes);
                        }

                        // Fixed capacity, taken without connecting to the card.
                        @Override
                        public void onUltraLightCCardDetected(IUltralightC ulCcard) {
                            isNxpProduct[0] = true;
                            int availableBytes = 137;

                            showTagValidity(recordsize, availableBytes);
                        }

                        // The reader is opened only for the memory query and closed before the
                        // result is shown; 64 total bytes leave 46 usable and 56 leave 38.
                        @Override
                        public void onUltralightNanoCardDetected(IUltralightNano nanoCard) {
                            isNxpProduct[0] = true;
                            int availableBytes = 0;
                            try {
                                nanoCard.getReader().connect();
                                switch (nanoCard.getTotalMemory()) {
                                case 64:
                                    availableBytes = 46;
                                    break;
                                case 56:
                                    availableBytes = 38;
                                    break;
                                }
                                nanoCard.getReader().close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            showTagValidity(recordsize, availableBytes);
                        }

                        // Example: an 80-byte card gives 46 usable bytes, so a 50-byte message is
                        // reported as not fitting.
                        @Override
                        public void onUltraLightEV1CardDetected(IUltralightEV1 EV1Card) {
                            isNxpProduct[0] = true;
                            int availableBytes = 0;
                            try {
                                EV1Card.getReader().connect();
                                // The switch reads memory while the reader is connected; any other
                                // total leaves the capacity at 0.
                                switch (EV1Card.getTotalMemory()) {
                                case 80:
                                    availableBytes = 46;
                                    break;
                                case 164:
                                    availableBytes = 126;
                                    break;
                                }

                                EV1Card.getReader().close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showTagValidity(recordsize, availableBytes);
                        }

                        // The EV1 card is handed on as the classic type, so both classic callbacks
                        // share one sizing routine.
                        @Override
                        public void onClassicEV1CardDetected(IMFClassicEV1 EV1MFcard) {
                            showClassicCardValidity(EV1MFcard);
                        }

                        @Override
                        public void onClassicCardDetected(IMFClassic Mfcard) {
                            showClassicCardValidity(Mfcard);
                        }

                        // Shared by both classic callbacks; maps 320, 1024, 2048 and 4096 total
                        // bytes to their usable capacities.
                        private void showClassicCardValidity(IMFClassic Mfcard) {
                            isNxpProduct[0] = true;
                            int availableBytes = 0;
                            try {
                                // A reader that is still connected is closed first so the connect
                                // below starts from a closed reader; a failure here is only
                                // printed.
                                if (Mfcard.getReader().isConnected())
                                    Mfcard.getReader().close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                Mfcard.getReader().connect();
                                // Example: a 1024-byte card gives 716 usable bytes, so a 700-byte
                                // vCard is shown as fitting with 16 bytes free.
                                switch (Mfcard.getTotalMemory()) {

                                case 320:
                                    availableBytes = 188;
                                    break;
                                case 1024:
                                    availableBytes = 716;
                                    break;
                                case 2048:
                                    availableBytes = 1436;
                                    break;
                                case 4096:
                                    availableBytes = 3356;
                                    break;

                                }
                                Mfcard.getReader().close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            showTagValidity(recordsize, availableBytes);
                        }

                        // Uses the same memory-to-capacity table as the classic cards.
                        @Override
                        public void onPlusSL1CardDetected(IPlusSL1 plusCard) {
                            isNxpProduct[0] = true;
                            int availableBytes = 0;
                            try {
                                plusCard.getReader().connect();

                                switch (plusCard.getTotalMemory()) {
                                case 320:
                                    availableBytes = 188;
                                    break;
                                case 1024:
                                    availableBytes = 716;
                                    break;
                                case 2048:
                                    availableBytes = 1436;
                                    break;
                                case 4096:
                                    availableBytes = 3356;
                                    break;
                                }
                                plusCard.getReader().close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            showTagValidity(recordsize, availableBytes);
                        }

                        // Marks the tag as a known product so the NDEF fallback is skipped; no fit
                        // status is shown for this case.
                        @Override
                        public void onPlusSL0SL3Detected() {
                            isNxpProduct[0] = true;
                        }

                        // EV3 and EV3C share the 2, 4 and 8 KB mapping; an 8 KB card leaves 7678
                        // usable bytes.
                        @Override
                        public void onDESFireEV3CardDetected(IDESFireEV3 df2Card) {
                            isNxpProduct[0] = true;
                            int availableBytes = 0;
                            try {
                                df2Card.getReader().connect();
                                // A longer transceive timeout is set before the card details are
                                // read.
                                df2Card.getReader().setTimeout(4000L);
                                switch (df2Card.getCardDetails().totalMemory) {
                                case 2 * 1024:
                                    availableBytes = 2046;
                                    break;
                                case 4 * 1024:
                                    availableBytes = 4094;
                                    break;
                                case 8 * 1024:
                                    availableBytes = 7678;
                                    break;
                                }
                                df2Card.getReader().close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showTagValidity(recordsize, availableBytes);
                        }

                        @Override
                        public void onDESFireEV3CCardDetected(IDESFireEV3C df2ccard) {
                            isNxpProduct[0] = true;
                            int availableBytes = 0;
                            try {
                                df2ccard.getReader().connect();
                                df2ccard.getReader().setTimeout(4000L);
                                switch (df2ccard.getCardDetails().totalMemory) {
                                case 2 * 1024:
                                    availableBytes = 2046;
                                    break;
                                case 4 * 1024:
                                    availableBytes = 4094;
                                    break;
                                case 8 * 1024:
                                    availableBytes = 7678;
                                    break;
                                }

                                df2ccard.getReader().close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showTagValidity(recordsize, availableBytes);
                        }

                        // The EV2 and EV1 callbacks also accept a 1 KB card, with 1022 usable
                        // bytes, which the EV3 callbacks do not list.
                        @Override
                        public void onDESFireEV2CardDetected(IDESFireEV2 df2Card) {
                            isNxpProduct[0] = true;
                            int availableBytes = 0;
                            try {
                                df2Card.getReader().connect();
                                df2Card.getReader().setTimeout(4000L);
                                switch (df2Card.getCardDetails().totalMemory) {
                                case 1 * 1024:
                                    availableBytes = 1022;
                                    break;
                                case 2 * 1024:
                                    availableBytes = 2046;
                                    break;
                                case 4 * 1024:
                                    availableBytes = 4094;
                                    break;
                                case 8 * 1024:
                                    availableBytes = 7678;
                                    break;
                                }

                                df2Card.getReader().close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showTagValidity(recordsize, availableBytes);
                        }

                        @Override
                        public void onDESFireEV1CardDetected(IDESFireEV1 df1Card) {
                            isNxpProduct[0] = true;
                            int availableBytes = 0;
                            try {
                                df1Card.getReader().connect();
                                df1Card.getReader().setTimeout(4000L);
                                switch (df1Card.getCardDetails().totalMemory) {
                                case 1 * 1024:
                                    availableBytes = 1022;
                                    break;
                                case 2 * 1024:
                                    availableBytes = 2046;
                                    break;
                                case 4 * 1024:
                                    availableBytes = 4094;
                                    break;
                                case 8 * 1024:
                                    availableBytes = 7678;
                                    break;
                                }

                                df1Card.getReader().close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showTagValidity(recordsize, availableBytes);
                        }

                        // Uses a shorter timeout than the other callbacks of this family that set
                        // one.
                        @Override
                        public void onDESFireLightCardDetected(IDESFireLight dfLight) {
                            isNxpProduct[0] = true;
                            int availableBytes = 0;
                            try {
                                dfLight.getReader().connect();
                                dfLight.getReader().setTimeout(2000L);
                                // The usable size is taken directly from the card's reported total
                                // memory, with no table.
                                availableBytes = dfLight.getTotalMemory();
                                dfLight.getReader().close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showTagValidity(recordsize, availableBytes);
                        }

                        // These callbacks use fixed capacities and never connect to the card.
                        @Override
                        public void onICodeDnaDetected(IICodeDNA dnaCard) {
                            isNxpProduct[0] = true;
                            int availableBytes = 252;
                            showTagValidity(recordsize, availableBytes);

                        }

                        @Override
                        public void onICodeSLIDetected(IICodeSLI sliCard) {
                            isNxpProduct[0] = true;
                            int availableBytes = 112;
                            showTagValidity(recordsize, availableBytes);
                        }

                        @Override
                        public void onICodeSLILDetected(IICodeSLIL slilCard) {
                            isNxpProduct[0] = true;
                            int availableBytes = 32;
                            showTagValidity(recordsize, availableBytes);
                        }

                        @Override
                        public void onICodeSLISDetected(IICodeSLIS slisCard) {
                            isNxpProduct[0] = true;
                            int availableBytes = 160;
                            showTagValidity(recordsize, availableBytes);
                        }

                        @Override
                        public void onICodeSLIXDetected(IICodeSLIX slixCard) {
                            isNxpProduct[0] = true;
                            int availableBytes = 112;
                            showTagValidity(recordsize, availableBytes);
                        }

                        @Override
                        public void onICodeSLIXLDetected(IICodeSLIXL slixlCard) {
                            isNxpProduct[0] = true;
                            int availableBytes = 32;
                            showTagValidity(recordsize, availableBytes);
                        }

                        @Override
                        public void onICodeSLIXSDetected(IICodeSLIXS slixsCard) {
                            isNxpProduct[0] = true;
                            int availableBytes = 160;
                            showTagValidity(recordsize, availableBytes);
                        }

                        // The largest fixed capacity among these callbacks, 314 bytes.
                        @Override
                        public void onICodeSLIX2Detected(IICodeSLIX2 slix2Card) {
                            isNxpProduct[0] = true;
                            int availableBytes = 314;
                            showTagValidity(recordsize, availableBytes);
                        }

                        @Override
                        public void onICode3Detected(IICode3 icode3card) {
                            isNxpProduct[0] = true;
                            int availableBytes = 296;
                            showTagValidity(recordsize, availableBytes);
                        }

                        @Override
                        public void onICode3TTDetected(IICode3TT ttCard) {
                            isNxpProduct[0] = true;
                            int availableBytes = 296;
                            showTagValidity(recordsize, availableBytes);
                        }

                        // Same fixed capacity as the Ultralight C callback.
                        @Override
                        public void onNTag203xCardDetected(INTag203x ntag203xCard) {
                            isNxpProduct[0] = true;
                            int availableBytes = 137;
                            showTagValidity(recordsize, availableBytes);

                        }

                        @Override
                        public void onNTag210uCardDetected(INTag210u ntag210uCard) {
                            isNxpProduct[0] = true;
                            int availableBytes = 46;
                            showTagValidity(recordsize, availableBytes);
                        }

                        // Queries card details for its memory: 80 total bytes leave 46 usable, 164
                        // leave 121.
                        @Override
                        public void onNTag210CardDetected(INTag210 ntag210Card) {
                            isNxpProduct[0] = true;

                            int availableBytes = 0;
                            try {
                                ntag210Card.getReader().connect();
                                switch (ntag210Card.getCardDetails().totalMemory) {
                                case 80:
                                    availableBytes = 46;
                                    break;
                                case 164:
                                    availableBytes = 121;
                                    break;
                                }

                                ntag210Card.getReader().close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showTagValidity(recordsize, availableBytes);

                        }

                        // Example: a 540-byte tag gives 480 usable bytes, so a 500-byte vCard is
                        // shown as not fitting with 0/480 free.
                        @Override
                        public void onNTag213215216CardDetected(INTag213215216 ntag213215216Card) {
                            isNxpProduct[0] = true;

                            int availableBytes = 0;
                            try {
                                ntag213215216Card.getReader().connect();
                                switch (ntag213215216Card.getCardDetails().totalMemory) {
                                case 180:
                                    availableBytes = 137;
                                    break;
                                case 540:
                                    availableBytes = 480;
                                    break;
                                case 924:
                                    availableBytes = 868;
                                    break;
                                }
                                ntag213215216Card.getReader().close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            showTagValidity(recordsize, availableBytes);

                        }

                        // Uses the same 180, 540 and 924 table as the callback above.
                        @Override
                        public void onNTag213F216FCardDetected(INTag213F216F ntag213F216FCard) {
                            isNxpProduct[0] = true;

                            int availableBytes = 0;
                            try {
                                ntag213F216FCard.getReader().connect();
                                switch (ntag213F216FCard.getCardDetails().totalMemory) {
                                case 180:
                                    availableBytes = 137;
                                    break;
                                case 540:
                                    availableBytes = 480;
                                    break;
                                case 924:
                                    availableBytes = 868;
                                    break;
                                }

                                ntag213F216FCard.getReader().close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            showTagValidity(recordsize, availableBytes);

                        }

                        // 1024 and 2048 total bytes map to 868 and 1868 usable.
                        @Override
                        public void onNTagI2CCardDetected(INTagI2C ntagI2CCard) {
                            isNxpProduct[0] = true;
                            int availableBytes = 0;
                            try {
                                ntagI2CCard.getReader().connect();
                                switch (ntagI2CCard.getCardDetails().totalMemory) {
                                case 1024:
                                    availableBytes = 868;
                                    break;
                                case 2048:
                                    availableBytes = 1868;
                                    break;
                                }
                                ntagI2CCard.getReader().close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showTagValidity(recordsize, availableBytes);
                        }

                        // For the same total memory the plus variant is given more usable bytes
                        // than the plain I2C callback, 888 and 1908.
                        @Override
                        public void onNTagI2CplusCardDetected(INTAGI2Cplus ntagI2CplusCard) {
                            isNxpProduct[0] = true;
                            int availableBytes = 0;
                            try {
                                ntagI2CplusCard.getReader().connect();
                                switch (ntagI2CplusCard.getCardDetails().totalMemory) {
                                case 1024:
                                    availableBytes = 888;
                                    break;
                                case 2048:
                                    availableBytes = 1908;
                                    break;
                                }
                                ntagI2CplusCard.getReader().close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showTagValidity(recordsize, availableBytes);
                        }

                        // Equality counts as fitting: a 137-byte message on a 137-byte capacity
                        // goes to tagValid with 0 bytes free.
                        private void showTagValidity(long recSize, int availableBytes) {
                            if (recSize <= availableBytes) {
                                tagValid(recSize, availableBytes);
                            } else {
                                tagNotValid(recSize, availableBytes);
                            }
                        }
                    });
                } catch (CloneDetectedException e) {
                    // A clone exception from detection is only printed; the product flag then
                    // stays as far as the callbacks had set it.
                    e.printStackTrace();
                }

                // Tags no callback claimed are sized through Android's Ndef technology; Ndef.get
                // gives null for a tag without NDEF support, and then no status is shown.
                if (!isNxpProduct[0]) {
                    Tag t = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

                    try (Ndef ndefTech = Ndef.get(t)) {

                        if (null != ndefTech) {
                            // The maximum NDEF message size is compared with the record size as it
                            // stands, with no per-product adjustment.
                            int maximumMemory = ndefTech.getMaxSize();
                            ndefTech.close();

                            if (recordSize > maximumMemory) {
                                tagNotValid(recordSize, maximumMemory);
                            } else {
                                tagValid(recordSize, maximumMemory);
                            }
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "resolveIntent: " + e.getMessage());
                    }

                }

                // Posted so the scroll runs after the status views have changed visibility and
                // been laid out, bringing them into view at the bottom.
                final ScrollView scroll = (ScrollView) findViewById(R.id.contact_parent);
                scroll.post(new Runnable() {
                    @Override
                    public void run() {
                        scroll.fullScroll(View.FOCUS_DOWN);
                    }
                });

            }
        }

    }

    /**
     * Reached from the button tagNotValid sets up: passes the current message, if it is not empty,
     * to the supported-products screen so the user can look for a tag with more room.
     */
    public void startSupportedProducts() {
        NdefMessage createMsg;

        try {
            createMsg = createNdefMessage();

            ParsedNdefMessage msgToBeWritten = NdefMessageParser.parse(createMsg);

            // An empty parsed message means no field was selected, so only a short notice is
            // shown.
            if (msgToBeWritten.isEmpty()) {
                // show the user that they are trying to write something
                // nonempty
                Toast.makeText(getApplicationContext(), R.string.no_empty_tag_creation, Toast.LENGTH_SHORT).show();
                return;
            }

            Intent i = new Intent(this, SupportedProductsActivity.class);
            i.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", msgToBeWritten);

            startActivity(i);

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Shows the green success status, hides the products button and reports the remaining bytes;
     * example: a 120-byte record on 137 available bytes reads 17/137 bytes.
     */
    protected void tagValid(long recordSize, int availableBytes) {
        TextView tagStatus = (TextView) findViewById(R.id.present_tag_small_output_text);
        tagStatus.setText(R.string.write_tap_check_matching_dataset_ok);
        tagStatus.setTextColor(0xFF4CAF50);
        Button tagStatusBtn = (Button) findViewById(R.id.tap_button);
        tagStatus.setVisibility(View.VISIBLE);
        tagStatusBtn.setVisibility(View.GONE);

        TextView recordSizeView = (TextView) findViewById(R.id.recordSize);
        recordSizeView.setTextColor(0xFF4CAF50);
        TextView freeMemoryView = (TextView) findViewById(R.id.freeMemory);
        freeMemoryView.setVisibility(View.VISIBLE);

        freeMemoryView.setText(getResources().getString(R.string.free_memory_prefix) + " "
                + (availableBytes - recordSize) + "/" + availableBytes + " bytes");

    }

    /**
     * Shows the error status in red and reveals the button to list supported products; free memory
     * reads 0 of the capacity, since the message would not fit.
     */
    protected void tagNotValid(long recordSize, int availableBytes) {
        TextView tagStatus = (TextView) findViewById(R.id.present_tag_small_output_text);
        tagStatus.setText(R.string.write_tap_check_matching_dataset_error);
        tagStatus.setTextColor(0xFFE3004A);
        Button tagStatusBtn = (Button) findViewById(R.id.tap_button);
        tagStatusBtn.setText(getResources().getString(R.string.button_showproducts));
        // The listener is replaced on every call, so repeated detections leave a single action on
        // the button.
        tagStatusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startSupportedProducts();

            }
        });
        // The button's background colour is set through the base class helper to a resource
        // colour.
        setBgColor(this, tagStatusBtn, R.color.pantone_cool_gray3);
        tagStatus.setVisibility(View.VISIBLE);
        tagStatusBtn.setVisibility(View.VISIBLE);

        TextView recordSizeView = (TextView) findViewById(R.id.recordSize);
        recordSizeView.setTextColor(0xFFE3004A);
        TextView freeMemoryView = (TextView) findViewById(R.id.freeMemory);
        freeMemoryView.setVisibility(View.VISIBLE);
        freeMemoryView.setText(getResources().getString(R.string.free_memory_prefix) + " " + 0 + "/" + availableBytes
                + " bytes");

    }

    /**
     * Reads the launch extras, builds the layout, then loads the contact into the three parallel
     * lists from one of two sources before attaching the adapter. The order of the loader calls
     * fixes the group order on screen; organisation runs before address, which is why the address
     * loaders pad mAddress.
     */
    private void initScreen() {

        int contactId = getIntent().getExtras().getInt(CONTACTID);
        mRequestCode = getIntent().getExtras().getInt(REQUESTCODE);
        // Request code 9 means the caller wants the message back; the screen then starts in the
        // finished-write state, which also hides the tap check.
        if (mRequestCode == 9) {
            mWriteStarted = true;
        }

        // Read but only stored; the shown methods never consult it.
        mShouldBackup = getIntent() != null ? getIntent().getBooleanExtra(EXTRA_SHOULD_BACKUP, false) : false;

        // Must run before the loaders, because the photo loaders touch cbUsePicture and llPicture,
        // which are looked up here.
        initLayout();

        mGroups = new ArrayList<ContactData>();
        mChildren = new ArrayList<List<ContactData>>();
        mAddress = new ArrayList<List<AddressData>>();

        // A positive id loads from the device contacts; zero or a negative id means the vCard in
        // the EditNDEFRecordInfo extra is parsed instead.
        if (contactId > 0) {
            // get the necessary fields
            getNameFieldsById(Integer.toString(contactId));
            getContactByPhoto(Integer.toString((contactId)));
            getOrganisationFieldsById(Integer.toString(contactId), mGroups, mChildren);
            getAddressFieldsById(Integer.toString(contactId), mGroups, mChildren, mAddress);
            getPhoneNumberFieldsById(Integer.toString(contactId), mGroups, mChildren);
            getEmailAddressFieldsById(Integer.toString(contactId), mGroups, mChildren);
            getWebsiteFieldsById(Integer.toString(contactId), mGroups, mChildren);
            getNotesById(Integer.toString(contactId), mGroups, mChildren);
            getInstantMessengersById(Integer.toString(contactId), mGroups, mChildren);
            getEventFieldsById(Integer.toString(contactId), mGroups, mChildren);
        } else {
            // get the ndef structure
            try {
                EditNDEFRecordInfo info = (EditNDEFRecordInfo) getIntent().getParcelableExtra(EXTRA_EDIT_RECORD_INFO);
                // A parse failure is only printed, leaving the lists with whatever had been added
                // before it.
                BusinessCard bc = BusinessCard.parse(info.getValue());
                VCard vCard = bc.getVCardEntry();
                // get the necessary fields
                getNameFieldsByVCardEntry(vCard);
                getContactPhotoByVCardEntry(vCard);
                getOrganisationFieldsByVCardEntry(vCard, mGroups, mChildren);
                getAddressFieldsByVCardEntry(vCard, mGroups, mChildren, mAddress);
                getPhoneNumberFieldsByVCardEntry(vCard, mGroups, mChildren);
                getEmailAddressFieldsByVCardEntry(vCard, mGroups, mChildren);
                getWebsiteFieldsByVCardEntry(vCard, mGroups, mChildren);
                getNotesByVCardEntry(vCard, mGroups, mChildren);
                getInstantMessengersByVCardEntry(vCard, mGroups, mChildren);
                getEventFieldsByVCardEntry(vCard, mGroups, mChildren);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The adapter receives the same list objects, so it reads the checked state that
        // createNdefMessage later uses.
        ContactDataELAdapter adapter = new ContactDataELAdapter(this, getApplicationContext(), mGroups, mChildren);

        contactDataListView.setAdapter(adapter);
        contactDataListView.setOnGroupCollapseListener(this);
        contactDataListView.setOnGroupExpandListener(this);

        // The row heights resizeGroup needs exist only after the first layout pass; the listener
        // removes itself so it runs just once.
        contactDataListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                contactDataListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                resizeGroup();
            }
        });

        // Attached after the loaders, so the setChecked(true) call made while loading a photo does
        // not yet trigger the checkbox listener.
        initContactsOptionsListeners();

        // update the content of the tag with the current content of the
        // contact
        updateTagInfo();
    }

    /**
     * Inflates the layout, sets up the action bar, the NFC dispatch intent, the footer buttons and
     * the tap-check area, and caches the views later methods use.
     */
    private void initLayout() {

        // using the contact option for the main layout
        setContentView(R.layout.contact_options);

        // The root view is adjusted through the base class helper for the system window insets.
        fitSystemWindow(findViewById(R.id.rootView));

        setActionBarTitle(R.string.content_contact);
        setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_business_card));
        setActionBarUp(true);

        // Reports this screen once per creation to the analytics helper.
        AnalyticsTracker.getInstance(getApplicationContext()).sendScreen("Business card");

        // Initialize NFC
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP delivers discovered tags to this instance rather than starting a new one, and
        // FLAG_MUTABLE lets the system add the tag extras to the intent.
        pIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        // The first button only saves and the second saves and writes; onClick maps them to
        // saveAndFinish(false) and saveAndFinish(true).
        Button saveButton = (Button) findViewById(R.id.dual_first_button);
        Button saveWriteButton = (Button) findViewById(R.id.dual_second_button);

        saveButton.setText(R.string.button_save);
        saveWriteButton.setText(R.string.button_savewrite);
        saveButton.setBackgroundColor(0xFFF9B500);
        saveWriteButton.setBackgroundColor(0xFF003DA5);

        saveButton.setOnClickListener(this);
        saveWriteButton.setOnClickListener(this);

        Intent intentElem = getIntent();
        // If we receive intent with string extra that listed in
        // EXTRA_HIDE_SAVE_BUTTON - hide the save button
        if (intentElem != null && intentElem.getBooleanExtra(EXTRA_HIDE_SAVE_BUTTON, false) == true) {
            try {
                // find layout of buttons and change the top margin
                View btnsLayout = findViewById(R.id.buttons_layout);
                if (btnsLayout != null) {
                    // New layout params keep the button row at the bottom, centred, with a top
                    // margin from resources once the save button is gone.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    int topMargin = (int) getResources().getDimension(R.dimen.margin_top_contact_options_btns_lyt);
                    params.topMargin = topMargin;
                    btnsLayout.setLayoutParams(params);
                }
                // and make width of the write button - max
                LinearLayout.LayoutParams writeBtnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                saveWriteButton.setLayoutParams(writeBtnParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // hide the button
            saveButton.setVisibility(View.GONE);
        }

        TextView tagSmallTextView = (TextView) findViewById(R.id.present_tag_small_intro_text);
        tagSmallTextView.setText(R.string.write_tap_check_matching_dataset);
        View tapArea = findViewById(R.id.ImageView01);
        tapArea.setVisibility(View.VISIBLE);
        scrollView = (ScrollView) findViewById(R.id.contact_parent);
        contactDataListView = (ExpandableListView) findViewById(R.id.contactsExpandListView);

        // image quality controls
        qualitySeekBar = (SeekBar) findViewById(R.id.sbPercentage);
        qualityText = (TextView) findViewById(R.id.etPercentage);

        // cardphoto
        llPicture = (LinearLayout) findViewById(R.id.llPicture);

        cbUsePicture = (CheckBox) findViewById(R.id.use_picture);

        // In the finished-write state the save button becomes a done button at double weight, and
        // the tag check is turned off.
        if (mWriteStarted) {
            saveButton.setText(getResources().getString(R.string.button_done));
            saveButton.setBackgroundResource(R.drawable.btn_olive_green);

            ((LinearLayout.LayoutParams) saveButton.getLayoutParams()).weight = 2;
            saveButton.refreshDrawableState();
            mStartSupportedProducts = false;
        }

        // Without the tag check the tap area is hidden, and resolveIntent ignores discovered tags.
        if (!mStartSupportedProducts) {
            View tapLayout = findViewById(R.id.tap_layout);
            tapLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Both controls change the photo part of the message, so each change ends in updateTagInfo.
     */
    private void initContactsOptionsListeners() {
        qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress is used as the JPEG quality in createNdefMessage and as a
                // percentage in ResizePicture.
                qualityText.setText(Integer.toString(seekBar.getProgress()));
                // ResizePicture reads origPic, so this listener depends on a photo having been
                // loaded; the photo controls are made visible only when one was.
                ResizePicture();
                updateTagInfo();
            }
        });

        cbUsePicture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Hiding the quality controls does not touch the stored bitmaps, so re-checking
                // restores the earlier quality.
                if (isChecked) {
                    llPicture.setVisibility(View.VISIBLE);
                } else {
                    llPicture.setVisibility(View.GONE);
                }
                // createNdefMessage adds the photo only while this box is checked, so the preview
                // size follows it.
                updateTagInfo();
            }
        });
    }

    /**
     * get the necessary fields from the contact
     */
    private void getNameFieldsById(String id) {
        // Selection arguments: the contact id and the structured-name MIME type.
        String[] nameWhere = {
                id,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
        };
        // Queries the Data table for the contact's structured-name rows; with several rows, the
        // values of the last one remain.
        Cursor nameCur = getApplicationContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                null, ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                nameWhere, null);
        while (nameCur.moveToNext()) {
            // names
            mFirstName = nameCur
                    .getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
            if (mFirstName == null)
                mFirstName = "";
            mLastName = nameCur
                    .getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
            if (mLastName == null)
                mLastName = "";
            mDisplayName = nameCur
                    .getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
            if (mDisplayName == null)
                mDisplayName = "";
            mMiddleName = nameCur
                    .getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
            if (mMiddleName == null)
                mMiddleName = "";
            mPrefix = nameCur
                    .getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX));
            if (mPrefix == null)
                mPrefix = "";
            mSuffix = nameCur
                    .getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SUFFIX));
            if (mSuffix == null)
                mSuffix = "";
        }

        // Closed after the loop; a contact with no name row leaves the name fields unchanged.
        nameCur.close();

    }

    /**
     * The display name comes from FN; without it, from the given name, then the family name, then
     * an empty string. Only the first additional name, prefix and suffix are kept, and nothing is
     * set when the vCard has no structured name.
     */
    private void getNameFieldsByVCardEntry(VCard vCard) {
        FormattedName formattedName = vCard.getProperty(FormattedName.class);
        if (formattedName != null) {
            mDisplayName = formattedName.getValue();
        }
        StructuredName name = vCard.getProperty(StructuredName.class);
        if (name != null) {
            // names
            mFirstName = name.getGiven() != null ? name.getGiven() : "";
            mLastName = name.getFamily() != null ? name.getFamily() : "";
            if (mDisplayName == null)
                mDisplayName = name.getGiven();
            if (mDisplayName == null)
                mDisplayName = name.getFamily() != null ? name.getFamily() : "";
            // An empty list gives "", and a null first element is turned into "" on the next line.
            mMiddleName = name.getAdditionalNames().size() == 0 ? "" : name.getAdditionalNames().get(0);
            mMiddleName = mMiddleName != null ? mMiddleName : "";
            mPrefix = name.getPrefixes().size() == 0 ? "" : name.getPrefixes().get(0);
            mPrefix = mPrefix != null ? mPrefix : "";
            mSuffix = name.getSuffixes().size() == 0 ? "" : name.getSuffixes().get(0);
            mSuffix = mSuffix != null ? mSuffix : "";
        }
    }

    /**
     * Builds one child per postal row, shown as a single line of text, plus a parallel AddressData
     * list holding the separate parts that createNdefMessage writes into the address property.
     */
    private void getAddressFieldsById(String id, final List<ContactData> groups, final List<List<ContactData>> children,
            final List<List<AddressData>> addressData) {

        String[] orgWhere = {
                id,
                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
        };
        // Same Data table query as the other loaders, filtered to structured postal rows.
        Cursor addressCur = getApplicationContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                null, ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                orgWhere, null);
        // the child contact data ojects
        final List<ContactData> items = new ArrayList<ContactData>();
        final List<AddressData> adDataItems = new ArrayList<AddressData>();
        // Each row gives one AddressData, whether or not its joined line ends up empty.
        while (addressCur.moveToNext()) {
            int addressType = addressCur.getInt(addressCur
                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
            String city = addressCur
                    .getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
            String postcode = addressCur
                    .getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
            String street = addressCur
                    .getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
            String country = addressCur
                    .getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
            String neighborhood = addressCur
                    .getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD));
            String pobox = addressCur
                    .getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
            String region = addressCur
                    .getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
            String label = addressCur
                    .getString(addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.LABEL));
            // This localized type label is what createNdefMessage later compares against the
            // platform's postal label resources.
            String typeString = getString(ContactsContract.CommonDataKinds.StructuredPostal
                    .getTypeLabelResource(addressType));

            // the last word of the city is taken as neighborhood
            if (city == null) {
                city = "";
            } else if (city.contains(" ")) {
                // The last word of a multi-word city becomes the neighborhood: "Santa Cruz" gives
                // city "Santa" and neighborhood "Cruz", replacing any neighborhood read from the
                // row.
                neighborhood = city.substring(city.lastIndexOf(" ") + 1);
                city = city.substring(0, city.lastIndexOf(" "));
            }
            // The remaining parts default to empty so neither the joined line nor the address
            // property contains the text null.
            postcode = postcode != null ? postcode : "";
            street = street != null ? street : "";
            country = country != null ? country : "";
            neighborhood = neighborhood != null ? neighborhood : "";
            pobox = pobox != null ? pobox : "";
            region = region != null ? region : "";
            label = label != null ? label : "";

            // add the postal data to the list
            AddressData address = new AddressData(pobox, "", street, city, neighborhood, region, postcode,
                    country);
            // The extended address is always empty on this path.
            adDataItems.add(address);

            // format the complete address
            String postalAddress = "";
            if (TextUtils.isEmpty("")) {
                // Parts are joined in PO box, street, city, neighborhood, region, postcode,
                // country order with single spaces; street "Main St 1", city "Springfield" and
                // postcode "12345" give "Main St 1 Springfield 12345".
                if (!TextUtils.isEmpty(pobox))
                    postalAddress += pobox + " ";
                if (!TextUtils.isEmpty(street))
                    postalAddress += street + " ";
                if (!TextUtils.isEmpty(city))
                    postalAddress += city + " ";
                if (!TextUtils.isEmpty(neighborhood))
                    postalAddress += neighborhood + " ";
                if (!TextUtils.isEmpty(region))
                    postalAddress += region + " ";
                if (!TextUtils.isEmpty(postcode))
                    postalAddress += postcode + " ";
                if (!TextUtils.isEmpty(country))
                    postalAddress += country + " ";

                // Trimming removes the space left after the last part.
                postalAddress = postalAddress.trim();
            }

            // if we have a non empty postal address
            // add it to the list of items for the current child
            if (!TextUtils.isEmpty(postalAddress))
                items.add(new ContactData(typeString, postalAddress, label, true));
        }

        // if we have items for the current child fill in the list
        if (items.size() > 0) {
            // The address group is added only when at least one row produced a line.
            groups.add(new ContactData("", getString(R.string.type_address), "", true));
            children.add(items);
            // Pads mAddress with nulls until its size equals the index of the group just added;
            // with an organisation group at index 0, children has size 2 after the add, so one
            // null is added and the address list lands at index 1.
            while (children.size() - 1 > addressData.size())
                addressData.add(null);
            addressData.add(adDataItems);
        }

        addressCur.close();
    }

    /**
     * Same output shape as the contacts version, but the shown line is the vCard's extended
     * address when that is present, and otherwise the joined parts.
     */
    private void getAddressFieldsByVCardEntry(VCard vCard, final List<ContactData> groups,
            final List<List<ContactData>> children, final List<List<AddressData>> addressData) {

        List<Address> adresses;
        Address address;

        adresses = vCard.getProperties(Address.class);

        // the child contact data ojects
        final List<ContactData> items = new ArrayList<ContactData>();
        final List<AddressData> adDataItems = new ArrayList<AddressData>();

        for (int j = 0; j < adresses.size(); j++) {
            address = adresses.get(j);
            // The first TYPE parameter becomes the child's type label and may be null.
            String customString = address.getParameters().first("TYPE");

            String city = address.getLocality();
            String postcode = address.getPostalCode();
            String street = address.getStreetAddress();
            String country = address.getCountry();
            // The property's group name seeds the neighborhood, which the city split below can
            // replace.
            String neighborhood = address.getGroup();
            String pobox = address.getPoBox();
            String region = address.getRegion();
            String extendedAddress = address.getExtendedAddress();
            String label = address.getLabel();

            // the last word of the city is taken as neighborhood
            if (city == null) {
                city = "";
            } else if (city.contains(" ")) {
                neighborhood = city.substring(city.lastIndexOf(" ") + 1);
                city = city.substring(0, city.lastIndexOf(" "));
            }

            postcode = postcode != null ? postcode : "";
            street = street != null ? street : "";
            country = country != null ? country : "";
            neighborhood = neighborhood != null ? neighborhood : "";
            pobox = pobox != null ? pobox : "";
            region = region != null ? region : "";
            extendedAddress = extendedAddress != null ? extendedAddress : "";
            label = label != null ? label : "";

            // add the postal data to the list
            AddressData adrData = new AddressData(pobox, extendedAddress, street, city, neighborhood, region,
                    postcode, country);
            adDataItems.add(adrData);

            // format the complete address
            if (TextUtils.isEmpty(extendedAddress != null ? extendedAddress.trim() : null)) {
                String postalAddress = "";
                if (!TextUtils.isEmpty(pobox))
                    postalAddress += pobox + " ";
                if (!TextUtils.isEmpty(street))
                    postalAddress += street + " ";
                if (!TextUtils.isEmpty(city))
                    postalAddress += city + " ";
                if (!TextUtils.isEmpty(neighborhood))
                    postalAddress += neighborhood + " ";
                if (!TextUtils.isEmpty(region))
                    postalAddress += region + " ";
                if (!TextUtils.isEmpty(postcode))
                    postalAddress += postcode + " ";
                if (!TextUtils.isEmpty(country))
                    postalAddress += country + " ";
                extendedAddress = postalAddress.trim();
            }
            // if we have a non empty postal address
            // add it to the list of items for the current child
            if (!TextUtils.isEmpty(extendedAddress))
                items.add(new ContactData(customString, extendedAddress, label, true));
        }

        // if we have items for the current child fill in the list
        if (items.size() > 0) {
            // Same grouping and padding as the contacts version, so mAddress stays index-aligned
            // with mChildren.
            groups.add(new ContactData("", getString(R.string.type_address), "", true));
            children.add(items);
            while (children.size() - 1 > addressData.size())
                addressData.add(null);
            addressData.add(adDataItems);
        }
    }

    /**
     * generate the phone number list
     */
    public void getPhoneNumberFieldsById(String id, final List<ContactData> groups,
            final List<List<ContactData>> children) {
        // Reads every phone row of the contact; the platform's localized type label becomes the
        // child type and the custom label column its label.
        String[] orgWhere = {
                id,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        };
        Cursor phoneCur = getApplicationContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                null, ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                orgWhere, null);
        // the child contact data ojects
        final List<ContactData> items = new ArrayList<ContactData>();

        while (phoneCur.moveToNext()) {
            // get the number, name , type
            String number = phoneCur.getString(phoneCur
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            int type = phoneCur.getInt(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
            String custom = phoneCur.getString(phoneCur
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
            String customString = getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(type));

            // Numbers that are null or blank after trimming are skipped; the untrimmed number is
            // what gets stored.
            String numberCheck = number != null ? number.trim() : null;
            if (!TextUtils.isEmpty(numberCheck))
                items.add(new ContactData(customString, number, custom, true));
        }

        // if we have items for the current child fill in the list
        if (items.size() > 0) {
            // No phone group appears when every number was blank.
            groups.add(new ContactData("", getString(R.string.type_phone), "", true));
            children.add(items);
        }

        phoneCur.close();
    }

    /**
     * Uses the first TYPE parameter as the type and the property group as the label; blank numbers
     * are skipped.
     */
    private void getPhoneNumberFieldsByVCardEntry(VCard vCard, final List<ContactData> groups,
            final List<List<ContactData>> children) {
        List<Telephone> telephones;
        Telephone telephone;

        telephones = vCard.getProperties(Telephone.class);

        // the child contact data ojects
        final List<ContactData> items = new ArrayList<ContactData>();

        for (int j = 0; j < telephones.size(); j++) {
            telephone = telephones.get(j);
            String number = telephone.getText();
            String type = telephone.getParameters().first("TYPE");
            String custom = telephone.getGroup();
            String numberCheck = number != null ? number.trim() : null;
            if (!TextUtils.isEmpty(numberCheck))
                items.add(new ContactData(type, number, custom, true));
        }

        // if we have items for the current child fill in the list
        if (items.size() > 0) {
            groups.add(new ContactData("", getString(R.string.type_phone), "", true));
            children.add(items);
        }
    }

    /**
     * generate the email address list
     */
    public void getEmailAddressFieldsById(String id, final List<ContactData> groups,
            final List<List<ContactData>> children) {
        // Reads email rows the same way as phones: localized type label as type, LABEL column as
        // label.
        String[] orgWhere = {
                id,
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
        };
        Cursor emailCur = getApplicationContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                null, ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                orgWhere, null);
        // the child contact data ojects
        final List<ContactData> items = new ArrayList<ContactData>();

        while (emailCur.moveToNext()) {
            // get the number, type, name
            String emailAddress = emailCur.getString(emailCur
                    .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            int type = emailCur.getInt(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
            String custom = emailCur.getString(emailCur
                    .getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
            String customString = getString(ContactsContract.CommonDataKinds.Email.getTypeLabelResource(type));

            // Addresses that are null or blank after trimming are left out.
            String addressCheck = emailAddress != null ? emailAddress.trim() : null;
            if (!TextUtils.isEmpty(addressCheck)) {
                items.add(new ContactData(customString, emailAddress, custom, true));
            }
        }

        // if we have items for the current child fill in the list
        if (items.size() > 0) {
            groups.add(new ContactData("", getString(R.string.type_email), "", true));
            children.add(items);
        }

        emailCur.close();
    }

    /**
     * Uses the first TYPE parameter as type and the property group as label, like the phone
     * loader.
     */
    public void getEmailAddressFieldsByVCardEntry(VCard vCard, final List<ContactData> groups,
            final List<List<ContactData>> children) {
        List<Email> emails;
        Email email;

        emails = vCard.getProperties(Email.class);

        // the child contact data ojects
        final List<ContactData> items = new ArrayList<ContactData>();
        for (int j = 0; j < emails.size(); j++) {
            // get the number, type, name
            email = emails.get(j);
            String emailAddress = email.getValue();

            String type = email.getParameters().first("TYPE");
            String custom = email.getGroup();

            String addressCheck = emailAddress != null ? emailAddress.trim() : null;
            if (!TextUtils.isEmpty(addressCheck)) {
                items.add(new ContactData(type, emailAddress, custom, true));
            }
        }

        // if we have items for the current child fill in the list
        if (items.size() > 0) {
            groups.add(new ContactData("", getString(R.string.type_email), "", true));
            children.add(items);
        }
    }

    /**
     * get the necessary fields from the event
     */
    public void getEventFieldsById(String id, final List<ContactData> groups, final List<List<ContactData>> children) {
        // Every event row of the contact is listed under the birthday group and given the
        // platform's birthday type text, whatever its own type.
        String[] orgWhere = {
                id,
                ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
        };
        Cursor eventCur = getApplicationContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                null, ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                orgWhere, null);

        // the child contact data ojects
        final List<ContactData> items = new ArrayList<ContactData>();
        while (eventCur.moveToNext()) {
            // get the eventdate and the event label
            String eventDate = eventCur.getString(eventCur
                    .getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));
            // The row's own event label is stored as the child's label.
            String customString = eventCur.getString(eventCur
                    .getColumnIndex(ContactsContract.CommonDataKinds.Event.LABEL));

            // add it to the current group
            if (!TextUtils.isEmpty(eventDate != null ? eventDate.trim() : null))
                items.add(new ContactData(getString(ContactsContract.CommonDataKinds.Event
                        .getTypeResource(Integer.valueOf(3))), eventDate, customString, true));
        }

        // if we have items for the current child fill in the list
        if (items.size() > 0) {
            // The group title comes from the app's birthday string, which createNdefMessage
            // matches to write BDAY lines.
            groups.add(new ContactData("", getResources().getString(R.string.birthday), "", true));
            children.add(items);
        }

        eventCur.close();
    }

    /**
     * get the necessary fields from the event
     */
    public void getEventFieldsByVCardEntry(VCard vCard, final List<ContactData> groups,
            final List<List<ContactData>> children) {

        // Uses only the first BDAY property; nothing is added when it is missing or carries no
        // date, for example a text-only birthday.
        Birthday birthday = vCard.getProperty(Birthday.class);

        if (birthday == null) {
            return;
        }
        // Formats in the default time zone; a date of 7 April 1990 becomes 1990-04-07.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mBirthDate = birthday.getDate() == null ? null : dateFormat.format(birthday.getDate());
        if (mBirthDate == null || mBirthDate.isEmpty()) {
            return;
        }

        // the child contact data ojects
        final List<ContactData> items = new ArrayList<ContactData>();

        // Same type text as the contacts path, so createNdefMessage writes the date into the BDAY
        // line.
        String customString = getString(ContactsContract.CommonDataKinds.Event.getTypeResource(Integer.valueOf(3)));

        // add it to the current group
        items.add(new ContactData(customString, mBirthDate, getString(R.string.birthday), true));

        groups.add(new ContactData("", getString(R.string.birthday), "", true));
        children.add(items);
    }

    /**
     * generate the organisation title list
     */
    public void getOrganisationFieldsById(String id, final List<ContactData> groups,
            final List<List<ContactData>> children) {

        // The company is stored as the child type and the title as its data; createNdefMessage
        // reads them back in that arrangement for ORG and TITLE. Rows with a blank company are
        // skipped even when they have a title.
        String[] orgWhere = {
                id,
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
        };
        Cursor eventCur = getApplicationContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                null, ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                orgWhere, null);

        // the child contact data ojects
        final List<ContactData> items = new ArrayList<ContactData>();
        while (eventCur.moveToNext()) {
            // get the name, title and the label
            String company = eventCur.getString(eventCur
                    .getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
            String title = eventCur.getString(eventCur
                    .getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
            String custom = eventCur.getString(eventCur
                    .getColumnIndex(ContactsContract.CommonDataKinds.Organization.LABEL));

            // generate the name check
            String nameCheck = company != null ? company.trim() : null;

            if (!TextUtils.isEmpty(nameCheck))
                items.add(new ContactData(company, title, custom, true));
        }

        // if we have items for the current child fill in the list
        if (items.size() > 0) {
            groups.add(new ContactData("", getString(R.string.type_organisation), "", true));
            children.add(items);
        }

        eventCur.close();
    }

    /**
     * Produces at most one child: the first value of the last organisation property that has
     * values, with every title appended in order.
     */
    public void getOrganisationFieldsByVCardEntry(VCard vCard, final List<ContactData> groups,
            final List<List<ContactData>> children) {

        List<Organization> organizations;
        List<Title> titles;
        Organization organization;

        organizations = vCard.getProperties(Organization.class);

        titles = vCard.getProperties(Title.class);

        // the child contact data ojects
        final List<ContactData> items = new ArrayList<ContactData>();
        String company = "";
        String companyCheck = "";
        String title = "";
        for (int j = 0; j < organizations.size(); j++) {
            organization = organizations.get(j);

            // An organisation property with no values leaves the company from an earlier one in
            // place.
            if (organization.getValues().size() > 0) {
                company = organization.getValues().get(0);
                if (company != null)
                    companyCheck = company.trim();
            }
        }

        // Titles are appended in their vCard order and the result is trimmed.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < titles.size(); i++) {
            builder.append(titles.get(i).getValue());
        }
        title = builder.toString().trim();

        // Without a non-blank company no child is added, so titles alone produce no organisation
        // group.
        if (!TextUtils.isEmpty(companyCheck))
            items.add(new ContactData(company, title, "", true));

        // if we have items for the current child fill in the list
        if (items.size() > 0) {
            groups.add(new ContactData("", getString(R.string.type_organisation), "", true));
            children.add(items);
        }
    }

    /**
     * generate the website list
     */
    public void getWebsiteFieldsById(String id, final List<ContactData> groups, final List<List<ContactData>> children) {
        // Reads website rows; each non-blank URL becomes a child with empty type and label.
        String[] orgWhere = {
                id,
                ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
        };
        Cursor eventCur = getApplicationContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                null, ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                orgWhere, null);

        // the child contact data ojects
        final List<ContactData> items = new ArrayList<ContactData>();
        while (eventCur.moveToNext()) {
            // get the website
            String website = eventCur.getString(eventCur
                    .getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));

            // generate the name check
            String nameCheck = website != null ? website.trim() : null;

            if (!TextUtils.isEmpty(nameCheck))
                items.add(new ContactData("", website, "", true));
        }

        // if we have items for the current child fill in the list
        if (items.size() > 0) {
            groups.add(new ContactData("", getString(R.string.type_website), "", true));
            children.add(items);
        }

        eventCur.close();
    }

    /**
     * Takes every URL property; blank values are skipped.
     */
    public void getWebsiteFieldsByVCardEntry(VCard vCard, final List<ContactData> groups,
            final List<List<ContactData>> children) {
        List<Url> urls;
        Url url;

        urls = vCard.getProperties(Url.class);

        // the child contact data ojects
        final List<ContactData> items = new ArrayList<ContactData>();

        for (int j = 0; j < urls.size(); j++) {
            // get the website
            url = urls.get(j);
            String website = url.getValue();

            // generate the name check
            String nameCheck = website != null ? website.trim() : null;

            if (!TextUtils.isEmpty(nameCheck))
                items.add(new ContactData("", website, "", true));
        }

        // if we have items for the current child fill in the list
        if (items.size() > 0) {
            groups.add(new ContactData("", getString(R.string.type_website), "", true));
            children.add(items);
        }
    }

    /**
     * generate the notes list
     */
    public void getNotesById(String id, final List<ContactData> groups, final List<List<ContactData>> children) {

        // Reads note rows; each non-blank note becomes a child with its untrimmed text.
        String[] orgWhere = {
                id,
                ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE
        };
        Cursor eventCur = getApplicationContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                null, ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                orgWhere, null);

        // the child contact data ojects
        final List<ContactData> items = new ArrayList<ContactData>();
        while (eventCur.moveToNext()) {
            // get the content of the note
            String note = eventCur.getString(eventCur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));

            // generate the name check
            String nameCheck = note != null ? note.trim() : null;

            if (!TextUtils.isEmpty(nameCheck))
                items.add(new ContactData("", note, "", true));
        }

        // if we have items for the current child fill in the list
        if (items.size() > 0) {
            groups.add(new ContactData("", getString(R.string.type_notes), "", true));
            children.add(items);
        }

        eventCur.close();
    }

    /**
     * Takes every NOTE property; the untrimmed value is stored when its trimmed form is not empty.
     */
    public void getNotesByVCardEntry(VCard vCard, final List<ContactData> groups,
            final List<List<ContactData>> children) {
        List<Note> notes;
        Note note;

        notes = vCard.getProperties(Note.class);

        // the child contact data ojects
        final List<ContactData> items = new ArrayList<ContactData>();
        for (int j = 0; j < notes.size(); j++) {
            // get the content of the note
            note = notes.get(j);
            String value = note.getValue();
            String content = value != null ? value.trim() : null;

            // generate the name check
            if (!TextUtils.isEmpty(content))
                items.add(new ContactData("", value, "", true));
        }

        // if we have items for the current child fill in the list
        if (items.size() > 0) {
            groups.add(new ContactData("", getString(R.string.type_notes), "", true));
            children.add(items);
        }
    }

    /**
     * generate the Instant Messengers list
     */
    public void getInstantMessengersById(String id, final List<ContactData> groups,
            final List<List<ContactData>> children) {
        // A row is kept only when both its handle and its TYPE column are non-blank; the
        // protocol's label text becomes the child type and the custom protocol its label.
        String[] orgWhere = {
                id,
                ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE
        };
        Cursor eventCur = getApplicationContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                null, ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                orgWhere, null);

        // the child contact data ojects
        final List<ContactData> items = new ArrayList<ContactData>();
        while (eventCur.moveToNext()) {
            // get the name, type, protocol and custom protocol
            String name = eventCur.getString(eventCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
            String imType = eventCur.getString(eventCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.TYPE));
            int type = eventCur.getInt(eventCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL));
            String typeString = getString(ContactsContract.CommonDataKinds.Im.getProtocolLabelResource(type));
            String custom = eventCur.getString(eventCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL));

            // generate the name check
            String nameCheck = name != null ? name.trim() : null;
            String imTypeCheck = imType != null ? imType.trim() : null;

            if (!TextUtils.isEmpty(nameCheck)) {
                if (!TextUtils.isEmpty(imTypeCheck))
                    items.add(new ContactData(typeString, name, custom, true));
            }
        }

        // if we have items for the current child fill in the list
        if (items.size() > 0) {
            groups.add(new ContactData("", getString(R.string.type_IM), "", true));
            children.add(items);
        }

        eventCur.close();
    }

    /**
     * Treats every property the vCard library left as a raw, unrecognised property as a messenger
     * entry; its name, recased by convertCamel, becomes the type and its LABEL parameter the
     * label.
     */
    public void getInstantMessengersByVCardEntry(VCard vCard, final List<ContactData> groups,
            final List<List<ContactData>> children) {
        List<RawProperty> ims;
        RawProperty im;
        String typeColumn;
        String customLabelColumn;

        ims = vCard.getProperties(RawProperty.class);

        // the child contact data ojects
        final List<ContactData> items = new ArrayList<ContactData>();

        for (int j = 0; j < ims.size(); j++) {
            // get the type, name and custom type
            im = ims.get(j);

            String name = im.getValue();

            final String property = im.getPropertyName();
            // A property named X-EXAMPLE becomes "X-example", since the whole name is one token.
            String camelProperty = convertCamel(property.replace("", ""));

            typeColumn = camelProperty;
            customLabelColumn = im.getParameters().first("LABEL");

            // generate the name check
            String nameCheck = name != null ? name.trim() : null;
            String typeCheck = typeColumn != null ? typeColumn.trim() : null;

            // Entries with a blank value or blank type name are skipped.
            if (TextUtils.isEmpty(nameCheck) || TextUtils.isEmpty(typeCheck))
                continue;
            items.add(new ContactData(typeColumn, name, customLabelColumn, true));
        }

        // if we have items for the current child fill in the list
        if (items.size() > 0) {
            groups.add(new ContactData("", getString(R.string.type_IM), "", true));
            children.add(items);
        }

    }

    /**
     * get the first image of the contact
     * 
     * @param id
     *            . The id of the contact
     */
    public void getContactByPhoto(String id) {
        // get the id of the image from the raw contact
        String[] rawProjection = {
                id,
                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
        };
        // Looks for the contact's photo row; with none it returns early and leaves the picture
        // controls as the layout defines them.
        Cursor cursor = getApplicationContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                rawProjection, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }

        // PHOTO_ID holds the Data row id that getContactBitmap queries for the image bytes.
        final String photoId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO_ID));
        boolean photoAvailable = false;

        if (photoId != null) {
            photoAvailable = !TextUtils.isEmpty(photoId.trim());
        }

        Bitmap originalBitmap;
        // A null or blank id clears both bitmaps, and the picture controls are hidden below.
        if (photoAvailable)
            originalBitmap = getContactBitmap(photoId);
        else {
            displayPic = null;
            origPic = null;
            originalBitmap = null;
        }

        // we got a bitmap from the contact
        if (originalBitmap != null) {
            // origPic and displayPic start as the same bitmap; ResizePicture later replaces only
            // displayPic.
            origPic = originalBitmap;
            displayPic = originalBitmap;
            cbUsePicture.setVisibility(View.VISIBLE);
            llPicture.setVisibility(View.VISIBLE);
            cbUsePicture.setChecked(true);
        } else {
            cbUsePicture.setVisibility(View.GONE);
            llPicture.setVisibility(View.GONE);
        }
        cursor.close();
    }

    /**
     * Decodes the first PHOTO property's inline data; a photo without inline data, or bytes that
     * cannot be decoded, hides the picture controls.
     */
    public void getContactPhotoByVCardEntry(VCard vCard) {
        // get the first photo of the vcard
        List<Photo> photos = vCard.getProperties(Photo.class);

        byte[] photoBlob = null;
        Bitmap originalBitmap = null;

        if (!photos.isEmpty() && photos.get(0).getData() != null) {
            photoBlob = photos.get(0).getData();
            // The raw bytes are kept so createNdefMessage can use them when they are smaller than
            // the recompressed JPEG.
            this.photoBlob = photoBlob;

            originalBitmap = BitmapFactory.decodeByteArray(photoBlob, 0, photoBlob.length);
        }

        // we got a bitmap from the contact
        if (originalBitmap != null) {
            origPic = originalBitmap;
            displayPic = originalBitmap;
            cbUsePicture.setVisibility(View.VISIBLE);
            llPicture.setVisibility(View.VISIBLE);
            cbUsePicture.setChecked(true);
        } else {
            cbUsePicture.setVisibility(View.GONE);
            llPicture.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up a single Data row by its _ID and decodes its PHOTO blob, also keeping the raw blob
     * in photoBlob; returns null when no row matches.
     */
    private Bitmap getContactBitmap(String id) {
        String[] rawProjection = {
            id
        };

        Cursor cursor = getApplicationContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data._ID + " = ?",
                rawProjection, null);
        Bitmap originalBitmap;
        if (!cursor.moveToFirst()) {
            originalBitmap = null;
        } else {
            byte[] photoBlob = cursor.getBlob(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
            this.photoBlob = photoBlob;
            // decodeByteArray returns null for data it cannot decode, which the caller treats as
            // no photo.
            originalBitmap = BitmapFactory.decodeByteArray(photoBlob, 0, photoBlob.length);
        }

        cursor.close();
        return originalBitmap;
    }

    // capitalizes the first letter of every word and lowercases the rest
    private String convertCamel(String value) {
        // Delimiters are returned as tokens too, so spacing is kept: "hello world" gives "Hello
        // World". Every token has at least one character for substring(0, 1), and an empty input
        // yields an empty string.
        String delimiters = " \t\r\n";

        StringTokenizer st = new StringTokenizer(value, delimiters, true);

        StringBuilder sb = new StringBuilder(value.length());

        while (st.hasMoreTokens()) {
            String tmp = st.nextToken();
            sb.append(tmp.substring(0, 1).toUpperCase());
            sb.append(tmp.substring(1).toLowerCase());
        }
        return sb.toString();
    }

    /**
     * Scales the displayed picture according to the quality seek bar
     */
    private void ResizePicture() {
        // Requires origPic; it is reached only from the seek bar, which is shown with a loaded
        // photo.
        int width = origPic.getWidth();
        int height = origPic.getHeight();

        final int minimumWidth = 20;
        // Height matching the 20-pixel minimum width at the same aspect ratio: a 200x100 picture
        // gives 10.
        int minimumHeight = (int) (minimumWidth / (float) width * height);

        Matrix matrix = new Matrix();

        float percentage = qualitySeekBar.getProgress() / (float) 100;

        // Scales linearly between the minimum and the full size: at 50% a 200x100 picture gives
        // (20+180*0.5)/200 = 0.55 and (10+90*0.5)/100 = 0.55, so 110x55; 0% gives 20x10 and 100%
        // keeps 200x100.
        float scaleWidth = (minimumWidth + (width - minimumWidth) * percentage) / width;
        float scaleHeight = (minimumHeight + (height - minimumHeight) * percentage) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is enabled for the scaled copy; origPic itself is never changed, so repeated
        // moves of the bar always start from the full picture.
        displayPic = Bitmap.createBitmap(origPic, 0, 0, width, height, matrix, true);
        displayPic.getWidth();
        displayPic.getHeight();
    }

    /**
     * Creates a vcard from the fields.
     */
    private NdefMessage createNdefMessage() throws UnsupportedEncodingException {

        // Builds vCard 2.1 text from the name fields, the checked children of every group and
        // optionally a photo, and wraps it in one MIME record of type text/vcard. Groups are
        // recognised by their localized title text, so those titles must stay identical to what
        // the loaders use.
        String endTag = "END:VCARD\r\n";

        // The MIME type is encoded as ASCII for the record's type field.
        byte[] vcardTekstkaMime = "text/vcard".getBytes(TagWriterConstants.ASCII);

        String vcardStartTag = "BEGIN:VCARD\r\nVERSION:2.1\r\n";

        String addressFields = "";
        String phoneFields = "";
        String emailFields = "";
        String orgFields = "";
        // Name parts are joined by semicolons in last, first, middle, prefix, suffix order,
        // followed directly by the display name and a line break.
        String nameFields = mLastName + ";" + mFirstName + ";" + mMiddleName + ";" + mPrefix + ";" + mSuffix + ""
                + mDisplayName + "\r\n";
        String birthdayFields = "";
        String urlFields = "";
        String notesFields = "";
        String imFields = "";
        String photoFields = "";

        // Walks group i and its children; each group's title selects one of the property builders,
        // and only checked children contribute.
        for (int i = 0; i < mGroups.size(); i++) {
            String groupData = mGroups.get(i).getData();

            for (int j = 0; j < mChildren.get(i).size(); j++) {
                // The date is written only when the child's type text equals the platform birthday
                // label, which both loaders set; otherwise the line is BDAY: with no date.
                if (groupData.equals(getString(R.string.birthday))) {
                    ContactData child = mChildren.get(i).get(j);
                    if (child.getChecked()) {
                        birthdayFields += "BDAY:";
                        String date = child.getData();
                        String symbolicName = child.getType();

                        if (symbolicName
                                .equals(getString(ContactsContract.CommonDataKinds.Event
                                        .getTypeResource(Integer.valueOf(3))))) {
                            birthdayFields += date;
                        }
                        birthdayFields += "\r\n";
                    }
                } else if (groupData.equals(getString(R.string.type_address))) {
                    ContactData child = mChildren.get(i).get(j);

                    if (child.getChecked()) {
                        // Depends on mAddress.get(i) lining up with group i and holding an entry
                        // for child j.
                        AddressData addressChild = mAddress.get(i).get(j);
                        // put the symbolic type or the name of a custom
                        // field
                        // of the child in here
                        String symbolicName = child.getType();

                        if (symbolicName
                                .equals(getString(ContactsContract.CommonDataKinds.StructuredPostal
                                        .getTypeLabelResource(1)))) {
                            addressFields += "";
                        } else if (symbolicName
                                .equals(getString(ContactsContract.CommonDataKinds.StructuredPostal
                                        .getTypeLabelResource(2)))) {
                            addressFields += "";
                        } else if (symbolicName
                                .equals(getString(ContactsContract.CommonDataKinds.StructuredPostal
                                        .getTypeLabelResource(0)))) {
                            // custom field, pass its label
                            String customString = child.getLabel();
                            // A custom-type address is prefixed with its label and a colon; the
                            // other types add nothing before the parts.
                            if (customString != null)
                                addressFields += "" + customString + ":";
                        } else {
                            addressFields += "";
                        }
                        // Parts are written separated by semicolons in PO box, extended, street,
                        // city, neighborhood, region, postcode, country order, ending with a line
                        // break.
                        addressFields += addressChild.getPobox();
                        addressFields += ";";

                        addressFields += addressChild.getExtendedAddress();
                        addressFields += ";" + addressChild.getStreet() + ";" + addressChild.getCity() + ";"
                                + addressChild.getNeighborhood() + ";" + addressChild.getRegion() + ";"
                                + addressChild.getPostcode() + ";" + addressChild.getCountry() + "\r\n";
                    }
                } else if (groupData.equals(getString(R.string.type_phone))) {
                    ContactData child = mChildren.get(i).get(j);

                    if (child.getChecked()) {
                        phoneFields += "";
                        String number = child.getData();
                        // put the symbolic type or the name of a custom
                        // field
                        // of the child in here
                        String symbolicName = child.getType();
                        // Each recognised platform type label picks a prefix, for example the
                        // mobile label (type 2) gives CELL:; a type matching none of the labels
                        // adds no prefix, so only the number is written.
                        if (symbolicName
                                .equals(getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(1)))) {
                            phoneFields += "HOME:";
                        } else if (symbolicName
                                .equals(getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(2)))) {
                            phoneFields += "CELL:";
                        } else if (symbolicName
                                .equals(getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(3)))) {
                            phoneFields += "WORK:";
                        } else if (symbolicName
                                .equals(getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(7)))) {
                            phoneFields += "VOICE:";
                        } else if (symbolicName
                                .equals(getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(4)))) {
                            phoneFields += "";
                        } else if (symbolicName
                                .equals(getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(5)))) {
                            phoneFields += "";
                        } else if (symbolicName
                                .equals(getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(6)))) {
                            phoneFields += "PAGER:";
                        } else if (symbolicName
                                .equals(getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(12)))) {
                            phoneFields += "Main:";
                        } else if (symbolicName
                                .equals(getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(0)))) {
                            // custom field, pass its label
                            String customString = child.getLabel();
                            if (customString != null)
                                phoneFields += "" + customString + ":";
                        }
                        phoneFields += number + "\r\n";
                    }
                } else if (groupData.equals(getString(R.string.type_email))) {
                    ContactData child = mChildren.get(i).get(j);
                    if (child.getChecked()) {
                        String emailValue = child.getData();
                        // put the symbolic type or the name of a custom
                        // field
                        // of the child in here
                        String symbolicName = child.getType();
                        // Home and work map to typed EMAIL lines, a custom type becomes an X-
                        // parameter with its label, and anything else a plain EMAIL: line; custom
                        // label "Club" gives EMAIL;X-Club:.
                        if (symbolicName
                                .equals(getString(ContactsContract.CommonDataKinds.Email.getTypeLabelResource(1))))
                            emailFields += "EMAIL;HOME:";
                        else if (symbolicName
                                .equals(getString(ContactsContract.CommonDataKinds.Email.getTypeLabelResource(2))))
                            emailFields += "EMAIL;WORK:";
                        else if (symbolicName
                                .equals(getString(ContactsContract.CommonDataKinds.Email.getTypeLabelResource(0)))) {
                            // custom field, handle as "X-" type
                            String customString = child.getLabel();
                            if (customString != null)
                                emailFields += "EMAIL;X-" + customString + ":";
                        } else
                            // pass the email with no type
                            emailFields += "EMAIL:";

                        emailFields += emailValue + "\r\n";
                    }
                } else if (groupData.equals(getString(R.string.type_organisation))) {
                    ContactData child = mChildren.get(i).get(j);
                    if (child.getChecked()) {
                        String orgTitleValue = child.getData();
                        // The organisation child stores the company as its type and the title as
                        // its data, so both lines come from one child.
                        String orgValue = child.getType();
                        orgFields += "ORG:" + orgValue + "\r\n";
                        orgFields += "TITLE:" + orgTitleValue + "\r\n";
                    }
                } else if (groupData.equals(getString(R.string.type_website))) {
                    ContactData child = mChildren.get(i).get(j);
                    if (child.getChecked()) {
                        String urlValue = child.getData();
                        // Each checked website gives its own URL line.
                        urlFields += "URL:" + urlValue + "\r\n";
                    }
                } else if (groupData.equals(getString(R.string.type_notes))) {
                    ContactData child = mChildren.get(i).get(j);
                    if (child.getChecked()) {
                        String noteValue = child.getData();
                        // The note text is written as it is, on one NOTE line.
                        notesFields += "NOTE:" + noteValue + "\r\n";
                    }
                } else if (groupData.equals(getString(R.string.type_IM))) {
                    ContactData child = mChildren.get(i).get(j);
                    if (child.getChecked()) {
                        String imValue = child.getData();
                        // put the symbolic type or the name of a
                        // custom
                        // field
                        // of the child in here
                        String symbolicName = child.getType();
                        // Protocol label texts choose the prefix; -1 is the custom protocol, whose
                        // label is written after X-CUSTOM;. Several protocols add no prefix at
                        // all.
                        if (symbolicName.equals(getString(ContactsContract.CommonDataKinds.Im
                                .getProtocolLabelResource(0)))) {
                            imFields += "";
                        } else if (symbolicName.equals(getString(ContactsContract.CommonDataKinds.Im
                                .getProtocolLabelResource(1)))) {
                            imFields += "";
                        } else if (symbolicName.equals(getString(ContactsContract.CommonDataKinds.Im
                                .getProtocolLabelResource(2)))) {
                            imFields += "";
                        } else if (symbolicName.equals(getString(ContactsContract.CommonDataKinds.Im
                                .getProtocolLabelResource(3)))) {
                            imFields += "X-SKYPE:";
                        } else if (symbolicName.equals(getString(ContactsContract.CommonDataKinds.Im
                                .getProtocolLabelResource(4)))) {
                            imFields += "";
                        } else if (symbolicName.equals(getString(ContactsContract.CommonDataKinds.Im
                                .getProtocolLabelResource(5)))) {
                            imFields += "X-GOOGLE-TALK:";
                        } else if (symbolicName.equals(getString(ContactsContract.CommonDataKinds.Im
                                .getProtocolLabelResource(6)))) {
                            imFields += "";
                        } else if (symbolicName.equals(getString(ContactsContract.CommonDataKinds.Im
                                .getProtocolLabelResource(7)))) {
                            imFields += "X-JABBER:";
                        } else if (symbolicName.equals(getString(ContactsContract.CommonDataKinds.Im
                                .getProtocolLabelResource(8)))) {
                            imFields += "X-NETMEETING:";
                        } else if (symbolicName.equals(getString(ContactsContract.CommonDataKinds.Im
                                .getProtocolLabelResource(-1)))) {
                            // custom protocol, pass its label
                            String customString = child.getLabel();
                            if (customString != null)
                                imFields += "X-CUSTOM;" + customString + ":";
                        }
                        imFields += imValue + "\r\n";
                    }
                }
            }
        }
        // we have an image, add it
        if (cbUsePicture.isChecked()) {
            // determine smaller stream from original or resized photo
            ByteArrayOutputStream streamOrigPic = new ByteArrayOutputStream();
            // The full and the resized bitmap are both compressed as JPEG at the seek bar value
            // and the smaller result is kept; this needs origPic, displayPic and photoBlob, which
            // the photo loaders set whenever they check the box.
            origPic.compress(Bitmap.CompressFormat.JPEG, qualitySeekBar.getProgress(), streamOrigPic);
            byte[] bytesOrigPic = streamOrigPic.toByteArray();

            ByteArrayOutputStream streamResizedPic = new ByteArrayOutputStream();
            displayPic.compress(Bitmap.CompressFormat.JPEG, qualitySeekBar.getProgress(), streamResizedPic);
            byte[] bytesResizedPic = streamResizedPic.toByteArray();

            byte[] smallerBytes = bytesOrigPic;
            if (bytesOrigPic.length > bytesResizedPic.length) {
                smallerBytes = bytesResizedPic;
            }

            // use the raw picture data if it is smaller than the compressed one
            String photo = smallerBytes.length > photoBlob.length ? Base64.encodeToString(photoBlob, Base64.NO_WRAP) : Base64
                    .encodeToString(smallerBytes, Base64.NO_WRAP);

            // The raw source bytes are used instead when they are smaller; NO_WRAP keeps the
            // Base64 text on one line so the property ends at its single CRLF.
            photoFields += "PHOTO;ENCODING=BASE64;JPEG:" + photo + "\r\n";
        } else {
            photoFields = "";
        }

        // Offset 0 starts the copy at the beginning of the payload.
        byte[] payload = fillPayload(vcardStartTag, endTag, nameFields, addressFields, phoneFields, emailFields,
                orgFields, birthdayFields, urlFields, notesFields, imFields, photoFields, 0);
        NdefRecord carte;
        // Empty id; the whole vCard is the payload of a single MIME media record.
        carte = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, vcardTekstkaMime, new byte[0], payload);

        NdefRecord[] recs = { carte };
        NdefMessage msg = new NdefMessage(recs);

        return msg;
    }

    /**
     * Joins the parts as UTF-8 into one array sized by a first pass of length checks, then copies
     * them in a fixed order: start, name, phone, email, address, organisation, birthday, URL,
     * notes, photo, IMs, end. This order, not the argument order, decides the property order in
     * the vCard.
     */
    private byte[] fillPayload(String vcardStartTag, String endTag, String username, String adr, String phonestr,
            String mails, String company, String birthday, final String urls, final String notes, final String ims,
            final String photoFields, int offset) throws UnsupportedEncodingException {

        int charBufferSizeStart = 0;
        int charBufferSizeAdr = 0;
        int charBufferSizePhone = 0;
        int charBufferSizeEmail = 0;
        int chrBufferSizeName = 0;
        int charBufferSizeOrganisation = 0;
        int charBufferSizeBirthday = 0;
        int charBufferSizeUrl = 0;
        int charBufferSizeNotes = 0;
        int charBufferSizeIm = 0;
        int charBufferSizePhoto = 0;
        int charBufferSizeEnd = 0;

        // Empty parts count as 0 bytes and are skipped in the copy pass.
        if (vcardStartTag.length() != 0) {
            // Byte lengths, not char lengths, size the buffer, since UTF-8 needs more than one
            // byte for non-ASCII characters; "BEGIN:VCARD\r\nVERSION:2.1\r\n" is 26 bytes and
            // "END:VCARD\r\n" 11.
            byte[] startTagBytes = vcardStartTag.getBytes(TagWriterConstants.UTF_8);
            charBufferSizeStart = startTagBytes.length;
        }

        if (username.length() != 0) {
            byte[] usernameTagBytes = username.getBytes(TagWriterConstants.UTF_8);
            chrBufferSizeName = usernameTagBytes.length;
        }

        if (phonestr.length() != 0) {
            byte[] phonestrTagBytes = phonestr.getBytes(TagWriterConstants.UTF_8);
            charBufferSizePhone = phonestrTagBytes.length;
        }

        if (mails.length() != 0) {
            byte[] mailsTagBytes = mails.getBytes(TagWriterConstants.UTF_8);
            charBufferSizeEmail = mailsTagBytes.length;
        }

        if (adr.length() != 0) {
            byte[] adrTagBytes = adr.getBytes(TagWriterConstants.UTF_8);
            charBufferSizeAdr = adrTagBytes.length;
        }

        if (company.length() != 0) {
            byte[] companyTagBytes = company.getBytes(TagWriterConstants.UTF_8);
            charBufferSizeOrganisation = companyTagBytes.length;
        }

        if (birthday.length() != 0) {
            byte[] birthdayTagBytes = birthday.getBytes(TagWriterConstants.UTF_8);
            charBufferSizeBirthday = birthdayTagBytes.length;
        }

        if (urls.length() != 0) {
            byte[] urlsTagBytes = urls.getBytes(TagWriterConstants.UTF_8);
            charBufferSizeUrl = urlsTagBytes.length;
        }

        if (notes.length() != 0) {
            byte[] notesTagBytes = notes.getBytes(TagWriterConstants.UTF_8);
            charBufferSizeNotes = notesTagBytes.length;
        }

        if (photoFields.length() != 0) {
            byte[] photoBuffer = photoFields.getBytes(TagWriterConstants.UTF_8);
            charBufferSizePhoto = photoBuffer.length;
        }

        if (ims.length() != 0) {
            byte[] imsTagBytes = ims.getBytes(TagWriterConstants.UTF_8);
            charBufferSizeIm = imsTagBytes.length;
        }

        if (endTag.length() != 0) {
            byte[] endBytes = endTag.getBytes(TagWriterConstants.UTF_8);
            charBufferSizeEnd = endBytes.length;
        }

        // Example: with only a name line "A;B;;;\r\n" of 8 bytes, the payload is 26 + 8 + 11 = 45
        // bytes.
        byte[] payload = new byte[charBufferSizeStart + charBufferSizeEnd + chrBufferSizeName + charBufferSizeAdr
                + charBufferSizePhone + charBufferSizeEmail + charBufferSizeOrganisation + charBufferSizeBirthday
                + charBufferSizeUrl + charBufferSizeNotes + charBufferSizeIm + charBufferSizePhoto];

        // Each part is encoded again and copied at offset, which then advances by its length;
        // after the last part the offset equals the array length.
        if (charBufferSizeStart != 0) {
            byte[] startTagBytes = vcardStartTag.getBytes(TagWriterConstants.UTF_8);
            System.arraycopy(startTagBytes, 0, payload, offset, charBufferSizeStart);
            offset += charBufferSizeStart;
        }
        if (chrBufferSizeName != 0) {
            byte[] usernameTagBytes = username.getBytes(TagWriterConstants.UTF_8);
            System.arraycopy(usernameTagBytes, 0, payload, offset, chrBufferSizeName);
            offset += chrBufferSizeName;
        }
        if (charBufferSizePhone != 0) {
            byte[] phonestrTagBytes = phonestr.getBytes(TagWriterConstants.UTF_8);
            System.arraycopy(phonestrTagBytes, 0, payload, offset, charBufferSizePhone);
            offset += charBufferSizePhone;
        }
        if (charBufferSizeEmail != 0) {
            byte[] mailsTagBytes = mails.getBytes(TagWriterConstants.UTF_8);
            System.arraycopy(mailsTagBytes, 0, payload, offset, charBufferSizeEmail);
            offset += charBufferSizeEmail;
        }
        if (charBufferSizeAdr != 0) {
            byte[] adrTagBytes = adr.getBytes(TagWriterConstants.UTF_8);
            System.arraycopy(adrTagBytes, 0, payload, offset, charBufferSizeAdr);
            offset += charBufferSizeAdr;
        }
        if (charBufferSizeOrganisation != 0) {
            byte[] companyTagBytes = company.getBytes(TagWriterConstants.UTF_8);
            System.arraycopy(companyTagBytes, 0, payload, offset, charBufferSizeOrganisation);
            offset += charBufferSizeOrganisation;
        }
        if (charBufferSizeBirthday != 0) {
            byte[] birthdayTagBytes = birthday.getBytes(TagWriterConstants.UTF_8);
            System.arraycopy(birthdayTagBytes, 0, payload, offset, charBufferSizeBirthday);
            offset += charBufferSizeBirthday;
        }
        if (charBufferSizeUrl != 0) {
            byte[] urlsTagBytes = urls.getBytes(TagWriterConstants.UTF_8);
            System.arraycopy(urlsTagBytes, 0, payload, offset, charBufferSizeUrl);
            offset += charBufferSizeUrl;
        }
        if (charBufferSizeNotes != 0) {
            byte[] notesTagBytes = notes.getBytes(TagWriterConstants.UTF_8);
            System.arraycopy(notesTagBytes, 0, payload, offset, charBufferSizeNotes);
            offset += charBufferSizeNotes;
        }
        if (charBufferSizePhoto != 0) {
            byte[] photoFieldsTagBytes = photoFields.getBytes(TagWriterConstants.UTF_8);
            System.arraycopy(photoFieldsTagBytes, 0, payload, offset, charBufferSizePhoto);
            offset += charBufferSizePhoto;
        }
        if (charBufferSizeIm != 0) {
            byte[] imsTagBytes = ims.getBytes(TagWriterConstants.UTF_8);
            System.arraycopy(imsTagBytes, 0, payload, offset, charBufferSizeIm);
            offset += charBufferSizeIm;
        }
        if (charBufferSizeEnd != 0) {
            byte[] endBytes = endTag.getBytes(TagWriterConstants.UTF_8);
            System.arraycopy(endBytes, 0, payload, offset, charBufferSizeEnd);
        }
        // The array holds exactly the concatenated bytes, with no separators beyond the CRLFs
        // already inside each part.
        return payload;
    }

    /**
     * Called when the contactdata changes, updates tapwriteview
     * 
     */
    @Override
    public void dataChanged() {
        // Any change to the selection invalidates an earlier write, so the next back press asks
        // for confirmation again.
        mWriteStarted = false;
        updateTagInfo();
    }

    /**
     * Refresh tap to write view
     */
    public void updateTagInfo() {
        // Afterwards mWriteMsgs holds one freshly built message; on an encoding failure its only
        // entry stays null and the preview keeps its previous content.
        try {
            mWriteMsgs = new NdefMessage[1];
            mWriteMsgs[0] = createNdefMessage();
            displayNewTagContent(mWriteMsgs);
        } catch (UnsupportedEncodingException e) {
            Log.w(TAG, "UnsupportedEncodingException has occurred: " + e.getMessage());
        }
    }

    /**
     * Displays the content of the tag to write
     * 
     * @param msgs
     */
    private void displayNewTagContent(NdefMessage[] msgs) {
        // A missing or null message leaves the preview untouched.
        if (msgs == null || msgs.length == 0) {
            return;
        }

        NdefMessage msg = msgs[0];

        if (msg == null) {
            return;
        }
        ParsedNdefMessage parsedMsg = NdefMessageParser.parse(msg);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout vg = (LinearLayout) findViewById(R.id.tag_content_descr);
        // Clears the previous preview so only the records of the latest build are shown.
        vg.removeAllViews();

        for (ParsedNdefRecord record : parsedMsg.getRecords()) {
            // An empty click listener is passed, so tapping a record preview does nothing here.
            View recordView = record.getView(this, inflater, vg, 0, new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                }
            }, null);
            if (recordView != null) {
                vg.addView(recordView);
            }
        }

        TextView messageSizeTextView = (TextView) findViewById(R.id.recordSize);
        // The shown size is the byte length of the parsed message's serialised form, formatted
        // with the app's bytes string.
        messageSizeTextView.setText(getResources().getString(R.string.message_size_prefix) + " "
                + String.format(getResources().getString(R.string.content_size_bytes),
                        Integer.valueOf(parsedMsg.toByteArray().length)));
    }

    // this method is used from onClick() for creating intent to Write/Share
    private void startWriteActivity(boolean bWrite) {
        // create a message from the collected values
        try {
            // Builds the message once more from the current selection rather than reusing
            // mWriteMsgs.
            NdefMessage createMsg = createNdefMessage();

            ParsedNdefMessage[] msgToBeStored;
            msgToBeStored = new ParsedNdefMessage[1];

            msgToBeStored[0] = NdefMessageParser.parse(createMsg);

            // An empty message is refused with a notice and no screen is opened.
            if (msgToBeStored[0].isEmpty()) {
                // show the user that they are trying to write something
                // nonempty
                Toast.makeText(getApplicationContext(), R.string.no_empty_tag_creation, Toast.LENGTH_SHORT).show();
                return;
            }

            if (bWrite) {
                // creating intent to Write
                Intent i = new Intent(this, WriteParametersActivity.class);
                // The same message is passed both as the data to write and as the backup copy.
                i.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", msgToBeStored);
                i.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", msgToBeStored);
                startActivityForResult(i, REQUEST_WRITE);
                // This screen closes right after launching the write parameters screen.
                finish();
            } else {
                // Marked as started so a back press from here on skips the discard dialog.
                mWriteStarted = true;
                Intent i = new Intent(this, WriterActivity.class);
                i.setAction("com.ralvelor.nfc.tagwriter.BACKUP");
                i.putExtra("com.ralvelor.nfc.tagwriter.qr_code", false);
                i.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", msgToBeStored);
                i.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", msgToBeStored);
                startActivityForResult(i, REQUEST_BACKUP);
            }

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Request code 9 returns the parsed message to the caller in the create_tag_result extra; any
     * other code opens a writer flow through startWriteActivity.
     */
    private void saveAndFinish(boolean bWrite) {

        // checking who is calling us
        if (mRequestCode != 9) {
            startWriteActivity(bWrite);
        } else {
            NdefMessage createMsg;
            try {
                createMsg = createNdefMessage();
                ParsedNdefMessage msgToBeStored = NdefMessageParser.parse(createMsg);

                Intent createTagResult = new Intent();

                // On an encoding failure neither a result is set nor the screen closed.
                setResult(RESULT_OK, createTagResult.putExtra("create_tag_result", msgToBeStored));
                finish();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // Any other clicked view falls through with no action.
        switch (id) {
        case R.id.dual_second_button:
            saveAndFinish(true);
            break;
        case R.id.dual_first_button:
            saveAndFinish(false);
            break;
        }
    }

    /**
     * Expanding or collapsing changes the number of visible rows, so the list height is
     * recalculated.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        resizeGroup();
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        resizeGroup();
    }

    /**
     * helper method to resize the group of names/phones etc. so that all entries its children are visible
     */
    private void resizeGroup() {
        // Sets the list's height to the number of visible rows times the height of its first child
        // view so the outer scroll view shows every row; 3 groups with one expanded group of 2
        // entries and 60-pixel rows give 5 × 60 = 300 pixels. All rows are assumed to share the
        // first row's height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contactDataListView.getLayoutParams();
        int count = mGroups.size();
        for (int i = 0; i < mGroups.size(); i++) {
            if (contactDataListView.isGroupExpanded(i))
                count += mChildren.get(i).size();
        }

        // With no groups nothing is changed and getChildAt(0) is never reached.
        if (count > 0) {
            // set the height so that all children are displayed
            params.height = count * contactDataListView.getChildAt(0).getHeight();
            // assign to the view
            contactDataListView.setLayoutParams(params);
            contactDataListView.refreshDrawableState();
            scrollView.refreshDrawableState();
        }
    }

    // decodes a protected string; the result is stored in out[0]
    private static void decodeString(int i, char[] data, Object[] out) {
        // Decodes data into a String stored in out[0]: CharDecoder.decode gives a char array from
        // a key derived from sDecodeKey and the index i, its first four chars serve as a mask, and
        // each later char is XORed with the mask char at position % 4 and passed, with its offset
        // and sDecodeKey, through a method found via MethodLookup. The first four chars are left
        // out of the result.
        try {
            CharDecoder charDecoder = new CharDecoder();
            char[] chars = CharDecoder.decode(sDecodeKey ^ 0xa44fccd48cede8b1L, data, i);
            // Processing starts after the four mask characters; offset counts from the first
            // output character.
            charDecoder.position = 4;
            // The loop does not advance position itself; the second looked-up method receives the
            // decoder and is relied on to move it forward.
            while (charDecoder.position < chars.length) {
                charDecoder.offset = charDecoder.position - 4;
                int index = charDecoder.position;
                long value = chars[charDecoder.position] ^ chars[charDecoder.position % 4];
                long offset = charDecoder.offset;
                long key = sDecodeKey;
                try {
                    // The per-character method comes from a cache keyed by a fixed id and is
                    // resolved only on a cache miss.
                    Object xorMethod = MethodLookup.cached(1620467926);
                    if (xorMethod == null) {
                        xorMethod = MethodLookup.resolve((char) (-1 - TextUtils.lastIndexOf("", '0', 0)),
                                8 - (KeyEvent.getMaxKeyCode() >> 16), Gravity.getAbsoluteGravity(0, 0), -1138277614,
                                false, "", new Class[] { long.class, long.class, long.class });
                    }
                    chars[index] = (Character) ((Method) xorMethod).invoke(null, value, offset, key);

                    // The stepping method is looked up the same way, cached first and resolved on
                    // a miss.
                    Object stepMethod = MethodLookup.cached(-924320878);
                    if (stepMethod == null) {
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        long cpuTime = android.os.Process.getElapsedCpuTime();
                        stepMethod = MethodLookup.resolve(
                                (char) (1 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)),
                                8 - TextUtils.getOffsetAfter("", 0),
                                (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) - 1, 341235798, false, "",
                                new Class[] { Object.class, Object.class });
                    }
                    ((Method) stepMethod).invoke(null, charDecoder, charDecoder);
                } catch (Throwable e) {
                    // Reflective calls wrap failures, so the underlying cause is rethrown when
                    // there is one.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Skips the four mask characters; the remaining characters form the decoded text.
            out[0] = new String(chars, 4, chars.length - 4);
        } catch (Throwable thrown) {
            // Rethrown unchecked, so callers see the original Throwable type without a throws
            // clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Casting to the type parameter lets any Throwable, checked or not, be thrown from a method
     * that declares none; the RuntimeException return type only lets call sites write throw
     * rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
