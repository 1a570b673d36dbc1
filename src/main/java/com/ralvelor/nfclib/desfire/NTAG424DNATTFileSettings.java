/*
 * Holds a set of SDM flags and byte-array offsets on top of the communication mode and access
 * bytes kept by MFPDESFireFile.DataFileSettings, with a getter and setter for each and a toString
 * that prints them all. Every accessor also advances two static counters that all instances share,
 * so a call on one object changes the state seen by the next call on any other object. toString
 * builds its labels at call time through two private static helpers and appends the superclass
 * text at the end. The helpers keep a second pair of static counters, separate from the pair the
 * accessors use.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.cipher.state.CipherState;
import com.cipher.state.IndexState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.cloud.TrustIdCloudClient;
import com.ralvelor.nfclib.exceptions.PICCException;
import com.ralvelor.nfclib.icode.IICodeBase;

/**
 * Mutable settings holder with no validation: setters accept any value, including null, and array
 * setters keep the caller's array reference, so later changes to that array show up here.
 */
public final class NTAG424DNATTFileSettings extends MFPDESFireFile.DataFileSettings {
    /**
     * Read and written only by the two decode helpers, always reduced modulo 128.
     */
    private static int decodeCounterA;
    private static int decodeCounterB = 1;
    /**
     * Each of these three masks is XORed in decodeWithKeys with the same 64-bit literal before
     * being folded into the per-character mask, so changing any one alters every label toString
     * produces.
     */
    private static long xorMaskLong = -7870457613089223370L;
    private static int xorMaskInt = 789235744;
    /**
     * flowCounterA and flowCounterB are static and unsynchronized; each accessor reads one and
     * overwrites the other modulo 128, keeping both in 0..127 from their starting values of 1 and
     * 0.
     */
    private static int flowCounterB;
    private static char xorMaskChar = '\uc820';
    private static int flowCounterA = 1;
    /**
     * Source table for decodeFromTable, read at offset plus position, so every call's offset and
     * length must fit inside it.
     */
    private static char[] encodedChars = {};
    /**
     * Passed unchanged to MFPCard.decodeChar for every character decodeFromTable produces.
     */
    private static long decodeKey = -295464999925085552L;
    /**
     * The six boolean flags default to false until their setters run; toString prints each with
     * StringBuilder's true/false form.
     */
    private boolean isSDMEnabled;
    private boolean isUIDMirroringEnabled;
    private boolean isSDMReadCounterEnabled;
    private boolean isSDMReadCounterLimitEnabled;
    private boolean isSDMEncryptFileDataEnabled;
    /**
     * All byte-array fields stay null until set and are printed in hex by toString.
     */
    private byte[] sdmAccessRights;
    private boolean isTTStatusEnabled;
    private byte[] uidOffset;
    private byte[] sdmReadCounterOffset;
    private byte[] piccDataOffset;
    private byte[] sdmMacInputOffset;
    private byte[] sdmEncryptionOffset;
    private byte[] sdmEncryptionLength;
    private byte[] sdmMacOffset;
    private byte[] sdmReadCounterLimit;
    private byte[] ttStatusOffset;

    /**
     * Only forwards to DataFileSettings; every SDM flag starts false and every offset array starts
     * null.
     */
    public NTAG424DNATTFileSettings(MFPCard.CommunicationMode communicationMode, byte readAccess, byte writeAccess, byte readWriteAccess, byte changeAccess) {
        super(communicationMode, readAccess, writeAccess, readWriteAccess, changeAccess);
    }

    /**
     * From the starting state (flowCounterA 1): i is 4, flowCounterB becomes 4 and is even, then
     * counter is 86, flowCounterB becomes 86, again even, and the flag is returned.
     */
    public final boolean isSDMEnabled() {
        int counter = flowCounterA;
        int i = counter + 3;
        flowCounterB = i % 128;
        boolean enabled = this.isSDMEnabled;
        if (i % 2 != 0) {
            throw new ArithmeticException();
        }
        counter += 85;
        flowCounterB = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return enabled;
    }

