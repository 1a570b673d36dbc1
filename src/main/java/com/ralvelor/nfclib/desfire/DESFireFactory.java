/*
 * Builds card-specific reader objects for DESFire, NTAG DNA, MIFARE DUOX and MIFARE Identity tags,
 * and classifies a presented card either from the bytes its version command returns or from an
 * applet selection. Each guarded getter returns null for a null module, then checks a FeatureGuard
 * flag. When the flag is off it throws NxpNfcLibException, with a message built by decodeString or
 * decodeCipher; otherwise it wraps the module in a new implementation. The isCard methods either
 * connect through a temporary reader, fetching version bytes with an ISO command-set retry, or
 * test a caller-supplied version array byte by byte. Many methods also advance the shared static
 * counters platformState and platformNext modulo 128, so their values depend on the order of
 * earlier calls.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.stringcodec.core.IndexHolder;
import com.stringcodec.core.CharMixer;
import com.stringcodec.core.DecodeCursor2;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.ntag.NTAG22xHelper;

import java.util.Arrays;

import guard.FeatureGuard;

/**
 * Normally used as one lazily created instance via getInstance, though the package-private
 * constructor lets same-package code build more.
 */
public class DESFireFactory {
	// Control-flow state counters; several branches throw depending on their parity.
	private static int flowStateB;
	/**
	 * Written by the decode methods while they run; flowStateB supplies the base for each update.
	 */
	private static int flowStateA = 1;
	/**
	 * Advanced by the public factory and check methods; every update has the form (value +
	 * constant) % 128, so it stays within 0 to 127 when it starts non-negative.
	 */
	private static int platformState = 1;
	/**
	 * Read only by the static initializer, where it seeds moduleState.
	 */
	private static int descriptionSeed = 1;
	private static int platformNext;
	/**
	 * Set once in the static initializer to (1 + 83) % 128 = 84.
	 */
	private static int moduleState;
	// Tables and keys used to decode the message strings.
	private static char[] decodeTable;
	/**
	 * Passed to DESFireFile.FileSettings.deriveOffset to obtain the amount subtracted from each
	 * looked-up table char in decodeCipher.
	 */
	private static int readerKey;
	/**
	 * Together with apduMode, selects which input decodeCipher reads; apduMode is tested first and
	 * wins when both are set.
	 */
	private static boolean base64Mode;
	private static boolean apduMode;
	/**
	 * keyCharA to keyCharD are the round keys of decodeString: C and D feed the update of the
	 * right char, A and B that of the left char.
	 */
	private static char keyCharA;
	private static char keyCharB;
	private static char keyCharC;
	private static char keyCharD;
	/**
	 * Reference prefix for isCardNTag413DNA, compared with Arrays.equals against the first seven
	 * version bytes.
	 */
	private static final byte[] NTAG413_VERSION;
	/**
	 * Shared factory, created on the first successful getInstance call.
	 */
	private static DESFireFactory instance;

	static {
		// Runs first, so the decode table, key, mode flags and round keys are in place before any
		// static code can decode a message.
		initDecodeState();
		NTAG413_VERSION = new byte[] {};
		instance = null;
		moduleState = (descriptionSeed + 83) % 128;
	}

	/**
	 * Package-private, so code outside the package obtains the factory through getInstance.
	 */
	DESFireFactory() {

	}

