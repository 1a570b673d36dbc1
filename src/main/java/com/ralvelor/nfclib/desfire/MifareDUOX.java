/*
 * Drives a MIFARE DUOX card as a subclass of DESFireEV3. It adds ECC-based authentication (ISO
 * Internal Authenticate and two forms of ISO General Authenticate), builders for the
 * SetConfiguration options, and key-pair and CA root key management. It also covers NDEF Type 4
 * Tag formatting and writing, VDE and crypto-request signing commands, and DUOX-aware file and
 * key-version commands. Most methods build command bytes with CustomModules.getUtility(), wrap
 * them in DESFireCommand/DESFireResponse and call the inherited transceive; a few send raw APDUs
 * through modulesObj.apduHandler.exchange. Log and exception text is produced at run time by
 * decodeString into a one-element Object array and then interned. The authentication methods
 * switch the inherited command set to ISO, derive and store sessionKey and macSessionKeyInfo,
 * reset the transaction identifier and command counter, and then restore the command set; later
 * secure-messaging commands depend on that shared session state.
 */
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
import android.graphics.ImageFormat;
import android.view.Gravity;
import com.ralvelor.nfclib.exceptions.PICCException;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.IUtility;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import android.util.TypedValue;
import android.view.MotionEvent;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.defaultimpl.KeyData;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.interfaces.IAsymmetricCryptoGram;
import java.io.File;
import java.util.ArrayList;
import javax.crypto.spec.SecretKeySpec;
import com.ralvelor.nfclib.KeyType;
import java.security.PrivateKey;
import java.nio.ByteBuffer;

/**
 * The class and its constructor are package-private, so only code in this package can create
 * instances. Public behavior is reached through the IMifareDUOX and DESFireEV3 methods overridden
 * below.
 */
@SuppressWarnings("deprecation")
class MifareDUOX extends DESFireEV3 implements IMifareDUOX
{
    private static final byte[] byteTable = null;
    private static final int byteTableOffset = 0;
    /**
     * decodeRounds and decodeSteps are rewritten on every decodeString call: decodeRounds from
     * decodeSteps + 105 for each character of the first pass, and decodeSteps from decodeRounds +
     * 71 in the second pass. Both are kept in 0..127 by the % 128.
     */
    private static int decodeRounds;
    private static int decodeSteps = 1;
    /**
     * encodedChars is the source array that decodeString indexes by offset and position. charKey
     * is passed unchanged to MFPCard.decodeCharValue for every character.
     */
    private static char[] encodedChars;
    private static long charKey;
    /**
     * initSeed/initState and callSeed/callState are counters stepped modulo 128. The static block
     * resets them to 0 and 1, and getDeliveryType, getAuthStatus, setCurrentAuth and
     * isoInternalAuthenticate advance them.
     */
    private static int initSeed;
    private static int initState;
    private static int callSeed;
    private static int callState;
    /**
     * Decoded once, in the static block, and interned.
     */
    private static final String TAG;

    /**
     * Curve chosen by the most recent General Authenticate call. isCurveNIST dereferences it, so
     * it must be set (both authenticate methods assign it first) before isCurveNIST runs;
     * otherwise that call throws NullPointerException.
     */
    private IMifareDUOX.CurveID curveID;

    /**
     * DUOX-level view of the current authentication. null means none is recorded, AES is set
     * through setCurrentAuth(AES) after either General Authenticate, and ECC is set after
     * isoInternalAuthenticate. getAuthStatus reports it.
     */
    private IMifareDUOX.AuthType mCurrentDUOXAuth = null;

    static
    {
        // The table initializers run before the decodeString call that yields TAG. The counters
        // are then reset to their starting values 0 and 1.
        initByteTable();
        initSeed = 0;
        initState = 1;
        callSeed = 0;
        callState = 1;
        initCharTable();
        // The key, offset and length for decodeString are assembled from platform calls with
        // fixed, empty or zero inputs plus literal adjustments. Every call site in this class
        // follows the same pattern, and the decoded text is interned so that repeated decodes
        // share one String instance.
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
        // holder.index is the loop position for both passes, and both loops rely on
        // IndexHolder.CardDetails.advanceIndex to move it toward length. A length of zero skips
        // both loops and yields an empty string; a negative length throws
        // NegativeArraySizeException when codes is allocated.
        IndexHolder holder = new IndexHolder();
        long[] codes = new long[length];
        holder.index = 0;
        // First pass: each source character is mapped through TrustIdCloudClient.a and
        // MFPCard.decodeCharValue, together with its position, charKey and the caller's key. The
        // long results are collected in codes.
        while (holder.index < length) {
            int step = decodeSteps + 105;
            decodeRounds = step % 128;
            if (step % 2 != 0) {
                int index = holder.index;
                codes[index] = MFPCard.decodeCharValue(TrustIdCloudClient.a(encodedChars[offset >>> index]), index,
                        charKey, key);
            } else {
                int index = holder.index;
                codes[index] = MFPCard.decodeCharValue(TrustIdCloudClient.a(encodedChars[offset + index]), index,
                        charKey, key);
            }
            IICodeBase.CardDetails.advanceIndex(holder, holder);
        }
        // Second pass: each long is narrowed to a char, which keeps only its low 16 bits. The
        // characters become the String stored in result[0], which every caller reads back as
        // os[0].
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
        // super sets up the inherited DESFireEV3 state from customModules. mType is overwritten
        // afterwards so that getType reports MIFARE_DUOX, which getDeliveryType checks before
        // reading version bytes.
        super(customModules);
        mType = CardType.MIFARE_DUOX;
        // New instances use 256-byte frames. doOriginalityCheck switches to 64 for its certificate
        // read and sets 256 again before a normal return, and manageCARootKey sets 256 right
        // before its transceive.
        setPICCFrameSize(PICCFrameSize.PICC_FRAME_SIZE_256);
    }

    @Override
    public String getDeliveryType()
    {
        // Fallback text is returned when this object is not a DUOX or the version data has three
        // bytes or fewer. The guard must come first because getVersion()[2] is read below. A null
        // version takes this branch instead of throwing.
        if ((CardType.MIFARE_DUOX != getType()) || null == getVersion() || getVersion().length <= 3)
        {
            char c = (char) (22755 - Drawable.resolveOpacity(0, 0));
            int resolveOpacity = Drawable.resolveOpacity(0, 0);
            int indexOf = TextUtils.indexOf("", '0');
            Object[] os = new Object[1];
            decodeString(c, resolveOpacity + 53, 6 - indexOf, os);
            return ((String) os[0]).intern();
        }

        // Stays empty unless the card reports a product build. The format strings below therefore
        // receive an empty insertion for non-product cards.
        String deliveryName = "";
        // The total memory size selects the format text: 0xa00 (2560), 0x1400 (5120), 0x2000
        // (8192) or 0x4000 (16384). Any other size goes to the default branch, which returns fixed
        // text without formatting.
        int memSize = getTotalMemory();
        // Version byte 2 equal to 0x02 marks a product card; only then is a second string decoded
        // and inserted. For example, a 5120-byte card with version[2] = 0x02 takes the 0x1400 case
        // and gets both decodes.
        boolean isProduct = (getVersion()[2] == 0x02);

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
                // String.format places deliveryName into the decoded format text. With isProduct
                // false, the insertion is an empty string.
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
            // Memory sizes that match no case return one fixed decoded string, and no version byte
            // beyond index 2 is read.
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
        IMifareDUOX.AuthType currentAuth = this.mCurrentDUOXAuth;
        // No DUOX authentication is recorded, which happens after construction or after
        // setCurrentAuth with anything but AES, so fixed decoded text is returned instead of an
        // enum name.
        if (currentAuth == null) {
            char c = (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 62615);
            int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
            int indexOf = TextUtils.indexOf("", '0', 0);
            Object[] os = new Object[1];
            decodeString(c, (maximumDrawingCacheSize >> 24) + 60, indexOf + 18, os);
            return ((String) os[0]).intern();
        }
        // Otherwise the status is the enum constant's toString, for example the name of AES after
        // a General Authenticate or of ECC after isoInternalAuthenticate.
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
        // mCurrentAuth keeps the generic DESFire authentication type that the inherited code
        // reads. mCurrentDUOXAuth is set from it below for getAuthStatus.
        this.mCurrentAuth = type;

        // Only AES maps to a DUOX type. Any other value, including Native from
        // isoSelectMasterFile, clears mCurrentDUOXAuth to null.
        if (type == IDESFireEV1.AuthType.AES) {
            callSeed = (callState + 93) % 128;
            mCurrentDUOXAuth = IMifareDUOX.AuthType.AES;
            return;
        }
        mCurrentDUOXAuth = null;
    }

    @Override
    public byte[] isoInternalAuthenticate(int keyNumber, byte[] challenge, byte[] optionalData)
    {
        // The caller's command set is saved and ISO is forced for the INTERNAL AUTHENTICATE
        // exchange; it is restored after the response is logged. If transceive throws, the restore
        // and the ECC marking below do not run.
        IDESFireEV1.CommandSet commandSet = getCommandSet();
        setCommandSet(IDESFireEV1.CommandSet.ISO);
        // The key number is checked before any bytes are built, so an invalid number fails without
        // touching the card.
        ParameterValidator.validateKeyNumberForMifareDUOX(keyNumber);
        // Wrap the challenge as a 0x81 TLV inside a 0x7C template
        byte[][] parts = {{124, 18}, CustomModules.getUtility().concat(new byte[][]{{-127, 16}, challenge})};
        // With a 16-byte challenge, the plain data is 7C 12 81 10 followed by the challenge, 20
        // bytes in all. 0x12 = 18 counts the two bytes of 81 10 plus 16 challenge bytes, so the
        // fixed outer length matches only a 16-byte challenge.
        byte[] pLain = CustomModules.getUtility().concat(parts);
        // Optional data is placed in front of the template as 80, its length as one byte, then the
        // data. doOriginalityCheck passes six bytes, giving 80 06 80 00 7C 12 81 10, then 7C 12 81
        // 10 and the challenge. The length cast keeps only the low byte of longer arrays.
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

        // INS 0x88 with P1 0 and P2 set to the key number carries the TLV data. Plain
        // communication means no session MAC or encryption is applied, which suits this command
        // because it can run before any session exists.
        DESFireCommand isoCmd = new DESFireCommand((byte) 0x88, (byte) 0, (byte) keyNumber, pLain, (byte) 0,
                IDESFireEV1.CommunicationType.Plain);
        // The response is parsed with the ISO command set that is still active, so the status is
        // read in ISO form.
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
        // The saved command set is restored before the result is returned, so callers in native
        // mode get native mode back.
        setCommandSet(commandSet);
        // Recording ECC here makes getAuthStatus report the internal authentication until
        // setCurrentAuth is called again.
        mCurrentDUOXAuth = IMifareDUOX.AuthType.ECC;

        // The card's response data is returned as received, without checking the signature here.
        // doOriginalityCheck slices it and verifies it against the certificate's public key.
        byte[] mData = isoRsp.mData;
        int i1 = callSeed + 97;
        callState = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
        return mData;
    }

	// ---- members from MifareDUOX.2.java ----


	// Counters that only advance along the control flow; their values are never read for logic.
	private static int branchCounter;

	private static int flowCounter;

