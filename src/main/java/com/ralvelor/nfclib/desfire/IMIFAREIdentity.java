/*
 * Covers the MIFARE Identity application: selecting it with its FCI, authenticating, reading the
 * application UID and secure token, issuing, committing and storing offline transactions, and
 * gathering validation attributes. The reader data of a transaction comes in through
 * IssueTransactionParams.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.interfaces.ICard;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.IReader;

import java.util.List;

/**
 * MIFARE Identity application on a DESFire card: secure token, transactions and validation
 * attributes.
 */
public interface IMIFAREIdentity extends ICard {

	IReader getReader();

	CardDetails getCardDetails();

	byte[] selectMIFAREIdentityAppAndReturnFCI();

	void authenticate(int keyNo, IKeyData key);

	byte[] getApplicationUID(IKeyData key);

	byte[] readMIFARESecureToken(IKeyData key, int offset, int length);

	byte[] commitTransaction();

	byte[] commitTranscation();

	byte[] issueTransaction(IssueTransactionParams params);

	void writeOfflineTransaction(IssueTransactionParams params);

	List<byte[]> readOfflineTransaction();

	/**
	 * Takes both the application key and the secure token read key, together with the range of
	 * token bytes to read.
	 */
	MIFAREIdentityValidationAttributes getMIFAREIdentityValidationAttributes(IssueTransactionParams params,
			IKeyData appKey, IKeyData readSecureTokenKey, int offset, int length);

	byte[] selectVirtualCard(byte[] vcid, IKeyData secondKey, IKeyData thirdKey);
}
