/*
 * Models the settings of one file on an NTag 413 DNA and turns them into the byte string that is
 * sent when those settings are changed. getInstance checks the four access nibbles and the
 * communication mode. The optional secure dynamic messaging (SDM) switches, key numbers and mirror
 * offsets are then set through the setters. toByteArray packs everything into a three byte header
 * of mode and access rights. Only when SDM was enabled at construction does it add SDM options,
 * SDM access rights and the offset blocks whose features are on. Error texts and toString labels
 * are built at run time by two private string builders, and most methods also advance two static
 * counters shared by all instances.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.text.decode.CipherCursor;
import com.text.decode.DecodeState2;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.desfire.INTag413DNA.CommunicationMode;
import com.ralvelor.nfclib.desfire.INTag413DNA.FileType;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.IUtility;
import com.ralvelor.nfclib.plus.IPlus;
import com.ralvelor.nfclib.ultralight.UltralightAESCommand;

/**
 * NTag413DNA File Settings
 */
public final class NTag413DNAFileSettings {

	/**
	 * Only getFileSize, setFileSize and toString touch this field; toByteArray and its helpers
	 * never read it.
	 */
	private byte fileSize;
	/**
	 * Fixed at construction; it makes toByteArray choose between the three byte plain layout and
	 * the longer SDM layout built by generateBitMapForChangeFileSettings.
	 */
	private final boolean mSDMEnable;
	/**
	 * Access values are four bit key numbers: getInstance validates each one, and
	 * generateAccessRightsBitMap masks them to a nibble before packing two per byte.
	 */
	private final byte mReadAccess;
	private final byte mWriteAccess;
	private final byte mReadWriteAccess;
	private final byte mChangeAccess;
	private final CommunicationMode mCommunicationMode;

	/**
	 * These three switches decide which optional blocks the SDM layout contains. The UID and
	 * counter offset blocks also need mEnablePICCDataMirroring, and mEnablePICCDataMirroring
	 * itself also picks the high nibble of the second SDM access byte.
	 */
	private boolean mEnableVCUIDMirroring;
	private boolean mEnableReadNfcCounter;
	private boolean mEnablePICCDataMirroring;
	/**
	 * With the default 0xF, generateBitMapForChangeFileSettings leaves out both MAC offset fields.
	 * 0xE, the default counter key, is one of the values generateSDMAccessRightsBitMap accepts for
	 * that field.
	 */
	private byte mEnableSDMFileReadWithKey = (byte) 0xF;
	private byte mEnableSDMCounterReadWithKey = (byte) 0xE;


	/**
	 * Both offsets default to 0xFF and are serialized as three bytes through IUtility.intToBytes,
	 * each only when its mirroring feature and PICC data mirroring are enabled.
	 */
	private byte mUIDOffset = (byte)0xFF;
	private byte mNfcCtrOffset = (byte)0xFF;


	/**
	 * Serialized only when the SDM file read key is not 0xF, as the MAC input offset followed by
	 * the MAC offset.
	 */
	private byte mMacInputOffset= (byte)0xFF;
	private byte mMacOffset= (byte)0xFF;


	/**
	 * Set only through setFileType and shown by toString; toByteArray does not encode it.
	 */
	private FileType mFileType;

	/**
	 * Only getInstance calls this constructor, so every instance has passed the access value
	 * checks and the null check on the communication mode.
	 */
	private NTag413DNAFileSettings(final boolean sdmEnable, final byte readAccess, final byte writeAccess, final byte readWriteAccess,
            final byte changeAccess, final CommunicationMode communicationMode){
		mSDMEnable = sdmEnable;
		mReadAccess = readAccess;
		mWriteAccess = writeAccess;
		mReadWriteAccess = readWriteAccess;
		mChangeAccess = changeAccess;
		mCommunicationMode = communicationMode;
	}

	/**
	 * Method to initialize the settings of a standard file on the card.
	 */
	public static NTag413DNAFileSettings getInstance(final boolean sdmEnable, final byte readAccess, final byte writeAccess, final byte readWriteAccess,
            final byte changeAccess, final CommunicationMode communicationMode) {

		// Each access value is checked before anything is built, so an invalid one throws
		// UsageException and no object is created.
		validateAccessValues(readAccess);
		validateAccessValues(writeAccess);
		validateAccessValues(readWriteAccess);
		validateAccessValues(changeAccess);

		// toByteArray later calls getValue on the mode without its own null check, so rejecting
		// null here is what keeps serialization from failing.
		checkForNull(communicationMode);

		NTag413DNAFileSettings settings = new NTag413DNAFileSettings(sdmEnable, readAccess, writeAccess, readWriteAccess, changeAccess, communicationMode);
		// The static counter is advanced by a fixed step and kept below 128; an even sum makes the
		// method throw ArithmeticException instead of returning, and the same parity pattern
		// recurs in most methods below.
		int counter = stepA + 95;
		stepB = counter % 128;
		if (counter % 2 == 0) {
			throw new ArithmeticException();
		}
		return settings;
    }

