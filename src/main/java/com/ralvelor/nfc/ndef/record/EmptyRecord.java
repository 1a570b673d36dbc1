/*
 * Stands in for an NDEF record whose TNF is empty. It passes nulls to its parent, reports a size
 * of zero and converts to no record at all. The displayed name and icon are public fields set by
 * callers. The name defaults to an empty string.
 */
package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvelor.nfc.tagwriter.R;

public class EmptyRecord extends ParsedNdefRecord {

	public String mRecordName = "";
	public Drawable mRecordIcon;

	public EmptyRecord() {
		super(null, null);
	}
	
	/**
	 * The name and icon are not parcelled, so after a round trip the name is "" and the icon is
	 * null.
	 */
	protected EmptyRecord(Parcel in) {
		super(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
	
	@Override
	public int getSize() {
		return 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<EmptyRecord> CREATOR = new Parcelable.Creator<EmptyRecord>() {
		@Override
		public EmptyRecord createFromParcel(Parcel source) {
			return new EmptyRecord(source);
		}

		@Override
		public EmptyRecord[] newArray(int size) {
			return new EmptyRecord[size];
		}
	};

	/**
	 * Only the TNF is checked, and record must not be null.
	 */
	public static boolean isEmptyRecord(final NdefRecord record) {
		return (record.getTnf() == NdefRecord.TNF_EMPTY);
	}

	@Override
	public NdefRecord toNdefRecord() {
		// Returns null rather than an empty NdefRecord, so callers get nothing to write.
		return null;
	}

	@Override
	public View getView(Activity activity, LayoutInflater inflater,
			ViewGroup parent, int offset, View.OnClickListener onClickListener,
			Object tag) {
		final LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.tag_empty, parent, false);

		// A null listener is skipped, which leaves the inflated layout's own click setup
		// unchanged.
		if (onClickListener != null) {
			view.setOnClickListener(onClickListener);
		}

		// The tag is set even when it is null.
		view.setTag(tag);
		return view;
	}

	@Override
	public String getTitle() {
		return mRecordName;
	}
	
	@Override
	public Drawable getIcon() {
		return mRecordIcon;
	}

}
