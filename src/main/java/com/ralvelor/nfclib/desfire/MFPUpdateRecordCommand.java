/*
 * Builds a single wrapped APDU (CLA 0x90, INS 0xBA) that writes dataToWrite into a record file at
 * a record number and an offset inside that record. The header is the file number followed by
 * three 3-byte fields: record number, offset and data length. Whether authentication is needed
 * depends on the two access bytes. When it is needed, the configured communication mode applies to
 * both command and response; otherwise both are Plain. One response ends the command. Strings such
 * as TAG and the log tag come from decodeString, which needs the tables set by initTables.
 */
package com.ralvelor.nfclib.desfire;

import android.view.View;
import android.widget.ExpandableListView;

import com.codec.support.CharMixer;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.NotSupportedException;
import com.ralvelor.nfclib.interfaces.ILogger;

class MFPUpdateRecordCommand extends AbstractMIFAREPrimeCommand {
	private static int flowCounter;
	private static int flowIndex = 1;
	private static int flowState;
	private static char[] charTable;
	private static int initStep;
	private static char keyChar;
	private static int flowStep = 1;
	/**
	 * Computed once in the static initializer, after initTables has filled the tables that
	 * decodeString reads.
	 */
	private static final String TAG;
	private static int initState;
	/**
	 * Fetched from the DESFireLightContext instance when the command is constructed, not on each
	 * log call.
	 */
	private final ILogger mLogger;
    private final int fileNumber;
    private final int recordNumber;
    private final int offsetInRecord;
    private final byte[] dataToWrite;
    private final MFPCard.CommunicationMode communicationMode;
    /**
     * In isAuthenticationRequired, the value 0xE in either access byte means no authentication.
     * Both bytes are 14 or below, so widening to int does not change the comparison.
     */
    private final byte writeAccess;
    private final byte readWriteAccess;

    static {
        initState = 1;
        // Must run before decodeString, which reads charTable and keyChar.
        initTables();
        int myTid = android.os.Process.myTid();
        byte mask = (byte) (71 - ExpandableListView.getPackedPositionType(0L));
        Object[] result = new Object[1];
        decodeString("",
                (myTid >> 22) + 22, mask, result);
        TAG = ((String) result[0]).intern();
        initState = (initStep + 41) % 128;
    }

