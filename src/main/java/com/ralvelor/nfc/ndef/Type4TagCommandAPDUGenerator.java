/*
 * Builds ISO 7816-4 command APDUs for NFC Forum Type 4 tags: SELECT, READ BINARY and UPDATE
 * BINARY, each either with the offset in P1P2 (the Version2 methods) or with the offset carried in
 * a tag 0x54 data object (the Version3 methods). Every byte array is assembled through the
 * IUtility returned by CustomModules.getUtility(), and each built APDU is logged as hex through
 * logMessage. Out-of-range arguments raise ApduException. Log prefixes, error texts and log tags
 * are produced at run time by the two private decoders, which read the key fields set in initKeys.
 * Two pairs of static counters are advanced on every call and their parity picks the branch taken.
 */
package com.ralvelor.nfc.ndef;

import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ralvelor.nfclib.interfaces.IUtility;
import com.ralvelor.nfclib.CustomModules;
import o.ApduException;
import o.BlockState;
import o.DecryptState;

public class Type4TagCommandAPDUGenerator {
  // Counters driving the opaque branch selection in the string decoders
  private static int decodeState;
  /**
   * decodeState and decodeCounter are each rewritten as the other plus a constant, modulo 128, so
   * both stay within 0..127 and are shared by both decoders.
   */
  private static int decodeCounter = 1;

  // Counters driving the opaque branch selection in the APDU builders
  private static int flowCounter = 1;
  /**
   * Shared by all the builders and logMessage; each call stores the other counter plus a constant,
   * modulo 128, and the parity of that sum picks the branch taken.
   */
  private static int flowState;

  /**
   * The builders write this zero class byte as a literal at the start of each header they spell
   * out.
   */
  private static final byte CLA = 0;
  static final byte[] NDEF_TAG_APPLICATION_ID = new byte[]{};
  /**
   * 0xE1 0x03 is the file identifier of the capability container file on a Type 4 tag.
   */
  static final byte[] CC_FILE_ID = new byte[]{-31, 3};

  /**
   * Standard instruction bytes written as signed Java bytes: -92 is 0xA4 SELECT, -80 is 0xB0 READ
   * BINARY and -42 is 0xD6 UPDATE BINARY; -79 and -41 are the odd-numbered 0xB1 and 0xD7 variants,
   * which carry their offset in a data object.
   */
  private static final byte SELECT_INS = -92;
  private static final byte READ_BINARY_Version_2_INS = -80;
  private static final byte READ_BINARY_Version_3_INS = -79;
  private static final byte UPDATE_BINARY_Version_2_INS = -42;
  private static final byte UPDATE_BINARY_Version_3_INS = -41;

  // Key parts for the char based string decoder
  private static char key1;
  /**
   * key1 to key4 are assigned only in initKeys; each is XORed with a 64-bit constant and cut to a
   * char inside every decryptChars round.
   */
  private static char key2;
  private static char key3;
  private static char key4;

  // Masked round keys for the int based string decoder
  private static int[] cipherKeys;

  /**
   * Assigned once in the static initializer, which must call initKeys first.
   */
  private static final String TAG;

  /**
   * Returns whatever concat produces; on one parity path fileId is placed first in the parts array
   * and slot 1 holds an empty array, and on the other path fileId is not used.
   */
  static byte[] generateAPDUForSelectNDEFOrProprietaryFile(byte[] fileId)
  {
    int state = flowCounter + 125;
    flowState = state % 128;
    byte[] apdu;
    if ((state % 2 != 0 ? 0 : 1) != 0) {
      apdu = CustomModules.getUtility().concat(new byte[][]{});
    } else {
      IUtility codec = CustomModules.getUtility();
      byte[][] parts = new byte[4][];
      parts[1] = new byte[]{};
      parts[0] = fileId;
      apdu = codec.concat(parts);
    }
    return apdu;
  }

