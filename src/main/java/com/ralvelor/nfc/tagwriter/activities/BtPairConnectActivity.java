/*
 * Pairs with, and connects over A2DP to, the Bluetooth device whose MAC address arrives in a
 * BluetoothRecord intent extra. onCreate requests the A2DP proxy and, if Bluetooth is off, asks
 * the user to enable it. When the proxy arrives, onServiceConnected connects an already bonded
 * device through a reflected connect method, or else starts discovery. The broadcast receiver,
 * registered only between onResume and onPause, bonds the matching device when it is found and
 * re-enters onServiceConnected once bonding completes. Permission and enable results pick the same
 * flow up again, and a failure shows a toast and closes the screen.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralvelor.nfc.ndef.record.BluetoothRecord;
import com.ralvelor.nfc.tagwriter.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;


public class BtPairConnectActivity extends CustomBaseActivity implements BluetoothProfile.ServiceListener {
    private static final String TAG = "BtPairConnectActivity";
    /**
     * Request code that onActivityResult matches for the system enable-Bluetooth dialog.
     */
    private static final int REQUEST_ENABLE_BT = 12;
    /**
     * Intent extra key that onCreate reads to get the target device record into mBtRec.
     */
    public static final String BLUETOOTH_RECORD = "BluetoothRecord";
    private BluetoothRecord mBtRec = null;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Holds the A2DP proxy once delivered; the bond-state handler passes it back into
     * onServiceConnected to connect after pairing.
     */
    private BluetoothProfile mBluetoothProfile;
    /**
     * This code and the next one are routed by onRequestPermissionsResult to separate follow-up
     * steps.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 34;
    private static final int PERMISSIONS_REQUEST_BT_CONNECTION = 35;
    private ProgressBar progressBar;

    /**
     * Drives discovery and pairing, reacting only to the device whose address equals the record's
     * MAC.
     */
    private final BroadcastReceiver reciever = new BroadcastReceiver(){

        @Override
        public void onReceive(final Context context, Intent intent) {

            final String action = intent.getAction();
            Log.d(TAG, "onReceive: "+action);
            switch(action){
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    // No action is taken here, so a scan that ends without finding the device
                    // leaves the progress bar showing.
                    Log.d(TAG, "Device discovery finished! ");

                    break;

                case BluetoothDevice.ACTION_FOUND:{
                    final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Lowercasing both sides lets upper-case and lower-case hex forms of the same
                    // MAC match.
                    if(device.getAddress().toLowerCase().equals(mBtRec.getMacAddress().toLowerCase())) {
                        // On Android 12 and later this starts an asynchronous request for any
                        // missing scan and connect permissions; createBond is still called in the
                        // same pass.
                        checkForBtPermission();
                        Log.d(TAG, "Device discovered! "+device.getName() +
                            "========########========" + device.getAddress());
                        // createBond only starts pairing; the outcome arrives later as
                        // ACTION_BOND_STATE_CHANGED.
                        device.createBond();
                    }

                }

                break;

                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:{
                    final BluetoothDevice bondDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (!bondDevice.getAddress().toLowerCase().equals(mBtRec.getMacAddress().toLowerCase())) {
                        break;
                    }
                    // ERROR is the default when the extra is missing and matches neither branch;
                    // intermediate states such as BOND_BONDING are ignored too.
                    final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                    if (bondState == BluetoothDevice.BOND_BONDED) {
                        // Reuses the connect path: now that the device is bonded,
                        // getBTDeviceFromBondedDeviceList finds it and the reflected connect is
                        // invoked.
                        onServiceConnected(BluetoothProfile.A2DP, mBluetoothProfile);
                    } else if (bondState == BluetoothDevice.BOND_NONE) {
                        Toast.makeText(BtPairConnectActivity.this, "Bluetooth pairing failed",
                            Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                        finish();
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_pair_connect);
        fitSystemWindow(findViewById(R.id.rootView));
        setActionBarUp(true);
        setActionBarTitle("Bluetooth");
        setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_bluetooth));

        progressBar = findViewById(R.id.pair_progress);


        if(getIntent() != null){
            mBtRec = getIntent().getParcelableExtra(BLUETOOTH_RECORD);
        }

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The proxy is delivered asynchronously to onServiceConnected, which starts the
        // connect-or-discover flow.
        mBluetoothAdapter.getProfileProxy(this, this, BluetoothProfile.A2DP);

        // The enable request runs alongside the proxy request; if the user refuses,
        // onActivityResult finishes the activity.
        if (!mBluetoothAdapter.isEnabled()) {
            this.enableBT();
        }

        progressBar.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        try{
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; the exception is caught and ignored.
            unregisterReceiver(reciever);
        }catch(IllegalArgumentException e){

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed in onPause, so discovery and bond broadcasts are
        // handled only while the activity is resumed.
        final IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(reciever, filter);
    }

    @Override
    public void onServiceConnected(final int profile, final BluetoothProfile proxy){

        try {

            // short delay before connecting
            Thread.sleep(600);

            // keep the A2DP proxy so it can be closed in onDestroy
            if (profile == BluetoothProfile.A2DP) {
                mBluetoothProfile = proxy;
            }

            // getDeclaredMethod only finds methods declared by the proxy's own class, not
            // inherited ones; if it is absent, the failure is logged and reported, and the screen closes.
            final Method m = proxy.getClass().getDeclaredMethod("connect", BluetoothDevice.class);
            // A null result means the device is not bonded yet, so the code turns to discovery and
            // the receiver handles pairing.
            final BluetoothDevice connectedDevice = getBTDeviceFromBondedDeviceList(mBtRec.getMacAddress());
            if (connectedDevice == null){
                // Discovery starts only once fine location is granted; otherwise the permission is
                // requested and onRequestPermissionsResult continues from here.
                if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED){

                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                }else{
                    if(!mBluetoothAdapter.isEnabled()){
                        enableBT();
                    }else{
                       // A scan already running is cancelled first, so startDiscovery begins a
                       // fresh scan.
                       if(mBluetoothAdapter.isDiscovering()){
                           mBluetoothAdapter.cancelDiscovery();
                       }
                       mBluetoothAdapter.startDiscovery();
                    }
                }
                // Returning here keeps the screen open with the progress bar visible while
                // discovery and pairing go on in the receiver.
                return;
           }
           // setAccessible lets invoke call connect even when the method is not public on the
           // proxy class.
           m.setAccessible(true);
           // The success toast and finish follow as soon as invoke returns without throwing.
           m.invoke(proxy, connectedDevice);
           Toast.makeText(this, R.string.bt_success, Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
           finish();
           return;
        } catch (final InvocationTargetException e) {
            Log.e(TAG, "Unable to invoke connect(BluetoothDevice) method on proxy. " + e.getMessage());
        } catch (final IllegalAccessException e) {
            Log.e(TAG, "Illegal Access! " + e.getMessage());
        } catch (final NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException: " + e.getMessage());
        } catch (InterruptedException e) {
            Log.e(TAG, "InterruptedException: " + e.getMessage());
        }
        // Reached only after one of the caught exceptions, because the success path and the
        // discovery path both return earlier.
        Toast.makeText(this, "Bluetooth connection failed", Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
        String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // When request is cancelled, the results array are empty
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    // Granting location resumes where onServiceConnected stopped: ask for the
                    // Bluetooth permissions, then either enable Bluetooth or restart discovery.
                    checkForBtPermission();
                    if(!mBluetoothAdapter.isEnabled()){
                        enableBT();
                    }else{
                        if(mBluetoothAdapter.isDiscovering()){
                            mBluetoothAdapter.cancelDiscovery();
                        }
                        mBluetoothAdapter.startDiscovery();
                    }

                } else {

                   // Refusing location ends the flow, since discovery cannot be started without
                   // it.
                   finish();

                }
            }
            break;

            case PERMISSIONS_REQUEST_BT_CONNECTION: {
                // check if the permission granted
                if ((grantResults.length > 0) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Granting the Android 12+ permissions always leads to the enable-Bluetooth
                    // prompt, even if Bluetooth is already on.
                    enableBT();
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult: ");

        if (requestCode == REQUEST_ENABLE_BT ) {
            // Cancelling the enable dialog closes the screen; on RESULT_OK no further step is
            // taken here.
            if (resultCode != RESULT_OK) {
                Toast.makeText(BtPairConnectActivity.this, "Bluetooth was not" +
                    " enabled", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }


    @Override
    public void onServiceDisconnected(final int profile){
        Log.i(TAG, "onServiceDisconnected: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the A2DP proxy kept in onServiceConnected.
        mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothProfile);
    }

    /**
     * Does a linear scan of the bonded set, comparing lowercased addresses; it returns the first
     * device that matches, or null when none does or the set is empty.
     */
    private BluetoothDevice getBTDeviceFromBondedDeviceList(final String btMacAddress) {
        BluetoothDevice device = null;
        final Iterator<BluetoothDevice> iterator = getBondedDevices().iterator();
        while (iterator.hasNext()) {
            device = iterator.next();
            if (btMacAddress.toLowerCase().matches(device.getAddress().toLowerCase())) {
                return device;
            }
        }
        return null;
    }
    private Set<BluetoothDevice> getBondedDevices() {
        checkForBtPermission();
        Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
        // Turns a null bonded set into an empty one so the caller can iterate without a null
        // check.
        if(bondedDevices==null) {
            bondedDevices = new HashSet<>();
        }
        return bondedDevices;
    }

    private void  checkForBtPermission(){
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT apply only from Android 12 (S), so nothing is
        // requested on older releases; the missing ones are asked for together in a single
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            final List<String> permissions = new ArrayList<>();
            if (checkSelfPermission(android.Manifest.permission.BLUETOOTH_SCAN)
                != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.BLUETOOTH_SCAN);
            }
            if (checkSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.BLUETOOTH_CONNECT);
            }
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[0]), PERMISSIONS_REQUEST_BT_CONNECTION);
            }
        }
    }

    private void enableBT() {
        checkForBtPermission();
        final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's answer to the system dialog comes back to onActivityResult under
        // REQUEST_ENABLE_BT.
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }
}
