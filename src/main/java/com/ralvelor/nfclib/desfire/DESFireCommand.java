/*
 * Builds DESFire command byte sequences in native or ISO 7816-wrapped form and cuts them into
 * frames no longer than a given size. A constructor fixes the command byte, the header layout and
 * whether an Le byte is appended, and callers may then set mData, mMAC and the expected response
 * length. The first call to getDataToSend, getFrameDESFireEV1 or getFrameDESFireEV2 joins header,
 * data and MAC into one cached buffer and writes the ISO Lc field. Later calls reuse that buffer.
 * The frame methods are then called again and again, each moving mFrameDataPointer forward, until
 * hasAdditionalFrame turns false.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.view.View;
import android.view.ViewConfiguration;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.desfire.IDESFireEV1.CommandSet;
import com.ralvelor.nfclib.desfire.IDESFireEV1.CommunicationType;
import com.ralvelor.nfclib.interfaces.ICryptoGram;
import com.runtime.support.CharMixer;
import com.runtime.support.IndexHolder;

import java.util.Arrays;

/**
 * One instance serves one command. Its cached buffer and frame cursor are never reset, so an
 * instance yields its frame sequence only once.
 */
class DESFireCommand
{
  /**
   * Key characters fed into the rounds of decodeString. They are static, so every call shares
   * them.
   */
  private static char xorKeyA = '\u881C';
  private static char xorKeyB = '\u0EB5';
  private static char xorKeyC = '\uDD16';
  private static char xorKeyD = '\u0862';
  /**
   * Rotation counters written by decodeString. They are static, so each call sees the values the
   * previous call left behind.
   */
  private static int rotationSeed = 1;
  private static int rotationIndex;
  // Control-flow state counters
  private static int opState = 1;
  private static int opCounter;
  /**
   * Command code as passed to the constructor. getCommand instead reads the command back out of
   * mHeader.
   */
  final byte mCommand;
  /**
   * Header bytes. Native form holds the command byte followed by any header data. ISO form holds
   * CLA, INS, P1, P2 and usually an Lc placeholder at index 4, then any header data.
   */
  byte[] mHeader = null;
  byte[] mData = null;
  /**
   * MAC bytes appended after mData when the send buffer is assembled; null when no MAC is sent.
   */
  byte[] mMAC = null;
  final CommandSet mCmdSet;
  /**
   * Assembled send buffer, built once. mDataToSendLength stays -1 until that happens, and every
   * builder checks it as the flag.
   */
  private byte[] mDataToSend = null;
  private int mDataToSendLength = -1;
  /**
   * Length of the response the caller expects. getFrameDESFireEV2 switches to a three-byte
   * extended Lc when this exceeds 255, so it must be set before the first frame is built.
   */
  private int expectedDataLength = -1;
  final CommunicationType mComType;
  ICryptoGram.PaddingMethod paddingMethod = ICryptoGram.PaddingMethod.ZERO_PADDING;
  /**
   * Offset into mDataToSend of the first byte not yet placed in a frame.
   */
  private int mFrameDataPointer = 0;
  /**
   * Starts true and is cleared when a frame method returns the last piece of the buffer.
   */
  private boolean mHasAdditionalFrame = true;
  public boolean mIsMacDataIncomplete = false;
  /**
   * Whether mLE is appended in ISO form. Only the constructors set it.
   */
  private boolean mAddLE;
  private byte mLE;
  static CustomModules modulesObj;
  /**
   * -112 is 0x90 as a signed byte, the class byte of DESFire native commands wrapped in ISO 7816
   * APDUs.
   */
  static final byte NATIVE_ISO_CLA = -112;


  /**
   * Returns the stored command field, not the byte held in mHeader.
   */
  public byte getCommandCode()
  {
    opState = (opCounter + 83) % 128;
    byte command = mCommand;
    opCounter = (opState + 79) % 128;
    return command;
  }

  /**
   * Callers loop on this after each frame call. It is already true before the first frame and
   * stays true until the final frame is produced.
   */
  public final boolean hasAdditionalFrame()
  {
    int state = opState;
    opCounter = (state + 73) % 128;
    boolean hasFrame = mHasAdditionalFrame;
    int next = state + 125;
    opCounter = next % 128;
    if(next % 2 != 0) {
      throw null;
    }
    return hasFrame;
  }

