/*
 * Shows a help page in a WebView. It picks the most specific localized HTML asset for the key in
 * the help-page extra, falls back to the general help_tagwriter page, and closes the activity if
 * neither exists.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.util.RecordSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Activity to display HTML help topics with some support for localization and defaults.
 * 
 * If given a key, will look for the first of ...
 * 
 * <ul>
 * <li>key_language_country.html</li>
 * <li>key_language.html</li>
 * <li>key.html</li>
 * </ul>
 */
public class HelpActivity extends BaseActivity {

	/**
	 * Find help url
	 * 
	 * @param key
	 * @return help url
	 */
	private String findHelpUrl(final String key) {
		// For the key help_share under an en_US locale, this tries help_share_en_US.html, then
		// help_share_en.html, then help_share.html, and returns null if none opens.
		final Locale l = Locale.getDefault();
		String asset = key + "_" + l.getLanguage() + "_" + l.getCountry() + ".html";
		String url = null;
		InputStream stream;
		try {
			// Opening the asset only tests that it exists; the stream is closed at once and the
			// WebView later loads the asset by URL.
			stream = getAssets().open(asset);
			StreamUtil.closeQuietly(stream);
			url = "file:///android_asset/" + asset;
		} catch (IOException e) {
			asset = key + "_" + l.getLanguage() + ".html";
			try {
				stream = getAssets().open(asset);
				StreamUtil.closeQuietly(stream);
				url = "file:///android_asset/" + asset;
			} catch (IOException e1) {
				asset = key + ".html";
				try {
					stream = getAssets().open(asset);
					StreamUtil.closeQuietly(stream);
					url = "file:///android_asset/" + asset;
				} catch (IOException e2) {
				}
			}
		}
		return url;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		RecordSet.init(getApplicationContext());
		setContentView(R.layout.help);
		final WebView webView = (WebView) findViewById(R.id.webview);

		final WebSettings settings = webView.getSettings();
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);

		// A missing extra gives a null key, which string concatenation turns into asset names
		// starting with null.
		String url = findHelpUrl(getIntent().getStringExtra("help-page"));
		if (url != null) {
			webView.loadUrl(url);
		} else {
			url = findHelpUrl("help_tagwriter");
			if (url != null) {
				webView.loadUrl(url);
			} else {
				finish();
			}
		}
		super.onResume();
	}
}
