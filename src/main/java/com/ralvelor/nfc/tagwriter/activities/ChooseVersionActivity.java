/*
 * Lets the user pick the lite, standard or pro version and labels the choice as done, upgrade or
 * downgrade relative to the version the device has now. onResume rebuilds the whole screen on each
 * resume: it loads the stored version into DeviceCapabilities, checks the radio button for that
 * version, and then attaches the listeners. updateVersionSelection recomputes the button, product
 * and description texts from the checked radio button and records the choice in selectedVersion.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.util.DeviceCapabilities;
import com.ralvelor.nfc.util.RecordSet;

/**
 * Activity to choose the product version
 */
public class ChooseVersionActivity extends BaseActivity {

	Button firstButton;
	private RadioButton lightRadioButton;
	RadioButton proRadioButton;
	RadioButton standardRadioButton;
	/**
	 * 0 for lite, 1 for standard and 2 for pro, as set by onResume and updateVersionSelection.
	 */
	int selectedVersion;
	TextView descriptionView;

	TextView productView;

	/**
	 * Fills the current-version line by formatting the product name into the current_product
	 * string and parsing the result as HTML, so the resource text may carry markup.
	 */
	private void updateCurrentProduct() {
		TextView currentVersionView = (TextView) findViewById(R.id.currentVersion);
		String product = null;
		if (DeviceCapabilities.isLite(this)) {
			product = getResources().getString(R.string.product_lite);
		} else if (DeviceCapabilities.isStandard(this)) {
			product = getResources().getString(R.string.product_standard);
		} else if (DeviceCapabilities.isPro(this)) {
			product = getResources().getString(R.string.product_pro);
		}
		currentVersionView.setText(Html.fromHtml(String.format(getResources().getString(R.string.current_product),
				product)));

	}

	/**
	 * Updates button, product and description texts for the checked version
	 */
	static void updateVersionSelection(ChooseVersionActivity activity) {
		activity.selectedVersion = 0;
		// The label compares the checked choice with the current version: choosing pro shows done
		// if the device is already pro, and otherwise upgrade, with the product text naming
		// lite-to-pro or standard-to-pro.
		if (activity.proRadioButton.isChecked()) {
			if (DeviceCapabilities.isPro(activity.getApplicationContext())) {
				activity.firstButton.setText(R.string.done_button);
				activity.productView.setText(R.string.product_pro);
				activity.descriptionView.setText(R.string.product_pro_descr);
			} else {
				activity.firstButton.setText(R.string.upgrade_button);
				if (DeviceCapabilities.isLite(activity.getApplicationContext())) {
					activity.productView.setText(R.string.product_light_to_pro_upgrade);
					activity.descriptionView.setText(R.string.product_light_to_pro_upgrade_descr);
				} else {
					activity.productView.setText(R.string.product_standard_to_pro_upgrade);
					activity.descriptionView.setText(R.string.product_standard_to_pro_upgrade_descr);
				}
			}
			activity.selectedVersion = 2;
		} else if (activity.standardRadioButton.isChecked()) {
			if (DeviceCapabilities.isPro(activity.getApplicationContext())) {
				activity.firstButton.setText(R.string.downgrade_button);
				activity.productView.setText(R.string.product_pro_to_standard_downgrade);
				activity.descriptionView.setText(R.string.product_pro_to_standard_downgrade_descr);
			} else if (DeviceCapabilities.isLite(activity.getApplicationContext())) {
				activity.firstButton.setText(R.string.upgrade_button);
				activity.productView.setText(R.string.product_light_to_standard_upgrade);
				activity.descriptionView.setText(R.string.product_light_to_standard_upgrade_descr);
			} else {
				activity.firstButton.setText(R.string.done_button);
				activity.productView.setText(R.string.product_standard);
				activity.descriptionView.setText(R.string.product_standard_descr);
			}
			activity.selectedVersion = 1;
		} else {
			if (DeviceCapabilities.isLite(activity.getApplicationContext())) {
				activity.firstButton.setText(R.string.done_button);
				activity.productView.setText(R.string.product_lite);
				activity.descriptionView.setText(R.string.product_light_descr);
			} else {
				activity.firstButton.setText(R.string.downgrade_button);
				if (DeviceCapabilities.isPro(activity.getApplicationContext())) {
					activity.productView.setText(R.string.product_pro_to_light_downgrade);
					activity.descriptionView.setText(R.string.product_pro_to_light_downgrade_descr);
				} else {
					activity.productView.setText(R.string.product_standard_to_light_downgrade);
					activity.descriptionView.setText(R.string.product_standard_to_light_downgrade_descr);
				}
			}
			activity.selectedVersion = 0;
		}
	}

	/**
	 * Static and package-visible so other classes in this package can refresh the private
	 * current-version line.
	 */
	static void refreshCurrentProduct(ChooseVersionActivity activity) {
		activity.updateCurrentProduct();
	}

	@Override
	protected void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Removes every item before handing the menu to the base class, so this screen starts from
		// an empty options menu.
		menu.clear();
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		// The layout is set and its views looked up here rather than in onCreate, so every resume
		// builds fresh views.
		RecordSet.init(getApplicationContext());
		setContentView(R.layout.choose_version);
		final TextView title = (TextView) findViewById(R.id.app_title);
		title.setText("Select version");

		descriptionView = (TextView) findViewById(R.id.textView1);
		productView = (TextView) findViewById(R.id.current_product);
		RadioGroup radiogroup = (RadioGroup) findViewById(R.id.selectVersionGroup);
		lightRadioButton = (RadioButton) findViewById(R.id.rbLightVersion);
		standardRadioButton = (RadioButton) findViewById(R.id.rbStandardVersion);
		proRadioButton = (RadioButton) findViewById(R.id.rbProVersion);
		// Loads the stored version before the isLite, isStandard and isPro checks below.
		DeviceCapabilities.setVersion(TagWriterPreferences.getVersion(getApplicationContext()));

		// The radio button is checked before the group's listener is attached further down, so
		// this initial selection does not reach VersionCheckedListener.
		if (DeviceCapabilities.isLite(this)) {
			lightRadioButton.setChecked(true);
			productView.setText(R.string.product_lite);
			descriptionView.setText(R.string.product_light_descr);
			selectedVersion = 0;
		} else if (DeviceCapabilities.isStandard(this)) {
			standardRadioButton.setChecked(true);
			productView.setText(R.string.product_standard);
			descriptionView.setText(R.string.product_standard_descr);
			selectedVersion = 1;
		} else if (DeviceCapabilities.isPro(this)) {
			proRadioButton.setChecked(true);
			productView.setText(R.string.product_pro);
			descriptionView.setText(R.string.product_pro_descr);
			selectedVersion = 2;
		}
		radiogroup.setOnCheckedChangeListener(new VersionCheckedListener(this));
		updateCurrentProduct();
		// The button always starts as done, which matches the preselected current version.
		firstButton = (Button) findViewById(R.id.first_button);
		firstButton.setText(R.string.done_button);
		firstButton.setOnClickListener(new VersionDoneClickListener(this));
		super.onResume();
	}
}
