/*
 * Shows a confirmation screen before a tag operation runs, with the tag's current content and its
 * type and size. On first creation, onCreate takes the pending message, card type and confirm type
 * from the launching intent, and takes the tag from AppStore's last seen tag. On recreation it
 * takes them from the saved bundle instead. Each onResume runs initScreen, which sets the title
 * and button label for the ConfirmType and then calls displayTagContent to render the content and
 * the info rows. Pressing the main button returns RESULT_OK. A long press on the rendered message
 * opens a context menu to back it up, import it or launch it.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.BusinessCard;
import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.service.NdefExecuter;
import com.ralvelor.nfc.tagwriter.service.Notifier;
import com.ralvelor.nfc.tagwriter.service.TagHistoryService;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import com.ralvelor.nfc.util.TagWrapper;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.NxpNfcLib;
import com.ralvelor.nfclib.icode.ICodeFactory;

import java.lang.reflect.Method;
import java.util.Locale;

import decoder.BlockState;
import decoder.MethodLookup;

public class ConfirmOldContentActivity extends CustomBaseActivity implements OnClickListener {

	/**
	 * Intent extra keys read in onCreate and displayTagContent. EXTRA_CONFIRM_TYPE must hold the
	 * exact name of a ConfirmType constant, because it goes straight to valueOf, which throws
	 * IllegalArgumentException for any other string.
	 */
	public static final String EXTRA_CARD_TYPE = "com.ralvelor.nfc.cardtype";
	public static final String EXTRA_CONFIRM_TYPE = "com.ralvelor.nfc.tagwriter.confirm_type";
	public static final String EXTRA_PARSED_NDEF_MESSAGE = "com.ralvelor.nfc.tagwriter.parsed_ndef_message";
	public static final String EXTRA_TAG = "com.ralvelor.nfc.tagwriter.tag";
	/**
	 * The two ICode boolean extras override the displayed size in displayTagContent. A missing
	 * extra reads as false, so the NDEF max size is kept.
	 */
	public static final String EXTRA_ICODE_SLIX2_FLAG = "com.ralvelor.nfc.icode.slix2.bool";
	public static final String EXTRA_ICODE_DNA_FLAG = "com.ralvelor.nfc.icode.dna.bool";
	public static final String EXTRA_NTAG5_BOOST_FLAG = "com.ralvelor.icode.ntag5boost.bool";

	/**
	 * Comes from AppStore's last seen tag on first creation, or from the "mTag" bundle entry on
	 * recreation. A null value sends displayTagContent to the "cannot be used" placeholder and the
	 * not-formatable info text.
	 */
	private TagWrapper mTagWrapper = null;
	/**
	 * Message currently on the tag, already parsed by the caller. When it is null, a placeholder
	 * layout is shown instead and the header omits the backup wording.
	 */
	private ParsedNdefMessage mMsg = null;
	/**
	 * View whose context menu was opened last. onContextItemSelected reads its tag as
	 * RecordViewMetaData to know which message to act on.
	 */
	private View mContextMenuView = null;

	/**
	 * Context menu item ids. IMPORT_VCARD and IMPORT_URI both lead to the same import call in
	 * onContextItemSelected.
	 */
	private static final int CONTEXT_MENU_BACKUP = 1;
	private static final int CONTEXT_MENU_IMPORT_VCARD = 2;
	private static final int CONTEXT_MENU_IMPORT_URI = 3;
	private static final int CONTEXT_MENU_EXECUTE = 4;

	/**
	 * When this stays null, initScreen finishes the activity before any view is filled in.
	 */
	private ConfirmType mConfirmType = null;
	private CardType mCardType = CardType.Unknown;

	// State counters; the parity of their sums selects between code paths.
	private static int opStateB;
	private static int flipCounterA = 0;
	private static int opStateA = 1;
	private static int flipCounterB = 1;

	/**
	 * Fills the content container with one of four views: the parsed message with a backup
	 * listener, an empty-tag layout, an unknown-record layout asking for formatting, or an
	 * unknown-record layout saying the tag cannot be used. It then sets the tag type, size and
	 * header rows from mTagWrapper, mCardType and mMsg.
	 */
	private void displayTagContent(final ParsedNdefMessage msg) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout mTagContent = (LinearLayout) findViewById(R.id.confirm_content_current_ndef);
		// Clearing first keeps exactly one content view in the container when this runs again on a
		// later resume.
		mTagContent.removeAllViews();
		if (msg != null) {
			final ParsedNdefMessage parsedMsg = msg;
			final OnClickListener backupClickListener = new OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The history limit is read at click time, so a changed preference applies
					// without rebuilding the view.
					int historySize = TagWriterPreferences.getHistorySize(ConfirmOldContentActivity.this);
					// Backup current message
					if (!parsedMsg.isEmpty()) {
						ParsedNdefMessage[] records = { parsedMsg };
						// Saves this single message to the tag history, passing the current
						// history size as the limit.
						TagHistoryService.saveMessagesWithMaxRemoveDupes(
								ConfirmOldContentActivity.this, records, null, historySize, null,
								null);
						Toast.makeText(ConfirmOldContentActivity.this,
								R.string.writer_backed_up_toast,
								Toast.LENGTH_SHORT).show();
					}
				}
			};

			// onCreateContextMenu casts this view's tag to RecordViewMetaData, so the view that
			// getView returns must carry metaData as its tag.
			RecordViewMetaData metaData = new RecordViewMetaData(msg, msg.getNdefMessage());
			View v = msg.getView(this, inflater, mTagContent, 0, backupClickListener,
					metaData);
			mTagContent.addView(v);
			// Only the message view is registered for a long-press menu. The placeholder views
			// below have a null tag and are never registered, so the menu code never meets a null
			// tag from them.
			registerForContextMenu(v);

			v.setBackgroundDrawable(null);
			int i1 = opStateB + 75;
			opStateA = i1 % 128;
			int i2 = i1 % 2;
		} else if (mTagWrapper != null && mTagWrapper.isNdef()) {
			int i3 = opStateA + 37;
			opStateB = i3 % 128;
			// The tag supports NDEF but holds no message, so the empty-tag layout is shown.
			LinearLayout v = (LinearLayout) inflater.inflate(R.layout.tag_empty, mTagContent, false);
			v.setTag(null);
			v.setBackgroundDrawable(null);
			mTagContent.addView(v);
		} else if (mTagWrapper != null && mTagWrapper.isFormatable()) {
			RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.tag_unknown_record, mTagContent,
					false);

			((TextView) v.findViewById(R.id.secondary))
					.setText(R.string.unknown_record_must_be_formatted);

			v.setTag(null);
			v.setBackgroundDrawable(null);
			mTagContent.addView(v);
		} else {
			RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.tag_unknown_record, mTagContent,
					false);

			((TextView) v.findViewById(R.id.secondary))
					.setText(R.string.unknown_record_cannot_be_used);

			v.setTag(null);
			v.setBackgroundDrawable(null);
			mTagContent.addView(v);
		}
		TextView confirm_content_header_dummy = (TextView) findViewById(R.id.current_content_header);
		View tagContainer = findViewById(R.id.old_content_text);
		View taginfoContainerNdef = findViewById(R.id.taginfo_container_ndef);
		TextView confirm_content_tag_type = (TextView) findViewById(R.id.confirm_content_tag_type);
		TextView confirm_content_tag_size = (TextView) findViewById(R.id.confirm_content_tag_size);
		// Logs the wrapper at error level every time the content is redrawn.
		Log.e("mTagWrapper", "displayTagContent: " + mTagWrapper);
		if (mTagWrapper != null && mTagWrapper.isNdef()) {
			tagContainer.setVisibility(View.VISIBLE);
			taginfoContainerNdef.setVisibility(View.VISIBLE);
			String ndefType = mTagWrapper.getType();
			// The size starts as the NDEF maximum reported by the wrapper, and the flags and card
			// type below may replace it.
			int size = mTagWrapper.getMaxSize();
			try {
				boolean is_13_DNA = false;
				boolean is_emuUL_32KB_slix2 = false;
				Intent intent = this.getIntent();
				if (intent != null) {
					is_emuUL_32KB_slix2 = intent.getBooleanExtra(EXTRA_ICODE_SLIX2_FLAG, false);
					is_13_DNA = intent.getBooleanExtra(EXTRA_ICODE_DNA_FLAG, false);
				}
				// SLIX2 is checked first, so when both flags are true the size shown is 308, not
				// 246.
				if (is_emuUL_32KB_slix2) {
					int i4 = opStateA + 123;
					opStateB = i4 % 128;
					size = 308;
				} else if (is_13_DNA) {
					size = 246;
				}
				// ICode card types: the usable size is the total memory minus 4 bytes
				int cardOrdinal = mCardType.ordinal();
				// Switching on the ordinal ties these cases to the declaration order of CardType.
				// Reordering its constants changes which card gets which memory size. A size set
				// here also replaces the SLIX2 and DNA values chosen above.
				switch (cardOrdinal) {
					case 39: {
						ICodeFactory.getInstance();
						NxpNfcLib libInstance = WriterActivity.libInstance;
						// Example: a reported total memory of 512 would display as 508.
						size = ICodeFactory.getNTAG5Boost(NxpNfcLib.getCustomModules()).getTotalMemory() - 4;
						break;
					}
					case 40: {
						ICodeFactory.getInstance();
						NxpNfcLib libInstance = WriterActivity.libInstance;
						size = ICodeFactory.getNTAG5Link(NxpNfcLib.getCustomModules()).getTotalMemory() - 4;
						break;
					}
					default:
						int i5 = opStateA + 5;
						opStateB = i5 % 128;
						// Ordinal 41 uses the NTAG5 Switch memory size. Any other ordinal keeps
						// the size chosen earlier.
						if (cardOrdinal == 41) {
							int i2 = opStateB + 7;
							opStateA = i2 % 128;
							if (i2 % 2 != 0) {
								ICodeFactory.getInstance();
								NxpNfcLib libInstance = WriterActivity.libInstance;
								size = ICodeFactory.getNTAG5Switch(NxpNfcLib.getCustomModules()).getTotalMemory() - 4;
							} else {
								ICodeFactory.getInstance();
								NxpNfcLib libInstance = WriterActivity.libInstance;
								ICodeFactory.getNTAG5Switch(NxpNfcLib.getCustomModules()).getTotalMemory();
								throw new NullPointerException();
							}
						}
						break;
				}

				// The "%1$s" format passes the readable type label through unchanged.
				confirm_content_tag_type.setText(String.format("%1$s", ndefTypeToString(ndefType)));
				// The size resource string must have an integer placeholder, because size is
				// passed as an int.
				confirm_content_tag_size.setText(String.format(this.getResources().getString(
						R.string.ndef_writer_old_content_info_size), size));
			} catch (Exception e) {

				// Any exception, for example from the library size lookups, is only logged. The
				// type and size rows then keep their layout defaults, and the header below is
				// still set.
				e.printStackTrace();
				Log.e("Tag_Detect_Exception",
						Log.getStackTraceString(e));
			}
		} else {
			if (mTagWrapper != null) {
				int i6 = opStateA + 43;
				opStateB = i6 % 128;
			}
			// Without NDEF there is no size to show, so both text rows get fixed strings and the
			// size shows "-".
			if (mTagWrapper != null && mTagWrapper.isFormatable()) {
				tagContainer.setVisibility(View.VISIBLE);
				taginfoContainerNdef.setVisibility(View.VISIBLE);
				confirm_content_tag_type.setText(R.string.writer_no_ndef_but_formatable);
				// mConfirmType is non-null here because initScreen finishes the activity before
				// calling this when it is null. DESFire Light with QUICK_FORMAT replaces the
				// formatable text with a specific message.
				if (mCardType == CardType.DESFireLight
						&& mConfirmType.equals(ConfirmType.QUICK_FORMAT)) {
					int i7 = opStateA + 35;
					opStateB = i7 % 128;
					confirm_content_tag_type.setText(R.string.writer_no_ndef_but_formatable_desfire_light);
				}
				confirm_content_tag_size.setText("-");
				int i8 = opStateA + 3;
				opStateB = i8 % 128;
			} else {
				tagContainer.setVisibility(View.VISIBLE);
				taginfoContainerNdef.setVisibility(View.VISIBLE);
				confirm_content_tag_type.setText(R.string.writer_no_ndef_and_not_formatable);
				confirm_content_tag_size.setText("-");
			}
		}
		// The header mentions backup only when there is a message that could be backed up.
		if (mMsg != null) {
			confirm_content_header_dummy.setText(R.string.confirm_content_current_ndef_backupenabled);
		} else {
			confirm_content_header_dummy.setText(R.string.confirm_content_current_ndef);
		}

	}

	/**
	 * The layout is set here and set again in initScreen on every resume.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		int i = opStateA + 63;
		opStateB = i % 128;
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			int i1 = opStateA + 101;
			opStateB = i1 % 128;
			if (i1 % 2 != 0) {
				restoreInstanceState(savedInstanceState);
				throw new NullPointerException();
			} else {
				restoreInstanceState(savedInstanceState);
			}
		}
		else {
			// getParcelableExtra returns null when the extra is absent, which leads to the
			// placeholder views.
			mMsg = getIntent().getParcelableExtra(EXTRA_PARSED_NDEF_MESSAGE);
			mCardType = (CardType) getIntent()
					.getSerializableExtra(EXTRA_CARD_TYPE);
			// The tag is not passed as an extra. It is the app-wide last seen tag held by
			// AppStore.
			mTagWrapper = AppStore.get().getLastSeenTag();
			// Without this extra, mConfirmType stays null and initScreen closes the screen.
			if (getIntent().getStringExtra(EXTRA_CONFIRM_TYPE) != null) {
				mConfirmType = ConfirmType.valueOf(getIntent().getStringExtra(
						EXTRA_CONFIRM_TYPE));
				i = opStateB + 79;
				opStateA = i % 128;
				i %= 2;
			}
		}
		setContentView(R.layout.confirm_old_content);
		fitSystemWindow(findViewById(R.id.rootView));

	}

	@Override
	protected void onResume() {
		int i = opStateA + 21;
		opStateB = i % 128;
		super.onResume();
		initScreen();
		setDoNfcCheck(true);
		i = opStateA + 17;
		opStateB = i % 128;
		if (i % 2 != 0) {
			i = 7 / 0;
		}
	}

	private void initScreen() {
		// Re-inflating the layout drops every view built on a previous resume before the screen is
		// rebuilt.
		setContentView(R.layout.confirm_old_content);
		fitSystemWindow(findViewById(R.id.rootView));
		setIgnoreNfcEvent(false);
		// Without a confirm type there is nothing to confirm, so the activity finishes and returns
		// before any view lookup.
		if (mConfirmType == null) {
			int i3 = opStateA + 67;
			opStateB = i3 % 128;
			i3 %= 2;
			finish();
			return;
		}
		Button ok = (Button) findViewById(R.id.first_button);
		// The value is a fully opaque ARGB colour literal.
		ok.setBackgroundColor(0xFF003DA5);
		// All eleven ConfirmType constants have a case. A new constant without a case would leave
		// the title unchanged and the button showing the layout's default text.
		switch (mConfirmType) {
			case WRITE:
				setActionBarTitle(R.string.confirm_content_write_title);
				ok.setText(R.string.confirm_content_write_ok_button);
				break;
			case COPY:
				setActionBarTitle(R.string.confirm_content_copy_title);
				ok.setText(R.string.confirm_content_copy_ok_button);
				break;
			case ERASE:
				setActionBarTitle(R.string.confirm_content_erase_title);
				ok.setText(R.string.confirm_content_erase_ok_button);
				break;
			case SECURE_ERASE:
				setActionBarTitle(R.string.confirm_content_sec_erase_title);
				ok.setText(R.string.confirm_content_sec_erase_ok_button);
				int i4 = opStateB + 57;
				opStateA = i4 % 128;
				i4 %= 2;
				break;
			case SOFT_PROTECT:
				setActionBarTitle(R.string.confirm_content_soft_readonly_title);
				ok.setText(R.string.confirm_content_soft_protect_ok_button);
				break;
			case PERMANENT_PROTECT:
				setActionBarTitle(R.string.confirm_content_permanent_readonly_title);
				ok.setText(R.string.confirm_content_permanent_protect_ok_button);
				break;
			case ANTI_PROTECT:
				setActionBarTitle(R.string.confirm_content_anti_permanent_readonly_title);
				ok.setText(R.string.confirm_content_ANTI_PROTECT_ok_button);
				break;
			case PASSWORD_PROTECT:
				setActionBarTitle(R.string.confirm_content_password_protect_title);
				ok.setText(R.string.confirm_content_password_protect_ok_button);
				break;
			case REMOVE_PROTECT:
				setActionBarTitle(R.string.confirm_content_remove_protect_title);
				ok.setText(R.string.confirm_content_remove_protect_ok_button);
				break;
			case FORMAT_FACTORY:
				setActionBarTitle(R.string.confirm_content_factory_format_title);
				ok.setText(R.string.confirm_content_format_factory_ok_button);
				break;
			case QUICK_FORMAT:
				setActionBarTitle(R.string.confirm_content_quick_format_title);
				ok.setText(R.string.confirm_content_ndef_format_ok_button);
				break;
		}
		ok.setOnClickListener(this);
		// The content is rendered only after the listener is set, and it is redrawn from mMsg on
		// every resume.
		displayTagContent(this.mMsg);
		// The confirmation sound plays each time the screen is built, so it plays on every resume.
		Notifier.notifierFor(this).playNotification(Notifier.Sound.NOTIFY_CONFIRM_OPERATION);
	}

	/**
	 * The keys "mMsg", "mTag", "mConfirmType" and "mCardType" must match those written in onSaveInstanceState.
	 * On recreation this runs from both onCreate and onRestoreInstanceState, so repeating it must
	 * leave the same state.
	 */
	private void restoreInstanceState(final Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			int i3 = opStateB + 57;
			opStateA = i3 % 128;
			if (i3 % 2 == 0) {
				mMsg = savedInstanceState.getParcelable("mMsg");
				mTagWrapper = savedInstanceState.getParcelable("mTag");
				savedInstanceState.getString("mConfirmType");
				throw new NullPointerException();
			} else {
				mMsg = savedInstanceState.getParcelable("mMsg");
				mTagWrapper = savedInstanceState.getParcelable("mTag");
				mCardType = (CardType) savedInstanceState.getSerializable("mCardType");
				// When the saved string is missing, any confirm type already set is kept.
				if (savedInstanceState.getString("mConfirmType") != null) {
					mConfirmType = ConfirmType.valueOf(savedInstanceState.
							getString("mConfirmType"));
				}
			}
		}
		int i = opStateB + 17;
		opStateA = i % 128;
		if (i % 2 == 0) {
			i = 29 / 0;
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		int i = 35;
		int i2 = opStateB + i;
		opStateA = i2 % 128;
		i2 %= 2;
		outState.putParcelable("mMsg", mMsg);
		outState.putParcelable("mTag", mTagWrapper);
		outState.putSerializable("mCardType", mCardType);
		// toString on an enum constant gives its name, which is exactly what ConfirmType.valueOf
		// accepts on restore.
		outState.putString("mConfirmType", mConfirmType.toString());
		super.onSaveInstanceState(outState);
		int i3 = 35;
		int i4 = opStateA + i3;
		opStateB = i4 % 128;
		i4 %= 2;
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		int i2 = opStateB + 11;
		opStateA = i2 % 128;
		i2 %= 2;
		restoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
		int i = opStateB + 31;
		opStateA = i % 128;
		i %= 2;
	}

	@Override
	public void onClick(final View v) {
		int i = opStateA + 77;
		opStateB = i % 128;
		if (i % 2 != 0) {
			v.getId();
			i = 36 / 0;
		} else if (v.getId() == R.id.first_button) {
			setResult(RESULT_OK);
			finish();
		}
		i = opStateA + 89;
		opStateB = i % 128;
		if (i % 2 != 0) {
			throw new NullPointerException();
		}
	}

	/**
	 * Context menu 
	 */
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v,
									final ContextMenu.ContextMenuInfo menuInfo) {
		// Builds the menu from the first record of the message stored in the pressed view's tag.
		// Execute is offered for URI and smart poster records, backup for non-empty messages, and
		// an import entry by record kind.
		RecordViewMetaData metaData;
		int i3 = opStateB + 101;
		opStateA = i3 % 128;
		ParsedNdefRecord pnRec;
		boolean isBCard, isUri, isSmartposter;
		if (i3 % 2 == 0) {
			// Stored so that onContextItemSelected can find the same metadata after the menu
			// closes.
			mContextMenuView = v;
			metaData = (RecordViewMetaData) v.getTag();
			pnRec = metaData.parsedMessage.getRecords().get(1);
			isUri = pnRec instanceof NDEFUriRecord;
			isSmartposter = pnRec instanceof NDEFSmartPosterRecord;
			if (isUri || isSmartposter) {
				menu.add(0, CONTEXT_MENU_EXECUTE, 0, getResources().getString(R.string.content_context_menu_execute));
			}
		} else {
			this.mContextMenuView = v;
			metaData = (RecordViewMetaData) v.getTag();
			pnRec = metaData.parsedMessage.getRecords().get(0);
			isUri = pnRec instanceof NDEFUriRecord;
			isSmartposter = pnRec instanceof NDEFSmartPosterRecord;
			if (isUri || isSmartposter) {
				menu.add(0, CONTEXT_MENU_EXECUTE, 0, getResources().getString(R.string.content_context_menu_execute));
			}
		}
		// Backup is offered only for a message with content. This is why the backup handler needs
		// no emptiness check.
		if (!metaData.parsedMessage.isEmpty()) {
			menu.add(0, CONTEXT_MENU_BACKUP, 0, getResources().getString(R.string.content_context_menu_backup));
		}
		isBCard = pnRec instanceof BusinessCard;
		isUri = pnRec instanceof NDEFUriRecord;
		isSmartposter = pnRec instanceof NDEFSmartPosterRecord;
		// A business card can be imported as a vCard. A URI or smart poster is offered as a
		// bookmark only when its record reports that it can be stored as one.
		if (isBCard) {
			i3 = opStateA + 41;
			opStateB = i3 % 128;
			i3 %= 2;
			menu.add(0, CONTEXT_MENU_IMPORT_VCARD, 0,
					getResources().getString(R.string.content_context_menu_import_vcard));
			i3 = opStateA + 13;
			opStateB = i3 % 128;
			i3 %= 2;
		} else if (isUri) {
			if (((NDEFUriRecord) pnRec).canStoreAsBookmark()) {
				i3 = opStateA + 117;
				opStateB = i3 % 128;
				if (i3 % 2 == 0) {
					menu.add(0, CONTEXT_MENU_IMPORT_URI, 0, getResources().getString(R.string.content_context_menu_import_bookmark));
				} else {
					menu.add(0, CONTEXT_MENU_IMPORT_VCARD, 1, getResources().getString(R.string.content_context_menu_import_bookmark));
				}
			}
		} else if (isSmartposter && ((NDEFSmartPosterRecord) pnRec).canStoreAsBookmark()) {
			menu.add(0, CONTEXT_MENU_IMPORT_URI, 0,
					getResources().getString(R.string.content_context_menu_import_bookmark));
		}
		// The header shows the record's short text in the device's default locale.
		menu.setHeaderTitle(pnRec.getSnip(this, Locale.getDefault()));
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Context menu 
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// Returning false lets the system continue normal menu handling when no menu view was
		// recorded.
		if (mContextMenuView == null) {
			int i = opStateB + 65;
			opStateA = i % 128;
			return false;
		}

		final RecordViewMetaData metaData = (RecordViewMetaData) mContextMenuView.getTag();

		switch (item.getItemId()) {
			// Both import ids pass the whole parsed message to the same import call.
			case CONTEXT_MENU_IMPORT_VCARD:
			case CONTEXT_MENU_IMPORT_URI:
				NdefExecuter.doImport(this, metaData.parsedMessage);

				return true;

			case CONTEXT_MENU_EXECUTE:
				NdefExecuter.doLaunch(this, metaData.parsedMessage);

				return true;

			// Does the same backup as the click listener built in displayTagContent.
			case CONTEXT_MENU_BACKUP:
				int historySize = TagWriterPreferences.getHistorySize(ConfirmOldContentActivity.this);
				// Backup current message
				ParsedNdefMessage[] backupMsgs = { metaData.parsedMessage };
				TagHistoryService.saveMessagesWithMaxRemoveDupes(
						ConfirmOldContentActivity.this, backupMsgs, null, historySize,
						null, null);
				Toast.makeText(ConfirmOldContentActivity.this,
						R.string.writer_backed_up_toast,
						Toast.LENGTH_SHORT).show();

				return true;

			default:
				break;
		}
		// Unknown item ids return false so other handlers may process them.
		int i = opStateA + 55;
		opStateB = i % 128;
		return false;
	}

	/**
	 * Maps Android NDEF tag type strings to readable labels with exact equals checks. As a last
	 * step it checks for a prefix string produced by decodeString. Any other value is returned
	 * unchanged. A null nativeType makes the first equals call throw.
	 */
	private String ndefTypeToString(final String nativeType) {
		try {
			int i2 = opStateB + 45;
			opStateA = i2 % 128;
			if (i2 % 2 == 0) {
				nativeType.equals("org.nfcforum.ndef.type1");
				throw new NullPointerException();
			}
			if (nativeType.equals("org.nfcforum.ndef.type1")) {
				i2 = opStateA + 59;
				opStateB = i2 % 128;
				i2 %= 2;
				return getResources().getString(R.string.ndef_type_forum_type_1);
			} else if (nativeType.equals("org.nfcforum.ndef.type2")) {
				String string = getResources().getString(R.string.ndef_type_forum_type_2);
				i2 = opStateA + 61;
				opStateB = i2 % 128;
				if (i2 % 2 != 0) {
					throw new NullPointerException();
				}
				return string;
			} else if (nativeType.equals("org.nfcforum.ndef.type3")) {
				return getResources().getString(R.string.ndef_type_forum_type_3);
			} else if (nativeType.equals("org.nfcforum.ndef.type4")) {
				String string = getResources().getString(R.string.ndef_type_forum_type_4);
				i2 = opStateA + 27;
				opStateB = i2 % 128;
				i2 %= 2;
				return string;
			} else if (nativeType.equals("com.ralvelor.ndef.mifareclassic")) {
				return getResources().getString(R.string.ndef_type_mifare_classic);
			}
			// The length argument for decodeString is the running app's targetSdkVersion minus 18.
			// The app is found through ActivityThread.currentApplication via reflection.
			int length = ((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
					.invoke(null, (Object[]) null)).getApplicationContext().getApplicationInfo().targetSdkVersion - 18;
			int[] encoded = {-1962238521, 169733989, -811750393, -1689649686, 54888059, 2102967547, -1270329286,
					1108051821, 696924675, -172602021};
			Object[] decoded = new Object[1];
			decodeString(length, encoded, decoded);
			// intern returns the canonical instance of the decoded string. The check is a prefix
			// match, not an exact match.
			if (nativeType.startsWith(((String) decoded[0]).intern())) {
				return getResources().getString(R.string.ndef_type_icode);
			}
			return nativeType;
		} catch (Throwable t) {
			// Reflection failures are rethrown unchanged without being wrapped.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Constant names travel as strings through the intent extra and the saved bundle, so renaming
	 * a constant breaks reading both of them back.
	 */
	public enum ConfirmType {
		WRITE, COPY, ERASE, SECURE_ERASE, SOFT_PROTECT, PASSWORD_PROTECT, REMOVE_PROTECT, PERMANENT_PROTECT, ANTI_PROTECT, QUICK_FORMAT, FORMAT_FACTORY;
	}

	/**
	 * Decodes a string packed two chars per word in keys, using a 16-round block
	 * cipher keyed by encodedWords; the first bufLen chars are stored in result[0].
	 */
	private static void decodeString(int bufLen, int[] keys, Object[] result) {
		// Output goes into encoded as chars, four per pair of keys: ten keys give 20 chars.
		BlockState state = new BlockState();

		char mem2[] = new char[4];
		char encoded[] = new char[keys.length * 2];

		// encodedWords is first copied word by word through a reflectively resolved method, and
		// the copy replaces words.
		int words[] = encodedWords;

		if (words != null) {
			int i = flipCounterB + 67;
			flipCounterA = i % 128;
			int[] temp = new int[words.length];
			// an odd counter leaves the first word at zero
			int start = (i % 2 != 0) ? 1 : 0;
			for (int k = start; k < temp.length; ++k) {
				try {
					// The method is fetched from a cache by id and resolved by name only on a
					// miss.
					Object method = MethodLookup.lookup(-1790570506);
					if (method == null) {
						method = MethodLookup.resolve((char) 0, 8, 0, 1240935474, false, "e",
								new Class[]{int.class});
					}
					temp[k] = (Integer) ((Method) method).invoke(null, words[k]);
				} catch (Throwable e) {
					// rethrowCause unwraps the InvocationTargetException from Method.invoke, so
					// the caller sees the target method's own exception.
					throw rethrowCause(e);
				}
			}
			words = temp;
		}

		// mem1 holds the 18 round words: indices 0 to 15 feed the rounds and 16 and 17 the final
		// step.
		int mem1[] = new int[words.length];

		int[] keyWords = encodedWords;
		if (keyWords != null) {
			int[] temp = new int[keyWords.length];
			for (int k = 0; k < temp.length; ++k) {
				try {
					Object method = MethodLookup.lookup(-1790570506);
					if (method == null) {
						method = MethodLookup.resolve((char) 0, 8, 0, 1240935474, false, "e",
								new Class[]{int.class});
					}
					temp[k] = (Integer) ((Method) method).invoke(null, keyWords[k]);
				} catch (Throwable e) {
					throw rethrowCause(e);
				}
			}
			keyWords = temp;
		}
		// Copies words.length entries. This works because keyWords comes from the same array and
		// has the same length.
		System.arraycopy(keyWords, 0, mem1, 0, words.length);

		state.index = 0;
		// Keys are read in pairs, so an odd keys.length would index past the end at
		// keys[state.index + 1].
		while (state.index < (keys.length)) {
			// Each int is split into high and low 16-bit chars and then recombined, giving back
			// the original int.
			mem2[0] = (char) (keys[state.index] >> 16);
			mem2[1] = (char) keys[state.index];
			mem2[2] = (char) (keys[state.index + 1] >> 16);
			mem2[3] = (char) keys[state.index + 1];

			state.left = (mem2[0] << 16) + (mem2[1] & 65535); // b2i
			state.right = (mem2[2] << 16) + (mem2[3] & 65535); // b2i

			BlockState.mixKeys(mem1);

			// A Feistel-style pass: each round XORs left with mem1[j], mixes it, derives a new
			// right through the invoked method, and swaps the halves.
			for (int j = 0; j < 16; j++) {
				int i = flipCounterA + 1;
				flipCounterB = i % 128;
				if (i % 2 == 0) {
					state.left = state.left ^ mem1[j];
					int mixedLeft = BlockState.mix(state.left);
					int newRight;
					try {
						Object method = MethodLookup.lookup(-1227243001);
						if (method == null) {
							method = MethodLookup.resolve((char) 0, 8, 0, 1785258435, false, "d",
									new Class[]{Object.class, int.class, Object.class, Object.class});
						}
						newRight = (Integer) ((Method) method).invoke(null, state, mixedLeft, state, state);
					} catch (Throwable e) {
						throw rethrowCause(e);
					}
					state.left = state.right;
					state.right = newRight;
					j += 47;
					continue;
				}
				state.left = state.left ^ mem1[j];


				int mixedLeft = BlockState.mix(state.left);
				int newRight;
				try {
					Object method = MethodLookup.lookup(-1227243001);
					if (method == null) {
						method = MethodLookup.resolve((char) 0, 8, 0, 1785258435, false, "d",
								new Class[]{Object.class, int.class, Object.class, Object.class});
					}
					newRight = (Integer) ((Method) method).invoke(null, state, mixedLeft, state, state);
				} catch (Throwable e) {
					throw rethrowCause(e);
				}

				state.left = state.right;
				state.right = newRight;
			}

			// This swap undoes the swap made by the last round before mem1[16] and mem1[17] are
			// applied.
			int temp = state.left;
			state.left = state.right;
			state.right = temp;

			state.right = state.right ^ mem1[16];
			state.left = state.left ^ mem1[17];

			mem2[0] = (char) (state.left >>> 16); // i2b
			mem2[1] = (char) state.left; // i2b
			mem2[2] = (char) (state.right >>> 16); // i2b
			mem2[3] = (char) state.right; // i2b

			BlockState.mixKeys(mem1);

			// Only the invoked method can advance state.index, because nothing else in this loop
			// changes it.
			encoded[state.index * 2 ] = mem2[0];
			encoded[state.index * 2 + 1 ] = mem2[1];
			encoded[state.index * 2 + 2 ] = mem2[2];
			encoded[state.index * 2 + 3 ] = mem2[3];
			try {
				Object method = MethodLookup.lookup(-2071187797);
				if (method == null) {
					method = MethodLookup.resolve((char) 0, 8, 0, 1480396143, false, "a",
							new Class[]{Object.class, Object.class});
				}
				((Method) method).invoke(null, state, state);
			} catch (Throwable e) {
				throw rethrowCause(e);
			}
		}
		// Keeps the first bufLen chars. A negative bufLen, or one larger than encoded.length,
		// makes the String constructor throw StringIndexOutOfBoundsException.
		String decoded = new String(encoded, 0, bufLen);

		int i = flipCounterA + 67;
		flipCounterB = i % 128;
		result[0] = decoded;
	}

	/**
	 * Rethrows the cause of a failed reflective call, or the failure itself if it has none.
	 */
	private static RuntimeException rethrowCause(Throwable e) {
		// After Method.invoke fails, the cause is the exception the target method threw.
		Throwable cause = e.getCause();
		if (cause != null) {
			throw sneakyThrow(cause);
		}
		throw sneakyThrow(e);
	}

	/**
	 * Throws any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so any throwable, checked or not, passes out without a
		// throws clause. The method never returns normally.
		throw (T) thrown;
	}


	/**
	 * Eighteen words, matching the 18 slots of mem1 used in decodeString.
	 */
	private static int[] encodedWords = {836125639, -1053092454, -1199376995, 152662170,
			-1529267728, 697584859, -2094893782, -1337218743, 1695668324, -1100980552,
			-1285012470, 729207488, 1222018108, 967417239, -1979411283, 959624039,
			21522372, 1977612121};
}
