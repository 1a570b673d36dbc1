package com.ralvelor.nfc.tagwriter;

import android.os.RemoteException;

/**
 * The platform's Bluetooth service (a hidden system interface): pairing with the PIN, the remote
 * device's name and bonding.
 */
public interface BluetoothService {
    void setPin() throws RemoteException;

    String getRemoteName() throws RemoteException;

    void createBond() throws RemoteException;
}