  /**
   * Builds a short READ BINARY: P1P2 carry a 15-bit offset and a single byte carries the expected
   * length.
   */
  static byte[] generateAPDUForReadBinaryForVersion2(int offset, int length)
  {
    // With offset already checked non-negative, end is negative only when length is negative or
    // the sum overflows int, for example offset 32767 plus Integer.MAX_VALUE; end is used for the
    // range test and the error text.
    int end = length + offset;
    if (offset >= 0) {
      int state = flowCounter + 39;
      flowState = state % 128;
      // Both parity arms reduce to offset <= 32767, so the top bit of P1 stays clear; in READ
      // BINARY a set top bit means a short file identifier instead of an offset.
      if (state % 2 != 0 ? (offset <= 32767 ? 0 : 1) != 1 : (offset <= 32767 ? 1 : 0) == 1) {
        int state2 = flowCounter + 55;
        flowState = state2 % 128;
        if ((end >= 0 ? 36 : 93) == 36) {
          int state3 = flowCounter + 95;
          flowState = state3 % 128;
          // The expected length must fit one Le byte; this line sets the only upper bound on
          // length.
          if (length <= 255) {
            byte[] offsetBytes = CustomModules.getUtility().intToBytes(offset, 2);
            // The two offset bytes are reversed so they land in P1P2 order after the 0x00 0xB0
            // header.
            byte[] offsetField = CustomModules.getUtility().reverseBytes(offsetBytes);
            byte[] header = CustomModules.getUtility().concat(new byte[][]{{0, -80}, offsetField});
            // Result is header, P1P2, then a one-byte Le taken from length.
            byte[] apdu = CustomModules.getUtility()
                .concat(new byte[][]{header, CustomModules.getUtility().intToBytes(length, 1)});
            StringBuilder builder = new StringBuilder();
            int messageLength = (ViewConfiguration.getTouchSlop() >> 8) + 27;
            int[] encoded = {};
            Object[] result = new Object[1];
            decryptInts(messageLength, encoded, result);
            logMessage(builder.append(((String) result[0]).intern())
                .append(CustomModules.getUtility().toHexString(apdu)).toString());
            return apdu;
          }
        }
        // Reached when end is negative or length exceeds 255; the text ends with end, not length,
        // so offset 10 and length 300 report 310.
        StringBuilder builder = new StringBuilder();
        int messageLength = 37 - TextUtils.lastIndexOf("", '0', 0);
        int[] encoded = {};
        Object[] result = new Object[1];
        decryptInts(messageLength, encoded, result);
        StringBuilder message = builder.append(((String) result[0]).intern()).append(end);
        throw new ApduException(message.toString());
      }
    }
    // Reached for a negative offset or one above 32767; the text ends with the offending offset.
    StringBuilder builder = new StringBuilder();
    int messageLength = 40 - (android.os.Process.myPid() >> 22);
    char[] encoded = {};
    Object[] result = new Object[1];
    decryptChars(messageLength, encoded, result);
    StringBuilder message = builder.append(((String) result[0]).intern()).append(offset);
    throw new ApduException(message.toString());
  }

