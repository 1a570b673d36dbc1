/*
 * Drives FeliCa tags over Android's NfcF and Ndef technologies: wiping and rewriting every
 * readable block, writing an NDEF message, and toggling one byte of block 0 with its checksum
 * refreshed. The public operations poll for an IDm first, and the block helpers pass it to rawCmd,
 * which wraps each command in a length-and-IDm frame and strips that framing from the reply. Error
 * messages come from decodeCharString and decodeIntString, which rebuild strings through methods
 * looked up in MethodCache. Static counters shared by every method are rewritten on most calls and
 * steer some branches, so call order matters. Any Throwable, checked IOExceptions included,
 * escapes unchanged through sneakyThrow.
 */
package com.ralvelor.nfc.ndef;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.interfaces.IUtility;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;

import decoder.BlockCipherState;
import decoder.CharDecoderState;
import decoder.MethodCache;

public class T3T {
   /**
    * Shared counters that nearly every method reads, advances and stores back modulo 128; the
    * parity of the new value picks between branches in several places, so results depend on the
    * order of earlier calls.
    */
   private static int opSeqD = 1;
   private static int opSeqA = 0;
   private static int opSeqB = 1;
   private static int opSeqC = 0;
   /**
    * Command codes go in byte 1 of a frame built by rawCmd or by hand; the reply code the helpers
    * expect is the command plus one (7 after a read, 9 after a write).
    */
   protected static final byte CMD_POLL = 0x00;
   protected static final byte CMD_REQC = 0x00;
   protected static final byte CMD_REQ_SERVICE = 0x02;
   protected static final byte CMD_REQ_RESP = 0x04;
   protected static final byte CMD_READ = 0x06;
   protected static final byte CMD_CHECK = 0x06;
   protected static final byte CMD_WRITE = 0x08;
   protected static final byte CMD_UPDATE = 0x08;
   protected static final byte CMD_GET_SERVICES = 0x0a;
   protected static final byte CMD_GET_SYSCODES = 0x0c;

   protected static final byte CMD_AUTH_1 = 0x10;
   protected static final byte CMD_AUTH_2 = 0x12;
   protected static final byte CMD_READ_SECURE = 0x14;
   protected static final byte CMD_WRITE_SECURE = 0x16;

   protected static final byte CMD_PUSH = -0x50;

   @SuppressWarnings("unused")
   private static final byte RESP_OK1 = 0;
   @SuppressWarnings("unused")
   private static final byte RESP_OK2 = 0;

   /* Type 3 tag service code & blocklist constants */
   private static final int SERVICE_NDEF_RW = 0x09;

   /* If this flag is set in a block list element, one byte address mode
      is used, otherwise two byte address mode */
   private static final int TWO_BYTE_BLOCKLIST = 0x0080;
   /* System code of Mifare Felica Lite */
   private static final int SYSCODE_FELICALITE = 0x88b4;
   /* Matches any system code */
   private static final int SYSCODE_ANY = 0xffff;

   /**
    * Source table for decodeIntString: it is passed element by element through a cached method
    * twice, once to size the round-key array and once to fill it.
    */
   private static int[] keyTable = {};
   /**
    * Used by decodeCharString both XORed with another constant as the seed for
    * CharDecoderState.prepare and as the third argument of each per-character call.
    */
   private static final long keyMask = 876041134097466849L;

