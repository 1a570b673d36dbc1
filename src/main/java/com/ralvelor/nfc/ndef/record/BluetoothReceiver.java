/*
 * Pairs with and connects to a Bluetooth audio device whose address, name and PIN arrive in a
 * custom "Test" broadcast and are kept in static fields, so later broadcasts can still see them. A
 * pairing request starts a worker thread. That thread hands the PIN to the bluetooth service,
 * waits, and looks for the stored address among the bonded devices; if it is there, the thread
 * runs the connection routine. After a run without exceptions the stored values are cleared. When
 * a state change finds the adapter enabled, a bonded device matching the stored name or address is
 * connected directly; otherwise a bond with the stored address is requested. The connection
 * routine polls the A2dpService state, connects if needed and posts the outcome as a toast on the
 * main looper.
 */
package com.ralvelor.nfc.ndef.record;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralvelor.nfc.tagwriter.A2dpService;
import com.ralvelor.nfc.tagwriter.BluetoothService;

import java.util.Set;

public class BluetoothReceiver extends BroadcastReceiver {

    private BluetoothService bluetoothController;
    /**
     * Re-read at the start of every onReceive, so this initial value only matters before the first
     * broadcast is handled.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private String statusMessage = "";
    /**
     * Static rather than per instance, so values stored by the custom broadcast are still there
     * when a later broadcast is handled. All three are empty until then and are reset to empty
     * after a pairing attempt.
     */
    private static String macAddress = "";
    private static String password = "";
    private static String deviceName = "";

    /**
     * Blocking: it may sleep for up to three or five seconds, so it is only started from worker
     * threads. If the service lookup gives null, the toast repeats whatever statusMessage the
     * caller set, such as the "Paired with" or "Already paired with" text.
     */
    private void connectToDevice(Context context) {
        // getRemoteDevice only accepts a well-formed address, so macAddress must have been set by
        // the custom broadcast before this runs.
        BluetoothDevice bluetoothDevice = this.bluetoothAdapter.getRemoteDevice(macAddress);
        if (Build.VERSION.SDK_INT < 11) {
            A2dpService a2dp = android.support.v4.content.a.getA2dp();
            try {
                if (a2dp != null) {
                    int i = 0;
                    // Waits at most three 1 s rounds while the state reads as connecting, then
                    // decides on the state read next.
                    while (i < 3 && isConnecting(a2dp)) {
                        Thread.sleep(1000);
                        i++;
                    }
                    if (!isConnected(a2dp)) {
                        // Connects only when not yet connected. Both branches set the same text,
                        // so only an exception produces the failure message.
                        a2dp.connectSink();
                        this.statusMessage = "Connected to device: " + bluetoothDevice.getName();
                    } else {
                        this.statusMessage = "Connected to device: " + bluetoothDevice.getName();
                    }
                }
            } catch (Exception e) {
                this.statusMessage = "Failed to connect to device: " + bluetoothDevice.getName();
            }
            String message = this.statusMessage;
            // The message is copied to a local so the posted lambda keeps this value. The toast
            // goes to the main looper because this code runs on a worker thread.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
        } else {
            A2dpService a2dp = android.support.v4.content.a.getA2dp();
            if (a2dp != null) {
                try {
                    int i = 0;
                    // Same wait as in the older branch, but for up to five 1 s rounds.
                    while (i < 5 && isConnecting(a2dp)) {
                        Thread.sleep(1000);
                        i++;
                    }
                    if (isConnected(a2dp)) {
                        this.statusMessage = "Connected to device: " + bluetoothDevice.getName();
                    } else {
                        a2dp.connect();
                        this.statusMessage = "Connected to device: " + bluetoothDevice.getName();
                    }
                } catch (Exception e) {
                    this.statusMessage = "Failed to connect to device: " + bluetoothDevice.getName();
                }
            }
            String message = this.statusMessage;
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
        }
    }

    private static boolean isConnected(A2dpService a2dp) {
        // Reads the sink state below API level 11 and the connection state otherwise, the same
        // split connectToDevice uses; a value of 2 counts as connected.
        return (Build.VERSION.SDK_INT < 11 ? a2dp.getSinkState() : a2dp.getConnectionState()) == 2;
    }

