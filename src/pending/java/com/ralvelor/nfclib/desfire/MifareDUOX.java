package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.decoder.util.IndexHolder;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.cloud.TrustIdCloudClient;
import com.ralvelor.nfclib.icode.IICodeBase;
import com.ralvelor.nfclib.interfaces.ILogger;

/**
 * DUOX card on top of the DESFire EV3 behaviour. It tracks its own authentication kind alongside
 * the inherited mCurrentAuth.
 */
class MifareDUOX extends DESFireEV3 implements IMifareDUOX
{
    private static final byte[] byteTable = null;
    private static final int byteTableOffset = 0;
    private static int decodeRounds;
    private static int decodeSteps = 1;
    private static char[] encodedChars;
    private static long charKey;
    private static int initSeed;
    private static int initState;
    private static int callSeed;
    private static int callState;
    private static final String TAG;

    private IMifareDUOX.CurveID curveID;

    /**
     * Null means no known authentication. It is set to AES by setCurrentAuth and to ECC by
     * isoInternalAuthenticate.
     */
    private IMifareDUOX.AuthType mCurrentDUOXAuth = null;

    static
    {
        // Both tables must be filled before the first decodeString call below, which produces TAG.
        initByteTable();
        initSeed = 0;
        initState = 1;
        callSeed = 0;
        callState = 1;
        initCharTable();
        char c = (char) (TextUtils.getTrimmedLength("") + 37466);
        int edgeSlop = ViewConfiguration.getEdgeSlop();
        int rgb = Color.rgb(0, 0, 0);
        Object[] os = new Object[1];
        decodeString(c, 77 - (edgeSlop >> 16), -16777206 - rgb, os);
        TAG = ((String) os[0]).intern();
        int i = initSeed + 29;
        initState = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    // Decodes a string from the encoded character table and stores it in result[0].
    private static void decodeString(char key, int offset, int length, Object[] result)
    {
        IndexHolder holder = new IndexHolder();
        // Arrays are sized by length, so zero yields an empty string and a negative value throws
        // NegativeArraySizeException. Both loops rely on advanceIndex moving holder.index forward
        // to end.
        long[] codes = new long[length];
        holder.index = 0;
        while (holder.index < length) {
            int step = decodeSteps + 105;
            decodeRounds = step % 128;
            if (step % 2 != 0) {
                int index = holder.index;
                codes[index] = MFPCard.decodeCharValue(TrustIdCloudClient.toCharCode(encodedChars[offset >>> index]), index,
                        charKey, key);
            } else {
                int index = holder.index;
                codes[index] = MFPCard.decodeCharValue(TrustIdCloudClient.toCharCode(encodedChars[offset + index]), index,
                        charKey, key);
            }
            IICodeBase.CardDetails.advanceIndex(holder, holder);
        }
        char[] chars = new char[length];
        holder.index = 0;
        while (holder.index < length) {
            decodeSteps = (decodeRounds + 71) % 128;
            chars[holder.index] = (char) (int) codes[holder.index];
            IICodeBase.CardDetails.advanceIndex(holder, holder);
        }
        result[0] = new String(chars);
    }

    MifareDUOX(CustomModules customModules)
    {
        super(customModules);
        // Set after super so it replaces whatever type the EV3 constructor stored. The DUOX also
        // gets a 256-byte PICC frame.
        mType = CardType.MIFARE_DUOX;
        setPICCFrameSize(PICCFrameSize.PICC_FRAME_SIZE_256);
    }

    @Override
    public String getDeliveryType()
    {
        // This guard keeps getVersion()[2] below in range: the version must have at least 4 bytes.
        // Otherwise a fixed text is returned with no formatting.
        if ((CardType.MIFARE_DUOX != getType()) || null == getVersion() || getVersion().length <= 3)
        {
            char c = (char) (22755 - Drawable.resolveOpacity(0, 0));
            int resolveOpacity = Drawable.resolveOpacity(0, 0);
            int indexOf = TextUtils.indexOf("", '0');
            Object[] os = new Object[1];
            decodeString(c, resolveOpacity + 53, 6 - indexOf, os);
            return ((String) os[0]).intern();
        }

        String deliveryName = "";
        int memSize = getTotalMemory();
        // Only byte 2 equal to 0x02 counts as a product. Any other value leaves deliveryName empty
        // when the format is filled.
        boolean isProduct = (getVersion()[2] == 0x02);

        // Cases are total memory in bytes: 0xa00 = 2560, 0x1400 = 5120, 0x2000 = 8192, 0x4000 =
        // 16384. Any other size falls to a fixed text.
        switch (memSize)
        {
            case 0xa00:
            {
                char c = (char) (View.MeasureSpec.getMode(0) + 23625);
                int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
                float length = PointF.length(0.0F, 0.0F);
                Object[] os = new Object[1];
                decodeString(c, lastIndexOf + 1, 13 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), os);
                String format = ((String) os[0]).intern();
                if (isProduct) {
                    callSeed = (callState + 113) % 128;
                    char c1 = (char) (11457 - View.getDefaultSize(0, 0));
                    int blue = Color.blue(0);
                    float length1 = PointF.length(0.0F, 0.0F);
                    Object[] os1 = new Object[1];
                    decodeString(c1, 13 - blue, (length1 > 0.0F ? 1 : length1 == 0.0F ? 0 : -1) + 1, os1);
                    deliveryName = ((String) os1[0]).intern();
                }
                return String.format(format, deliveryName);
            }
            case 0x1400:
            {
                char c = (char) (KeyEvent.getDeadChar(0, 0) + 36920);
                int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
                int myTid = android.os.Process.myTid();
                Object[] os = new Object[1];
                decodeString(c, resolveSizeAndState + 14, (myTid >> 22) + 13, os);
                String format = ((String) os[0]).intern();
                if (isProduct) {
                    callSeed = (callState + 83) % 128;
                    char c1 = (char) (Color.rgb(0, 0, 0) + 16788673);
                    int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
                    int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
                    Object[] os1 = new Object[1];
                    decodeString(c1, 13 - (jumpTapTimeout >> 16), (pressedStateDuration >> 16) + 1, os1);
                    deliveryName = ((String) os1[0]).intern();
                }
                return String.format(format, deliveryName);
            }
            case 0x2000:
            {
                char c = (char) ExpandableListView.getPackedPositionType(0L);
                int edgeSlop = ViewConfiguration.getEdgeSlop();
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                Object[] os = new Object[1];
                decodeString(c, 27 - (edgeSlop >> 16),
                        (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 14, os);
                String format = ((String) os[0]).intern();
                if (isProduct) {
                    char c1 = (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 11457);
                    int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
                    int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
                    Object[] os1 = new Object[1];
                    decodeString(c1, 13 - (jumpTapTimeout >> 16), 1 - (maximumDrawingCacheSize >> 24), os1);
                    deliveryName = ((String) os1[0]).intern();
                }
                return String.format(format, deliveryName);
            }
            case 0x4000:
            {
                float maxVolume = AudioTrack.getMaxVolume();
                char c = (char) (62191 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
                int rgb = Color.rgb(0, 0, 0);
                int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
                Object[] os = new Object[1];
                decodeString(c, rgb + 16777256, 13 - (windowTouchSlop >> 8), os);
                String format = ((String) os[0]).intern();
                if (isProduct) {
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    char c1 = (char) (11458
                            - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1));
                    int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
                    int resolveSize = View.resolveSize(0, 0);
                    Object[] os1 = new Object[1];
                    decodeString(c1, (keyRepeatTimeout >> 16) + 13, resolveSize + 1, os1);
                    deliveryName = ((String) os1[0]).intern();
                }
                return String.format(format, deliveryName);
            }
            default:
            {
                char c = (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 22755);
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
                Object[] os = new Object[1];
                decodeString(c, (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 54,
                        (doubleTapTimeout >> 16) + 7, os);
                return ((String) os[0]).intern();
            }
        }
    }

    @Override
    public String getAuthStatus()
    {
        callSeed = (callState + 15) % 128;
        // Read once into a local so the null check and toString see the same value.
        IMifareDUOX.AuthType currentAuth = this.mCurrentDUOXAuth;
        if (currentAuth == null) {
            char c = (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 62615);
            int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
            int indexOf = TextUtils.indexOf("", '0', 0);
            Object[] os = new Object[1];
            decodeString(c, (maximumDrawingCacheSize >> 24) + 60, indexOf + 18, os);
            return ((String) os[0]).intern();
        }
        String result = currentAuth.toString();

        int i = callSeed + 73;
        callState = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return result;
    }

    @Override
    void setCurrentAuth(IDESFireEV1.AuthType type)
    {
        int i = callState + 39;
        callSeed = i % 128;
        if (i % 2 != 0) {
            this.mCurrentAuth = type;
            IDESFireEV1.AuthType aesType = IDESFireEV1.AuthType.AES;
            throw new ArithmeticException();
        }
        this.mCurrentAuth = type;

        // Only AES maps to a DUOX kind. Every other EV1 type, null included, clears
        // mCurrentDUOXAuth so getAuthStatus reports no authentication.
        if (type == IDESFireEV1.AuthType.AES) {
            callSeed = (callState + 93) % 128;
            mCurrentDUOXAuth = IMifareDUOX.AuthType.AES;
            return;
        }
        mCurrentDUOXAuth = null;
    }

    /**
     * Sends ISO INTERNAL AUTHENTICATE (INS 0x88) in plain and returns the raw response data. The
     * 0x7C template length is fixed at 18: the 2 header bytes of the 0x81 TLV plus 16 bytes. So
     * the challenge must be exactly 16 bytes for both lengths to match what is sent.
     */
    @Override
    public byte[] isoInternalAuthenticate(int keyNumber, byte[] challenge, byte[] optionalData)
    {
        // The caller's command set is kept so it can be put back after the exchange, which has to
        // use ISO framing.
        IDESFireEV1.CommandSet commandSet = getCommandSet();
        setCommandSet(IDESFireEV1.CommandSet.ISO);
        // Runs after the switch to ISO, so a rejected key number leaves the command set as ISO.
        ParameterValidator.validateKeyNumberForMifareDUOX(keyNumber);
        // Wrap the challenge as a 0x81 TLV inside a 0x7C template
        byte[][] parts = {{124, 18}, CustomModules.getUtility().concat(new byte[][]{{-127, 16}, challenge})};
        byte[] pLain = CustomModules.getUtility().concat(parts);
        // Optional data is placed in front of the 0x7C template. Its length is written as one
        // byte, so only the low 8 bits of optionalData.length are kept. A null value sends the
        // template alone.
        if (optionalData != null) {
            callSeed = (callState + 35) % 128;
            // Prepend the optional data as a 0x80 TLV
            byte[][] withOptional = {CustomModules.getUtility()
                    .concat(new byte[][]{{-128, (byte) optionalData.length}, optionalData}), pLain};
            pLain = CustomModules.getUtility().concat(withOptional);
        }
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        float minVolume = AudioTrack.getMinVolume();
        char c = (char) (37466 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
        char mirror = AndroidCharacter.getMirror('0');
        int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
        Object[] os = new Object[1];
        decodeString(c, 125 - mirror, 10 - (fadingEdgeLength >> 16), os);
        String tag = ((String) os[0]).intern();
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        char c1 = (char) (1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
        int edgeSlop = ViewConfiguration.getEdgeSlop();
        int indexOf = TextUtils.indexOf("", "", 0);
        Object[] os1 = new Object[1];
        decodeString(c1, 87 - (edgeSlop >> 16), 27 - indexOf, os1);
        logger.log(level, tag, ((String) os1[0]).intern());

        // P1 is 0 and P2 carries the key number. The response is read in plain under the command
        // set now in force, which is ISO.
        DESFireCommand isoCmd = new DESFireCommand((byte) 0x88, (byte) 0, (byte) keyNumber, pLain, (byte) 0,
                IDESFireEV1.CommunicationType.Plain);
        DESFireResponse isoRsp = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, getCommandSet());
        transceive(isoCmd, isoRsp);

        ILogger logger1 = modulesObj.logger;
        ILogger.LogLevel level1 = ILogger.LogLevel.DEBUG;
        char c2 = (char) (37466 - (ViewConfiguration.getEdgeSlop() >> 16));
        int indexOf1 = TextUtils.indexOf("", "", 0);
        int argb = Color.argb(0, 0, 0, 0);
        Object[] os2 = new Object[1];
        decodeString(c2, 77 - indexOf1, 10 - argb, os2);
        String tag1 = ((String) os2[0]).intern();
        StringBuilder builder = new StringBuilder();
        char c3 = (char) (Color.rgb(0, 0, 0) + 16777216);
        int edgeSlop1 = ViewConfiguration.getEdgeSlop();
        int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
        Object[] os3 = new Object[1];
        decodeString(c3, 114 - (edgeSlop1 >> 16), (windowTouchSlop >> 8) + 42, os3);
        logger1.log(level1, tag1,
                builder.append(((String) os3[0]).intern()).append(CustomModules.getUtility().toHexString(isoRsp.mData))
                .toString());
        // The command set is restored and ECC recorded only once transceive has returned. If the
        // exchange throws, the command set stays ISO and mCurrentDUOXAuth keeps its earlier value.
        setCommandSet(commandSet);
        mCurrentDUOXAuth = IMifareDUOX.AuthType.ECC;

        // The same array that was hex-logged above is handed back to the caller.
        byte[] mData = isoRsp.mData;
        int i1 = callSeed + 97;
        callState = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
        return mData;
    }

}
