package com.ralvelor.nfc.tagwriter.providers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.ExternalHistoryActivity;
import com.ralvelor.nfc.tagwriter.service.TagHistoryService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The history database file: deleting all datasets, the automatic backup, and the
 * check that a picked file is a history backup before it is merged or restored.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void save(String uri) {
        TagHistoryService.addMessages(context, new NdefMessage[]{new NdefMessage(NdefRecord.createUri(uri))}, 0, null);
    }

    private int rows() {
        try (Cursor cursor = context.getContentResolver().query(TagHistoryContract.NCFNDEFMessage.CONTENT_URI, new String[]{"_id"}, null, null, null)) {
            return cursor.getCount();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Saved datasets of version 17 stay on upgrade; those of versions without an upgrade step go. */
    @Test
    public void anUpgradeKeepsTheDatasetsOfVersion17AndDropsOlderOnes() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("taghistory.db"), null);
        old.execSQL("CREATE TABLE ndef_history_msgs (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER NOT NULL, "
                + "title TEXT NOT NULL DEFAULT '', bytes BLOB NOT NULL, description TEXT NOT NULL DEFAULT '')");
        old.execSQL("INSERT INTO ndef_history_msgs (date, title, bytes) VALUES (1, 'kept', x'd1010855046578616d706c65')");
        old.setVersion(17);
        old.close();
        assertEquals(1, rows());
        try (Cursor cursor = context.getContentResolver().query(TagHistoryContract.NCFNDEFMessage.CONTENT_URI,
                new String[]{"title", "mirrorparameter"}, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("kept", cursor.getString(0));
            assertEquals("", cursor.getString(1));
        }

        TagDBHelper helper = new TagDBHelper(context, "older.db");
        SQLiteDatabase older = helper.getWritableDatabase();
        older.execSQL("INSERT INTO ndef_history_msgs (date, bytes) VALUES (1, x'00')");
        older.setVersion(15);
        helper.close();
        try (Cursor cursor = new TagDBHelper(context, "older.db").getReadableDatabase().rawQuery("SELECT * FROM ndef_history_msgs", null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    /** The preferences' starter is missing, so the task is started as they would. */
    @Test
    public void deleteAllEmptiesTheHistoryAndFailsOnAnEmptyOne() throws Exception {
        save("https://example.com/a");
        save("https://example.com/b");
        new TagHistoryDelete(context).execute();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.delete_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows());

        ShadowToast.reset();
        new TagHistoryDelete(context).execute();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.delete_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * With rows the export ends on the hidden backup file name ending
     * (DbExportImport.exportDb); an empty history is not backed up at all.
     */
    @Test
    public void theFirstQueryArmsTheBackupHalfAnHourAheadAndAnEmptyHistoryIsNotBackedUp() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("auto_backup", true).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // static: an earlier test's provider may have armed it on a looper that is gone now
        ReflectionHelpers.setStaticField(TagHistoryProvider.class, "mRunning", false);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long armedAt = SystemClock.uptimeMillis();
        rows();
        Duration due = main.getNextScheduledTaskTime();
        assertEquals(armedAt + 1800000, due.toMillis());
        main.idleFor(Duration.ofMinutes(10));
        rows();
        assertEquals(due, main.getNextScheduledTaskTime());

        main.idleFor(Duration.ofMinutes(20));
        // the backup's export runs on AsyncTask's pool and posts its end to the main looper
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        main.idle();
        String[] backups = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/TagWriter").list();
        assertTrue(backups == null || backups.length == 0);
        rows();
        assertEquals(SystemClock.uptimeMillis() + 1800000, main.getNextScheduledTaskTime().toMillis());
    }

    /**
     * Opening a backup offers Merge and Import, whose taps end on the
     * hidden scheme names in Utils.validateUri; the merge and the restore first take only a
     * history backup (the merge's row check then ends on the emptied column names of
     * DbExportImport.checkAndInsert, the restore on TagHistoryImport's hidden file name ending).
     */
    @Test
    public void openingABackupOffersMergeOrImportOfOnlyAHistoryDatabase() throws Exception {
        save("https://example.com/a");
        File backup = new File(context.getCacheDir(), "datasets.twdb");
        Files.copy(context.getDatabasePath("taghistory.db").toPath(), backup.toPath());
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(backup), "application/twdb");
        Activity offer = Robolectric.buildActivity(ExternalHistoryActivity.class,
                open.setComponent(context.getPackageManager().resolveActivity(open, 0).activityInfo.getComponentName())).setup().get();
        ListView actions = offer.findViewById(R.id.action_list);
        assertEquals(context.getString(R.string.history_merge), ((TextView) actions.getChildAt(0).findViewById(R.id.Title)).getText().toString());
        assertEquals(context.getString(R.string.history_import), ((TextView) actions.getChildAt(1).findViewById(R.id.Title)).getText().toString());
        assertTrue(DbExportImport.checkDbIsValid(context, Uri.fromFile(backup)));

        File text = new File(context.getCacheDir(), "datasets.ndef");
        try (FileWriter out = new FileWriter(text)) {
            out.write("<NdefMessage>d1010b55046578616d706c652e636f6d</NdefMessage>");
        }
        assertFalse(DbExportImport.checkDbIsValid(context, Uri.fromFile(text)));

        // a history of version 17, which had no mirror parameters yet
        File old = new File(context.getCacheDir(), "old.twdb");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        db.execSQL("CREATE TABLE ndef_history_msgs (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER NOT NULL, "
                + "title TEXT NOT NULL DEFAULT '', bytes BLOB NOT NULL, description TEXT NOT NULL DEFAULT '')");
        db.close();
        assertFalse(DbExportImport.checkDbIsValid(context, Uri.fromFile(old)));
    }

    /** A backup picked in the document picker, a content URI with no file at its path, is restored. */
    @Test
    public void aBackupPickedAsADocumentIsRestored() throws Exception {
        save("https://example.com/a");
        byte[] backup = Files.readAllBytes(context.getDatabasePath("taghistory.db").toPath());
        Uri picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADocuments%2Fdatasets.twdb");
        shadowOf(context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(backup));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File restored = new File(context.getCacheDir(), "restored.db");
        assertTrue(DbExportImport.importDb(context, picked, restored));
        assertArrayEquals(backup, Files.readAllBytes(restored.toPath()));
    }
}