    private static boolean isConnecting(A2dpService a2dp) {
        // Same source as isConnected, with 1 counting as connecting.
        return (Build.VERSION.SDK_INT < 11 ? a2dp.getSinkState() : a2dp.getConnectionState()) == 1;
    }

    public void onReceive(Context context, Intent intent) {
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String action = intent.getAction();
        if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
            // Fetched once and kept for this instance; without it the pairing request is ignored.
            if (this.bluetoothController == null) {
                this.bluetoothController = android.support.v4.content.a.getBluetooth();
            }
            if (this.bluetoothController == null) {
                return;
            }
            // The PIN and the connection each wait seconds: off the main thread
            new Thread(() -> { try {
                // A null or empty PIN falls back to four zeros.
                if (TextUtils.isEmpty(password)) {
                    password = "0000";
                }
                // One device model gets a 1 s pause before and after setting the PIN; all other
                // models set it at once and wait 3 s before the bonds are checked.
                if (Build.MODEL.equals("GT-I9300")) {
                    Thread.sleep(1000);
                    BluetoothService service = this.bluetoothController;
                    String address = macAddress;
                    service.setPin(address, password.getBytes());
                    Thread.sleep(1000);
                } else {
                    BluetoothService service = this.bluetoothController;
                    String address = macAddress;
                    service.setPin(address, password.getBytes());
                    Thread.sleep(3000);
                }
                // Pairing counts as successful only if the stored address now appears among the
                // bonded devices. With no bonded devices at all, no toast is shown.
                Set<BluetoothDevice> bondedDevices = this.bluetoothAdapter.getBondedDevices();
                if (bondedDevices.size() > 0) {
                    boolean paired = false;
                    for (BluetoothDevice bondedDevice : bondedDevices) {
                        if (bondedDevice.getAddress().equals(macAddress)) {
                            BluetoothService service = this.bluetoothController;
                            String address = macAddress;
                            // This text only reaches the user if connectToDevice gets no
                            // A2dpService; otherwise it is overwritten there.
                            this.statusMessage = "Paired with: " + service.getRemoteName(address);
                            connectToDevice(context);
                            paired = true;
                            break;
                        }
                    }
                    if (!paired) {
                        BluetoothService service = this.bluetoothController;
                        String address = macAddress;
                        String text = "Failed to pair with: " + service.getRemoteName(address);
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, 1).show());
                    }
                }
                // Clearing happens only when the try block completes, so an exception leaves the
                // stored target in place for the next broadcast.
                deviceName = "";
                macAddress = "";
                password = "";
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } }).start();
        } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            if (this.bluetoothAdapter.isEnabled()) {
                BluetoothDevice bluetoothDevice = null;
                // The name is tested before the address, and the last bonded device matching
                // either one wins.
                for (BluetoothDevice bondedDevice : this.bluetoothAdapter.getBondedDevices()) {
                    if (deviceName.equals(bondedDevice.getName())) {
                        bluetoothDevice = bondedDevice;
                    } else if (macAddress.equals(bondedDevice.getAddress())) {
                        bluetoothDevice = bondedDevice;
                    }
                }
                if (this.bluetoothController == null) {
                    this.bluetoothController = android.support.v4.content.a.getBluetooth();
                }
                // With no bonded match, a bond to the stored address is requested; its result is
                // not checked here.
                if (bluetoothDevice == null) {
                    if (this.bluetoothController == null) {
                        return;
                    }
                    try {
                        this.bluetoothController.createBond(macAddress);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    this.statusMessage = "Already paired with: " + bluetoothDevice.getName();
                    // Runs on a worker thread because connectToDevice sleeps.
                    new Thread(() -> connectToDevice(context)).start();
                }
            }
        } else if (action.equals("Test")) {
            // Remembers the device to pair with for the following broadcasts
            macAddress = intent.getExtras().getString("macAddress");
            deviceName = intent.getExtras().getString("deviceName");
            password = intent.getExtras().getString("password");
        }
    }
}