  /**
   * Builds a READ BINARY whose offset travels in a tag 0x54 data object of three bytes, followed
   * by a two-byte expected length.
   */
  static byte[] generateAPDUForReadBinaryForVersion3(int offset, int length)
  {
    int end = offset + length;
    if (offset >= 0) {
      int state = flowState + 19;
      flowCounter = state % 128;
      // 16777214 is one below 0xFFFFFF, so every accepted offset fits the three offset bytes.
      if (offset <= 16777214) {
        int state2 = flowState + 79;
        flowCounter = state2 % 128;
        // Any break out of this labelled block skips the build and falls through to the length
        // error below it.
        invalidLength: {
          if (state2 % 2 == 0) {
            ((Object) null).hashCode();
            int check = length > 0 ? 0 : 14;
            if (check == 14) {
              break invalidLength;
            }
          } else if (length <= 0) {
            break invalidLength;
          }
          // After the positive-length test, this part caps length at 65535 so it fits the two-byte
          // length field.
          int state3 = flowState + 21;
          flowCounter = state3 % 128;
          if ((state3 % 2 == 0 ? 0 : 1) != 1) {
            int trap = ((Object[]) null).length;
            if (length > 65535) {
              break invalidLength;
            }
          } else if (length > 65535) {
            break invalidLength;
          }
          byte[] offsetBytes = CustomModules.getUtility().intToBytes(offset, 3);
          byte[] offsetField = CustomModules.getUtility().reverseBytes(offsetBytes);
          // end - offset equals length here, so the field carries the requested byte count.
          byte[] lengthBytes = CustomModules.getUtility().intToBytes(end - offset, 2);
          byte[] lengthField = CustomModules.getUtility().reverseBytes(lengthBytes);
          // Offset object is 0x54, length 3, then the three offset bytes; offset 256 gives five
          // bytes with 0x54 0x03 first.
          byte[] offsetTlv = CustomModules.getUtility().concat(new byte[][]{{84, 3}, offsetField});
          byte[] tlvLengthBytes = CustomModules.getUtility().intToBytes(offsetTlv.length, 2);
          byte[] tlvLengthField = CustomModules.getUtility().reverseBytes(tlvLengthBytes);
          byte[] header = CustomModules.getUtility().concat(new byte[][]{});
          byte[] withData = CustomModules.getUtility().concat(new byte[][]{header, offsetTlv});
          // Final layout is header, the offset object, then the two-byte expected length.
          byte[] apdu = CustomModules.getUtility().concat(new byte[][]{withData, lengthField});
          StringBuilder builder = new StringBuilder();
          int messageLength = 27 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
          int[] encoded = {};
          Object[] result = new Object[1];
          decryptInts(messageLength, encoded, result);
          logMessage(builder.append(((String) result[0]).intern())
              .append(CustomModules.getUtility().toHexString(apdu)).toString());
          int state4 = flowCounter + 43;
          flowState = state4 % 128;
          return apdu;
        }
        // Reached when length is below 1 or above 65535; as in the short form, the text ends with
        // end.
        StringBuilder builder = new StringBuilder();
        int messageLength = TextUtils.getTrimmedLength("") + 37;
        char[] encoded = {};
        Object[] result = new Object[1];
        decryptChars(messageLength, encoded, result);
        StringBuilder message = builder.append(((String) result[0]).intern()).append(end);
        throw new ApduException(message.toString());
      }
    }
    // Reached for a negative offset or one above 16777214.
    StringBuilder builder = new StringBuilder();
    int messageLength = View.resolveSizeAndState(0, 0, 0) + 39;
    char[] encoded = {};
    Object[] result = new Object[1];
    decryptChars(messageLength, encoded, result);
    StringBuilder message = builder.append(((String) result[0]).intern()).append(offset);
    throw new ApduException(message.toString());
  }

  /**
   * Decodes a log tag on every call, with the decoded length chosen by counter parity, then writes
   * message at debug level.
   */
  private static void logMessage(String message)
  {
    int state = flowCounter + 91;
    flowState = state % 128;
    Object tag;
    if ((state % 2 != 0 ? 75 : 19) != 19) {
      int tagLength = 19 >>> (ViewConfiguration.getMinimumFlingVelocity() << 56);
      char[] encoded = {};
      Object[] result = new Object[1];
      decryptChars(tagLength, encoded, result);
      tag = result[0];
    } else {
      int tagLength = 8 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
      char[] encoded = {};
      Object[] result = new Object[1];
      decryptChars(tagLength, encoded, result);
      tag = result[0];
    }
    Log.d(((String) tag).intern(), message);
    int state2 = flowState + 113;
    flowCounter = state2 % 128;
  }

