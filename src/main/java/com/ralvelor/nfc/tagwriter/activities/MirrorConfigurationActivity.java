/*
 * Android activity where the user picks an NFC tag type and edits a URL, choosing which tag values
 * (UID, counter, TT, SDM MAC, GPIO status, encrypted file data) are mirrored into that URL.
 * Picking a card in cardTypeSpinner inflates that card's layout into the scroll view and wires its
 * checkboxes. Each toggle rewrites fixed-width placeholder query strings in urlField and records
 * flags and offsets in the shared mirrorParameter. Offsets are urlField cursor positions plus
 * PROTOCOL_LENGTH; the page-based NTAG layouts turn that sum into page and byte addresses instead.
 * In the edit flow, marked by isEditFlow, a saved MirrorParameter from MirrorConfigCache is
 * restored before listeners attach, and OK copies the result back to the cache and returns the
 * record unless a validator has cleared isMirrorParameterValid.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvelor.nfc.ndef.record.EditNDEFRecordInfo;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord.UriAndPosterEditNDEFRecordInfo;
import com.ralvelor.nfc.ndef.record.UriIdentifierCodes;
import com.ralvelor.nfc.ndef.record.UriIdentifierCodesList;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.MirrorConfigCache;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;
import com.ralvelor.nfc.util.TagDisplayName;
import com.ralvelor.nfc.util.TagNamesList;
import com.ralvelor.nfclib.CardType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import android.content.Intent;
import android.text.TextWatcher;
import android.widget.Toast;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfclib.CustomModules;
import android.util.Log;

/**
 * Implements View.OnClickListener itself so the OK and Cancel buttons share one onClick. Every
 * per-card checkbox, spinner and offset button instead gets an anonymous listener that closes over
 * the inflated layout and writes into mirrorParameter and urlField.
 */
public class MirrorConfigurationActivity extends Activity implements View.OnClickListener {

	/**
	 * Default value of PROTOCOL_LENGTH. onCreate keeps it unless the record is a smart poster
	 * record, which uses 12 instead.
	 */
	private static final int preFixLength = 7;
	/**
	 * The URI spinner holds identifier codes. Code 0 leaves urlField as typed; any other code
	 * makes removeUriTypeAndSetSpinner and saveChanges split a recognized prefix off the URL text.
	 */
	private Spinner uriIdentifierCodesSpinner, cardTypeSpinner;
	/**
	 * The record received under new_record_info. It is cast to UriAndPosterEditNDEFRecordInfo
	 * wherever its URL is read, and saveChanges returns it with mCurrentValue replaced by the
	 * edited URL.
	 */
	private EditNDEFRecordInfo mRecord;
	/**
	 * These checkbox fields are reassigned each time a card layout is inflated, so they always
	 * point into the most recent layout. Listeners fetch their own views from the layout argument
	 * they close over.
	 */
	CheckBox sdmMirroringCheckBox;
	CheckBox uidMirroringCheckBoxNtag413;
	CheckBox encryptedFileDataMirroring;
	private EditText urlField;
	CheckBox counterMirroringCheckBox;
	CheckBox enableUIDMirroringCheckBox;

	CheckBox NFCCounterCheckBox;
	CheckBox asciiMirroringCheckBox;
	CheckBox enableTT;
	/**
	 * Card type of the current spinner selection. It starts as Unknown and is stored in
	 * MirrorConfigCache when saving.
	 */
	private CardType mCardType = CardType.Unknown;

	/**
	 * The one mutable parameter object every listener writes into. It is replaced by a fresh
	 * instance on a card change outside the edit flow and on cancel. On save it goes through the
	 * MirrorParameter copy constructor before reaching the cache.
	 */
	private MirrorParameter mirrorParameter = null;
	/**
	 * Set by onCreate only when the cache holds a known card type. While true, the per-card
	 * initializers restore saved values, and the 424 handlers skip inserting placeholders because
	 * the saved URL already has them. Each initializer sets it back to false once it has restored
	 * its part, so later card changes reset the screen instead of restoring it.
	 */
	boolean isEditFlow=false;
	/**
	 * Placeholder query strings, one per mix of mirrored values. Zero runs are fixed-width fields
	 * (14 after uid, 6 after ctr, 8 or 4 after tt, 16 for sdm, 6 for gpio), and x separates
	 * consecutive fields. The enable and disable helpers below write these same shapes as
	 * literals, measuring their lengths to cut them out.
	 */
	private static final String uid_ext = "?uid=00000000000000";
	private static final String ctr_ext = "?ctr=000000";
	private static final String ctr_and_tt_ext = "?ctr=000000x00000000";
	private static final String uid_and_tt_ext = "?uid=00000000000000x00000000";
	private static final String tt_ext = "?tt=00000000";
	private static final String uid_and_ctr_ext = "?uid=00000000000000x000000";
	private static final String uid_and_sdm_ext = "?uid=00000000000000x0000000000000000";
	private static final String ctr_and_sdm_ext = "?ctr=000000x0000000000000000";
	private static final String uid_and_ctr_and_tt_ext = "?uid=00000000000000x000000x00000000";
	private static final String uid_ctr_and_sdm_ext = "?uid=00000000000000x000000x0000000000000000";

	private static final String _424_tt_status_ext = "?tt=0000";
	private static final String sdm_mirror_ext = "?sdm=0000000000000000";

	private static final String _424_uid_and_ctr_ext = "?uid=00000000000000x000000";

	private static final String _424_uid_ctr_tt_status_ext = "?uid=00000000000000x000000x0000";


	private static final String _424_ctr_tt_status_ext = "?ctr=000000x0000";

	private static final String _424_ctr_tt_status_sdm_ext = "?ctr=000000x0000x0000000000000000";

	private static final String _424_uid_tt_status_ext = "?uid=00000000000000x0000";

	private static final String _424_ctr_and_sdm_ext = "?ctr=000000x0000000000000000";

	private static final String _424_sdm_tt_status_ext = "?tt=0000x0000000000000000";

	private static final String _424_uid_ctr_sdm_tt_status_ext = "?uid=00000000000000x000000x0000x0000000000000000";

	private static final String _424_uid_ctr_and_sdm_ext = "?uid=00000000000000x000000x0000000000000000";

	private static final String _424_uid_sdm_tt_status_ext = "?uid=00000000000000x0000x0000000000000000";

	private static final String _424_uid_and_sdm_ext = "?uid=00000000000000x0000000000000000";

	private static final String _223_224_sd_uid_tt_sunmac_ext = "?uid=00000000000000x000000x0000000000x0000000000000000";

	private static final String _223_224_uid_sunmac_ext = "?uid=00000000000000x000000x0000000000000000";

	private static final String uid_ctr_sdm_macoffset = "?uid=00000000000000x000000x";

	private static final String sdm_ext = "?sdm=0000000000000000";
	/**
	 * Query markers with the same spelling resetUIOnCardSelection searches for as literals when it
	 * trims the URL.
	 */
	private static final String ctr_identifier = "?ctr=";
	private static final String sdm_identifier = "?sdm=";
	private static final String uid_identifier = "?uid=";
	private static final String tt_identifier = "?tt=";

	// DuoX Tag Strings
	private static final  String duox_uid_gpio_status_ext = "?uid=00000000000000x000000";
	private static final  String duox_ctr_gpio_status_ext = "?ctr=000000x000000";
	private static final  String duox_gpio_status_ext = "?gpio=000000";

	private static final  String duox_uid_sdm_gpio_status_ext = "?uid=00000000000000x000000x0000000000000000";

	private static final  String duox_sdm_gpio_status_ext = "?gpio=000000x0000000000000000";

	private static final  String duox_ctr_gpio_status_sdm_ext = "?ctr=000000x000000x0000000000000000";

	private static final  String duox_uid_ctr_sdm_gpio_status_ext = "?uid=00000000000000x000000x000000x0000000000000000";

	private static final String duox_uid_ctr_gpio_status_ext  = "?uid=00000000000000x000000x000000";

	/**
	 * Added to every urlField cursor position to get a stored offset. Example: with the default 7,
	 * a cursor at 10 is stored as 17; for a smart poster record with 12, it is stored as 22.
	 */
	private int PROTOCOL_LENGTH = preFixLength;

	/**
	 * Single validity flag shared by the TT message, read counter limit and encrypted length
	 * validators. Whichever validator ran last decides its value, and onClick refuses OK while it
	 * is false.
	 */
	private boolean isMirrorParameterValid = true;
	/**
	 * Key name spelled like the literal that the page-based edit-flow offset buttons pass to
	 * MirrorConfigCache.INS.put.
	 */
	private static final String EDIT_FLOW = "EditFlow";

	/**
	 * Maps the two-character key strings shown in the key spinners to key numbers. A lookup for a
	 * string outside the seven entries returns null.
	 */
	private static final Map<String, Byte> SDM_KEY_ACCESS;
	/**
	 * True only while handleNTAG424SDMReadAccessKeyHandling re-runs the UID and counter handlers.
	 * It makes them redisplay their offset rows without appending placeholders to the URL a second
	 * time.
	 */
	private boolean isKeyChange = false;

	static {
		// LinkedHashMap keeps insertion order, which is the order getIndexFromKey uses for spinner
		// positions: 00 to 04 at 0 to 4, 0E at 5 and 0F at 6.
		Map<String, Byte> aMap = new LinkedHashMap<String, Byte>();
		aMap.put("00", (byte) 0);
		aMap.put("01", (byte) 1);
		aMap.put("02", (byte) 2);
		aMap.put("03", (byte) 3);
		aMap.put("04", (byte) 4);
		aMap.put("0E", (byte) 14);
		aMap.put("0F", (byte) 15);

		// Wrapped read-only so no handler can change the shared static table.
		SDM_KEY_ACCESS = Collections.unmodifiableMap(aMap);
	}
	/**
	 * Builds the screen in a fixed order. First the layout and card spinner (initLayout), then the
	 * URI spinner and URL text from the record and cache, then the cached MirrorParameter. The
	 * cached card is selected last, with isEditFlow set, so the card-selection listener restores
	 * saved state instead of resetting it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tag_mirror_configuration_activity);
		View container = findViewById(R.id.rootView);
		BaseActivity.fitSystemWindow(container);

		// Temporary instance only; the copy of the cached parameter made further down replaces it.
		mirrorParameter = new MirrorParameter();

		// The caller must supply this extra; later code casts it to
		// UriAndPosterEditNDEFRecordInfo, which is the record type this screen works on.
		mRecord = (EditNDEFRecordInfo) getIntent().getParcelableExtra(
				"new_record_info");

		findViewById(R.id.ok_button).setOnClickListener(this);
		findViewById(R.id.cancel_button).setOnClickListener(this);

		urlField = (EditText) findViewById(R.id.urlEditText);
		// A smart poster record uses 12 instead of 7, which shifts every stored offset by 5 for
		// the same cursor position.
		if (mRecord instanceof UriAndPosterEditNDEFRecordInfo) {
			PROTOCOL_LENGTH = ((UriAndPosterEditNDEFRecordInfo) mRecord).isSmartPosterRecord() ? 12
					: preFixLength;
		}
		// Move cursor to end of url.
		final int len = urlField.length();
		final Editable text = urlField.getText();
		Selection.setSelection(text, len);
		// Must run before the edit-flow branch at the end of this method, because it assigns
		// cardTypeSpinner, which that branch selects into.
		initLayout();

		uriIdentifierCodesSpinner = (Spinner) findViewById(R.id.uri_id_spinner);
		List<UriIdentifierCodes> list = new ArrayList<UriIdentifierCodes>();
		list.addAll(UriIdentifierCodesList.sUriIdentifierCodesList);
		final ArrayAdapter<UriIdentifierCodes> adapter = new ArrayAdapter<UriIdentifierCodes>(
				this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		uriIdentifierCodesSpinner.setAdapter(adapter);

		// mCurrentValue is the record's current URL text, which may still start with its URI
		// prefix text.
		String text1 = ((UriAndPosterEditNDEFRecordInfo) mRecord).mCurrentValue;
		// A cached code of 0 means no identifier was chosen, so the spinner shows position 0 and
		// the full text goes into the field unchanged.
		if(MirrorConfigCache.INS.getUirIdentifierCode() == 0x00) {

			uriIdentifierCodesSpinner.setSelection(0);
			urlField.setText(text1);
		} else {
			// removeUriType returns the recognized prefix at index 0, empty when none is found,
			// and the rest of the URL at index 1.
			String[] uriParts = UriIdentifierCodesList.removeUriType(text1);
			if(!uriParts[0].isEmpty()) {
				// Searches the identifier list case-insensitively for the prefix. On a match the
				// spinner shows that code and the field holds only the remainder; with no match
				// neither the spinner nor the field is set here.
				for (int i = 0; i < UriIdentifierCodesList.sUriIdentifierCodesList.size(); i++) {
					UriIdentifierCodes code = UriIdentifierCodesList.sUriIdentifierCodesList.get(i);
					if (code.getIdentifier().equalsIgnoreCase(uriParts[0])) {
						int idx = UriIdentifierCodesList.getSelectionIndex(code.getCode());
						uriIdentifierCodesSpinner.setSelection(idx);
						urlField.setText(uriParts[1]);
					}
				}
			} else {
				// No prefix in the text: the cached code alone picks the spinner entry, and the
				// text is shown as it is.
				int idx = UriIdentifierCodesList.getSelectionIndex(MirrorConfigCache.INS.getUirIdentifierCode());
				uriIdentifierCodesSpinner.setSelection(idx);
				urlField.setText(text1);
			}

		}

		logDWrite("5: MirrorConfigurationActivity : Inside Mirror Configuration Activity");
		// From here on, edits go into this working copy; the cache is only replaced in
		// saveChanges, so cancelling leaves the saved configuration as it was.
		mirrorParameter = new MirrorParameter(MirrorConfigCache.INS.getMirrorParameter());
		mCardType = mirrorParameter.getCardType();
		logDRead("8: Mirror Configuration Activity Received Values :" + MirrorConfigCache.INS);
		// A known cached card type marks the edit flow. Selecting it lets the card listener
		// inflate that card's layout and run the initializer that restores from mirrorParameter.
		if ((mCardType != null) && (mCardType != CardType.Unknown)) {
			int selectedCard = TagNamesList.getTagNameIndex(mCardType);
			isEditFlow=true;
			cardTypeSpinner.setSelection(selectedCard);

		}
	}

	/**
	 * Fills the card spinner and inflates the layout for whichever card it starts on, so the
	 * scroll view has content before any selection callback runs.
	 */
	private void initLayout() {
		populateCardTypeListInSpinner();
		setDefaultCardTypeAndItsRelatredLayout();
	}

	private void populateCardTypeListInSpinner() {
		cardTypeSpinner = (Spinner) findViewById(R.id.cardTypeSpinner);
		final ArrayAdapter<TagDisplayName> adapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_dropdown_item,
				TagNamesList.tagNamesList);

