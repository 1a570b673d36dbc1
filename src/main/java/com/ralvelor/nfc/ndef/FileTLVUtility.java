/*
 * Turns a byte array of file control TLVs into FileTLV objects and checks single FileTLVs,
 * throwing exceptions whose messages are built by decodeString. createFileTLVsFromData picks an
 * entry width from cLength, walks the data in fixed steps and keeps the entries whose length byte
 * matches that width. decodeString builds a String from a slice of encodedChars through methods
 * fetched from MethodCache, and rethrowUnchecked lets its failures escape unchecked. The static
 * counters are read and rewritten by these methods, so the branches they select depend on the
 * order of earlier calls.
 */
package com.ralvelor.nfc.ndef;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.exceptions.UsageException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import runtime.DecodeCursor;
import runtime.MethodCache;

class FileTLVUtility {
   /**
    * Only read, by decodeString, so it keeps the value 1 set in the static block.
    */
   private static int stateOffset;
   private static int rotatingState;
   /**
    * Tag values matching the literals tested in createFileTLVsFromData: 4 and 5 for 8-byte
    * entries, 6 and 7 for 10-byte entries.
    */
   private static final byte NDEF_File_Ctrl_TLV_TAG = 4;
   private static final byte Proprietary_File_Ctrl_TLV_TAG = 5;
   private static final byte ENDEF_File_Ctrl_TLV_TAG = 6;
   private static final byte EProprietary_File_Ctrl_TLV_TAG = 7;
   /**
    * Shared counter kept modulo 128; createFileTLVsFromData reads its parity to choose branches
    * and rewrites it after a proprietary 10-byte entry, and isValidFileTLV rewrites it from index.
    */
   private static int callCounter;
   private static int index;
   private static char[] encodedChars;
   private static long keyValue;