  /**
   * Assembles header, data and MAC on the first call and caches the result, so later calls return
   * the same array. ISO example: a 5-byte header plus 8 data bytes gives 13 bytes, Lc becomes 8,
   * and the appended Le makes 14.
   */
  public final byte[] getDataToSend()
  {
    int state = opState;
    int next = state + 125;
    opCounter = next % 128;
    if(next % 2 != 0) {
      throw null;
    }
    if(mDataToSendLength == -1) {
      state += 13;
      opCounter = state % 128;
      if(mHeader != null) {
        mDataToSend = Arrays.copyOf(mHeader, mHeader.length);
        next = opCounter + 9;
        opState = next % 128;
        if(next % 2 == 0) {
          int ignored = 4 / 5;
        }
      }

      // Header, data and MAC are joined in one step that runs only when mData is present, so in
      // this method a MAC is added only together with data.
      if(mData != null) {
        opState = (opCounter + 123) % 128;
        mDataToSend = CustomModules.getUtility().concat(mDataToSend, mData, mMAC);
      }

      // In ISO form byte 4 is the Lc field, set to the number of bytes after the 5-byte header.
      // When nothing follows the header, the buffer is cut back to 4 bytes so no empty Lc goes
      // out. Buffers of 4 bytes or fewer are left as they are.
      if(mCmdSet == CommandSet.ISO) {
        if(mDataToSend.length > 4) {
          if(mDataToSend.length - 5 > 0) {
            mDataToSend[4] = (byte)(mDataToSend.length - 5);
          } else {
            mDataToSend = CustomModules.getUtility().concat(new byte[][]{Arrays.copyOfRange(mDataToSend, 0, 4)});
            opState = (opCounter + 113) % 128;
          }
        }

        // Le goes last, after the data, as in an ISO 7816 case 2 or case 4 APDU.
        if(mAddLE) {
          mDataToSend = CustomModules.getUtility().concat(new byte[][]{mDataToSend, new byte[]{mLE}});
        }
      }

      // Setting this marks the buffer as built, so later calls and the frame methods skip
      // assembly.
      mDataToSendLength = mDataToSend.length;
      opState = (opCounter + 97) % 128;
    }

    return mDataToSend;
  }

