package com.ralvelor.nfc.tagwriter;

import android.os.RemoteException;

/**
 * The platform's Bluetooth A2DP service (a hidden system interface): connects an audio sink and
 * reports its state (0 disconnected, 1 connecting, 2 connected).
 */
public interface A2dpService {
    void connectSink() throws RemoteException;

    void connect() throws RemoteException;

    int getSinkState();

    int getConnectionState();
}
