package runtime;

import com.ralvelor.nfclib.desfire.GPIO1Configuration;
import com.ralvelor.nfclib.desfire.GPIO2Configuration;
import com.ralvelor.nfclib.desfire.IDESFireEV1;

/**
 * MIFARE DUOX card configuration (SetConfiguration options) and GPIO management, with the value
 * types they take.
 */
public interface IDUOXFeatures {

	/** How the ISO General Authenticate proves identity: mutual or reader-only, with or without the reader certificate. */
	enum AuthMethod {
		AsymmetricMutualAuthWithCertA((byte) 0x01), AsymmetricMutualAuthWithoutCertA((byte) 0x02),
		AsymmetricReaderUnilateralAuthWithCertA((byte) 0x03);

		public final byte mValue;

		AuthMethod(byte value) {
			mValue = value;
		}
	}

	/** Elliptic curve of a DUOX key pair, by its curve identifier byte. */
	enum CurveID {
		NIST_P256((byte) 0x0C), BRAINPOOL_P256R1((byte) 0x0D);

		public final byte mValue;

		CurveID(byte value) {
			mValue = value;
		}
	}

	/** Mode of a GPIO pad. */
	enum GPIOMode {
		Output((byte) 0x01), OutputWithNFCPauseFile((byte) 0x02), DownstreamPowerOut((byte) 0x03), Reserved((byte) 0x04);

		public final byte mValue;

		GPIOMode(byte value) {
			mValue = value;
		}
	}

	/** Whether a GPIO notifies on authentication. */
	enum GPIONotif {
		Disabled((byte) 0x00), Enabled((byte) 0x01);

		public final byte mValue;

		GPIONotif(byte value) {
			mValue = value;
		}
	}

	/** Pull-up / pull-down of a GPIO output in its static state. */
	enum GPIOControl {
		None((byte) 0x00), PullUp((byte) 0x01), PullDown((byte) 0x02);

		public final byte mValue;

		GPIOControl(byte value) {
			mValue = value;
		}
	}

	void setConfigurationForDUOX(byte option, byte[] configData);

	void setConfigurationForPICCConfiguration(boolean enableISO, boolean enableDF, boolean isDFNameEnabled);

	void setConfigurationForApplicationConfiguration(boolean isVcIdEnabled);

	void setConfigurationForDefaultKeysUpdate(byte[] key, byte keyIndex);

	void setConfigurationForATSUpdate(byte[] ats);

	void setConfigurationForSAKUpdate(byte ctSakUid, byte uidSak);

	void setConfigurationForSecureMessagingConfiguration(boolean isEnabledForCommands, boolean isEnabledForResponse,
			boolean isPaddingEnabled, boolean isECCKeysUsedForAuth, boolean isEcdsaSignatureUsed, CurveID curve,
			byte keyNoForEncryption);

	void setConfigurationForCapabilityData(byte byteA, byte byteB, byte byteC, byte byteD, byte byteE);

	void setConfigurationForVCIIDOrApplicationISODFNameRenaming(byte[] vendorData,
			boolean isApplicationISODFNameRenaming, byte[] aidUsingIso7816);

	void setConfigurationForATQAUpdate(byte[] atqa);

	void setConfigurationForNFCManagement(boolean is14443HighEnable, boolean is14443HighPriorityEnable,
			boolean is14443LowEnable, boolean is14443LowPriorityEnable);

	void setConfigurationForI2CManagement(byte i2cDeviceAddress, boolean is14443HighEnable,
			boolean is14443HighPriorityEnable, boolean is14443LowEnable, boolean is14443LowPriorityEnable);

	void setConfigurationForGPIOManagement(GPIO1Configuration gpio1Config, GPIO2Configuration gpio2Config,
			byte gpiosPolarity, byte gpiosWakeUpEnable, byte[] gpiosPullControl, byte gpiosFinalState, byte gpioPDMode);

	void setConfigurationForCryptoAPIManagement(IDESFireEV1.CommunicationType commType, byte activate);

	void setConfigurationForAuthenticationCounterAndLimitConfiguration(boolean resetOnAuth, byte[] authLimit);

	void setConfigurationForHALTAndWakeUpConfiguration(boolean authRequired, byte halt, byte wakeUp, boolean haltNonce,
			boolean specViol, boolean secureApp, byte haltNonceAge, boolean immAway, boolean force2Bit1Collision);

	void setConfigurationForLockConfigurations(boolean cardConfig0, boolean rId0, boolean cardConfig2, boolean rId3,
			boolean cardConfig4, boolean cardConfig5, boolean cardConfig6, boolean cardConfig7, boolean cardKeyConfig8,
			boolean cardKeyConfig9, boolean cardKeyConfig10, boolean cardKeyConfig11, boolean ef14, boolean ef15);

	byte[] manageGPIOForOutputMode(int gpioNo, boolean staticState, GPIOControl staticPUPD,
			byte[] preventAuthUsingKeyNo, IDESFireEV1.CommunicationType commType);

	byte[] manageGPIOForPowerDownstreamMode(int gpioNo, GPIO1Configuration.PowerDownstream pdModeValue,
			boolean pdModeAutoNotif, boolean enableRFDisturbance, IDESFireEV1.CommunicationType commType);

	byte[] manageGPIOForPowerDownstreamModeAutoWTX(int gpioNo, boolean possibleAutoWTX,
			IDESFireEV1.CommunicationType commType);

	byte[] readGPIO(IDESFireEV1.CommunicationType commType);

	byte[] getConfiguration();

	byte[] getConfiguration(byte option);
}