  /**
   * Returns the next EV1 frame of at most maxLength bytes and moves the cursor; call it repeatedly
   * while hasAdditionalFrame is true. Assembly matches getDataToSend, except that the MAC is
   * appended whenever it is present, even without data, and the ISO Lc step has no minimum-length
   * check.
   */
  public final byte[] getFrameDESFireEV1(int maxLength)
  {
    if(mDataToSendLength == -1)
    {
      byte[] header = mHeader;
      if(header != null)
        mDataToSend = Arrays.copyOf(header, header.length);
      if(mData != null){
        int next = opCounter + 87;
        opState = next % 128;
        if(next % 2 == 0){
          mDataToSend = CustomModules.getUtility().concat(new byte[][] {
              mDataToSend, mData });
        }
        else{
          mDataToSend = CustomModules.getUtility().concat(new byte[][] {
              mDataToSend, mData });
        }
      }

      if(mMAC != null){
        mDataToSend = CustomModules.getUtility().concat(new byte[][] {
            mDataToSend, mMAC });

      }

      if(mCmdSet == CommandSet.ISO)
      {
        opCounter = (opState + 77) % 128;
        byte[] dataToSend = mDataToSend;
        if(dataToSend.length - 5 > 0){
          dataToSend[4] = (byte)(dataToSend.length - 5);
        }
        else{
          mDataToSend = CustomModules.getUtility().concat(new byte[][] {
              Arrays.copyOfRange(dataToSend, 0, 4) });

        }

        if(mAddLE){
          mDataToSend = CustomModules.getUtility().concat(new byte[][] {
              mDataToSend, { mLE } });

        }

      }

      mDataToSendLength = mDataToSend.length;
    }

    // In native form the first frame carries up to maxLength bytes unchanged. Each later frame
    // starts with 0xAF (-81), the DESFire additional-frame code, followed by up to maxLength - 1
    // bytes. Example: 100 bytes with maxLength 40 give frames of 40 bytes, then 0xAF plus 39, then
    // 0xAF plus 21.
    switch(mCmdSet)
    {
      case Native:
        if(mHasAdditionalFrame)
        {
          int pointer = mFrameDataPointer;
          if(pointer == 0){
            int next = opState + 99;
            opCounter = next % 128;
            if(next % 2 != 0){
              throw null;
            }
            if(mDataToSendLength <= maxLength)
            {
              byte[] frame = CustomModules.getUtility().concat(new byte[][] { null, Arrays.copyOfRange(mDataToSend, mFrameDataPointer, mDataToSendLength) });

              mHasAdditionalFrame = false;
              mFrameDataPointer = mDataToSendLength;
              return frame;
            }
            byte[] frame = CustomModules.getUtility().concat(new byte[][] { null, Arrays.copyOfRange(mDataToSend, mFrameDataPointer, mFrameDataPointer + maxLength) });

            mFrameDataPointer += maxLength;
            return frame;
          }
          if(mDataToSendLength - pointer <= maxLength - 1)
          {
            opState = (opCounter + 105) % 128;
            mHasAdditionalFrame = false;
            byte[] frame = CustomModules.getUtility().concat(new byte[][] { new byte[] { -81 }, Arrays.copyOfRange(mDataToSend, mFrameDataPointer, mDataToSendLength) });

            mFrameDataPointer = mDataToSendLength;
            return frame;
          }
          byte[] frame = CustomModules.getUtility().concat(new byte[][] { new byte[] { -81 }, Arrays.copyOfRange(mDataToSend, mFrameDataPointer, maxLength + mFrameDataPointer - 1) });

          mFrameDataPointer += maxLength - 1;
          return frame;
        }
        // Once the final native frame has been returned, further calls fall through to the null at
        // the end.
        break;
      case ISO:
      {
        // In ISO form a buffer that fits is returned whole, as a copy. A longer buffer is split
        // only when it starts with CLA 0x90 and the command is neither -115 nor -117. Those two
        // commands get the whole, uncopied buffer back in one piece, and a buffer with any other
        // class byte is cut to its first maxLength bytes.
        int length = mDataToSendLength;
        if(length > maxLength) {
          int next = (opCounter + 71) % 128;
          opState = next;
          byte[] dataToSend = mDataToSend;
          if(dataToSend[0] == -112) {
            if(mCommand != -115 && mCommand != -117) {
              int pointer = mFrameDataPointer;
              // First frame: CLA, INS, P1, P2, an Lc rewritten to maxLength - 6, that many data
              // bytes and a trailing Le of 0. The cursor then sits at maxLength - 1.
              if(pointer == 0) {
                byte[] frame = new byte[maxLength];
                int lastIndex = maxLength - 1;
                System.arraycopy(dataToSend, 0, frame, 0, lastIndex);
                frame[4] = (byte)(maxLength - 6);
                frame[lastIndex] = 0;
                mFrameDataPointer = lastIndex;
                opState = (opCounter + 25) % 128;
                return frame;
              }

              // Later frames use the header 0x90 0xAF 0 0 Lc. Example: 130 bytes with maxLength 60
              // give a 60-byte first frame (Lc 54, cursor 59), a 60-byte middle frame (cursor 113)
              // and a final 22-byte frame carrying the last 17 bytes.
              int chunk = maxLength - 6;
              int remaining = length - pointer;
              if(remaining > chunk) {
                byte[] frame = new byte[maxLength];
                System.arraycopy(new byte[] { NATIVE_ISO_CLA, (byte) -81, 0, 0, (byte) chunk }, 0, frame, 0, 5);
                System.arraycopy(mDataToSend, mFrameDataPointer, frame, 5, chunk);
                frame[maxLength - 1] = 0;
                mFrameDataPointer = mFrameDataPointer + maxLength - 6;
                return frame;
              }

              // The final frame has no trailing zero of its own, and its Lc counts every byte left
              // in the buffer.
              byte[] frame = new byte[remaining + 5];
              System.arraycopy(new byte[] { NATIVE_ISO_CLA, (byte) -81, 0, 0, (byte) remaining }, 0, frame, 0, 5);
              System.arraycopy(mDataToSend, mFrameDataPointer, frame, 5, mDataToSendLength - mFrameDataPointer);
              mFrameDataPointer = mDataToSendLength;
              mHasAdditionalFrame = false;
              return frame;
            }

            mHasAdditionalFrame = false;
            next += 75;
            opCounter = next % 128;
            if(next % 2 != 0) {
              throw null;
            }
            return dataToSend;
          }

          byte[] frame = Arrays.copyOf(dataToSend, maxLength);
          mFrameDataPointer = mDataToSendLength;
          mHasAdditionalFrame = false;
          return frame;
        }

        byte[] frame = Arrays.copyOf(mDataToSend, length);
        mFrameDataPointer = mDataToSendLength;
        mHasAdditionalFrame = false;
        return frame;
      }
      default:
        break;
    }
    return null;
  }

