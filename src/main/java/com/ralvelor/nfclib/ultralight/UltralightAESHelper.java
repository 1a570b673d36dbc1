/*
 * Checks that a byte array has exactly four elements, and when it does not, throws UsageException
 * with a message built by decodeText. The static index, offset and sequenceSeed fields advance
 * modulo 128 on each call, and their parity can make either method throw ArithmeticException.
 */
package com.ralvelor.nfclib.ultralight;

import android.view.ViewConfiguration;

import com.internal.codec.BlockCipher;
import com.internal.codec.CharCipherState;
import com.ralvelor.nfclib.desfire.MifareDUOXFile;
import com.ralvelor.nfclib.exceptions.UsageException;

public class UltralightAESHelper {
   private static int sequenceSeed;
   private static int index = 1;
   private static int offset = 1;

   UltralightAESHelper() {
   }

   // Unmasks the expanded characters; the first four act as the key and are dropped from the result.
   private static void decodeText(String encoded, int length, Object[] out) {
      // Worked example: sequenceSeed 0 gives next 9, and the odd value lets decoding proceed;
      // sequenceSeed 1 gives 10 and the ArithmeticException.
      int next = sequenceSeed + 9;
      offset = next % 128;
      if (next % 2 == 0) {
         throw new ArithmeticException();
      }

      char[] source = encoded.toCharArray();
      CharCipherState state = new CharCipherState();
      // The first four prepared characters act as the key: position i is XORed with chars[i % 4]
      // before unmasking, so only positions 4 onward change.
      char[] chars = CharCipherState.prepare(-5250907068690840199L, source, length);
      state.position = 4;

      while (state.position < chars.length) {
         sequenceSeed = (offset + 35) % 128;
         // relativeIndex counts from zero at the first text character; for example, position 6
         // gives 2.
         state.relativeIndex = state.position - 4;
         chars[state.position] = MifareDUOXFile.DUOXFileSettings.unmaskChar(
               chars[state.position] ^ chars[state.position % 4], state.relativeIndex, 2387121813688994011L);
         BlockCipher.advance(state, state);
         sequenceSeed = (offset + 29) % 128;
      }

      // The key characters are left out, so the string has chars.length - 4 characters.
      out[0] = new String(chars, 4, chars.length - 4);
   }

   static void checkLength(byte[] data) {
      int next = index + 125;
      int step = next % 128;
      // Both branches test the same condition, so any length other than four, zero included,
      // fails, and a null array throws NullPointerException here.
      if (next % 2 != 0 ? data.length != 4 : data.length != 4) {
         int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
         Object[] out = new Object[1];
         decodeText("", 1 - (doubleTapTimeout >> 16), out);
         String message = ((String) out[0]).intern();
         throw new UsageException(message);
      }

      // Worked example: index 3 gives next 128 and step 0; adding 13 sets index to 13, and since
      // that is odd the method returns normally.
      step += 13;
      index = step % 128;
      if (step % 2 == 0) {
         throw new ArithmeticException();
      }
   }
}