  /**
   * Builds a short UPDATE BINARY: header 0x00 0xD6, P1P2 offset, one Lc byte, then data.
   */
  static byte[] generateAPDUForUpdateBinaryForVersion2(int offset, byte[] data)
  {
    if (offset >= 0) {
      int state = flowCounter + 121;
      flowState = state % 128;
      if ((offset <= 32767 ? 1 : 0) != 0) {
        // A null data array skips the build and reaches the length error, which then reports 0.
        if ((data != null ? 1 : 0) == 1) {
          int state2 = flowState + 37;
          flowCounter = state2 % 128;
          if ((data.length != 0 ? 61 : 63) != 63) {
            int state3 = flowState + 17;
            flowCounter = state3 % 128;
            // Lc is one byte, so data must hold 1 to 255 bytes; a 255-byte array is stored as
            // (byte) -1, which is sent as 0xFF.
            if (data.length <= 255) {
              byte[] offsetBytes = CustomModules.getUtility().intToBytes(offset, 2);
              byte[] offsetField = CustomModules.getUtility().reverseBytes(offsetBytes);
              byte[] header = CustomModules.getUtility()
                  .concat(new byte[][]{{0, -42}, offsetField});
              byte[] withLength = CustomModules.getUtility().appendByte(header, (byte) data.length);
              // Four data bytes give a nine-byte command: four header and offset bytes, one Lc
              // byte, four data bytes.
              byte[] apdu = CustomModules.getUtility().concat(new byte[][]{withLength, data});
              StringBuilder builder = new StringBuilder();
              int messageLength = 29 - KeyEvent.keyCodeFromString("");
              int[] encoded = {};
              Object[] result = new Object[1];
              decryptInts(messageLength, encoded, result);
              logMessage(builder.append(((String) result[0]).intern())
                  .append(CustomModules.getUtility().toHexString(apdu)).toString());
              return apdu;
            }
          }
        }
        // Reached for null, empty or over-long data; a 300-byte array reports 300.
        StringBuilder builder = new StringBuilder();
        int messageLength = (ViewConfiguration.getJumpTapTimeout() >> 16) + 37;
        int[] encoded = {};
        Object[] result = new Object[1];
        decryptInts(messageLength, encoded, result);
        StringBuilder message = builder.append(((String) result[0]).intern())
            .append(data != null ? data.length : 0);
        throw new ApduException(message.toString());
      }
    }
    // Reached for a negative offset or one above 32767.
    StringBuilder builder = new StringBuilder();
    int messageLength = KeyEvent.getDeadChar(0, 0) + 40;
    char[] encoded = {};
    Object[] result = new Object[1];
    decryptChars(messageLength, encoded, result);
    StringBuilder message = builder.append(((String) result[0]).intern()).append(offset);
    throw new ApduException(message.toString());
  }

