/*
 * Checks EV2 secure messaging against an AES implementation written here on the JDK's Cipher. It
 * covers the session vectors built from RndA and RndB and the session keys derived from them by
 * CMAC. It also covers a full-mode command whose data is padded, encrypted under an IV derived
 * from the command counter, then MACed with a truncated CMAC. The second test recomputes each step
 * itself and compares the result with what MFPAESSecureMessaging wrote into the APDU.
 */
package com.ralvelor.nfclib.desfire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.IKeyData;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * EV2 secure messaging: session vectors of AuthenticateEV2First (NXP AN12196) and the MAC and
 * encryption of a command in full mode.
 */
public class EV2SecureMessagingTest {

    private static byte[] hex(String text) {
        return CustomModules.getUtility().hexToBytes(text);
    }

    /** AES-128 with a raw key, CBC or ECB, CMAC after NIST SP 800-38B. */
    static final class AesCryptoGram implements ICryptoGram {
        static final class Key implements IKeyData {
            /**
             * Raw key bytes, kept as given. run casts any IKeyData it receives to this type, so
             * keys from other implementations would fail there.
             */
            final byte[] bytes;

            Key(byte[] bytes) {
                this.bytes = bytes;
            }
        }

        /**
         * Selects CBC or ECB for every encrypt and decrypt done by this instance.
         */
        private final boolean cbc;

        AesCryptoGram(boolean cbc) {
            this.cbc = cbc;
        }

