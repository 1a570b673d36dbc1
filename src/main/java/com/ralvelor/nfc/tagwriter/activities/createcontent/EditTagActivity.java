/*
 * Edits one NDEF record held in mRecord and writes it, or returns it to the caller. The record
 * supplies its own editor view, which refresh places in the content container. On save,
 * saveAndFinish normalizes URI records and may ask the user to reconfigure mirroring first. It
 * then converts the record to an NDEF message and starts a write-parameters or writer screen, or
 * returns the record in share mode. When a tag is presented, resolveIntent classifies the card
 * through a detection callback and compares the record's expected size with a usable byte count
 * for that card, checking mirror settings for Link records. Results from child screens (file pick,
 * contact pick, mirror configuration, writing) come back through onActivityResult and update
 * mRecord and the shared MirrorConfigCache.INS store.
 */
package com.ralvelor.nfc.tagwriter.activities.createcontent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.telephony.cdma.CdmaCellLocation;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelor.nfc.detection.CardDetectedCallback;
import com.ralvelor.nfc.detection.CardDetectionAdapter;
import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.BluetoothRecord;
import com.ralvelor.nfc.ndef.record.EditNDEFRecordInfo;
import com.ralvelor.nfc.ndef.record.NDEFTextRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.ndef.record.UriIdentifierCodes;
import com.ralvelor.nfc.ndef.record.UriIdentifierCodesList;
import com.ralvelor.nfc.ndef.record.WifiRecord;
import com.ralvelor.nfc.ndef.record.onNDEFRecordEdited;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.CustomBaseActivity;
import com.ralvelor.nfc.tagwriter.activities.MirrorConfigurationActivity;
import com.ralvelor.nfc.tagwriter.activities.SupportedProductsActivity;
import com.ralvelor.nfc.tagwriter.activities.WriteParametersActivity;
import com.ralvelor.nfc.tagwriter.activities.WriterActivity;
import com.ralvelor.nfc.tagwriter.store.MirrorConfigCache;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;
import com.ralvelor.nfc.util.AnalyticsTracker;
import com.ralvelor.nfc.util.FileUtils;
import com.ralvelor.nfc.util.Utils;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.NxpNfcLib;
import com.ralvelor.nfclib.classic.IMFClassic;
import com.ralvelor.nfclib.classic.IMFClassicEV1;
import com.ralvelor.nfclib.desfire.DESFireFactory;
import com.ralvelor.nfclib.desfire.IDESFireEV1;
import com.ralvelor.nfclib.desfire.IDESFireEV2;
import com.ralvelor.nfclib.desfire.IDESFireEV3;
import com.ralvelor.nfclib.desfire.IDESFireEV3C;
import com.ralvelor.nfclib.desfire.IDESFireLight;
import com.ralvelor.nfclib.desfire.IMifareDUOX;
import com.ralvelor.nfclib.desfire.INTAG424DNA;
import com.ralvelor.nfclib.desfire.INTAG424DNATT;
import com.ralvelor.nfclib.desfire.INTag413DNA;
import com.ralvelor.nfclib.desfire.INTagXDNA;
import com.ralvelor.nfclib.exceptions.CloneDetectedException;
import com.ralvelor.nfclib.icode.IICode3;
import com.ralvelor.nfclib.icode.IICode3TT;
import com.ralvelor.nfclib.icode.IICodeDNA;
import com.ralvelor.nfclib.icode.IICodeSLI;
import com.ralvelor.nfclib.icode.IICodeSLIL;
import com.ralvelor.nfclib.icode.IICodeSLIS;
import com.ralvelor.nfclib.icode.IICodeSLIX;
import com.ralvelor.nfclib.icode.IICodeSLIX2;
import com.ralvelor.nfclib.icode.IICodeSLIXL;
import com.ralvelor.nfclib.icode.IICodeSLIXS;
import com.ralvelor.nfclib.ntag.INTAG223DNA;
import com.ralvelor.nfclib.ntag.INTAG223DNAStatusDetect;
import com.ralvelor.nfclib.ntag.INTAG224DNA;
import com.ralvelor.nfclib.ntag.INTAG224DNAStatusDetect;
import com.ralvelor.nfclib.ntag.INTAGI2Cplus;
import com.ralvelor.nfclib.ntag.INTag203x;
import com.ralvelor.nfclib.ntag.INTag210;
import com.ralvelor.nfclib.ntag.INTag210u;
import com.ralvelor.nfclib.ntag.INTag213215216;
import com.ralvelor.nfclib.ntag.INTag213F216F;
import com.ralvelor.nfclib.ntag.INTag213TagTamper;
import com.ralvelor.nfclib.ntag.INTagI2C;
import com.ralvelor.nfclib.ultralight.IUltralight;
import com.ralvelor.nfclib.ultralight.IUltralightAES;
import com.ralvelor.nfclib.ultralight.IUltralightC;
import com.ralvelor.nfclib.ultralight.IUltralightEV1;
import com.ralvelor.nfclib.ultralight.IUltralightNano;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import compat.ReflectionHelper;
import compat.ArgumentHolder;

/**
 * Acts as the click listener for the two bottom buttons, as the edit callback that record editors
 * report to (size changes, phone-number picks), and as the show listener that styles the
 * phone-number choice dialog.
 */
public class EditTagActivity extends CustomBaseActivity implements OnClickListener, onNDEFRecordEdited, OnShowListener {
	private static int opCounter;

	private static int opIndex;
	private static int cursorA;
	private static int cursorB;
	private static long xorKey;
	/**
	 * Intent action that makes resolveIntent load the record from EXTRA_NEW_RECORD_INFO. It is
	 * also set on mirror-configuration intents when the screen is not in the edit-record flow.
	 */
	public static final String ACTION_CREATE = "com.ralvelor.nfc.tagwriter.CREATE";
    /**
     * Bundle key under which mRecord is saved in onSaveInstanceState and read back in onCreate and
     * onRestoreInstanceState.
     */
    protected static final String BUNDLE_KEY_OUTSTANDING_PICK = "outstanding-pick";
    /**
     * Boolean extra; when true, initScreen hides the save button and stretches the save-and-write
     * button across the bar.
     */
    public static final String EXTRA_HIDE_SAVE_BUTTON = "hideSaveButton";
    /**
     * String extra that replaces the save button text. It also hides save-and-write and clears
     * mStartSupportedProducts, which hides the present-tag panel.
     */
    public static final String EXTRA_BUTTON_TEXT_OVERRIDE = "buttonTextOverride";
    /**
     * Parcelable extra key that carries an EditNDEFRecordInfo into this screen and to and from the
     * mirror-configuration and write-parameter screens.
     */
    public static final String EXTRA_NEW_RECORD_INFO = "new_record_info";

	/**
	 * Result extra key used by saveAndFinish in share mode to hand the edited record back to the
	 * caller.
	 */
	public static final String EXTRA_RESULT = "create_tag_result";

	public static final String EXTRA_SHOULD_BACKUP = "should-backup";
	/**
	 * Boolean extra read into isFromEditRecordFlow on CREATE intents; when it is true,
	 * mirror-configuration intents are sent without ACTION_CREATE.
	 */
	public static final String EXTRA_IS_FROM_WRITEPARAMETERACTIVITY = "isFormWriteParameterActivity";
	/**
	 * Language code extra; refresh applies it to the spinner of text records.
	 */
	public static final String EXTRA_LANGUAGE_CODE = "languageCode";

	/**
	 * Handover-select flag copied onto Bluetooth and Wi-Fi records in resolveIntent.
	 */
	public static final String EXTRA_HS_RECORD = "handover_select_record";
	
	/**
	 * Request code for WriteParametersActivity; an OK result closes this screen with OK, and a
	 * cancel checks whether a write had started.
	 */
	private static final int REQUEST_WRITE = 0;
    /**
     * Request code for WriterActivity started by a plain save; an OK result closes this screen
     * with OK.
     */
    private static final int REQUEST_BACKUP = 2;
    /**
     * Request code for MirrorConfigurationActivity; an OK result brings back an updated record.
     */
    private static final int REQUEST_MIRROR= 4;
    /**
     * Request code for the contact picker whose result fills the to_field with a phone number.
     */
    private static final int REQUEST_PHONE_NUMBER = 3;

    /**
     * Location permission request code; a grant enables the current-location button of GEO URI
     * editors.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 0x22;
    /**
     * Contacts permission request code; a grant opens the contact picker.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 0x28;


	/**
	 * Boolean extra; when true, mShouldReturnIsoWrite makes saveAndFinish return the record to the
	 * caller instead of writing it.
	 */
	public static final String EXTRA_RETURN_INSTEAD_OF_WRITE = "share-mode";
	/**
	 * True when the screen was opened from the write-parameters screen; controls whether
	 * mirror-configuration intents carry ACTION_CREATE.
	 */
	boolean isFromEditRecordFlow;
	
	/**
	 * The record being edited. It is set by resolveIntent or by state restore, and refresh,
	 * initScreen, onClick and the tag checks read it without a null check.
	 */
	private EditNDEFRecordInfo mRecord;
	private LayoutInflater mInflater;
	/**
	 * Container that holds exactly one child, the record's editor view; refresh replaces it on
	 * each call.
	 */
	private ViewGroup mContentRoot;
	/**
	 * Set when a write has begun, either through the writer launch or a write-parameters result;
	 * when true, back press skips the discard dialog.
	 */
	private boolean mWriteStarted;
	/**
	 * When false, the present-tag panel is hidden and resolveIntent skips tag capacity checks.
	 */
	private boolean mStartSupportedProducts;
	/**
	 * Copied from the share-mode extra in onCreate; selects the return-the-record branch in
	 * saveAndFinish.
	 */
	private boolean mShouldReturnIsoWrite;
	private String mLanguageCode;
	/**
	 * True when the record title equals "Email" ignoring case; enables address validation on the
	 * to_field.
	 */
	private boolean mIsEmailRecord;
	/**
	 * The to_field view; it is bound only for email records by initializeEmailUI.
	 */
	private EditText email;
    /**
     * Description of the URI record as captured when the user opened mirror configuration. Null
     * means the mirror screen was not opened; saveAndFinish then skips the description check in
     * the creation flow.
     */
    private String urlDescription = null;	
	/**
	 * Description captured in onCreate when MirrorConfigCache marks the edit flow; saveAndFinish
	 * compares it with the current description.
	 */
	private String urlDescriptionForEditFlow = "";	
	private static final String TAG = "EditTagActivity";
	/**
	 * Record title for which tag detection also checks mirror-feature support.
	 */
	private static final String LINK = "Link";
    /**
     * Set by saveAndFinish when the change alert is shown; while true, the direct write at the end
     * of saveAndFinish is skipped and the alert's buttons decide what happens.
     */
    private boolean isRecordChanged = false;
    /**
     * Library instance registered in onCreate and passed to the card detection adapter.
     */
    private NxpNfcLib libInstance = null;
	private CardDetectionAdapter mCardDetectionAdapter = null;
    /**
     * When true, saveAndFinish asks whether mirror offsets should be reconfigured before writing.
     */
    private boolean isRecordChangeValidationRequired = false;

    /**
     * Starts with no write in progress, with tag validation enabled and with share mode off;
     * onCreate and initScreen may change these.
     */
    public EditTagActivity() {
		mWriteStarted = false;
		mStartSupportedProducts = true;
		mShouldReturnIsoWrite = false;
	}

	private static void init0() {
		opCounter = 0;
		opIndex = 1;
		cursorA = 1;
		cursorB = 0;
		xorKey = 8658872460242156178L;
	}

	static {
		init0();
	}

