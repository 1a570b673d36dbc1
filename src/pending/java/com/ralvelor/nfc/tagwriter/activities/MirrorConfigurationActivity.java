package com.ralvelor.nfc.tagwriter.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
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

public class MirrorConfigurationActivity extends Activity implements View.OnClickListener {

	private static final int preFixLength = 7;
	private Spinner uriIdentifierCodesSpinner, cardTypeSpinner;
	private EditNDEFRecordInfo mRecord;
	CheckBox sdmMirroringCheckBox;
	CheckBox uidMirroringCheckBoxNtag413;
	CheckBox encryptedFileDataMirroring;
	private EditText urlField;
	CheckBox counterMirroringCheckBox;
	CheckBox enableUIDMirroringCheckBox;

	CheckBox NFCCounterCheckBox;
	CheckBox asciiMirroringCheckBox;
	CheckBox enableTT;
	private CardType mCardType = CardType.MediaBrowserCompatMediaBrowserImplApi215;

	private MirrorParameter mirrorParameter = null;
	boolean isEditFlow=false;
	/**
	 * Placeholder query suffixes appended to the URL. Segments after the first are joined by 'x',
	 * and the zero runs mark where values are mirrored, e.g. 14 zeros after "?uid=".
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

	private int PROTOCOL_LENGTH = preFixLength;

	private boolean isMirrorParameterValid = true;
	private static final String EDIT_FLOW = "EditFlow";

	/**
	 * Maps two-character hex key labels to their byte values. Insertion order is kept by the
	 * LinkedHashMap, and the map is read-only after the static block.
	 */
	private static final Map<String, Byte> SDM_KEY_ACCESS;
	private boolean isKeyChange = false;

	static {
		Map<String, Byte> aMap = new LinkedHashMap<String, Byte>();
		aMap.put("00", (byte) 0);
		aMap.put("01", (byte) 1);
		aMap.put("02", (byte) 2);
		aMap.put("03", (byte) 3);
		aMap.put("04", (byte) 4);
		aMap.put("0E", (byte) 14);
		aMap.put("0F", (byte) 15);

		SDM_KEY_ACCESS = Collections.unmodifiableMap(aMap);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tag_mirror_configuration_activity);
		View container = findViewById(R.id.rootView);
		BaseActivity.fitSystemWindow(container);

		mirrorParameter = new MirrorParameter();

		mRecord = (EditNDEFRecordInfo) getIntent().getParcelableExtra(
				"new_record_info");

		findViewById(R.id.ok_button).setOnClickListener(this);
		findViewById(R.id.cancel_button).setOnClickListener(this);

		urlField = (EditText) findViewById(R.id.urlEditText);
		if (mRecord instanceof UriAndPosterEditNDEFRecordInfo) {
			// The prefix length is 12 for smart poster records and 7 otherwise. Other record types
			// keep the default of 7.
			PROTOCOL_LENGTH = ((UriAndPosterEditNDEFRecordInfo) mRecord).isSmartPosterRecord() ? 12
					: preFixLength;
		}
		// Move cursor to end of url.
		final int len = urlField.length();
		final Editable text = urlField.getText();
		Selection.setSelection(text, len);
		initLayout();

