/*
 * Builds NTag objects for the tag families. getInstance returns one lazily created factory, but
 * only after LibraryState.isReady() holds; otherwise it decodes an error text from constants set
 * by initConstants and throws NxpNfcLibException. Each create method constructs one concrete tag
 * class and returns it through its interface, and several pass a CardType to choose among variants
 * of one class. Static counters change mod 128 along the way.
 */
package com.ralvelor.nfclib.ntag;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.stringcipher.core.CipherState;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.desfire.EV3CMFCValuePairConfiguration;
import com.ralvelor.nfclib.desfire.ValueFileConfigurationStructure;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.exceptions.PICCException;

import guard.LibraryState;

public class NTagFactory {
    private static int decodeState = 1;
    private static int decodeCheck;
    private static int flowState = 1;
    private static int flowCheck;
    private static char decodeChar;
    /**
     * The single factory built by getInstance; the static block sets it to null.
     */
    private static NTagFactory instance = null;
    private static long decodeKey;
    private static int decodeMask;
    private CardType cardType = null;

    protected NTagFactory() {
    }

    public static NTagFactory getInstance() {
        // When the library is ready, the first call creates the factory and later calls return the
        // same one.
        if (LibraryState.isReady()) {
            NTagFactory factory = instance;
            if (factory == null) {
                NTagFactory created = instance = new NTagFactory();
                flowCheck = (flowState + 105) % 128;
                return created;
            }
            int i = flowCheck + 51;
            flowState = i % 128;
            if (i % 2 == 0) {
                throw null;
            }
            return factory;
        }
        // Otherwise decode the error message and throw it.
        char mask = (char) (Color.argb(0, 0, 0, 0) + 10643);
        int offset = -1077656332 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        Object[] message = new Object[1];
        decodeCheck = (decodeState + 11) % 128;
        char[] input = "".toCharArray();
        char[] seedB = "".toCharArray();
        int i1 = decodeCheck + 93;
        decodeState = i1 % 128;
        if (i1 % 2 == 0) {
            throw new ArithmeticException();
        }
        char[] seedA = "".toCharArray();
        CipherState state = new CipherState();
        char[] keyA = new char[seedA.length];
        char[] keyB = new char[seedB.length];
        System.arraycopy(seedA, 0, keyA, 0, seedA.length);
        System.arraycopy(seedB, 0, keyB, 0, seedB.length);
        keyA[0] = (char) (mask ^ keyA[0]);
        keyB[2] += (char) offset;
        int length = input.length;
        char[] output = new char[length];
        state.index = 0;
        // Per character, PICCException.u and CipherState.targetIndex choose source and target
        // slots, both key arrays are stepped with multiplier 32718, and the output is the input
        // char XOR keyA[target] XOR three derived constants.
        while (state.index < length) {
            decodeState = (decodeCheck + 41) % 128;
            int source = PICCException.u(state);
            int target = CipherState.targetIndex(state);
            EV3CMFCValuePairConfiguration.w(state, keyA[state.index % 4] * 32718, keyB[source]);
            keyB[target] = ValueFileConfigurationStructure.z(keyA[target] * 32718, keyB[source]);
            keyA[target] = state.result;
            int index = state.index;
            char encoded = input[state.index];
            output[index] = (char) (int) (keyA[target] ^ encoded ^ (decodeKey ^ 0x8cb1f8042f0ac820L)
                    ^ (int) (decodeMask ^ 0x8cb1f8042f0ac820L)
                    ^ (char) (int) (decodeChar ^ 0x8cb1f8042f0ac820L));
            state.index++;
        }
        String text = new String(output);
        int i2 = decodeCheck + 31;
        decodeState = i2 % 128;
        if (i2 % 2 != 0) {
            message[0] = text;
            // The decoded text becomes the exception message.
            throw new NxpNfcLibException(((String) message[0]).intern());
        }
        throw null;
    }

    static void initConstants() {
        // All three values are XORed with the same 64-bit constant inside getInstance.
        decodeKey = -8308587140669061088L;
        decodeMask = 1437217018;
        decodeChar = '\uc820';
    }

    static {
        // Sets the decode constants before any static method of the class runs.
        initConstants();
        TextUtils.getOffsetBefore("", 0);
        TextUtils.lastIndexOf("", '0');
        instance = null;
        int i = 102 % 128;
    }

    public static INTag203x createNTag203x(CustomModules mf) {
        // NTag203x's constructor is package-private, so code outside this package gets instances
        // through here.
        NTag203x ntag = new NTag203x(mf);
        int i = flowCheck + 15;
        flowState = i % 128;
        if (i % 2 == 0) {
            throw new ArithmeticException();
        }
        return ntag;
    }

