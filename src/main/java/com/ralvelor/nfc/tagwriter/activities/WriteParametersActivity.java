/*
 * Shows the NDEF records that are about to be written, lets the user remove, edit or add records,
 * attach an Android Application Record (AAR) and set the repeating-write and
 * overwrite-confirmation options, then hands everything to WriterActivity. Two parallel arrays
 * hold the messages: the write messages and the backup messages, matched by index, with one
 * message per tag. Only element 0 is rendered and edited. The static record lists carry message
 * 0's records across instances so that records survive the add-record round trip; onCreate merges
 * them back in, and the write, quit and discard paths clear them. onCreate fills the arrays and
 * builds the options, and onResume renders the rows, which also sets the viewId count that the
 * write button requires to be above zero.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.AarRecord;
import com.ralvelor.nfc.ndef.record.AndroidPackageInfo;
import com.ralvelor.nfc.ndef.record.BluetoothRecord;
import com.ralvelor.nfc.ndef.record.BluetoothTypes;
import com.ralvelor.nfc.ndef.record.BusinessCard;
import com.ralvelor.nfc.ndef.record.EditNDEFRecordInfo;
import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.ndef.record.NDEFTextRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.ndef.record.WifiRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.createcontent.EditTagActivity;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import com.ralvelor.nfc.util.TagWriterUtils;
import com.ralvelor.nfc.util.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import decoder.DecodeState;
import decoder.MethodCache;

/**
 * Handles clicks for the two buttons at the bottom of the screen (add record and write) through
 * onClick; every other view gets its own anonymous listener.
 */
public class WriteParametersActivity extends CustomBaseActivity implements View.OnClickListener {
    private static final String TAG = WriteParametersActivity.class.getSimpleName();
    /**
     * Intent extra holding a Parcelable array of ParsedNdefMessage, one per tag. It is read in
     * onCreate and also used as the outgoing key when launching WriterActivity.
     */
    public static final String EXTRA_PARSED_NDEF_MESSAGE = "com.ralvelor.nfc.tagwriter.parsed_ndef_message";
    /**
     * Backup counterpart of EXTRA_PARSED_NDEF_MESSAGE, with the same layout and index matching.
     */
    public static final String EXTRA_BACKUP_PARSED_NDEF_MESSAGE = "com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message";
    /**
     * Boolean put in the cancel result by onBackPressed; it is always false there.
     */
    public static final String EXTRA_WRITE_STARTED = "com.ralvelor.nfc.tagwriter.ndef_write_started";
    /**
     * CSV mode hides the add-record button, asks for confirmation on back and is forwarded to the
     * writer together with the don't-skip flag.
     */
    public static final String EXTRA_WRITE_CSV = "com.ralvelor.nfc.tagwriter.ndef_write_csv";
    /**
     * Boolean extra sent to ChooseContentTypeActivityDynamic when the add-record button starts
     * that screen.
     */
    public static final String EXTRA_ADD_RECORD = "Add_Record";


    /**
     * Record edit info read from the "new_record_info" extra. It is forwarded to the writer and
     * handles REQUEST_PICK results, so that path needs it to be non-null.
     */
    private EditNDEFRecordInfo mRecord = null;
    /**
     * One parsed message per tag to write; a length above 1 means several tags. After a first
     * launch it is never null, but it may be a one-element array holding null.
     */
    private ParsedNdefMessage[] mWriteMsgs = null;
    /**
     * Backup messages, index-aligned with mWriteMsgs. The write path reads mBackupMsgs[i] for
     * every i of mWriteMsgs, so it must be at least as long.
     */
    private ParsedNdefMessage[] mBackupMsgs = null;
    private String cardType = "UNKNOWN";
    private boolean isWriteCSV = false;
    private boolean isAddNewRecordFlow = false;
    /**
     * Set from the don't-skip extra. Like isWriteCSV, it makes the writer intent carry both the
     * don't-skip and the CSV flag.
     */
    private boolean mIsDontSkipOnWriteError = false;

    /**
     * Password values stay at their defaults ("" and 0) unless a REQUEST_PASSWORD result supplies
     * them. Either way they are forwarded to the writer.
     */
    private String currentPassword = "";
    private String newPassword = "";
    private int operationPassword = 0;
    /**
     * Package name for the AAR record. An empty value means none was chosen, and the write path
     * then falls back to this app's own package.
     */
    private String mAarPackage = "";

    /**
     * True once a write was launched. onBackPressed uses it to decide whether CSV mode needs a
     * discard confirmation.
     */
    private Boolean mWriteStarted = false;

    /**
     * Request codes used to tell the results apart in onActivityResult.
     */
    private static final int REQUEST_EDIT = 2;
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_WRITE = 3;
    private static final int REQUEST_PASSWORD = 5;
    private static final int REQUEST_ADD_RECORD = 4;
    /**
     * Last intent returned by a canceled write. initScreen uses it once to restore the two
     * checkboxes and then sets it back to null.
     */
    private Intent resultIntent = null;

    /**
     * Count of record rows rendered by displayNewTagContent, which also gives each row's view its
     * id. Each view's id is the record's position in message 0 only when every record produces a
     * view.
     */
    private int viewId = 0;

    /**
     * Bluetooth type taken from the records of a Bluetooth handover message. It stays set from the
     * last record rendered.
     */
    private BluetoothTypes.BTTypes btType = null;

    /**
     * Shared across instances. onCreate makes these alias message 0's live record lists, so
     * clearing them also empties those lists.
     */
    public static List<ParsedNdefRecord> mWriteMsgsRecordsCopy = new ArrayList<>();
    public static List<ParsedNdefRecord> mBackupMsgsRecordsCopy = new ArrayList<>();


    private static final String TAG_R = "ReadFlow";
    private static final String TAG_D = "WriteFlow";

    /**
     * Result code sent back by the writer and passed on by this screen so that callers also quit.
     */
    public static final int RESULT_QUIT = RESULT_FIRST_USER;

    private static void logDRead(String msg) {
        Log.d(TAG_R, msg);
    }

