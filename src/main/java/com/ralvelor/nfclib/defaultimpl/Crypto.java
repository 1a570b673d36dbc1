/*
 * Implements ICrypto as a factory: each getter builds a new cryptogram or verifier, and the
 * symmetric ones also receive the shared IUtility. generateRandomBytes fills a new array from a
 * SecureRandom whose algorithm name it rebuilds from masked character data. Static counters
 * flowCounter and flowState are shared by every instance and updated around each call, and some
 * methods check their parity before returning. Any throwable raised while generating bytes is
 * passed on unchanged through rethrow.
 */
package com.ralvelor.nfclib.defaultimpl;

import com.strings.decoding.DecodeCursor;
import com.ralvelor.nfclib.desfire.EV1PICCKeySettings;
import com.ralvelor.nfclib.desfire.MFPDESFireFile;
import com.ralvelor.nfclib.desfire.MISmartApplicationSettings;
import com.ralvelor.nfclib.interfaces.IAsymmetricCryptoGram;
import com.ralvelor.nfclib.interfaces.ICrypto;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.IUtility;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;

/**
 * The Class Crypto. It implement Crypto interface or encryption & decryption
 */
public class Crypto implements ICrypto {

	// Control-flow counters; flowCounter always stays odd and flowState even.
	private static int flowCounter = 1;
	/**
	 * Starts at 0 and is only assigned the sum of odd flowCounter and an odd constant, taken mod
	 * 128, so it stays even.
	 */
	private static int flowState;
	/**
	 * Static masked source characters; generateRandomBytes copies a slice of them and decodes it.
	 */
	private static char[] data = {};
	private Provider provider = null;
	private IUtility utility = null;
	
	/**
	 * Instantiates a new crypto.
	 * 
	 * @param utility
	 *            the utility
	 */
	public Crypto(IUtility utility) {
		// Kept for the symmetric cryptograms built by getCryptoGram and getSecondaryCryptoGram.
		this.utility = utility;
	}

	/*
	 * This method generates a random bytes.
	 */
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final byte[] generateRandomBytes(int num) {
		try {
			// With flowCounter at 1, this sets flowState to 88.
			flowState = (flowCounter + 87) % 128;
			// The result array has num entries, and SecureRandom fills every one of them.
			byte[] notes = new byte[num];
			try {
				int[] params = {};
				byte[] mapping = "".getBytes("ISO-8859-1");
				DecodeCursor cursor = new DecodeCursor();
				int offset = params[0];
				int length = params[1];
				int shift = params[2];
				int rotation = params[3];
				// The static array is never changed: each character is unmasked into a new copy.
				char[] encodedChars = data;
				if (encodedChars != null) {
					char[] unmasked = new char[encodedChars.length];
					for (int index = 0; index < encodedChars.length; index++) {
						unmasked[index] = MFPDESFireFile.DataFileSettings.unmaskChar(encodedChars[index]);
					}
					encodedChars = unmasked;
				}
				char[] chars = new char[length];
				// Takes length characters starting at offset, so offset plus length must fit
				// within data.
				System.arraycopy(encodedChars, offset, chars, 0, length);
				if (mapping != null) {
					char[] decoded = new char[length];
					cursor.position = 0;
					char previous = '\0';
					while (cursor.position < length) {
						// A mapping byte of 1 chooses Builder.j for that position and any other
						// value chooses KeyData.f; each call also gets the character decoded just
						// before it, so every position depends on the ones before it.
						if (mapping[cursor.position] == 1) {
							decoded[cursor.position] = EV1PICCKeySettings.Builder.j(chars[cursor.position], previous);
						} else {
							decoded[cursor.position] = KeyData.f(chars[cursor.position], previous);
						}
						previous = decoded[cursor.position];
						MISmartApplicationSettings.g(cursor, cursor);
					}
					chars = decoded;
				}
				if (rotation > 0) {
					char[] copy = new char[length];
					System.arraycopy(chars, 0, copy, 0, length);
					// Rotates left by rotation: with length 5 and rotation 2, split is 3, and
					// "abcde" becomes "cdeab".
					int split = length - rotation;
					System.arraycopy(copy, 0, chars, split, rotation);
					System.arraycopy(copy, rotation, chars, 0, split);
				}
				if (shift > 0) {
					cursor.position = 0;
					while (cursor.position < length) {
						// Subtracts shift, which is the same value as params[2], from every
						// character; with shift 3, 'd' becomes 'a'.
						chars[cursor.position] = (char) (chars[cursor.position] - params[2]);
						cursor.position++;
					}
				}
				// The decoded text names the SecureRandom algorithm, so an unknown name throws
				// NoSuchAlgorithmException.
				String string = new String(chars).intern();
				SecureRandom.getInstance(string).nextBytes(notes);
			} catch (NoSuchAlgorithmException exception) {
				// Wraps the checked exception in an unchecked SecurityException so that the method
				// can keep its interface signature.
				throw new SecurityException(exception);
			}
			// With flowCounter at 1, check is 86 and flowState becomes 86.
			int check = flowCounter + 85;
			flowState = check % 128;
			if (check % 2 != 0) {
				throw new ArithmeticException();
			}
			return notes;
		} catch (Throwable thrown) {
			// Passes SecurityException and any other throwable on as the same object instead of
			// wrapping it.
			throw rethrow(thrown);
		}
	}

	/*
	 * This method initialises the encryption class.
	 */
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final ICryptoGram getCryptoGram(CryptAlgoMode mMode) {
		int check = flowCounter + 75;
		flowState = check % 128;
		if (check % 2 != 0) {
			throw null;
		}
		// Each call returns a new instance, so callers never share cryptogram state.
		DefaultCryptoGram cryptoGram = new DefaultCryptoGram(mMode, utility);
		int nextCheck = flowCounter + 7;
		flowState = nextCheck % 128;
		if (nextCheck % 2 != 0) {
			throw null;
		}
		return cryptoGram;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final ICryptoGram getSecondaryCryptoGram(CryptAlgoMode mMode) {
		// Adding 119 to the even flowState gives an odd sum, so flowCounter stays odd.
		flowCounter = (flowState + 119) % 128;
		return new DefaultCryptoGram2(mMode, utility);
	}

	/*
	 * This method initialises the ECDSA encryption class.
	 */
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final IAsymmetricCryptoGram getEcdsaSecp224Cryptogram() {
		ECDSASecp224Cryptogram cryptogram = new ECDSASecp224Cryptogram();
		flowCounter = (flowState + 95) % 128;
		return cryptogram;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final IAsymmetricCryptoGram getEcdsaVerifier() {
		EcdsaVerifier verifier = new EcdsaVerifier();
		int check = flowCounter + 99;
		flowState = check % 128;
		if (check % 2 != 0) {
			throw null;
		}
		return verifier;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final IAsymmetricCryptoGram getEcdsaSecp192Cryptogram() {
		ECDSASecp192Cryptogram cryptogram = new ECDSASecp192Cryptogram();
		int check = flowCounter + 115;
		flowState = check % 128;
		if (check % 2 != 0) {
			throw null;
		}
		return cryptogram;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final IAsymmetricCryptoGram getEcdsaSecp256Cryptogram() {
		ECDSASecp256Cryptogram cryptogram = new ECDSASecp256Cryptogram();
		flowCounter = (flowState + 123) % 128;
		return cryptogram;
	}

	// Rethrows any throwable unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked throwable pass without a throws clause; the
		// RuntimeException return type only lets callers write throw rethrow(...), because the
		// method never returns.
		throw (T) thrown;
	}
}
