package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.KeyType;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.ILogger;
import java.util.Arrays;

/**
 * DESFire EV3 variant that refuses the EV1-style authenticate calls and routes
 * delegated-application commands through the MISmart methods of its base class.
 */
class MifareDUOX extends DESFireEV3 implements IMifareDUOX {

    private static int branchCounter;
    private static int branchSeed;

    /**
     * Selects the MF using the ISO 7816-4 SELECT FILE command.
     * After ISO selection of the MF, the authentication state is reset.
     */
    @Override
    public void isoSelectMasterFile() {
        // ISO 7816-4 SELECT header with CLA 00, INS A4, P1 00 and P2 0C. No Lc or data follows, so
        // the MF is selected, and P2 0x0C asks the card to return no FCI.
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
                    message.append(((String) messageDecoded[0]).intern()).append(mUtility.dumpHex(selectCmd)).toString());
            // invalidResponseISO throws on an error status before the state below is touched, so a
            // failed select keeps the previous application and authentication state.
            DESFireUtil.invalidResponseISO(modulesObj.reader.transceive(selectCmd));
            // Application 0 is the PICC level, which is what the MF maps to.
            mSelectedApplication = 0;
            mSelectedIsoFileType = DESFireConstants.SELECTED_ISO_FILE_TYPE.MF;
            // Selecting the MF ends any session, so the auth type goes back to Native and the
            // authenticated flag is cleared.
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
            // An out-of-bounds index while handling the response is rethrown as
            // InvalidResponseLengthException, so callers see a length error instead of a runtime
            // index fault.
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
        // Always throws a UsageException, whatever the key number, type or data. Nothing is sent
        // to the card.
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
        // Always throws a UsageException before any exchange with the card, so the EV1 ISO path
        // cannot be used on this card type.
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
        // Always throws a UsageException before any exchange with the card, so the EV1 AES path
        // cannot be used on this card type.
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
            // The single data byte 0x01 is the option byte sent with the commit.
            cmdBuffer = new byte[]{(byte) 1};
            boolean ev2Authenticated = this.mIsEv2Authenticated;
            cmdCode = 67;
            // Without an EV2 session there is no session key to MAC with, so the command goes
            // plain.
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

        // MACed is the default and is only downgraded when no EV2 session exists.
        IDESFireEV1.CommunicationType comType = IDESFireEV1.CommunicationType.MACed;

        /*
         * If in NonAuth mode , send the commit reader Id in CLEAR
         */
        if (mIsEv2Authenticated == false) {
            branchCounter = (branchSeed + 111) % 128;
            comType = IDESFireEV1.CommunicationType.Plain;
        }