    private static void logDWrite(String msg) {
        Log.d(TAG_D, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and window setup must come before initScreen, because initScreen looks up its
        // views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_parameters);
        fitSystemWindow(findViewById(R.id.rootView));
        // A launch from the data-sets screen starts clean, so records left from an earlier session
        // are not merged into this one.
        if (getIntent().getBooleanExtra("StartedByMyDataSets", false)) {
            mWriteMsgsRecordsCopy.clear();
            mBackupMsgsRecordsCopy.clear();
        }
        // Intent extras are read only on a fresh launch; on recreation the arrays come from
        // onRestoreInstanceState instead.
        if (savedInstanceState == null) {
            // getParcelableArrayExtra returns Parcelable[], so the elements are cast one by one
            // into a typed array.
            Parcelable[] msgs = getIntent().getParcelableArrayExtra(EXTRA_PARSED_NDEF_MESSAGE);
            if (msgs != null) {
                mWriteMsgs = new ParsedNdefMessage[msgs.length];
                for (int x = 0; x < msgs.length; x++) {
                    mWriteMsgs[x] = (ParsedNdefMessage) msgs[x];
                }
                // Appends each saved record to message 0 unless a record with an equal NdefRecord
                // is already there. For example, a saved list [A, B] and an incoming [B] give [B,
                // A], which brings back records added before the add-record round trip.
                if (mWriteMsgsRecordsCopy != null && mWriteMsgsRecordsCopy.size() > 0) {
                    if (mWriteMsgs != null && mWriteMsgs[0].getRecords() != null) {
                        for (ParsedNdefRecord rmWriteObject : mWriteMsgsRecordsCopy) {
                            boolean exists = false;
                            for (ParsedNdefRecord rmWriteMsg : mWriteMsgs[0].getRecords()) {
                                if (rmWriteMsg != null && rmWriteObject != null && rmWriteMsg.getNdefRecord().equals(rmWriteObject.getNdefRecord())) {
                                    exists = true;
                                }
                                if (exists) {
                                    break;
                                }
                            }
                            if (!exists) {
                                mWriteMsgs[0].getRecords().add(rmWriteObject);
                            }
                        }
                    }
                }
            } else {
                // With no extra, a one-element null array lets later code index [0] safely;
                // displayNewTagContent stops on the null element.
                mWriteMsgs = new ParsedNdefMessage[]{null};
            }
            // Same copy-and-merge steps for the backup messages, using the backup copy list.
            msgs = getIntent().getParcelableArrayExtra(EXTRA_BACKUP_PARSED_NDEF_MESSAGE);
            if (msgs != null) {
                mBackupMsgs = new ParsedNdefMessage[msgs.length];
                for (int x = 0; x < msgs.length; x++) {
                    mBackupMsgs[x] = (ParsedNdefMessage) msgs[x];
                }
                if (mBackupMsgsRecordsCopy != null && mBackupMsgsRecordsCopy.size() > 0) {
                    if (mBackupMsgs != null && mBackupMsgs[0].getRecords() != null) {
                        for (ParsedNdefRecord bmWriteObject : mBackupMsgsRecordsCopy) {
                            boolean exists = false;
                            for (ParsedNdefRecord bmWriteMsg : mBackupMsgs[0].getRecords()) {
                                if (bmWriteMsg != null && bmWriteObject != null && bmWriteMsg.getNdefRecord().equals(bmWriteObject.getNdefRecord())) {
                                    exists = true;
                                }
                                if (exists) {
                                    break;
                                }
                            }
                            if (!exists) {
                                mBackupMsgs[0].getRecords().add(bmWriteObject);
                            }
                        }
                    }
                }
            } else {
                mBackupMsgs = new ParsedNdefMessage[]{null};
            }
            // Builds an extra name at run time. If the intent has that extra and TagWriterUtils
            // holds parsed messages, both arrays point to that one shared array.
            Object[] extraKey = new Object[1];
            decryptString(Long.signum(SystemClock.elapsedRealtimeNanos()) + 12070, new char[]{}, extraKey);
            if (getIntent().hasExtra(((String) extraKey[0]).intern()) && TagWriterUtils.mParsedNdefMessages != null) {
                mBackupMsgs = TagWriterUtils.mParsedNdefMessages;
                mWriteMsgs = TagWriterUtils.mParsedNdefMessages;
            }
            // Covers the case where the shared-array branch assigned null, so element 0 can still
            // be indexed.
            if (mWriteMsgs == null) {
                mWriteMsgs = new ParsedNdefMessage[]{null};
            }
            if (mBackupMsgs == null) {
                mBackupMsgs = new ParsedNdefMessage[]{null};
            }
            mRecord = getIntent().getParcelableExtra("new_record_info");
            isWriteCSV = getIntent().getBooleanExtra(EXTRA_WRITE_CSV, false);
            // This flag is forwarded to the writer with the CSV flag, as in the write path.
            mIsDontSkipOnWriteError = getIntent().getBooleanExtra("com.ralvelor.nfc.tagwriter.ndef_dont_skip_on_error", false);
        }
        // Reset on every creation, including recreation, so back navigation starts from "not
        // started".
        mWriteStarted = false;
        // Errors while building the options are only logged, so the screen still opens with
        // default widget states.
        try {
            initScreen();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs after initScreen. It makes the static lists the same list objects as message 0's
        // records, so later in-place edits are seen through them. This happens only when both
        // first messages exist.
        if (mWriteMsgs != null && mWriteMsgs.length > 0 && mWriteMsgs[0] != null && mBackupMsgs != null && mBackupMsgs.length > 0 && mBackupMsgs[0] != null) {
            mWriteMsgsRecordsCopy = mWriteMsgs[0].getRecords();
            mBackupMsgsRecordsCopy = mBackupMsgs[0].getRecords();
        }

        // When the intent carries true under this key, writing starts at once. This runs last so
        // the checkboxes already hold their initial states.
        boolean from_cloud = getIntent().getBooleanExtra("false", false);
        if (from_cloud) {
            startDialog();
        }
    }

    @SuppressWarnings("deprecation")
    private void initScreen() {
        // Defaults used when the returned result intent has no value for either checkbox.
        boolean repeating_write_checked = false;
        boolean overwrite_checked = false;

        setActionBarUp(true);
        setIgnoreNfcEvent(true);

        Button dualFirstButton = (Button) findViewById(R.id.dual_first_button);
        Button dualSecondButton = (Button) findViewById(R.id.dual_second_button);

        // The colors are opaque ARGB values for the two buttons.
        dualFirstButton.setText(R.string.button_add_record);
        dualSecondButton.setText(R.string.button_write);
        dualFirstButton.setBackgroundColor(0xfff9b500);
        dualSecondButton.setBackgroundColor(0xff003da5);
        dualFirstButton.setOnClickListener(this);
        dualSecondButton.setOnClickListener(this);
        if (isWriteCSV) {
            dualFirstButton.setVisibility(View.GONE);
        } else {
            dualFirstButton.setVisibility(View.VISIBLE);
        }
        CheckBox confirmCheckbox = (CheckBox) findViewById(R.id.confirm_overwrite_checkbox);
        // There are three overwrite modes. ALWAYS checks and hides the box, NEVER unchecks and
        // hides it, and any other mode shows it, checked unless a previous result said otherwise.
        TagWriterPreferences.OverwriteOptions overwriteOptions = TagWriterPreferences.getConfirmOverwrite(this);
        CheckBox repeatingWriteCheckbox = (CheckBox) findViewById(R.id.repeating_write_checkbox);
        repeatingWriteCheckbox.setVisibility(View.VISIBLE);
        // A null resultIntent means the screen is shown for the first time; otherwise the choices
        // from the canceled write are restored.
        if (resultIntent == null) {
            repeatingWriteCheckbox.setChecked(false);
            if (overwriteOptions == TagWriterPreferences.OverwriteOptions.ALWAYS) {
                confirmCheckbox.setChecked(true);
                confirmCheckbox.setVisibility(View.GONE);
            } else if (overwriteOptions == TagWriterPreferences.OverwriteOptions.NEVER) {
                confirmCheckbox.setVisibility(View.GONE);
                confirmCheckbox.setChecked(false);
            } else {
                confirmCheckbox.setChecked(true);
                confirmCheckbox.setVisibility(View.VISIBLE);
            }
        } else {
            repeatingWriteCheckbox.setChecked(resultIntent.getBooleanExtra("com.ralvelor.nfc.tagwriter.repeating_write", repeating_write_checked));
            if (overwriteOptions == TagWriterPreferences.OverwriteOptions.ALWAYS) {
                confirmCheckbox.setChecked(true);
                confirmCheckbox.setVisibility(View.GONE);
            } else if (overwriteOptions == TagWriterPreferences.OverwriteOptions.NEVER) {
                confirmCheckbox.setVisibility(View.GONE);
                confirmCheckbox.setChecked(false);
            } else {
                confirmCheckbox.setChecked(resultIntent.getBooleanExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", overwrite_checked));
                confirmCheckbox.setVisibility(View.VISIBLE);
            }
            // Consumed once so later calls fall back to the first-time defaults.
            resultIntent = null;
        }
        RelativeLayout aarCheckLayout = (RelativeLayout) findViewById(R.id.aar_check_rl);

        final CheckBox cb_add_aar = (CheckBox) findViewById(R.id.add_aar_checkbox);
        final LinearLayout rl_aar_info = (LinearLayout) findViewById(R.id.aar_info);
        rl_aar_info.setVisibility(View.GONE);
        cb_add_aar.setVisibility(View.VISIBLE);
        // Checking the box opens the app picker; unchecking clears the package and hides the app
        // row.
        cb_add_aar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showPackageDialog();
                } else {
                    rl_aar_info.setVisibility(View.GONE);
                    mAarPackage = "";
                }
            }
        });
        // The preferred launch app is stored before setChecked(true). The listener then calls
        // showPackageDialog, which sees a non-empty package and opens nothing.
        if (TagWriterPreferences.getAddLaunchApp(this) && !TagWriterPreferences.getDefaultLaunchApp(this).isEmpty()) {
            mAarPackage = TagWriterPreferences.getDefaultLaunchApp(this);
            cb_add_aar.setChecked(true);
            PackageManager pm = getApplicationContext().getPackageManager();
            ApplicationInfo appInfo = null;
            Drawable appIcon = null;
            // An unknown package shows the "unknown" label and no icon, but the package name is
            // kept.
            try {
                appInfo = pm.getApplicationInfo(mAarPackage, 0);
                appIcon = getPackageManager().getApplicationIcon(mAarPackage);
            } catch (final PackageManager.NameNotFoundException e) {
                appInfo = null;
            }
            final String appTitle = (String) ((appInfo != null) ? pm.getApplicationLabel(appInfo) : getResources().getString(R.string.unknown));
            rl_aar_info.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text)).setText(appTitle);
            ((ImageView) findViewById(R.id.image)).setImageDrawable(appIcon);
        }
        // An AAR-only message hides the whole AAR option and stops the scan. A message that
        // contains an AAR record preselects its package, and a later match overrides an earlier
        // one.
        try {
            if (this.mWriteMsgs != null) {
                for (ParsedNdefMessage message : mWriteMsgs) {
                    if (message != null) {
                        if (message.isAarMessage()) {
                            aarCheckLayout.setVisibility(View.GONE);
                            break;
                        } else if (message.hasAarRecord()) {
                            rl_aar_info.setVisibility(View.VISIBLE);
                            mAarPackage = message.getAarPackagename();
                            // A missing package is logged and the app row keeps its earlier text
                            // and icon.
                            try {
                                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(message.getAarPackagename(), 0);
                                ((TextView) findViewById(R.id.text)).setText(getPackageManager().getApplicationLabel(appInfo));
                                ((ImageView) findViewById(R.id.image)).setImageDrawable(getPackageManager().getApplicationIcon(appInfo));
                            } catch (final PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            cb_add_aar.setChecked(true);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs after the AAR preselection and overrides it. Any Bluetooth or Wi-Fi record disables
        // the option, because unchecking fires the listener that clears the package.
        if (mWriteMsgs != null) {
            for (ParsedNdefMessage writeMsg : mWriteMsgs) {
                if (writeMsg != null) {

                    try {
                        List<ParsedNdefRecord> records = writeMsg.getRecords();

                        for (ParsedNdefRecord r : records) {
                            if (r instanceof BluetoothRecord || r instanceof WifiRecord) {
                                cb_add_aar.setChecked(false);
                                cb_add_aar.setEnabled(false);
                                rl_aar_info.setVisibility(View.GONE);
                                mAarPackage = "";
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        Log.i(TAG, "Exception :" + ex.getMessage());
                    }
                }
            }
        }
        // Several messages mean several tags, so repeating write is forced on and locked.
        if (mWriteMsgs != null && mWriteMsgs.length > 1) {
            repeatingWriteCheckbox.setChecked(true);
            repeatingWriteCheckbox.setEnabled(false);
        }
    }

    private void showPackageDialog() {
        final CheckBox cb_add_aar = (CheckBox) findViewById(R.id.add_aar_checkbox);
        final LinearLayout rl_aar_info = (LinearLayout) findViewById(R.id.aar_info);
        // Does nothing when a package is already set, which keeps programmatic setChecked(true)
        // calls from opening the picker.
        if (mAarPackage.isEmpty()) {
            rl_aar_info.setVisibility(View.GONE);
            ArrayList<AndroidPackageInfo> installedApps = Utils.getInstalledApps(false, this);
            // The adapter shows each installed app's icon and name in package_list_item, reusing
            // convertView when the list passes one in.
            final ArrayAdapter adapter = new ArrayAdapter<AndroidPackageInfo>(this, R.layout.action_list_with_icon_entry, installedApps) {
                @Override
                public View getView(final int position, View convertView, final ViewGroup parent) {
                    final AndroidPackageInfo object = getItem(position);
                    if (convertView == null) {
                        convertView = LayoutInflater.from(WriteParametersActivity.this).inflate(R.layout.package_list_item, parent, false);
                    }
                    convertView.findViewById(R.id.image).setBackgroundDrawable(object.getIcon());
                    ((TextView) convertView.findViewById(R.id.text)).setText(object.getAppname());
                    return convertView;
                }
            };
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The picker opens with the first entry marked. Choosing an item stores its
            // getAppname() value and shows it in the app row.
            builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    mAarPackage = ((AndroidPackageInfo) adapter.getItem(which)).getAppname();
                    rl_aar_info.setVisibility(View.VISIBLE);
                    // Tapping the app row later reopens a dialog from the same builder, so the
                    // user can change the choice.
                    rl_aar_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            builder.create().show();
                        }
                    });

                    ((ImageView) findViewById(R.id.image)).setImageDrawable(((AndroidPackageInfo) adapter.getItem(which)).getIcon());
                    ((TextView) findViewById(R.id.text)).setText(((AndroidPackageInfo) adapter.getItem(which)).getAppname());
                    // The box is normally already checked here, so this does not fire the listener
                    // again.
                    cb_add_aar.setChecked(true);
                    dialog.dismiss();
                }
            });
            // Cancelling unchecks the box, and the listener then hides the row and clears the
            // package.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cb_add_aar.setChecked(false);
                }
            });
            builder.create().show();
        }
    }

    @Override
    protected void onResume() {
        // Clears the last seen tag, its messages and the shared-tag override in AppStore before
        // the rows are drawn.
        AppStore.get().setLastSeenTag(null);
        AppStore.get().setLastSeenTagMessages(null);
        AppStore.get().setOverrideLastSharedTag(this, null);
        // Rows are rebuilt on every resume, so returning from another screen shows the current
        // arrays.
        displayNewTagContent(mWriteMsgs);
        setDoNfcCheck(true);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the record info and the message arrays for onRestoreInstanceState.
        outState.putParcelable("mRecord", mRecord);
        outState.putParcelableArray("", mWriteMsgs);
        outState.putParcelableArray("", mBackupMsgs);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mRecord = savedInstanceState.getParcelable("mRecord");
            // Rebuilds typed arrays from the saved Parcelable arrays, as onCreate does from the
            // intent.
            Parcelable[] msgs = savedInstanceState.getParcelableArray("");
            if (msgs != null) {
                mWriteMsgs = new ParsedNdefMessage[msgs.length];
                for (int x = 0; x < msgs.length; x++) {
                    mWriteMsgs[x] = (ParsedNdefMessage) msgs[x];
                }
            }
            msgs = savedInstanceState.getParcelableArray("");
            if (msgs != null) {
                mBackupMsgs = new ParsedNdefMessage[msgs.length];
                for (int x = 0; x < msgs.length; x++) {
                    mBackupMsgs[x] = (ParsedNdefMessage) msgs[x];
                }
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void displayNewTagContent(ParsedNdefMessage[] parsedMessages) {
        // Reset first so the row ids restart at 0 and the write button's check reflects only this
        // render. An early return leaves it at 0.
        viewId = 0;
        if (parsedMessages == null) {
            return;
        }
        if (parsedMessages.length == 0) {
            return;
        }
        if (parsedMessages[0] == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final LinearLayout parent = (LinearLayout) findViewById(R.id.new_tag_content_descr);


        // Removes the old rows before rebuilding, so repeated calls do not duplicate them.
        parent.removeAllViews();
        ParsedNdefMessage msg = parsedMessages[0];

        // Only message 0 is shown. Each record gets a row with its own view and the remove and
        // edit buttons.
        for (final ParsedNdefRecord record : msg.getRecords()) {
            LayoutInflater li = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View ndefRecordView = li.inflate(R.layout.records_row, null);
            LinearLayout currentNdefLayout = (LinearLayout) ndefRecordView.findViewById(R.id.ndef_record_layout);
            record.setDisplayRecSize(true);
            final View view = record.getView(this, inflater, (ViewGroup) currentNdefLayout, 0, null, null);
            // For a Bluetooth handover message, the type of each record is looked up, and the last
            // one is kept.
            if (parsedMessages[0].isBluetoothHSRecord()) {
                btType = BluetoothTypes.findType(record.getNdefRecord());

            }
            final ImageButton removeButton = (ImageButton) ndefRecordView.findViewById(R.id.image_button_remove);
            // Removes the row, then rebuilds both message 0 lists without the entry at this row's
            // id. For example, [A, B, C] with the middle row removed becomes [A, C]. The list
            // objects are refilled rather than replaced, so the static lists that alias them stay
            // in sync.
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout layout = (LinearLayout) ndefRecordView.getParent();
                    layout.removeView(ndefRecordView);

                    List<ParsedNdefRecord> parsedNdefRecords = new ArrayList<>();
                    for (ParsedNdefRecord records : mWriteMsgs[0].getRecords()) {
                        parsedNdefRecords.add(records);
                    }
                    mWriteMsgs[0].getRecords().clear();
                    parsedNdefRecords.remove(view.getId());
                    mWriteMsgs[0].getRecords().addAll(parsedNdefRecords);
                    parsedNdefRecords.clear();
                    for (ParsedNdefRecord records : mBackupMsgs[0].getRecords()) {
                        parsedNdefRecords.add(records);
                    }
                    mBackupMsgs[0].getRecords().clear();
                    parsedNdefRecords.remove(view.getId());
                    mBackupMsgs[0].getRecords().addAll(parsedNdefRecords);

                    // Re-render so the remaining rows get ids 0..n-1 again and match the list
                    // positions.
                    displayNewTagContent(mWriteMsgs);
                }
            });
            final ImageButton editButton = (ImageButton) ndefRecordView.findViewById(R.id.image_button_edit);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ParsedNdefRecord displayedRecord=null;
                    // The record list is parsed again from the raw message to find the displayed
                    // record for handover messages.
                    List<ParsedNdefRecord> pr = NdefMessageParser.getRecords(parsedMessages[0].getNdefMessage());
                    EditNDEFRecordInfo editNDEFRecordInfo = mWriteMsgs[0].getRecords().get(view.getId()).getEditInfo(WriteParametersActivity.this);
                    BluetoothTypes.BTTypes btTypes =null;
                    // In a Bluetooth or Wi-Fi handover message, a Bluetooth edit uses the second
                    // parsed record when there is more than one, otherwise the first. Every other
                    // case edits the record at this row's position.
                    if (parsedMessages[0].isBluetoothHSRecord() || parsedMessages[0].isWifiHSRecord() ) {
                        if (editNDEFRecordInfo.getType().equals("BluetoothRecord")) {
                            if (pr.size() > 1) {
                                displayedRecord = (pr.get(1));
                            } else {
                                displayedRecord = (pr.get(0));
                            }
                            btTypes = BluetoothTypes.BTTypes.Hs;
                        }else {
                            displayedRecord = mWriteMsgs[0].getRecords().get(view.getId());
                        }
                    } else {
                        displayedRecord = mWriteMsgs[0].getRecords().get(view.getId());
                    }
                    final boolean isNdefText = displayedRecord instanceof NDEFTextRecord;
                    final boolean isNdefVCard = displayedRecord instanceof BusinessCard;
                    final boolean isNdefSmartPoster = displayedRecord instanceof NDEFSmartPosterRecord;
                    final boolean isUriRecord = displayedRecord instanceof NDEFUriRecord;
                    final boolean isBTRecord = displayedRecord instanceof BluetoothRecord;
                    final boolean isWifiRecord = displayedRecord instanceof WifiRecord;
                    final boolean isAarRecord = displayedRecord instanceof AarRecord;

                    // Only text, URI, smart poster, Bluetooth, Wi-Fi, vCard and AAR records can be
                    // edited; any other type shows a toast and nothing changes.
                    if (!isNdefText && !isUriRecord && !isNdefSmartPoster && !isBTRecord && !isWifiRecord && !isNdefVCard && !isAarRecord) {
                        Toast.makeText(WriteParametersActivity.this, R.string.writer_ndef_not_editable, Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent data;
                    // Contacts open ContactOptionsActivity with their edit info and request code
                    // 15 as an extra; all other types open EditTagActivity with "new_record_info".
                    if (editNDEFRecordInfo instanceof BusinessCard.VCardEditNDEFRecordInfo) {
                        data = new Intent(WriteParametersActivity.this, ContactOptionsActivity.class);
                        data.putExtra("share-mode", false);
                        data.putExtra("should-backup", true);
                        data.putExtra("edit_record_info", mWriteMsgs[0].getRecords().get(view.getId()).getEditInfo(WriteParametersActivity.this));
                        data.setAction("com.ralvelor.nfc.tagwriter.CREATE");
                        data.putExtra("RequestCode", 15);
                    } else {
                        data = new Intent(WriteParametersActivity.this, EditTagActivity.class);
                        data.putExtra("share-mode", false);
                        data.putExtra("should-backup", true);
                        data.setAction("com.ralvelor.nfc.tagwriter.CREATE");
                        data.putExtra("new_record_info", editNDEFRecordInfo);
                    }
                    // The edited record is removed from both message 0 lists before leaving, using
                    // the same copy-and-refill steps as the remove button.
                    List<ParsedNdefRecord> parsedNdefRecords = new ArrayList<>();

                    for (ParsedNdefRecord records : mWriteMsgs[0].getRecords()) {
                        parsedNdefRecords.add(records);
                    }
                    mWriteMsgs[0].getRecords().clear();
                    parsedNdefRecords.remove(view.getId());

                    if (btTypes != null && btTypes.name().equals("")) {
                        if (view.getId() > 0) {
                            parsedNdefRecords.remove(view.getId() - 1);
                            data.putExtra("com.ralvelor.nfc.tagwriter.handover", true);
                        }
                    }
                    mWriteMsgs[0].getRecords().addAll(parsedNdefRecords);
                    parsedNdefRecords.clear();
                    for (ParsedNdefRecord records : mBackupMsgs[0].getRecords()) {
                        parsedNdefRecords.add(records);
                    }
                    mBackupMsgs[0].getRecords().clear();
                    parsedNdefRecords.remove(view.getId());
                    mBackupMsgs[0].getRecords().addAll(parsedNdefRecords);

                    // The editor is started and this screen closes right away.
                    data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(data, REQUEST_WRITE);
                    finish();
                }
            });
            if (btType != null) {
                if (btType.name().equals("")) {
                    editButton.setVisibility(View.INVISIBLE);
                }
            }
            // A record with no view is skipped and not counted, so viewId counts only rows that
            // were shown.
            if (view != null) {
                view.setId(viewId);
                currentNdefLayout.addView(view);
                parent.addView(ndefRecordView);
                // With several records the title is generic; with one, the record's own title and
                // icon are used.
                if (msg.getRecords().size() > 1) {
                    setActionBarTitle(R.string.multiple_record_string);
                } else {
                    setActionBarTitle(record.getTitle());
                    setActionBarIcon(record.getIcon());
                }
                viewId++;
            }
        }
        // For several tags, a counter shows the first tag of the run. For example, 3 messages give
        // "(1/3)", and the options header says the options apply to all tags.
        if (parsedMessages.length > 1) {
            TextView totalTagsTextView = (TextView) findViewById(R.id.write_content_ndef_counter);
            totalTagsTextView.setVisibility(View.VISIBLE);
            totalTagsTextView.setText(getResources().getString(R.string.ndef_writer_present_tag_write_index) + " (1/" + parsedMessages.length + ")");
            TextView allTagsTextView = (TextView) findViewById(R.id.write_params_options_header);
            allTagsTextView.setText(getResources().getString(R.string.write_params_options_header) + getResources().getString(R.string.write_params_options_all));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dual_first_button:
                // Marks the add-record flow so onDestroy keeps the static record lists for the
                // next onCreate to merge.
                isAddNewRecordFlow = true;
                Intent addNewRecordIntent = new Intent(this, ChooseContentTypeActivityDynamic.class);
                addNewRecordIntent.putExtra(EXTRA_ADD_RECORD, true);
                startActivityForResult(addNewRecordIntent, REQUEST_ADD_RECORD);
                break;

            case R.id.dual_second_button:
                // Writing needs at least one rendered record row; otherwise a toast asks for more
                // records.
                if (viewId > 0) {
                    mWriteStarted = true;
                    // Both result arrays are sized from mWriteMsgs, so the backup loop below
                    // relies on mBackupMsgs having at least as many entries.
                    ParsedNdefMessage[] newMsgs = new ParsedNdefMessage[mWriteMsgs.length];
                    ParsedNdefMessage[] newBackupMsgs = new ParsedNdefMessage[mWriteMsgs.length];
                    CheckBox add_aar = (CheckBox) findViewById(R.id.add_aar_checkbox);
                    // With the AAR option checked, every message drops a trailing AAR record and
                    // gets a new one at the end. For example, [Uri, Aar(old)] becomes [Uri,
                    // Aar(new)], and a null message becomes a message with only the AAR.
                    if (add_aar.isChecked()) {
                        if (this.mWriteMsgs != null) {
                            for (int i = 0; i < mWriteMsgs.length; i++) {
                                List<ParsedNdefRecord> oldRecords = null;
                                ParsedNdefMessage writeMessage = mWriteMsgs[i];
                                if (writeMessage != null) {
                                    oldRecords = new LinkedList<ParsedNdefRecord>(writeMessage.getRecords());
                                    if (oldRecords.size() > 0 && oldRecords.get(oldRecords.size() - 1) instanceof AarRecord) {
                                        oldRecords.remove(oldRecords.size() - 1);
                                    }
                                }
                                List<ParsedNdefRecord> oldBackupRecords = null;
                                ParsedNdefMessage backupMessage = mBackupMsgs[i];
                                if (backupMessage != null) {
                                    oldBackupRecords = new LinkedList<ParsedNdefRecord>(backupMessage.getRecords());
                                    if (oldBackupRecords.get((oldBackupRecords.size()) - 1) instanceof AarRecord) {
                                        oldBackupRecords.remove(oldBackupRecords.size() - 1);
                                    }
                                }

                                // With no package chosen, this app's own package is used.
                                String packageName = mAarPackage;
                                if (TextUtils.isEmpty(packageName)) {
                                    packageName = getPackageName();
                                }
                                // If no AAR record can be built, the messages are rebuilt from the
                                // remaining records without an AAR.
                                final NdefRecord aarRecord = AarRecord.newAarRecord(packageName);
                                if (aarRecord != null) {
                                    NdefRecord[] newRecords = null;
                                    if (oldRecords != null) {
                                        newRecords = new NdefRecord[oldRecords.size() + 1];
                                        for (int j = 0; j < oldRecords.size(); j++) {
                                            newRecords[j] = oldRecords.get(j).getNdefRecord();
                                        }
                                    } else {
                                        newRecords = new NdefRecord[1];
                                    }
                                    newRecords[newRecords.length - 1] = aarRecord;
                                    // The new message is parsed and also stored back into
                                    // mWriteMsgs, so the screen state keeps the AAR if the write
                                    // is canceled.
                                    newMsgs[i] = NdefMessageParser.parse(new NdefMessage(newRecords));
                                    this.mWriteMsgs[i] = newMsgs[i];
                                    newRecords = null;
                                    // The backup gets the same AAR only when a backup message
                                    // exists; otherwise its slot in newBackupMsgs stays null.
                                    if (oldBackupRecords != null) {
                                        newRecords = new NdefRecord[oldBackupRecords.size() + 1];
                                        for (int j = 0; j < oldBackupRecords.size(); j++) {
                                            newRecords[j] = oldBackupRecords.get(j).getNdefRecord();
                                        }
                                        newRecords[oldBackupRecords.size()] = aarRecord;
                                    }
                                    if (newRecords != null) {
                                        newBackupMsgs[i] = NdefMessageParser.parse(new NdefMessage(newRecords));
                                        mBackupMsgs[i] = newBackupMsgs[i];
                                    }
                                } else {
                                    if (oldRecords != null && oldRecords.size() > 0) {
                                        NdefRecord[] records = new NdefRecord[oldRecords.size()];
                                        for (int j = 0; j < oldRecords.size(); j++) {
                                            records[j] = oldRecords.get(j).toNdefRecord();
                                        }
                                        newMsgs[i] = NdefMessageParser.parse(new NdefMessage(records));
                                        this.mWriteMsgs[0] = newMsgs[i];
                                    }

                                    if (oldBackupRecords != null && oldBackupRecords.size() > 0) {
                                        NdefRecord[] backupRecords = new NdefRecord[oldBackupRecords.size()];
                                        for (int j = 0; j < oldBackupRecords.size(); j++) {
                                            backupRecords[j] = oldBackupRecords.get(j).toNdefRecord();
                                        }
                                        newBackupMsgs[i] = NdefMessageParser.parse(new NdefMessage(backupRecords));
                                        mBackupMsgs[0] = newBackupMsgs[i];
                                    }
                                }
                            }
                        }
                    } else {
                        // Without the AAR option the messages are passed on unchanged and by
                        // reference.
                        if (this.mWriteMsgs != null) {
                            for (int i = 0; i < mWriteMsgs.length; i++) {
                                if (mWriteMsgs[i] != null) {
                                    newMsgs[i] = mWriteMsgs[i];
                                }
                                if (mBackupMsgs[i] != null) {
                                    newBackupMsgs[i] = mBackupMsgs[i];
                                }
                            }
                        }
                    }
                    // The checkbox states are read at the moment of the press and sent as extras.
                    CheckBox repeating_write_checkbox = (CheckBox) findViewById(R.id.repeating_write_checkbox);
                    CheckBox confirm_overwrite_checkbox = (CheckBox) findViewById(R.id.confirm_overwrite_checkbox);
                    boolean isRepeatingWrite = repeating_write_checkbox.isChecked();
                    boolean confirmOverwrite = confirm_overwrite_checkbox.isChecked();
                    Intent data = new Intent(this, WriterActivity.class);
                    data.setAction("com.ralvelor.nfc.tagwriter.WRITE");

                    Intent inputintent = getIntent();

                    // Builds an extra name at run time. If the incoming intent has it and shared
                    // messages exist, the writer gets a flag extra instead of the message arrays.
                    Object[] extraKey = new Object[1];
                    decryptString(currentApplication().getApplicationContext().getResources()
                            .getString(R.string.about_dialog_also_available_text).substring(0, 51).codePointAt(4) + 11957,
                            new char[]{}, extraKey);
                    if (inputintent.hasExtra(((String) extraKey[0]).intern()) && TagWriterUtils.mParsedNdefMessages != null) {
                        Object[] flagKey = new Object[1];
                        decryptString(Long.signum(ExpandableListView.getPackedPositionForGroup(0)) + 12071, new char[]{}, flagKey);
                        data.putExtra(((String) flagKey[0]).intern(), true);
                    } else {
                        data.putExtra(EXTRA_PARSED_NDEF_MESSAGE, newMsgs);
                        data.putExtra(EXTRA_BACKUP_PARSED_NDEF_MESSAGE, newBackupMsgs);
                    }
                    data.putExtra("com.ralvelor.nfc.tagwriter.repeating_write", isRepeatingWrite);
                    data.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", confirmOverwrite);
                    // The record info and password values go with every write, whatever their
                    // current values are.
                    data.putExtra("new_record_info", mRecord);
                    data.putExtra("com.ralvelor.nfc.tagwriter.new_password", newPassword);
                    data.putExtra("com.ralvelor.nfc.tagwriter.current_password", currentPassword);
                    data.putExtra("com.ralvelor.nfc.tagwriter.operation_password", operationPassword);
                    // Either flag turns on both writer extras.
                    if (isWriteCSV || mIsDontSkipOnWriteError) {
                        data.putExtra("com.ralvelor.nfc.tagwriter.ndef_dont_skip_on_error", true);
                        data.putExtra(EXTRA_WRITE_CSV, true);
                    }
                    // The outcome comes back through onActivityResult with REQUEST_WRITE.
                    startActivityForResult(data, REQUEST_WRITE);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.add_more_records), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Starts a write straight from onCreate. It follows the write button's path without the AAR
     * option and without the row-count check, passing the messages on unchanged.
     */
    private void startDialog() {
        mWriteStarted = true;
        ParsedNdefMessage[] newMsgs = new ParsedNdefMessage[mWriteMsgs.length];
        ParsedNdefMessage[] newBackupMsgs = new ParsedNdefMessage[mWriteMsgs.length];
        if (mWriteMsgs != null) {
            for (int i = 0; i < mWriteMsgs.length; i++) {
                if (mWriteMsgs[i] != null) {
                    newMsgs[i] = mWriteMsgs[i];
                }
                if (mBackupMsgs[i] != null) {
                    newBackupMsgs[i] = mBackupMsgs[i];
                }
            }
        }
        // These checkboxes already hold the states initScreen gave them.
        CheckBox repeating_write_checkbox = (CheckBox) findViewById(R.id.repeating_write_checkbox);
        CheckBox confirm_overwrite_checkbox = (CheckBox) findViewById(R.id.confirm_overwrite_checkbox);
        boolean isRepeatingWrite = repeating_write_checkbox.isChecked();
        boolean confirmOverwrite = confirm_overwrite_checkbox.isChecked();
        Intent data = new Intent(this, WriterActivity.class);
        data.setAction("com.ralvelor.nfc.tagwriter.WRITE");

        Intent inputintent = getIntent();
        currentApplication().getApplicationContext();
        Object[] extraKey = new Object[1];
        // Builds the extra name used to choose between a flag extra and the message arrays, as in
        // onClick.
        decryptString("".codePointAt(1) + 12022, new char[]{}, extraKey);
        if (inputintent.hasExtra(((String) extraKey[0]).intern()) && TagWriterUtils.mParsedNdefMessages != null) {
            Object[] flagKey = new Object[1];
            decryptString(currentApplication().getApplicationContext().getApplicationInfo().targetSdkVersion + 12035,
                    new char[]{}, flagKey);
            data.putExtra(((String) flagKey[0]).intern(), true);
        } else {
            data.putExtra(EXTRA_PARSED_NDEF_MESSAGE, newMsgs);
            data.putExtra(EXTRA_BACKUP_PARSED_NDEF_MESSAGE, newBackupMsgs);
        }

        data.putExtra("com.ralvelor.nfc.tagwriter.repeating_write", isRepeatingWrite);
        data.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", confirmOverwrite);
        data.putExtra("new_record_info", mRecord);
        data.putExtra("com.ralvelor.nfc.tagwriter.new_password", newPassword);
        data.putExtra("com.ralvelor.nfc.tagwriter.current_password", currentPassword);
        data.putExtra("com.ralvelor.nfc.tagwriter.operation_password", operationPassword);
        if (isWriteCSV || mIsDontSkipOnWriteError) {
            data.putExtra("com.ralvelor.nfc.tagwriter.ndef_dont_skip_on_error", true);
            data.putExtra(EXTRA_WRITE_CSV, true);
        }
        // The outcome is handled in onActivityResult with REQUEST_WRITE.
        startActivityForResult(data, REQUEST_WRITE);
    }

    @Override
    protected void onDestroy() {
        // The shared lists are kept only while an add-record screen is open. Because they may
        // alias message 0's record lists, clearing them empties those lists too.
        if (!isAddNewRecordFlow) {
            mWriteMsgsRecordsCopy.clear();
            mBackupMsgsRecordsCopy.clear();
        }
        // Reset so the next destroy clears the lists unless another add-record flow starts.
        isAddNewRecordFlow = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In CSV mode before any write, leaving asks for confirmation. Declining does nothing;
        // confirming clears the shared lists and returns RESULT_CANCELED with no data.
        if (!mWriteStarted && isWriteCSV) {
            new AlertDialog.Builder(this)
                    .setCancelable(true).setMessage(R.string.discard_message)
                    .setNegativeButton(R.string.discard_nok_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton(R.string.discard_ok_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mWriteMsgsRecordsCopy.clear();
                            mBackupMsgsRecordsCopy.clear();
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    }).create().show();
            return;
        }
        // Otherwise the screen returns RESULT_CANCELED with EXTRA_WRITE_STARTED set to false.
        Intent resultIntent = new Intent();
        mWriteStarted = false;
        resultIntent.putExtra(EXTRA_WRITE_STARTED, mWriteStarted);
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked item is passed to mRecord and converted to NDEF in the background while a
        // progress dialog shows. On success, both arrays are replaced by a single message and the
        // rows are redrawn; on failure the dialog is just dismissed.
        if (requestCode == REQUEST_PICK) {
            if (resultCode == RESULT_OK) {
                mRecord.handleIntentResult(this, data);
                final ProgressDialog progressDialog = ProgressDialog.show(this,
                        getResources().getString(R.string.ndef_converting_title),
                        getResources().getString(R.string.ndef_converting));
                mRecord.convertToNdefMessageAsync(this, new EditNDEFRecordInfo.NdefConvertCallback() {
                    @Override
                    public void conversionFailed() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void createdMessage(NdefMessage newMessage, NdefMessage backupMessage) {
                        progressDialog.dismiss();
                        mWriteMsgs = new ParsedNdefMessage[1];
                        mWriteMsgs[0] = NdefMessageParser.parse(newMessage);
                        mBackupMsgs = new ParsedNdefMessage[1];
                        mBackupMsgs[0] = NdefMessageParser.parse(backupMessage);
                        displayNewTagContent(mWriteMsgs);
                    }
                });
                // Returns early so the request chain below does not run for this result, while
                // super still gets the result once.
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
        }

        // Same conversion for a record edited elsewhere, using the "create_tag_result" extra
        // instead of mRecord.
        if (requestCode == REQUEST_EDIT) {
            if (resultCode == RESULT_OK) {
                EditNDEFRecordInfo recordInfo = data.getParcelableExtra("create_tag_result");
                final ProgressDialog progressDialog = ProgressDialog.show(this,
                        getResources().getString(R.string.ndef_converting_title),
                        getResources().getString(R.string.ndef_converting));
                recordInfo.convertToNdefMessageAsync(this, new EditNDEFRecordInfo.NdefConvertCallback() {
                    @Override
                    public void conversionFailed() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void createdMessage(NdefMessage newMessage, NdefMessage backupMessage) {
                        progressDialog.dismiss();
                        mWriteMsgs = new ParsedNdefMessage[1];
                        mWriteMsgs[0] = NdefMessageParser.parse(newMessage);
                        mBackupMsgs = new ParsedNdefMessage[1];
                        mBackupMsgs[0] = NdefMessageParser.parse(backupMessage);
                        displayNewTagContent(mWriteMsgs);
                    }
                });
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
        }

        // A successful write passes RESULT_OK up, clears the shared lists and closes the screen.
        if (requestCode == REQUEST_WRITE) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                mWriteMsgsRecordsCopy.clear();
                mBackupMsgsRecordsCopy.clear();
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A canceled write keeps the returned intent for restoring the checkboxes and
                // stays on this screen.
                resultIntent = data;
                super.onActivityResult(requestCode, resultCode, data);
                return;
            } else if (resultCode == RESULT_QUIT) {
                // RESULT_QUIT is passed up so the screens behind this one can close too.
                setResult(RESULT_QUIT);
                mWriteMsgsRecordsCopy.clear();
                mBackupMsgsRecordsCopy.clear();
                finish();
            }
        } else if (requestCode == REQUEST_PASSWORD && resultCode == Activity.RESULT_OK) {
            // Stores the password values that are forwarded with the next write.
            currentPassword = data.getStringExtra("com.ralvelor.nfc.tagwriter.current_password");
            newPassword = data.getStringExtra("com.ralvelor.nfc.tagwriter.new_password");
            operationPassword = data.getIntExtra("com.ralvelor.nfc.tagwriter.operation_password", 0);
        } else if (requestCode == REQUEST_ADD_RECORD && resultCode == Activity.RESULT_OK) {
            // After a record is added through the add-record screen, this screen closes with
            // RESULT_OK.
            setResult(Activity.RESULT_OK);
            finish();
        }
        // Calls super once for every result that did not return earlier.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set by the static initializer when the class is loaded, before any decryptString call can
     * read it.
     */
    private static long cipherKey;

    static {
        WriteParametersActivity.initDecryptKey();
    }

    /**
     * Decodes an obfuscated string through reflectively resolved helpers and stores it in {@code result[0]}.
     */
    private static void decryptString(final int seed, final char[] encryptedChars, final Object[] result) {
        try {
            // The state object holds the seed and the loop index, and the reflected helpers both
            // read and advance them.
            DecodeState state = new DecodeState();
            state.seed = seed;
            int length = encryptedChars.length;
            // Works in two passes: the first turns every input char into a long, and the second
            // narrows those longs to chars.
            long[] decoded = new long[length];
            state.index = 0;
            while (state.index < encryptedChars.length) {
                int position = state.index;
                char encrypted = encryptedChars[state.index];
                // The helper Method is looked up in MethodCache by id and loaded with these
                // arguments only when it is not cached yet. It is invoked as a static method with
                // a null receiver.
                Object transform = MethodCache.get(877754041);
                if (transform == null) {
                    transform = MethodCache.load((char) (android.os.Process.myPid() >> 22),
                            (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 8,
                            Long.signum(android.os.Process.getElapsedCpuTime()) - 1, -387951235, false, "",
                            new Class[]{int.class, Object.class, Object.class});
                }
                long value = (Long) ((Method) transform).invoke(null, (int) encrypted, state, state);
                // Each value is XORed with a mask built from cipherKey and a constant; the mask is
                // the same for every character.
                decoded[position] = value ^ (cipherKey ^ 0xEFF121D68623491EL);
                Object step = MethodCache.get(-1647541075);
                if (step == null) {
                    step = MethodCache.load((char) (-1 - ExpandableListView.getPackedPositionChild(0L)),
                            9 - Long.signum(android.os.Process.getElapsedCpuTime()), KeyEvent.keyCodeFromString(""),
                            1098753897, false, "", new Class[]{Object.class, Object.class});
                }
                // advances state.index
                ((Method) step).invoke(null, state, state);
            }
            char[] output = new char[length];
            state.index = 0;
            while (state.index < encryptedChars.length) {
                // The cast to char keeps only the low 16 bits of each long.
                output[state.index] = (char) decoded[state.index];
                Object step = MethodCache.get(-1647541075);
                if (step == null) {
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    step = MethodCache.load((char) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                            View.resolveSizeAndState(0, 0, 0) + 8, ViewConfiguration.getScrollBarFadeDuration() >> 16,
                            1098753897, false, "", new Class[]{Object.class, Object.class});
                }
                ((Method) step).invoke(null, state, state);
            }
            // The method returns void, so the text is passed back through the first slot of the
            // caller's array.
            result[0] = new String(output);
        } catch (Throwable e) {
            // Reflection wraps a helper's exception in InvocationTargetException, so the cause is
            // rethrown when there is one, and callers see the original error.
            Throwable cause = e.getCause();
            throw sneakyThrow(cause != null ? cause : e);
        }
    }

    private static void initDecryptKey() {
        // The one value the decode mask is built from, assigned during class loading.
        WriteParametersActivity.cipherKey = -5980569345969096019L;
    }

    /**
     * Returns the running application as reported by android.app.ActivityThread.
     */
    private static Context currentApplication() {
        // Calls ActivityThread.currentApplication by reflection. Any failure is rethrown
        // unchecked.
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                    .invoke(null, (Object[]) null);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so checked exceptions pass through undeclared. The
        // RuntimeException return type lets callers write "throw sneakyThrow(...)" so the compiler
        // treats the call site as a throw.
        throw (T) thrown;
    }

}
