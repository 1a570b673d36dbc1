/*
 * Runs the host side of a two-pass LRP mutual authentication with a card over APDUs and hands the
 * resulting session key to MFPSecureMessagingManager. initialize drives the sequence: it builds
 * the first command, sends it through the shared MIFAREPrimeAPDUHandler, turns the card's 17-byte
 * reply into a second command carrying a fresh host random and a CMAC, then checks the card's last
 * reply and decrypts it. The isNonFirstAuthentication flag, set through setNonFirstAuthentication
 * before initialize, picks command 0x71 or 0x77 and the expected length of the last reply. The
 * session key made in part 1 is kept in sessionAuthenticationMasterKey and read again in part 2,
 * so the steps must run in that order on one instance.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.cipher.support.BlockCipher;
import com.cipher.support.IndexHolder;
import com.cipher.support.CharMixer;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.interfaces.CryptogramDetails;
import com.ralvelor.nfclib.interfaces.ICrypto;
import com.ralvelor.nfclib.interfaces.ILogger;

import java.util.Arrays;

class LRPSecureMessagingTypeInitializer implements ISecureMessagingTypeInitializer{

	private static int flowStateA;
	private static int flowStateB = 1;
	private static char keyA;
	private static char keyB;
	private static int stateCode = 1;
	/**
	 * Read by decodeIntConstant as its round-key source; initKeys sets it to an empty array.
	 */
	private static int[] keyTable;
	private static char keyC;
	private static final boolean enableAuthLogs = false;
	private static int nextStateCode;
	private static char keyD;
	private static int seedValue;
	private static final String TAG;
	private static int stateIndex;

	static {
		stateIndex = 1;
		// initKeys must run before the first decodeConstant call, because that routine reads keyA
		// to keyD in every round.
		initKeys();
		int tw = ViewConfiguration.getLongPressTimeout();
		Object[] a1 = new Object[1];
		decodeConstant("", 33 - (tw >> 16), a1);
		TAG = ((String) a1[0]).intern();
		int i = seedValue + 55;
		stateIndex = i % 128;
		if (i % 2 == 0) {
			throw new ArithmeticException();
		}
	}
	
	private final ICrypto mCrypto;
	private final ILogger mLogger;
	private final IMIFAREPrimeAPDUHandler apduHandler;
	/**
	 * Null until part 1 has run; part 2 uses it for the MAC check, for lrpDecrypt and as the key
	 * handed to MFPSecureMessagingManager.
	 */
	private byte[] sessionAuthenticationMasterKey;
	/**
	 * Used as the CMAC key in generateSessionKeysForSecureMessaging; initialize fills it from its
	 * third argument.
	 */
	private byte[] authKey;
	private int keyNumber;
	/**
	 * False selects the first-authentication flow (0x71, 32-byte last reply with MAC check); true
	 * selects 0x77 with a 16-byte last reply.
	 */
	private boolean isNonFirstAuthentication = false;

	LRPSecureMessagingTypeInitializer(CustomModules mCustom) {
        super();
        mCrypto = mCustom.crypto;
        mLogger = mCustom.logger;
        // The handler is set on the shared MIFAREPrimeAPDUHandler.INS, and apduHandler points at
        // that same object, so building another initializer also changes the transport this one
        // sends through.
        MIFAREPrimeAPDUHandler.INS.setAPDUHandler(mCustom.apduHandler);
        apduHandler = MIFAREPrimeAPDUHandler.INS;
    }
	
	@Override
	public void initialize(byte keyNumber, byte[] key, Object random) {
		this.keyNumber = keyNumber;
		// Any third argument that is not a byte array makes this cast throw ClassCastException
		// before any APDU is sent.
		this.authKey = (byte[]) random;
		int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
		Object[] objects = new Object[1];
		decodeIntConstant(new int[]{}, 34 - packedPositionChild, objects);
		logDebug(((String) objects[0]).intern());
		float minVolume = AudioTrack.getMinVolume();
		Object[] objects1 = new Object[1];
		decodeIntConstant(new int[]{}, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 6, objects1);
		logDebug(((String) objects1[0]).intern() + CustomModules.getUtility().toHexString(authKey));
		StringBuilder builder = new StringBuilder();
		int combineMeasuredStates = View.combineMeasuredStates(0, 0);
		Object[] objects2 = new Object[1];
		decodeIntConstant(new int[]{}, combineMeasuredStates + 10, objects2);
		builder.append(((String) objects2[0]).intern()).append(keyNumber);
		int deadChar = KeyEvent.getDeadChar(0, 0);
		Object[] objects3 = new Object[1];
		decodeIntConstant(new int[]{}, deadChar + 12, objects3);
		builder.append(((String) objects3[0]).intern()).append(CustomModules.getUtility().toHexString(key));
		int rgb = Color.rgb(0, 0, 0);
		Object[] objects4 = new Object[1];
		decodeConstant("", -16777203 - rgb, objects4);
		builder.append(((String) objects4[0]).intern()).append(random);
		int red = Color.red(0);
		Object[] objects5 = new Object[1];
		decodeIntConstant(new int[]{}, red + 28, objects5);
		logDebug(builder.append(((String) objects5[0]).intern()).append(isNonFirstAuthentication).toString());
		CommandAPDU commandAPDU;
		// Step-1
		commandAPDU = generateSecureMessagingPart1Command(keyNumber , key, random);
        ResponseAPDU responseAPDU = apduHandler.transceive(commandAPDU);
		int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
		Object[] objects6 = new Object[1];
		decodeConstant("", packedPositionGroup + 16, objects6);
		logDebug(((String) objects6[0]).intern() + responseAPDU);
		
		// saved holds, in this order, the part-2 command, the host random and the 16-byte card
		// random; the indexes below depend on that order.
		Object[] saved = handleSecureMessagingPart1ResponseAndGeneratePart2Command(responseAPDU);
		// Step-2
		commandAPDU = (CommandAPDU)saved[0];
		responseAPDU = apduHandler.transceive(commandAPDU);
		int indexOf = TextUtils.indexOf("", "", 0, 0);
		Object[] objects7 = new Object[1];
		decodeIntConstant(new int[]{}, indexOf + 16, objects7);
		logDebug(((String) objects7[0]).intern() + responseAPDU);
		
		byte[] randomA = (byte[])saved[1];
		byte[] rotRandomA = (byte[])saved[2];
		// The host random fills randomA and the card random fills receivedRotRandomA, which fixes
		// the order of the part-2 MAC input.
		handleSecureMessagingPart2Response(randomA, rotRandomA, responseAPDU);
		int i = nextStateCode + 69;
		stateCode = i % 128;
		if (i % 2 == 0) {
			throw null;
		}
	}

	@Override
	public CommandAPDU generateSecureMessagingPart1Command(byte keyNo, byte[] lengthOfTheData, Object random) {
		// Every part-1 command starts its data with the key number.
		byte[] parameters = new byte[]{keyNo};
		if(isNonFirstAuthentication){			
			// The non-first command carries only the key number, with class 0x90 and P1 = P2 = 0.
			CommandAPDU commandAPDU = new CommandAPDU((byte) 0x90, 
					(byte) 0x77, (byte) 0x00, (byte) 0x00);
			commandAPDU.setCommandData(parameters);
			nextStateCode = (stateCode + 31) % 128;
			return commandAPDU;
		}else{
			if(lengthOfTheData == null){
				int i = nextStateCode + 97;
				stateCode = i % 128;
				if (i % 2 == 0) {
					throw new ArithmeticException();
				}
				// A null data argument is replaced by six default bytes, so the length byte below
				// is then 6.
				lengthOfTheData = new byte[]{0x02, 0x00, 0x00, 0x00, 0x00, 0x00};
			}
			
			// Data is key number, length, data bytes; for key 3 and the default block it is 03 06
			// 02 00 00 00 00 00, eight bytes.
			parameters = CustomModules.getUtility().concat(parameters, 
					new byte[]{(byte)lengthOfTheData.length}, 
                    lengthOfTheData);
			CommandAPDU commandAPDU = new CommandAPDU((byte) 0x90, 
					(byte) 0x71, (byte) 0x00, (byte) 0x00);
			commandAPDU.setCommandData(parameters);
			return commandAPDU;
		}
	}
    
	/**
	 * Decodes an encrypted constant given as int pairs and stores the first y characters in o[0].
	 */
    private static void decodeIntConstant(int[] l, int y, Object[] o) {
		BlockCipher b = new BlockCipher();
		char[] w = new char[4];
		// Each input int yields two chars, so an empty input gives an empty buffer.
		char[] v = new char[(l.length) << 1];
		int[] K = keyTable;
		if (K != null) {
			int length = K.length;
			int[] F = new int[length];
			int FH = 0;
			while (FH < length) {
				F[FH] = CryptogramDetails.s(K[FH]);
				FH++;
				flowStateB = (flowStateA + 119) % 128;
			}
			K = F;
		}
		int length = K.length;
		int[] g = new int[length];
		int[] H = keyTable;
		if (H != null) {
			int step = flowStateA + 51;
			flowStateB = step % 128;
			int length1;
			int[] decoded;
			int dZ;
			if (step % 2 == 0) {
				length1 = H.length;
				decoded = new int[length1];
				dZ = 1;
			} else {
				length1 = H.length;
				decoded = new int[length1];
				dZ = 0;
			}
			for (; dZ < length1; dZ++) {
				decoded[dZ] = CryptogramDetails.s(H[dZ]);
			}
			H = decoded;
		}
		// g gets a copy of the round keys so the expandKey calls below change only the copy, not
		// keyTable.
		System.arraycopy(H, 0, g, 0, length);
		b.index = 0;
		while (b.index < l.length) {
			// Two ints form one block: they are cut into four 16-bit halves and rebuilt as the
			// 32-bit left and right words.
			w[0] = (char) (l[b.index] >> 16);
			w[1] = (char) l[b.index];
			w[2] = (char) (l[b.index + 1] >> 16);
			w[3] = (char) l[b.index + 1];
			b.left = (w[0] << 16) + w[1];
			b.right = (w[2] << 16) + w[3];
			BlockCipher.expandKey(g);
			flowStateB = (flowStateA + 9) % 128;
			// Sixteen rounds each XOR the left word with g[k], mix it, and swap the halves, so g
			// needs at least 18 entries with the two final XORs.
			for (int k = 0; k < 16; k++) {
				flowStateB = (flowStateA + 9) % 128;
				b.left ^= g[k];
				int m = DESFireFile.FileSettings.mix(b, BlockCipher.sbox(b.left), b, b);
				b.left = b.right;
				b.right = m;
			}
			// The swap after the loop undoes the last round's swap before the closing XORs with
			// g[16] and g[17].
			int m = b.left;
			b.left = b.right;
			b.right = m;
			b.right ^= g[16];
			b.left ^= g[17];
			w[0] = (char)(b.left >>> 16);
			w[1] = (char)b.left;
			w[2] = (char)(b.right >>> 16);
			w[3] = (char)b.right;
			BlockCipher.expandKey(g);
			// Four output chars go at twice the block index, keeping output order equal to input
			// order.
			v[(b.index << 1)] = w[0];
			v[(b.index << 1) + 1] = w[1];
			v[(b.index << 1) + 2] = w[2];
			v[(b.index << 1) + 3] = w[3];
			EV3PICCKeySettings.q(b, b);
		}
		o[0] = new String(v, 0, y);
	}
    
	/**
	 * The generated and the received random values are returned with the next command,
	 * since they are needed to verify the response in part 2.
	 */
	@Override
	public Object[] handleSecureMessagingPart1ResponseAndGeneratePart2Command(ResponseAPDU responseAPDU) {
		// The status bytes are checked before the data is read, so an error status never reaches
		// the length checks.
		verifyResponse(responseAPDU.getResponseCode());
		byte[] receivedRandomA = responseAPDU.getResponseData();
		if(receivedRandomA != null){
			nextStateCode = (stateCode + 87) % 128;
		}
		// The reply must be exactly 17 bytes: a leading 0x01 followed by the 16-byte card random;
		// null or any other length is rejected.
		if(receivedRandomA == null || receivedRandomA.length != 17){
			long gT = SystemClock.currentThreadTimeMillis();
			Object[] objects1 = new Object[1];
			decodeConstant("", gT < -1 ? 26 + (-1) : gT == -1 ? 26 + (0) : 26 + (1), objects1);
			throw new InvalidResponseLengthException(((String)objects1[0]).intern());
		}
		if(receivedRandomA[0] != (byte)0x01){
			int f = ViewConfiguration.getFadingEdgeLength();
			Object[] objects = new Object[1];
			decodeConstant("", 26 + (f >> 16), objects);
			throw new InvalidResponseLengthException(((String)objects[0]).intern());
		}
		// Dropping the leading byte leaves the 16-byte card random used from here on.
		receivedRandomA = Arrays.copyOfRange(receivedRandomA, 1, receivedRandomA.length);
		Object[] objects4 = new Object[1];
		decodeConstant("", 27 + (View.resolveSizeAndState(0, 0, 0)), objects4);
		logDebug(((String)objects4[0]).intern()+CustomModules.getUtility().toHexString(receivedRandomA));
		// A fresh 16-byte host random is made per authentication; its first 8 and last 8 bytes
		// feed the session vector.
		byte[] randomA = mCrypto.generateRandomBytes(16);
		// temp keeps host random then card random, the order later concatenated as the MAC input.
		byte[][] temp = new byte[][]{randomA, receivedRandomA};
		Object[] objects3 = new Object[1];
		decodeIntConstant(new int[]{}, 18 - ((byte) (KeyEvent.getModifierMetaStateMask())), objects3);
		logDebug(((String)objects3[0]).intern()+CustomModules.getUtility().toHexString(randomA));
		byte[] rwAPiR = generateSessionKeysForSecureMessaging(
				randomA, receivedRandomA);
		long uptimeMillis = SystemClock.uptimeMillis();
		Object[] objects8 = new Object[1];
		decodeIntConstant(new int[]{}, 22 - (uptimeMillis < 0 ? (-1) : (uptimeMillis == 0 ? 0 : (1))), objects8);
		logDebug(((String)objects8[0]).intern()+CustomModules.getUtility().toHexString(rwAPiR));
		// Stored here so part 2 can check the card MAC and decrypt with the same key.
		sessionAuthenticationMasterKey = rwAPiR;
		byte[] rotRandomA = CustomModules.getUtility().concat(temp);
		Object[] objects11 = new Object[1];
		decodeConstant("", 15 - (View.MeasureSpec.getMode(0)), objects11);
		logDebug(((String)objects11[0]).intern()+CustomModules.getUtility().toHexString(rotRandomA));
		// The 32-byte MAC input is host random then card random, keyed with the new session key.
		byte[] rwAPiR2 = new Lrp_CMAC(rwAPiR, 0).doMac(rotRandomA);
		// The part-2 command data is the 16-byte host random followed by the MAC, sent with INS
		// 0xAF.
		byte[] commandData = CustomModules.getUtility().concat(randomA, rwAPiR2);
		CommandAPDU commandAPDU = new CommandAPDU((byte) 0x90, (byte) 0xAF, (byte) 0x00, (byte) 0x00);
		Object[] returnedRandoms = new Object[]{commandAPDU, randomA, receivedRandomA};
		commandAPDU.setCommandData(commandData);
		int i = nextStateCode + 79;
		stateCode = i % 128;
		if (i % 2 == 0) {
			throw null;
		}
		return returnedRandoms;
	}

	@Override
	public void handleSecureMessagingPart2Response(byte[] randomA, byte[] receivedRotRandomA, ResponseAPDU responseAPDU) {
		int i = stateCode + 89;
		nextStateCode = i % 128;
		if (i % 2 != 0) {
			// Status bytes are checked before the data is read, as in part 1.
			verifyResponse(responseAPDU.getResponseCode());
			responseAPDU.getResponseData();
			throw new ArithmeticException();
		}
		verifyResponse(responseAPDU.getResponseCode());
		byte[] random;
		random = responseAPDU.getResponseData();
		// The expected length depends on the flow: 16 bytes when isNonFirstAuthentication is true,
		// 32 otherwise; null is rejected in both.
		if(random == null || ((isNonFirstAuthentication ? random.length != 16 : random.length !=32))){
			if (random != null && isNonFirstAuthentication) {
				stateCode = (nextStateCode + 109) % 128;
			}
			int scrollBarSize = ViewConfiguration.getScrollBarSize();
			Object[] objects = new Object[1];
			decodeConstant("", 27 - (scrollBarSize >> 8), objects);
			throw new InvalidResponseLengthException(((String)objects[0]).intern()	);
		}
		// The first 16 bytes are the encrypted block in both flows.
		byte[] encryptedRandoms = Arrays.copyOfRange(random, 0, 16);
		
		byte[] decryptedRandomA;
		
		float complexToFraction = TypedValue.complexToFraction(0, 0f, 0f);
		Object[] objects5 = new Object[1];
		decodeIntConstant(new int[]{}, 20 - (complexToFraction > 0 ? 1 : ((complexToFraction == 0 ? 0 : (-1)))), objects5);
		logDebug(((String)objects5[0]).intern()+CustomModules.getUtility().toHexString(encryptedRandoms));
		
		if(!isNonFirstAuthentication){
			// On a first authentication bytes 16 to 31 carry the card MAC.
			byte[] cardMac = Arrays.copyOfRange(random, 16, 32);
			long uptimeMillis = SystemClock.uptimeMillis();
			Object[] objects6 = new Object[1];
			decodeConstant("", 16 + (uptimeMillis<0 ? -1: (uptimeMillis==0) ? 0: (1)), objects6);
			logDebug(((String)objects6[0]).intern()+CustomModules.getUtility().toHexString(cardMac));
			// MAC input is card random, host random, then the encrypted block: 16 + 16 + 16 = 48
			// bytes, keyed with the session key.
			byte[] macInput = CustomModules.getUtility().concat(receivedRotRandomA, randomA, encryptedRandoms);
			Object[] objects7 = new Object[1];
			decodeConstant("", 15 - (TextUtils.getTrimmedLength("")), objects7);
			logDebug(((String)objects7[0]).intern()+CustomModules.getUtility().toHexString(macInput));
			byte[] rwApR = new Lrp_CMAC(sessionAuthenticationMasterKey, 0).doMac(macInput);
			Object[] objects9 = new Object[1];
			decodeIntConstant(new int[]{}, 15 + (TextUtils.getOffsetBefore("", 0)), objects9);
			logDebug(((String)objects9[0]).intern()+CustomModules.getUtility().toHexString(rwApR));
			// Arrays.equals needs equal lengths, so the check can only pass when doMac returns 16
			// bytes matching the card MAC.
			if(!Arrays.equals(cardMac, rwApR)){
				Object[] objects10 = new Object[1];
				decodeConstant("", 39 - (TextUtils.getOffsetBefore("", 0)), objects10);
				throw new SecurityException(((String)objects10[0]).intern());
			}
		}
		
		// Decryption comes only after the MAC check on a first authentication, so a mismatched MAC
		// stops the flow before any decryption.
		decryptedRandomA = lrpDecrypt(encryptedRandoms);
		
		Object[] objects2 = new Object[1];
		decodeConstant("", 10 - (Color.alpha(0)), objects2);
		logDebug(((String)objects2[0]).intern()+CustomModules.getUtility().toHexString(decryptedRandomA));
		if(isNonFirstAuthentication){
			// The decrypted 16 bytes are split into two 8-byte halves for the non-first checks.
			byte[] z = Arrays.copyOfRange(decryptedRandomA, 0, 8);
			byte[] h = Arrays.copyOfRange(decryptedRandomA, 8, 16);
			if(!Arrays.equals(z, randomA)){
				int i1 = nextStateCode + 97;
				stateCode = i1 % 128;
				if (i1 % 2 == 0) {
					Arrays.equals(h, receivedRotRandomA);
					throw null;
				}
				if(Arrays.equals(h, receivedRotRandomA)){
					int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
					Object[] objects10 = new Object[1];
					decodeConstant("", 58 - (maximumFlingVelocity >> 16), objects10);
					throw new SecurityException(((String)objects10[0]).intern());
				}
			}
			// The non-first flow returns here, passing only the session key and an ECB cryptogram.
			MFPSecureMessagingManager.getIns()
			.initializeNonFirstLRPSecureMessaging
			(sessionAuthenticationMasterKey, 
				mCrypto.getCryptoGram(ICrypto.CryptAlgoMode.ECB));
			return;
		}
		
		// The first flow also passes the key number and the first 4 bytes of the decrypted block.
		MFPSecureMessagingManager.getIns().initiateLRPSecureMessaging
		(keyNumber, Arrays.copyOfRange(decryptedRandomA, 0, 4), sessionAuthenticationMasterKey,
				mCrypto.getCryptoGram(ICrypto.CryptAlgoMode.ECB));
	}
		
	/**
	 * Sets the four 16-bit key values decodeConstant mixes in and leaves keyTable empty.
	 */
	static void initKeys() { keyTable = new int[] {}; 
  keyC = (char)0x3be3 ; LRPSecureMessagingTypeInitializer.keyD = (char)0xeef3; 
  LRPSecureMessagingTypeInitializer.keyA = (char)0x1d87 ; LRPSecureMessagingTypeInitializer.keyB = (char)0xf22d; 
  }

	/**
	 * Decodes an encrypted constant string and stores its first n characters in o[0].
	 */
   private static void decodeConstant(String q, final int n, Object[] o) {
                char[] s,c;
                int k;
                 s = (q != null) ? q
                     .toCharArray()
                     : null;
                IndexHolder i = new IndexHolder();
                // Output has the same length as the input; chars are handled two at a time, so the
                // length is taken to be even.
                c = new char[s.length];
                i.index = 0;
                char[] c1 = new char[2];
                while (i.index < s.length) {
                        int step = flowStateB + 17;
                        flowStateA = step % 128;
                        if(step%2!=0){c1[0] = s[i.index];c1[0] = s[i.index + 1];
                        }else{c1[0] = s[i.index];c1[1] = s[i.index + 1];}
                        
                        // k starts at 58224 and falls by 40503 each of the 16 rounds; after round
                        // one it is 17721, and it wraps as an int.
                        k = 58224;
                        for (int k2 = 0; k2 < 16; k2++) {
                                flowStateA = (flowStateB + 93) % 128;
                                char high = c1[1];
                                char low = c1[0];
                                // Each round updates the second char from the first, then the
                                // first from the new second, using keyA/keyB and then keyC/keyD.
                                char mixed = CharMixer.combine(high,
                                        low + k ^ (low << 4) + (char) (int) (keyA ^ 0x4c2ea7e0a7c114d0L),
                                        low >>> 5, keyB);
                                c1[1] = mixed;
                                c1[0] = CharMixer.combine(c1[0],
                                        mixed + k ^ (mixed << 4) + (char) (int) (keyC ^ 0x4c2ea7e0a7c114d0L),
                                        mixed >>> 5, keyD);
                                k -= 40503;
                        }
                        c[i.index] = c1[0];
                        c[i.index + 1] = c1[1];
                        EV1ApplicationKeySettings.Builder.D(i, i);
                }
                o[0] = new String(c, 0, n);
        }
    
    private static void verifyResponse(byte[] responseCode) {
    	(stateCode) = (nextStateCode) + 115; (stateCode) %= 128;
		// Error.checkForISO7816Error runs on the two status bytes before any caller reads response
		// data.
		Error.checkForISO7816Error(responseCode);
		int i = stateCode + 49;
		nextStateCode = i % 128;
		if (i % 2 != 0) {
			throw null;
		}
	}
	
	@Override
	public byte[] generateSessionKeysForSecureMessaging(byte[] randomA, byte[] randomB) {
		float minVolume = AudioTrack.getMinVolume();
		Object[] objects1 = new Object[1];
		decodeConstant("", 33 + ((minVolume > 0 ? 1 : (minVolume == 0 ? 0 : (-1)))), objects1);
		logDebug(((String)objects1[0]).intern());
		
		// Session vector middle part: host random bytes 0-1, then host bytes 2-7 XOR card bytes
		// 0-5, then card bytes 6-15, then host bytes 8-15; 2 + 6 + 10 + 8 = 26 bytes.
		byte[] ra = Arrays.copyOfRange(randomA, 0, 2);
		byte[] b1 = Arrays.copyOfRange(randomA, 2, 8);
		byte[] c = Arrays.copyOfRange(randomB, 0, 6);
		byte[] temp1 = CustomModules.getUtility().xor(b1, c);
		byte[] b2 = Arrays.copyOfRange(randomB, 6, 16);
		byte[] ra2 = Arrays.copyOfRange(randomA, 8, 16);
		temp1 = CustomModules.getUtility().concat(ra, temp1, b2, ra2);
		// Framing adds 00 01 and 00 80 in front and 96 69 behind, giving 2 + 2 + 26 + 2 = 32
		// bytes.
		byte[][] sessionVectorParts = {{0x00, 0x01}, {0x00, (byte) 0x80}, temp1, {(byte) 0x96, 0x69}};
		byte[] sessionVector = CustomModules.getUtility().concat(sessionVectorParts);
		
		Object[] objects2 = new Object[1];
		decodeConstant("", 16 + (KeyEvent.getMaxKeyCode()>>16), objects2);
		logDebug(((String)objects2[0]).intern()+CustomModules.getUtility().toHexString(sessionVector));
		// The session key is the CMAC of the 32-byte vector under authKey, so both sides get the
		// same key only if they share authKey and both randoms.
		temp1 = new Lrp_CMAC(authKey, 0).doMac(sessionVector);
		(stateCode) = (nextStateCode) + 79; (stateCode) %= 128;
		return temp1;

	}

	private byte[] lrpDecrypt(byte[] randomA) {
		byte returnValueBytes[];
		// A 4-byte all-zero counter is the starting value for decryption.
		byte[] iv = new byte[4];
		final byte v = 0b0;
		Arrays.fill(iv, v);
		// Lrp_LRICB is keyed with the session key set in part 1, so lrpDecrypt must not run before
		// handleSecureMessagingPart1ResponseAndGeneratePart2Command.
		Lrp_LRICB cc = new Lrp_LRICB(sessionAuthenticationMasterKey, v+1);
		try {
			returnValueBytes = cc.doDec(iv, 8, randomA, false);
		} catch (Exception e) {
			Object[] eO = new Object[1];
			decodeConstant("", 24 + (TextUtils.indexOf("","")), eO);
			logDebug(((String)eO[0]).intern()+e.getMessage());
			throw new com.ralvelor.nfclib.exceptions.SecurityException(e);
		}
		int i = stateCode;
		(nextStateCode) = (i + 1) % 128;
		(nextStateCode) = (i + 75) % 128;
		return returnValueBytes;
	}

	/**
	 * Returns this so the flag can be set and initialize called in one chain.
	 */
	LRPSecureMessagingTypeInitializer setNonFirstAuthentication(final boolean b) {
		(nextStateCode) = (stateCode) + 83; (nextStateCode) %= 128;
		isNonFirstAuthentication = b;
		(stateCode) = (nextStateCode) + 97; (stateCode) %= 128;
		return this;
	}
	
	/**
	 * No logger call happens here; messages passed to logDebug are dropped, while logInfo,
	 * logError and logWarning do write to mLogger.
	 */
	private void logDebug(String s) {
		int i = stateCode + 59;
		nextStateCode = i % 128;
		if (i % 2 != 0) {
			throw new ArithmeticException();
		}
	}

	private void logInfo(String s) {
		int i = stateCode + 1;
		nextStateCode = i % 128;
		Object tag;
		if (i % 2 != 0) {
			int length = 17 / (ViewConfiguration.getKeyRepeatTimeout() % 84);
			Object[] objects = new Object[1];
			decodeConstant("", length, objects);
			tag = objects[0];
		} else {
			int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
			Object[] objects = new Object[1];
			decodeConstant("", (keyRepeatTimeout >> 16) + 33, objects);
			tag = objects[0];
		}
		// The tag string is decoded on every call and the message goes to mLogger at INFO level.
		mLogger.log(ILogger.LogLevel.INFO, ((String) tag).intern(), s);
		(stateCode) = (nextStateCode) + 11; (stateCode) %= 128;
	}

	private void logError(String s) {
		int i = stateCode + 117;
		nextStateCode = i % 128;
		Object tag;
		if (i % 2 != 0) {
			int length = 5 / (ViewConfiguration.getScrollBarFadeDuration() << 28);
			Object[] objects = new Object[1];
			decodeConstant("", length, objects);
			tag = objects[0];
		} else {
			int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
			Object[] objects = new Object[1];
			decodeConstant("", (scrollBarFadeDuration >> 16) + 33, objects);
			tag = objects[0];
		}
		// Same as logInfo but at ERROR level.
		mLogger.log(ILogger.LogLevel.ERROR, ((String) tag).intern(), s);
		(nextStateCode) = (stateCode) + 89; (nextStateCode) %= 128;
	}

	private void logWarning(String s) {
		(stateCode) = (nextStateCode) + 69; (stateCode) %= 128;
		int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
		Object[] objects = new Object[1];
		decodeConstant("", 33 - (pressedStateDuration >> 16), objects);
		// Writes to mLogger at WARNING level, with its tag decoded for each call.
		mLogger.log(ILogger.LogLevel.WARNING, ((String) objects[0]).intern(), s);
		int i = stateCode + 55;
		nextStateCode = i % 128;
		if (i % 2 != 0) {
			throw new ArithmeticException();
		}
	}
}
