/*
 * Builds the list-row views that show NDEF URI records, picking a layout, icon and labels from the
 * URI scheme. getViewForUri takes one of three paths. A null URI gets a generic "unknown" row. The
 * sms and mailto schemes get a two-field layout with an address and a body. Every other scheme
 * gets a primary/secondary row whose icon and type label depend on tel, geo, web-like schemes or
 * the global mirror configuration in MirrorConfigCache.INS. Each path can show an
 * interaction-counter row and appends "+ AAR" to the type label when the view holder is a history
 * record whose message carries an AAR record. emailSpecialCharacterReplacer escapes mailto strings
 * before they are parsed.
 */
package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.adapter.TagHistoryRecordTag;
import com.ralvelor.nfc.tagwriter.store.MirrorConfigCache;
import com.ralvelor.nfclib.CardType;

/**
 * Builds the list views that show URI records.
 */
public class RecordUtils {

	/**
	 * Inflates a new row on every call. record_size is inserted verbatim inside parentheses after
	 * the type label. view_holder is stored as the row tag, and when it is a TagHistoryRecordTag
	 * it also decides the AAR suffix. activity is read only on the sms/mailto path.
	 */
	public static View getViewForUri(Activity activity,
			LayoutInflater mInflater, ViewGroup parent, int position,
			View.OnClickListener clickListener, Object view_holder,
			String description, Uri uri, boolean isCounterEnabled, int counter,
			String record_size, String sig_verification_text) {
		if (uri != null) {
			String scheme = uri.getScheme();
			String primary = "";
			String secondary = null;
			String address = "";
			// A URI without a scheme gets "", so the equals() checks below never see null. Such a
			// URI falls to the unknown branch unless a mirror parameter is set.
			if (scheme != null) {
				scheme = scheme.trim();
			} else {
				scheme = "";
			}
			// The sms and mailto schemes go to the two-field tag_uri_sms layout in the else
			// branch; every other scheme uses tag_uri.
			if (!(scheme.equals("sms") || scheme.equals("mailto"))) {
				
			RelativeLayout layout = (RelativeLayout) mInflater.inflate(
					R.layout.tag_uri, parent, false);
	
			ImageView icon = (ImageView) layout.findViewById(androidx.core.R.id.icon);
			TextView text_description = (TextView) layout
					.findViewById(R.id.description);
			TextView text = (TextView) layout.findViewById(androidx.core.R.id.title);
			TextView text_primary = (TextView) layout
					.findViewById(R.id.primary);
			TextView text_secondary = (TextView) layout
					.findViewById(R.id.secondary);
	
			if (clickListener != null) {
				layout.setOnClickListener(clickListener);
			}
	
			layout.setTag(view_holder);
			layout.setFocusable(false);
	
			// The signature-verification line is hidden when its text is null or empty, so it
			// takes no space in the row.
			if (TextUtils.isEmpty(sig_verification_text)) {
				text_description.setVisibility(View.GONE);
			} else {
				text_description.setVisibility(View.VISIBLE);
				text_description.setText(sig_verification_text);
			}
			// A null or empty description hides the title view entirely rather than showing a
			// blank line.
			if (description != null && description.length() > 0) {
				text.setText(description);
				text.setVisibility(View.VISIBLE);
			} else {
	
				text.setVisibility(View.GONE);
			}
	
			if (scheme.equals("tel")) {
				// ---------------------------------------------------------------------------------------------
				// uri = {tel: 0...}
				// ---------------------------------------------------------------------------------------------
	
				icon.setImageResource(R.drawable.nxp_icon_telephone_number);
				// An unparseable number becomes "" instead of null, so setText below always gets a
				// string.
				address = NDEFUriRecord.parseAddressFromPhoneUri(uri.toString());
				if (address == null) {
					address = "";
				}
				primary = address;
				secondary = layout.getResources().getString(
						R.string.uri_type_telephone)
						+ " (" + record_size + ")";
				// isCounterEnabled only shows a generic "counter enabled" message. The counter > 0
				// block runs after it and replaces that text with the actual value.
				if (isCounterEnabled) {
					layout.findViewById(R.id.layoutInteractionCounter)
							.setVisibility(View.VISIBLE);
					TextView t = (TextView) layout
							.findViewById(R.id.interaction_counter);
					t.setText(layout
							.getResources()
							.getString(R.string.text_url_counter_enabled));
				}
				// The counter is shown as six upper-case hex digits, left-padded from "000000".
				// For counter 26, toHexString gives "1a" (length 2), substring(2) gives "0000",
				// and the result is "00001A". Values above 0xFFFFFF have more than six hex digits,
				// and substring then throws. A zero or negative counter leaves the row as set
				// above.
				if (counter > 0) {
					layout.findViewById(R.id.layoutInteractionCounter)
							.setVisibility(View.VISIBLE);
					TextView t = (TextView) layout
							.findViewById(R.id.interaction_counter);
					t.setText(layout
							.getResources()
							.getString(
									R.string.text_url_counter_enabled_value)
							+ " "
							+ "000000".substring(Integer.toHexString(counter)
									.length())
							+ (Integer.toHexString(counter)).toUpperCase());
				}
				// The AAR suffix applies only when the holder is a TagHistoryRecordTag. Any other
				// holder type throws ClassCastException here, which is caught, so the plain label
				// stays. A message for which isAarMessage() is true does not get the suffix
				// either.
				try {
					TagHistoryRecordTag hRecord = (TagHistoryRecordTag) view_holder;
					if (hRecord != null && !hRecord.parsedMessage.isAarMessage()) {
						if (hRecord.parsedMessage.hasAarRecord()) {
							secondary = layout.getResources().getString(
									R.string.uri_type_telephone)
									+ " + AAR (" + record_size + ")";
						}
					}
				} catch (ClassCastException e) {
	
				}
	
			} else if (scheme.equals("geo")) {
				// ---------------------------------------------------------------------------------------------
				// uri = {geo: ... }
				// ---------------------------------------------------------------------------------------------
	
				icon.setImageResource(R.drawable.nxp_icon_geo_location);
				// geo follows the same pattern as tel, except that primary is the pretty-printed
				// URI rather than a parsed address.
				primary = NDEFUriRecord.getPrettyUriString(uri);
				secondary = layout.getResources().getString(
						R.string.uri_type_geo)
						+ " (" + record_size + ")";
				if (isCounterEnabled) {
					layout.findViewById(R.id.layoutInteractionCounter)
							.setVisibility(View.VISIBLE);
					TextView t = (TextView) layout
							.findViewById(R.id.interaction_counter);
					t.setText(layout
							.getResources()
							.getString(R.string.text_url_counter_enabled));
				}
				if (counter > 0) {
					layout.findViewById(R.id.layoutInteractionCounter)
							.setVisibility(View.VISIBLE);
					TextView t = (TextView) layout
							.findViewById(R.id.interaction_counter);
					t.setText(layout
							.getResources()
							.getString(
									R.string.text_url_counter_enabled_value)
							+ " "
							+ "000000".substring(Integer.toHexString(counter)
									.length())
							+ (Integer.toHexString(counter)).toUpperCase());
				}
				try {
					TagHistoryRecordTag hRecord = (TagHistoryRecordTag) view_holder;
					if (hRecord != null && !hRecord.parsedMessage.isAarMessage()) {
						if (hRecord.parsedMessage.hasAarRecord()) {
							secondary = layout.getResources().getString(
									R.string.uri_type_geo)
									+ " + AAR (" + record_size + ")";
						}
					}
				} catch (ClassCastException e) {
	
				}
	
			} else if (scheme.equals("http") || scheme.equals("https")
					|| scheme.equals("ftp") || scheme.equals("file") || MirrorConfigCache.INS.getMirrorParameter()!=null) {
				// ---------------------------------------------------------------------------------------------
				// uri = { http: ... }, { https: ... }, { ftp: ... }, { file: ... }, or any URI while mirroring is configured
				// ---------------------------------------------------------------------------------------------
	
				icon.setImageResource(R.drawable.nxp_icon_link);
				// Web-like schemes show the pretty URI with the browser type label. The mirror
				// check above routes any remaining scheme here too, for example a custom one,
				// whenever a mirror parameter is set. tel and geo are tested earlier, so they keep
				// their own branches.
				primary = NDEFUriRecord.getPrettyUriString(uri);
				secondary = layout.getResources().getString(
						R.string.uri_type_browser)
						+ " (" + record_size + ")";
				// Each mirror flag only makes a row visible and none hides one. Several flags that
				// target layoutCMACMessageMirror therefore combine as a logical OR.
				if (MirrorConfigCache.INS.getMirrorParameter()!=null){
					
					if (MirrorConfigCache.INS.getMirrorParameter().isEnableUID())
					{
						layout.findViewById(R.id.layoutUidMirror)
						.setVisibility(View.VISIBLE);
					}
					CardType cardType = MirrorConfigCache.INS.getMirrorParameter().getCardType();
					// The four NTAG 22x DNA card types show the mirror row only when their own
					// mirror-configuration flag is set, and may show the SUN CMAC row with fixed
					// text. Every other card type shows the mirror row when the counter flag is
					// set.
					if ((cardType == CardType.NTAG223DNA) || (cardType == CardType.NTAG224DNA) || (cardType == CardType.NTAG223DNAStatusDetect) || (cardType == CardType.NTAG224DNAStatusDetect)) {
						if (MirrorConfigCache.INS.getMirrorParameter().ismNTag22xEnableMirrorConfiguration()) {
							layout.findViewById(R.id.layoutInteractionMirror)
							.setVisibility(View.VISIBLE);
						}
						
						if (MirrorConfigCache.INS.getMirrorParameter().isEnableCounter())
						{
							layout.findViewById(R.id.layoutInteractionCounter)
							.setVisibility(View.VISIBLE);
						}
						if (MirrorConfigCache.INS.getMirrorParameter().isEnableNTAG424DNASDMMirroring()) {
							layout.findViewById(R.id.layoutCMACMessageMirror)
							.setVisibility(View.VISIBLE);
							TextView t = (TextView) layout
									.findViewById(R.id.layoutCMACMessageMirror).findViewById(R.id.ntag4XX_CMAC_messageMirror);
							t.setText("SUNCMAC Mirror enabled");
						}
					} else {
						if (MirrorConfigCache.INS.getMirrorParameter().isEnableCounter()) {
							layout.findViewById(R.id.layoutInteractionMirror)
							.setVisibility(View.VISIBLE);
						}
						if (MirrorConfigCache.INS.getMirrorParameter().isEnableCounter())
						{
							layout.findViewById(R.id.layoutInteractionCounter)
							.setVisibility(View.VISIBLE);
						}
					}
					if (MirrorConfigCache.INS.getMirrorParameter().isEnableTT())
					{
						layout.findViewById(R.id.layoutMessageMirror)
						.setVisibility(View.VISIBLE);
					}
					if (MirrorConfigCache.INS.getMirrorParameter().isEnableNTAG413DNASUMMessage())
					{
						layout.findViewById(R.id.layoutCMACMessageMirror)
						.setVisibility(View.VISIBLE);
					}
					if (MirrorConfigCache.INS.getMirrorParameter().isSDMMACMirroringEnableForNTAG424())
					{
						layout.findViewById(R.id.layoutCMACMessageMirror)
						.setVisibility(View.VISIBLE);
					}
				
				}
				// Unlike tel and geo, this branch ignores isCounterEnabled. Only a positive
				// counter shows the counter row, using the same six-digit hex format.
				if (counter > 0) {
					
					layout.findViewById(R.id.layoutInteractionCounter)
							.setVisibility(View.VISIBLE);
					TextView t = (TextView) layout
							.findViewById(R.id.interaction_counter);
					t.setText(layout
							.getResources()
							.getString(
									R.string.text_url_counter_enabled_value)
							+ " "
							+ "000000".substring(Integer.toHexString(counter)
									.length())
							+ (Integer.toHexString(counter)).toUpperCase());
				}
				
				
				try {
					TagHistoryRecordTag hRecord = (TagHistoryRecordTag) view_holder;
					if (hRecord != null && !hRecord.parsedMessage.isAarMessage()) {
						if (hRecord.parsedMessage.hasAarRecord()) {
							secondary = layout.getResources().getString(
									R.string.uri_type_browser)
									+ " + AAR (" + record_size + ")";
						}
					}
				} catch (ClassCastException e) {
	
				}
	
			} else {
				// ---------------------------------------------------------------------------------------------
				// uri = unknown
				// ---------------------------------------------------------------------------------------------
	
				icon.setImageResource(R.drawable.nxp_icon_questionmark);
				// Unknown schemes get only the pretty URI, with no type label or counter row. An
				// example is a "custom:" URI when no mirror parameter is configured.
				primary = NDEFUriRecord.getPrettyUriString(uri);
			}
			text_primary.setText(primary);
			// unknown schemes leave the secondary line untouched
			if (secondary != null) {
				text_secondary.setText(secondary);
			}
			return layout;
			
		} else {
			
			// The sms/mailto layout has separate "to" and "body" fields in place of a single
			// primary line.
			RelativeLayout layout = (RelativeLayout)mInflater.inflate(R.layout.tag_uri_sms, parent, false);
			
			ImageView icon = (ImageView)layout.findViewById(androidx.core.R.id.icon);
			TextView text_description = (TextView)layout.findViewById(R.id.description);
			TextView text = (TextView)layout.findViewById(androidx.core.R.id.title);
			TextView text_to = (TextView)layout.findViewById(R.id.primary_to);
			TextView text_body = (TextView)layout.findViewById(R.id.primary_body);
			TextView text_description2 = (TextView)layout.findViewById(R.id.secondary);
			
			
			if(clickListener!=null)
			{
				layout.setOnClickListener(clickListener);
	    	}
			
			layout.setTag(view_holder);
			
			layout.setFocusable(false);
	
            if (TextUtils.isEmpty(sig_verification_text)) {
           		text_description.setVisibility(View.GONE);
           	}
           	else {
           		text_description.setVisibility(View.VISIBLE);
           		text_description.setText(sig_verification_text);
           	}
            
			boolean isSmsUri = scheme.equals("sms");
	
			String fieldTo = null;
			String fieldBody = null;
			if (isSmsUri) {
				// For sms, both the address and the message body are parsed from the raw URI
				// string.
				fieldTo = NDEFUriRecord.parseAddressFromSmsUri(uri.toString());
				fieldBody = NDEFUriRecord.parseBodyFromSmsUri(uri.toString());
	
			} else {
				// The mailto string is escaped first, so a lone "%" becomes "%25" and "+" becomes
				// "%2B" before the mail parsers see it.
				String uriStr = emailSpecialCharacterReplacer(uri.toString());
				fieldTo = NDEFUriRecord.parseAddressFromMailUri(uriStr);
	
				fieldBody = NDEFUriRecord.parseSubjectFromMailUri(uriStr);
	
				// With no subject, the body field repeats the address instead of showing empty
				// quotes.
				if (fieldBody == null || fieldBody.length() == 0) {
					fieldBody = NDEFUriRecord.parseAddressFromMailUri(uriStr);
				}
			}
	
			if (isSmsUri) {
				icon.setImageResource(R.drawable.nxp_icon_sms);
			} else {
				icon.setImageResource(R.drawable.nxp_icon_mail);
			}
			if (description != null && description.length() > 0) {
				text.setText(description);
				text.setVisibility(View.VISIBLE);
			} else {
	
				text.setVisibility(View.GONE);
			}
	
			if (fieldTo == null) {
				fieldTo = "";
			}
	
			// The address is formatted through the field_sms_address resource, which is used for
			// mailto rows as well.
			text_to.setText(String.format(
					activity.getResources().getString(R.string.field_sms_address),
					fieldTo));
	
			if (fieldBody == null) {
				fieldBody = "";
			}
	
			// The body is wrapped in double quotes, so Hello shows as "Hello", and a missing body
			// shows as "".
			text_body.setText(String.format(
					"\"%1$s\"",
					fieldBody));
			
			// The type label is the literal "SMS" for sms and the uri_type_mail resource for
			// mailto. Each is followed by the record size and, when the AAR check succeeds, by "+
			// AAR".
			if (isSmsUri) {
				text_description2.setText("SMS"+" ("+record_size+")");
				try {
					TagHistoryRecordTag hRecord = (TagHistoryRecordTag) view_holder;
					if (hRecord != null && !hRecord.parsedMessage.isAarMessage()) {
						if (hRecord.parsedMessage.hasAarRecord()) {
							text_description2.setText("SMS"+ " + AAR"+ " ("+record_size+")");
						}
					}
				} catch (ClassCastException e) {

				}
			}
			else
			{
				text_description2.setText(layout.getResources().getString(R.string.uri_type_mail)+ " ("+record_size+")");
				try {
					TagHistoryRecordTag hRecord = (TagHistoryRecordTag) view_holder;
					if (hRecord != null && !hRecord.parsedMessage.isAarMessage()) {
						if (hRecord.parsedMessage.hasAarRecord()) {
							text_description2.setText(layout.getResources().getString(R.string.uri_type_mail)+ " + AAR"+ " ("+record_size+")");
						}
					}
				} catch (ClassCastException e) {

				}
                    
			}
			// Counter handling matches the tel and geo branches: the enabled message first, then a
			// positive value overrides it.
			if(isCounterEnabled){
		      	layout.findViewById(R.id.layoutInteractionCounter).setVisibility(View.VISIBLE);
	  			TextView t = (TextView)layout.findViewById(R.id.interaction_counter);
	  			t.setText((layout.getResources().getString(R.string.text_url_counter_enabled)));
		    }
			if (counter > 0) {
				layout.findViewById(R.id.layoutInteractionCounter).setVisibility(
						View.VISIBLE);
				TextView t = (TextView) layout.findViewById(R.id.interaction_counter);
				t.setText((layout.getResources().getString(R.string.text_url_counter_enabled_value)
						+ " " + "000000".substring(Integer.toHexString(counter).length())
						+ (Integer.toHexString(counter)).toUpperCase()));
			}
			return layout;

		}
		} else {
			// A null URI still produces a row with the question-mark icon and the uri_type_unknown
			// label. getPrettyUriString is still called, with null.
			RelativeLayout layout = (RelativeLayout) mInflater.inflate(
					R.layout.tag_uri, parent, false);
	
			ImageView icon = (ImageView) layout.findViewById(androidx.core.R.id.icon);
			TextView text_description = (TextView) layout
					.findViewById(R.id.description);
			TextView text = (TextView) layout.findViewById(androidx.core.R.id.title);
			TextView text_primary = (TextView) layout
					.findViewById(R.id.primary);
			TextView text_secondary = (TextView) layout
					.findViewById(R.id.secondary);
	
			if (TextUtils.isEmpty(sig_verification_text)) {
				text_description.setVisibility(View.GONE);
			} else {
				text_description.setVisibility(View.VISIBLE);
				text_description.setText(sig_verification_text);
			}
	
			if (clickListener != null) {
				layout.setOnClickListener(clickListener);
			}
	
			icon.setImageResource(R.drawable.nxp_icon_questionmark);
	
			if (description != null && description.length() > 0) {
				text.setText(description);
				text.setVisibility(View.VISIBLE);
			} else {
	
				text.setVisibility(View.GONE);
			}
	
			text_primary.setText(NDEFUriRecord.getPrettyUriString(uri));
			text_secondary.setText(layout.getResources().getString(
					R.string.uri_type_unknown)
					+ " (" + record_size + ")");
			if (isCounterEnabled) {
				layout.findViewById(R.id.layoutInteractionCounter).setVisibility(
						View.VISIBLE);
				TextView t = (TextView) layout.findViewById(R.id.interaction_counter);
				t.setText((layout.getResources().getString(R.string.text_url_counter_enabled)));
			}
			if (counter > 0) {
				layout.findViewById(R.id.layoutInteractionCounter).setVisibility(
						View.VISIBLE);
				TextView t = (TextView) layout.findViewById(R.id.interaction_counter);
				t.setText((layout.getResources().getString(R.string.text_url_counter_enabled_value)
						+ " " + "000000".substring(Integer.toHexString(counter).length())
						+ (Integer.toHexString(counter)).toUpperCase()));
			}
			try {
				TagHistoryRecordTag hRecord = (TagHistoryRecordTag) view_holder;
				if (hRecord != null && !hRecord.parsedMessage.isAarMessage()) {
					if (hRecord.parsedMessage.hasAarRecord()) {
						text_secondary.setText(layout.getResources().getString(
								R.string.uri_type_unknown)
								+ " + AAR (" + record_size + ")");
					}
				}
			} catch (ClassCastException e) {

			}
			layout.setTag(view_holder);
			layout.setFocusable(false);
	
			return layout;
		}
	}


	public static String emailSpecialCharacterReplacer(String uriStr) {
		String uri = uriStr;
		try {
			uri = uri.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
			uri = uri.replaceAll("\\+","%2B");
			return uri;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
		
	}
	
	/**
	 * Bundles an Activity with an Intent in one object.
	 */
	public final static class ClickInfo {
		public Activity activity;
		public Intent intent;
	
		public ClickInfo(Activity activity, Intent intent) {
			this.activity = activity;
			this.intent = intent;
		}
	}
}
