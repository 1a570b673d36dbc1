/*
 * Lists nearby WiFi networks from the system's last scan results and lets the user pick one, or a
 * blank "create new" row, to open the tag editor with a WiFi record. onResume rebuilds the list
 * each time. If WiFi is off, it either asks once whether to open system settings or waits two
 * seconds on a timer before reading scan results. Each scan result becomes a WifiDevEntry whose
 * capability string is mapped to authentication and encryption codes through paired resource
 * arrays. The chosen entry and the share-mode and backup flags from the launching intent go to the
 * editor, and a successful editor result finishes this screen with that result.
 */
package com.ralvelor.nfc.tagwriter.activities.createcontent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelor.nfc.ndef.record.EditNDEFRecordInfo;
import com.ralvelor.nfc.ndef.record.WifiRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.CustomBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WifiListActivity extends CustomBaseActivity {
    /**
     * Fetched again on every resume; the timer's onFinish reads whatever this holds when it fires.
     */
    WifiManager mWifiAdapter;

    /**
     * These three keys are read from the launching intent and written with the same names onto the
     * editor intent, so the flags pass straight through.
     */
    static final public String EXTRA_NEW_RECORD_INFO = "new_record_info";
    static final public String EXTRA_RETURN_INSTEAD_OF_WRITE = "share-mode";
    static final public String EXTRA_SHOULD_BACKUP = "should-backup";


    /**
     * The request code used tells onActivityResult whether to forward the editor's result data
     * (14) or only the OK code (13).
     */
    public static final int REQUEST_WIFI_EDIT = 13;
    public static final int REQUEST_WIFI_EDIT_RETURN = 14;
    /**
     * True from onCreate and cleared once the dialog is shown, so the WiFi-off prompt appears at
     * most once per activity instance. Later resumes with WiFi still off take the timer path
     * instead.
     */
    boolean showWifiOffDialog;

    /**
     * Backs the list adapter directly: it is cleared on every resume and refilled, and a tapped
     * list position indexes straight into it.
     */
    final List<WifiDevEntry> mWifiDevs = new ArrayList<WifiDevEntry>();

    /**
     * Only set on the WiFi-off path; onPause cancels it so onFinish does not run after the screen
     * leaves the foreground.
     */
    CountDownTimer counter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWifiOffDialog = true;
        setDoNfcCheck(false);
    }

    @Override
    public void onResume() {
        setActionBarTitle("WiFi");
        setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_wifi_pairing));
        setActionBarUp(true);
        // The layout is inflated on every resume, so fillWifiListView always works on the views of
        // the current content.
        setContentView(R.layout.wifi_list);
        fitSystemWindow(findViewById(R.id.rootView));

        super.onResume();

        mWifiAdapter = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Cleared before refilling so repeated resumes do not duplicate networks.
        mWifiDevs.clear();

        // With no WiFi service, nothing is drawn into either list.
        if (this.mWifiAdapter != null) {
            if (mWifiAdapter.isWifiEnabled() == false) {
                if (showWifiOffDialog) {
                    // Not cancelable, so the user must choose Yes or No.
                    AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.wifi_off).create();
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // After the user returns from system settings, onResume runs again
                            // with the prompt flag already false.
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            WifiListActivity.this.startActivity(intent);
                            dialog.dismiss();

                        }
                    });
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // No still draws the empty list so that the create-new row appears.
                            fillWifiListView(WifiListActivity.this.mWifiDevs);
                        }
                    });
                    dialog.show();
                    showWifiOffDialog = false;
                    // Returns before reading scan results; the list stays empty until a button is
                    // pressed.
                    return;
                }

                // give WiFi a moment to come up before reading the scan results
                counter = new CountDownTimer(2000, 1000) {
                    // Only onFinish matters; the one-second tick interval does nothing.
                    public void onTick(long msTillDone) {
                    }

                    public void onFinish() {
                        // If WiFi is still off after two seconds, the list shown earlier stays as
                        // it is, holding just the create-new row.
                        if (mWifiAdapter.isWifiEnabled() == false) return;
                        List<ScanResult> scanResults = mWifiAdapter.getScanResults();
                        if (scanResults.size() > 0) {
                            for (ScanResult result : scanResults) {
                                mWifiDevs.add(new WifiDevEntry(R.drawable.nxp_icon_wifi_pairing, result.SSID, result.BSSID, "", getAuthentication(result, getApplicationContext()), getEncryption(result, getApplicationContext())));
                            }
                        }
                        fillWifiListView(mWifiDevs);
                    }
                }.start();
                // Draws the still-empty list at once so the create-new row is usable during the
                // two-second wait; onFinish then redraws it filled.
                fillWifiListView(mWifiDevs);
                return;

            }
            // Reads the system's last results without starting a new scan. The key is left empty
            // because scan results carry no passphrase.
            List<ScanResult> scanResults = mWifiAdapter.getScanResults();
            if (scanResults.size() > 0) {
                for (ScanResult result : scanResults) {
                    mWifiDevs.add(new WifiDevEntry(R.drawable.nxp_icon_wifi_pairing, result.SSID, result.BSSID, "", getAuthentication(result, getApplicationContext()), getEncryption(result, getApplicationContext())));
                }
            }

            fillWifiListView(mWifiDevs);
        }
    }

    /**
     * Each call rebuilds the create-new row and sets a new adapter, so the timer path's second
     * call replaces the first view rather than appending to it.
     */
    private void fillWifiListView(List<WifiDevEntry> wifiDevs) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.wifi_new);
        // Clears the container so repeated calls do not stack create-new rows.
        ll.removeAllViews();

        LinearLayout itemll = (LinearLayout) this.getLayoutInflater().inflate(R.layout.wifi_list_with_icon_entry_create_new, null);
        ImageView duplicate_icon = (ImageView) itemll.findViewById(R.id.image);
        duplicate_icon.setImageResource(R.drawable.nxp_icon_wifi_pairing);
        TextView duplicate_text = (TextView) itemll.findViewById(R.id.text);
        String create_wifi_new = getString(R.string.create_new_wifi_button);
        duplicate_text.setText(create_wifi_new);
        ll.addView(itemll);
        // The listener sits on the whole container, so a tap anywhere in that area opens a blank
        // editor.
        ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean returnInsteadOfWrite = false;
                if (getIntent() != null) {
                    returnInsteadOfWrite = getIntent().getBooleanExtra(EXTRA_RETURN_INSTEAD_OF_WRITE, false);
                }
                boolean shouldBackup = false;
                if (getIntent() != null) {
                    shouldBackup = getIntent().getBooleanExtra(EXTRA_SHOULD_BACKUP, false);
                }
                EditNDEFRecordInfo info = getIntent().getParcelableExtra(EXTRA_NEW_RECORD_INFO);

                // The no-argument record info gives the editor an empty WiFi record to fill in.
                WifiRecord.WifiEditNDEFRecordInfo newWifiRecordInfo = new WifiRecord.WifiEditNDEFRecordInfo();

                Intent intent = new Intent(getApplicationContext(), EditTagActivity.class);
                intent.putExtra(EXTRA_RETURN_INSTEAD_OF_WRITE, returnInsteadOfWrite);
                intent.putExtra(EXTRA_SHOULD_BACKUP, shouldBackup);
                intent.putExtra(EXTRA_NEW_RECORD_INFO, newWifiRecordInfo);
                intent.setAction("com.ralvelor.nfc.tagwriter.CREATE");
                // For example, share mode true selects 14, and a successful result then returns
                // the editor's data to the caller.
                startActivityForResult(intent, returnInsteadOfWrite ? REQUEST_WIFI_EDIT_RETURN : REQUEST_WIFI_EDIT);

            }
        });


        ListView lv = (ListView) findViewById(R.id.wifi_list);
        // Wraps the given list by reference and shows only the icon and SSID of each entry.
        ArrayAdapter<WifiDevEntry> adapter = new ArrayAdapter<WifiDevEntry>(this, R.layout.wifi_list_with_icon_entry, wifiDevs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                WifiDevEntry entry = getItem(position);
                // Inflates a row only when no recycled view is offered.
                if (convertView == null) {
                    convertView = LayoutInflater.from(WifiListActivity.this).inflate(R.layout.wifi_list_with_icon_entry, parent, false);
                }

                ImageView entry_icon = (ImageView) convertView.findViewById(R.id.image);
                entry_icon.setImageResource(entry.iconRes);

                TextView entry_text = (TextView) convertView.findViewById(R.id.text);
                entry_text.setText(entry.networkSsid);

                return convertView;
            }
        };
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean returnInsteadOfWrite = false;
                if (getIntent() != null) {
                    returnInsteadOfWrite = getIntent().getBooleanExtra(EXTRA_RETURN_INSTEAD_OF_WRITE, false);
                }

                boolean shouldBackup = false;
                if (getIntent() != null) {
                    shouldBackup = getIntent().getBooleanExtra(EXTRA_SHOULD_BACKUP, false);
                }
                EditNDEFRecordInfo info = getIntent().getParcelableExtra(EXTRA_NEW_RECORD_INFO);

                WifiManager wifiAdapter = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiAdapter.getConnectionInfo();
                // The MAC passed on comes from this device's own connection info, not from the
                // selected entry's networkMac.
                String macAddress = wifiInfo.getMacAddress();

                // The position is valid for mWifiDevs because the same list backs the adapter.
                String networkSsid = mWifiDevs.get(position).networkSsid;
                WifiRecord.WifiEditNDEFRecordInfo newWifiRecordInfo = new WifiRecord.WifiEditNDEFRecordInfo(networkSsid, macAddress, mWifiDevs.get(position).networkKey, mWifiDevs.get(position).authType, mWifiDevs.get(position).encType);

                Intent intent = new Intent(getApplicationContext(), EditTagActivity.class);
                intent.putExtra(EXTRA_RETURN_INSTEAD_OF_WRITE, returnInsteadOfWrite);
                intent.putExtra(EXTRA_SHOULD_BACKUP, shouldBackup);
                intent.putExtra(EXTRA_NEW_RECORD_INFO, newWifiRecordInfo);
                intent.setAction("com.ralvelor.nfc.tagwriter.CREATE");
                startActivityForResult(intent, returnInsteadOfWrite ? REQUEST_WIFI_EDIT_RETURN : REQUEST_WIFI_EDIT);

            }
        });

    }

    /**
     * Finds a display label for the capability string, then returns the number at the same index
     * of the parallel value array. For example, "[WPA2-PSK-CCMP][ESS]" matches WPA2-PSK, finds
     * "WPA2 Personal" at some index i and returns Integer.valueOf(auth_values[i]). Returns 0 when
     * nothing matches.
     */
    static int getAuthentication(ScanResult result, Context context) {
        String[] auth_types = context.getResources().getStringArray(R.array.authTypeOptions);
        String[] auth_values = context.getResources().getStringArray(R.array.authTypeOptionsValues);


        // WPA2 is tested before WPA, so a mixed string such as "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" is
        // reported as WPA2 Personal.
        if (result.capabilities.contains("WPA2-PSK")) {
            for (int i = 0; i < auth_types.length; i++) {
                if (auth_types[i].equals("WPA2 Personal")) {
                    return Integer.valueOf(auth_values[i]);
                }
            }
        } else if (result.capabilities.contains("WPA2-EAP")) {
            for (int i = 0; i < auth_types.length; i++) {
                if (auth_types[i].equals("WPA2 Enterprise")) {
                    return Integer.valueOf(auth_values[i]);
                }
            }
        } else if (result.capabilities.contains("WPA-PSK")) {
            for (int i = 0; i < auth_types.length; i++) {
                if (auth_types[i].equals("WPA Personal")) {
                    return Integer.valueOf(auth_values[i]);
                }
            }
        } else if (result.capabilities.contains("WPA-EAP")) {
            for (int i = 0; i < auth_types.length; i++) {
                if (auth_types[i].equals("WPA Enterprise")) {
                    return Integer.valueOf(auth_values[i]);
                }
            }
        } else if (result.capabilities.contains("WEP")) {
            // WEP is mapped to the "Shared" label.
            for (int i = 0; i < auth_types.length; i++) {
                if (auth_types[i].equals("Shared")) {
                    return Integer.valueOf(auth_values[i]);
                }
            }
        } else {
            return 0;
        }


        // Reached when a capability matched but its label is not in the options array.
        return 0;

    }

    /**
     * Works like getAuthentication with the encryption arrays. CCMP is tested first, so
     * "[WPA2-PSK-CCMP+TKIP]" yields the AES value and not TKIP.
     */
    static int getEncryption(ScanResult result, Context context) {
        String[] enc_types = context.getResources().getStringArray(R.array.encTypeOptions);
        String[] enc_values = context.getResources().getStringArray(R.array.encTypeOptionsValues);

        if (result.capabilities.contains("CCMP")) {
            for (int i = 0; i < enc_types.length; i++) {
                if (enc_types[i].equals("AES")) {
                    return Integer.valueOf(enc_values[i]);
                }
            }
        } else if (result.capabilities.contains("TKIP")) {
            for (int i = 0; i < enc_types.length; i++) {
                if (enc_types[i].equals("TKIP")) {
                    return Integer.valueOf(enc_values[i]);
                }
            }

        } else if (result.capabilities.contains("WEP")) {
            for (int i = 0; i < enc_types.length; i++) {
                if (enc_types[i].equals("WEP")) {
                    return Integer.valueOf(enc_values[i]);
                }
            }
        } else {
            return 0; // OPEN
        }
        // Reached when a cipher matched but its label is not in the options array.
        return 0;
    }

    @Override
    public void onPause() {
        // Stops a pending timer so its onFinish cannot refill the list after pause; the next
        // resume starts over.
        if (null != counter)
            counter.cancel();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Write mode returns only RESULT_OK, and share mode also forwards the editor's data. Any
        // other result, such as a cancel, leaves this list open.
        if (requestCode == REQUEST_WIFI_EDIT && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == REQUEST_WIFI_EDIT_RETURN && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Plain holder for one scanned network. Entries built here take the BSSID as networkMac and an
     * empty string as networkKey.
     */
    public static class WifiDevEntry {
        public int iconRes;
        public String networkSsid;
        public String networkMac;
        public String networkKey;
        public int authType;
        public int encType;

        public WifiDevEntry(int icon, String networkSsid, String networkMac, String networkKey, int authType, int encType) {
            this.iconRes = icon;
            this.networkSsid = networkSsid;
            this.networkMac = networkMac;
            this.networkKey = networkKey;
            this.authType = authType;
            this.encType = encType;
        }
    }


}
