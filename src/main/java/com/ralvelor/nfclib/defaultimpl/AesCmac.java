/*
 * Computes a CMAC-style MAC over data with the cipher held by the parent class, for which the key
 * must be a KeyData. It encrypts an all-zero block to derive two subkeys, then pads the last block
 * or leaves it whole and XORs it with one of them. It then runs every block through the cipher in
 * CBC fashion, starting from IV or a zero block. The full final block is returned without
 * truncation, and crypto exceptions come back as the library's SecurityException.
 */
package com.ralvelor.nfclib.defaultimpl;

import com.ralvelor.nfclib.interfaces.IKeyData;

import java.security.InvalidKeyException;
import java.security.Key;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

final  class AesCmac extends DefaultCryptoGram {
    protected AesCmac() {
        super(null, null);
    }

    @Override
    public final byte[] calculateMac(IKeyData iKeyData, byte[] data, byte[] IV) {
        // Any IKeyData that is not a KeyData fails here with a ClassCastException.
        Key obj = ((KeyData) iKeyData).key;
        if (IV == null) {
            // A missing IV becomes a zero block of the cipher's block size, so the chain starts
            // from zero.
            IV = new byte[this.cipher.getBlockSize() ];
            Arrays.fill(IV, (byte) 0);
        }
        // Rounds the length up to a multiple of 16, so 20 bytes give 32; empty data still gets one
        // 16-byte block to hold the padding marker.
        byte[] original = (data.length==0)?new byte[16]:
                new byte[(data.length + 15) / 16 * 16];
        if (data.length!= 0)
        {
            System.arraycopy(data, 0, original, 0, data.length);
        }
        byte[] L = new byte[16],
                P = new byte[16];
        try {
            // Mode 1 is Cipher.ENCRYPT_MODE; the MAC only ever encrypts.
            this.cipher.init(1, obj);
            int blocksize = cipher.getBlockSize();
            byte[] PaddedData=new byte[blocksize];
            PaddedData= cipher.doFinal(PaddedData);



            //subkeys: the encrypted zero block shifted left by one bit,
            //reduced with the block-size constant when the top bit was set
            System.arraycopy(utility.shiftLeft(PaddedData), 0, L, 0, 16);
            // A set top bit in the encrypted zero block means the shifted value must be reduced; L
            // and P are fixed at 16 bytes, so the 27 branch still writes into a 16-byte array.
            if ((PaddedData[0] & -128) != 0) {
                L[15] = (byte) (L[15] ^ (blocksize == 16 ? -121 : 27));
            }
            // A non-empty, block-aligned message gets no padding; its last block is simply XORed
            // with the first subkey L.
            if (data.length != 0 && data.length % blocksize == 0) {
                System.arraycopy(utility.xor(Arrays.copyOfRange(original, original.length - blocksize, original.length), L), 0, original, original.length - blocksize, blocksize);
            } else {
                // Otherwise the 0x80 marker goes right after the data and the rest stays zero, so
                // 20 bytes put it at index 20 with indexes 21 to 31 zero. The second subkey P is L
                // shifted and reduced the same way.
                original[data.length] = Byte.MIN_VALUE;
                System.arraycopy(utility.shiftLeft(L), 0, P, 0, 16);
                if ((L[0] & -128) != 0) {
                    P[15] = (byte) (P[15] ^ (blocksize == 16 ? -121 : 27));
                }
                System.arraycopy(utility.xor(Arrays.copyOfRange(original, original.length - blocksize, original.length), P), 0, original, original.length - blocksize, blocksize);
            }
            // Each block is XORed with the running value and encrypted alone, so IV ends up
            // holding the last ciphertext block.
            for (int i = 0; i < original.length; i += blocksize) {
                IV = cipher.doFinal(utility.xor(IV, Arrays.copyOfRange(original, i, i + blocksize)));
            }
            return IV;
        } catch (IllegalBlockSizeException e) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(e.getMessage());
        } catch (BadPaddingException e2) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(e2.getMessage());
        } catch (InvalidKeyException e3) {
            throw new com.ralvelor.nfclib.exceptions.SecurityException(e3.getMessage());
        }
    }

}
