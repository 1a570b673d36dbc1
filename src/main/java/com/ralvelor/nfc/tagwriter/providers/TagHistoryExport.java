/*
 * Exports the app's tag database to a copy in the public Documents/TagWriter folder, as an
 * AsyncTask whose steps run in a fixed order. onPreExecute may show a progress dialog.
 * doInBackground finds the database file, refuses an empty one, then either rotates numbered
 * automatic backups or replaces a named export, copies the file through DbExportImport and deletes
 * the chosen history rows from the copy. onPostExecute reads the result and mFailResult to pick a
 * toast and can share the exported file. mFileName is filled in the background before
 * createFileList uses it as a prefix filter.
 */
package com.ralvelor.nfc.tagwriter.providers;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.DatasetHistoryActivity;
import com.ralvelor.nfc.tagwriter.activities.TagWriterPreferences;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.util.ArrayList;

import support.CipherState;
import support.MethodCache;
import support.SharedFileUris;

/**
 * The String parameters of execute are not read; the Boolean result says whether a copy was
 * written and filtered.
 */
public class TagHistoryExport extends AsyncTask<String, Void, Boolean> {
	public static final String BACKUP_EXTENSION = "";
	/**
	 * Failure reasons stored in mFailResult during doInBackground and read in onPostExecute to
	 * choose the toast.
	 */
	private static final int EXPORT_FAILED = 0;
    private static final int EXPORT_DB_EMPTY = 1;
    private static final int EXPORT_DB_NOT_UPDATED = 2;
    private static final String TAG = TagHistoryExport.class.getSimpleName();
    private static final int DECODE_KEY = 1339000305;
    
    private final Context mContext;
    private ProgressDialog mProgressDialog;
    private final boolean mShowProgress;
    private final boolean mSend;
    private String mFileName;
    private String mSendFileName;
    /**
     * Stays EXPORT_FAILED unless the database is empty or unchanged since the last automatic
     * backup.
     */
    private int mFailResult = EXPORT_FAILED;
    /**
     * Row _id values deleted from the exported copy only, never from the app database; the loop in
     * filterSelectedItems needs this list to be set.
     */
    private ArrayList<Integer> mSelectedItems;

    /**
     * When send is true, context must be a DatasetHistoryActivity, because onPostExecute casts it
     * to start the share.
     */
    public TagHistoryExport(Context context, boolean showProgress, boolean send, String fileName, ArrayList<Integer> selectedItems) {
        mContext = context;
        mShowProgress = showProgress;
        mSend = send;
        mFileName = fileName;
        mSelectedItems = selectedItems;
    }

    @Override
    protected void onPreExecute() {
        showProgress();
    }

    /**
     * With progress off, mProgressDialog stays null, which onPostExecute checks before dismissing.
     */
    private void showProgress() {
        if (mShowProgress) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(mContext.getString(R.string.dialog_exporting));
            mProgressDialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
    	// The helper is opened only to learn the database path and is closed again before the file
    	// is checked and copied.
    	SQLiteOpenHelper mDbHelper = new TagDBHelper(mContext);
        final File dbFile = new File(mDbHelper.getReadableDatabase().getPath());
        mDbHelper.close();
        
        // An empty database ends the task early with EXPORT_DB_EMPTY, so no folder is created and
        // no file is touched.
        if (DbExportImport.isDbEmpty(dbFile)) {
            mFailResult = EXPORT_DB_EMPTY;
            return false;
        }
        Boolean result = true;
        boolean shouldRenameFile = false;
        String pathfileName = Environment.DIRECTORY_DOCUMENTS + "/TagWriter";
        final File exportDir = new File(Environment.getExternalStoragePublicDirectory(pathfileName), "");
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }
        
        // A blank name selects automatic backup mode, named after the database file up to its
        // first dot, e.g. "tags.db" gives "tags".
        if (TextUtils.isEmpty(mFileName)) {
            shouldRenameFile = true;
            mFileName = dbFile.getName();
            mFileName = mFileName.substring(0, mFileName.indexOf("."));
        }

        // Must come after mFileName is settled, because the filter matches names that start with
        // it.
        final File[] fileList = createFileList(exportDir);
        String fileName;

        if (shouldRenameFile) {
            fileName = mFileName + BACKUP_EXTENSION; // De naam van de export
        } else {
            fileName = mFileName + decode(new char[]{}, 173, true, 4, 5).intern();
        }