	/**
	 * Returns as soon as the mode is non-null; otherwise builds a message through
	 * buildDecodedString and throws it as UsageException.
	 */
	private static void checkForNull(final CommunicationMode mode){
		int step = stepA;
		stepB = (step + 91) % 128;
		if (mode != null) {
			step += 103;
			stepB = step % 128;
			return;
		}
		// The five numeric arguments for buildDecodedString are computed from Android framework
		// calls plus fixed offsets, and the text is passed back through result[0].
		short shift = (short) ExpandableListView.getPackedPositionGroup(0L);
		int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
		byte mask = (byte) (-99 - (ViewConfiguration.getTapTimeout() >> 16));
		int indexOf = TextUtils.indexOf("", "");
		int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
		Object[] result = new Object[1];
		buildDecodedString(shift, absoluteGravity - 127, mask, indexOf + 1934820701, -670731697 - (fadingEdgeLength >> 16), result);
		// The decoded message is interned before it is wrapped in UsageException.
		throw new UsageException(((String) result[0]).intern());
	}

	/**
	 * Accepts a key number for one access right or throws UsageException; it updates stepA and
	 * stepB on every path that returns.
	 */
	private static void validateAccessValues(final byte accessValue){
		int counter = stepA + 95;
		int step = counter % 128;
		stepB = step;
		if (counter % 2 == 0) {
			throw new ArithmeticException();
		}
		// Zero passes at once and skips all further checks.
		if (accessValue != 0) {
			int check = step + 119;
			stepA = check % 128;
			// Both branches of the ternary compare against 1, so 1 and 2 pass here whatever the
			// counter parity.
			if ((check % 2 != 0 ? accessValue != 1 : accessValue != 1) && accessValue != 2) {
				int nextCheck = step + 33;
				stepA = nextCheck % 128;
				// After 1 and 2, 15 is accepted, plus one further value picked by the parity of
				// nextCheck; any other value reaches the throw below.
				if ((nextCheck % 2 != 0 ? accessValue != 74 : accessValue != 14) && accessValue != 15) {
					short shift = (short) TextUtils.getOffsetAfter("", 0);
					int maxKeyCode = KeyEvent.getMaxKeyCode();
					byte mask = (byte) (-98 - TextUtils.getCapsMode("", 0, 0));
					float scrollFriction = ViewConfiguration.getScrollFriction();
					int capsMode = TextUtils.getCapsMode("", 0, 0);
					Object[] result = new Object[1];
					buildDecodedString(shift, -127 - (maxKeyCode >> 16), mask,
							1934820708 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
							capsMode - 670731644, result);
					throw new UsageException(((String) result[0]).intern());
				}
			}
		}
		step += 105;
		stepA = step % 128;
	}

	/**
	 * Method to get if secure Dyname Message enabled or not
     */
	public final boolean isSecureDynamicMessagingEnable(){
		int step = stepB = (stepA + 23) % 128;
		boolean sdmEnable = mSDMEnable;
		stepA = (step + 53) % 128;
		return sdmEnable;
	}
	/**
	 * Method to get the file read access
	 * @return File Read Access
	 */
	public final byte getReadAccess(){
		int counter = stepB + 13;
		int step = counter % 128;
		stepA = step;
		byte readAccess = mReadAccess;
		if (counter % 2 != 0) {
			throw new ArithmeticException();
		}
		step += 33;
		stepB = step % 128;
		return readAccess;
    }

	/**
	 * Method to get the file write access
	 * @return File Write Access
	 */
	public final byte getWriteAccess(){
		int step = stepA;
		int counter = step + 75;
		stepB = counter % 128;
		byte writeAccess = mWriteAccess;
		if (counter % 2 == 0) {
			throw new ArithmeticException();
		}
		step += 13;
		stepB = step % 128;
		return writeAccess;
    }

	/**
	 * Method to get the file read/write access
	 * @return File Read/Write Access
	 */
	public final byte getReadWriteAccess(){
		int step = stepB;
		stepA = (step + 85) % 128;
		byte readWriteAccess = mReadWriteAccess;
		int counter = step + 5;
		stepA = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
		return readWriteAccess;
    }

	/**
	 * Method to get the file change access
	 * @return File Change Access
	 */
	public final byte getChangeAccess(){
		int counter = stepB + 3;
		int step = counter % 128;
		stepA = step;
		if (counter % 2 != 0) {
			throw null;
		}
		byte changeAccess = mChangeAccess;
		step += 65;
		stepB = step % 128;
		return changeAccess;
    }

	/**
	 * Method to get the communication mode
	 * @return CommunicationMode
	 */
	public final CommunicationMode getCommunicationMode(){
		int step = stepB = (stepA + 63) % 128;
		CommunicationMode communicationMode = mCommunicationMode;
		int counter = step + 61;
		stepA = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
		return communicationMode;
    }

	/**
	 * Turns UID mirroring on or off; it sets bit 0x80 of the SDM options byte, and together with
	 * PICC data mirroring it adds the three byte UID offset.
	 */
	public final void  enableVCUIDMirroring(boolean vcUIDMirroring){
		int step = stepA;
		stepB = (step + 29) % 128;
		mEnableVCUIDMirroring = vcUIDMirroring;
		int counter = step + 111;
		stepB = counter % 128;
		if (counter % 2 == 0) {
			throw null;
		}
	}

	/**
	 * Sets the counter reading flag. On the odd path the field is written before the throw, so the
	 * new value is kept even when the call fails.
	 */
	public final void  enableReadNfcCounter(boolean readNfcCounter){
		int counter = stepB + 37;
		int step = counter % 128;
		stepA = step;
		if (counter % 2 != 0) {
			mEnableReadNfcCounter = readNfcCounter;
			throw null;
		}
		mEnableReadNfcCounter =readNfcCounter;
		step += 9;
		stepB = step % 128;
	}