		uriIdentifierCodesSpinner = (Spinner) findViewById(R.id.uri_id_spinner);
		List<UriIdentifierCodes> list = new ArrayList<UriIdentifierCodes>();
		list.addAll(UriIdentifierCodesList.sUriIdentifierCodesList);
		final ArrayAdapter<UriIdentifierCodes> adapter = new ArrayAdapter<UriIdentifierCodes>(
				this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		uriIdentifierCodesSpinner.setAdapter(adapter);

		String text1 = ((UriAndPosterEditNDEFRecordInfo) mRecord).mCurrentValue;
		// A cached identifier code of 0 means the full stored text is shown with the first spinner
		// entry selected.
		if(MirrorConfigCache.INS.getUirIdentifierCode() == 0x00) {

			uriIdentifierCodesSpinner.setSelection(0);
			urlField.setText(text1);
		} else {
			String[] uriParts = UriIdentifierCodesList.removeUriType(text1);
			// The loop does not stop at a match, so if several identifiers match, the last one
			// decides the spinner and URL text.
			if(!uriParts[0].isEmpty()) {
				for (int i = 0; i < UriIdentifierCodesList.sUriIdentifierCodesList.size(); i++) {
					UriIdentifierCodes code = UriIdentifierCodesList.sUriIdentifierCodesList.get(i);
					if (code.getIdentifier().equalsIgnoreCase(uriParts[0])) {
						int idx = UriIdentifierCodesList.getSelectionIndex(code.getCode());
						uriIdentifierCodesSpinner.setSelection(idx);
						urlField.setText(uriParts[1]);
					}
				}
			} else {
				int idx = UriIdentifierCodesList.getSelectionIndex(MirrorConfigCache.INS.getUirIdentifierCode());
				uriIdentifierCodesSpinner.setSelection(idx);
				urlField.setText(text1);
			}

		}

		logDWrite("5: MirrorConfigurationActivity : Inside Mirror Configuration Activity");
		// Replaces the empty parameter created above with one built from the cached parameter, so
		// the card type read next comes from the cache.
		mirrorParameter = new MirrorParameter(MirrorConfigCache.INS.getMirrorParameter());
		mCardType = mirrorParameter.getCardType();
		logDRead("8: Mirror Configuration Activity Received Values :" + MirrorConfigCache.INS);
		// MediaBrowserCompatMediaBrowserImplApi215 is the starting value of mCardType. A null or
		// unchanged value means no card was restored, and no card is preselected.
		if ((mCardType != null) && (mCardType != CardType.MediaBrowserCompatMediaBrowserImplApi215)) {
			int selectedCard = TagNamesList.getTagNameIndex(mCardType);
			// Set before setSelection so that resetUIOnCardSelection keeps the restored URL and
			// the cached mirror parameter instead of clearing them.
			isEditFlow=true;
			cardTypeSpinner.setSelection(selectedCard);

		}
	}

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
					public void onItemSelected(AdapterView<?> parent, View view,
											   int position, long id) {
						resetUIOnCardSelection();
						TagDisplayName currentdisplayNames= ((TagDisplayName) parent.getSelectedItem());
						mCardType = currentdisplayNames.getCardType();
						mirrorParameter.setCardType(mCardType);
						int mirrorLayoutId = getLayoutResourseIdForCardType(mCardType);
						LayoutInflater inflater = LayoutInflater.from(MirrorConfigurationActivity.this);
						ScrollView parentLayout = (ScrollView) findViewById(R.id.mirrorConfigurationParentScrollView);
						// The ScrollView holds a single child, so the previous card's layout must
						// be removed before the new one is added.
						parentLayout.removeAllViews();
						final View selectedLayout = inflater.inflate(mirrorLayoutId,
								null);
						parentLayout.addView(selectedLayout);
						// Runs after addView, so the checkbox fields and listeners are rebound to
						// the newly inflated views on every selection.
						initMirrorConfigurationLayout(mCardType, mirrorLayoutId, selectedLayout);
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/**
	 * Outside the edit flow, this starts a fresh MirrorParameter and cuts the URL at the first
	 * mirror marker it finds, checked as uid, ctr, tt, then sdm. Everything from that marker to
	 * the end is dropped, so "abc?ctr=000000x00000000" becomes "abc".
	 */
	private void resetUIOnCardSelection() {
		if (!isEditFlow) {
			mirrorParameter = new MirrorParameter();
			String url = urlField.getText().toString();
			int urlLength = url.length();
			StringBuffer urlSpanTracker = new StringBuffer(url);
			if (url.contains("?uid=")) {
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
		// Mirror errors are cleared on every card change, including in the edit flow.
		clearErrorInMirrorParam();
	}


	/**
	 * A layout id not listed here leaves the inflated view without any mirror listeners.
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
	 * Binds the ASCII mirroring and NFC counter controls for the 22X layout. In the edit flow, it
	 * restores their state from the cache before the listeners are attached, so restoring does not
	 * fire them.
	 */
	private void initializeNTAG22XDNAMirroringConfiguration(final View selectedLayout, CardType cardType) {
		asciiMirroringCheckBox = (CheckBox) selectedLayout.findViewById(R.id.asciiMirroringCheckBox);
		NFCCounterCheckBox = (CheckBox) selectedLayout.findViewById(R.id.NFCCounterCheckBox);
		final CardType cardType1 = cardType;
		final LinearLayout asciiMirrorLayout = (LinearLayout) selectedLayout.findViewById(R.id.asciiMirrorLayout);
		final TextView note = (TextView) selectedLayout.findViewById(R.id.note);
		final TextView asciiMirrorOffsetTextView = (TextView) selectedLayout.findViewById(R.id.asciiMirrorOffsetTextView);
		final TextView asciiMirrorByteOffsetTextView = (TextView) selectedLayout.findViewById(R.id.asciiMirrorByteOffsetTextView);

		switch (cardType) {
			case connect:
			case disconnect:
				note.setText("Enabling ASCII mirroring will enable UID, Counter and SUNMAC mirroring features");
				break;

			case IconCompatParcelizer:
			case MediaBrowserCompat:
				note.setText("Enabling ASCII mirroring will enable UID, Counter, TT and SUNMAC mirroring features");
				break;
		}

		// Looked up from the activity, not from selectedLayout. This only works because the
		// inflated layout was already added to the scroll view.
		Button setOffsetButton = (Button) findViewById(R.id.setOffsetButton);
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
			// Cleared once the cached state is restored, so any later card change resets the URL
			// and parameter again.
			isEditFlow=false;
		}

		setOffsetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setPageAndByteAddress(cardType1);
				asciiMirrorOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForUID()));
				asciiMirrorByteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForUID()));
			}
		});

		// Both counter flags are always kept equal.
		NFCCounterCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					mirrorParameter.setEnableCounter(true);
					mirrorParameter.setNtag22xEnableNfcCounter(true);
				} else {
					mirrorParameter.setEnableCounter(false);
					mirrorParameter.setNtag22xEnableNfcCounter(false);
				}
			}
		});

		asciiMirroringCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				String url = urlField.getText().toString();
				if (isChecked) {
					// Card types not listed here append no suffix, but the UID, SDM and
					// configuration flags below are still set.
					switch (cardType) {
						case disconnect:
						case connect:
							urlField.setText(url + _223_224_uid_sunmac_ext);
							break;

						case IconCompatParcelizer:
						case MediaBrowserCompat:
							urlField.setText(url + _223_224_sd_uid_tt_sunmac_ext);
							mirrorParameter.setEnableTT(true);
							break;
					}

					asciiMirrorLayout.setVisibility(View.VISIBLE);
					int index = urlField.getText().toString().indexOf("?uid");
					// Moves the cursor just past the 5 characters of "?uid=", onto the first UID
					// placeholder digit. If "?uid" is absent, indexOf returns -1 and the cursor
					// lands at position 4.
					urlField.setSelection(index + 5);
					mirrorParameter.setmNTag22xEnableMirrorConfiguration(true);
					mirrorParameter.setEnableUID(true);
					mirrorParameter.setEnableNTAG424DNASDMMirroring(true);
					setPageAndByteAddress(cardType);
					asciiMirrorOffsetTextView.setText(Byte.toString(mirrorParameter.getPageOffsetForUID()));
					asciiMirrorByteOffsetTextView.setText(Byte.toString(mirrorParameter.getByteOffsetForUID()));

				} else {

					asciiMirrorLayout.setVisibility(View.GONE);
					// The suffix is removed only if it still matches the constant exactly. If the
					// placeholder digits were edited, the text stays in the URL.
					if (cardType == CardType.disconnect || cardType == CardType.connect) {
						url = url.replace(_223_224_uid_sunmac_ext, "");
					} else {
						url = url.replace(_223_224_sd_uid_tt_sunmac_ext, "");
					}
					urlField.setText(url);
					mirrorParameter.setmNTag22xEnableMirrorConfiguration(false);
					mirrorParameter.setEnableUID(false);
					mirrorParameter.setEnableNTAG424DNASDMMirroring(false);
					// TT is cleared for every card type, even though only the TT branch above sets
					// it.
					mirrorParameter.setEnableTT(false);

				}
			}
		});
	}

}
