/*
 * Evaluates a keyed pseudorandom function built from single AES block operations. setKey stores a
 * key, generateSecretPlaintexts derives a table of 16 secret blocks plus an updated-key slot, and
 * doEval walks the input four bits at a time, using each nibble to choose a table block that is
 * encrypted under the running value. setCheckpoint and rewindUpdatedKey replace only the last
 * slot, so the table must be built before they or doEval are called. One Cipher, created in the
 * constructor, is re-initialised by every aesOperation call, so calls on one object must not
 * overlap.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import com.stringcodec.runtime.CharMixer;
import com.stringcodec.runtime.IndexHolder;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.interfaces.ILogger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class implements LRP Evaluation
 *
 */
class Lrp_Eval {

	// Control-flow counters and masks used by the string decoding
	private static int currentState = 1, pendingState = 0;
	private static int lastState = 1, platformOffset = 0;
	private static int stepCounter = 0, stepCounterNext = 1;
	private static char maskA, maskB, maskC, maskD;

	/**
	 * Must run before any decryptString call, since that method reads all four masks; the static
	 * block calls it first for that reason.
	 */
	static void initMasks() {
		maskB = 22370;
		maskA = 6416;
		maskC = 46897;
		maskD = 14158;
	}
	
	private static final String TAG;

	static {
		initMasks();
		int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
		Object[] tagOut = new Object[1];
		// TAG is fixed once at class load from decryptString output.
		decryptString("", 7 - bitsPerPixel, tagOut);
		TAG = ((String) tagOut[0]).intern();
		int step = platformOffset + 21;
		lastState = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
	}

	/**
	 * Supplies the logger that receives every caught crypto exception in this class.
	 */
	CustomModules modulesObj = new CustomModules();
    /**
     * Fixed at 4: the bit width of each input nibble, so the table holds 2^4 = 16 blocks, and
     * blockSize*4 = 16 is the AES block length in bytes.
     */
    private final int blockSize;
    private byte key[];
    private Cipher cipher;

    /**
     * Null until generateSecretPlaintexts; then 17 entries, 0 to 15 indexed by nibble value and 16
     * holding the updated key.
     */
    private byte[][] secretPlaintexts;