        // Command 0xC8 has no header; readerId is sent whole as the data part.
        DESFireCommand cmd = new DESFireCommand((byte) 0xC8, null, readerId, comType, mCmdSet);
        // The response is parsed as plain whatever mode the command used.
        DESFireResponse response1 = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, mCmdSet);

        transceive(cmd, response1);
        // The status is checked before the data is read, so an error status throws and is never
        // returned as transaction data.
        response1.invalidResponse();
        byte[] TI = response1.getData();
        branchSeed = (branchCounter + 27) % 128;
        return TI;
    }

    byte[] transceiveHelper(byte cmdCode, byte[] cmdData, IDESFireEV1.CommunicationType comType) {
        // A null cmdData sends the command code alone; the object is replaced only when data is
        // given.
        DESFireCommand cmdObj = new DESFireCommand(cmdCode, comType, getCommandSet());
        if (cmdData != null) {
            cmdObj = new DESFireCommand(cmdCode, cmdData, comType, getCommandSet());
        }


        DESFireResponse response1 = new DESFireResponse(comType, getCommandSet());
        transceive(cmdObj, response1);
        // Error statuses throw here, so only data from a successful exchange reaches the caller.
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

        // Accepted range is 1 to 65535. Zero, negative values and anything above 0xFFFF fall
        // through to the UsageException below.
        if (ChallengeLen > 0 && ChallengeLen <= 0xFFFF) {
            // Up to 255 the length fits one byte, e.g. 16 is sent as 0x10.
            byte challengeLen[] = new byte[]{(byte) ChallengeLen};

            // Lengths above one byte are encoded on three bytes
            if (ChallengeLen > 0xFF) {
                // 256 and above use the three-byte form, built by reversing the output of
                // intToBytes(ChallengeLen, 3).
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

            // ISO 7816-4 GET CHALLENGE header: CLA 00, INS 84, P1 00, P2 00.
            byte[] isoGetChallengeCmd = new byte[]{(byte) 0x00, (byte) 0x84, (byte) 0x00, (byte) 0x00};


            // Only the length is appended, as Le. There is no Lc and no command data.
            isoGetChallengeCmd = CustomModules.getUtility().concat(new byte[][]{isoGetChallengeCmd, challengeLen});

            byte[] response = modulesObj.reader.transceive(isoGetChallengeCmd);

            //Raise error for all card errors.
            DESFireUtil.invalidResponseISO(response);

            // The last two bytes are the status word and are dropped. A request for 8 bytes gives
            // a 10-byte response, of which 8 are returned.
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
        // Reached only when ChallengeLen is outside 1..65535.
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
        // Runs the EV3 proximity check unchanged with the same session key and rounding count.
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
        // Symmetric delegated creation is the MISmart application creation with the same
        // arguments.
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
            // Both paths forward all seven arguments, including DSA details and asymmetric key
            // data, to createMISmartApplication.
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
        // The key is produced by the MISmart default-key generator with the same arguments.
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
        // The MAC is computed by the MISmart MAC routine with the same inputs.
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
        // This overload also passes the DSA key data and the iCLASS data to the MISmart MAC
        // routine.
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
        // Passes null smart-app data, so the seven-argument overload always builds the base
        // command data without the MFPM part.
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

        // The encrypted private key is required; null ends in the UsageException of the else
        // branch.
        if (encryptedAsymPrivKeyData != null) {
            // A length of 24 passes straight through. Any other length is checked once more and
            // rejected with a UsageException if it does not match.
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
            // keyData combines the encrypted private key with algoIndicator. It is padded and
            // encrypted below, not sent as is.
            byte[] keyData = mUtility.buildKeyData(encryptedAsymPrivKeyData, algoIndicator);
            byte[] cmdData;
            //Check if the smart app data is available for MFPM
            buildCmdData:
            {
                // The MFPM fields are added only when both smartAppData and encryptedSmartKeyData
                // are non-null. If either is null the base form is built and no smart-app
                // validation runs.
                if (smartAppData != null) {
                    branchCounter = (branchSeed + 83) % 128;
                    if (encryptedSmartKeyData != null) {
                        ParameterValidator.validateCreateMISmartApplicationParameters(delegatedAppSettings, smartAppData, encryptedSmartKeyData);
                        // Layout: app id, DAM slot number, one slot-version byte, quota limit and
                        // app settings, then the smart-app data and encrypted smart key.
                        cmdData = mUtility.concat(new byte[][]{delegatedApplicationId, delegatedAppKeySettings.getDamSlotNo(), new byte[]{delegatedAppKeySettings.getDamSlotVersion()},
                                delegatedAppKeySettings.getQuotaLimit(), delegatedAppSettings.toByteArray(), smartAppData, encryptedSmartKeyData});
                        branchSeed = (branchCounter + 113) % 128;
                        break buildCmdData;
                    }
                }
                cmdData = mUtility.concat(new byte[][]{delegatedApplicationId, delegatedAppKeySettings.getDamSlotNo(), new byte[]{delegatedAppKeySettings.getDamSlotVersion()},
                        delegatedAppKeySettings.getQuotaLimit(), delegatedAppSettings.toByteArray()});
            }
            // First frame 0xC9 carries only the plain command data. Its status is checked before
            // any key material is sent.
            transceiveHelper((byte) -55, cmdData, IDESFireEV1.CommunicationType.Plain); //0xC9
            byte[][] sampleParts = new byte[2][];
            sampleParts[0] = cmdData;
            // IV input is A5 5A, the transaction identifier, a 2-byte command counter and 8 zero
            // bytes. With a 4-byte identifier this fills one 16-byte AES block.
            byte ivBuffer[] = mUtility.concat(new byte[]{(byte) 0xA5, (byte) 0x5A}, mTranscationIdentifier, mUtility.intToBytes(mCommandCounter, 2), new byte[8]);
            // Encrypting that block under the session key with an all-zero IV gives the IV used
            // for the key data.
            ivBuffer = getmCbcAESCryptogram().encrypt(sessionKey, ivBuffer, new byte[16]);
            // ISO 9797 method 2 appends 0x80 and then zeros up to the block size. A block-aligned
            // input still gains a full extra block.
            byte[] apduKeyData = getmEcbAESCryptogram().applyPadding(keyData, ICryptoGram.PaddingMethod.ISO9797_METHOD2, 0);
            // The encrypted key data is kept both as the second part of the sample and as the
            // payload that the MAC covers.
            apduKeyData = sampleParts[1] = getmCbcAESCryptogram().encrypt(sessionKey, ivBuffer, apduKeyData);
            byte[] sampleText = mUtility.concat(sampleParts);
            // The MAC covers command 0xC9 with cmdData as header and the encrypted key data as
            // payload. This uses the current session state, so it must be computed before anything
            // else is sent.
            byte[] iso7816Cryptogram = calcMAC(new DESFireCommand((byte) -55, cmdData, apduKeyData, IDESFireEV1.CommunicationType.MACed, getCommandSet())); // 0xC9
            byte[] complete = mUtility.concat(new byte[][]{sampleText, iso7816Cryptogram});
            // Dropping the leading cmdData bytes leaves only the encrypted key data followed by
            // the MAC, because cmdData already went out in the first frame.
            byte[] sendMac = Arrays.copyOfRange(complete, cmdData.length, complete.length);
            // 0xAF is the continuation frame that carries the second part of the command.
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
            // Reached only when encryptedAsymPrivKeyData is null.
            char seed = (char) TextUtils.indexOf("", "", 0);
            int size = View.MeasureSpec.getSize(0);
            int defaultSize = View.getDefaultSize(0, 0);
            Object[] decoded = new Object[1];
            decodeString(seed, 4938 - size, 81 - defaultSize, decoded);
            throw new UsageException(((String) decoded[0]).intern());
        }
    }

    byte[] getKeyVersionHelper(byte keyNumber, boolean AESextenion, byte keyVersion) {
        // With SAI enabled the key number is remapped for the selected application before it is
        // placed in the command.
        keyNumber = (byte) DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, keyNumber);
        byte[] cmdData = new byte[]{keyNumber};

        // With the AES extension the key version is sent together with the key number.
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
        // The command is MACed only inside an EV2 session and is plain otherwise.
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
}