   /**
    * Clears a tag block by block and then rewrites block 0 with a new checksum. All failures,
    * including the IOExceptions thrown here, leave through sneakyThrow.
    */
   public static void doClean(final Tag tag) {
      try {
         int o = opSeqD;
         int o2 = o + 3;
         opSeqC = o2 % 128;
         if (o2 % 2 != 0) {
            NfcF.get(tag);
            throw null;
         }
         NfcF fLiteNfcF = NfcF.get(tag);
         if (fLiteNfcF != null) {
            fLiteNfcF.close();
            // Closing before connecting drops any connection left open by an earlier operation on
            // the same tag.
            fLiteNfcF.connect();
            // A poll with system code 0xFFFF and request code 1 asks the tag to append its system
            // code to the reply.
            byte[] nfcPollResponse = rawPoll(fLiteNfcF, T3T.SYSCODE_ANY, 1);
            byte[] mifareFelicaLiteIDm = null;
            // Byte 1 equal to 1 marks a valid poll reply. A 20-byte reply carries the system code
            // in its last two bytes, 18 and 19.
            if (nfcPollResponse != null && nfcPollResponse[1] == 1) {
               int o4 = opSeqC;
               int o5 = o4 + 81;
               opSeqD = o5 % 128;
               int o6 = o5 % 2;
               if (nfcPollResponse.length == 20) {
                  int o7 = opSeqD + 117;
                  opSeqC = o7 % 128;
                  int o8 = o7 % 2;
                  if (o8 != 0)
                     mifareFelicaLiteIDm = new byte[]{
                           nfcPollResponse[73], nfcPollResponse[119],
                     };
                  else
                     mifareFelicaLiteIDm = new byte[]{
                        nfcPollResponse[18], nfcPollResponse[19],
                     };
               }
            }
            // A second poll, for system code 0x12FC, returns the 8-byte IDm that every later block
            // command is addressed to.
            byte[] idm = T3T.poll(fLiteNfcF, 0x12FC);
            if (idm != null) {
               byte[] blockData = T3T.readBlock(fLiteNfcF, idm, T3T.SERVICE_NDEF_RW, 0);
               int count = 0;
               // Probes single reads from block 0 upward until one fails, so count ends as the
               // number of consecutively readable blocks; a tag where block 0 fails gives count 0.
               while (blockData != null) {
                  count++;
                  blockData = T3T.readBlock(fLiteNfcF, idm, T3T.SERVICE_NDEF_RW, count);
               }
               // When the system code read earlier equals SYSCODE_FELICALITE (0x88, 0xB4), the
               // last readable block is left out of the rewrite below.
               if (blockData == null && mifareFelicaLiteIDm != null &&
                  (mifareFelicaLiteIDm[0] & 0xFF) == 0x88 &&
                  (mifareFelicaLiteIDm[1] & 0xFF) == 0xB4) {
                  count--;
               }
               int r = 0;
               // Probes multi-block reads of 1, 2, ... blocks, at most 12, and stops at the first
               // failure.
               for (int i = 0; i < count && i < 12; i++) {
                  int q = opSeqC + 17;
                  opSeqD = q % 128;
                  int q2 = q % 2;
                  byte[] bd = T3T.readBlocks(fLiteNfcF, idm, T3T.SERVICE_NDEF_RW, T3T.range(i + 1, 0));
                  if (bd != null) {
                     r++;
                  } else {
                     break;
                  }
               }
               int n = 0;
               // Finds the largest batch the tag accepts in one write, at most 8: each try writes
               // blocks 0..i with the bytes 0, 1, 2, ... from range. If even one block fails, n
               // stays 0 and the batch loop below is skipped.
               for (int i = 0; i < count && i < 8; i++) {
                  boolean result = T3T.writeBlocks(fLiteNfcF, idm, T3T.SERVICE_NDEF_RW, T3T.range(i + 1, 0),
                     T3T.range((i + 1) << 4, 0));
                  if (!result) {
                     break;
                  }
                  n++;
               }
               // Rewrites blocks 0..count-1 in batches of n, each batch filled with the ascending
               // bytes 0..16c-1. Example: count 5 and n 3 write blocks 0-2, then c = min(2, 3) = 2
               // for blocks 3-4.
               for (int i = 0; n > 0 && i < count; i += n) {
                  int c = Math.min(count - i, n);
                  T3T.writeBlocks(fLiteNfcF, idm, T3T.SERVICE_NDEF_RW, T3T.range(c, i),
                     T3T.range(c << 4, 0));
                  int q = opSeqC + 45;
                  opSeqD = q % 128;
                  int q2 = q % 2;
               }
               int attrIndex = count - 1;
               // Block 0 is read back after the batch writes, so the checksum below covers the
               // bytes just written to it.
               byte[] attrData = T3T.readBlock(fLiteNfcF, idm, T3T.SERVICE_NDEF_RW, 0);
               int csum = 0;
               // Checksum is the sum of bytes 0 to 13, each converted alone by the utility's
               // bytesToInt.
               for (int i = 0; i < 14; i++) {
                  byte[] bd = new byte[] {
                     attrData[i],
                  };
                  csum += CustomModules.getUtility().bytesToInt(bd);
               }
               // The two bytes from intToBytes go in reversed order, bd[1] at 14 and bd[0] at 15;
               // the same layout is used by both soft read-only methods.
               byte[] bd = CustomModules.getUtility().intToBytes(csum, 2);
               attrData[14] = bd[1];
               attrData[15] = bd[0];
               // writeBlock hands back the raw reply without checking status flags, so only a null
               // reply counts as failure here.
               byte[] newAttr = T3T.writeBlock(fLiteNfcF, idm, T3T.SERVICE_NDEF_RW, 0, attrData);
               if (newAttr != null) {
                  int q = opSeqC + 43;
                  opSeqD = q % 128;
                  if (q % 2 == 0) {
                     fLiteNfcF.close();
                     throw null;
                  }
                  fLiteNfcF.close();
                  return;
               } else {
                  Object[] out = new Object[1];
                  decodeIntString(15 - (ViewConfiguration.getScrollBarSize() >> 8), new int[] {}, out);
                  throw new IOException(((String) out[0]).intern());
               }
            } else {
               Object[] out = new Object[1];
               decodeIntString((ViewConfiguration.getEdgeSlop() >> 16) + 16, new int[] {}, out);
               throw new IOException(((String) out[0]).intern());
            }
         } else {
            Object[] out = new Object[1];
            decodeIntString(Color.argb(0, 0, 0, 0) + 29, new int[] {}, out);
            throw new IOException(((String) out[0]).intern());
         }
      } catch (Throwable t) {
         // Rethrows whatever was caught unchanged; the error messages built above therefore reach
         // the caller as IOExceptions despite the missing throws clause.
         throw sneakyThrow(t);
      }
   }

