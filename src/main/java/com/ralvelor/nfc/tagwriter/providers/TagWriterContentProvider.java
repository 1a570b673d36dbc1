/*
 * Base content provider that runs each insert, update and delete in its own SQLite transaction,
 * unless the call comes from applyBatch, in which case it joins the batch's single transaction.
 * Subclasses supply the open helper and the per-table work through the abstract methods. The base
 * only records in mNotify whether rows changed, and calls notifyChange once after the transaction
 * ends. onCreate must run first, because it stores the helper every other method uses. Each write
 * entry point synchronizes on the provider, so writes run one at a time.
 */
package com.ralvelor.nfc.tagwriter.providers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteTransactionListener;
import android.net.Uri;

import java.util.ArrayList;

public abstract class TagWriterContentProvider extends ContentProvider implements SQLiteTransactionListener {

    /**
     * Limit on operations between yield points in one batch; applyBatch shows the exact count that
     * trips it.
     */
    private static final int MAX_OPERATIONS = 500;
    /**
     * Milliseconds to sleep after a yield in applyBatch.
     */
    private static final int SLEEP_DELAY = 4000;
    /**
     * Reassigned to the writable database at the start of each transaction.
     */
    protected SQLiteDatabase mSQLiteDatabase;
    private SQLiteOpenHelper mSQLiteOpenHelper;

    /**
     * Per-thread, so only calls made on the thread running applyBatch skip their own transaction.
     */
    private ThreadLocal<Boolean> mBatch = new ThreadLocal<>();
    /**
     * Set when an operation inserted, updated or deleted at least one row; onEndTransaction reads
     * it and clears it.
     */
    private volatile boolean mNotify;

    protected abstract int deleteInTransaction(Uri uri, String selection, String[] selectionArgs);

    protected abstract SQLiteOpenHelper getSQLiteDatabaseOpenHelper(Context context);

    protected abstract Uri insertContentValues(Uri uri, ContentValues contentValues);

    protected abstract void notifyChange();

    protected abstract int updateValues(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs);

    @Override
    public boolean onCreate() {
        mSQLiteOpenHelper = getSQLiteDatabaseOpenHelper(getContext());
        // Opening the writable database here creates or upgrades it up front rather than on the
        // first request.
        mSQLiteOpenHelper.getWritableDatabase();
        return true;
    }

    protected SQLiteOpenHelper getSQLiteDatabaseOpenHelper() {
        return mSQLiteOpenHelper;
    }

