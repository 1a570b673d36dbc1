/*
 * Holds one key id and one data array for an Ultralight AES command and renders them as text. Both
 * getters and toString also advance the static index and offset counters, each kept within 0..127,
 * and the getters throw instead of returning when the new offset is even. toString builds its
 * fixed text pieces with decodeString, taking the length, shift and rotation arguments from
 * platform values. The class loads a native library when it is initialized and declares one native
 * method.
 */
package com.ralvelor.nfclib.ultralight;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.internal.codec.DecodeState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.cloud.RestfulRequestParameters;
import com.ralvelor.nfclib.desfire.INTag413DNA;

public class UltralightAESCommand {
   private static int counter = 1;
   private static int sequenceSeed;
   private static int index;
   private static int offset = 1;
   /**
    * Passed with every character as the second argument to RestfulRequestParameters.n in
    * decodeString.
    */
   private static int key = -1380307100;
   private byte keyId;
   private byte[] data;

   public final byte getKeyId() {
      // Worked example: offset 20 gives index 33 and next 84, and the even value throws; offset 21
      // gives index 34 and next 85, and the key id is returned.
      int current = index = (offset + 13) % 128;
      byte result = this.keyId;
      int next = current + 51;
      offset = next % 128;
      if (next % 2 == 0) {
         throw null;
      }
      return result;
   }

   public final byte[] getData() {
      // This uses index rather than offset, so the outcome depends on the last getKeyId or
      // toString call.
      int next = index + 107;
      offset = next % 128;
      if (next % 2 == 0) {
         throw null;
      }
      return this.data;
   }

   public UltralightAESCommand(byte keyId, byte[] data) {
      this.keyId = keyId;
      // The array is stored by reference, so later changes to the caller's array show up in
      // getData and toString.
      this.data = data;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      int maxKeyCode = KeyEvent.getMaxKeyCode();
      int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
      int threadPriority = android.os.Process.getThreadPriority(0);
      Object[] firstOut = new Object[1];
      // The first piece is decoded with reverse set, so its characters are rotated first and then
      // reversed.
      decodeString(33 - (maxKeyCode >> 16), 146 - (windowTouchSlop >> 8), 8 - (threadPriority + 20 >> 6), true, "", firstOut);
      StringBuilder prefix = builder.append(((String) firstOut[0]).intern()).append(this.keyId);
      int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
      int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
      int size = View.MeasureSpec.getSize(0);
      Object[] secondOut = new Object[1];
      decodeString(7 + (keyRepeatTimeout >> 16), 125 + (fadingEdgeLength >> 16), 6 + size, false, "", secondOut);
      // The text is the first piece, the key id as a signed decimal, the second piece, the data in
      // hex and a closing brace.
      String text = prefix.append(((String) secondOut[0]).intern())
            .append(CustomModules.getUtility().toHexString(this.data)).append('}').toString();
      index = (offset + 103) % 128;
      return text;
   }

   // Shifts and scrambles each character, then optionally rotates and reverses the result.
   private static void decodeString(int length, int shift, int rotate, boolean reverse, String input, Object[] out) {
      // The counters move first: sequenceSeed 0 makes counter 119 and sequenceSeed 22, and that
      // even value lets decoding go on, while an odd value throws ArithmeticException before any
      // work.
      counter = (sequenceSeed + 119) % 128;
      sequenceSeed = (counter + 31) % 128;
      if (sequenceSeed % 2 != 0) throw new ArithmeticException();
      char[] source = input.toCharArray();
      DecodeState state = new DecodeState();
      char[] chars = new char[length];
      state.index = 0;

      // Each position reads source at state.index, so input must supply at least length
      // characters.
      while (state.index < length) {
         state.current = source[state.index];
         chars[state.index] = (char) (state.current + shift);
         chars[state.index] = RestfulRequestParameters.n(chars[state.index], key);
         INTag413DNA.CardDetails.advance(state, state);
      }

      if (rotate > 0) {
         state.rotation = rotate;
         char[] copy = new char[length];
         System.arraycopy(chars, 0, copy, 0, length);
         // Rotation moves the first rotate characters to the end: with length 5 and rotate 2,
         // abcde becomes cdeab; rotate must not exceed length.
         System.arraycopy(copy, 0, chars, length - state.rotation, state.rotation);
         System.arraycopy(copy, state.rotation, chars, 0, length - state.rotation);
      }

      if (reverse) {
         sequenceSeed = (counter + 87) % 128;
         char[] reversed = new char[length];
         state.index = 0;

         while (state.index < length) {
            // Position i takes the character at length - 1 - i, so the whole array comes out
            // reversed.
            reversed[state.index] = chars[length - state.index - 1];
            INTag413DNA.CardDetails.advance(state, state);
            counter = (sequenceSeed + 87) % 128;
         }

         chars = reversed;
      }

      String decoded = new String(chars);
      // The counters are updated again before returning, so every call leaves both changed.
      sequenceSeed = (counter + 57) % 128;
      out[0] = decoded;
   }

   public static native void v(Object first, Object second);

   static {
      // Runs once at class initialization: it loads the native library that backs the native
      // method and then sets index to 0.
      System.loadLibrary("");
      index = 0;
   }
}
