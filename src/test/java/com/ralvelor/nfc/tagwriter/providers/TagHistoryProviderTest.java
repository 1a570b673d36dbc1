/*
 * Reaches TagHistoryProvider only through a ContentResolver and its public authority, the way
 * another app would. The first test inserts two rows and then queries, updates and deletes one of
 * them, and reads a record payload as a file. The second checks which URIs and modes the provider
 * refuses. Each test inserts its own rows through the insert helper.
 */
package com.ralvelor.nfc.tagwriter.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Other apps read and change the history through the manifest's TagHistoryProvider. */
@RunWith(RobolectricTestRunner.class)
public class TagHistoryProviderTest {

    /**
     * Built from the literal authority string rather than the contract, so the test also pins the
     * public URI another app would use.
     */
    private static final Uri MESSAGES = Uri.parse("content://com.ralvelor.nfc.tagwriter.providers.TagHistoryProvider/ndef_history_msgs");
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Fills only the bytes, date and title columns and returns the new row's item URI.
     */
    private Uri insert(String title, NdefMessage message) {
        ContentValues values = new ContentValues();
        values.put("bytes", message.toByteArray());
        values.put("date", System.currentTimeMillis());
        values.put("title", title);
        return resolver.insert(MESSAGES, values);
    }

    /**
     * With no selection arguments the varargs array is empty, not null.
     */
    private int count(Uri uri, String selection, String... args) {
        try (Cursor cursor = resolver.query(uri, new String[]{"_id", "title", "description"}, selection, args, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void rowsAreQueriedInsertedUpdatedAndDeletedAndRecordPayloadsServed() throws Exception {
        insert("other", new NdefMessage(NdefRecord.createUri("https://example.org/")));
        Uri row = insert("note", new NdefMessage(NdefRecord.createUri("https://example.com/"),
                NdefRecord.createMime("text/x-note", "hello".getBytes())));
        // The first change notification goes to the authority root and not to the table URI.
        assertEquals(TagHistoryContract.AUTHORITY_URI, shadowOf(resolver).getNotifiedUris().get(0).uri);
        assertEquals("vnd.android.cursor.item/ndef_history_msg", resolver.getType(row));
        assertEquals(2, count(MESSAGES, null));
        // a caller's selection narrows a row query and its OR stays inside the row's id clause
        assertEquals(0, count(row, "title=?", "other"));
        // The caller's clause is now always true, yet the count is still 1, not 2, so the row's id
        // still limits the result.
        assertEquals(1, count(row, "title=? OR 1", "other"));

        ContentValues description = new ContentValues();
        description.put("description", "Front door");
        assertEquals(1, resolver.update(row, description, null, null));
        assertEquals(1, count(MESSAGES, "description=?", "Front door"));

        // the second record's payload, as a file an app can open
        Uri mime = row.buildUpon().appendPath("1").appendPath("mime").build();
        try (Cursor cursor = resolver.query(mime, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("TagWriter dataset", cursor.getString(0));
        }
        // The item URI plus record index 1 and "mime" points at the note record's payload, opened
        // read-only.
        ParcelFileDescriptor file = resolver.openFileDescriptor(mime, "r");
        FileInputStream in = new FileInputStream(file.getFileDescriptor());
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        byte[] buffer = new byte[64];
        // read may return 0 or -1 before the provider has written the payload, so the loop retries
        // up to 100 times, 20 ms apart, until all 5 bytes of "hello" are in.
        for (int i = 0; i < 100 && payload.size() < 5; i++) {
            int read = in.read(buffer);
            if (read > 0) {
                payload.write(buffer, 0, read);
            } else {
                Thread.sleep(20);
            }
        }
        assertEquals("hello", payload.toString());

        // Deleting by item URI removes only that row and leaves the other insert.
        assertEquals(1, resolver.delete(row, null, null));
        assertEquals(1, count(MESSAGES, null));
    }

    @Test
    public void unknownUrisAndWritesToRecordPayloadsAreRefused() {
        Uri row = insert("note", new NdefMessage(NdefRecord.createUri("https://example.com/")));
        // An unknown path under the authority is refused for queries.
        assertThrows(IllegalArgumentException.class, () -> count(Uri.withAppendedPath(TagHistoryContract.AUTHORITY_URI, "tags"), null));
        // Inserting into an item URI is refused.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(row, new ContentValues()));
        // Record payloads can be opened for reading only; the "w" mode is refused.
        assertThrows(IllegalArgumentException.class, () -> resolver.openFileDescriptor(Uri.withAppendedPath(row, "0/mime"), "w"));
    }
}