    MFPUpdateRecordCommand(int fileNumber,
                         int recordNumber,
                         int offsetInRecord,
                         byte[] dataToWrite,
                         MFPCard.CommunicationMode communicationMode,
                         byte writeAccess,
                         byte readWriteAccess) {
        this.fileNumber = fileNumber;
        this.recordNumber = recordNumber;
        this.offsetInRecord = offsetInRecord;
        this.dataToWrite = dataToWrite;
        this.communicationMode = communicationMode;
        this.writeAccess = writeAccess;
        this.readWriteAccess = readWriteAccess;
        this.mLogger = DESFireLightContext.getInstance().getLogger();
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat apduFormat) {
        // P1 and P2 are zero. The header passed below carries the parameters instead: the file
        // number as one byte, then three fields each requested at 3 bytes wide.
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0x90, (byte) 0xBA, (byte) 0, (byte) 0);
        apdu.setCommandHeader(CustomModules.getUtility().concat(
    			new byte[][] {
    					{(byte)fileNumber},
    					CustomModules.getUtility().intToBytes(recordNumber, 3),
    					CustomModules.getUtility().intToBytes(offsetInRecord, 3),
    					CustomModules.getUtility().intToBytes(dataToWrite.length, 3)
    			}));
        apdu.setCommandData(dataToWrite);
        int step = flowState + 63;
        flowStep = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return apdu;
    }

    /**
     * The whole record is sent in one APDU, so the first accepted response ends the command.
     */
    @Override
    public void handleResponse(ResponseAPDU response) {
        flowState = (flowStep + 61) % 128;
        Error.checkForISO7816Error(response.getResponseCode());
        setExecutionOver(true);
    }
	/**
	 * Returns false as soon as either access byte equals 0xE. Only when both differ is the final
	 * result computed.
	 */
	@Override
	public boolean isAuthenticationRequired() {
        int state = (flowStep + 101) % 128;
        flowState = state;
        if (writeAccess != 0xE) {
            flowStep = (state + 15) % 128;
            if (readWriteAccess != 0xE) {
                state += 107;
                flowStep = state % 128;
                return state % 2 != 0;
            }
        }
        return false;
    }
    /**
     * encryptCommands is not read. The mode follows only from whether authentication is needed,
     * and that check also advances the flow fields.
     */
    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean encryptCommands) {
        flowStep = (flowState + 63) % 128;
        if (isAuthenticationRequired()) {
        		int step = flowStep + 111;
        		flowState = step % 128;
        		if (step % 2 != 0) {
        			throw new ArithmeticException();
        		}
        		return communicationMode;
            
        }
        return MFPCard.CommunicationMode.Plain;
    }

    /**
     * verifyResponse is not read. Authenticated writes get the same mode as the command, and other
     * writes get Plain.
     */
    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean verifyResponse) {
        if (isAuthenticationRequired()) {
                int state = flowState;
                flowStep = (state + 35) % 128;
                MFPCard.CommunicationMode communicationMode = this.communicationMode;
                flowStep = (state + 21) % 128;
                return communicationMode;
        	}
        return MFPCard.CommunicationMode.Plain;
    }

    /**
     * A record write has no result object to return.
     */
    @Override
    public Object returnResponse() {
        int step = (flowStep = (flowState + 1) % 128) + 115;
        flowState = step % 128;
        if (step % 2 != 0) {
            throw new ArithmeticException();
        }
        return null;
    }
 
    /**
     * The tag comes from one of two decodeString calls chosen by the parity of the flow counter,
     * and the message is logged at DEBUG level.
     */
    private void logDebug(String msg) {
        int step = flowStep + 85;
        flowState = step % 128;
        Object tag;
        if (step % 2 != 0) {
            int defaultSize = View.getDefaultSize(0, 0);
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(1, 1);
            byte mask = (byte) (5 >>> (packedPositionForChild < 1L ? -1 : packedPositionForChild == 1L ? 0 : 1));
            Object[] result = new Object[1];
            decodeString("",
                    26 >> defaultSize, mask, result);
            tag = result[0];
        } else {
            int defaultSize = View.getDefaultSize(0, 0);
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            byte mask = (byte) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 72);
            Object[] result = new Object[1];
            decodeString("",
                    22 - defaultSize, mask, result);
            tag = result[0];
        }
        mLogger.log(ILogger.LogLevel.DEBUG, ((String) tag).intern(), msg);
    }


	/**
	 * Gives charTable an empty array and sets keyChar, which becomes the table row width in
	 * decodeString.
	 */
	static void initTables() {
	     charTable = new char[] {  };
	     keyChar= 0xf515;
	}
		
	// Decodes an obfuscated string by digraph substitution through the key table
	private static void decodeString(String encoded, int length, byte mask, Object[] result)
	{	
		// A null input stays null; any later step that reads a character would then fail.
		char[] inputArr = encoded != null ? encoded.toCharArray() : null;
		CharMixer cmb = new CharMixer();
		char[] tableArr = charTable;
		char[] arr;
		
		if (tableArr != null) {
			int tableLength = tableArr.length;
			arr = new char[tableLength];
			int j = 0;
			while (j < tableLength) {
				int step = flowIndex + 113;
				flowCounter = step % 128;
				if (step % 2 != 0) {
					arr[j] = NotSupportedException.c(tableArr[j]);
					continue;
				}
				arr[j] = NotSupportedException.c(tableArr[j]);
				j++;
			}
		} else {
			arr = tableArr;
		}
		// keyC is the row width: a table position is row * keyC + column.
		char keyC = NotSupportedException.c(keyChar);

		char[] outputArr = new char[length];
		int finalLength;

		// An odd trailing character is only shifted by the mask
		if (length % 2 != 0)
		{
			// For example, with length 5, index 4 is only shifted by the mask, and the pairs (0,1)
			// and (2,3) go through substitution.
			finalLength = length - 1;
			outputArr[finalLength] = (char) (inputArr[finalLength] - mask);
		} else {
			finalLength = length;
		}
		
		// Characters are read two at a time, so inputArr must hold at least length characters.
		if (finalLength > 1)
		{
	        cmb.index = 0;
	        while (cmb.index < finalLength)
	        {
	            cmb.first = inputArr[cmb.index];
	            cmb.second = inputArr[cmb.index + 1];

		        // When both characters of a pair are the same, no table lookup is done; each is
		        // only shifted down by the mask.
		        if(cmb.first == cmb.second)
		        {
		            outputArr[cmb.index] = (char) (cmb.first - mask);
		            outputArr[cmb.index + 1] = (char) (cmb.second - mask);
		            
		        } else if (GPIO2Configuration.b(cmb, cmb, keyC, cmb, cmb, keyC, cmb, cmb, keyC, cmb, cmb, keyC, cmb) 
		        		== cmb.secondColumn) {
		        	
				        int cmcb = EV3CApplicationKeySettings.Builder.i(cmb, cmb, keyC, keyC, cmb, cmb, keyC, keyC, cmb, keyC, cmb);
	
				        // The second character's position is taken directly from its row and
				        // column, while the first comes from the helper.
				        int ZW1 = cmb.secondRow*keyC + cmb.secondColumn;
		
				        outputArr[cmb.index] = arr[cmcb];
				        outputArr[cmb.index + 1] = arr[ZW1];
		
					} else if (cmb.firstRow == cmb.secondRow) {
				        flowIndex = (flowCounter + 77) % 128;
				        // Same row: each column moves one place left and wraps around. For
				        // example, with a width of 5, column 0 becomes 4 and column 3 becomes 2.
				        cmb.firstColumn = (cmb.firstColumn + keyC - 1) % keyC;
				        cmb.secondColumn = (cmb.secondColumn + keyC - 1) % keyC;	
				
						int XW0 = cmb.firstRow*keyC + cmb.firstColumn;
				
						int YW0 = cmb.secondRow*keyC + cmb.secondColumn;
				        outputArr[cmb.index] = arr[XW0];
				        outputArr[cmb.index + 1] = arr[YW0];
				    } else {
		
						// Rectangle case: each character keeps its own row and takes the other
						// character's column.
						int XW1 = cmb.firstRow*keyC + cmb.secondColumn;
				
						int YW1 = (cmb.secondRow*keyC + cmb.firstColumn);
				
						outputArr[cmb.index] = arr[XW1];
				        outputArr[cmb.index + 1] = arr[YW1];
				    }
		        cmb.index += 2;
	        }
		}

		// Applied after substitution to every position, including an odd trailing character.
		for (int i = 0; i < length; i++) {
			outputArr[i] ^= 0x359a;
		}
		
		result[0] = new String(outputArr);
	}
}