  /**
   * Framing is the same as in getFrameDESFireEV1, but the ISO length field may take the extended
   * form. The choice depends on the buffer length, expectedDataLength and frameSize.
   */
  public final byte[] getFrameDESFireEV2(int maxLength, PICCFrameSize frameSize)
  {
    int state = opState;
    opCounter = (state + 89) % 128;
    if(mDataToSendLength == -1) {
      byte[] header = mHeader;
      if(header != null) {
        state += 103;
        opCounter = state % 128;
        mDataToSend = Arrays.copyOf(header, header.length);
      }

      if(mData != null) {
        mDataToSend = CustomModules.getUtility().concat(new byte[][]{mDataToSend, mData});
      }

      if(mMAC != null) {
        int next = opState + 51;
        opCounter = next % 128;
        if(next % 2 != 0) {
          byte[][] parts = new byte[4][];
          parts[0] = mDataToSend;
          parts[1] = mMAC;
          mDataToSend = CustomModules.getUtility().concat(parts);
        } else {
          mDataToSend = CustomModules.getUtility().concat(new byte[][]{mDataToSend, mMAC});
        }
      }

      if(mCmdSet == CommandSet.ISO) {
        // A short Lc is used when the buffer is at most 255 bytes and expectedDataLength is at
        // most 255. Otherwise, with a 128- or 256-byte PICC frame size, byte 4 is replaced by a
        // zero byte plus a two-byte count, and a zero byte is appended. Other frame sizes keep a
        // one-byte Lc, which holds only the low 8 bits of the count.
        lengthSet: {
          if(mDataToSend.length - 5 > 0) {
            if(mDataToSend.length <= 255) {
              opCounter = (opState + 121) % 128;
              if(expectedDataLength <= 255) {
                mDataToSend[4] = (byte)(mDataToSend.length - 5);
                break lengthSet;
              }
            }

            if(frameSize == PICCFrameSize.PICC_FRAME_SIZE_128 || frameSize == PICCFrameSize.PICC_FRAME_SIZE_256) {
              // Example: a 300-byte buffer gives a count of 295 (0x0127). intToBytes makes two
              // bytes, reverseBytes flips their order, and the zero prefix completes the
              // three-byte field that replaces byte 4.
              byte[] lengthField = CustomModules.getUtility().intToBytes(mDataToSend.length - 5, 2);
              lengthField = CustomModules.getUtility().reverseBytes(lengthField);
              lengthField = CustomModules.getUtility().concat(new byte[][]{new byte[]{0}, lengthField});
              mDataToSend = CustomModules.getUtility().concat(Arrays.copyOf(mDataToSend, 4), lengthField, Arrays.copyOfRange(mDataToSend, 5, mDataToSend.length));
              // This zero byte follows the data, and any Le from mAddLE is added after it.
              mDataToSend = CustomModules.getUtility().appendByte(mDataToSend, (byte)0);
              opState = (opCounter + 81) % 128;
            } else {
              // Example: a count of 295 is stored as 39 by this cast.
              mDataToSend[4] = (byte)(mDataToSend.length - 5);
            }
          } else {
            mDataToSend = CustomModules.getUtility().concat(new byte[][]{Arrays.copyOfRange(mDataToSend, 0, 4)});
          }
        }

        if(mAddLE) {
          mDataToSend = CustomModules.getUtility().concat(new byte[][]{mDataToSend, {mLE}});
        }
      }

      mDataToSendLength = mDataToSend.length;
    }

    // The framing below repeats getFrameDESFireEV1, except that the native case returns null
    // directly once it has finished.
    switch(mCmdSet) {
      case Native:
        if(mHasAdditionalFrame) {
          int pointer = mFrameDataPointer;
          if(pointer == 0) {
            if(mDataToSendLength <= maxLength) {
              byte[] frame = CustomModules.getUtility().concat(new byte[][]{null, Arrays.copyOfRange(mDataToSend, mFrameDataPointer, mDataToSendLength)});
              mHasAdditionalFrame = false;
              mFrameDataPointer = mDataToSendLength;
              return frame;
            }
            byte[] frame = CustomModules.getUtility().concat(new byte[][]{null, Arrays.copyOfRange(mDataToSend, mFrameDataPointer, mFrameDataPointer + maxLength)});
            mFrameDataPointer += maxLength;
            return frame;
          }
          if(mDataToSendLength - pointer <= maxLength - 1) {
            mHasAdditionalFrame = false;
            byte[] frame = CustomModules.getUtility().concat(new byte[][]{new byte[]{-81}, Arrays.copyOfRange(mDataToSend, mFrameDataPointer, mDataToSendLength)});
            mFrameDataPointer = mDataToSendLength;
            return frame;
          }
          byte[] frame = CustomModules.getUtility().concat(new byte[][]{new byte[]{-81}, Arrays.copyOfRange(mDataToSend, mFrameDataPointer, maxLength + mFrameDataPointer - 1)});
          mFrameDataPointer += maxLength - 1;
          return frame;
        }
        return null;
      case ISO:
      {
        int length = mDataToSendLength;
        if(length > maxLength) {
          byte[] dataToSend = mDataToSend;
          if(dataToSend[0] == -112) {
            int counter = opCounter;
            int next = counter + 77;
            opState = next % 128;
            if(mCommand != -115 && mCommand != -117) {
              int pointer = mFrameDataPointer;
              if(pointer == 0) {
                byte[] frame = new byte[maxLength];
                int lastIndex = maxLength - 1;
                System.arraycopy(dataToSend, 0, frame, 0, lastIndex);
                frame[4] = (byte)(maxLength - 6);
                frame[lastIndex] = 0;
                mFrameDataPointer = lastIndex;
                return frame;
              }

              int chunk = maxLength - 6;
              int remaining = length - pointer;
              if(remaining > chunk) {
                counter += 11;
                opState = counter % 128;
                byte[] frame = new byte[maxLength];
                System.arraycopy(new byte[] { NATIVE_ISO_CLA, (byte) -81, 0, 0, (byte) chunk }, 0, frame, 0, 5);
                System.arraycopy(mDataToSend, mFrameDataPointer, frame, 5, chunk);
                frame[maxLength - 1] = 0;
                mFrameDataPointer = mFrameDataPointer + maxLength - 6;
                return frame;
              }

              byte[] frame = new byte[remaining + 5];
              System.arraycopy(new byte[] { NATIVE_ISO_CLA, (byte) -81, 0, 0, (byte) remaining }, 0, frame, 0, 5);
              System.arraycopy(mDataToSend, mFrameDataPointer, frame, 5, mDataToSendLength - mFrameDataPointer);
              mFrameDataPointer = mDataToSendLength;
              mHasAdditionalFrame = false;
              return frame;
            }

            mHasAdditionalFrame = false;
            return dataToSend;
          }

          byte[] frame = Arrays.copyOf(dataToSend, maxLength);
          mFrameDataPointer = mDataToSendLength;
          mHasAdditionalFrame = false;
          return frame;
        }

        byte[] frame = Arrays.copyOf(mDataToSend, length);
        mFrameDataPointer = mDataToSendLength;
        mHasAdditionalFrame = false;
        return frame;
      }
      default:
        return null;
    }
  }