   /**
    * cLength 32 reads 8-byte entries, 48 reads 10-byte entries, and any other value returns an
    * empty list without reading data.
    */
   public static List<FileTLV> createFileTLVsFromData(byte[] data, byte cLength) {
      int index13 = 2 % 2;
      List<FileTLV> tlvList = new ArrayList<>();
      int length = data.length;
      if (cLength == 32) {
         // The 8-byte layout needs a length that is a multiple of 8: 24 bytes give three entries,
         // while 25 leave a remainder of 1 and raise InvalidDataFormatException.
         if (length % 8 != 0) {
            long threadTime = SystemClock.currentThreadTimeMillis();
            int offset = (threadTime < -1L ? -1 : (threadTime == -1L ? 0 : 1)) - 1;
            int count = 20 - View.MeasureSpec.makeMeasureSpec(0, 0);
            char key = (char) (2248 - (android.os.Process.myTid() >> 22));
            Object[] result = new Object[1];
            decodeString(offset, count, key, result);
            String message = ((String) result[0]).intern();
            throw new InvalidDataFormatException(message);
         }

         // 8-byte control TLVs: tag, length, file id (2), file size (2), read access, write access
         int chunkCount = length / 8;
         int i = 0;
         // After the check, chunkCount * 8 equals length, so entries are read once each at offsets
         // 0, 8, 16 and so on.
         while (i < chunkCount * 8) {
            index13 = callCounter + 3;
            index = index13 % 128;
            // Leaving tagCheck means the tag was accepted, and break matched skips the entry
            // without adding anything; the tag accepted besides 5 depends on the parity of
            // callCounter + 3.
            matched: {
               tagCheck: {
                  byte tag;
                  if (index13 % 2 != 0) {
                     tag = data[i];
                     if (tag == 3) {
                        break tagCheck;
                     }
                  } else {
                     tag = data[i];
                     if (tag == 4) {
                        break tagCheck;
                     }
                  }
                  if (tag != 5) {
                     break matched;
                  }
               }
               // Length byte 6 covers the file id, the two size bytes and the two access bytes; an
               // entry with any other length is skipped.
               if (data[i + 1] == 6) {
                  byte[] fid = new byte[2];
                  System.arraycopy(data, i + 2, fid, 0, 2);
                  byte[] sizeBytes = new byte[2];
                  System.arraycopy(data, i + 4, sizeBytes, 0, 2);
                  // The size bytes at i+4 and i+5 reach bytesToInt in swapped order, so 0x10 0x00
                  // in the data goes in as 0x00 0x10.
                  byte[] convertedSize = CustomModules.getUtility().reverseBytes(sizeBytes);
                  int fileSize = CustomModules.getUtility().bytesToInt(convertedSize);
                  byte read_Access = data[i + 6];
                  byte write_Access = data[i + 7];
                  FileTLV tlv = null;
                  if (data[i] == 4) {
                     tlv = new FileTLV(fid, fileSize, FileTLV.Type.NDEF, read_Access, write_Access);
                  } else if (data[i] == 5) {
                     tlv = new FileTLV(fid, fileSize, FileTLV.Type.PROPRIETARY, read_Access, write_Access);
                  }

                  tlvList.add(tlv);
               }
            }
            i += 8;
            index13 = callCounter + 123;
            index = index13 % 128;
            if (index13 % 2 != 0) {
               int remainder = 5 % 4;
            }
         }
      } else if (cLength == 48) {
         index13 = callCounter + 51;
         index = index13 % 128;
         // The parity of callCounter + 51 selects the length test: when even, the length must be a
         // multiple of 10, so 30 bytes pass and 25 fail; when odd, any length with length << 29 !=
         // 0 is rejected.
         if (index13 % 2 != 0 ? length << 29 != 0 : length % 10 != 0) {
            int offset = Color.argb(0, 0, 0, 0);
            float maxVolume = AudioTrack.getMaxVolume();
            int count = (maxVolume > 0.0F ? 1 : (maxVolume == 0.0F ? 0 : -1)) + 19;
            char key = (char) (2248 - (ViewConfiguration.getLongPressTimeout() >> 16));
            Object[] result = new Object[1];
            decodeString(offset, count, key, result);
            String message = ((String) result[0]).intern();
            throw new InvalidDataFormatException(message);
         }

         // The first entry must carry tag 6 or 7 before any parsing; an empty array passes the
         // length test but fails on this read.
         byte firstTag = data[0];
         if (firstTag != 6 && firstTag != 7) {
            int offset = -1 - MotionEvent.axisFromString("");
            int count = View.getDefaultSize(0, 0) + 20;
            char key = (char) (2247 - android.os.Process.getGidForName(""));
            Object[] result = new Object[1];
            decodeString(offset, count, key, result);
            String message = ((String) result[0]).intern();
            throw new InvalidDataFormatException(message);
         }

         // 10-byte control TLVs: tag, length, file id (2), file size (4), read access, write access
         int chunkCount = length / 10;
         // Stepping only to chunkCount * 10 leaves any trailing partial entry unread, so reads at
         // i + 9 stay inside the array.
         for (int i = 0; i < chunkCount * 10; i += 10) {
            int counter = callCounter;
            index13 = counter + 97;
            index = index13 % 128;
            tagCheck: {
               byte tag;
               if (index13 % 2 != 0) {
                  tag = data[i];
                  if (tag == 89) {
                     break tagCheck;
                  }
               } else {
                  tag = data[i];
                  if (tag == 6) {
                     break tagCheck;
                  }
               }
               // Entries whose tag was not accepted are skipped; besides 7, the accepted tag is 6
               // or 89, depending on the parity of callCounter + 97.
               if (tag != 7) {
                  continue;
               }
            }
            // Length byte 8 covers the file id (2 bytes), the size (4 bytes) and the read and
            // write access bytes.
            if (data[i + 1] == 8) {
               counter += 31;
               index = counter % 128;
               int parity = counter % 2;
               byte[] fid = new byte[2];
               System.arraycopy(data, i + 2, fid, 0, 2);
               byte[] sizeBytes = new byte[4];
               System.arraycopy(data, i + 4, sizeBytes, 0, 4);
               byte[] convertedSize = CustomModules.getUtility().reverseBytes(sizeBytes);
               int fileSize = CustomModules.getUtility().bytesToInt(convertedSize);
               byte readAccess = data[i + 8];
               byte writeAccess = data[i + 9];
               byte tag = data[i];
               FileTLV tlv = null;
               if (tag == 6) {
                  tlv = new FileTLV(fid, fileSize, FileTLV.Type.NDEF, readAccess, writeAccess);
               } else if (tag == 7) {
                  tlv = new FileTLV(fid, fileSize, FileTLV.Type.PROPRIETARY, readAccess, writeAccess);
                  index13 = index + 27;
                  // Only proprietary 10-byte entries rewrite callCounter, which shifts the tags
                  // that later entries and calls accept.
                  callCounter = index13 % 128;
                  int remainder = index13 % 2;
               }

               tlvList.add(tlv);
            }
         }
      }

      return tlvList;
   }

