/*
 * Exports, imports, validates and merges the tag-history SQLite database, and adds single history
 * records while capping how many are kept. checkDbIsValid copies the chosen URI's content into a
 * temp file and stores it in the static dbFile; importDb and mergeWithDb read that file right
 * after validating and delete it on success, so validation must come first within the same call.
 * exportDb copies a database into the public Documents/TagWriter folder, on Q and later also
 * through a MediaStore entry, and may record a date-stamped target in updatedFile. mergeWithDb and
 * insertSingleRecord both pass rows through checkAndInsert, which drops duplicates and surplus
 * older rows before inserting.
 */
package com.ralvelor.nfc.tagwriter.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.tagwriter.activities.TagWriterPreferences;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;
import com.ralvelor.nfc.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import decoder.CipherState;
import decoder.MethodCache;

public class DbExportImport {
    public static final String TAG = DbExportImport.class.getName();
    /**
     * Temp copy of the last file that passed checkDbIsValid, shared by importDb and mergeWithDb.
     * It is assigned only on successful validation, so after a failed check it still holds the
     * earlier value. exportDb's parameter of the same name hides this field inside that method.
     */
    private static File dbFile;
    /**
     * Set only by exportDb's API 30+ branch that creates a second, date-stamped MediaStore entry.
     * It stays set across calls until resetUpdatedFile clears it.
     */
    private static File updatedFile;

    private static long decryptLong;
    private static int decryptInt;
    private static char decryptChar;

    static {
        // Runs when the class loads, so the key fields are set before any static method can call
        // decryptString.
        initKeys();
    }

    static void initKeys() {
        decryptLong = 0x34d65b4503fbdcffl;
        decryptInt = 0x3fbdcff;
        decryptChar = '\uac6e';
    }