	/**
	 * Gets the instance.
	 * 
	 * @return the instance
	 */
	public static DESFireFactory getInstance() {
		// Worked trace for a first call with both counters at their default of 0: platformState
		// becomes 75, and next below is 75 + 17 = 92.
		platformState = (platformNext + 75) % 128;
		// Checked on every call, not only the first, so a disabled feature keeps failing even
		// after an instance exists.
		if (!FeatureGuard.isFactoryAllowed()) {
			long threadTime = SystemClock.currentThreadTimeMillis();
			Object[] decoded = new Object[1];
			// The decoded message becomes the exception text; the second argument is 128 minus the
			// sign of the thread CPU time.
			decodeCipher(null, 128 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1), null, "", decoded);
			throw new NxpNfcLibException(((String) decoded[0]).intern());
		}
		DESFireFactory current = instance;
		// The first successful call creates and stores the factory; later calls return the stored
		// one.
		if (current == null) {
			DESFireFactory factory = instance = new DESFireFactory();
			int next = platformState + 17;
			platformNext = next % 128;
			if (next % 2 != 0) {
				throw null;
			}
			return factory;
		}
		return current;
	}

	/**
	 * Gets the DES fire.
	 * 
	 * @param module
	 *            the module
	 * @return the DES fire
	 */
	public IDESFireEV1 getDESFire(CustomModules module) {
		int state = platformState;
		platformNext = (state + 125) % 128;
		// A null module yields null before the guard is consulted, so a null argument never raises
		// the feature exception.
		if (module == null) {
			state += 87;
			platformState = ((platformNext = state % 128) + 49) % 128;
			return null;
		}
		// Only the EV1 permission is consulted; the result is a new DESFireEV1 bound to the given
		// module.
		if (!FeatureGuard.isDESFireEV1Allowed()) {
			long cpuTime = android.os.Process.getElapsedCpuTime();
			Object[] decoded = new Object[1];
			// The length argument is 33 plus the sign of the elapsed CPU time, and it fixes how
			// many decoded chars form the message.
			decodeString("", (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 33, decoded);
			throw new NxpNfcLibException(((String) decoded[0]).intern());
		}
		return new DESFireEV1(module);
	}

	/**
	 * Gets the DES fire EV1 predictable challenge.
	 * 
	 * @param module
	 *            the module
	 * @return the DES fire EV1 predictable challenge
	 */
	public IDESFireEV1PredictableChallenge getDESFireEV1PredictableChallenge(
			CustomModules module) {
		int next = platformNext;
		platformState = (next + 69) % 128;
		if (module == null) {
			next += 79;
			platformState = next % 128;
			return null;
		}
		// Shares the EV1 permission with getDESFire.
		if (!FeatureGuard.isDESFireEV1Allowed()) {
			float length = PointF.length(0.0F, 0.0F);
			Object[] decoded = new Object[1];
			// PointF.length(0, 0) is 0, so the sign term is 0 and 34 decoded chars are kept.
			decodeString("", 34 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), decoded);
			throw new NxpNfcLibException(((String) decoded[0]).intern());
		}
		return new DESFireEV1PredictableChallenge(module);
	}

	/**
	 * Gets the DES fire EV2.
	 * 
	 * @param module
	 *            the module
	 * @return the DES fire EV2
	 */
	public IDESFireEV2 getDESFireEV2(CustomModules module) {
		int state = platformState + 61;
		platformNext = state % 128;
		if (state % 2 != 0) {
			throw new ArithmeticException();
		}
		if (module == null) {
			return null;
		}
		// The EV2, EV3 and EV3C getters all consult isDESFireEV2Allowed.
		if (!FeatureGuard.isDESFireEV2Allowed()) {
			long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
			Object[] decoded = new Object[1];
			decodeCipher(null, (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1) + 126, null, "", decoded);
			throw new NxpNfcLibException(((String) decoded[0]).intern());
		}
		DESFireEV2 desFireEV2 = new DESFireEV2(module);
		platformNext = (platformState + 1) % 128;
		return desFireEV2;
	}

	/**
	 * Gets the DES fire EV3.
	 * 
	 * @param module
	 *            the module
	 * @return the DES fire EV3
	 */
	public IDESFireEV3 getDESFireEV3(CustomModules module) {
		int next = platformNext;
		platformState = (next + 17) % 128;
		if (module == null) {
			next += 115;
			platformState = next % 128;
			if (next % 2 == 0) {
				throw null;
			}
			return null;
		}
		// No separate EV3 permission is consulted; the EV2 flag gates this type too.
		if (!FeatureGuard.isDESFireEV2Allowed()) {
			int scrollBarSize = ViewConfiguration.getScrollBarSize();
			Object[] decoded = new Object[1];
			// The scroll-bar size shifted right by 8 is added to 127 to form the table offset.
			decodeCipher(null, (scrollBarSize >> 8) + 127, null, "", decoded);
			throw new NxpNfcLibException(((String) decoded[0]).intern());
		}
		return new DESFireEV3(module);
	}

	/**
	 * Gets the DES fire EV3C.
	 * 
	 * @param module
	 *            the module
	 * @return the DES fire EV3C
	 */
	public IDESFireEV3C getDESFireEV3C(CustomModules module) {
		int state = platformState + 77;
		platformNext = state % 128;
		if (state % 2 != 0) {
			throw new ArithmeticException();
		}
		if (module == null) {
			return null;
		}
		if (!FeatureGuard.isDESFireEV2Allowed()) {
			int indexOf = TextUtils.indexOf("", "", 0, 0);
			Object[] decoded = new Object[1];
			decodeCipher(null, indexOf + 127, null, "", decoded);
			throw new NxpNfcLibException(((String) decoded[0]).intern());
		}
		DESFireEV3C desFireEV3C = new DESFireEV3C(module);
		int next = platformNext + 31;
		platformState = next % 128;
		if (next % 2 == 0) {
			throw new ArithmeticException();
		}
		return desFireEV3C;
	}

	/**
	 * Gets the MIFARE DUOX.
	 * 
	 * @param module
	 *            the module
	 * @return the MIFARE DUOX
	 */
	public IMifareDUOX getMifareDUOX(CustomModules module) {
		int next = (platformState + 21) % 128;
		platformNext = next;
		// No FeatureGuard check precedes construction, so a DUOX object is returned whenever the
		// module is non-null.
		if (module == null) {
			next += 29;
			platformState = next % 128;
			return null;
		}
		return new MifareDUOX(module);
	}

	/**
	 * Gets the NTag413DNA
	 * 
	 * @param module
	 *            the module
	 * @return the NTag413DNA
	 */
	public INTag413DNA getNTag413DNA(CustomModules module) {
		int next = platformNext;
		int state = next + 67;
		platformState = state % 128;
		if (state % 2 == 0) {
			throw null;
		}
		if (module == null) {
			next += 115;
			platformState = next % 128;
			return null;
		}
		// All four NTAG DNA getters (413, X, 424 and 424 TT) share isNTagDNAAllowed.
		if (!FeatureGuard.isNTagDNAAllowed()) {
			int axis = MotionEvent.axisFromString("");
			Object[] decoded = new Object[1];
			decodeString("", axis + 35, decoded);
			throw new NxpNfcLibException(((String) decoded[0]).intern());
		}
		return new NTag413DNA(module);
	}

	/**
	 * Gets the NTagXDNA
	 * 
	 * @param module
	 *            the module
	 * @return the NTagXDNA
	 */
	public INTagXDNA getNTagXDNA(CustomModules module) {
		int state = platformState;
		platformNext = (state + 93) % 128;
		if (module == null) {
			state += 77;
			int next = (platformNext = state % 128) + 91;
			platformState = next % 128;
			if (next % 2 == 0) {
				throw null;
			}
			return null;
		}
		if (!FeatureGuard.isNTagDNAAllowed()) {
			int size = View.MeasureSpec.getSize(0);
			Object[] decoded = new Object[1];
			// MeasureSpec.getSize(0) is 0, so 33 decoded chars form the message.
			decodeString("", size + 33, decoded);
			throw new NxpNfcLibException(((String) decoded[0]).intern());
		}
		return new NTagXDNA(module);
	}
	
	/**
	 * Returns the MIFARE Identity object.
	 * 
	 * @param module
	 *            the module
	 * @return the MIFARE Identity
	 */
	public IMIFAREIdentity getMIFAREIdentity(CustomModules module){
		// Neither a null check nor a FeatureGuard check happens here, so the module goes straight
		// to the MIFAREIdentity constructor.
		MIFAREIdentity identity = new MIFAREIdentity(module);
		platformState = (platformNext + 61) % 128;
		return identity;
	}

	/**
	 * Returns the DESFire Light object.
	 * 
	 * @param module
	 *            the module
	 * @return the DESFire Light
	 */
	public IDESFireLight getDESFireLight(CustomModules module){
		// Like getMIFAREIdentity, this skips both the null check and the guard check.
		DESFireLightImpl light = new DESFireLightImpl(module);
		int next = platformNext + 17;
		platformState = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		return light;
	}

	/**
	 * Returns the NTAG424DNA object.
	 * 
	 * @param module
	 * @return NTAG424DNA
	 */
	public INTAG424DNA getNTAG424DNA(CustomModules module) {
		// Unlike the other getters, this method changes the counters only on the null path.
		if (module == null) {
			int state = platformState + 65;
			int next = state % 128;
			platformNext = next;
			if (state % 2 != 0) {
				throw new ArithmeticException();
			}
			next += 117;
			platformState = next % 128;
			return null;
		}
		if (!FeatureGuard.isNTagDNAAllowed()) {
			int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
			Object[] decoded = new Object[1];
			// Gravity.getAbsoluteGravity(0, 0) returns the gravity unchanged when no relative flag
			// is set, so this is 0 + 34.
			decodeString("", absoluteGravity + 34, decoded);
			throw new NxpNfcLibException(((String) decoded[0]).intern());
		}
		return new NTAG424DNAImpl(module);
	}

	/**
	 * Returns the NTAG424DNATT object.
	 * @param module
	 * @return NTAG424DNATT
	 */
	public INTAG424DNATT getNTAG424DNATT(CustomModules module) {
		int state = platformState;
		int next = state + 125;
		platformNext = next % 128;
		if (next % 2 != 0) {
			throw new ArithmeticException();
		}
		if (module == null) {
			state += 7;
			platformNext = state % 128;
			return null;
		}
		if (!FeatureGuard.isNTagDNAAllowed()) {
			int defaultSize = View.getDefaultSize(0, 0);
			Object[] decoded = new Object[1];
			// View.getDefaultSize(0, 0) sees an unspecified measure spec and returns the size 0,
			// so 37 chars are kept.
			decodeString("", 37 - defaultSize, decoded);
			throw new NxpNfcLibException(((String) decoded[0]).intern());
		}
		return new NTAG424DNATTImpl(module);
	}

	/**
	 * Checks if the given tag type is NTAG413DNA
	 * @param module
	 * @return true if tag type is NTAG413DNA else false
	 */
	public boolean isCardNTag413DNA(CustomModules module) {
		// The helper opens and closes the tag itself, so the connection state changes as a side
		// effect of this check.
		byte[] readVersion = getVersionFromNTag413Card(module);
		if (readVersion == null) {
			return false;
		}
		// A reply shorter than seven bytes cannot hold the compared prefix, so it is reported as
		// not matching.
		if (readVersion.length >= 7) {
			platformState = (platformNext + 59) % 128;
			// Only the first seven bytes are compared; for example, a 28-byte reply is cut to its
			// bytes 0 to 6.
			byte[] requiredVersion = Arrays.copyOf(readVersion, 7);
			boolean matches = Arrays.equals(requiredVersion, NTAG413_VERSION);
			int state = platformState + 51;
			platformNext = state % 128;
			if (state % 2 != 0) {
				throw null;
			}
			return matches;
		}
		return false;
	}

	/*
	 * Reads the version from the tag, retrying with the ISO command set when the first read is too short.
	 */
	private byte[] getVersionFromNTag413Card(CustomModules modules) {
		// Starts empty so that the length checks below still work when getVersion throws before
		// assigning.
		byte[] versionBytes = new byte[0];
		// A DESFireEV2 reader issues the version command for this tag family.
		IDESFireEV1 desFireReader = new DESFireEV2(modules);
		try {
			versionBytes = desFireReader.getVersion();
			// A reply shorter than three bytes triggers one reconnect and a retry with the ISO
			// command set.
			if (versionBytes.length < 3) {
				platformNext = (platformState + 23) % 128;
				try {
					ILogger logger = modules.logger;
					int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
					Object[] decoded = new Object[1];
					decodeString("", bitsPerPixel + 28, decoded);
					logger.log(ILogger.LogLevel.INFO, "", ((String) decoded[0]).intern());
					desFireReader.getReader().close();
					desFireReader.getReader().connect();
					desFireReader.setCommandSet(IDESFireEV1.CommandSet.ISO);
					versionBytes = desFireReader.getVersion();
				} catch (Exception e) {
					modules.logger.logException(ILogger.LogLevel.INFO, "", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			modules.logger.logException(ILogger.LogLevel.INFO, "", e.getMessage(), e);
		}
		// Tested again with <= 3, so a reply of exactly three bytes, or a second short reply,
		// triggers another reconnect and ISO retry.
		if (versionBytes.length <= 3) {
			platformState = (platformNext + 67) % 128;
			try {
				ILogger logger = modules.logger;
				int indexOf = TextUtils.indexOf("", '0');
				Object[] decoded = new Object[1];
				decodeString("", indexOf + 28, decoded);
				logger.log(ILogger.LogLevel.INFO, "", ((String) decoded[0]).intern());
				desFireReader.getReader().close();
				desFireReader.getReader().connect();
				desFireReader.setCommandSet(IDESFireEV1.CommandSet.ISO);
				versionBytes = desFireReader.getVersion();
			} catch (Exception e) {
				modules.logger.logException(ILogger.LogLevel.INFO, "", e.getMessage(), e);
			}			
		}		
		//Disconnect the Tag
		try {
			// Closes the connection if the retries left it open, before the bytes are handed back.
			if(desFireReader.getReader().isConnected()) {
				platformNext = (platformState + 61) % 128;
				desFireReader.getReader().close();
			}
		} catch (Exception e) {
			modules.logger.logException(ILogger.LogLevel.INFO, "", e.getMessage(), e);
		}
		// Failures are logged, not thrown; after total failure the empty array comes back, which
		// isCardNTag413DNA treats as no match.
		return versionBytes;		
	}
	
	/**
	 * Checks if the given tag type is DESFireEV1.
	 * 
	 * @param module
	 *            the module
	 * @return true if tag type is DESFireEV1 else false
	 */
	public boolean isCardDESFireEV1(CustomModules module) {
		// A null reply gives false; a match needs exactly 28 version bytes.
		byte[] versionBytes = getVersionFromDESFireCard(module, CardType.DESFireEV1);
		if (versionBytes == null) {
			platformNext = (platformState + 105) % 128;
			return false;
		}
		if (versionBytes.length == 28) {
			int next = platformNext;
			int state = next + 65;
			platformState = state % 128;
			// Which byte is tested first depends on counter parity: an even state tests byte 1 ==
			// 3, otherwise byte 0 == 4; byte 3 must be 1 either way.
			if ((state % 2 == 0 ? versionBytes[1] == 3 : versionBytes[0] == 4)
					&& versionBytes[3] == 1) {// major version
				next += 97;
				platformState = next % 128;
				// Both parity arms test the same condition, byte 1 == 1.
				if (next % 2 == 0 ? versionBytes[1] == 1 : versionBytes[1] == 1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * This API is used to check the card type as EV2
	 *
	 * @param module
	 * @return true if tag type is DESFireEV2 else false
	 */
	public boolean isCardDESFireEV2(CustomModules module) {
		int state = platformNext + 39;
		platformState = state % 128;
		if (state % 2 == 0) {
			getVersionFromDESFireCard(module, CardType.DESFireEV2);
			throw null;
		}
		byte[] versionBytes = getVersionFromDESFireCard(module, CardType.DESFireEV2);
		if (versionBytes == null) {
			int next = platformNext + 75;
			platformState = next % 128;
			if (next % 2 == 0) {
				throw null;
			}
			return false;
		}
		// Only a 28-byte reply starting with 4 is examined further.
		if (versionBytes.length == 28 && versionBytes[0] == 4) {
			int next = platformState + 45;
			platformNext = next % 128;
			// An odd counter tests byte 5 against 119 (0x77); an even counter tests byte 3 against
			// 18 (0x12).
			if (next % 2 != 0 ? versionBytes[5] == 119 : versionBytes[3] == 18) {
				return true;
			}
		}
		return false;
	}

	/*
	 * Reads the version from a DESFire card of the given type, retrying with the ISO command set when the read is too short.
	 */
	private byte[] getVersionFromDESFireCard(CustomModules modules, CardType cardType) {
		byte[] versionBytes = new byte[0];
		IDESFireEV1 desFireReader;
		// EV1 probes use a DESFireEV1 reader, EV2 and EV3 both use DESFireEV2, and any other type
		// leaves the reader null and the version empty.
		if(cardType == CardType.DESFireEV1){
			// Unlike the NTAG 413 probe, a guard failure here propagates as NxpNfcLibException out
			// of the calling isCard method.
			if (!FeatureGuard.isDESFireEV1Allowed()) {
				int trimmedLength = TextUtils.getTrimmedLength("");
				Object[] decoded = new Object[1];
				decodeString("", 34 - trimmedLength, decoded);
				throw new NxpNfcLibException(((String) decoded[0]).intern());
			}
			desFireReader = new DESFireEV1(modules);
		} else if(cardType == CardType.DESFireEV2){
			int state = platformNext + 47;
			platformState = state % 128;
			if (state % 2 == 0) {
				FeatureGuard.isDESFireEV2Allowed();
				throw new ArithmeticException();
			}
			if (!FeatureGuard.isDESFireEV2Allowed()) {
				int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
				Object[] decoded = new Object[1];
				decodeCipher(null, 126 - lastIndexOf, null, "", decoded);
				throw new NxpNfcLibException(((String) decoded[0]).intern());
			}
			desFireReader = new DESFireEV2(modules);
			int next = platformNext + 49;
			platformState = next % 128;
		}else if(cardType == CardType.DESFireEV3){
			desFireReader = new DESFireEV2(modules);
		}else{
			desFireReader = null;
		}
		if (desFireReader != null) {
			try {
				versionBytes = desFireReader.getVersion();
				// The same three-byte threshold and ISO retry as in the NTAG 413 probe.
				if (versionBytes.length < 3) {
					platformNext = (platformState + 3) % 128;
					try {
						ILogger logger = modules.logger;
						byte metaStateMask = (byte) KeyEvent.getModifierMetaStateMask();
						Object[] decoded = new Object[1];
						// The modifier metastate mask is narrowed to a byte before it is
						// subtracted from 26.
						decodeString("", 26 - metaStateMask, decoded);
						logger.log(ILogger.LogLevel.INFO, "", ((String) decoded[0]).intern());
						desFireReader.getReader().close();
						desFireReader.getReader().connect();
						desFireReader.setCommandSet(IDESFireEV1.CommandSet.ISO);
						versionBytes = desFireReader.getVersion();
					} catch (Exception e) {
						modules.logger.logException(ILogger.LogLevel.INFO, "", e.getMessage(), e);
					}
				}
			} catch (Exception e) {
				modules.logger.logException(ILogger.LogLevel.INFO, "", e.getMessage(), e);
			}
		}
		// Runs even without a reader; in that case only the log line is written and the empty
		// array is returned.
		if (versionBytes.length <= 3) {
			try {
				ILogger logger = modules.logger;
				int alpha = Color.alpha(0);
				Object[] decoded = new Object[1];
				decodeString("", 27 - alpha, decoded);
				logger.log(ILogger.LogLevel.INFO, "", ((String) decoded[0]).intern());
				if (desFireReader != null) {
					desFireReader.getReader().close();
					desFireReader.getReader().connect();
					desFireReader.setCommandSet(IDESFireEV1.CommandSet.ISO);
					versionBytes = desFireReader.getVersion();
				}
			} catch (Exception e) {
				modules.logger.logException(ILogger.LogLevel.INFO, "", e.getMessage(), e);
			}			
		}
		// No final close happens in this helper, so the tag may stay connected after it returns.
		int state = platformState + 21;
		platformNext = state % 128;
		if (state % 2 != 0) {
			throw null;
		}
		return versionBytes;
	}
	
	/**
	 * Checks if the given tag type is MIFARE Identity card.
	 * 
	 * @param module
	 *            the module
	 * @return true if tag type is MIFARE Identity else false
	 */
	public boolean isCardMIFAREIdentity(CustomModules module) {
		// The outer try passes any throwable on unchanged through deriveBuffer, after the inner
		// handlers have closed the reader.
		try {
			IMIFAREIdentity mifareIdentityReader = new MIFAREIdentity(module);
			// null when no FCI was returned or the check failed with an exception
			Boolean identityFound = null;
			try {
				// Closing and then connecting gives a fresh connection before the applet is
				// selected.
				mifareIdentityReader.getReader().close();
				mifareIdentityReader.getReader().connect();
				byte[] fciByteArray = mifareIdentityReader
						.selectMIFAREIdentityAppAndReturnFCI();
				//Selection of MIFARE Identity applet is success if FCI byte array is returned else failure
				if (fciByteArray != null && fciByteArray.length > 0) {
					// Set to false as soon as an FCI is present; it becomes true only if every
					// later check passes.
					identityFound = false;
					int state = platformState;
					int next = state + 11;
					platformNext = next % 128;
					// On the even-state path, byte 0 must be 0xAA; byte 2 must then be 0xC1 or
					// 0xC2.
					if (next % 2 != 0 ? (fciByteArray[0] & 0x6864) == 17662
							: (0xFF & fciByteArray[0]) == 0xAA) {
						int fciTag = 0xFF & fciByteArray[2];
						boolean typedFci = fciTag == 0xC1;
						if (!typedFci) {
							state += 19;
							platformNext = state % 128;
							typedFci = fciTag == 0xC2;
						}
						if (typedFci) {
							// Both 0xC1 and 0xC2 FCIs are parsed by the C1-type parser, and the
							// resulting identity type must contain the decoded marker text.
							String fciType = MIFAREIdentityUtility.getInstance()
									.getFCIInfoObjectForC1Type(fciByteArray)
									.getIdentityType();
							int fadeDuration = ViewConfiguration.getScrollBarFadeDuration();
							Object[] decoded = new Object[1];
							decodeString("", (fadeDuration >> 16) + 15, decoded);
							if (fciType.contains(((String) decoded[0]).intern())) {
								mifareIdentityReader.getReader().close();
								identityFound = true;
							}
						}
					}
				}
			} catch (Exception e) {
				// A failure during selection is logged with a decoded tag and a decoded prefix
				// followed by the exception message, and is then reported as no identity.
				try {
					ILogger logger = module.logger;
					int offsetBefore = TextUtils.getOffsetBefore("", 0);
					Object[] decodedTag = new Object[1];
					decodeCipher(null, 127 - offsetBefore, null, "", decodedTag);
					String tag = ((String) decodedTag[0]).intern();
					StringBuilder builder = new StringBuilder();
					int axis = MotionEvent.axisFromString("");
					Object[] decodedPrefix = new Object[1];
					decodeCipher(null, axis + 128, null, "", decodedPrefix);
					logger.log(ILogger.LogLevel.INFO, tag,
							builder.append(((String) decodedPrefix[0]).intern()).append(e.getMessage()).toString());
					mifareIdentityReader.getReader().close();
				} catch (Throwable t) {
					mifareIdentityReader.getReader().close();
					throw t;
				}
				identityFound = null;
			} catch (Throwable t) {
				mifareIdentityReader.getReader().close();
				throw t;
			}
			// Null stands for either no FCI or a caught exception; both end in false.
			if (identityFound == null) {
				mifareIdentityReader.getReader().close();
				mifareIdentityReader.getReader().close();
				return false;
			}
			mifareIdentityReader.getReader().close();
			if (identityFound) {
				int state = platformState + 117;
				platformNext = state % 128;
				if (state % 2 != 0) {
					throw null;
				}
				return true;
			}
			return false;
		} catch (Throwable thrown) {
			throw deriveBuffer(thrown);
		}
	}
	
	/**
	 * To check the card type as DESFire EV3
	 * @param versionBytes
	 * @return true if card type is EV3, else false
	 */
	public boolean isCardDESFireEV3(byte[] versionBytes) {
		int next = platformNext;
		int state = next + 69;
		platformState = state % 128;
		if (state % 2 == 0) {
			throw null;
		}
		// A null array, a wrong length or a mismatched byte all fall through to false.
		if (versionBytes != null) {
			next += 33;
			int current = next % 128;
			platformState = current;
			// The accepted length is 28 on the odd path and 102 on the even path; byte 0 must be
			// 4.
			if ((next % 2 == 0 ? versionBytes.length == 102 : versionBytes.length == 28)
					&& versionBytes[0] == 4) {
				platformNext = (current + 39) % 128;
				if (versionBytes[1] == 1) {
					current += 69;
					int updated = platformNext = current % 128;
					byte hardwareType = versionBytes[2];
					// hardwareType must be 1 or 2, and byte 3 must equal 51 (0x33).
					if ((hardwareType == 1 || hardwareType == 2) && versionBytes[3] == 51) {
						int last = (updated + 1) % 128;
						platformState = last;
						// Byte 6 equal to 5 marks EV3 here, while isCardDESFireEV3C requires 4 in
						// the same position, so a single reply matches at most one of the two.
						if (versionBytes[6] == 5) {
							last += 71;
							platformNext = last % 128;
							if (last % 2 != 0) {
								throw new ArithmeticException();
							}
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Checks if the given tag type is DESFireEV3C
	 *
	 * @param versionBytes
	 * @return true if card type is EV3C, else false
	 */
	public boolean isCardDESFireEV3C(byte[] versionBytes) {
		int next = (platformState + 29) % 128;
		platformNext = next;
		// Requires exactly 28 bytes beginning with 4.
		if (versionBytes != null && versionBytes.length == 28 && versionBytes[0] == 4) {
			next += 119;
			int current = next % 128;
			platformState = current;
			if (versionBytes[1] == 1) {
				current += 65;
				int updated = current % 128;
				platformNext = updated;
				// With an odd counter, the first alternative is byte 4 == 0 instead of byte 2 ==
				// 1; byte 2 == 2 is accepted either way, together with byte 3 == 51 and byte 6 ==
				// 4.
				if (((current % 2 != 0 ? versionBytes[4] == 0 : versionBytes[2] == 1) || versionBytes[2] == 2)
						&& versionBytes[3] == 51 && versionBytes[6] == 4) {
					updated += 23;
					platformState = updated % 128;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks if the given tag type is MIFARE DUOX
	 *
	 * @param versionBytes
	 * @return true if card type is MIFARE DUOX, else false
	 */
	public boolean isCardMifareDUOX(byte[] versionBytes) {
		// Requires at least 28 bytes, so longer replies are allowed, unlike the exact-length
		// checks for the other types.
		if (versionBytes != null && versionBytes.length >= 28) {
			int next = platformNext;
			int state = next + 21;
			platformState = state % 128;
			if (state % 2 == 0 ? versionBytes[1] == 5 : versionBytes[0] == 4) {
				next += 123;
				int current = next % 128;
				platformState = current;
				if (next % 2 == 0 ? versionBytes[0] == 0 : versionBytes[1] == 1) {
					byte hardwareType = versionBytes[2];
					// hardwareType must be 1 or 2; both parity arms of the second test compare
					// against 2.
					if (hardwareType != 1) {
						current += 63;
						platformNext = current % 128;
						if (current % 2 != 0 ? hardwareType != 2 : hardwareType != 2) {
							return false;
						}
					}
					// -96 is the signed-byte form of 0xA0.
					if (versionBytes[3] == -96) {
						int check = platformNext + 73;
						int last = check % 128;
						platformState = last;
						// Byte 6 (byte 7 on the even path) equal to 5 passes directly; otherwise
						// byte 6 must be 32 (0x20) or 37 (0x25).
						if (check % 2 == 0 ? versionBytes[7] != 5 : versionBytes[6] != 5) {
							byte productionVersion = versionBytes[6];
							if (productionVersion != 32 && productionVersion != 37) {
								return false;
							}
						}
						last += 69;
						platformNext = last % 128;
						if (last % 2 != 0) {
							throw null;
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	/** 
	 * Decodes a message string by a 16-round block mix over character pairs.
	 */  
	private static void decodeString(String data, int orientationSide, Object[] labelPool) {  
		int state = flowStateB + 43;
		flowStateA = state % 128;
		if (state % 2 == 0) {
			throw null;
		}
		char[] inputBuffer = null;  
		// Two chars are read per step, so the input length must be even or the second read runs
		// past the end of the array.
		inputBuffer = data != null ? data.toCharArray() : (char[])null;  
		IndexHolder cursor = new IndexHolder();  
		char[] outputBuffer = new char[inputBuffer.length];  
		cursor.index = 0;  
	
		char[] blockChars = new char[2];  
		while(cursor.index < inputBuffer.length) {  
			blockChars[0] = inputBuffer[cursor.index];  
			blockChars[1] = inputBuffer[cursor.index + 1];  
	
			// loopVar starts at 58224 and drops by 40503 each round: it is 17721 after the first
			// round and -589824 after all 16.
			int loopVar = 58224;  
			for (int i = 0; i < 16; i++) {  
				char right = blockChars[1];
				char left = blockChars[0];
				// The right char is mixed from the left char, loopVar, the left char shifted left
				// by 4 and right by 5, with keyCharC and keyCharD.
				char mixed = CharMixer.mix(right, left + loopVar ^ (left << 4) + (char) (int) (keyCharC ^ 0x4c2ea7e0a7c114d0L), left >>> 5, keyCharD);
				blockChars[1] = mixed;
				// The left update uses the freshly computed right char, not the old one, so the
				// two steps cannot be swapped.
				blockChars[0] = CharMixer.mix(blockChars[0], mixed + loopVar ^ (mixed << 4) + (char) (int) (keyCharA ^ 0x4c2ea7e0a7c114d0L), mixed >>> 5, keyCharB);  
				loopVar -= 40503;  
				flowStateA = (flowStateB + 63) % 128;
			}
	
			outputBuffer[cursor.index] = blockChars[0];  
			outputBuffer[cursor.index + 1] = blockChars[1];  
			EV1ApplicationKeySettings.Builder.D(cursor, cursor);  
		}  
	
		// Only the first orientationSide chars of the output become the result string.
		labelPool[0] = new String(outputBuffer, 0, orientationSide);  
	}  
		
	/** 
	 * Decodes a message through the decode table, from bytes, chars or ints depending on the mode flags.
	 */  
	private static void decodeCipher(int[] envelope, int boundaryLimit, String keyBuilder, String contentHolder, Object[] labelPool) {  
		try {  
			byte[] contentByte = null;  
			contentByte = contentHolder != null ? contentHolder.getBytes("") : (byte[])null;  
	
			char[] keyChar = null;  
			keyChar = keyBuilder != null ? keyBuilder.toCharArray() : (char[])null;  
	
			DecodeCursor2 cursor = new DecodeCursor2();  
	
			// Each table char passes through NTAG22xHelper.C into a fresh array, so the static
			// decodeTable is not modified.
			char[] tempKeyChar = decodeTable;  
			if(tempKeyChar != null) {  
				int length = tempKeyChar.length;
				char[] temp = new char[length];  
				int i = 0;
				while (i < length) {  
					int state = flowStateB + 111;
					flowStateA = state % 128;
					if (state % 2 == 0) {
						temp[i] = NTAG22xHelper.C(tempKeyChar[i]);
						continue;
					}
					temp[i] = NTAG22xHelper.C(tempKeyChar[i]);  
					i++;
				}  
				tempKeyChar = temp;  
			}   
	
			// P is subtracted from every looked-up table char in the byte path and the char path.
			int P = DESFireFile.FileSettings.deriveOffset(readerKey);  
	
			// With the flags set by initDecodeState, both modes are true and apduMode is tested
			// first, so the byte path runs.
			if(apduMode) {  
				cursor.length = contentByte.length;  
				char[] result = new char[cursor.length];  
				cursor.index = 0;  
				while(cursor.index < cursor.length) {  
					// Input is read back to front: result[0] comes from the last byte, whose value
					// plus boundaryLimit indexes the table.
					result[cursor.index] = (char)(tempKeyChar[contentByte[cursor.length - 1 - cursor.index] + boundaryLimit] - P);  
					EV1ApplicationKeySettings.Builder.I(cursor, cursor);
					flowStateA = (flowStateB + 41) % 128;
				}  
				labelPool[0] = new String(result);   
			} else {  
				if(base64Mode) {  
					cursor.length = keyChar.length;  
					char[] result = new char[cursor.length];  
					cursor.index = 0;  
					while(cursor.index < cursor.length) {  
						// Here boundaryLimit is subtracted from each char rather than added.
						result[cursor.index] = (char)(tempKeyChar[keyChar[cursor.length - 1 - cursor.index] - boundaryLimit] - P);  
						EV1ApplicationKeySettings.Builder.I(cursor, cursor);
					}  
					labelPool[0] = new String(result);  
				} else {  
					cursor.length = envelope.length;  
					char[] result = new char[cursor.length];  
					cursor.index = 0;  
					flowStateB = (flowStateA + 23) % 128;
					while(cursor.index < cursor.length) {  
						int state = flowStateA + 117;
						flowStateB = state % 128;
						if (state % 2 != 0) {
							result[cursor.index] = (char)(tempKeyChar[envelope[cursor.length % cursor.index] >> boundaryLimit] % P);  
							cursor.index = 0;
							continue;
						}
						// The int path also reads in reverse and subtracts boundaryLimit from each
						// element.
						result[cursor.index] = (char)(tempKeyChar[envelope[cursor.length - 1 - cursor.index] - boundaryLimit] - P);
						cursor.index++;
					}  
					labelPool[0] = new String(result);  
				}  
			}  
	
		} catch(Throwable thrown) {  
			throw deriveBuffer(thrown);  
		}  
	}  

	/**
	 * Sets the decode table, reader key, mode flags and the four round keys; the static
	 * initializer calls it before anything else.
	 */
	static void initDecodeState() {
		decodeTable = new char[] {};
		readerKey = 1409626900;
		base64Mode = true;
		apduMode = true;
		keyCharA = '\u3b1d';
		keyCharB = '\u64cc';
		keyCharC = '\udb18';
		keyCharD = '\ufb6f';
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException deriveBuffer(Throwable param) throws T {
		// The cast to T is erased at run time, so the original throwable is rethrown unchanged;
		// the declared RuntimeException return lets callers write throw deriveBuffer(x) so the
		// compiler sees every path end.
		throw (T) param;
	}

}
