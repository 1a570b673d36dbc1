package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.ILogger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class sends DUOX commands through the DESFireEV3 transceive helpers. stateBase and
 * stateIndex are static, so they are shared by every instance and thread, and they stay in 0..127.
 * Several methods choose a command code or sign method from their parity, so the order of earlier
 * calls affects what is sent.
 */
class MifareDUOX extends DESFireEV3 implements IMifareDUOX {
    private static int stateBase;
    private static int stateIndex;

    @Override
    public List<DUOXKeySettings> getKeySettings(byte keyType) {

        // Only key type 1 (ECC private key metadata) and 2 (CA root key metadata) are accepted;
        // any other value throws a UsageException before anything is sent to the card.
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

        // The mode for command 69 is looked up rather than fixed, so it follows whatever
        // communication mode is configured for that command.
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
        // The debug line is the decoded prefix followed by the raw response as text, logged before
        // any parsing.
        StringBuilder builder = new StringBuilder();
        char prefixKey = (char) (27850 - View.resolveSize(0, 0));
        float minVolume = AudioTrack.getMinVolume();
        int myPid = android.os.Process.myPid();
        Object[] prefixOut = new Object[1];
        decodeString(prefixKey, 5231 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), (myPid >> 22) + 22, prefixOut);
        logger.log(logLevel, tag,
                builder.append(((String) prefixOut[0]).intern()).append(mUtility.byteArrayToString(response)).toString());

        // Process response and build Key Settings set

        byte numberOfKeys = response[0];

        // The count is a signed byte, so a count byte of 0x80 or more reads as negative and also
        // returns the empty list.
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
                // Each ECC entry is a fixed 13-byte slice starting at offset 0; entry 2 covers
                // bytes 26 to 38. If the response is short, copyOfRange pads the slice with zeros
                // instead of failing.
                byte[] keyMeta = Arrays.copyOfRange(response, i*13, i*13 + 13);
                ECCPrivateKeysMetaData ecckeys = new ECCPrivateKeysMetaData(keyMeta, numberOfKeys);
                keySettings.add(ecckeys);
            }
            stateIndex = (stateBase + 21) % 128;
            break;
        case 0x02:
            for (int i = 0; i < numberOfKeys; i++) {
                // CA root entries are 10 bytes each, so entry 1 covers bytes 10 to 19.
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
        // The parity of the counter picks command code 101 or 62; both are sent enciphered with no
        // data.
        commandCode = iNext % 2 != 0 ? (byte) 101 : (byte) 62;
        return transceiveHelper(commandCode , null, CommunicationType.Enciphered);
    }   

    @Override
    public byte[] getConfiguration(byte option) {
        stateIndex = (stateBase + 21) % 128;
        // Option 1 is refused with a UsageException; every other option is sent as the single data
        // byte of command 101.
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
        
        // Throws if no application is selected, so nothing is sent at the card level.
        validateIfApplicationLevel();

        // Parse the response and return key version number
        byte keyVersion = getKeyVersionHelper((byte) 33, false, (byte) 0)[0];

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

        // Key set byte 0x80 is passed with the key number 64 flag.
        byte[] ret = getKeyVersionHelper((byte) 64, true, (byte) -128);
        stateIndex = (stateBase + 31) % 128;
        return ret;
    }

    // Throws a UsageException when no application is selected
    private void validateIfApplicationLevel(){
        stateBase = (stateIndex + 87) % 128;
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
        // The data is always prefixed with the byte 0xFD. With null data, only that one byte is
        // sent.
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
        // Sign method 2 or 3 is chosen by parity; both use the short header without key number and
        // version.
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
        // The message is hashed locally, and the digest is sent with sign method 5.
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
        // The length is cut to one byte, so a 300-byte message is announced as 44. A null message
        // throws NullPointerException here.
        byte messageLength = (byte) message.length;
        if (iNext % 2 != 0) {
            // Method 2 returns early with the 4-byte header 03 02 F0 len, followed by the message.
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
        // All other methods send the header 03 method keyNumber keyVersion F0 len, followed by the
        // message. For example, method 4, key 1, version 0 and 32 bytes of data give 03 04 01 00
        // F0 20 plus the data, 38 bytes in all. Method 3 drops the two key bytes.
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
            sign = mUtility.concat(new byte[][]{bufferData4, message});
        }
        return transceiveHelper((byte) 76, sign, comm);
    }

}