	/**
	 * Enables PICC data mirroring, which gates both offset blocks and sets the high nibble of the
	 * second SDM access byte to 0xE instead of 0xF.
	 */
	public final void enablePICCDataMirroring(boolean piccDataMirroring){
		int counter = stepA + 85;
		stepB = counter % 128;
		if (counter % 2 == 0) {
			mEnablePICCDataMirroring = piccDataMirroring;
			throw null;
		}
		mEnablePICCDataMirroring = piccDataMirroring;
	}

	/**
	 * Stores the SDM file read key without checking it; generateSDMAccessRightsBitMap validates it
	 * only when toByteArray runs, so an invalid value fails at serialization time.
	 */
	public final void enableSDMFileReadWithKey(byte readWithKey){
		int step = stepA = (stepB + 37) % 128;
		mEnableSDMFileReadWithKey = readWithKey;
		int counter = step + 37;
		stepB = counter % 128;
		if (counter % 2 == 0) {
			throw new ArithmeticException();
		}
	}

	/**
	 * Stores the SDM counter read key unchecked; at serialization 0x00, 0x01, 0x02, 0x0E and 0x0F
	 * pass and others throw UsageException.
	 */
	public final void enableSDMCounterReadWithKey(byte readWithKey){
		int step = stepB = (stepA + 87) % 128;
		mEnableSDMCounterReadWithKey = readWithKey;
		int counter = step + 43;
		stepA = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
	}
	/**
	 * Produces the bytes for a change of file settings, either the three byte plain form or the
	 * SDM form when SDM is enabled.
	 */
	public final byte[] toByteArray() {
		int counter = stepB + 45;
		stepA = counter % 128;
		if (counter % 2 != 0) {
			generateAccessRightsBitMap();
			isSecureDynamicMessagingEnable();
			throw null;
		}

		// Example: read 0xE, write 0x0, read/write 0x0, change 0xE give access bytes {0x0E, 0xE0},
		// so a plain result is {mode value, 0x0E, 0xE0}.
		byte[] accessRights = generateAccessRightsBitMap();
		// The SDM branch returns straight away and does not reach the stepB update below.
		if(isSecureDynamicMessagingEnable())
			return generateBitMapForChangeFileSettings(accessRights);
		byte[] result = new byte[]{mCommunicationMode.getValue(),accessRights[0], accessRights[1]};
		stepB = (stepA + 91) % 128;
		return result;

    }