    /*
     * Decodes an obfuscated string and stores it in out[0].
     */
    private static void decryptString(char[] keyA, char keyB, char[] keyB2, char[] keyC, int keyInt2, Object[] out) {
        // Works on the copies keyA2 and keyB3, so the caller's arrays are never modified. Only
        // keyA2[0] and keyB3[2] are adjusted before the loop, using keyB and keyInt2.
        try {
            CipherState cyte = new CipherState();
            char[] keyA2 = new char[keyA.length];
            char[] keyB3 = new char[keyB2.length];
            System.arraycopy(keyA, 0, keyA2, 0, keyA2.length);
            System.arraycopy(keyB2, 0, keyB3, 0, keyB3.length);
            keyA2[0] = (char) (keyA2[0] ^ keyB);
            keyB3[2] = (char) (keyB3[2] + keyInt2);
            char[] result = new char[keyC.length];
            // Produces one output char per element of keyC, so the output length always equals
            // keyC.length. cyte.index is both the loop counter and state that the reflective
            // helpers read.
            for (cyte.index = 0; cyte.index < result.length; cyte.index++) {
                try {
                    Object[] obj = {cyte};
                    // Each helper Method is looked up in MethodCache.methods under a fixed integer
                    // id. On a miss it is loaded through MethodCache.loadClass and getMethod, then
                    // cached, so the reflection cost is paid once per id across all calls.
                    Object firstIndexMethod = MethodCache.methods.get(1958818636);
                    if (firstIndexMethod == null) {
                        firstIndexMethod = ((Class<?>) MethodCache.loadClass(
                                (char) (1 - Long.signum(android.os.Process.getElapsedCpuTime())),
                                KeyEvent.normalizeMetaState(0), Color.green(0) + 8)).getMethod("", Object.class);
                        MethodCache.methods.put(1958818636, firstIndexMethod);
                    }
                    // Both index helpers take the CipherState and return ints. Those ints are used
                    // directly as indices into keyA2 and keyB3, so they must stay inside those
                    // arrays' bounds.
                    int key1I = (Integer) ((Method) firstIndexMethod).invoke(null, obj);

                    Object secondIndexMethod = MethodCache.methods.get(1536116810);
                    if (secondIndexMethod == null) {
                        secondIndexMethod = ((Class<?>) MethodCache.loadClass((char) Drawable.resolveOpacity(0, 0),
                                -1 - ExpandableListView.getPackedPositionChild(0L), -16777208 - Color.rgb(0, 0, 0)))
                                .getMethod("", Object.class);
                        MethodCache.methods.put(1536116810, secondIndexMethod);
                    }
                    int key2I = (Integer) ((Method) secondIndexMethod).invoke(null, obj);

                    // The update helper receives the state, keyA2[index % 4] scaled by 32718, and
                    // keyB3[key1I]. Because of the modulo, keyA2 must hold at least four chars.
                    int key1A = keyA2[cyte.index % 4] * 32718;
                    char key3AConstant = keyB3[key1I];
                    Object updateMethod = MethodCache.methods.get(1064148398);
                    if (updateMethod == null) {
                        updateMethod = ((Class<?>) MethodCache.loadClass((char) (TextUtils.lastIndexOf("", '0') + 1),
                                android.os.Process.myPid() >> 22, (KeyEvent.getMaxKeyCode() >> 16) + 8))
                                .getMethod("", Object.class, int.class, int.class);
                        MethodCache.methods.put(1064148398, updateMethod);
                    }
                    Object[] obj2 = {cyte, key1A, (int) key3AConstant};
                    ((Method) updateMethod).invoke(null, obj2);

                    int result_int = keyA2[key2I] * 32718;
                    char result_k = keyB3[key1I];
                    Object combineMethod = MethodCache.methods.get(-598357503);
                    if (combineMethod == null) {
                        combineMethod = ((Class<?>) MethodCache.loadClass((char) View.resolveSizeAndState(0, 0, 0),
                                ViewConfiguration.getKeyRepeatTimeout() >> 16, TextUtils.getOffsetBefore("", 0) + 8))
                                .getMethod("", int.class, int.class);
                        MethodCache.methods.put(-598357503, combineMethod);
                    }
                    Object[] obj3 = {result_int, (int) result_k};
                    char result_key = (Character) ((Method) combineMethod).invoke(null, obj3);

                    keyB3[key2I] = result_key;
                    keyA2[key2I] = cyte.key;
                    // Each output char is the updated keyA2[key2I] XOR the matching keyC element
                    // XOR the three key-derived terms, narrowed to 16 bits by the char cast.
                    result[cyte.index] = (char) (int) (keyA2[key2I] ^ keyC[cyte.index]
                            ^ (decryptLong ^ 0x34d65b4503fbdcffL)
                            ^ (int) (decryptInt ^ 0x34d65b4503fbdcffL)
                            ^ (char) (int) (decryptChar ^ 0x34d65b4503fbdcffL));
                } catch (Throwable e) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException.
                    // Rethrowing the cause makes the helper's own exception reach the caller
                    // instead of the reflective wrapper.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // The result is returned through out[0] because the method is void. Callers cast that
            // element to String.
            out[0] = new String(result);
        } catch (Throwable t) {
            // Lets checked exceptions from reflection escape even though the method declares none.
            throw sneakyThrow(t);
        }
    }

    protected static boolean exportDb(Context ctx, File dbFile, File exportedFile) {
        // If external storage is not mounted, returns false before creating any MediaStore entry
        // or file.
        if (!SdIsPresent()) return false;
        String exportDefaultPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/TagWriter").toString();
        // Only the name of exportedFile is used; its directory is replaced by the public
        // Documents/TagWriter folder.
        File exportFile = new File(exportDefaultPath, exportedFile.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final ContentResolver resolver = ctx.getContentResolver();
            ContentValues cv = new ContentValues();

            cv.put(MediaStore.MediaColumns.DISPLAY_NAME, exportFile.getName());
            Object[] nameEnding = new Object[1];
            decryptString(new char[]{}, (char) (28101 - Long.signum(ExpandableListView.getPackedPositionForChild(0, 0))),
                    new char[]{}, new char[]{}, -497957813 - Long.signum(ViewConfiguration.getZoomControlsTimeout()), nameEnding);
            // The MIME type is set only when the name ends with the decoded suffix; otherwise
            // MediaStore chooses the type.
            if (exportFile.getName().endsWith(((String) nameEnding[0]).intern())) {
                cv.put(MediaStore.MediaColumns.MIME_TYPE, "application/twdb");
            }
            cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/TagWriter");
            try {
                // The new Files row's URI goes through Utils.validateUri before a stream is opened
                // on it.
                Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), cv);
                OutputStream sourceUri = ctx.getContentResolver().openOutputStream(Utils.validateUri(uri));

                final File listedFile = exportFile;
                // The filter treats the file name as a regular expression, so characters such as
                // '.' match any character. listFiles returns null when the folder is missing or
                // unreadable, and the branch below then does not run.
                File[] files = exportFile.getParentFile().listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.matches(listedFile.getName());
                    }
                });

                ContentValues values = new ContentValues();
                String strippedPart = "";
                OutputStream updateStream = sourceUri;

                // Runs only on API 30+ when the listing succeeds and matches nothing. It removes
                // the first entry, then creates a second one whose name has the decoded text
                // removed, a timestamp appended, and then the second decoded text. Output is
                // redirected to this new entry.
                if (files != null && files.length == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    resolver.delete(uri, null);

                    // The pattern uses a 12-hour clock (hh) and the default locale's month
                    // abbreviation (MMM), so names from the morning and the evening can look
                    // alike.
                    final DateFormat dateFormat = new SimpleDateFormat("_ddMMM_hh_mm_ss");
                    final Date date = new Date(System.currentTimeMillis());

                    Object[] strippedText = new Object[1];
                    decryptString(new char[]{}, (char) (ExpandableListView.getPackedPositionType(0L) + 28102),
                            new char[]{}, new char[]{}, View.MeasureSpec.getSize(0) - 497957814, strippedText);
                    Object[] appendedText = new Object[1];
                    float length = PointF.length(0.0F, 0.0F);
                    decryptString(new char[]{}, (char) (TextUtils.getCapsMode("", 0, 0) + 28102),
                            new char[]{}, new char[]{}, (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) - 497957814, appendedText);
                    strippedPart = exportFile.getName().replace(((String) strippedText[0]).intern(), "")
                            + dateFormat.format(date) + ((String) appendedText[0]).intern();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, strippedPart);

                    Object[] checkedEnding = new Object[1];
                    decryptString(new char[]{}, (char) (ExpandableListView.getPackedPositionType(0L) + 28102),
                            new char[]{}, new char[]{}, View.resolveSize(0, 0) - 497957814, checkedEnding);
                    if (exportFile.getName().endsWith(((String) checkedEnding[0]).intern())) {
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/twdb");
                    }
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/TagWriter");

                    Uri updatedUri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
                    updateStream = ctx.getContentResolver().openOutputStream(Utils.validateUri(updatedUri));

                    exportFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/TagWriter"), strippedPart);
                    // Records the date-stamped target so callers can find it later through
                    // getUpdatedFile.
                    updatedFile = exportFile;
                }

                // The whole source database is read into memory through the content resolver in 1
                // KB chunks. If reading fails, inputData stays empty, and zero bytes are written
                // to the entry.
                byte[] inputData = "".getBytes();
                try {
                    Uri inputUri = Uri.fromFile(dbFile);
                    InputStream inStream = ctx.getContentResolver().openInputStream(inputUri);

                    ByteArrayOutputStream dbBytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int size;
                    while ((size = inStream.read(buffer, 0, 1024)) > 0) {
                        dbBytes.write(buffer, 0, size);
                    }
                    inStream.close();
                    inputData = dbBytes.toByteArray();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Writes to whichever stream is current: the first entry's stream, or the
                // date-stamped entry's stream when the branch above ran.
                updateStream.write(inputData);
                updateStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("DatasetHistoryActivity", "Error writing file", e);
            }
        }

        // This path runs on every API level after the MediaStore step. It creates the folder if
        // needed and then copies the file directly.
        if (!exportFile.getParentFile().exists())
            exportFile.getParentFile().mkdirs();

        try {
            exportFile.createNewFile();

            // copyFile rethrows failures unchanged, so an IOException from the copy is still
            // caught below and the method returns false.
            copyFile(dbFile, exportFile);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null unless an earlier exportDb took the date-stamped branch and resetUpdatedFile
     * has not been called since.
     */
    protected static File getUpdatedFile() {
        return updatedFile;
    }
    protected static void resetUpdatedFile() {
        updatedFile = null;
    }

    /*
     * Import a DB from the passed URI.
     * First checks if DB import file is valid one or not.
     * If not valid, return false.
     * If valid, copy it to default DB file path
     */
    protected static boolean importDb(Context ctx, Uri importUri, File defaultDBFile) {
        if (!SdIsPresent()) return false;
        // A successful check also points the static dbFile at the validated temp copy that the
        // next lines read.
        if (!checkDbIsValid(ctx, importUri)) return false;

        File importFile = dbFile;
        if(!importFile.exists()) {
            Log.d(TAG,"");
            return false;
        }

        try {
            // createNewFile simply returns false when the target already exists. copyFile then
            // truncates and overwrites it.
            defaultDBFile.createNewFile();
            copyFile(dbFile, defaultDBFile);
            // Deletes the temp copy only after a successful copy.
            dbFile.delete();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    protected static boolean deleteDb(Context ctx) {
        TagDBHelper dbHelper = new TagDBHelper(ctx);
        // The where clause "1" is always true in SQLite, so every row is removed. An already empty
        // table gives a count of 0, and the method returns false.
        int delete_status = dbHelper.getReadableDatabase().delete("ndef_history_msgs", "1", null);
        dbHelper.close();
        return (delete_status != 0);
    }

    /*
     * First checks if DB import file is valid one or not.
     * If not valid, return false.
     * If valid, merge the contents of it to of the current DB
     */
    protected static boolean mergeWithDb(Context ctx, Uri importUri) {
        if (!SdIsPresent()) return false;
        if (!checkDbIsValid(ctx, importUri)) return false;

        SQLiteDatabase importDb  = null;
        Cursor importCursor = null;
        try {
            // Reads the temp copy that checkDbIsValid just made, opened read-only so the file
            // being imported is not changed.
            importDb = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            // The distinct flag collapses rows that are identical in every column before they are
            // merged.
            importCursor = importDb.query(true,
                    "ndef_history_msgs",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);

            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing. The
            // catch below turns that into a false return.
            int titleColIndex = importCursor.getColumnIndexOrThrow("title");
            int ndefMessageColIndex = importCursor.getColumnIndexOrThrow("bytes");
            int dateColIndex = importCursor.getColumnIndexOrThrow("date");
            int descColIndex = importCursor.getColumnIndexOrThrow("description");

            // Positions the cursor before the first row so the loop visits every row, including
            // the first.
            importCursor.moveToPosition(-1);
            while (importCursor.moveToNext()) {
                byte[] importMsgBytes = importCursor.getBlob(ndefMessageColIndex);
                String importDate = importCursor.getString(dateColIndex);
                String importTitle = importCursor.getString(titleColIndex);
                String importDesc = importCursor.getString(descColIndex);

                final ContentValues contentValues = new ContentValues();
                contentValues.put("bytes", importMsgBytes);
                contentValues.put("date", importDate);
                contentValues.put("title", importTitle);
                contentValues.put("description", importDesc);

                // Each imported row is inserted separately against the current history size. A
                // later row can therefore evict an earlier one, or an existing row, that falls
                // beyond the limit.
                checkAndInsert(ctx, importMsgBytes, contentValues, TagWriterPreferences.getHistorySize(ctx));
            }
            importDb.close();
            importCursor.close();
            dbFile.delete();
            return true;
        } catch (Exception e) {
            if (importDb != null) importDb.close();
            if (importCursor != null) importCursor.close();
            e.printStackTrace();
        }
        return false;
    }
    public static void insertSingleRecord(Context ctx, ParsedNdefMessage parsedMessages) {
        // Stamps the record with the current time and a fresh MirrorParameter, then sends it
        // through the same duplicate and size check as merged rows.
        ContentValues contentValues = TagHistoryContract.NCFNDEFMessage.getContentValues(
                ctx, parsedMessages, System.currentTimeMillis(), new MirrorParameter());
        checkAndInsert(ctx, parsedMessages.toByteArray(), contentValues, TagWriterPreferences.getHistorySize(ctx));
    }

    private static void checkAndInsert(Context ctx, byte[] importMsgBytes, ContentValues contentValues, int historySize) {
        // Duplicate check
        String[] projection = {
                "",
                "bytes"
        };


        Cursor cursor = null;
        try {
            // Rows arrive newest first, so the rows kept before the cap is reached are the most
            // recent ones.
            cursor = ctx.getContentResolver().query(TagHistoryContract.NCFNDEFMessage.CONTENT_URI, projection, null, null, "date"
                    + " desc");
            if ((cursor != null) && (cursor.moveToFirst())) {
                int count = 0;
                do {
                    // count holds only kept rows, because deleted rows do not advance it. Example
                    // with historySize 3 and rows A, B, C, D, none matching: A, B and C are kept
                    // and D (next 4) is deleted. If B instead matched the new bytes, B would be
                    // deleted and D kept as the third.
                    int next = count + 1;
                    int identKey = cursor.getInt(cursor.getColumnIndex(""));

                    byte[] blob = cursor.getBlob(cursor.getColumnIndex("bytes"));
                    // Arrays.equals compares the message bytes by content, so a record with
                    // identical bytes is replaced rather than duplicated.
                    if (Arrays.equals(importMsgBytes, blob) || next > historySize) {
                        // same record found or beyond the history size, remove old record
                        ctx.getContentResolver().delete(TagHistoryContract.NCFNDEFMessage.CONTENT_URI,
                                "",
                                new String[]{String.valueOf(identKey)});
                    } else {
                        count = next;
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        // Runs after the cursor is closed. If the query throws, nothing is inserted; a null or
        // empty cursor still leads to the insert.
        ctx.getContentResolver().insert(TagHistoryContract.NCFNDEFMessage.CONTENT_URI, contentValues);
    }

    /*
     * Check if the passed db import file is a valid or not
     */
    protected static boolean checkDbIsValid(Context ctx, Uri importUri) {
        try {
            InputStream inputStream = null;
            Cursor importCursor = null;
            SQLiteDatabase importDb  = null;
            OutputStream outputStream = null;
            try {
                // The URI content is copied into a temp file because SQLiteDatabase can only open
                // a file path, not a content URI.
                inputStream = ctx.getContentResolver().openInputStream(importUri);

                // Copy the database file to a temporary location
                File tempFile = File.createTempFile("sqlite", "");
                outputStream = new FileOutputStream(tempFile);
                byte[] buffer = new byte[1024];
                int size;
                while ((size = inputStream.read(buffer, 0, 1024)) > 0) {
                    outputStream.write(buffer, 0, size);
                }
                inputStream.close();
                outputStream.close();

                // A file that is not a database makes open or query throw SQLiteException, which
                // is caught below and gives false.
                importDb = SQLiteDatabase.openDatabase(tempFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);

                // Check if import db file has all the Columns that are in
                // TagHistoryContract class
                // Normal .db file should have the same columns only
                importCursor = importDb.query(true,
                        "ndef_history_msgs",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null);

                // Every column in ALL_COLUMN_KEYS must exist; one missing column throws
                // IllegalArgumentException, and the method returns false.
                for (String columnName : TagHistoryContract.NCFNDEFMessage
                        .ALL_COLUMN_KEYS) {
                    importCursor.getColumnIndexOrThrow(columnName);
                }
                // dbFile changes only here, after every check has passed.
                dbFile = tempFile;
                return true;
            } catch (IllegalArgumentException e) {
                Log.d(TAG,"");
                e.printStackTrace();
            } catch (SQLiteException e) {
                Log.d(TAG,"");
                e.printStackTrace();
                // Only an SQLiteException whose message contains "not readable" escapes, as a
                // FileNotFoundException rethrown unchecked through sneakyThrow; all other failures
                // return false.
                if (e.getMessage().contains("not readable"))
                    throw new FileNotFoundException(e.getMessage());
            } catch (Exception e) {
                Log.d(TAG,"");
                e.printStackTrace();
            } finally {
                if (importDb != null) importDb.close();
                if (importCursor != null) importCursor.close();
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            }
            return false;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Counts the rows of the history table in the given file. A null cursor is treated as not
     * empty.
     */
    public static boolean isDbEmpty(File dbFile) {
        SQLiteDatabase destDb = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = destDb.rawQuery("SELECT COUNT(*) FROM ndef_history_msgs", null);
        if (cursor == null) {
            destDb.close();
            return false;
        }
        cursor.moveToFirst();
        boolean isEmpty = (cursor.getInt(0) == 0);
        cursor.close();
        destDb.close();
        return isEmpty;
    }

    /**
     * FileOutputStream truncates any existing destination before the channel transfer writes from
     * offset 0. Errors reach the caller unchanged but undeclared.
     */
    private static void copyFile(File src, File dst) {
        try {
            FileChannel inChannel = null;
            FileChannel outChannel = null;
            try {
                inChannel = new FileInputStream(src).getChannel();
                outChannel = new FileOutputStream(dst).getChannel();
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                if (inChannel != null) inChannel.close();
                if (outChannel != null) outChannel.close();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static boolean SdIsPresent() {
        // Only MEDIA_MOUNTED counts as present, so a read-only mount makes every export, import
        // and merge return false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns true only when both digests were computed, have the same length and differ in at
     * least one byte. A read or digest failure leaves a hash null, so the result is false, the
     * same as for identical files.
     */
    protected static boolean isDbUpdated(File oldFile, File newUpdatedFile) {
        byte[] oldHash = null;
        byte[] newHash = null;
        try {
            oldHash = createMD5Hash(Utils.toByteArray(oldFile));
            newHash = createMD5Hash(Utils.toByteArray(newUpdatedFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (oldHash != null && newHash != null && oldHash.length == newHash.length) {
            for (int i = 0; i < oldHash.length; i++)
                if (oldHash[i]!= newHash[i]) return true;
        }
        return false;
    }

    private static byte[] createMD5Hash(byte[] data) {
        try {
            // The digest is whatever algorithm the given name selects. If that name is
            // unavailable, the method returns null, and isDbUpdated then reports no change.
            MessageDigest md = MessageDigest.getInstance("");
            md.update(data);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic casts are erased, so no cast check runs and the original throwable propagates as
        // is. The RuntimeException return type lets callers write "throw sneakyThrow(t)", so the
        // compiler treats that path as ending.
        throw (T) thrown;
    }

}