        private byte[] run(int mode, IKeyData key, byte[] iv, byte[] input) {
            try {
                // NoPadding means the input must already be a multiple of 16 bytes, so callers pad
                // first.
                Cipher cipher = Cipher.getInstance(cbc ? "AES/CBC/NoPadding" : "AES/ECB/NoPadding");
                SecretKeySpec spec = new SecretKeySpec(((Key) key).bytes, "AES");
                if (cbc) {
                    // A null IV stands for sixteen zero bytes.
                    cipher.init(mode, spec, new IvParameterSpec(iv == null ? new byte[16] : iv));
                } else {
                    cipher.init(mode, spec);
                }
                return cipher.doFinal(input);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public byte[] encrypt(IKeyData key, byte[] iv, byte[] input) {
            return run(Cipher.ENCRYPT_MODE, key, iv, input);
        }

        @Override
        public byte[] decrypt(IKeyData key, byte[] iv, byte[] input) {
            return run(Cipher.DECRYPT_MODE, key, iv, input);
        }

        @Override
        public byte[] pad(byte[] data, PaddingMethod method, int extra) {
            // Pads data plus extra up to the next multiple of 16, or adds nothing when already
            // aligned; 5 bytes with extra 0 become 16.
            int padLength = (16 - (data.length + extra) % 16) % 16;
            byte[] padded = Arrays.copyOf(data, data.length + extra + padLength);
            // Method 2 puts 80 right after the data and leaves the rest zero, giving 0102030405 80
            // 00... for the command below. It is skipped only when padded is no longer than data.
            if (method == PaddingMethod.ISO9797_M2 && padded.length > data.length) {
                padded[data.length] = (byte) 0x80;
            }
            return padded;
        }

        @Override
        public int getBlockSize() {
            return 16;
        }

        @Override
        public IKeyData createKeyData(byte[] bytes) {
            return new Key(bytes);
        }

        @Override
        public byte[] computeCmac(IKeyData key, byte[] data, byte[] iv) {
            AesCryptoGram ecb = new AesCryptoGram(false);
            // Subkeys: L is AES of a zero block, K1 is L doubled, and K2 is K1 doubled.
            byte[] k1 = doubled(ecb.encrypt(key, null, new byte[16]));
            byte[] k2 = doubled(k1);
            // Empty input still counts as one block. copyOfRange then fills that block with zeros,
            // and the 80 marker lands at index 0.
            int blocks = data.length == 0 ? 1 : (data.length + 15) / 16;
            byte[] last = Arrays.copyOfRange(data, (blocks - 1) * 16, blocks * 16);
            // Only non-empty input made of whole blocks skips the 80 marker and uses K1;
            // everything else is marked and uses K2.
            boolean complete = data.length != 0 && data.length % 16 == 0;
            if (!complete) {
                last[data.length - (blocks - 1) * 16] = (byte) 0x80;
            }
            byte[] state = new byte[16];
            for (int b = 0; b < blocks; b++) {
                byte[] block = b == blocks - 1 ? last : Arrays.copyOfRange(data, b * 16, b * 16 + 16);
                for (int i = 0; i < 16; i++) {
                    // CBC-MAC from a zero state: each block is XORed into the state, and the
                    // subkey is XORed into the last block only.
                    state[i] ^= block[i] ^ (b == blocks - 1 ? (complete ? k1 : k2)[i] : 0);
                }
                state = ecb.encrypt(key, null, state);
            }
            return state;
        }

        private static byte[] doubled(byte[] block) {
            byte[] result = CustomModules.getUtility().shiftLeft(block);
            // Doubling in GF(2^128): when the top bit is shifted out, 87 is folded into the last
            // byte.
            if ((block[0] & 0x80) != 0) {
                result[15] ^= (byte) 0x87;
            }
            return result;
        }
    }

    @Test
    public void sessionVectorsAndKeysOfAuthenticateEV2First() {
        // AN12196, AuthenticateEV2First with the all-zero AES key
        byte[] rndA = hex("13C5DB8A5930439FC3DEF9A4C675360F");
        byte[] rndB = hex("B9E2FC789B64BF237CCCAA20EC7E6E48");
        // SV1 and SV2 differ only in their first two bytes, A55A and 5AA5. The rest is 0001 0080,
        // RndA[0..1], RndA[2..7] XOR RndB[0..5], RndB[6..15], then RndA[8..15]. For example, DB
        // XOR B9 = 62 starts the XOR part.
        byte[][] vectors = DESFireEV2.sessionVectors(rndA, rndB);
        assertArrayEquals(hex("A55A0001008013C56268A548D8FBBF237CCCAA20EC7E6E48C3DEF9A4C675360F"), vectors[0]);
        assertArrayEquals(hex("5AA50001008013C56268A548D8FBBF237CCCAA20EC7E6E48C3DEF9A4C675360F"), vectors[1]);
        AesCryptoGram cmac = new AesCryptoGram(true);
        IKeyData zeroKey = cmac.createKeyData(new byte[16]);
        // computeMac comes from ICryptoGram. These two MACs are the encryption and MAC session
        // keys used in the next test.
        assertArrayEquals(hex("1309C877509E5A215007FF0ED19CA564"), cmac.computeMac(zeroKey, vectors[0]));
        assertArrayEquals(hex("4C6626F5E72EA694202139295C7A7FC7"), cmac.computeMac(zeroKey, vectors[1]));
    }

    @Test
    public void fullModeCommandIsEncryptedThenMacedAndCountsUp() {
        AesCryptoGram cbc = new AesCryptoGram(true);
        AesCryptoGram ecb = new AesCryptoGram(false);
        byte[] ti = hex("9D00C4DF");
        byte[] encKey = hex("1309C877509E5A215007FF0ED19CA564");
        byte[] macKey = hex("4C6626F5E72EA694202139295C7A7FC7");
        // The session starts at command counter 0 with transaction identifier ti.
        MFPSecureSessionData session = new MFPSecureSessionData(0, ti);
        session.setSecureSessionKeys(ecb, encKey, macKey);
        MFPAESSecureMessaging messaging = new MFPAESSecureMessaging(session, cbc, ecb);

        byte[] plain = hex("0102030405");
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0x90, (byte) 0x8D, (byte) 0x00, (byte) 0x00);
        apdu.setCommandHeader(hex("02000000050000"));
        apdu.setCommandData(plain);
        apdu.setCommandCommunicationMode(MFPCard.CommunicationMode.Encrypted);
        messaging.encipherCommunicationData(apdu);

        IKeyData enc = cbc.createKeyData(encKey);
        // The command IV is the ECB encryption of A55A, TI, counter 0000 and eight zero bytes
        // under the encryption key.
        byte[] iv = ecb.encrypt(enc, null, hex("A55A" + "9D00C4DF" + "0000" + "0000000000000000"));
        // The plain 0102030405 is padded with 80 and zeros to one 16-byte block.
        byte[] cipherText = cbc.encrypt(enc, iv, hex("0102030405800000" + "0000000000000000"));
        // MAC input is command code 8D, counter, TI, the seven header bytes, then the ciphertext.
        byte[] mac = cbc.computeMac(cbc.createKeyData(macKey),
                DESFireEV1.concat(hex("8D" + "0000" + "9D00C4DF" + "02000000050000"), cipherText));
        byte[] truncated = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Truncation keeps the odd-indexed bytes 1, 3, ..., 15 of the 16-byte CMAC.
            truncated[i] = mac[2 * i + 1];
        }
        assertArrayEquals(DESFireEV1.concat(cipherText, truncated), apdu.getCommandData());
        // Enciphering one command moves the counter from 0 to 1, so the next command's IV and MAC
        // use a new counter.
        assertEquals(1, session.getCommandCounter());
    }
}