		cardTypeSpinner.setAdapter(adapter);
		cardTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					// Runs on every card selection, including the one onCreate makes. The order
					// matters: the URL and parameters are reset first, then mCardType changes,
					// then the new layout is inflated and passed to its initializer, which wires
					// listeners onto that fresh view tree.
					public void onItemSelected(AdapterView<?> parent, View view,
											   int position, long id) {
						resetUIOnCardSelection();
						TagDisplayName currentdisplayNames= ((TagDisplayName) parent.getSelectedItem());
						mCardType = currentdisplayNames.getCardType();
						// The card type is stored on the parameter too; onCreate reads it back
						// from the cache to detect the edit flow next time.
						mirrorParameter.setCardType(mCardType);
						int mirrorLayoutId = getLayoutResourseIdForCardType(mCardType);
						LayoutInflater inflater = LayoutInflater.from(MirrorConfigurationActivity.this);
						ScrollView parentLayout = (ScrollView) findViewById(R.id.mirrorConfigurationParentScrollView);
						// Removing the old views detaches the previous card's controls from the
						// screen. Fields such as counterMirroringCheckBox are then reassigned by
						// the next initializer.
						parentLayout.removeAllViews();
						final View selectedLayout = inflater.inflate(mirrorLayoutId,
								null);
						parentLayout.addView(selectedLayout);
						initMirrorConfigurationLayout(mCardType, mirrorLayoutId, selectedLayout);
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/**
	 * Outside the edit flow, starts a fresh MirrorParameter and cuts urlField at the first mirror
	 * marker it finds, checking uid, ctr, tt and sdm in that order. Everything from that marker to
	 * the end is dropped. Example: shop/a?ctr=000000 becomes shop/a.
	 */
	private void resetUIOnCardSelection() {
		if (!isEditFlow) {
			mirrorParameter = new MirrorParameter();
			String url = urlField.getText().toString();
			int urlLength = url.length();
			StringBuffer urlSpanTracker = new StringBuffer(url);
			if (url.contains("?uid=")) {
				// Only the first marker in the check order is used, and its index is the cut
				// point; text after the marker is dropped with it.
				urlSpanTracker.replace(url.indexOf("?uid="), urlLength, "");
			} else if (url.contains("?ctr=")) {
				urlSpanTracker.replace(url.indexOf("?ctr="), urlLength, "");
			} else if (url.contains("?tt=")) {
				urlSpanTracker.replace(url.indexOf("?tt="), urlLength, "");
			} else if (url.contains("?sdm=")) {
				urlSpanTracker.replace(url.indexOf("?sdm="), urlLength, "");
			}
			urlField.setText(urlSpanTracker.toString());
		}
		// Runs in both flows and marks the parameters valid until a validator in the new layout
		// says otherwise.
		clearErrorInMirrorParam();
	}


	/**
	 * Dispatches on the layout id from getLayoutResourseIdForCardType, so each card group gets
	 * exactly one initializer. ntag_no_mirror falls to default and wires nothing.
	 */
	private void initMirrorConfigurationLayout(CardType cardType, int mirrorLayoutId, View layoutView) {
		switch (mirrorLayoutId) {
			case R.layout.ntag_424_dna_tt_mirror_layout:
				initializeNTAG424DNAMirroringConfiguration(layoutView, cardType);
				break;

			case R.layout.ntag_224_mirror_layout:
				initializeNTAG22XDNAMirroringConfiguration(layoutView,cardType);
				break;

			case R.layout.ntag_only_uid_mirror:
				initializeNTAGOnlyUIDMirroring(cardType,layoutView);
				break;

			case R.layout.ntag_uid_and_counter_mirror:
				initializeNTAGUIDAndCounterMirroring(cardType,layoutView);
				break;

			case R.layout.ntag_213_mirror_layout:
				initializeNTAGUIDCounterAndTTMirroring(cardType,layoutView);
				break;

			case R.layout.ntag_413_dna_mirror_layout:
				initializeNTAG413DNAMirroringConfiguration(layoutView);
				break;

			default:
				break;
		}
	}

	/**
	 * Handles the 223 and 224 DNA family. One ASCII mirroring checkbox turns on UID and SDM
	 * together, plus TT for the StatusDetect variants, and the UID position is kept as a page and
	 * byte pair from setPageAndByteAddress. The NFC counter checkbox only sets flags and never
	 * changes the URL.
	 */
	private void initializeNTAG22XDNAMirroringConfiguration(final View selectedLayout, CardType cardType) {
		asciiMirroringCheckBox = (CheckBox) selectedLayout.findViewById(R.id.asciiMirroringCheckBox);
		NFCCounterCheckBox = (CheckBox) selectedLayout.findViewById(R.id.NFCCounterCheckBox);
		final CardType cardType1 = cardType;
		final LinearLayout asciiMirrorLayout = (LinearLayout) selectedLayout.findViewById(R.id.asciiMirrorLayout);
		final TextView note = (TextView) selectedLayout.findViewById(R.id.note);
		final TextView asciiMirrorOffsetTextView = (TextView) selectedLayout.findViewById(R.id.asciiMirrorOffsetTextView);
		final TextView asciiMirrorByteOffsetTextView = (TextView) selectedLayout.findViewById(R.id.asciiMirrorByteOffsetTextView);

		// Card types other than these four leave the note text as inflated.
		switch (cardType) {
			case NTAG224DNA:
			case NTAG223DNA:
				note.setText("Enabling ASCII mirroring will enable UID, Counter and SUNMAC mirroring features");
				break;

			case NTAG223DNAStatusDetect:
			case NTAG224DNAStatusDetect:
				note.setText("Enabling ASCII mirroring will enable UID, Counter, TT and SUNMAC mirroring features");
				break;
		}

		// Found through the activity rather than the layout; it resolves because the inflated
		// layout has already been added to the activity's view tree.
		Button setOffsetButton = (Button) findViewById(R.id.setOffsetButton);
		// Restores the saved state. url and asciiMirrorOffsetTextView are the same view, so when
		// ASCII mirroring was saved, the page offset replaces the UID offset shown first. The
		// checkbox states are read from the cached parameter, which holds the same values the
		// working copy started from.
		if(isEditFlow){
			TextView url = (TextView) selectedLayout.findViewById(R.id.asciiMirrorOffsetTextView);
			url.setText(String.valueOf(mirrorParameter.getUIDOffset()));
			boolean isSelected = MirrorConfigCache.INS.getMirrorParameter().ismNTag22xEnableMirrorConfiguration();
			if (isSelected) {
				asciiMirroringCheckBox.setChecked(true);
				asciiMirrorLayout.setVisibility(View.VISIBLE);
				asciiMirrorOffsetTextView.setText(Byte.toString(this.mirrorParameter.getPageOffsetForUID()));
				asciiMirrorByteOffsetTextView.setText(Byte.toString(this.mirrorParameter.getByteOffsetForUID()));
			}
			boolean isNfcCounterSelected = MirrorConfigCache.INS.getMirrorParameter().isEnableCounter();
			if(isNfcCounterSelected){
				NFCCounterCheckBox.setChecked(true);
			}
			isEditFlow=false;
		}

		// Recomputes the page and byte pair from the current cursor. If the position is out of
		// range, calculateUIDOffsetValues only shows a toast and keeps the old pair, which is then
		// redisplayed.
		setOffsetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setPageAndByteAddress(cardType1);
				asciiMirrorOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForUID()));
				asciiMirrorByteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForUID()));
			}
		});

		NFCCounterCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The two counter flags are always kept equal; nothing else in this layout depends
				// on the counter box.
				if(isChecked) {
					mirrorParameter.setEnableCounter(true);
					mirrorParameter.setNtag22xEnableNfcCounter(true);
				} else {
					mirrorParameter.setEnableCounter(false);
					mirrorParameter.setNtag22xEnableNfcCounter(false);
				}
			}
		});

		// Checking appends the placeholder that matches the card and sets the related flags.
		// Unchecking removes that exact placeholder string and clears every flag checking could
		// have set.
		asciiMirroringCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				String url = urlField.getText().toString();
				if (isChecked) {
					switch (cardType) {
						case NTAG223DNA:
						case NTAG224DNA:
							// The placeholder goes at the end of whatever text is there. The
							// removal on uncheck matches only this unchanged string.
							urlField.setText(url + _223_224_uid_sunmac_ext);
							break;

						case NTAG223DNAStatusDetect:
						case NTAG224DNAStatusDetect:
							urlField.setText(url + _223_224_sd_uid_tt_sunmac_ext);
							mirrorParameter.setEnableTT(true);
							break;
					}

					asciiMirrorLayout.setVisibility(View.VISIBLE);
					// indexOf plus 5 lands on the first digit after ?uid=, so the page and byte
					// pair computed next describe where the UID field starts. Example: URL ab plus
					// the placeholder puts ?uid at index 2 and the cursor at 7.
					int index = urlField.getText().toString().indexOf("?uid");
					urlField.setSelection(index + 5);
					mirrorParameter.setmNTag22xEnableMirrorConfiguration(true);
					mirrorParameter.setEnableUID(true);
					mirrorParameter.setEnableNTAG424DNASDMMirroring(true);
					setPageAndByteAddress(cardType);
					asciiMirrorOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForUID()));
					asciiMirrorByteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForUID()));

				} else {

					asciiMirrorLayout.setVisibility(View.GONE);
					// The plain 223 and 224 remove the shorter placeholder; the StatusDetect
					// variants, the only other types given this layout, remove the one with the TT
					// field.
					if (cardType == CardType.NTAG223DNA || cardType == CardType.NTAG224DNA) {
						url = url.replace(_223_224_uid_sunmac_ext, "");
					} else {
						url = url.replace(_223_224_sd_uid_tt_sunmac_ext, "");
					}
					urlField.setText(url);
					// All flags that checking may have set are cleared, TT included, even for card
					// types that never set it.
					mirrorParameter.setmNTag22xEnableMirrorConfiguration(false);
					mirrorParameter.setEnableUID(false);
					mirrorParameter.setEnableNTAG424DNASDMMirroring(false);
					mirrorParameter.setEnableTT(false);

				}
			}
		});
	}

    // ---- members from MirrorConfigurationActivity.2.java ----


    private void initializeNTAG413DNAMirroringConfiguration(final View layout){

        // The 413 layout has UID, counter and SDM checkboxes, each with a plain character offset
        // (cursor plus PROTOCOL_LENGTH) rather than a page and byte pair. A combined 413 flag is
        // recomputed on every toggle as the OR of the three.
        uidMirroringCheckBoxNtag413 = (CheckBox)layout.findViewById(R.id.uidMirroringCheckBox);
        counterMirroringCheckBox = (CheckBox)layout.findViewById(R.id.counterMirroringCheckBox);
        sdmMirroringCheckBox = (CheckBox)layout.findViewById(R.id.sdmMirroringCheckBox);

        //in edit flow, restore the saved mirroring parameters
        if (isEditFlow) {
            // Each saved section is rechecked, its saved offset shown and its row made visible.
            // The listeners are attached only after this block, so these setChecked calls do not
            // rewrite the URL.
            if(mirrorParameter.isEnableUID())
            {
                uidMirroringCheckBoxNtag413.setChecked(true);
                TextView uidMirrorOffsetTextView = (TextView)layout.findViewById(R.id.uidMirrorOffsetTextView);
                uidMirrorOffsetTextView.setText(String.valueOf(mirrorParameter.getUIDOffset()));
                View uidMirrorLayout = layout.findViewById(R.id.uidMirrorLayout);
                uidMirrorLayout.setVisibility(View.VISIBLE);

            }

            if (mirrorParameter.isEnableCounter()){
                counterMirroringCheckBox.setChecked(true);

                TextView counterMirrorOffsetField = (TextView)layout.findViewById(R.id.ctrMirrorOffsetTextView);
                counterMirrorOffsetField.setText(String.valueOf(mirrorParameter.getCounterOffset()));
                View counterMirrorLayout = layout.findViewById(R.id.counterMirrorLayout);
                counterMirrorLayout.setVisibility(View.VISIBLE);
            }
            if(mirrorParameter.isEnableNTAG413DNASUMMessage())
            {
                sdmMirroringCheckBox.setChecked(true);

                TextView sdmMACInputOffsetTextView= (TextView)layout.findViewById(R.id.sdmMACInputOffsetTextView);
                sdmMACInputOffsetTextView.setText(String.valueOf(mirrorParameter.getMACInputOffset()));

                TextView sdmMacOffset= (TextView)layout.findViewById(R.id.sdmMACOffsetTextView);
                sdmMacOffset.setText(String.valueOf(mirrorParameter.getMACOffset()));
                View sdmMirrorLayout = layout.findViewById(R.id.sdmMirrorLayout);
                sdmMirrorLayout.setVisibility(View.VISIBLE);
            }
            // In the edit flow the offset buttons are wired here; otherwise each gets its listener
            // the first time its checkbox is checked.
            final Button uidOffsetButton = layout.findViewById(R.id.setUIDOffsetButton);
            uidOffsetButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getSelectionEnd is the cursor in the URL text. Setting the selection to it
                    // collapses any selected range to that point before the offset is stored.
                    int position = urlField.getSelectionEnd();
                    urlField.setSelection(position);

                    mirrorParameter.setUIDOffset(position + PROTOCOL_LENGTH);
                    TextView uidMirrorOffsetTextView = layout.findViewById(R.id.uidMirrorOffsetTextView);
                    uidMirrorOffsetTextView.setText(String.valueOf(position + PROTOCOL_LENGTH));
                }
            });
            final Button counterOffsetButton = layout.findViewById(R.id.setCTROffsetButton);
            counterOffsetButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = urlField.getSelectionEnd();
                    urlField.setSelection(position);

                    mirrorParameter.setCounterOffset(position+PROTOCOL_LENGTH);
                    TextView counterMirrorOffsetField = (TextView)layout.findViewById(R.id.ctrMirrorOffsetTextView);
                    counterMirrorOffsetField.setText(String.valueOf(position+PROTOCOL_LENGTH));
                }
            });

            final Button sdmMACInputOffsetButton = layout.findViewById(R.id.setSDMMACInputOffsetButton);
            sdmMACInputOffsetButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // This button and the MAC offset button below leave the selection as it is;
                    // only its end counts.
                    int position = urlField.getSelectionEnd();

                    mirrorParameter.setMACInputOffset(position + PROTOCOL_LENGTH);
                    TextView sdmMACInputOffsetTextView = layout.findViewById(R.id.sdmMACInputOffsetTextView);
                    sdmMACInputOffsetTextView.setText(String.valueOf(position+PROTOCOL_LENGTH));
                }
            });

            final Button sdmMACOffsetbutton = layout.findViewById(R.id.setSDMMACOffsetButton);
            sdmMACOffsetbutton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    int position = urlField.getSelectionEnd();

                    mirrorParameter.setMACOffset(position+PROTOCOL_LENGTH);
                    TextView sdmMACOffsetTextView = layout.findViewById(R.id.sdmMACOffsetTextView);
                    sdmMACOffsetTextView.setText(String.valueOf(position+PROTOCOL_LENGTH));
                }
            });

            isEditFlow=false;

        }
        // The 413 UID toggle shows or hides the UID row, strips the URI prefix so positions count
        // from the URL start, updates the flags, rewrites the placeholder through the shared 424
        // helpers, then auto-sets the offset.
        uidMirroringCheckBoxNtag413.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean checked) {
                //set visiblity of mirroring layout
                View uidMirrorLayout = layout.findViewById(R.id.uidMirrorLayout);
                uidMirrorLayout.setVisibility(checked ?View.VISIBLE: View.GONE);

                //remove uri type from the url field. as the calculations will be position based
                removeUriTypeAndSetSpinner();
                // Set before the combined flag is recomputed so the OR already sees the new UID
                // state.
                mirrorParameter.setEnableUID(checked);
                // This combined flag stays set while any of the three checkboxes is checked.
                mirrorParameter.setEnableNTAG413DNASDMAndMirroring(mirrorParameter.isEnableUID()
                        || mirrorParameter.isEnableCounter() || mirrorParameter.isEnableNTAG413DNASUMMessage());

                if(checked)
                {

                    // The 424 URL helpers also test the 413 SUN message flag when choosing the
                    // placeholder shape, so they serve both card families.
                    enableUIDMirroringForNTAG424();

                }else{
                    disableUIDMirroringForNTAG424();
                }
                //Auto set offset
                String urlText = urlField.getText().toString();
                // Auto offset: if the URL holds a UID placeholder, the cursor jumps to its first
                // digit (index plus 5); otherwise the current cursor is used. Example: placeholder
                // at index 12 gives cursor 17, stored as 24 with the default prefix length.
                int cursorPosition =0;
                if(urlText.contains("?uid=00000000000000"))
                {
                    cursorPosition =  urlText.indexOf("?uid=00000000000000") + 5;
                    urlField.setSelection(cursorPosition);
                }else{
                    cursorPosition = urlField.getSelectionEnd();
                    urlField.setSelection(cursorPosition);
                }
                //action for uid offset button
                final Button uidOffsetButton = layout.findViewById(R.id.setUIDOffsetButton);
                TextView uidMirrorOffsetTextView = layout.findViewById(R.id.uidMirrorOffsetTextView);
                uidMirrorOffsetTextView.setText(String.valueOf(cursorPosition + PROTOCOL_LENGTH));
                mirrorParameter.setUIDOffset(cursorPosition+ PROTOCOL_LENGTH);

                // setOnClickListener replaces any earlier listener, so re-checking the box leaves
                // exactly one handler on the button.
                uidOffsetButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Editable editable =urlField.getText();
                        int position = urlField.getSelectionEnd();
                        urlField.setSelection(position);

                        mirrorParameter.setUIDOffset(position + PROTOCOL_LENGTH);
                        TextView uidMirrorOffsetTextView = layout.findViewById(R.id.uidMirrorOffsetTextView);
                        uidMirrorOffsetTextView.setText(String.valueOf(position + PROTOCOL_LENGTH));
                    }
                });
            }
        });
        counterMirroringCheckBox = (CheckBox)layout.findViewById(R.id.counterMirroringCheckBox);
        counterMirroringCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean checked) {
                //set visiblity of mirroring layout
                View counterMirrorLayout = layout.findViewById(R.id.counterMirrorLayout);
                counterMirrorLayout.setVisibility(checked?View.VISIBLE:View.GONE);

                //remove uri type from the url field. as the calculations will be position based
                removeUriTypeAndSetSpinner();

                // Same flow as the UID toggle, for the counter flag and the counter placeholder.
                mirrorParameter.setEnableCounter(checked);
                mirrorParameter.setEnableNTAG413DNASDMAndMirroring(mirrorParameter.isEnableUID()
                        || mirrorParameter.isEnableCounter() || mirrorParameter.isEnableNTAG413DNASUMMessage());
                if(checked)
                {

                    enableSDMCounterMirroringForNTAG424();

                }else{
                    disableSDMCounterMirroringForNTAG424();
                }

                //Auto set offset
                String urlText = urlField.getText().toString();
                int cursorPosition =0;
                // With a standalone ctr placeholder the cursor moves to its digits (index plus 5).
                // With only a UID placeholder the offset is index plus 20, past ?uid=, 14 digits
                // and the x separator, and the cursor is not moved. Otherwise the current cursor
                // is used.
                if(urlText.contains("?ctr=000000"))
                {
                    cursorPosition =  urlText.indexOf("?ctr=000000") + 5;
                    urlField.setSelection(cursorPosition);

                }else if(urlText.contains("?uid=00000000000000"))
                {
                    cursorPosition =  urlText.indexOf("?uid=00000000000000") + 20;
                }else{
                    cursorPosition = urlField.getSelectionEnd();
                    urlField.setSelection(cursorPosition);
                }
                //action for counter offset button
                final Button ctrOffsetButton = layout.findViewById(R.id.setCTROffsetButton);
                TextView counterMirrorOffsetField = layout.findViewById(R.id.ctrMirrorOffsetTextView);
                counterMirrorOffsetField.setText(String.valueOf(cursorPosition + PROTOCOL_LENGTH));
                mirrorParameter.setCounterOffset(cursorPosition + PROTOCOL_LENGTH);

                ctrOffsetButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Editable editable =urlField.getText();
                        int position = urlField.getSelectionEnd();
                        urlField.setSelection(position);

                        mirrorParameter.setCounterOffset(position + PROTOCOL_LENGTH);
                        TextView counterMirrorOffsetField = (TextView)layout.findViewById(R.id.ctrMirrorOffsetTextView);
                        counterMirrorOffsetField.setText(String.valueOf(position + PROTOCOL_LENGTH));
                    }
                });
            }
        });

        sdmMirroringCheckBox = (CheckBox)layout.findViewById(R.id.sdmMirroringCheckBox);
        sdmMirroringCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean checked)
            {
                //set visiblity of SDM mirroring layout
                View sdmMirrorLayout = layout.findViewById(R.id.sdmMirrorLayout);
                sdmMirrorLayout.setVisibility(checked ? View.VISIBLE : View.GONE);

                //remove uri type from the url field. as the calculations will be position based
                removeUriTypeAndSetSpinner();

                mirrorParameter.setEnableNTAG413DNASUMMessage(checked);
                mirrorParameter.setEnableNTAG413DNASDMAndMirroring(mirrorParameter.isEnableUID()
                        || mirrorParameter.isEnableCounter() || mirrorParameter.isEnableNTAG413DNASUMMessage());

                // Read before the SDM placeholder is added or removed, so the MAC input offset is
                // the URL length from before this toggle, plus PROTOCOL_LENGTH. Example: a
                // 20-character URL with the default 7 stores 27.
                String urlText= urlField.getText().toString();

                if(checked)
                {
                    enableSDMMACMirroringInUrlForNTAG424();
                }else{
                    disableSDMMACMirroringInURLForNTAG424();

                }

                //calculate offsets for MAC Input and MAC
                int getMACInputOffsetUrlFieldlength = urlText.length();

                TextView sdmMACInputOffsetTextView = layout.findViewById(R.id.sdmMACInputOffsetTextView);
                // The displayed value is the same as the stored offset.
                sdmMACInputOffsetTextView.setText(String.valueOf(getMACInputOffsetUrlFieldlength+PROTOCOL_LENGTH));
                mirrorParameter.setMACInputOffset(getMACInputOffsetUrlFieldlength+PROTOCOL_LENGTH);

                // The MAC offset starts at 0 until the user places it with its button.
                mirrorParameter.setMACOffset(0);

                final Button sdmMACInputOffsetButton = layout.findViewById(R.id.setSDMMACInputOffsetButton);
                sdmMACInputOffsetButton.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        int position = urlField.getSelectionEnd();

                        mirrorParameter.setMACInputOffset(position + PROTOCOL_LENGTH);
                        TextView sdmMACInputOffsetTextView = layout.findViewById(R.id.sdmMACInputOffsetTextView);
                        sdmMACInputOffsetTextView.setText(String.valueOf(position + PROTOCOL_LENGTH));
                    }

                });
                final Button sdmMACOffsetbutton = layout.findViewById(R.id.setSDMMACOffsetButton);
                sdmMACOffsetbutton.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        int position = urlField.getSelectionEnd();

                        mirrorParameter.setMACOffset(position + PROTOCOL_LENGTH);
                        TextView sdmMACOffsetTextView = layout.findViewById(R.id.sdmMACOffsetTextView);
                        sdmMACOffsetTextView.setText(String.valueOf(position + PROTOCOL_LENGTH));
                    }

                });
            }
        });
    }

    /**
     * Used on its own for NTag210, and as the first step of the UID-and-counter and TT
     * initializers, which add their controls to the same layout. The UID position is kept as page
     * and byte offsets computed by setPageAndByteAddress.
     */
    private void initializeNTAGOnlyUIDMirroring(final CardType cardType, final View layout) {

        final CheckBox uidMirroringCheckBox = (CheckBox)layout.findViewById(R.id.uidMirroringCheckBox);

        final TextView pageOffsetTextView = (TextView)layout.findViewById(R.id.mirrorPageText);
        final TextView byteOffsetTextView = (TextView)layout.findViewById(R.id.mirrorByteText);

        // Restores a saved UID mirror: box checked, page row shown with the saved pair, and the
        // shared offset button bound to UID recalculation.
        if (isEditFlow) {

            if(mirrorParameter.isEnableUID()){

                uidMirroringCheckBox.setChecked(true);

                layout.findViewById(R.id.pageMirrorLayout).setVisibility(View.VISIBLE);
                pageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForUID()));
                byteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForUID()));
                ((Button)findViewById(R.id.setOffsetButton)).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setPageAndByteAddress(cardType);
                                pageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForUID()));
                                byteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForUID()));
                                MirrorConfigCache.INS.put("EditFlow", "false");

                            }
                        });

                // The edit flow stays open when counter or TT were saved, so the chained
                // initializers can restore those too before it is cleared.
                if((!mirrorParameter.isEnableCounter()) && (!mirrorParameter.isEnableTT()))
                {
                    isEditFlow= false;
                }
            }
        }

        // An OnClickListener rather than a checked-change listener, so it reacts only to the
        // user's taps and not to setChecked calls made while restoring.
        uidMirroringCheckBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean checked = uidMirroringCheckBox.isChecked();

                //if counter and tt is enabled then this layout should be visible even if uid is disabled
                if ((!mirrorParameter.isEnableCounter()) && (!mirrorParameter.isEnableTT())) {
                    // Hiding the shared page row on uncheck is skipped while counter or TT still
                    // use it.
                    layout.findViewById(R.id.pageMirrorLayout).setVisibility(checked ? View.VISIBLE : View.GONE);
                }

                if (checked) {
                    // The flag is set before enableUIDMirroring runs, because that method picks
                    // the placeholder shape from the current flags.
                    mirrorParameter.setEnableUID(true);

                    ((Button) findViewById(R.id.setOffsetButton)).setOnClickListener(

                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setPageAndByteAddress(cardType);
                                    pageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForUID()));
                                    byteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForUID()));


                                }
                            });
                    enableUIDMirroring();

                    // The cursor moves to the first UID digit before the page and byte pair is
                    // computed from it.
                    Editable uridText = urlField.getText();
                    String editString = uridText.toString();
                    int position = editString.indexOf("?uid");
                    urlField.setSelection(position + 5);

                    setPageAndByteAddress(cardType);
                    pageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForUID()));
                    byteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForUID()));

                } else {
                    // Cleared first so disableUIDMirroring sees the counter and TT flags it must
                    // keep in the URL.
                    mirrorParameter.setEnableUID(false);
                    disableUIDMirroring();
                }
            }
        });

    }


    /**
     * Adds counter controls on top of the UID-only setup. Both share one page and byte display and
     * one set-offset button, so whichever checkbox changed last decides what the button
     * recalculates.
     */
    private void initializeNTAGUIDAndCounterMirroring(final CardType cardType, final View layout) {

        initializeNTAGOnlyUIDMirroring(cardType, layout);

        final CheckBox counterMirroringCheckBox = (CheckBox) layout.findViewById(R.id.counterMirroringCheckBox);
        final TextView pageOffsetTextView = (TextView) layout.findViewById(R.id.mirrorPageText);
        final TextView byteOffsetTextView = (TextView) layout.findViewById(R.id.mirrorByteText);

        // The saved counter pair is shown only when UID is off; otherwise the shared display keeps
        // the UID values restored just before.
        if (isEditFlow) {

            if (mirrorParameter.isEnableCounter()) {


                counterMirroringCheckBox.setChecked(true);

                if (!mirrorParameter.isEnableUID()) {
                    layout.findViewById(R.id.pageMirrorLayout).setVisibility(View.VISIBLE);
                    pageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForCounter()));
                    byteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForCounter()));
                    ((Button) findViewById(R.id.setOffsetButton)).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setCounterPageAndByteAddress(cardType);
                            pageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForCounter()));
                            byteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForCounter()));
                            MirrorConfigCache.INS.put("EditFlow", "false");
                        }
                    });

                }
            }
                // Left open when TT was saved so the TT initializer, when chained, can still
                // restore it.
                if (!mirrorParameter.isEnableTT())
                    isEditFlow = false;

        }

        // A checked-change listener, so it also runs when the box is checked from code. The flag
        // is updated before the URL is rewritten, because the enable and disable helpers read it.
        counterMirroringCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton counterMirroringCheckBox, boolean checked) {

                mirrorParameter.setEnableCounter(checked);
                if (checked) {
                    enableCounterMirroring();

                } else
                    disableCounterMirroring();

                // The shared page row follows this box directly and is hidden on uncheck even when
                // UID is on.
                layout.findViewById(R.id.pageMirrorLayout).setVisibility(checked ? View.VISIBLE : View.GONE);

                ((Button) findViewById(R.id.setOffsetButton)).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setCounterPageAndByteAddress(cardType);
                                pageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForCounter()));
                                byteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForCounter()));
                            }

                        });

                Editable uridText = urlField.getText();
                String editString = uridText.toString();

                //to put the cursor previous to the ctr value.
                if (editString.contains("?" + "ctr=")) {
                    int position = editString.indexOf("?ctr");
                    urlField.setSelection(position + 5);
                }

                // Runs on uncheck too, recomputing the counter pair from the current cursor.
                setCounterPageAndByteAddress(cardType);

                pageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForCounter()));
                byteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForCounter()));

            }
        });
    }

    // ---- members from MirrorConfigurationActivity.3.java ----


    private void initializeNTAGUIDCounterAndTTMirroring(final CardType cardType, final View layout) {
        // Runs the UID and counter setup first, which leaves isEditFlow true only when TT was
        // saved, then adds TT mirroring and a custom TT message. The TT page and byte pair is
        // derived from the UID or counter pair by setTTPageAndByteAddress.
        initializeNTAGUIDAndCounterMirroring(cardType, layout);
        final CheckBox ttMirroringCheckBox = (CheckBox) layout.findViewById(R.id.ttMirroringCheckBox);
        final CheckBox customMessageCheckBox = (CheckBox) layout.findViewById(R.id.enableCustomMessage);
        final TextView ttPageOffsetTextView = (TextView) layout.findViewById(R.id.mirrorPageText);
        final TextView ttByteOffsetTextView = (TextView) layout.findViewById(R.id.mirrorByteText);
        final EditText ttMessageEditText = (EditText) layout.findViewById(R.id.ttMirrorMessageEditText);

        // The status row stays hidden unless the parameter holds a nonzero TT status byte.
        layout.findViewById(R.id.tt_status_layout).setVisibility(View.GONE);
        if (mirrorParameter.getTtStatus()!= 0)
        {
            layout.findViewById(R.id.tt_status_layout).setVisibility(View.VISIBLE);
            TextView textView = (TextView) layout.findViewById(R.id.tt_status_value);
            // Status bytes: 'C' closed, 'I' incorrect, 'O' open
            switch (mirrorParameter.getTtStatus()) {
                // Closed shows green text; incorrect and open share the same red.
                case 0x43:
                    textView.setText(getResources().getString(R.string.tt_status_close));
                    textView.setTextColor(0xFF4CAF50);
                    break;
                case 0x49:
                    textView.setText(getResources().getString(R.string.tt_status_incorrect));
                    textView.setTextColor(0xFFE3004A);
                    break;
                case 0x4F:
                    textView.setText(getResources().getString(R.string.tt_status_open));
                    textView.setTextColor(0xFFE3004A);
                    break;
            }
        }

        // Restores TT, and shows the TT pair in the shared display only when neither UID nor
        // counter owns it. A saved custom message is shown as hex.
        if(isEditFlow) {
            if (mirrorParameter.isEnableTT()) {
                ttMirroringCheckBox.setChecked(true);
                layout.findViewById(R.id.enableCustomMessage).setVisibility(View.VISIBLE);
                if (!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter()) {
                    layout.findViewById(R.id.pageMirrorLayout).setVisibility(View.VISIBLE);
                    ttPageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForTT()));
                    ttByteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForTT()));
                    Button ttSetOffsetButton = (Button) findViewById(R.id.setOffsetButton);
                    ttSetOffsetButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setTTPageAndByteAddress(cardType);
                            ttPageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForTT()));
                            ttByteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForTT()));
                            MirrorConfigCache.INS.put("EditFlow", "false");
                        }
                    });
                }
                if(mirrorParameter.isTTCustomMessageEnabled()){
                    customMessageCheckBox.setChecked(true);
                    layout.findViewById(R.id.ttMessageLayout).setVisibility(View.VISIBLE);
                    // The saved message bytes are turned into a hex string so the user edits the
                    // same form the validator parses.
                    String commandParam = CustomModules.getUtility().toHexString(mirrorParameter.getTTMessage());
                    ttMessageEditText.setText(commandParam);
                }
            }
            isEditFlow = false;
        }

        // Checking sets the flag, rewrites the URL so TT appears in the combined placeholder,
        // rebinds the offset button to TT, and computes the TT pair. Unchecking also unchecks the
        // custom message box.
        ttMirroringCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The shared page row is driven by TT only when neither UID nor counter is using
                // it.
                if(!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter())
                    layout.findViewById(R.id.pageMirrorLayout).setVisibility(isChecked?View.VISIBLE:View.GONE);
                layout.findViewById(R.id.enableCustomMessage).setVisibility(isChecked?View.VISIBLE:View.GONE);
                if (isChecked) {
                    mirrorParameter.setEnableTT(true);
                    enableTTMirroring();

                    Button ttSetOffsetButton = (Button) findViewById(R.id.setOffsetButton);
                    ttSetOffsetButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setTTPageAndByteAddress(cardType);
                            ttPageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForTT()));
                            ttByteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForTT()));
                        }
                    });

                    // With a standalone tt placeholder, the cursor goes just after ?tt= (index
                    // plus 4).
                    final String url = urlField.getText().toString();
                    if (url.contains("?tt=")) {
                        int startIndex = url.indexOf("?tt");
                        int startPoint = startIndex + 4;
                        urlField.setSelection(startPoint);
                    }

                    // Runs even when no standalone tt placeholder exists, because with UID or
                    // counter on, the TT pair is derived from their pairs rather than from the
                    // cursor.
                    setTTPageAndByteAddress(cardType);
                    ttPageOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForTT()));
                    ttByteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForTT()));

                } else {
                    mirrorParameter.setEnableTT(false);
                    disableTTMirroring();
                    // Unchecking the custom message box runs its listener, which clears the
                    // message text.
                    CheckBox enableTTCustomMessageCheckBox = (CheckBox) layout.findViewById(R.id.enableCustomMessage);
                    if (enableTTCustomMessageCheckBox != null)
                        enableTTCustomMessageCheckBox.setChecked(false);
                }
            }
        });

        // Toggles the message row and flag. While checked, the message text is validated on every
        // edit.
        customMessageCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                layout.findViewById(R.id.ttMessageLayout).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mirrorParameter.setTTCustomMessageEnabled(isChecked);
                if (isChecked) {
                    final EditText ttMessageEditText = (EditText) findViewById(R.id.ttMirrorMessageEditText);
                    // An empty box right after checking marks the parameters invalid at once, so
                    // OK is refused until a valid message is typed.
                    if (ttMessageEditText.getText().toString().isEmpty()) {
                        ttMessageEditText.setError(getResources().getString(R.string.invalid_tt_message));
                        setErrorInMirrorParam();
                    } else clearErrorInMirrorParam();
                    ttMessageEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                            // Valid only when exactly 8 characters parse as hex; those are
                            // converted by hexToBytes and stored. Example: 0A0B0C0D is stored,
                            // 0A0B0C fails the length check, and 0A0B0C0G fails the hex check.
                            String editTextHexValue = ttMessageEditText.getText().toString();
                            if (editTextHexValue.isEmpty() || editTextHexValue.length() != 8) {
                                setErrorInMirrorParam();
                                ttMessageEditText.setError(getResources().getString(R.string.invalid_tt_message));
                            } else if (isValidHexString(editTextHexValue)) {
                                clearErrorInMirrorParam();
                                byte[] ttMessage = CustomModules.getUtility().hexToBytes(editTextHexValue);
                                mirrorParameter.setTTMessage(ttMessage);
                            } else {
                                ttMessageEditText.setError(getResources().getString(R.string.invalid_hex_string));
                                setErrorInMirrorParam();
                            }
                        }
                    });
                } else {
                    // Unchecking clears the typed message text.
                    EditText ttMessageEditText = (EditText) findViewById(R.id.ttMirrorMessageEditText);
                    ttMessageEditText.getText().clear();
                }
            }
        });
    }

    // Returns Long.MAX_VALUE when the text is not a number that fits in a long.
    private static long parseLimitValue(String value) {
        // Callers compare the result with 0xFFFFFF, so text that does not parse, such as 12a,
        // lands in each caller's error branch as if it were too large.
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * Relies on Long.parseLong in base 16 to accept or reject the text. The caller's 8-character
     * check keeps the value well inside a long. Example: FFFFFFFF passes and GG does not.
     */
    private boolean isValidHexString(String hexString) {
        try {
            Long.parseLong(hexString, 16);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Inflates the layout for the spinner's initial item without calling its initializer; the
     * checkbox listeners come from the card-selection callback.
     */
    private void setDefaultCardTypeAndItsRelatredLayout() {
        int id = getLayoutResourseIdForCardType(((TagDisplayName) cardTypeSpinner.getSelectedItem())
                .getCardType());
        LayoutInflater inflater = LayoutInflater.from(MirrorConfigurationActivity.this);
        ScrollView scrollView = (ScrollView) findViewById(R.id.mirrorConfigurationParentScrollView);
        scrollView.removeAllViews();
        scrollView.addView(inflater.inflate(id, null));
    }

    /**
     * OK saves and finishes with RESULT_OK. Cancel resets and finishes with RESULT_CANCELED.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                // A false flag keeps the screen open with a toast; nothing is saved and the
                // activity stays.
                if (isMirrorParameterValid)
                    saveChanges();
                else {
                    Toast.makeText(MirrorConfigurationActivity.this, "Invalid Mirroring Parameters!", Toast.LENGTH_SHORT).show();
                    return;
                }
                finish();
                break;

            // Resets the flag and working parameter before finishing. The cache is not touched, so
            // the previously saved configuration survives cancel.
            case R.id.cancel_button:
                clearErrorInMirrorParam();
                mirrorParameter = new MirrorParameter();
                handleCancelButton();
                break;
        }
    }

    private void handleCancelButton() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Groups card types by the layout that configures them. Any type not listed, Unknown among
     * them, gets ntag_no_mirror, for which initMirrorConfigurationLayout wires nothing.
     */
    private static int getLayoutResourseIdForCardType(CardType cardType) {
        int layoutResourceId;
        switch (cardType) {
            case NTAG224DNAStatusDetect:
            case NTAG223DNA:
            case NTAG224DNA:
            case NTAG223DNAStatusDetect:
                layoutResourceId = R.layout.ntag_224_mirror_layout;
                break;
            case NTag210:
                layoutResourceId = R.layout.ntag_only_uid_mirror;
                break;
            case NTag213215216Variant:
            case NTag213215216:
            case NTag213215216Alt:
            case NTag213F216F:
            case NTag213F216FAlt:
                layoutResourceId = R.layout.ntag_uid_and_counter_mirror;
                break;
            case NTag213TagTamper:
                layoutResourceId = R.layout.ntag_213_mirror_layout;
                break;
            case NTAG413DNA:
                layoutResourceId = R.layout.ntag_413_dna_mirror_layout;
                break;
            case NTagXDNA:
            case MIFAREDUOX:
            case NTAG424DNA:
            case NTAG424DNATT:
                layoutResourceId = R.layout.ntag_424_dna_tt_mirror_layout;
                break;
            default:
                layoutResourceId = R.layout.ntag_no_mirror;
        }

        return layoutResourceId;
    }

    /**
     * When a non-zero URI code is selected and the URL starts with a recognized prefix, strips the
     * prefix, shifts the cursor left by its length and selects the matching code. Position-based
     * offsets depend on this, since they count from the start of the text after the prefix.
     * Example: a 12-character prefix and cursor 20 give cursor 8.
     */
    private void removeUriTypeAndSetSpinner() {
        String actualUrlString;
        if (((UriIdentifierCodes) uriIdentifierCodesSpinner.getSelectedItem()).getCode() != 0) {
            String[] uriArray = UriIdentifierCodesList.removeUriType(urlField.getText().toString());
            int urlCursorPosition = urlField.getSelectionStart();
            if (!uriArray[0].equals("")) {
                actualUrlString = uriArray[1];
                urlField.setText(actualUrlString);
                urlCursorPosition = urlCursorPosition - uriArray[0].length();
                // A shifted position of 0 or less is not applied.
                if (urlCursorPosition > 0)
                    urlField.setSelection(urlCursorPosition);
                for (int i = 0; i < UriIdentifierCodesList.sUriIdentifierCodesList.size(); i++) {
                    UriIdentifierCodes obj = UriIdentifierCodesList.sUriIdentifierCodesList.get(i);
                    if (obj.getIdentifier().equalsIgnoreCase(uriArray[0])) {
                        uriIdentifierCodesSpinner.setSelection(UriIdentifierCodesList
                                .getSelectionIndex(obj.getCode()));
                    }
                }
            }
        }
    }

    /**
     * Strips any URI prefix, then turns the cursor into a UID page and byte pair, passing
     * calculateUIDOffsetValues a page limit chosen per card type. Card types not listed leave the
     * pair unchanged.
     */
    private void setPageAndByteAddress(CardType cardType) {
        removeUriTypeAndSetSpinner();
        int cursorPostion = urlField.getSelectionStart();

        switch (cardType) {
            case NTAG223DNA:
            case NTAG223DNAStatusDetect:
                calculateUIDOffsetValues(cursorPostion, 39);
                break;
            case NTAG224DNA:
            case NTAG224DNAStatusDetect:
                calculateUIDOffsetValues(cursorPostion, 55);
                break;
            case NTag210:
                calculateUIDOffsetValues(cursorPostion, 12);
                break;
            case NTag213F216F:
            case NTag213215216Variant:
                calculateUIDOffsetValues(cursorPostion, 24);
                break;
            case NTag213215216:
                calculateUIDOffsetValues(cursorPostion, 126);
                break;
            case NTag213215216Alt:
            case NTag213F216FAlt:
                calculateUIDOffsetValues(cursorPostion, 223);
                break;
            case NTag213TagTamper:
                calculateUIDOffsetValues(cursorPostion, 36);
                break;
        }
    }

    /**
     * Stores the UID pair; the int values are narrowed to byte by the casts.
     */
    private void setValue(int page, int byteAddr) {
        mirrorParameter.setPageOffsetForUID((byte) page);
        mirrorParameter.setByteOffsetForUID((byte) byteAddr);
    }

    private void setCounterValue(int page, int byteAddr) {
        mirrorParameter.setPageOffsetForCounter((byte) page);
        mirrorParameter.setByteOffsetForCounter((byte) byteAddr);
    }

    private void setTTValue(int page, int byteAddr) {
        mirrorParameter.setPageOffsetForTT((byte) page);
        mirrorParameter.setByteOffsetForTT((byte) byteAddr);
    }

    /**
     * The only feedback for an out-of-range position; every caller keeps the previous pair when it
     * shows this.
     */
    private void showToast() {
        Toast.makeText(MirrorConfigurationActivity.this, getResources().getString(R.string.page_address_not_valid), Toast.LENGTH_SHORT).show();
    }

    /**
     * Counter counterpart of setPageAndByteAddress with its own per-card page limits. Card types
     * not listed leave the counter pair unchanged.
     */
    private void setCounterPageAndByteAddress(CardType cardType) {
        removeUriTypeAndSetSpinner();
        int cursorPostion = urlField.getSelectionStart();

        switch (cardType) {

            case NTag213F216F:
            case NTag213215216Variant:
                calculateCounterOffsetValues(cursorPostion, 26);
                break;
            case NTag213215216:
                calculateCounterOffsetValues(cursorPostion, 126);
                break;
            case NTag213215216Alt:
            case NTag213F216FAlt:
                calculateCounterOffsetValues(cursorPostion, 223);
                break;
            case NTag213TagTamper:
                calculateCounterOffsetValues(cursorPostion, 36);
                break;
        }
    }

    // Places the TT mirror right after the UID or counter mirror, or at the cursor when neither is enabled
    private void setTTPageAndByteAddress(CardType cardType) {
        // Only NTag213TagTamper is handled; for any other card the prefix is still stripped but
        // the TT pair stays as it was.
        removeUriTypeAndSetSpinner();
        int cursorPostion = urlField.getSelectionStart();
        int page, byteAddr, totalChars;
        switch (cardType) {
            case NTag213TagTamper: {
                // UID only: TT follows the UID field. UID byte 0 gives page plus 3, byte 3; a UID
                // byte b above 0 gives page plus 4, byte b minus 1. Example: UID at page 10 byte 0
                // puts TT at page 13 byte 3, and UID at page 10 byte 2 puts it at page 14 byte 1.
                if (mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter()) {
                    if (mirrorParameter.getByteOffsetForUID() == 0) {
                        page = mirrorParameter.getPageOffsetForUID() + 3;
                        byteAddr = 3;
                    } else if (mirrorParameter.getByteOffsetForUID() > 0) {
                        page = mirrorParameter.getPageOffsetForUID() + 4;
                        byteAddr = mirrorParameter.getByteOffsetForUID() - 1;
                    } else {
                        page = 0;
                        byteAddr = 0;
                    }
                    // Accepted up to page 31 byte 0; page 31 with a later byte, or any higher
                    // page, only shows the toast.
                    if ((page <= 31) && !((page == 31) && (byteAddr > 0)))
                        setTTValue(page, byteAddr);
                    else
                        showToast();

                } else if (mirrorParameter.isEnableCounter()) {
                    // Counter on: TT follows the counter field, one page later at byte 3 when the
                    // counter byte is 0, or two pages later at byte minus 1 otherwise. The limit
                    // page is 29 with UID and 32 without, and at the limit only byte 0 passes.
                    // Example: counter at page 20 byte 1 puts TT at page 22 byte 0.
                    int factor = mirrorParameter.isEnableUID() ? 29 : 32;
                    if (mirrorParameter.getByteOffsetForCounter() == 0) {
                        page = mirrorParameter.getPageOffsetForCounter() + 1;
                        byteAddr = 3;
                    } else if (mirrorParameter.getByteOffsetForCounter() > 0) {
                        page = mirrorParameter.getPageOffsetForCounter() + 2;
                        byteAddr = mirrorParameter.getByteOffsetForCounter() - 1;
                    } else {
                        page = 0;
                        byteAddr = 0;
                    }

                    if (page <= factor
                            && !((page == factor) && (byteAddr > 0))
                            && !(page == factor && byteAddr > 1
                            && mirrorParameter.isEnableUID())) {
                        setTTValue(page, byteAddr);
                    } else {
                        showToast();
                    }
                } else {

                    // Neither UID nor counter: TT is placed from the cursor the same way as the
                    // UID pair. Example: cursor 13 with 7 gives 20, so page 4 plus 5 is 9, byte 0.
                    // Page 36 is accepted only for bytes 0 and 1.
                    totalChars = cursorPostion + PROTOCOL_LENGTH;
                    page = 4 + totalChars / 4;

                    byteAddr = totalChars % 4;

                    if (page <= 36 && !(page == 36
                            && byteAddr > 1))
                        setTTValue(page, byteAddr);
                    else
                        showToast();
                }
            }
            // Ends the only case; every other card type skips the switch.
            break;
        }
    }

    /**
     * Writes the card type, URI code and a copy of mirrorParameter to MirrorConfigCache, puts the
     * edited URL into the record, and sets RESULT_OK with the record attached. onClick finishes
     * the activity afterwards.
     */
    private void saveChanges() {
        String actualUrlString;
        MirrorConfigCache.INS.setCurrentCardType(mCardType);
        MirrorConfigCache.INS.setUirIdentifierCode(((UriIdentifierCodes) uriIdentifierCodesSpinner
                .getSelectedItem()).getCode());

        MirrorParameter param = new MirrorParameter(mirrorParameter);

        MirrorConfigCache.INS.setMirrorParameter(param);
        ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) mRecord).setMirrorParameter(((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) mRecord)
                .getMirrorParameter());
        // With a non-zero code the URL text is split, and only the part after the prefix is kept
        // in the record; the code itself is saved separately in the cache.
        if (((UriIdentifierCodes) uriIdentifierCodesSpinner.getSelectedItem()).getCode() != 0) {
            String[] uriArray = UriIdentifierCodesList.removeUriType(urlField.getText().toString());
            actualUrlString = uriArray[1];
            ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) mRecord).mCurrentValue = actualUrlString;
        } else {
            ((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo) mRecord).mCurrentValue = urlField.getText().toString();
        }

        MirrorConfigCache.INS.setUirIdentifierCode(((UriIdentifierCodes) uriIdentifierCodesSpinner
                .getSelectedItem()).getCode());
        logDWrite("6: MirrorConfigurationActivity Mirroring Values :" + MirrorConfigCache.INS);
        Intent intent = new Intent();
        // Returned under the same key onCreate reads, so the caller can read the updated record
        // back the same way.
        intent.putExtra("new_record_info",mRecord);
        setResult(RESULT_OK, intent);
    }

    /**
     * For page-based cards, makes one placeholder cover all enabled values, with its shape chosen
     * from the counter and TT flags. A standalone counter placeholder (11 characters), counter
     * plus TT (20) or TT (12) is cut out, and the UID-led form is appended once. Example:
     * p?ctr=000000 with counter on becomes p?uid=00000000000000x000000.
     */
    private void enableUIDMirroring() {
        String url = urlField.getText().toString();

        StringBuffer uidMirroringUrl = new StringBuffer(url);

        if (mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT()) {
            // 20 is the length of ?ctr=000000x00000000; the cut is measured from the start of
            // ?ctr=000000.
            if (url.contains("?ctr=000000x00000000")) {
                int index = url.indexOf("?ctr=000000");
                int lastIndex = index + 20;
                uidMirroringUrl = uidMirroringUrl.replace(index,lastIndex,"");
            }
            if (!(uidMirroringUrl.toString().contains("?uid=00000000000000x000000x00000000"))) {
                uidMirroringUrl = uidMirroringUrl.append("?uid=00000000000000x000000x00000000");
            }
        } else if (mirrorParameter.isEnableCounter()) {
            if (url.contains("?ctr=000000")) {
                int index = url.indexOf("?ctr=000000");
                int lastIndex = index + 11;
                uidMirroringUrl = uidMirroringUrl.replace(index,lastIndex,"");
            }
            if (!(uidMirroringUrl.toString().contains("?uid=00000000000000x000000"))) {
                uidMirroringUrl = uidMirroringUrl.append("?uid=00000000000000x000000");
            }
        } else if(mirrorParameter.isEnableTT()) {
            if(url.contains("?tt="+"00000000")) {
                int index = url.indexOf("?tt=" + "00000000");
                // 12 is the length of ?tt=00000000.
                int lastIndex = index + 12;
                uidMirroringUrl = uidMirroringUrl.replace(index, lastIndex, "");
            }
            if(mirrorParameter.isEnableUID()){
                if(!(uidMirroringUrl.toString().contains("?uid=00000000000000x00000000"))){
                    uidMirroringUrl = uidMirroringUrl.append("?uid=00000000000000x00000000");
                }
            }
        } else {
            if (mirrorParameter.isEnableUID()) {
                if (!(uidMirroringUrl.toString().contains("?uid=00000000000000"))) {
                    uidMirroringUrl = uidMirroringUrl.append("?uid=00000000000000");
                }
            }
        }
        urlField.setText(uidMirroringUrl.toString());
    }

    /**
     * Inverse of enableUIDMirroring. The UID-led placeholder is cut by its length (35 with counter
     * and TT, 26 with counter, 28 with TT, 26 or 19 with neither), and the shape for whatever
     * remains is appended. Nothing changes when the URL has no UID placeholder.
     */
    private void disableUIDMirroring() {
        String url = urlField.getText().toString();
        int index = 0, lastIndex = 0;
        if ((url.contains("?uid=00000000000000"))) {

            index = url.indexOf("?uid=00000000000000");
            StringBuffer uidMirroringUrl = new StringBuffer(url);
            StringBuffer UrlOfUidMirroringDisabled = new StringBuffer(uidMirroringUrl);
            if (mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT()) {
                if ((url.contains("?uid=00000000000000x000000x00000000"))) {
                    lastIndex = index + 35;
                    UrlOfUidMirroringDisabled = uidMirroringUrl.replace(index, lastIndex, "");
                    UrlOfUidMirroringDisabled = UrlOfUidMirroringDisabled.append("?ctr=000000x00000000");
                }
            } else if (mirrorParameter.isEnableCounter()) {
                if ((url.contains("?uid=00000000000000x000000"))) {
                    lastIndex = index + 26;
                    UrlOfUidMirroringDisabled = uidMirroringUrl.replace(index, lastIndex, "");
                    UrlOfUidMirroringDisabled = UrlOfUidMirroringDisabled.append("?ctr=000000");
                }
            } else if (mirrorParameter.isEnableTT()){
                if((url.contains("?uid=00000000000000x00000000"))){
                    lastIndex = index + 28;
                    UrlOfUidMirroringDisabled = uidMirroringUrl.replace(index, lastIndex, "");
                    UrlOfUidMirroringDisabled = UrlOfUidMirroringDisabled.append("?tt=00000000");
                }
            } else {
                // With neither counter nor TT flag, the longer UID-and-counter form is tried
                // first, then the plain 19-character one.
                if ((url.contains("?uid=00000000000000x000000"))) {
                    lastIndex = index + 26;
                    UrlOfUidMirroringDisabled = uidMirroringUrl.replace(index, lastIndex, "");
                } else if ((url.contains("?uid=00000000000000"))) {
                    lastIndex = index + 19;
                    UrlOfUidMirroringDisabled = uidMirroringUrl.replace(index, lastIndex, "");
                }
            }
            urlField.setText(UrlOfUidMirroringDisabled.toString());
        }
    }

    // ---- members from MirrorConfigurationActivity.4.java ----



    private void enableCounterMirroring() {
        // Called after the counter flag has been set. With UID and TT it swaps the 28-character
        // UID plus TT form for the 35-character one. With UID alone it swaps the 19-character UID
        // form for the 26-character one. With TT alone it swaps the 12-character TT form for
        // counter plus TT; otherwise it appends ?ctr=000000 once.
        String existingText = urlField.getText().toString();
        // A leftover UID+counter placeholder is dropped when UID is off, or when the counter flag
        // is already set and TT is off, so it is not appended twice.
        if(!mirrorParameter.isEnableUID() && existingText.contains("?uid=00000000000000x000000")) {
            existingText = existingText.replace("?uid=00000000000000x000000", "");
        }
        if(mirrorParameter.isEnableCounter() && !mirrorParameter.isEnableTT() && existingText.contains("?uid=00000000000000x000000")) {
            existingText = existingText.replace("?uid=00000000000000x000000", "");
        }

        StringBuffer url = new StringBuffer(existingText);

        if(mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT()) {
            if (existingText.contains("?uid=00000000000000x00000000")) {
                int uidInitialIndex = existingText.indexOf("?uid=00000000000000");
                // 28 covers ?uid=, 14 digits, x and 8 TT digits.
                url = url.replace(uidInitialIndex, uidInitialIndex + 28, "");
            }
            if (!url.toString().contains("?uid=00000000000000x000000x00000000")) {
                url = url.append("?uid=00000000000000x000000x00000000");
            }
        }
       else if(mirrorParameter.isEnableUID()) {
            if(existingText.contains("?uid=00000000000000")){
                int uidInitialIndex = existingText.indexOf("?uid=00000000000000");
                // 19 covers ?uid= and its 14 digits.
                url = url.replace(uidInitialIndex,uidInitialIndex+19,"");
            }
            if(!url.toString().contains("?uid=00000000000000x000000")){
                url=url.append("?uid=00000000000000x000000");
            }
        } else if(mirrorParameter.isEnableTT()) {
            if(existingText.contains("?tt=00000000")){
                int ttInitialIndex = existingText.indexOf("?tt=00000000");
                url = url.replace(ttInitialIndex,ttInitialIndex+12,"");
            }
            if(!url.toString().contains("?ctr=000000x00000000")){
                url=url.append("?ctr=000000x00000000");
            }
        } else if(mirrorParameter.isEnableCounter()) {
            if(!url.toString().contains("?ctr=000000")){
                url=url.append("?ctr=000000");
            }
        }
        urlField.setText(url.toString());
    }

    /**
     * Cuts the placeholder that includes the counter and appends the shape for what remains: 35
     * characters become UID plus TT, 26 become UID, 20 become TT, and 11 are simply removed. Each
     * branch acts only when its longer placeholder is actually present.
     */
    private void disableCounterMirroring() {
        String existingText = urlField.getText().toString();
        StringBuffer url;

        if(mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() && existingText.contains("?uid=00000000000000x000000x00000000")) {
            if(existingText.contains("?uid=00000000000000x000000x00000000")) {
                int uidInitialIndex = existingText.indexOf("?uid=00000000000000");

                url = new StringBuffer(existingText);
                url = url.replace(uidInitialIndex, uidInitialIndex + 35, "");
                url=url.append("?uid=00000000000000x00000000");
                urlField.setText(url.toString());
            }
        } else if(mirrorParameter.isEnableUID() && existingText.contains("?uid=00000000000000x000000")) {
            if(existingText.contains("?uid=00000000000000x000000")) {
                int uidInitialIndex = existingText.indexOf("?uid=00000000000000");

                url = new StringBuffer(existingText);
                url = url.replace(uidInitialIndex, uidInitialIndex + 26, "");
                url=url.append("?uid=00000000000000");
                urlField.setText(url.toString());
            }
        } else if(mirrorParameter.isEnableTT() && existingText.contains("?ctr=000000x00000000")) {
            if (existingText.contains("?ctr=000000x00000000")) {
                int ctrInitialIndex = existingText.indexOf("?ctr=000000");
                url = new StringBuffer(existingText);
                url = url.replace(ctrInitialIndex, ctrInitialIndex + 20, "");
                url=url.append("?tt=00000000");
                urlField.setText(url.toString());
            }
        } else if(existingText.contains("?ctr=000000")){
            if (existingText.contains("?ctr=000000")) {
                int ctrInitialIndex = existingText.indexOf("?ctr=000000");
                url = new StringBuffer(existingText);
                url = url.replace(ctrInitialIndex, ctrInitialIndex + 11, "");
                urlField.setText(url.toString());
            }
        }
    }

    /**
     * Adds the 8-digit TT field to whichever placeholder the UID and counter flags call for: 26
     * characters grow to 35, 19 to 28, 11 to 20, or ?tt=00000000 is appended alone. Each append is
     * skipped when the target shape is already present.
     */
    private void enableTTMirroring() {

        StringBuffer url;
        String existingText = urlField.getText().toString();


        url = new StringBuffer(existingText);

        if(mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter()) {
            if(existingText.contains("?uid=00000000000000x000000")) {
                int uidInitialIndex = existingText.indexOf("?uid=00000000000000");
                url = url.replace(uidInitialIndex,uidInitialIndex+26,"");
            }
            if(!url.toString().contains("?uid=00000000000000x000000x00000000")){
                url=url.append("?uid=00000000000000x000000x00000000");
            }
        }
        else if(mirrorParameter.isEnableUID()) {
            if(existingText.contains("?uid=00000000000000")){
                int uidInitialIndex = existingText.indexOf("?uid=00000000000000");
                url = url.replace(uidInitialIndex,uidInitialIndex+19,"");
            }
            if(!url.toString().contains("?uid=00000000000000x00000000")){
                url=url.append("?uid=00000000000000x00000000");
            }
        } else if(mirrorParameter.isEnableCounter()) {
            if(existingText.contains("?ctr=000000")){
                int ctrInitialIndex = existingText.indexOf("?ctr=000000");
                url = url.replace(ctrInitialIndex,ctrInitialIndex+11,"");
            }
            if(!url.toString().contains("?ctr=000000x00000000")){
                url=url.append("?ctr=000000x00000000");
            }
        } else if(mirrorParameter.isEnableTT()) {
            if(!url.toString().contains("?tt=00000000")){
                url=url.append("?tt=00000000");
            }
        }

        urlField.setText(url.toString());
    }

    /**
     * Inverse of enableTTMirroring. The 35, 28 or 20 character forms lose their TT field and are
     * appended back in the shorter shape, and a standalone ?tt=00000000 is removed.
     */
    private void disableTTMirroring() {
        StringBuffer url;
        String existingText = urlField.getText().toString();

        if(mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter() && existingText.contains("?uid=00000000000000x000000x00000000")) {
            if(existingText.contains("?uid=00000000000000x000000x00000000")) {
                int uidInitialIndex = existingText.indexOf("?uid=00000000000000");

                url = new StringBuffer(existingText);
                url = url.replace(uidInitialIndex, uidInitialIndex + 35, "");
                url=url.append("?uid=00000000000000x000000");
                urlField.setText(url.toString());
            }
        } else if(mirrorParameter.isEnableUID() && existingText.contains("?uid=00000000000000x00000000")) {
            if(existingText.contains("?uid=00000000000000x00000000")) {
                int uidInitialIndex = existingText.indexOf("?uid=00000000000000");

                url = new StringBuffer(existingText);
                url = url.replace(uidInitialIndex, uidInitialIndex + 28, "");
                url=url.append("?uid=00000000000000");
                urlField.setText(url.toString());
            }
        } else if(mirrorParameter.isEnableCounter())
        {
            if (existingText.contains("?ctr=000000x00000000")) {
                int ctrInitialIndex = existingText.indexOf("?ctr=000000");
                url = new StringBuffer(existingText);
                url = url.replace(ctrInitialIndex, ctrInitialIndex + 20, "");
                url=url.append("?ctr=000000");
                urlField.setText(url.toString());
            }
        } else if(existingText.contains("?tt=00000000")) {
            if (existingText.contains("?tt=00000000")) {
                int tTInitialIndex = existingText.indexOf("?tt=00000000");
                url = new StringBuffer(existingText);
                url = url.replace(tTInitialIndex, tTInitialIndex + 12, "");
                urlField.setText(url.toString());
            }
        }
    }

    /**
     * Converts a cursor position into a page and byte pair: (cursor plus PROTOCOL_LENGTH) divided
     * by 4, plus 4, is the page, and the remainder is the byte. Example: cursor 10 with 7 gives
     * 17, so page 8 and byte 1.
     */
    private void calculateUIDOffsetValues(int UIDOffsetValue, int cardSpecificMaxOffsetValue) {
        UIDOffsetValue = PROTOCOL_LENGTH + UIDOffsetValue;
        int pageOffsetValue = UIDOffsetValue / 4;
        int byteOffsetValue = UIDOffsetValue % 4;
        pageOffsetValue = 4 + pageOffsetValue;
        // With counter on, the limit drops by two pages, and at that page only byte 3 is refused.
        // Without it, the limit page itself accepts bytes 0 and 1. Example for NTag210 (limit 12),
        // counter off: cursor 30 gives 37, so page 13, which is refused with a toast.
        if (mirrorParameter.isEnableCounter()) {
            if ((pageOffsetValue <= (cardSpecificMaxOffsetValue - 2)) && (!(pageOffsetValue == (cardSpecificMaxOffsetValue - 2) && byteOffsetValue == 3))) {
                setValue(pageOffsetValue, byteOffsetValue);
            } else {
                showToast();
            }
        } else {
            if ((pageOffsetValue <= cardSpecificMaxOffsetValue) && (!(pageOffsetValue == cardSpecificMaxOffsetValue && byteOffsetValue > 1))) {
                setValue(pageOffsetValue, byteOffsetValue);
            } else {
                showToast();
            }
        }
    }

    /**
     * Same page and byte arithmetic for the counter, with no extra margin. Example for
     * NTag213215216Variant (limit 26): cursor 80 gives 87, so page 25 byte 3, which is accepted.
     */
    private void calculateCounterOffsetValues(int counterOffsetValue, int cardSpecificMaxOffsetValue) {
        counterOffsetValue = PROTOCOL_LENGTH + counterOffsetValue;
        int pageOffsetValue = counterOffsetValue / 4;
        int byteOffsetValue = counterOffsetValue % 4;
        pageOffsetValue = 4 + pageOffsetValue;
        if (pageOffsetValue <= cardSpecificMaxOffsetValue && (!(pageOffsetValue == cardSpecificMaxOffsetValue && byteOffsetValue > 1))) {
            setCounterValue(pageOffsetValue, byteOffsetValue);
        } else {
            showToast();
        }
    }

    /**
     * The two log tags keep write-path and read-path messages apart in the debug log.
     */
    private static void logDWrite(String message) {
        Log.d("WriteFlow", message);
    }

    private static void logDRead(String message) {
        Log.d("ReadFlow", message);
    }

    /**
     * Copies the display names of the first ten TagNamesList entries; List.get throws
     * IndexOutOfBoundsException if that list holds fewer than ten.
     */
    private static String[] getCardsTypeForMirroring() {
        String[] cardsTypeForMirroring = new String[10];
        for (int counter = 0; counter < 10; counter++) {
            cardsTypeForMirroring[counter] = TagNamesList.tagNamesList.get(counter).getDisplayName();
        }
        return cardsTypeForMirroring;
    }

    /**
     * Sets up the layout shared by 424 DNA, 424 DNA TT, X DNA and DUOX behind one enable checkbox.
     * In the edit flow each section is restored by its own initializer, which also attaches
     * listeners; otherwise listeners are attached when the box is checked. Unchecking unchecks the
     * child boxes, so their listeners strip their placeholders, and then resets offsets to -1 and
     * keys to 15.
     */
    private void initializeNTAG424DNAMirroringConfiguration(final View layout, final CardType cardType) {


        CheckBox enableSDMAndMirroringCheckBox = (CheckBox) layout.findViewById(R.id.enableSDMAndMirroringCheckBox);

        if(isEditFlow) {
            if (mirrorParameter.isEnableNTAG424DNASDMMirroring()) {
                enableSDMAndMirroringCheckBox.setChecked(true);
                layout.findViewById(R.id.sdmAndMirroringLayout).setVisibility(View.VISIBLE);
                initializeSDMMEtaReadAccessLayoutForEditFlowForNTAG424(layout);
                initializeUIDMirroringLayoutForEditFlowForNTAG424(layout);
                initializeCounterMirroringLayoutForEditFlowForNTAG424(layout);
                initializePICCDataMirroringLayoutForEditFlowForNTAG424(layout);
                initializeSDMMirroringLayoutForEditFlowForNTAG424(layout);
                initializeTTMirroringLayoutForEditFlowForNTAG424(cardType, layout);
                initializeGPIOStatusMirroringLayoutForEditFlowForDUOX(cardType, layout);
            }
            // Cleared whether or not SDM mirroring was saved, so any later card change resets
            // instead of restoring.
            isEditFlow = false;
        }

        enableSDMAndMirroringCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                View sdmAndMirroringLayout = layout.findViewById(R.id.sdmAndMirroringLayout);
                sdmAndMirroringLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mirrorParameter.setEnableNTAG424DNASDMMirroring(isChecked);
                // Checking wires the UID, read-access, counter, PICC, encrypted data, CMAC key and
                // MAC controls, and seeds their offsets from one cursor position.
                if(isChecked) {

                    enableUIDMirroringCheckBox = (CheckBox) layout.findViewById(R.id.uidMirroringCheckBox);
                    enableUIDMirroringCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            handlenNTAG424UIDMirroring(isChecked, layout);
                        }
                    });



                    // Starts at position 6, the index getIndexFromKey gives key 15. The
                    // read-access handler then applies its visibility rules to the chosen key.
                    Spinner sdmMetaReadAccessRight = (Spinner) findViewById(R.id.sdmMetaReadAccessRight);
                    sdmMetaReadAccessRight.setSelection(6);
                    sdmMetaReadAccessRight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parnet, View view, int position, long id) {
                            handleNTAG424SDMReadAccessKeyHandling(layout, position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    counterMirroringCheckBox = (CheckBox) layout.findViewById(R.id.counterMirroringCheckBox);
                    counterMirroringCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            handleNTAG424CounterMirroring(isChecked, layout);
                        }
                    });

                    // The prefix is removed first, so the cursor read next counts from the start
                    // of the URL text after the prefix.
                    removeUriTypeAndSetSpinner();

                    // One cursor position seeds the PICC, MAC input and MAC offsets alike; each
                    // can be moved afterwards with its own button.
                    int droppedCharLength = urlField.getSelectionEnd();

                    urlField.setSelection(droppedCharLength);

                    Button setPICCDataOffsetButton = (Button)layout.findViewById(R.id.setPICCDataOffsetButton);
                    TextView setPICCDataOffsetTextView = (TextView)layout.findViewById(R.id.setPICCDataOffsetTextView);
                    setPICCDataOffsetTextView.setText(String.valueOf(PROTOCOL_LENGTH + droppedCharLength));
                    mirrorParameter.setPICCOffset(PROTOCOL_LENGTH + droppedCharLength);

                    setPICCDataOffsetButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int droppedCharLength = urlField.getSelectionEnd();

                            urlField.setSelection(droppedCharLength);

                            TextView setPICCDataOffsetTextView = (TextView)layout.findViewById(R.id.setPICCDataOffsetTextView);
                            setPICCDataOffsetTextView.setText(String.valueOf(PROTOCOL_LENGTH + droppedCharLength));
                            mirrorParameter.setPICCOffset(PROTOCOL_LENGTH + droppedCharLength);
                        }
                    });

                    encryptedFileDataMirroring = (CheckBox) layout.findViewById(R.id.encFileDataMirroringCheckBox);
                    encryptedFileDataMirroring.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            View layout1 = layout.findViewById(R.id.encryptionFileDataMirroringLayout);
                            layout1.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                            mirrorParameter.setEnableEncryptedFileDataMirroring(isChecked);
                            if(isChecked) {
                                handleNTAG424EncryptionDataLength(layout);
                                int droppedCharLength = urlField.getSelectionEnd();
                                TextView encFileDataMirroringTextView = (TextView)layout.findViewById(R.id.encFileDataMirroringTextView);
                                encFileDataMirroringTextView.setText(String.valueOf(PROTOCOL_LENGTH + droppedCharLength));
                                mirrorParameter.setEncrytionDataOffset(PROTOCOL_LENGTH + droppedCharLength);
                            }
                        }
                    });

                    Spinner sdmCMACDerivationKey = (Spinner) findViewById(R.id.cmacDerivationKeySpinner);
                    // Position 5 is the index the edit-flow restore also uses for any saved key
                    // other than 0 to 4.
                    sdmCMACDerivationKey.setSelection(5);
                    sdmCMACDerivationKey.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parnet, View view, int position, long id) {
                            handleNTAG424CmacKeyHandling(layout, position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    TextView sdmMACOffsetTextView = (TextView)layout.findViewById(R.id.sdmMACInputOffsetTextView);
                    sdmMACOffsetTextView.setText(String.valueOf(PROTOCOL_LENGTH + droppedCharLength));
                    mirrorParameter.setMACInputOffset(PROTOCOL_LENGTH + droppedCharLength);

                    TextView sdmTruncatedMACOffsetTextView = (TextView)layout.findViewById(R.id.sdmMACOffsetTextView);
                    sdmTruncatedMACOffsetTextView.setText(String.valueOf(PROTOCOL_LENGTH + droppedCharLength));
                    mirrorParameter.setMACOffset(PROTOCOL_LENGTH + droppedCharLength);
                    handleNTAG424MACOffset(layout);

                    // Only CardType.NTAG424DNATT gets the TT mirroring controls.
                    boolean isDuoXTTEnabled = (cardType == CardType.NTAG424DNATT) ? true : false;

                    // TT status info is only shown for TT cards whose TT status is known
                    boolean ttFeatureEnabled = isDuoXTTEnabled;
                    // The status info row needs both the permanent and the current TT status; if
                    // either is null it stays hidden.
                    if(isDuoXTTEnabled) {
                        if(mirrorParameter.getPermanentTTStatus() == null || mirrorParameter.getCurrentTTStatus() == null) {
                            ttFeatureEnabled = false;
                        }
                    }

                    layout.findViewById(R.id.ttStatusInfoLayout).setVisibility(ttFeatureEnabled ? View.VISIBLE : View.GONE);

                    if(isDuoXTTEnabled)
                        handleTTStatusMirroringForNTAG424DNATT(layout);

                    // Only DUOX and X DNA get the GPIO status controls.
                    if(cardType == CardType.MIFAREDUOX || cardType == CardType.NTagXDNA)
                        handleGPIOStatusMirroringForDUOX(layout);

                }
                else {

                    // Unchecking a checked child box runs its listener, which strips that value's
                    // placeholder from the URL before the fields are reset below.
                    CheckBox uIDMirroringCheckbox = (CheckBox) layout.findViewById(R.id.uidMirroringCheckBox);
                    if(uIDMirroringCheckbox != null) {
                        uIDMirroringCheckbox.setChecked(false);
                    }

                    counterMirroringCheckBox = (CheckBox) layout.findViewById(R.id.counterMirroringCheckBox);
                    if(counterMirroringCheckBox != null) {
                        counterMirroringCheckBox.setChecked(false);
                    }

                    // The CMAC spinner goes back to position 5, and the SDM placeholder is removed
                    // directly.
                    Spinner sdmCMACDerivationKey = (Spinner) findViewById(R.id.cmacDerivationKeySpinner);
                    if(sdmCMACDerivationKey != null) {
                        sdmCMACDerivationKey.setSelection(5);
                        disableSDMMACMirroringInURLForNTAG424();
                    }

                    CheckBox ttMirroringCheckbox = (CheckBox) layout.findViewById(R.id.ttMirroringCheckBox);
                    if(ttMirroringCheckbox != null) {
                        ttMirroringCheckbox.setChecked(false);
                    }

                    CheckBox gpioStatusMirroringCheckbox = (CheckBox) layout.findViewById(R.id.gpioStatusMirrorCheckBox);
                    if(gpioStatusMirroringCheckbox != null) {
                        gpioStatusMirroringCheckbox.setChecked(false);
                    }


                    // -1 marks each offset as unset. 15 is the number for the 0F entry of
                    // SDM_KEY_ACCESS, used for both keys.
                    if(mirrorParameter != null) {
                        mirrorParameter.setSdmFileReadAccessKey((byte) 15);
                        mirrorParameter.setEnableUID(false);
                        mirrorParameter.setUIDOffset(-1);
                        mirrorParameter.setEnableCounter(false);
                        mirrorParameter.setCounterOffset(-1);
                        mirrorParameter.setSdmCounterRetrievalKey((byte) 15);
                        mirrorParameter.setMACOffset(-1);
                        mirrorParameter.setMACInputOffset(-1);
                        mirrorParameter.setEnableTT(false);
                        mirrorParameter.setTTStatusOffset(-1);
                        mirrorParameter.setGpioStatus(false);
                        mirrorParameter.setGpioStatusOffset(-1);
                        mirrorParameter.setSdmFileReadAccessKey((byte) 15);
                    }
                }
            }
        });

        // The TT section is shown for 424 DNA TT and the GPIO section for DUOX and X DNA, whether
        // or not mirroring is enabled.
        if(cardType == CardType.NTAG424DNATT) {
            View dnaTTMirrorLayout = layout.findViewById(R.id.ttMirrorLayout);
            if(dnaTTMirrorLayout != null) {
                dnaTTMirrorLayout.setVisibility(View.VISIBLE);
            }
        }

        if(cardType == CardType.MIFAREDUOX
                || cardType == CardType.NTagXDNA) {
            View gpioStatusMirrorLayout = layout.findViewById(R.id.gpioStatusMirrorLayout);
            if(gpioStatusMirrorLayout != null) {
                gpioStatusMirrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // ---- members from MirrorConfigurationActivity.5.java ----


    /**
     * Shows the TT mirror section only for CardType.NTAG424DNATT. It restores the saved checkbox state
     * and offset before the change listener is attached.
     */
    private void initializeTTMirroringLayoutForEditFlowForNTAG424(
            final CardType cardtype, final View layout) {
        boolean istttTagtype = false;

        if (cardtype == CardType.NTAG424DNATT) {
            istttTagtype = true;
        }

        // The status info needs both the TT card type and both status values.
        boolean isTTTAgType = false;

        if (istttTagtype && mirrorParameter.getPermanentTTStatus() != null
                && mirrorParameter.getCurrentTTStatus() != null) {
            isTTTAgType = true;
        }

        layout.findViewById(R.id.ttMirrorLayout).setVisibility(istttTagtype?View.VISIBLE:View.GONE);
        layout.findViewById(R.id.ttStatusInfoLayout).setVisibility(isTTTAgType?View.VISIBLE:View.GONE);
        if (isTTTAgType) {
            ((TextView) layout.findViewById(R.id.ttPermStatusTextView)).setText(String.valueOf(mirrorParameter.getPermanentTTStatus()));
            ((TextView) layout.findViewById(R.id.ttCurrStatusTextView)).setText(String.valueOf(mirrorParameter.getCurrentTTStatus()));
        }

        if (istttTagtype) {
            if (mirrorParameter.isEnableTT()) {
                ((CheckBox) layout.findViewById(R.id.ttMirroringCheckBox)).setChecked(true);
                layout.findViewById(R.id.ttMirrorLayoutChild).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.ttStatusOffsetTextView)).setText(String.valueOf(mirrorParameter.getTTStatusOffset()));
                // In the edit flow the button first redisplays the saved offset, then overwrites
                // it with the offset from the current cursor.
                layout.findViewById(R.id.setTTMirroringOffsetButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isEditFlow) {
                            ((TextView) layout.findViewById(R.id.ttStatusOffsetTextView)).setText(String.valueOf(mirrorParameter.getTTStatusOffset()));
                        }
                        int cursorPos = urlField.getSelectionEnd();
                        urlField.setSelection(cursorPos);
                        mirrorParameter.setTTStatusOffset(cursorPos+ PROTOCOL_LENGTH);
                        ((TextView) layout.findViewById(R.id.ttStatusOffsetTextView)).setText(String.valueOf(cursorPos+ PROTOCOL_LENGTH));
                    }
                });

            }
            // The listener is attached after restoring, so the setChecked call above does not run
            // the enable path or rewrite the URL.
            handleTTStatusMirroringForNTAG424DNATT(layout);
        }
    }


    /**
     * Checking strips the URI prefix, inserts the 4-digit TT field into the current placeholder
     * and sets the TT status offset. Unchecking stores -1 and removes the field.
     */
    private void handleTTStatusMirroringForNTAG424DNATT(final View layout) {
        ((CheckBox) layout.findViewById(R.id.ttMirroringCheckBox))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        layout.findViewById(R.id.ttMirrorLayoutChild)
                                .setVisibility(
                                        (isChecked ? View.VISIBLE : View.GONE));
                        mirrorParameter.setEnableTT(isChecked);
                        if (isChecked) {
                            removeUriTypeAndSetSpinner();
                            enableTTStatusMirrorForNTAG424DNATT();
                            String url = urlField.getText().toString();
                            int offset = 0;
                            // With a standalone ?tt=0000, the offset is its index plus 4, just
                            // after ?tt=, and the cursor moves there.
                            if(url.contains("?tt=0000")) {
                                offset = url.indexOf("?tt=0000") + 4;
                                urlField.setSelection(offset);
                            } else {

                                if (mirrorParameter
                                        .isEnableUID()) {
                                    // "?uid=", 14 zeros and the "x" separator are 20
                                    // characters, so this points at the field after the UID.
                                    offset = url
                                            .indexOf("?uid=00000000000000") + 20;
                                }
                                if (mirrorParameter
                                        .isEnableCounter()) {
                                    // with UID mirrored, the counter follows an "x" separator
                                    if (mirrorParameter.isEnableUID()) {
                                        // 7 steps over "000000x", the counter and its
                                        // separator, to the field that follows the counter.
                                        offset = offset + 7;
                                    } else {
                                        // "?ctr=", 6 zeros and "x" are 12 characters.
                                        offset = url.indexOf("?ctr=000000") + 12;
                                    }
                                }
                            }

                            ((TextView) layout.findViewById(R.id.ttStatusOffsetTextView)).setText(String.valueOf(offset + PROTOCOL_LENGTH));
                            // Example: UID and counter on with ?uid= at index 10 give 10 plus 20
                            // plus 7, which is 37, stored as 44 with the default prefix length.
                            mirrorParameter
                                    .setTTStatusOffset(offset + PROTOCOL_LENGTH);
                            layout.findViewById(R.id.setTTMirroringOffsetButton).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (isEditFlow) {
                                        ((TextView) layout.findViewById(R.id.ttStatusOffsetTextView)).setText(String.valueOf(mirrorParameter.getTTStatusOffset()));
                                    }
                                    int cursorPos = urlField.getSelectionEnd();
                                    urlField.setSelection(cursorPos);
                                    mirrorParameter.setTTStatusOffset(cursorPos+ PROTOCOL_LENGTH);
                                    ((TextView) layout.findViewById(R.id.ttStatusOffsetTextView)).setText(String.valueOf(cursorPos+ PROTOCOL_LENGTH));
                                }
                            });

                        } else {
                            // Set to -1 before the URL is rewritten.
                            mirrorParameter.setTTStatusOffset(-1);
                            disableTTStatusMirrorForNTAG424DNATT();
                        }

                    }

                });
    }


    /**
     * Eight branches cover each mix of the UID, counter and SDM MAC flags. Each swaps the shape
     * carrying the 4-digit TT field for the same shape without it. With SDM alone, the tt-led form
     * turns back into the ?sdm= form; with nothing else on, ?tt=0000 is removed.
     */
    private void disableTTStatusMirrorForNTAG424DNATT() {
        String url = urlField.getText().toString();

        if (mirrorParameter.isEnableUID()
                && mirrorParameter.isEnableCounter()
                && mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && url.contains("?uid=00000000000000x000000x0000x0000000000000000")) {
            url = url
                    .replace("?uid=00000000000000x000000x0000x0000000000000000",
                            "?uid=00000000000000x000000x0000000000000000");
        } else if (mirrorParameter.isEnableUID()
                && mirrorParameter.isEnableCounter()
                && !mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && url.contains("?uid=00000000000000x000000x0000")) {
            url = url.replace("?uid=00000000000000x000000x0000",
                    "?uid=00000000000000x000000");
        } else if (mirrorParameter.isEnableUID()
                && !mirrorParameter.isEnableCounter()
                && mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && url.contains("?uid=00000000000000x0000x0000000000000000")) {
            url = url.replace("?uid=00000000000000x0000x0000000000000000",
                    "?uid=00000000000000x0000000000000000");
        } else if (mirrorParameter.isEnableUID()
                && !mirrorParameter.isEnableCounter()
                && !mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && url.contains("?uid=00000000000000x0000")) {
            url = url.replace("?uid=00000000000000x0000", "?uid=00000000000000");
        } else if (!mirrorParameter.isEnableUID()
                && mirrorParameter.isEnableCounter()
                && mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && url.contains("?ctr=000000x0000x0000000000000000")) {
            url = url.replace("?ctr=000000x0000x0000000000000000",
                    "?ctr=000000x0000000000000000");
        } else if (!mirrorParameter.isEnableUID()
                && mirrorParameter.isEnableCounter()
                && !mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && url.contains("?ctr=000000x0000")) {
            url = url.replace("?ctr=000000x0000", "?ctr=000000");
        } else if (!mirrorParameter.isEnableUID()
                && !mirrorParameter.isEnableCounter()
                && mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && url.contains("?tt=0000x0000000000000000")) {
            url = url.replace("?tt=0000x0000000000000000", "?sdm=0000000000000000");
        } else if (!mirrorParameter.isEnableUID()
                && !mirrorParameter.isEnableCounter()
                && !mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && url.contains("?tt=0000")) {
            url = url.replace("?tt=0000", "");
        }
        urlField.setText(url);
    }


    /**
     * Inverse of disableTTStatusMirrorForNTAG424DNATT. When the TT-free shape is present it is
     * replaced; otherwise the full shape is appended. Each branch is skipped when its TT form is
     * already in the URL, so repeated calls add nothing.
     */
    private void enableTTStatusMirrorForNTAG424DNATT() {
        String url = urlField.getText().toString();

        if (mirrorParameter.isEnableUID()
                && mirrorParameter.isEnableCounter()
                && mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && !url.contains("?uid=00000000000000x000000x0000x0000000000000000")) {
            if (url.contains("?uid=00000000000000x000000x0000000000000000")){
                url = url.replace("?uid=00000000000000x000000x0000000000000000",
                        "?uid=00000000000000x000000x0000x0000000000000000");
            } else {
                url += "?uid=00000000000000x000000x0000x0000000000000000";
            }
        } else if (mirrorParameter.isEnableUID()
                && mirrorParameter.isEnableCounter()
                && !mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && !url.contains("?uid=00000000000000x000000x0000")) {
            if (url.contains("?uid=00000000000000x000000")) {
                url = url.replace("?uid=00000000000000x000000",
                        "?uid=00000000000000x000000x0000");
            } else {
                url += "?uid=00000000000000x000000x0000";
            }
        } else if (mirrorParameter.isEnableUID()
                && !mirrorParameter.isEnableCounter()
                && mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && !url.contains("?uid=00000000000000x0000x0000000000000000")) {
            if (url.contains("?uid=00000000000000x0000000000000000")) {
                url = url.replace("?uid=00000000000000x0000000000000000",
                        "?uid=00000000000000x0000x0000000000000000");
            } else {
                url += "?uid=00000000000000x0000x0000000000000000";
            }
        } else if (mirrorParameter.isEnableUID()
                && !mirrorParameter.isEnableCounter()
                && !mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && !url.contains("?uid=00000000000000x0000")) {
            if (url.contains("?uid=00000000000000")) {
                url = url.replace("?uid=00000000000000", "?uid=00000000000000x0000");
            } else {
                url += "?uid=00000000000000x0000";
            }
        } else if (!mirrorParameter.isEnableUID()
                && mirrorParameter.isEnableCounter()
                && mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && !url.contains("?ctr=000000x0000x0000000000000000")) {
            if (url.contains("?ctr=000000x0000000000000000")) {
                url = url.replace("?ctr=000000x0000000000000000",
                        "?ctr=000000x0000x0000000000000000");
            } else {
                url += "?ctr=000000x0000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableUID()
                && mirrorParameter.isEnableCounter()
                && !mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && !url.contains("?ctr=000000x0000")) {
            if (url.contains("?ctr=000000")) {
                url = url.replace("?ctr=000000", "?ctr=000000x0000");
            } else {
                url += "?ctr=000000x0000";
            }
        } else if (!mirrorParameter.isEnableUID()
                && !mirrorParameter.isEnableCounter()
                && mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && !url.contains("?tt=0000x0000000000000000")) {
            if (url.contains("?sdm=0000000000000000")){
                url = url.replace("?sdm=0000000000000000", "?tt=0000x0000000000000000");
            } else {
                url += "?tt=0000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableUID()
                && !mirrorParameter.isEnableCounter()
                && !mirrorParameter
                .isSDMMACMirroringEnableForNTAG424()
                && !url.contains("?tt=0000")
                && !url.contains("?tt=0000")) {
            url += "?tt=0000";
        }
        urlField.setText(url);
    }

    /**
     * Shows the GPIO status mirror section only for CardType.MIFAREDUOX and
     * CardType.NTagXDNA. It restores the saved state before the change
     * listener is attached.
     */
    private void initializeGPIOStatusMirroringLayoutForEditFlowForDUOX(
            final CardType cardtype,
            final View layout) {
        // GPIO controls apply only to DUOX and X DNA, matching the types for which the setup
        // method shows this section.
        boolean isgpioTagtype = false;

        if ((cardtype == CardType.MIFAREDUOX) || (cardtype == CardType.NTagXDNA)) {
            isgpioTagtype = true;
        }

        layout.findViewById(R.id.gpioStatusMirrorLayout).setVisibility(isgpioTagtype ? View.VISIBLE: View.GONE);

        if (isgpioTagtype) {

            if (mirrorParameter.isGpioStatusEnabled()) {
                ((CheckBox) layout.findViewById(R.id.gpioStatusMirrorCheckBox)).setChecked(true);
                layout.findViewById(R.id.gpioStatusMirrorLayoutChild).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.gpioStatusOffsetTextView)).setText(String.valueOf(mirrorParameter.getGpioStatusOffset()));
                layout.findViewById(R.id.setGpioStatusMirroringOffsetButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isEditFlow) {
                            ((TextView) layout.findViewById(R.id.gpioStatusOffsetTextView)).setText(String.valueOf(mirrorParameter.getGpioStatusOffset()));
                        }
                        int cursorPos = urlField.getSelectionEnd();
                        urlField.setSelection(cursorPos);
                        mirrorParameter.setGpioStatusOffset(cursorPos+ PROTOCOL_LENGTH);
                        ((TextView) layout.findViewById(R.id.gpioStatusOffsetTextView)).setText(String.valueOf(cursorPos+ PROTOCOL_LENGTH));
                    }
                });
            }
            handleGPIOStatusMirroringForDUOX(layout);
        }
    }


    /**
     * Checking strips the URI prefix, inserts the 6-digit GPIO field into the current placeholder
     * and sets the GPIO offset. Unchecking stores -1 and removes the field.
     */
    private void handleGPIOStatusMirroringForDUOX(final View layout) {

        ((CheckBox) layout.findViewById(R.id.gpioStatusMirrorCheckBox))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        layout.findViewById(R.id.gpioStatusMirrorLayoutChild)
                                .setVisibility(
                                        (isChecked ? View.VISIBLE : View.GONE));
                        mirrorParameter.setGpioStatus(isChecked);
                        if (isChecked) {
                            removeUriTypeAndSetSpinner();
                            enableGPIOStatusMirrorForDUOX();
                            String url = urlField.getText().toString();
                            int offset = 0;
                            // With a standalone gpio placeholder, the offset is its index plus 6,
                            // just after ?gpio=.
                            if(url.contains("?gpio=000000")) {
                                offset = url.indexOf("?gpio=000000") + 6;
                                urlField.setSelection(offset);
                            } else {

                                if (mirrorParameter
                                        .isEnableUID()) {
                                    // 20 is the length of "?uid=", its 14 zero digits and "x".
                                    offset = url
                                            .indexOf("?uid=00000000000000") + 20;
                                }
                                if (mirrorParameter
                                        .isEnableCounter()) {
                                    // with UID mirrored, the counter follows an "x" separator
                                    if (mirrorParameter.isEnableUID()) {
                                        // 7 steps over "000000x" that follows the UID field.
                                        offset = offset + 7;
                                    } else {
                                        // 12 is the length of "?ctr=000000x".
                                        offset = url.indexOf("?ctr=000000") + 12;
                                    }
                                }
                            }

                            ((TextView) layout.findViewById(R.id.gpioStatusOffsetTextView)).setText(String.valueOf(offset + PROTOCOL_LENGTH));
                            // Example: counter only, with ?ctr= at index 4, gives 16, stored as 23
                            // with the default prefix length.
                            mirrorParameter
                                    .setGpioStatusOffset(offset + PROTOCOL_LENGTH);
                            layout.findViewById(R.id.setGpioStatusMirroringOffsetButton).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (isEditFlow) {
                                        ((TextView) layout.findViewById(R.id.gpioStatusOffsetTextView)).setText(String.valueOf(mirrorParameter.getGpioStatusOffset()));
                                    }
                                    int cursorPos = urlField.getSelectionEnd();
                                    urlField.setSelection(cursorPos);
                                    mirrorParameter.setGpioStatusOffset(cursorPos+ PROTOCOL_LENGTH);
                                    ((TextView) layout.findViewById(R.id.gpioStatusOffsetTextView)).setText(String.valueOf(cursorPos+ PROTOCOL_LENGTH));
                                }
                            });

                        } else {
                            mirrorParameter.setGpioStatusOffset(-1);
                            disableGPIOStatusMirrorForDUOX();
                        }

                    }

                });
    }

    // ---- members from MirrorConfigurationActivity.6.java ----


    // Adds the GPIO status placeholder to the URL, matching the mirrors that are already enabled.
    private void enableGPIOStatusMirrorForDUOX() {
        String progressHex;
        progressHex = urlField.getText().toString();
        // Branches test the UID, counter and SDM MAC flags in a fixed order, and each runs only if
        // its GPIO-bearing shape is not already present. When the GPIO-free shape exists it is
        // extended in place; otherwise the full shape is appended.
        if (mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter() && mirrorParameter.isSDMMACMirroringEnableForNTAG424() && !progressHex.contains("?uid=00000000000000x000000x000000x0000000000000000")) {
            if (progressHex.contains("?uid=00000000000000x000000x0000000000000000")) {
                progressHex = progressHex.replace("?uid=00000000000000x000000x0000000000000000", "?uid=00000000000000x000000x000000x0000000000000000");
            } else {
                progressHex = progressHex + "?uid=00000000000000x000000x000000x0000000000000000";
            }
        } else if (mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter() && !mirrorParameter.isSDMMACMirroringEnableForNTAG424() && !progressHex.contains("?uid=00000000000000x000000x000000")) {
            if (progressHex.contains("?uid=00000000000000x000000")) {
                progressHex = progressHex.replace("?uid=00000000000000x000000", "?uid=00000000000000x000000x000000");
            } else {
                progressHex = progressHex + "?uid=00000000000000x000000x000000";
            }
        } else if (mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter() && mirrorParameter.isSDMMACMirroringEnableForNTAG424() && !progressHex.contains("?uid=00000000000000x000000x0000000000000000")) {
            if (progressHex.contains("?uid=00000000000000x0000000000000000")) {
                progressHex = progressHex.replace("?uid=00000000000000x0000000000000000", "?uid=00000000000000x000000x0000000000000000");
            } else {
                progressHex = progressHex + "?uid=00000000000000x000000x0000000000000000";
            }
        } else if (mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter() && !mirrorParameter.isSDMMACMirroringEnableForNTAG424() && !progressHex.contains("?uid=00000000000000x000000")) {
            if (progressHex.contains("?uid=00000000000000")) {
                progressHex = progressHex.replace("?uid=00000000000000", "?uid=00000000000000x000000");
            } else {
                progressHex = progressHex + "?uid=00000000000000x000000";
            }
        } else if (!mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter() && mirrorParameter.isSDMMACMirroringEnableForNTAG424() && !progressHex.contains("?ctr=000000x000000x0000000000000000")) {
            if (progressHex.contains("?ctr=000000x0000000000000000")) {
                progressHex = progressHex.replace("?ctr=000000x0000000000000000", "?ctr=000000x000000x0000000000000000");
            } else {
                progressHex = progressHex + "?ctr=000000x000000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter() && !mirrorParameter.isSDMMACMirroringEnableForNTAG424() && !progressHex.contains("?ctr=000000x000000")) {
            if (progressHex.contains("?ctr=000000")) {
                progressHex = progressHex.replace("?ctr=000000", "?ctr=000000x000000");
            } else {
                progressHex = progressHex + "?ctr=000000x000000";
            }
        } else if (!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter() && mirrorParameter.isSDMMACMirroringEnableForNTAG424() && !progressHex.contains("?gpio=000000x0000000000000000")) {
            if (progressHex.contains("?sdm=0000000000000000")) {
                progressHex = progressHex.replace("?sdm=0000000000000000", "?gpio=000000x0000000000000000");
            } else {
                progressHex = progressHex + "?gpio=000000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter() && !mirrorParameter.isSDMMACMirroringEnableForNTAG424() && !progressHex.contains("?gpio=000000")) {
            progressHex = progressHex + "?gpio=000000";
        }
        urlField.setText(progressHex);
    }

    /**
     * Inverse of enableGPIOStatusMirrorForDUOX. The 6-digit GPIO field and its separator are
     * dropped from the matching shape, the gpio-led SDM form turns back into ?sdm=, and a lone
     * ?gpio=000000 is removed.
     */
    private void disableGPIOStatusMirrorForDUOX() {
        String progressHex;
        progressHex = urlField.getText().toString();
        if (mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter() && mirrorParameter.isSDMMACMirroringEnableForNTAG424() && progressHex.contains("?uid=00000000000000x000000x000000x0000000000000000")) {
            progressHex = progressHex.replace("?uid=00000000000000x000000x000000x0000000000000000", "?uid=00000000000000x000000x0000000000000000");
        } else if (mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter() && !mirrorParameter.isSDMMACMirroringEnableForNTAG424() && progressHex.contains("?uid=00000000000000x000000x000000")) {
            progressHex = progressHex.replace("?uid=00000000000000x000000x000000", "?uid=00000000000000x000000");
        } else if (mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter() && mirrorParameter.isSDMMACMirroringEnableForNTAG424() && progressHex.contains("?uid=00000000000000x000000x0000000000000000")) {
            progressHex = progressHex.replace("?uid=00000000000000x000000x0000000000000000", "?uid=00000000000000x0000000000000000");
        } else if (mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter() && !mirrorParameter.isSDMMACMirroringEnableForNTAG424() && progressHex.contains("?uid=00000000000000x000000")) {
            progressHex = progressHex.replace("?uid=00000000000000x000000", "?uid=00000000000000");
        } else if (!mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter() && mirrorParameter.isSDMMACMirroringEnableForNTAG424() && progressHex.contains("?ctr=000000x000000x0000000000000000")) {
            progressHex = progressHex.replace("?ctr=000000x000000x0000000000000000", "?ctr=000000x0000000000000000");
        } else if (!mirrorParameter.isEnableUID() && mirrorParameter.isEnableCounter() && !mirrorParameter.isSDMMACMirroringEnableForNTAG424() && progressHex.contains("?ctr=000000x000000")) {
            progressHex = progressHex.replace("?ctr=000000x000000", "?ctr=000000");
        } else if (!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter() && mirrorParameter.isSDMMACMirroringEnableForNTAG424() && progressHex.contains("?gpio=000000x0000000000000000")) {
            progressHex = progressHex.replace("?gpio=000000x0000000000000000", "?sdm=0000000000000000");
        } else if (!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableCounter() && !mirrorParameter.isSDMMACMirroringEnableForNTAG424() && progressHex.contains("?gpio=000000")) {
            progressHex = progressHex.replace("?gpio=000000", "");
        }
        urlField.setText(progressHex);
    }

    /**
     * The PICC offset row is shown only when an offset was saved (not -1) and the read-access key
     * is 0 to 4, the same keys for which the read-access handler shows this row.
     */
    private void initializePICCDataMirroringLayoutForEditFlowForNTAG424(View layout) {
        if (mirrorParameter.getPICCOffset() != -1 && mirrorParameter.getSdmMetaReadAccessRight() >= 0 && mirrorParameter.getSdmMetaReadAccessRight() <= 4) {
            layout.findViewById(R.id.piccDataLayout).setVisibility(View.VISIBLE);
            ((TextView) layout.findViewById(R.id.setPICCDataOffsetTextView)).setText(String.valueOf(mirrorParameter.getPICCOffset()));
        }
        ((Button) layout.findViewById(R.id.setPICCDataOffsetButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = urlField.getSelectionEnd();
                urlField.setSelection(position);
                ((TextView) layout.findViewById(R.id.setPICCDataOffsetTextView)).setText(String.valueOf(PROTOCOL_LENGTH + position));
                mirrorParameter.setPICCOffset(PROTOCOL_LENGTH + position);
            }
        });

    }

    /**
     * Restores the read-access spinner from the saved key through getIndexFromKey, then attaches
     * the handler that applies its visibility rules on selection.
     */
    private void initializeSDMMEtaReadAccessLayoutForEditFlowForNTAG424(View layout) {
        final Spinner sdmFileRightSpinner;
        sdmFileRightSpinner = (Spinner) findViewById(R.id.sdmMetaReadAccessRight);
        sdmFileRightSpinner.setSelection(getIndexFromKey(Integer.parseInt(String.valueOf(mirrorParameter.getSdmMetaReadAccessRight()))));
        sdmFileRightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                handleNTAG424SDMReadAccessKeyHandling(layout,position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Maps the saved file-read key to a CMAC spinner position: 0 to 4 as they are, anything else
     * to 5. It then runs the CMAC handler once with that position, so visibility and the SDM
     * placeholder match before the listener is attached.
     */
    private void initializeSDMMirroringLayoutForEditFlowForNTAG424(View layout) {
        int index = 0;
        final Spinner sdmMACRightSpinner;
        encryptedFileDataMirroring = (CheckBox) layout.findViewById(R.id.encFileDataMirroringCheckBox);
        sdmMACRightSpinner = (Spinner) findViewById(R.id.cmacDerivationKeySpinner);
        if (mirrorParameter.getSdmFileReadAccessKey() == 0) {
            sdmMACRightSpinner.setSelection(0);
            index = 0;
        } else if (mirrorParameter.getSdmFileReadAccessKey() == 1) {
            sdmMACRightSpinner.setSelection(1);
            index = 1;
        } else if (mirrorParameter.getSdmFileReadAccessKey() == 2) {
            index = 2;
            sdmMACRightSpinner.setSelection(2);
        } else if (mirrorParameter.getSdmFileReadAccessKey() == 3) {
            index = 3;
            sdmMACRightSpinner.setSelection(3);
        } else if (mirrorParameter.getSdmFileReadAccessKey() == 4) {
            index = 4;
            sdmMACRightSpinner.setSelection(4);
        } else {
            index = 5;
            sdmMACRightSpinner.setSelection(5);
        }

        handleNTAG424CmacKeyHandling(layout,index);
        sdmMACRightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                handleNTAG424CmacKeyHandling(layout,position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Saved MAC offsets are shown only when SDM MAC mirroring is on.
        if (mirrorParameter.isSDMMACMirroringEnableForNTAG424()) {
            ((TextView) layout.findViewById(R.id.sdmMACInputOffsetTextView)).setText(String.valueOf(mirrorParameter.getMACInputOffset()));
            ((TextView) layout.findViewById(R.id.sdmMACOffsetTextView)).setText(String.valueOf(mirrorParameter.getMACOffset()));
        }

        handleNTAG424MACOffset(layout);

        if (mirrorParameter.isEnableEncryptedFileDataMirroring()) {
            encryptedFileDataMirroring.setChecked(true);
            layout.findViewById(R.id.encryptionFileDataMirroringLayout).setVisibility(View.VISIBLE);
            ((EditText) layout.findViewById(R.id.encFileDataLengthEditText)).setText(String.valueOf(mirrorParameter.getEncryptionDataLength()));
            ((TextView) layout.findViewById(R.id.encFileDataMirroringTextView)).setText(String.valueOf(mirrorParameter.getEncrytionDataOffset()));
        } else {
            encryptedFileDataMirroring.setChecked(false);
            layout.findViewById(R.id.encryptionFileDataMirroringLayout).setVisibility(View.GONE);
        }

        //Encryption Data Offset and Length Method:
        handleNTAG424EncryptionDataLength(layout);

        encryptedFileDataMirroring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                layout.findViewById(R.id.encryptionFileDataMirroringLayout).setVisibility(b == true ? View.VISIBLE : View.GONE);
                mirrorParameter.setEnableEncryptedFileDataMirroring(b);
            }
        });
    }

    /**
     * Applies the saved counter state through the same handler the listener uses. With isEditFlow
     * still true, the handler shows the saved offset and key instead of adding a placeholder.
     */
    private void initializeCounterMirroringLayoutForEditFlowForNTAG424(View layout) {
        counterMirroringCheckBox = (CheckBox) layout.findViewById(R.id.counterMirroringCheckBox);
        counterMirroringCheckBox.setChecked(mirrorParameter.isEnableCounter());
        handleNTAG424CounterMirroring(mirrorParameter.isEnableCounter(),layout);
        counterMirroringCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
               handleNTAG424CounterMirroring(b,layout);
            }
        });
    }

    /**
     * Applies the saved UID state through the shared handler. In the edit flow it shows the saved
     * offset and adds nothing to the URL.
     */
    private void initializeUIDMirroringLayoutForEditFlowForNTAG424(View layout) {
        enableUIDMirroringCheckBox = (CheckBox) layout.findViewById(R.id.uidMirroringCheckBox);
        enableUIDMirroringCheckBox.setChecked(mirrorParameter.isEnableUID());
        handlenNTAG424UIDMirroring(mirrorParameter.isEnableUID(),layout);
        enableUIDMirroringCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                handlenNTAG424UIDMirroring(b,layout);
            }
        });
    }

    /**
     * Shared by the UID checkbox, the edit restore and key changes. Checking sets the flag and
     * shows the encrypted-data checkbox only when counter is also on. It adds the placeholder
     * unless restoring or re-running after a key change, and sets the offset unless the read key
     * is 0 to 4, where the row is hidden. Unchecking clears UID and the encrypted-file settings to
     * -1 and removes the placeholder.
     */
    private void handlenNTAG424UIDMirroring(boolean b, View layout) {
        layout.findViewById(R.id.uidMirrorLayout).setVisibility(b == true ? View.VISIBLE : View.GONE);
        final View encryptionCheckBoxLayout = layout.findViewById(R.id.encryptionFileDataCheckBoxLayout);
        final View encryptionMirroringLayout = layout.findViewById(R.id.encryptionFileDataMirroringLayout);
        if (b) {
            mirrorParameter.setEnableUID(true);

            if(mirrorParameter.isEnableCounter()) {
                encryptionCheckBoxLayout.setVisibility(View.VISIBLE);
            }
            if (!isEditFlow && !isKeyChange) {
                enableUIDMirroringForNTAG424();
            }
            if (mirrorParameter.getSdmMetaReadAccessRight() >= 0 && mirrorParameter.getSdmMetaReadAccessRight() <= 4) {
                layout.findViewById(R.id.uidMirrorLayout).setVisibility(View.GONE);
            } else {
                final Button setUIDOffsetButton = (Button) findViewById(R.id.setUIDOffsetButton);
                if (isEditFlow) {
                    ((TextView) layout.findViewById(R.id.uidMirrorOffsetTextView)).setText(String.valueOf(mirrorParameter.getUIDOffset()));
                } else {
                    String progressHex = urlField.getText().toString();
                    // The cursor goes to the first UID digit (index plus 5), so the stored offset
                    // points at the UID field.
                    if (progressHex.contains("?uid=00000000000000")) {
                        int position = progressHex.indexOf("?uid=00000000000000");
                        position = position + 5;
                        urlField.setSelection(position);
                    } else {
                        final int position = urlField.getSelectionEnd();
                        urlField.setSelection(position);
                    }

                    ((TextView) layout.findViewById(R.id.uidMirrorOffsetTextView)).setText(String.valueOf(PROTOCOL_LENGTH + urlField.getSelectionEnd()));
                    mirrorParameter.setUIDOffset(PROTOCOL_LENGTH + urlField.getSelectionEnd());
                }

                setUIDOffsetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = urlField.getSelectionEnd();
                        urlField.setSelection(position);

                        mirrorParameter.setUIDOffset(PROTOCOL_LENGTH + position);
                        ((TextView) layout.findViewById(R.id.uidMirrorOffsetTextView)).setText(String.valueOf(PROTOCOL_LENGTH + position));
                    }
                });
            }
        } else {
            // Encrypted file data is cleared along with UID, since this handler shows its checkbox
            // only while both UID and counter are on.
            encryptionCheckBoxLayout.setVisibility(View.GONE);
            encryptionMirroringLayout.setVisibility(View.GONE);
            encryptedFileDataMirroring = (CheckBox) layout.findViewById(R.id.encFileDataMirroringCheckBox);
            ((TextView) layout.findViewById(R.id.encFileDataMirroringTextView)).setText("-1");
            ((EditText) layout.findViewById(R.id.encFileDataLengthEditText)).setText("");
            mirrorParameter.setEnableEncryptedFileDataMirroring(false);
            mirrorParameter.setEncryptionDataLength(-1);
            mirrorParameter.setEncrytionDataOffset(-1);
            encryptedFileDataMirroring.setChecked(false);
            mirrorParameter.setEnableUID(false);
            mirrorParameter.setUIDOffset(-1);
            disableUIDMirroringForNTAG424();
            clearErrorInMirrorParam();
        }
    }

    /**
     * Chooses a branch from the counter and TT flags and the SDM state, where SDM is tested
     * through the 424 MAC flag and the 413 SUN message flag. It swaps the UID-led placeholder for
     * the same placeholder led by the next mirrored field, or removes it when nothing else
     * remains.
     */
    private void disableUIDMirroringForNTAG424() {
        String progressHex;
        progressHex = urlField.getText().toString();
        if (mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT() && (mirrorParameter.isSDMMACMirroringEnableForNTAG424()||mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (progressHex.contains("?uid=00000000000000x000000x0000x0000000000000000")) {
                progressHex = progressHex.replace("?uid=00000000000000x000000x0000x0000000000000000","?ctr=000000x0000x0000000000000000");
            }
        } else if (mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT() && (!mirrorParameter.isSDMMACMirroringEnableForNTAG424()||!mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (progressHex.contains("?uid=00000000000000x000000x0000")) {
                progressHex = progressHex.replace("?uid=00000000000000x000000x0000", "?ctr=000000x0000");
            }
        } else if (mirrorParameter.isEnableCounter() && !mirrorParameter.isEnableTT() && (mirrorParameter.isSDMMACMirroringEnableForNTAG424()||mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (progressHex.contains("?uid=00000000000000x000000x0000000000000000")) {
                progressHex = progressHex.replace("?uid=00000000000000x000000x0000000000000000", "?ctr=000000x0000000000000000");
            }
        } else if (mirrorParameter.isEnableCounter() && !mirrorParameter.isEnableTT() && (!mirrorParameter.isSDMMACMirroringEnableForNTAG424()||!mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (progressHex.contains("?uid=00000000000000x000000")) {
                progressHex = progressHex.replace("?uid=00000000000000x000000", "?ctr=000000");
            }
        } else if (!mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT() && (mirrorParameter.isSDMMACMirroringEnableForNTAG424()||mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (progressHex.contains("?uid=00000000000000x0000x0000000000000000")) {
                progressHex = progressHex.replace("?uid=00000000000000x0000x0000000000000000", "?tt=0000x0000000000000000");
            }
        } else if (!mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT() && (!mirrorParameter.isSDMMACMirroringEnableForNTAG424()||!mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (progressHex.contains("?uid=00000000000000x0000")) {
                progressHex = progressHex.replace("?uid=00000000000000x0000", "?tt=0000");
            }
        } else if (!mirrorParameter.isEnableCounter() && !mirrorParameter.isEnableTT() && (mirrorParameter.isSDMMACMirroringEnableForNTAG424()||mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (progressHex.contains("?uid=00000000000000x0000000000000000")) {
                progressHex = progressHex.replace("?uid=00000000000000x0000000000000000", "?sdm=0000000000000000");
            }
        } else if (!mirrorParameter.isEnableCounter() && !mirrorParameter.isEnableTT() && (!mirrorParameter.isSDMMACMirroringEnableForNTAG424()||!mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (progressHex.contains("?uid=00000000000000")) {
                progressHex = progressHex.replace("?uid=00000000000000", "");
            }
        }
        urlField.setText(progressHex);
    }

    // ---- members from MirrorConfigurationActivity.7.java ----


    private void enableUIDMirroringForNTAG424() {
        // Inverse of disableUIDMirroringForNTAG424: the ctr-, tt- or sdm-led form is replaced by
        // the UID-led form, and if it is absent the full UID form is appended. With nothing else
        // enabled, ?uid=00000000000000 is appended once.
        String url = this.urlField.getText().toString();
        if (mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT() && (mirrorParameter.isSDMMACMirroringEnableForNTAG424() || mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (url.contains("?ctr=000000x0000x0000000000000000")) {
                url = url.replace("?ctr=000000x0000x0000000000000000", "?uid=00000000000000x000000x0000x0000000000000000");
            } else {
                url = url + "?uid=00000000000000x000000x0000x0000000000000000";
            }
        } else if (mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT() && (!mirrorParameter.isSDMMACMirroringEnableForNTAG424() || !mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (url.contains("?ctr=000000x0000")) {
                url = url.replace("?ctr=000000x0000", "?uid=00000000000000x000000x0000");
            } else {
                url = url + "?uid=00000000000000x000000x0000";
            }
        } else if (mirrorParameter.isEnableCounter() && !mirrorParameter.isEnableTT() && (mirrorParameter.isSDMMACMirroringEnableForNTAG424() || mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (url.contains("?ctr=000000x0000000000000000")) {
                url = url.replace("?ctr=000000x0000000000000000", "?uid=00000000000000x000000x0000000000000000");
            } else {
                url = url + "?uid=00000000000000x000000x0000000000000000";
            }
        } else if (mirrorParameter.isEnableCounter() && !mirrorParameter.isEnableTT() && (!mirrorParameter.isSDMMACMirroringEnableForNTAG424() || !mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (url.contains("?ctr=000000")) {
                url = url.replace("?ctr=000000", "?uid=00000000000000x000000");
            } else {
                url = url + "?uid=00000000000000x000000";
            }
        } else if (!mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT() && (mirrorParameter.isSDMMACMirroringEnableForNTAG424() || mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (url.contains("?tt=0000x0000000000000000")) {
                url = url.replace("?tt=0000x0000000000000000", "?uid=00000000000000x0000x0000000000000000");
            } else {
                url = url + "?uid=00000000000000x0000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableCounter() && mirrorParameter.isEnableTT() && (!mirrorParameter.isSDMMACMirroringEnableForNTAG424() || !mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (url.contains("?tt=0000")) {
                url = url.replace("?tt=0000", "?uid=00000000000000x0000");
            } else {
                url = url + "?uid=00000000000000x0000";
            }
        } else if (!mirrorParameter.isEnableCounter() && !mirrorParameter.isEnableTT() && (mirrorParameter.isSDMMACMirroringEnableForNTAG424() || mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (url.contains("?sdm=0000000000000000")) {
                url = url.replace("?sdm=0000000000000000", "?uid=00000000000000x0000000000000000");
            } else {
                url = url + "?uid=00000000000000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableCounter() && !mirrorParameter.isEnableTT() && (!mirrorParameter.isSDMMACMirroringEnableForNTAG424() || !mirrorParameter.isEnableNTAG413DNASUMMessage())) {
            if (!url.contains("?uid=00000000000000")) {
                url = url + "?uid=00000000000000";
            }
        }

        urlField.setText(url);
    }

    /**
     * Looks up the chosen string in R.array.sdm_keys and stores its key number as the read-access
     * right. 0F hides UID and counter and unchecks both, so their placeholders are stripped.
     */
    private void handleNTAG424SDMReadAccessKeyHandling(View view, int checkedId) {
        String keyValue = getResources().getStringArray(R.array.sdm_keys)[checkedId];
        mirrorParameter.setSdmMetaReadAccessRight(SDM_KEY_ACCESS.get(keyValue));
        CheckBox enableUIDMirroring = (CheckBox) view.findViewById(R.id.uidMirroringCheckBox);
        CheckBox enableCounter = (CheckBox) view.findViewById(R.id.counterMirroringCheckBox);
        // Unchecking here runs the UID and counter listeners when they are attached, which removes
        // those fields from the URL and resets their offsets.
        if (keyValue.equals("0F")) {
            view.findViewById(R.id.uidMirroringCheckBox).setVisibility(View.GONE);
            view.findViewById(R.id.counterMirroringCheckBox).setVisibility(View.GONE);
            view.findViewById(R.id.uidMirrorLayout).setVisibility(View.GONE);
            view.findViewById(R.id.counterMirrorLayout).setVisibility(View.GONE);
            view.findViewById(R.id.readCounterLayout).setVisibility(View.GONE);
            view.findViewById(R.id.counterLimitAfterDelim).setVisibility(View.GONE);
            enableUIDMirroring.setChecked(false);
            enableCounter.setChecked(false);
        } else {
            view.findViewById(R.id.uidMirroringCheckBox).setVisibility(View.VISIBLE);
            view.findViewById(R.id.counterMirroringCheckBox).setVisibility(View.VISIBLE);
            view.findViewById(R.id.counterLimitAfterDelim).setVisibility(View.VISIBLE);
        }

        boolean value0 = keyValue.equals("00");
        boolean value1 = keyValue.equals("01");
        boolean value2 = keyValue.equals("02");
        boolean value3 = keyValue.equals("03");
        // Keys 00 to 04 show the PICC data offset instead of the separate UID and counter offset
        // rows.
        if (value0 | value1 | value2 | value3 | keyValue.equals("04")) {
            view.findViewById(R.id.piccDataLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ctrMirrorOffsetLayout).setVisibility(View.GONE);
            view.findViewById(R.id.uidMirrorLayout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.piccDataLayout).setVisibility(View.GONE);
            // Re-running the handlers redisplays the offset rows hidden by a previous 00 to 04
            // key; isKeyChange keeps them from appending placeholders again.
            isKeyChange = true;
            if(enableUIDMirroring.isChecked() && view.findViewById(R.id.uidMirrorLayout).getVisibility() == View.GONE)
                handlenNTAG424UIDMirroring(true, view);
            if(enableCounter.isChecked() && view.findViewById(R.id.counterMirrorLayout).getVisibility() == View.GONE)
                handleNTAG424CounterMirroring(true, view);
            isKeyChange = false;
        }

    }

    /**
     * 0F hides encrypted file data and the MAC offsets and removes the SDM placeholder. Any other
     * key adds the SDM placeholder when the MAC flag reports off; that flag is read before the new
     * key is written at the end.
     */
    private void handleNTAG424CmacKeyHandling(View view, int checkedId) {
        String keyValue = getResources().getStringArray(R.array.sdm_cmac_keys)[checkedId];
        urlField.getText();
        if (keyValue.equals("0F")) {
            ((CheckBox) view.findViewById(R.id.encFileDataMirroringCheckBox)).setChecked(false);
            encryptedFileDataMirroring.setVisibility(View.GONE);
            view.findViewById(R.id.encryptionFileDataMirroringLayout).setVisibility(View.GONE);
            view.findViewById(R.id.sdmMACInputOffsetLayout).setVisibility(View.GONE);
            view.findViewById(R.id.viewEncMirroringDeLim).setVisibility(View.GONE);
            view.findViewById(R.id.sdmMACOffsetLayout).setVisibility(View.GONE);
            disableSDMMACMirroringInURLForNTAG424();
        } else {
            if (!mirrorParameter.isSDMMACMirroringEnableForNTAG424()) {
                enableSDMMACMirroringInUrlForNTAG424();
            }
            encryptedFileDataMirroring.setVisibility(View.VISIBLE);
            view.findViewById(R.id.sdmMACInputOffsetLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.sdmMACOffsetLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.viewEncMirroringDeLim).setVisibility(View.VISIBLE);
        }

        mirrorParameter.setSdmFileReadAccessKey(SDM_KEY_ACCESS.get(keyValue));
    }


    /**
     * Removes the 16-digit MAC field from whichever placeholder the UID, TT and counter flags
     * select. With none of them on, the whole ?sdm= placeholder is removed.
     */
    private void disableSDMMACMirroringInURLForNTAG424() {
        String url = urlField.getText().toString();
        if (mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() && mirrorParameter.isEnableCounter()) {
            if (url.contains("?uid=00000000000000x000000x0000x0000000000000000")) {
                url = url.replace("?uid=00000000000000x000000x0000x0000000000000000", "?uid=00000000000000x000000x0000");
            }
        } else if (mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() && !mirrorParameter.isEnableCounter()) {
            if (url.contains("?uid=00000000000000x0000x0000000000000000")) {
                url = url.replace("?uid=00000000000000x0000x0000000000000000", "?uid=00000000000000x0000");
            }
        } else if (mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() && mirrorParameter.isEnableCounter()) {
            if (url.contains("?uid=00000000000000x000000x0000000000000000")) {
                url = url.replace("?uid=00000000000000x000000x0000000000000000", "?uid=00000000000000x000000");
            }
        } else if (mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() && !mirrorParameter.isEnableCounter()) {
            if (url.contains("?uid=00000000000000x0000000000000000")) {
                url = url.replace("?uid=00000000000000x0000000000000000", "?uid=00000000000000");
            }
        } else if (!mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() && mirrorParameter.isEnableCounter()) {
            if (url.contains("?ctr=000000x0000x0000000000000000")) {
                url = url.replace("?ctr=000000x0000x0000000000000000", "?ctr=000000x0000");
            }
        } else if (!mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() && !mirrorParameter.isEnableCounter()) {
            if (url.contains("?tt=0000x0000000000000000")) {
                url = url.replace("?tt=0000x0000000000000000", "?tt=0000");
            }
        } else if (!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() && mirrorParameter.isEnableCounter()) {
            if (url.contains("?ctr=000000x0000000000000000")) {
                url = url.replace("?ctr=000000x0000000000000000", "?ctr=000000");
            }
        } else if (!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() && !mirrorParameter.isEnableCounter()) {
            if (url.contains("?sdm=0000000000000000")) {
                url = url.replace("?sdm=0000000000000000", "");

            }
        }
        urlField.setText(url);
    }

    /**
     * Inverse of disableSDMMACMirroringInURLForNTAG424. The 16-digit field is added to the shape
     * the flags select, or the full shape is appended when that shape is absent. With nothing else
     * on, ?sdm= is appended once.
     */
    private void enableSDMMACMirroringInUrlForNTAG424() {
        String url = urlField.getText().toString();
        if (mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() && mirrorParameter.isEnableCounter()) {
            if (url.contains("?uid=00000000000000x000000x0000")) {
                url = url.replace("?uid=00000000000000x000000x0000", "?uid=00000000000000x000000x0000x0000000000000000");
            } else {
                url = url + "?uid=00000000000000x000000x0000x0000000000000000";
            }
        } else if (mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() && !mirrorParameter.isEnableCounter()) {
            if (url.contains("?uid=00000000000000x0000")) {
                url = url.replace("?uid=00000000000000x0000", "?uid=00000000000000x0000x0000000000000000");
            } else {
                url = url + "?uid=00000000000000x0000x0000000000000000";
            }
        } else if (mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() && mirrorParameter.isEnableCounter()) {
            if (url.contains("?uid=00000000000000x000000")) {
                url = url.replace("?uid=00000000000000x000000", "?uid=00000000000000x000000x0000000000000000");
            } else {
                url = url + "?uid=00000000000000x000000x0000000000000000";
            }
        } else if (mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() && !mirrorParameter.isEnableCounter()) {
            if (url.contains("?uid=00000000000000")) {
                url = url.replace("?uid=00000000000000", "?uid=00000000000000x0000000000000000");
            } else {
                url = url + "?uid=00000000000000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() && mirrorParameter.isEnableCounter()) {
            if (url.contains("?ctr=000000x0000")) {
                url = url.replace("?ctr=000000x0000", "?ctr=000000x0000x0000000000000000");
            } else {
                url = url + "?ctr=000000x0000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() && !mirrorParameter.isEnableCounter()) {
            if (url.contains("?tt=0000")) {
                url = url.replace("?tt=0000", "?tt=0000x0000000000000000");
            } else {
                url = url + "?tt=0000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() && mirrorParameter.isEnableCounter()) {
            if (url.contains("?ctr=000000")) {
                url = url.replace("?ctr=000000", "?ctr=000000x0000000000000000");
            } else {
                url = url + "?ctr=000000x0000000000000000";
            }
        } else if (!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() && !mirrorParameter.isEnableCounter()) {
            if (!url.contains("?sdm=0000000000000000")) {
                url = url + "?sdm=0000000000000000";
            }
        }
        urlField.setText(url);
    }

    // ---- members from MirrorConfigurationActivity.8.java ----


    private void handleNTAG424CounterMirroring(final boolean counterMirrorSet, final View layout) {
        // Shared by the counter checkbox, the edit restore and key changes. Checking sets the
        // flag, adds the placeholder unless restoring or re-running, places the offset unless the
        // read key is 0 to 4, and wires the retrieval key spinner and the read counter limit.
        // Unchecking resets limit, encrypted data, key and offset.
        layout.findViewById(R.id.counterMirrorLayout).setVisibility(counterMirrorSet ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.ctrMirrorOffsetLayout).setVisibility(counterMirrorSet ? View.VISIBLE : View.GONE);
        View checkBoxLayout = layout.findViewById(R.id.encryptionFileDataCheckBoxLayout);
        View encrytedFileDataLayout = layout.findViewById(R.id.encryptionFileDataMirroringLayout);
        final Spinner spinner = (Spinner)findViewById(R.id.sdmCtrRetrievalKeySpinner);
        if (counterMirrorSet) {
            mirrorParameter.setEnableCounter(true);
            if (mirrorParameter.isEnableUID())
                checkBoxLayout.setVisibility(View.VISIBLE);

            if(!isEditFlow && !isKeyChange) {
                enableSDMCounterMirroringForNTAG424();
            }
            layout.findViewById(R.id.readCounterLayout).setVisibility(View.VISIBLE);
            if(mirrorParameter.getSdmMetaReadAccessRight()>=0 &&
                mirrorParameter.getSdmMetaReadAccessRight()<=4){
                layout.findViewById(R.id.ctrMirrorOffsetLayout).setVisibility(View.GONE);
            }
            if (isEditFlow) {
                if (layout.findViewById(R.id.ctrMirrorOffsetTextView) != null) {
                    ((TextView) layout.findViewById(R.id.ctrMirrorOffsetTextView)).setText(String.valueOf(mirrorParameter.getCounterOffset()));
                }
                // The edit flow restores the retrieval key from the saved value; a new check
                // starts the spinner at position 5.
                spinner.setSelection(getIndexFromKey(Integer.parseInt(String.valueOf(mirrorParameter.getSdmCounterRetrievalKey()))));
            }
            else{
                spinner.setSelection(5);
                if(mirrorParameter.getSdmMetaReadAccessRight()>=0 &&
                    mirrorParameter.getSdmMetaReadAccessRight()<=4){
                    layout.findViewById(R.id.ctrMirrorOffsetLayout).setVisibility(View.GONE);
                }
                else {
                    // Place the counter offset right after the counter placeholder in the URL
                    String urlRef = urlField.getText().toString();
                    int index = -1;
                    // The cursor goes to the first counter digit (index plus 5). If the counter
                    // sits inside a UID placeholder, index plus 20 skips ?uid=, 14 digits and the
                    // x separator. Example: ?uid= at 0 gives 20, stored as 27.
                    if(urlRef.contains("?ctr=000000")){
                        index = urlRef.indexOf("?ctr=000000");
                        index = index + 5;
                        urlField.setSelection(index);
                    }
                    else if(urlRef.contains(("?uid=00000000000000"))) {
                        index = urlRef.indexOf("?uid=00000000000000");
                        index = index + 20;
                    }
                    else {
                        index = urlField.getSelectionEnd();
                        urlField.setSelection(index);
                    }

                    if (layout.findViewById(R.id.ctrMirrorOffsetTextView) != null) {
                        ((TextView) layout.findViewById(R.id.ctrMirrorOffsetTextView)).setText(String.valueOf(index + PROTOCOL_LENGTH));
                        mirrorParameter.setCounterOffset(index + PROTOCOL_LENGTH);
                    }
                }
            }
            if(mirrorParameter.getSdmMetaReadAccessRight()>=0 &&
                mirrorParameter.getSdmMetaReadAccessRight()<=4){
               layout.findViewById(R.id.ctrMirrorOffsetLayout).setVisibility(View.GONE);
            }
            else {

                layout.findViewById(R.id.setCTROffsetButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = urlField.getSelectionEnd();
                        urlField.setSelection(index);
                        mirrorParameter.setCounterOffset(index + PROTOCOL_LENGTH);
                        ((TextView) layout.findViewById(R.id.ctrMirrorOffsetTextView)).setText(String.valueOf(index + PROTOCOL_LENGTH));
                    }
                });
            }
            // The retrieval key spinner reads strings from the same sdm_keys array the read-access
            // spinner uses and maps them through SDM_KEY_ACCESS.
            final String[] sdm_keys = getResources().getStringArray(R.array.sdm_keys);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                   String key = sdm_keys[i];
                   mirrorParameter.setSdmCounterRetrievalKey(SDM_KEY_ACCESS.get(key));
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            CheckBox counterLimitCheckbox = layout.findViewById(R.id.sdmReadCtrLimitCheckBox);
            counterLimitCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    layout.findViewById(R.id.readCounterLayoutLimit).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    mirrorParameter.setEnableSDMReadCounterLimit(isChecked);
                    EditText counterLimitValue = layout.findViewById(R.id.counterLimitValue);
                    handleNTAG424CounterLimitValue(layout, counterLimitValue);
                }
            });
            // A saved limit is shown as the integer its three bytes hold; any other length leaves
            // the field as it was.
            boolean isCounterLimitCheckbox = mirrorParameter.isEnableSDMReadCounterLimit();
            if (isCounterLimitCheckbox) {
                counterLimitCheckbox.setChecked(true);
                layout.findViewById(R.id.readCounterLayoutLimit).setVisibility(View.VISIBLE);
                EditText counterLimitValue = layout.findViewById(R.id.counterLimitValue);
                if(mirrorParameter.getSdmReadCounterLimit() != null && mirrorParameter.getSdmReadCounterLimit().length == 3) {
                    counterLimitValue.setText(String.valueOf(CustomModules.getUtility().bytesToInt(mirrorParameter.getSdmReadCounterLimit())));
                }
                handleNTAG424CounterLimitValue(layout, counterLimitValue);
            }
            else{
                layout.findViewById(R.id.readCounterLayoutLimit).setVisibility(View.GONE);
            }
        }else{
            // Unchecking clears the limit, the encrypted-file fields and the counter offset, and
            // stores 0x0F as the retrieval key.
            CheckBox counterLimitCheckbox = layout.findViewById(R.id.sdmReadCtrLimitCheckBox);
            counterLimitCheckbox.setChecked(false);
            encryptedFileDataMirroring = layout.findViewById(R.id.encFileDataMirroringCheckBox);
            encryptedFileDataMirroring.setChecked(false);
            ((TextView) layout.findViewById(R.id.encFileDataMirroringTextView)).setText("-1");
            ((EditText) layout.findViewById(R.id.encFileDataLengthEditText)).setText("");
            mirrorParameter.setEncryptionDataLength(-1);
            mirrorParameter.setEncrytionDataOffset(-1);
            layout.findViewById(R.id.readCounterLayoutLimit).setVisibility(View.GONE);
            layout.findViewById(R.id.readCounterLayout).setVisibility(View.GONE);
            ((EditText)layout.findViewById(R.id.counterLimitValue)).setText("");
            checkBoxLayout.setVisibility(View.GONE);
            encrytedFileDataLayout.setVisibility(View.GONE);
            disableSDMCounterMirroringForNTAG424();
            mirrorParameter.setEnableCounter(false);
            mirrorParameter.setEnableSDMReadCounterLimit(false);
            mirrorParameter.setSdmReadCounterLimit(null);
            mirrorParameter.setSdmCounterRetrievalKey((byte) 0x0F);
            mirrorParameter.setEnableEncryptedFileDataMirroring(false);
            mirrorParameter.setEncryptionDataLength(-1);
            mirrorParameter.setCounterOffset(-1);
            clearErrorInMirrorParam();
        }


    }

    // Removes the counter placeholder from the URL, keeping the other enabled mirrors
    private void disableSDMCounterMirroringForNTAG424(){
        // Uses the same eight-way split as the UID helpers, with SDM meaning either the 424 MAC
        // flag or the 413 SUN flag. It removes the 6-digit counter field and its separator, or
        // swaps the ctr-led form for the tt- or sdm-led one.
        String urlRef = urlField.getText().toString();
        if(mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() &&
            (mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?uid=00000000000000x000000x0000x0000000000000000")){
                urlRef = urlRef.replace("?uid=00000000000000x000000x0000x0000000000000000",
                    "?uid=00000000000000x0000x0000000000000000");
            }
        }
        else if(mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() &&
            !(mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?uid=00000000000000x000000x0000")){
                urlRef = urlRef.replace("?uid=00000000000000x000000x0000",
                    "?uid=00000000000000x0000");
            }
        }
        else if(mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() &&
            (mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?uid=00000000000000x000000x0000000000000000")){
                urlRef = urlRef.replace("?uid=00000000000000x000000x0000000000000000",
                    "?uid=00000000000000x0000000000000000");
            }
        }
        else if(mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() &&
            !(mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?uid=00000000000000x000000")){
                urlRef = urlRef.replace("?uid=00000000000000x000000",
                    "?uid=00000000000000");
            }
        }
        else if(!mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() &&
            (mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?ctr=000000x0000x0000000000000000")){
                urlRef = urlRef.replace("?ctr=000000x0000x0000000000000000",
                    "?tt=0000x0000000000000000");
            }
        }
        else if(!mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() &&
            !(mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?ctr=000000x0000")){
                urlRef = urlRef.replace("?ctr=000000x0000",
                    "?tt=0000");
            }
        }
        else if(!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() &&
            (mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?ctr=000000x0000000000000000")){
                urlRef = urlRef.replace("?ctr=000000x0000000000000000", "?sdm=0000000000000000");
            }
        }
        else if(!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() &&
            !(mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?ctr=000000")) {
                urlRef = urlRef.replace("?ctr=000000", "");
            }
        }
        urlField.setText(urlRef);
    }

    // Inserts the counter placeholder into the URL, next to the other enabled mirrors
    private void enableSDMCounterMirroringForNTAG424(){
        // Inverse of disableSDMCounterMirroringForNTAG424. The counter field is added to the
        // current shape, or the full shape is appended when that shape is absent.
        String urlRef = urlField.getText().toString();
        if(mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() &&
            (mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?uid=00000000000000x0000x0000000000000000")){
                urlRef = urlRef.replace("?uid=00000000000000x0000x0000000000000000",
                    "?uid=00000000000000x000000x0000x0000000000000000");
            }
            else{
                urlRef = urlRef + "?uid=00000000000000x000000x0000x0000000000000000";
            }
        }
        else if(mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() &&
            !(mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?uid=00000000000000x0000")){
                urlRef = urlRef.replace("?uid=00000000000000x0000",
                    "?uid=00000000000000x000000x0000");
            }
            else{
                urlRef = urlRef + "?uid=00000000000000x000000x0000";
            }
        }
        else if(mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() &&
            (mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?uid=00000000000000x0000000000000000")){
                urlRef = urlRef.replace("?uid=00000000000000x0000000000000000",
                    "?uid=00000000000000x000000x0000000000000000");
            }
            else{
                urlRef = urlRef + "?uid=00000000000000x000000x0000000000000000";
            }
        }
        else if(mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() &&
            !(mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?uid=00000000000000")){
                urlRef = urlRef.replace("?uid=00000000000000",
                    "?uid=00000000000000x000000");
            }
            else{
                urlRef = urlRef + "?uid=00000000000000x000000";
            }
        }
        else if(!mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() &&
            (mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?tt=0000x0000000000000000")){
                urlRef = urlRef.replace("?tt=0000x0000000000000000",
                    "?ctr=000000x0000x0000000000000000");
            }
            else{
             urlRef = urlRef + "?ctr=000000x0000x0000000000000000";
            }
        }
        else if(!mirrorParameter.isEnableUID() && mirrorParameter.isEnableTT() &&
            !(mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?tt=0000")){
                urlRef = urlRef.replace("?tt=0000",
                    "?ctr=000000x0000");
            }
            else{
                urlRef = urlRef + "?ctr=000000x0000";
            }
        }
        else if(!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() &&
            (mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(urlRef.contains("?sdm=0000000000000000")){
                urlRef = urlRef.replace("?sdm=0000000000000000",
                    "?ctr=000000x0000000000000000");
            }
            else{
                urlRef = urlRef + "?ctr=000000x0000000000000000";
            }
        }
        else if(!mirrorParameter.isEnableUID() && !mirrorParameter.isEnableTT() &&
            !(mirrorParameter.isSDMMACMirroringEnableForNTAG424()|| mirrorParameter.isEnableNTAG413DNASUMMessage())){
            if(!urlRef.contains("?ctr=000000")){
                urlRef = urlRef + "?ctr=000000";
            }
        }
        urlField.setText(urlRef);
    }

    /**
     * Flags an empty limit at once when the limit box is checked outside the edit flow. Every
     * later edit must parse to below 0xFFFFFF (16777215) to be stored as 3 bytes. Example: 70000
     * is stored, while 16777215 and 99999999999999999999 are refused.
     */
    private void handleNTAG424CounterLimitValue(View layout, EditText counterLimitValue) {
        CompoundButton limitCheckBox = (CheckBox) layout.findViewById(R.id.sdmReadCtrLimitCheckBox);
        if(counterLimitValue.getText().toString().isEmpty() && limitCheckBox.isChecked() && !isEditFlow){
            setErrorInMirrorParam();
            counterLimitValue.setError(getResources().getString(R.string.invalid_read_counter));
        }
        else{
            clearErrorInMirrorParam();
        }
        counterLimitValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String counterValue = counterLimitValue.getText().toString();
                // The read counter limit is stored in 3 bytes
                if(counterValue.isEmpty() || counterValue.length()==0 ||
                        (!counterValue.isEmpty() && parseLimitValue(counterValue) >= 0xFFFFFF)) {
                    setErrorInMirrorParam();
                    counterLimitValue.setError(getResources().getString(R.string.invalid_read_counter));
                }
                else{
                    byte[] bytes = CustomModules.getUtility().intToBytes(Integer.parseInt(counterValue), 3);
                    mirrorParameter.setSdmReadCounterLimit(bytes);
                    clearErrorInMirrorParam();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Validates the encrypted data length on each edit: non-empty text that parses below 0xFFFFFF
     * is stored as an int, and anything else sets the error. Example: 256 is stored and 20000000
     * is refused. It also wires the offset button for the encrypted data.
     */
    private void handleNTAG424EncryptionDataLength(final View layout){
        final EditText encFileLengthText = layout.findViewById(R.id.encFileDataLengthEditText);
        CompoundButton encFileLengthCheckBox = (CheckBox) layout.findViewById(R.id.encFileDataMirroringCheckBox);

        if (encFileLengthText.getText().toString().isEmpty() && encFileLengthCheckBox.isChecked() && !isEditFlow) {
            setErrorInMirrorParam();
            encFileLengthText.setError(getResources().getString(R.string.invalid_encrypted_length));
        } else {
            clearErrorInMirrorParam();
        }
        encFileLengthText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String encLength = encFileLengthText.getText().toString();
                if (!encLength.isEmpty() && encLength.length()!=0 && (encLength.isEmpty() ||
                        parseLimitValue(encLength) < 0xFFFFFF)) {
                    mirrorParameter.setEncryptionDataLength(Integer.parseInt(encLength));
                    clearErrorInMirrorParam();
                }
                else {
                    encFileLengthText.setError(getResources().getString(R.string.invalid_encrypted_length));
                    setErrorInMirrorParam();
                }
            }
        });
        ((Button) layout.findViewById(R.id.encFileDataMirroringSetOffsetButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = urlField.getSelectionEnd();
                urlField.setSelection(index);
                ((TextView) layout.findViewById(R.id.encFileDataMirroringTextView)).setText(String.valueOf(index + PROTOCOL_LENGTH));
                mirrorParameter.setEncrytionDataOffset(index + PROTOCOL_LENGTH);
            }
        });
    }

    /**
     * Both buttons read the end of the selection without moving the cursor, then store and show
     * that position plus PROTOCOL_LENGTH.
     */
    private void handleNTAG424MACOffset(final View layout){
        layout.findViewById(R.id.setSDMMACInputOffsetButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = urlField.getSelectionEnd();
                mirrorParameter.setMACInputOffset(index + PROTOCOL_LENGTH);
                ((TextView) layout.findViewById(R.id.sdmMACInputOffsetTextView)).setText(String.valueOf(index + PROTOCOL_LENGTH));
            }
        });
        layout.findViewById(R.id.setSDMMACOffsetButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int index = urlField.getSelectionEnd();
                mirrorParameter.setMACOffset(index + PROTOCOL_LENGTH);
                ((TextView) layout.findViewById(R.id.sdmMACOffsetTextView)).setText(String.valueOf(index + PROTOCOL_LENGTH));
            }
        });
    }

    /**
     * Both setters change only the one shared flag, with no record of which input failed.
     */
    private void setErrorInMirrorParam(){
        isMirrorParameterValid = false;
    }

    private void clearErrorInMirrorParam(){
        isMirrorParameterValid = true;
    }

    /**
     * Writes to standard output rather than the Android log used by logDWrite and logDRead.
     */
    private void printDebugLog(){
        System.out.println("NXP:IsEditFlow:"+isEditFlow);
        System.out.println("NXP:Mirror Params:"+ mirrorParameter);
    }



    // Maps an SDM key number to its position in the key spinner
    public int getIndexFromKey(int keyValue){
        // Keys 0 to 4 map to themselves, 14 to 5 and 15 to 6, following SDM_KEY_ACCESS insertion
        // order. Any other value falls back to position 0, the same as key 0.
        int index = 0;
        switch (keyValue){
            case 0:
                index = 0;
                break;
            case 1:
                index = 1;
                break;
            case 2:
                index = 2;
                break;
            case 3:
                index = 3;
                break;
            case 4:
                index = 4;
                break;
            case 14:
                index = 5;
                break;
            case 15:
                index = 6;
                break;
            default:
                index = 0;
                break;
        }
        return index;
    }

}