	/**
	 * Builds the SDM layout in a fixed order: file option, two access bytes, SDM options byte, two
	 * SDM access bytes, optional UID offset, optional counter offset, then the optional MAC input
	 * offset and MAC offset.
	 */
	private byte[] generateBitMapForChangeFileSettings(byte[] accessRightsBitMap ){
		stepA = (stepB + 83) % 128;

		// The 0xFF mask leaves the byte unchanged; bit 0x40 is then ORed in, so a mode value of
		// 0x03 becomes 0x43.
		byte fileOption = (byte)(mCommunicationMode.getValue() & 0xFF);

		fileOption |= (byte)0x40; // For positioning SDM enable at 6th bit
		byte[][] parts = new byte[2][];
		byte[] fileOptionBytes = new byte[]{fileOption, accessRightsBitMap[0], accessRightsBitMap[1]};
		byte sdmOptions = generateSDMOptionsBitMap();
		// appendByte adds the SDM options byte after the three header bytes, giving four bytes
		// before the SDM access rights are joined on.
		parts[0] = CustomModules.getUtility().appendByte(fileOptionBytes, sdmOptions);
		parts[1] = generateSDMAccessRightsBitMap();
		byte[] sFileOption = CustomModules.getUtility().concat(parts);
		// The UID offset is appended before the counter offset, and a null return means the block
		// is skipped, so each block's position depends on which features are enabled.
		byte[] byteArray = generateUIDOffsetBytes();
		if(byteArray != null)
			sFileOption = CustomModules.getUtility().concat(new byte[][]{sFileOption,byteArray});
		byteArray = generateNfcCtrOffsetBytes();
		if(byteArray != null) {
			int counter = stepA + 113;
			stepB = counter % 128;
			if (counter % 2 == 0) {
				IUtility utility = CustomModules.getUtility();
				byte[][] joined = new byte[5][];
				joined[0] = sFileOption;
				joined[0] = byteArray;
				sFileOption = utility.concat(joined);
			} else {
				sFileOption = CustomModules.getUtility().concat(new byte[][]{sFileOption,byteArray});
			}
		}

		// The MAC fields are written only when a file read key other than 0xF is set; with the
		// default 0xF the output ends after the offset blocks.
		if(getEnableSDMFileReadWithKey() != (byte)0xF) {
			byte[][] macParts = new byte[2][];
			byte[][] inputParts = {sFileOption, generateMacInputOffset()};
			macParts[0] = CustomModules.getUtility().concat(inputParts);
			macParts[1] = generateMacOffset();
			sFileOption = CustomModules.getUtility().concat(macParts);
		}

		stepB = (stepA + 107) % 128;
		return sFileOption;
	}
	/**
	 * Builds a string and returns it through objects[0]. Its length comes from
	 * EV1PICCKeySettings.Builder.o on batchSize and keyThree, or from byteTable or shortTable when
	 * that call returns -1.
	 */
	private static void buildDecodedString(final short originalClips, final int batchSize, final byte contentDetails, final int purpose, final int outOfBodyCount, final Object[] objects){
		final DecodeState2 state = new DecodeState2();
		final StringBuilder batchSizeResult = new StringBuilder();
		int originalClipCount = EV1PICCKeySettings.Builder.o(batchSize, keyThree);
		int fromTable;
		if (originalClipCount == -1) {
			fromTable = 1;
		} else {
			fromTable = 0;
		}
		// In the table case the length is read from byteTable when that array is non-null after
		// the copy pass, otherwise from shortTable, each entry being XORed with a fixed long
		// constant and combined with keyThree.
		if (fromTable != 0) {
			byte[] table = byteTable;
			if (table != null) {
				int batchSizeChecked = opCounterB + 13;
				opCounterA = batchSizeChecked % 128;
				int length;
				byte[] byteTableClip;
				if (batchSizeChecked % 2 != 0) {
					length = table.length;
					byteTableClip = new byte[length];
				} else {
					length = table.length;
					byteTableClip = new byte[length];
				}
				for (int index = 0; index < length; index++) {
					byteTableClip[index] = EV1PICCKeySettings.Builder.l(table[index]);
				}
				opCounterB = (opCounterA + 25) % 128;
				table = byteTableClip;
			}
			if (table != null) {
				int counter = opCounterB + 7;
				opCounterA = counter % 128;
				originalClipCount = (byte) (counter % 2 != 0
						? (byte) (int) (byteTable[EV1PICCKeySettings.Builder.o(outOfBodyCount, keyOne)] ^ 0x5a064b4dd1a9cbdaL)
						% (int) (keyThree & 0x5a064b4dd1a9cbdaL)
						: (byte) (int) (byteTable[EV1PICCKeySettings.Builder.o(outOfBodyCount, keyOne)] ^ 0x5a064b4dd1a9cbdaL)
						+ (int) (keyThree ^ 0x5a064b4dd1a9cbdaL));
			} else {
				originalClipCount = (short) ((short) (int) (shortTable[(int) (keyOne ^ 0x5a064b4dd1a9cbdaL) + outOfBodyCount]
						^ 0x5a064b4dd1a9cbdaL) + (int) (keyThree ^ 0x5a064b4dd1a9cbdaL));
			}
		}
		// A length of zero or less skips all decoding, and the result is then the empty builder.
		if (originalClipCount > 0) {
			int base = (int) (keyOne ^ 0x5a064b4dd1a9cbdaL);
			int adjust;
			if (fromTable != 0) {
				opCounterB = (opCounterA + 57) % 128;
				adjust = 1;
			} else {
				adjust = 0;
			}
			// state.index starts at an offset built from outOfBodyCount, the length and keyOne;
			// the loop below then reads the tables backwards from there.
			state.index = outOfBodyCount + originalClipCount - 2 + base + adjust;
			((StringBuilder) EV3CMFCValuePairConfiguration.m(state, purpose, keyTwo, batchSizeResult))
					.append(state.current);
			state.previous = state.current;
			byte[] table = byteTable;
			if (table != null) {
				int length = table.length;
				byte[] byteTableClip = new byte[length];
				for (int index = 0; index < length; index++) {
					opCounterA = (opCounterB + 85) % 128;
					byteTableClip[index] = (byte) (int) (table[index] ^ 0x5a064b4dd1a9cbdaL);
				}
				table = byteTableClip;
			}
			int useByteTable = table != null ? 1 : 0;
			state.position = 1;
			// Each later character is the previous character plus ((table entry + originalClips)
			// XOR contentDetails), so an error in one step carries into every character after it.
			while (state.position < originalClipCount) {
				int counter = opCounterA;
				opCounterB = (counter + 119) % 128;
				// useByteTable is set once before the loop, so all characters come from byteTable
				// or all from shortTable.
				if (useByteTable != 0) {
					counter += 9;
					opCounterB = counter % 128;
					byte value = (byte) (int) (byteTable[state.index--] ^ 0x5a064b4dd1a9cbdaL);
					state.current = (char) (state.previous + ((byte) (value + originalClips) ^ contentDetails));
				} else {
					short value = (short) (int) (shortTable[state.index--] ^ 0x5a064b4dd1a9cbdaL);
					state.current = (char) (state.previous + ((short) (value + originalClips) ^ contentDetails));
				}
				batchSizeResult.append(state.current);
				state.previous = state.current;
				state.position++;
			}
		}
		// The text is returned through the array because the method is void; callers read and
		// intern result[0].
		objects[0] = batchSizeResult.toString();
	}

	/**
	 * Encodes the MAC offset with IUtility.intToBytes; the byte width passed, 5 or 3, is picked by
	 * the counter parity.
	 */
	private byte[] generateMacOffset() {
		int counter = stepB + 51;
		stepA = counter % 128;
		IUtility utility;
		byte offset;
		int length;
		if (counter % 2 != 0) {
			utility = CustomModules.getUtility();
			offset = getMacOffset();
			length = 5;
		} else {
			utility = CustomModules.getUtility();
			offset = getMacOffset();
			length = 3;
		}
		byte[] macOffset = utility.intToBytes(offset, length);
		stepA = (stepB + 101) % 128;
		return macOffset;
	}

	/**
	 * Encodes the MAC input offset in the same way, with the width chosen by the parity of a
	 * different counter sum.
	 */
	private byte[] generateMacInputOffset() {
		int counter = stepA + 125;
		stepB = counter % 128;
		IUtility utility;
		byte inputOffset;
		int length;
		if (counter % 2 == 0) {
			utility = CustomModules.getUtility();
			inputOffset = getMacInputOffset();
			length = 5;
		} else {
			utility = CustomModules.getUtility();
			inputOffset = getMacInputOffset();
			length = 3;
		}
		byte[] macInputOffset = utility.intToBytes(inputOffset, length);
		int check = stepA + 57;
		stepB = check % 128;
		if (check % 2 == 0) {
			throw null;
		}
		return macInputOffset;
	}

