package runtime;

import com.ralvelor.nfclib.desfire.IDESFireEV1;
import com.ralvelor.nfclib.desfire.MifareDUOXFile;

import java.security.PrivateKey;

/**
 * MIFARE DUOX file, key pair, crypto request and VDE commands.
 */
public interface IDUOXCommands {

	void createFile(int fileNo, MifareDUOXFile.DUOXFileSettings fileSettings);

	void createFile(int fileNo, byte[] isoFileId, MifareDUOXFile.DUOXFileSettings fileSettings);

	MifareDUOXFile.DUOXFileSettings getFileSettingsForMifareDUOX(int fileNo);

	void changeFileSettings(int fileNo, MifareDUOXFile.DUOXFileSettings fileSettings);

	void writeData(int fileNo, byte[] keyNo, int offset, byte[] data, boolean useSignature, PrivateKey privateKey);

	void writeData(int fileNo, byte[] keyNo, int offset, byte[] data, boolean useSignature, PrivateKey privateKey,
			IDESFireEV1.CommunicationType commSettings);

	byte[] getFileIDs();

	int[] getISOFileIDs();

	void formatT4T(int ndefFileSize);

	void formatT4T(int ndefFileSize, com.ralvelor.nfclib.interfaces.IKeyData piccMasterKey, byte[] ndefAppKey);

	void isoSelectMasterFile();

	byte[] exportKey(int keyNumber, IDESFireEV1.CommunicationType type);

	byte[] generateKeyPair(int keyNumber, IDUOXFeatures.CurveID curveId, byte[] options, byte optionByte,
			byte[] extraData, IDESFireEV1.CommunicationType type);

	void importPrivateKey(int keyNumber, IDUOXFeatures.CurveID curveId, byte[] options, byte optionByte,
			byte[] extraData, byte[] privateKey, IDESFireEV1.CommunicationType type);

	void updateMetaDataForKeyPair(int keyNumber, IDUOXFeatures.CurveID curveId, byte[] options, byte optionByte,
			byte[] extraData, IDESFireEV1.CommunicationType type);

	void manageCARootKey(int rootKeyNo, IDUOXFeatures.CurveID curveId, byte[] issuanceProxy, byte keyVersion,
			byte proxyKeyNo, boolean timestampEnabled, byte timestampKeyNo, byte[] rootKeyEncData, byte[] rootSignature,
			byte[] proofSignature, IDESFireEV1.CommunicationType commsType);

	void VDEWriteData(byte[] privateData);

	void VDELock();

	byte[] VDEReadData(byte param, byte[] parameters);

	byte[] VDEECDSASign(byte[] vdeValue, byte[] parameters);

	byte[] cryptoRequestEcho(byte[] sourceData, IDESFireEV1.CommunicationType comm);

	void cryptoRequestECCSign_Initialize(byte keyNumber, byte keyVersion, byte[] message,
			IDESFireEV1.CommunicationType comm);

	void cryptoRequestECCSign_Update(byte[] message, IDESFireEV1.CommunicationType comm);

	byte[] cryptoRequestECCSign_Finalize(byte[] message, IDESFireEV1.CommunicationType comm);

	byte[] cryptoRequestECCSign_OneShotWithRawData(byte keyNumber, byte keyVersion, byte[] message,
			IDESFireEV1.CommunicationType comm);

	byte[] cryptoRequestECCSign_OneShotWithHash(byte keyNumber, byte keyVersion, byte[] message,
			IDESFireEV1.CommunicationType comm);
}
