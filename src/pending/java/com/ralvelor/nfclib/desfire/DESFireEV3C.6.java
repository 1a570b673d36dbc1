package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.ralvelor.nfclib.interfaces.ILogger;
import java.util.Arrays;

/**
 * DESFireEV3C define commands to be implemented by DESFire EV3C card.
 */

class DESFireEV3C extends DESFireEV3 implements IDESFireEV3C {

    /**
     * stateB starts odd and stateA even, and every write sets one to the other plus an odd
     * constant modulo 128. So stateA is always even and stateB always odd, and each parity test
     * below always takes the same branch.
     */
    static private int stateB = 1;
    static private int stateA = 0;

    /**
     * Truncate to odd byte from the mac
     *
     * @param maxMac the full MAC, overwritten in place
     * @return truncatedMac the first 8 odd-indexed bytes
     */
    private byte[] truncateMac(byte[] maxMac) {
        // Requires at least 16 bytes. The odd-indexed bytes 1, 3, ..., 15 are moved into positions
        // 0..7 of the caller's array, so maxMac is changed, and a copy of those 8 bytes is
        // returned.
        byte[] truncatedMac;
        int count=0;
        for(int i = 1;i < 16; i= i + 2){
            maxMac[count] = maxMac[i];
            count++;
            stateB=((stateA + 115) % 128);
        }
        truncatedMac = Arrays.copyOfRange(maxMac, 0, 8);
        stateA=((stateB + 11) % 128);
        // stateA is always even here, so this never throws.
        if(stateA%2!=0){
            throw null;
        }

        return truncatedMac;
    }




    /**
     * Create a new mapping between ISO/IEC 14443-3 MIFARE Classic logical blocks and the aggregated memory
     * of a Mapping File.
     *
     * @param fileNumber          Identification of the DESFire file.
     * @param mappingSettings     Contains MFC mapping settings (file option byte and restore
     *                            source file number, when supported).
     * @param listOfBlockSettings the MIFARE Classic blocks to map
     * @param cmdOpt              bytes appended to the command parameters
     * @param commandData         data passed to the command
     */
    @Override
    public void createMFCMapping(final int fileNumber, final EV3CMFCMappingFileSettings mappingSettings, final EV3CMFCMappingBlockSettings[] listOfBlockSettings,
                    		final byte[] cmdOpt, byte[] commandData) {
    	stateA = ((stateB + 115) % 128);
        	ParameterValidator.validateFileNumberForMFCMapping(fileNumber);

        	// Parameter layout is the file number (bit 7 set when the secondary application
        	// indicator is on), the file option byte, the block count and the block numbers. The
        	// restore source file number follows only when command restore is enabled, then
        	// cmdOpt.
        	byte[] parameter = {(byte) fileNumber};
        	// check for the secondary application indicator and update
	        	if (mappingSettings.isSecondaryApplicationIndicatorEnabled()) {
	        		parameter[0] = (byte) (parameter[0] | 0x80);
	        	}
                //add FileOptionByte
	       	parameter = mUtility.appendByte(parameter, mappingSettings.getFileOptionByte());
	       	// The count and each block number are cast to byte, so values above 255 keep only
	       	// their low 8 bits.
	       	parameter = mUtility.appendByte(parameter, (byte) listOfBlockSettings.length);

	       	// An empty block list fails here with ArrayIndexOutOfBoundsException, before anything
	       	// is sent.
	       	byte[] listOfBlockNumber = {(byte) listOfBlockSettings[0].getBlockNumber()};

	       	for(int i=1;i<listOfBlockSettings.length;){

	       	    stateA=((stateB + 75) % 128);
			// stateA is always even, so every block is appended and i advances by one.
			if(stateA%2==0){
				listOfBlockNumber = mUtility.appendByte(listOfBlockNumber, (byte) listOfBlockSettings[i].getBlockNumber());
				i++;
			}else{
				listOfBlockNumber = mUtility.appendByte(listOfBlockNumber, (byte) listOfBlockSettings[i].getBlockNumber());
				i+=2;
			}
	       	}

	    //add listOfBlockNumber
	    parameter = mUtility.concatenate(new byte[][]{parameter, listOfBlockNumber});

            if (mappingSettings.isCommandRestoreEnabled())
            //add optional byte commandRestore
            parameter = mUtility.appendByte(parameter,(byte) mappingSettings.getRestoreSourceFileNo());

            // add cmdOpt
            parameter = mUtility.concatenate(new byte[][]{parameter, cmdOpt});

        // (byte) -49 is command code 0xCF, sent enciphered, with commandData as command data.
        DESFireCommand desfireCommand = new DESFireCommand((byte) -49,
                parameter, commandData, IDESFireEV1.CommunicationType.Enciphered,this.getCommandSet());

        // the encoded log tag and message prefix are selected by run-time constant arguments
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        char tagChar = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 10110);
        int lastIndexOf = TextUtils.lastIndexOf("", '0');
        int indexOf = TextUtils.indexOf("", '0', 0);
        Object[] tagOut = new Object[1];
        decodeString(tagChar, lastIndexOf + 39, 10 - indexOf, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder message = new StringBuilder();
        char messageChar = (char) View.getDefaultSize(0, 0);
        int deadChar = KeyEvent.getDeadChar(0, 0);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        Object[] messageOut = new Object[1];
        decodeString(messageChar, deadChar + 2809,
                27 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1), messageOut);
        logger.log(level, tag,
                message.append(((String) messageOut[0]).intern()).append(mUtility.bytesToString(parameter))
                        .append(mUtility.bytesToString(commandData)).toString());