  /**
   * Builds the data-object form of UPDATE BINARY; data must be non-null because its length is read
   * before anything else, and no range check on offset is made here.
   */
  static byte[] generateAPDUForUpdateBinaryForVersion3(int offset, byte[] data)
  {
    StringBuilder builder = new StringBuilder();
    int messageLength = 12 - View.MeasureSpec.getMode(0);
    int[] encoded = {};
    Object[] result = new Object[1];
    decryptInts(messageLength, encoded, result);
    logMessage(builder.append(((String) result[0]).intern()).append(data.length).toString());
    // BER length of the data; calculateBRTLVLengthOfData throws for 65535 bytes or more, so that
    // bound is enforced here.
    byte[] dataLength = calculateBRTLVLengthOfData(data.length);
    StringBuilder builder1 = new StringBuilder();
    int messageLength1 = 13 - TextUtils.getOffsetAfter("", 0);
    int[] encoded1 = {};
    Object[] result1 = new Object[1];
    decryptInts(messageLength1, encoded1, result1);
    logMessage(builder1.append(((String) result1[0]).intern())
        .append(CustomModules.getUtility().toHexString(dataLength)).toString());
    // 0x53 is the data object tag that holds the bytes to write.
    byte[] dataTag = {83};
    byte[] dataHeader = CustomModules.getUtility().concat(new byte[][]{dataTag, dataLength});
    byte[] dataTlv = CustomModules.getUtility().concat(new byte[][]{dataHeader, data});
    byte[] offsetBytes = CustomModules.getUtility().intToBytes(offset, 3);
    byte[] offsetField = CustomModules.getUtility().reverseBytes(offsetBytes);
    byte[] offsetTlv = CustomModules.getUtility().concat(new byte[][]{{84, 3}, offsetField});
    // Body is the offset object then the data object; three data bytes at offset 0 give 54 03 plus
    // three offset bytes and 53 03 plus three data bytes, ten bytes in all.
    byte[] body = CustomModules.getUtility().concat(new byte[][]{offsetTlv, dataTlv});
    byte[] bodyLengthBytes = CustomModules.getUtility().intToBytes(body.length, 2);
    byte[] bodyLengthField = CustomModules.getUtility().reverseBytes(bodyLengthBytes);
    byte[] header = CustomModules.getUtility().concat(new byte[][]{});
    byte[] apdu = CustomModules.getUtility().concat(new byte[][]{header, body});
    StringBuilder builder2 = new StringBuilder();
    int messageLength2 = MotionEvent.axisFromString("") + 30;
    int[] encoded2 = {};
    Object[] result2 = new Object[1];
    decryptInts(messageLength2, encoded2, result2);
    logMessage(builder2.append(((String) result2[0]).intern())
        .append(CustomModules.getUtility().toHexString(apdu)).toString());
    int state = flowCounter + 27;
    flowState = state % 128;
    if ((state % 2 != 0 ? 74 : 42) != 74) {
      return apdu;
    }
    int trap = ((Object[]) null).length;
    return apdu;
  }

  /**
   * Encodes a BER-TLV definite length for the data object built in
   * generateAPDUForUpdateBinaryForVersion3.
   */
  private static byte[] calculateBRTLVLengthOfData(int length)
  {
    int state = flowCounter + 87;
    flowState = state % 128;
    int fallback = 31;
    // Short form: 0 to 127 is the length byte itself, so 100 becomes the single byte 100.
    if (length <= 127) {
      return new byte[]{(byte) length};
    }
    // length is already above 127, so the first test always holds and this reduces to length <
    // 256; 200 becomes 0x81 followed by 0xC8.
    if ((length <= 127 ? 86 : fallback) != 86 && length < 256) {
      int state2 = flowCounter + 49;
      flowState = state2 % 128;
      if (state2 % 2 != 0) {
        byte[] encodedLength = new byte[2];
        encodedLength[0] = -127;
        encodedLength[1] = (byte) length;
        return encodedLength;
      }
      return new byte[]{-127, (byte) length};
    }
    // Covers 256 through 65534.
    if (length >= 256 && (length < 65535 ? 24 : 53) != 53) {
      int state2 = flowCounter + 45;
      flowState = state2 % 128;
      return new byte[]{};
    }
    // Only lengths of 65535 or more reach this; the text ends with the rejected length.
    StringBuilder builder = new StringBuilder();
    int messageLength = View.combineMeasuredStates(0, 0) + 38;
    char[] encoded = {};
    Object[] result = new Object[1];
    decryptChars(messageLength, encoded, result);
    StringBuilder message = builder.append(((String) result[0]).intern()).append(length);
    throw new ApduException(message.toString());
  }