    /**
     * The field is assigned on both branches before any exception, so the new value is stored
     * either way; from flowCounterA 1, i is 84, which is even, and flowCounterB ends at 84.
     */
    public final void setSDMEnabled(boolean isSDMEnabled) {
        int i = flowCounterA + 83;
        flowCounterB = i % 128;
        if (i % 2 != 0) {
            this.isSDMEnabled = isSDMEnabled;
            throw new ArithmeticException();
        }
        this.isSDMEnabled = isSDMEnabled;
    }

    /**
     * Reads flowCounterB but writes flowCounterA; from flowCounterB 0, flowCounterA goes to 17 and
     * then to 65, which is odd, so the flag is returned.
     */
    public final boolean isUIDMirroringEnabled() {
        int counter = flowCounterB;
        flowCounterA = (counter + 17) % 128;
        boolean enabled = this.isUIDMirroringEnabled;
        int i2 = counter + 65;
        flowCounterA = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        return enabled;
    }

    /**
     * Stores the flag before the parity step; from flowCounterB 0, flowCounterA goes to 15 and
     * then to 123.
     */
    public final void setUIDMirroringEnabled(boolean isUIDMirroringEnabled) {
        int counter = flowCounterB;
        flowCounterA = (counter + 15) % 128;
        this.isUIDMirroringEnabled = isUIDMirroringEnabled;
        int i2 = counter + 123;
        flowCounterA = i2 % 128;
        if (i2 % 2 == 0) {
            throw new ArithmeticException();
        }
    }

    /**
     * Unlike the other boolean getters, the parity step runs before the field is read; from
     * flowCounterA 1, i is 80, which is even, and flowCounterB ends at 100.
     */
    public final boolean isSDMReadCounterEnabled() {
        int counter = flowCounterA;
        int i = counter + 79;
        flowCounterB = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        boolean enabled = this.isSDMReadCounterEnabled;
        counter += 99;
        flowCounterB = counter % 128;
        return enabled;
    }

    public final void setSDMReadCounterEnabled(boolean isSDMReadCounterEnabled) {
        // Chained assignment: flowCounterB is set from flowCounterA and the same value feeds the
        // next step; from flowCounterA 1, flowCounterB is 90 and flowCounterA ends at 9, which is
        // odd.
        int i = flowCounterB = (flowCounterA + 89) % 128;
        this.isSDMReadCounterEnabled = isSDMReadCounterEnabled;
        int i2 = i + 47;
        flowCounterA = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
    }

    /**
     * From flowCounterB 0, flowCounterA goes to 101 and then to 35, which is odd, so the flag is
     * returned.
     */
    public final boolean isSDMReadCounterLimitEnabled() {
        int counter = flowCounterB;
        flowCounterA = (counter + 101) % 128;
        boolean enabled = this.isSDMReadCounterLimitEnabled;
        int i2 = counter + 35;
        flowCounterA = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        return enabled;
    }

    /**
     * Stores the flag first; from flowCounterB 0, flowCounterA goes to 13 and then to 17.
     */
    public final void setSDMReadCounterLimitEnabled(boolean isSDMReadCounterLimitEnabled) {
        int counter = flowCounterB;
        flowCounterA = (counter + 13) % 128;
        this.isSDMReadCounterLimitEnabled = isSDMReadCounterLimitEnabled;
        int i2 = counter + 17;
        flowCounterA = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
    }

    /**
     * Two parity steps bracket the read; from flowCounterB 0, flowCounterA becomes 101 and then
     * 21, both odd, so the flag is returned.
     */
    public final boolean isSDMEncryptFileDataEnabled() {
        int counter = flowCounterB;
        int i = counter + 101;
        flowCounterA = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        boolean enabled = this.isSDMEncryptFileDataEnabled;
        counter += 21;
        flowCounterA = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        return enabled;
    }

    /**
     * The second update uses the reduced value i2, not i; from flowCounterA 1, flowCounterB is 26
     * and flowCounterA ends at 111.
     */
    public final void setSDMEncryptFileDataEnabled(boolean isSDMEncryptFileDataEnabled) {
        int i = flowCounterA + 25;
        int i2 = i % 128;
        flowCounterB = i2;
        if (i % 2 != 0) {
            this.isSDMEncryptFileDataEnabled = isSDMEncryptFileDataEnabled;
            throw null;
        }
        this.isSDMEncryptFileDataEnabled = isSDMEncryptFileDataEnabled;
        i2 += 85;
        flowCounterA = i2 % 128;
    }

