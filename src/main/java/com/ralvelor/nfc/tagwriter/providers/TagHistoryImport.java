/*
 * Imports a tag history file in the background while a progress dialog is shown, then hands the
 * outcome to a delegate. The task is built from a context and a file URI: onPreExecute shows the
 * dialog on the UI thread, and doInBackground finds the app's tag database file and picks an
 * import path from the file name. onPostExecute then dismisses the dialog and passes the boolean
 * result to delegate.processFinish. The file-name suffix that chooses the path is stored encoded
 * and rebuilt by unscramble at run time.
 */
package com.ralvelor.nfc.tagwriter.providers;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioTrack;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;

import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.data.CSVToNdefRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;

import protection.CipherState;
import protection.MethodResolver;

public class TagHistoryImport extends AsyncTask<String, Void, Boolean> {

    /**
     * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
     */
    private ProgressDialog mProgressDialog;
    private final Uri mFileLocation;
    private final Context mContext;
    /**
     * Receives the import result; the constructor leaves it null, and onPostExecute calls it
     * without a check, so it must be assigned before the task finishes.
     */
    public AsyncResponse delegate = null;
    /**
     * Eighteen key words; unscramble reads them twice through a per-word transform and never
     * writes them back.
     */
    private static int[] stringKey = {-1686047880, -722850852, -995823238, -231251768, 652983702, -637033519,
            2107849599, 261160810, 21195299, 636373263, -909220145, -1019653618, -1906766717, 264676974, -1660228409,
            1574479582, 1678361636, 1333056415};

