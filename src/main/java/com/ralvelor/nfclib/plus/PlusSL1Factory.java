/*
 * Hands out one shared factory and builds level-1 card objects, and each path depends on a feature
 * guard check. getInstance runs under the class lock and creates the instance on first use, but
 * only once the guard reports that it is initialized. createSL1 and createEV1SL1 return a reader
 * or a wrapper built from the given modules when the feature is enabled. When a check fails, the
 * error message is produced by decode and thrown. The counter and sequenceSeed fields are shared
 * static state, updated modulo 128 on every call, and their parity decides whether some calls
 * return or throw.
 */
package com.ralvelor.nfclib.plus;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.internal.codec.CharMixer;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.desfire.EV3CApplicationKeySettings;
import com.ralvelor.nfclib.desfire.GPIO2Configuration;
import com.ralvelor.nfclib.exceptions.NotSupportedException;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;

import guard.FeatureGuard;

public class PlusSL1Factory {
   /**
    * Source of the substitution grid: decode maps each entry through NotSupportedException.c into
    * a fresh table, so the grid has one cell per entry.
    */
   private static char[] encodedTable = {};
   /**
    * Passed through NotSupportedException.c to give the side length of the grid used for the row
    * and column arithmetic in decode.
    */
   private static char xorKey = '\uf517';
   private static PlusSL1Factory instance;
   /**
    * counter and sequenceSeed stay within 0..127 and are each derived from the other, so their
    * values depend on the order of earlier calls.
    */
   private static int counter = 1;
   private static int sequenceSeed;

   public static PlusSL1Factory getInstance() {
      synchronized (PlusSL1Factory.class) {
         // Advanced before the guard check, so every call moves the counter even when it throws.
         counter = (sequenceSeed + 27) % 128;
         // Only an initialized guard lets an instance come back; otherwise the method ends by
         // throwing NxpNfcLibException.
         if (FeatureGuard.isInitialized()) {
            PlusSL1Factory current = instance;
            if (current == null) {
               PlusSL1Factory created = instance = new PlusSL1Factory();
               // Worked example: with counter 40, next is 53, sequenceSeed becomes 53 and the odd
               // value leads to the NullPointerException; with counter 41, next is 54 and the new
               // instance is returned.
               int next = counter + 13;
               sequenceSeed = next % 128;
               if (next % 2 == 0) {
                  return created;
               }
               throw new NullPointerException();
            }
            return current;
         }

         // The sign of the max volume moves the message length by one, and the sign of the packed
         // list position moves the shift by one.
         float maxVolume = AudioTrack.getMaxVolume();
         long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
         byte shift = (byte) (102 - (packedPosition < 0L ? -1 : (packedPosition == 0L ? 0 : 1)));
         Object[] out = new Object[1];
         decode("", 72 - (maxVolume > 0.0F ? 1 : (maxVolume == 0.0F ? 0 : -1)), shift, out);
         String message = ((String) out[0]).intern();
         throw new NxpNfcLibException(message);
      }
   }

   public static IPlusSL1 createSL1(CustomModules modules) {
      // Each call first updates sequenceSeed from counter, which keeps both within 0..127.
      sequenceSeed = (counter + 47) % 128;
      if (FeatureGuard.isFeatureEnabled()) {
         // PlusReader is returned as the IPlusSL1, so it must implement that interface.
         PlusReader reader = new PlusReader(modules);
         sequenceSeed = (counter + 101) % 128;
         return reader;
      } else {
         // The message length is 46 minus the opacity resolved for two zero values, and the shift
         // is 69 plus the upper bits of the double-tap timeout.
         int opacity = Drawable.resolveOpacity(0, 0);
         byte shift = (byte) (69 + (ViewConfiguration.getDoubleTapTimeout() >> 16));
         Object[] out = new Object[1];
         decode("", 46 - opacity, shift, out);
         String message = ((String) out[0]).intern();
         throw new RuntimeException(message);
      }
   }

   public static IPlusEV1SL1 createEV1SL1(CustomModules modules) {
      counter = (sequenceSeed + 11) % 128;
      if (FeatureGuard.isFeatureEnabled()) {
         PlusEV1SL1Wrapper wrapper = new PlusEV1SL1Wrapper(modules);
         // Worked example: sequenceSeed 10 gives next 81, so counter is 81 and the odd value
         // returns the wrapper; sequenceSeed 11 gives 82, and the even value makes the method
         // throw instead.
         int next = sequenceSeed + 71;
         counter = next % 128;
         if (next % 2 == 0) {
            throw null;
         }
         return wrapper;
      } else {
         // The length and shift for the failure message come from platform calls made with zero
         // arguments, added to the fixed bases 46 and 69.
         int argb = Color.argb(0, 0, 0, 0);
         byte shift = (byte) (69 + View.getDefaultSize(0, 0));
         Object[] out = new Object[1];
         decode("", 46 + argb, shift, out);
         String message = ((String) out[0]).intern();
         throw new RuntimeException(message);
      }
   }

