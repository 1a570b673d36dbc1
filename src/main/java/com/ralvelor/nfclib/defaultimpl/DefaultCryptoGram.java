/*
 * Wraps one javax.crypto Cipher to give the library's ICryptoGram operations: block encryption and
 * decryption, block padding, key creation and a CMAC built from single-block encryptions. The
 * constructor fixes the cipher transformation from the chosen mode, and every later call
 * re-initialises that same Cipher with the key taken from a KeyData made by createKeyData.
 * computeMac feeds computeCmac, which in turn uses pad and the IUtility shift and xor helpers.
 * Checked JCE exceptions are rethrown as the library's SecurityException carrying only the
 * original message.
 */
package com.ralvelor.nfclib.defaultimpl;

import android.view.View;
import android.view.ViewConfiguration;

import com.strings.codec.CharMixer;
import com.strings.codec.IndexHolder;
import com.ralvelor.nfclib.desfire.EV1ApplicationKeySettings;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.interfaces.ICrypto;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.IUtility;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Calls on one instance must not overlap, because each operation re-initialises the shared cipher
 * field before use.
 */
class DefaultCryptoGram implements ICryptoGram
{
    private static int state;
    private static int seed = 1;
    private static int sequence;
    private static int nextState = 1;
    /**
     * Created once per instance; its block size drives zero IVs, padding lengths and the CMAC
     * block loop.
     */
    Cipher cipher = null;
    IUtility utility;
    private Provider provider = null;
    private ICrypto.CryptAlgoMode mode;

