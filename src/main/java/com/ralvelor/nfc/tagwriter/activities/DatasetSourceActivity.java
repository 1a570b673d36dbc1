/*
 * Presents the write dashboard as a list of five sources for tag content and starts the matching
 * activity when a row is tapped. New datasets, saved datasets and tag copies go to child
 * activities. CSV import and QR scanning go through a runtime permission request, then a system
 * file picker or a ZXing scan. onActivityResult collects every child result: it turns CSV rows,
 * scanned QR text or cloned tag data into NDEF messages and passes them on to a writer screen. A
 * RESULT_OK from the create or copy flows ends this activity with RESULT_OK as well. A
 * SharedPreferences flag carried across an orientation change decides whether the NFC availability
 * check runs on the next resume.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.EditNDEFRecordInfo;
import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.data.CSVToNdefRecord;
import com.ralvelor.nfc.tagwriter.activities.data.QrToNdefRecord;
import com.ralvelor.nfc.util.AnalyticsTracker;
import com.ralvelor.nfc.util.FileUtils;
import com.ralvelor.nfc.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


/**
 * Acts as its own list click listener, so onItemClick below receives every row tap from the
 * dashboard ListView.
 */
public class DatasetSourceActivity extends CustomBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Request codes for requestPermissions, matched in onRequestPermissionsResult to resume the
     * action that asked for the permission.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 33;
    private static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 34;

    /**
     * Child results under this code end this screen with RESULT_OK when they succeed; new
     * datasets, saved datasets and CSV writes all use it.
     */
    public static final int REQUEST_CREATE = 1;
    public static final int REQUEST_COPY = 2;

    /**
     * Intent extra read from this activity's own launch intent and passed on to the content-type
     * chooser by startWrite.
     */
    public static final String EXTRA_RETURN_INSTEAD_OF_WRITE = "share-mode";

    /**
     * Reuses ZXing's own request code, so the result started by initiateScan in startQrScan lands
     * in the REQUEST_QR_SCAN branch of onActivityResult.
     */
    private static final int REQUEST_QR_SCAN = IntentIntegrator.REQUEST_CODE;
    private static final int REQUEST_PICK_CLONE = 3;
    private static final int REQUEST_CLONE = 5;
    private static final int REQUEST_QR_ACTION = 2;