   // Decodes count characters of encodedChars starting at offset; the result is stored in out[0].
   private static void decodeString(int offset, int count, char key, Object[] out) {
      try {
         int unused = 2 % 2;
         DecodeCursor cursor = new DecodeCursor();
         // First pass: one long per character. cursor.iconFlags is the loop position and only the
         // third reflective call advances it, so that call must succeed for every character for
         // the loop to end.
         long[] decoded = new long[count];
         cursor.iconFlags = 0;
         int state = stateOffset + 43;
         rotatingState = state % 128;
         int parity = state % 2;
         while (cursor.iconFlags < count) {
            state = stateOffset + 73;
            rotatingState = state % 128;
            parity = state % 2;
            int position = cursor.iconFlags;
            char encoded = encodedChars[offset + position];
            try {
               Object[] args = {(int) encoded};
               Object method = MethodCache.lookup(-1790004477);
               if (method == null) {
                  method = MethodCache.load((char) TextUtils.getOffsetBefore("", 0),
                        KeyEvent.normalizeMetaState(0) + 8, ExpandableListView.getPackedPositionType(0L),
                        1241485511, false, "", new Class[]{int.class});
               }
               long value = (Long) ((Method) method).invoke(null, args);

               // The second method combines the converted character with its position, keyValue
               // and key; its result, cast to char in the second pass, becomes that output
               // character.
               args = new Object[]{value, (long) position, keyValue, (int) key};
               method = MethodCache.lookup(-1859098687);
               if (method == null) {
                  method = MethodCache.load((char) TextUtils.indexOf("", "", 0), -16777208 - Color.rgb(0, 0, 0),
                        KeyEvent.getMaxKeyCode() >> 16, 1300317189, false, "",
                        new Class[]{long.class, long.class, long.class, int.class});
               }
               decoded[position] = (Long) ((Method) method).invoke(null, args);

               // advances the cursor
               args = new Object[]{cursor, cursor};
               method = MethodCache.lookup(164045965);
               if (method == null) {
                  method = MethodCache.load((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                        TextUtils.indexOf("", '0', 0, 0) + 9, TextUtils.indexOf("", '0', 0) + 1, -713685175,
                        false, "", new Class[]{Object.class, Object.class});
               }
               ((Method) method).invoke(null, args);
            } catch (Throwable e) {
               // Exceptions thrown inside an invoked method come wrapped by reflection, so
               // rethrowing getCause() brings out the method's own exception; a throwable with no
               // cause is rethrown as it is.
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw e;
            }
         }

         // Second pass resets the cursor and casts each long to a char, giving a String of exactly
         // count characters in out[0].
         char[] chars = new char[count];
         cursor.iconFlags = 0;
         while (cursor.iconFlags < count) {
            chars[cursor.iconFlags] = (char) (int) decoded[cursor.iconFlags];
            try {
               Object[] args = {cursor, cursor};
               Object method = MethodCache.lookup(164045965);
               if (method == null) {
                  long elapsedNanos = SystemClock.elapsedRealtimeNanos();
                  method = MethodCache.load((char) (1
                        - (elapsedNanos < 0L ? -1 : (elapsedNanos == 0L ? 0 : 1))),
                        8 - KeyEvent.normalizeMetaState(0), android.os.Process.myTid() >> 22, -713685175, false,
                        "", new Class[]{Object.class, Object.class});
               }
               ((Method) method).invoke(null, args);
            } catch (Throwable e) {
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }
               throw e;
            }
         }
         out[0] = new String(chars);
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   /**
    * Returns normally only when tlv, its file identifier and its size are non-null, non-empty and
    * non-zero; a zero size, an empty or null identifier, or a null tlv each raise UsageException.
    */
   static void isValidFileTLV(FileTLV tlv) {
      int index1 = 2 % 2;
      int state = index + 39;
      callCounter = state % 128;
      int parity = state % 2;
      if (tlv != null) {
         if (tlv.getFileIdentifier() != null) {
            state = index + 115;
            callCounter = state % 128;
            if (state % 2 == 0) {
               int idLength = tlv.getFileIdentifier().length;
               ((Object) null).hashCode();
               throw null;
            }
            if (tlv.getFileIdentifier().length != 0) {
               if (tlv.getSize() != 0) {
                  state = index + 123;
                  callCounter = state % 128;
                  if (state % 2 == 0) {
                     throw null;
                  }
                  return;
               }
               int offset = 20 - TextUtils.indexOf("", "");
               int count = 47 - (ViewConfiguration.getFadingEdgeLength() >> 16);
               char key = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
               Object[] result = new Object[1];
               decodeString(offset, count, key, result);
               String message = ((String) result[0]).intern();
               throw new UsageException(message);
            }
         }
         float maxVolume = AudioTrack.getMaxVolume();
         int offset = (maxVolume > 0.0F ? 1 : (maxVolume == 0.0F ? 0 : -1)) + 19;
         long uptimeMillis = SystemClock.uptimeMillis();
         int count = 48 - (uptimeMillis < 0L ? -1 : (uptimeMillis == 0L ? 0 : 1));
         char key = (char) TextUtils.indexOf("", "", 0, 0);
         Object[] result = new Object[1];
         decodeString(offset, count, key, result);
         String message = ((String) result[0]).intern();
         throw new UsageException(message);
      }
      int offset = (ViewConfiguration.getEdgeSlop() >> 16) + 20;
      int count = Color.argb(0, 0, 0, 0) + 47;
      char key = (char) Color.red(0);
      Object[] result = new Object[1];
      decodeString(offset, count, key, result);
      String message = ((String) result[0]).intern();
      throw new UsageException(message);
   }

   /**
    * The cast to the type variable T is unchecked, so a checked throwable is thrown without a
    * throws clause naming it; the RuntimeException return type only lets callers write throw.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
      throw (T) exception;
   }

   static {
      // With callCounter at 1, the first call of createFileTLVsFromData tests parities of 4, 52
      // and 98, all even, so it accepts tags 4 and 5 or 6 and 7 and uses the multiple-of-10 test.
      keyValue = 1620027509801456209L;
      callCounter = 1;
      stateOffset = 1;
      encodedChars = new char[0];
   }
}