    // Decodes an encrypted string constant into result[0]; the key transform and the
    // cipher rounds are methods resolved at runtime.
    private static void unscramble(int length, int[] data, Object[] result) {
        try {
            CipherState state = new CipherState();
            char[] block = new char[4];
            // Each int in data carries two chars, so the buffer holds twice data.length chars; the
            // length argument trims it at the end.
            char[] chars = new char[data.length * 2];
            int[] key = stringKey;
            if (key != null) {
                int keyLength = key.length;
                int[] transformed = new int[keyLength];
                // Each key word is passed on its own through a method looked up by reflection and
                // cached under a fixed id; only the local copy is replaced.
                for (int i = 0; i < keyLength; i++) {
                    int value;
                    try {
                        Object method = MethodResolver.cached(-1790570506);
                        if (method == null) {
                            method = MethodResolver.resolve((char) (-1 - TextUtils.indexOf("", '0')), 8 - Color.blue(0),
                                    ViewConfiguration.getPressedStateDuration() >> 16, 1240935474, false, "e",
                                    new Class[]{int.class});
                        }
                        value = (Integer) ((Method) method).invoke(null, new Object[]{key[i]});
                    } catch (Throwable e) {
                        // Reflective invoke wraps failures in an InvocationTargetException, so
                        // causeOf unwraps it and the underlying exception is rethrown instead.
                        throw causeOf(e);
                    }
                    transformed[i] = value;
                }
                key = transformed;
            }

            // roundKey is sized from the transformed key and then filled by the arraycopy below
            // from a second pass over stringKey.
            int roundKeyLength = key.length;
            int[] roundKey = new int[roundKeyLength];
            int[] sourceKey = stringKey;
            if (sourceKey != null) {
                int sourceLength = sourceKey.length;
                int[] transformed = new int[sourceLength];
                for (int i = 0; i < sourceLength; i++) {
                    int value;
                    try {
                        Object method = MethodResolver.cached(-1790570506);
                        if (method == null) {
                            method = MethodResolver.resolve((char) (-1 - TextUtils.indexOf("", '0', 0, 0)),
                                    8 - (ViewConfiguration.getWindowTouchSlop() >> 8), View.getDefaultSize(0, 0),
                                    1240935474, false, "e", new Class[]{int.class});
                        }
                        value = (Integer) ((Method) method).invoke(null, new Object[]{sourceKey[i]});
                    } catch (Throwable e) {
                        throw causeOf(e);
                    }
                    transformed[i] = value;
                }
                sourceKey = transformed;
            }
            System.arraycopy(sourceKey, 0, roundKey, 0, roundKeyLength);

            state.index = 0;
            // data must have an even length, because each pass reads data[index] and data[index +
            // 1] as one four-char block.
            while (state.index < data.length) {
                block[0] = (char) (data[state.index] >> 16);
                block[1] = (char) data[state.index];
                block[2] = (char) (data[state.index + 1] >> 16);
                block[3] = (char) data[state.index + 1];
                // Rebuilds two 32-bit halves from the four 16-bit chars of the block.
                state.left = (block[0] << 16) + block[1];
                state.right = (block[2] << 16) + block[3];
                // The round key is permuted before and after every block, so blocks depend on each
                // other and must be processed in order.
                CipherState.permuteKey(roundKey);

                // Sixteen rounds: the left half is xored with a round key word and mixed, the
                // resolved method derives a new value from it, and the halves are shifted so that
                // value becomes the new right half.
                for (int round = 0; round < 16; round++) {
                    state.left ^= roundKey[round];
                    int mixed = CipherState.mix(state.left);
                    int value;
                    try {
                        Object method = MethodResolver.cached(-1227243001);
                        if (method == null) {
                            char first = (char) (android.os.Process.getGidForName("") + 1);
                            float maxVolume = AudioTrack.getMaxVolume();
                            method = MethodResolver.resolve(first, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 7,
                                    TextUtils.indexOf("", "", 0), 1785258435, false, "d",
                                    new Class[]{Object.class, int.class, Object.class, Object.class});
                        }
                        value = (Integer) ((Method) method).invoke(null, new Object[]{state, mixed, state, state});
                    } catch (Throwable e) {
                        throw causeOf(e);
                    }
                    state.left = state.right;
                    state.right = value;
                }

                // The swap undoes the exchange made by the last round; words 16 and 17 then mask
                // the halves, so roundKey needs at least 18 entries.
                int swap = state.left;
                state.left = state.right;
                state.right = swap;
                state.right ^= roundKey[16];
                state.left ^= roundKey[17];
                block[0] = (char) (state.left >>> 16);
                block[1] = (char) state.left;
                block[2] = (char) (state.right >>> 16);
                block[3] = (char) state.right;
                CipherState.permuteKey(roundKey);
                // The block read at data index i is written to chars 2i through 2i+3.
                chars[state.index * 2] = block[0];
                chars[state.index * 2 + 1] = block[1];
                chars[state.index * 2 + 2] = block[2];
                chars[state.index * 2 + 3] = block[3];
                // Advances the state to the next block
                try {
                    Object method = MethodResolver.cached(-2071187797);
                    if (method == null) {
                        char first = (char) Color.green(0);
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        method = MethodResolver.resolve(first,
                                9 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                View.MeasureSpec.makeMeasureSpec(0, 0), 1480396143, false, "a",
                                new Class[]{Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, new Object[]{state, state});
                } catch (Throwable e) {
                    throw causeOf(e);
                }
            }

            // Only the first length chars are kept; for example, length 4 keeps just the one block
            // decoded from two ints.
            result[0] = new String(chars, 0, length);
        } catch (Throwable thrown) {
            // Rethrows any failure, including a checked one, without declaring it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the wrapped cause if there is one, otherwise the throwable itself.
     */
    private static Throwable causeOf(Throwable e) {
        Throwable cause = e.getCause();
        return cause != null ? cause : e;
    }

    /**
     * The cast to T is unchecked and erased at run time, so the original throwable is thrown
     * unchanged; the return type lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getString(R.string.dialog_importing));
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The helper is opened only to learn the database path and is closed before the import
        // reads or writes that file.
        TagDBHelper mDbHelper = new TagDBHelper(mContext);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        File databaseFile = new File(db.getPath());
        mDbHelper.close();

        // Only the last segment of the URI path is tested against the suffix.
        String filename = new File(mFileLocation.getPath()).getName();
        String D[] = new String[1];
        // Gravity.getAbsoluteGravity(0, 0) is 0, so length is 4: the two ints decode to exactly
        // one four-char block.
        unscramble(4 - Gravity.getAbsoluteGravity(0, 0), new int[]{-848915239, -805484678}, D);
        // A name ending in the decoded suffix goes through the CSV record path, which reports
        // failure only when no record could be read; any other file is imported as a database.
        if (filename.endsWith(D[0].intern())) {
            NdefRecord[] records = CSVToNdefRecord.getApplicableRecords(mFileLocation, mContext);
            if (records.length == 0) {
                return false;
            }
            // All records read from the CSV are wrapped in one message and stored as a single
            // history entry.
            NdefMessage msg = new NdefMessage(records);
            DbExportImport.insertSingleRecord(mContext, NdefMessageParser.parse(msg));
            return true;
        }

        // Every other file name is passed to importDb with the database path found above; any
        // exception is reported as false.
        try {
            boolean result = DbExportImport.importDb(mContext, mFileLocation, databaseFile);
            return result;
        } catch (Exception e) {
            return false;
        }

    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Dismisses only a dialog that is still showing.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        delegate.processFinish(result);
    }

    /**
     * The constructor only stores its arguments; the dialog is created later in onPreExecute.
     */
    public TagHistoryImport(Context c, Uri file) {
        mContext = c;
        mFileLocation = file;

    }

    /**
     * Copies the whole source file into dst through file channels, starting at offset 0 and
     * transferring the source's full size.
     */
    void copyFile(File src, File dst) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            try {
                inChannel = new FileInputStream(src).getChannel();
                outChannel = new FileOutputStream(dst).getChannel();
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                // Runs even when opening the output fails, so an already opened input channel is
                // still closed.
                if (inChannel != null)
                    inChannel.close();
                if (outChannel != null)
                    outChannel.close();
            }
        } catch (IOException e) {
            // The IOException escapes unchecked, so this method declares no throws clause.
            throw sneakyThrow(e);
        }
    }
}