  /**
   * Stores the expected response length that getFrameDESFireEV2 reads. It has an effect only
   * before the send buffer is first assembled.
   */
  public void setExpectedDataLength(int length)
  {
    int next = opCounter + 19;
    opState = next % 128;
    if(next % 2 == 0) {
      expectedDataLength = length;
      throw null;
    }
    expectedDataLength = length;
  }

  /**
   * Builds a command with no data. Native form holds only the command byte. ISO form holds a 0x90
   * header with an Lc placeholder, and an Le of 0 is appended later.
   */
  public DESFireCommand(byte command, CommunicationType comType, CommandSet cmdSet)
  {
    mCommand = command;
    switch(cmdSet)
    {
      case Native:
        mHeader = CustomModules.getUtility().prependAndConcatenate(command, new byte[0][]);
        mAddLE = false;
        break;
      case ISO:
        mHeader = new byte[]{ NATIVE_ISO_CLA, command, 0, 0, 0 };
        mLE = 0;
        mAddLE = true;
        break;
      default:
        break;
    }
    mCmdSet = cmdSet;
    this.mComType = comType;
  }

  /**
   * Places header data after the command byte in native form, or after the 5-byte ISO header. A
   * null or empty headerData is rejected, with the exception message built by decodeString.
   */
  public DESFireCommand(byte command, byte[] headerData, CommunicationType comType, CommandSet cmdSet)
  {
    this.mCommand = command;
    if(headerData == null)
    {
      Object[] message = new Object[1];
      decodeString("", 25 - (ViewConfiguration.getFadingEdgeLength() >> 16), message);
      throw new NullPointerException(((String) message[0]).intern());
    }
    if(headerData.length == 0)
    {
      Object[] message = new Object[1];
      decodeString("", 47 - Color.red(0), message);
      throw new IllegalArgumentException(((String) message[0]).intern());
    }
    switch (cmdSet)
    {
      case Native:
        this.mHeader = CustomModules.getUtility().prependByte(command, headerData);
        mAddLE = false;
        break;
      case ISO:
        mHeader = new byte[]{ NATIVE_ISO_CLA, command, 0, 0, 0 };
        // Header data sits after the Lc placeholder, so the Lc written later counts it as well as
        // mData.
        mHeader = CustomModules.getUtility().concat(new byte[][]{mHeader, headerData});
        mLE = 0;
        mAddLE = true;
        break;
      default:
        break;
    }
    mCmdSet = cmdSet;
    this.mComType = comType;
  }

