package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.interfaces.ICard;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.IOriginalityChecker;
import com.ralvelor.nfclib.interfaces.IReader;
import com.ralvelor.nfclib.ndef.INdefOperations;

import java.io.File;

public interface INTagXDNA extends ICard, IOriginalityChecker,
		INdefOperations {

	/**
	 * This function provides interface for propriety NxpTagLib command for
     * establishing the Authentication with requested Key
     *    
	 * @param keyNo This specifies the Access Key Number.
	 * @param key This is the reference variable which holds key value required
     * to Authenticate with
	 * @param parameters
	 */
	  void authenticateEV2First(int keyNo, IKeyData key,
			byte[] parameters);

	  void authenticateEV2NonFirst(int keyNo,
			IKeyData clEV2Key);

    /**
     * This function provides interface for propriety NxpTagLib command for checking the Originality of 
     *  the tag
     *    
     * @param file
     * @return if originality check is successful returns true else false.
     */
	public boolean doOriginalityCheck(File file);

    /**
     * This function provides interface for ISO command to get the random UID/7B UID 
     *
     * @return It returns the UID recived in response APDU
     */
    public byte[] getCardUID();

    /*
     * This function return byte[] arrays of get version of Tag
     */
    public byte[] getVersion();

    /**
     * @param mP1
     * @param mP2
     * @return "isoReadBinary" response as a byte array
     */
    public byte[] isoReadBinary(int mP1, int mP2);
    /*
     * This function Read binary from file with specific offset.
     * 
     * @param mFileNumber
     * 
     * @param mOffset
     * 
     * @param mNumBytes
     * 
     * @return Read binary from file as a byte array
     */
    public byte[] isoReadBinary(byte mFileNumber[], int mOffset, int mNumBytes);

    public byte[] isoSelectApplicationByDFName(byte mAID[]);
    /*
     * This function selects an application on the card by fileID.
     * 
     * @param mAID
     * 
     * @return Response from the card
     */
    public byte[] isoSelectApplicationByFileID(byte mAID[]);

    public void isoSelectPICC();

    public void isoUpdateBinary(byte[] mfileNumber, int offset, byte[] data);


    public byte[] getFileCounters(int id);

    public byte[] readData(int id, int offset, int length);

    public byte[] readData(int id, int offset, int length,
                           MFPCard.CommunicationMode commMode, byte appNumber, byte appKeyNumber);

    public byte[] readData(int id, int offset, int length, NTAGXDNAFileSettings settings);

    public NTAGXDNAFileSettings getFileSettings(int id);

    public byte getKeyVersion(int appNumber);
    public IReader getReader();
}
