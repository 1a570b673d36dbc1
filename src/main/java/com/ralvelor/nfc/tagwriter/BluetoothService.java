package com.ralvelor.nfc.tagwriter;

import android.os.RemoteException;

/**
 * The platform's Bluetooth service (a hidden system interface): pairing with the PIN, the remote
 * device's name and bonding.
 */
public interface BluetoothService {
    void setPin(String address, byte[] pin) throws RemoteException;

    String getRemoteName(String address) throws RemoteException;

    void createBond(String address) throws RemoteException;
}
