/*
 * Wraps an Android Application Record, an NDEF external-type record of type "android.com:pkg"
 * whose payload is a package name, so it can be shown in a list and edited. parse checks a record
 * read from a tag and keeps its package name, valueOf builds one from a bare name, and
 * toNdefRecord and getSize rebuild the record each time through newAarRecord. getView inflates the
 * row and caches the title and icon, so getTitle and getIcon return "" and null until it has run.
 * The nested editor tracks a current and an original name. It fills the current one from a text
 * field or from a chooser of launchable installed apps and builds the messages to write from it.
 */
package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.adapter.TagHistoryRecordTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AarRecord extends ParsedNdefRecord {

	public final static String RECORD_TYPE = "AarRecord";
    public static final Parcelable.Creator<AarRecord> CREATOR = new Parcelable.Creator<AarRecord>() {
        public AarRecord createFromParcel(Parcel in) {
            return new AarRecord(in);
        }

        public AarRecord[] newArray(int size) {
            return new AarRecord[size];
        }
    };

	/**
	 * Each constructor that takes a package name assigns it to both this field and
	 * mOrigPackageName, and both are parcelled.
	 */
	private final String mPackageName;
	private final String mOrigPackageName;
	private String mRecordName = "";
	private Drawable mRecordIcon;

    /**
     * Reads in the same order writeToParcel writes: superclass state, then package name, then
     * original name, so the two methods must change together.
     */
    protected AarRecord(Parcel in) {
        super(in);
        mPackageName = in.readString();
        mOrigPackageName = in.readString();
    }

	/**
	 * Used by parse, which hands the source tag record to the superclass.
	 */
	private AarRecord(String packageName, NdefRecord record) {
	    super(record, null);
        mPackageName = mOrigPackageName = packageName;
	}

    /**
     * Used by valueOf, so there is no source NDEF record.
     */
    private AarRecord(String packageName) {
        super(null, null);
        mPackageName = mOrigPackageName = packageName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mPackageName);
        dest.writeString(mOrigPackageName);
    }

	@Override
	public View getView(Activity c, LayoutInflater inflater,
			ViewGroup parent, int index, View.OnClickListener listener, Object writeMessage) {
		RelativeLayout mainLayout = (RelativeLayout) inflater
				.inflate(R.layout.tag_aar, parent, false);

		TextView description = (TextView) mainLayout
				.findViewById(R.id.description);
		// TextUtils.isEmpty treats null and "" alike, so either hides the description line.
		if(TextUtils.isEmpty(mDescription)) {
		    description.setVisibility(View.GONE);
		}
		else {
		    description.setVisibility(View.VISIBLE);
		    description.setText(mDescription);
		}

		TextView firstRecord = (TextView) mainLayout
				.findViewById(R.id.primary);
		TextView secondRecord = (TextView) mainLayout
				.findViewById(R.id.secondary);

		firstRecord.setText(mPackageName);
		secondRecord.setText(R.string.content_aar);

		if (writeMessage != null) {
			try
			{
				// A writeMessage of any other type throws ClassCastException, which is swallowed,
				// so the row just shows no "+AAR" suffix.
				final TagHistoryRecordTag tag = (TagHistoryRecordTag) writeMessage;
				// The suffix is added only when the message is not purely an AAR message yet holds
				// an AAR record, giving a second line like "<content_aar>+AAR (<size>)".
				if(tag != null && ((!tag.parsedMessage.isAarMessage()) && tag.parsedMessage.hasAarRecord()))
                {
                    final String newTxt = secondRecord.getText() + "+AAR (" + getSizeStringAfterTagReplacement(c, tag) + ")";
                    secondRecord.setText(newTxt);
                }
			}
			catch(ClassCastException ce) {}
		}

		if (listener != null) {
			mainLayout.setOnClickListener(listener);
		}
		// The tag is set even when no listener is given, and may be null.
		mainLayout.setTag(writeMessage);

        if (mIsNfcCounterAdded)
        {
            mainLayout.findViewById(R.id.layoutInteractionCounter).setVisibility(View.VISIBLE);
            TextView txtView = (TextView) mainLayout.findViewById(R.id.interaction_counter);
            String counterText = mainLayout.getResources().getString(R.string.text_url_counter_enabled);
            txtView.setText(counterText);
        }

        // Writes the same counter TextView as the block above, so a positive counter overrides the
        // "enabled" text.
        if(mCounter > 0)
        {
            mainLayout.findViewById(R.id.layoutInteractionCounter).setVisibility(View.VISIBLE);
            TextView txtView = (TextView) mainLayout.findViewById(R.id.interaction_counter);
            String counterText = mainLayout.getResources().getString(R.string.text_url_counter_enabled_value) + " ";
            // Left-pads the uppercase hex counter to six digits, for example 255 gives "ff", so
            // "0000" + "FF" = "0000FF", for values up to 0xFFFFFF.
            counterText = counterText + ("000000".substring(Integer.toHexString(mCounter).length()) + Integer.toHexString(mCounter).toUpperCase());
            txtView.setText(counterText);
        }

		// The title and icon are only set here, and getTitle and getIcon read them back.
		mRecordName = mainLayout.getResources().getString(R.string.content_aar);
		mRecordIcon = mainLayout.getResources().getDrawable(
				R.drawable.nxp_icon_launch_application);

		return mainLayout;

	}

    public void doImport() {

    }

	@Override
	public String getSnip(Context c, Locale uiLocale) {
		return mPackageName;
	}

	public String getPackageName() {
		return mPackageName;
	}

	/**
	 * Parse an AAR record.
	 */
	public static AarRecord parse(NdefRecord record) {
		// Each failed check throws IllegalArgumentException, which is how isAar tells an AAR
		// record from others.
		if (record == null)
			throw new IllegalArgumentException();
		if (record.getTnf() != NdefRecord.TNF_EXTERNAL_TYPE)
			throw new IllegalArgumentException();

		// The type is compared byte for byte against the ASCII text "android.com:pkg" in the
		// platform default charset.
		if (!Arrays.equals(record.getType(),
				"android.com:pkg".getBytes()))
			throw new IllegalArgumentException();

		try {
			byte[] payload = record.getPayload();
			// The payload is decoded with the platform default charset into the package name.
			String pkg = new String(payload);
			return new AarRecord(pkg, record);
		} catch (IndexOutOfBoundsException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static AarRecord valueOf(String packageName) {
		return new AarRecord(packageName);
	}

	/**
	 * Returns false for null and for any record parse rejects, and discards the parsed object.
	 */
	public static boolean isAar(NdefRecord record) {
		try {
			parse(record);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/** Creates a new AAR record, or an empty record if no package is given */
	public static NdefRecord newAarRecord(String pkg) {
		// A null or empty name gives a TNF_EMPTY record with zero-length type, id and payload;
		// otherwise the platform builds the "android.com:pkg" external record.
		if (TextUtils.isEmpty(pkg))
			return new NdefRecord(NdefRecord.TNF_EMPTY, new byte[0],
					new byte[0], new byte[0]);
		else
			return NdefRecord.createApplicationRecord(pkg);
	}

	@Override
	public NdefRecord toNdefRecord() {
		return newAarRecord(mPackageName);
	}

	@Override
	public EditNDEFRecordInfo getEditInfo(Activity c) {
		return new AarEditNDEFRecordInfo(mPackageName);
	}

	@Override
	public int getSize() {

		// Serializes a freshly built record on every call, so an empty package name reports the
		// size of an empty record.
		return newAarRecord(mPackageName).toByteArray().length;
	}

	@Override
	public String getTitle() {
		return mRecordName;
	}

	@Override
	public Drawable getIcon() {
		return mRecordIcon;
	}

    @Override
    public int describeContents() {
        return 0;
    }

    public static class AarEditNDEFRecordInfo extends EditNDEFRecordInfo implements
            TextWatcher {
        public static final Parcelable.Creator<AarEditNDEFRecordInfo> CREATOR = new Parcelable.Creator<AarEditNDEFRecordInfo>() {
            public AarEditNDEFRecordInfo createFromParcel(Parcel in) {
                return new AarEditNDEFRecordInfo(in);
            }

            public AarEditNDEFRecordInfo[] newArray(int size) {
                return new AarEditNDEFRecordInfo[size];
            }
        };

		private String mCurrentValue;
		private String mOrigValue;
		private String mEditRecordName = "";
		private Drawable mEditRecordIcon;
		private EditText mEditPackageName;
		/**
		 * Static, so it is shared by every editor instance; it is set by the Activity constructor
		 * or setActivity and must be set before the package chooser or app list is used.
		 */
		private static Activity mActivity;

        /**
         * The restored value also becomes the original, so hasChanged is false right after
         * unparcelling.
         */
        protected AarEditNDEFRecordInfo(Parcel in) {
            super(in);
            mCurrentValue = in.readString();
            mOrigValue = mCurrentValue;
        }

        public AarEditNDEFRecordInfo(String packageName) {
            super(RECORD_TYPE);
            mCurrentValue = packageName;
            mOrigValue = mCurrentValue;
        }

		public AarEditNDEFRecordInfo() {
            this("");
		}

		public AarEditNDEFRecordInfo(Activity c) {
            this("");
			mActivity = c;
		}

        public void setActivity(Activity c)
        {
            mActivity = c;
        }

		public boolean isEmpty() {
			if (mCurrentValue == null || mCurrentValue.length() == 0)
				return true;

			return false;
		}

		/**
		 * Two equal non-null values or two nulls count as unchanged; anything else is a change,
		 * for example original "a" with current null.
		 */
		public boolean hasChanged() {
			if (mOrigValue != null && mCurrentValue != null
					&& mOrigValue.equals(mCurrentValue)) {
				return false;
			} else if (mOrigValue == null && mCurrentValue == null) {
				return false;
			} else {
				return true;
			}
		}

		/**
		 * Commits the current value as the new baseline, so hasChanged turns false until the next
		 * edit.
		 */
		public void updateNDEFRecordData() {
			mOrigValue = mCurrentValue;

		}

		public void updateNDEFRecordFileLocation(String mTagFileLocation) {
		}

		public View getView(Activity c, LayoutInflater inflater,
				ViewGroup root, onNDEFRecordEdited recordEdited) {
			View contentView = buildView(c, inflater, R.layout.tag_edit_aar,
					root, recordEdited);

			mEditPackageName = (EditText) contentView.findViewById(R.id.value);
			// The text is set before the watcher is added, so filling the field does not fire
			// afterTextChanged; recordChanged is called explicitly at the end instead.
			mEditPackageName.setText(mCurrentValue);
			mEditPackageName.addTextChangedListener(this);

			Button action = (Button) contentView
					.findViewById(R.id.get_packagename);

			action.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					// Built on each click on the calling thread; false leaves out packages with a
					// null versionName.
					final List<AndroidPackageInfo> matches = getInstalledApplications(false);
					// The button stays disabled for one second, re-enabled by a Handler on the
					// current looper, so quick repeated taps can't start more lists.
					v.setEnabled(false);
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable(){

						@Override
						public void run() {
							v.setEnabled(true);
						}}, 1000);
					final AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
					final ArrayAdapter<AndroidPackageInfo> adapter = new ArrayAdapter<AndroidPackageInfo>(
							mActivity, R.layout.action_list_with_icon_entry,
							matches) {

                            @Override
							public View getView(int position,
									View convertView, ViewGroup parent) {
								// Recycled rows are reused, and a new row is inflated only when
								// none is passed in.
								if (convertView == null) {
									convertView = LayoutInflater.from(mActivity)
											.inflate(R.layout.package_list_item,
													parent, false);
								}

								AndroidPackageInfo info = getItem(position);
								View image = convertView
										.findViewById(R.id.image);
								image.setBackgroundDrawable(info.getIcon());
								TextView title = (TextView) convertView
										.findViewById(androidx.core.R.id.text);
								title.setText(info.getAppname());
								return convertView;
							}
						};

					// Item 0 starts checked; picking a row writes its package name into the field,
					// which fires afterTextChanged and so updates mCurrentValue before the dialog
					// closes.
					b.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mEditPackageName.setText(matches.get(which)
									.getPname());
							dialog.dismiss();
						}
					});

					b.create().show();
					
				}

			});
			
			mEditRecordName = contentView.getResources().getString(
					R.string.content_aar);
			mEditRecordIcon = contentView.getResources().getDrawable(
					R.drawable.nxp_icon_launch_application);

			this.recordEdited.recordChanged();
			return contentView;
		}

        /**
         * Keeps only packages the package manager can give a launch intent for, labels them, and
         * sorts them by label ignoring case.
         */
        private List<AndroidPackageInfo> getInstalledApplications(boolean all) {
			List<AndroidPackageInfo> res = new ArrayList<AndroidPackageInfo>();
			List<PackageInfo> packs = mActivity.getPackageManager()
					.getInstalledPackages(0);
			for (int i = 0; i < packs.size(); i++) {
				PackageInfo p = packs.get(i);
				if ((!all && p.versionName == null) || !isLauncherApplication(p))
					continue;

				
				AndroidPackageInfo newInfo = new AndroidPackageInfo();
				newInfo.setAppname(p.applicationInfo.loadLabel(
						mActivity.getPackageManager()).toString());
				newInfo.setPname(p.packageName);
				newInfo.setIcon(p.applicationInfo.loadIcon(mActivity.getPackageManager()));
				res.add(newInfo);
			}
			
			Collections.sort(res, new NameComparator());
			
			return res;
		}
        
        public class NameComparator implements Comparator<AndroidPackageInfo> {
           /**
            * Orders by the loaded app label, not by package name, so "alpha" sorts before "Beta".
            */
           public int compare(AndroidPackageInfo n1 , AndroidPackageInfo n2) {
             String name1 = n1.getAppname();
             String name2 = n2.getAppname();
             return name1.compareToIgnoreCase(name2);
           }
        }

		private boolean isLauncherApplication(PackageInfo p) {
			Intent launchIntent = mActivity.getPackageManager()
					.getLaunchIntentForPackage(p.packageName);
			if (launchIntent == null)
				return false;

			return true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every keystroke copies the whole field into mCurrentValue and notifies the listener.
			mCurrentValue = s.toString();
			recordEdited.recordChanged();
		}

		@Override
		public void convertToNdefMessageAsync(Activity c,
				NdefConvertCallback callback) {
			// The main and backup messages are built from the same current value, and the callback
			// runs before this method returns.
			NdefRecord values[] = { getValue() };
			NdefMessage res = new NdefMessage(values);

			NdefRecord backupValues[] = { getBackupValue() };
			NdefMessage backupRes = new NdefMessage(backupValues);
			callback.createdMessage(res, backupRes);
		}

		@Override
		public NdefRecord getValue() {
			return newAarRecord(mCurrentValue);
		}

		@Override
		public NdefRecord getBackupValue() {
			return newAarRecord(mCurrentValue);
		}

		@Override
		public long getExpectedSize(Context c) {

			NdefRecord value = getValue();
			NdefMessage msg;
			// The else branch builds the same TNF_EMPTY record that newAarRecord makes for an
			// empty name.
			if (value != null) {
				NdefRecord values[] = { value };
				msg = new NdefMessage(values);

			} else {
				NdefRecord values[] = { new NdefRecord(
						NdefRecord.TNF_EMPTY, new byte[0], new byte[0],
						new byte[0]) };
				msg = new NdefMessage(values);
			}
			return msg.toByteArray().length;
		}

		@Override
		public Intent getIntent(boolean askForActivity) {
			return null;
		}

		@Override
		public void handleIntentResult(Context c, Intent result) {

		}

		@Override
		public String getTitle() {
			return mEditRecordName;
		}

		@Override
		public Drawable getIcon() {
			return mEditRecordIcon;
		}

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the current value follows the superclass state, so the views, cached title and
            // icon, and the static activity are not kept across parcelling.
            super.writeToParcel(dest, flags);
            dest.writeString(mCurrentValue);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
		public String getScreen() {
			return "Launch Application";
		}
	}

}
