package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.PICCException;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.interfaces.IUtility;

/**
 * DESFire EV3 variant that adds the two ISO General Authenticate exchanges used with the elliptic
 * curve chosen in curveID.
 */
class MifareDUOX extends DESFireEV3 implements IMifareDUOX {
    // Control-flow state counters
    private static int sequence;
    private static int counter;
    private CurveID curveID;

    /**
     * curveID must be set before this is called, since equals is invoked on it directly and a null
     * value throws NullPointerException.
     */
    private boolean isCurveNIST() {
        sequence = (counter + 65) % 128;
        boolean isNist = curveID.equals(CurveID.NIST_P256);
        int next = sequence + 15;
        counter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return isNist;
    }

    /**
     * Sends INS 0x87 with P1 0 and the caller's P2, in plain communication. The payload is data1,
     * data2 and data3 joined in that order, so argument order matters.
     */
    private byte[] isoGeneralAuthenticatePart1(byte p2, byte[] data1, byte[] data2, byte[] data3) {
        byte[] commandData = CustomModules.getUtility().concat(data1, data2, data3);
        DESFireCommand command = new DESFireCommand((byte) -121, (byte) 0, p2, commandData, (byte) 0,
                IDESFireEV1.CommunicationType.Plain);
        // The response is parsed with the current command set, so it has to match the mode the
        // card was selected in.
        DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, getCommandSet());
        transceive(command, response);
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        char tagKey = (char) (37466 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
        int resolveOpacity = Drawable.resolveOpacity(0, 0);
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] decodedTag = new Object[1];
        decodeString(tagKey, resolveOpacity + 77, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 10, decodedTag);
        String tag = ((String) decodedTag[0]).intern();
        StringBuilder builder = new StringBuilder();
        char messageKey = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 28074);
        int green = Color.green(0);
        int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
        Object[] decodedMessage = new Object[1];
        decodeString(messageKey, 647 - green, (scrollBarFadeDuration >> 16) + 48, decodedMessage);
        logger.log(level, tag,
                builder.append(((String) decodedMessage[0]).intern()).append(CustomModules.getUtility().bytesToString(response.getData()))
                .toString());
        // A response whose second status byte is zero is returned without further checks. Any
        // other status ends in a PICCException that carries both status bytes.
        byte[] sw1SW2 = response.getSW1SW2();
        if (sw1SW2[1] != 0) {
            int next = counter + 45;
            sequence = next % 128;
            if (next % 2 != 0 ? sw1SW2[0] != 49 : sw1SW2[0] != -112) {
                StringBuilder errorBuilder = new StringBuilder();
                char errorKey = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
                int longPressTimeout = ViewConfiguration.getLongPressTimeout();
                int offsetBefore = TextUtils.getOffsetBefore("", 0);
                Object[] decodedError = new Object[1];
                decodeString(errorKey, 403 - (longPressTimeout >> 16), offsetBefore + 52, decodedError);
                StringBuilder errorMessage = errorBuilder.append(((String) decodedError[0]).intern());
                throw new PICCException(errorMessage.append(CustomModules.getUtility().bytesToString(sw1SW2)).toString());
            }
        }
        // The logged value is getData(), but the value returned is mData.
        byte[] responseData = response.mData;
        int next = counter + 87;
        sequence = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return responseData;
    }

    /**
     * Builds a raw extended-length ISO 7816-4 APDU and sends it through the reader directly, so
     * DESFire command framing and response parsing are not applied.
     */
    private byte[] isoGeneralAuthenticatePart2(byte[] data) {
        float minVolume = AudioTrack.getMinVolume();
        char tagKey = (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 37466);
        long uptimeMillis = SystemClock.uptimeMillis();
        int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
        Object[] decodedTag = new Object[1];
        decodeString(tagKey, 78 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), 10 - (fadingEdgeLength >> 16), decodedTag);
        String tag = ((String) decodedTag[0]).intern();
        IUtility utility = CustomModules.getUtility();
        char headerKey = (char) (35733 - (android.os.Process.myTid() >> 22));
        int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
        int normalizeMetaState = KeyEvent.normalizeMetaState(0);
        Object[] decodedHeader = new Object[1];
        decodeString(headerKey, packedPositionChild + 696, normalizeMetaState + 8, decodedHeader);
        byte[] header = utility.stringToBytes(((String) decodedHeader[0]).intern());
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        StringBuilder builder = new StringBuilder();
        long uptimeMillis1 = SystemClock.uptimeMillis();
        char headerLabelKey = (char) ((uptimeMillis1 < 0L ? -1 : uptimeMillis1 == 0L ? 0 : 1) - 1);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int indexOf = TextUtils.indexOf("", "", 0, 0);
        Object[] decodedHeaderLabel = new Object[1];
        decodeString(headerLabelKey, 702 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1), indexOf + 16, decodedHeaderLabel);
        logger.log(level, tag,
                builder.append(((String) decodedHeaderLabel[0]).intern()).append(CustomModules.getUtility().dumpBytes(header)).toString());
        // Tag 0x86 wraps the caller's data and is nested inside the 0x7C template below.
        byte[] innerTag = {-122};
        byte[] innerTlv;
        // Values longer than 128 bytes use 0x82 followed by a two-byte length
        if (data.length > 128) {
            byte[][] parts = new byte[3][];
            parts[0] = CustomModules.getUtility().appendByte(innerTag, (byte) -126);
            IUtility concatUtility = CustomModules.getUtility();
            // The two length bytes are reversed from the order intToBytes returns them in. For 200
            // bytes of data the inner TLV is 86 82, then the two length bytes, then 200 data
            // bytes, 204 bytes in all.
            parts[1] = CustomModules.getUtility().reverseBytes(CustomModules.getUtility().intToBytes(data.length, 2));
            parts[2] = data;
            innerTlv = concatUtility.concat(parts);
        } else {
            // The single length byte is a cast, so values from 128 down keep their bit pattern
            // even where Java shows them as negative. With 16 bytes of data this gives 86 10
            // followed by the data, 18 bytes in all.
            byte[][] parts = {CustomModules.getUtility().appendByte(innerTag, (byte) data.length), data};
            innerTlv = CustomModules.getUtility().concat(parts);
            sequence = (counter + 105) % 128;
        }
        // The outer 0x7C header length follows the same rule, but is measured on the whole inner
        // TLV rather than on the raw data.
        byte[] outerTag = {124};
        byte[] outerTlvHeader;
        if (innerTlv.length > 128) {
            byte[][] parts = new byte[2][];
            parts[0] = CustomModules.getUtility().appendByte(outerTag, (byte) -126);
            IUtility concatUtility = CustomModules.getUtility();
            parts[1] = CustomModules.getUtility().reverseBytes(CustomModules.getUtility().intToBytes(innerTlv.length, 2));
            outerTlvHeader = concatUtility.concat(parts);
        } else {
            outerTlvHeader = CustomModules.getUtility().appendByte(outerTag, (byte) innerTlv.length);
        }
        // Three-byte Lc covering the outer TLV header and the inner TLV
        byte[] lc;
        // Adds 4 when the outer header is 7C 82 plus two length bytes, and 2 when it is 7C plus
        // one length byte. For the examples above this gives 204 + 4 = 208 and 18 + 2 = 20, so the
        // three-byte Lc always covers both TLVs exactly.
        if (innerTlv.length > 128) {
            lc = CustomModules.getUtility().reverseBytes(CustomModules.getUtility().intToBytes(innerTlv.length + 4, 3));
        } else {
            lc = CustomModules.getUtility().reverseBytes(CustomModules.getUtility().intToBytes(innerTlv.length + 2, 3));
        }
        byte[][] apduParts = new byte[5][];
        apduParts[0] = header;
        apduParts[1] = lc;
        // The two-byte Le of zeros goes with the three-byte Lc in extended-length form and asks
        // for the largest response the card will give.
        byte[] le = CustomModules.getUtility().intToBytes(0, 2);
        ILogger lcLogger = modulesObj.logger;
        ILogger.LogLevel lcLevel = ILogger.LogLevel.DEBUG;
        StringBuilder lcBuilder = new StringBuilder();
        char lcKey = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
        int scrollBarSize = ViewConfiguration.getScrollBarSize();
        int offsetBefore = TextUtils.getOffsetBefore("", 0);
        Object[] decodedLc = new Object[1];
        decodeString(lcKey, (scrollBarSize >> 8) + 719, 5 - offsetBefore, decodedLc);
        lcLogger.log(lcLevel, tag,
                lcBuilder.append(((String) decodedLc[0]).intern()).append(CustomModules.getUtility().dumpBytes(lc)).toString());
        ILogger outerLogger = modulesObj.logger;
        ILogger.LogLevel outerLevel = ILogger.LogLevel.DEBUG;
        StringBuilder outerBuilder = new StringBuilder();
        char outerKey = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
        float minVolume1 = AudioTrack.getMinVolume();
        int packedPositionType = ExpandableListView.getPackedPositionType(0L);
        Object[] decodedOuter = new Object[1];
        decodeString(outerKey, 724 - (minVolume1 > 0.0F ? 1 : minVolume1 == 0.0F ? 0 : -1), packedPositionType + 14, decodedOuter);
        outerLogger.log(outerLevel, tag,
                outerBuilder.append(((String) decodedOuter[0]).intern()).append(CustomModules.getUtility().dumpBytes(outerTlvHeader)).toString());
        ILogger innerLogger = modulesObj.logger;
        ILogger.LogLevel innerLevel = ILogger.LogLevel.DEBUG;
        StringBuilder innerBuilder = new StringBuilder();
        char innerKey = (char) (android.os.Process.getGidForName("") + 57514);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        Object[] decodedInner = new Object[1];
        decodeString(innerKey, 739 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), (maximumFlingVelocity >> 16) + 27, decodedInner);
        innerLogger.log(innerLevel, tag,
                innerBuilder.append(((String) decodedInner[0]).intern()).append(CustomModules.getUtility().dumpBytes(innerTlv)).toString());
        ILogger leLogger = modulesObj.logger;
        ILogger.LogLevel leLevel = ILogger.LogLevel.DEBUG;
        StringBuilder leBuilder = new StringBuilder();
        char leKey = (char) (870 - TextUtils.lastIndexOf("", '0', 0, 0));
        int resolveOpacity = Drawable.resolveOpacity(0, 0);
        int offsetAfter = TextUtils.getOffsetAfter("", 0);
        Object[] decodedLe = new Object[1];
        decodeString(leKey, resolveOpacity + 765, 5 - offsetAfter, decodedLe);
        leLogger.log(leLevel, tag,
                leBuilder.append(((String) decodedLe[0]).intern()).append(CustomModules.getUtility().dumpBytes(le)).toString());
        IUtility concatUtility = CustomModules.getUtility();
        apduParts[2] = outerTlvHeader;
        apduParts[3] = innerTlv;
        apduParts[4] = le;
        // Part order is fixed by the APDU layout: header, Lc, outer TLV header, inner TLV, Le.
        byte[] apdu = concatUtility.concat(apduParts);
        ILogger apduLogger = modulesObj.logger;
        ILogger.LogLevel apduLevel = ILogger.LogLevel.DEBUG;
        StringBuilder apduBuilder = new StringBuilder();
        char apduKey = (char) (47277 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
        float minVolume2 = AudioTrack.getMinVolume();
        int axisFromString = MotionEvent.axisFromString("");
        Object[] decodedApdu = new Object[1];
        decodeString(apduKey, (minVolume2 > 0.0F ? 1 : minVolume2 == 0.0F ? 0 : -1) + 770, axisFromString + 16, decodedApdu);
        apduLogger.log(apduLevel, tag,
                apduBuilder.append(((String) decodedApdu[0]).intern()).append(CustomModules.getUtility().bytesToString(apdu)).toString());
        // The bytes come back as the reader returned them, with no status-word check here, so the
        // caller has to interpret them.
        byte[] response = modulesObj.reader.transceive(apdu);
        ILogger responseLogger = modulesObj.logger;
        ILogger.LogLevel responseLevel = ILogger.LogLevel.DEBUG;
        StringBuilder responseBuilder = new StringBuilder();
        char responseKey = (char) (ViewConfiguration.getTapTimeout() >> 16);
        byte metaStateMask = (byte) KeyEvent.getModifierMetaStateMask();
        int myTid = android.os.Process.myTid();
        Object[] decodedResponse = new Object[1];
        decodeString(responseKey, 784 - metaStateMask, (myTid >> 22) + 48, decodedResponse);
        responseLogger.log(responseLevel, tag,
                responseBuilder.append(((String) decodedResponse[0]).intern()).append(CustomModules.getUtility().bytesToString(response)).toString());
        int next = counter + 101;
        sequence = next % 128;
        if (next % 2 != 0) {
            throw new ArithmeticException();
        }
        return response;
    }
}
