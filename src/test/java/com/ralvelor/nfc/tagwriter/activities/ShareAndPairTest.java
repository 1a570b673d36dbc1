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
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvelor.nfc.ndef.record.BluetoothReceiver;
import com.ralvelor.nfc.ndef.record.BluetoothRecord;
import com.ralvelor.nfc.ndef.record.BluetoothTypes;
import com.ralvelor.nfc.ndef.record.UriRecord$UriAndPosterRecordEditInfo;
import com.ralvelor.nfc.ndef.record.UriType;
import com.ralvelor.nfc.tagwriter.BluetoothService;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import com.ralvelor.nfc.tagwriter.stub.NfcStandIn;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

/** The legacy bookmark pick and share screens, and pairing a Bluetooth speaker. */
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
     * A bonded speaker is connected; one not bonded yet is looked for, and connected once bonded. The way from a tag's
     * record (NdefExecuter.launchBluetoothRecord) dies before this screen, in BluetoothRecord.parse, on
     * the hidden charset names of TagWriterConstants; the same stops joining Wi-Fi in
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
        screen = Screens.open(pair).get();
        assertNull(a2dp.connected);
        assertTrue(adapter.isDiscovering());
        assertFalse(screen.isFinishing());
        shadowOf(adapter).setBondedDevices(Collections.singleton(speaker));
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, speaker)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        Screens.idle();
        assertEquals(speaker, a2dp.connected);
        assertTrue(screen.isFinishing());
    }

    /**
     * The dataset picked from My datasets becomes the shared message, sharing goes on, and the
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

    /** With Bluetooth off the screen asks to turn it on, and closes when that is refused. */
    @Test
    public void refusedBluetoothClosesThePairingScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), BtPairConnectActivity.class)).get();
        Intent enable = Screens.started(screen);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(screen).receiveResult(enable, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
    }

    /** The browser's bookmarks, as the phone's browser serves them. */
    public static class Bookmarks extends Screens.QueryOnlyProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor bookmarks = new MatrixCursor(projection);
            bookmarks.addRow(new Object[] {1, "https://example.com/bookmarked", null, "Example"});
            return bookmarks;
        }
    }

    private static Activity pick(UriRecord$UriAndPosterRecordEditInfo record) throws Exception {
        Intent pick = record.createIntent(true);
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(pick, 0);
        return Screens.open(pick.setClassName(RuntimeEnvironment.getApplication(), screen.activityInfo.name)).get();
    }

    /**
     * A link editor's bookmark pick lists the browser's bookmarks and returns the tapped one;
     * an address typed after the editor's prefix is returned whole. Only the legacy link editor
     * (UriRecord's) asks for the pick.
     */
    @Test
    public void tappedOrTypedBookmarkIsReturned() throws Exception {
        NfcStandIn.enableNfc();
        Robolectric.setupContentProvider(Bookmarks.class, "browser");
        Activity list = pick(new UriRecord$UriAndPosterRecordEditInfo(UriType.GENERIC));
        Screens.tapRow((ListView) list.findViewById(R.id.bookmark_list), "Example");
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("https://example.com/bookmarked", shadowOf(list).getResultIntent().getStringExtra("out-uri"));
        assertEquals("Example", shadowOf(list).getResultIntent().getStringExtra("out-title"));

        Activity edit = pick(new UriRecord$UriAndPosterRecordEditInfo("http://www.example.com/", UriType.HTTP, "Home"));
        ((EditText) edit.findViewById(R.id.value)).setText("example.org/");
        Screens.tap(edit, R.id.first_button);
        assertEquals("http://www.example.org/", shadowOf(edit).getResultIntent().getStringExtra("out-uri"));
        assertEquals("Home", shadowOf(edit).getResultIntent().getStringExtra("out-title"));
    }

    /** The phone's pairing request reaches the app's receiver, which must not die on it. */
    @Test
    public void pairingRequestDoesNotStopTheReceiver() {
        new BluetoothReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST));
    }

    /** The phone's hidden Bluetooth service, as a phone that still serves it to the app. */
    static class Pairing implements BluetoothService {
        String pinned = "";

        public void setPin(String address, byte[] pin) {
            pinned = address + " " + new String(pin);
        }

        public String getRemoteName(String address) {
            return "00:11:22:33:44:55".equals(address) ? "Speaker" : address;
        }

        public void createBond(String address) {
        }
    }

    /**
     * The device and PIN that a pairing record stored reach the pairing call, and the name of
     * that device is the one asked for when it did not bond. The receiver returns at once: the
     * seconds the pairing waits pass off the main thread.
     */
    @Test
    public void pairingRequestHandsTheStoredAddressAndPinToThePairingCall() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC")));
        BluetoothReceiver receiver = new BluetoothReceiver();
        Pairing pairing = new Pairing();
        Field controller = BluetoothReceiver.class.getDeclaredField("bluetoothController");
        controller.setAccessible(true);
        controller.set(receiver, pairing);
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("Test").putExtra("macAddress", "00:11:22:33:44:55")
                .putExtra("deviceName", "Speaker").putExtra("password", "1234"));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST));
        assertNull(ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("00:11:22:33:44:55 1234", pairing.pinned);
        assertEquals("Failed to pair with: Speaker", ShadowToast.getTextOfLatestToast());
    }

    /** Bluetooth switched on, with no device to pair with, does not stop the receiver. */
    @Test
    public void bluetoothSwitchedOnDoesNotStopTheReceiver() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new BluetoothReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /** On a phone without NFC the share screen opens and says so. */
    @Test
    public void shareScreenOpensWithoutNfc() throws Exception {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertEquals(share.getString(R.string.no_nfc_support),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