  // Decodes a string stored as pairs of chars
  private static void decryptChars(int length, char[] encoded, Object[] result)
  {
    // Each pair of chars is one block; DecryptState.index walks the input two chars at a time, so
    // the input length must be even.
    DecryptState decryptState = new DecryptState();
    char[] decoded = new char[encoded.length];
    decryptState.index = 0;
    char[] pair = new char[2];
    while ((decryptState.index < encoded.length ? 0 : 1) != 1) {
      int state = decodeCounter + 69;
      decodeState = state % 128;
      int branch = state % 2 != 0 ? 79 : 50;
      // The round sum starts at a fixed int and drops by 40503 each round, so every round mixes in
      // a different value.
      int sum = 58224;
      int round;
      if (branch != 79) {
        pair[0] = encoded[decryptState.index];
        pair[1] = encoded[decryptState.index + 1];
        round = 0;
      } else {
        pair[0] = encoded[decryptState.index];
        pair[0] = encoded[decryptState.index << 0];
        round = 1;
      }
      // Each round first updates pair[1] from pair[0], then pair[0] from the new pair[1]; swapping
      // the two steps would change the output.
      for (; (round < 16 ? 0 : 1) != 1; round++) {
        int state2 = decodeCounter + 35;
        decodeState = state2 % 128;
        // Each key char is XORed with the 64-bit constant, and the (int) then (char) casts keep
        // only its low 16 bits.
        pair[1] -= pair[0] + sum
            ^ (pair[0] << 4) + (char) (int) (key1 ^ 0x22be157434bdbc0aL)
            ^ (pair[0] >>> 5) + (char) (int) (key2 ^ 0x22be157434bdbc0aL);
        pair[0] -= pair[1] + sum ^ (pair[1] << 4) + (char) (int) (key3 ^ 0x22be157434bdbc0aL)
            ^ (pair[1] >>> 5) + (char) (int) (key4 ^ 0x22be157434bdbc0aL);
        sum -= 40503;
      }
      decoded[decryptState.index] = pair[0];
      decoded[decryptState.index + 1] = pair[1];
      decryptState.index += 2;
    }
    // Only the first length decoded chars are kept, so trailing chars of the last block are
    // dropped.
    String text = new String(decoded, 0, length);
    int state = decodeState + 99;
    decodeCounter = state % 128;
    result[0] = text;
  }

  // Decodes a string stored as pairs of ints, one block cipher block per pair
  private static void decryptInts(int length, int[] encoded, Object[] result)
  {
    BlockState block = new BlockState();
    int fallbackFlag = 4;
    char[] halves = new char[4];
    char[] decoded = new char[encoded.length * 2];
    // Unmasks a local copy of cipherKeys by XOR with a 64-bit constant cut to int; cipherKeys
    // itself is left masked, and this copy only supplies keyCount.
    int[] keys = cipherKeys;
    if (keys != null) {
      int keyCount = keys.length;
      int[] unmasked = new int[keyCount];
      for (int k = 0; k < keyCount; k++) {
        int state = decodeCounter + 57;
        decodeState = state % 128;
        unmasked[k] = (int) (keys[k] ^ 0x178ebbd53331bfd9L);
      }
      keys = unmasked;
    }
    int keyCount = keys.length;
    int[] roundKeys = new int[keyCount];
    int[] maskedKeys = cipherKeys;
    if ((maskedKeys != null ? 72 : fallbackFlag) == 72) {
      int maskedCount = maskedKeys.length;
      int[] unmasked = new int[maskedCount];
      for (int k = 0; (k < maskedCount ? 92 : 10) == 92; k++) {
        unmasked[k] = (int) (maskedKeys[k] ^ 0x178ebbd53331bfd9L);
      }
      maskedKeys = unmasked;
    }
    // roundKeys receives its own unmasked copy, which prepareKeys is then applied to before and
    // after each block.
    System.arraycopy(maskedKeys, 0, roundKeys, 0, keyCount);
    block.index = 0;
    while (block.index < encoded.length) {
      int state = decodeState + 31;
      decodeCounter = state % 128;
      // Splitting each int into 16-bit halves and rejoining them rebuilds the same two ints as
      // left and right.
      halves[0] = (char) (encoded[block.index] >> 16);
      halves[1] = (char) encoded[block.index];
      halves[2] = (char) (encoded[block.index + 1] >> 16);
      halves[3] = (char) encoded[block.index + 1];
      block.left = (halves[0] << 16) + halves[1];
      block.right = (halves[2] << 16) + halves[3];
      BlockState.prepareKeys(roundKeys);
      int state2 = decodeCounter + 55;
      decodeState = state2 % 128;
      // Sixteen rounds: XOR left with that round's key, XOR right with mix(left), then swap the
      // halves.
      for (int round = 0; round < 16; round++) {
        int state3 = decodeCounter + 95;
        decodeState = state3 % 128;
        block.left ^= roundKeys[round];
        block.right = BlockState.mix(block.left) ^ block.right;
        int swap = block.left;
        block.left = block.right;
        block.right = swap;
      }
      // Undoing the last swap and XORing with keys 16 and 17 means roundKeys must hold at least 18
      // entries.
      int swap = block.left;
      block.left = block.right;
      block.right = swap;
      block.right ^= roundKeys[16];
      block.left ^= roundKeys[17];
      halves[0] = (char) (block.left >>> 16);
      halves[1] = (char) block.left;
      halves[2] = (char) (block.right >>> 16);
      halves[3] = (char) block.right;
      BlockState.prepareKeys(roundKeys);
      // block.index advances two ints per block and each int yields two chars, so output position
      // is index times two.
      decoded[block.index * 2] = halves[0];
      decoded[block.index * 2 + 1] = halves[1];
      decoded[block.index * 2 + 2] = halves[2];
      decoded[block.index * 2 + 3] = halves[3];
      block.index += 2;
    }
    result[0] = new String(decoded, 0, length);
  }