	/* Decodes the given characters with reflectively resolved helper methods */
	private static void decodeString(int key, char[] original, Object[] output) {
	    try {
	    	int size = 2 % 2;
	        ArgumentHolder holder = new ArgumentHolder();
	        holder.key = key;
	        int length = original.length;
	        long[] decoded = new long[length];
	        char[] chars = new char[length];
	        holder.index = 0;
	        try {
	    	    // First pass: holder.index is advanced only by the reflected advance call, so the
	    	    // loop depends on that call to end.
	    	    while (holder.index < original.length) {
	                int counter = cursorB + 87;
	                cursorA = counter % 128;
	                int index = holder.index;
	                char current = original[holder.index];
	                Object[] valueArgs = new Object[3];
	                valueArgs[2] = holder;
	                valueArgs[1] = holder;
	                valueArgs[0] = (int) current;
	                Object valueMethod = ReflectionHelper.cached(877754041);
	                // Both branches resolve the same two cached methods; they differ only in how
	                // the mask is combined with the returned value.
	                if (counter % 2 == 0) {
	                    if (valueMethod == null) {
	                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
	                        valueMethod = ReflectionHelper.lookup((char) (fraction > 0.0F ? 1
	                                : fraction == 0.0F ? 0 : -1),
	                                8 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), Color.green(0),
	                                -387951235, false, "", new Class[]{int.class, Object.class, Object.class});
	                    }
	                    long value = (Long) ((Method) valueMethod).invoke(null, valueArgs);
	                    decoded[index] = value & (0xeff121d68623491eL | xorKey);

	                    Object[] advanceArgs = {holder, holder};
	                    Object advanceMethod = ReflectionHelper.cached(-1647541075);
	                    if (advanceMethod == null) {
	                        char first = (char) TextUtils.indexOf("", "");
	                        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
	                        advanceMethod = ReflectionHelper.lookup(first,
	                                7 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
	                                TextUtils.indexOf("", "", 0), 1098753897, false, "",
	                                new Class[]{Object.class, Object.class});
	                    }
	                    ((Method) advanceMethod).invoke(null, advanceArgs);
	                } else {
	                    if (valueMethod == null) {
	                        char first = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
	                        long uptime = SystemClock.uptimeMillis();
	                        valueMethod = ReflectionHelper.lookup(first, 9 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1),
	                                -1 - android.os.Process.getGidForName(""), -387951235, false, "",
	                                new Class[]{int.class, Object.class, Object.class});
	                    }
	                    long value = (Long) ((Method) valueMethod).invoke(null, valueArgs);
	                    decoded[index] = value ^ (0xeff121d68623491eL ^ xorKey);

	                    Object[] advanceArgs = {holder, holder};
	                    Object advanceMethod = ReflectionHelper.cached(-1647541075);
	                    if (advanceMethod == null) {
	                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
	                        advanceMethod = ReflectionHelper.lookup((char) (degrees > 0.0 ? 1
	                                : degrees == 0.0 ? 0 : -1), 7 - MotionEvent.axisFromString(""),
	                                Color.green(0), 1098753897, false, "", new Class[]{Object.class, Object.class});
	                    }
	                    ((Method) advanceMethod).invoke(null, advanceArgs);
	                }
	            }

	            // Second pass rewinds the shared index and narrows every decoded long to a char,
	            // again advancing through the reflected call.
	            holder.index = 0;
	    	    while (holder.index < original.length) {
	                chars[holder.index] = (char) (int) decoded[holder.index];
	                Object[] advanceArgs = {holder, holder};
	                Object advanceMethod = ReflectionHelper.cached(-1647541075);
	                if (advanceMethod == null) {
	                    advanceMethod = ReflectionHelper.lookup((char) (KeyEvent.getMaxKeyCode() >> 16),
	                            View.MeasureSpec.makeMeasureSpec(0, 0) + 8, TextUtils.indexOf("", '0') + 1,
	                            1098753897, false, "", new Class[]{Object.class, Object.class});
	                }
	                ((Method) advanceMethod).invoke(null, advanceArgs);
	                int counter = cursorB + 7;
	                cursorA = counter % 128;
	                int parity = counter % 2;
	            }
	        } catch (Throwable thrown) {
	            // Exceptions raised inside a reflected call arrive wrapped; the cause is rethrown
	            // so callers see the original exception.
	            Throwable cause = thrown.getCause();
	            if (cause != null) {
	                throw cause;
	            }
	            throw thrown;
	        }