   /**
    * Writes msg through the Ndef technology, closing the connection on both success and failure. A
    * FormatException and any IOException become IOExceptions with messages built by the decode
    * methods, and a tag without Ndef support fails before any connection is made.
    */
   public static void doFormat(final Tag tag, final NdefMessage msg) throws IOException {
      int o = opSeqD;
      int o2 = o + 5;
      opSeqC = o2 % 128;
      int o3 = o2 % 2;
      Ndef nDef = Ndef.get(tag);
      if (nDef != null) {
         int o4 = opSeqC;
         int o5 = o4 + 37;
         opSeqD = o5 % 128;
         int o6 = o5 % 2;
         try {
            nDef.connect();
            nDef.writeNdefMessage(msg);
            nDef.close();
         } catch (FormatException fe) {
            // The connection is closed before the exception is rebuilt, so the caller never has to
            // clean up after a failed write.
            nDef.close();
            Object[] out = new Object[1];
            decodeCharString(ViewConfiguration.getFadingEdgeLength() >> 16, new char[] {}, out);
            String message = ((String) out[0]).intern();
            throw new IOException(message);
         } catch (IOException ie) {
            nDef.close();
            Object[] tagOut = new Object[1];
            decodeCharString(ViewConfiguration.getKeyRepeatDelay() >> 16, new char[] {}, tagOut);
            String TAG = ((String) tagOut[0]).intern();
            Object[] messageOut = new Object[1];
            decodeIntString(View.MeasureSpec.getSize(0) + 8, new int[] {}, messageOut);
            String message = ((String) messageOut[0]).intern();
            // The original IOException's message is appended to the log line; the exception thrown
            // next does not carry it as a cause.
            Log.d(TAG, message + ie.getMessage());
            Object[] out = new Object[1];
            decodeCharString(TextUtils.getCapsMode("", 0, 0), new char[] {}, out);
            message = ((String) out[0]).intern();
            throw new IOException(message);
         }
         int o7 = opSeqC;
         int o8 = o7 + 37;
         opSeqD = o8 % 128;
         int o9 = o8 % 2;
      } else {
         Object[] out = new Object[1];
         decodeIntString(TextUtils.indexOf("", "") + 21, new int[] {}, out);
         throw new IOException(((String) out[0]).intern());
      }
   }

   /**
    * Returns the 8-byte IDm from bytes 2 to 9 of a poll reply, or null when there is no reply or
    * byte 1 is not 1. Request code 0 asks for no extra data.
    */
   private static byte[] poll(final NfcF nfcf, final int sysCode) {
      byte[] resp = rawPoll(nfcf, sysCode, 0);
      byte[] _idm = null;
      if (resp != null) {
         int o = opSeqD;
         int o2 = o + 75;
         opSeqC = o2 % 128;
         int o3 = o2 % 2;
         if (resp[1] == 1) {
            _idm = Arrays.copyOfRange(resp, 2, 10);
            int o4 = opSeqD;
            int o5 = o4 + 71;
            opSeqC = o5 % 128;
            int o6 = o5 % 2;
         }
      }
      return _idm;
   }

