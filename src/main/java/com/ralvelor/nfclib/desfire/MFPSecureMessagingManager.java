/*
 * Holds one shared authentication state for a card session: the session data, the auth mode and
 * the secure-messaging object that callers use to wrap commands. AES setup takes two calls:
 * initiateAESSecureMessaging stores the key number and data, then setAESSessionKeysAndCryptoGram
 * applies keys and switches to AES mode. LRP setup either creates fresh session data with its
 * counter set to 1, or reuses the existing data with a new master key. Reset or a successful
 * change of the session's own key drops back to no secure messaging. The static block decodes the
 * logging tag from the static tables through decodeIntoArray.
 */
package com.ralvelor.nfclib.desfire;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.decoder.runtime.DecodeState2;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.ILogger;

final class MFPSecureMessagingManager {
	
	private static int xorKeyA;
	private static int xorKeyB;
	private static int offsetKey;
	private static byte[] byteTable;
	/**
	 * Fills the keys and byteTable that decodeIntoArray reads, so it has to run before any
	 * decoding.
	 */
	static void initTables() { xorKeyA = -375979724; xorKeyB = -777401382; offsetKey = -1111572146; byteTable = new byte[]{(byte)-61,(byte)96,(byte)-111,(byte)105,(byte)-110,(byte)96,(byte)123,(byte)-119,(byte)-108,(byte)104,(byte)109,(byte)105,(byte)-127,(byte)111,(byte)97,(byte)119,(byte)-121,(byte)-110,(byte)-112,(byte)125,(byte)-111,(byte)125,(byte)98,(byte)101,(byte)-108}; }
	/**
	 * Read by decodeIntoArray only on the branches where byteTable is null.
	 */
	private static short[] shortTable;
	/**
	 * Most methods advance these counters modulo 128, so each stored value lies in 0..127; in
	 * decodeIntoArray their parity chooses between branches.
	 */
	private static int stateIndex = 1;
	private static int nextState;
	private static int opIndexA;
	private static int opIndexB = 1;
	private static int initValue = 1;
	private static int baseValue;
	
	private static final String TAG;
	
	private final static MFPSecureMessagingManager INS;
	private ILogger mLogger;
	
	/**
	 * Stays null until an initiate method runs, and becomes null again on reset; the AES key
	 * setter and the non-first LRP initializer return early while it is null.
	 */
	private MFPSecureSessionData mSecureSessionData;
	
	/**
	 * isAuthenticated treats every state except NoAuth and Unknown as authenticated.
	 */
	private MFPCard.AuthState authState = MFPCard.AuthState.NoAuth;
	/**
	 * Replaced on every mode change, so callers should fetch it again after authenticating or
	 * resetting.
	 */
	private IMFPSecureMessagingType secureMessagingType = new NoSecureMessaging();
	
	static {
		// Must come first, because decodeIntoArray below reads the tables and keys that this call
		// sets.
		initTables();
		final short charOffset = (short) (TextUtils.getCapsMode("", 0, 0) - 1);
		final int offsetAfter = TextUtils.getOffsetAfter("", 0);
		final byte xorMask = (byte) ((ViewConfiguration.getKeyRepeatDelay() >> 16) - 76);
		final int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
		final int indexOf = TextUtils.indexOf("", '0');
		final Object[] result = new Object[1];
		decodeIntoArray(charOffset, offsetAfter - 1, xorMask, -1813449287 - (keyRepeatTimeout >> 16), indexOf - 943639277, result);
		// The decoder hands back its text through the one-element array.
		TAG = ((String) result[0]).intern();
		INS = new MFPSecureMessagingManager();
		final int state = baseValue + 89;
		initValue = state % 128;
		if (state % 2 == 0) {
			throw null;
		}
	}
	
	static MFPSecureMessagingManager getIns() {
		final int base = stateIndex;
		int state = base + 21;
		nextState = state % 128;
		if (state % 2 != 0) {
			throw null;
		}
		final MFPSecureMessagingManager manager = INS;
		state = base + 33;
		nextState = state % 128;
		if (state % 2 != 0) {
			throw null;
		}
		return manager;
	}
	
	public final MFPCard.AuthState getAuthState() {
		final int state = stateIndex + 55;
		nextState = state % 128;
		if (state % 2 != 0) {
			throw null;
		}
		return authState;
	}
	
	/**
	 * Only stores the key number and tS in new session data; authState and the messaging type stay
	 * unchanged until setAESSessionKeysAndCryptoGram runs.
	 */
	final void initiateAESSecureMessaging(final int keyNumber, final byte[] tS){
		mSecureSessionData = new MFPSecureSessionData(keyNumber,tS);
		stateIndex = (nextState + 63) % 128;
	}