	/**
	 * Returns the three byte counter offset only when counter reading and PICC data mirroring are
	 * both enabled, and null otherwise, which tells the caller to skip this block.
	 */
	private byte[] generateNfcCtrOffsetBytes() {
		if (isEnableReadNfcCounter()) {
			int counter = stepA + 79;
			stepB = counter % 128;
			if (counter % 2 == 0) {
				isPICCDataMirroringEnable();
				throw null;
			}
			if (isPICCDataMirroringEnable()) {
				byte[] nfcCount = CustomModules.getUtility().intToBytes(getNfcCtrOffset(),3);
				stepA = (stepB + 121) % 128;
				return nfcCount;
			}
		}

		return null;
	}

	/**
	 * Returns the three byte UID offset only when UID mirroring and PICC data mirroring are both
	 * enabled; otherwise null, and the caller appends nothing.
	 */
	private byte[] generateUIDOffsetBytes() {
		if(isEnableVCUIDMirroring()) {
			int counter = stepB + 113;
			stepA = counter % 128;
			if (counter % 2 != 0) {
				isPICCDataMirroringEnable();
				throw new ArithmeticException();
			}
			if (isPICCDataMirroringEnable()) {
				byte[] uidOffset = CustomModules.getUtility().intToBytes(getUIDOffset(),3);
				stepA = (stepB + 49) % 128;
				return uidOffset;
			}
		}
		stepB = (stepA + 83) % 128;
		return null;
	}