   // Decodes character pairs through a square substitution grid, then removes a fixed XOR mask.
   private static void decode(String encoded, int length, byte shift, Object[] out) {
      // Input is read by index, so encoded must hold at least length characters or an
      // ArrayIndexOutOfBoundsException follows.
      char[] input = encoded.toCharArray();
      CharMixer state = new CharMixer();
      char[] source = encodedTable;
      char[] table;
      // A null table source stays null; otherwise each entry is mapped into a new array and
      // encodedTable itself is left unchanged.
      if (source != null) {
         int step = 40 % 128;
         int tableLength = source.length;
         table = new char[tableLength];

         for (int i = 0; i < tableLength; ++i) {
            int innerStep = 28 % 128;
            table[i] = NotSupportedException.c(source[i]);
         }
      } else {
         table = source;
      }

      // gridSize is the side of the square grid, and cell (row, column) sits at row * gridSize +
      // column in table.
      char gridSize = NotSupportedException.c(xorKey);
      char[] result = new char[length];
      int pairLength;
      // With an odd length the last character has no partner, so it is only shifted down and left
      // out of the pairs; for example, length 5 gives four paired characters and one shifted
      // character.
      if (length % 2 != 0) {
         pairLength = length - 1;
         result[pairLength] = (char) (input[pairLength] - shift);
      } else {
         pairLength = length;
      }

      // pairLength is always even here, so index + 1 stays in range for every pair.
      if (pairLength > 1) {
         int step = 8 % 128;
         state.index = 0;

         while (state.index < pairLength) {
            int innerStep = 64 % 128;
            state.firstChar = input[state.index];
            state.secondChar = input[state.index + 1];
            // Identical characters are only shifted back and are not looked up in the grid.
            if (state.firstChar == state.secondChar) {
               result[state.index] = (char) (state.firstChar - shift);
               result[state.index + 1] = (char) (state.secondChar - shift);
            } else if (GPIO2Configuration.b(state, state, gridSize, state, state, gridSize, state, state,
                  gridSize, state, state, gridSize, state) == state.secondColumn) {
               // Both characters share a column.
               int columnStep = 80 % 128;
               int firstIndex = EV3CApplicationKeySettings.Builder.i(state, state, gridSize, gridSize,
                     state, state, gridSize, gridSize, state, gridSize, state);
               // The second character is taken from its own row and column without any change.
               int secondRow = state.secondRow;
               int secondColumn = state.secondColumn;
               result[state.index] = table[firstIndex];
               result[state.index + 1] = table[secondRow * gridSize + secondColumn];
            } else if (state.firstRow == state.secondRow) {
               // Both characters share a row: step each column back by one.
               state.firstColumn = (state.firstColumn + gridSize - 1) % gridSize;
               // Adding gridSize before subtracting keeps the value non-negative: with gridSize 5,
               // column 0 wraps to 4.
               state.secondColumn = (state.secondColumn + gridSize - 1) % gridSize;
               int firstRow = state.firstRow;
               int firstColumn = state.firstColumn;
               int secondRow = state.secondRow;
               int secondColumn = state.secondColumn;
               result[state.index] = table[firstRow * gridSize + firstColumn];
               result[state.index + 1] = table[secondRow * gridSize + secondColumn];
            } else {
               // Rectangle case: swap the columns.
               int firstRow = state.firstRow;
               int secondColumn = state.secondColumn;
               int secondRow = state.secondRow;
               int firstColumn = state.firstColumn;
               // Worked example: with gridSize 5, firstRow 1, firstColumn 3, secondRow 2 and
               // secondColumn 0, the outputs come from table[5] and table[13].
               result[state.index] = table[firstRow * gridSize + secondColumn];
               result[state.index + 1] = table[secondRow * gridSize + firstColumn];
            }

            // Advancing by two keeps index even, so every pair starts on an even position.
            state.index += 2;
         }
      }

      // The XOR mask is applied after the grid step to every position, including the unpaired last
      // character.
      for (int i = 0; i < length; ++i) {
         result[i] ^= 0x359a;
      }

      // The result goes into out[0] because the method returns void; callers cast it to String and
      // intern it.
      out[0] = new String(result);
   }
}