	/**
	 * Does nothing unless initiateAESSecureMessaging ran first; otherwise it sets the session keys
	 * from the encryption cryptogram and builds AES messaging from both cryptograms.
	 */
	final void setAESSessionKeysAndCryptoGram(final byte[] authenticationKey,final byte[] ti,final ICryptoGram decCryptoGram,final ICryptoGram ecnCryptoGram){
		stateIndex = (nextState + 7) % 128;
		if (mSecureSessionData == null) {
			return;
		}
		authState = MFPCard.AuthState.AESAuthMode;
		mSecureSessionData.setSecureSessionKeys(ecnCryptoGram, authenticationKey, ti);
		secureMessagingType = new MFPAESSecureMessaging(mSecureSessionData,decCryptoGram,ecnCryptoGram);
		stateIndex = (nextState + 15) % 128;
		
	}
	
	/**
	 * Creates the session and switches to LRP mode in one call, starting the encryption/decryption
	 * counter at 1.
	 */
	final void initiateLRPSecureMessaging(final int keyNumber,final byte[] sk, final byte[] tI,final ICryptoGram lrpCryptoGram){
		mSecureSessionData = new MFPSecureSessionData(keyNumber,sk,tI);
		authState = MFPCard.AuthState.LRPAuthMode;
		secureMessagingType = new MFPLRPSecureMessaging(mSecureSessionData,lrpCryptoGram).initializeEncryptionDecryptionCounterBy(1);
		stateIndex = (nextState + 43) % 128;
	}
	
	/**
	 * Keeps the existing session data and key number and replaces only the LRP master key with ti;
	 * unlike the first LRP setup, it does not set the counter here.
	 */
	final void initializeNonFirstLRPSecureMessaging(final byte[] ti, final ICryptoGram lrpCryptoGram){
		nextState = (stateIndex + 25) % 128;
		if (mSecureSessionData == null) {
			return;
		}
		authState = MFPCard.AuthState.LRPAuthMode;
		mSecureSessionData.setSecureSessionMasterKeyLRP(ti);
		secureMessagingType = new MFPLRPSecureMessaging(mSecureSessionData,lrpCryptoGram);
		final int state = nextState + 109;
		stateIndex = state % 128;
		if (state % 2 == 0) {
			throw new ArithmeticException();
		}
	}
	
	final IMFPSecureMessagingType getSecureMessagingType() {
		
		stateIndex = (nextState + 5) % 128;
		final IMFPSecureMessagingType type = secureMessagingType;
		final int state = stateIndex + 77;
		nextState = state % 128;
		if (state % 2 != 0) {
			throw null;
		}
		return type;
	}

	final boolean isAuthenticated(){
		nextState = (stateIndex + 111) % 128;
		if(authState != MFPCard.AuthState.NoAuth && authState !=MFPCard.AuthState.Unknown){
			
			stateIndex = (nextState + 27) % 128;
			return true;
		}
		nextState = (stateIndex + 99) % 128;
		return false;
	}
	
	/**
	 * Returns -1 when there is no session, so a caller can tell "no key" apart from key index 0.
	 */
	final int getCurrentAuthenticationKeyIndex() {
		if (mSecureSessionData != null) {
			stateIndex = (nextState + 87) % 128;
			final int keyNumber = mSecureSessionData.getKeyNumber();
			nextState = (stateIndex + 33) % 128;
			return keyNumber;
		}
		
		return -1;
	}
	
	/**
	 * Changing the key that the current session was authenticated with ends the session. For
	 * example, with a session on key 0, changing key 0 resets to NoAuth, while changing key 2
	 * keeps the session.
	 */
	final void onChangeKeySuccessful(final int keyNumber) {
		if(mSecureSessionData != null) {
			stateIndex = (nextState + 103) % 128;
			if(mSecureSessionData.getKeyNumber() == keyNumber) {
				stateIndex = (nextState + 91) % 128;
				resetAuthStateAndClearSecureSessionData();
			}
		}
		final int state = stateIndex + 51;
		nextState = state % 128;
		if (state % 2 != 0) {
			throw new ArithmeticException();
		}
	}
	
	/**
	 * Restores the same state as a fresh instance: NoAuth, no secure messaging and no session
	 * data.
	 */
	final void resetAuthStateAndClearSecureSessionData() {
		
		authState = MFPCard.AuthState.NoAuth;
		secureMessagingType = new NoSecureMessaging();
		mSecureSessionData = null;
		nextState = (stateIndex + 3) % 128;
	}