    	    String result = new String(chars);
            int counter = cursorB + 15;
            cursorA = counter % 128;
            int parity = counter % 2;
            output[0] = result;
	    }
	    catch(Throwable thrown) {
	        // Any throwable, checked or not, leaves through rethrow without being declared.
	        throw rethrow(thrown);
	    }
    }

    /**
     * Static setter used by the anonymous listeners to record the URI description at the moment
     * mirror configuration is opened; it returns the value it stored.
     */
    static String updateUrlDescription(EditTagActivity activity, String urlDescription) {
		int size = 2 % 2;
		int counter = opCounter + 91;
		int stored = opIndex = counter % 128;
		int parity = counter % 2;
		activity.urlDescription = urlDescription;
		int next = stored + 45;
		opCounter = next % 128;
		int nextParity = next % 2;
		return urlDescription;
	}

    /**
     * Static accessor that lets anonymous classes read the current mRecord, including after
     * onActivityResult replaces it.
     */
    static EditNDEFRecordInfo recordOf(EditTagActivity activity) {
		int size = 2 % 2;
		int stored = opCounter;
		int counter = stored + 75;
		opIndex = counter % 128;
		int parity = counter % 2;
		EditNDEFRecordInfo record = activity.mRecord;
		int next = stored + 25;
		opIndex = next % 128;
		int nextParity = next % 2;
		return record;
	}

    /**
     * Forwards to logDWrite, which writes the message at debug level under the "WriteFlow" tag.
     */
    static void logWriteFlow(String msg) {
		int size = 2 % 2;
		int counter = opCounter + 85;
		opIndex = counter % 128;
		int parity = counter % 2;
		logDWrite(msg);
		int next = opIndex + 27;
		opCounter = next % 128;
		int nextParity = next % 2;
	}

    /**
     * Static setter used by the discard dialog to clear the mirror-change validation flag; it
     * returns the value it stored.
     */
    static boolean updateRecordChangeValidationRequired(EditTagActivity activity, boolean isRecordChangeValidationRequired) {
		int size = 2 % 2;
		int stored = opCounter;
		int counter = stored + 85;
		opIndex = counter % 128;
		int parity = counter % 2;
		activity.isRecordChangeValidationRequired = isRecordChangeValidationRequired;
		int next = stored + 33;
		opIndex = next % 128;
		int nextParity = next % 2;
		return isRecordChangeValidationRequired;
	}

    /**
     * Static setter used just before WriterActivity is started, so a later back press does not ask
     * about discarding.
     */
    static boolean updateWriteStarted(EditTagActivity activity, boolean writeStarted) {
		int size = 2 % 2;
		int stored = opIndex;
		int counter = stored + 79;
		opCounter = counter % 128;
		int parity = counter % 2;
		activity.mWriteStarted = writeStarted;
		if (parity != 0) {
			Object instance = null;
			instance.hashCode();
			throw null;
		}
		stored += 35;
		opCounter = stored % 128;
		if (stored % 2 != 0) {
			int trap = 14 / 0;
		}
		return writeStarted;
	}

    /**
     * Lets the "No" button of the change alert proceed with the write using the save mode chosen
     * earlier.
     */
    static void startWriteFor(EditTagActivity activity, boolean isSaveAndWrite) {
		int size = 2 % 2;
		int counter = opIndex + 123;
		opCounter = counter % 128;
		int parity = counter % 2;
		activity.startWriteActivity(isSaveAndWrite);
		if (parity != 0) {
			Object instance = null;
			instance.hashCode();
			throw null;
		}
	}

    /**
     * Static accessor for the email field, used by the text watcher installed in
     * initializeEmailUI.
     */
    static EditText emailFieldOf(EditTagActivity activity) {
		int size = 2 % 2;
		int counter = opCounter + 95;
		opIndex = counter % 128;
		int parity = counter % 2;
		EditText emailField = activity.email;
		if (parity == 0) {
			throw null;
		}
		return emailField;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int size = 2 % 2;
		// Request 20 is the any-type file picker started after a storage permission grant (request
		// 38). The picked URI is validated, turned into a file path and stored on the record.
		if(requestCode == 20 && resultCode == -1) {
			if(data != null && data.getData() != null) {
				Uri valideatedUri = Utils.validateUri(data.getData());
				mRecord.updateNDEFRecordFileLocation(FileUtils.getPathFromUri(this,valideatedUri));
			}
		}
		else if(requestCode == 100 && resultCode == -1) {
			if(data != null && data.getData() != null) {
				Uri valideatedUri = Utils.validateUri(data.getData());
				mRecord.updateNDEFRecordFileLocation(FileUtils.getPathFromUri(this,valideatedUri));
			}
		}
		else if(requestCode == 0) {
			if(-1 == resultCode) {
				setResult(-1);
				finish();
			}
			else if(resultCode == 0) {
				int counter = opIndex + 105;
				opCounter = counter % 128;
				int parity = counter % 2;
				if(data != null && (this.mWriteStarted = data.getBooleanExtra("com.ralvelor.nfc.tagwriter.ndef_write_started", false))) {
					this.mRecord.updateNDEFRecordData();
					int next = opIndex + 67;
					opCounter = next % 128;
					int nextParity = next % 2;
				}
			}
		}
		else {
			// Request 2 is WriterActivity. On OK this screen closes; super is called here because
			// the early return skips the call at the end.
			if(2 == requestCode) {
				int counter = opIndex + 25;
				opCounter = counter % 128;
				int parity = counter % 2;
				if(-1 == resultCode) {
					setResult(-1);
					this.finish();
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
			}

			// Contact pick result: the contact row is queried for its id and the has-phone-number
			// flag.
			if(3 == requestCode && -1 == resultCode) {
				int counter = opIndex + 107;
				EditTagActivity.opCounter = counter % 128;
				int parity = counter % 2;

                Cursor contactCursor = this.managedQuery(data.getData(), null, null, null, null);
                if(contactCursor != null && contactCursor.moveToFirst()) {
					String contactId = contactCursor.getString(contactCursor.getColumnIndexOrThrow(BaseColumns._ID));
					String hasPhoneNumber = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
					((TextView)this.findViewById(R.id.to_field)).setText("");
					// A flag of "1" means the contact has at least one number, and its numbers are
					// queried by contact_id.
					if(hasPhoneNumber.equalsIgnoreCase("1")) {
						final Cursor phoneCursor = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{String.valueOf(contactId)}, null);
						if(phoneCursor != null) {
							// With exactly one number, spaces are removed and the number goes
							// straight into the to_field, for example "+1 555 0100" becomes
							// "+15550100".
							if(phoneCursor.getCount() == 1) {
								int next = opIndex + 97;
								EditTagActivity.opCounter = next % 128;
								int nextParity = next % 2;
								phoneCursor.moveToFirst();
								String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								phoneCursor.close();
								String strippedNumber = phoneNumber.replace(" ", "");
								((TextView)this.findViewById(R.id.to_field)).setText(strippedNumber);
							}
							else if(phoneCursor.getCount() > 1) {
								final ArrayList<String> phoneNumbers = new ArrayList<>();
								final ArrayAdapter<String> phoneAdapter = new ArrayAdapter<>(this, R.layout.dialog_text);
								// The cursor starts before the first row, so moveToNext visits
								// every row starting with the first.
								while(phoneCursor.moveToNext()) {
									String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");
									CharSequence typeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(this.getResources(), phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)), "");
									phoneAdapter.add(typeLabel + ": " + phoneNumber);
									phoneNumbers.add(phoneNumber);
								}

								phoneCursor.close();
								AlertDialog phoneDialog = new android.app.AlertDialog.Builder(this)
                                        .setAdapter(phoneAdapter, (dialog, which) -> {
                                            int var2 = 2 % 2;
                                            int first = opIndex + 29;
                                            opCounter = first % 128;
                                            int firstParity = first % 2;
                                            ((TextView) findViewById(R.id.to_field)).setText(((CharSequence) phoneNumbers.get(which)));
                                            int second = opCounter + 19;
                                            opIndex = second % 128;
                                            if (second % 2 == 0) {
                                                throw null;
                                            }
                                        })
                                        .create();
								// The activity's onShow recolors the dialog title and divider once
								// the dialog appears.
								phoneDialog.setOnShowListener(this);
                                phoneDialog.setTitle(this.getResources().getString(R.string.select_phone_number));
                                phoneDialog.show();
								int next = opCounter + 63;
								opIndex = next % 128;
								int nextParity = next % 2;
							}
                            phoneCursor.close();
                        }
                    }
                }
            }
			else if(4 == requestCode && -1 == resultCode) {
				EditNDEFRecordInfo record = ((EditNDEFRecordInfo)data.getParcelableExtra("new_record_info"));
				this.mRecord = record;
				if(record instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {
					NDEFUriRecord.UriAndPosterEditNDEFRecordInfo uriRecord = (NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) record;
					MirrorParameter mirrorParameter = MirrorConfigCache.INS.getMirrorParameter();
                    uriRecord.setMirrorParameter(mirrorParameter);
                    uriRecord.setUriCode(((byte) MirrorConfigCache.INS.getUirIdentifierCode()));

					// Once any mirroring is enabled, a later save checks whether the description
					// change requires new offsets.
					if(mirrorParameter.isAnyMirroringEnabled())
                    {
						isRecordChangeValidationRequired = true;
                    }
				}

                // The editor is rebuilt for the new record object, and the present-tag hint is
                // reset to the check-dataset prompt.
                this.refresh();
                ((TextView) this.findViewById(R.id.present_tag_small_intro_text))
						.setText(R.string.write_tap_check_matching_dataset);
				findViewById(R.id.ImageView01).setVisibility(View.VISIBLE);
			} else if(4 == requestCode){
				int counter = opCounter + 59;
				int stored = counter % 128;
				opIndex = stored;
				int parity = counter % 2;
				if(resultCode == 0) {
					stored += 15;
					opCounter = stored % 128;
					if(stored % 2 != 0) {
						isRecordChangeValidationRequired = true;
					}
					else {
						isRecordChangeValidationRequired = false;
					}
				}
			}
		}

        // Every path that does not return early ends here, so the base activity also sees each
        // result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		int size = 2 % 2;
		int counter = opIndex + 103;
		EditTagActivity.opCounter = counter % 128;
		int parity = counter % 2;
	    // A saved record is restored before initScreen runs; an ACTION_CREATE intent processed
	    // inside initScreen replaces it.
	    super.onCreate(savedInstanceState);
	    if(savedInstanceState != null) {
			int next = opIndex + 125;
			EditTagActivity.opCounter = next % 128;
            int nextParity = next % 2;
            this.mRecord = ((EditNDEFRecordInfo)savedInstanceState.getParcelable("outstanding-pick"));
        }

        NxpNfcLib lib = libInstance = NxpNfcLib.getInstance();
        boolean shouldReturn = true;
        try {
            // A numeric key is built from the first three characters of an app string resource,
            // using a code point in one case and a length in the other, plus a constant. Each key
            // decodes one value, and the two values are passed to registerActivity.
            int firstKey = ((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                    .invoke(null, (Object[]) null)).getApplicationContext().getResources()
                    .getString(R.string.write_error_nfc_disabled).substring(0, 3).codePointAt(1) + 12499;
            Object[] firstDecoded = new Object[1];
            decodeString(firstKey, new char[]{}, firstDecoded);
            String firstValue = ((String) firstDecoded[0]).intern();
            int secondKey = ((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                    .invoke(null, (Object[]) null)).getApplicationContext().getResources()
                    .getString(R.string.text_url_counter_enabled).substring(0, 3).length() + 17804;
            Object[] secondDecoded = new Object[1];
            decodeString(secondKey, new char[]{}, secondDecoded);
            lib.registerActivity(this, firstValue, ((String) secondDecoded[0]).intern());
        } catch(Exception e) {
                e.printStackTrace();
            }

        // The adapter must exist before initScreen, because resolveIntent uses it for
        // tag-discovered intents.
        mCardDetectionAdapter = new CardDetectionAdapter();
        mWriteStarted = false;
        // The share-mode extra decides whether saving returns the record instead of writing it.
        if(getIntent() != null && getIntent().getBooleanExtra("share-mode", false)) {
            int next = opIndex + 29;
            opCounter = next % 128;
            int nextParity = next % 2;
        } else {
            shouldReturn = false;
        }

        mShouldReturnIsoWrite = shouldReturn;
        // initScreen loads mRecord and sets mIsEmailRecord, which the permission request and the
        // email setup below depend on.
        initScreen();
        requestLocationPermission();
        if(mIsEmailRecord) {
			int next = opCounter + 45;
			opIndex = next % 128;
			if (next % 2 == 0) {
				this.initializeEmailUI();
				Object instance = null;
				instance.hashCode();
				throw null;
			}
            this.initializeEmailUI();
        }

        // In the edit flow, the URI description at opening time is kept so saveAndFinish can tell
        // whether it was added or removed.
        if(MirrorConfigCache.INS.get("EditFlow") != null
				&& MirrorConfigCache.INS.get("EditFlow").toString().equalsIgnoreCase("true")) {
			EditNDEFRecordInfo record = this.mRecord;
			if (record instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {
				urlDescriptionForEditFlow = ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) record).getDescription();
			}
		}
    }

    /**
     * Requests fine location only for URI records of GEO type whose permission is not yet granted
     * (checkSelfPermission returns 0 for granted). The answer arrives in
     * onRequestPermissionsResult with request code 0x22.
     */
    private void requestLocationPermission() {
        int size = 2 % 2;
        EditNDEFRecordInfo record = this.mRecord;
        if (record != null) {
            int counter = opCounter + 79;
            opIndex = counter % 128;
            if (counter % 2 == 0) {
                boolean isUriRecord = record instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo;
                throw null;
            }
            if (record instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {
                try {
                    if (((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) record).getUriType()
                            == NDEFUriRecord.UriAndPosterEditNDEFRecordInfo.UriType.GEO
                            && checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0) {
                        requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                                PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        int next = opIndex + 65;
        opCounter = next % 128;
        int parity = next % 2;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int size = 2 % 2;
        int counter = opIndex + 105;
        opCounter = counter % 128;
        int parity = counter % 2;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {
            if (grantResults != null) {
                counter = opIndex + 33;
                opCounter = counter % 128;
                parity = counter % 2;
                // A location grant enables the current-location button, if the editor has one, and
                // gives it white text (-1); a denial or an empty result shows a toast.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    Button getCurrentLocationBtn = (Button) findViewById(R.id.get_current_location);
                    if (getCurrentLocationBtn != null) {
                        counter = opIndex + 13;
                        opCounter = counter % 128;
                        parity = counter % 2;
                        getCurrentLocationBtn.setEnabled(true);
                        getCurrentLocationBtn.setTextColor(-1);
                    }
                    return;
                }
            }
            Toast.makeText(this, this.getString(R.string.str_permission_denied_msg_location),
                    Toast.LENGTH_LONG).show();
            return;
        }

        int stored = opCounter;
        counter = stored + 3;
        opIndex = counter % 128;
        // A storage grant opens a picker for any MIME type with request 20, whose result stores
        // the file path on the record.
        if (requestCode == 38) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("*/*");
                this.startActivityForResult(intent, 20);
                return;
            }
            Toast.makeText(this, this.getString(R.string.str_permission_denied_msg_ext_storage),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // A contacts grant opens the contact picker; otherwise a toast explains the denial.
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            if (grantResults != null && grantResults.length > 0) {
                stored += 57;
                opIndex = stored % 128;
                if (grantResults[0] == 0) {
                    this.launchContactsActivity();
                    return;
                }
            }

            Toast.makeText(this, this.getString(R.string.str_permission_denied_msg_contacts),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
		int size = 2 % 2;
		int counter = opIndex + 1;
		opCounter = counter % 128;
        if(counter % 2 != 0) {
            this.setDoNfcCheck(true);
            this.setIgnoreNfcEvent(false);
        }
        else {
            this.setDoNfcCheck(true);
            this.setIgnoreNfcEvent(false);
        }
        
        super.onResume();
    }

    /**
     * Rebuilds the editor: the record creates its view, with this activity passed as the edit
     * callback. Text records get the language code, URI records get a mirror button handler, and
     * the container's content is swapped for the new view.
     */
    public void refresh() {
		int size = 2 % 2;
		int counter = opCounter + 27;
		opIndex = counter % 128;
		ViewGroup contentRoot;
		View recordView;
		String languageCode;
		if(counter % 2 == 0) {
			contentRoot = mContentRoot;
			recordView = mRecord.getView(this, mInflater, contentRoot, this);
			languageCode = mLanguageCode;
			int trap = 80 / 0;
		}
		else {
			contentRoot = mContentRoot;
			recordView = mRecord.getView(this, mInflater, contentRoot, this);
			languageCode = mLanguageCode;
		}

		if(languageCode != null) {
			counter = opCounter + 87;
			opIndex = counter % 128;
			if(counter % 2 == 0) {
				boolean isTextRecord = mRecord instanceof NDEFTextRecord.TextEditNDEFRecordInfo;
				throw null;
			}
			EditNDEFRecordInfo record = mRecord;
			// Only text records take a language code; other record types ignore mLanguageCode.
			if(record instanceof NDEFTextRecord.TextEditNDEFRecordInfo) {
				((NDEFTextRecord.TextEditNDEFRecordInfo) record).setLanguageCodeInSpinner(languageCode);
			}
		}

		if(mRecord instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {
			counter = opIndex + 77;
			opCounter = counter % 128;
			if(counter % 2 != 0) {
				Button configureMirrorButton = (Button) recordView.findViewById(R.id.configureMirrorButton);
				throw null;
			}
			// Only some URI editor layouts contain the configure-mirror button, hence the null
			// check.
			Button configureMirrorButton = (Button) recordView.findViewById(R.id.configureMirrorButton);
			
			if(configureMirrorButton != null) {
				configureMirrorButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent createMirroringIntent = new Intent(EditTagActivity.this, MirrorConfigurationActivity.class);
						
						// The description is captured before the mirror screen opens, so
						// saveAndFinish can detect a description added or removed afterwards.
						EditTagActivity.updateUrlDescription(EditTagActivity.this,
								((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) EditTagActivity.recordOf(EditTagActivity.this))
                                .getDescription());
						createMirroringIntent.putExtra("new_record_info", (Parcelable) EditTagActivity.recordOf(EditTagActivity.this));
						// Outside the edit-record flow the mirror screen is told it is creating a
						// record.
						if(!EditTagActivity.this.isFromEditRecordFlow) {
							createMirroringIntent.setAction(ACTION_CREATE);
							EditTagActivity.logWriteFlow("4: EditTagActivity : User Clicked on Configuration Mirror Activity");
						}

						EditTagActivity.this.startActivityForResult(createMirroringIntent, 4);
					}
				});
			}
		}

        // Removing all views first keeps the container holding only the current editor.
        contentRoot.removeAllViews();
        contentRoot.addView(recordView);
    }

    /**
     * Inflates the layout and wires both bottom buttons to onClick. It then applies the intent's
     * layout extras, loads the record through resolveIntent, and fills the action bar from the
     * record. Anything after resolveIntent relies on mRecord being set.
     */
    private void initScreen() {
		int size = 2 % 2;
		int counter = opCounter + 71;
		opIndex = counter % 128;
		int parity = counter % 2;
		setContentView(R.layout.create_tag_activity);
		fitSystemWindow(findViewById(R.id.rootView));
		mInflater = LayoutInflater.from(this);
        Button saveButton = (Button) this.findViewById(R.id.dual_first_button);
        Button saveWriteButton = (Button) this.findViewById(R.id.dual_second_button);
        saveButton.setText(R.string.button_save);
        saveWriteButton.setText(R.string.button_savewrite);
        saveButton.setBackgroundColor(-412416);
        saveWriteButton.setBackgroundColor(-16761435);
        saveButton.setOnClickListener(this);
        saveWriteButton.setOnClickListener(this);
        mContentRoot = ((ViewGroup)this.findViewById(R.id.content_parent));
        Intent intent = this.getIntent();
		// Hiding save: the bar gets MATCH_PARENT width (-1), WRAP_CONTENT height (-2) and
		// horizontal centering (1), and save-and-write gets weight 2 so it fills the bar.
		if(intent != null && intent.getBooleanExtra("hideSaveButton", false)) {
			try {
				View buttonbar = this.findViewById(R.id.layout_dual_button_bar);
				if(buttonbar != null) {
					LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(-1, -2);
					barParams.gravity = 1;
					buttonbar.setLayoutParams(barParams);
				}

				LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, -2);
				buttonParams.weight = 2.0F;
				saveWriteButton.setLayoutParams(buttonParams);
			}
			catch(Exception ex) { ex.printStackTrace(); }
			saveButton.setVisibility(View.GONE);
		}

		mLanguageCode = intent.getStringExtra("languageCode");
		// resolveIntent must come before the action bar setup, because that setup reads the
		// record's title and icon.
		resolveIntent(intent);
		this.setActionBarTitle(mRecord.getTitle());
		this.setActionBarIcon(mRecord.getIcon());
		this.setActionBarUp(true);

		// Email records are detected by title alone; onCreate uses this flag to bind the email
		// field.
		mIsEmailRecord = "Email".equalsIgnoreCase(mRecord.getTitle());
		AnalyticsTracker.getInstance(getApplicationContext()).sendScreen(mRecord.getScreen());
		((TextView) this.findViewById(R.id.present_tag_small_intro_text)).setText(R.string.write_tap_check_matching_dataset);
		this.findViewById(R.id.ImageView01).setVisibility(View.VISIBLE);
		// With a text override, the save button takes the new text, an olive style and the full
		// width, and save-and-write is hidden.
		if(this.getIntent() != null && this.getIntent().hasExtra("buttonTextOverride")) {
			counter = opIndex + 81;
			opCounter = counter % 128;
			parity = counter % 2;
			saveButton.setText(this.getIntent().getStringExtra("buttonTextOverride"));
			saveButton.setBackgroundResource(R.drawable.btn_olive_green);
			this.setBgColor(this, saveButton,R.color.pantone_390);
			((LinearLayout.LayoutParams)saveButton.getLayoutParams()).weight = 2.0F;
			saveButton.refreshDrawableState();
			saveWriteButton.setVisibility(View.GONE);
			mStartSupportedProducts = false;
		}
		
		// With validation off, the present-tag panel that shows size and capacity results is
		// hidden.
		if(!mStartSupportedProducts) {
			findViewById(R.id.presentTag).setVisibility(View.GONE);
			counter = opCounter + 5;
			opIndex = counter % 128;
			parity = counter % 2;
		}

        counter = opCounter + 11;
        opIndex = counter % 128;
        parity = counter % 2;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		int size = 2 % 2;
		int counter = opIndex + 37;
		opCounter = counter % 128;
        if(counter % 2 != 0) {
            super.onSaveInstanceState(savedInstanceState);
            savedInstanceState.putParcelable("outstanding-pick", ((Parcelable)this.mRecord));
            throw null;
        }
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable("outstanding-pick", ((Parcelable)this.mRecord));
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
		int size = 2 % 2;
		int counter = opIndex + 49;
		opCounter = counter % 128;
		int parity = counter % 2;
		mRecord = ((EditNDEFRecordInfo)savedInstanceState.getParcelable("outstanding-pick"));
		super.onRestoreInstanceState(savedInstanceState);
		counter = opCounter + 95;
		opIndex = counter % 128;
		parity = counter % 2;
	}

	@Override
	public void onNewIntent(Intent intent) {
		int size = 2 % 2;
		int counter = opCounter + 9;
		opIndex = counter % 128;
		int parity = counter % 2;
        super.onNewIntent(intent);
        if(parity == 0) {
            int trap = 36 / 0;
        }
    }

    @Override
    public void resolveIntent(Intent intent) {
		int size = 2 % 2;
		String action = intent.getAction();
        if("com.ralvelor.nfc.tagwriter.CREATE".equals(action)) {
            EditNDEFRecordInfo record = ((EditNDEFRecordInfo)intent.getParcelableExtra("new_record_info"));
            if(record != null) {
				int stored = opCounter;
				int counter = stored + 69;
				opIndex = counter % 128;
                if(counter % 2 == 0) {
                    boolean isBluetoothRecord = record instanceof BluetoothRecord.BluetoothEditNDEFRecordInfo;
                    throw null;
                }
                // For Bluetooth records the handover flag is set twice, and the last call wins: it
                // prefers the "com.ralvelor.nfc.tagwriter.handover" extra and falls back to
                // handover_select_record.
                if(record instanceof BluetoothRecord.BluetoothEditNDEFRecordInfo) {
                    stored += 7;
                    opIndex = stored % 128;
                    int parity = stored % 2;
                    BluetoothRecord.BluetoothEditNDEFRecordInfo bluetoothRecord = (BluetoothRecord.BluetoothEditNDEFRecordInfo) record;
                    bluetoothRecord.setHandoverSelect(intent.getBooleanExtra("handover_select_record", false));
                    bluetoothRecord.setReturnInsteadofWrite(intent.getBooleanExtra("share-mode", false));
                    bluetoothRecord.setHandoverSelect(intent.getBooleanExtra("com.ralvelor.nfc.tagwriter.handover", intent.getBooleanExtra("handover_select_record", false)));
                }
                else if(record instanceof WifiRecord.WifiEditNDEFRecordInfo) {
                    ((WifiRecord.WifiEditNDEFRecordInfo) record)
                            .setHandoverSelect(intent.getBooleanExtra("handover_select_record", false));
                    ((WifiRecord.WifiEditNDEFRecordInfo) record)
                            .setReturnInsteadofWrite(intent.getBooleanExtra("share-mode", false));
                }

                // The record is given this activity before refresh, so its editor can report back.
                this.mRecord = record;
                record.setActivity(this);
                this.refresh();
            }
			
			// The edit-flow flag is read only from CREATE intents and keeps its value otherwise.
			isFromEditRecordFlow = intent.getBooleanExtra(EXTRA_IS_FROM_WRITEPARAMETERACTIVITY,false);

			((TextView) this.findViewById(R.id.present_tag_small_intro_text)).setText(R.string.write_tap_check_matching_dataset);
			this.findViewById(R.id.ImageView01).setVisibility(View.VISIBLE);
		}

		// Any of the three NFC discovery actions starts the capacity check, provided validation is
		// on.
		if(("android.nfc.action.TAG_DISCOVERED".equals(action) || "android.nfc.action.TECH_DISCOVERED".equals(action)
				|| "android.nfc.action.NDEF_DISCOVERED".equals(action)) && mStartSupportedProducts) {
            // Single-element array so the anonymous callback can report that it recognized the
            // card; if no handler sets it, the plain Android Ndef check below runs.
            final boolean[] isNxpProduct = {false};
            // The expected size is computed once, before detection, and every card handler
            // compares it against that card's usable bytes.
            final long recordSize = mRecord.getExpectedSize(this.getApplicationContext());
            try {
                this.mCardDetectionAdapter.detectCard(this.libInstance, intent, new CardDetectedCallback() {
					// An unsupported mirror setup shows the product-required message; otherwise
					// the size comparison decides between the valid and not-valid displays.
					void recordValidationForTag(boolean isValid, int totalMemory) {
						if (isValid) {
							showTagValidity(recordSize, totalMemory);
							return;
						}
						EditTagActivity.this.showNtagProductRequired();
					}

					// Used for NTag203x. It returns true for a URI record with no mirror
					// parameter, or with none of the listed mirror features enabled. It returns
					// false for any non-URI record, so such a record shows product-required on
					// this card.
					private boolean noMirroringSupported() {
						if (EditTagActivity.recordOf(EditTagActivity.this) instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {
							MirrorParameter mirrorParameter = ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) EditTagActivity.recordOf(EditTagActivity.this))
									.getMirrorParameter();
							if (mirrorParameter == null)
								return true;
							else {
								if (mirrorParameter.isEnableUID() || mirrorParameter.isEnableCounter()
										|| mirrorParameter.isEnableTT() || mirrorParameter.isEnableEncryptedFileDataMirroring()
										|| mirrorParameter.isSDMMACMirroringEnableForNTAG424()
										|| mirrorParameter.isEnableNTAG413DNASUMMessage()
										|| mirrorParameter.isPICCDataMirroringEnableForNTAG424()
										|| mirrorParameter.isEnableNTAG424DNASDMMirroring())
									return false;
								return true;
							}
						}

						return false;
					}
					
					/* Only UID supported*/
					private boolean isUIDOnlySupported() {
						if (EditTagActivity.recordOf(EditTagActivity.this) instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {
							MirrorParameter mirrorParameter = ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) EditTagActivity.recordOf(EditTagActivity.this))
									.getMirrorParameter();
							if (mirrorParameter == null)
								return true;
							else {
								if (mirrorParameter.isEnableCounter() || mirrorParameter.isEnableTT()
										|| mirrorParameter.isEnableEncryptedFileDataMirroring()
										|| mirrorParameter.isSDMMACMirroringEnableForNTAG424()
										|| mirrorParameter.isEnableNTAG413DNASUMMessage()
										|| mirrorParameter.isPICCDataMirroringEnableForNTAG424()
										|| mirrorParameter.isEnableNTAG424DNASDMMirroring())
									return false;
								return (!mirrorParameter.isEnableUID())
                                        || (mirrorParameter.getPageOffsetForUID() != -1) && (mirrorParameter.getByteOffsetForUID() != -1);
							}
						}

						return false;
					}
					
					/* UID and counter supported*/
					private boolean isUIDAndCounterSupported() {
						if (EditTagActivity.recordOf(EditTagActivity.this) instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {
							MirrorParameter mirrorParameter = ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) EditTagActivity.recordOf(EditTagActivity.this))
									.getMirrorParameter();

							if (mirrorParameter == null)
								return true;
							else {
								if (mirrorParameter.isEnableTT() 
                                        || mirrorParameter.isEnableEncryptedFileDataMirroring()
										|| mirrorParameter.isSDMMACMirroringEnableForNTAG424()
										|| mirrorParameter.isEnableNTAG413DNASUMMessage()
										|| mirrorParameter.isPICCDataMirroringEnableForNTAG424() 
										|| mirrorParameter.isEnableNTAG424DNASDMMirroring())
									return false;
								else if(mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter())
								{
									return(mirrorParameter.getPageOffsetForUID() != -1)
                                            && (mirrorParameter.getByteOffsetForUID() != -1);
								}
								else if (mirrorParameter.isEnableUID() && (mirrorParameter.getPageOffsetForUID() == -1
										|| mirrorParameter.getByteOffsetForUID() == -1))
									return false;
								else return  !mirrorParameter.isEnableCounter()
											|| (mirrorParameter.getPageOffsetForCounter() != -1) && (mirrorParameter.getByteOffsetForCounter() != -1);
							}
						}
						return false;
					}
					
					/* UID, counter and Tag Tamper supported*/
					private boolean isUIDCounterAndTTSupported() {
						if (EditTagActivity.recordOf(EditTagActivity.this) instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {
							MirrorParameter mirrorParameter = ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) EditTagActivity.recordOf(EditTagActivity.this))
									.getMirrorParameter();

							if (mirrorParameter == null)
								return true;
							else {
								if (mirrorParameter.isEnableEncryptedFileDataMirroring()
                                        || mirrorParameter.isSDMMACMirroringEnableForNTAG424()
										|| mirrorParameter.isEnableNTAG413DNASUMMessage()
										|| mirrorParameter.isPICCDataMirroringEnableForNTAG424()
										|| mirrorParameter.isEnableNTAG424DNASDMMirroring())
									return false;
								else if (mirrorParameter.isEnableUID() && (mirrorParameter.getPageOffsetForUID() == -1
										|| mirrorParameter.getByteOffsetForUID() == -1))
									return false;
								else if (mirrorParameter.isEnableCounter() && (mirrorParameter.getPageOffsetForCounter() == -1
										|| mirrorParameter.getByteOffsetForCounter() == -1))
									return false;
								else return (!mirrorParameter.isEnableTT())
                                            || (mirrorParameter.getPageOffsetForTT() != -1) && (mirrorParameter.getByteOffsetForTT() != -1);

							}

						}

						return false;
					}
					
					/* UID, Counter and SUN mirroring supported for NTAG 413*/
					private boolean isUIDCounterAndNTAG413SUNSupported() {
						if (EditTagActivity.recordOf(EditTagActivity.this) instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {

						    MirrorParameter mirrorParameter = ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) EditTagActivity.recordOf(EditTagActivity.this))
									.getMirrorParameter();

							if (mirrorParameter == null)
								return true;
							else {
                                if (mirrorParameter.isEnableTT() || mirrorParameter.isEnableEncryptedFileDataMirroring()
										|| mirrorParameter.isSDMMACMirroringEnableForNTAG424()
										|| mirrorParameter.isPICCDataMirroringEnableForNTAG424() 
										|| mirrorParameter.isEnableNTAG424DNASDMMirroring())
									return false;
                                else if (mirrorParameter.isEnableUID() && mirrorParameter.getUIDOffset() == -1)
                                    return false;
                                else if (mirrorParameter.isEnableCounter() && mirrorParameter.getCounterOffset() == -1)
                                    return false;
									else {
										if(mirrorParameter.isEnableNTAG413DNASUMMessage())
										{
											return(mirrorParameter.getMACInputOffset() != -1) && (mirrorParameter.getMACOffset() != -1);
										}
										else
											return true;
									}
							}
						}

						return false;
					}
					
					/* UID, Counter and SUN mirroring supported for NTAG 424*/
					private boolean isUIDCounterAndNTAG424SUNSupported() {
						if (EditTagActivity.recordOf(EditTagActivity.this) instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {

						    MirrorParameter mirrorParameter = ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) EditTagActivity.recordOf(EditTagActivity.this))
									.getMirrorParameter();

							if (mirrorParameter == null)
								return true;
							else {
								if (mirrorParameter.isEnableTT() || mirrorParameter.isEnableNTAG413DNASDMAndMirroring())
									return false;
								else if (mirrorParameter.isEnableUID() && mirrorParameter.getUIDOffset() == -1)
									return false;
								else if (mirrorParameter.isEnableCounter() && mirrorParameter.getCounterOffset() == -1)
									return false;
								else {
										if(mirrorParameter.isEnableNTAG424DNASDMMirroring())
										{
											return(mirrorParameter.getMACOffset() != -1) && (mirrorParameter.getMACInputOffset() != -1);
										}
										else
											return true;
									}
							}

						}

						return false;
					}
					
					/* UID, Counter, SUN and Tag Tamper mirroring supported for NTAG 424 TT and NTAG X DNA*/
					private boolean isUIDCounterAndNTAG424TTSUNSupported() {
						if (EditTagActivity.recordOf(EditTagActivity.this) instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {

						    MirrorParameter mirrorParameter = ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) EditTagActivity.recordOf(EditTagActivity.this))
									.getMirrorParameter();

							if (mirrorParameter == null)
								return true;
							else {
										if(mirrorParameter.isEnableNTAG413DNASUMMessage())
											return false;
										if (mirrorParameter.isEnableUID() && mirrorParameter.getUIDOffset() == -1)
											return false;
										if (mirrorParameter.isEnableCounter() && mirrorParameter.getCounterOffset() == -1)
											return false;
										if (mirrorParameter.isEnableNTAG424DNASDMMirroring()) {
											if (mirrorParameter.getMACOffset() == -1 || mirrorParameter.getMACInputOffset() == -1)
												return false;
										}
										return !mirrorParameter.isEnableTT() || mirrorParameter.getTTStatusOffset() != -1;
							}
						}
						return false;
					}

					// With the ASCII mirror configuration enabled, UID mirroring is accepted only
					// if its page offset is not 0. Without it, the check passes only when the
					// configured card type is one of the four NTAG22x types.
					private boolean isNtag22xMirroringSupported() {
						if(EditTagActivity.recordOf(EditTagActivity.this) instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {
							MirrorParameter mirrorParameter = ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) EditTagActivity.recordOf(EditTagActivity.this)).getMirrorParameter();
							if(mirrorParameter == null) {
								return true;
							}
							else if(mirrorParameter.ismNTag22xEnableMirrorConfiguration()) {
								return !mirrorParameter.isEnableUID() || mirrorParameter.getPageOffsetForUID() != 0;
							}
							else if(mirrorParameter.getCardType() == CardType.NTAG223DNA || mirrorParameter.getCardType() == CardType.NTAG224DNA
									|| mirrorParameter.getCardType() == CardType.NTAG223DNAStatusDetect
									|| mirrorParameter.getCardType() == CardType.NTAG224DNAStatusDetect) {
								return true;
							}

							return false;
						}

						return false;
					}

					@Override
					public void onUltraLightCardDetected(IUltralight tag) {
						// Fixed usable capacity of 46 bytes.
						isNxpProduct[0] = true;
						recordValidationForTag(true, 46);
					}

					@Override
					public void onUltraLightCCardDetected(IUltralightC tag) {
						// Fixed usable capacity of 137 bytes.
						isNxpProduct[0] = true;
						recordValidationForTag(true, 137);
					}

					/*Handle UL_Nano card type*/
					@Override
					public void onUltralightNanoCardDetected(IUltralightNano ultraNano) {
						// Reads the reported memory over a short connection and maps 56 to 38 and
						// 64 to 46. Any other size, or an exception, leaves 0, so any record with
						// a nonzero size is reported as too large.
						isNxpProduct[0] = true;
						int totalMemory = 0;

						try {
							ultraNano.getReader().connect();
							int cardMemory = ultraNano.getTotalMemory();
							if (cardMemory == 56) {
								totalMemory = 38;
							} else if (cardMemory == 64) {
								totalMemory = 46;
							}

							ultraNano.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						recordValidationForTag(true, totalMemory);
					}

					/*Handle UL_EV1 card type*/
					@Override
					public void onUltraLightEV1CardDetected(IUltralightEV1 ultralightEV1) {
						// Maps reported memory 80 to 46 and 164 to 126; other sizes or read
						// failures leave 0.
						isNxpProduct[0] = true;
						int totalMemory = 0;

						try {
							ultralightEV1.getReader().connect();
							int cardMemory = ultralightEV1.getTotalMemory();
							if (cardMemory == 80) {
								totalMemory = 46;
							} else if (cardMemory == 164) {
								totalMemory = 126;
							}

							ultralightEV1.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						recordValidationForTag(true, totalMemory);
					}

					/*Handle MFUL Aes card type*/
					@Override
					public void onMIFAREUltralightAESCardDetected(IUltralightAES ultralightAES) {
						// Connects only if not already connected; user memory of 144 or 208 is
						// used unchanged, and any other value leaves 0.
						isNxpProduct[0] = true;
						int totalMemory = 0;

						try {
							if (!ultralightAES.getReader().isConnected()) {
								ultralightAES.getReader().connect();
							}

							int cardMemory = ultralightAES.getUserMemorySize();
							if (cardMemory == 144) {
								totalMemory = 144;
							} else if (cardMemory == 208) {
								totalMemory = 208;
							}

							ultralightAES.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						recordValidationForTag(true, totalMemory);
					}

					@Override
					public void onNTAG223CardDetected(INTAG223DNA tag) {
						// URI records on NTAG223 must pass the NTAG22x mirror check; other records
						// only need to fit in 144 bytes.
						isNxpProduct[0] = true;
						if (EditTagActivity.recordOf(EditTagActivity.this) instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {
							recordValidationForTag(isNtag22xMirroringSupported(), 144);
						} else {
							recordValidationForTag(true, 144);
						}

					}

					@Override
					public void onNTAG223DNAStatusCardDetected(INTAG223DNAStatusDetect tag) {
						// Same rule as NTAG223: mirror check for URI records, 144 usable bytes.
						isNxpProduct[0] = true;
						if (EditTagActivity.recordOf(EditTagActivity.this) instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {
							recordValidationForTag(isNtag22xMirroringSupported(), 144);
						} else {
							recordValidationForTag(true, 144);
						}

					}

					@Override
					public void onNTAG224CardDetected(INTAG224DNA tag) {
						// URI records must pass the NTAG22x mirror check; the usable capacity is
						// 208 bytes.
						isNxpProduct[0] = true;
						if (EditTagActivity.recordOf(EditTagActivity.this) instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {
							recordValidationForTag(isNtag22xMirroringSupported(), 208);
						} else {
							recordValidationForTag(true, 208);
						}

					}

					@Override
					public void onNTAG224DNAStatusCardDetected(INTAG224DNAStatusDetect tag) {
						// Same as NTAG224: mirror check for URI records, 208 usable bytes.
						isNxpProduct[0] = true;
						if (EditTagActivity.recordOf(EditTagActivity.this) instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {
							recordValidationForTag(isNtag22xMirroringSupported(), 208);
						} else {
							recordValidationForTag(true, 208);
						}

					}

					@Override
					public void onClassicEV1CardDetected(IMFClassicEV1 card) {
						// Both MIFARE Classic variants share editClassicCard.
						editClassicCard(card);

					}

					@Override
					public void onClassicCardDetected(IMFClassic card) {
						editClassicCard(card);
					}

					/*Handle Mifare Classic card type*/
					private void editClassicCard(IMFClassic card) {
						// Closes any open connection first and then reconnects to read the size.
						// Reported memory 320, 1024, 2048 and 4096 maps to 188, 716, 1436 and
						// 3356; other sizes leave 0.
						isNxpProduct[0] = true;
						int totalMemory = 0;

						try {
							if (card.getReader().isConnected()) {
								card.getReader().close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							card.getReader().connect();
							switch(card.getTotalMemory()) {
								case 320:
									totalMemory = 188;
									break;
								case 1024:
									totalMemory = 716;
									break;
								case 2048:
									totalMemory = 1436;
									break;
								case 4096:
									totalMemory = 3356;
									break;
								default:
									break;
							}

							card.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						recordValidationForTag(true, totalMemory);
					}

					@Override
					public void onDESFireEV3CardDetected(IDESFireEV3 desFireEV3) {
						// Passes the card to the base callback's EV3 handler; isNxpProduct is not
						// set in this method.
						super.onDESFireEV3CardDetected(desFireEV3);
					}

					/*Handle DESfire EV3C type*/
					@Override
					public void onDESFireEV3CCardDetected(IDESFireEV3C desfireEv3c) {
						super.onDESFireEV3CCardDetected(desfireEv3c);
					}

					/*Handle MifareDUOX type*/
					@Override
					public void onMifareDuoxCardDetected(IMifareDUOX mifareduox, CustomModules customModule) {
						// Wraps the custom module as an EV3 object and runs it through the EV2
						// handler.
						onDESFireEV2CardDetected(DESFireFactory.getInstance().getDESFireEV3(customModule));
					}

					/*Handle DESfire EV2 card type*/
					@Override
					public void onDESFireEV2CardDetected(IDESFireEV2 desfireEv2) {
						// Uses a 4-second timeout and maps reported memory to usable bytes, for
						// example 8192 to 7678. Read failures are ignored and leave 0. URI records
						// with any mirroring enabled are marked unsupported on this card.
						isNxpProduct[0] = true;
						int totalMemory = 0;

						try {
							desfireEv2.getReader().connect();
							desfireEv2.getReader().setTimeout(4000L);
							switch(desfireEv2.getCardDetails().totalMemory) {
								case 1024:
									totalMemory = 1022;
									break;
								case 2048:
									totalMemory = 2046;
									break;
								case 4096:
									totalMemory = 4094;
									break;
								case 8192:
									totalMemory = 7678;
									break;
								case 16384:
									totalMemory = 16190;
									break;
								case 32768:
									totalMemory = 32570;
									break;
								default:
									break;
							}

							desfireEv2.getReader().close();
						} catch (Exception e) {
						}

						if (EditTagActivity.recordOf(EditTagActivity.this) instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {
							MirrorParameter mirParam = ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) EditTagActivity.recordOf(EditTagActivity.this))
                                    .getMirrorParameter();
							if (mirParam != null) {
								recordValidationForTag(!mirParam.isAnyMirroringEnabled(), totalMemory);
							} else {
								recordValidationForTag(true, totalMemory);
							}
						} else {
							recordValidationForTag(true, totalMemory);
						}

					}

					/*Handle DESfire Light card type*/
					@Override
					public void onDESFireLightCardDetected(IDESFireLight desfireLight) {
						// Takes the usable size directly from the card with a 2-second timeout.
						// URI records with any mirroring enabled are marked unsupported.
						isNxpProduct[0] = true;
						int totalMemory = 0;

						try {
							desfireLight.getReader().connect();
							desfireLight.getReader().setTimeout(2000L);
							totalMemory = desfireLight.getTotalMemory();
							desfireLight.getReader().close();
						} catch (Exception e) {
						}

						if (EditTagActivity.recordOf(EditTagActivity.this) instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {
							MirrorParameter mirParam = ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) EditTagActivity.recordOf(EditTagActivity.this))
                                    .getMirrorParameter();
							if (mirParam != null) {
								recordValidationForTag(!mirParam.isAnyMirroringEnabled(), totalMemory);
							} else {
								recordValidationForTag(true, totalMemory);
							}
						} else {
							recordValidationForTag(true, totalMemory);
						}

					}

					/*Handle DESfire EV1 card type*/
					@Override
					public void onDESFireEV1CardDetected(IDESFireEV1 desfireEv1) {
						// Same rule as EV2 with a 4-second timeout, but only sizes up to 8192 are
						// mapped; larger cards leave 0.
						isNxpProduct[0] = true;
						int totalMemory = 0;

						try {
							desfireEv1.getReader().connect();
							desfireEv1.getReader().setTimeout(4000L);
							switch(desfireEv1.getCardDetails().totalMemory) {
								case 1024:
									totalMemory = 1022;
									break;
								case 2048:
									totalMemory = 2046;
									break;
								case 4096:
									totalMemory = 4094;
									break;
								case 8192:
									totalMemory = 7678;
									break;
								default:
									break;
							}

							desfireEv1.getReader().close();
						} catch (Exception e) {
						}

						if (EditTagActivity.recordOf(EditTagActivity.this) instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {
							MirrorParameter mirParam = ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) EditTagActivity.recordOf(EditTagActivity.this))
                                    .getMirrorParameter();
							if (mirParam != null) {
								recordValidationForTag(!mirParam.isAnyMirroringEnabled(), totalMemory);
							} else {
								recordValidationForTag(true, totalMemory);
							}
						} else {
							recordValidationForTag(true, totalMemory);
						}

					}

					/*Handle ICode DNA card type*/
					@Override
					public void onICodeDnaDetected(IICodeDNA tag) {
						// The ICODE handlers use fixed capacities with no mirror checks; here 252
						// bytes.
						isNxpProduct[0] = true;
						recordValidationForTag(true, 252);
					}
					
					/*Handle ICode SLI card type*/
					@Override
					public void onICodeSLIDetected(IICodeSLI tag) {
						isNxpProduct[0] = true;
						recordValidationForTag(true, 112);
					}

					/*Handle ICode SLI L card type*/
					@Override
					public void onICodeSLILDetected(IICodeSLIL tag) {
						isNxpProduct[0] = true;
						recordValidationForTag(true, 32);
					}

					/*Handle ICode SLI S card type*/
					@Override
					public void onICodeSLISDetected(IICodeSLIS tag) {
						isNxpProduct[0] = true;
						recordValidationForTag(true, 160);
					}

					/*Handle ICode SLI X card type*/
					@Override
					public void onICodeSLIXDetected(IICodeSLIX tag) {
						isNxpProduct[0] = true;
						recordValidationForTag(true, 112);
					}

					/*Handle ICode SLI XL card type*/
					@Override
					public void onICodeSLIXLDetected(IICodeSLIXL tag) {
						isNxpProduct[0] = true;
						recordValidationForTag(true, 32);
					}

					/*Handle ICode SLI XS card type*/
					@Override
					public void onICodeSLIXSDetected(IICodeSLIXS tag) {
						isNxpProduct[0] = true;
						recordValidationForTag(true, 160);
					}

					/*Handle ICode SLIX2 card type*/
					@Override
					public void onICodeSLIX2Detected(IICodeSLIX2 tag) {
						isNxpProduct[0] = true;
						recordValidationForTag(true, 314);
					}

					/*Handle ICode 3 card type*/
					@Override
					public void onICode3Detected(IICode3 tag) {
						isNxpProduct[0] = true;
						recordValidationForTag(true, 296);
					}

					/*Handle ICode 3 TT card type*/
					@Override
					public void onICode3TTDetected(IICode3TT tag) {
						isNxpProduct[0] = true;
						recordValidationForTag(true, 296);
					}

					@Override
					public void onNTag203xCardDetected(INTag203x tag203) {
						isNxpProduct[0] = true;
						recordValidationForTag(noMirroringSupported(), 137);
					}

					@Override
					public void onNTag210uCardDetected(INTag210u tag210u) {
						isNxpProduct[0] = true;
						recordValidationForTag(true, 46);
					}

					@Override
					public void onNTag210CardDetected(INTag210 tag210) {
						isNxpProduct[0] = true;
						int totalMemory = 0;

						try {
							tag210.getReader().connect();
							int cardMemory = tag210.getCardDetails().totalMemory;
							if (cardMemory == 80) {
								totalMemory = 46;
							} else if (cardMemory == 164) {
								totalMemory = 121;
							}

							tag210.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (EditTagActivity.recordOf(EditTagActivity.this).getTitle().equalsIgnoreCase(LINK)) {
							recordValidationForTag(isUIDOnlySupported(), totalMemory);
						} else {
							recordValidationForTag(true, totalMemory);
						}

					}

					/*Handle NTAG213215216 card type*/
					@Override
					public void onNTag213215216CardDetected(INTag213215216 tag) {
						isNxpProduct[0] = true;
						int totalMemory = 0;

						try {
							tag.getReader().connect();
							int cardMemory = tag.getCardDetails().totalMemory;
							if (cardMemory == 180) {
								totalMemory = 137;
							} else if (cardMemory == 924) {
								totalMemory = 868;
							} else if (cardMemory == 540) {
								totalMemory = 480;
							}

							tag.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (EditTagActivity.recordOf(EditTagActivity.this).getTitle().equalsIgnoreCase(LINK)) {
							recordValidationForTag(isUIDAndCounterSupported(), totalMemory);
						} else {
							recordValidationForTag(true, totalMemory);
						}

					}

					/*Handle NTAG213F216F card type*/
					@Override
					public void onNTag213F216FCardDetected(INTag213F216F tag) {
						isNxpProduct[0] = true;
						int totalMemory = 0;

						try {
							tag.getReader().connect();
							int cardMemory = tag.getCardDetails().totalMemory;
							if (cardMemory == 180) {
								totalMemory = 137;
							} else if (cardMemory == 924) {
								totalMemory = 868;
							} else if (cardMemory == 540) {
								totalMemory = 480;
							}

							tag.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (EditTagActivity.recordOf(EditTagActivity.this).getTitle().equalsIgnoreCase(LINK)) {
							recordValidationForTag(isUIDAndCounterSupported(), totalMemory);
						} else {
							recordValidationForTag(true, totalMemory);
						}

					}

					@Override
					public void onNTag213TTCardDetected(INTag213TagTamper tag) {
						isNxpProduct[0] = true;
						if (EditTagActivity.recordOf(EditTagActivity.this).getTitle().equalsIgnoreCase(LINK)) {
							recordValidationForTag(isUIDCounterAndTTSupported(), 144);
						} else {
							recordValidationForTag(true, 144);
						}

					}

					/*Handle NTAG413 card type*/
					@Override
					public void onNTag413DNACardDetected(INTag413DNA tag413DNA) {
						isNxpProduct[0] = true;
						if (EditTagActivity.recordOf(EditTagActivity.this).getTitle().equalsIgnoreCase(LINK)) {
							recordValidationForTag(isUIDCounterAndNTAG413SUNSupported(), 126);
						} else {
							recordValidationForTag(true, 126);
						}

					}

					/*Handle NTAG424 card type*/
					@Override
					public void onNTag424DNACardDetected(INTAG424DNA tag424DNA) {
						isNxpProduct[0] = true;
						if (EditTagActivity.recordOf(EditTagActivity.this).getTitle().equalsIgnoreCase(LINK)) {
							recordValidationForTag(isUIDCounterAndNTAG424SUNSupported(), 256);
						} else {
							recordValidationForTag(true, 256);
						}

					}

					/*Handle NTagX card type*/
					@Override
					public void onNTagXDNACardDetected(INTagXDNA tagXDNA) {
						isNxpProduct[0] = true;
						if (EditTagActivity.recordOf(EditTagActivity.this).getTitle().equalsIgnoreCase(LINK)) {
							recordValidationForTag(isUIDCounterAndNTAG424TTSUNSupported(), 256);
						} else {
							recordValidationForTag(true, 256);
						}

					}

					/*Handle NTAG424 TT card type*/
					@Override
					public void onNTag424DNATTCardDetected(INTAG424DNATT tag424DNATT) {
						isNxpProduct[0] = true;
						if (EditTagActivity.recordOf(EditTagActivity.this).getTitle().equalsIgnoreCase(LINK)) {
							recordValidationForTag(isUIDCounterAndNTAG424TTSUNSupported(), 256);
						} else {
							recordValidationForTag(true, 256);
						}

					}

					/*Handle NTAGI2CPlus card type*/
					@Override
					public void onNTagI2CplusCardDetected(INTAGI2Cplus tagI2Cplus) {
						isNxpProduct[0] = true;
						int totalMemory = 0;

						try {
							tagI2Cplus.getReader().connect();
							int cardMemory = tagI2Cplus.getCardDetails().totalMemory;
							if (cardMemory == 1024) {
								totalMemory = 888;
							} else if (cardMemory == 2048) {
								totalMemory = 1908;
							}

							tagI2Cplus.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						recordValidationForTag(true, totalMemory);
					}

					/*Handle NTAGI2C card type*/
					@Override
					public void onNTagI2CCardDetected(INTagI2C tagI2c) {
						isNxpProduct[0] = true;
						int totalMemory = 0;

						try {
							tagI2c.getReader().connect();
							int cardMemory = tagI2c.getCardDetails().totalMemory;
							if (cardMemory == 1024) {
								totalMemory = 868;
							} else if (cardMemory == 2048) {
								totalMemory = 1868;
							}

							tagI2c.getReader().close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						recordValidationForTag(true, totalMemory);
					}

					// The comparison is inclusive: a 137-byte record on a 137-byte tag is shown as
					// valid with 0 bytes free.
					private void showTagValidity(long recordSize, int totalMemory) {
						if (recordSize <= totalMemory) {
							EditTagActivity.this.tagValid(recordSize, totalMemory);
						} else {
							EditTagActivity.this.tagNotValid(recordSize, totalMemory);
						}
					}
				});
            } catch(CloneDetectedException e) {
                e.printStackTrace();
            }
            // Fallback for cards no handler recognized: a tag without Ndef support shows
            // product-required, otherwise the Ndef maximum size is used as the capacity.
            if(!isNxpProduct[0]) {
                Tag tag = (Tag)intent.getParcelableExtra("android.nfc.extra.TAG");

                try {
                    Ndef ndefObject = Ndef.get(tag);
                    try {
                        if(ndefObject == null) {
                            showNtagProductRequired();
                        } else {
                            int maxSize = ndefObject.getMaxSize();
                            ndefObject.close();
                            if(recordSize > maxSize) {
                                tagNotValid(recordSize, maxSize);
                            } else {
                                int counter = opIndex + 119;
                                opCounter = counter % 128;
                                int parity = counter % 2;
                                tagValid(recordSize, maxSize);
                            }
                        }
                    } catch (Throwable thrown) {
                        if(ndefObject != null) {
                            try {
                                ndefObject.close();
                            } catch (Throwable suppressed) {
                                thrown.addSuppressed(suppressed);
                            }
                        }
                        throw thrown;
                    }

                    if(ndefObject != null) {
                        int counter = opCounter + 29;
                        opIndex = counter % 128;
                        int parity = counter % 2;
                        ndefObject.close();
                        counter = opIndex + 49;
                        opCounter = counter % 128;
                        parity = counter % 2;
                    }
				} catch (IOException ioException) {
					Log.e(TAG, "resolveIntent: " + ioException.getMessage());
				}
			}


			// After layout, the content is scrolled to the bottom (130 is View.FOCUS_DOWN) so the
			// tag result is visible.
			final ScrollView scrollView = ((ScrollView)this.findViewById(R.id.content_parent));
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(130);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// With an unsaved record and no write begun, the user must confirm discarding; otherwise
		// back behaves normally.
		int size = 2 % 2;
		int counter = opIndex + 63;
		opCounter = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}

		if (!this.mWriteStarted && mRecord != null) {
			android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this)
					.setCancelable(true)
					.setMessage(R.string.discard_message);
			// The negative button only closes the dialog and keeps editing.
			alert.setNegativeButton(R.string.discard_nok_button, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alert.setPositiveButton(R.string.discard_ok_button, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
                    // Discarding clears the validation flag, resets the shared mirror cache and
                    // empties the write-parameters screen's static record copies, then closes with
                    // RESULT_CANCELED (0).
                    EditTagActivity.updateRecordChangeValidationRequired(EditTagActivity.this, false);
					MirrorConfigCache.INS.resetMirrorConfigCache();
					WriteParametersActivity.mWriteMsgsRecordsCopy.clear();
					WriteParametersActivity.mBackupMsgsRecordsCopy.clear();
					EditTagActivity.this.setResult(0);
					EditTagActivity.this.finish();
				}
			});
			alert.create().show();
		} else {
			super.onBackPressed();
			counter = opCounter + 63;
			opIndex = counter % 128;
			int parity = counter % 2;
		}

	}

    /**
     * Converts the record asynchronously behind a progress dialog. A non-empty message opens the
     * supported-products list, and for URI records extras describe each requested mirror feature
     * so the list can match cards. An empty message shows a toast.
     */
    public void startSupportedProducts() {
        int size = 2 % 2;
        final ProgressDialog progressDialog = ProgressDialog.show(this,
                this.getResources().getString(R.string.ndef_converting_title),
                this.getResources().getString(R.string.ndef_converting));
        mRecord.convertToNdefMessageAsync(this, new EditNDEFRecordInfo.NdefConvertCallback() {
            @Override
            public void conversionFailed() {
                progressDialog.dismiss();
            }

            @Override
            public void createdMessage(NdefMessage ndefMessage, NdefMessage message2backup) {
                progressDialog.dismiss();
                ParsedNdefMessage parsedMessage = NdefMessageParser.parse(ndefMessage);
                if(!parsedMessage.isEmpty()) {
					Intent supportedProducts = new Intent(EditTagActivity.this, SupportedProductsActivity.class);
					supportedProducts.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", ((Parcelable)parsedMessage));
					if(EditTagActivity.recordOf(EditTagActivity.this) instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {
						MirrorParameter mirrorParameter = ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) EditTagActivity.recordOf(EditTagActivity.this)).getMirrorParameter();
						if(mirrorParameter != null) {
							supportedProducts.putExtra("com.ralvelor.nfc.tagwriter.card_type_requested", mirrorParameter.getCardType().name());
							supportedProducts.putExtra("com.ralvelor.nfc.tagwriter.ntag_feature_uid_mirror_requested",
									mirrorParameter.isEnableUID());
							supportedProducts.putExtra("com.ralvelor.nfc.tagwriter.ntag_feature_ascii_mirror_requested",
									mirrorParameter.ismNTag22xEnableMirrorConfiguration());
							// The NTAG424 flag covers four card types: NTAG424DNA, NTAG424DNATT,
							// NTagXDNA and MIFAREDUOX.
							supportedProducts.putExtra("com.ralvelor.nfc.tagwriter.card_type_requested_ntag424",
									((mirrorParameter.getCardType() == CardType.NTAG424DNA) || 
											(mirrorParameter.getCardType() == CardType.NTAG424DNATT)
									 		|| (mirrorParameter.getCardType() == CardType.NTagXDNA)
											|| (mirrorParameter.getCardType() == CardType.MIFAREDUOX)));
							supportedProducts.putExtra("com.ralvelor.nfc.tagwriter.card_type_requested_ntag413",
									(mirrorParameter.getCardType() == CardType.NTAG413DNA));
							supportedProducts.putExtra("com.ralvelor.nfc.tagwriter.ntag_feature_nfc_counter_mirror_requested",
									mirrorParameter.isEnableCounter());
							supportedProducts.putExtra("com.ralvelor.nfc.tagwriter.ntag_feature_nfc_counter_requested",
									mirrorParameter.isNtag22xEnableNfcCounter());
							// Tag-tamper mirroring is reported only when it is enabled and the
							// card type is NTag213TagTamper or NTAG424DNATT.
							supportedProducts.putExtra("com.ralvelor.nfc.tagwriter.ntag_feature_tt_message_mirror_requested",
									(mirrorParameter.isEnableTT()) && 
									((mirrorParameter.getCardType() == CardType.NTag213TagTamper) ||
											(mirrorParameter.getCardType() == CardType.NTAG424DNATT)));
							supportedProducts.putExtra("com.ralvelor.nfc.tagwriter.ntag_feature_cmac_mirror_requested",
									(mirrorParameter.isEnableNTAG413DNASUMMessage()) ||
											(mirrorParameter.isSDMMACMirroringEnableForNTAG424())
											);

							supportedProducts.
									putExtra("com.ralvelor.nfc.tagwriter.sdm.card_type_requested_ntag424",
                                            (mirrorParameter.isEnableNTAG424DNASDMMirroring())
                                    );


							// The three offset flags are true whenever the matching file offset is
							// set, i.e. not -1.
							supportedProducts.putExtra("com.ralvelor.nfc.tagwriter.ntag_feature_uid_mirror_file_offset_requested",
									(mirrorParameter.getUIDOffset() != -1));
							supportedProducts.putExtra("com.ralvelor.nfc.tagwriter.ntag_feature_counter_mirror_file_offset_requested",
									(mirrorParameter.getCounterOffset() != -1));
							supportedProducts.putExtra("com.ralvelor.nfc.tagwriter.ntag_feature_tt_mirror_file_offset_requested",
									(mirrorParameter.getTTStatusOffset() != -1));
						}
					}
					EditTagActivity.this.startActivity(supportedProducts);
				} else {
                    Toast.makeText(EditTagActivity.this.getApplicationContext(),
                            R.string.no_empty_tag_creation, Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });
        int counter = opIndex + 105;
        opCounter = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
    }

    /**
     * Shows the OK result, hides the products button and shows free memory as total minus
     * required. For example, 40 bytes needed on 137 shows "97/137 bytes".
     */
    protected void tagValid(long requiredBytes, int totalBytes) {
		int size = 2 % 2;
		TextView present_tag_small_output_text = (TextView)this.findViewById(R.id.present_tag_small_output_text);
        present_tag_small_output_text.setText(R.string.write_tap_check_matching_dataset_ok);
        present_tag_small_output_text.setTextColor(-11751600);
        Button tapButton = (Button)this.findViewById(R.id.tap_button);
        present_tag_small_output_text.setVisibility(View.VISIBLE);
        tapButton.setVisibility(View.GONE);
        ((TextView)EditTagActivity.this.findViewById(R.id.recordSize)).setTextColor(-11751600);
        TextView freeMemory = (TextView) this.findViewById(R.id.freeMemory);
        freeMemory.setVisibility(View.VISIBLE);
		freeMemory.setText(getResources().getString(R.string.free_memory_prefix) + " " + (totalBytes - requiredBytes) + "/" + totalBytes + " bytes");
		int counter = opIndex + 19;
		opCounter = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
	}

	/**
	 * Shows the error result, with a button that opens supported products. The free-memory line
	 * stays hidden when totalBytes is -1 and otherwise reads "0/total bytes".
	 */
	protected void tagNotValid(long requiredBytes, int totalBytes) {
		int size = 2 % 2;
		TextView present_tag_small_output_text = (TextView)this.findViewById(R.id.present_tag_small_output_text);
        present_tag_small_output_text.setText(R.string.write_tap_check_matching_dataset_error);
        present_tag_small_output_text.setTextColor(-1900470);
        Button tapButton = (Button) this.findViewById(R.id.tap_button);
		tapButton.setText(this.getResources().getString(R.string.button_showproducts));
		tapButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				EditTagActivity.this.startSupportedProducts();
			}
		});

		this.setBgColor(this, tapButton,R.color.pantone_cool_gray3);
        present_tag_small_output_text.setVisibility(View.VISIBLE);
        tapButton.setVisibility(View.VISIBLE);
        ((TextView)EditTagActivity.this.findViewById(R.id.recordSize)).setTextColor(-1900470);
        TextView freeMemory = (TextView)this.findViewById(R.id.freeMemory);
        freeMemory.setVisibility(View.GONE);
        if(totalBytes != -1) {
            freeMemory.setVisibility(View.VISIBLE);
			freeMemory.setText(getResources().getString(R.string.free_memory_prefix) + " 0/" + totalBytes + " bytes");
        }
		int counter = opIndex + 43;
		opCounter = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
	}

	/**
	 * Shows the same error styling as tagNotValid, but the free-memory line carries the product
	 * hint instead of a byte count.
	 */
	protected void showNtagProductRequired() {
		int size = 2 % 2;
		TextView present_tag_small_output_text = (TextView)this.findViewById(R.id.present_tag_small_output_text);
        present_tag_small_output_text.setText(R.string.write_tap_check_matching_dataset_error);
        present_tag_small_output_text.setTextColor(-1900470);
        Button tapButton = (Button) this.findViewById(R.id.tap_button);
		tapButton.setText(this.getResources().getString(R.string.button_showproducts));
		this.setBgColor(this, tapButton,R.color.pantone_cool_gray3);
		tapButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				EditTagActivity.this.startSupportedProducts();
			}
		});
        present_tag_small_output_text.setVisibility(View.VISIBLE);
        tapButton.setVisibility(View.VISIBLE);
        ((TextView)EditTagActivity.this.findViewById(R.id.recordSize)).setTextColor(-1900470);
        TextView freeMemory = (TextView)this.findViewById(R.id.freeMemory);
        freeMemory.setVisibility(View.VISIBLE);
        freeMemory.setText(this.getResources().getString(R.string.ntag_21x_product));
		int counter = opCounter + 39;
		opIndex = counter % 128;
		if (counter % 2 == 0) {
			Object instance = null;
			instance.hashCode();
			throw null;
		}

	}

	/**
	 * Converts the record asynchronously behind a progress dialog. Save-and-write (true) opens
	 * WriteParametersActivity with request 0. Plain save (false) marks the write as started and
	 * opens WriterActivity in backup mode with request 2. Both pass the same parsed message as the
	 * write and the backup message.
	 */
	private void startWriteActivity(final boolean isSaveAndWrite) {
		int size = 2 % 2;
		final ProgressDialog progressDialog = ProgressDialog.show(this,
				this.getResources().getString(R.string.ndef_converting_title),
				this.getResources().getString(R.string.ndef_converting));

		mRecord.convertToNdefMessageAsync(this, new EditNDEFRecordInfo.NdefConvertCallback() {
			@Override
			public void conversionFailed() {
				progressDialog.dismiss();
			}

            @Override
            public void createdMessage(NdefMessage ndefMessage, NdefMessage message2backup) {
				progressDialog.dismiss();
                ParsedNdefMessage parsedMessage = NdefMessageParser.parse(ndefMessage);
                ParsedNdefMessage[] ndefMessages = new ParsedNdefMessage[1];
                ndefMessages[0] = parsedMessage;
                if(!parsedMessage.isEmpty()) {
                    if(isSaveAndWrite) {
                        ParsedNdefRecord firstRecord = ndefMessages[0].getRecords().get(0);
                        Intent writeParametersIntent = new Intent(EditTagActivity.this, WriteParametersActivity.class);
                        writeParametersIntent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", ((Parcelable[])ndefMessages));
                        writeParametersIntent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", ((Parcelable[])ndefMessages));
                        // Only URI records also pass the record itself, so the next screen can
                        // reach its mirror settings.
                        if(EditTagActivity.recordOf(EditTagActivity.this) instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {
                            writeParametersIntent.putExtra("new_record_info", ((Parcelable) EditTagActivity.recordOf(EditTagActivity.this)));
                        }

                        EditTagActivity.this.startActivityForResult(writeParametersIntent, 0);
                        return;
                    }
					
					EditTagActivity.updateWriteStarted(EditTagActivity.this, true);
					Intent writerIntent = new Intent(EditTagActivity.this, WriterActivity.class);
					writerIntent.setAction("com.ralvelor.nfc.tagwriter.BACKUP");
					writerIntent.putExtra("com.ralvelor.nfc.tagwriter.qr_code", false);
					writerIntent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", ((Parcelable[])ndefMessages));
					writerIntent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", ((Parcelable[])ndefMessages));
                    EditTagActivity.this.startActivityForResult(writerIntent, 2);
                } else {
                    // A conversion that yields an empty message writes nothing and shows a toast.
                    Toast.makeText(EditTagActivity.this.getApplicationContext(), R.string.no_empty_tag_creation, Toast.LENGTH_SHORT).show();
                }

            }
        });
		int counter = opCounter + 123;
		opIndex = counter % 128;
		if (counter % 2 == 0) {
			throw null;
		}
	}

	/**
	 * Non-cancelable prompt shown when a description change may move mirror offsets. "Yes" reopens
	 * mirror configuration with the description captured again. "No" proceeds with the write,
	 * keeping the save mode chosen earlier.
	 */
	private void recordChangedAlert(final boolean isSaveAndWrite) {
		int size = 2 % 2;
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(this.getResources().getString(R.string.record_changed_change_offsets)).setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent createMirroringIntent = new Intent(EditTagActivity.this, MirrorConfigurationActivity.class);

                        EditTagActivity.updateUrlDescription(EditTagActivity.this,
                                ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) EditTagActivity.recordOf(EditTagActivity.this))
                                .getDescription());

                        createMirroringIntent.putExtra("new_record_info", (Parcelable) EditTagActivity.recordOf(EditTagActivity.this));
						if(!EditTagActivity.this.isFromEditRecordFlow) {
							createMirroringIntent.setAction(ACTION_CREATE);
							EditTagActivity.logWriteFlow("4: EditTagActivity : User Clicked on Configuration Mirror Activity");
						}

						EditTagActivity.this.startActivityForResult(createMirroringIntent, 4);
					}
				}).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditTagActivity.startWriteFor(EditTagActivity.this, isSaveAndWrite);
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alert.create();
		alertDialog.setTitle(this.getResources().getString(R.string.intro_text_warning_alert));
		alertDialog.setIcon(R.drawable.ic_warning);
		alertDialog.show();
		int counter = opCounter + 65;
		opIndex = counter % 128;
		int parity = counter % 2;
	}

	/**
	 * For generic URI records it splits off a known prefix into the URI code, syncs code and
	 * mirror parameter with MirrorConfigCache, and decides whether a description change needs the
	 * change alert. It then rebuilds the stored value. Finally it either returns the record (share
	 * mode) or starts the write, unless the alert is pending.
	 */
	private void saveAndFinish(boolean isSaveAndWrite) {
		int size = 2 % 2;
		EditNDEFRecordInfo record = this.mRecord;
		if(record instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) {
			NDEFUriRecord.UriAndPosterEditNDEFRecordInfo uriRecord = (NDEFUriRecord.UriAndPosterEditNDEFRecordInfo)record;
			if(this.isURITypeGeneric(uriRecord)) {
				String[] uriWithType;
				// A nonzero code means a prefix is in use. The trimmed current value is split, and
				// when its first part matches a known identifier ignoring case, the record and the
				// cache take that code and the value keeps only the remainder.
				if(uriRecord.getUriCode() != 0) {
					uriWithType = UriIdentifierCodesList.removeUriType(uriRecord.mCurrentValue.trim());
					if(!uriWithType[0].isEmpty()) {
						for(int index = 0; index < UriIdentifierCodesList.sUriIdentifierCodesList.size(); index++) {
							UriIdentifierCodes identifierCode = UriIdentifierCodesList.sUriIdentifierCodesList.get(index);
							if(identifierCode.getIdentifier().equalsIgnoreCase(uriWithType[0])) {
								((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) this.mRecord).setUriCode(identifierCode.getCode());
								((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) this.mRecord).mCurrentValue = uriWithType[1];
								MirrorConfigCache.INS.setUirIdentifierCode(identifierCode.getCode());
							}
						}
					}
				}
				else {
					// With code 0 the cache takes 0, and the null uriWithType selects the
					// field-based rebuild below.
					MirrorConfigCache.INS.setUirIdentifierCode(uriRecord.getUriCode());
					uriWithType = null;
				}

				((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) this.mRecord).setUriCode((byte)MirrorConfigCache.INS.getUirIdentifierCode());

				uriRecord.setMirrorParameter(MirrorConfigCache.INS.getMirrorParameter());
				// Edit flow: the flag is set when the description became empty or non-empty
				// compared with the value captured at opening, but only if mirroring is enabled.
				// When the emptiness did not change, the flag is cleared. When it changed without
				// mirroring, the flag keeps its previous value.
				if(MirrorConfigCache.INS.get("EditFlow") != null
						&& String.valueOf(MirrorConfigCache.INS.get("EditFlow")).equalsIgnoreCase("true")) {
					if((uriRecord.getDescription().isEmpty() && !urlDescriptionForEditFlow.isEmpty())
							|| (!uriRecord.getDescription().isEmpty() && urlDescriptionForEditFlow.isEmpty())) {
						if(uriRecord.getMirrorParameter().isAnyMirroringEnabled()) {
							this.isRecordChangeValidationRequired = true;
						}
					} else {
						this.isRecordChangeValidationRequired = false;
					}
				}
				else {
					// Creation flow: if the mirror screen was never opened, no check is needed.
					// Otherwise the flag is true exactly when one of the captured and current
					// descriptions is empty and the other is not. For example, captured "" and now
					// "Menu" gives true, and "A" then "B" gives false.
					if(this.urlDescription != null) {
						boolean descriptionChanged;
						if(!this.urlDescription.isEmpty() || uriRecord.getDescription().isEmpty()) {
							if (!this.urlDescription.isEmpty()) {
								int counter = opCounter + 43;
								opIndex = counter % 128;
								int parity = counter % 2;
								descriptionChanged = uriRecord.getDescription().isEmpty();
							} else {
								descriptionChanged = false;
							}
						} else {
							descriptionChanged = true;
						}

						isRecordChangeValidationRequired = descriptionChanged;
					} else {
						isRecordChangeValidationRequired = false;
					}
				}
				// Both captured descriptions are updated, so saving again without further
				// description changes does not prompt again.
				if ((isRecordChangeValidationRequired)) {
					isRecordChanged = true;
					recordChangedAlert(isSaveAndWrite);
					urlDescription = uriRecord.getDescription();
					urlDescriptionForEditFlow = uriRecord.getDescription();
				} else {
					isRecordChanged = false;
				}
			
				// An empty value is left untouched.
				if(uriRecord.mCurrentValue.length() != 0)
				{
					int counter = opIndex + 117;
					opCounter = counter % 128;
					int parity = counter % 2;
					// Field-based rebuild: the original value is refreshed from the visible field
					// when empty or different. The current value becomes the cached code's prefix
					// plus the original, or just the original when the code is 0.
					if(uriWithType == null) {
						if(uriRecord.mOrigValue.equals("") || !uriRecord.mOrigValue.equalsIgnoreCase(uriRecord.valueField.getText().toString())) {
							uriRecord.mOrigValue = uriRecord.valueField.getText().toString();
						}

						byte identifierCode = (byte)MirrorConfigCache.INS.getUirIdentifierCode();
						if(identifierCode != 0) {
							uriRecord.mCurrentValue = UriIdentifierCodesList.URI_PREFIX_MAP.get(identifierCode).concat(uriRecord.mOrigValue);
						} else {
							uriRecord.mCurrentValue = uriRecord.mOrigValue;
						}
					} else {
						if(!uriRecord.mOrigValue.equals("")) {
							counter = opCounter + 113;
							opIndex = counter % 128;
							if(counter % 2 == 0) {
								uriRecord.mOrigValue.equalsIgnoreCase(uriRecord.valueField.getText().toString());
								Object instance = null;
								instance.hashCode();
								throw null;
							}

							if(uriRecord.mOrigValue.equalsIgnoreCase(uriRecord.valueField.getText().toString())) {
								uriRecord.mOrigValue = uriRecord.mCurrentValue;
							}
						} else {
							uriRecord.mOrigValue = uriRecord.mCurrentValue;
						}

						uriRecord.mCurrentValue = uriWithType[0].concat(uriRecord.mOrigValue);
					}
				}
			}
		}

		// Share mode returns the record with OK and writes nothing.
		if(this.mShouldReturnIsoWrite) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("create_tag_result", (Parcelable)this.mRecord);
			this.setResult(-1, returnIntent);
			this.finish();
		}
		else if (!isRecordChanged) {
			int counter = opCounter + 71;
			opIndex = counter % 128;
			int parity = counter % 2;
			this.startWriteActivity(isSaveAndWrite);
			if (parity == 0) {
				Object instance = null;
				instance.hashCode();
				throw null;
			}

		}
	}

	/**
	 * True only for URI records whose type is GENERIC; only such records get prefix normalization
	 * in saveAndFinish.
	 */
	private boolean isURITypeGeneric(NDEFUriRecord.UriAndPosterEditNDEFRecordInfo uriRecord) {
		int size = 2 % 2;
		int counter = opIndex + 63;
        opCounter = counter % 128;
		if(counter % 2 != 0) {
			 uriRecord.getUriType();
             NDEFUriRecord.UriAndPosterEditNDEFRecordInfo.UriType genericType = NDEFUriRecord.UriAndPosterEditNDEFRecordInfo.UriType.GENERIC;
			 Object instance = null;
			 instance.hashCode();

             throw null;
		}
		else if(uriRecord.getUriType() == NDEFUriRecord.UriAndPosterEditNDEFRecordInfo.UriType.GENERIC) {
			counter = opIndex + 95;
			opCounter = counter % 128;
			if(counter % 2 != 0) {
				throw null;
			}

			return true;
		}

		return false;
	}

	@Override
	public void onClick(View view) {
		int size = 2 % 2;
		int counter = opIndex + 115;
		opCounter = counter % 128;

		boolean validateEmail;
		if (counter % 2 != 0) {
			boolean isEmailRecord = this.mIsEmailRecord;
			int trap = 44 / 0;
			validateEmail = isEmailRecord;
		} else {
			validateEmail = this.mIsEmailRecord;
		}

		if (validateEmail && !this.isEmailValid(email.getText().toString())) {
			counter = opIndex + 39;
			opCounter = counter % 128;
			int parity = counter % 2;
			this.Is_Valid_Email(this.email);
			return;
		}


		if (this.mRecord.getTitle().equalsIgnoreCase(LINK)) {
			counter = opCounter + 59;
			opIndex = counter % 128;
			if (counter % 2 == 0) {
				EditText value = (EditText) this.findViewById(R.id.value);
				throw null;
			}
			EditText value = (EditText) this.findViewById(R.id.value);
			if (value != null)
			{
				counter = opCounter + 107;
				opIndex = counter % 128;
				if (counter % 2 == 0) {
					value.setError(null);
					Object instance = null;
					instance.hashCode();
					throw null;
				}
				 value.setError(null);
			}
		}

		// The first bottom button is plain save (false) and the second is save-and-write (true).
		int id = view.getId();
		if (id != R.id.dual_first_button) {
			counter = opIndex + 95;
			opCounter = counter % 128;
			int parity = counter % 2;
			if (id != R.id.dual_second_button) {
				return;
			}
			this.saveAndFinish(true);
			counter = opCounter + 61;
			opIndex = counter % 128;
			if (counter % 2 == 0) {
				Object instance = null;
				instance.hashCode();
				throw null;
			}
			return;
		}
		this.saveAndFinish(false);
	}

	@Override
	public void recordChanged() {
		int size = 2 % 2;
		int counter = opCounter + 119;
		opIndex = counter % 128;
		TextView recordSizeView;
		long expectedSize;
		if(counter % 2 == 0) {
			recordSizeView = (TextView)this.findViewById(R.id.recordSize);
			expectedSize = this.mRecord.getExpectedSize(this);
			if(expectedSize == 0L) {
				return;
			}
		}
		else {
			recordSizeView = (TextView)this.findViewById(R.id.recordSize);
			expectedSize = this.mRecord.getExpectedSize(this);
			if(expectedSize == 0L) {
				return;
			}
		}

		recordSizeView.setText(String.format(this.getResources().getString(R.string.message_size_prefix) + this.getResources().getString(R.string.content_size_bytes), Long.valueOf(expectedSize)));
		counter = opIndex + 31;
		opCounter = counter % 128;
		if(counter % 2 != 0) {
			int unused = 4 / 4;
		}

	}

	@Override
	public void startGetPhoneNumber() {
		int size = 2 % 2;
        int counter = opIndex + 1;
        opCounter = counter % 128;
        int parity = counter % 2;
        if(checkSelfPermission("android.permission.READ_CONTACTS") == 0) {
            counter = opIndex + 59;
            opCounter = counter % 128;
            parity = counter % 2;
            this.launchContactsActivity();
            counter = opCounter + 97;
            opIndex = counter % 128;
            parity = counter % 2;
            return;
        }

        requestPermissions(new String[]{"android.permission.READ_CONTACTS"},  0x28);
    }

    /**
     * The picked contact URI returns with request code 3 and is resolved to a phone number in
     * onActivityResult.
     */
    private void launchContactsActivity() {
		int size = 2 % 2;
		startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), REQUEST_PHONE_NUMBER);
		int counter = opIndex + 97;
		opCounter = counter % 128;
		int parity = counter % 2;
	}

	@Override
	public void onShow(DialogInterface alert) {
		int size = 2 % 2;
		int counter = opCounter + 19;
		opIndex = counter % 128;
		int parity = counter % 2;
		Dialog alertDialog = (Dialog)alert;
		int resId = alertDialog.getContext().getResources().getIdentifier(
                "android:id/alertTitle", null, null);
		View titleView = alertDialog.findViewById(resId);
		if (titleView != null) {
			counter = opCounter + 39;
			opIndex = counter % 128;
			parity = counter % 2;
			((TextView) titleView).setTextColor(-16777216);
		}

		int resid = alertDialog.getContext().getResources().getIdentifier(
                "android:id/titleDivider", null, null);
		View dividerView = alertDialog.findViewById(resid);
		if (dividerView != null) {
			counter = opIndex + 85;
			opCounter = counter % 128;
			parity = counter % 2;
			alertDialog.getContext();
			dividerView.setBackgroundColor(-8670757);
			counter = opIndex + 51;
			opCounter = counter % 128;
			parity = counter % 2;
		}
		counter = opIndex + 25;
		opCounter = counter % 128;
		parity = counter % 2;
	}

	/**
	 * The to_field holds the email address; after every edit the watcher re-validates it, so the
	 * error appears or clears while typing.
	 */
	private void initializeEmailUI() {
		int size = 2 % 2;
		email = (EditText) findViewById(R.id.to_field);
		email.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				EditTagActivity.this.Is_Valid_Email(EditTagActivity.emailFieldOf(EditTagActivity.this));
			}
		});

		int counter = opIndex + 37;
		opCounter = counter % 128;

		if (counter % 2 != 0) {
			Object instance = null;
			instance.hashCode();
			throw null;
		}
	}

	/**
	 * Sets the invalid-format error when the address fails the pattern and clears it otherwise.
	 */
	public void Is_Valid_Email(EditText Email_Address) {
		int size = 2 % 2;

		if(Email_Address.getText().toString() == null) {
			Email_Address.setError(this.getResources().getString(R.string.text_invalid_email_format));
			int counter = opIndex + 7;
			opCounter = counter % 128;
			int parity = counter % 2;
			return;
		}

		if(!this.isEmailValid(Email_Address.getText().toString())) {
			int counter = opIndex + 39;
			opCounter = counter % 128;
			int parity = counter % 2;
			Email_Address.setError(this.getResources().getString(R.string.text_invalid_email_format));
			return;
		}

		Email_Address.setError(null);
	}

	/**
	 * The whole input must match Android's Patterns.EMAIL_ADDRESS; a partial match is not enough.
	 */
	boolean isEmailValid(CharSequence email) {
		int size = 2 % 2;
		int counter = opIndex + 113;
		opCounter = counter % 128;
		boolean returnBool;
		if (counter % 2 != 0) {
			returnBool = Patterns.EMAIL_ADDRESS.matcher(email).matches();
			int trap = 99 / 0;
		 }
		else {
			returnBool = Patterns.EMAIL_ADDRESS.matcher(email).matches();
		}

        return returnBool;
    }

	private static void logDWrite(String msg) {
		int size = 2 % 2;
		int counter = opIndex + 67;
		opCounter = counter % 128;
		int parity = counter % 2;

		Log.d("WriteFlow", msg);

		if (parity != 0) {
			throw null;
		}

		counter = opIndex + 35;
		opCounter = counter % 128;
		parity = counter % 2;
	}

	@Override
	public void startPickForRecord(EditNDEFRecordInfo info, Intent intent) {
		int size = 2 % 2;
		int counter = opCounter + 59;
		opIndex = counter % 128;
		int parity = counter % 2;
	}

	@Override
	public void ntagFeatureSelected() {
		int size = 2 % 2;
		int counter = opIndex + 65;
		opCounter = counter % 128;
		if (counter % 2 != 0) {
			int trap = 40 / 0;
		 }
	}

	@Override
	public void deleteRecord(EditNDEFRecordInfo info) {
		int size = 2 % 2;
		int counter = opCounter + 97;
		opIndex = counter % 128;
		int parity = counter % 2;
	}

	/* Rethrows any throwable without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
