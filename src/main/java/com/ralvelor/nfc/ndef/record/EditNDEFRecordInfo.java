/*
 * Base for an editable record item that is both Parcelable and a click listener. Its only state is
 * a type string and an edit callback, and only the type string is written to a parcel. Subclasses
 * build their row through buildView, which inflates the layout, tags it with this object and
 * stores the callback. Conversion results come back through NdefConvertCallback, which receives a
 * message and a backup message or a failure.
 */
package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvelor.nfc.tagwriter.R;

public abstract class EditNDEFRecordInfo implements Parcelable,
		View.OnClickListener {

	/**
	 * Set only by buildView, so it stays null until a view has been built.
	 */
	protected onNDEFRecordEdited recordEdited;
	private final String mType;

	public EditNDEFRecordInfo(final String type) {
		mType = type;
	}

	/**
	 * Reads the type that writeToParcel writes first. A subclass must call this before reading its
	 * own fields so the read order matches the write order.
	 */
	protected EditNDEFRecordInfo(final Parcel in) {
		mType = in.readString();
	}

	public String getType() {
		return mType;
	}

	protected View buildView(Activity activity, LayoutInflater inflater,
			int layoutResId,
			ViewGroup root, onNDEFRecordEdited re) {
		// Passing false uses root only for layout params, so the caller stays responsible for
		// adding the view to a parent.
		final View view = inflater.inflate(layoutResId, root, false);
		// Tagging the view with this record lets a click handler get the record object back from
		// the view.
		view.setTag(this);
		recordEdited = re;
		return view;
	}

	public abstract NdefRecord getValue();
	public abstract NdefRecord getBackupValue();
	
	public abstract View getView(final Activity activity,
                                 final LayoutInflater inflater, final ViewGroup parent,
                                 final onNDEFRecordEdited ndefSelect);

	public abstract Intent getIntent(boolean isOptionalRecord);

	public abstract void handleIntentResult(Context ctx, Intent intent);

	public abstract void convertToNdefMessageAsync(Activity activity,
			NdefConvertCallback callback);

	public abstract String getTitle();

	public abstract long getExpectedSize(final Context context);

	public abstract boolean isEmpty();

	public abstract String getScreen();

	public abstract boolean hasChanged();

	public abstract void updateNDEFRecordData();

	public abstract void updateNDEFRecordFileLocation(String newFileLocation);

	/**
	 * Does nothing here, so clicks are ignored unless a subclass overrides this.
	 */
	@Override
	public void onClick(View v) {
	}

	public abstract Drawable getIcon();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Subclasses call this first and then append their own fields after the type.
		dest.writeString(mType);
	}

	public abstract void setActivity(Activity activity);

	/**
	 * get size label string
	 * 
	 * @param context
	 * @return get size label string
	 */
	public String getExpectedSizeString(final Context context) {
		// The long from getExpectedSize fills the placeholder in the content_size_bytes resource
		// string.
		return String.format(context.getResources().getString(
				R.string.content_size_bytes), getExpectedSize(context));
	}

	/**
	 * On success a conversion delivers both the message and its backup; otherwise it calls
	 * conversionFailed.
	 */
	public static interface NdefConvertCallback {
		public void createdMessage(NdefMessage message, NdefMessage backupMessage);

		public void conversionFailed();
	}
}