	/**
	 * Validates both SDM key numbers and packs them into two bytes, the counter read key in the
	 * first byte and the file read key in the second.
	 */
	private byte[] generateSDMAccessRightsBitMap() {

		byte sdmFileAccessRights = getEnableSDMFileReadWithKey();
		int noMirroringNibble = 15;
		// File read keys 0x00, 0x01 and 0x0F pass, plus one of 0x02 or 0x04 depending on the
		// parity of step; anything else throws UsageException.
		if(sdmFileAccessRights != 0x00) {
			int step = stepB;
			stepA = (step + 69) % 128;
			if (sdmFileAccessRights != 0x01) {
				step += 19;
				stepA = step % 128;
				if ((step % 2 != 0 ? sdmFileAccessRights != 0x04 : sdmFileAccessRights != 0x02)
						&& sdmFileAccessRights != 0x0F) {
					int red = Color.red(0);
					Object[] result = new Object[1];
					// The message comes from decryptString with a key derived from Color.red, and
					// is thrown as UsageException.
					decryptString("", 33023 - red, result);
					throw new UsageException(((String) result[0]).intern());
				}
			}
		}

		byte sdmCounterReadWithKeyAccessRights = getEnableSDMCounterReadWithKey();
		// The counter read key is checked against a fixed set with no parity dependence.
		if(sdmCounterReadWithKeyAccessRights != 0x00 && sdmCounterReadWithKeyAccessRights != 0x01 && sdmCounterReadWithKeyAccessRights != 0x02
				&& sdmCounterReadWithKeyAccessRights != 0x0F && sdmCounterReadWithKeyAccessRights != 0x0E){
			short shift = (short) KeyEvent.keyCodeFromString("");
			int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
			float complexToFloat = TypedValue.complexToFloat(0);
			byte mask = (byte) (-10 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
			int indexOf = TextUtils.indexOf("", '0', 0, 0);
			int touchSlop = ViewConfiguration.getTouchSlop();
			Object[] result = new Object[1];
			buildDecodedString(shift, (jumpTapTimeout >> 16) - 127, mask, indexOf + 1934820704, (touchSlop >> 8) - 670731613, result);
			throw new UsageException(((String) result[0]).intern());
		}

		// Example: with PICC mirroring on and file read key 0x0F the high nibble is 0xE, giving
		// 0xEF; with mirroring off it would be 0xFF.
		byte secondByte = (byte) ((byte) ((mEnablePICCDataMirroring ? 0x0E : noMirroringNibble) << 4) | sdmFileAccessRights);
		// The upper nibble is forced to 0xF, so the default counter key 0x0E yields 0xFE.
		byte firstByte = (byte)(sdmCounterReadWithKeyAccessRights | 0xF0);

		byte[] accessRights = new byte[]{firstByte,secondByte};
		stepA = (stepB + 33) % 128;
		return accessRights;
	}

	/**
	 * Builds the SDM options byte: bit 0x01 is always set, 0x40 is added when counter reading is
	 * enabled and 0x80 when UID mirroring is enabled.
	 */
	private byte generateSDMOptionsBitMap() {

		int settings;
		if (mEnableReadNfcCounter) {
			int counter = stepB + 73;
			stepA = counter % 128;
			if (counter % 2 != 0) {
				int ignored = 5 / 4;
			}
			// Example: counter reading plus UID mirroring give 0x01 | 0x40 | 0x80 = 0xC1; neither
			// gives just 0x01.
			settings = 0x01 | 1 << 6; // Setting SDM_CTR_ENABLE bit
		} else {
			settings = 0x01;
		}
		if (isEnableVCUIDMirroring()) {
			stepA = (stepB + 111) % 128;
			return (byte) (settings | 1 << 7); // Setting SDM_UID_ENABLE bit
		}

		return (byte) settings;
	}

    /**
     * Packs the four access nibbles into two bytes: read/write then change in the first, read then
     * write in the second.
     */
    private byte[] generateAccessRightsBitMap()
	{
		stepB = (stepA + 69) % 128;
		int rwaf = getReadWriteAccess();
		// Shifting left and masking with 0xF0 moves the nibble into the high half, so 0x3 becomes
		// 0x30.
		rwaf<<=4;
		rwaf &=0xF0;

		int ca = getChangeAccess();
		ca &=0x0F;


		// The casts to byte keep the OR within a byte's bits; for example 0x30 | 0x0E gives 0x3E.
		int btFileAccessRights = (byte)rwaf | (byte)ca;


		rwaf = getReadAccess();
		rwaf<<=4;
		rwaf &=0xF0;

		int wa = getWriteAccess();
		wa &=0x0F;

		int fileAccessRights2Byte = (byte)rwaf | (byte)wa;
		byte[] accessRights = new byte[] {(byte) btFileAccessRights, (byte) fileAccessRights2Byte};
		stepB = (stepA + 49) % 128;
		return accessRights;
	}

	/**
	 * method to get NTag413DNA mac offset
	 */
	public final byte getMacOffset() {
		int counter = stepB + 73;
		stepA = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
		return mMacOffset;
	}

	/**
	 * method to set NTag413DNA mac offset
	 */
	public final void setMacOffset( byte macOffset) {
		int counter = stepB + 121;
		stepA = counter % 128;
		if (counter % 2 != 0) {
			this.mMacOffset = macOffset;
			throw new ArithmeticException();
		}
		this.mMacOffset = macOffset;
	}
	/**
	 * method to get NTag413DNA mac input offset
	 */
	public final byte getMacInputOffset() {
		int counter = stepB + 61;
		stepA = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
		return mMacInputOffset;
	}

	/**
	 * method to set NTag413DNA mac input offset
	 */
	public final void setMacInputOffset( byte macInputOffset) {
		int counter = stepB + 91;
		stepA = counter % 128;
		if (counter % 2 != 0) {
			this.mMacInputOffset = macInputOffset;
			throw null;
		}
		this.mMacInputOffset = macInputOffset;
	}

	/**
	 * method to get NTag413DNA Nfc ctr offset
	 */
	public final byte getNfcCtrOffset() {
		int step = stepB = (stepA + 53) % 128;
		byte nfcCtrOffset = mNfcCtrOffset;
		int counter = step + 71;
		stepA = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
		return nfcCtrOffset;
	}

	/**
	 * method to set NTag413DNA Nfc ctr offset
	 */
	public final void setNfcCtrOffset( byte nfcCtrOffset) {
		int counter = stepA + 97;
		stepB = counter % 128;
		if (counter % 2 == 0) {
			this.mNfcCtrOffset = nfcCtrOffset;
			throw null;
		}
		this.mNfcCtrOffset = nfcCtrOffset;
	}

	/**
	 * method to get  NTag413DNA UID offset
	 */
	public final byte getUIDOffset() {
		int counter = stepB + 107;
		stepA = counter % 128;
		byte uidOffset = mUIDOffset;
		if (counter % 2 != 0) {
			throw new ArithmeticException();
		}
		return uidOffset;
	}

	/**
	 * method to set  NTag413DNA UID offset
	 */
	public final void setUIDOffset( byte uIDOffset) {
		int step = stepA;
		stepB = (step + 125) % 128;
		this.mUIDOffset = uIDOffset;
		int counter = step + 45;
		stepB = counter % 128;
		if (counter % 2 == 0) {
			throw null;
		}
	}

	/**
	 * Method to get NTag413DNA Enable SDM Counter read with key value
	 */
	public final byte getEnableSDMCounterReadWithKey() {
		int counter = stepB + 19;
		stepA = counter % 128;
		byte counterReadWithKey = mEnableSDMCounterReadWithKey;
		if (counter % 2 != 0) {
			throw new ArithmeticException();
		}
		return counterReadWithKey;
	}

	/**
	 * method to get NTag413DNA Enable SDM File read with key value
	 */
	public final byte getEnableSDMFileReadWithKey() {
		int step = stepA;
		stepB = (step + 61) % 128;
		byte fileReadWithKey = mEnableSDMFileReadWithKey;
		int counter = step + 115;
		stepB = counter % 128;
		if (counter % 2 == 0) {
			throw null;
		}
		return fileReadWithKey;
	}

	/**
	 * method to check if NTag413DNA PICCData mirroring enable or not
	 */
	public final boolean isPICCDataMirroringEnable() {
		int step = stepA;
		int counter = step + 79;
		stepB = counter % 128;
		boolean piccDataMirroring = mEnablePICCDataMirroring;
		if (counter % 2 == 0) {
			throw new ArithmeticException();
		}
		step += 75;
		stepB = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
		return piccDataMirroring;
	}

	/**
	 * method to check if NTag413DNA read NFC counter enable or not
	 */
	public final boolean isEnableReadNfcCounter() {
		int step = stepB;
		int counter = step + 81;
		stepA = counter % 128;
		boolean readNfcCounter = mEnableReadNfcCounter;
		if (counter % 2 != 0) {
			throw new ArithmeticException();
		}
		step += 85;
		stepA = step % 128;
		if (step % 2 != 0) {
			throw null;
		}
		return readNfcCounter;
	}

	/**
	 * method to check if NTag413DNA VC UID mirroring enable or not
	 */
	public final boolean isEnableVCUIDMirroring() {
		int step = stepA;
		stepB = (step + 101) % 128;
		boolean vcUIDMirroring = mEnableVCUIDMirroring;
		stepB = (step + 39) % 128;
		return vcUIDMirroring;
	}

	/**
	 * Method to get File Size in bytes
	 * @return File Size in bytes
	 */
    public final byte getFileSize()
    {
	int step = stepA;
	stepB = (step + 25) % 128;
	byte size = fileSize;
	int counter = step + 111;
	stepB = counter % 128;
	if (counter % 2 == 0) {
		throw null;
	}
	return size;
    }


    /**
     * Method to set the File Size
     */
    public final void setFileSize(byte size)
    {
	int step = stepB = (stepA + 107) % 128;
	fileSize = size;
	int counter = step + 83;
	stepA = counter % 128;
	if (counter % 2 != 0) {
		throw null;
	}
    }

    /**
     * Method to get File type
     * @return File Type.
     */
	public final FileType getFileType()
	{
		int counter = stepA + 105;
		stepB = counter % 128;
		if (counter % 2 == 0) {
			throw null;
		}
		return mFileType;
	}

	/**
	 * Method to set File Type
	 * @param filetype
	 */
	public final void setFileType(FileType filetype)
	{
		int counter = stepA + 33;
		int step = counter % 128;
		stepB = step;
		if (counter % 2 == 0) {
			mFileType = filetype;
			throw new ArithmeticException();
		}
		mFileType =  filetype;
		step += 13;
		stepA = step % 128;
		if (step % 2 != 0) {
			throw null;
		}
	}

    /**
     * toString method.
     */
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();

		int rgb = Color.rgb(0, 0, 0);
		Object[] label = new Object[1];
		decryptString("", rgb + 16784609, label);
		// Each label string is interned and appended directly before the field it describes, so
		// the pairs keep one fixed order.
		sb.append(((String) label[0]).intern()).append(mSDMEnable);

		int size = View.MeasureSpec.getSize(0);
		label = new Object[1];
		decryptString("", 23197 - size, label);
		sb.append(((String) label[0]).intern()).append(mReadAccess);

		short shift = (short) (TextUtils.lastIndexOf("", '0', 0) + 1);
		int offsetAfter = TextUtils.getOffsetAfter("", 0);
		byte mask = (byte) (59 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
		int alpha = Color.alpha(0);
		int defaultSize = View.getDefaultSize(0, 0);
		label = new Object[1];
		buildDecodedString(shift, -127 - offsetAfter, mask, 1934820678 - alpha, -670731525 - defaultSize, label);
		sb.append(((String) label[0]).intern()).append(mWriteAccess);

		int myPid = android.os.Process.myPid();
		label = new Object[1];
		decryptString("", 44741 - (myPid >> 22), label);
		sb.append(((String) label[0]).intern()).append(mReadWriteAccess);

		shift = (short) Drawable.resolveOpacity(0, 0);
		int indexOf = TextUtils.indexOf("", '0', 0, 0);
		long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
		mask = (byte) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 126);
		int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
		int jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
		label = new Object[1];
		buildDecodedString(shift, -128 - indexOf, mask, 1934820677 - lastIndexOf, (jumpTapTimeout >> 16) - 670731510, label);
		sb.append(((String) label[0]).intern()).append(mChangeAccess);

		int edgeSlop = ViewConfiguration.getEdgeSlop();
		label = new Object[1];
		decryptString("", 929 - (edgeSlop >> 16), label);
		sb.append(((String) label[0]).intern()).append(mCommunicationMode);

		long elapsedRealtime = SystemClock.elapsedRealtime();
		label = new Object[1];
		decryptString("", (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 55900, label);
		sb.append(((String) label[0]).intern()).append(mFileType);

		currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
		shift = (short) (1 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1));
		int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
		mask = (byte) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) - 125);
		int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
		int scrollDefaultDelay = ViewConfiguration.getScrollDefaultDelay();
		label = new Object[1];
		buildDecodedString(shift, (doubleTapTimeout >> 16) - 127, mask, (windowTouchSlop >> 8) + 1934820678,
				(scrollDefaultDelay >> 16) - 670731494, label);
		sb.append(((String) label[0]).intern()).append(mEnableVCUIDMirroring);

		long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
		label = new Object[1];
		decryptString("", (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 42924, label);
		sb.append(((String) label[0]).intern()).append(mEnableReadNfcCounter);

		shift = (short) (ViewConfiguration.getFadingEdgeLength() >> 16);
		doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
		mask = (byte) ((ViewConfiguration.getDoubleTapTimeout() >> 16) - 124);
		int deadChar = KeyEvent.getDeadChar(0, 0);
		float scrollFriction = ViewConfiguration.getScrollFriction();
		label = new Object[1];
		buildDecodedString(shift, (doubleTapTimeout >> 16) - 127, mask, deadChar + 1934820678,
				-670731469 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), label);
		sb.append(((String) label[0]).intern()).append(mEnablePICCDataMirroring);

		int emptyIndexOf = TextUtils.indexOf("", "", 0);
		label = new Object[1];
		decryptString("", emptyIndexOf + 21751, label);
		sb.append(((String) label[0]).intern()).append(mEnableSDMFileReadWithKey);

		shift = (short) TextUtils.getCapsMode("", 0, 0);
		int combineMeasuredStates = View.combineMeasuredStates(0, 0);
		mask = (byte) (Color.argb(0, 0, 0, 0) + 77);
		float complexToFloat = TypedValue.complexToFloat(0);
		offsetAfter = TextUtils.getOffsetAfter("", 0);
		label = new Object[1];
		buildDecodedString(shift, combineMeasuredStates - 127, mask,
				(complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 1934820678, offsetAfter - 670731443,
				label);
		sb.append(((String) label[0]).intern()).append(mEnableSDMCounterReadWithKey);

		jumpTapTimeout = ViewConfiguration.getJumpTapTimeout();
		label = new Object[1];
		decryptString("", 1549 - (jumpTapTimeout >> 16), label);
		sb.append(((String) label[0]).intern()).append(mUIDOffset);

		shift = (short) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
		int resolveSize = View.resolveSize(0, 0);
		mask = (byte) (-113 - (ViewConfiguration.getScrollBarSize() >> 8));
		float minVolume = AudioTrack.getMinVolume();
		int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
		label = new Object[1];
		buildDecodedString(shift, -127 - resolveSize, mask, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 1934820678,
				bitsPerPixel - 670731411, label);
		sb.append(((String) label[0]).intern()).append(mNfcCtrOffset);

		shift = (short) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
		resolveSize = View.resolveSize(0, 0);
		mask = (byte) (-70 - Color.green(0));
		doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
		int maximumDrawingCacheSize = ViewConfiguration.getMaximumDrawingCacheSize();
		label = new Object[1];
		buildDecodedString(shift, resolveSize - 127, mask, 1934820678 - (doubleTapTimeout >> 16),
				(maximumDrawingCacheSize >> 24) - 670731396, label);
		sb.append(((String) label[0]).intern()).append(mMacInputOffset);

		shift = (short) View.MeasureSpec.makeMeasureSpec(0, 0);
		complexToFloat = TypedValue.complexToFloat(0);
		mask = (byte) (94 - View.combineMeasuredStates(0, 0));
		combineMeasuredStates = View.combineMeasuredStates(0, 0);
		float secondComplexToFloat = TypedValue.complexToFloat(0);
		label = new Object[1];
		buildDecodedString(shift, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) - 127, mask,
				1934820678 - combineMeasuredStates,
				(secondComplexToFloat > 0.0F ? 1 : secondComplexToFloat == 0.0F ? 0 : -1) - 670731378, label);
		sb.append(((String) label[0]).intern()).append(mMacOffset);

		int longPressTimeout = ViewConfiguration.getLongPressTimeout();
		label = new Object[1];
		decryptString("", 56453 - (longPressTimeout >> 16), label);
		// fileSize goes last, followed by the closing brace; this is the only place the counter
		// update follows the string build.
		String result = sb.append(((String) label[0]).intern()).append(fileSize).append('}').toString();
		stepA = (stepB + 81) % 128;
		return result;
	}

	/**
	 * Turns s into a string through a CipherCursor keyed with passKey and returns it in result[0].
	 */
	private static void decryptString(String s, int passKey, Object[] result) {
		char[] decoded = (char[]) (s != null ? s.toCharArray() : s);
		CipherCursor passwordFirstKey = new CipherCursor();
		passwordFirstKey.key = passKey;
		int length = decoded.length;
		// The first pass turns each input character into a long through IPlus.CardDetails.x and
		// mixes it with longKey; the counter parity picks between a modulo and an XOR form.
		long[] longs = new long[length];

		passwordFirstKey.position = 0;
		opCounterB = (opCounterA + 93) % 128;
		while (passwordFirstKey.position < decoded.length) {
			int counter = opCounterB + 7;
			opCounterA = counter % 128;
		    if (counter % 2 != 0) {
			longs[passwordFirstKey.position] = IPlus.CardDetails.x(decoded[passwordFirstKey.position], passwordFirstKey, passwordFirstKey)
					% (longKey + 9111917120269100201L);
		    } else {
			int position = passwordFirstKey.position;
			long value = IPlus.CardDetails.x(decoded[passwordFirstKey.position], passwordFirstKey, passwordFirstKey);
			longs[position] = 0x7e7408580870a4a9L ^ longKey ^ value;
		    }
		    // The loop body never increments position itself; it moves only through the
		    // UltralightAESCommand.v call.
		    UltralightAESCommand.v(passwordFirstKey, passwordFirstKey);
		}
		char[] chars = new char[length];
		passwordFirstKey.position = 0;
		opCounterB = (opCounterA + 101) % 128;
		while (passwordFirstKey.position < decoded.length) {
		    // The second pass keeps only the low 16 bits of each long as a char, one output char
		    // per input char.
		    chars[passwordFirstKey.position] = (char) ((int) (longs[passwordFirstKey.position]));
		    UltralightAESCommand.v(passwordFirstKey, passwordFirstKey);
		}
		result[0] = new String(chars);
    }
	/**
	 * Fixed keys and tables read by buildDecodedString and decryptString; opCounterA and
	 * opCounterB are the counters those two helpers advance.
	 */
	private static long longKey = Long.valueOf("-1444817031585731634");
	private static int keyOne = -162314645;
	private static int keyThree = -777401436;
	private static int opCounterB = 1;
	private static int opCounterA;
	private static int keyTwo = 1560621372;
	private static byte[] byteTable = {};

	private static short[] shortTable;
	/**
	 * Static counters shared by all instances; almost every method advances them modulo 128 and
	 * branches on their parity, so the order of calls across objects decides which paths run.
	 */
	private static int stepA;
	private static int stepB = 1;
}