    public static INTag210 createNTag210(CustomModules mf) {
        NTag210 ntag = new NTag210(mf);
        int i = flowState + 123;
        flowCheck = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return ntag;
    }

    public static INTag213215216 createNTag213215216(CustomModules mf) {
        // One class serves three card types; only the CardType argument differs among these three
        // methods.
        INTag213215216 ntag = new NTag213215216(mf, CardType.NTag213215216);
        flowCheck = (flowState + 47) % 128;
        return ntag;
    }

    public static INTag213215216 createNTag213215216Alt(CustomModules mf) {
        INTag213215216 ntag = new NTag213215216(mf, CardType.NTag213215216Alt);
        flowState = (flowCheck + 99) % 128;
        return ntag;
    }

    public static INTag213215216 createNTag213215216Variant(CustomModules mf) {
        INTag213215216 ntag = new NTag213215216(mf, CardType.NTag213215216Variant);
        int i = flowCheck + 41;
        flowState = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return ntag;
    }

    public static INTag213F216F createNTag213F216F(CustomModules mf) {
        // As with NTag213215216, the CardType argument picks the variant.
        INTag213F216F ntag = new NTag213F216F(mf, CardType.NTag213F216F);
        flowCheck = (flowState + 41) % 128;
        return ntag;
    }

    public static INTag213F216F createNTag213F216FAlt(CustomModules mf) {
        INTag213F216F ntag = new NTag213F216F(mf, CardType.NTag213F216FAlt);
        flowCheck = (flowState + 55) % 128;
        return ntag;
    }

    public static INTagI2C createNTagI2C(CustomModules mf) {
        // NTagI2C and NTAGI2Cplus each serve two card types, chosen by the argument.
        INTagI2C ntag = new NTagI2C(mf, CardType.NTagI2C);
        flowState = (flowCheck + 19) % 128;
        return ntag;
    }

    public static INTagI2C createNTagI2CAlt(CustomModules mf) {
        INTagI2C ntag = new NTagI2C(mf, CardType.NTagI2CAlt);
        int i = flowState + 71;
        flowCheck = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return ntag;
    }

    public static INTAGI2Cplus createNTAGI2Cplus(CustomModules mf) {
        INTAGI2Cplus ntag = new NTAGI2Cplus(mf, CardType.NTAGI2Cplus);
        flowState = (flowCheck + 93) % 128;
        return ntag;
    }

    public static INTAGI2Cplus createNTAGI2CplusAlt(CustomModules mf) {
        INTAGI2Cplus ntag = new NTAGI2Cplus(mf, CardType.NTAGI2CplusAlt);
        flowState = (flowCheck + 69) % 128;
        return ntag;
    }

    public static INTag210u createNTag210u(CustomModules mf) {
        // No CardType argument here; such constructors set their type themselves, as NTag203x's
        // does.
        NTag210u ntag = new NTag210u(mf);
        flowState = (flowCheck + 95) % 128;
        return ntag;
    }

    public static INTag213TagTamper createNTag213TagTamper(CustomModules mf) {
        NTag213TagTamper ntag = new NTag213TagTamper(mf);
        int i = flowCheck + 77;
        flowState = i % 128;
        if (i % 2 == 0) {
            throw new ArithmeticException();
        }
        return ntag;
    }

    public static INTAG223DNA createNTAG223DNA(CustomModules mf) {
        // Like every create method, static, so it needs no factory instance from getInstance.
        NTAG223DNA ntag = new NTAG223DNA(mf);
        int i = flowCheck + 97;
        flowState = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return ntag;
    }

    public static INTAG224DNA createNTAG224DNA(CustomModules mf) {
        NTAG224DNA ntag = new NTAG224DNA(mf);
        int i = flowState + 115;
        flowCheck = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return ntag;
    }

    public static INTAG223DNAStatusDetect createNTAG223DNAStatusDetect(CustomModules mf) {
        NTAG223DNAStatusDetect ntag = new NTAG223DNAStatusDetect(mf);
        int i = flowState + 67;
        flowCheck = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return ntag;
    }

    public static INTAG224DNAStatusDetect createNTAG224DNAStatusDetect(CustomModules mf) {
        NTAG224DNAStatusDetect ntag = new NTAG224DNAStatusDetect(mf);
        int i = flowState + 23;
        flowCheck = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return ntag;
    }
}