    private boolean applyingBatch() {
        // The ThreadLocal is null on a thread that never ran a batch, which counts as not
        // batching.
        return mBatch.get() != null && mBatch.get();
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues values) {
        Uri uri2;
        synchronized (this) {
            // Outside a batch, the insert gets its own transaction with this provider as listener.
            // If insertContentValues throws, endTransaction rolls it back and onEndTransaction is
            // skipped. Inside a batch, the call runs in the open batch transaction, and
            // notification waits for applyBatch.
            if (!applyingBatch()) {
                mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
                mSQLiteDatabase.beginTransactionWithListener(this);
                try {
                    uri2 = insertContentValues(uri, values);
                    if (uri2 != null) {
                        mNotify = true;
                    }
                    mSQLiteDatabase.setTransactionSuccessful();
                } finally {
                    mSQLiteDatabase.endTransaction();
                }
                onEndTransaction();
            } else {
                uri2 = insertContentValues(uri, values);
                if (uri2 != null) {
                    mNotify = true;
                }
            }
        }
        return uri2;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int length;
        synchronized (this) {
            // Always opens its own transaction, even during a batch. The return value is the
            // number of ContentValues passed, not the number of rows actually inserted.
            mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
            mSQLiteDatabase.beginTransactionWithListener(this);
            try {
                for (ContentValues value : values) {
                    if (insertContentValues(uri, value) != null) {
                        mNotify = true;
                    }
                    // Lets a thread waiting on the database run between rows by committing and
                    // reopening the transaction, so rows before a yield stay committed even if a
                    // later row fails.
                    mSQLiteDatabase.yieldIfContendedSafely();
                }
                mSQLiteDatabase.setTransactionSuccessful();
            } finally {
                mSQLiteDatabase.endTransaction();
            }
            onEndTransaction();
            length = values.length;
        }
        return length;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rows;
        synchronized (this) {
            if (!applyingBatch()) {
                mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
                mSQLiteDatabase.beginTransactionWithListener(this);
                try {
                    rows = updateValues(uri, values, selection, selectionArgs);
                    // Only a positive row count marks a change, so an update that matches nothing
                    // sends no notification.
                    if (rows > 0) {
                        mNotify = true;
                    }
                    mSQLiteDatabase.setTransactionSuccessful();
                } finally {
                    mSQLiteDatabase.endTransaction();
                }
                onEndTransaction();
            } else {
                rows = updateValues(uri, values, selection, selectionArgs);
                if (rows > 0) {
                    mNotify = true;
                }
            }
        }
        return rows;
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleteInTransaction;
        synchronized (this) {
            if (!applyingBatch()) {
                mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
                mSQLiteDatabase.beginTransactionWithListener(this);
                try {
                    deleteInTransaction = deleteInTransaction(uri, selection, selectionArgs);
                    if (deleteInTransaction > 0) {
                        mNotify = true;
                    }
                    mSQLiteDatabase.setTransactionSuccessful();
                } finally {
                    mSQLiteDatabase.endTransaction();
                }
                onEndTransaction();
            } else {
                deleteInTransaction = deleteInTransaction(uri, selection, selectionArgs);
                if (deleteInTransaction > 0) {
                    mNotify = true;
                }
            }
        }
        return deleteInTransaction;
    }

    protected void onBeginTransaction() {
    }

    protected void beforeTransactionCommit() {
    }

    /**
     * Runs after endTransaction, outside the transaction, and clears the flag before calling
     * notifyChange, so one transaction produces one notification.
     */
    protected void onEndTransaction() {
        if (mNotify) {
            mNotify = false;
            notifyChange();
        }
    }

    @Override // android.content.ContentProvider
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ContentProviderResult[] results;
        synchronized (this) {
            mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
            mSQLiteDatabase.beginTransactionWithListener(this);
            try {
                mBatch.set(true);
                results = new ContentProviderResult[operations.size()];
                int numOperations = 0;
                int yields = 0;
                for (int index = 0; index < operations.size(); index++) {
                    // The count is checked before any reset. So 499 operations in a row without a
                    // yield point pass, and the 500th throws, rolling back the batch; the
                    // exception's second argument is the number of yields so far.
                    if (++numOperations >= MAX_OPERATIONS) {
                        throw new OperationApplicationException("Huge operations between yield points. The max no opr/yield is " + MAX_OPERATIONS, yields);
                    }
                    ContentProviderOperation operation = operations.get(index);
                    // Each yield-allowed operation after the first resets the count, whether or
                    // not a yield actually happened.
                    if (index > 0 && operation.isYieldAllowed()) {
                        if (mSQLiteDatabase.yieldIfContendedSafely((long) SLEEP_DELAY)) {
                            yields++;
                            numOperations = 0;
                        } else {
                            numOperations = 0;
                        }
                    }
                    // apply calls back into insert, update or delete on this provider; those see
                    // the batch flag and run inside this transaction.
                    results[index] = operation.apply(this, results, index);
                }
                mSQLiteDatabase.setTransactionSuccessful();
            } finally {
                // Clears the batch flag before ending the transaction. onEndTransaction runs even
                // when an operation threw, so a failed batch still notifies if earlier operations
                // had set mNotify.
                mBatch.set(false);
                mSQLiteDatabase.endTransaction();
                onEndTransaction();
            }
        }
        return results;
    }

    @Override // android.database.sqlite.SQLiteTransactionListener
    public void onBegin() {
        onBeginTransaction();
    }

    @Override // android.database.sqlite.SQLiteTransactionListener
    public void onCommit() {
        beforeTransactionCommit();
    }

    @Override // android.database.sqlite.SQLiteTransactionListener
    public void onRollback() {
    }
}