    /**
     * Builds the transformation as a decoded prefix, then the mode's toString(), then a decoded
     * suffix; an unknown algorithm or padding becomes a SecurityException.
     */
    DefaultCryptoGram(final ICrypto.CryptAlgoMode mode, final IUtility utility) {
        this.utility = utility;
        this.mode = mode;
        try {
            final StringBuilder builder = new StringBuilder();
            final Object[] prefix = new Object[1];
            // MeasureSpec.getSize(0) masks 0 and so yields 0, making the requested prefix length
            // 4.
            decodeString("", 4 - View.MeasureSpec.getSize(0), prefix);
            final StringBuilder append = builder.append(((String) prefix[0]).intern()).append(mode.toString());
            final long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            final Object[] suffix = new Object[1];
            // The timeout's sign maps to -1, 0 or 1, and that value plus 9 is the suffix length.
            decodeString("", ((globalActionKeyTimeout < 0L) ? -1 : ((globalActionKeyTimeout == 0L) ? 0 : 1)) + 9, suffix);
            final StringBuilder transformation = append.append(((String) suffix[0]).intern());
            this.cipher = Cipher.getInstance(transformation.toString());
        }
        catch (NoSuchAlgorithmException ex) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(ex.getMessage());
        }
        catch (NoSuchPaddingException ex) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(ex.getMessage());
        }
    }

    /**
     * Decrypts input in one doFinal call; a null iv is replaced by an all-zero block, so a 16-byte
     * block cipher gets sixteen zero bytes.
     */
    @Override
    public final byte[] decrypt(final IKeyData keyData, final byte[] iv, final byte[] input) {
        state = (nextState + 125) % 128;
        final Key key = ((KeyData)keyData).key;
        try {
            byte[] initVector = iv;
            if (iv == null) {
                initVector = new byte[this.cipher.getBlockSize()];
            }
            // Only CBC is given an IV here, while encrypt passes one for every mode except ECB;
            // any change to modes must keep both methods in step.
            if (this.mode == ICrypto.CryptAlgoMode.CBC) {
                this.cipher.init(2, key, new IvParameterSpec(initVector));
                nextState = (state + 9) % 128;
            }
            else {
                // Cipher mode constant 2 is DECRYPT_MODE; the other modes are initialised with the
                // key alone.
                this.cipher.init(2, key);
                nextState = (state + 91) % 128;
            }
            final byte[] output = this.cipher.doFinal(input);
            nextState = (state + 73) % 128;
            state = (nextState + 107) % 128;
            return output;
        }
        catch (InvalidKeyException ex) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(ex.getMessage());
        }
        catch (InvalidAlgorithmParameterException ex) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(ex.getMessage());
        }
        catch (IllegalBlockSizeException ex) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(ex.getMessage());
        }
        catch (BadPaddingException ex) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(ex.getMessage());
        }
    }

    /**
     * Returns null for null data and the same array for empty data or any padding method without a
     * case below.
     */
    @Override
    public final byte[] pad(final byte[] data, final PaddingMethod paddingMethod, final int extraLength) {
        int current = nextState;
        final int check = current + 99;
        state = check % 128;
        if (check % 2 != 0) {
            throw new ArithmeticException();
        }
        if (data == null) {
            current += 101;
            state = current % 128;
            return data;
        }
        if (data.length != 0) {
            final int blockSize = this.cipher.getBlockSize();
            // A zero block size would make the modulo below divide by zero, so it is reported as a
            // library exception instead.
            if (blockSize == 0) {
                final long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                final Object[] message = new Object[1];
                decodeString("", 26 - ((globalActionKeyTimeout < 0L) ? -1 : ((globalActionKeyTimeout == 0L) ? 0 : 1)), message);
                throw new NxpNfcLibException(((String) message[0]).intern());
            }
            // Counts the bytes that bring data plus extraLength to a whole block; for blockSize
            // 16, 20 bytes and extraLength 0 this gives (16 - 4) % 16 = 12, and exactly 16 bytes
            // gives 0.
            final int padLength = (blockSize - (data.length + extraLength) % blockSize) % blockSize;
            switch (paddingMethod) {
                case ZERO_PADDING: {
                    // The new array holds data followed by zeros, so both the extraLength room and
                    // the padding stay zero-filled.
                    final byte[] padded = new byte[data.length + extraLength + padLength];
                    System.arraycopy(data, 0, padded, 0, data.length);
                    nextState = (state + 53) % 128;
                    return padded;
                }
                case ISO9797_M2: {
                    if (padLength > 0) {
                        final int next = nextState + 101;
                        state = next % 128;
                        if (next % 2 != 0) {
                            final byte[] padded = new byte[(data.length << extraLength) % padLength];
                            System.arraycopy(data, 0, padded, 0, data.length);
                            padded[data.length] = 21;
                            return padded;
                        }
                        // Same layout as zero padding, except the first byte after the data is set
                        // to the 0x80 marker.
                        final byte[] padded = new byte[data.length + extraLength + padLength];
                        System.arraycopy(data, 0, padded, 0, data.length);
                        padded[data.length] = (byte)128;
                        return padded;
                    }
                    final int next = state + 117;
                    nextState = next % 128;
                    if (next % 2 == 0) {
                        throw null;
                    }
                    return data;
                }
                default: {
                    break;
                }
            }
        }
        return data;
    }

    /**
     * Computes a CMAC of data: the last block is masked with a subkey derived from the encrypted
     * zero block, and then each block is chained as mac = E(mac XOR block).
     */
    @Override
    public byte[] computeCmac(final IKeyData keyData, final byte[] data, final byte[] iv) {
        final Key key = ((KeyData)keyData).key;
        byte[] mac = iv;
        // A null iv starts the chain from an all-zero block.
        if (iv == null) {
            mac = new byte[this.cipher.getBlockSize()];
            Arrays.fill(mac, (byte)0);
        }
        // Empty data still gets one zero block so that the 0x80 marker and subkey masking below
        // have a block to act on.
        final byte[] padded = (data.length == 0) ? new byte[this.cipher.getBlockSize()] : this.pad(data, PaddingMethod.ZERO_PADDING, 0);
        final byte[] subKey1 = new byte[16];
        final byte[] subKey2 = new byte[16];
        try {
            // Cipher mode constant 1 is ENCRYPT_MODE, and no IV is supplied, so each doFinal call
            // encrypts a single block.
            this.cipher.init(1, key);
            final int blockSize = this.cipher.getBlockSize();
            final byte[] encryptedZero = this.cipher.doFinal(new byte[blockSize]);
            // Subkeys: shift left by one bit, reduced by the block-size constant when the top bit was set
            System.arraycopy(this.utility.shiftLeft(encryptedZero), 0, subKey1, 0, 16);
            if ((encryptedZero[0] & 0x80) != 0x0) {
                final int reduction;
                if (blockSize == 16) {
                    final int next = nextState + 103;
                    state = next % 128;
                    reduction = (next % 2 != 0) ? 1189 : 135;
                }
                else {
                    state = (nextState + 49) % 128;
                    reduction = 27;
                }
                subKey1[15] = (byte)(subKey1[15] ^ reduction);
            }
            // A non-empty input that fills whole blocks keeps no padding marker, and only its last
            // block is XORed with the first subkey; 32 bytes at blockSize 16 masks bytes 16 to 31.
            if (data.length != 0 && data.length % blockSize == 0) {
                state = (nextState + 33) % 128;
                System.arraycopy(this.utility.xor(Arrays.copyOfRange(padded, padded.length - blockSize, padded.length), subKey1), 0, padded, padded.length - blockSize, blockSize);
            }
            else {
                // Otherwise zero padding left room after the data, so 0x80 marks the end; for 20
                // bytes, byte 20 is set inside the 32-byte buffer.
                padded[data.length] = (byte)128;
                System.arraycopy(this.utility.shiftLeft(subKey1), 0, subKey2, 0, 16);
                // The second subkey is the first shifted left once, and again the reduction byte
                // 135 or 27 for 16 or 8-byte blocks is applied when the shifted-out top bit was
                // set.
                if ((subKey1[0] & 0x80) != 0x0) {
                    subKey2[15] ^= (byte)((blockSize == 16) ? 135 : 27);
                }
                System.arraycopy(this.utility.xor(Arrays.copyOfRange(padded, padded.length - blockSize, padded.length), subKey2), 0, padded, padded.length - blockSize, blockSize);
            }
            // Each step XORs the running mac with the next block and encrypts the result; the
            // final ciphertext block is the MAC.
            for (int i = 0; i < padded.length; i += blockSize) {
                mac = this.cipher.doFinal(this.utility.xor(mac, Arrays.copyOfRange(padded, i, i + blockSize)));
            }
            final int check = nextState + 121;
            state = check % 128;
            if (check % 2 != 0) {
                throw null;
            }
            return mac;
        }
        catch (IllegalBlockSizeException ex) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(ex.getMessage());
        }
        catch (BadPaddingException ex) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(ex.getMessage());
        }
        catch (InvalidKeyException ex) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(ex.getMessage());
        }
    }

    /**
     * Reports the shared cipher's block size.
     */
    @Override
    public final int getBlockSize() {
        state = (nextState + 49) % 128;
        final int blockSize = this.cipher.getBlockSize();
        state = (nextState + 53) % 128;
        return blockSize;
    }

    /**
     * Uses a fresh 16-byte zero IV so that the MAC depends only on the key and data.
     */
    @Override
    public final byte[] computeMac(final IKeyData keyData, final byte[] data) {
        nextState = (state + 7) % 128;
        final byte[] mac = this.computeCmac(keyData, data, new byte[16]);
        state = (nextState + 91) % 128;
        return mac;
    }

    @Override
    public final byte[] computeMacWithIv(final IKeyData keyData, final byte[] data, final byte[] iv) {
        final int check = nextState + 33;
        state = check % 128;
        if (check % 2 != 0) {
            throw new ArithmeticException();
        }
        return null;
    }

    /**
     * Uses every byte of keyBytes as key material under a decoded algorithm name. The returned
     * KeyData is the only IKeyData type the other methods accept, because they cast to it.
     */
    @Override
    public final IKeyData createKeyData(final byte[] keyBytes) {
        final int length = keyBytes.length;
        final int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
        final Object[] algorithm = new Object[1];
        decodeString("", 3 - (minimumFlingVelocity >> 16), algorithm);
        final SecretKeySpec spec = new SecretKeySpec(keyBytes, 0, length, ((String) algorithm[0]).intern());
        final KeyData keyData = new KeyData();
        keyData.key = spec;
        return keyData;
    }

    /**
     * Encrypts input in one doFinal call, and a null iv becomes an all-zero block of the cipher's
     * block size.
     */
    @Override
    public final byte[] encrypt(final IKeyData keyData, final byte[] iv, final byte[] input) {
        final Key key = ((KeyData)keyData).key;
        try {
            byte[] initVector = iv;
            if (iv == null) {
                initVector = new byte[this.cipher.getBlockSize()];
            }
            // Every mode except ECB gets an IvParameterSpec; ECB is initialised with the key
            // alone.
            if (this.mode != ICrypto.CryptAlgoMode.ECB) {
                this.cipher.init(1, key, new IvParameterSpec(initVector));
            }
            else {
                this.cipher.init(1, key);
                state = (nextState + 105) % 128;
            }
            final byte[] output = this.cipher.doFinal(input);
            final int current = nextState;
            state = (current + 37) % 128;
            final int next = current + 71;
            state = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return output;
        }
        catch (InvalidKeyException ex) {
            // Each checked JCE failure is rethrown as SecurityException with only the original
            // message, dropping its cause.
            throw new com.ralvelor.nfclib.exceptions.SecurityException(ex.getMessage());
        }
        catch (InvalidAlgorithmParameterException ex) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(ex.getMessage());
        }
        catch (IllegalBlockSizeException ex) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(ex.getMessage());
        }
        catch (BadPaddingException ex) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(ex.getMessage());
        }
    }

    // Decodes an embedded string and stores the first `length` characters in result[0]
    private static void decodeString(final String encoded, final int length, final Object[] result) {
        sequence = (seed + 31) % 128;
        final char[] chars = encoded.toCharArray();
        final IndexHolder indexHolder = new IndexHolder();
        final char[] decoded = new char[chars.length];
        indexHolder.index = 0;
        final char[] pair = new char[2];
        sequence = (seed + 29) % 128;
        // Works on two chars at a time, reading index and index + 1, so the loop depends on the
        // external call below moving the index forward.
        while (indexHolder.index < chars.length) {
            pair[0] = chars[indexHolder.index];
            pair[1] = chars[indexHolder.index + 1];
            int delta = 58224;
            // Each pair goes through 16 rounds in which the two halves are mixed alternately with
            // a running delta that drops by 40503 every round.
            for (int round = 0; round < 16; ++round) {
                seed = (sequence + 107) % 128;
                pair[1] = CharMixer.mix(pair[1], pair[0] + delta ^ (pair[0] << 4) + 27181, pair[0] >>> 5, 20994);
                pair[0] = CharMixer.mix(pair[0], pair[1] + delta ^ (pair[1] << 4) + 43432, pair[1] >>> 5, 37639);
                delta -= 40503;
            }
            decoded[indexHolder.index] = pair[0];
            decoded[indexHolder.index + 1] = pair[1];
            // Moves indexHolder forward for the next pair; the loop's ending relies on this call.
            EV1ApplicationKeySettings.Builder.D(indexHolder, indexHolder);
        }
        // Only the first length decoded chars become the result, so callers choose the string they
        // need through the length they pass.
        result[0] = new String(decoded, 0, length);
    }
}