  /**
   * ISO command with class byte 0 and caller-given P1 and P2, with no Le appended. The data is
   * copied, so later changes to the caller's array do not reach the command. With empty data the
   * assembled buffer is cut to the 4-byte header.
   */
  public DESFireCommand(byte command, byte p1, byte p2, byte[] data, CommunicationType comType)
  {
    if(data == null)
    {
      Object[] message = new Object[1];
      decodeString("", (android.os.Process.myPid() >> 22) + 23, message);
      throw new NullPointerException(((String) message[0]).intern());
    }
    this.mCommand = command;
    mHeader = new byte[] { 0, command, p1, p2, 0 };
    mAddLE = false;
    mData = Arrays.copyOf(data, data.length);
    mCmdSet = CommandSet.ISO;
    mComType = comType;
  }

  /**
   * Data is required and copied; header data is optional in both forms.
   */
  public DESFireCommand(byte command, byte[] headerData, byte[] data, CommunicationType comType, CommandSet cmdSet)
  {
    if(data == null)
    {
      Object[] message = new Object[1];
      decodeString("", 23 - View.MeasureSpec.makeMeasureSpec(0, 0), message);
      throw new NullPointerException(((String) message[0]).intern());
    }
    mCommand = command;
    switch (cmdSet){
      case Native:
        if (headerData != null)
          mHeader = CustomModules.getUtility().prependByte(command, headerData);
        else
          mHeader = CustomModules.getUtility().prependAndConcatenate(command, new byte[0][]);
        mAddLE = false;
        break;
      case ISO:
        // Without data the ISO header gets no Lc placeholder, so assembly keeps it at 4 bytes and
        // only Le follows.
        if (data.length > 0)
          mHeader = new byte[] { NATIVE_ISO_CLA, command, 0, 0, 0 };
        else
          mHeader = new byte[] { NATIVE_ISO_CLA, command, 0, 0 };
        if (headerData != null)
          mHeader = CustomModules.getUtility().concat(new byte[][] { mHeader, headerData });
        mLE = 0;
        mAddLE = true;
        break;
      default:
        break;
    }
    mData = Arrays.copyOf(data, data.length);
    mCmdSet = cmdSet;
    mComType = comType;
  }


