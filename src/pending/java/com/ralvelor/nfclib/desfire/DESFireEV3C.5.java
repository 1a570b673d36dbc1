package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.ralvelor.nfclib.KeyType;
import com.ralvelor.nfclib.defaultimpl.KeyData;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.ILogger;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

/**
 * Adds MFC license handling on top of DESFireEV3. It covers building the license bytes, computing
 * the license MAC, and writing keys 49 and 50.
 */
class DESFireEV3C extends DESFireEV3 implements IDESFireEV3C{
    // Counters stepped by the control-flow obfuscation; they carry no data.
    private static int flowCounter;
    private static int flowState = 1;

    @Override
    public void changeToMFCStateKilled()
    {
        // The MFC support check comes before the key change, so key 49 is never changed while the
        // card state does not allow it.
        ParameterValidator.validateMFCSupportEnabled(getMifareClassicCardState());
        // Sixteen bytes match the AES-128 key length that changeKey is told to expect below.
        byte[] bArr = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        ILogger iLogger = modulesObj.logger;
        ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;
        char c = (char) ((android.os.Process.myPid() >> 22) + 10111);
        int offsetBefore = TextUtils.getOffsetBefore("", 0);
        int deadChar = KeyEvent.getDeadChar(0, 0);
        Object[] objArr = new Object[1];
        decodeString(c, 38 - offsetBefore, deadChar + 11, objArr);
        String intern = ((String) objArr[0]).intern();
        StringBuilder sb = new StringBuilder();
        char c2 = (char) (-1 - TextUtils.lastIndexOf("", '0'));
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int indexOf = TextUtils.indexOf("", "", 0);
        Object[] objArr2 = new Object[1];
        decodeString(c2, 91 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), indexOf + 33, objArr2);
        StringBuilder sb2 = sb.append(((String) objArr2[0]).intern()).append(49);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        char c3 = (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 6443);
        int myTid = android.os.Process.myTid();
        int longPressTimeout = ViewConfiguration.getLongPressTimeout();
        Object[] objArr3 = new Object[1];
        decodeString(c3, (myTid >> 22) + 123, 17 - (longPressTimeout >> 16), objArr3);
        iLogger.log(logLevel, intern,
                sb2.append(((String) objArr3[0]).intern()).append(mUtility.toHexString(bArr)).toString());
        // Key number 49 is changed to AES-128 with one array passed as both key arguments. The
        // final byte is the key version.
        changeKey(49, KeyType.AES128, bArr, bArr, (byte) 0);
        ILogger iLogger2 = modulesObj.logger;
        ILogger.LogLevel logLevel2 = ILogger.LogLevel.DEBUG;
        char c4 = (char) (10111 - TextUtils.indexOf("", "", 0, 0));
        int trimmedLength = TextUtils.getTrimmedLength("");
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] objArr4 = new Object[1];
        decodeString(c4, trimmedLength + 38, 12 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), objArr4);
        String intern2 = ((String) objArr4[0]).intern();
        long uptimeMillis = SystemClock.uptimeMillis();
        char c5 = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 38874);
        char mirror = AndroidCharacter.getMirror('0');
        int resolveOpacity = Drawable.resolveOpacity(0, 0);
        Object[] objArr5 = new Object[1];
        decodeString(c5, mirror + 2369, resolveOpacity + 36, objArr5);
        iLogger2.log(logLevel2, intern2, ((String) objArr5[0]).intern());
        KeyData keyData = new KeyData();
        char c6 = (char) (13322 - (ViewConfiguration.getPressedStateDuration() >> 16));
        int indexOf2 = TextUtils.indexOf("", '0');
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        Object[] objArr6 = new Object[1];
        decodeString(c6, 2452 - indexOf2, 3 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), objArr6);
        // The key object is built from the same sixteen bytes that changeKey just wrote to key 49,
        // so the authentication below uses the new key. Moving the change after the authentication
        // would make it use a key the card does not yet hold.
        SecretKeySpec spec = (SecretKeySpec) (keyData.key = new SecretKeySpec(bArr, ((String) objArr6[0]).intern()));
        ILogger iLogger3 = modulesObj.logger;
        ILogger.LogLevel logLevel3 = ILogger.LogLevel.DEBUG;
        long uptimeMillis2 = SystemClock.uptimeMillis();
        char c7 = (char) ((uptimeMillis2 < 0L ? -1 : uptimeMillis2 == 0L ? 0 : 1) + 10110);
        int green = Color.green(0);
        int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        Object[] objArr7 = new Object[1];
        decodeString(c7, green + 38, (maximumFlingVelocity >> 16) + 11, objArr7);
        String intern3 = ((String) objArr7[0]).intern();
        StringBuilder sb4 = new StringBuilder();
        char c8 = (char) KeyEvent.getDeadChar(0, 0);
        char mirror2 = AndroidCharacter.getMirror('0');
        float scrollFriction = ViewConfiguration.getScrollFriction();
        Object[] objArr8 = new Object[1];
        decodeString(c8, mirror2 + 2408, 38 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), objArr8);
        StringBuilder sb5 = sb4.append(((String) objArr8[0]).intern()).append(49);
        char c9 = (char) KeyEvent.normalizeMetaState(0);
        int myTid2 = android.os.Process.myTid();
        int edgeSlop = ViewConfiguration.getEdgeSlop();
        Object[] objArr9 = new Object[1];
        decodeString(c9, (myTid2 >> 22) + 2493, 10 - (edgeSlop >> 16), objArr9);
        StringBuilder sb6 = sb5.append(((String) objArr9[0]).intern()).append(spec.toString());
        char c10 = (char) View.resolveSize(0, 0);
        int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
        int size = View.MeasureSpec.getSize(0);
        Object[] objArr10 = new Object[1];
        decodeString(c10, (maximumDrawingCacheSize >> 24) + 2503, size + 14, objArr10);
        iLogger3.log(logLevel3, intern3, sb6.append(((String) objArr10[0]).intern()).toString());
        // The authentication targets key 49, the slot that was just changed, and passes null as
        // the third argument.
        authenticateEV2First(49, keyData, null);
        ILogger iLogger4 = modulesObj.logger;
        ILogger.LogLevel logLevel4 = ILogger.LogLevel.DEBUG;
        char c11 = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 10112);
        int axisFromString = MotionEvent.axisFromString("");
        int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        Object[] objArr11 = new Object[1];
        decodeString(c11, axisFromString + 39, 11 - (doubleTapTimeout >> 16), objArr11);
        String intern5 = ((String) objArr11[0]).intern();
        char c12 = (char) Color.red(0);
        int green2 = Color.green(0);
        int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        Object[] objArr12 = new Object[1];
        decodeString(c12, green2 + 2517, (keyRepeatTimeout >> 16) + 43, objArr12);
        iLogger4.log(logLevel4, intern5, ((String) objArr12[0]).intern());
        flowCounter = (flowState + 99) % 128;
    }

    @Override
    public void enableMFCLicenseMACKey(byte[] mac,
                                       byte[] enc)
    {
        // The MFC support check runs before anything is logged or sent, so an unsupported card
        // state stops the call before key 50 is touched.
        ParameterValidator.validateMFCSupportEnabled(getMifareClassicCardState());
        ILogger iLogger = modulesObj.logger;
        ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;
        char c = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 10111);
        int myPid = android.os.Process.myPid();
        int myPid2 = android.os.Process.myPid();
        Object[] objArr = new Object[1];
        decodeString(c, 38 - (myPid >> 22), (myPid2 >> 22) + 11, objArr);
        String intern = ((String) objArr[0]).intern();
        StringBuilder sb = new StringBuilder();
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        char c2 = (char) (46715 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
        int tapTimeout = ViewConfiguration.getTapTimeout();
        int gidForName = android.os.Process.getGidForName("");
        Object[] objArr2 = new Object[1];
        decodeString(c2, (tapTimeout >> 16) + 2560, gidForName + 47, objArr2);
        StringBuilder sb2 = sb.append(((String) objArr2[0]).intern()).append(50);
        char c3 = (char) (TextUtils.indexOf("", '0', 0) + 48182);
        int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] objArr3 = new Object[1];
        decodeString(c3, 2606 - (minimumFlingVelocity >> 16), (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 10,
                objArr3);
        // Key bytes are kept out of the log.
        StringBuilder sb3 = sb2.append(((String) objArr3[0]).intern());
        char c4 = (char) (KeyEvent.getDeadChar(0, 0) + 54924);
        int resolveOpacity = Drawable.resolveOpacity(0, 0);
        float minVolume = AudioTrack.getMinVolume();
        Object[] objArr4 = new Object[1];
        decodeString(c4, 2617 - resolveOpacity, 10 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), objArr4);
        iLogger.log(logLevel, intern,
                sb3.append(((String) objArr4[0]).intern()).toString());
        // Key number 50 is changed to AES-128. mac and enc fill the two key arguments that the
        // killed-state path fills with one shared array.
        changeKey(50, KeyType.AES128, mac, enc, (byte) 0);
        ILogger iLogger2 = modulesObj.logger;
        ILogger.LogLevel logLevel2 = ILogger.LogLevel.DEBUG;
        char c5 = (char) (10111 - KeyEvent.keyCodeFromString(""));
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Object[] objArr5 = new Object[1];
        decodeString(c5, (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 38,
                11 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1), objArr5);
        String intern2 = ((String) objArr5[0]).intern();
        char c6 = (char) TextUtils.indexOf("", "", 0);
        long uptimeMillis = SystemClock.uptimeMillis();
        int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
        Object[] objArr6 = new Object[1];
        decodeString(c6, (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 2626, lastIndexOf + 38, objArr6);
        iLogger2.log(logLevel2, intern2, ((String) objArr6[0]).intern());
        int i = flowCounter + 103;
        flowState = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    @Override
    public byte[] constructMFCLicense(EV3CMFCMappingBlockSettings[] mfcLicenseBlockInfo) {
        flowState = (flowCounter + 55) % 128;
        int length = mfcLicenseBlockInfo.length;
        // The count is cast to a byte, so 256 entries would be stored as 0 while all 256 entries
        // are still appended.
        byte[] bArr = new byte[]{(byte) length};
        int i2 = 0;
        while (i2 < length) {
            int i3 = flowState + 57;
            flowCounter = i3 % 128;
            if (i3 % 2 != 0) {
                // The block number keeps only its low eight bits, so block 256 is written the same
                // as block 0.
                byte[] withBlockNumber = mUtility.append(bArr, (byte) mfcLicenseBlockInfo[i2].getBlockNumber());
                bArr = mUtility.append(withBlockNumber, mfcLicenseBlockInfo[i2].getBlockOption());
                i2 += 60;
                continue;
            }
            byte[] withBlockNumber = mUtility.append(bArr, (byte) mfcLicenseBlockInfo[i2].getBlockNumber());
            bArr = mUtility.append(withBlockNumber, mfcLicenseBlockInfo[i2].getBlockOption());
            i2++;
        }
        ILogger iLogger = modulesObj.logger;
        ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;
        float minVolume = AudioTrack.getMinVolume();
        char c = (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 10111);
        int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
        int myTid = android.os.Process.myTid();
        Object[] objArr = new Object[1];
        decodeString(c, 38 - (scrollDefaultDelay >> 16), (myTid >> 22) + 11, objArr);
        String intern = ((String) objArr[0]).intern();
        StringBuilder sb = new StringBuilder();
        char c2 = (char) (15107 - KeyEvent.normalizeMetaState(0));
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        Object[] objArr2 = new Object[1];
        decodeString(c2, 2664 - makeMeasureSpec, 27 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), objArr2);
        iLogger.log(logLevel, intern,
                sb.append(((String) objArr2[0]).intern()).append(mUtility.toHexString(bArr)).toString());
        return bArr;
    }

    /**
     * Computes a license MAC with the caller's key instead of the current session keys. The
     * session keys are back in place when the method returns normally, but mIV is left as a zero
     * array.
     */
    @Override
    public byte[] computeMFCLicenseMAC(byte[] mfcLicense,
                                       byte[] mfcLicenseData,
                                       IKeyData keyData)
    {
        // The MAC input is the byte 0x01, then the license, then the license data. For example, a
        // 5-byte license with 8 bytes of data gives a 14-byte input.
        byte[][] parts = {mUtility.prepend((byte) 1, mfcLicense), mfcLicenseData};
        byte[] e1 = mUtility.concat(parts);
        ILogger iLogger = modulesObj.logger;
        ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        char c = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 10110);
        int indexOf = TextUtils.indexOf("", "", 0);
        int green = Color.green(0);
        Object[] objArr = new Object[1];
        decodeString(c, indexOf + 38, 11 - green, objArr);
        String intern = ((String) objArr[0]).intern();
        StringBuilder sb = new StringBuilder();
        char c2 = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
        int mode = View.MeasureSpec.getMode(0);
        int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
        Object[] objArr2 = new Object[1];
        decodeString(c2, mode + 2690, (maximumDrawingCacheSize >> 24) + 30, objArr2);
        iLogger.log(logLevel, intern, sb.append(((String) objArr2[0]).intern()).append(mUtility.toHexString(e1)).toString());
        // mIV is replaced with a fresh 16-byte zero array and is not restored afterward. Any later
        // command that reads mIV starts from this array, not from the IV it held before this call.
        this.mIV = new byte[16];
        Arrays.fill(this.mIV, (byte) 0x00);
        ILogger iLogger2 = modulesObj.logger;
        ILogger.LogLevel logLevel2 = ILogger.LogLevel.DEBUG;
        char c3 = (char) (-16767105 - Color.rgb(0, 0, 0));
        int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
        int trimmedLength = TextUtils.getTrimmedLength("");
        Object[] objArr3 = new Object[1];
        decodeString(c3, (fadingEdgeLength >> 16) + 38, trimmedLength + 11, objArr3);
        String intern3 = ((String) objArr3[0]).intern();
        StringBuilder sb2 = new StringBuilder();
        char c4 = (char) (49120 - TextUtils.indexOf("", "", 0, 0));
        int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] objArr4 = new Object[1];
        decodeString(c4, (jumpTapTimeout >> 16) + 2720, 25 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), objArr4);
        iLogger2.log(logLevel2, intern3,
                sb2.append(((String) objArr4[0]).intern()).append(mUtility.toHexString(this.mIV)).toString());
        // Encrypt with the given key in place of the session keys, then restore them.
        IKeyData sessionKey = this.sessionKey;
        IKeyData macSessionKeyInfo = this.macSessionKeyInfo;
        this.sessionKey = keyData;
        this.macSessionKeyInfo = keyData;
        // The ECB cryptogram is given this.sessionKey, which at this point is the keyData argument
        // and not the card session key.
        byte[] fullEncrypt = getmEcbAESCryptogram().encrypt(this.sessionKey, e1);
        // Both session-key fields are put back only when encrypt returns normally. If it throws,
        // keyData stays installed as the session key and the MAC key.
        this.sessionKey = sessionKey;
        this.macSessionKeyInfo = macSessionKeyInfo;
        ILogger iLogger3 = modulesObj.logger;
        ILogger.LogLevel logLevel3 = ILogger.LogLevel.DEBUG;
        char c5 = (char) (TextUtils.indexOf("", '0', 0) + 10112);
        int fadingEdgeLength2 = ViewConfiguration.getFadingEdgeLength();
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] objArr5 = new Object[1];
        decodeString(c5, (fadingEdgeLength2 >> 16) + 38, 11 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), objArr5);
        String intern4 = ((String) objArr5[0]).intern();
        StringBuilder sb3 = new StringBuilder();
        char c6 = (char) (MotionEvent.axisFromString("") + 1);
        int indexOf2 = TextUtils.indexOf("", "", 0, 0);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Object[] objArr6 = new Object[1];
        decodeString(c6, indexOf2 + 2744, 30 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1), objArr6);
        iLogger3.log(logLevel3, intern4,
                sb3.append(((String) objArr6[0]).intern()).append(mUtility.toHexString(fullEncrypt)).toString());
        // Only the truncated form of the encrypted block is logged after this point and returned
        // to the caller.
        byte[] truncateMac = truncateMac(fullEncrypt);
        ILogger iLogger4 = modulesObj.logger;
        ILogger.LogLevel logLevel4 = ILogger.LogLevel.DEBUG;
        float scrollFriction2 = ViewConfiguration.getScrollFriction();
        char c7 = (char) ((scrollFriction2 > 0.0F ? 1 : scrollFriction2 == 0.0F ? 0 : -1) + 10110);
        int red = Color.red(0);
        int indexOf3 = TextUtils.indexOf("", "");
        Object[] objArr7 = new Object[1];
        decodeString(c7, 38 - red, indexOf3 + 11, objArr7);
        String intern5 = ((String) objArr7[0]).intern();
        StringBuilder sb4 = new StringBuilder();
        char c8 = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
        int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        float pointLength = PointF.length(0.0F, 0.0F);
        Object[] objArr8 = new Object[1];
        decodeString(c8, (keyRepeatTimeout >> 16) + 2774, (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 35, objArr8);
        iLogger4.log(logLevel4, intern5,
                sb4.append(((String) objArr8[0]).intern()).append(mUtility.toHexString(truncateMac)).toString());
        int i = flowState + 35;
        flowCounter = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return truncateMac;
    }
}