    /**
     * Returns the stored reference itself; from flowCounterB 0, flowCounterA becomes 37.
     */
    public final byte[] getSdmAccessRights() {
        int i = flowCounterB + 37;
        flowCounterA = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return this.sdmAccessRights;
    }

    /**
     * flowCounterB is written twice and only the second value survives; from flowCounterA 1 it is
     * 34 and then 66.
     */
    public final void setSdmAccessRights(byte[] sdmAccessRights) {
        int counter = flowCounterA;
        flowCounterB = (counter + 33) % 128;
        this.sdmAccessRights = sdmAccessRights;
        int i = counter + 65;
        flowCounterB = i % 128;
        if (i % 2 != 0) {
            throw new ArithmeticException();
        }
    }

    /**
     * From flowCounterB 0, flowCounterA becomes 69, which is odd, so the flag is returned.
     */
    public final boolean isTTStatusEnabled() {
        int i = flowCounterB + 69;
        flowCounterA = i % 128;
        boolean enabled = this.isTTStatusEnabled;
        if (i % 2 == 0) {
            throw new ArithmeticException();
        }
        return enabled;
    }

    /**
     * Both branches assign the field; from flowCounterB 0, flowCounterA becomes 3 and then 117.
     */
    public final void setTTStatusEnabled(boolean isTTStatusEnabled) {
        int counter = flowCounterB;
        int i = counter + 3;
        flowCounterA = i % 128;
        if (i % 2 == 0) {
            this.isTTStatusEnabled = isTTStatusEnabled;
            throw null;
        }
        this.isTTStatusEnabled = isTTStatusEnabled;
        counter += 117;
        flowCounterA = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    /**
     * From flowCounterB 0, flowCounterA goes to 45 and then to 53 before the stored reference is
     * returned.
     */
    public final byte[] getUidOffset() {
        int counter = flowCounterB;
        flowCounterA = (counter + 45) % 128;
        byte[] offset = this.uidOffset;
        int i = counter + 53;
        flowCounterA = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return offset;
    }

    public final void setUidOffset(byte[] uidOffset) {
        // From flowCounterB 0, flowCounterA becomes 47 and flowCounterB becomes 106, which is
        // even.
        int i = flowCounterA = (flowCounterB + 47) % 128;
        this.uidOffset = uidOffset;
        int i2 = i + 59;
        flowCounterB = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
    }

    /**
     * From flowCounterA 1, flowCounterB becomes 70, which is even, and the stored reference is
     * returned.
     */
    public final byte[] getSdmReadCounterOffset() {
        int i = flowCounterA + 69;
        flowCounterB = i % 128;
        byte[] offset = this.sdmReadCounterOffset;
        if (i % 2 != 0) {
            throw new ArithmeticException();
        }
        return offset;
    }

    public final void setSdmReadCounterOffset(byte[] sdmReadCounterOffset) {
        // From flowCounterA 1, i is 78, so the even branch stores the array and flowCounterA
        // becomes 111.
        int i = flowCounterA + 77;
        int i2 = i % 128;
        flowCounterB = i2;
        if (i % 2 != 0) {
            this.sdmReadCounterOffset = sdmReadCounterOffset;
            throw new ArithmeticException();
        }
        this.sdmReadCounterOffset = sdmReadCounterOffset;
        i2 += 33;
        flowCounterA = i2 % 128;
    }

    /**
     * From flowCounterA 1, flowCounterB becomes 30 and then flowCounterA becomes 107, so both
     * parity steps pass.
     */
    public final byte[] getPiccDataOffset() {
        int i = flowCounterA + 29;
        int i2 = i % 128;
        flowCounterB = i2;
        if (i % 2 != 0) {
            throw null;
        }
        byte[] offset = this.piccDataOffset;
        i2 += 77;
        flowCounterA = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        return offset;
    }

    /**
     * From flowCounterB 0, flowCounterA goes to 115 and then to 47.
     */
    public final void setPiccDataOffset(byte[] piccDataOffset) {
        int counter = flowCounterB;
        flowCounterA = (counter + 115) % 128;
        this.piccDataOffset = piccDataOffset;
        int i2 = counter + 47;
        flowCounterA = i2 % 128;
        if (i2 % 2 == 0) {
            throw new ArithmeticException();
        }
    }

    public final byte[] getSdmMacInputOffset() {
        // This accessor has no parity branch; from flowCounterA 1, flowCounterB becomes 112 and
        // flowCounterA becomes 21.
        int i = flowCounterB = (flowCounterA + 111) % 128;
        byte[] offset = this.sdmMacInputOffset;
        flowCounterA = (i + 37) % 128;
        return offset;
    }

    public final void setSdmMacInputOffset(byte[] sdmMacInputOffset) {
        // No parity branch; from flowCounterB 0, flowCounterA becomes 77 and flowCounterB becomes
        // 84.
        int i = flowCounterA = (flowCounterB + 77) % 128;
        this.sdmMacInputOffset = sdmMacInputOffset;
        flowCounterB = (i + 7) % 128;
    }

    /**
     * From flowCounterB 0, i is 49, which is odd, so the read happens, and flowCounterA ends at
     * 19.
     */
    public final byte[] getSdmEncryptionOffset() {
        int counter = flowCounterB;
        int i = counter + 49;
        flowCounterA = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        byte[] offset = this.sdmEncryptionOffset;
        counter += 19;
        flowCounterA = counter % 128;
        return offset;
    }

    /**
     * Stores the array on both branches; from flowCounterB 0, flowCounterA is 49 and flowCounterB
     * ends at 30.
     */
    public final void setSdmEncryptionOffset(byte[] sdmEncryptionOffset) {
        int i = flowCounterB + 49;
        int i2 = i % 128;
        flowCounterA = i2;
        if (i % 2 == 0) {
            this.sdmEncryptionOffset = sdmEncryptionOffset;
            throw new ArithmeticException();
        }
        this.sdmEncryptionOffset = sdmEncryptionOffset;
        i2 += 109;
        flowCounterB = i2 % 128;
    }

    public final byte[] getSdmEncryptionLength() {
        // No parity branch; from flowCounterB 0, flowCounterA becomes 125 and flowCounterB becomes
        // 38.
        int i = flowCounterA = (flowCounterB + 125) % 128;
        byte[] length = this.sdmEncryptionLength;
        flowCounterB = (i + 41) % 128;
        return length;
    }

    /**
     * From flowCounterA 1, i is 16, so the even branch stores the array and flowCounterB is 16.
     */
    public final void setSdmEncryptionLength(byte[] sdmEncryptionLength) {
        int i = flowCounterA + 15;
        flowCounterB = i % 128;
        if (i % 2 != 0) {
            this.sdmEncryptionLength = sdmEncryptionLength;
            throw null;
        }
        this.sdmEncryptionLength = sdmEncryptionLength;
    }

    public final byte[] getSdmMacOffset() {
        // No parity branch; from flowCounterB 0, flowCounterA becomes 65 and flowCounterB becomes
        // 78.
        int i = flowCounterA = (flowCounterB + 65) % 128;
        byte[] offset = this.sdmMacOffset;
        flowCounterB = (i + 13) % 128;
        return offset;
    }

    public final void setSdmMacOffset(byte[] sdmMacOffset) {
        // From flowCounterB 0, flowCounterA becomes 67 and flowCounterB becomes 84.
        int i = flowCounterA = (flowCounterB + 67) % 128;
        this.sdmMacOffset = sdmMacOffset;
        int i2 = i + 17;
        flowCounterB = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
    }

    /**
     * From flowCounterB 0, flowCounterA becomes 59 and then 33, both odd, so the stored reference
     * is returned.
     */
    public final byte[] getSdmReadCounterLimit() {
        int counter = flowCounterB;
        int i = counter + 59;
        flowCounterA = i % 128;
        byte[] limit = this.sdmReadCounterLimit;
        if (i % 2 == 0) {
            throw new ArithmeticException();
        }
        counter += 33;
        flowCounterA = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        return limit;
    }

    /**
     * From flowCounterB 0, flowCounterA goes to 101 and then to 111.
     */
    public final void setSdmReadCounterLimit(byte[] sdmReadCounterLimit) {
        int counter = flowCounterB;
        flowCounterA = (counter + 101) % 128;
        this.sdmReadCounterLimit = sdmReadCounterLimit;
        int i2 = counter + 111;
        flowCounterA = i2 % 128;
        if (i2 % 2 == 0) {
            throw new ArithmeticException();
        }
    }

    /**
     * Reads flowCounterA and writes flowCounterB twice; from flowCounterA 1 these are 102 and then
     * 60.
     */
    public final byte[] getTtStatusOffset() {
        int counter = flowCounterA;
        flowCounterB = (counter + 101) % 128;
        byte[] offset = this.ttStatusOffset;
        int i2 = counter + 59;
        flowCounterB = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        return offset;
    }

    /**
     * From flowCounterB 0, flowCounterA goes to 61 and then to 1.
     */
    public final void setTtStatusOffset(byte[] ttStatusOffset) {
        int counter = flowCounterB;
        flowCounterA = (counter + 61) % 128;
        this.ttStatusOffset = ttStatusOffset;
        int i2 = counter + 1;
        flowCounterA = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
    }

    @Override
    public final String toString() {
        // Appends one generated label and one value per setting in a fixed order; each helper
        // returns its text through slot 0 of a one-element array, and intern makes repeated calls
        // share one String per label.
        StringBuilder sb = new StringBuilder();
        // Helper arguments are computed from Android platform calls mixed with constants, so each
        // label depends on what those calls return.
        char c = (char) TextUtils.indexOf("", "", 0);
        int trimmedLength = TextUtils.getTrimmedLength("");
        Object[] decoded = new Object[1];
        decodeWithKeys("", "", c, "", trimmedLength, decoded);
        sb.append(((String) decoded[0]).intern()).append(this.isSDMEnabled);
        char c1 = (char) View.MeasureSpec.getSize(0);
        int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
        Object[] decoded2 = new Object[1];
        decodeWithKeys("", "", c1, "", fadingEdgeLength >> 16, decoded2);
        sb.append(((String) decoded2[0]).intern()).append(this.isUIDMirroringEnabled);
        char c2 = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 1602);
        int scrollBarSize = ViewConfiguration.getScrollBarSize();
        int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
        Object[] decoded3 = new Object[1];
        // decodeFromTable takes key, length and table offset, in that order, unlike the keyed
        // helper.
        decodeFromTable(c2, 26 - (scrollBarSize >> 8), bitsPerPixel + 1, decoded3);
        sb.append(((String) decoded3[0]).intern()).append(this.isSDMReadCounterEnabled);
        float minVolume = AudioTrack.getMinVolume();
        char c3 = (char) (32640 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
        int fadingEdgeLength1 = ViewConfiguration.getFadingEdgeLength();
        Object[] decoded4 = new Object[1];
        decodeWithKeys("", "", c3, "", -1944052785 - (fadingEdgeLength1 >> 16), decoded4);
        sb.append(((String) decoded4[0]).intern()).append(this.isSDMReadCounterLimitEnabled);
        char c4 = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 39322);
        int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
        Object[] decoded5 = new Object[1];
        decodeWithKeys("", "", c4, "", resolveSizeAndState, decoded5);
        sb.append(((String) decoded5[0]).intern()).append(this.isSDMEncryptFileDataEnabled);
        char c5 = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
        int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
        Object[] decoded6 = new Object[1];
        decodeWithKeys("", "", c5, "", lastIndexOf + 1, decoded6);
        sb.append(((String) decoded6[0]).intern()).append(this.isTTStatusEnabled);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        char c6 = (char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 57455);
        int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
        Object[] decoded7 = new Object[1];
        decodeWithKeys("", "", c6, "", pressedStateDuration >> 16, decoded7);
        // Byte arrays are rendered through CustomModules.getUtility().toHexString, starting with
        // the access rights.
        sb.append(((String) decoded7[0]).intern()).append(CustomModules.getUtility().toHexString(this.sdmAccessRights));
        float complexToFloat = TypedValue.complexToFloat(0);
        char c7 = (char) (17903 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] decoded8 = new Object[1];
        decodeFromTable(c7, 12 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                27 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), decoded8);
        sb.append(((String) decoded8[0]).intern()).append(CustomModules.getUtility().toHexString(this.uidOffset));
        char c8 = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
        Object[] decoded9 = new Object[1];
        decodeWithKeys("", "", c8, "", (scrollBarFadeDuration >> 16) - 482849040, decoded9);
        sb.append(((String) decoded9[0]).intern()).append(CustomModules.getUtility().toHexString(this.sdmReadCounterOffset));
        long packedPositionForGroup1 = ExpandableListView.getPackedPositionForGroup(0);
        char c9 = (char) (59119 - (packedPositionForGroup1 < 0L ? -1 : packedPositionForGroup1 == 0L ? 0 : 1));
        int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
        int indexOf = TextUtils.indexOf("", "");
        Object[] decoded10 = new Object[1];
        decodeFromTable(c9, 17 - (keyRepeatDelay >> 16), 38 - indexOf, decoded10);
        sb.append(((String) decoded10[0]).intern()).append(CustomModules.getUtility().toHexString(this.piccDataOffset));
        char c10 = (char) (26116 - TextUtils.lastIndexOf("", '0'));
        int rgb = Color.rgb(0, 0, 0);
        Object[] decoded11 = new Object[1];
        decodeWithKeys("", "", c10, "", 429228727 - rgb, decoded11);
        sb.append(((String) decoded11[0]).intern()).append(CustomModules.getUtility().toHexString(this.ttStatusOffset));
        char c11 = (char) (ViewConfiguration.getTouchSlop() >> 8);
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        Object[] decoded12 = new Object[1];
        decodeWithKeys("", "", c11, "", makeMeasureSpec, decoded12);
        sb.append(((String) decoded12[0]).intern()).append(CustomModules.getUtility().toHexString(this.sdmMacInputOffset));
        char c12 = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        int gidForName = android.os.Process.getGidForName("");
        Object[] decoded13 = new Object[1];
        decodeWithKeys("", "", c12, "", -1 - gidForName, decoded13);
        sb.append(((String) decoded13[0]).intern()).append(CustomModules.getUtility().toHexString(this.sdmEncryptionOffset));
        char c13 = (char) (58990 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
        int alpha = Color.alpha(0);
        int capsMode = TextUtils.getCapsMode("", 0, 0);
        Object[] decoded14 = new Object[1];
        decodeFromTable(c13, 22 - alpha, 55 - capsMode, decoded14);
        sb.append(((String) decoded14[0]).intern()).append(CustomModules.getUtility().toHexString(this.sdmEncryptionLength));
        long uptimeMillis1 = SystemClock.uptimeMillis();
        char c14 = (char) (50483 - (uptimeMillis1 < 0L ? -1 : uptimeMillis1 == 0L ? 0 : 1));
        int indexOf1 = TextUtils.indexOf("", '0', 0, 0);
        int indexOf2 = TextUtils.indexOf("", "", 0);
        Object[] decoded15 = new Object[1];
        decodeFromTable(c14, 14 - indexOf1, indexOf2 + 77, decoded15);
        sb.append(((String) decoded15[0]).intern()).append(CustomModules.getUtility().toHexString(this.sdmMacOffset));
        char c15 = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 34033);
        int deadChar = KeyEvent.getDeadChar(0, 0);
        int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
        Object[] decoded16 = new Object[1];
        decodeFromTable(c15, 22 - deadChar, (maximumDrawingCacheSize >> 24) + 92, decoded16);
        sb.append(((String) decoded16[0]).intern()).append(CustomModules.getUtility().toHexString(this.sdmReadCounterLimit));
        char c16 = (char) View.MeasureSpec.getSize(0);
        int offsetAfter = TextUtils.getOffsetAfter("", 0);
        int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        Object[] decoded17 = new Object[1];
        decodeFromTable(c16, 11 - offsetAfter, 114 - (keyRepeatTimeout >> 16), decoded17);
        // fileType and communicationMode are superclass fields, appended in their default string
        // form.
        sb.append(((String) decoded17[0]).intern()).append(this.fileType);
        char c17 = (char) (TextUtils.indexOf("", '0', 0, 0) + 1);
        int threadPriority = android.os.Process.getThreadPriority(0);
        Object[] decoded18 = new Object[1];
        decodeWithKeys("", "", c17, "", threadPriority + 20 >> 6, decoded18);
        sb.append(((String) decoded18[0]).intern()).append(this.communicationMode);
        char c18 = (char) (39972 - KeyEvent.normalizeMetaState(0));
        int fadingEdgeLength2 = ViewConfiguration.getFadingEdgeLength();
        Object[] decoded19 = new Object[1];
        decodeWithKeys("", "", c18, "", (fadingEdgeLength2 >> 16) + 1079437228, decoded19);
        // Each single access byte is wrapped in a one-element array so it gets the same hex
        // formatting as the offset arrays.
        sb.append(((String) decoded19[0]).intern()).append(CustomModules.getUtility().toHexString(new byte[]{this.readAccess}));
        char c19 = (char) (31214 - Color.alpha(0));
        int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
        Object[] decoded20 = new Object[1];
        decodeWithKeys("", "", c19, "", windowTouchSlop >> 8, decoded20);
        sb.append(((String) decoded20[0]).intern()).append(CustomModules.getUtility().toHexString(new byte[]{this.writeAccess}));
        char c20 = (char) ((KeyEvent.getMaxKeyCode() >> 16) + 10627);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] decoded21 = new Object[1];
        decodeWithKeys("", "", c20, "", (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1, decoded21);
        sb.append(((String) decoded21[0]).intern()).append(CustomModules.getUtility().toHexString(new byte[]{this.readWriteAccess}));
        char c21 = (char) (53679 - View.MeasureSpec.makeMeasureSpec(0, 0));
        int windowTouchSlop1 = ViewConfiguration.getWindowTouchSlop();
        Object[] decoded22 = new Object[1];
        decodeWithKeys("", "", c21, "", (windowTouchSlop1 >> 8) + 681030859, decoded22);
        sb.append(((String) decoded22[0]).intern()).append(CustomModules.getUtility().toHexString(new byte[]{this.changeAccess}));
        char c22 = (char) KeyEvent.normalizeMetaState(0);
        int scrollBarFadeDuration1 = ViewConfiguration.getScrollBarFadeDuration();
        Object[] decoded23 = new Object[1];
        decodeWithKeys("", "", c22, "", -540393289 - (scrollBarFadeDuration1 >> 16), decoded23);
        // fileSize comes from the superclass and is appended as-is.
        sb.append(((String) decoded23[0]).intern()).append(this.fileSize);
        char c23 = (char) (ExpandableListView.getPackedPositionType(0L) + 32341);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        Object[] decoded24 = new Object[1];
        decodeWithKeys("", "", c23, "",
                1 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1), decoded24);
        // The superclass text goes last, after every field of this class.
        String result = sb.append(((String) decoded24[0]).intern()).append(super.toString()).toString();
        // The counter step runs only after the whole string is built.
        int i = flowCounterA + 81;
        flowCounterB = i % 128;
        if (i % 2 != 0) {
            throw new ArithmeticException();
        }
        return result;
    }

    // Decodes a run of characters from the encoded table, starting at offset, with the given key.
    private static void decodeFromTable(char key, int length, int offset, Object[] result) {
        // state.index is the loop cursor for both passes and is reset to 0 before each one.
        IndexState state = new IndexState();
        // Holds the long values from MFPCard.decodeChar, which are narrowed to char in the second
        // pass.
        long[] decoded = new long[length];
        state.index = 0;
        // The loop ends only once IICodeBase.CardDetails.advance has moved state.index up to
        // length.
        while (state.index < length) {
            int position = state.index;
            // Reads encodedChars at offset plus position, so offset plus length must not exceed
            // the table size; the position is also passed in, so each output character depends on
            // where it sits.
            decoded[position] = MFPCard.decodeChar(TrustIdCloudClient.a(encodedChars[offset + position]), position, decodeKey, key);
            IICodeBase.CardDetails.advance(state, state);
            // Overwrites decodeCounterB from decodeCounterA on every iteration rather than
            // accumulating.
            decodeCounterB = (decodeCounterA + 85) % 128;
        }
        char[] output = new char[length];
        state.index = 0;
        while (state.index < length) {
            // The cast keeps only the low 16 bits of each decoded long.
            output[state.index] = (char) (int) decoded[state.index];
            IICodeBase.CardDetails.advance(state, state);
        }
        String text = new String(output);
        decodeCounterA = (decodeCounterB + 83) % 128;
        // The caller reads the text from result[0], so result needs at least one slot.
        result[0] = text;
    }

    // Decodes data by mixing it with a rolling key and state derived from the other arguments.
    private static void decodeWithKeys(String keyText, String data, char seed, String stateText, int increment, Object[] result) {
        Object stateSource;
        // A null string passes through as a null array; the later length reads need stateText,
        // data and keyText to be non-null.
        if (stateText != null) {
            int i = decodeCounterA + 87;
            decodeCounterB = i % 128;
            if (i % 2 == 0) {
                throw null;
            }
            stateSource = stateText.toCharArray();
        } else {
            stateSource = stateText;
        }
        char[] stateChars = (char[]) stateSource;
        Object dataSource;
        if (data != null) {
            int i = decodeCounterB + 125;
            decodeCounterA = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
            dataSource = data.toCharArray();
        } else {
            dataSource = data;
        }
        char[] dataChars = (char[]) dataSource;
        char[] keyChars = (char[]) (keyText != null ? keyText.toCharArray() : keyText);
        // Carries the running position and the mixedValue that EV3CMFCValuePairConfiguration.w
        // leaves for each step.
        CipherState state = new CipherState();
        int keyLength = keyChars.length;
        // The working copies are changed on every step, so later characters depend on all earlier
        // steps.
        char[] keyCopy = new char[keyLength];
        int stateLength = stateChars.length;
        char[] stateCopy = new char[stateLength];
        System.arraycopy(keyChars, 0, keyCopy, 0, keyLength);
        System.arraycopy(stateChars, 0, stateCopy, 0, stateLength);
        // Needs at least one key character; the seed is folded into the first one.
        keyCopy[0] ^= seed;
        // Needs at least three state characters; increment is added to the third, truncated to
        // char.
        stateCopy[2] += (char) increment;
        int dataLength = dataChars.length;
        char[] output = new char[dataLength];
        state.position = 0;
        while (state.position < dataLength) {
            decodeCounterB = (decodeCounterA + 53) % 128;
            int first = PICCException.u(state);
            int second = CipherState.secondIndex(state);
            // keyCopy is indexed by position modulo 4, so the key needs at least four characters;
            // its character times 32718 is mixed with the state character at the first index.
            EV3CMFCValuePairConfiguration.w(state, keyCopy[state.position % 4] * 32718, stateCopy[first]);
            stateCopy[second] = ValueFileConfigurationStructure.z(keyCopy[second] * 32718, stateCopy[first]);
            // The value from the mixing call is written back into the key, which rolls the key
            // forward for the next position.
            keyCopy[second] = state.mixedValue;
            int position = state.position;
            char dataChar = dataChars[state.position];
            // Each output character is the rolled key character XOR the data character XOR a mask
            // made from the three static mask fields, then cut to 16 bits.
            output[position] = (char) (int) (keyCopy[second] ^ dataChar ^ (xorMaskLong ^ 0x8cb1f8042f0ac820L)
                    ^ (int) (xorMaskInt ^ 0x8cb1f8042f0ac820L) ^ (char) (int) (xorMaskChar ^ 0x8cb1f8042f0ac820L));
            state.position++;
        }
        result[0] = new String(output);
    }
}
