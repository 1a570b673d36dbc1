package runtime;

import com.ralvelor.nfclib.KeyType;
import com.ralvelor.nfclib.desfire.DUOXKeySettings;
import com.ralvelor.nfclib.desfire.DelegatedApplicationSettings;
import com.ralvelor.nfclib.desfire.EV3ApplicationKeySettings;
import com.ralvelor.nfclib.desfire.GeneralAuthResponse;
import com.ralvelor.nfclib.interfaces.IKeyData;

import java.io.File;
import java.util.List;

/**
 * MIFARE DUOX identity, authentication, key information and delegated application support.
 */
public interface IDUOXSupport {

	String getDeliveryType();

	String getAuthStatus();

	String extractCAID(byte[] certificate);

	boolean doOriginalityCheck(File file);

	byte[] isoGetChallenge(int challengeLength);

	byte[] isoInternalAuthenticate(int keyNumber, byte[] challenge, byte[] optionalData);

	GeneralAuthResponse isoGeneralAuthenticate(int keyNo, int certificateKeyNumber, IDUOXFeatures.AuthMethod authMethod,
			byte[] readerCertificate, int certReference, boolean useRndIns, int pwKeyNumber, byte[] privateKey,
			byte[] publicKey, IDUOXFeatures.CurveID curve);

	GeneralAuthResponse isoGeneralAuthenticateFinal(int keyNo, IDUOXFeatures.AuthMethod authMethod, byte[] scReq,
			int opts, int sm, byte[] tagOwnerCertChainCvc, byte[] tagOwnerPrivKeyRaw, byte[] cardIsuCert,
			IDUOXFeatures.CurveID curve);

	void proximityCheck(IKeyData sessionKey, int rounds);

	byte getKeyVersion(byte keyNumber);

	byte getKeyVersionFromSpecificKeySet(byte keyNumber, byte keySetNumber);

	byte getKeyVersionForVCProximityKey();

	byte[] getKeySetVersions();

	List<DUOXKeySettings> getKeySettings(byte keyType);

	byte[] getKeyPolicyBytes(boolean multiAppCreation, boolean libraryAccess, boolean appRoleManagement,
			boolean fullRightsDAMKeyNoneZero, boolean keySealInitialization, boolean appMaintenance);

	byte[] getAccessConditionsBytes(boolean multiAppCreation, boolean libraryAccess, boolean appRoleManagement,
			boolean ndefItmAppRoleAutomaticActivation, boolean keySealInitialization, boolean appMaintenance,
			boolean saiApplicationManagement, boolean proofSigBitsFirst2Bytes, boolean antiSkim, boolean mifareDuoX,
			boolean secureDataManagement, boolean keySealOperation, boolean relayAttackPrevention,
			boolean ndefAppRoleDedicatedFile);

	void createDelegatedAppSymmetricAuth(byte[] delegatedAppId, EV3ApplicationKeySettings appSettings,
			DelegatedApplicationSettings delegatedAppSettings, byte[] encryptedKeyData, byte[] damMac);

	void createDelegatedAppSymmetricAuth(byte[] delegatedAppId, EV3ApplicationKeySettings appSettings,
			DelegatedApplicationSettings delegatedAppSettings, byte[] encryptedKeyData, byte[] damMac,
			byte[] dsaDetails, byte[] asymKeyData);

	void createDelegatedAppAsymmetricAuth(byte[] delegatedAppId, EV3ApplicationKeySettings appSettings,
			DelegatedApplicationSettings delegatedAppSettings, byte[] encryptedAsymPrivKeyData, byte algoIndicator);

	void createDelegatedAppAsymmetricAuth(byte[] delegatedAppId, EV3ApplicationKeySettings appSettings,
			DelegatedApplicationSettings delegatedAppSettings, byte[] encryptedAsymPrivKeyData, byte algoIndicator,
			byte[] smartAppData, byte[] encryptedSmartKeyData);

	byte[] generateEncryptedDelegatedAppDefaultKey(IKeyData damEncKey, KeyType keyType, byte[] damSlotVersion,
			byte algoIndicator);

	byte[] generateDelegatedAppMAC(byte[] delegatedAppId, EV3ApplicationKeySettings appSettings,
			DelegatedApplicationSettings delegatedAppSettings, byte[] encryptedKeyData, IKeyData damMacKey,
			KeyType keyType);

	byte[] generateDelegatedAppMAC(byte[] delegatedAppId, EV3ApplicationKeySettings appSettings,
			DelegatedApplicationSettings delegatedAppSettings, byte[] encryptedKeyData, IKeyData damMacKey,
			KeyType keyType, byte[] dsaEncKeyData, byte[] extraData);
}