private static final int REQUEST_CSV_IMPORT =     8;

    private ArrayAdapter<ActionEntry> mActionAdapter;
    /**
     * Editor and reader for the private "myPrefs" file, which holds the "fromOrient" flag across a
     * configuration change.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences myPrefLogin;
    /**
     * Mirrors the stored "fromOrient" flag, read in onCreate; onDestroy clears the stored flag
     * only while this is true.
     */
    boolean fromOrientation=false;
    private EditNDEFRecordInfo mRecord;
    /**
     * True only when this instance was not recreated after an orientation change and the device
     * has an NFC adapter; handed to setDoNfcCheck once in onResume.
     */
    private boolean doNfcCheck = false;

    /**
     * Filled in onResume with calendar-style QR payload headers.
     */
    private ArrayList<String> listUnsupportedQrURIs = new ArrayList<>();

    /**
     * One value for each dashboard row, matched by the switch in onItemClick.
     */
    enum ActionType {
        CREATE_NEW,
        DATASETS,
        IMPORT_CSV,
        COPY_TAG,
        COPY_QR,
    }

    /**
     * Pairs an action with the drawable and string resource ids that the list adapter shows for
     * that row.
     */
    static class ActionEntry {
        public ActionType actionId;
        public int iconRes;
        public int titleRes;

        private ActionEntry(ActionType actionId, int iconRes, int titleRes) {
            this.actionId = actionId;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }
    }

    /**
     * Dispatches on requestCode; results with any other code, or a code whose resultCode is not
     * RESULT_OK, are passed to super and otherwise ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CREATE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == REQUEST_QR_ACTION) {
            // Return RESULT_OK if submenu was successful
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == REQUEST_PICK_CLONE) {
            if (resultCode == RESULT_OK) {
                // Lets the record fill itself from the returned intent, then its NDEF records are
                // wrapped in one message and sent on to the writer through doQRCodeNew.
                mRecord.handleIntentResult(this, data);
                final NdefMessage message = new NdefMessage(mRecord.getValue());
                doQRCodeNew(message);
            }
        } else if (requestCode == REQUEST_CLONE) {
            if (resultCode == RESULT_OK) {
              if (data != null){
                  // The child returns the finished record as the "create_tag_result" parcelable,
                  // and its records become the message sent to the writer.
                  mRecord = data.getParcelableExtra("create_tag_result");
                  final NdefMessage message = new NdefMessage(mRecord.getValue());
                  doQRCodeNew(message);
              }
            }
        } else if (requestCode == REQUEST_QR_SCAN) {
            if (data != null) {
                if(resultCode == RESULT_OK) {
                    // ZXing decodes the raw result intent; getContents is the scanned text.
                    IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    String contents = scanResult.getContents();
                    // Picks a converter that matches the scanned text; null means no converter
                    // handles this payload, and the error toast below is shown.
                    QrToNdefRecord recordBuilder = QrToNdefRecord.getApplicableRecord(contents);

                    if (recordBuilder != null) {
                            NdefRecord[] records = {recordBuilder.parse(contents)};
                            NdefMessage message = new NdefMessage(records);

                            // Started without a request code, so nothing from the scan-preview
                            // screen returns to this activity.
                            Intent intent = new Intent(this, ScanQRCodeActivity.class);
                            intent.setAction("com.ralvelor.nfc.tagwriter.SCAN_NDEF");
                            intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{message});
                            startActivity(intent);

                    } else {
                        Toast.makeText(this, getResources().getString(R.string.write_copy_scan_error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (requestCode == REQUEST_CSV_IMPORT) { // Checking for CSV upload
            if (resultCode == RESULT_OK) {
                try {
                    // Any exception on the way, including path resolution or CSV parsing, lands in
                    // the catch below and shows the content error.
                    String extn =    FileUtils.getPathFromUri(this, Utils.validateUri(data.getData()));
                    // Two gates run before parsing: the resolved path must pass validateCsvPath,
                    // then its extension must be csv or txt. Failing the first gate shows no
                    // message.
                    if(Utils.validateCsvPath(extn)) {
                    if ( isValidExtension(new File(extn).getPath())) {
                        NdefRecord[] records = CSVToNdefRecord.getApplicableRecords(data.getData(), this);
                        if (records != null && records.length > 0) {
                            AnalyticsTracker.getInstance(getApplicationContext()).sendScreen(AnalyticsTracker.Screens.CSV_IMPORT.toString());
                            ParsedNdefMessage[] parsedNdefMessages = new ParsedNdefMessage[records.length];
                            // Java fills new boolean arrays with false, so all three mirror flags
                            // are sent as false for every row.
                            boolean[] tagUIDMirrorRequestedBooleans = new boolean[records.length];
                            boolean[] nfcCounterMirrorRequestedBooleans = new boolean[records.length];
                            boolean[] ttMessageMirrorRequestedBooleans = new boolean[records.length];
                            // Indexed in step with records, so it needs at least records.length
                            // entries. A shorter array throws, and the catch reports it as a
                            // content error.
                            boolean[] nfcCounterRequestedBooleans = CSVToNdefRecord.getNfcCounterRequestedBooleans(data.getData(), this);
                            int parseMsg = 0;
                            // Wraps each CSV record in its own one-record message, so
                            // parsedNdefMessages[n] holds row n. The counter flag is set on the
                            // first parsed record of that message.
                            for (NdefRecord record : records) {
                                final NdefMessage message = new NdefMessage(new NdefRecord[]{record});
                                parsedNdefMessages[parseMsg] = NdefMessageParser.parse(message);
                                NDEFUriRecord.isUriRecord(record);
                                NDEFSmartPosterRecord.isPoster(record);
                                parsedNdefMessages[parseMsg].getRecords().get(0).setNfcCounterAdded(nfcCounterRequestedBooleans[parseMsg]);

                                parseMsg++;
                            }
                            final Intent i = new Intent(this, WriteParametersActivity.class);
                            // The same array goes into both the working and the backup extra.
                            i.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", parsedNdefMessages);
                            i.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", parsedNdefMessages);
                            i.putExtra("com.ralvelor.nfc.tagwriter.tag_uid_mirror", tagUIDMirrorRequestedBooleans);
                            i.putExtra("com.ralvelor.nfc.tagwriter.tt_message_mirror", ttMessageMirrorRequestedBooleans);
                            i.putExtra("com.ralvelor.nfc.tagwriter.nfc_counter_mirror", nfcCounterMirrorRequestedBooleans);
                            i.putExtra("com.ralvelor.nfc.tagwriter.nfc_counter", nfcCounterRequestedBooleans);
                            i.putExtra("com.ralvelor.nfc.tagwriter.ndef_write_csv", true);
                            // Started under REQUEST_CREATE, so a successful write also ends this
                            // screen with RESULT_OK.
                            startActivityForResult(i, REQUEST_CREATE);

                        } else {
                            Toast.makeText(this, getResources().getString(R.string.write_import_csv_content_error), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.write_import_csv_extension_error), Toast.LENGTH_LONG).show();
                    }
                }
                } catch (Exception e) {
                    Log.e("WriteFlow", "CSV import failed", e);
                    Toast.makeText(this, getResources().getString(R.string.write_import_csv_content_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Reads the orientation flag left by onRetainNonConfigurationInstance. After a rotation the
     * NFC check stays off; otherwise it is turned on only when a default NFC adapter exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setIgnoreNfcEvent(false);
        myPrefLogin = getSharedPreferences("myPrefs", MODE_PRIVATE);
        prefsEditor = myPrefLogin.edit();
        fromOrientation = myPrefLogin.getBoolean("fromOrient", false);
        if(fromOrientation){
            doNfcCheck = false;
        }else{
            NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
            if(nfcAdapter != null){
                doNfcCheck = true;
            }
        }
    }

    /**
     * Runs as the activity is torn down for a configuration change. It stores "fromOrient" as true
     * so the recreated instance skips the NFC check, and it keeps no object across the change.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        prefsEditor.putBoolean("fromOrient", true);
        prefsEditor.commit();
        fromOrientation = false;
        return null;
    }

    /**
     * Clears the stored flag only while the field is true, so the next start that is not a
     * rotation runs the NFC check again.
     */
    @Override
    protected void onDestroy() {
        if (fromOrientation) {
            prefsEditor.putBoolean("fromOrient", false);
            prefsEditor.commit();
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the layout, adapter and listener on every resume. The NFC check flag must be set
     * before super.onResume, which reads it.
     */
    @Override
    protected void onResume() {
        initScreen();

        // These five entries are appended again on every resume, so repeated resumes add repeated
        // entries.
        listUnsupportedQrURIs.add("BEGIN:ICALENDAR");
        listUnsupportedQrURIs.add("BEGIN:VEVENT");
        listUnsupportedQrURIs.add("BEGIN:VTODO");
        listUnsupportedQrURIs.add("BEGIN:VJOURNAL");
        listUnsupportedQrURIs.add("BEGIN:VFREEBUSY");

        final List<ActionEntry> actions = new ArrayList<>();
        actions.add(new ActionEntry(ActionType.CREATE_NEW, R.drawable.nxp_icon_new_datasets, R.string.write_new_dataset));
        actions.add(new ActionEntry(ActionType.DATASETS, R.drawable.nxp_icon_my_datasets, R.string.write_my_dataset));
        actions.add(new ActionEntry(ActionType.IMPORT_CSV, R.drawable.actionbar_icons_5, R.string.write_import_csv));
        actions.add(new ActionEntry(ActionType.COPY_TAG, R.drawable.nxp_icon_copy_tag, R.string.write_copy_tag));
        actions.add(new ActionEntry(ActionType.COPY_QR, R.drawable.nxp_icon_copy_qr_code, R.string.write_copy_qr));

        // perform ListView initialization and selection handling
        final ListView list = (ListView) findViewById(R.id.dashboard_list);
        // Draws each row from its ActionEntry by setting the icon and title resource ids on the
        // tag_add_record_list_item views.
        mActionAdapter = new ArrayAdapter<ActionEntry>(this, R.layout.tag_add_record_list_item, actions) {
            @Override
            public View getView(int position, final View convertView, final ViewGroup parent) {
                final ActionEntry action = getItem(position);

                View view;
                // Inflates a new row only when the ListView has no recycled view to reuse.
                if (convertView == null) {
                    view = LayoutInflater.from(DatasetSourceActivity.this).inflate(R.layout.tag_add_record_list_item, parent, false);
                } else {
                    view = convertView;
                }

                final ImageView iconView = (ImageView) view.findViewById(R.id.image);
                iconView.setImageResource(action.iconRes);

                final TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(action.titleRes);

                return view;
            }
        };
        list.setAdapter(mActionAdapter);
        list.setOnItemClickListener(this);

        setDoNfcCheck(this.doNfcCheck); // reset it back to false for the next cycle
        super.onResume();
        doNfcCheck = false;
    }

    /**
     * Calls setContentView again, so it must run before any findViewById on the dashboard list.
     */
    private void initScreen() {
        setContentView(R.layout.dashboard_menu);
        fitSystemWindow(findViewById(R.id.rootView));

        setActionBarTitle(R.string.dashboard_write);
        setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_write));
        setActionBarUp(true);
    }

    /**
     * Resumes the action that asked for the permission. An empty or null grantResults counts as a
     * denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case  PERMISSIONS_REQUEST_EXTERNAL_STORAGE:
                if(grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){    //Permission Granted.
                    startImportCSV();
                }
                else {
                    // On API 33 and later the file picker still opens after a denial, so CSV
                    // import works without the legacy storage grant; earlier versions show the
                    // denial toast.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){  //Android 13+
                        startImportCSV();
                    }
                    else {
                        Toast.makeText(DatasetSourceActivity.this, getString(R.string.str_permission_denied_msg_ext_storage), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case PERMISSIONS_REQUEST_CAMERA:
                if(grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){    //Permission Granted.
                    startQrScan();
                }
                else {
                    Toast.makeText(DatasetSourceActivity.this, getString(R.string.str_permission_denied_msg_camera), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Looks up the tapped row in the adapter by position and starts its flow. CSV import and QR
     * copy first need a storage or camera permission.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ActionEntry item = mActionAdapter.getItem(position);

        switch (item.actionId) {
            case CREATE_NEW:
                startWrite();
                break;
            case DATASETS:
                startMyDatasets(false);
                break;
            case IMPORT_CSV:
                // The granted check looks at READ_EXTERNAL_STORAGE or MANAGE_EXTERNAL_STORAGE, but
                // the request asks for all three storage permissions.
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startImportCSV();
                } else {
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    requestPermissions(permissions, PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
                }
                break;
            case COPY_TAG:
                startCopy(false);
                break;
            case COPY_QR:
                if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    startQrScan();
                } else {
                    String[] permissions = {Manifest.permission.CAMERA};
                    requestPermissions(permissions, PERMISSIONS_REQUEST_CAMERA);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the content-type chooser for a new dataset. A RESULT_OK from it arrives under
     * REQUEST_CREATE and ends this screen.
     */
    private void startWrite() {
        Intent intent = new Intent(this, ChooseContentTypeActivityDynamic.class);

        // The share-mode extra is forwarded only when the launching intent carried it, and
        // overwrite confirmation is then forced on.
        if (getIntent() != null && getIntent().hasExtra(EXTRA_RETURN_INSTEAD_OF_WRITE)) {
            intent.putExtra(EXTRA_RETURN_INSTEAD_OF_WRITE, getIntent().getBooleanExtra(EXTRA_RETURN_INSTEAD_OF_WRITE, false));
            intent.putExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", true);
        }

        startActivityForResult(intent, REQUEST_CREATE);
        logDWrite("2131820750");
        // Zero for both animation resources turns off the transition into the chooser.
        overridePendingTransition(0, 0);
    }

    /**
     * Opens the saved-dataset history; a RESULT_OK from it arrives under REQUEST_CREATE and ends
     * this screen.
     */
    private void startMyDatasets( boolean doNotification) {
        Intent intent = new Intent(this, DatasetHistoryActivity.class);
        intent.putExtra("doNotification", doNotification);
        startActivityForResult(intent, REQUEST_CREATE);
    }

    /**
     * Opens the system content picker limited to text MIME types; the chosen URI comes back under
     * REQUEST_CSV_IMPORT.
     */
    private void startImportCSV() {
        Intent chooser = new Intent(Intent.ACTION_GET_CONTENT);
        chooser.setType("text/*");
        startActivityForResult(chooser, REQUEST_CSV_IMPORT);
    }


    /**
     * Its result arrives under REQUEST_QR_ACTION, so a successful copy ends this screen with
     * RESULT_OK.
     */
    private void startCopy(boolean doNotification) {
        final Intent intent = new Intent(this, WriteCopyParametersActivity.class);
        intent.putExtra("notification", doNotification);
        startActivityForResult(intent, REQUEST_QR_ACTION);
    }

    /**
     * Parses the message once and gives the same parsed object to the writer as both the working
     * and the backup content, under the BACKUP action and flagged as coming from a QR code.
     */
    private void doQRCodeNew(final NdefMessage message) {
        final ParsedNdefMessage parsedMessage = NdefMessageParser.parse(message);

        final Intent i = new Intent(this, WriterActivity.class);
        i.setAction("com.ralvelor.nfc.tagwriter.BACKUP");
        i.putExtra("com.ralvelor.nfc.tagwriter.qr_code", true);
        i.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", parsedMessage);
        i.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", parsedMessage);
        // The writer's RESULT_OK returns here under REQUEST_QR_ACTION and ends this screen.
        startActivityForResult(i, REQUEST_QR_ACTION);

    }

    /**
     * Starts a ZXing scan limited to QR codes, with a beep and a prompt string; the result returns
     * under REQUEST_QR_SCAN.
     */
    private void startQrScan() {
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        intentIntegrator.setBeepEnabled(true);
        intentIntegrator.setPrompt(getString(R.string.str_scan_qr_code));
        intentIntegrator.initiateScan();
    }



    /**
     * Compares the text after the last dot, ignoring case, against csv and txt. For example,
     * "/sdcard/list.CSV" gives "CSV" and passes.
     */
    private boolean isValidExtension(String filePath)
    {
        boolean status = false;
        String extn = null;
        // With no dot, lastIndexOf returns -1, so the whole path is compared; "/sdcard/list" fails
        // the check.
        extn = filePath.substring(filePath.lastIndexOf(".") + 1);
        if(extn.equalsIgnoreCase("csv") || extn.equalsIgnoreCase("txt")){
            status = true;
        }
        return status;
    }

    private static void logDWrite(String string) {
        Log.d("WriteFlow", string);
    }

    private static void logDRead(String string) {
        Log.d("ReadFlow", string);
    }

}