  /**
   * Must run before either decoder is used; the static initializer calls it first.
   */
  static void initKeys()
  {
    key4 = '\u6ae9';
    key1 = '\u2188';
    key3 = '\ue393';
    key2 = '\u35c1';
    cipherKeys = new int[]{};
  }

  /**
   * Returns a fixed byte array and advances the flow counters; takes no input.
   */
  static byte[] generateAPDUForSelectCCFile()
  {
    int state = flowState + 61;
    flowCounter = state % 128;
    byte[] apdu;
    if ((state % 2 == 0 ? 45 : 23) != 45) {
      apdu = new byte[]{};
    } else {
      apdu = new byte[]{};
      int trap = ((Object[]) null).length;
    }
    int state2 = flowCounter + 19;
    flowState = state2 % 128;
    if ((state2 % 2 != 0 ? 36 : 50) != 36) {
      return apdu;
    }
    int trap = ((Object[]) null).length;
    return apdu;
  }

  /**
   * Returns a fixed byte array and advances the flow counters; takes no input.
   */
  static byte[] generateAPDUForSelectNDEFTagApplication()
  {
    int state = flowState + 117;
    flowCounter = state % 128;
    int parity = state % 2;
    int odd = 1;
    byte[] apdu;
    if ((parity == 0 ? 0 : 1) != 0) {
      apdu = new byte[]{};
    } else {
      apdu = new byte[]{};
      int trap = 36 / 0;
    }
    int state2 = flowState + 59;
    flowCounter = state2 % 128;
    if ((state2 % 2 == 0 ? 0 : odd) != 0) {
      return apdu;
    }
    int trap = 31 / 0;
    return apdu;
  }

  /**
   * initKeys runs first because decryptChars reads key1 to key4 while producing TAG.
   */
  static
  {
    initKeys();
    int tagLength = 8 - View.resolveSizeAndState(0, 0, 0);
    char[] encoded = {};
    Object[] result = new Object[1];
    decryptChars(tagLength, encoded, result);
    TAG = ((String) result[0]).intern();
    int state = flowCounter + 17;
    flowState = state % 128;
    if ((state % 2 != 0 ? 1 : 0) == 1) {
      ((Object) null).hashCode();
    }
  }
}
