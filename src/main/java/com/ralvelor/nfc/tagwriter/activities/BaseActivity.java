/*
 * Base screen for the tag writer's activities: it owns the action bar title, a timed rotation of
 * header texts, the options menu and the intake of NFC tag intents. onResume and onPause restart
 * or stop the header rotation and set up or stop foreground dispatch as a pair. onNewIntent routes
 * each delivered intent to resolveIntent, which stores the tag and any parsed NDEF messages in the
 * AppStore, and reads a Type 4 tag directly when the intent carries no messages. The nested
 * TagCallback maps the card type the library reports to a tag object and, in read mode, copies
 * that tag's NDEF message into an intent it holds. Debug output goes through logMessage, whose log
 * tag is built at run time by decodeString through reflectively invoked methods.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.ralvelor.nfc.dispatch.ForegroundDispatch;
import com.ralvelor.nfc.ndef.FileTLV;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.Type4Tag;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import com.ralvelor.nfc.util.TagWrapper;

import java.lang.reflect.Method;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.NxpNfcLib;
import com.ralvelor.nfclib.icode.ICodeFactory;
import com.ralvelor.nfclib.icode.INTAG5Boost;
import com.ralvelor.nfclib.icode.INTAG5Link;
import com.ralvelor.nfclib.icode.INTAG5Switch;
import com.ralvelor.nfclib.ndef.INdefMessage;
import com.ralvelor.nfclib.ntag.INTAGI2Cplus;
import com.ralvelor.nfclib.ntag.NTagFactory;
import lib.DecoderState;
import lib.ReflectionCache;

public class BaseActivity extends Activity {
	/**
	 * Static, so every instance of every subclass shares it; each onCreate overwrites it with the
	 * newest activity's action bar, and all header setters below write through it.
	 */
	protected static ActionBar	mActionBar;
	private static Menu			mMenu;

	/**
	 * Passed unchanged as the second argument of the per-character decoder call in decodeString.
	 */
	private static int			decodeKey	= 791169554;

	private final Handler			mHandler				= new Handler();
	private final UpdateHeaderTask	mUpdateHeaderTask		= new UpdateHeaderTask();
	/**
	 * Set by setHeaderTextSeq and restored from saved state; stopHeaderUpdates does not clear it,
	 * so onResume and onRestoreInstanceState restart the rotation whenever it is true.
	 */
	public boolean					mHeaderSequenceRunning	= false;
	/**
	 * Position in mHeaderResourceIds of the title last shown; -1 means the next run of the task
	 * starts at index 0.
	 */
	private int						mHeaderIndex			= -1;
	private int[]					mHeaderResourceIds;
	private boolean					mHeaderInclEmpty;
	private static final int		HEADER_SEQUENCE_DELAY	= 1000;
	private boolean					mRfIconVisible			= false;
	private String					mHelpPage;

	/**
	 * Builds the log tag with decodeString and interns it before each Log.d call, so the tag is
	 * rebuilt on every message.
	 */
	private static void logMessage(String message) {
		Object[] tag = new Object[1];
		decodeString(199, 8, true, new char[] {}, 2, tag);
		Log.d(((String) tag[0]).intern(), message);
	}

	/**
	 * Decodes an encoded string: every char is shifted by the offset and mapped by the runtime
	 * decoder, then the result is optionally rotated and reversed. The text is stored in result[0].
	 */
	private static void decodeString(int offset, int length, boolean reverse, char[] chars, int rotation,
			Object[] result) {
		try {
			DecoderState state = new DecoderState();
			char[] decoded = new char[length];
			state.index = 0;
			while (state.index < length) {
				state.current = chars[state.index];
				// Each output char starts as the input char plus offset, then is replaced by the
				// result of the reflective decoder call on the next line.
				decoded[state.index] = (char) (offset + state.current);
				int position = state.index;
				decoded[position] = (Character) invokeDecoderMethod(1636500213, new Class<?>[] { int.class, int.class },
						(int) decoded[position], decodeKey);
				// advances state.index
				invokeDecoderMethod(894339257, new Class<?>[] { Object.class, Object.class }, state, state);
			}
			// Left rotation by rotation places: with length 5, rotation 2 and chars "abcde", the
			// first arraycopy puts "ab" at positions 3 and 4 and the second puts "cde" at 0 to 2,
			// giving "cdeab".
			if (rotation > 0) {
				state.shift = rotation;
				char[] copy = new char[length];
				System.arraycopy(decoded, 0, copy, 0, length);
				System.arraycopy(copy, 0, decoded, length - state.shift, state.shift);
				System.arraycopy(copy, state.shift, decoded, 0, length - state.shift);
			}
			// Reversal runs after rotation, so the "cdeab" example becomes "baedc"; the index
			// again advances only through the reflective call.
			if (reverse) {
				char[] reversed = new char[length];
				state.index = 0;
				while (state.index < length) {
					reversed[state.index] = decoded[length - state.index - 1];
					invokeDecoderMethod(894339257, new Class<?>[] { Object.class, Object.class }, state, state);
				}
				decoded = reversed;
			}
			result[0] = new String(decoded);
		} catch (Throwable e) {
			// Rethrows whatever failed, checked or not, without wrapping it, so callers see the
			// original exception type.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Looks up the decoder method (cached by key), invokes it and rethrows the underlying cause on failure.
	 */
	private static Object invokeDecoderMethod(int cacheKey, Class<?>[] parameterTypes, Object... args)
			throws Throwable {
		try {
			// Methods are cached per integer key, so the class lookup and getMethod run once per
			// key and later calls only invoke.
			Object method = ReflectionCache.methodCache.get(cacheKey);
			if (method == null) {
				method = ((Class<?>) ReflectionCache.loadClass((char) 0, 0, 8)).getMethod("", parameterTypes);
				ReflectionCache.methodCache.put(cacheKey, method);
			}
			// A null receiver means the looked-up method is invoked as a static method.
			return ((Method) method).invoke(null, args);
		} catch (Throwable e) {
			// Method.invoke wraps the target's own exception in InvocationTargetException;
			// throwing its cause hands the caller the exception the invoked method raised.
			Throwable cause = e.getCause();
			if (cause != null) {
				throw cause;
			}
			throw e;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Each run shows the next title and reposts itself after HEADER_SEQUENCE_DELAY ms; only
	 * stopHeaderUpdates or setHeaderTextSeq removes the pending post. With two ids and
	 * mHeaderInclEmpty true, indexes go 0, 1, then 2 equals the length, so the plain "TagWriter"
	 * title shows and the index resets to -1; with mHeaderInclEmpty false, 2 wraps straight to 0.
	 */
	private class UpdateHeaderTask implements Runnable {
		@Override
		public void run() {
			mHeaderIndex++;
			if ((mHeaderIndex == mHeaderResourceIds.length) && (mHeaderInclEmpty)) {
				setHeaderStr("");
				mHeaderIndex = -1;
			} else {
				if (mHeaderIndex == mHeaderResourceIds.length) mHeaderIndex = 0;
				setHeaderRes(mHeaderResourceIds[mHeaderIndex]);
			}
			mHandler.postDelayed(this, HEADER_SEQUENCE_DELAY);
		}
	}

	/**
	 * Removes any pending run of the task; the title currently shown stays on screen.
	 */
	protected void stopHeaderUpdates() {
		mHeaderIndex = -1;
		mHandler.removeCallbacks(mUpdateHeaderTask);
	}

	/**
	 * Restarts the rotation from the first id; callers stop first so at most one run is queued.
	 */
	protected void startHeaderUpdates() {
		mHeaderIndex = -1;
		mHandler.post(mUpdateHeaderTask);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		mActionBar = getActionBar();
		mActionBar.setTitle("TagWriter");
	}

	/**
	 * An empty or null string falls back to the app title, which is how the blank step of a
	 * rotation shows "TagWriter".
	 */
	private void setHeaderStr(String headerStr) {
		if (TextUtils.isEmpty(headerStr)) {
			mActionBar.setTitle("TagWriter");
		} else {
			mActionBar.setTitle(headerStr);
		}
	}

	private void setHeaderRes(int headerRef) {
		// The resource is resolved only to test for emptiness; a non-empty one is set by id so the
		// action bar loads it itself.
		if (TextUtils.isEmpty(getString(headerRef))) {
			mActionBar.setTitle("TagWriter");
		} else {
			mActionBar.setTitle(headerRef);
		}
	}

	/**
	 * A fixed title also halts any running rotation so the next timed run cannot overwrite it.
	 */
	protected void setHeaderText(String headerStr) {
		setHeaderStr(headerStr);
		stopHeaderUpdates();
	}

	protected void setHeaderText(int headerRef) {
		setHeaderRes(headerRef);
		stopHeaderUpdates();
	}

	/**
	 * Removing before posting keeps a single pending run even when a sequence is already running;
	 * mHeaderIndex is not reset, so a running rotation continues from its current position.
	 */
	protected void setHeaderTextSeq(boolean showEmpty, int... headerRefs) {
		mHeaderResourceIds = headerRefs;
		mHeaderInclEmpty = showEmpty;
		mHeaderSequenceRunning = true;
		mHandler.removeCallbacks(mUpdateHeaderTask);
		mHandler.post(mUpdateHeaderTask);
	}

	/** The help page that the options menu's tutorial entry shows for this screen. */
	protected void setHelpPage(String helpPage) {
		mHelpPage = helpPage;
	}

	/** The header of a screen whose content was just set: the action bar with its Up button. */
	protected void initHeader() {
		mActionBar.setDisplayHomeAsUpEnabled(true);
	}

	/** While the screen shares a message, tags presented to it are not read. */
	protected void setSharingMode(boolean sharing) {
		setIgnoreNfcEvent(sharing);
	}

	/** Sharing is shown in the header while it is on. */
	protected void showSharingIndicator() {
		mRfIconVisible = true;
		mActionBar.setSubtitle(R.string.share_tag_current_ndef_sharing);
	}

	protected void hideSharingIndicator() {
		mRfIconVisible = false;
		mActionBar.setSubtitle(null);
	}

	private void showAbout() {
		startActivity(new Intent(this, AboutActivity.class));
	}

	private void showPreferences() {
		startActivity(new Intent(this, TagWriterPreferences.class));
	}

	private void showTermsNotices() {
		startActivity(new Intent(this, TagWriterTermsNotices.class));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys match the field names; onRestoreInstanceState reads the same four keys back.
		outState.putBoolean("mHeaderSequenceRunning", mHeaderSequenceRunning);
		outState.putIntArray("mHeaderResourceIds", mHeaderResourceIds);
		outState.putInt("mHeaderIndex", mHeaderIndex);
		outState.putBoolean("mHeaderInclEmpty", mHeaderInclEmpty);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mHeaderSequenceRunning = savedInstanceState.getBoolean("mHeaderSequenceRunning", false);
		mHeaderResourceIds = savedInstanceState.getIntArray("mHeaderResourceIds");
		mHeaderIndex = savedInstanceState.getInt("mHeaderIndex");
		mHeaderInclEmpty = savedInstanceState.getBoolean("mHeaderInclEmpty");
		// The restored index is discarded by stopHeaderUpdates, so a restored rotation starts
		// again from its first id.
		if (mHeaderSequenceRunning) {
			stopHeaderUpdates();
			startHeaderUpdates();
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.default_menu, menu);
		// Static like mActionBar, so it holds the menu of whichever activity last created one.
		mMenu = menu;
		return true;
	}

	/** 
	 * Invoked everytime tutorial demo button pressed from the action bar menu.
	 * This routine creates a new activity for the tutorial.
	*/	
	public void showTutorial() {
		Intent showTutorial = new Intent(getApplicationContext(), TutorialActivity.class);
		// The tutorial receives this screen's help page, which is null until setHelpPage has been
		// called.
		showTutorial.putExtra("EXTRA_SHOW_CLOSE_BUTTON", true);
		showTutorial.putExtra("help-page", mHelpPage);
		startActivity(showTutorial);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case R.id.about:
				showAbout();
				return true;
			case R.id.preferences:
				showPreferences();
				return true;
			case R.id.terms_notices:
				showTermsNotices();
				return true;
			case R.id.tutorial:
				showTutorial();
				return true;
			// The Up button ends the screen with RESULT_CANCELED, so a caller that started it for
			// a result sees it as cancelled.
			case android.R.id.home:
				setResult(RESULT_CANCELED);
				finish();
				return true;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private boolean	mIgnoreNfcIntent	= false;
	private boolean	mDoNfcCheck			= true;

	@Override
	protected void onResume() {
		super.onResume();
		/* Force complete refresh of the main menu when the language has changed */
		if (TagWriterPreferences.bLanguageChanged) {
			invalidateOptionsMenu();
			TagWriterPreferences.bLanguageChanged = false;
		}
		
		
		// Stopping before starting prevents a second queued run when onRestoreInstanceState has
		// already restarted the rotation.
		if (mHeaderSequenceRunning) {
			stopHeaderUpdates();
			startHeaderUpdates();
		}

		
		// mDoNfcCheck is passed on each resume, so setDoNfcCheck takes effect at the next
		// onResume.
		ForegroundDispatch.setupForegroundDispatch(this, mDoNfcCheck);
	}

	public boolean getDoNfcCheck() {
		return mDoNfcCheck;
	}

	public void setDoNfcCheck(boolean doNfcCheck) {
		mDoNfcCheck = doNfcCheck;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mHeaderSequenceRunning) stopHeaderUpdates();
		// Pairs with the setup in onResume, so tag intents go to this activity only while it is in
		// the foreground.
		ForegroundDispatch.stopForegroundDispatch(this);
	}

	protected void resolveIntent(Intent intent) {
		logMessage("Inside resolveIntent!!");
		
		String action = intent.getAction();
		logMessage("resolveIntent#" + action);
		// The check comes after logging, so ignored intents are still logged.
		if (mIgnoreNfcIntent) {
			return;
		}
		
		// Only the three NFC discovery actions are handled; any other intent, such as a launcher
		// start, is left alone.
		if (!(NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
				|| NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action))) {
			return;
		}
		TagWrapper taginfo = null;
		if (intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
			AppStore appStore = AppStore.get();
			// The previous tag and messages are cleared first, so a tag that fails to parse leaves
			// nothing stale in the store.
			appStore.setLastSeenTag(null);
			appStore.setLastSeenTagMessages(null);

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				;
			}
			Parcelable msgs[] = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			logMessage("" + (tag != null));
			// With no messages from the platform, a direct Type 4 read is tried; it returns an
			// empty array rather than null when nothing is found.
			if (msgs == null || msgs.length == 0) {
				
				logMessage("");
				msgs = checkForType4Tag(tag);
			}
			taginfo = new TagWrapper(intent, tag, msgs);
			appStore.setLastSeenTag(taginfo);
			WriterActivity.setTagInfoPresent(true);
		}

		if (taginfo != null) {
			try {
				// A parse failure returns at once, leaving the last-seen messages null while the
				// tag itself stays stored.
				ParsedNdefMessage[] messages = taginfo.getNdefMessages();
				// Only a non-empty message array is stored, so a blank tag leaves the messages
				// cleared.
				if (messages != null && messages.length > 0) {
					AppStore.get().setLastSeenTagMessages(messages);
				}
			} catch (Exception e) {
				return;
			}
		}
	}

	/**
	 * Reads the NDEF message of the discovered tag if it is a Type4 tag.
	 * 
	 * @param tag the discovered tag
	 * @return the NDEF message read from the tag, or an empty array
	 */
	private Parcelable[] checkForType4Tag(Tag tag) {

		Parcelable[] msgs = null;
		logMessage("resolveIntent#: Checking Type4Tag now!!");
		Type4Tag type4Tag = null;
		FileTLV ndefFileTLV = null;
		try {
			// IsoDep.get returns null for a tag without IsoDep support; any failure from here on
			// is logged and yields an empty array.
			type4Tag = Type4Tag.create(IsoDep.get(tag));
			if (type4Tag != null) {
				java.util.List<FileTLV> fileTLVList = type4Tag.getCapabilityContainer().getFileTLVList();
				// If the capability container lists several NDEF files, the last one is kept.
				for (FileTLV fileTLV : fileTLVList) {
					if (fileTLV.getFileType() == FileTLV.Type.NDEF) {
						ndefFileTLV = fileTLV;
					}
				}
				if (ndefFileTLV != null) {
					// The application is selected before the NDEF file and the file before
					// reading; the read uses the file id taken from the capability container.
					type4Tag.selectTagApplication();
					type4Tag.selectFile(ndefFileTLV.getFileIdentifier());
					INdefMessage response = type4Tag.readNDEF();
					msgs = new Parcelable[] { new NdefMessage(response.toBytes()) };
					logMessage("resolveIntent# Received Type 4 Tag NDEF Message!! ");
				}
			}
		} catch (Exception e) {
			logMessage("" + e.getMessage());
		} finally {
			// The connection is closed on success and on failure alike.
			if (type4Tag != null) {
				type4Tag.closeType4TagConnectionIfOpen();
			}
		}

		return msgs != null ? msgs : new Parcelable[] {};
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return the newest tag intent,
		// not the one that started the activity.
		setIntent(intent);
		resolveIntent(intent);
	}

	protected void setIgnoreNfcEvent(boolean ignore) {
		
		mIgnoreNfcIntent = ignore;
	}

	/** Shows or hides the header's Up button, which closes the screen. */
	protected void setHomeVisible(boolean visible) {
		mActionBar.setDisplayHomeAsUpEnabled(visible);
	}

	public void nfcCheckCanceled() {
	}

	/** Lets the screen's root view keep its content clear of the system bars. */
	public static void fitSystemWindow(View view) {
		if (view != null) {
			view.setFitsSystemWindows(true);
		}
	}

	/** Gives a button the background colour of the given colour resource. */
	public static void setBgColor(Activity activity, Button button, int colorRes) {
		button.setBackgroundColor(activity.getResources().getColor(colorRes));
	}

	protected static class TagCallback {

		private boolean	mReadMode	= false;
		private Intent	mIntent		= null;
		
		
		private boolean	mIsNtagI2CPlusDetected	= false;
		private boolean	mIsNtag5BoostDetected	= false;

		/**
		 * Returns a display name for the card type and, for the types that have a factory here,
		 * hands the created tag object to the matching callback method. NTAGI2Cplus and
		 * NTAGI2CplusAlt keep the name "unknown"; ICodeDNA and ICodeSLIX2 get only a name and no
		 * callback.
		 */
		public static String filterIntent(NxpNfcLib theTag, Intent theIntent,TagCallback callback) {
			CardType theTech = theTag.getCardType(theIntent);
			String name = "unknown"; 
        
			INTAGI2Cplus ntag_i2c_plus = null;
			INTAG5Boost ntag_5_boost = null;
    
			INTAG5Link ntag_5_link = null;
			INTAG5Switch ntag_5_switch = null;

			if (theTech == CardType.NTAGI2Cplus) {

				NTagFactory.getInstance();
				ntag_i2c_plus = NTagFactory.createNTAGI2Cplus(NxpNfcLib.getCustomModules());        

			} else if (theTech == CardType.NTAGI2CplusAlt) {
				NTagFactory.getInstance();
				ntag_i2c_plus = NTagFactory.createNTAGI2CplusAlt(NxpNfcLib.getCustomModules());        
			} else if (theTech == CardType.ICodeDNA) {
				name = "ICODE DNA";
			} else if (theTech == CardType.ICodeSLIX2) {
				name = "ICODE SLIX-2";
			} else if (theTech == CardType.NTAG5Boost) {
				name = CardType.NTAG5Boost.name();
				ICodeFactory.getInstance();
				ntag_5_boost = ICodeFactory.getNTAG5Boost(NxpNfcLib.getCustomModules());
				// The flag is cleared before the callback runs; onNTAG5BoostCardDetected sets it
				// again only when read mode is on.
				callback.mIsNtag5BoostDetected = false; 
        
			} else if (theTech == CardType.NTAG5Link) {
				name = CardType.NTAG5Link.name();
				ICodeFactory.getInstance();
				ntag_5_link = ICodeFactory.getNTAG5Link(NxpNfcLib.getCustomModules());
        
			} else if (theTech == CardType.NTAG5Switch) {
				name = CardType.NTAG5Switch.name();
				ICodeFactory.getInstance();
				ntag_5_switch = ICodeFactory.getNTAG5Switch(NxpNfcLib.getCustomModules());
			}
    
    
			// At most one of these four objects is non-null, since the branches above are
			// exclusive.
			if (ntag_i2c_plus != null) {        
				callback.onNTAGI2CplusCardDetected(ntag_i2c_plus);        
			}

			if (ntag_5_boost != null) {        
				callback.onNTAG5BoostCardDetected(ntag_5_boost);        
			}
    
			if (ntag_5_link != null) {        
				callback.onNTAG5LinkCardDetected(ntag_5_link);               
			}
			if (ntag_5_switch != null) {        
				callback.onNTAG5SwitchCardDetected(ntag_5_switch);               
			}
			return name;

		}

		/**
		 * A new intent clears both detection flags so they describe only tags handled for this
		 * intent.
		 */
		public void setIntent(Intent pIntent) {
			mIsNtagI2CPlusDetected = false;
			mIsNtag5BoostDetected = false;
			mIntent = pIntent;
		}

		/**
		 * Changing mode also clears the detection flags.
		 */
		public void setReadModeFlag(boolean pReadMode) {
			mReadMode = pReadMode;
			mIsNtagI2CPlusDetected = false;
			mIsNtag5BoostDetected = false;
		}

		public boolean isNtagI2CPlusDetected() {
			return mIsNtagI2CPlusDetected;
		}
    
		public boolean isNtag5BoostDetected() {
			return mIsNtag5BoostDetected;
		}
    

		/**
		 * Outside read mode the method returns before setting the flag. In read mode, a failed
		 * readNDEF or a payload that NdefMessage rejects leaves the intent unchanged; the reader
		 * is closed afterwards in either case.
		 */
		public void onNTAGI2CplusCardDetected(INTAGI2Cplus ntag_i2c_plus) {
			
			

			try {
				if (!mReadMode) { 
					return;
				}
      
				mIsNtagI2CPlusDetected = true;
      
				if (ntag_i2c_plus != null) {
					INdefMessage resp;
        
					resp = null;
					try {
						resp = ntag_i2c_plus.readNDEF();        
					} catch (Exception e) {
						e.printStackTrace();
					}
        

					INdefMessage response = resp;
					if (response != null) {      
            
						byte[] payload = response.toBytes();
          
						if (payload != null) {
							NdefMessage ndef_message = null;
        
							try {
								ndef_message = new NdefMessage(payload);
							} catch (Exception e) {
								e.printStackTrace();
							}
              
							if (ndef_message != null) {
								NdefMessage messages[] = {ndef_message};
								if (mIntent != null) {              
									// The message goes into the same extra that resolveIntent
									// reads, as an array of one NdefMessage.
									mIntent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, messages);              
								}
							}
						}
					}

					try {
						ntag_i2c_plus.getReader().close();
					} catch (Exception e) {
						e.printStackTrace();
					}       
				}
        
			} catch (Exception e) {

				e.printStackTrace();

				try {
					// On an unexpected failure the reader is closed only if it still reports a
					// connection; an error while closing is printed and dropped.
					if (ntag_i2c_plus.getReader().isConnected()) {
						ntag_i2c_plus.getReader().close();
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}
        
			} 
			return; 
		}

 
		/**
		 * Same read, store and close sequence as the NTAGI2Cplus handler, with
		 * mIsNtag5BoostDetected set only in read mode.
		 */
		public void onNTAG5BoostCardDetected(INTAG5Boost ntag_5_boost) {
			try {
				if (!mReadMode) { 
					return;
				}

				mIsNtag5BoostDetected = true;        
      
				if (ntag_5_boost != null) {
					INdefMessage resp;
        
					resp = null;
					try {
						resp = ntag_5_boost.readNDEF();        
					} catch (Exception e) {
						e.printStackTrace();
					}

					INdefMessage response = resp;
					if (response != null) {      
            
						byte[] payload = response.toBytes();
            
						if (payload != null) {
							NdefMessage ndef_message = null;
        
							try {
								ndef_message = new NdefMessage(payload);
							} catch (Exception e) {
								e.printStackTrace();
							}
              
							if (ndef_message != null) {
								NdefMessage messages[] = {ndef_message};
								if (mIntent != null) {              
									mIntent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, messages);              
								}
							}     
						}
					}

					try {
						ntag_5_boost.getReader().close();
					} catch (Exception e) {
						e.printStackTrace();
					}
        

				}
        
			} catch (Exception e) {

				e.printStackTrace();

				try {
					if (ntag_5_boost.getReader().isConnected()) {
						ntag_5_boost.getReader().close();
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}
        
			} 
			return; 
		}

		/**
		 * Same read, store and close sequence as the handlers above, but no detection flag is set
		 * for this tag type.
		 */
		public void onNTAG5LinkCardDetected(INTAG5Link ntag_5_link) {
			
			try {
				if (!mReadMode) { 
					return;
				}
      
				if (ntag_5_link != null) {
					INdefMessage resp;
        
					resp = null;
					try {
						resp = ntag_5_link.readNDEF();        
					} catch (Exception e) {
						e.printStackTrace();
					}

					INdefMessage response = resp;
					if (response != null) {      
            
						byte[] payload = response.toBytes();
            
						if (payload != null) {
							NdefMessage ndef_message = null;
        
							try {
								ndef_message = new NdefMessage(payload);
							} catch (Exception e) {
								e.printStackTrace();
							}
              
							if (ndef_message != null) {
								NdefMessage messages[] = {ndef_message};
								if (mIntent != null) {              
									mIntent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, messages);              
								}
							}
						}
					}

					try {
						ntag_5_link.getReader().close();
					} catch (Exception e) {
						e.printStackTrace();
					}        

				}
        
			} catch (Exception e) {

				e.printStackTrace();

				try {
					if (ntag_5_link.getReader().isConnected()) {
						ntag_5_link.getReader().close();
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}
        
			} 
			return; 
		}

		/**
		 * Same read, store and close sequence as the handlers above; like the NTAG5Link handler it
		 * sets no detection flag.
		 */
		public void onNTAG5SwitchCardDetected(INTAG5Switch ntag_5_switch) {
			try {
				if (!mReadMode) { 
					return;
				}
      
				if (ntag_5_switch != null) {
					INdefMessage resp;
        
					resp = null;
					try {
						resp = ntag_5_switch.readNDEF();        
					} catch (Exception e) {
						e.printStackTrace();
					}

					INdefMessage response = resp;
					if (response != null) {      
            
						byte[] payload = response.toBytes();
            
						if (payload != null) {
							NdefMessage ndef_message = null;
        
							try {
								ndef_message = new NdefMessage(payload);
							} catch (Exception e) {
								e.printStackTrace();
							}
              
							if (ndef_message != null) {
								NdefMessage messages[] = {ndef_message};
								if (mIntent != null) {              
									mIntent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, messages);              
								}
							}
						}
					}

					try {
						ntag_5_switch.getReader().close();
					} catch (Exception e) {
						e.printStackTrace();
					}        

				}
        
			} catch (Exception e) {

				e.printStackTrace();

				try {
					// On an unexpected failure the reader is closed only if still connected,
					// matching the other handlers.
					if (ntag_5_switch.getReader().isConnected()) {
						ntag_5_switch.getReader().close();
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}
        
			} 
			return; 

		}

	}

}