        DESFireResponse desFireResponse = new DESFireResponse(IDESFireEV1.CommunicationType.Enciphered,
                this.getCommandSet());

        transceive(desfireCommand, desFireResponse);

        desFireResponse.invalidResponse();
        stateA=((stateB + 63) % 128);
    }


    /**
     * Restore the contents of source file to destination
     *
     * @param fileNumber       the first file number of the command
     * @param secondFileNumber the second file number of the command
     * @param buffering        true sets bit 7 of both file numbers
     * @param commit           not used by this command
     */

    @Override
    public void restoreTransfer(final int fileNumber, final int secondFileNumber, boolean buffering, boolean
                                   commit) {
        ParameterValidator.validateFileNumberForMFCMapping(fileNumber);

        // Both file numbers are validated before anything is sent.
        byte[] parameter = {(byte) fileNumber};
        ParameterValidator.validateFileNumberForMFCMapping(secondFileNumber);



        if(buffering){
            stateB=((stateA + 73) % 128);
            // stateB is always odd, so buffering sets bit 7 (0x80) of the first file number.
            if(stateB%2==0){
                parameter[0] = (byte)(parameter[0] | 0x62F7);
            }else{
                parameter[0] = (byte)(parameter[0] | 0x80);
            }

        }

        // Rebuilds the two-byte payload: the first file number, then the second with bit 7 set
        // when buffering.
        parameter = new byte[]{parameter[0],
                buffering ? (byte) (secondFileNumber | 0x80) : (byte) secondFileNumber};


        // (byte) -79 is command code 0xB1. The file numbers go as MACed command data with no
        // parameter bytes, and commit has no effect.
        DESFireCommand desfireCommand = new DESFireCommand((byte) -79,
                null, parameter, IDESFireEV1.CommunicationType.MACed,this.getCommandSet());

        // the encoded log tag and message prefix are selected by run-time constant arguments
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        char tagChar = (char) (android.os.Process.getGidForName("") + 10112);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int size = View.MeasureSpec.getSize(0);
        Object[] tagOut = new Object[1];
        decodeString(tagChar, (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 37, size + 11, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder message = new StringBuilder();
        long elapsedCpuTimeAgain = android.os.Process.getElapsedCpuTime();
        char messageChar = (char) ((elapsedCpuTimeAgain < 0L ? -1 : elapsedCpuTimeAgain == 0L ? 0 : 1) - 1);
        int tapTimeout = ViewConfiguration.getTapTimeout();
        int gidForName = android.os.Process.getGidForName("");
        Object[] messageOut = new Object[1];
        decodeString(messageChar, 2837 - (tapTimeout >> 16), 22 - gidForName, messageOut);
        logger.log(level, tag,
                message.append(((String) messageOut[0]).intern()).append(mUtility.bytesToString(parameter)).toString());

        DESFireResponse desFireResponse = new DESFireResponse(IDESFireEV1.CommunicationType.MACed,
                this.getCommandSet());

        transceive(desfireCommand, desFireResponse);

        desFireResponse.invalidResponse();

        stateA=((stateB + 95) % 128);
    }


    /**
     * Activate the ISO/IEC 14443-3 MIFARE Classic logical block restrictions.
     *
     * @param listOfBlockSettings to be restricted
     * @param communicationOption bytes appended to the command parameters
     * @param apdu                data passed to the command
     */

    @Override
    public void restrictMFCUpdate(final EV3CMFCMappingBlockSettings[] listOfBlockSettings,
                                  byte[] communicationOption, byte[] apdu) {
        // update restriction number 0 for a list of blocks
        stateA=((stateB + 119) % 128);
        byte[] updateRestrictionNo;
	    byte[] listOfBlocknos;
	    // stateA is always even, so the else branch builds the list from the first block. An empty
	    // list throws ArrayIndexOutOfBoundsException.
	    if(stateA %2!= 0){
	    	updateRestrictionNo =new byte[]{0};
	    	listOfBlocknos = new byte[1 ];
	    	listOfBlocknos[1] = (byte) listOfBlockSettings[0].getBlockNumber();
		} else {
	    	 updateRestrictionNo =new byte[]{0};
	    	 listOfBlocknos = new byte[]{(byte) listOfBlockSettings[0].getBlockNumber()};
		}


		for (int i = 1; i < listOfBlockSettings.length; i++) {
			listOfBlocknos = mUtility.appendByte(listOfBlocknos, (byte) listOfBlockSettings[i].getBlockNumber());
			stateB=((stateA + 21) % 128);
		}

        // Each listed block sets one bit of an 8-byte map covering blocks 0 to 63.
        byte[] listOfRestrictBlocksConfiguredArray = constructMFCRestrictConfiguration(listOfBlocknos);

        //the below method parameters requires update restriction no
        restrictMFCUpdateHelper(updateRestrictionNo,listOfRestrictBlocksConfiguredArray,communicationOption,
                apdu);
        stateA=((stateB + 115) % 128);
    }

    /**
     * Activate the ISO/IEC 14443-3 MIFARE Classic logical block value pair restrictions.
     *
     * @param mfcValuePairConfigurationList to be restricted
     * @param communicationOption           bytes appended to the command parameters
     * @param apdu                          data passed to the command
     */
    @Override
    public void restrictMFCUpdate(final EV3CMFCValuePairConfiguration[] mfcValuePairConfigurationList, byte[] communicationOption, byte[] apdu) {
        stateA=((stateB + 107) % 128);
        // update restriction number 1 for value pairs
        final byte[] updateRestrictionNo = {0x01};

        // The list length is checked before the configuration is built.
        ParameterValidator.validateMFCValuePairConfigurationLength(mfcValuePairConfigurationList.length);
        final byte[] listOfRestrictBlocksConfiguredArray = constructMFCValuePairConfiguration(mfcValuePairConfigurationList);
        restrictMFCUpdateHelper(updateRestrictionNo,listOfRestrictBlocksConfiguredArray,communicationOption,apdu);
        stateB=((stateA + 105) % 128);
    }

    /**
     * Sends the restriction of ISO/IEC 14443-3 MIFARE Classic logical blocks or value pairs.
     *
     * @param updateRestrictionNo the update restriction number
     * @param MFCConfiguration list of configurations need to be set with respect to this method.
     * @param communicationOption bytes appended to the command parameters
     * @param apdu data passed to the command
     */
    private void restrictMFCUpdateHelper(byte[] updateRestrictionNo, byte[] MFCConfiguration, final byte[] communicationOption, final byte[] apdu) {
        // The parameter bytes are the restriction number, then the configuration, then
        // communicationOption.
        final byte[] parameter = mUtility.concatenate(new byte[][]{
                mUtility.concatenate(new byte[][]{updateRestrictionNo, MFCConfiguration}), communicationOption});

        // (byte) -65 is command code 0xBF, sent enciphered, with apdu as command data.
        DESFireCommand desfireCommand = new DESFireCommand((byte) -65,
                parameter, apdu, IDESFireEV1.CommunicationType.Enciphered,this.getCommandSet());

        // the encoded log tag and message prefix are selected by run-time constant arguments
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        char tagChar = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 10111);
        int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
        int combineMeasuredStates = View.combineMeasuredStates(0, 0);
        Object[] tagOut = new Object[1];
        decodeString(tagChar, (jumpTapTimeout >> 16) + 38, combineMeasuredStates + 11, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder message = new StringBuilder();
        char messageChar = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
        int lastIndexOf = TextUtils.lastIndexOf("", '0');
        int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
        Object[] messageOut = new Object[1];
        decodeString(messageChar, lastIndexOf + 2861, 34 - (scrollDefaultDelay >> 16), messageOut);
        logger.log(level, tag,
                message.append(((String) messageOut[0]).intern()).append(mUtility.bytesToString(parameter))
                        .append(mUtility.bytesToString(apdu)).toString());

        DESFireResponse desFireResponse = new DESFireResponse(IDESFireEV1.CommunicationType.Enciphered,
                this.getCommandSet());

        transceive(desfireCommand, desFireResponse);

        desFireResponse.invalidResponse();
        stateB = ((stateA + 85) % 128);
        // stateB is always odd, so this never throws.
        if (stateB % 2 == 0) {
            throw new ArithmeticException();
        }
    }

    /**
     * Construct the Restrict MFC Value Pair Configuration Array
     *
     * @param mfcValuePairConfigurationList value pair list configuration
     * @return the number of value pairs, the value pair flag byte and the value pairs
     */

    private byte[] constructMFCValuePairConfiguration(final EV3CMFCValuePairConfiguration[] mfcValuePairConfigurationList) {
        stateB=((stateA + 79) % 128);
        //First byte contains the number of value pair configurations
        byte[] listOfvalueBlocksConfiguredArray = new byte[]{0};
        // An empty list yields just the single count byte 0, with no flag byte or value pairs.
        if (0 < mfcValuePairConfigurationList.length) {

            stateB=((stateA + 85) % 128);
		    if(stateB%2==0){
		    	// Both branches store the same count. Lists longer than 255 keep only the low 8
		    	// bits.
		    	listOfvalueBlocksConfiguredArray[0] = (byte) mfcValuePairConfigurationList.length;
			}else{
		    	listOfvalueBlocksConfiguredArray[0] = (byte) mfcValuePairConfigurationList.length;
			}
		    byte bytemfcValuePairConfigurationList = generateFlagForMFCValuePair(mfcValuePairConfigurationList);

            listOfvalueBlocksConfiguredArray = mUtility.appendByte(listOfvalueBlocksConfiguredArray, bytemfcValuePairConfigurationList);
            for (int i = 0; i < mfcValuePairConfigurationList.length; ) {
                stateA=((stateB + 9) % 128);
                // stateA is always even, so every value pair is appended in order.
                if(stateA%2==0){
                    listOfvalueBlocksConfiguredArray = mUtility.concatenate(new byte[][]{listOfvalueBlocksConfiguredArray, mfcValuePairConfigurationList[i].getValuePair()});
                    i++;
                }else{
                    byte[][] parts = new byte[3][];
                    parts[0] = listOfvalueBlocksConfiguredArray;
                    parts[0] = mfcValuePairConfigurationList[i].getValuePair();
                    listOfvalueBlocksConfiguredArray = mUtility.concatenate(parts);
                    i+=87;
                }
            }
        }
        // the encoded log tag and message prefix are selected by run-time constant arguments
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        char tagChar = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 10112);
        byte modifierMetaStateMask = (byte) KeyEvent.getModifierMetaStateMask();
        int size = View.MeasureSpec.getSize(0);
        Object[] tagOut = new Object[1];
        decodeString(tagChar, modifierMetaStateMask + 39, size + 11, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder message = new StringBuilder();
        char messageChar = (char) (38586 - View.MeasureSpec.getMode(0));
        int defaultSize = View.getDefaultSize(0, 0);
        int trimmedLength = TextUtils.getTrimmedLength("");
        Object[] messageOut = new Object[1];
        decodeString(messageChar, defaultSize + 2894, trimmedLength + 30, messageOut);
        logger.log(level, tag,
                message.append(((String) messageOut[0]).intern())
                        .append(mUtility.bytesToString(listOfvalueBlocksConfiguredArray)).toString());
        return listOfvalueBlocksConfiguredArray;
    }

    /**
     * Builds the flag byte of the value pair configuration, one bit per value pair
     * when more than one value pair is given.
     *
     * @param mfcValuePairConfigurationList Value pair configuration
     * @return the generated byte from configuration
     */

    private byte generateFlagForMFCValuePair(final EV3CMFCValuePairConfiguration[] mfcValuePairConfigurationList) {
        byte listOfvalueBlocksConfiguredArrayByte = (byte) 0;
        // With a single value pair the flag stays 0. Otherwise bit i is set for each index i below
        // 8; for example, three pairs give 0x07.
        if(mfcValuePairConfigurationList.length>1){
            stateA=((stateB + 1) % 128);
            for (int i = 0; i < mfcValuePairConfigurationList.length; ) {
                stateA=((stateB + 41) % 128);
                // stateA is always even, so i advances by one.
                if(stateA%2==0){
                    listOfvalueBlocksConfiguredArrayByte = (byte) (listOfvalueBlocksConfiguredArrayByte | getByteForMFCRestrictConfiguration(i));
                    i++;
                }else{
                    listOfvalueBlocksConfiguredArrayByte = (byte) (listOfvalueBlocksConfiguredArrayByte | getByteForMFCRestrictConfiguration(i));
                    i+=44;
                }
            }
        }
        // the encoded log tag and message prefix are selected by run-time constant arguments
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char tagChar = (char) (10112 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        Object[] tagOut = new Object[1];
        decodeString(tagChar, 38 - makeMeasureSpec,
                (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 10, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder message = new StringBuilder();
        char messageChar = (char) (TextUtils.indexOf("", "") + 22036);
        int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
        int argb = Color.argb(0, 0, 0, 0);
        Object[] messageOut = new Object[1];
        decodeString(messageChar, (maximumDrawingCacheSize >> 24) + 2924, 35 - argb, messageOut);
        logger.log(level, tag,
                message.append(((String) messageOut[0]).intern()).append(listOfvalueBlocksConfiguredArrayByte).toString());
        return listOfvalueBlocksConfiguredArrayByte;
    }


    /**
     * Construct the Restrict MFC Configuration Array
     *
     * @param listOfBlocksConfiguredArray values restriction value
     * @return the MFC restrict configuration array contains 8 bytes for 64 blocks restrict configurations
     */


    private byte[] constructMFCRestrictConfiguration(final byte[] listOfBlocksConfiguredArray) {
        byte[] listOfRestrictBlocksConfiguredArray = new byte[8];

        for (int i = 0; i < listOfBlocksConfiguredArray.length; i++) {
            stateB = ((stateA + 103) % 128);
            // stateB is odd here, so blocks above 8 take the first branch. The byte index is block
            // / 8 and the loop reduces the block to block % 8; for example, block 27 gives index 3
            // and bit 0x08. Block numbers must stay below 64, since only 8 bytes exist.
            if (stateB % 2 == 0 ? listOfBlocksConfiguredArray[i] > 0x25 : listOfBlocksConfiguredArray[i] > 0x08) {
                int blockNumber = listOfBlocksConfiguredArray[i];
                int indexOfArrray = (int) (blockNumber / 0x08);
                blockNumber -= 0x08;
                while (blockNumber >= 0x08) {
                    stateB = ((stateA + 33) % 128);
                    if (stateB % 2 != 0) {
                        blockNumber -= 0x08;
                    } else {
                        blockNumber -= 0x5c;
                    }
                }
                listOfRestrictBlocksConfiguredArray[indexOfArrray] = (byte) (listOfRestrictBlocksConfiguredArray[indexOfArrray] | getByteForMFCRestrictConfiguration(blockNumber));
            } else {
                // Blocks 0 to 7 set their bit in byte 0. Any value that
                // getByteForMFCRestrictConfiguration maps to 0 sets no bit, including the negative
                // bytes that come from numbers of 128 or more.
                listOfRestrictBlocksConfiguredArray[0] = (byte) (listOfRestrictBlocksConfiguredArray[0] | getByteForMFCRestrictConfiguration(listOfBlocksConfiguredArray[i]));
            }
        }
        // the encoded log tag and message prefix are selected by run-time constant arguments
        ILogger logger = modulesObj.logger;
        ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
        char tagChar = (char) ((android.os.Process.myPid() >> 22) + 10111);
        float minVolume = AudioTrack.getMinVolume();
        float minVolumeAgain = AudioTrack.getMinVolume();
        Object[] tagOut = new Object[1];
        decodeString(tagChar, 38 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                11 - (minVolumeAgain > 0.0F ? 1 : minVolumeAgain == 0.0F ? 0 : -1), tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder message = new StringBuilder();
        char messageChar = (char) (-1 - TextUtils.lastIndexOf("", '0'));
        float minVolumeThird = AudioTrack.getMinVolume();
        int defaultSize = View.getDefaultSize(0, 0);
        Object[] messageOut = new Object[1];
        decodeString(messageChar, (minVolumeThird > 0.0F ? 1 : minVolumeThird == 0.0F ? 0 : -1) + 2959,
                defaultSize + 28, messageOut);
        logger.log(level, tag,
                message.append(((String) messageOut[0]).intern())
                        .append(mUtility.bytesToString(listOfRestrictBlocksConfiguredArray)).toString());
        return listOfRestrictBlocksConfiguredArray;
    }

    /**
     * Maps 0..7 to the single bit 1 << config. Any other value gives 0, so it adds nothing when
     * ORed in. The literals 010, 020, 040 and 0100 are octal, that is 8, 16, 32 and 64.
     */
    private byte getByteForMFCRestrictConfiguration(int config) {
        stateB = ((stateA + 29) % 128);
        switch (config) {
            case (int) 0:
                return 01;
            case (int) 1:
                return 02;
            case (int) 2:
                return 04;
            case (int) 3:
                return 010;
            case (int) 4:
                return 020;
            case (int) 5:
                stateB=((stateA + 59) % 128);
                // stateB is always odd, so this never throws.
                if(stateB%2==0){
                    throw null;
                }
                return 040;
            case (int) 6:
                return 0100;
            case (int) 7:
                return (byte) 0x80;
        }
        return (byte) 0x00;
    }
}
