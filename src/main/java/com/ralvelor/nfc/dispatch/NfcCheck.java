/*
 * Checks on a background thread whether the device has an NFC adapter and whether it is enabled,
 * and hands the result to a Handler that records the state and, when checking is on, shows a
 * dialog if NFC is off or the check timed out. start() runs run() on a new thread, which queues a
 * delayed timeout message before posting the real state. getAdapter() and getState() wait on a
 * latch, up to the same timeout, until run() has posted its result. The dialog's positive button
 * launches an activity whose action string is decoded at click time, and the negative button
 * reports cancellation to the hosting BaseActivity.
 */
package com.ralvelor.nfc.dispatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.BaseActivity;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import loader.CipherCursor;
import loader.MethodRegistry;

public class NfcCheck implements Runnable {

    /**
     * Used both as the delay of the timeout message and as the longest time the getters wait on
     * the latch.
     */
    private static final int TIMEOUT_VALUE = 3000; // milliseconds

    public static final int NFC_ON = 0;
    public static final int NFC_OFF = 1;
    public static final int NFC_TIMEOUT = 2;
    /**
     * Both the initial state and the state posted when the device has no NFC adapter.
     */
    public static final int NFC_UNKNOWN = -1;

    /**
     * Static, so each new NfcCheck replaces the activity used by the dialogs and intents of every
     * instance.
     */
    private static Activity mActivity;

    /**
     * Static and overwritten by every handled message, including the delayed timeout message that
     * arrives after the real state.
     */
    private static int mNfcState = NFC_UNKNOWN;

    private NfcAdapter mNfc = null;

    /**
     * Counted down once by run(), which releases any getter waiting on it.
     */
    private final CountDownLatch mCount = new CountDownLatch(1);
    /**
     * Set after the handler processes any message or after either dialog button is clicked, which
     * stops further dialogs and lets the getters skip the wait.
     */
    private boolean mNfcCheckDone = false;
    /**
     * When false, the handler still records the state but never shows a dialog.
     */
    private boolean mDoNfcCheck = true;

