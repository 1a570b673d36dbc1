package com.ralvelor.nfc.tagwriter.activities;

import android.app.ProgressDialog;

/**
 * ConvertCallback for entries edited in their record's own screen (requests 3 and 4).
 */
class ConvertCallbackAlt extends ConvertCallback {
	ConvertCallbackAlt(TagHistoryActivity activity, ProgressDialog progressDialog, int requestCode) {
		super(activity, progressDialog, requestCode);
	}
}
