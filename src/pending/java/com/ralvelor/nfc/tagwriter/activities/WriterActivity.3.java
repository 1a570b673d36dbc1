package com.ralvelor.nfc.tagwriter.activities;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.ralvelor.nfc.dispatch.ForegroundDispatch;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.EditNDEFRecordInfo;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import com.ralvelor.nfc.util.TagWriterUtils;
import com.ralvelor.nfclib.NxpNfcLib;

public class WriterActivity extends CustomBaseActivity implements View.OnClickListener,
		 NfcAdapter.OnNdefPushCompleteCallback {

	private boolean mIsDontSkipOnWriteError = false;
	enum OperationMode {
		WRITE_TAG, ERASE_TAG, SOFT_PROTECT_TAG, PASSWORD_PROTECT_TAG, REMOVE_PROTECT_TAG, PERMANENT_PROTECT_TAG, ANTI_PROTECT_TAG, READ_COPY_TAG, WRITE_COPY_TAG,INSPECT_TAG,SECURE_ERASE_TAG,BACKUP_TAG,VIEW_QR_TAG,FORMAT_AS_NDEF,FORMAT_FACTORY_TAG
		
	}

	enum WriterState {
		PRESENT_TAG, CONFIRM, PRESENT_TAG_AFTER_CONFIRM, IN_PROGRESS, OPERATION_COMPLETED,PRESENT_TAG_COPY
	}
	
	private boolean mIsWriteFromCsv = false;
	static Context ctx;
	private int applicationSize = -1;
	private boolean mIsICodeSLIX2 = false;
	private boolean mIsICodeDNA = false;
	private boolean mIsNtag5Boost = false;
	private OperationMode mOperationMode = OperationMode.WRITE_TAG;
	private WriterState mWriterState = WriterState.PRESENT_TAG;
	private ParsedNdefMessage[] mOrigWriteMsgs = null;
	private ParsedNdefMessage[] mOrigBackupMsgs = null;
	private NfcAdapter mAdapter = null;
	private boolean mOrigRepeatMode = false;
	private boolean mConfirmOverwrite = false;
	private boolean[] mNfcCounter = { false };
	
	private String mNewPassword = null;
	private String mCurrentPassword = null;
	private int mOperationPassword = 0; /* Default value. */

	EditNDEFRecordInfo mRecord;
	private static BaseActivity.TagCallback mTagCallback;
	private static int sideChannelCounter = 1, lastCounter =0;
    static NxpNfcLib libInstance = null;
    private static boolean mNewTagInfoPresent=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
		super.onCreate(savedInstanceState);

		applicationSize = getIntent().getIntExtra(
				UserDefinedDESFireNDEFFileSizeActivity.APPLICATION_SIZE, -1);
		
		Parcelable[] rawMsgs = getIntent().getParcelableArrayExtra(
				"com.ralvelor.nfc.tagwriter.parsed_ndef_message");

		if(rawMsgs != null) {
			mOrigWriteMsgs = new ParsedNdefMessage[rawMsgs.length];
			for(int i =0 ; i < rawMsgs.length; i++) {
				mOrigWriteMsgs[i] = (ParsedNdefMessage) rawMsgs[i];
			}
		} else {
			mOrigWriteMsgs = new ParsedNdefMessage[] {null};
		}
		
		/* Creating the backup copy here. */
		Parcelable[] rawBackupMsgs = getIntent().getParcelableArrayExtra(
				"com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message");

		if(rawBackupMsgs != null) {
			mOrigBackupMsgs = new ParsedNdefMessage[rawBackupMsgs.length];
			for(int i =0 ; i < rawBackupMsgs.length; i++) {
				mOrigBackupMsgs[i] = (ParsedNdefMessage) rawBackupMsgs[i];
			}
		} else {
			mOrigBackupMsgs = new ParsedNdefMessage[] {null};
		}
		
		/* The extra's name is decoded from a key derived from the target SDK version. */
		int fileExtraKey = ((Context) Class.forName("android.app.ActivityThread")
				.getMethod("currentApplication").invoke(null, (Object[])null))
				.getApplicationContext().getApplicationInfo().targetSdkVersion + 22661;
		char[] fileExtraChars = {};
		Object[] fileExtraName = new Object[1];
		decryptString(fileExtraKey, fileExtraChars, fileExtraName);
		if (getIntent().hasExtra(((String) fileExtraName[0]).intern())
				&& TagWriterUtils.mParsedNdefMessages != null) {
			/* For this case, the main copy and backup copy will be the same. */
			rawMsgs = TagWriterUtils.mParsedNdefMessages;
			mOrigBackupMsgs = TagWriterUtils.mParsedNdefMessages;
			mOrigWriteMsgs = TagWriterUtils.mParsedNdefMessages;
			int next = sideChannelCounter + 119;
			lastCounter = next % 128;
		}
		if(mOrigWriteMsgs == null) {
			mOrigWriteMsgs = new ParsedNdefMessage[] {null};
		}
		
		if(mOrigBackupMsgs == null) {
			mOrigBackupMsgs = new ParsedNdefMessage[] {null};
			int next = lastCounter + 97;
			sideChannelCounter = next % 128;
		}
		
		final Intent intent = getIntent();
		final boolean isRepeatWriteAlways = intent.getBooleanExtra("com.ralvelor.nfc.tagwriter.repeating_write",
				false);

		final boolean isConfirmOverwrite = intent.getBooleanExtra("com.ralvelor.nfc.tagwriter.confirm_overwrite", false);

		mRecord = intent.getParcelableExtra("new_record_info");

		final boolean[] isEnableNfcCounter = getIntent().getBooleanArrayExtra("com.ralvelor.nfc.tagwriter.nfc_counter");

		getIntent().getBooleanArrayExtra("com.ralvelor.nfc.tagwriter.tt_message_mirror");
		getIntent().getBooleanArrayExtra("com.ralvelor.nfc.tagwriter.tag_cmac_mirror");
		final String newPwd = getIntent().getStringExtra("com.ralvelor.nfc.tagwriter.new_password");
		
		final String currentPwd = getIntent().getStringExtra("com.ralvelor.nfc.tagwriter.current_password");
		
		final int passwordType = getIntent().getIntExtra("com.ralvelor.nfc.tagwriter.operation_password", 0);
		
		mOrigRepeatMode = isRepeatWriteAlways;
		mConfirmOverwrite = isConfirmOverwrite;
		mWriterState = WriterState.PRESENT_TAG;
		mNewPassword = newPwd;
		mCurrentPassword = currentPwd;
		mOperationPassword = passwordType;
		/* Taking care of app crash. */
		if(mNewPassword  == null) {
			mNewPassword = "";
		}
		
		if(mCurrentPassword  == null) {
			mCurrentPassword = "";
		}

		if(isEnableNfcCounter != null && isEnableNfcCounter.length > 0) {
			int next = sideChannelCounter + 41;
			lastCounter = next % 128;
			mNfcCounter = isEnableNfcCounter;
		} else {
			/* Taking care of corner scenario. */
			mNfcCounter = new boolean[] {false};
		}

		if (getIntent().getAction() != null) {
		if ("com.ralvelor.nfc.tagwriter.WRITE".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.WRITE_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.ERASE".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.ERASE_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.SEC_ERASE".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.SECURE_ERASE_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.SOFT_PROTECT".equals (getIntent().getAction())) {
			int next = sideChannelCounter + 79;
			lastCounter = next % 128;
			if(next % 2 != 0) {
				mOperationMode = OperationMode.SOFT_PROTECT_TAG;
				int b = 49 / 0 ;
			} else {
				mOperationMode = OperationMode.SOFT_PROTECT_TAG;
			}
			next = lastCounter + 101;
			sideChannelCounter = next % 128;
		}  else if ("com.ralvelor.nfc.tagwriter.PASSWORD_PROTECT".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.PASSWORD_PROTECT_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.REMOVE_PROTECT".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.REMOVE_PROTECT_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.PERMANENT_PROTECT".equals(getIntent().getAction())) {
			mOperationMode = OperationMode.PERMANENT_PROTECT_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.ANTI_PROTECT".equals( getIntent().getAction())) {
			mOperationMode = OperationMode.ANTI_PROTECT_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.READ_COPY".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.READ_COPY_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.WRITE_COPY".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.WRITE_COPY_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.INSPECT".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.INSPECT_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.FORMAT_AS_NDEF".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.FORMAT_AS_NDEF;
		} else if ("com.ralvelor.nfc.tagwriter.FORMAT_FACTORY".equals (getIntent().getAction())) {
			int next = lastCounter + 113;
			sideChannelCounter = next % 128;
			if(next % 2 == 0) {
				mOperationMode = OperationMode.FORMAT_FACTORY_TAG;
				Object obj = null;
				obj.hashCode();
			} else {
				mOperationMode = OperationMode.FORMAT_FACTORY_TAG;
			}
		} else if ("com.ralvelor.nfc.tagwriter.BACKUP".equals (getIntent().getAction())) {
			mOperationMode = OperationMode.BACKUP_TAG;
		} else if ("com.ralvelor.nfc.tagwriter.VIEW_QR".equals (getIntent().getAction())){
			mOperationMode = OperationMode.VIEW_QR_TAG;
		} else {
			mOperationMode = null;
		}
		}
	  
		mAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
		if (mAdapter == null && !mOperationMode.equals(WriterActivity.OperationMode.BACKUP_TAG)) {
			int next = lastCounter + 25;
			sideChannelCounter = next % 128;
			if(next % 2 == 0) {
				finish();
				throw null;
			}
			finish();
		}
		if (mOperationMode == null || (mOperationMode == OperationMode.WRITE_TAG && rawMsgs == null)) {
			finish();
			return;
		}

		if(mAdapter!=null && mOperationMode == OperationMode.WRITE_TAG) {
			int next = sideChannelCounter + 91;
			lastCounter = next % 128;
			if( rawMsgs != null) {
				AppStore.get().setLocalTagShareEnabled(this, true);
				if(rawMsgs.length > 0) {
					if(rawMsgs[0] != null) {
						ForegroundDispatch.shareTagForeground(this, ((ParsedNdefMessage)rawMsgs[0]).getNdefMessage());
					}

				}
			}
		}
		
		mIsICodeSLIX2 = getIntent().getBooleanExtra("com.ralvelor.nfc.icode.slix2.bool", false);
		mIsNtag5Boost = getIntent().getBooleanExtra("", false);
		mIsICodeDNA = getIntent().getBooleanExtra("", false);
		mIsDontSkipOnWriteError = intent.getBooleanExtra("com.ralvelor.nfc.tagwriter.ndef_dont_skip_on_error", false);

		mIsWriteFromCsv = intent.getBooleanExtra("com.ralvelor.nfc.tagwriter.ndef_write_csv", false);
	      ctx = getApplicationContext();
	      libInstance =NxpNfcLib.getInstance();
	      try{
	    		    Object object1 = Class.forName("android.app.ActivityThread")
	    			        .getMethod("currentApplication").invoke(null, (Object[])null);
	    			    Context app1 = (Context) object1;
	    			    app1.getApplicationContext();
	    			    char[] city = {};

	    			    Object[] val = new Object[1];
	    			    decryptString(55639,city,val);
	    			    String data_1 = ((String)val[0]).intern();

	    			    Object object12 = Class.forName("android.app.ActivityThread")
	    			            .getMethod("currentApplication").invoke(null, (Object[])null);
	    			    Context app12 = (Context) object12;
	    			    int x,y=0;
	    			    x = app12.getApplicationContext().getResources().getString(R.string.content_size_bytes).substring(0, 4).codePointAt(1);
	    			    y = 36718+x;
	    			    char[] city1 = {};

	    			    Object[] Y = new Object[1];
	    			    decryptString(y,city1,Y);
	    			    String data_2 = ((String)Y[0]).intern();
	    			    (libInstance).registerActivity(this,data_1, data_2);
	      }
	      catch (Exception e){
	    	  e.printStackTrace();
	      }
	      mTagCallback = new BaseActivity.TagCallback();
	      setDoNfcCheck(!mOperationMode.equals(WriterActivity.OperationMode.BACKUP_TAG));
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	public static void setTagInfoPresent(boolean set){
		int counter = sideChannelCounter;
		int next = counter + 117;
		lastCounter = next % 128;
		mNewTagInfoPresent =  set;
		if(next % 2 != 0) {
			Object obj = null;
			obj.hashCode();
		}
		counter += 5;
		lastCounter = counter % 128;
	}
}
