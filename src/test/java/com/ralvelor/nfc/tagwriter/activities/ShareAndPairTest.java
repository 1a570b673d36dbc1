package com.ralvelor.nfc.tagwriter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;

import com.ralvelor.nfc.ndef.record.BluetoothRecord;
import com.ralvelor.nfc.ndef.record.BluetoothTypes;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import com.ralvelor.nfc.tagwriter.stub.NfcStandIn;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/** Job 59: the legacy share screen; job 60: pairing a Bluetooth speaker from a record. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndPairTest {

    /** The phone's A2DP service: the pairing screen calls its hidden connect(BluetoothDevice). */
    public static class A2dp implements BluetoothProfile {
        BluetoothDevice connected;

        public boolean connect(BluetoothDevice device) {
            connected = device;
            return true;
        }

        @Override
        public List<BluetoothDevice> getConnectedDevices() {
            return Collections.emptyList();
        }

        @Override
        public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
            return Collections.emptyList();
        }

        @Override
        public int getConnectionState(BluetoothDevice device) {
            return STATE_DISCONNECTED;
        }

        public void onServiceConnected(IBinder service) {
        }

        public void onServiceDisconnected() {
        }

        public BluetoothAdapter getAdapter() {
            return BluetoothAdapter.getDefaultAdapter();
        }
    }

    /**
     * Job 60: a bonded speaker is connected; one not bonded yet is looked for. The way from a tag's
     * record (NdefExecuter.launchBluetoothRecord) dies before this screen, in BluetoothRecord.parse, on
     * the hidden charset names of TagWriterConstants; the same stops job 61 (join Wi-Fi) in
     * WifiRecord.parse, before its dialog.
     */
    @Test
    public void bluetoothRecordConnectsTheSpeakerOrLooksForIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        A2dp a2dp = new A2dp();
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        BluetoothDevice speaker = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
        shadowOf(adapter).setBondedDevices(Collections.singleton(speaker));
        Intent pair = new Intent(RuntimeEnvironment.getApplication(), BtPairConnectActivity.class).putExtra(BtPairConnectActivity.BLUETOOTH_RECORD,
                BluetoothRecord.valueOf(0, 0, "00:11:22:aa:bb:cc", "Speaker", "0000", BluetoothTypes.BTTypes.application_vnd_bluetooth_ep_oob, 0));
        Activity screen = Screens.open(pair).get();
        assertEquals(speaker, a2dp.connected);
        assertEquals(screen.getString(R.string.bt_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertFalse(adapter.isDiscovering());

        a2dp.connected = null;
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        Screens.open(pair);
        assertNull(a2dp.connected);
        assertTrue(adapter.isDiscovering());
    }

    /**
     * Job 59: the dataset picked from My datasets becomes the shared message, sharing goes on, and the
     * box turns it off. Nothing in the program opens this screen any more (the legacy history did);
     * the message went out over Android Beam, which the platform no longer has.
     */
    @Test
    public void pickedDatasetIsSharedUntilTurnedOff() throws Exception {
        NfcStandIn.enableNfc();
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class).setup();
        ShareActivity share = controller.get();
        assertEquals(View.GONE, share.findViewById(R.id.enable_sharing).getVisibility());
        Screens.tap(share, R.id.select_tag_button);
        Intent pick = Screens.started(share);
        assertEquals(DatasetHistoryActivity.class.getName(), pick.getComponent().getClassName());
        controller.pause();
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("parsed-ndef-message",
                Screens.message("https://example.com/shared")));
        controller.resume();
        assertTrue(AppStore.get().getLocalTagShareEnabled(share));
        assertEquals("https://example.com/shared", AppStore.get().getOverrideLastSharedTag(share).getRecords()[0].toUri().toString());
        assertTrue(Screens.texts(share).toString(), Screens.texts(share).containsAll(Arrays.asList(
                share.getString(R.string.share_tag_current_ndef_sharing), "https://example.com/shared")));
        Screens.tap(share, R.id.enable_sharing);
        assertFalse(AppStore.get().getLocalTagShareEnabled(share));
    }
}
