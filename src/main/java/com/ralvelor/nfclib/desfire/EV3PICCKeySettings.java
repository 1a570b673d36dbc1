package com.ralvelor.nfclib.desfire;

/**
 * This class represents the PICC Key Settings of EV3 family of cards as defined in the platform specific part of DESFire.
 */
public class EV3PICCKeySettings extends EV1PICCKeySettings {

	static {
		System.loadLibrary("");
	}

	public static native void q(Object target, Object s);

	private static final byte NXP_DAM_KEYS_ENABLED = 0x10;
	private boolean isNXPDamKeysEnabled = false;

	private EV3PICCKeySettings() {
	}

	public EV3PICCKeySettings(byte value) {
		super(value);
		setNXPDamKeys((value & 0x10) == NXP_DAM_KEYS_ENABLED);
	}

	void setNXPDamKeys(boolean enable) {
		isNXPDamKeysEnabled = enable;
	}

	public boolean isNXPDamKeysEnabled() {
		return isNXPDamKeysEnabled;
	}

	@Override
	public byte[] toByteArray() {
		byte piccKeySettings = 0;

		if (isPiccKeySettingsChangeable())
			piccKeySettings = (byte) 0x08;

		if (isPiccMasterKeyChangeable())
			piccKeySettings = (byte) (piccKeySettings | 0x01);

		if (!isAuthenticationRequiredForApplicationManagement())
			piccKeySettings = (byte) (piccKeySettings | 0x04);

		if (!isAuthenticationRequiredForDirectoryConfigurationData())
			piccKeySettings = (byte) (piccKeySettings | 0x02);

		if (isNXPDamKeysEnabled())
			piccKeySettings = (byte) (piccKeySettings | 0x10);

		return new byte[] { piccKeySettings };
	}

	/**
	 * This class is used for configuring the PICC Key Settings
	 *
	 */
	public static class Builder extends EV1PICCKeySettings.Builder {
		private boolean isNXPDamKeysEnabled = false;

		/**
		 * This method can be used to specify the NXP DAM Keys flag
		 * @param isNXPKeysEnabled if set to <em>true</em> the NXP DAM keys flag is set
		 */
		public EV3PICCKeySettings.Builder setNXPDamKeys(boolean isNXPKeysEnabled) {
			isNXPDamKeysEnabled = isNXPKeysEnabled;
			return this;
		}

		/**
		 * This method can be used to build the PICC key settings from the
		 * parameters set by the user
		 * 
		 */
		@Override
		public EV3PICCKeySettings build() {
			EV3PICCKeySettings settings = new EV3PICCKeySettings();
			settings.setAuthenticationRequiredForApplicationManagement(authenticationRequiredForApplicationManagement);
			settings.setAuthenticationRequiredForDirectoryConfigurationData(authenticationRequiredForDirectoryConfigurationData);
			settings.setPiccKeySettingsChangeable(piccKeySettingsChangeable);
			settings.setPiccMasterKeyChangeable(piccMasterKeyChangeable);
			settings.setNXPDamKeys(isNXPDamKeysEnabled);
			return settings;
		}

	}
}