	/**
	 * Builds a string from the static tables and returns it in returnValue[0]. When the first
	 * helper call gives -1, the length comes from a table entry. The first character comes from
	 * the EV3CMFCValuePairConfiguration.m call, and each later one is the previous character plus
	 * a masked table entry.
	 */
	private static void decodeIntoArray(final short charOffset, final int keyCheck, final byte xorMask, final int seed, final int tableOffset, final Object[] returnValue) {
		/*
		 * Rebuilds an obfuscated string from the static tables and stores it in returnValue[0].
		 */
		final DecodeState2 current = new DecodeState2();
		final StringBuilder currentString = new StringBuilder();

		int length = EV1PICCKeySettings.Builder.o(keyCheck, xorKeyB);
		final boolean encoded;
		// A result of -1 selects the path that reads the length from the tables; any other value
		// is used as the length itself.
		if (length == -1) {
			opIndexB = (opIndexA + 33) % 128;
			encoded = true;
		} else {
			encoded = false;
		}
		if (encoded) {
			byte[] decodedTable = byteTable;
			if (decodedTable != null) {
				opIndexA = (opIndexB + 39) % 128;
				final int tableLength = decodedTable.length;
				final byte[] copy = new byte[tableLength];
				int i = 0;
				while (i < tableLength) {
					final int state = opIndexA + 79;
					opIndexB = state % 128;
					if (state % 2 == 0) {
						copy[i] = EV1PICCKeySettings.Builder.l(decodedTable[i]);
						i--;
						continue;
					}
					copy[i] = EV1PICCKeySettings.Builder.l(decodedTable[i]);
					i++;
				}
				decodedTable = copy;
			}
			// the length of the string is stored in the first table entry
			if (decodedTable != null) {
				length = (byte) ((byte) (int) (byteTable[EV1PICCKeySettings.Builder.o(tableOffset, xorKeyA)] ^ 0x5a064b4dd1a9cbdaL) + (int) (xorKeyB ^ 0x5a064b4dd1a9cbdaL));
			} else {
				length = (short) ((short) (int) (shortTable[(int) (xorKeyA ^ 0x5a064b4dd1a9cbdaL) + tableOffset] ^ 0x5a064b4dd1a9cbdaL) + (int) (xorKeyB ^ 0x5a064b4dd1a9cbdaL));
			}
		}
		// A zero or negative length skips decoding, so returnValue[0] gets an empty string.
		if (length > 0) {
			final int keyA = (int) (xorKeyA ^ 0x5a064b4dd1a9cbdaL);
			final int adjust;
			if (encoded) {
				opIndexA = (opIndexB + 79) % 128;
				adjust = 1;
			} else {
				opIndexB = (opIndexA + 15) % 128;
				adjust = 0;
			}

			/*
			 * find the initial state
			 */
			current.index = tableOffset + length - 2 + keyA + adjust;
			((StringBuilder) EV3CMFCValuePairConfiguration.m(current, seed, offsetKey, currentString)).append(current.current);
			// Seeds previous so that the first delta in the loop is added to the first character.
			current.previous = current.current;

			byte[] decodedTable = byteTable;
			if (decodedTable != null) {
				final int state = opIndexA + 13;
				opIndexB = state % 128;
				final int tableLength = decodedTable.length;
				final byte[] copy = new byte[tableLength];
				int i;
				if (state % 2 == 0) {
					i = 1;
				} else {
					i = 0;
				}
				for (; i < tableLength; i++) {
					copy[i] = (byte) (int) (decodedTable[i] ^ 0x5a064b4dd1a9cbdaL);
				}
				decodedTable = copy;
			}
			final boolean useByteTable;
			if (decodedTable != null) {
				opIndexB = (opIndexA + 25) % 128;
				useByteTable = true;
			} else {
				useByteTable = false;
			}

			// each character is the previous one plus a table entry, walking the table backwards
			current.count = 1;
			// Runs length - 1 times because the first character is already appended; a length of 5
			// gives four more characters.
			while (current.count < length) {
				if (useByteTable) {
					final byte value = (byte) (int) (byteTable[current.index--] ^ 0x5a064b4dd1a9cbdaL);
					// The cast to char keeps only 16 bits, so sums past 0xFFFF wrap around.
					current.current = (char) (current.previous + ((byte) (value + charOffset) ^ xorMask));
				} else {
					final short value = (short) (int) (shortTable[current.index--] ^ 0x5a064b4dd1a9cbdaL);
					current.current = (char) (current.previous + ((short) (value + charOffset) ^ xorMask));
				}
				currentString.append(current.current);
				current.previous = current.current;
				current.count++;
			}
		}
		returnValue[0] = currentString.toString();
	}

}