	@Override
	public GeneralAuthResponse isoGeneralAuthenticate(int keyNo, int certificateKeyNumber,
			IMifareDUOX.AuthMethod authMethod, byte[] readerCertificate, int certReference, boolean useRndIns,
			int pwKeyNumber, byte[] privateKey, byte[] publicKey, IMifareDUOX.CurveID curve) {
		flowCounter = (branchCounter + 43) % 128;
		// The log tag is decoded on each call; all debug lines of this method share it.
		char tagKey = (char) (37466 - KeyEvent.getDeadChar(0, 0));
		int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
		int indexOf = TextUtils.indexOf("", "", 0);
		Object[] tagOut = new Object[1];
		decodeString(tagKey, 76 - packedPositionChild, indexOf + 10, tagOut);
		String tag = ((String) tagOut[0]).intern();
		// The caller's command set is saved here and restored only at the end of a successful run.
		// The General Authenticate exchanges below are sent in ISO form.
		IDESFireEV1.CommandSet previousMode = getCommandSet();
		setCommandSet(IDESFireEV1.CommandSet.ISO);
		// curveID must be assigned before the first isCurveNIST call below, because isCurveNIST
		// reads it.
		curveID = curve;
		String curveName;
		// The decoded curve name depends on isCurveNIST. It is passed to every
		// ISOGeneralAuthenticateHelper call that builds or verifies keys from raw coordinates, so
		// both the card's ephemeral key and its signature are read on the chosen curve.
		if (isCurveNIST()) {
			long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
			char nistKey = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
			int flingVelocity = ViewConfiguration.getMaximumFlingVelocity();
			int nistIndex = TextUtils.indexOf("", "", 0);
			Object[] nistOut = new Object[1];
			decodeString(nistKey, 156 - (flingVelocity >> 16), 9 - nistIndex, nistOut);
			curveName = ((String) nistOut[0]).intern();
		} else {
			char otherKey = (char) (android.os.Process.myPid() >> 22);
			int curveKeyCode = KeyEvent.keyCodeFromString("");
			int curveSizeState = View.resolveSizeAndState(0, 0, 0);
			Object[] otherOut = new Object[1];
			decodeString(otherKey, 165 - curveKeyCode, curveSizeState + 15, otherOut);
			curveName = ((String) otherOut[0]).intern();
		}
		char startKey = (char) View.resolveSizeAndState(0, 0, 0);
		int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
		int gidForName = android.os.Process.getGidForName("");
		Object[] startOut = new Object[1];
		decodeString(startKey, 180 - packedPositionGroup, gidForName + 26, startOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) startOut[0]).intern());
		// keyNo is validated as a CA root key number, not as an ordinary key number, because it
		// also feeds the P2 byte below.
		ParameterValidator.validateCARootKeyNumberForMifareDUOX(keyNo);
		// mArrayGA holds the four parts of the message the reader signs: E0 E0, optsA, 04 plus the
		// reader's ephemeral X||Y, and 04 plus the card's ephemeral X||Y. Slots 1 to 3 are filled
		// after the key exchange.
		byte[][] mArrayGA = new byte[4][];
		mArrayGA[0] = new byte[] {
            (byte) 0xe0,
            (byte) 0xe0
        };
		// Holds the two eight-byte slices, one from each party's X coordinate, that make up the
		// key used to derive the session keys.
		byte[][] twoDimArrayGA = new byte[2][];
		// P2 of both General Authenticate commands is derived from the CA root key number and the
		// certificate key number by the helper.
		byte mP2 = ISOGeneralAuthenticateHelper.generateP2forIsoGeneralAuth(keyNo, certificateKeyNumber);
		char p2Key = (char) (-1 - TextUtils.indexOf("", '0', 0, 0));
		int touchSlop = ViewConfiguration.getTouchSlop();
		int normalizeMetaState = KeyEvent.normalizeMetaState(0);
		Object[] p2Out = new Object[1];
		decodeString(p2Key, 205 - (touchSlop >> 8), 5 - normalizeMetaState, p2Out);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) p2Out[0]).intern() + mP2);
		// optsA opens the first command's data and is also signed as the second part of mArrayGA,
		// so card and reader sign over the same options.
		byte[] mOptsA = ISOGeneralAuthenticateHelper.generateOptsAForIsoGeneralAuth(authMethod, certReference,
				useRndIns, pwKeyNumber);
		char optsKey = (char) View.MeasureSpec.getSize(0);
		int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
		int metaState = KeyEvent.normalizeMetaState(0);
		Object[] optsOut = new Object[1];
		decodeString(optsKey, 210 - makeMeasureSpec, metaState + 9, optsOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) optsOut[0]).intern() + CustomModules.getUtility()
					.toHexString(mOptsA));
		// 7C 43 is the outer template header for the reader's key TLV. 0x43 = 67 covers 85 41 04
		// plus a 64-byte X||Y.
		byte[] mTagSignProxyGA = new byte[] {
            (byte) 0x7c,
            (byte) 0x43
        };
		long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
		char proxyKey = (char) (50278 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
		int edgeSlop = ViewConfiguration.getEdgeSlop();
		int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
		Object[] proxyOut = new Object[1];
		decodeString(proxyKey, 219 - (edgeSlop >> 16), 26 - (windowTouchSlop >> 8), proxyOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) proxyOut[0]).intern() + CustomModules.getUtility()
					.toHexString(mTagSignProxyGA));
		// TLV 85 with length 0x41 = 65, that is 04 followed by the 64-byte X||Y of the reader's
		// ephemeral key, filled in on the next lines.
		byte[][] pubKeyParts = new byte[2][];
		pubKeyParts[0] = new byte[] { (byte) 0x85, (byte) 0x41, 0x04 };
		// A fresh ephemeral key pair is generated on every call, on the curve chosen by
		// isCurveNIST, so each authentication derives new session keys.
		KeyPair ephemeralKeyPairRnd = ISOGeneralAuthenticateHelper.generateEphemeralKeyPair(isCurveNIST());
		byte[] rndReaderXY = ISOGeneralAuthenticateHelper.getPublicKeyFromEphemeralKeypair(ephemeralKeyPairRnd);
		pubKeyParts[1] = rndReaderXY;
		// First exchange: optsA, 7C 43 and the reader key TLV go out, and the card answers with
		// its own ephemeral key. The data returned is the response data after the status check in
		// isoGeneralAuthenticatePart1.
		byte[] mTagMessageGA = isoGeneralAuthenticatePart1(mP2, mOptsA, mTagSignProxyGA,
				CustomModules.getUtility().concat(pubKeyParts));
		// Card's ephemeral public key: X || Y after the 5-byte header
		byte[] cardPublicKeyXY = Arrays.copyOfRange(mTagMessageGA, 5, mTagMessageGA.length);
		// The card's X is the first 32 bytes and its Y the rest. They are rebuilt as a PublicKey
		// on the named curve so that ECDH can combine it with the reader's private key.
		PublicKey ecPublicKey = ISOGeneralAuthenticateHelper.getPublicKeyFromCoordinates(
				Arrays.copyOfRange(cardPublicKeyXY, 0, 32),
				Arrays.copyOfRange(cardPublicKeyXY, 32, cardPublicKeyXY.length), curveName, modulesObj);
		// ECDH between the reader's ephemeral private key and the card's ephemeral public key.
		// Both sides can compute this shared secret without sending it.
		byte[] keyBytes = ISOGeneralAuthenticateHelper.generateSharedSecret(ephemeralKeyPairRnd.getPrivate(),
				ecPublicKey, modulesObj);
		// rndReaderXY is X followed by Y. Dropping the last 32 bytes leaves X, 32 bytes for a
		// 64-byte point, and copying from index 24 keeps its last eight bytes.
		byte[] readerX = Arrays.copyOfRange(rndReaderXY, 0, rndReaderXY.length - 32);
		twoDimArrayGA[0] = Arrays.copyOfRange(readerX, 24, readerX.length);
		byte[] cardX = Arrays.copyOfRange(cardPublicKeyXY, 0, 32);
		twoDimArrayGA[1] = Arrays.copyOfRange(cardX, 24, cardX.length);
		IUtility utility = CustomModules.getUtility();
		mArrayGA[1] = mOptsA;
		// Eight bytes from the reader's X followed by eight from the card's X give a 16-byte AES
		// key. The order matters because the card derives the same key.
		byte[] sessionKeySeg = utility.concat(twoDimArrayGA);
		IKeyData tKey = getmCbcAESCryptogram().createKeyData(sessionKeySeg);
		// The shared secret is ECB-encrypted under that 16-byte key; the result becomes the key
		// tKeyRndReader from which both session keys are derived.
		byte[] randomReaderBytes = getmEcbAESCryptogram().encrypt(tKey, null, keyBytes);
		IKeyData tKeyRndReader = getmCbcAESCryptogram().createKeyData(randomReaderBytes);
		IUtility encLabelUtility = CustomModules.getUtility();
		long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
		char encLabelKey = (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 21991);
		byte modifierMask = (byte) KeyEvent.getModifierMetaStateMask();
		int zeroIndex = TextUtils.indexOf("", '0', 0);
		Object[] encLabelOut = new Object[1];
		decodeString(encLabelKey, 244 - modifierMask, zeroIndex + 33, encLabelOut);
		// A decoded hex string is turned into bytes. Encrypting it under tKeyRndReader yields the
		// encryption session key, and the second decoded vector below yields the MAC session key.
		byte[] encSessionVector = encLabelUtility.hexToBytes(((String) encLabelOut[0]).intern());
		IUtility macLabelUtility = CustomModules.getUtility();
		char macLabelKey = (char) Color.green(0);
		int trimmedLength = TextUtils.getTrimmedLength("");
		int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
		Object[] macLabelOut = new Object[1];
		decodeString(macLabelKey, 277 - trimmedLength, (maximumFlingVelocity >> 16) + 32, macLabelOut);
		byte[] macSessionVector = macLabelUtility.hexToBytes(((String) macLabelOut[0]).intern());
		byte[] tempEncSessionKey = getmEcbAESCryptogram().encrypt(tKeyRndReader, null, encSessionVector);
		char sessionKeyLogKey = (char) (1697 - TextUtils.indexOf("", '0', 0, 0));
		int threadPriority = android.os.Process.getThreadPriority(0);
		int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
		Object[] sessionKeyOut = new Object[1];
		decodeString(sessionKeyLogKey, 309 - (threadPriority + 20 >> 6), 21 - (jumpTapTimeout >> 16), sessionKeyOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) sessionKeyOut[0]).intern());
		IKeyData encKey = getmCbcAESCryptogram().createKeyData(tempEncSessionKey);
		// The encryption key is stored in the inherited sessionKey field so that later
		// secure-messaging commands use it. It is also used locally to encrypt and decrypt the
		// second exchange.
		sessionKey = encKey;
		byte[] tempMacSessionKey = getmEcbAESCryptogram().encrypt(tKeyRndReader, null, macSessionVector);
		// The MAC session key goes to macSessionKeyInfo, which the inherited MAC code reads once
		// authentication completes.
		macSessionKeyInfo = getmCbcAESCryptogram().createKeyData(tempMacSessionKey);
		IUtility messageUtility = CustomModules.getUtility();
		mArrayGA[2] = CustomModules.getUtility().prependByte((byte) 0x04, rndReaderXY);
		mArrayGA[3] = CustomModules.getUtility().prependByte((byte) 0x04, cardPublicKeyXY);
		// The reader's signed message is E0 E0 || optsA || 04 readerX||Y || 04 cardX||Y. The card
		// rebuilds and checks this exact order.
		byte[] plainMessage2 = messageUtility.concat(mArrayGA);
		char messageKey = (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 35197);
		int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
		int messageTapTimeout = ViewConfiguration.getJumpTapTimeout();
		Object[] messageOut = new Object[1];
		decodeString(messageKey, bitsPerPixel + 331, (messageTapTimeout >> 16) + 12, messageOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) messageOut[0]).intern() + CustomModules.getUtility()
					.toHexString(plainMessage2));
		// The reader signs with its long-term private key, given as raw bytes and turned into an
		// EC key on the same curve.
		byte[] ecSignature = ISOGeneralAuthenticateHelper.generateECDSASignature(
				ISOGeneralAuthenticateHelper.createECPrivateKey(privateKey, isCurveNIST()), plainMessage2);
		char signatureKey = (char) (58616 - TextUtils.lastIndexOf("", '0', 0));
		int lastIndexOf = TextUtils.lastIndexOf("", '0');
		long signatureChildPosition = ExpandableListView.getPackedPositionForChild(0, 0);
		Object[] signatureOut = new Object[1];
		decodeString(signatureKey, 341 - lastIndexOf,
				7 - (signatureChildPosition < 0L ? -1 : signatureChildPosition == 0L ? 0 : 1), signatureOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) signatureOut[0]).intern() + CustomModules.getUtility()
					.toHexString(ecSignature));
		byte[] cardHeader;
		// For the two methods that send the reader certificate, it sits between E0 E0 and the
		// signature. The other methods send only E0 E0 and the signature.
		if (authMethod == IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithCertA
				|| authMethod == IMifareDUOX.AuthMethod.AsymmetricReaderUnilateralAuthWithCertA) {
			cardHeader = CustomModules.getUtility().concat(new byte[] { (byte) 0xE0, (byte) 0xE0 },
					readerCertificate, ecSignature);
		} else {
			cardHeader = CustomModules.getUtility()
					.concat(new byte[][] { new byte[] { (byte) 0xE0, (byte) 0xE0 }, ecSignature });
		}
		char headerKey = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
		long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
		int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
		Object[] headerOut = new Object[1];
		decodeString(headerKey, 350 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
				13 - (minimumFlingVelocity >> 16), headerOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) headerOut[0]).intern() + CustomModules.getUtility()
					.toHexString(cardHeader));
		// ISO 9797 method 2 padding appends 0x80 and zeros up to a 16-byte multiple. For example,
		// a 66-byte header becomes 80 bytes.
		byte[] paddedHeader = getmEcbAESCryptogram().pad(cardHeader, ICryptoGram.PaddingMethod.ISO9797_M2, 0);
		char paddedKey = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1);
		long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
		int resolveSize = View.resolveSize(0, 0);
		Object[] paddedOut = new Object[1];
		decodeString(paddedKey, (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 362, resolveSize + 22,
				paddedOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) paddedOut[0]).intern() + CustomModules.getUtility()
					.toHexString(paddedHeader));
		// The inherited IV is reset to zeros so that secure messaging after authentication starts
		// from a known IV.
		mIV = new byte[16];
		// CBC encryption under the new session key with an all-zero IV. The card decrypts with the
		// same key and IV.
		byte[] encryptedHeader = getmCbcAESCryptogram().encrypt(encKey, new byte[16], paddedHeader);
		char encryptedKey = (char) Color.red(0);
		int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
		int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
		Object[] encryptedOut = new Object[1];
		decodeString(encryptedKey, (fadingEdgeLength >> 16) + 385, resolveSizeAndState + 18, encryptedOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) encryptedOut[0]).intern() + CustomModules.getUtility()
					.toHexString(encryptedHeader));
		// Second exchange: the encrypted header goes out wrapped in 7C and 86 TLVs, and the raw
		// APDU response comes back, including the status bytes.
		byte[] resp = isoGeneralAuthenticatePart2(encryptedHeader);
		if ((resp[resp.length - 1] != 0x00) && (resp[resp.length - 2] != (byte) 0x90)) {
			branchCounter = (flowCounter + 69) % 128;
			if (resp.length < 3) {
				StringBuilder sb3 = new StringBuilder();
				char errorKey = (char) Color.alpha(0);
				int scrollBarSize = ViewConfiguration.getScrollBarSize();
				long errorZoomTimeout = ViewConfiguration.getZoomControlsTimeout();
				Object[] errorOut = new Object[1];
				decodeString(errorKey, 403 - (scrollBarSize >> 8),
						(errorZoomTimeout < 0L ? -1 : errorZoomTimeout == 0L ? 0 : 1) + 51, errorOut);
				sb3.append(((String) errorOut[0]).intern());
				sb3.append(CustomModules.getUtility().toHexString(resp));
				String sErrorMessageforMDuox = (sb3).toString();
				throw new PICCException(sErrorMessageforMDuox);
			}
		}

		// Strip the outer TLV; a length byte of 0x82 means a two-byte length follows
		byte[] recordHeader;
		// If resp[1] is 0x82, the next two bytes are the length and data starts at index 4; they
		// are passed to bytesToInt as resp[3] then resp[2]. Otherwise resp[1] is the length and
		// data starts at index 2. Arrays.copyOfRange pads with zero bytes if the stated length
		// runs past the response.
		if (resp[1] == (byte) 0x82) {
			int subArrayRespLen2 = CustomModules.getUtility().bytesToInt(new byte[] { resp[3], resp[2] });
			recordHeader = Arrays.copyOfRange(resp, 4, subArrayRespLen2 + 4);
		}
		else {
			recordHeader = Arrays.copyOfRange(resp, 2, resp[1] + 2);
		}

		char recordKey = (char) (AndroidCharacter.getMirror('0') + 51635);
		int lastIndexOfRange = TextUtils.lastIndexOf("", '0', 0, 0);
		int recordBitsPerPixel = ImageFormat.getBitsPerPixel(0);
		Object[] recordOut = new Object[1];
		decodeString(recordKey, lastIndexOfRange + 456, recordBitsPerPixel + 24, recordOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) recordOut[0]).intern() + CustomModules.getUtility()
					.toHexString(recordHeader));

		// Strip the inner TLV the same way
		byte[] recAux;
		// The same TLV rule is applied to the unwrapped value to reach the encrypted payload.
		if (recordHeader[1] == (byte) 0x82) {
			int subArrayRespLen = CustomModules.getUtility().bytesToInt(new byte[] { recordHeader[3], recordHeader[2] });
			recAux = Arrays.copyOfRange(recordHeader, 4, subArrayRespLen + 4);
		}
		else {
			recAux = Arrays.copyOfRange(recordHeader, 2, recordHeader[1] + 2);
		}

		char auxKey = (char) (android.os.Process.myPid() >> 22);
		long auxGroupPosition = ExpandableListView.getPackedPositionForGroup(0);
		long uptimeMillis = SystemClock.uptimeMillis();
		Object[] auxOut = new Object[1];
		decodeString(auxKey, 478 - (auxGroupPosition < 0L ? -1 : auxGroupPosition == 0L ? 0 : 1),
				13 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), auxOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) auxOut[0]).intern() + CustomModules.getUtility()
					.toHexString(recAux));
		// The card's payload is decrypted with the same session key and zero IV used for the
		// reader's header.
		byte[] decryptedCipherText = getmCbcAESCryptogram().decrypt(encKey, new byte[16], recAux);
		char decryptedKey = (char) (44684 - (ViewConfiguration.getEdgeSlop() >> 16));
		int myPid = android.os.Process.myPid();
		int resolveOpacity = Drawable.resolveOpacity(0, 0);
		Object[] decryptedOut = new Object[1];
		decodeString(decryptedKey, (myPid >> 22) + 490, resolveOpacity + 21, decryptedOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) decryptedOut[0]).intern() + CustomModules.getUtility()
					.toHexString(decryptedCipherText));
		// Strips the ISO 9797 method 2 padding from the 16-byte blocks, leaving the card's plain
		// response.
		byte[] pdCap2 = ISOGeneralAuthenticateHelper.removeM2Padding(decryptedCipherText, (byte) 16);
		char unpaddedKey = (char) (ViewConfiguration.getTapTimeout() >> 16);
		int deadChar = KeyEvent.getDeadChar(0, 0);
		int unpaddedTouchSlop = ViewConfiguration.getWindowTouchSlop();
		Object[] unpaddedOut = new Object[1];
		decodeString(unpaddedKey, 511 - deadChar, 15 - (unpaddedTouchSlop >> 8), unpaddedOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) unpaddedOut[0]).intern() + CustomModules.getUtility()
					.toHexString(pdCap2));
		// publicKey is a raw uncompressed point: byte 0 is skipped, bytes 1 to 32 are X, and the
		// rest is Y.
		byte[] x1 = Arrays.copyOfRange(publicKey, 1, 33);
		byte[] y1 = Arrays.copyOfRange(publicKey, 33, publicKey.length);
		// E1 E1 prefixes the message the card signed, in contrast to E0 E0 on the reader's side.
		byte[] authTag = { (byte) 0xe1, (byte) 0xe1 };
		// Bytes 2 to 8 of the plain response, seven bytes, are signed by the card as a block.
		// Dropping the first of them leaves the six bytes stored as PdCap2.
		byte[] capabilities = Arrays.copyOfRange(pdCap2, 2, 9);
		int gidForNameCaps = android.os.Process.getGidForName("");
		int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
		int emptyIndex = TextUtils.indexOf("", "");
		Object[] capsOut = new Object[1];
		decodeString((char) (gidForNameCaps + 1), 526 - (pressedStateDuration >> 16), emptyIndex + 9, capsOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) capsOut[0]).intern() + CustomModules.getUtility()
					.toHexString(capabilities));
		GeneralAuthResponse pResp = new GeneralAuthResponse();
		pResp.setPdCap2(Arrays.copyOfRange(capabilities, 1, capabilities.length));
		// certB stays null unless the card sends a certificate chain that is checked below.
		pResp.setCertB(null);
		// Only mutual methods check a card signature; the reader-unilateral methods return right
		// after the state updates below.
		if (authMethod == IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithCertA
				|| authMethod == IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithoutCertA) {
			PublicKey ecPublicKey2 = ISOGeneralAuthenticateHelper.getPublicKeyFromCoordinates(x1, y1, curveName,
					modulesObj);
			// The card's signature is the last 64 bytes of its plain response, a raw r||s pair for
			// a 256-bit curve.
			byte[] macBinECPublicKeyXY = Arrays.copyOfRange(pdCap2, pdCap2.length - 64, pdCap2.length);
			char macKey = (char) (TextUtils.getCapsMode("", 0, 0) + 53279);
			int offsetBefore = TextUtils.getOffsetBefore("", 0);
			int capsMode = TextUtils.getCapsMode("", 0, 0);
			Object[] macOut = new Object[1];
			decodeString(macKey, 535 - offsetBefore, 14 - capsMode, macOut);
			modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag,
					((String) macOut[0]).intern() + CustomModules.getUtility().toHexString(macBinECPublicKeyXY));
			if (authMethod == IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithCertA) {
				// With CertA, the bytes between offset 9 and the signature are the card's
				// certificate chain. It is verified against the root key built from publicKey, and
				// the first certificate's public key then checks the signature.
				byte[] encCert = Arrays.copyOfRange(pdCap2, 9, pdCap2.length - 64);
				char certKey = (char) (-16777216 - Color.rgb(0, 0, 0));
				int certEdgeSlop = ViewConfiguration.getEdgeSlop();
				long certZoomTimeout = ViewConfiguration.getZoomControlsTimeout();
				Object[] certOut = new Object[1];
				decodeString(certKey, (certEdgeSlop >> 16) + 549,
						(certZoomTimeout < 0L ? -1 : certZoomTimeout == 0L ? 0 : 1) + 13, certOut);
				modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag,
						((String) certOut[0]).intern() + CustomModules.getUtility().toHexString(encCert));
				List<X509Certificate> certificates = ISOGeneralAuthenticateHelper.getX509CertificatesAndVerifyParentCertificate(
						encCert, ISOGeneralAuthenticateHelper.convertRawBytesToECPublicKey(publicKey, isCurveNIST()),
						isCurveNIST(), modulesObj);
				pResp.setCertB(certificates);
				ecPublicKey2 = certificates.get(0).getPublicKey();
				// Format validation runs after the chain has been parsed and signature-checked
				// against the root.
				ISOGeneralAuthenticateHelper.certificateFormatValidation(certificates, false, modulesObj);
				flowCounter = (branchCounter + 55) % 128;
			}
			// Without CertA, the same byte range is parsed as certificates with the verify flag
			// false, and the first certificate's key is used.
			if (authMethod == IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithoutCertA) {
				byte[] certBytes = Arrays.copyOfRange(pdCap2, 9, pdCap2.length - 64);
				ecPublicKey2 = (ISOGeneralAuthenticateHelper.getX509Certificates(certBytes, false,
						isCurveNIST()).get(0)).getPublicKey();
			}
			IUtility signUtility = CustomModules.getUtility();
			// The card's signed message puts the card key before the reader key, the reverse of
			// the reader's message: E1 E1 || capabilities || 04 cardX||Y || 04 readerX||Y.
			byte[] cardKeyWithHeader = CustomModules.getUtility().prependByte((byte) 0x04, cardPublicKeyXY);
			byte[] readerKeyWithHeader = CustomModules.getUtility().prependByte((byte) 0x04, rndReaderXY);
			byte[] aaEncData = signUtility.concat(
					new byte[][] { authTag, capabilities, cardKeyWithHeader, readerKeyWithHeader });
			char aaKey = (char) TextUtils.getCapsMode("", 0, 0);
			int aaCapsMode = TextUtils.getCapsMode("", 0, 0);
			float pointLength = PointF.length(0.0F, 0.0F);
			Object[] aaOut = new Object[1];
			decodeString(aaKey, 563 - aaCapsMode, (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 11, aaOut);
			modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) aaOut[0]).intern() + CustomModules.getUtility()
						.toHexString(aaEncData));
			// A false result throws SecurityException before any authentication state is set, so a
			// failed check leaves the object unauthenticated.
			boolean verificationStatus = ISOGeneralAuthenticateHelper.verifyECDSAPLAINSignOffCard(ecPublicKey2,
					aaEncData, macBinECPublicKeyXY, curveName);
			if (!verificationStatus) {
				char failKey = (char) (26524 - TextUtils.indexOf("", ""));
				long failChildPosition = ExpandableListView.getPackedPositionForChild(0, 0);
				int failTouchSlop = ViewConfiguration.getWindowTouchSlop();
				Object[] failOut = new Object[1];
				decodeString(failKey, 573 - (failChildPosition < 0L ? -1 : failChildPosition == 0L ? 0 : 1),
						(failTouchSlop >> 8) + 30, failOut);
				throw new SecurityException(((String) failOut[0]).intern());
			}
		}
		char doneKey = (char) (Gravity.getAbsoluteGravity(0, 0) + 14030);
		long doneGroupPosition = ExpandableListView.getPackedPositionForGroup(0);
		int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
		Object[] doneOut = new Object[1];
		decodeString(doneKey, (doneGroupPosition < 0L ? -1 : doneGroupPosition == 0L ? 0 : 1) + 604,
				43 - absoluteGravity, doneOut);
		modulesObj.logger.log(ILogger.LogLevel.DEBUG, tag, ((String) doneOut[0]).intern());
		// Both authentication flags are set so that inherited EV2-style secure messaging uses the
		// session keys derived above.
		mIsAuthenticated = true;
		mIsEv2Authenticated = true;
		this.mCurrentKeyNo = keyNo;
		// Marks the generic type as AES, which also sets mCurrentDUOXAuth to AES through the
		// override above.
		setCurrentAuth(IDESFireEV1.AuthType.AES);
		// Transaction identifier is four zero bytes and command counter 0. These feed the IV and
		// MAC inputs of the next secure-messaging commands.
		mTranscationIdentifier = new byte[4];
		mCommandCounter = 0;
		// The original command set is restored only on this successful path; an exception above
		// leaves ISO active.
		setCommandSet(previousMode);
		return pResp;
	}

    // ---- members from MifareDUOX.3.java ----

    // Control-flow state counters
    private static int sequence;
    private static int counter;

    private boolean isCurveNIST() {
        sequence = (counter + 65) % 128;
        // True only for NIST P-256; any other CurveID selects the non-NIST key handling and curve
        // name in the helpers.
        boolean isNist = curveID.equals(CurveID.NIST_P256);
        int next = sequence + 15;
        counter = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return isNist;
    }

    private byte[] isoGeneralAuthenticatePart1(byte p2, byte[] data1, byte[] data2, byte[] data3) {
        // The three parts are sent back to back as one data field: optsA, the 7C 43 header and the
        // 85 41 04 key TLV.
        byte[] commandData = CustomModules.getUtility().concat(data1, data2, data3);
        // INS 0x87 (-121), the General Authenticate instruction, with P1 0 and P2 from the caller,
        // sent without secure messaging.
        DESFireCommand command = new DESFireCommand((byte) -121, (byte) 0, p2, commandData, (byte) 0,
                IDESFireEV1.CommunicationType.Plain);
        DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, getCommandSet());
        // The response is parsed with the command set in force, which the callers have set to ISO.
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
                builder.append(((String) decodedMessage[0]).intern()).append(CustomModules.getUtility().toHexString(response.getData()))
                .toString());
        // Status bytes are checked before the data is returned; a failing check throws
        // PICCException carrying the hex status.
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
                throw new PICCException(errorMessage.append(CustomModules.getUtility().toHexString(sw1SW2)).toString());
            }
        }
        // Returned as is; the caller strips the five-byte header to reach the card's X||Y.
        byte[] responseData = response.mData;
        int next = counter + 87;
        sequence = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return responseData;
    }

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
        // The APDU header bytes come from a decoded eight-character string through stringToBytes.
        // Lc and the TLVs follow it.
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
                builder.append(((String) decodedHeaderLabel[0]).intern()).append(CustomModules.getUtility().toHexString(header)).toString());
        byte[] innerTag = {-122};
        byte[] innerTlv;
        // Values longer than 128 bytes use 0x82 followed by a two-byte length
        if (data.length > 128) {
            byte[][] parts = new byte[3][];
            parts[0] = CustomModules.getUtility().appendByte(innerTag, (byte) -126);
            IUtility concatUtility = CustomModules.getUtility();
            parts[1] = CustomModules.getUtility().reverseBytes(CustomModules.getUtility().intToBytes(data.length, 2));
            parts[2] = data;
            innerTlv = concatUtility.concat(parts);
        } else {
            byte[][] parts = {CustomModules.getUtility().appendByte(innerTag, (byte) data.length), data};
            innerTlv = CustomModules.getUtility().concat(parts);
            sequence = (counter + 105) % 128;
        }
        byte[] outerTag = {124};
        byte[] outerTlvHeader;
        // The outer 7C template wraps the inner TLV with the same length rule. For the 50-byte
        // example it is 7C 32; for the 148-byte example it is 7C 82 with two length bytes.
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
        // Lc is three bytes and counts the outer header plus the inner TLV: innerTlv.length + 2
        // for a short header, + 4 for the long form. The 50-byte example gives 52, the 148-byte
        // example 152.
        if (innerTlv.length > 128) {
            lc = CustomModules.getUtility().reverseBytes(CustomModules.getUtility().intToBytes(innerTlv.length + 4, 3));
        } else {
            lc = CustomModules.getUtility().reverseBytes(CustomModules.getUtility().intToBytes(innerTlv.length + 2, 3));
        }
        byte[][] apduParts = new byte[5][];
        apduParts[0] = header;
        apduParts[1] = lc;
        // Le is two zero bytes. It is sent last, after the outer and inner TLVs.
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
                lcBuilder.append(((String) decodedLc[0]).intern()).append(CustomModules.getUtility().toHexString(lc)).toString());
        ILogger outerLogger = modulesObj.logger;
        ILogger.LogLevel outerLevel = ILogger.LogLevel.DEBUG;
        StringBuilder outerBuilder = new StringBuilder();
        char outerKey = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
        float minVolume1 = AudioTrack.getMinVolume();
        int packedPositionType = ExpandableListView.getPackedPositionType(0L);
        Object[] decodedOuter = new Object[1];
        decodeString(outerKey, 724 - (minVolume1 > 0.0F ? 1 : minVolume1 == 0.0F ? 0 : -1), packedPositionType + 14, decodedOuter);
        outerLogger.log(outerLevel, tag,
                outerBuilder.append(((String) decodedOuter[0]).intern()).append(CustomModules.getUtility().toHexString(outerTlvHeader)).toString());
        ILogger innerLogger = modulesObj.logger;
        ILogger.LogLevel innerLevel = ILogger.LogLevel.DEBUG;
        StringBuilder innerBuilder = new StringBuilder();
        char innerKey = (char) (android.os.Process.getGidForName("") + 57514);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        Object[] decodedInner = new Object[1];
        decodeString(innerKey, 739 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), (maximumFlingVelocity >> 16) + 27, decodedInner);
        innerLogger.log(innerLevel, tag,
                innerBuilder.append(((String) decodedInner[0]).intern()).append(CustomModules.getUtility().toHexString(innerTlv)).toString());
        ILogger leLogger = modulesObj.logger;
        ILogger.LogLevel leLevel = ILogger.LogLevel.DEBUG;
        StringBuilder leBuilder = new StringBuilder();
        char leKey = (char) (870 - TextUtils.lastIndexOf("", '0', 0, 0));
        int resolveOpacity = Drawable.resolveOpacity(0, 0);
        int offsetAfter = TextUtils.getOffsetAfter("", 0);
        Object[] decodedLe = new Object[1];
        decodeString(leKey, resolveOpacity + 765, 5 - offsetAfter, decodedLe);
        leLogger.log(leLevel, tag,
                leBuilder.append(((String) decodedLe[0]).intern()).append(CustomModules.getUtility().toHexString(le)).toString());
        IUtility concatUtility = CustomModules.getUtility();
        apduParts[2] = outerTlvHeader;
        apduParts[3] = innerTlv;
        apduParts[4] = le;
        // Final layout: header || Lc || 7C header || 86 TLV || Le.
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
                apduBuilder.append(((String) decodedApdu[0]).intern()).append(CustomModules.getUtility().toHexString(apdu)).toString());
        // Sent straight through the APDU handler, bypassing transceive, so no session MAC or
        // encryption is applied. The whole response, status bytes included, is returned.
        byte[] response = modulesObj.apduHandler.exchange(apdu);
        ILogger responseLogger = modulesObj.logger;
        ILogger.LogLevel responseLevel = ILogger.LogLevel.DEBUG;
        StringBuilder responseBuilder = new StringBuilder();
        char responseKey = (char) (ViewConfiguration.getTapTimeout() >> 16);
        byte metaStateMask = (byte) KeyEvent.getModifierMetaStateMask();
        int myTid = android.os.Process.myTid();
        Object[] decodedResponse = new Object[1];
        decodeString(responseKey, 784 - metaStateMask, (myTid >> 22) + 48, decodedResponse);
        responseLogger.log(responseLevel, tag,
                responseBuilder.append(((String) decodedResponse[0]).intern()).append(CustomModules.getUtility().toHexString(response)).toString());
        int next = counter + 101;
        sequence = next % 128;
        if (next % 2 != 0) {
            throw new ArithmeticException();
        }
        return response;
    }

    // ---- members from MifareDUOX.4.java ----

    private static int baseOffset;
    private static int stateIndex;

    @Override
    public GeneralAuthResponse isoGeneralAuthenticateFinal(int keyNo, IMifareDUOX.AuthMethod authMethod, byte[] scReq,
                                                           int opts, int sm, byte[] tagOwnerCertChainCvc,
                                                           byte[] tagOwnerPrivKeyRaw, byte[] cardISUCert, IMifareDUOX.CurveID ecCurveID) {
        // All literal strings are decoded at runtime
        Object[] decoded = new Object[1];
        // The log tag is decoded first; every debug line in this method uses it.
        decodeString((char) (KeyEvent.normalizeMetaState(0) + 37466), 77 - (ViewConfiguration.getWindowTouchSlop() >> 8),
                10 - (ViewConfiguration.getKeyRepeatDelay() >> 16), decoded);
        String logTag = ((String) decoded[0]).intern();
        // The caller's command set is saved, ISO is forced for the final exchange, and the saved
        // set is restored only at the end of a successful run.
        IDESFireEV1.CommandSet previousCommandSet = getCommandSet();
        setCommandSet(IDESFireEV1.CommandSet.ISO);
        // curveID and the zero IV are set before any key work, because isCurveNIST and the later
        // CBC operations depend on them.
        this.curveID = ecCurveID;
        this.mIV = new byte[16];
        String curveName;
        if (this.isCurveNIST()) {
            baseOffset = (stateIndex + 85) % 128;
            char key = (char) (-1 - android.os.Process.getGidForName(""));
            float maxVolume = AudioTrack.getMaxVolume();
            float minVolume = AudioTrack.getMinVolume();
            decoded = new Object[1];
            decodeString(key, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 155,
                    9 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), decoded);
            curveName = ((String) decoded[0]).intern();
        } else {
            decoded = new Object[1];
            decodeString((char) View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 165 + Color.blue(0),
                    15 - (ViewConfiguration.getKeyRepeatDelay() >> 16), decoded);
            curveName = ((String) decoded[0]).intern();
        }

        decoded = new Object[1];
        decodeString((char) View.resolveSize(0, 0), 180 - TextUtils.getCapsMode("", 0, 0), 25 - Color.alpha(0), decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern());
        // The key number is validated before any ephemeral key is generated, so a bad number costs
        // no crypto work.
        ParameterValidator.validateCARootKeyNumberForMifareDUOX(keyNo);
        byte[][] readerSignedParts = new byte[4][];
        // E0 E0, then optsA, then both ephemeral points form the reader's signed message, the same
        // layout as in isoGeneralAuthenticate.
        readerSignedParts[0] = new byte[]{-32, -32};
        // opts stands in the certificate reference position and sm in the password key position of
        // the helper call; random insertion is fixed to false.
        byte[] optsA = readerSignedParts[1] = ISOGeneralAuthenticateHelper.generateOptsAForIsoGeneralAuth(authMethod, opts,
                false, sm);
        byte[][] kdfKeyParts = new byte[2][];
        byte[][] ephemeralKeyTlv = new byte[2][];
        // 85 41 04 plus the reader's 64-byte X||Y is 67 bytes.
        // isoGeneralAuthenticateFinalApduExchange counts exactly that length in its 67 constant.
        ephemeralKeyTlv[0] = new byte[]{-123, 65, 4};
        KeyPair ephemeralKeyPair = ISOGeneralAuthenticateHelper.generateEphemeralKeyPair(this.isCurveNIST());
        byte[] ephemeralPublicKey = ISOGeneralAuthenticateHelper.getPublicKeyFromEphemeralKeypair(ephemeralKeyPair);
        ephemeralKeyTlv[1] = ephemeralPublicKey;
        byte[] ephemeralKeyData = CustomModules.getUtility().concat(ephemeralKeyTlv);
        // Card key point without its leading 0x04 byte
        byte[] cardPublicKey = Arrays.copyOfRange(tagOwnerCertChainCvc, 1, tagOwnerCertChainCvc.length);
        // The card's ephemeral key comes from the caller instead of a first exchange: the first 32
        // bytes after the 0x04 are X and the rest is Y.
        PublicKey cardEphemeralKey = ISOGeneralAuthenticateHelper.getPublicKeyFromCoordinates(Arrays.copyOfRange(cardPublicKey, 0, 32),
                Arrays.copyOfRange(cardPublicKey, 32, cardPublicKey.length), curveName, this.modulesObj);
        byte[] sharedSecret = ISOGeneralAuthenticateHelper.generateSharedSecret(ephemeralKeyPair.getPrivate(), cardEphemeralKey,
                this.modulesObj);
        // The derivation key is built from the last 8 bytes of both x coordinates
        byte[] readerX = Arrays.copyOfRange(ephemeralPublicKey, 0, ephemeralPublicKey.length - 32);
        // As in isoGeneralAuthenticate, eight bytes from each X coordinate form the 16-byte key
        // that ECB-encrypts the shared secret into masterSecret.
        kdfKeyParts[0] = Arrays.copyOfRange(readerX, 24, readerX.length);
        byte[] cardX = Arrays.copyOfRange(cardPublicKey, 0, 32);
        kdfKeyParts[1] = Arrays.copyOfRange(cardX, 24, cardX.length);
        byte[] kdfKeyBytes = CustomModules.getUtility().concat(kdfKeyParts);
        IKeyData kdfKey = this.getmCbcAESCryptogram().createKeyData(kdfKeyBytes);
        byte[] masterSecret = this.getmEcbAESCryptogram().encrypt(kdfKey, null, sharedSecret);
        IKeyData masterKey = this.getmCbcAESCryptogram().createKeyData(masterSecret);
        IUtility sessionConstantUtility = CustomModules.getUtility();
        decoded = new Object[1];
        decodeString((char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 21992), TextUtils.getCapsMode("", 0, 0) + 245,
                Gravity.getAbsoluteGravity(0, 0) + 32, decoded);
        // Two decoded hex constants are encrypted under masterKey: one gives the encryption
        // session key, stored in sessionKey, and the other the MAC key, stored in
        // macSessionKeyInfo.
        byte[] sessionKeyConstant = sessionConstantUtility.hexToBytes(((String) decoded[0]).intern());
        IUtility macConstantUtility = CustomModules.getUtility();
        decoded = new Object[1];
        decodeString((char) (ViewConfiguration.getMaximumFlingVelocity() >> 16), 277 - KeyEvent.getDeadChar(0, 0),
                32 - TextUtils.getCapsMode("", 0, 0), decoded);
        byte[] macKeyConstant = macConstantUtility.hexToBytes(((String) decoded[0]).intern());
        byte[] sessionKeyBytes = this.getmEcbAESCryptogram().encrypt(masterKey, null, sessionKeyConstant);
        IKeyData sessionKeyData = this.getmCbcAESCryptogram().createKeyData(sessionKeyBytes);
        this.sessionKey = sessionKeyData;
        byte[] macKeyBytes = this.getmEcbAESCryptogram().encrypt(masterKey, null, macKeyConstant);
        this.macSessionKeyInfo = this.getmCbcAESCryptogram().createKeyData(macKeyBytes);
        IUtility signUtility = CustomModules.getUtility();
        readerSignedParts[2] = CustomModules.getUtility().prependByte((byte) 4, ephemeralPublicKey);
        readerSignedParts[3] = CustomModules.getUtility().prependByte((byte) 4, cardPublicKey);
        // Signed message: E0 E0 || optsA || 04 reader X||Y || 04 card X||Y, signed with
        // tagOwnerPrivKeyRaw.
        byte[] readerSignedData = signUtility.concat(readerSignedParts);
        decoded = new Object[1];
        decodeString((char) (35197 - View.resolveSize(0, 0)), -16776886 - Color.rgb(0, 0, 0),
                12 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().toHexString(readerSignedData));
        byte[] readerSignature = ISOGeneralAuthenticateHelper.generateECDSASignature(
                ISOGeneralAuthenticateHelper.createECPrivateKey(tagOwnerPrivKeyRaw, this.isCurveNIST()), readerSignedData);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        decoded = new Object[1];
        decodeString((char) (58618 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                342 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), ExpandableListView.getPackedPositionType(0L) + 8,
                decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().toHexString(readerSignature));
        byte[] authData;
        // Methods without a reader certificate send E0 E0 || signature; the two CertA methods
        // place scReq between E0 E0 and the signature.
        if (authMethod != IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithCertA
                && authMethod != IMifareDUOX.AuthMethod.AsymmetricReaderUnilateralAuthWithCertA) {
            authData = CustomModules.getUtility().concat(new byte[][]{{-32, -32}, readerSignature});
            baseOffset = (stateIndex + 103) % 128;
        } else {
            authData = CustomModules.getUtility().concat(new byte[]{-32, -32}, scReq, readerSignature);
        }

        decoded = new Object[1];
        decodeString((char) View.MeasureSpec.getMode(View.MeasureSpec.UNSPECIFIED),
                ExpandableListView.getPackedPositionGroup(0L) + 350, Gravity.getAbsoluteGravity(0, 0) + 13, decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().toHexString(authData));
        // ISO 9797 method 2 padding to 16-byte blocks, then CBC encryption under the session key
        // with a zero IV.
        byte[] paddedAuthData = this.getmEcbAESCryptogram().pad(authData, ICryptoGram.PaddingMethod.ISO9797_M2, 0);
        float minVolume = AudioTrack.getMinVolume();
        decoded = new Object[1];
        decodeString((char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), View.getDefaultSize(0, 0) + 363,
                22 - (ViewConfiguration.getEdgeSlop() >> 16), decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().toHexString(paddedAuthData));
        byte[] encryptedAuthData = this.getmCbcAESCryptogram().encrypt(sessionKeyData, new byte[16], paddedAuthData);
        decoded = new Object[1];
        decodeString((char) (ViewConfiguration.getTapTimeout() >> 16), TextUtils.getCapsMode("", 0, 0) + 385,
                18 - TextUtils.indexOf("", "", 0, 0), decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().toHexString(encryptedAuthData));
        // Parameter mapping: the encrypted data becomes the 86 TLV, keyNo is appended to the
        // header, optsA is placed after Lc, and the 67-byte ephemeral key TLV goes inside the 7C
        // template.
        byte[] cardResponse = this.isoGeneralAuthenticateFinalApduExchange(encryptedAuthData, keyNo, optsA, ephemeralKeyData);
        if (cardResponse[cardResponse.length - 1] != 0) {
            int counter = stateIndex + 85;
            baseOffset = counter % 128;
            if ((counter % 2 != 0 ? cardResponse[cardResponse.length / 3] != 31
                    : cardResponse[cardResponse.length - 2] != -112) && cardResponse.length < 3) {
                decoded = new Object[1];
                decodeString((char) View.getDefaultSize(0, 0), 402 - TextUtils.indexOf("", '0', 0),
                        View.getDefaultSize(0, 0) + 52, decoded);
                StringBuilder message = new StringBuilder().append(((String) decoded[0]).intern());
                throw new PICCException(message.append(CustomModules.getUtility().toHexString(cardResponse)).toString());
            }
        }

        // 0x82 marks a two-byte length field
        byte[] outerData = readLengthPrefixedField(cardResponse);

        decoded = new Object[1];
        decodeString((char) (51683 - View.MeasureSpec.getSize(0)), 455 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                (ViewConfiguration.getEdgeSlop() >> 16) + 23, decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().toHexString(outerData));
        byte[] encryptedCardData = readLengthPrefixedField(outerData);

        decoded = new Object[1];
        decodeString((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                (ViewConfiguration.getPressedStateDuration() >> 16) + 478, 11 - TextUtils.indexOf("", '0', 0, 0), decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().toHexString(encryptedCardData));
        // The card's payload is decrypted with the same session key and zero IV, then its method 2
        // padding is removed.
        byte[] decryptedCardData = this.getmCbcAESCryptogram().decrypt(sessionKeyData, new byte[16], encryptedCardData);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        decoded = new Object[1];
        decodeString((char) (44684 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)),
                (ViewConfiguration.getKeyRepeatDelay() >> 16) + 490, View.resolveSize(0, 0) + 21, decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().toHexString(decryptedCardData));
        byte[] cardData = ISOGeneralAuthenticateHelper.removeM2Padding(decryptedCardData, (byte) 16);
        decoded = new Object[1];
        decodeString((char) (ViewConfiguration.getScrollBarSize() >> 8), 511 - ExpandableListView.getPackedPositionType(0L),
                15 - (ViewConfiguration.getScrollDefaultDelay() >> 16), decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().toHexString(cardData));
        // cardISUCert is a raw point: byte 0 is skipped, bytes 1 to 32 are X and the rest is Y.
        // The same bytes serve as the root key for chain verification below.
        byte[] cardIsuX = Arrays.copyOfRange(cardISUCert, 1, 33);
        byte[] cardIsuY = Arrays.copyOfRange(cardISUCert, 33, cardISUCert.length);
        byte[] cardSignPrefix = {-31, -31};
        // Bytes 2 to 8 of the plain response are the signed capability block; dropping its first
        // byte gives the six-byte PdCap2 returned to the caller.
        byte[] pdCapData = Arrays.copyOfRange(cardData, 2, 9);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        decoded = new Object[1];
        decodeString((char) KeyEvent.keyCodeFromString(""),
                527 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                (android.os.Process.myTid() >> 22) + 9, decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                + CustomModules.getUtility().toHexString(pdCapData));
        GeneralAuthResponse authResponse = new GeneralAuthResponse();
        authResponse.setPdCap2(Arrays.copyOfRange(pdCapData, 1, pdCapData.length));
        authResponse.setCertB(null);
        // Only the mutual methods verify a card signature; the reader-unilateral methods skip to
        // the state updates.
        if (authMethod == IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithCertA
                || authMethod == IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithoutCertA) {
            PublicKey cardIsuKey = ISOGeneralAuthenticateHelper.getPublicKeyFromCoordinates(cardIsuX, cardIsuY,
                    curveName, this.modulesObj);
            // The card's signature is the last 64 bytes of the plain response.
            byte[] cardSignature = Arrays.copyOfRange(cardData, cardData.length - 64, cardData.length);
            float minVolumeForSignature = AudioTrack.getMinVolume();
            decoded = new Object[1];
            decodeString((char) (53279 - (minVolumeForSignature > 0.0F ? 1 : minVolumeForSignature == 0.0F ? 0 : -1)),
                    TextUtils.lastIndexOf("", '0') + 536, 14 - (ViewConfiguration.getFadingEdgeLength() >> 16), decoded);
            this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                    + CustomModules.getUtility().toHexString(cardSignature));
            PublicKey verifiedKey;
            // With CertA, the bytes from offset 9 up to the signature are a chain verified against
            // cardISUCert. The first certificate's key then becomes the verification key, and the
            // chain is returned in certB.
            if (authMethod == IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithCertA) {
                byte[] certChain = Arrays.copyOfRange(cardData, 9, cardData.length - 64);
                decoded = new Object[1];
                decodeString((char) (ViewConfiguration.getLongPressTimeout() >> 16),
                        549 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                        (ViewConfiguration.getEdgeSlop() >> 16) + 14, decoded);
                this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                        + CustomModules.getUtility().toHexString(certChain));
                List<X509Certificate> certificates = ISOGeneralAuthenticateHelper.getX509CertificatesAndVerifyParentCertificate(certChain,
                        ISOGeneralAuthenticateHelper.convertRawBytesToECPublicKey(cardISUCert, this.isCurveNIST()),
                        this.isCurveNIST(), this.modulesObj);
                authResponse.setCertB(certificates);
                PublicKey certificateKey = certificates.get(0).getPublicKey();
                ISOGeneralAuthenticateHelper.certificateFormatValidation(certificates, false, this.modulesObj);
                verifiedKey = certificateKey;
            } else {
                verifiedKey = cardIsuKey;
            }

            // Without CertA, the same bytes are parsed unverified and the first certificate's key
            // is used. With CertA, the chain-verified key is used.
            PublicKey signingKey = authMethod == IMifareDUOX.AuthMethod.AsymmetricMutualAuthWithoutCertA
                    ? (ISOGeneralAuthenticateHelper.getX509Certificates(Arrays.copyOfRange(cardData, 9,
                    cardData.length - 64), false, this.isCurveNIST()).get(0)).getPublicKey() : verifiedKey;
            IUtility verifyUtility = CustomModules.getUtility();
            byte[][] cardSignedParts = new byte[4][];
            byte[] cardKeyPoint = CustomModules.getUtility().prependByte((byte) 4, cardPublicKey);
            byte[] readerKeyPoint = CustomModules.getUtility().prependByte((byte) 4, ephemeralPublicKey);
            cardSignedParts[0] = cardSignPrefix;
            cardSignedParts[1] = pdCapData;
            cardSignedParts[2] = cardKeyPoint;
            cardSignedParts[3] = readerKeyPoint;
            // The card's signed message puts its own key before the reader's: E1 E1 || capability
            // block || 04 card X||Y || 04 reader X||Y.
            byte[] cardSignedData = verifyUtility.concat(cardSignedParts);
            decoded = new Object[1];
            decodeString((char) (48 - AndroidCharacter.getMirror('0')), TextUtils.indexOf("", "", 0, 0) + 563,
                    Gravity.getAbsoluteGravity(0, 0) + 11, decoded);
            this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern()
                    + CustomModules.getUtility().toHexString(cardSignedData));
            // A failed verification throws SecurityException before any authentication flag is
            // set.
            if (!ISOGeneralAuthenticateHelper.verifyECDSAPLAINSignOffCard(signingKey, cardSignedData, cardSignature, curveName)) {
                decoded = new Object[1];
                decodeString((char) (26524 - TextUtils.getCapsMode("", 0, 0)),
                        KeyEvent.getDeadChar(0, 0) + 574, 30 - (ViewConfiguration.getTouchSlop() >> 8), decoded);
                throw new SecurityException(((String) decoded[0]).intern());
            }
        }

        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        decoded = new Object[1];
        decodeString((char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 14029),
                View.combineMeasuredStates(0, 0) + 604, 43 - TextUtils.getTrimmedLength(""), decoded);
        this.modulesObj.logger.log(ILogger.LogLevel.DEBUG, logTag, ((String) decoded[0]).intern());
        // Same final state as isoGeneralAuthenticate: both flags set, key number recorded, AES
        // marked, four-byte zero transaction identifier, counter 0, and the original command set
        // back.
        this.mIsAuthenticated = true;
        this.mIsEv2Authenticated = true;
        this.mCurrentKeyNo = keyNo;
        this.setCurrentAuth(IDESFireEV1.AuthType.AES);
        this.mTranscationIdentifier = new byte[4];
        this.mCommandCounter = 0;
        this.setCommandSet(previousCommandSet);
        int counter = stateIndex + 13;
        baseOffset = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return authResponse;
    }

    private static byte[] readLengthPrefixedField(byte[] data) {
        // Fewer than two bytes cannot hold a tag and a length, so the hex input is thrown as a
        // PICCException.
        if (data.length < 2) {
            throw new PICCException(CustomModules.getUtility().toHexString(data));
        }
        int start;
        int length;
        // 0x82 (-126) means the length sits in data[2] and data[3], passed to bytesToInt as
        // data[3] then data[2], with the value starting at index 4. This form needs at least four
        // bytes.
        if (data[1] == -126) {
            if (data.length < 4) {
                throw new PICCException(CustomModules.getUtility().toHexString(data));
            }
            start = 4;
            length = CustomModules.getUtility().bytesToInt(new byte[]{data[3], data[2]});
        } else {
            start = 2;
            // Short form: data[1] is the length and the value starts at index 2. Because the byte
            // is signed, other lengths of 0x80 and above read as negative and are rejected below.
            length = data[1];
        }
        // A negative length, or one longer than the bytes after the header, is rejected. For
        // example, 7C 05 followed by only three bytes throws, while 7C 05 and five bytes returns
        // those five.
        if (length < 0 || length > data.length - start) {
            throw new PICCException(CustomModules.getUtility().toHexString(data));
        }
        // The copy never runs past the end, because the check above bounded start + length by
        // data.length.
        return Arrays.copyOfRange(data, start, start + length);
    }

    // ---- members from MifareDUOX.5.java ----

    private static int state;
    private static int nextState;

    // Builds the final ISO General Authenticate APDU from its parts, logs each part and sends it.
    private byte[] isoGeneralAuthenticateFinalApduExchange(byte[] isoGACommandData, int isoGASequenceNumber,
            byte[] cardCryptogram, byte[] tlvHostCryptogram) {
        nextState = (state + 87) % 128;
        char key = (char) ((KeyEvent.getMaxKeyCode() >> 16) + 37466);
        byte metaMask = (byte) KeyEvent.getModifierMetaStateMask();
        int emptyIndex = TextUtils.indexOf("", '0', 0);
        Object[] out = new Object[1];
        decodeString(key, 76 - metaMask, emptyIndex + 11, out);
        String tag = ((String) out[0]).intern();
        IUtility utility = CustomModules.getUtility();
        char key1 = (char) (MotionEvent.axisFromString("") + 634);
        int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
        int packedPositionType = ExpandableListView.getPackedPositionType(0L);
        Object[] out1 = new Object[1];
        decodeString(key1, 833 - absoluteGravity, 6 - packedPositionType, out1);
        // The header is built from a decoded six-character string; the key number passed as
        // isoGASequenceNumber is appended as its last byte.
        byte[] header = utility.stringToBytes(((String) out1[0]).intern());
        byte[] headerWithSequence = CustomModules.getUtility().appendByte(header, (byte) isoGASequenceNumber);
        byte[] commandDataTag = {-122};
        byte[] commandDataTlv;
        // Same 86 TLV rule as isoGeneralAuthenticatePart2: up to 128 bytes use a one-byte length,
        // longer data uses 82 and two length bytes.
        if (isoGACommandData.length > 128) {
            nextState = (state + 23) % 128;
            byte[][] parts = new byte[3][];
            parts[0] = CustomModules.getUtility().appendByte(commandDataTag, (byte) -126);
            IUtility utility1 = CustomModules.getUtility();
            parts[1] = CustomModules.getUtility().reverseBytes(CustomModules.getUtility().intToBytes(isoGACommandData.length, 2));
            parts[2] = isoGACommandData;
            commandDataTlv = utility1.concat(parts);
        } else {
            byte[][] parts = {CustomModules.getUtility().appendByte(commandDataTag, (byte) isoGACommandData.length), isoGACommandData};
            commandDataTlv = CustomModules.getUtility().concat(parts);
            nextState = (state + 27) % 128;
        }
        byte[] hostTag = {124};
        // 67 is the length of tlvHostCryptogram: 85 41 04 plus a 64-byte point. The 7C template
        // covers that TLV and the 86 TLV, so a key TLV of any other length makes this header
        // wrong.
        int hostLength = commandDataTlv.length + 67;
        byte[] hostTlvHeader;
        // For example, 64 bytes of encrypted data give an 86 TLV of 66 bytes; hostLength 133
        // exceeds 128, so the header is 7C 82 with two length bytes, four bytes in all.
        if (hostLength > 128) {
            byte[][] parts = new byte[2][];
            parts[0] = CustomModules.getUtility().appendByte(hostTag, (byte) -126);
            IUtility utility1 = CustomModules.getUtility();
            parts[1] = CustomModules.getUtility().reverseBytes(CustomModules.getUtility().intToBytes(hostLength, 2));
            hostTlvHeader = utility1.concat(parts);
        } else {
            hostTlvHeader = CustomModules.getUtility().appendByte(hostTag, (byte) hostLength);
        }
        byte[][] apduParts = new byte[7][];
        // Three-byte Lc counting everything between it and Le: cardCryptogram (optsA), the 7C
        // header, the 67-byte key TLV and the 86 TLV. For the example above it is optsA.length + 4
        // + 67 + 66.
        byte[] lengthField = CustomModules.getUtility()
                .reverseBytes(CustomModules.getUtility()
                .intToBytes(cardCryptogram.length + hostTlvHeader.length + 67 + commandDataTlv.length, 3));
        // Le is two zero bytes at the very end of the APDU.
        byte[] trailer = CustomModules.getUtility().intToBytes(0, 2);
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        StringBuilder builder = new StringBuilder();
        char key2 = (char) (25222 - ImageFormat.getBitsPerPixel(0));
        int mode = View.MeasureSpec.getMode(0);
        int normalizeMetaState = KeyEvent.normalizeMetaState(0);
        Object[] out2 = new Object[1];
        decodeString(key2, mode + 839, normalizeMetaState + 15, out2);
        logger.log(level, tag,
                builder.append(((String) out2[0]).intern()).append(CustomModules.getUtility().toHexString(headerWithSequence)).toString());
        ILogger logger1 = modulesObj.logger;
        ILogger.LogLevel level1 = ILogger.LogLevel.DEBUG;
        StringBuilder builder1 = new StringBuilder();
        char key3 = (char) View.resolveSize(0, 0);
        int axisFromString = MotionEvent.axisFromString("");
        int size = View.MeasureSpec.getSize(0);
        Object[] out3 = new Object[1];
        decodeString(key3, 718 - axisFromString, size + 5, out3);
        logger1.log(level1, tag,
                builder1.append(((String) out3[0]).intern()).append(CustomModules.getUtility().toHexString(lengthField)).toString());
        ILogger logger2 = modulesObj.logger;
        ILogger.LogLevel level2 = ILogger.LogLevel.DEBUG;
        StringBuilder builder2 = new StringBuilder();
        float minVolume = AudioTrack.getMinVolume();
        char key4 = (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        int threadPriority = android.os.Process.getThreadPriority(0);
        int rgb = Color.rgb(0, 0, 0);
        Object[] out4 = new Object[1];
        decodeString(key4, 854 - (threadPriority + 20 >> 6), rgb + 16777228, out4);
        logger2.log(level2, tag,
                builder2.append(((String) out4[0]).intern()).append(CustomModules.getUtility().toHexString(cardCryptogram)).toString());
        ILogger logger3 = modulesObj.logger;
        ILogger.LogLevel level3 = ILogger.LogLevel.DEBUG;
        StringBuilder builder3 = new StringBuilder();
        char key5 = (char) TextUtils.getCapsMode("", 0, 0);
        int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
        int axisFromString1 = MotionEvent.axisFromString("");
        Object[] out5 = new Object[1];
        decodeString(key5, lastIndexOf + 725, 13 - axisFromString1, out5);
        logger3.log(level3, tag,
                builder3.append(((String) out5[0]).intern()).append(CustomModules.getUtility().toHexString(hostTlvHeader)).toString());
        ILogger logger4 = modulesObj.logger;
        ILogger.LogLevel level4 = ILogger.LogLevel.DEBUG;
        StringBuilder builder4 = new StringBuilder();
        char key6 = (char) (1280 - TextUtils.indexOf("", '0', 0));
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int offsetBefore = TextUtils.getOffsetBefore("", 0);
        Object[] out6 = new Object[1];
        decodeString(key6, 867 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), offsetBefore + 22, out6);
        logger4.log(level4, tag,
                builder4.append(((String) out6[0]).intern()).append(CustomModules.getUtility().toHexString(tlvHostCryptogram)).toString());
        ILogger logger5 = modulesObj.logger;
        ILogger.LogLevel level5 = ILogger.LogLevel.DEBUG;
        StringBuilder builder5 = new StringBuilder();
        char key7 = (char) (57512 - TextUtils.lastIndexOf("", '0', 0));
        int alpha = Color.alpha(0);
        int defaultSize = View.getDefaultSize(0, 0);
        Object[] out7 = new Object[1];
        decodeString(key7, 738 - alpha, defaultSize + 27, out7);
        logger5.log(level5, tag,
                builder5.append(((String) out7[0]).intern()).append(CustomModules.getUtility().toHexString(commandDataTlv)).toString());
        ILogger logger6 = modulesObj.logger;
        ILogger.LogLevel level6 = ILogger.LogLevel.DEBUG;
        StringBuilder builder6 = new StringBuilder();
        char key8 = (char) ((android.os.Process.myPid() >> 22) + 871);
        long globalActionKeyTimeout1 = ViewConfiguration.getGlobalActionKeyTimeout();
        int indexOf1 = TextUtils.indexOf("", "");
        Object[] out8 = new Object[1];
        decodeString(key8, 766 - (globalActionKeyTimeout1 < 0L ? -1 : globalActionKeyTimeout1 == 0L ? 0 : 1), indexOf1 + 5, out8);
        logger6.log(level6, tag,
                builder6.append(((String) out8[0]).intern()).append(CustomModules.getUtility().toHexString(trailer)).toString());
        IUtility utility1 = CustomModules.getUtility();
        apduParts[0] = headerWithSequence;
        apduParts[1] = lengthField;
        apduParts[2] = cardCryptogram;
        apduParts[3] = hostTlvHeader;
        apduParts[4] = tlvHostCryptogram;
        apduParts[5] = commandDataTlv;
        apduParts[6] = trailer;
        // Layout: header and key number || Lc || optsA || 7C header || 85 key TLV || 86 data TLV
        // || Le.
        byte[] apdu = utility1.concat(apduParts);
        ILogger logger7 = modulesObj.logger;
        ILogger.LogLevel level7 = ILogger.LogLevel.DEBUG;
        StringBuilder builder7 = new StringBuilder();
        char key9 = (char) (47276 - ExpandableListView.getPackedPositionChild(0L));
        int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        int keyCodeFromString = KeyEvent.keyCodeFromString("");
        Object[] out9 = new Object[1];
        decodeString(key9, 770 - (doubleTapTimeout >> 16), keyCodeFromString + 15, out9);
        logger7.log(level7, tag,
                builder7.append(((String) out9[0]).intern()).append(CustomModules.getUtility().toHexString(apdu)).toString());
        // Sent raw through the APDU handler with no secure messaging. The caller receives the full
        // response, including its status bytes.
        byte[] response = modulesObj.apduHandler.exchange(apdu);
        ILogger logger8 = modulesObj.logger;
        ILogger.LogLevel level8 = ILogger.LogLevel.DEBUG;
        StringBuilder builder8 = new StringBuilder();
        char key10 = (char) View.resolveSize(0, 0);
        int defaultSize1 = View.getDefaultSize(0, 0);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        Object[] out10 = new Object[1];
        decodeString(key10, 785 - defaultSize1, (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 48, out10);
        logger8.log(level8, tag,
                builder8.append(((String) out10[0]).intern()).append(CustomModules.getUtility().toHexString(response)).toString());
        return response;
    }

    @Override
    public void setConfigurationForDUOX(byte option, byte[] configData) {
        // Shared sender for every SetConfiguration option. Callers use option 0 for PICC and
        // application flags, 1 default keys, 2 ATS, 3 SAK, 4 secure messaging, 5 capability data,
        // 6 VCIID, 12 ATQA, 15 NFC, 16 I2C, 17 GPIO, 21 crypto API, 22 authentication limit, 23
        // HALT and 0xFF locks.
        byte[] header = {option};
        IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.Enciphered;
        // Command 0x5C (92) with the option as its header byte, and the configuration data sent
        // enciphered under the current session.
        DESFireCommand command = new DESFireCommand((byte) 92, header, configData, type, getCommandSet());
        DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Enciphered, getCommandSet());
        transceive(command, response);
        // An error status from the card is turned into an exception here, so the
        // setConfigurationFor… callers return normally only after the card accepted the change.
        response.invalidResponse();
        nextState = (state + 9) % 128;
    }

    @Override
    public void setConfigurationForPICCConfiguration(boolean enableISO, boolean enableDF, boolean isDFNameEnabled) {
        int current = state;
        int next = current + 119;
        nextState = next % 128;
        int isoOnlyValue = 2;
        byte b;
        check: {
            if (next % 2 == 0) {
                b = 1;
                if (enableDF) {
                    break check;
                }
            } else {
                b = 0;
                if (enableDF) {
                    break check;
                }
            }
            current += 41;
            nextState = current % 128;
            // Enabling ISO without enabling DF is rejected with a UsageException before anything
            // is sent.
            if (enableISO) {
                char key = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                long uptimeMillis = SystemClock.uptimeMillis();
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                Object[] out = new Object[1];
                decodeString(key, 889 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                        (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 54, out);
                throw new UsageException(((String) out[0]).intern());
            }
        }
        // With DF enabled, the byte is 0x22 when ISO is also enabled and 0x02 otherwise.
        if (enableDF) {
            b = (byte) (enableISO ? 34 : isoOnlyValue);
        }
        // The DF-name flag sets bit 0. For example, ISO, DF and DF name all true give 0x23, sent
        // as a single byte under option 0.
        if (isDFNameEnabled) {
            state = (nextState + 63) % 128;
            b |= 1;
        }
        setConfigurationForDUOX((byte) 0, new byte[]{b});
    }

    @Override
    public void setConfigurationForApplicationConfiguration(boolean isVcIdEnabled) {
        // One byte under option 0: 1 when the VC ID is enabled, 0 otherwise.
        int value;
        if (isVcIdEnabled) {
            state = (nextState + 117) % 128;
            value = 1;
        } else {
            value = 0;
        }
        setConfigurationForDUOX((byte) 0, new byte[]{(byte) value});
        nextState = (state + 33) % 128;
    }

    @Override
    public void setConfigurationForDefaultKeysUpdate(byte[] key, byte keyIndex) {
        if (key != null) {
            int next = (state + 17) % 128;
            nextState = next;
            // A 24-byte key is accepted and sent under option 1 with keyIndex appended, 25 bytes
            // in all.
            if (key.length == 24) {
                setConfigurationForDUOX((byte) 1, CustomModules.getUtility().appendByte(key, keyIndex));
                nextState = (state + 109) % 128;
                return;
            }
            next += 7;
            state = next % 128;
            if (next % 2 != 0 ? key.length == 86 : key.length == 32) {
                setConfigurationForDUOX((byte) 1, CustomModules.getUtility().appendByte(key, keyIndex));
                nextState = (state + 109) % 128;
                return;
            }
        }
        // A null key, or a length that passes neither check, ends here with a UsageException, and
        // nothing is sent.
        float maxVolume = AudioTrack.getMaxVolume();
        char messageKey = (char) (21196 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
        float minVolume = AudioTrack.getMinVolume();
        int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
        Object[] out = new Object[1];
        decodeString(messageKey, 943 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), 88 - lastIndexOf, out);
        throw new UsageException(((String) out[0]).intern());
    }

    @Override
    public void setConfigurationForATSUpdate(byte[] ats) {
        int next = state + 41;
        nextState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        // A non-null ATS of at most 20 bytes is sent unchanged under option 2; null or longer
        // input throws UsageException.
        if (ats != null && ats.length <= 20) {
            setConfigurationForDUOX((byte) 2, ats);
            int next1 = state + 123;
            nextState = next1 % 128;
            if (next1 % 2 == 0) {
                throw null;
            }
            return;
        }
        char key = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1);
        int mode = View.MeasureSpec.getMode(0);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        Object[] out = new Object[1];
        decodeString(key, mode + 1032, 67 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), out);
        throw new UsageException(((String) out[0]).intern());
    }

    @Override
    public void setConfigurationForSAKUpdate(byte CT_SAK_UID, byte UID_SAK) {
        int next = state + 71;
        nextState = next % 128;
        if (next % 2 == 0) {
            byte[] bArr = new byte[5];
            bArr[1] = CT_SAK_UID;
            bArr[1] = UID_SAK;
            setConfigurationForDUOX((byte) 2, bArr);
        } else {
            // Two bytes under option 3, in the order the parameters are given.
            setConfigurationForDUOX((byte) 3, new byte[]{CT_SAK_UID, UID_SAK});
        }
        state = (nextState + 115) % 128;
    }

    @Override
    public void setConfigurationForSecureMessagingConfiguration(boolean isEnabledForCommands, boolean isEnabledForResponse,
            boolean isPaddingEnabled, boolean isECCKeysUsedForAuth, boolean isEcdsaSignatureUsed, IMifareDUOX.CurveID Curve,
            byte keyNoForEncryption) {
        byte b;
        // Bit 0x40 marks secure messaging for commands, 0x20 for responses, 0x10 padding, 0x08 ECC
        // keys for authentication and 0x04 ECDSA signatures.
        if (isEnabledForCommands) {
            state = (nextState + 57) % 128;
            b = 64;
        } else {
            b = 0;
        }
        if (isEnabledForResponse) {
            b |= 0x20;
        }
        if (isPaddingEnabled) {
            int next = nextState + 49;
            state = next % 128;
            b = (byte) (next % 2 != 0 ? 114 : b | 0x10);
        }
        if (isECCKeysUsedForAuth) {
            nextState = (state + 117) % 128;
            b |= 8;
        }
        if (isEcdsaSignatureUsed) {
            state = (nextState + 87) % 128;
            b |= 4;
        }
        // Data is 00 and the flag byte, then the curve byte when ECC keys are used, then
        // keyNoForEncryption when commands are protected. For example, commands with ECC and ECDSA
        // give 00 4C, the curve byte and the key number.
        byte[] bArr = {0, b};
        if (isECCKeysUsedForAuth) {
            nextState = (state + 25) % 128;
            bArr = CustomModules.getUtility().appendByte(bArr, Curve.mValue);
        }
        setConfigurationForDUOX((byte) 4, isEnabledForCommands ? CustomModules.getUtility().appendByte(bArr, keyNoForEncryption) : bArr);
    }

    @Override
    public void setConfigurationForCapabilityData(byte byteA, byte byteB, byte byteC, byte byteD, byte byteE) {
        state = (nextState + 3) % 128;
        // Ten bytes under option 5: each of byteA, byteB and byteC follows a zero byte, then two
        // zero bytes, then byteD and byteE.
        setConfigurationForDUOX((byte) 5, new byte[]{0, byteA, 0, byteB, 0, byteC, 0, 0, byteD, byteE});
        int next = state + 105;
        nextState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void setConfigurationForVCIIDOrApplicationISODFNameRenaming(byte[] vendorData, boolean isApplicationISODFNameRenaming,
            byte[] aid_using_iso7816) {
        int next = nextState + 105;
        state = next % 128;
        if (next % 2 != 0) {
            throw new ArithmeticException();
        }
        // vendorData must be non-null and at most 16 bytes; otherwise a UsageException is thrown
        // below and nothing is sent.
        if (vendorData != null && vendorData.length <= 16) {
            // Length-prefixed and zero-filled to 17 bytes. For example, five bytes of vendor data
            // become 05, the five bytes and eleven zeros.
            byte[] data = CustomModules.getUtility().prependByte((byte) vendorData.length, vendorData);
            if (data.length != 17) {
                IUtility utility = CustomModules.getUtility();
                byte[][] bArr = new byte[2][];
                int length = data.length;
                bArr[0] = data;
                bArr[1] = new byte[17 - length];
                data = utility.concat(bArr);
            }
            // For ISO DF name renaming, an eight-byte AID is appended after the 17 bytes, 25 in
            // all. A missing or wrongly sized AID throws UsageException.
            if (isApplicationISODFNameRenaming) {
                if (aid_using_iso7816 == null || aid_using_iso7816.length != 8) {
                    char key = (char) (15702 - View.getDefaultSize(0, 0));
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    int packedPositionType = ExpandableListView.getPackedPositionType(0L);
                    Object[] out = new Object[1];
                    decodeString(key, (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 1149, 32 - packedPositionType,
                            out);
                    throw new UsageException(((String) out[0]).intern());
                }
                data = CustomModules.getUtility().concat(new byte[][]{data, aid_using_iso7816});
            }
            setConfigurationForDUOX((byte) 6, data);
            nextState = (state + 15) % 128;
            return;
        }
        char key = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 16768);
        int indexOf = TextUtils.indexOf("", '0', 0, 0);
        int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
        Object[] out = new Object[1];
        decodeString(key, 1097 - indexOf, 52 - (keyRepeatDelay >> 16), out);
        throw new UsageException(((String) out[0]).intern());
    }

    @Override
    public void setConfigurationForATQAUpdate(byte[] ATQA) {
        int next = nextState;
        state = (next + 47) % 128;
        // Null input, or a length the check rejects, throws UsageException. An accepted ATQA is
        // sent unchanged under option 12 (0x0C).
        if (ATQA != null) {
            next += 21;
            state = next % 128;
            if (next % 2 != 0 ? ATQA.length == 3 : ATQA.length == 2) {
                setConfigurationForDUOX((byte) 12, ATQA);
                int next1 = state + 21;
                nextState = next1 % 128;
                if (next1 % 2 == 0) {
                    throw null;
                }
                return;
            }
        }
        char key = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
        int keyCodeFromString = KeyEvent.keyCodeFromString("");
        int size = View.MeasureSpec.getSize(0);
        Object[] out = new Object[1];
        decodeString(key, keyCodeFromString + 1182, size + 43, out);
        throw new UsageException(((String) out[0]).intern());
    }

    @Override
    public void setConfigurationForNFCManagement(boolean is14443_4_HighEnable, boolean is14443_4_HighPriorityEnable,
            boolean is14443_4_LowEnable, boolean is14443_4_LowPriorityEnable) {
        int next = nextState + 89;
        state = next % 128;
        if (next % 2 != 0) {
            byte protocolOptions = generateProtocolOptionsAByte(is14443_4_HighEnable, is14443_4_HighPriorityEnable,
                    is14443_4_LowEnable, is14443_4_LowPriorityEnable);
            byte[] bArr = new byte[2];
            bArr[0] = 1;
            bArr[0] = protocolOptions;
            bArr[2] = 0;
            setConfigurationForDUOX((byte) 63, bArr);
            return;
        }
        // Three bytes under option 15 (0x0F): 00, the protocol options byte from
        // generateProtocolOptionsAByte, then 00.
        setConfigurationForDUOX((byte) 15, new byte[]{0, generateProtocolOptionsAByte(is14443_4_HighEnable,
                is14443_4_HighPriorityEnable, is14443_4_LowEnable, is14443_4_LowPriorityEnable), 0});
    }

    @Override
    public void setConfigurationForI2CManagement(byte I2CDeviceAddress, boolean is14443_4_HighEnable,
            boolean is14443_4_HighPriorityEnable, boolean is14443_4_LowEnable, boolean is14443_4_LowPriorityEnable) {
        nextState = (state + 21) % 128;
        // Four bytes under option 16: 00, the I2C device address, the protocol options byte and
        // 00.
        setConfigurationForDUOX((byte) 16, new byte[]{0, I2CDeviceAddress, generateProtocolOptionsAByte(is14443_4_HighEnable,
                is14443_4_HighPriorityEnable, is14443_4_LowEnable, is14443_4_LowPriorityEnable), 0});
        int next = state + 19;
        nextState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    /**
     * Starts from a base value chosen by the low-priority flag and the counter parity, then clears
     * bits with a mask for each enabled flag. For example, with low priority on, only HighEnable
     * on and LowEnable and HighPriority off, the base 14 (0x0E) masked with 7 gives 6.
     */
    byte generateProtocolOptionsAByte(boolean is14443_4_HighEnable, boolean is14443_4_HighPriorityEnable,
            boolean is14443_4_LowEnable, boolean is14443_4_LowPriorityEnable) {
        int current = state;
        int next = current + 81;
        nextState = next % 128;
        byte b;
        base: {
            if (next % 2 == 0) {
                if (!is14443_4_LowPriorityEnable) {
                    b = 99;
                    break base;
                }
            } else if (!is14443_4_LowPriorityEnable) {
                b = 15;
                break base;
            }
            int next1 = current + 35;
            nextState = next1 % 128;
            int parity = next1 % 2;
            b = 14;
        }
        if (is14443_4_LowEnable) {
            current += 115;
            nextState = current % 128;
            b = (byte) (current % 2 == 0 ? b & 0x3f : b & 0xd);
        }
        if (is14443_4_HighPriorityEnable) {
            int next1 = nextState + 59;
            state = next1 % 128;
            b = (byte) (next1 % 2 != 0 ? b & 0x3d : b & 0xb);
        }
        if (is14443_4_HighEnable) {
            return (byte) (b & 7);
        }
        return b;
    }

	// ---- members from MifareDUOX.6.java ----

	// Counters that steer the branch checks in the methods below
	private static int predicateSeed;
	private static int predicateState;

	@Override
	public void setConfigurationForGPIOManagement(GPIO1Configuration gpio1Config, GPIO2Configuration gpio2Config,
			byte gpiosPolarity, byte gpiosWakeUpEnable, byte[] gpiosPullControl, byte gpiosFinalState, byte gpioPDMode) {
		int check = predicateState + 69;
		predicateSeed = check % 128;
		if (check % 2 != 0 ? gpiosPullControl.length == 2 : gpiosPullControl.length == 3) {
			// A pull-control value that reads as zero is rejected with UsageException.
			if (CustomModules.getUtility().bytesToInt(gpiosPullControl) != 0) {
				byte[][] gpio2Parts = new byte[2][];
				byte[][] gpio1Parts = new byte[2][];
				// The GPIO1 mode and configuration are encoded by buildCommand, followed by
				// GPIO1's pad-control byte and then GPIO2's mode, configuration and pad-control
				// byte.
				gpio1Parts[0] = CustomModules.getUtility()
						.buildCommand(gpio1Config.getGpio1Mode().mValue, gpio1Config.getGpio1Config());
				IUtility utility = CustomModules.getUtility();
				gpio1Parts[1] = gpio1Config.getGpio1PadCtrl().generateGPIOxPadCtrlByte();
				byte[] gpio1Bytes = utility.concat(gpio1Parts);
				byte[] withGpio2Mode = CustomModules.getUtility().appendByte(gpio1Bytes, gpio2Config.getGpio2Mode().mValue);
				gpio2Parts[0] = CustomModules.getUtility().appendByte(withGpio2Mode, gpio2Config.getGpio2Config());
				IUtility utility1 = CustomModules.getUtility();
				gpio2Parts[1] = gpio2Config.getGpio2PadCtrl().generateGPIOxPadCtrlByte();
				byte[] configBytes = utility1.concat(gpio2Parts);
				// A GPIO whose notification on authentication is not Disabled must be in Output
				// mode; otherwise UsageException names the required mode.
				if (gpio1Config.getGpio1NotificationOnAuthentication() != IMifareDUOX.GPIONotif.Disabled) {
					int check1 = predicateSeed + 37;
					predicateState = check1 % 128;
					if (check1 % 2 == 0) {
						gpio1Config.getGpio1Mode();
						IMifareDUOX.GPIOMode mode = IMifareDUOX.GPIOMode.Output;
						throw null;
					}
					if (gpio1Config.getGpio1Mode() != IMifareDUOX.GPIOMode.Output) {
						StringBuilder sb = new StringBuilder();
						char c2 = (char) (36215 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
						int indexOf = TextUtils.indexOf("", '0', 0, 0);
						int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
						Object[] objArr = new Object[1];
						MifareDUOX.decodeString(c2, indexOf + 1305, (keyRepeatTimeout >> 16) + 74, objArr);
						throw new UsageException(sb.append(((String) objArr[0]).intern())
								.append(IMifareDUOX.GPIOMode.Output).toString());
					}
				}
				byte[] configBytes2 = CustomModules.getUtility().appendByte(configBytes,
						gpio1Config.getGpio1NotificationOnAuthentication().mValue);
				if (gpio2Config.getGpio2NotificationOnAuthentication() != IMifareDUOX.GPIONotif.Disabled
						&& gpio2Config.getGpio2Mode() != IMifareDUOX.GPIOMode.Output) {
					StringBuilder sb = new StringBuilder();
					char c2 = (char) Gravity.getAbsoluteGravity(0, 0);
					float complexToFloat = TypedValue.complexToFloat(0);
					int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
					Object[] objArr = new Object[1];
					MifareDUOX.decodeString(c2, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 1378,
							73 - lastIndexOf, objArr);
					throw new UsageException(sb.append(((String) objArr[0]).intern())
							.append(IMifareDUOX.GPIOMode.Output).toString());
				}
				byte[][] nfcPauseLengthParts = new byte[2][];
				byte[][] nfcPauseOffsetParts = new byte[2][];
				byte[][] inRushDurationParts = new byte[2][];
				byte[][] pullControlParts = new byte[2][];
				// Fields are appended in a fixed order: GPIO2 notification, polarity, wake-up
				// enable, pull control, final state, power-down mode, voltage/current level,
				// in-rush target and duration, additional current, and the NFC pause file number,
				// offset and length.
				byte[] withGpio2Notif = CustomModules.getUtility()
						.appendByte(configBytes2, gpio2Config.getGpio2NotificationOnAuthentication().mValue);
				byte[] withPolarity = CustomModules.getUtility().appendByte(withGpio2Notif, gpiosPolarity);
				pullControlParts[0] = CustomModules.getUtility().appendByte(withPolarity, gpiosWakeUpEnable);
				pullControlParts[1] = gpiosPullControl;
				byte[] withPullControl = CustomModules.getUtility().concat(pullControlParts);
				byte[] withFinalState = CustomModules.getUtility().appendByte(withPullControl, gpiosFinalState);
				byte[] withPDMode = CustomModules.getUtility().appendByte(withFinalState, gpioPDMode);
				byte[] withVoltageLevel = CustomModules.getUtility().appendByte(withPDMode,
						gpio1Config.getTargetedVoltageCurrentLevel().mValue);
				inRushDurationParts[0] = CustomModules.getUtility().appendByte(withVoltageLevel,
						gpio1Config.getInRushTarget().mValue);
				IUtility utility2 = CustomModules.getUtility();
				inRushDurationParts[1] = gpio1Config.getInRushDuration();
				byte[] withInRushDuration = utility2.concat(inRushDurationParts);
				byte[] withAdditionalCurrent = CustomModules.getUtility().appendByte(withInRushDuration,
						gpio1Config.getAdditionalCurrent());
				nfcPauseOffsetParts[0] = CustomModules.getUtility().appendByte(withAdditionalCurrent,
						gpio2Config.getNfcPauseFileNo());
				IUtility utility3 = CustomModules.getUtility();
				nfcPauseOffsetParts[1] = gpio2Config.getNfcPauseOffset();
				nfcPauseLengthParts[0] = utility3.concat(nfcPauseOffsetParts);
				IUtility utility4 = CustomModules.getUtility();
				nfcPauseLengthParts[1] = gpio2Config.getNfcPauseLength();
				byte[] configBytes3 = utility4.concat(nfcPauseLengthParts);
				// The assembled block is sent under option 17 (0x11).
				setConfigurationForDUOX((byte) 17, configBytes3);
				return;
			}
			long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
			char c2 = (char) (1 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1));
			int red = Color.red(0);
			int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
			Object[] objArr = new Object[1];
			MifareDUOX.decodeString(c2, red + 1245, lastIndexOf + 60, objArr);
			throw new UsageException(((String) objArr[0]).intern());
		}
		char c2 = (char) (1813 - View.MeasureSpec.getSize(0));
		int edgeSlop = ViewConfiguration.getEdgeSlop();
		float scrollFriction = ViewConfiguration.getScrollFriction();
		Object[] objArr = new Object[1];
		MifareDUOX.decodeString(c2, (edgeSlop >> 16) + 1225,
				(scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 19, objArr);
		throw new UsageException(((String) objArr[0]).intern());
	}

	@Override
	public void setConfigurationForCryptoAPIManagement(IDESFireEV1.CommunicationType commType, byte activate) {
		predicateSeed = (predicateState + 55) % 128;
		// Two bytes under option 21: 02, then the communication type value shifted into the high
		// nibble, ORed with activate. For example, a type value of 3 with activate 1 gives 0x31.
		setConfigurationForDUOX((byte) 21, new byte[] { 2, (byte) ((byte) (commType.mValue << 4) | activate) });
		int check = predicateState + 21;
		predicateSeed = check % 128;
		if (check % 2 != 0) {
			throw null;
		}
	}

	@Override
	public void setConfigurationForAuthenticationCounterAndLimitConfiguration(boolean resetOnAuth, byte[] authLimit) {
		// authLimit must be exactly four bytes; other lengths throw UsageException, and a null
		// array throws NullPointerException on the length read.
		if (authLimit.length == 4) {
			int resetValue;
			if (resetOnAuth) {
				predicateState = (predicateSeed + 91) % 128;
				resetValue = 1;
			} else {
				resetValue = 0;
			}
			// Data is 00, the reset flag (1 or 0) and the four limit bytes, seven bytes under
			// option 22.
			byte[][] parts = { { 0, (byte) resetValue }, authLimit };
			setConfigurationForDUOX((byte) 22, CustomModules.getUtility().concat(parts));
			predicateSeed = (predicateState + 9) % 128;
			return;
		}
		char c2 = (char) TextUtils.indexOf("", "");
		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
		Object[] objArr = new Object[1];
		MifareDUOX.decodeString(c2, (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 1452,
				(packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 51, objArr);
		throw new UsageException(((String) objArr[0]).intern());
	}

	@Override
	public void setConfigurationForHALTAndWakeUpConfiguration(boolean authRequired, byte halt, byte wakeUp,
			boolean haltNonce, boolean specViol, boolean secureApp, byte haltNonceAge, boolean immAway, boolean force2Bit1Collision) {
		int b3 = force2Bit1Collision ? 1 : 0;
		// Bit 7 of halt must be clear; halt values with it set throw UsageException below.
		if ((halt & 0x80) == 0) {
			// wakeUp must be at most 15 so that shifting it left by 3 stays within bits 3 to 6 of
			// the second byte.
			if (wakeUp <= 15) {
				// The first byte holds halt shifted right by one, with 0x40 added when
				// authentication is required.
				byte b1 = (byte) (halt >> 1);
				if (authRequired) {
					b1 |= 0x40;
				}
				// The lowest bit of halt moves to bit 7 and wakeUp sits in bits 3 to 6. For
				// example, halt 3 and wakeUp 5 give 0x80 | 0x28 = 0xA8.
				int b2 = (byte) ((byte) (halt << 7) | (byte) (wakeUp << 3));
				if (secureApp) {
					int check = predicateSeed + 89;
					predicateState = check % 128;
					if (check % 2 != 0) {
						b2 |= 1;
					}
					b2 = (byte) b2;
				}
				if (specViol) {
					b2 = (byte) (b2 | 0x2);
				}
				if (haltNonce) {
					b2 = (byte) (b2 | 0x4);
				}
				if (immAway) {
					predicateSeed = (predicateState + 23) % 128;
					b3 = (byte) (b3 | 0x2);
				}
				// Four bytes under option 23: the first flag byte, the second flag byte
				// (spec-violation 0x02, halt-nonce 0x04), the nonce age, and the third byte
				// (collision bit 0x01, immediate-away 0x02).
				setConfigurationForDUOX((byte) 23, new byte[] { b1, (byte) b2, haltNonceAge, (byte) b3 });
				predicateState = (predicateSeed + 103) % 128;
				return;
			}
			char c2 = (char) TextUtils.getTrimmedLength("");
			int deadChar = KeyEvent.getDeadChar(0, 0);
			int longPressTimeout = ViewConfiguration.getLongPressTimeout();
			Object[] objArr = new Object[1];
			MifareDUOX.decodeString(c2, 1559 - deadChar, (longPressTimeout >> 16) + 60, objArr);
			throw new UsageException(((String) objArr[0]).intern());
		}
		char c2 = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
		int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
		long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		Object[] objArr = new Object[1];
		MifareDUOX.decodeString(c2, 1502 - makeMeasureSpec,
				58 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), objArr);
		throw new UsageException(((String) objArr[0]).intern());
	}

	@Override
	public void setConfigurationForLockConfigurations(boolean cardConfig0, boolean rId0, boolean cardConfig2, boolean rId3,
			boolean cardConfig4, boolean cardConfig5, boolean cardConfig6, boolean cardConfig7, boolean cardKeyConfig8,
			boolean cardKeyConfig9, boolean cardKeyConfig10, boolean cardKeyConfig11, boolean ef14, boolean ef15) {
		int state = predicateState;
		predicateSeed = (state + 105) % 128;
		// Three lock bytes, one bit per flag. The first byte covers card configurations 0 to 6 and
		// the reader IDs, the second card configuration 7 and key configuration 8, the third key
		// configurations 9 to 11 and the two EF flags.
		byte[] lockBytes = new byte[3];
		if (cardConfig0) {
			predicateSeed = (state + 67) % 128;
			lockBytes[0] |= 0x1;
			state += 77;
			predicateSeed = state % 128;
		}
		if (rId0) {
			lockBytes[0] |= 0x2;
		}
		if (cardConfig2) {
			int check = predicateSeed + 119;
			predicateState = check % 128;
			if (check % 2 == 0) {
				lockBytes[0] = (byte) (0x3 | lockBytes[0]);
			} else {
				lockBytes[0] |= 0x4;
			}
		}
		if (rId3) {
			lockBytes[0] |= 0x8;
		}
		if (cardConfig4) {
			lockBytes[0] |= 0x10;
		}
		if (cardConfig5) {
			lockBytes[0] |= 0x20;
		}
		if (cardConfig6) {
			int seed = predicateSeed = (predicateState + 115) % 128;
			lockBytes[0] |= 0x40;
			predicateState = (seed + 9) % 128;
		}
		if (cardConfig7) {
			lockBytes[1] |= 0x10;
		}
		if (cardKeyConfig8) {
			int check = predicateState + 39;
			predicateSeed = check % 128;
			if (check % 2 != 0) {
				lockBytes[0] |= 0x7B;
			} else {
				lockBytes[1] |= 0x80;
			}
		}
		if (cardKeyConfig9) {
			lockBytes[2] |= 0x1;
		}
		if (cardKeyConfig10) {
			lockBytes[2] |= 0x2;
		}
		if (cardKeyConfig11) {
			lockBytes[2] |= 0x20;
		}
		if (ef14) {
			lockBytes[2] |= 0x40;
		}
		if (ef15) {
			lockBytes[2] |= 0x80;
		}
		// Sent under option 0xFF. For example, only cardConfig0 and ef15 give 01 00 80.
		setConfigurationForDUOX((byte) -1, lockBytes);
	}

	@Override
	public byte[] manageGPIOForOutputMode(int gpioNo, boolean staticState, IMifareDUOX.GPIOControl staticPUPD,
			byte[] preventAuthUsingKeyNo, IDESFireEV1.CommunicationType commType) {
		int check = (predicateSeed + 61) % 128;
		predicateState = check;
		// Only GPIO 1 or 2 is accepted; any other number throws UsageException.
		if (gpioNo != 1) {
			check += 71;
			predicateSeed = check % 128;
			if (gpioNo != 2) {
				char c2 = (char) (Color.green(0) + 44045);
				int capsMode = TextUtils.getCapsMode("", 0, 0);
				int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
				Object[] objArr = new Object[1];
				MifareDUOX.decodeString(c2, 1619 - capsMode, 19 - (fadingEdgeLength >> 16), objArr);
				throw new UsageException(((String) objArr[0]).intern());
			}
		}
		// GPIO 1 is encoded as 0 and GPIO 2 as 1.
		byte b1 = (byte) ((gpioNo == 1) ? 0 : 1);
		// The pull-up/pull-down value goes in the low bits, and bit 7 carries the static output
		// state.
		byte b2 = staticPUPD.mValue;
		if (staticState) {
			predicateState = (predicateSeed + 91) % 128;
			b2 |= 0x80;
		}
		byte[] array = { b1, b2 };
		// The key numbers that block authentication are appended only when a static state is set;
		// otherwise they are ignored.
		if (staticState) {
			int check1 = predicateState + 45;
			predicateSeed = check1 % 128;
			if (check1 % 2 != 0) {
				throw new ArithmeticException();
			}
			if (preventAuthUsingKeyNo != null) {
				array = CustomModules.getUtility().concat(new byte[][] { array, preventAuthUsingKeyNo });
			}
		}
		byte commandFmtByte = (byte) 0x42;
		// Command 0x42 with the GPIO bytes; the card's response data is returned.
		return transceiveHelper(commandFmtByte, array, commType);
	}

	@Override
	public byte[] manageGPIOForPowerDownstreamMode(int gpioNo, GPIO1Configuration.PowerDownstream pdModeValue,
			boolean pdModeAutoNotif, boolean enableRFDisturbance, IDESFireEV1.CommunicationType commType) {
		// Only GPIO 1 or 2 is accepted; any other number throws UsageException.
		if (gpioNo != 1 && gpioNo != 2) {
			char c2 = (char) (44045 - View.MeasureSpec.getMode(0));
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
			Object[] objArr = new Object[1];
			MifareDUOX.decodeString(c2, (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 1618,
					19 - (minimumFlingVelocity >> 16), objArr);
			throw new UsageException(((String) objArr[0]).intern());
		}
		int b1;
		if (gpioNo == 1) {
			predicateState = (predicateSeed + 89) % 128;
			b1 = 0;
		} else {
			b1 = 1;
		}
		byte b2;
		if (enableRFDisturbance) {
			int check = predicateState + 121;
			predicateSeed = check % 128;
			if (check % 2 == 0) {
				b2 = 1;
			} else {
				b2 = 0;
			}
		} else {
			b2 = 0;
		}
		if (pdModeAutoNotif) {
			predicateSeed = (predicateState + 107) % 128;
			b2 |= 0x2;
		}
		// Second byte is the power-downstream mode shifted left by two, ORed with the
		// RF-disturbance bit 0x01 and the auto-notification bit 0x02. Sent with command 0x42.
		return transceiveHelper((byte) 66, new byte[] { (byte) b1, (byte) ((byte) (pdModeValue.mValue << 2) | b2) },
				commType);
	}

	@Override
	public byte[] manageGPIOForPowerDownstreamModeAutoWTX(int gpioNo, boolean possibleAutoWTX,
			IDESFireEV1.CommunicationType commType) {
		int state = predicateState;
		int check = state + 5;
		predicateSeed = check % 128;
		if ((check % 2 != 0 ? gpioNo != 1 : gpioNo != 1) && gpioNo != 2) {
			char c2 = (char) (44045 - ExpandableListView.getPackedPositionType(0L));
			long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
			int capsMode = TextUtils.getCapsMode("", 0, 0);
			Object[] objArr = new Object[1];
			MifareDUOX.decodeString(c2, (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 1619,
					19 - capsMode, objArr);
			throw new UsageException(((String) objArr[0]).intern());
		}
		byte b1 = (byte) ((gpioNo == 1) ? 0 : 1);
		if (possibleAutoWTX) {
			state += 25;
			predicateSeed = state % 128;
		}
		// Bit 7 is set and bit 0 carries the auto-WTX flag, so the byte is 0x81 or 0x80.
		byte b2 = (byte) (0x80 | ((possibleAutoWTX) ? 1 : 0));
		return transceiveHelper((byte) 66, new byte[] { b1, b2 }, commType);
	}

	@Override
	public byte[] readGPIO(IDESFireEV1.CommunicationType commType) {
		int check = predicateSeed + 51;
		predicateState = check % 128;
		byte commandFormatByte = check % 2 == 0 ? (byte) 6 : (byte) 67;
		// The command takes no data, and the card's GPIO state comes back as the response data.
		byte[] response = transceiveHelper(commandFormatByte, null, commType);
		predicateState = (predicateSeed + 125) % 128;
		return response;
	}

    // ---- members from MifareDUOX.7.java ----

    // Control-flow counters used by the branch checks throughout the class.
    private static int branchState;

    @Override
    public boolean doOriginalityCheck(File file) {
        branchState = (branchCounter + 41) % 128;
        char tagKey = (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 37466);
        int alpha = Color.alpha(0);
        int resolveOpacity = Drawable.resolveOpacity(0, 0);
        Object[] tagOut = new Object[1];
        decodeString(tagKey, 77 - alpha, resolveOpacity + 10, tagOut);
        String tag = ((String) tagOut[0]).intern();
        // The certificate is read with 64-byte frames; 256 is set again just before the verified
        // result is returned.
        setPICCFrameSize(PICCFrameSize.PICC_FRAME_SIZE_64);
        // File 1, offset 0, length 0, read plain: the whole file is taken as the card's
        // certificate.
        byte[] certificate = readData(1, 0, 0, IDESFireEV1.CommunicationType.Plain, 0);
        // When the certificate does not verify against the given file, false is returned and no
        // challenge is sent.
        if (!DESFireUtil.verifyCertificate(certificate, file)) {
            ILogger logger = modulesObj.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            StringBuilder builder = new StringBuilder();
            float complexToFloat = TypedValue.complexToFloat(0);
            char messageKey = (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 9298);
            int indexOf = TextUtils.indexOf("", "", 0);
            int rangedIndexOf = TextUtils.indexOf("", "", 0, 0);
            Object[] messageOut = new Object[1];
            decodeString(messageKey, indexOf + 1638, rangedIndexOf + 28, messageOut);
            logger.log(level, tag,
                    builder.append(((String) messageOut[0]).intern()).append(false).toString());
            int counter = branchCounter + 43;
            branchState = counter % 128;
            if (counter % 2 == 0) {
                throw new ArithmeticException();
            }
            return false;
        }
        // A fresh 16-byte random challenge binds the card's signature to this check.
        byte[] challenge = modulesObj.crypto.generateRandomBytes(16);
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        char challengeKey = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) - 1);
        int capsMode = TextUtils.getCapsMode("", 0, 0);
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] challengeOut = new Object[1];
        decodeString(challengeKey, 1666 - capsMode, (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 31,
                challengeOut);
        logger.log(level, tag, ((String) challengeOut[0]).intern());
        // Key 0 signs the challenge. The six optional bytes are wrapped as 80 06 before the
        // template, as described in isoInternalAuthenticate.
        byte[] response = isoInternalAuthenticate(0, challenge, new byte[]{-128, 0, 124, 18, -127, 16});
        // signedData runs from byte 2 to 65 bytes before the end, and signature from byte 20 to
        // one byte before the end. For an 87-byte response, these are bytes 2 to 21 and bytes 20
        // to 85.
        byte[] signedData = Arrays.copyOfRange(response, 2, response.length - 65);
        byte[] signature = Arrays.copyOfRange(response, 20, response.length - 1);
        // The public key is taken from the certificate checked above, as hex text for the
        // verifier.
        String publicKey = CustomModules.getUtility().toHexString(DESFireUtil.decodeASN1AndExtractPublicKey(certificate));
        ILogger keyLogger = modulesObj.logger;
        ILogger.LogLevel keyLevel = ILogger.LogLevel.DEBUG;
        StringBuilder keyBuilder = new StringBuilder();
        char keyMessageKey = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 18435);
        int keyResolveOpacity = Drawable.resolveOpacity(0, 0);
        int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
        Object[] keyOut = new Object[1];
        decodeString(keyMessageKey, keyResolveOpacity + 1698, lastIndexOf + 14, keyOut);
        keyLogger.log(keyLevel, tag, keyBuilder.append(((String) keyOut[0]).intern()).append(publicKey).toString());
        // The challenge and the card's signed bytes are hashed together; this hash is what the
        // signature must match.
        byte[] hashedMessageForOC = DESFireUtil.getHashedMessageForOC(signedData, challenge);
        IAsymmetricCryptoGram gram = modulesObj.crypto.getEcdsaSecp256Cryptogram();
        ILogger signatureLogger = modulesObj.logger;
        ILogger.LogLevel signatureLevel = ILogger.LogLevel.DEBUG;
        StringBuilder signatureBuilder = new StringBuilder();
        char signatureKey = (char) KeyEvent.normalizeMetaState(0);
        int defaultSize = View.getDefaultSize(0, 0);
        int size = View.MeasureSpec.getSize(0);
        Object[] signatureOut = new Object[1];
        decodeString(signatureKey, 1711 - defaultSize, size + 12, signatureOut);
        signatureLogger.log(signatureLevel, tag,
                signatureBuilder.append(((String) signatureOut[0]).intern())
                        .append(CustomModules.getUtility().toHexString(signature)).toString());
        ILogger hashLogger = modulesObj.logger;
        ILogger.LogLevel hashLevel = ILogger.LogLevel.DEBUG;
        StringBuilder hashBuilder = new StringBuilder();
        char hashKey = (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 35511);
        int normalizeMetaState = KeyEvent.normalizeMetaState(0);
        float minVolume = AudioTrack.getMinVolume();
        Object[] hashOut = new Object[1];
        decodeString(hashKey, normalizeMetaState + 1723, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 16,
                hashOut);
        hashLogger.log(hashLevel, tag,
                hashBuilder.append(((String) hashOut[0]).intern())
                        .append(CustomModules.getUtility().toHexString(hashedMessageForOC)).toString());
        // ECDSA verification on secp256 with the certificate key; the boolean is returned after
        // the frame size is reset.
        boolean verified = gram.verify(publicKey, signature, hashedMessageForOC);
        ILogger resultLogger = modulesObj.logger;
        ILogger.LogLevel resultLevel = ILogger.LogLevel.DEBUG;
        StringBuilder resultBuilder = new StringBuilder();
        char resultKey = (char) KeyEvent.normalizeMetaState(0);
        int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        int mode = View.MeasureSpec.getMode(0);
        Object[] resultOut = new Object[1];
        decodeString(resultKey, 1739 - (keyRepeatTimeout >> 16), 27 - mode, resultOut);
        resultLogger.log(resultLevel, tag,
                resultBuilder.append(((String) resultOut[0]).intern()).append(verified).toString());
        setPICCFrameSize(PICCFrameSize.PICC_FRAME_SIZE_256);
        return verified;
    }

    @Override
    public String extractCAID(byte[] bs) {
        int counter = branchCounter + 13;
        branchState = counter % 128;
        if (counter % 2 == 0) {
            DESFireUtil.extractCAID(bs);
            throw null;
        }
        return DESFireUtil.extractCAID(bs);
    }

    @Override
    void handleIsT4TInNativeMode() {
        int counter = branchState + 87;
        branchCounter = counter % 128;
        // T4T is assumed false until an NDEF application with a readable CC file is found.
        mIsT4T = false;
        // The PICC level must be selected before the application list can be read.
        if (mSelectedApplication != 0) {
            selectApplication(0);
            branchCounter = (branchState + 111) % 128;
        }
        DESFireEV1.NativeNdefInfo nativeNdefAppInfo = getNativeNdefAppInfo();
        // An appId of zero means no NDEF application was found, and mIsT4T stays false.
        if (nativeNdefAppInfo.appId != 0) {
            selectApplication(nativeNdefAppInfo.appId);
            // The NDEF application is opened with key 0 and the default AES key.
            authenticateEV2First(0, DESFireKeyUtils.getAESDefaultKeyData(), null);
            // Reads two bytes at offset 9 of file 1, the same CC offset that
            // handleWriteNDEFMessageInISOWrappedMode reads for the NDEF file ID. Data there marks
            // the card as T4T.
            byte[] data = readData(1, 9, 2);
            if (data != null) {
                ILogger logger = modulesObj.logger;
                ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
                char tagKey = (char) (37466 - (ViewConfiguration.getWindowTouchSlop() >> 8));
                int blue = Color.blue(0);
                int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
                Object[] tagOut = new Object[1];
                decodeString(tagKey, 77 - blue, (keyRepeatDelay >> 16) + 10, tagOut);
                String tag = ((String) tagOut[0]).intern();
                StringBuilder builder = new StringBuilder();
                char messageKey = (char) TextUtils.getOffsetAfter("", 0);
                int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
                int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
                Object[] messageOut = new Object[1];
                decodeString(messageKey, (scrollDefaultDelay >> 16) + 1766, 18 - resolveSizeAndState, messageOut);
                logger.log(level, tag,
                        builder.append(((String) messageOut[0]).intern()).append(mUtility.toHexString(data)).toString());
                mIsT4T = true;
                // The PICC level is selected again so that callers continue from the same level
                // they started at.
                selectApplication(0);
            }
            return;
        }
        mIsT4T = false;
    }

    private DESFireEV1.NativeNdefInfo getNativeNdefAppInfo() {
        // A new info object is stored in the inherited field on every call, so results from
        // earlier calls are discarded.
        infoObj = new DESFireEV1.NativeNdefInfo();
        List<Integer> list = new ArrayList<>();
        try {
            int[] applicationIDs = getApplicationIDs();
            // Every third position closes a group of three entries that is packed into one
            // integer. For example, seven entries give groups 0–2 and 3–5, and the seventh entry
            // is not grouped.
            for (int index = 1; index < applicationIDs.length; index++) {
                if (index % 3 == 0) {
                    int[] idBytes = Arrays.copyOfRange(applicationIDs, index - 3, index);
                    list.add(Integer.valueOf(mUtility.bytesToInt(new byte[]{(byte) idBytes[0],
                            (byte) idBytes[1], (byte) idBytes[2]})));
                }
            }
            int length = applicationIDs.length;
            int counter = branchState + 23;
            branchCounter = counter % 128;
            // Each application is selected and authenticated with key 0 and the default AES key.
            // An exception from any step ends the scan through the catch below.
            for (int appIndex = 0; appIndex < length; appIndex++) {
                int appId = applicationIDs[appIndex];
                selectApplication(appId);
                KeyData data = new KeyData();
                byte[] key = DESFireKeyUtils.KEY_AES128_DEFAULT;
                char algorithmKey = (char) TextUtils.getOffsetBefore("", 0);
                int resolveOpacity = Drawable.resolveOpacity(0, 0);
                int maxKeyCode = KeyEvent.getMaxKeyCode();
                Object[] algorithmOut = new Object[1];
                decodeString(algorithmKey, 1784 - resolveOpacity, 3 - (maxKeyCode >> 16), algorithmOut);
                String algorithm = ((String) algorithmOut[0]).intern();
                data.key = new SecretKeySpec(key, algorithm);
                authenticateEV2First(0, data, null);
                // The CC file ID is compared with each ISO file ID. A match records the
                // application and the native file number found at the same index.
                int ccFileId = mUtility.bytesToInt(mUtility.reverseBytes(DESFireConstants.NDEF_FID_CC));
                int[] isoFileIDs = getISOFileIDs();
                byte[] fileIDs = getFileIDs();
                branchCounter = (branchState + 41) % 128;
                for (int fileIndex = 0; fileIndex < isoFileIDs.length; fileIndex++) {
                    int state = (branchState + 9) % 128;
                    branchCounter = state;
                    if (ccFileId != isoFileIDs[fileIndex]) {
                        continue;
                    }
                    state += 19;
                    branchState = state % 128;
                    if (state % 2 == 0) {
                        infoObj.appId = appId;
                        infoObj.fileid = fileIDs[fileIndex];
                        infoObj.isInfoValid = false;
                    } else {
                        infoObj.appId = appId;
                        infoObj.fileid = fileIDs[fileIndex];
                        infoObj.isInfoValid = true;
                    }
                    // The break leaves only the file loop. Later applications are still scanned,
                    // and a later match overwrites an earlier one.
                    break;
                }
            }
            return infoObj;
        } catch (NxpNfcLibException e) {
            // Any library exception is logged, and the info object is returned with whatever was
            // filled in before the failure.
            ILogger logger = modulesObj.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            char tagKey = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 37466);
            int offsetBefore = TextUtils.getOffsetBefore("", 0);
            int edgeSlop = ViewConfiguration.getEdgeSlop();
            Object[] tagOut = new Object[1];
            decodeString(tagKey, 77 - offsetBefore, (edgeSlop >> 16) + 10, tagOut);
            logger.logException(level, ((String) tagOut[0]).intern(), e.getMessage(), e);
            return infoObj;
        }
    }

    @Override
    public int[] getISOFileIDs() {
        try {
            // Command 0x61 (97) sent MACed, with the response read as plain data.
            DESFireCommand command = new DESFireCommand((byte) 97, IDESFireEV1.CommunicationType.MACed,
                    getCommandSet());
            DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, getCommandSet());
            transceive(command, response);
            response.invalidResponse();
            byte[] data = response.getData();
            ILogger logger = modulesObj.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            char tagKey = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 37466);
            int tapTimeout = ViewConfiguration.getTapTimeout();
            int capsMode = TextUtils.getCapsMode("", 0, 0);
            Object[] tagOut = new Object[1];
            decodeString(tagKey, (tapTimeout >> 16) + 77, 10 - capsMode, tagOut);
            String tag = ((String) tagOut[0]).intern();
            StringBuilder builder = new StringBuilder();
            char messageKey = (char) Color.argb(0, 0, 0, 0);
            int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
            int defaultSize = View.getDefaultSize(0, 0);
            Object[] messageOut = new Object[1];
            decodeString(messageKey, packedPositionGroup + 1787, 22 - defaultSize, messageOut);
            logger.log(level, tag,
                    builder.append(((String) messageOut[0]).intern()).append(this.mUtility.toHexString(data)).toString());
            // Each ISO file ID is two bytes of the response.
            int count = data.length / 2;
            // Each ID is two bytes, so an odd trailing byte is ignored. For example, six bytes
            // give three IDs.
            int[] ids = new int[count];
            branchState = (branchCounter + 93) % 128;
            for (int index = 0; index < count; index++) {
                int offset = index << 1;
                ids[index] = this.mUtility.bytesToInt(Arrays.copyOfRange(data, offset, offset + 2));
                branchState = (branchCounter + 57) % 128;
            }
            return ids;
        } catch (ArrayIndexOutOfBoundsException e) {
            char messageKey = (char) View.getDefaultSize(0, 0);
            int resolveSize = View.resolveSize(0, 0);
            int combineMeasuredStates = View.combineMeasuredStates(0, 0);
            Object[] messageOut = new Object[1];
            decodeString(messageKey, 1809 - resolveSize, 19 - combineMeasuredStates, messageOut);
            throw new InvalidResponseLengthException(((String) messageOut[0]).intern());
        }
    }

    @Override
    public byte[] getFileIDs() {
        byte[] data;
        try {
            // Command 0x6F (111) sent MACed; the file numbers come back as the raw response data.
            DESFireCommand command = new DESFireCommand((byte) 111, IDESFireEV1.CommunicationType.MACed,
                    getCommandSet());
            DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, getCommandSet());
            transceive(command, response);
            response.invalidResponse();
            data = response.getData();
            ILogger logger = modulesObj.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            char tagKey = (char) (KeyEvent.keyCodeFromString("") + 37466);
            int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
            int scrollBarSize = ViewConfiguration.getScrollBarSize();
            Object[] tagOut = new Object[1];
            decodeString(tagKey, (scrollDefaultDelay >> 16) + 77, 10 - (scrollBarSize >> 8), tagOut);
            String tag = ((String) tagOut[0]).intern();
            StringBuilder builder = new StringBuilder();
            char messageKey = (char) (56648 - Color.alpha(0));
            int indexOf = TextUtils.indexOf("", "", 0, 0);
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            Object[] messageOut = new Object[1];
            decodeString(messageKey, indexOf + 1828, 20 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                    messageOut);
            logger.log(level, tag,
                    builder.append(((String) messageOut[0]).intern()).append(mUtility.toHexString(data)).toString());
        } catch (ArrayIndexOutOfBoundsException e) {
            // An out-of-range access while processing the response is reported as
            // InvalidResponseLengthException.
            char messageKey = (char) TextUtils.indexOf("", "", 0, 0);
            int axisFromString = MotionEvent.axisFromString("");
            int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
            Object[] messageOut = new Object[1];
            decodeString(messageKey, axisFromString + 1810, 18 - lastIndexOf, messageOut);
            throw new InvalidResponseLengthException(((String) messageOut[0]).intern());
        }
        branchCounter = (branchState + 103) % 128;
        return data;
    }

    @Override
    public void formatT4T(int i) {
        branchCounter = (branchState + 79) % 128;
        // Argument checks apply only while isFormatT4tInvoked is false; a negative size is
        // rejected with UsageException.
        if (!isFormatT4tInvoked) {
            branchCounter = (branchState + 77) % 128;
            if (i < 0) {
                char messageKey = (char) (Color.argb(0, 0, 0, 0) + 55413);
                int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
                int threadPriority = android.os.Process.getThreadPriority(0);
                Object[] messageOut = new Object[1];
                decodeString(messageKey, 1847 - packedPositionGroup, (threadPriority + 20 >> 6) + 54, messageOut);
                throw new UsageException(((String) messageOut[0]).intern());
            }
        }
        // The PICC master key defaults to the AES-128 default key. The algorithm name for
        // SecretKeySpec is decoded at run time.
        KeyData data = new KeyData();
        byte[] key = DESFireKeyUtils.KEY_AES128_DEFAULT;
        char algorithmKey = (char) TextUtils.indexOf("", "", 0);
        int resolveOpacity = Drawable.resolveOpacity(0, 0);
        int indexOf = TextUtils.indexOf("", '0', 0);
        Object[] algorithmOut = new Object[1];
        decodeString(algorithmKey, 1784 - resolveOpacity, 2 - indexOf, algorithmOut);
        data.key = new SecretKeySpec(key, ((String) algorithmOut[0]).intern());
        // No application key is given, so the NDEF files are created with free access rights.
        formatT4TDUOX(i, data, null);
        int counter = branchState + 35;
        branchCounter = counter % 128;
        if (counter % 2 != 0) {
            throw new ArithmeticException();
        }
    }

    @Override
    public void formatT4T(int i, IKeyData data, byte[] bs) {
        // Checks apply only while isFormatT4tInvoked is false: the size must be non-negative and
        // no larger than total memory, and a PICC key must be given.
        if (!isFormatT4tInvoked) {
            branchCounter = (branchState + 21) % 128;
            if (i < 0) {
                char messageKey = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 55414);
                int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                Object[] messageOut = new Object[1];
                decodeString(messageKey, bitsPerPixel + 1848,
                        (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 53, messageOut);
                throw new UsageException(((String) messageOut[0]).intern());
            }
            if (i > getTotalMemory()) {
                char messageKey = (char) Drawable.resolveOpacity(0, 0);
                int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
                int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
                Object[] messageOut = new Object[1];
                decodeString(messageKey, 1900 - packedPositionChild, (fadingEdgeLength >> 16) + 72, messageOut);
                throw new UsageException(((String) messageOut[0]).intern());
            }
            if (data == null) {
                char messageKey = (char) (android.os.Process.myTid() >> 22);
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                int defaultSize = View.getDefaultSize(0, 0);
                Object[] messageOut = new Object[1];
                decodeString(messageKey,
                        1974 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                        45 - defaultSize, messageOut);
                throw new UsageException(((String) messageOut[0]).intern());
            }
        }
        // All checks passed, or were skipped; formatting runs with the caller's key data and
        // optional application key.
        formatT4TDUOX(i, data, bs);
        int counter = branchCounter + 71;
        branchState = counter % 128;
        if (counter % 2 == 0) {
            throw new ArithmeticException();
        }
    }

    // ---- members from MifareDUOX.8.java ----

    // Counters advanced on each call; their parity guards rarely taken paths.
    private static int keyPairStateIndex;
    private static int prevStateIndex;

    // Sets up the NDEF Type 4 Tag application with its capability container and NDEF file.
    private void formatT4TDUOX(int ndefFileSize, IKeyData piccMasterKey, byte[] ndefAppKey) {
        try {
            ILogger logger = modulesObj.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            char tagSeed = (char) (37466 - (ViewConfiguration.getWindowTouchSlop() >> 8));
            int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
            int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
            Object[] tagOut = new Object[1];
            decodeString(tagSeed, 77 - packedPositionGroup, 10 - (jumpTapTimeout >> 16), tagOut);
            String tag = ((String) tagOut[0]).intern();
            StringBuilder builder = new StringBuilder();
            float minVolume = AudioTrack.getMinVolume();
            char messageSeed = (char) (48824 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
            int myPid = android.os.Process.myPid();
            int indexOf = TextUtils.indexOf("", '0', 0);
            Object[] messageOut = new Object[1];
            decodeString(messageSeed, 2018 - (myPid >> 22), indexOf + 39, messageOut);
            logger.log(level, tag,
                    builder.append(((String) messageOut[0]).intern()).append(ndefFileSize).toString());
            // A card already marked as T4T is left unchanged; only a log line is written.
            if (isT4T()) {
                prevStateIndex = (keyPairStateIndex + 121) % 128;
                logger = modulesObj.logger;
                char skipTagSeed = (char) (TextUtils.indexOf("", '0') + 37467);
                int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
                float maxVolume = AudioTrack.getMaxVolume();
                Object[] skipTagOut = new Object[1];
                decodeString(skipTagSeed, 77 - absoluteGravity,
                        (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 9, skipTagOut);
                String skipTag = ((String) skipTagOut[0]).intern();
                char skipMessageSeed = (char) (18164 - Color.blue(0));
                int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
                int emptyIndex = TextUtils.indexOf("", "");
                Object[] skipMessageOut = new Object[1];
                decodeString(skipMessageSeed, (pressedStateDuration >> 16) + 2056, emptyIndex + 31, skipMessageOut);
                logger.log(level, skipTag, ((String) skipMessageOut[0]).intern());
                int counter = keyPairStateIndex + 39;
                prevStateIndex = counter % 128;
                if (counter % 2 == 0) {
                    throw new ArithmeticException();
                }
                return;
            }
            // The PICC level is selected and authenticated with the master key, because creating
            // an application needs PICC rights.
            selectApplication(0);
            authenticateEV2First(0, piccMasterKey, null);
            // The NDEF file cannot be larger than the card's total memory.
            if (ndefFileSize > getTotalMemory()) {
                char sizeErrorSeed = (char) (android.os.Process.myTid() >> 22);
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                float length = PointF.length(0.0F, 0.0F);
                Object[] sizeErrorOut = new Object[1];
                decodeString(sizeErrorSeed, (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 1901,
                        72 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), sizeErrorOut);
                String sizeError = ((String) sizeErrorOut[0]).intern();
                throw new UsageException(sizeError);
            }
            // An application ID not yet in use is chosen for the NDEF application.
            int appId = getUniqueAppIdForNdefAppUse().intValue();
            // The settings require authentication for directory and file management, carry an ISO
            // file identifier, and hold two AES-128 keys.
            EV3ApplicationKeySettings.Builder settingsBuilder = new EV3ApplicationKeySettings.Builder();
            settingsBuilder.setAuthenticationRequiredForDirectoryConfigurationData(true);
            settingsBuilder.setAuthenticationRequiredForFileManagement(true);
            settingsBuilder.setIsoFileIdentifierPresent(true);
            settingsBuilder.setMaxNumberOfApplicationKeys(2);
            settingsBuilder.setKeyTypeOfApplicationKeys(KeyType.AES128);
            EV3ApplicationKeySettings settings = settingsBuilder.buildSettings();
            // Created with the NDEF ISO file ID and DF name so that ISO-mode selection by DF name
            // finds it later.
            createApplication(mUtility.intToBytes(appId, 3), (EV1ApplicationKeySettings) settings,
                    mUtility.reverseBytes(DESFireConstants.NDEF_APP_FID),
                    DESFireConstants.NDEF_APP_DFNAME);
            selectApplication(appId);
            // New application keys hold the default AES key, so key 0 authenticates with it first.
            authenticateEV2First(0, DESFireKeyUtils.getAESDefaultKeyData(), null);
            if (ndefAppKey != null) {
                // With an application key given, key 0 is changed to it and authentication is
                // repeated with the new key before the files are created.
                changeKey(0, KeyType.AES128, DESFireKeyUtils.KEY_AES128_DEFAULT, ndefAppKey, (byte) 0);
                KeyData appKeyData = new KeyData();
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                char algorithmSeed = (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                float length = PointF.length(0.0F, 0.0F);
                int jumpTapDelay = ViewConfiguration.getJumpTapTimeout();
                Object[] algorithmOut = new Object[1];
                decodeString(algorithmSeed, (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 1784,
                        (jumpTapDelay >> 16) + 3, algorithmOut);
                String algorithm = ((String) algorithmOut[0]).intern();
                appKeyData.key = new SecretKeySpec(ndefAppKey, algorithm);
                authenticateEV2First(0, appKeyData, null);
                // CC file, file 1, 15 bytes, plain. Three access rights are 14 and the fourth is
                // 0, so changes need key 0.
                createFile(1, mUtility.reverseBytes(DESFireConstants.NDEF_FID_CC),
                        new MifareDUOXFile.StdDataFileSettingsDUOX(IDESFireEV1.CommunicationType.Plain,
                        (byte) 14, (byte) 14, (byte) 14, (byte) 0, 15));
                authenticateEV2First(0, appKeyData, null);
            } else {
                // Without an application key, all four access rights of the CC file are 14.
                createFile(1, mUtility.reverseBytes(DESFireConstants.NDEF_FID_CC),
                        new MifareDUOXFile.StdDataFileSettingsDUOX(IDESFireEV1.CommunicationType.Plain,
                        (byte) 14, (byte) 14, (byte) 14, (byte) 14, 15));
            }
            // A negative size requests the card's free memory as the NDEF file size.
            if (ndefFileSize < 0) {
                int counter = prevStateIndex + 67;
                keyPairStateIndex = counter % 128;
                if (counter % 2 == 0) {
                    ndefFileSize = getFreeMemory();
                } else {
                    getFreeMemory();
                    throw new ArithmeticException();
                }
            }
            // The two size bytes are written as sizeBytes[1] then sizeBytes[0]. The CC holds CCLEN
            // 000F, version 0x20, MLe 003B, MLc 0034, then the 04 06 file control TLV with the
            // NDEF file ID, maximum size and 00 00 access bytes.
            byte[] sizeBytes = mUtility.intToBytes(ndefFileSize, 2);
            // Capability container pointing at the NDEF file and its maximum size
            writeDataHelper(1, 0,
                    new byte[]{0, 15, 32, 0, 59, 0, 52, 4, 6, DESFireConstants.NDEF_FID_DATA[0],
                    DESFireConstants.NDEF_FID_DATA[1], sizeBytes[1], sizeBytes[0], 0, 0});
            // NDEF file, file 2, of the requested size. Its fourth access right is 14 without an
            // application key and 0 with one, matching the CC file. It then receives 00 03 D0 00
            // 00: a length of 3 and an empty record.
            if (ndefAppKey == null) {
                createFile(2, mUtility.reverseBytes(DESFireConstants.NDEF_FID_DATA),
                        new MifareDUOXFile.StdDataFileSettingsDUOX(IDESFireEV1.CommunicationType.Plain,
                        (byte) 14, (byte) 14, (byte) 14, (byte) 14, ndefFileSize));
            } else {
                createFile(2, mUtility.reverseBytes(DESFireConstants.NDEF_FID_DATA),
                        new MifareDUOXFile.StdDataFileSettingsDUOX(IDESFireEV1.CommunicationType.Plain,
                        (byte) 14, (byte) 14, (byte) 14, (byte) 0, ndefFileSize));
                prevStateIndex = (keyPairStateIndex + 9) % 128;
            }
            // Empty NDEF message
            writeDataHelper(2, 0, new byte[]{0, 3, -48, 0, 0});
            // The PICC level is selected again and the card is marked T4T.
            selectApplication(0);
            mIsT4T = true;
            logger = modulesObj.logger;
            char doneTagSeed = (char) (37465 - (byte) KeyEvent.getModifierMetaStateMask());
            int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
            int offsetAfter = TextUtils.getOffsetAfter("", 0);
            Object[] doneTagOut = new Object[1];
            decodeString(doneTagSeed, 77 - (keyRepeatDelay >> 16), offsetAfter + 10, doneTagOut);
            String doneTag = ((String) doneTagOut[0]).intern();
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            char doneMessageSeed = (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
            int emptyIndex = TextUtils.indexOf("", "");
            int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
            Object[] doneMessageOut = new Object[1];
            decodeString(doneMessageSeed, emptyIndex + 2087, 24 - lastIndexOf, doneMessageOut);
            logger.log(level, doneTag, ((String) doneMessageOut[0]).intern());
        } catch (ArrayIndexOutOfBoundsException e) {
            // An out-of-range access anywhere in the sequence is reported as
            // InvalidResponseLengthException.
            char errorSeed = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int myPid = android.os.Process.myPid();
            Object[] errorOut = new Object[1];
            decodeString(errorSeed, (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 1809,
                    19 - (myPid >> 22), errorOut);
            String error = ((String) errorOut[0]).intern();
            throw new InvalidResponseLengthException(error);
        }
    }

    @Override
    public byte[] exportKey(int keyNumber, IDESFireEV1.CommunicationType type) {
        // The key number is validated before the request is logged or sent.
        ParameterValidator.validateKeyNumberForMifareDUOX(keyNumber);
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        char tagSeed = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 37467);
        int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
        Object[] tagOut = new Object[1];
        decodeString(tagSeed, (keyRepeatTimeout >> 16) + 77, 10 - (windowTouchSlop >> 8), tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder builder = new StringBuilder();
        float minVolume = AudioTrack.getMinVolume();
        char firstSeed = (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 31744);
        int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
        int tapTimeout = ViewConfiguration.getTapTimeout();
        Object[] firstOut = new Object[1];
        decodeString(firstSeed, resolveSizeAndState + 2112, (tapTimeout >> 16) + 31, firstOut);
        builder.append(((String) firstOut[0]).intern()).append(keyNumber);
        char secondSeed = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
        int defaultSize = View.getDefaultSize(0, 0);
        Object[] secondOut = new Object[1];
        decodeString(secondSeed, 2143 - (scrollDefaultDelay >> 16), 20 - defaultSize, secondOut);
        logger.log(level, tag,
                builder.append(((String) secondOut[0]).intern()).append(type.name()).toString());
        // Command 0x47 (71) with data 01 and the key number, using the caller's communication type
        // for both command and response.
        byte[] commandData = {1, (byte) keyNumber};
        DESFireCommand command = new DESFireCommand((byte) 71, commandData, type, getCommandSet());
        DESFireResponse response = new DESFireResponse(type, getCommandSet());
        transceive(command, response);
        response.invalidResponse();
        byte[] data = response.getData();
        keyPairStateIndex = (prevStateIndex + 87) % 128;
        return data;
    }

    @Override
    public byte[] generateKeyPair(int keyNumber, IMifareDUOX.CurveID curveId, byte[] options, byte optionByte,
            byte[] extraData, IDESFireEV1.CommunicationType type) {
        keyPairStateIndex = (prevStateIndex + 73) % 128;
        // Operation 0 of manageKeyPair generates a key pair on the card; the card's response data
        // is returned.
        byte[] result = manageKeyPair(keyNumber, 0, curveId, options, optionByte, extraData, null, type);
        int counter = prevStateIndex + 17;
        keyPairStateIndex = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return result;
    }

    @Override
    public void importPrivateKey(int keyNumber, IMifareDUOX.CurveID curveId, byte[] options, byte optionByte,
            byte[] extraData, byte[] privateKey, IDESFireEV1.CommunicationType type) {
        keyPairStateIndex = (prevStateIndex + 21) % 128;
        // Operation 1 imports a private key; the response data is not returned.
        manageKeyPair(keyNumber, 1, curveId, options, optionByte, extraData, privateKey, type);
        keyPairStateIndex = (prevStateIndex + 81) % 128;
    }

    @Override
    public void updateMetaDataForKeyPair(int keyNumber, IMifareDUOX.CurveID curveId, byte[] options, byte optionByte,
            byte[] extraData, IDESFireEV1.CommunicationType type) {
        keyPairStateIndex = (prevStateIndex + 87) % 128;
        // Operation 2 updates only the metadata of an existing key pair.
        manageKeyPair(keyNumber, 2, curveId, options, optionByte, extraData, null, type);
        int counter = keyPairStateIndex + 29;
        prevStateIndex = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    private byte[] manageKeyPair(int keyNumber, int operation, IMifareDUOX.CurveID curveId, byte[] options,
            byte optionByte, byte[] extraData, byte[] privateKey, IDESFireEV1.CommunicationType type) {
        // The key number must be valid, options must be two non-null bytes, and extraData must be
        // non-null.
        ParameterValidator.validateKeyNumberForMifareDUOX(keyNumber);
        ParameterValidator.validateNotNull(options);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        char nameSeed = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) - 1);
        int indexOf = TextUtils.indexOf("", "", 0);
        int green = Color.green(0);
        Object[] nameOut = new Object[1];
        decodeString(nameSeed, indexOf + 2163, green + 9, nameOut);
        ParameterValidator.validateParameterLength(((String) nameOut[0]).intern(), options.length, 2);
        ParameterValidator.validateNotNull(extraData);
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        char tagSeed = (char) (37466 - TextUtils.indexOf("", ""));
        int deadChar = KeyEvent.getDeadChar(0, 0);
        int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        Object[] tagOut = new Object[1];
        decodeString(tagSeed, deadChar + 77, 10 - (keyRepeatTimeout >> 16), tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder builder = new StringBuilder();
        char firstSeed = (char) (52088 - TextUtils.getCapsMode("", 0, 0));
        int myPid = android.os.Process.myPid();
        int greenOffset = Color.green(0);
        Object[] firstOut = new Object[1];
        decodeString(firstSeed, (myPid >> 22) + 2172, 35 - greenOffset, firstOut);
        builder.append(((String) firstOut[0]).intern()).append(keyNumber);
        char secondSeed = (char) (KeyEvent.getMaxKeyCode() >> 16);
        int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
        byte metaStateMask = (byte) KeyEvent.getModifierMetaStateMask();
        Object[] secondOut = new Object[1];
        decodeString(secondSeed, 2207 - (pressedStateDuration >> 16), metaStateMask + 11, secondOut);
        builder.append(((String) secondOut[0]).intern()).append(operation);
        char thirdSeed = (char) KeyEvent.keyCodeFromString("");
        int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
        int size = View.MeasureSpec.getSize(0);
        Object[] thirdOut = new Object[1];
        decodeString(thirdSeed, (minimumFlingVelocity >> 16) + 2217, size + 11, thirdOut);
        builder.append(((String) thirdOut[0]).intern()).append(curveId.mValue);
        char fourthSeed = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 15748);
        int repeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        int capsMode = TextUtils.getCapsMode("", 0, 0);
        Object[] fourthOut = new Object[1];
        decodeString(fourthSeed, (repeatTimeout >> 16) + 2228, capsMode + 13, fourthOut);
        builder.append(((String) fourthOut[0]).intern())
                .append(CustomModules.getUtility().toHexString(options));
        char fifthSeed = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
        int tapTimeout = ViewConfiguration.getTapTimeout();
        Object[] fifthOut = new Object[1];
        decodeString(fifthSeed, 2241 - (jumpTapTimeout >> 16), 15 - (tapTimeout >> 16), fifthOut);
        builder.append(((String) fifthOut[0]).intern()).append(optionByte);
        char sixthSeed = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        float length = PointF.length(0.0F, 0.0F);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] sixthOut = new Object[1];
        decodeString(sixthSeed, 2256 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
                (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 11, sixthOut);
        builder.append(((String) sixthOut[0]).intern())
                .append(CustomModules.getUtility().toHexString(extraData));
        float complexToFloat = TypedValue.complexToFloat(0);
        char seventhSeed = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        long threadTimeMillis = SystemClock.currentThreadTimeMillis();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] seventhOut = new Object[1];
        decodeString(seventhSeed, 2144 - (threadTimeMillis < -1L ? -1 : threadTimeMillis == -1L ? 0 : 1),
                21 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), seventhOut);
        logger.log(level, tag,
                builder.append(((String) seventhOut[0]).intern()).append(type.name()).toString());
        byte curveValue = curveId.mValue;
        byte[][] dataParts = new byte[2][];
        // Command data is the key number, the operation, the curve byte, the two option bytes,
        // optionByte and extraData. For example, generating on key 1 gives 01 00, the curve byte,
        // the options, optionByte and then extraData.
        byte[][] headerParts = {{(byte) keyNumber, (byte) operation, curveValue}, options};
        byte[] header = CustomModules.getUtility().concat(headerParts);
        dataParts[0] = CustomModules.getUtility().appendByte(header, optionByte);
        dataParts[1] = extraData;
        byte[] commandData = CustomModules.getUtility().concat(dataParts);
        DESFireCommand command;
        // Only an import carries the private key, which must be exactly 32 bytes and is passed as
        // a separate data part.
        if (operation == 1) {
            ParameterValidator.validateNotNull(privateKey);
            char keyNameSeed = (char) (ExpandableListView.getPackedPositionType(0L) + 51625);
            int charIndex = TextUtils.indexOf("", '0');
            int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
            Object[] keyNameOut = new Object[1];
            decodeString(keyNameSeed, charIndex + 2269, lastIndexOf + 11, keyNameOut);
            ParameterValidator.validateParameterLength(((String) keyNameOut[0]).intern(), privateKey.length, 32);
            logger = modulesObj.logger;
            char keyTagSeed = (char) (-16739750 - Color.rgb(0, 0, 0));
            int resolvedSize = View.resolveSizeAndState(0, 0, 0);
            int greenValue = Color.green(0);
            Object[] keyTagOut = new Object[1];
            decodeString(keyTagSeed, 77 - resolvedSize, greenValue + 10, keyTagOut);
            String keyTag = ((String) keyTagOut[0]).intern();
            StringBuilder keyMessage = new StringBuilder();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            char keyMessageSeed = (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 3970);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            int alpha = Color.alpha(0);
            Object[] keyMessageOut = new Object[1];
            decodeString(keyMessageSeed, 2279 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                    29 - alpha, keyMessageOut);
            // The private key itself is never written to the log
            logger.log(level, keyTag,
                    keyMessage.append(((String) keyMessageOut[0]).intern()).append("***").toString());
            // Command 0x46 (70) with the header data and the private key, sent with the caller's
            // communication type.
            command = new DESFireCommand((byte) 70, commandData, privateKey, type, getCommandSet());
        } else {
            // Generate and update send the same command with no key part.
            command = new DESFireCommand((byte) 70, commandData, type, getCommandSet());
        }
        DESFireResponse response = new DESFireResponse(type, getCommandSet());
        transceive(command, response);
        // An error status from the card becomes an exception here; on success the response data is
        // returned.
        response.invalidResponse();
        byte[] data = response.getData();
        prevStateIndex = (keyPairStateIndex + 15) % 128;
        return data;
    }

    // ---- members from MifareDUOX.9.java ----


    // Counters stepped on most calls; several branches depend on their parity.
    private static int Base64;
    private static int apduExchange;

    @Override
    public byte[] getKeyPolicyBytes(boolean multiAppCreation,
            boolean libraryAccess, boolean appRoleManagement,
            boolean fullRightsDAMKeyNoneZero, boolean keySealInitialization,
            boolean appMaintenance) {
        // First byte: appMaintenance sets 0x10, keySealInitialization 0x20,
        // fullRightsDAMKeyNoneZero 0x40 and appRoleManagement 0x80.
        byte b = 0;
        if (appMaintenance) {
            apduExchange = (Base64 + 7) % 128;
            apduExchange = (Base64 + 107) % 128;
            b |= 0b0001_0000;
        }
        if (keySealInitialization) {
            int counter = Base64 + 33;
            apduExchange = counter % 128;
            if (counter % 2 != 0) {
                b |= 0b0010_0000;
            } else {
                b = 0b0001_0010;
            }
        }
        if (fullRightsDAMKeyNoneZero) {
            b |= 0b0100_0000;
        }
        if (appRoleManagement) {
            apduExchange = (Base64 + 15) % 128;
            b |= 0b1000_0000;
        }
        // Second byte: libraryAccess sets 0x01 and multiAppCreation 0x80. For example,
        // appRoleManagement with libraryAccess gives 80 01.
        byte b2 = 0;
        if (libraryAccess) {
            apduExchange = (Base64 + 19) % 128;
            b2 |= 0b0000_0001;
        }
        if (multiAppCreation) {
            b2 |= 0b1000_0000;
        }
        return new byte[]{b, b2};
    }

    @Override
    void handleWriteNDEFMessageInISOWrappedMode(final byte[] ndefMessage,
            IKeyData NDEFAppMasterKey, KeyType keyType) {
        char tagKey = (char) (37466 - TextUtils.getTrimmedLength(""));
        int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
        int keyCodeFromString = KeyEvent.keyCodeFromString("");
        Object[] tagOut = new Object[1];
        decodeString(tagKey, 77 - (pressedStateDuration >> 16), 10 - keyCodeFromString, tagOut);
        String tag = ((String) tagOut[0]).intern();
        char startKey = (char) (65164 - KeyEvent.getDeadChar(0, 0));
        int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] startOut = new Object[1];
        decodeString(startKey, packedPositionChild + 2308,
                (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 43, startOut);
        modulesObj.logger.log(
                ILogger.LogLevel.DEBUG, tag, ((String) startOut[0]).intern());

        // Select the PICC
        if (mSelectedApplication != 0) {
            // An application is selected, so the master file is selected first so that the DF-name
            // selection starts from the top.
            isoSelectMasterFile();
        }

        /* This is specific to ISO mode as in the ISO mode we are
                selecting the application by DF-name.*/
        isoSelectFile(DESFireConstants.NDEF_APP_DFNAME, (byte) 4);

        //Select the CC File
        byte[] ccFileFID = mUtility.reverseBytes(DESFireConstants.NDEF_FID_CC);

        // The CC file is selected under the NDEF application using its byte-reversed ID.
        isoSelectFileEFunderDF(ccFileFID);

        //Read the CC File
        final int READ_LEN = 0x02;
        final int OFFSET_CC_NDEFFILE_FID = 0x09;

        // Two bytes at offset 9 of the CC hold the NDEF file's ID.
        byte[] cc = isoReadBinary(OFFSET_CC_NDEFFILE_FID, READ_LEN);
        if (null != cc) {
            //Read NDEF File FID from CC File
            char ccTagKey = (char) (View.combineMeasuredStates(0, 0) + 37466);
            float minVolume = AudioTrack.getMinVolume();
            int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
            Object[] ccTagOut = new Object[1];
            decodeString(ccTagKey, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 77,
                    (scrollBarFadeDuration >> 16) + 10, ccTagOut);
            String ccTag = ((String) ccTagOut[0]).intern();
            char ccMessageKey = (char) (ImageFormat.getBitsPerPixel(0) + 23223);
            int maxKeyCode = KeyEvent.getMaxKeyCode();
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            Object[] ccMessageOut = new Object[1];
            decodeString(ccMessageKey, 2351 - (maxKeyCode >> 16),
                    (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 24, ccMessageOut);
            modulesObj.logger.log(
                    ILogger.LogLevel.DEBUG, ccTag,
                    new StringBuilder().append(((String) ccMessageOut[0]).intern())
                            .append(mUtility.toHexString(cc)).toString());

            // The ID read from the CC is byte-reversed and selected as the file to write.
            isoSelectFileEFunderDF(mUtility.reverseBytes(cc));

            //Now write the NDEF message to the NDEF file
            int totalNDEFSize = ndefMessage.length;
            // Messages of up to 55 bytes are written in one UPDATE BINARY at offset 0.
            if (totalNDEFSize <= 55) {
                isoUpdateBinary(null, 0, ndefMessage);
            } else {

                int offset = 0;
                int nDEFsize;
                int round = 0;

                final int MAX_BYTES = 55;

                byte[] tmpArr = new byte[MAX_BYTES];

                Base64 = (apduExchange + 51) % 128;
                // Longer messages go out in 55-byte pieces. For example, 130 bytes are written at
                // offsets 0 and 55, then the last 20 at offset 110.
                while (totalNDEFSize > MAX_BYTES) {
                    Base64 = (apduExchange + 43) % 128;
                    nDEFsize = MAX_BYTES;
                    offset = round * MAX_BYTES;

                    totalNDEFSize = totalNDEFSize - MAX_BYTES;
                    //Data to write
                    System.arraycopy(ndefMessage, offset, tmpArr, 0, nDEFsize);

                    isoUpdateBinary(null, offset, tmpArr);

                    round++;
                }
                //Write remaining Bytes
                offset = round * MAX_BYTES;
                // The remainder is always 1 to 55 bytes. A message of exactly 110 bytes writes 55
                // in the loop and 55 here.
                nDEFsize = totalNDEFSize;
                byte[] rmBytes = new byte[nDEFsize];

                System.arraycopy(ndefMessage, offset, rmBytes, 0, nDEFsize);

                isoUpdateBinary(null, offset, rmBytes);
                Base64 = (apduExchange + 55) % 128;
            }
            float scrollFriction = ViewConfiguration.getScrollFriction();
            char endTagKey = (char) (37467 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
            int alpha = Color.alpha(0);
            int indexOf = TextUtils.indexOf("", "", 0, 0);
            Object[] endTagOut = new Object[1];
            decodeString(endTagKey, alpha + 77, indexOf + 10, endTagOut);
            String endTag = ((String) endTagOut[0]).intern();
            char endMessageKey = (char) Color.argb(0, 0, 0, 0);
            int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
            int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
            Object[] endMessageOut = new Object[1];
            decodeString(endMessageKey, resolveSizeAndState + 2410, (maximumDrawingCacheSize >> 24) + 46,
                    endMessageOut);
            modulesObj.logger.log(
                    ILogger.LogLevel.DEBUG, endTag, ((String) endMessageOut[0]).intern());
        } else {
            // No CC data came back, so the NDEF file cannot be located and a UsageException is
            // thrown.
            char errorKey = (char) (59389 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
            float pointLength = PointF.length(0.0F, 0.0F);
            int axisFromString = MotionEvent.axisFromString("");
            Object[] errorOut = new Object[1];
            decodeString(errorKey, (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 2374,
                    axisFromString + 37, errorOut);
            throw new UsageException(((String) errorOut[0]).intern());
        }
    }

    @Override
    public void manageCARootKey(final int rootKeyNo, IMifareDUOX.CurveID curveid,
            final byte[] issuanceProxy, byte keyVersion, byte proxyKeyNo,
            boolean timestampEnabled, byte timestampKeyNo,
            final byte[] rootKeyEncData, final byte[] rootSignature,
            final byte[] proofSignature, IDESFireEV1.CommunicationType commsType) {
        // The root key number is checked, issuanceProxy must be two bytes, rootKeyEncData must be
        // three bytes, and rootSignature must pass the public-key check.
        ParameterValidator.validateKeyNumberForMifareDUOX(rootKeyNo);
        ParameterValidator.validateNotNull(issuanceProxy);
        char proxyNameKey = (char) (TextUtils.indexOf("", '0') + 58793);
        int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
        int deadChar = KeyEvent.getDeadChar(0, 0);
        Object[] proxyNameOut = new Object[1];
        decodeString(proxyNameKey, 2456 - (jumpTapTimeout >> 16), 12 - deadChar, proxyNameOut);
        ParameterValidator.validateParameterLength(((String) proxyNameOut[0]).intern(), issuanceProxy.length, 2);
        ParameterValidator.validateNotNull(rootKeyEncData);
        char encDataNameKey = (char) View.MeasureSpec.getSize(0);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
        Object[] encDataNameOut = new Object[1];
        decodeString(encDataNameKey,
                2467 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                10 - packedPositionChild, encDataNameOut);
        ParameterValidator.validateParameterLength(((String) encDataNameOut[0]).intern(), rootKeyEncData.length, 3);
        ParameterValidator.validatePublicKey(rootSignature);

        // Log the parameters
        char tagKey = (char) (37466 - Color.alpha(0));
        int axisFromString = MotionEvent.axisFromString("");
        int size = View.MeasureSpec.getSize(0);
        Object[] tagOut = new Object[1];
        decodeString(tagKey, axisFromString + 78, 10 - size, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder logMessage = new StringBuilder();

        char keyNoLabelKey = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
        int axisFromStringForKeyNo = MotionEvent.axisFromString("");
        float minVolume = AudioTrack.getMinVolume();
        Object[] keyNoLabelOut = new Object[1];
        decodeString(keyNoLabelKey, 2478 - axisFromStringForKeyNo,
                (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 37, keyNoLabelOut);
        logMessage.append(((String) keyNoLabelOut[0]).intern()).append(rootKeyNo);

        long uptimeMillis = SystemClock.uptimeMillis();
        char curveLabelKey = (char) (59727 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
        int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
        int trimmedLength = TextUtils.getTrimmedLength("");
        Object[] curveLabelOut = new Object[1];
        decodeString(curveLabelKey, 2516 - absoluteGravity, 11 - trimmedLength, curveLabelOut);
        logMessage.append(((String) curveLabelOut[0]).intern()).append(curveid.mValue);

        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        char proxyLabelKey = (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        int resolveOpacity = Drawable.resolveOpacity(0, 0);
        int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
        Object[] proxyLabelOut = new Object[1];
        decodeString(proxyLabelKey, resolveOpacity + 2527, 16 - (scrollDefaultDelay >> 16), proxyLabelOut);
        logMessage.append(((String) proxyLabelOut[0]).intern())
                .append(CustomModules.getUtility().toHexString(issuanceProxy));

        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        char versionLabelKey = (char) (38439 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
        int offsetAfter = TextUtils.getOffsetAfter("", 0);
        int myTid = android.os.Process.myTid();
        Object[] versionLabelOut = new Object[1];
        decodeString(versionLabelKey, 2543 - offsetAfter, 15 - (myTid >> 22), versionLabelOut);
        logMessage.append(((String) versionLabelOut[0]).intern()).append(keyVersion);

        long packedPositionForProxyKeyNo = ExpandableListView.getPackedPositionForChild(0, 0);
        char proxyKeyNoLabelKey = (char) (103
                - (packedPositionForProxyKeyNo < 0L ? -1 : packedPositionForProxyKeyNo == 0L ? 0 : 1));
        int indexOfInRange = TextUtils.indexOf("", '0', 0, 0);
        int indexOfFromStart = TextUtils.indexOf("", '0', 0);
        Object[] proxyKeyNoLabelOut = new Object[1];
        decodeString(proxyKeyNoLabelKey, indexOfInRange + 2559, indexOfFromStart + 15, proxyKeyNoLabelOut);
        logMessage.append(((String) proxyKeyNoLabelOut[0]).intern()).append(proxyKeyNo);

        char timestampLabelKey = (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 36092);
        int axisFromStringForTimestamp = MotionEvent.axisFromString("");
        long packedPositionForTimestamp = ExpandableListView.getPackedPositionForChild(0, 0);
        Object[] timestampLabelOut = new Object[1];
        decodeString(timestampLabelKey, axisFromStringForTimestamp + 2573,
                (packedPositionForTimestamp < 0L ? -1 : packedPositionForTimestamp == 0L ? 0 : 1) + 13,
                timestampLabelOut);
        logMessage.append(((String) timestampLabelOut[0]).intern()).append(timestampKeyNo);

        char encDataLabelKey = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int combineMeasuredStates = View.combineMeasuredStates(0, 0);
        Object[] encDataLabelOut = new Object[1];
        decodeString(encDataLabelKey,
                (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 2583,
                15 - combineMeasuredStates, encDataLabelOut);
        logMessage.append(((String) encDataLabelOut[0]).intern())
                .append(CustomModules.getUtility().toHexString(rootKeyEncData));

        char signatureLabelKey = (char) (TextUtils.lastIndexOf("", '0', 0) + 1);
        int indexOfForSignature = TextUtils.indexOf("", '0', 0);
        int scrollDefaultDelayForSignature = ViewConfiguration.getScrollDefaultDelay();
        Object[] signatureLabelOut = new Object[1];
        decodeString(signatureLabelKey, 2598 - indexOfForSignature,
                (scrollDefaultDelayForSignature >> 16) + 13, signatureLabelOut);
        logMessage.append(((String) signatureLabelOut[0]).intern())
                .append(CustomModules.getUtility().toHexString(rootSignature));

        char commsTypeLabelKey = (char) Color.argb(0, 0, 0, 0);
        float minVolumeForCommsType = AudioTrack.getMinVolume();
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] commsTypeLabelOut = new Object[1];
        decodeString(commsTypeLabelKey,
                2143 - (minVolumeForCommsType > 0.0F ? 1 : minVolumeForCommsType == 0.0F ? 0 : -1),
                (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 20, commsTypeLabelOut);
        logMessage.append(((String) commsTypeLabelOut[0]).intern()).append(commsType.name());

        modulesObj.logger.log(
                ILogger.LogLevel.DEBUG, tag, logMessage.toString());

        // With timestamps enabled, a flag bit is ORed into the timestamp key number before the
        // header is built.
        if (timestampEnabled) {
            int counter = Base64 + 33;
            apduExchange = counter % 128;
            timestampKeyNo = (byte) (counter % 2 == 0 ? timestampKeyNo | 0x39 : timestampKeyNo | 0x80);
        }

        // Header: root key number, curve, two proxy bytes, key version, proxy key number,
        // timestamp key number and the three encoded bytes. That is ten bytes in all.
        byte[] curveInfo = {(byte) rootKeyNo, curveid.mValue};

        byte[] commandHdr = CustomModules.getUtility().concat(new byte[][]{curveInfo, issuanceProxy});
        commandHdr = CustomModules.getUtility().appendByte(commandHdr, keyVersion);
        commandHdr = CustomModules.getUtility().appendByte(commandHdr, proxyKeyNo);
        commandHdr = CustomModules.getUtility().appendByte(commandHdr, timestampKeyNo);

        commandHdr = CustomModules.getUtility().concat(new byte[][]{commandHdr, rootKeyEncData});

        byte[] cmdParameters = null;
        if (null != proofSignature) {
            int counter = apduExchange + 109;
            Base64 = counter % 128;
            if (counter % 2 != 0) {
                throw null;
            }

            // A non-empty proof follows the root signature, preceded by its length as one byte.
            // For example, a 64-byte proof gives rootSignature, 0x40 and the 64 bytes.
            if (proofSignature.length > 0) {
                char proofTagKey = (char) (TextUtils.getTrimmedLength("") + 37466);
                int proofKeyCodeFromString = KeyEvent.keyCodeFromString("");
                int proofTid = android.os.Process.myTid();
                Object[] proofTagOut = new Object[1];
                decodeString(proofTagKey, proofKeyCodeFromString + 77, (proofTid >> 22) + 10, proofTagOut);
                String proofTag = ((String) proofTagOut[0]).intern();
                char proofLabelKey = (char) (62222 - Drawable.resolveOpacity(0, 0));
                int green = Color.green(0);
                int proofSize = View.MeasureSpec.getSize(0);
                Object[] proofLabelOut = new Object[1];
                decodeString(proofLabelKey, green + 2612, proofSize + 37, proofLabelOut);
                modulesObj.logger.log(
                        ILogger.LogLevel.DEBUG, proofTag,
                        new StringBuilder().append(((String) proofLabelOut[0]).intern())
                                .append(CustomModules.getUtility().toHexString(proofSignature)).toString());
                cmdParameters = CustomModules.getUtility().appendByte(rootSignature,
                        (byte) proofSignature.length);
                cmdParameters = CustomModules.getUtility().concat(
                        new byte[][]{cmdParameters, proofSignature});
            } else {
                // An empty proof array is encoded like a missing one: rootSignature followed by a
                // zero length byte.
                cmdParameters = CustomModules.getUtility().appendByte(rootSignature, (byte) 0);
            }
        } else {
            cmdParameters = CustomModules.getUtility().appendByte(rootSignature, (byte) 0);
        }

        // Command 0x48 (72) with the header and the signature parameters, using the caller's
        // communication type.
        DESFireCommand command = new DESFireCommand(
                (byte) 72, commandHdr,
                cmdParameters, commsType, getCommandSet());
        DESFireResponse response = new DESFireResponse(commsType, getCommandSet());

        // This command requires PICC_FRAME_SIZE_256 apduCommandSize and
        // apduResponseSize

        setPICCFrameSize(PICCFrameSize.PICC_FRAME_SIZE_256);
        // Frames are set to 256 bytes first because the signature and proof can exceed smaller
        // frames.
        transceive(command, response);

        response.invalidResponse();
    }

    @Override
    public byte[] getAccessConditionsBytes(boolean multiAppCreation,
            boolean libraryAccess, boolean appRoleManagement,
            boolean NDEFITMAppRoleAutomaticActivation,
            boolean keySealInitialization, boolean appMaintenance,
            boolean SAIapplicationManagement,
            boolean proofSIgBitsFirst2Bytes, boolean antiSkim,
            boolean mifareDuoX, boolean secureDataManagement,
            boolean keySealOperation, boolean relayAttackPrevention,
            boolean NDEFAppRoleDedicatedFile) {

        int rotationValue = apduExchange + 71;
        Base64 = rotationValue % 128;
        byte b = (byte) (rotationValue % 2 != 0 || multiAppCreation ? 0X01 : 0X00);

        // First byte: libraryAccess 0x02, appRoleManagement 0x04, NDEF auto-activation 0x08,
        // keySealInitialization 0x10, appMaintenance 0x20, SAI management 0x40 and proof-signature
        // bits 0x80.
        if (libraryAccess)
            b |= 0X02;
        if (appRoleManagement)
            b |= 0X04;
        if (NDEFITMAppRoleAutomaticActivation) {
            Base64 = (apduExchange + 85) % 128;
            b |= 0X08;
        }
        if (keySealInitialization) {
            int counter = Base64 + 57;
            apduExchange = counter % 128;
            if (counter % 2 == 0) {
                b |= 0X01 << 3;
                b |= 0X01 << 4;
                b |= 0X01 << 5;
            } else {
                b |= 0X01 << 4;
            }
        }
        if (appMaintenance)
            b |= 0X01 << 5;
        if (SAIapplicationManagement) {
            b |= 0X01 << 6;
            Base64 = (apduExchange + 83) % 128;
        }
        if (proofSIgBitsFirst2Bytes) {
            b |= 0x80;
        }

        // Second byte: antiSkim 0x01, mifareDuoX 0x02, secureDataManagement 0x04, keySealOperation
        // 0x08, relay prevention 0x10 and NDEF dedicated file 0x20.
        byte b2 = 0x00;
        if (antiSkim) {
            apduExchange = (Base64 + 27) % 128;
            b2 |= 0X01;
        }
        if (mifareDuoX) {
            b2 |= 0x1 << 1;
            int counter = apduExchange + 101;
            Base64 = counter % 128;
            if (counter % 2 != 0) {
                int p = 3 / 5;
            }
        }
        if (secureDataManagement) {
            b2 |= 0X1 << 2;
        }
        if (keySealOperation) {
            int counter = apduExchange + 63;
            Base64 = counter % 128;
            if (counter % 2 != 0) {
                b2 |= 0X01 << 2;
                b2 |= 0X01 << 3;
                b2 |= 0X01 << 5;
            } else {
                b2 |= 0X01 << 3;
            }
        }
        if (relayAttackPrevention) {
            apduExchange = (Base64 + 117) % 128;
            b2 |= 0X01 << 4;
        }
        if (NDEFAppRoleDedicatedFile) {
            b2 |= 0X10 << 1;
        }
        return new byte[]{b, b2};
    }

    @Override
    public void createFile(final int fileNo,
            MifareDUOXFile.DUOXFileSettings fileSettings) {
        Base64 = (apduExchange + 121) % 128;

        final int maxIdx = 1;
        try {
            // Update the file number if SAI is set
            final int newfileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(
                    mSelectedApplication, iSAI, fileNo);

            // Null settings and invalid file numbers are rejected before any bytes are built.
            ParameterValidator.validateNotNull(fileSettings);
            ParameterValidator.validateFileNumber(fileNo);

            // The header is a single byte holding the file number after SAI mapping.
            byte fileSetting[] = new byte[maxIdx];
            fileSetting[0] = (byte) newfileNo;

            // createFileIntern appends the encoded settings and sends the command.
            createFileIntern(fileSetting, fileSettings);
        } catch (ArrayIndexOutOfBoundsException e) {
            // An out-of-range access while building or sending is reported as
            // InvalidResponseLengthException.
            char messageKey = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
            int combineMeasuredStates = View.combineMeasuredStates(0, 0);
            int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
            Object[] messageOut = new Object[1];
            decodeString(messageKey, combineMeasuredStates + 2649, 39 - (minimumFlingVelocity >> 16), messageOut);
            throw new InvalidResponseLengthException(((String) messageOut[0]).intern());
        }
        int counter = apduExchange + 113;
        Base64 = counter % 128;
        if (counter % 2 != 0)
            throw new ArithmeticException();
    }

    @Override
    public MifareDUOXFile.DUOXFileSettings getFileSettingsForMifareDUOX(
            final int fileNo) {
        Base64 = (apduExchange + 107) % 128;
        // The raw settings bytes are fetched from the card and parsed into the DUOX settings type.
        // The parsed object's type selects the subclass used by the value-command rules.
        byte[] rawSettings = getRawFileSettings(fileNo);

        MifareDUOXFile.DUOXFileSettings fileSettings = MifareDUOXFileSettingsHelper.parse(rawSettings);
        int counter = Base64 + 61;
        apduExchange = counter % 128;
        if (counter % 2 == 0)
            throw new ArithmeticException();
        return fileSettings;
    }

    @Override
    public void createFile(final int fileNo, final byte isoFID[],
            MifareDUOXFile.DUOXFileSettings fileSettings) {
        Base64 = (apduExchange + 15) % 128;
        try {

            // Update the file number if SAI is set
            final int newfileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(
                    mSelectedApplication, iSAI, fileNo);

            ParameterValidator.validateNotNull(fileSettings);

            ParameterValidator.validateFileNumber(fileNo);

            // Value files and TMAC files cannot be created with an ISO file ID; both are rejected
            // here.
            ParameterValidator.validateValueFileCreationWithISOFID(fileSettings.type);

            ParameterValidator.validateTMACFileCreationWithISOFID(fileSettings.type);

            // The header is the mapped file number followed by the two ISO file ID bytes in the
            // caller's order.
            byte fileSetting[] = {(byte) newfileNo, isoFID[0], isoFID[1]};

            createFileIntern(fileSetting, fileSettings);
        } catch (ArrayIndexOutOfBoundsException e) {
            char messageKey = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
            int maxKeyCode = KeyEvent.getMaxKeyCode();
            char mirror = AndroidCharacter.getMirror('0');
            Object[] messageOut = new Object[1];
            decodeString(messageKey, (maxKeyCode >> 16) + 2649, mirror - 9, messageOut);
            throw new InvalidResponseLengthException(((String) messageOut[0]).intern());
        }
        Base64 = (apduExchange + 101) % 128;
    }

    // ---- members from MifareDUOX.10.java ----

    // Control-flow counters, stepped modulo 128 on each pass
    private static int flowIndex;

    @Override
    public void writeData(int fileno, int offset, byte[] data) {
        // The file number is mapped for SAI before the settings lookup, so the lookup uses the
        // number the card expects.
        fileno = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileno);
        try {
            MifareDUOXFile.DUOXFileSettings fSettings = getFileSettingsForMifareDUOX(fileno);
            // Missing settings throw UsageException before any data is sent.
            if (fSettings == null) {
                // Messages are kept encoded and decoded at runtime.
                Object[] os = new Object[1];
                decodeString((char) (TextUtils.lastIndexOf("", '0') + 1), 3891 - TextUtils.indexOf("", '0'),
                        Gravity.getAbsoluteGravity(0, 0) + 29, os);
                throw new UsageException(
                        ((String) os[0]).intern());
            }
            // Only backup and standard data files accept WriteData; other file types throw
            // UsageException.
            if (fSettings.type != MifareDUOXFile.MifareDUOXFileType.DataBackup
                    && fSettings.type != MifareDUOXFile.MifareDUOXFileType.DataStandard) {
                Object[] os = new Object[1];
                decodeString((char) (Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()) + 10923),
                        3921 - KeyEvent.getDeadChar(0, 0), ImageFormat.getBitsPerPixel(0) + 43, os);
                throw new UsageException(
                        ((String) os[0]).intern());
            }
            // 61 (0x3D) is the WriteData command code
            writeData(fileno, offset, data, getCorrectCommunicationSettingsApplied(fSettings, (byte) 61));
        } catch (ArrayIndexOutOfBoundsException e) {
            // An out-of-range access during the lookup or the write is reported as
            // InvalidResponseLengthException.
            float complexToFloat = TypedValue.complexToFloat(0);
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            Object[] os = new Object[1];
            decodeString((char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                    1810 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                    AndroidCharacter.getMirror('0') - 29, os);
            throw new InvalidResponseLengthException(
                    ((String) os[0]).intern());
        }
    }
    @Override
    public void writeData(int fileno, int offset, byte[] data, IDESFireEV1.CommunicationType commSettings) {
        // The frame size is saved so that it can be restored after the inherited write.
        PICCFrameSize originalPICCFrameSize = this.piccFrameSize;
        // Native-mode data at or above maxAPDULength is sent with 64-byte frames.
        if (data.length >= this.maxAPDULength && mCmdSet == IDESFireEV1.CommandSet.Native) {
            setPICCFrameSize(PICCFrameSize.PICC_FRAME_SIZE_64);
        }
        super.writeData(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileno), offset, data, commSettings);
        // The saved frame size is restored after the inherited write returns.
        setPICCFrameSize(originalPICCFrameSize);
    }
    @Override
    public void writeData(int fileno, byte[] keyNo, int offset, byte[] data, boolean useSignature, PrivateKey privateKey) {
        fileno = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileno);
        MifareDUOXFile.DUOXFileSettings fSettings = getFileSettingsForMifareDUOX(fileno);
        // Only backup and standard data files accept this write; other types throw UsageException.
        if (!(fSettings.type == MifareDUOXFile.MifareDUOXFileType.DataBackup) &&
                !(fSettings.type == MifareDUOXFile.MifareDUOXFileType.DataStandard)) {
            Object[] os = new Object[1];
            decodeString((char) (10924 - (android.os.Process.myTid() >> 22)), 3921 - (android.os.Process.myPid() >> 22),
                    43 - Long.signum(SystemClock.elapsedRealtime()), os);
            throw new UsageException(
                    ((String) os[0]).intern());
        }
        // The communication mode comes from the file's settings for command 0x3D.
        writeData((byte) fileno, keyNo, offset, data, useSignature, privateKey, getCorrectCommunicationSettingsApplied(fSettings, (byte) 61));
    }
    @Override
    public void writeData(int fileno, byte[] keyNo, int offset, byte[] data, boolean useSignature, PrivateKey privateKey, IDESFireEV1.CommunicationType commSettings) {
        byte command;
        byte[] payload = data;
        // keyNo must be exactly two bytes; null or another length throws UsageException.
        if((keyNo == null) || (keyNo.length != 2)) {
            Object[] os = new Object[1];
            decodeString((char) TextUtils.indexOf("", "", 0, 0), (KeyEvent.getMaxKeyCode() >> 16) + 3963,
                    28 - Long.signum(ExpandableListView.getPackedPositionForGroup(0)), os);
            throw new UsageException(
                    ((String) os[0]).intern());
        }
        // Empty or null data is rejected, as is a negative offset below.
        if(data == null || data.length == 0) {
            char c = (char) (55727 - Drawable.resolveOpacity(0, 0));
            int gidForName = android.os.Process.getGidForName("");
            float minVolume = AudioTrack.getMinVolume();
            Object[] os = new Object[1];
            decodeString(c, gidForName + 3992, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 16, os);
            throw new UsageException(
                    ((String) os[0]).intern());
        }
        if(offset < 0) {
            Object[] os = new Object[1];
            decodeString((char) (TextUtils.lastIndexOf("", '0') + 60952), 4007 - Color.green(0),
                    (ViewConfiguration.getScrollBarSize() >> 8) + 40, os);
            throw new UsageException(
                    ((String) os[0]).intern());
        }
        Object[] os = new Object[1];
        decodeString((char) (37466 - TextUtils.getOffsetAfter("", 0)), Color.argb(0, 0, 0, 0) + 77,
                Drawable.resolveOpacity(0, 0) + 10, os);
        String tag = ((String) os[0]).intern();
        os = new Object[1];
        decodeString((char) (android.os.Process.myTid() >> 22), TextUtils.indexOf("", '0', 0) + 4048,
                View.resolveSizeAndState(0, 0, 0) + 31, os);
        String msgPart1 = ((String) os[0]).intern();
        os = new Object[1];
        decodeString((char) View.MeasureSpec.getMode(0), 4078 - Color.green(0), View.combineMeasuredStates(0, 0) + 9, os);
        String msgPart2 = ((String) os[0]).intern();
        char c3 = (char) (22071 - TextUtils.indexOf("", '0', 0, 0));
        float scrollFriction = ViewConfiguration.getScrollFriction();
        os = new Object[1];
        decodeString(c3, (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 4086,
                7 - (ViewConfiguration.getKeyRepeatDelay() >> 16), os);
        String msgPart3 = ((String) os[0]).intern();
        String dataHex = mUtility.toHexString(data);
        os = new Object[1];
        decodeString((char) TextUtils.getOffsetAfter("", 0), 2142 - TextUtils.lastIndexOf("", '0'),
                20 - (ViewConfiguration.getPressedStateDuration() >> 16), os);
        String msgPart4 = ((String) os[0]).intern();
        modulesObj.logger.log(ILogger.LogLevel.INFO, tag, msgPart1+fileno+msgPart2+offset+msgPart3+dataHex+msgPart4+commSettings.name());
        // The command byte is chosen from the data length and the 0x3D base, then adjusted for
        // framing.
        command = getProperFrameCommand(getProperWriteDataCommand(data.length, (byte) 61));
        // Nine header bytes: file number, two key-number bytes, three offset bytes and three
        // length bytes.
        byte[] dataParam = CustomModules.getUtility().concat(new byte[] {(byte) fileno}, keyNo, mUtility.intToBytes(offset, 3), mUtility.intToBytes(data.length, 3));
        // With a signature, an ECDSA signature over the command byte, header and data is appended
        // to the data.
        if(useSignature) {
            payload = mUtility.concat(new byte[][] {data, ISOGeneralAuthenticateHelper.generateECDSASignature(privateKey, mUtility.prependAndConcatenate(command, dataParam, data))});
        }
        DESFireCommand dCmd = new DESFireCommand(command, dataParam, payload, commSettings, getCommandSet());
        DESFireResponse dresp = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, getCommandSet());
        transceive(dCmd, dresp);
        // An error status from the card becomes an exception, and the completion log is written
        // only on success.
        dresp.invalidResponse();
        os = new Object[1];
        decodeString((char) (37466 - (ViewConfiguration.getScrollBarSize() >> 8)), View.getDefaultSize(0, 0) + 77,
                11 - Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()), os);
        String doneTag = ((String) os[0]).intern();
        os = new Object[1];
        decodeString((char) (TextUtils.indexOf("", "", 0) + 54527), TextUtils.indexOf("", '0', 0, 0) + 4095,
                25 - View.getDefaultSize(0, 0), os);
        modulesObj.logger.log(ILogger.LogLevel.INFO, doneTag, ((String) os[0]).intern());
    }


    @Override
    public void VDEWriteData(byte[] privateData)
    {
        try {
            // Null or empty private data throws UsageException before anything is sent.
            if(privateData == null) {
                Object[] os = new Object[1];
                decodeString((char) (-1 - (byte) KeyEvent.getModifierMetaStateMask()), TextUtils.indexOf("", '0', 0, 0) + 4120,
                        23 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), os);
                throw new UsageException(
                        ((String) os[0]).intern());
            }
            if(privateData.length == 0) {
                Object[] os = new Object[1];
                decodeString((char) Color.blue(0), 4142 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                        39 - TextUtils.indexOf("", '0', 0, 0), os);
                throw new UsageException(
                        ((String) os[0]).intern());
            }
            char c = (char) (TextUtils.indexOf("", '0', 0, 0) + 37467);
            float maxVolume = AudioTrack.getMaxVolume();
            Object[] os = new Object[1];
            decodeString(c, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 76, -16777206 - Color.rgb(0, 0, 0), os);
            String tag = ((String) os[0]).intern();
            os = new Object[1];
            decodeString((char) (TextUtils.getOffsetBefore("", 0) + 62363), 4182 - Color.argb(0, 0, 0, 0),
                    36 - Long.signum(SystemClock.elapsedRealtime()), os);
            String msgPart1 = ((String) os[0]).intern();
            os = new Object[1];
            decodeString((char) (MotionEvent.axisFromString("") + 64858), AndroidCharacter.getMirror('0') + 4169,
                    (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 8, os);
            String msgPart2 = ((String) os[0]).intern();
            modulesObj.logger.log(ILogger.LogLevel.INFO, tag, msgPart1+privateData.length+msgPart2+mUtility.toHexString(privateData));


            byte sfc = (byte)privateData.length;
            // APDU 80 01 06 00, a one-byte length, the data and a trailing 00. For example, 10
            // bytes of data give 80 01 06 00 0A, the data and 00.
            byte[] data = CustomModules.getUtility().concat(new byte[][] {{(byte)0x80, 1, 6, 0}, {sfc}, privateData, {0x00}});

            byte[] result=modulesObj.apduHandler.exchange(data);
            // The ISO status of the response is checked; an error becomes an exception.
            DESFireUtil.invalidResponseISO(result);

            char c3 = (char) (View.resolveSize(0, 0) + 37466);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            os = new Object[1];
            decodeString(c3, 78 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), KeyEvent.getDeadChar(0, 0) + 10, os);
            String doneTag = ((String) os[0]).intern();
            os = new Object[1];
            decodeString((char) (Color.rgb(0, 0, 0) + 16777216), View.combineMeasuredStates(0, 0) + 4225,
                    29 - TextUtils.indexOf("", '0'), os);
            modulesObj.logger.log(ILogger.LogLevel.INFO, doneTag, ((String) os[0]).intern());
        }catch (ArrayIndexOutOfBoundsException e)
        {
            Object[] os = new Object[1];
            decodeString((char) (ViewConfiguration.getFadingEdgeLength() >> 16), MotionEvent.axisFromString("") + 1810,
                    18 - TextUtils.indexOf("", '0', 0), os);
            throw new InvalidResponseLengthException(
                    ((String) os[0]).intern());
        }
    }

    @Override
    public void VDELock()
    {
        try{
            // Fixed APDU 80 01 06 01 00. No data is sent and only the status is checked.
            byte[] data = mUtility.concat(new byte[][] {{(byte)0x80, 1, 6, 1}, {0x00}});
            char c = (char) (37466 - Drawable.resolveOpacity(0, 0));
            int gidForName = android.os.Process.getGidForName("");
            float maxVolume = AudioTrack.getMaxVolume();
            Object[] os = new Object[1];
            decodeString(c, 76 - gidForName, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 9, os);
            String tag = ((String) os[0]).intern();
            os = new Object[1];
            decodeString((char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 25445), 4255 - (KeyEvent.getMaxKeyCode() >> 16),
                    17 - Color.argb(0, 0, 0, 0), os);
            modulesObj.logger.log(ILogger.LogLevel.INFO, tag, ((String) os[0]).intern()+mUtility.toHexString(data));
            byte[] result=modulesObj.apduHandler.exchange(data);
            DESFireUtil.invalidResponseISO(result);

            os = new Object[1];
            decodeString((char) (KeyEvent.getDeadChar(0, 0) + 37466), View.MeasureSpec.makeMeasureSpec(0, 0) + 77,
                    Long.signum(ViewConfiguration.getZoomControlsTimeout()) + 9, os);
            String doneTag = ((String) os[0]).intern();
            os = new Object[1];
            decodeString((char) (-1 - TextUtils.lastIndexOf("", '0', 0)), (ViewConfiguration.getScrollBarSize() >> 8) + 4272,
                    MotionEvent.axisFromString("") + 30, os);
            modulesObj.logger.log(ILogger.LogLevel.INFO, doneTag, ((String) os[0]).intern());
        }catch (ArrayIndexOutOfBoundsException e)
        {
            char c = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
            int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            Object[] os = new Object[1];
            decodeString(c, 1808 - lastIndexOf, (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 19, os);
            throw new InvalidResponseLengthException(
                    ((String) os[0]).intern());
        }
    }

	// ---- members from MifareDUOX.11.java ----


	@Override
	public byte[] VDEReadData(byte param, byte[] parameters) 
	{
		byte[] response_data=null;
		try{
			// Only param values 0 and 1 are accepted; others throw UsageException.
			if (param != 0) {
				flowIndex = (flowCounter + 11) % 128;
				if (param != 1) {
					float complexToFloat = TypedValue.complexToFloat(0);
					char key = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
					int myTid = android.os.Process.myTid();
					int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
					Object[] out = new Object[1];
					decodeString(key, (myTid >> 22) + 4301, 41 - (windowTouchSlop >> 8), out);
					String message = ((String) out[0]).intern();
					throw new UsageException(message);
				}
			}

			ILogger logger = modulesObj.logger;
			ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
			char key = (char) (View.resolveSizeAndState(0, 0, 0) + 37466);
			int longPressTimeout = ViewConfiguration.getLongPressTimeout();
			int indexOf = TextUtils.indexOf("", '0', 0);
			Object[] out = new Object[1];
			decodeString(key, (longPressTimeout >> 16) + 77, 9 - indexOf, out);
			String tag = ((String) out[0]).intern();
			StringBuilder builder = new StringBuilder();
			char key1 = (char) (-16762270 - Color.rgb(0, 0, 0));
			int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
			int defaultSize = View.getDefaultSize(0, 0);
			Object[] out1 = new Object[1];
			decodeString(key1, 4342 - (keyRepeatDelay >> 16), defaultSize + 36, out1);
			StringBuilder builder1 = builder.append(((String) out1[0]).intern()).append(param);
			char key2 = (char) (32540 - View.combineMeasuredStates(0, 0));
			long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
			int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
			Object[] out2 = new Object[1];
			decodeString(key2, 4377 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
					(maximumFlingVelocity >> 16) + 17, out2);
			logger.log(level, tag,
					builder1.append(((String) out2[0]).intern()).append(mUtility.toHexString(parameters)).toString());

			// APDU 80 02, the param byte as P1, 00 as P2, then the caller's parameter bytes
			// unchanged.
			byte[][] command = {{(byte)0x80,0x02,param,0x00},parameters};
			byte[] apdu = mUtility.concat(command);

			ILogger logger1 = modulesObj.logger;
			ILogger.LogLevel level1 = ILogger.LogLevel.DEBUG;
			char key3 = (char) (37466 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
			int resolveSizeAndState = View.resolveSizeAndState(0, 0, 0);
			int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
			Object[] out3 = new Object[1];
			decodeString(key3, 77 - resolveSizeAndState, 10 - (scrollBarFadeDuration >> 16), out3);
			String tag1 = ((String) out3[0]).intern();
			StringBuilder builder2 = new StringBuilder();
			char key4 = (char) (View.MeasureSpec.getSize(0) + 19971);
			int lastIndexOf = TextUtils.lastIndexOf("", '0');
			int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
			Object[] out4 = new Object[1];
			decodeString(key4, 4394 - lastIndexOf, packedPositionGroup + 20, out4);
			logger1.log(level1, tag1,
					builder2.append(((String) out4[0]).intern()).append(mUtility.toHexString(apdu)).toString());
			
			// The array returned is the exchange result itself, so its trailing status bytes stay
			// in it after the status check.
			response_data = modulesObj.apduHandler.exchange(apdu);
			DESFireUtil.invalidResponseISO(response_data);
			
			ILogger logger2 = modulesObj.logger;
			ILogger.LogLevel level2 = ILogger.LogLevel.DEBUG;
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			char key5 = (char) (37467 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
			int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
			int scrollBarFadeDuration1 = ViewConfiguration.getScrollBarFadeDuration();
			Object[] out5 = new Object[1];
			decodeString(key5, 77 - (doubleTapTimeout >> 16), 10 - (scrollBarFadeDuration1 >> 16), out5);
			String tag2 = ((String) out5[0]).intern();
			float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
			char key6 = (char) ((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 3012);
			int threadPriority = android.os.Process.getThreadPriority(0);
			int keyCodeFromString = KeyEvent.keyCodeFromString("");
			Object[] out6 = new Object[1];
			decodeString(key6, (threadPriority + 20 >> 6) + 4415, 29 - keyCodeFromString, out6);
			logger2.log(level2, tag2, ((String) out6[0]).intern());
		}catch(ArrayIndexOutOfBoundsException e){
			char key = (char) (-1 - ImageFormat.getBitsPerPixel(0));
			int mode = View.MeasureSpec.getMode(0);
			long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
			Object[] out = new Object[1];
			decodeString(key, 1809 - mode, 19 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), out);
			String message = ((String) out[0]).intern();
			throw new InvalidResponseLengthException(message);
		}

		int counter = flowCounter + 51;
		flowIndex = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
		return response_data;
	}

	IDESFireEV1.CommunicationType getCorrectCommunicationSettingsApplied(MifareDUOXFile.DUOXFileSettings duox, final byte commandCode)
	{
		flowIndex = (flowCounter + 73) % 128;
		// The command code selects the rule; several rules return Plain when the file's access
		// conditions equal 14, and otherwise the file's own comSettings apply.
		switch (commandCode) {
		case -80:
		case -78:
		case -69:
		case -67:
			// For the first group of codes, an authenticated session gets Plain only when
			// readWriteAccess is 14 and the read access test also holds.
			if (mIsAuthenticated) {
				if (duox.readWriteAccess == 14) {
					int counter = flowIndex + 65;
					flowCounter = counter % 128;
					if (counter % 2 == 0 ? duox.readAccess == 26 : duox.readAccess == 14) {
						flowCounter = (flowIndex + 65) % 128;
						return IDESFireEV1.CommunicationType.Plain;
					}
				}
			} else if (duox.readWriteAccess == 14 || duox.readAccess == 14) {
				// Unauthenticated, Plain is used when either readWriteAccess or readAccess is 14.
				return IDESFireEV1.CommunicationType.Plain;
			}
			return duox.comSettings;
		case -70:
		case -56:
		case -37:
		case 12:
			// For these codes, Plain depends only on readWriteAccess equal to 14.
			if (duox.readWriteAccess == 14) {
				int counter = flowCounter + 81;
				flowIndex = counter % 128;
				if (counter % 2 != 0) {
					throw null;
				}
				return IDESFireEV1.CommunicationType.Plain;
			}
			return duox.comSettings;
		case -42:
		case -30:
		case -21:
		case 28:
		case 59:
		case 61:
			// For the write-style codes, including 0x3D (61), an authenticated session needs both
			// readWriteAccess and writeAccess equal to 14 for Plain.
			if (mIsAuthenticated) {
				if (duox.readWriteAccess == 14
						&& duox.writeAccess == 14) {
					return IDESFireEV1.CommunicationType.Plain;
				}
			} else {
				// Unauthenticated, either access condition equal to 14 gives Plain.
				if (duox.readWriteAccess == 14
						|| duox.writeAccess == 14) {
					return IDESFireEV1.CommunicationType.Plain;
				}
			}
			return duox.comSettings;
		case -36:
			if (mIsAuthenticated) {
				// Code -36 delegates to DESFireUtil helpers, one for authenticated and one for
				// unauthenticated sessions.
				if (DESFireUtil.isCommunicationTypePlainIfmIsAuthenticated(duox))
					return IDESFireEV1.CommunicationType.Plain;
			} else if (DESFireUtil.isCommunicationTypePlainIfmIsNotAuthenticated(duox)) {
				flowIndex = (flowCounter + 121) % 128;
				return IDESFireEV1.CommunicationType.Plain;
			}
			return duox.comSettings;
		case 108:
			// Code 108 (0x6C) has its own rules that depend on the value-file settings.
			IDESFireEV1.CommunicationType commModeForGetValueCmd = getCommModeForGetValueCmd(duox);
			flowCounter = (flowIndex + 1) % 128;
			return commModeForGetValueCmd;
		default:
			return duox.comSettings;
		}
	}

	private IDESFireEV1.CommunicationType getCommModeForGetValueCmd(
			MifareDUOXFile.DUOXFileSettings duoxFileSettings) {

		// The settings must be value-file settings, because the cast throws ClassCastException for
		// any other type.
		MifareDUOXFile.ValueFileSettings ValueFileSettings = (MifareDUOXFile.ValueFileSettings) duoxFileSettings;
		boolean accessRightsAreFreeOrNone = false;

		// All three access conditions equal to 14 count as free access.
		if (duoxFileSettings.readAccess == 14
				&& duoxFileSettings.readWriteAccess == 14) {
			flowCounter = (flowIndex + 25) % 128;
			if (duoxFileSettings.writeAccess == 14) {
				flowIndex = (flowCounter + 9) % 128;
				accessRightsAreFreeOrNone = true;
			}
		}

		boolean getFreeValueEnabled = ValueFileSettings.getFreeValueEnabled;

		// Authenticated with free GetValue enabled: Plain for Native authentication and MACed
		// otherwise.
		if (mIsAuthenticated) {
			if (getFreeValueEnabled) {
				flowCounter = (flowIndex + 29) % 128;
				if(IDESFireEV1.AuthType.Native == mCurrentAuth){
					int counter = flowCounter + 23;
					flowIndex = counter % 128;
					if (counter % 2 != 0) {
						throw null;
					}
					return IDESFireEV1.CommunicationType.Plain;	
				}
				return IDESFireEV1.CommunicationType.MACed;
			}
			// Authenticated with plain comSettings or free access follows the same Native/MACed
			// rule.
			if (IDESFireEV1.CommunicationType.Plain == duoxFileSettings
					.getComSettings() || accessRightsAreFreeOrNone) {
				if (IDESFireEV1.AuthType.Native == mCurrentAuth) {
					flowCounter = (flowIndex + 9) % 128;
					return IDESFireEV1.CommunicationType.Plain;
				}
				return IDESFireEV1.CommunicationType.MACed;
			}
		} else if(accessRightsAreFreeOrNone || getFreeValueEnabled){
			// Unauthenticated, free access or free GetValue gives Plain; other cases fall through
			// to the file's comSettings.
			return IDESFireEV1.CommunicationType.Plain;
		}
		
		IDESFireEV1.CommunicationType comSettings = duoxFileSettings.comSettings;
		int counter = flowCounter + 27;
		flowIndex = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
		return comSettings;
	}

	@Override
	public void changeFileSettings(final int n, final MifareDUOXFile.DUOXFileSettings duoxFileSettings) {
		ILogger logger = modulesObj.logger;
		ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
		char key = (char) (KeyEvent.getDeadChar(0, 0) + 37466);
		int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
		float complexToFloat = TypedValue.complexToFloat(0);
		Object[] out = new Object[1];
		decodeString(key, 77 - makeMeasureSpec, 10 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), out);
		String tag = ((String) out[0]).intern();
		StringBuilder builder = new StringBuilder();
		char key1 = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 12551);
		float minVolume = AudioTrack.getMinVolume();
		int resolveOpacity = Drawable.resolveOpacity(0, 0);
		Object[] out1 = new Object[1];
		decodeString(key1, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 4444, resolveOpacity + 47, out1);
		StringBuilder builder1 = builder.append(((String) out1[0]).intern()).append(n);
		char key2 = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 55072);
		int scrollBarSize = ViewConfiguration.getScrollBarSize();
		float complexToFloat1 = TypedValue.complexToFloat(0);
		Object[] out2 = new Object[1];
		decodeString(key2, 4491 - (scrollBarSize >> 8), (complexToFloat1 > 0.0F ? 1 : complexToFloat1 == 0.0F ? 0 : -1) + 14, out2);
		logger.log(level, tag,
				builder1.append(((String) out2[0]).intern()).append(duoxFileSettings).toString());
		
		// The file number and new settings are validated before the current settings are read from
		// the card.
		ParameterValidator.validateFileNumberForDESFire(n);
		ParameterValidator.validateFileSettingsForDUOX(duoxFileSettings);
		MifareDUOXFile.DUOXFileSettings currentSettings = getFileSettingsForMifareDUOX(n);
		// The new settings are encoded and turned into the bitmap form sent by the command.
		final byte[] byteArray = MifareDUOXFileSettingsHelper.toByteArray(duoxFileSettings);
		final byte[] generateFileSettingBitMapForMifareDUOX = MifareDUOXFileSettingsHelper.
				generateFileSettingBitMapForMifareDUOX(byteArray, duoxFileSettings);

		IDESFireEV1.CommunicationType Enciphered = IDESFireEV1.CommunicationType.Enciphered;
		// The current settings, not the new ones, decide the mode: a change access of 14 sends
		// plain, otherwise the data is enciphered.
		if (currentSettings.changeAccess == 14) {
			flowIndex = (flowCounter + 101) % 128;
			Enciphered = IDESFireEV1.CommunicationType.Plain;
		}
			
		final byte[] array = {(byte) n};
		// Command 0x5F (95) with the file number as header, sent in the chosen mode with a plain
		// response.
		final DESFireCommand DESFireCommand = new DESFireCommand((byte) 95, array, generateFileSettingBitMapForMifareDUOX, Enciphered, this.getCommandSet());
		final DESFireResponse DESFireResponse = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, this.getCommandSet());
		this.transceive(DESFireCommand, DESFireResponse);
		// An error status from the card becomes an exception, and the completion logs are written
		// only on success.
		DESFireResponse.invalidResponse();		
		
		ILogger logger1 = modulesObj.logger;
		ILogger.LogLevel level1 = ILogger.LogLevel.DEBUG;
		char key3 = (char) (TextUtils.indexOf("", "", 0) + 37466);
		int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
		int capsMode = TextUtils.getCapsMode("", 0, 0);
		Object[] out3 = new Object[1];
		decodeString(key3, (scrollBarFadeDuration >> 16) + 77, capsMode + 10, out3);
		String tag1 = ((String) out3[0]).intern();
		char key4 = (char) (60053 - ExpandableListView.getPackedPositionType(0L));
		int myPid = android.os.Process.myPid();
		int indexOf = TextUtils.indexOf("", "", 0);
		Object[] out4 = new Object[1];
		decodeString(key4, 4505 - (myPid >> 22), indexOf + 35, out4);
		logger1.log(level1, tag1, ((String) out4[0]).intern());

		ILogger logger2 = modulesObj.logger;
		ILogger.LogLevel level2 = ILogger.LogLevel.DEBUG;
		char key5 = (char) (37466 - TextUtils.indexOf("", ""));
		int capsMode1 = TextUtils.getCapsMode("", 0, 0);
		int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
		Object[] out5 = new Object[1];
		decodeString(key5, 77 - capsMode1, 9 - packedPositionChild, out5);
		String tag2 = ((String) out5[0]).intern();
		long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		char key6 = (char) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
		int green = Color.green(0);
		int longPressTimeout = ViewConfiguration.getLongPressTimeout();
		Object[] out6 = new Object[1];
		decodeString(key6, green + 4540, 32 - (longPressTimeout >> 16), out6);
		logger2.log(level2, tag2, ((String) out6[0]).intern());

		int counter = flowCounter + 101;
		flowIndex = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
	}

	@Override
	public byte[] VDEECDSASign(byte[] vde_value, byte[] parameters) 
	{
		byte[] response_data=null;

		int counter = flowIndex + 93;
		flowCounter = counter % 128;
		int parity = counter % 2;
		try {
			if (parity == 0 ? vde_value.length != 83 : vde_value.length != 32) {
				long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
				char key = (char) (12414 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
				int capsMode = TextUtils.getCapsMode("", 0, 0);
				int keyCodeFromString = KeyEvent.keyCodeFromString("");
				Object[] out = new Object[1];
				decodeString(key, capsMode + 4572, keyCodeFromString + 30, out);
				String message = ((String) out[0]).intern();
				throw new UsageException(message);
			}
			ILogger logger = modulesObj.logger;
			ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
			float minVolume = AudioTrack.getMinVolume();
			char key = (char) (37466 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
			int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
			int gidForName = android.os.Process.getGidForName("");
			Object[] out = new Object[1];
			decodeString(key, lastIndexOf + 78, gidForName + 11, out);
			String tag = ((String) out[0]).intern();
			StringBuilder builder = new StringBuilder();
			char key1 = (char) ExpandableListView.getPackedPositionGroup(0L);
			long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
			int indexOf = TextUtils.indexOf("", "");
			Object[] out1 = new Object[1];
			decodeString(key1, (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 4601, 33 - indexOf,
					out1);
			StringBuilder builder1 = builder.append(((String) out1[0]).intern()).append(mUtility.toHexString(vde_value));
			char key2 = (char) (32540 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
			int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
			long currentThreadTimeMillis1 = SystemClock.currentThreadTimeMillis();
			Object[] out2 = new Object[1];
			decodeString(key2, 4378 - (keyRepeatTimeout >> 16),
					(currentThreadTimeMillis1 < -1L ? -1 : currentThreadTimeMillis1 == -1L ? 0 : 1) + 16, out2);
			logger.log(level, tag,
					builder1.append(((String) out2[0]).intern()).append(mUtility.toHexString(parameters)).toString());

			// APDU 80 03 0C 09 20, then vde_value and the parameters. 0x20 matches the 32-byte
			// vde_value that is accepted.
			byte[] apdu = mUtility.concat(new byte[]{(byte)0x80,0x03,0x0C,0x09,0x20}, vde_value, parameters);

			ILogger logger1 = modulesObj.logger;
			ILogger.LogLevel level1 = ILogger.LogLevel.DEBUG;
			char key3 = (char) (Color.alpha(0) + 37466);
			int gidForName1 = android.os.Process.getGidForName("");
			long elapsedRealtime = SystemClock.elapsedRealtime();
			Object[] out3 = new Object[1];
			decodeString(key3, gidForName1 + 78, (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 9, out3);
			String tag1 = ((String) out3[0]).intern();
			StringBuilder builder2 = new StringBuilder();
			char key4 = (char) (android.os.Process.myPid() >> 22);
			int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
			int indexOf1 = TextUtils.indexOf("", '0', 0, 0);
			Object[] out4 = new Object[1];
			decodeString(key4, (maximumFlingVelocity >> 16) + 4635, 19 - indexOf1, out4);
			logger1.log(level1, tag1,
					builder2.append(((String) out4[0]).intern()).append(mUtility.toHexString(apdu)).toString());

			// Sent raw through the APDU handler. After the ISO status check, the full response is
			// returned, status bytes included.
			response_data = modulesObj.apduHandler.exchange(apdu);	
			DESFireUtil.invalidResponseISO(response_data);

			ILogger logger2 = modulesObj.logger;
			ILogger.LogLevel level2 = ILogger.LogLevel.DEBUG;
			char key5 = (char) (KeyEvent.keyCodeFromString("") + 37466);
			int resolveSize = View.resolveSize(0, 0);
			float maxVolume = AudioTrack.getMaxVolume();
			Object[] out5 = new Object[1];
			decodeString(key5, resolveSize + 77, 11 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), out5);
			String tag2 = ((String) out5[0]).intern();
			char key6 = (char) TextUtils.getOffsetBefore("", 0);
			int deadChar = KeyEvent.getDeadChar(0, 0);
			int keyRepeatTimeout1 = ViewConfiguration.getKeyRepeatTimeout();
			Object[] out6 = new Object[1];
			decodeString(key6, 4655 - deadChar, 29 - (keyRepeatTimeout1 >> 16), out6);
			logger2.log(level2, tag2, ((String) out6[0]).intern());
		} catch (ArrayIndexOutOfBoundsException e) {
			char key = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
			int lastIndexOf = TextUtils.lastIndexOf("", '0');
			int scrollBarSize = ViewConfiguration.getScrollBarSize();
			Object[] out = new Object[1];
			decodeString(key, 1808 - lastIndexOf, 19 - (scrollBarSize >> 8), out);
			String message = ((String) out[0]).intern();
			throw new InvalidResponseLengthException(message);
		}
		flowCounter = (flowIndex + 83) % 128;
		return response_data;
	}

    // ---- members from MifareDUOX.12.java ----

    private static int branchSeed;

    /**
     * Selects the MF using the ISO 7816-4 SELECT FILE command.
     * After ISO selection of the MF, the authentication state is reset.
     */
    @Override
    public void isoSelectMasterFile() {
        // SELECT (A4) with P1 00 and P2 0C, which requests no response data. With no file ID
        // bytes, the master file is selected.
        byte[] selectCmd = {0, -92, 0, 12};
        try {
            ILogger logger = modulesObj.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            char tagSeed = (char) (37466 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
            long elapsedRealtime = SystemClock.elapsedRealtime();
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            Object[] tagDecoded = new Object[1];
            decodeString(tagSeed, (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 76,
                    (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 10, tagDecoded);
            String tag = ((String) tagDecoded[0]).intern();
            StringBuilder message = new StringBuilder();
            float length = PointF.length(0.0F, 0.0F);
            char messageSeed = (char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
            int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
            int packedPositionChild = ExpandableListView.getPackedPositionChild(0L);
            Object[] messageDecoded = new Object[1];
            decodeString(messageSeed, 4684 - (keyRepeatTimeout >> 16), packedPositionChild + 45, messageDecoded);
            logger.log(level, tag,
                    message.append(((String) messageDecoded[0]).intern()).append(mUtility.toHexString(selectCmd)).toString());
            DESFireUtil.invalidResponseISO(modulesObj.apduHandler.exchange(selectCmd));
            // Selecting the master file resets the selected application, marks the MF as selected,
            // sets Native authentication (clearing the DUOX state) and clears mIsAuthenticated.
            mSelectedApplication = 0;
            mSelectedIsoFileType = DESFireConstants.SELECTED_ISO_FILE_TYPE.MF;
            setCurrentAuth(IDESFireEV1.AuthType.Native);
            mIsAuthenticated = false;
            ILogger resultLogger = modulesObj.logger;
            ILogger.LogLevel resultLevel = ILogger.LogLevel.DEBUG;
            char resultTagSeed = (char) (37466 - (KeyEvent.getMaxKeyCode() >> 16));
            float length1 = PointF.length(0.0F, 0.0F);
            int deadChar = KeyEvent.getDeadChar(0, 0);
            Object[] resultTagDecoded = new Object[1];
            decodeString(resultTagSeed, (length1 > 0.0F ? 1 : length1 == 0.0F ? 0 : -1) + 77, 10 - deadChar, resultTagDecoded);
            String resultTag = ((String) resultTagDecoded[0]).intern();
            char resultMessageSeed = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            int green = Color.green(0);
            int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
            Object[] resultMessageDecoded = new Object[1];
            decodeString(resultMessageSeed, 4728 - green, 35 - (windowTouchSlop >> 8), resultMessageDecoded);
            resultLogger.log(resultLevel, resultTag, ((String) resultMessageDecoded[0]).intern());
        } catch (ArrayIndexOutOfBoundsException e) {
            char seed = (char) View.MeasureSpec.getMode(0);
            int offsetBefore = TextUtils.getOffsetBefore("", 0);
            int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
            Object[] decoded = new Object[1];
            decodeString(seed, 1809 - offsetBefore, 19 - (jumpTapTimeout >> 16), decoded);
            throw new InvalidResponseLengthException(((String) decoded[0]).intern());
        }
        branchCounter = (branchSeed + 21) % 128;
    }

    /**
     * Not supported on this card type; always throws a UsageException.
     */
    @Override
    public void authenticate(int newKeyNo,
                             IDESFireEV1.AuthType authType,
                             KeyType newKeyType,
                             IKeyData newKeyData) {
        char seed = (char) (AndroidCharacter.getMirror('0') - 48);
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int resolveSize = View.resolveSize(0, 0);
        Object[] decoded = new Object[1];
        decodeString(seed, makeMeasureSpec + 4763, 42 - resolveSize, decoded);
        throw new UsageException(((String) decoded[0]).intern());
    }

    @SuppressWarnings("deprecation")
    // Legacy ISO authentication is not supported
    @Override
    void authenticateISO(int newKeyNo,
                         KeyType newKeyType,
                         IKeyData newKeyData,
                         IDESFireEV1.AuthType authType) {
        char seed = (char) (-1 - TextUtils.lastIndexOf("", '0'));
        int defaultSize = View.getDefaultSize(0, 0);
        int edgeSlop = ViewConfiguration.getEdgeSlop();
        Object[] decoded = new Object[1];
        decodeString(seed, defaultSize + 4763, 42 - (edgeSlop >> 16), decoded);
        throw new UsageException(((String) decoded[0]).intern());
    }

    // Legacy AES authentication is not supported
    @Override
    void authenticateAES(int newKeyNo,
                         KeyType newKeyType,
                         IKeyData newKeyData,
                         IDESFireEV1.AuthType authType) {
        float length = PointF.length(0.0F, 0.0F);
        char seed = (char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
        int green = Color.green(0);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] decoded = new Object[1];
        decodeString(seed, 4763 - green, 43 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), decoded);
        throw new UsageException(((String) decoded[0]).intern());
    }

    /**
     * Commits the current transaction and returns the response data of the card.
     * The command is MACed when EV2 authenticated, plain otherwise.
     */
    @Override
    public byte[] commitAndGetTransactionMac() {
        int next = branchCounter + 111;
        branchSeed = next % 128;
        byte[] cmdBuffer;
        int cmdCode;
        IDESFireEV1.CommunicationType comType;
        if (next % 2 == 0) {
            cmdBuffer = new byte[]{(byte) 1};
            boolean ev2Authenticated = this.mIsEv2Authenticated;
            cmdCode = 67;
            if (!ev2Authenticated) {
                comType = IDESFireEV1.CommunicationType.Plain;
            } else {
                comType = IDESFireEV1.CommunicationType.MACed;
                branchSeed = (branchCounter + 9) % 128;
            }
        } else {
            cmdBuffer = new byte[]{(byte) 1};
            boolean ev2Authenticated = this.mIsEv2Authenticated;
            cmdCode = -57;
            if (!ev2Authenticated) {
                comType = IDESFireEV1.CommunicationType.Plain;
            } else {
                comType = IDESFireEV1.CommunicationType.MACed;
                branchSeed = (branchCounter + 9) % 128;
            }
        }
        // The command carries one byte 01, MACed when EV2-authenticated and plain otherwise; the
        // response data is returned.
        return transceiveHelper((byte) cmdCode, cmdBuffer, comType);
    }


    /**
     * Sends the reader Id to the tag
     *
     * @param readerId
     * @return data returned from the tag
     */
    @Override
    public byte[] commitReaderId(byte[] readerId) {

        IDESFireEV1.CommunicationType comType = IDESFireEV1.CommunicationType.MACed;

        /*
         * If in NonAuth mode , send the commit reader Id in CLEAR
         */
        if (mIsEv2Authenticated == false) {
            branchCounter = (branchSeed + 111) % 128;
            comType = IDESFireEV1.CommunicationType.Plain;
        }

        // Command 0xC8 with the reader ID as data, built with mCmdSet. It is MACed when
        // EV2-authenticated and plain otherwise.
        DESFireCommand cmd = new DESFireCommand((byte) 0xC8, null, readerId, comType, mCmdSet);
        DESFireResponse response1 = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, mCmdSet);

        transceive(cmd, response1);
        response1.invalidResponse();
        // The response data, returned to the caller, is the transaction information the card
        // reports.
        byte[] TI = response1.getData();
        branchSeed = (branchCounter + 27) % 128;
        return TI;
    }

    byte[] transceiveHelper(byte cmdCode, byte[] cmdData, IDESFireEV1.CommunicationType comType) {
        // Without data, the no-data command constructor is used; with data, it is replaced by the
        // constructor that carries cmdData.
        DESFireCommand cmdObj = new DESFireCommand(cmdCode, comType, getCommandSet());
        if (cmdData != null) {
            cmdObj = new DESFireCommand(cmdCode, cmdData, comType, getCommandSet());
        }


        // The response is read with the same communication type as the command, so MACed or
        // enciphered replies are checked and unwrapped.
        DESFireResponse response1 = new DESFireResponse(comType, getCommandSet());
        transceive(cmdObj, response1);
        // An error status from the card becomes an exception; on success the response data is
        // returned.
        response1.invalidResponse();
        byte[] cmdMAC = response1.getData();
        int i = branchSeed + 85;
        branchCounter = i % 128;
        if (i % 2 == 0) {
            return cmdMAC;
        }
        throw null;
    }

    //-------------- ISO APIs ---------------
    /*
     * Implements get Pseudo Random Number Challenge command which is ISO
     * compatible. This command is wrapped with ISO 7816-4 header for transport.
     *
     * @param ChallengeLen length of the challenge requested from the card (1 to 65535).
     * @return byte[] Challenge received from the card
     */
    @Override
    public byte[] isoGetChallenge(int ChallengeLen) {

        int i3 = branchSeed + 65;
        branchCounter = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }

        // The requested length must be 1 to 65535; anything else throws UsageException.
        if (ChallengeLen > 0 && ChallengeLen <= 0xFFFF) {
            byte challengeLen[] = new byte[]{(byte) ChallengeLen};

            // Lengths above one byte are encoded on three bytes
            if (ChallengeLen > 0xFF) {
                // Lengths above 255 use a three-byte field built from intToBytes and reversed. For
                // example, 16 gives the single byte 0x10.
                challengeLen = CustomModules.getUtility().reverseBytes(CustomModules.getUtility().intToBytes(ChallengeLen, 3));
            }

            ILogger logger = modulesObj.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            char tagSeed = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 37466);
            int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
            int keyRepeatDelay = ViewConfiguration.getKeyRepeatDelay();
            Object[] tagDecoded = new Object[1];
            decodeString(tagSeed, (doubleTapTimeout >> 16) + 77, (keyRepeatDelay >> 16) + 10, tagDecoded);
            String tag = ((String) tagDecoded[0]).intern();
            StringBuilder message = new StringBuilder();
            char messageSeed = (char) (ViewConfiguration.getTouchSlop() >> 8);
            int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            Object[] messageDecoded = new Object[1];
            decodeString(messageSeed, (maximumDrawingCacheSize >> 24) + 4877,
                    38 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), messageDecoded);
            logger.log(level, tag, message.append(((String) messageDecoded[0]).intern()).append(ChallengeLen).toString());

            // GET CHALLENGE: 00 84 00 00 followed by the length field.
            byte[] isoGetChallengeCmd = new byte[]{(byte) 0x00, (byte) 0x84, (byte) 0x00, (byte) 0x00};


            isoGetChallengeCmd = CustomModules.getUtility().concat(new byte[][]{isoGetChallengeCmd, challengeLen});

            byte[] response = modulesObj.apduHandler.exchange(isoGetChallengeCmd);

            //Raise error for all card errors.
            DESFireUtil.invalidResponseISO(response);

            // The last two bytes are the status word and are removed; the rest is the challenge.
            byte[] challenge = Arrays.copyOfRange(response, 0, response.length - 2);

            ILogger challengeLogger = modulesObj.logger;
            ILogger.LogLevel challengeLevel = ILogger.LogLevel.DEBUG;
            char challengeTagSeed = (char) (TextUtils.indexOf("", '0', 0, 0) + 37467);
            int green = Color.green(0);
            int deadChar = KeyEvent.getDeadChar(0, 0);
            Object[] challengeTagDecoded = new Object[1];
            decodeString(challengeTagSeed, green + 77, 10 - deadChar, challengeTagDecoded);
            String challengeTag = ((String) challengeTagDecoded[0]).intern();
            StringBuilder challengeMessage = new StringBuilder();
            char challengeMessageSeed = (char) (View.MeasureSpec.getSize(0) + 5897);
            long zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout();
            int longPressTimeout = ViewConfiguration.getLongPressTimeout();
            Object[] challengeMessageDecoded = new Object[1];
            decodeString(challengeMessageSeed, 4915 - (zoomControlsTimeout1 < 0L ? -1 : zoomControlsTimeout1 == 0L ? 0 : 1),
                    24 - (longPressTimeout >> 16), challengeMessageDecoded);
            challengeLogger.log(challengeLevel, challengeTag,
                    challengeMessage.append(((String) challengeMessageDecoded[0]).intern()).append(mUtility.toHexString(challenge)).toString());
            branchCounter = (branchSeed + 67) % 128;
            return challenge;
        }
        char seed = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 60778);
        int offsetAfter = TextUtils.getOffsetAfter("", 0);
        int indexOf = TextUtils.indexOf("", "");
        Object[] decoded = new Object[1];
        decodeString(seed, 4805 - offsetAfter, 72 - indexOf, decoded);
        throw new UsageException(((String) decoded[0]).intern());
    }

    @Override
    public void proximityCheck(IKeyData keySession, int noOfRoundings) {
        branchCounter = (branchSeed + 81) % 128;
        // Proximity checking is delegated to the EV3 implementation.
        proximityCheckEV3(keySession, noOfRoundings);
        branchSeed = (branchCounter + 93) % 128;
    }

    /**
     * Creates a delegated application with its respective keys and key settings
     * using the delegated symmetric mode.
     */
    @Override
    public void createDelegatedAppSymmetricAuth(byte[] delegatedAppId,
                                                EV3ApplicationKeySettings delegatedAppSettings,
                                                DelegatedApplicationSettings ev3DelegatedAppSettings,
                                                byte[] encryptedKeyData,
                                                byte[] miFareStandardData) {

        branchCounter = (branchSeed + 33) % 128;
        // Delegated symmetric creation is delegated to the MI smart application creation path.
        createMISmartApplication(delegatedAppId, delegatedAppSettings, ev3DelegatedAppSettings, encryptedKeyData, miFareStandardData);
        branchSeed = (branchCounter + 65) % 128;
    }

    /**
     * Creates a delegated application using the delegated symmetric mode, with
     * additional DSA details and asymmetric key data.
     */
    @Override
    public void createDelegatedAppSymmetricAuth(byte[] delegatedAppId,
                                                EV3ApplicationKeySettings delegatedAppSettings,
                                                DelegatedApplicationSettings ev3DelegatedAppSettings,
                                                byte[] encryptedKeyData,
                                                byte[] miFareStandardData,
                                                byte[] dsaDetails,
                                                byte[] asymKeyData) {


        int i2 = branchCounter + 109;
        branchSeed = i2 % 128;
        if (i2 % 2 == 0) {
            createMISmartApplication(delegatedAppId, delegatedAppSettings, ev3DelegatedAppSettings, encryptedKeyData, miFareStandardData, dsaDetails, asymKeyData);
            throw null;
        } else
            createMISmartApplication(delegatedAppId, delegatedAppSettings, ev3DelegatedAppSettings, encryptedKeyData, miFareStandardData, dsaDetails, asymKeyData);
    }

    /**
     * Generates an encrypted default key for a delegated application.
     *
     * @return byte[]
     */
    @Override
    public byte[] generateEncryptedDelegatedAppDefaultKey(IKeyData sessionKey,
                                                          KeyType keyType,
                                                          byte[] damSlotVersion,
                                                          byte algoIndicator) {
        branchCounter = (branchSeed + 29) % 128;
        // Delegates to the MI smart application default-key generation.
        byte[] defKey = generateEncryptedMISmartAppDefaultKey(sessionKey, keyType, damSlotVersion, algoIndicator);
        branchCounter = (branchSeed + 101) % 128;
        return defKey;
    }

    /**
     * Returns the MAC generated for the delegated application from the given details.
     *
     * @param delegatedAppId       ID of the delegated application
     * @param appSettings          Application key settings for the delegated application.
     * @param delegatedAppSettings Application-specific key settings.
     * @param encryptedKeyData     Encrypted application key data.
     * @param calculationSessionKey Session key using which MAC tag is to be generated.
     * @return byte[] MAC generated
     */
    @Override
    public byte[] generateDelegatedAppMAC(byte[] delegatedAppId,
                                          EV3ApplicationKeySettings appSettings,
                                          DelegatedApplicationSettings delegatedAppSettings,
                                          byte[] encryptedKeyData,
                                          IKeyData calculationSessionKey,
                                          KeyType keyType) {
        branchSeed = (branchCounter + 69) % 128;
        // The MAC is computed by the MI smart application MAC path.
        byte[] ret = generateMISmartAppMAC(delegatedAppId, appSettings, delegatedAppSettings, encryptedKeyData, calculationSessionKey, keyType);
        int i2 = branchSeed + 35;
        branchCounter = i2 % 128;
        if (i2 % 2 == 0) {
            return ret;
        }
        throw null;
    }

    /**
     * Returns the MAC generated for the delegated application from the given details.
     *
     * @param delegatedAppId       ID of the delegated application
     * @param appSettings          Application key settings for the delegated application.
     * @param delegatedAppSettings Application-specific key settings.
     * @param encryptedKeyData     Encrypted application key data.
     * @param calculationSessionKey Session key using which MAC tag is to be generated.
     * @return byte[] MAC generated
     */
    @Override
    public byte[] generateDelegatedAppMAC(byte[] delegatedAppId,
                                          EV3ApplicationKeySettings appSettings,
                                          DelegatedApplicationSettings delegatedAppSettings,
                                          byte[] encryptedKeyData,
                                          IKeyData calculationSessionKey,
                                          KeyType keyType,
                                          byte[] dsaEncKeyData,
                                          byte[] iCLASSData) {

        branchCounter = (branchSeed + 125) % 128;
        // The variant with DSA and extra data delegates the same way.
        byte[] output = generateMISmartAppMAC(delegatedAppId, appSettings, delegatedAppSettings, encryptedKeyData, calculationSessionKey, keyType, dsaEncKeyData, iCLASSData);
        branchCounter = (branchSeed + 75) % 128;
        return output;
    }


    @Override
    public void createDelegatedAppAsymmetricAuth(byte[] delegatedApplicationId,
                                                 EV3ApplicationKeySettings delegatedAppSettings,
                                                 DelegatedApplicationSettings delegatedAppKeySettings,
                                                 byte[] encryptedAsymPrivKeyData,
                                                 byte aochIndex) {
        branchCounter = (branchSeed + 57) % 128;
        // The short form calls the full form with no smart application data.
        createDelegatedAppAsymmetricAuth(delegatedApplicationId, delegatedAppSettings, delegatedAppKeySettings, encryptedAsymPrivKeyData, aochIndex, null, null);
        int i2 = branchCounter + 27;
        branchSeed = i2 % 128;
        if (i2 % 2 == 0) {
            throw new ArithmeticException();
        }

    }

    @Override
    public void createDelegatedAppAsymmetricAuth(byte[] delegatedApplicationId,
                                                 EV3ApplicationKeySettings delegatedAppSettings,
                                                 DelegatedApplicationSettings delegatedAppKeySettings,
                                                 byte[] encryptedAsymPrivKeyData,
                                                 byte algoIndicator,
                                                 byte[] smartAppData,
                                                 byte[] encryptedSmartKeyData) {

        // Missing encrypted key data throws UsageException. A 24-byte array passes directly, and
        // other lengths are checked below.
        if (encryptedAsymPrivKeyData != null) {
            if (encryptedAsymPrivKeyData.length != 24) {
                int i2 = branchCounter + 27;
                branchSeed = i2 % 128;
                if (i2 % 2 == 0 ? encryptedAsymPrivKeyData.length != 125 : encryptedAsymPrivKeyData.length != 32) {
                    char seed = (char) (48892 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                    int gidForName = android.os.Process.getGidForName("");
                    byte metaStateMask = (byte) KeyEvent.getModifierMetaStateMask();
                    Object[] decoded = new Object[1];
                    decodeString(seed, gidForName + 5020, metaStateMask + 86, decoded);
                    throw new UsageException(((String) decoded[0]).intern());
                }
            }
            // The algorithm indicator is appended to the encrypted key data before padding.
            byte[] keyData = mUtility.appendByte(encryptedAsymPrivKeyData, algoIndicator);
            byte[] cmdData;
            //Check if the smart app data is available for MFPM
            buildCmdData:
            {
                // Smart application data and its encrypted key are added to the command only when
                // both are present and pass validation.
                if (smartAppData != null) {
                    branchCounter = (branchSeed + 83) % 128;
                    if (encryptedSmartKeyData != null) {
                        ParameterValidator.validateCreateMISmartApplicationParameters(delegatedAppSettings, smartAppData, encryptedSmartKeyData);
                        cmdData = mUtility.concat(new byte[][]{delegatedApplicationId, delegatedAppKeySettings.getDamSlotNo(), new byte[]{delegatedAppKeySettings.getDamSlotVersion()},
                                delegatedAppKeySettings.getQuotaLimit(), delegatedAppSettings.toByteArray(), smartAppData, encryptedSmartKeyData});
                        branchSeed = (branchCounter + 113) % 128;
                        break buildCmdData;
                    }
                }
                // Otherwise the command data is the application ID, DAM slot number and version,
                // quota limit and key settings.
                cmdData = mUtility.concat(new byte[][]{delegatedApplicationId, delegatedAppKeySettings.getDamSlotNo(), new byte[]{delegatedAppKeySettings.getDamSlotVersion()},
                        delegatedAppKeySettings.getQuotaLimit(), delegatedAppSettings.toByteArray()});
            }
            // First frame: command 0xC9 with the command data sent plain; only the status is
            // checked.
            transceiveHelper((byte) -55, cmdData, IDESFireEV1.CommunicationType.Plain); //0xC9
            byte[][] sampleParts = new byte[2][];
            sampleParts[0] = cmdData;
            // The IV input is A5 5A, the transaction identifier, the two-byte command counter and
            // eight zero bytes.
            byte ivBuffer[] = mUtility.concat(new byte[]{(byte) 0xA5, (byte) 0x5A}, mTranscationIdentifier, mUtility.intToBytes(mCommandCounter, 2), new byte[8]);
            // CBC-encrypting a zero block with that IV as IV gives the encryption of the IV input
            // under sessionKey, which becomes the real IV.
            ivBuffer = getmCbcAESCryptogram().encrypt(sessionKey, ivBuffer, new byte[16]);
            // The key data is padded with ISO 9797 method 2. For example, 25 bytes (24 plus the
            // indicator) pad to 32.
            byte[] apduKeyData = getmEcbAESCryptogram().pad(keyData, ICryptoGram.PaddingMethod.ISO9797_M2, 0);
            apduKeyData = sampleParts[1] = getmCbcAESCryptogram().encrypt(sessionKey, ivBuffer, apduKeyData);
            byte[] sampleText = mUtility.concat(sampleParts);
            // The MAC is computed as for a MACed 0xC9 command carrying the command data and the
            // encrypted key data.
            byte[] iso7816Cryptogram = calcMAC(new DESFireCommand((byte) -55, cmdData, apduKeyData, IDESFireEV1.CommunicationType.MACed, getCommandSet())); // 0xC9
            byte[] complete = mUtility.concat(new byte[][]{sampleText, iso7816Cryptogram});
            // The command-data prefix is dropped, leaving the encrypted key data followed by the
            // MAC for the second frame.
            byte[] sendMac = Arrays.copyOfRange(complete, cmdData.length, complete.length);
            // The second frame, 0xAF, carries that remainder plain, because it is already
            // encrypted and MACed.
            DESFireCommand createAppWithAsymKeys = new DESFireCommand((byte) 0xAF, null, sendMac, IDESFireEV1.CommunicationType.Plain, getCommandSet());
            DESFireResponse rPiccPubKeyData = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, getCommandSet());
            transceive(createAppWithAsymKeys, rPiccPubKeyData);
            rPiccPubKeyData.invalidResponse();
            ILogger logger = modulesObj.logger;
            ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
            long elapsedRealtime = SystemClock.elapsedRealtime();
            char tagSeed = (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 37465);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            Object[] tagDecoded = new Object[1];
            decodeString(tagSeed, (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 76,
                    10 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), tagDecoded);
            String tag = ((String) tagDecoded[0]).intern();
            char messageSeed = (char) (12504 - ExpandableListView.getPackedPositionChild(0L));
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
            Object[] messageDecoded = new Object[1];
            decodeString(messageSeed, (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 5103,
                    48 - (keyRepeatTimeout >> 16), messageDecoded);
            logger.log(level, tag, ((String) messageDecoded[0]).intern());
        }
        else {
            char seed = (char) TextUtils.indexOf("", "", 0);
            int size = View.MeasureSpec.getSize(0);
            int defaultSize = View.getDefaultSize(0, 0);
            Object[] decoded = new Object[1];
            decodeString(seed, 4938 - size, 81 - defaultSize, decoded);
            throw new UsageException(((String) decoded[0]).intern());
        }
    }

    byte[] getKeyVersionHelper(byte keyNumber, boolean AESextenion, byte keyVersion) {
        // The key number is mapped for SAI before it is put in the command.
        keyNumber = (byte) DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, keyNumber);
        byte[] cmdData = new byte[]{keyNumber};

        if (AESextenion) {
            int i = branchSeed + 49;
            branchCounter = i % 128;
            if (i % 2 != 0) {
                cmdData = new byte[5];
                cmdData[1] = keyNumber;
                cmdData[0] = keyVersion;
            } else {
                cmdData = new byte[]{keyNumber, keyVersion};
            }
        }
        // MACed when EV2-authenticated, plain otherwise; command 0x64 returns the version data.
        IDESFireEV1.CommunicationType comType = mIsEv2Authenticated ? IDESFireEV1.CommunicationType.MACed : IDESFireEV1.CommunicationType.Plain;
        byte[] o1 = transceiveHelper((byte) 0x64, cmdData, comType);
        int i2 = branchSeed + 85;
        branchCounter = i2 % 128;
        if (i2 % 2 == 0) {
            return o1;
        }
        throw null;
    }

    @Override
    public byte getKeyVersion(byte keyNumber) {
        int i2 = branchSeed + 85;
        branchCounter = i2 % 128;
        byte result;
        if (i2 % 2 != 0) {
            result = getKeyVersionHelper(keyNumber, true, (byte) 0x00)[1];
        } else {
            result = getKeyVersionHelper(keyNumber, false, (byte) 0x00)[0];
        }
        branchSeed = (branchCounter + 123) % 128;
        return result;
    }

    // ---- members from MifareDUOX.13.java ----

    private static int stateBase;

    @Override
    public List<DUOXKeySettings> getKeySettings(byte keyType) {

        // Only key type 1 (ECC private keys) and 2 (CA root keys) are accepted; others throw
        // UsageException.
        if(keyType != 0x01 && keyType != 0x02) {
            // the exception message is decoded at run time
            char c = (char) (10591 - android.os.Process.getGidForName(""));
            int packedPositionType = ExpandableListView.getPackedPositionType(0L);
            int blue = Color.blue(0);
            Object[] decoded = new Object[1];
            decodeString(c, packedPositionType + 5189, 42 - blue, decoded);
            throw new UsageException(((String) decoded[0]).intern());
        }

        List<DUOXKeySettings> keySettings = new ArrayList<DUOXKeySettings>();

        byte[] keyTypeByte = new byte[1];
        keyTypeByte[0] = keyType;

        // Command 0x45 (69) with the key type byte, in the mode the command's rules give.
        CommunicationType commMode = getCommandCommunicationMode((byte) 69);
        byte[] response = transceiveHelper((byte) 69, keyTypeByte, commMode);
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel logLevel = ILogger.LogLevel.DEBUG;
        char tagKey = (char) (37466 - TextUtils.indexOf("", ""));
        int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
        int indexOf = TextUtils.indexOf("", '0');
        Object[] tagOut = new Object[1];
        decodeString(tagKey, (minimumFlingVelocity >> 16) + 77, indexOf + 11, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder builder = new StringBuilder();
        char prefixKey = (char) (27850 - View.resolveSize(0, 0));
        float minVolume = AudioTrack.getMinVolume();
        int myPid = android.os.Process.myPid();
        Object[] prefixOut = new Object[1];
        decodeString(prefixKey, 5231 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), (myPid >> 22) + 22, prefixOut);
        logger.log(logLevel, tag,
                builder.append(((String) prefixOut[0]).intern()).append(mUtility.toHexString(response)).toString());

        // Process response and build Key Settings set

        byte numberOfKeys = response[0];

        // The first byte is the key count. Zero, or a byte of 0x80 or above (negative as a signed
        // byte), returns an empty list.
        if (numberOfKeys <= 0)
            return keySettings;

        int check = stateIndex + 23;
        stateBase = check % 128;
        if (check % 2 != 0) {
            throw null;
        }

        switch (keyType) {
        case 0x01:
            for (int i = 0; i < numberOfKeys; i++) {
                stateIndex = (stateBase + 71) % 128;
                // Each ECC entry is 13 bytes sliced from offset 0, so the first slice starts with
                // the count byte. copyOfRange pads short data with zeros; two keys from 20 bytes
                // give slices 0–12 and 13–25, the second with six zero bytes.
                byte[] keyMeta = Arrays.copyOfRange(response, i*13, i*13 + 13);
                ECCPrivateKeysMetaData ecckeys = new ECCPrivateKeysMetaData(keyMeta, numberOfKeys);
                keySettings.add(ecckeys);
            }
            stateIndex = (stateBase + 21) % 128;
            break;
        case 0x02:
            for (int i = 0; i < numberOfKeys; i++) {
                // CA root entries are 10 bytes each, sliced the same way from offset 0.
                byte[] keyMeta = Arrays.copyOfRange(response, i*10, i*10 + 10);
                CARootKeysMetaData carootkeys = new CARootKeysMetaData(keyMeta, numberOfKeys);
                keySettings.add(carootkeys);
            }
            break;
        default:
            break;
        }
        return keySettings;

    }

    @Override
    public byte[] getConfiguration() {
        byte commandCode;
        int iNext = stateBase + 73;
        stateIndex = iNext % 128;
        commandCode = iNext % 2 != 0 ? (byte) 101 : (byte) 62;
        // Configuration is read enciphered with no command data.
        return transceiveHelper(commandCode , null, CommunicationType.Enciphered);
    }   

    @Override
    public byte[] getConfiguration(byte option) {
        stateIndex = (stateBase + 21) % 128;
        // Option 1 is rejected with UsageException; other options are sent as one byte with
        // command 0x65, enciphered.
        if (option == 1){
            // the exception message is decoded at run time
            char c = (char) View.MeasureSpec.getSize(0);
            int threadPriority = android.os.Process.getThreadPriority(0);
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            Object[] decoded = new Object[1];
            decodeString(c, ((threadPriority + 20) >> 6) + 5253,
                    (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 56, decoded);
            throw new UsageException(((String) decoded[0]).intern());
        }
        byte [] commandData = { option };
        byte[] ret = transceiveHelper((byte) 101 , commandData, CommunicationType.Enciphered);
        int iNext = stateIndex + 49;
        stateBase = iNext % 128;
        if (iNext % 2 != 0) {
            throw null;
        }
        return ret;
    }   

    /**
     * Get Key Version for Key specified by keyNumber and KeySetNumber.
     *
     * @param keyNumber
     * @param keySetNumber
     * @return key version byte
     */
    @Override
    public byte getKeyVersionFromSpecificKeySet(byte keyNumber, byte keySetNumber){
        
        int check = stateBase + 5;
        stateIndex = check % 128;

        //Parse the response and return key version numner
        return (check % 2 == 0) ? getKeyVersionHelper((byte)(keyNumber | 0x2D),true, keySetNumber)[1]
        : getKeyVersionHelper((byte)(keyNumber | 0x40), true, keySetNumber)[0];
    }

    /**
     * Get Key Version for Virtual Card Proximity Key. This command shall only be allowed in Application Mode
     * @return one byte containing key version number corresponding to Virtual Card Key
     */
    @Override
    public byte getKeyVersionForVCProximityKey() {
        stateBase = (stateIndex + 61) % 128;
        
        // Fails with UsageException at the PICC level; an application must be selected.
        validateIfApplicationLevel();

        // Parse the response and return key version number
        byte keyVersion = getKeyVersionHelper((byte) 33, false, (byte) 0)[0];

        // Key number 0x21 (33) is queried without the AES extension, and byte 0 of the response is
        // the version.
        stateBase = (stateIndex + 5) % 128;
        return keyVersion;
    }

    /**
     * Get Key Versions for the key sets. This command shall only be allowed in Application Mode
     *
     * @return key set version bytes
     */
    @Override
    public byte[] getKeySetVersions() {
        stateIndex = (stateBase + 7) % 128;
        //Check that an application is selected
        validateIfApplicationLevel();

        // Key number 0x40 with version byte 0x80 and the extension flag; the whole response holds
        // the key set versions.
        byte[] ret = getKeyVersionHelper((byte) 64, true, (byte) -128);
        stateIndex = (stateBase + 31) % 128;
        return ret;
    }

    // Throws a UsageException when no application is selected
    private void validateIfApplicationLevel(){
        stateBase = (stateIndex + 87) % 128;
        // An application ID of 0 means the PICC level, where these key queries are not allowed.
        if (mSelectedApplication == 0) {
            // the exception message is decoded at run time
            float maxVolume = AudioTrack.getMaxVolume();
            char c = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 1400);
            float complexToFloat = TypedValue.complexToFloat(0);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            Object[] decoded = new Object[1];
            decodeString(c, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 5152,
                    38 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), decoded);
            throw new UsageException(((String) decoded[0]).intern());
        }
        stateIndex = (stateBase + 15) % 128;
    }

    /**
     * Send a crypto request echo carrying the given data
     *
     * @param sourceData
     * @return response data
     */
    @Override
    public byte[] cryptoRequestEcho(byte[] sourceData, CommunicationType comm) {
        byte[] additionalFrames;
        stateBase = (stateIndex + 83) % 128;
        // The data is FD followed by the source bytes, or FD alone when sourceData is null. Sent
        // with command 0x4C.
        if (sourceData != null) {
            byte[] zEncepDataLen = new byte[1];
            zEncepDataLen[0] = (byte) 0xFD;

            int iNext = stateIndex + 95;
            stateBase = iNext % 128;
            if (iNext % 2 != 0) {
                byte[][] parts = new byte[5][];
                parts[1] = zEncepDataLen;
                parts[0] = sourceData;
                additionalFrames = mUtility.concat(parts);
            } else {
                additionalFrames = mUtility.concat(new byte[][]{zEncepDataLen, sourceData});
            }
        } else {
            additionalFrames = new byte[1];
            additionalFrames[0] = (byte) 0xFD;
        }

        //Command to perform
        return transceiveHelper((byte) 76, additionalFrames, comm);
    }

    /**
     * Start streaming ECC signing with the Private Key Pair specified by Key Number and Key Version.
     *
     * @param keyNumber   Key Number in application to use for signing the data
     * @param keyVersion  Key Version to use for signing the data
     * @param message     Message data to send
     * @param comm        Communication Security to use while sending data
     */
    @Override
    public void  cryptoRequestECCSign_Initialize(byte keyNumber, byte keyVersion, byte[] message, CommunicationType comm) {
        int check = (stateBase + 27);
        stateIndex = check % 128;
        if (check % 2 == 0) {
            cryptoRequestECCSignHelper((byte) 0, keyNumber, keyVersion, message, comm);
        } else {
            cryptoRequestECCSignHelper((byte) 1, keyNumber, keyVersion, message, comm);
        }
    }

    @Override
    public void cryptoRequestECCSign_Update( byte[] message, CommunicationType comm) {
        int iNext = (stateBase + 119) % 128;
        stateIndex = iNext;
        // An update frame carries no key number or version, so 0xFF placeholders are passed and
        // the helper leaves them out.
        cryptoRequestECCSignHelper((byte) 2, (byte) 0xFF, (byte) 0xFF, message, comm);
        iNext = stateIndex + 43;
        stateBase = iNext % 128;
        if (iNext % 2 != 0) {
            throw null;
        }
    }

    @Override
    public byte[] cryptoRequestECCSign_Finalize( byte[] message, CommunicationType comm) {
        byte[] signature;
        stateIndex = (stateBase + 37) % 128;
        signature = cryptoRequestECCSignHelper((stateIndex % 2 == 0 ? (byte) 2 : (byte) 3), (byte) 0xFF, (byte) 0xFF, message, comm);
        int iNext = stateBase + 79;
        stateIndex = iNext % 128;
        if (iNext % 2 == 0) {
            throw new ArithmeticException();
        }
        return signature;
    }

    @Override
    public byte[] cryptoRequestECCSign_OneShotWithRawData(byte keyNumber, byte keyVersion, byte[]  message, CommunicationType comm) {
        byte[] signature;
        int iNext = (stateIndex + 33) % 128;
        stateBase = iNext;
        signature = iNext % 2 != 0 ? cryptoRequestECCSignHelper((byte) 5, keyNumber, keyVersion, message, comm) : cryptoRequestECCSignHelper((byte) 4, keyNumber, keyVersion, message, comm);
        int check = stateBase + 99;
        stateIndex = check % 128;
        if (check % 2 == 0) {
            throw null;
        } else {
            return signature;
        }
    }

    @Override
    public byte[] cryptoRequestECCSign_OneShotWithHash(byte keyNumber, byte keyVersion, byte[] message, CommunicationType comm) {
        byte[] hashedMessage;
        stateIndex = (stateBase + 105) % 128;
        // The message is hashed first, then sent with sign method 5 and the key chosen by the
        // caller.
        hashedMessage = ISOGeneralAuthenticateHelper.getHashedMessage(message);
        byte[] signature = cryptoRequestECCSignHelper((byte) 5, keyNumber, keyVersion, hashedMessage, comm);
        int iNext2 = stateBase + 111;
        stateIndex = iNext2 % 128;
        if (iNext2 % 2 == 0) {
            throw new ArithmeticException();
        }
        return signature;
    }

    /**
     * Read the signature for the provided message using the selected Private Key Pair specified by Key Number and Key Version.
     */
    private byte[]  cryptoRequestECCSignHelper(byte signMethod, byte keyNumber, byte keyVersion, byte[] message,
                                               CommunicationType comm) {

        byte[] sign;
        int iNext = (stateBase + 91) % 128;
        stateIndex = iNext;
        // The message length is one byte, so messages over 255 bytes keep only the low byte of
        // their length.
        byte messageLength = (byte) message.length;
        if (iNext % 2 != 0) {
            // Method 2 (update) frames are 03, 02, F0 and the length, then the message. For
            // example, 20 bytes give 03 02 F0 14 and the data.
            if (signMethod == 2) {
                byte[] bufferData = new byte[4];
                bufferData[0] = 3;
                bufferData[1] = signMethod;
                bufferData[2] = (byte) 0xF0;
                bufferData[3] = messageLength;
                return transceiveHelper((byte) 76, mUtility.concat(new byte[][]{bufferData, message}), comm);
            }
        } else {
            messageLength = (byte) message.length;
            if (signMethod == 2) {
                byte[] bufferData2 = new byte[4];
                bufferData2[0] = 3;
                bufferData2[1] = signMethod;
                bufferData2[2] = (byte) 0xF0;
                bufferData2[3] = messageLength;
                return transceiveHelper((byte) 76, mUtility.concat(new byte[][]{bufferData2, message}), comm);
            }
        }
        int iNext2 = stateIndex + 61;
        stateBase = iNext2 % 128;
        // Methods other than 3 include the key number and version: 03, method, key, version, F0,
        // length and message.
        if (signMethod != 3) {
            byte[] bufferData3 = new byte[6];
            bufferData3[0] = 3;
            bufferData3[1] = signMethod;
            bufferData3[2] = keyNumber;
            bufferData3[3] = keyVersion;
            bufferData3[4] = (byte) 0xF0;
            bufferData3[5] = messageLength;
            sign = mUtility.concat(new byte[][]{bufferData3, message});
        } else {
            byte[] bufferData4 = new byte[4];
            bufferData4[0] = 3;
            bufferData4[1] = signMethod;
            bufferData4[2] = (byte) 0xF0;
            bufferData4[3] = messageLength;
            // Method 3 omits the key: 03 03 F0, the length and the message.
            sign = mUtility.concat(new byte[][]{bufferData4, message});
        }
        // All frames go out as command 0x4C in the caller's mode; the card's response data is
        // returned.
        return transceiveHelper((byte) 76, sign, comm);
    }

	// ---- members from MifareDUOX.14.java ----


	private static byte[] S;

	private static int KeyGen;

	/**
	 * S is set to an empty array and KeyGen to 224; the short-keyed decodeString reads S.
	 */
	static void initByteTable() {
		S = new byte[]{};
		KeyGen = 224;
	}

	// Builds a string from a running sum over the key table, starting at the given offsets.
	private static void decodeString(short z, short s, int keyIndex, Object[] res) {
		// The output buffer has 63 - 3z bytes, so z chooses the string length: z = 0 gives 63
		// bytes and z = 20 gives 3.
		int start = z * 3;

		// The first byte starts from 99 - 2s; each later byte adds t[p] - 1 to the previous one.
		int v = 99 - (s << 1);

		byte t[] = MifareDUOX.S;
		// Table reading starts at keyIndex * 59 + 4 and moves forward one entry per output byte.
		int p = keyIndex * 59 + 4;

		byte[] k = new byte[63 - start];
		int last = 62 - start;

		int m;
		// With no table, the first byte is computed from last and p instead.
		if (t==null) {
			v = last + p - 1;
			p++;
			m = 0;
		} else {
			m = 0;
		}

		while (true) {
			k[m] = (byte) v;
			int next = m + 1;
			if (m == last) {
				// The String(byte[], int) constructor makes each char from a byte with high byte
				// 0, so each output char is one byte value.
				res[0] = new String(k,0);
				return;
			}
			v = v + t[p] - 1;
			p++;
			m = next;
		}
	}

	private static char[] AndroidApduHandler;

	private static long decode;

	static void initCharTable() {
		try {
			// The bytes of the ISO-8859-1 string are read as big-endian chars, two bytes each, and
			// 5310 of them are copied into the array.
			char[] cArray = new char[5310];
			ByteBuffer.wrap(""
					.getBytes("ISO-8859-1")).asCharBuffer().get(cArray, 0, 5310);
			AndroidApduHandler = cArray;
			decode = 3932085974877740321L;
		} catch (Throwable e) {
			// Any failure is rethrown unchanged through rethrow, so the static setup does not wrap
			// it.
			throw rethrow(e);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked Throwable leave without a throws clause. The
		// RuntimeException return type lets callers write throw rethrow(e).
		throw (T) thrown;
	}

}