    /**
     * Constructs object with key
     * @param dfKey Key to be used
     */
    public Lrp_Eval(byte[] dfKey) {
        // Set before setKey and the table code, both of which depend on it.
        blockSize = 4;
        setKey(dfKey);
        // If no Cipher matches the transformation, the exception is only logged at FATAL level and
        // construction returns normally.
        try {
			int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
			Object[] transformationOut = new Object[1];
			decryptString("", (jumpTapTimeout >> 16) + 17, transformationOut);
			cipher = Cipher.getInstance(((String) transformationOut[0]).intern());
		} catch (NoSuchAlgorithmException e) {
			float complexToFloat = TypedValue.complexToFloat(0);
			Object[] tagOut = new Object[1];
			decryptString("", 8 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), tagOut);
			modulesObj.logger.log(ILogger.LogLevel.FATAL, ((String) tagOut[0]).intern(), e.getMessage());
		} catch (NoSuchPaddingException e) {
			float complexToFloat = TypedValue.complexToFloat(0);
			Object[] tagOut = new Object[1];
			decryptString("", 8 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), tagOut);
			modulesObj.logger.log(ILogger.LogLevel.FATAL, ((String) tagOut[0]).intern(), e.getMessage());
		}
    }

    /**
     * Sets key to be used
     * @param dfKey Key to be used
     */
    public void setKey(byte[] dfKey) {
    	pendingState = ((currentState + 35) % 128);
    	
    	// Cloned so the caller's array can change without affecting later derivations; a null
    	// dfKey throws a NullPointerException.
    	key = dfKey.clone();
    	
    	currentState = ((pendingState + 19) % 128);
    }

    /**
     * Generates specified number of secret PlainTexts
     * @param num_counters No of secret PlainTexts to generate
     */
    public void generateSecretPlaintexts( int num_counters) {
         // Starts the chain as the 0x55 block encrypted under the stored key.
         byte[] temp = this.getPRG(key, 0);
         // 2^4 + 1 = 17 slots; the loop fills only the first 16, leaving the last for
         // generateUpdatedKey.
         secretPlaintexts = new byte[ (int)(Math.pow(2, blockSize)+1)][];
         for( int i = 0;i < secretPlaintexts.length - 1; i++){
        	 
        	 pendingState = ((currentState + 35) % 128);
        	 
             // Slot i is the 0xAA block encrypted under the current chain value, and the chain
             // then advances by encrypting the 0x55 block, so each slot depends on every earlier
             // step.
             secretPlaintexts[i] = this.getPRG(temp, 1);
             temp = this.getPRG(temp, 0);
             
             pendingState = ((currentState + 21) % 128);
             
         }
         // Fills slot 16, which doEval uses as its starting value.
         generateUpdatedKey(num_counters);

    }
    
    void rewindUpdatedKey(int num_counters) {
    	// Recomputes slot 16 from the stored key, discarding any value set by setCheckpoint; the
    	// table must already exist.
    	pendingState = ((currentState + 97) % 128);
    	
        generateUpdatedKey(num_counters);
        
        int step = currentState + 17;
        pendingState = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    /**
     *
     * @param key_out output of secret PlainText generation
     */
    public void setCheckpoint(byte[] key_out){
        int step = pendingState + 81;
        currentState = step % 128;
        if (step % 2 == 0) {
            secretPlaintexts[(int)Math.pow(2, blockSize)] = key_out.clone();
            throw null;
        }
        // Stores a copy in slot 16 so later changes to key_out have no effect; calling this before
        // generateSecretPlaintexts fails with a NullPointerException.
        secretPlaintexts[(int)Math.pow(2, blockSize)] = key_out.clone();
        pendingState = ((currentState + 17) % 128);
    }

    /**
     * Decodes an obfuscated string of the given length into out[0].
     */
    private static void decryptString(String str, int key, Object[] out) {
    // The key argument sets the length of the returned string, taken from the start of charData,
    // while each loop pass mixes a pair of chars through 16 rounds.
    char[] data;
    if (str != null) {
      stepCounter = ((stepCounterNext + 99) % 128);
      data = str.toCharArray();
    } else {
      data = null;
    }
    
    IndexHolder i = new IndexHolder();
    char[] charData = new char[data.length];
    i.index = 0;
    char[] ab = new char[2];
    while (i.index < data.length)
    {
      int step = stepCounterNext + 13;
      stepCounter = step % 128;
      if (step % 2 != 0) {
        ab[0] = data[i.index];
        ab[1] = data[i.index];
      } else {
        ab[0] = data[i.index];
        ab[1] = data[i.index + 1];
      }
      
      int state = 58224;
      for (int s = 0; s < 16; s++) {
        char second = ab[1];
        char first = ab[0];
        char mixed = 
          CharMixer.mix(second, first + state ^ (first << 4) + (char)(int)(maskC ^ 0x4C2EA7E0A7C114D0L), first >>> 5, maskD);
        ab[1] = mixed;
        ab[0] = 
          CharMixer.mix(ab[0], mixed + state ^ (mixed << 4) + (char)(int)(maskB ^ 0x4C2EA7E0A7C114D0L), mixed >>> 5, maskA);
        state -= 40503;
      }
      charData[i.index] = ab[0];
      charData[(i.index + 1)] = ab[1];
      EV1ApplicationKeySettings.Builder.D(i, i);
    }
    out[0] = new String(charData, 0, key);
  }

    /**
     * Starts a second chain from the 0xAA block under the stored key and runs num_counters + 1
     * steps, each storing the chain's 0xAA encryption in slot 16 and advancing with its 0x55
     * encryption; e.g. 0 stores the first updated key and 2 the third, while a negative count
     * leaves slot 16 unchanged.
     */
    private void generateUpdatedKey( int num_counters) {
    	pendingState = ((currentState + 121) % 128);
    	byte[] temp = this.getPRG(key, 1);
    	
    	currentState = ((pendingState + 41) % 128);
        for( int i = 0; i <= num_counters; i++){
             secretPlaintexts[(int)Math.pow(2, blockSize)] = getPRG(temp, 1 );
             temp = this.getPRG(temp, 0 );
        }
    }


    /**
     * Encrypts a block filled with 0x55 (c == 0) or 0xAA under the given key.
     */
    private byte[] getPRG(byte[] base_key, int c) {
    	// c equal to 0 selects a 0x55 fill and any other value 0xAA; the result is that 16-byte
    	// block encrypted under base_key, or null when aesOperation reports a block size or
    	// padding error.
    	int step = pendingState + 25;
    	int next = step % 128;
    	currentState = next;
    	if (step % 2 == 0) {
    		throw null;
    	}
    	
        byte d;
        if (c == 0) {
        	next += 47;
        	pendingState = next % 128;
        	d = (byte) 0x55;
        } else {
        	d = (byte) 0xAA;
        }
        byte[] plaintext = new byte[16];
        Arrays.fill(plaintext, d);
        
        return aesOperation(base_key, plaintext, true);
    }

    /**
     * Runs a single AES block operation with the given key; flag selects encryption,
     * otherwise the block is decrypted.
     */
    protected byte[] aesOperation(byte[] base_key, byte[] plaintext, boolean flag) {
        // The SecretKeySpec algorithm name comes from decryptString; an InvalidKeyException is
        // only logged at ERROR level and execution continues to doFinal.
        byte[] cipherText = null;
        
        int offsetAfter = TextUtils.getOffsetAfter("", 0);
        
        Object[] keyOut = new Object[1];decryptString(
		"", 
		offsetAfter + 3, 
		keyOut
	);SecretKeySpec key = new SecretKeySpec(
		base_key, 
		((String)keyOut[0]).intern()
	);
        try {
            if(flag){
            	int step = currentState + 29;
            	pendingState = step % 128;
            	if (step % 2 != 0) {
                    cipher.init(0, key);
                } else {
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                }
            }
            else{
                cipher.init(Cipher.DECRYPT_MODE, key);
            }

        } catch (InvalidKeyException e) {
        	int touchSlop = ViewConfiguration.getTouchSlop();
        	Object[] tagOut = new Object[1];
        	decryptString("", 8 - (touchSlop >> 8), tagOut);
        	modulesObj.logger.log(ILogger.LogLevel.ERROR, ((String) tagOut[0]).intern(), e.getMessage());
        }

        try {
            // A single doFinal processes the whole plaintext as one input with the mode set just
            // above.
            cipherText = cipher.doFinal(plaintext);

        } catch (IllegalBlockSizeException e) {
        	float length = PointF.length(0.0F, 0.0F);
        	Object[] tagOut = new Object[1];
        	decryptString("", (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 8, tagOut);
        	modulesObj.logger.log(ILogger.LogLevel.ERROR, ((String) tagOut[0]).intern(), e.getMessage());
        	return null;
        } catch (BadPaddingException e) {
        	float length = PointF.length(0.0F, 0.0F);
        	Object[] tagOut = new Object[1];
        	decryptString("", (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 8, tagOut);
        	modulesObj.logger.log(ILogger.LogLevel.ERROR, ((String) tagOut[0]).intern(), e.getMessage());
        	return null;
        }
        
        
    	pendingState = (currentState + 13) % 128;
        
        return cipherText ;
    }

    byte[] doEval(byte[] x, int size_x, boolean width_flag){
    	pendingState = ((currentState + 71) % 128);
    	
        // Starts from a copy of the updated key so evaluation never alters slot 16.
        byte ret[] = secretPlaintexts[secretPlaintexts.length-1].clone();
        int s = 0;
        // size_x counts nibbles: the loop covers size_x<<2 bits in steps of 4, so size_x 32 reads
        // all 128 bits of a 16-byte x, high nibble of each byte first; each step keys AES with the
        // running value over the table block picked by the nibble.
        for(int i=0; i < size_x<<2; i+=blockSize){
        	int step = currentState + 69;
        	pendingState = step % 128;
        	if (step % 2 != 0) {
                s = getNibbleValue(x, i);
                ret = aesOperation(ret, secretPlaintexts[s], false);
            } else {
                s = getNibbleValue(x, i);
                ret = aesOperation(ret, secretPlaintexts[s], true);
            }
        }
        // width_flag adds one final encryption of a zero block under the result.
        if(width_flag){
        	pendingState = ((currentState + 83) % 128);
        	
            return withenOutput(ret);
        }
        return ret;

    }

    private byte[] withenOutput(byte[] ret) {
    	pendingState = ((currentState + 41) % 128);
    // A new array starts all zero, so this is a 16-byte zero block encrypted under ret.
    byte[] emptyBlock = new byte[blockSize*4];
    emptyBlock = aesOperation(ret, emptyBlock, true);
    pendingState = ((currentState + 55) % 128);
    
    return emptyBlock;
    }

    /**
     * start is a bit offset that is always a multiple of 4 from doEval, so nibble is 0 or 4; for
     * x[0] = 0x3A, start 0 gives (0xF0 & b) >> 4 = 3 and start 4 gives (0x0F & b) >> 0 = 10, the
     * masks also clearing the sign extension from reading a byte.
     */
    private int getNibbleValue(byte[] x, int start) {
      int state = currentState;
      pendingState = ((state + 37) % 128);
      int b = start/8;
      int nibble = start%8;
      b = x[b];
      int step = state + 105;
      pendingState = step % 128;
      if (step % 2 != 0) {
        throw new ArithmeticException();
      }
      
      b = ((0xF0 >> nibble)&b)>>(4-nibble);
      
      return b;
    }
}