  /**
   * Native form returns the header without its leading command byte. ISO form returns the first
   * five bytes, and Arrays.copyOfRange pads a 4-byte header with a zero. Any other command set
   * gives null.
   */
  final byte[] getHeader()
  {
    opCounter = (opState + 71) % 128;
    byte[] header = null;
    switch (mCmdSet)
    {
      default:
      {
        int next = opCounter + 29;
        opState = next % 128;
        if (next % 2 == 0) {
          throw new ArithmeticException();
        }
        break;
      }
      case Native:
        header = Arrays.copyOfRange(mHeader, 1, mHeader.length);
        break;
      case ISO:
        header = Arrays.copyOfRange(mHeader, 0, 5);
    }
    return header;
  }

  /**
   * Reads the command byte from mHeader: index 0 in native form, index 1 (INS) in ISO form, and 0
   * for any other command set.
   */
  final byte getCommand()
  {
    int next = opCounter + 57;
    opState = next % 128;
    if (next % 2 == 0) {
      mCmdSet.ordinal();
      throw null;
    }
    byte commandByte = 0;
    switch (mCmdSet)
    {
      default:
        break;
      case Native:
        commandByte = mHeader[0];
        break;
      case ISO:
        commandByte = mHeader[1];
        next = opCounter + 99;
        opState = next % 128;
        if (next % 2 == 0) {
          throw null;
        }
    }
    return commandByte;
  }

  /**
   * ISO command with no data: class byte 0, P1, P2 and an Le. Assembly keeps the 4-byte header and
   * appends le, giving 5 bytes.
   */
  public DESFireCommand(byte command, byte p1, byte p2, byte le, CommunicationType comType)
  {
    mHeader = new byte[] { 0, command, p1, p2 };
    mCommand = command;
    mLE = le;
    mAddLE = true;
    mCmdSet = CommandSet.ISO;
    mComType = comType;
  }

  // Decodes an obfuscated string and stores it in result[0]
  private static void decodeString(String encoded, int length, Object[] result)
  {
    char[] chars = encoded != null ? encoded.toCharArray() : null;
    IndexHolder indexHolder = new IndexHolder();
    char[] decoded = new char[chars.length];
    indexHolder.index = 0;
    char[] pair = new char[2];
    while (indexHolder.index < chars.length)
    {
      pair[0] = chars[indexHolder.index];
      pair[1] = chars[indexHolder.index + 1];
      int delta = 58224;
      for (int round = 0; round < 16; round++)
      {
        rotationIndex = (rotationSeed + 97) % 128;
        char low = pair[1];
        char high = pair[0];
        char mixed = CharMixer.mix(low, high + delta ^ (high << 4) + (char) (int) (xorKeyA ^ 0x4c2ea7e0a7c114d0L),
            high >>> 5, xorKeyD);
        pair[1] = mixed;
        pair[0] = CharMixer.mix(pair[0], mixed + delta ^ (mixed << 4) + (char) (int) (xorKeyB ^ 0x4c2ea7e0a7c114d0L),
            mixed >>> 5, xorKeyC);
        delta -= 40503;
      }
      decoded[indexHolder.index] = pair[0];
      decoded[indexHolder.index + 1] = pair[1];
      // Nothing else in the loop moves indexHolder.index, so the loop relies on this call to
      // advance it.
      EV1ApplicationKeySettings.Builder.D(indexHolder, indexHolder);
      rotationIndex = (rotationSeed + 41) % 128;
    }

    // Only the first length decoded chars are kept; any beyond that are dropped.
    String text = new String(decoded, 0, length);
    rotationSeed = (rotationIndex + 87) % 128;
    result[0] = text;
  }

  /**
   * ISO command with class byte 0, P1, P2, copied data and an Le. Once assembled it reads header,
   * Lc, data and Le, an ISO 7816 case 4 APDU.
   */
  public DESFireCommand(byte command, byte p1, byte p2, byte[] data, byte le, CommunicationType comType)
  {
    if(data == null)
    {
      Object[] message = new Object[1];
      decodeString("", 23 - (ViewConfiguration.getScrollDefaultDelay() >> 16), message);
      throw new NullPointerException(((String) message[0]).intern());
    }
    mCommand = command;
    mHeader = new byte[] { 0, command, p1, p2, 0 };
    mLE = le;
    mAddLE = true;
    mData = Arrays.copyOf(data, data.length);
    mCmdSet = CommandSet.ISO;
    mComType = comType;
  }
}