        if (fileList != null && fileList.length > 0) {
            if (shouldRenameFile) {
                // When the database was updated, exports whose number reaches the user setting
                // are deleted and the other exports get their number increased by one.
            	
            	if (!DbExportImport.isDbUpdated(dbFile, fileList[0])) {
            		result = false;
            		mFailResult = EXPORT_DB_NOT_UPDATED;
            	}
            	else {
            		long lMaxFileNumber = TagWriterPreferences.getMaxBackupNumber(mContext);
            		long lValue = 0;
            		String strValue;
            		// Pruning starts only once the count reaches the preference limit. The number
            		// is read between the first "_" and the first dot, e.g. "tags_005.db" gives 5,
            		// which is deleted when the limit is 5.
            		if (fileList.length >= lMaxFileNumber) {
            			for (int i = 0; i < fileList.length; i++) {
            				String name = fileList[i].getName();
            				int numberStart = name.indexOf("_") + 1;
            				int numberEnd = name.indexOf(".");
            				if (numberEnd == -1) {
            					strValue = name.substring(numberStart);
            				} else {
            					strValue = name.substring(numberStart, numberEnd);
            				}
            				lValue = Long.parseLong(strValue);
            				if (lValue >= lMaxFileNumber) {
            					fileList[i].delete();
            				}
            			}
            		}

            		// List again, deleted exports are no longer part of it
            		final File[] renameList = createFileList(exportDir);
            		// Counting down renames the highest number first, so 003 becomes 004 before
            		// 002 becomes 003 and no rename lands on a name still in use.
            		for (int i = renameList.length; i > 0; i--) { // Bijvoorbeeld, 5 bestanden met extensies 001_ ..005_
            			String fileExtensionValue = Integer.toString(i); // Actueel bestand 005_ wordt 006
            			while (fileExtensionValue.length() < 3) {
            				fileExtensionValue = "0" + fileExtensionValue; // 001, 002, 003, 004, 005
            			}
            			for (int j = 0; j < renameList.length; j++) { // Controlleer de nummers in elk bestand
            				String fileType;
            				String fileName1 = renameList[j].getName();
            				// Only the part before the first dot is compared, so the padded
            				// three-digit number must end that part.
            				fileType = fileName1.substring(0, fileName1.indexOf("."));
            				if (fileType.endsWith(fileExtensionValue)) { // Wanneer ze overeen komen
            					final File fileLast = renameList[j]; // Laat de extensie naar 006 verhogen
            					String fileCntStr = Integer.toString(i+1);
            					while (fileCntStr.length() < 3) {
            						fileCntStr = "0"+fileCntStr;
            					}
            					String newName = decode(new char[]{}, 173, true, 4, 5).intern();
            					// fileType is the filename with the value that will be changed. (020_)
            					// The old fileName(020_) will be renamed to fileName+1(021_) by changing
            					// its number in the fileName.
            					String renamedfileType = fileType.replace(fileExtensionValue, fileCntStr) + String.valueOf(newName);
            					File temp = new File(exportDir, renamedfileType);
            					fileLast.renameTo(temp);
            				}
            			}
            		}
            	}
            }
            else {
            	// A named export replaces any file with exactly the same name, while files that
            	// only share the prefix are kept.
            	for (int i = 0; i < fileList.length; i++) {
            		if (fileList[i].getName().equals(fileName)) {
            			fileList[i].delete();
            		}
            	}
            }
        }
        // result is false here only in the not-updated case, which already set its own failure
        // code.
        if (Boolean.TRUE.equals(result)) {
            final File toFile = new File(exportDir, fileName);
            // In case of sending(sharing) is needed the mSendFileName is used.
            mSendFileName = toFile.getAbsolutePath();
            
            boolean bExport = DbExportImport.exportDb(mContext, dbFile, toFile);
            if (bExport) {
            	// The updated file is static state in DbExportImport; when it is set, it replaces
            	// toFile as the file shared and filtered, and it is reset so a later export does
            	// not reuse it.
            	if (DbExportImport.getUpdatedFile() != null) {
                    mSendFileName = DbExportImport.getUpdatedFile().getAbsolutePath();
                    filterSelectedItems(DbExportImport.getUpdatedFile());
                    DbExportImport.resetUpdatedFile();
                } else {
                    filterSelectedItems(toFile);
                }
            }
            else {
            	mFailResult = EXPORT_FAILED;
            	return false;
            }
        }
        else {
        	return false;
        }
        return true;
    }

    /**
     * Decodes an obfuscated string: every char is shifted by {@code offset} and transformed,
     * then the result is rotated and optionally reversed.
     */
    private static String decode(char[] data, int offset, boolean reverse, int rotation, int length) {
        CipherState state = new CipherState();
        char[] chars = new char[length];
        state.index = 0;
        while (state.index < length) {
            state.current = data[state.index];
            chars[state.index] = (char) (offset + state.current);
            int position = state.index;
            chars[position] = (Character) invokeCached(748996532, -267000720,
                    new Class[]{int.class, int.class}, new Object[]{(int) chars[position], DECODE_KEY});
            // advances state.index
            invokeCached(-800247631, 217846645, new Class[]{Object.class, Object.class}, new Object[]{state, state});
        }
        if (rotation > 0) {
            state.shift = rotation;
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            System.arraycopy(copy, 0, chars, length - state.shift, state.shift);
            System.arraycopy(copy, state.shift, chars, 0, length - state.shift);
        }
        if (reverse) {
            char[] reversed = new char[length];
            state.index = 0;
            while (state.index < length) {
                reversed[state.index] = chars[length - state.index - 1];
                invokeCached(-800247631, 217846645, new Class[]{Object.class, Object.class}, new Object[]{state, state});
            }
            chars = reversed;
        }
        return new String(chars);
    }

    /**
     * Invokes the static method cached under {@code id}, resolving it first when it is not cached.
     * Exceptions are rethrown unwrapped.
     */
    private static Object invokeCached(int id, int resolveKey, Class<?>[] types, Object[] args) {
        try {
            Object method = MethodCache.lookup(id);
            if (method == null) {
                method = MethodCache.resolve((char) 0, 8, 0, resolveKey, false, "", types);
            }
            return ((Method) method).invoke(null, args);
        } catch (Throwable e) {
            Throwable cause = e.getCause();
            throw rethrow(cause != null ? cause : e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    /**
     * The exported copy is opened read-write, so the selected rows drop out of the export. A
     * SQLiteException is only logged, and the export is still reported as a success.
     */
    private void filterSelectedItems(File file) {
    	try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);

            for (Integer i : mSelectedItems) {
                // The ids are Integer values, so the concatenated text is always a plain number.
                String sqlDeleteStatement = "DELETE FROM ndef_history_msgs WHERE _id = " + i;
                db.execSQL(sqlDeleteStatement);
            }
            db.close();
        } catch (SQLiteException e) {
            Log.w(TAG, e.getMessage() + "");
        }
    }

    /**
     * Matching is by prefix, so any file in the folder whose name starts with mFileName is listed.
     * listFiles returns null when the folder cannot be read, which is checked before the first
     * list is used.
     */
    public File[] createFileList(File exportDir) {
        final File[] fileList = exportDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(mFileName);
            }
        });
        return fileList;
    }

    /**
     * Show a Toast with given message string
     *
     * @param toastString the message that will be shown on screen
     */
    private void showToast(String toastString) {
        // A null message shows nothing, not an empty toast.
        if (toastString != null) {
            Toast.makeText(mContext, toastString, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onPostExecute(Boolean result) {
        // The dialog is null when progress was off, so both checks are needed before dismissing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (Boolean.TRUE.equals(result)) {
            showToast(mContext.getString(R.string.export_ok));
            // mSendFileName was set in doInBackground, so it names the copy that was actually
            // filtered.
            if (mSend) {
                final File fileToSend = new File(mSendFileName);
                String providerName = "com.ralvelor.nfc.tagwriter.fileprovider";
                Uri fileUri = SharedFileUris.getUriForFile(mContext, providerName, fileToSend);
                ((DatasetHistoryActivity) mContext).startSend(fileUri);
            }
        } else {
        	// A general failure is always shown, but the empty and not-updated cases toast only
        	// when progress was on, so silent exports stay quiet for them.
        	if(mFailResult==EXPORT_FAILED) {
        		showToast(mContext.getString(R.string.export_failed));
        	}
        	else {
        		if (mShowProgress){ 
        			if(mFailResult==EXPORT_DB_EMPTY){
        				showToast(mContext.getString(R.string.export_failed_db_empty));
        			}
        			else if(mFailResult==EXPORT_DB_NOT_UPDATED) {
        				showToast(mContext.getString(R.string.export_failed_db_not_updated));
        			}
        		}
        	}
        }

    }
}