    /**
     * Bound to the looper of the thread that constructs this object, so that thread needs a
     * looper, and the dialogs it opens are shown from it.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            mNfcState = msg.what;
            switch (msg.what) {
                case NFC_OFF:
                    // Only the first handled message can open a dialog: if NFC_OFF arrives at
                    // once, the dialog is shown and the flag set, so the timeout message 3000 ms
                    // later shows nothing.
                    if ((mDoNfcCheck) && (!mNfcCheckDone))
                        showNfcOffDialog(msg.what);
                    break;
                case NFC_TIMEOUT:
                    if ((mDoNfcCheck) && (!mNfcCheckDone))
                        showNfcOffDialog(msg.what);
                    break;
            }
            // Set even for NFC_ON and NFC_UNKNOWN, so the handler opens at most one dialog per
            // instance.
            mNfcCheckDone = true;
        }
    };

    public NfcCheck(final Activity activity, boolean check) {
        mActivity = activity;
        mDoNfcCheck = check;
    }

    @Override
    public void run() {
        // Queued before the adapter lookup, so if getDefaultAdapter takes longer than 3000 ms the
        // timeout is handled first and the dialog reports a timeout.
        Message m = new Message();
        m.what = NFC_TIMEOUT;
        mHandler.sendMessageDelayed(m, TIMEOUT_VALUE);
        mNfc = NfcAdapter.getDefaultAdapter(mActivity);
        if (mNfc == null) {
            mHandler.sendEmptyMessage(NFC_UNKNOWN);
        } else if (!mNfc.isEnabled()) {
            mHandler.sendEmptyMessage(NFC_OFF);
        } else {
            mHandler.sendEmptyMessage(NFC_ON);
        }
        // Counts down once the message is posted, not once it is handled, so a waiting caller can
        // wake before the handler has stored the new state.
        mCount.countDown();
    }

    void showNfcOffDialog(final int state) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Any state other than NFC_OFF, in practice NFC_TIMEOUT, gets the timeout texts.
        if (state == NFC_OFF) {
            builder.setTitle(R.string.dialog_title_nfc_off)
                    .setMessage(R.string.dialog_text_nfc_off);
        } else {
            builder.setTitle(R.string.dialog_title_nfc_timeout)
                    .setMessage(R.string.dialog_text_nfc_timeout);
        }
        builder.setPositiveButton(R.string.dialog_button_settings,
                new DialogInterface.OnClickListener() {
                    private static int roundState;
                    private static int roundSeed = 1;
                    private static char keyPartB = '\u390c';
                    private static int clickSeed = 1;
                    private static int clickState;
                    private static char keyPartD = '\u0ba3';
                    private static char keyPartC = '\uced5';
                    private static char keyPartA = '\u3a30';

                    // Rethrows the cause of a failed reflective call (or the failure itself) unchecked.
                    @SuppressWarnings("unchecked")
                    private static <T extends Throwable> RuntimeException rethrowCause(Throwable e) throws T {
                        Throwable cause = e.getCause();
                        throw (T) (cause != null ? cause : e);
                    }

                    // Decodes character pairs through 16 rounds of reflectively loaded round functions.
                    private static void decode(int length, char[] encoded, Object[] out) {
                        int unused = 2 % 2;
                        CipherCursor cursor = new CipherCursor();
                        char[] decoded = new char[encoded.length];
                        cursor.position = 0;
                        char[] pair = new char[2];
                        // Works on two chars at a time, so the encoded length must be even, and
                        // reading position + 1 depends on that.
                        while (cursor.position < encoded.length) {
                            int round = roundSeed + 39;
                            roundState = round % 128;
                            int roundParity = round % 2;
                            pair[0] = encoded[cursor.position];
                            pair[1] = encoded[cursor.position + 1];
                            // Changes after each of the 16 steps: 58224, then 17721, then -22782,
                            // and so on.
                            int sum = 58224;
                            for (int step = 0; step < 16; step++) {
                                int stepCounter = roundSeed + 25;
                                roundState = stepCounter % 128;
                                int stepParity = stepCounter % 2;
                                char high = pair[1];
                                char low = pair[0];
                                // Addition binds tighter than XOR, so this is (low + sum) XOR
                                // ((low << 4) + masked key char).
                                int mixed = low + sum ^ (low << 4) + (char) (int) (keyPartA ^ 0x32189694f2010e64L);
                                int shifted = low >>> 5;
                                char key = keyPartB;
                                char newHigh;
                                try {
                                    Object[] args = new Object[]{(int) high, mixed, shifted, (int) key};
                                    // Looks up a cached method by id, resolves it on a miss with
                                    // arguments built from platform calls, then invokes it
                                    // statically; the result is unboxed from Character.
                                    Object method = MethodRegistry.find(-925672163);
                                    if (method == null) {
                                        char flag = (char) (-1 - TextUtils.indexOf("", '0', 0, 0));
                                        int size = View.resolveSize(0, 0) + 8;
                                        long uptimeMillis = SystemClock.uptimeMillis();
                                        method = MethodRegistry.resolve(flag, size,
                                                1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), 341999321,
                                                false, "", new Class[]{int.class, int.class, int.class, int.class});
                                    }
                                    newHigh = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    throw rethrowCause(e);
                                }
                                // The second char is updated from the first, then the first from
                                // the new second, so the two halves of a step must keep this
                                // order.
                                pair[1] = newHigh;
                                char current = pair[0];
                                int mixedHigh = newHigh + sum ^ (newHigh << 4) + (char) (int) (keyPartC ^ 0x32189694f2010e64L);
                                int shiftedHigh = newHigh >>> 5;
                                char secondKey = keyPartD;
                                char newLow;
                                try {
                                    Object[] args = new Object[]{(int) current, mixedHigh, shiftedHigh, (int) secondKey};
                                    Object method = MethodRegistry.find(-925672163);
                                    if (method == null) {
                                        char flag = (char) Drawable.resolveOpacity(0, 0);
                                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                        method = MethodRegistry.resolve(flag,
                                                8 - (packedPositionForGroup < 0L ? -1
                                                : packedPositionForGroup == 0L ? 0 : 1),
                                                1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                                341999321, false, "",
                                                new Class[]{int.class, int.class, int.class, int.class});
                                    }
                                    newLow = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    throw rethrowCause(e);
                                }
                                pair[0] = newLow;
                                sum -= 40503;
                            }
                            // After all 16 steps the transformed pair goes back to the same
                            // position it was read from.
                            decoded[cursor.position] = pair[0];
                            decoded[cursor.position + 1] = pair[1];
                            try {
                                // The loop depends on this call to move cursor.position forward,
                                // since nothing else in the loop changes it.
                                Object[] args = {cursor, cursor};
                                Object method = MethodRegistry.find(-617674308);
                                if (method == null) {
                                    method = MethodRegistry.resolve((char) (TextUtils.indexOf("", '0', 0, 0) + 1),
                                            View.resolveSizeAndState(0, 0, 0) + 8,
                                            ViewConfiguration.getScrollBarFadeDuration() >> 16, 127806072, false, "",
                                            new Class[]{Object.class, Object.class});
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                throw rethrowCause(e);
                            }
                        }
                        // Only the first length decoded chars form the result.
                        out[0] = new String(decoded, 0, length);
                    }

                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        int unused = 2 % 2;
                        int length = 29 - View.MeasureSpec.makeMeasureSpec(0, 0);
                        char[] encoded = {};
                        Object[] out = new Object[1];
                        decode(length, encoded, out);
                        // The decoded, interned string becomes the intent action.
                        String action = ((String) out[0]).intern();
                        final Intent intent = new Intent(action);
                        // Lets the launched activity be cleared from the task when the task is
                        // reset from the launcher.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        mActivity.startActivity(intent);
                        dialog.dismiss();
                        // Stops a later handler message from opening a second dialog.
                        mNfcCheckDone = true;
                        int counter = clickSeed + 73;
                        clickState = counter % 128;
                        int parity = counter % 2;
                    }
                }
        ).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                ((BaseActivity)mActivity).nfcCheckCanceled();
                dialog.cancel();
                mNfcCheckDone = true;
            }
        }).setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Each call starts a fresh thread, but the latch can only be released once.
     */
    public void start() {
        new Thread(this).start();
    }

    /**
     * Waits up to 3000 ms if the check is not done; after a timeout or interrupt it returns mNfc
     * as it is, possibly null. The interrupt is swallowed and the thread's flag is not restored.
     */
    public NfcAdapter getAdapter() {
        if (!mNfcCheckDone) {
            try {
                @SuppressWarnings("unused") final boolean success = mCount.await(TIMEOUT_VALUE,
                        TimeUnit.MILLISECONDS);
            } catch (final InterruptedException e) {
                // do nothing
            }
        }
        return mNfc;
    }

    /**
     * Uses the same bounded wait as getAdapter; called before any message is handled, it returns
     * NFC_UNKNOWN or the last state stored by any instance.
     */
    public int getState() {
        if (!mNfcCheckDone) {
            try {
                @SuppressWarnings("unused") final boolean success = mCount.await(TIMEOUT_VALUE,
                        TimeUnit.MILLISECONDS);
            } catch (final InterruptedException e) {
                // do nothing
            }
        }
        return mNfcState;
    }
}