   /**
    * Sends a poll frame directly, without rawCmd, since a poll carries no IDm.
    */
   private static byte[] rawPoll(final NfcF nfcf, final int systemCode, final int requestCode) {
      try {
         int o = opSeqC;
         int o2 = o + 33;
         opSeqD = o2 % 128;
         int o3 = o2 % 2;
         // Frame layout: total length 6, command, system code high byte then low byte, request
         // code, and time slot 0. Example: 0x12FC gives 06 00 12 FC 00 00.
         byte[] cmd = new byte[] {
            0x06, CMD_POLL, (byte) (systemCode >>> 8), (byte) systemCode, (byte) requestCode, 0x00,
         };
         byte[] resp = nfcf.transceive(cmd);
         int o4 = opSeqC;
         int o5 = o4 + 19;
         opSeqD = o5 % 128;
         int o6 = o5 % 2;
         if (o6 == 0) {
            cmd = null;
            int bl = cmd.hashCode();
         }
         return resp;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Writes one 16-byte block and returns the reply from rawCmd unchecked; returns null only when
    * idm is null.
    */
   private static byte[] writeBlock(final NfcF nfcf, final byte[] idm, final int service,
                                    final int blocknum, final byte[] data) {
      if (idm == null) {
         return null;
      }
      // Six bytes fit a one-byte block address; the two-byte form needs a seventh.
      byte[] cmd = new byte[6];
      if (blocknum > 0xff) {
         int o = opSeqC;
         int o2 = o + 79;
         opSeqD = o2 % 128;
         cmd = new byte[o2 % 2 == 0 ? 42 : 7];
      }
      cmd[0] = 1;
      /* service code, little-endian order */
      cmd[1] = (byte) service;
      cmd[2] = (byte) (service >>> 8);
      // One service and one block per command.
      cmd[3] = 1;
      // Blocks above 0xFF use the two-byte element 00, low byte, high byte; smaller ones use 0x80
      // then the block number, 0x80 being the TWO_BYTE_BLOCKLIST flag. Example: service 9 and
      // block 5 give 01 09 00 01 80 05.
      if (blocknum > 0xff) {
         /* 2 Byte address mode */
         cmd[4] = 0x00;
         cmd[5] = (byte) blocknum;
         cmd[6] = (byte) (blocknum >>> 8);
      } else {
         /* 1 Byte address mode */
         cmd[4] = (byte) 128;
         cmd[5] = (byte) blocknum;
      }
      // The block data follows the block list directly; the caller must supply exactly the block's
      // bytes, normally 16.
      byte[] frame = new byte[cmd.length + data.length];
      System.arraycopy(cmd, 0, frame, 0, cmd.length);
      System.arraycopy(data, 0, frame, cmd.length, data.length);
      byte[] resp = rawCmd(nfcf, idm, CMD_WRITE, frame);
      int o = opSeqD;
      int o2 = o + 125;
      opSeqC = o2 % 128;
      int o3 = o2 % 2;
      return resp;
   }

   /**
    * Reads one block with the same block-list layout as writeBlock. Returns the 16 data bytes or
    * null on any failed check, which is what ends the probing loop in doClean.
    */
   private static byte[] readBlock(final NfcF nfcf, final byte[] idm, final int service,
                                   final int blocknum) {
      if (idm == null) {
         return null;
      }
      byte[] cmd = null;
      if (blocknum > 0xff) {
         int o = opSeqC;
         int o2 = o + 23;
         opSeqD = o2 % 128;
         int o3 = o2 % 2;
         if (o3 == 0)
            cmd = new byte[31 + 93];
         else
            cmd = new byte[6 + 1];
      } else {
         cmd = new byte[6];
      }
      cmd[0] = 1;
      /* service code, little-endian order */
      cmd[1] = (byte) service;
      cmd[2] = (byte) (service >>> 8);
      cmd[3] = 1;
      if (blocknum > 0xff) {
         int o = opSeqC;
         int o2 = o + 125;
         opSeqD = o2 % 128;
         int o3 = o2 % 2;
         /* 2 Byte address mode */
         cmd[4] = 0x00;
         cmd[5] = (byte) blocknum;
         cmd[6] = (byte) (blocknum >>> 8);
      } else {
         /* 1 Byte address mode */
         cmd[4] = (byte) 128;
         cmd[5] = (byte) blocknum;
      }
      // After rawCmd, reply byte 0 is the reply code, bytes 1 and 2 are the status flags, byte 3
      // is the block count and the data follows.
      byte[] resp = rawCmd(nfcf, idm, CMD_READ, cmd);
      byte data[] = null;
      if (resp != null) {
         int o = opSeqD;
         int o2 = o + 5;
         opSeqC = o2 % 128;
         int o3 = o2 % 2;
         // A 20-byte reply holds exactly four header bytes plus one 16-byte block.
         if (resp.length >= 20) {
            int o4 = o + 15;
            opSeqC = o4 % 128;
            int o5 = o4 % 2;
            boolean sfOk = o5 != 0 ? (resp[0] & 0x3fc1) == 115 : (resp[0] & 0xff) == 7;
            if (sfOk &&
               resp[1] == 0 && resp[2] == 0) {
               int o6 = opSeqD;
               int o7 = o6 + 99;
               opSeqC = o7 % 128;
               int o8 = o7 % 2;
               // Only a reply reporting exactly one block is accepted.
               if (resp[3] == 1) {
                  int o9 = o6 + 85;
                  opSeqC = o9 % 128;
                  int o10 = o9 % 2;
                  data = Arrays.copyOfRange(resp, 4, 20);
               }
            }
         }
      }
      return data;
   }

   /**
    * Reads several blocks in one command, each addressed with one-byte mode, so block numbers must
    * fit in a byte; the list normally comes from range.
    */
   private static byte[] readBlocks(final NfcF nfcf, final byte[] idm, final int service,
                                    final byte[] blocknum) {
      if (idm == null) {
         int o = opSeqD;
         int o2 = o + 111;
         opSeqC = o2 % 128;
         int o3 = o2 % 2;
         int o4 = o + 97;
         opSeqC = o4 % 128;
         int o5 = o4 % 2;
         return null;
      }
      int len = blocknum.length;
      // Four header bytes plus two bytes per block element. Example: three blocks give a 10-byte
      // command.
      byte[] cmd = new byte[4 + (len << 1)];
      cmd[0] = 1;
      /* service code, little-endian order */
      cmd[1] = (byte) service;
      cmd[2] = (byte) (service >>> 8);
      // The block count is stored in one byte and must also match byte 3 of the reply.
      cmd[3] = (byte) len;
      for (int i = 0; i < len; i++) {
         int o = opSeqD;
         int o2 = o + 43;
         opSeqC = o2 % 128;
         int o3 = o2 % 2;
         int index = i << 1;
         cmd[index + 4] = (byte) 0x80;
         cmd[index + 5] = blocknum[i];
      }
      byte[] resp = rawCmd(nfcf, idm, CMD_READ, cmd);
      byte[] data = null;
      // Accepts the reply only for reply code 7, zero status flags, a matching block count and at
      // least 16 bytes per block. Example: three blocks need 4 + 48 = 52 bytes.
      if ((resp[0] & 0xff) == 7 &&
         resp[1] == 0 && resp[2] == 0 && (resp[3] & 0xff) == len && resp.length >= 4 + (len << 4)) {
         data = Arrays.copyOfRange(resp, 4, 4 + (len << 4));
      }
      return data;
   }

   /**
    * Writes several blocks in one command and returns true only when the reply code is 9 and both
    * status flags are zero; a null idm gives false without any exchange.
    */
   private static boolean writeBlocks(final NfcF nfcf, final byte[] idm, final int service,
                                      final byte[] blocknum, final byte[] data) {
      if (idm == null) {
         int o = opSeqD;
         int o2 = o + 27;
         opSeqC = o2 % 128;
         int o3 = o2 % 2;
         return false;
      }
      int len = blocknum.length;
      // The header and block list take 4 + 2*len bytes, and data follows them directly; data must
      // be 16 bytes per listed block.
      byte[] cmd = new byte[4 + (len << 1) + data.length];
      cmd[0] = 1;
      /* service code, little-endian order */
      cmd[1] = (byte) service;
      cmd[2] = (byte) (service >>> 8);
      cmd[3] = (byte) len;
      for (int i = 0; i < len; i++) {
         int index = i << 1;
         cmd[index + 4] = (byte) 0x80;
         cmd[index + 5] = blocknum[i];
      }
      System.arraycopy(data, 0, cmd, 4 + (len << 1), data.length);
      byte[] resp = rawCmd(nfcf, idm, CMD_WRITE, cmd);
      // Reply code 9 answers the write command 8; any other code means the write was not
      // confirmed.
      if ((resp[0] & 0xff) == 9) {
         int o = opSeqC;
         int o2 = o + 101;
         opSeqD = o2 % 128;
         int o3 = o2 % 2;
         if (resp[1] == 0 && resp[2] == 0) {
            int o4 = opSeqD + 97;
            opSeqC = o4 % 128;
            int o5 = o4 % 2;
            return true;
         }
         return false;
      }
      return false;
   }

   /*
    * Transacts with the NfcF tag. Converts byte[] command into byte[]frame format
    * and byte[]resp frame into byte[] response as per T3T Protocol
    */
   private static byte[] rawCmd(final NfcF nfcf, final byte[] idm, final byte cmd, final byte[] data) {
      try {
         int o = opSeqD;
         int o2 = o + 105;
         opSeqC = o2 % 128;
         int o3 = o2 % 2;
         if (o3 != 0) {
            idm.hashCode();
            throw null;
         }
         if (idm == null) {
            int o4 = o + 103;
            opSeqC = o4 % 128;
            int o5 = o4 % 2;
            if (o5 != 0) {
               int bx = 1;
               int by = 0;
               int br = (bx / by);
            }
            return null;
         }
         // The frame is [total length][command][8-byte IDm][data]; the length byte counts itself,
         // and the IDm is assumed to be exactly 8 bytes because the data always starts at offset
         // 10.
         byte[] frame = null;
         if (data != null) {
            frame = new byte[10 + data.length];
            frame[1] = cmd;
            System.arraycopy(idm, 0, frame, 2, idm.length);
            System.arraycopy(data, 0, frame, 10, data.length);
            // The length is stored in a single byte, so the frame must stay under 256 bytes.
            frame[0] = (byte) (10 + data.length);
         } else {
            frame = new byte[10];
            frame[1] = cmd;
            System.arraycopy(idm, 0, frame, 2, idm.length);
            frame[0] = 10;
            int o6 = opSeqD;
            int o7 = o6 + 89;
            opSeqC = o7 % 128;
            int o8 = o7 % 2;
         }
         // The raw reply repeats the same framing: length, reply code, IDm, then payload.
         byte[] resp = nfcf.transceive(frame);
         // Drops the length byte and the 8-byte IDm but keeps the reply code. Example: a 16-byte
         // reply gives 7 bytes, the code followed by reply bytes 10 to 15.
         byte[] cmdResp = new byte[resp.length - 9];
         cmdResp[0] = resp[1];
         System.arraycopy(resp, 10, cmdResp, 1, resp.length - 10);
         return cmdResp;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /*
    * Returns the range of bytes [start..start+len-1]. These are block addresses. Used to specify
    * block addresses during block operations
    */
   private static byte[] range(final int len, final int start) {
      int o = opSeqC;
      int o2 = o + 95;
      opSeqD = o2 % 128;
      int o3 = o2 % 2;
      // Builds block numbers start, start+1, ..., start+len-1 cast to byte, so values above 127
      // turn negative. Example: range(3, 4) gives {4, 5, 6}; doClean also uses it as ascending
      // filler data.
      byte[] temp = new byte[len];
      int o4 = o + 9;
      opSeqD = o4 % 128;
      int o5 = o4 % 2;
      for (int i = 0; i < len; i++) {
         temp[i] = (byte) (i + start);
      }
      return temp;
   }

   /**
    * Reads block 0 of the service SERVICE_NDEF_RW, sets its byte 10 to 0, refreshes the checksum
    * in bytes 14 and 15 and writes the block back. Raw frames are built by hand here instead of
    * through the block helpers.
    */
   public static void makeT3TSoftReadOnly(final Tag tag) {
      try {
         int o = opSeqC;
         int o2 = o + 51;
         opSeqD = o2 % 128;
         int o3 = o2 % 2;
         NfcF nfcf = NfcF.get(tag);
         if (nfcf != null) {
            nfcf.connect();
            // Fails with an IOException when the tag does not answer a poll for system code
            // 0x12FC.
            byte[] idm = poll(nfcf, 0x12FC);
            if (idm != null) {
               // Six-byte service and block list for block 0 in one-byte mode: one service, 09 00
               // little-endian, one block, 0x80, block 0.
               byte[] sysAreaIDm = new byte[] {1, (byte) SERVICE_NDEF_RW, (byte) (SERVICE_NDEF_RW >>> 8), 1, (byte) 128, 0};

               // 16 = 1 length byte + 1 command + 8 IDm + 6 list bytes.
               byte[] cmd = new byte[16];
               cmd[0] = 0x10; // Always 16
               cmd[1] = CMD_READ;
               System.arraycopy(idm, 0, cmd, 2, idm.length);
               System.arraycopy(sysAreaIDm, 0, cmd, 10, 6);

               byte[] resp = nfcf.transceive(cmd);
               byte[] block = null;
               // Without rawCmd the full reply frame is used, so byte 10 is the first status flag,
               // just after the length, code and IDm.
               if (resp[10] == 0x00) {
                  block = new byte[16];
                  // The block is taken from the last 16 bytes of the reply.
                  System.arraycopy(resp, resp.length - 16, block, 0, 16);
                  // This byte is the only field changed; removeT3TSoftReadOnly sets it to 1
                  // instead.
                  block[10] = 0;
                  // Same checksum as doClean: sum of bytes 0 to 13, stored reversed in bytes 14
                  // and 15.
                  int sum = 0;
                  for (int i = 0; i < 14; i++) {
                     byte[] bd = new byte[] {
                        block[i],
                     };
                     sum += CustomModules.getUtility().bytesToInt(bd);
                     int o4 = opSeqC;
                     int o5 = o4 + 113;
                     opSeqD = o5 % 128;
                     int o6 = o5 % 2;
                     if (o6 == 0) {
                        int bx = 2;
                        int by = 3;
                        int br = (bx % by);
                     }
                  }
                  byte[] bd = CustomModules.getUtility().intToBytes(sum, 2);
                  block[14] = bd[1];
                  block[15] = bd[0];

                  // 32 = 1 + 1 + 8 IDm + 6 list bytes + 16 block bytes; the list starts at
                  // idm.length + 2 and the block at idm.length + 8.
                  cmd = new byte[32];
                  cmd[0] = 0x20; // Always 32
                  cmd[1] = CMD_WRITE;
                  System.arraycopy(idm, 0, cmd, 2, idm.length);
                  System.arraycopy(sysAreaIDm, 0, cmd, idm.length + 2, 6);
                  System.arraycopy(block, 0, cmd, idm.length + 8, block.length);
                  resp = nfcf.transceive(cmd);
                  // A nonzero first status flag in the write reply means the tag rejected the
                  // block.
                  if (resp[10] != 0x00) {
                     Object[] out = new Object[1];
                     decodeCharString(View.MeasureSpec.makeMeasureSpec(0, 0), new char[] {}, out);
                     throw new IOException(((String) out[0]).intern());
                  }
                  int o7 = opSeqD;
                  int o8 = o7 + 123;
                  opSeqC = o8 % 128;
                  int o9 = o8 % 2;
                  if (o9 != 0) {
                     nfcf.close();
                     nfcf.hashCode();
                     throw null;
                  } else {
                     nfcf.close();
                     int o10 = opSeqC;
                     o10 = o10 + 9;
                     opSeqD = o10 % 128;
                     int o11 = o10 % 2;
                     if (o11 == 0) {
                        nfcf.hashCode();
                        throw null;
                     }
                  }
               } else {
                  float minVolume = AudioTrack.getMinVolume();
                  Object[] out = new Object[1];
                  decodeCharString(minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1, new char[] {}, out);
                  throw new IOException(((String) out[0]).intern());
               }
            } else {
               Object[] out = new Object[1];
               decodeIntString(16 - View.combineMeasuredStates(0, 0), new int[] {}, out);
               throw new IOException(((String) out[0]).intern());
            }
         } else {
            Object[] out = new Object[1];
            decodeCharString(View.MeasureSpec.makeMeasureSpec(0, 0), new char[] {}, out);
            throw new IOException(((String) out[0]).intern());
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Reverses makeT3TSoftReadOnly: the same read, checksum and write sequence on block 0, with
    * byte 10 set to 1.
    */
   public static void removeT3TSoftReadOnly(final Tag tag) {
      try {
         int o = opSeqD;
         int o2 = o + 97;
         opSeqC = o2 % 128;
         int o3 = o2 % 2;
         if (o3 != 0) {
            NfcF nfcf = NfcF.get(tag);
            nfcf.hashCode();
            throw null;
         }
         NfcF nfcf = NfcF.get(tag);
         if (nfcf != null) {
            nfcf.connect();
            byte[] idm = poll(nfcf, 0x12FC);
            if (idm != null) {
               byte[] sysAreaIDm = new byte[] {1, (byte) SERVICE_NDEF_RW, (byte) (SERVICE_NDEF_RW >>> 8), 1, (byte) 128, 0};

               byte[] cmd = new byte[16];
               cmd[0] = 0x10; // Always 16
               cmd[1] = CMD_READ;
               System.arraycopy(idm, 0, cmd, 2, idm.length);
               System.arraycopy(sysAreaIDm, 0, cmd, 10, 6);

               byte[] resp = nfcf.transceive(cmd);
               byte[] block = null;
               // Byte 10 of the raw reply frame is the first status flag; a nonzero value ends the
               // operation with an IOException.
               if (resp[10] == 0x00) {
                  block = new byte[16];
                  System.arraycopy(resp, resp.length - 16, block, 0, 16);
                  block[10] = 1;
                  int o4 = opSeqC;
                  int o5 = o4 + 117;
                  opSeqD = o5 % 128;
                  int o6 = o5 % 2;
                  int sum = 0;
                  for (int i = 0; i < 14; i++) {
                     int o7 = opSeqC;
                     int o8 = o7 + 121;
                     opSeqD = o8 % 128;
                     int o9 = o8 % 2;
                     if (o9 == 0) {
                        IUtility utility = CustomModules.getUtility();
                        byte value = block[i];
                        byte[] bd = new byte[0];
                        bd[1] = value;
                        sum = sum * utility.bytesToInt(bd);
                        i = i + 116;
                     } else {
                        sum += CustomModules.getUtility().bytesToInt(new byte[] {
                           block[i],
                        });
                     }
                  }
                  // Checksum bytes are stored in the same reversed order as in the other two
                  // writers of block 0.
                  byte[] bd = CustomModules.getUtility().intToBytes(sum, 2);
                  block[14] = bd[1];
                  block[15] = bd[0];

                  cmd = new byte[32];
                  cmd[0] = 0x20; // Always 32
                  cmd[1] = CMD_WRITE;
                  System.arraycopy(idm, 0, cmd, 2, idm.length);
                  System.arraycopy(sysAreaIDm, 0, cmd, idm.length + 2, 6);
                  System.arraycopy(block, 0, cmd, idm.length + 8, block.length);
                  resp = nfcf.transceive(cmd);
                  // The write is confirmed by the same status byte at offset 10 of the raw reply.
                  if (resp[10] != 0x00) {
                     Object[] out = new Object[1];
                     decodeCharString(ViewConfiguration.getDoubleTapTimeout() >> 16, new char[] {}, out);
                     throw new IOException(((String) out[0]).intern());
                  } else {
                     int o10 = opSeqD;
                     int o11 = o10 + 13;
                     opSeqC = o11 % 128;
                     int o12 = o11 % 2;
                     if (o12 != 0) {
                        nfcf.close();
                        int bx = 19;
                        int by = 0;
                        int br = (bx / by);
                     } else {
                        nfcf.close();
                     }
                  }
               } else {
                  Object[] out = new Object[1];
                  decodeCharString(ViewConfiguration.getFadingEdgeLength() >> 16, new char[] {}, out);
                  throw new IOException(((String) out[0]).intern());
               }
            } else {
               Object[] out = new Object[1];
               decodeIntString(16 - View.combineMeasuredStates(0, 0), new int[] {}, out);
               throw new IOException(((String) out[0]).intern());
            }
         } else {
            Object[] out = new Object[1];
            decodeCharString(-1 - TextUtils.lastIndexOf("", '0', 0, 0), new char[] {}, out);
            throw new IOException(((String) out[0]).intern());
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /*
    * Restores a protected string from char data and stores it in out[0]
    */
   private static void decodeCharString(final int length, final char[] data, final Object[] out) {
      try {
         CharDecoderState state = new CharDecoderState();
         // The first four prepared chars are a prefix that is never output; each later char is
         // XORed with one of them, chosen by position modulo 4.
         char[] chars = CharDecoderState.prepare(keyMask ^ 0xa44fccd48cede8b1L, data, length);
         state.position = 4;
         // Each pass replaces one char using a cached method and then calls a second one on the
         // state; the loop ends only once that call moves state.position forward.
         while (state.position < chars.length) {
            state.offset = state.position - 4;
            int pos = state.position;
            try {
               // Arguments are the masked char, its offset past the prefix and keyMask, each boxed
               // as a long to match the three long parameters of the looked-up method.
               Object[] args = new Object[] {
                  (long) (chars[state.position] ^ chars[state.position % 4]), (long) state.offset, keyMask,
               };
               // MethodCache.get returns null until a method is loaded; the load parameters are
               // then computed from platform calls at run time.
               Object method = MethodCache.get(1620467926);
               if (method == null) {
                  method = MethodCache.load((char) (ViewConfiguration.getJumpTapTimeout() >> 16),
                     8 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                     ViewConfiguration.getTapTimeout() >> 16, -1138277614, false, "",
                     new Class[] { long.class, long.class, long.class });
               }
               chars[pos] = (Character) ((Method) method).invoke(null, args);

               args = new Object[] { state, state };
               method = MethodCache.get(-924320878);
               if (method == null) {
                  method = MethodCache.load((char) (ViewConfiguration.getJumpTapTimeout() >> 16),
                     8 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                     Drawable.resolveOpacity(0, 0), 341235798, false, "",
                     new Class[] { Object.class, Object.class });
               }
               ((Method) method).invoke(null, args);
            } catch (Throwable t) {
               // Reflection wraps failures in InvocationTargetException, so the cause is rethrown
               // to surface the underlying error.
               Throwable cause = t.getCause();
               throw cause != null ? cause : t;
            }
            int o = opSeqA + 11;
            opSeqB = o % 128;
            int o2 = o % 2;
         }
         // The output skips the four-char prefix.
         String text = new String(chars, 4, chars.length - 4);
         int o = opSeqA + 11;
         opSeqB = o % 128;
         int o2 = o % 2;
         out[0] = text;
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /*
    * Restores a protected string from int data with a 16 round block cipher and stores it in out[0]
    */
   private static void decodeIntString(final int length, final int[] data, final Object[] out) {
      try {
         // data is read two ints at a time, so its length must be even, and each pair yields four
         // chars.
         BlockCipherState state = new BlockCipherState();
         char[] block = new char[4];
         char[] chars = new char[data.length * 2];
         // The key table is run through the cached method once here only to fix the length of the
         // round-key array.
         int[] keys = keyTable;
         if (keys != null) {
            int count = keys.length;
            int[] decoded = new int[count];
            for (int i = 0; i < count; i++) {
               try {
                  Object[] args = new Object[] { keys[i] };
                  Object method = MethodCache.get(-1790570506);
                  if (method == null) {
                     method = MethodCache.load((char) (ViewConfiguration.getTouchSlop() >> 8),
                        8 - View.combineMeasuredStates(0, 0), TextUtils.getOffsetBefore("", 0),
                        1240935474, false, "", new Class[] { int.class });
                  }
                  decoded[i] = (Integer) ((Method) method).invoke(null, args);
               } catch (Throwable t) {
                  Throwable cause = t.getCause();
                  throw cause != null ? cause : t;
               }
            }
            keys = decoded;
         }
         // The round keys need at least 18 entries: 16 rounds plus the two final XOR words at
         // indexes 16 and 17.
         int keyCount = keys.length;
         int[] roundKeys = new int[keyCount];
         int[] source = keyTable;
         if (source != null) {
            int count = source.length;
            int[] decoded = new int[count];
            int o = opSeqB + 115;
            opSeqA = o % 128;
            int o2 = o % 2;
            int i = 0;
            while (i < count) {
               int o3 = opSeqA + 109;
               opSeqB = o3 % 128;
               if (o3 % 2 == 0) {
                  try {
                     Object[] args = new Object[] { source[i] };
                     Object method = MethodCache.get(-1790570506);
                     if (method == null) {
                        char tid = (char) (android.os.Process.myTid() >> 22);
                        int size = (ViewConfiguration.getLongPressTimeout() >> 16) + 8;
                        long packed = ExpandableListView.getPackedPositionForGroup(0);
                        method = MethodCache.load(tid, size, packed < 0L ? -1 : packed == 0L ? 0 : 1,
                           1240935474, false, "", new Class[] { int.class });
                     }
                     decoded[i] = (Integer) ((Method) method).invoke(null, args);
                  } catch (Throwable t) {
                     Throwable cause = t.getCause();
                     throw cause != null ? cause : t;
                  }
                  i %= 1;
                  continue;
               }
               try {
                  Object[] args = new Object[] { source[i] };
                  Object method = MethodCache.get(-1790570506);
                  if (method == null) {
                     method = MethodCache.load((char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                        Drawable.resolveOpacity(0, 0) + 8, MotionEvent.axisFromString("") + 1,
                        1240935474, false, "", new Class[] { int.class });
                  }
                  decoded[i] = (Integer) ((Method) method).invoke(null, args);
               } catch (Throwable t) {
                  Throwable cause = t.getCause();
                  throw cause != null ? cause : t;
               }
               i++;
            }
            source = decoded;
         }
         // Copies the second transformed pass into the round keys, which permute then reorders in
         // place before and after each block.
         System.arraycopy(source, 0, roundKeys, 0, keyCount);
         state.position = 0;
         while (state.position < data.length) {
            int o = opSeqA + 75;
            opSeqB = o % 128;
            int o2 = o % 2;
            // Each int is split into its high and low 16-bit halves; the four chars are then
            // rejoined as two 32-bit halves, left and right.
            block[0] = (char) (data[state.position] >> 16);
            block[1] = (char) data[state.position];
            block[2] = (char) (data[state.position + 1] >> 16);
            block[3] = (char) data[state.position + 1];
            state.left = (block[0] << 16) + block[1];
            state.right = (block[2] << 16) + block[3];
            BlockCipherState.permute(roundKeys);
            // Sixteen rounds: XOR left with the round key, mix it, get a new value from the cached
            // method, then move right into left and the new value into right.
            for (int r = 0; r < 16; r++) {
               state.left ^= roundKeys[r];
               int mixed = BlockCipherState.round(state.left);
               int value;
               try {
                  Object[] args = new Object[] { state, mixed, state, state };
                  Object method = MethodCache.get(-1227243001);
                  if (method == null) {
                     char fling = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                     long uptime = SystemClock.uptimeMillis();
                     method = MethodCache.load(fling, (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 7,
                        View.MeasureSpec.makeMeasureSpec(0, 0), 1785258435, false, "",
                        new Class[] { Object.class, int.class, Object.class, Object.class });
                  }
                  value = (Integer) ((Method) method).invoke(null, args);
               } catch (Throwable t) {
                  Throwable cause = t.getCause();
                  throw cause != null ? cause : t;
               }
               state.left = state.right;
               state.right = value;
            }
            // The halves are swapped after the last round, and the swapped halves take key words
            // 16 and 17.
            int swap = state.left;
            state.left = state.right;
            state.right = swap;
            state.right ^= roundKeys[16];
            state.left ^= roundKeys[17];
            block[0] = (char) (state.left >>> 16);
            block[1] = (char) state.left;
            block[2] = (char) (state.right >>> 16);
            block[3] = (char) state.right;
            BlockCipherState.permute(roundKeys);
            // The four result chars go to chars[2*position] onward, which stays inside the array
            // only while position advances by 2 per block.
            chars[state.position * 2] = block[0];
            chars[state.position * 2 + 1] = block[1];
            chars[state.position * 2 + 2] = block[2];
            chars[state.position * 2 + 3] = block[3];
            // This call advances state.position; the loop depends on it to move to the next pair
            // and to end.
            try {
               Object[] args = new Object[] { state, state };
               Object method = MethodCache.get(-2071187797);
               if (method == null) {
                  method = MethodCache.load((char) Color.blue(0), View.combineMeasuredStates(0, 0) + 8,
                     -1 - TextUtils.indexOf("", '0'), 1480396143, false, "",
                     new Class[] { Object.class, Object.class });
               }
               ((Method) method).invoke(null, args);
            } catch (Throwable t) {
               Throwable cause = t.getCause();
               throw cause != null ? cause : t;
            }
         }
         // Only the first length chars become the string, so any extra chars from the last block
         // are dropped.
         out[0] = new String(chars, 0, length);
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /* Rethrows any throwable without declaring it */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is unchecked because of type erasure, so the Throwable leaves as is; callers
      // write throw sneakyThrow(t) so the compiler sees every path end in a throw.
      throw (T) thrown;
   }
}
