/*
 * Provides two static byte-array helpers: joining two arrays into a new one, and returning an
 * array that is at least a minimum length after checking that the length and padding are not
 * negative. Each public method also steps the shared static counters callCounter and callIndex
 * modulo 128, and their parity picks between branches. The failure messages for the argument
 * checks come from transformChars. It shifts each char by an offset, passes it with charKey
 * through a method loaded by reflection and cached in ReflectionCache, then rotates the result
 * and, if asked, reverses it.
 */
package com.ralvelor.nfc.util;

import android.graphics.Color;
import android.graphics.PointF;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.common.internal.Preconditions;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;

import runtime.CharCursor;
import runtime.ReflectionCache;

public class Bytes {
  /**
   * Passed unchanged as the second int argument for every character that transformChars sends
   * through the cached per-character method.
   */
  private static int charKey = 791169744;
  /**
   * Shared static counters updated modulo 128 on each call; in concat both branches of the parity
   * test do the same work, so the result does not depend on them.
   */
  private static int callCounter = 1;
  private static int callIndex = 0;
  /**
   * Allocates exactly byte1.length + byte2.length bytes and writes byte1 and then byte2, so {1,2}
   * and {3} give {1,2,3}; a null argument fails with NullPointerException when its length is read.
   */
  public static byte[] concat(byte[] byte1, byte[] byte2) {
	  int zero = 2 % 2;
		int step = callCounter + 55;
		callIndex = step % 128;
		int b = step % 2;

	    int length = byte1.length;
	    ByteBuffer buffy;
	    if(b !=0) {
	    	 buffy = ByteBuffer.allocate(byte2.length + length).put(byte1);
	    }else {
	    	 buffy = ByteBuffer.allocate(byte2.length + length).put(byte1);
	    }
	   
	    // array() returns the whole backing array, which is exactly full because the allocation
	    // matched the combined length.
	    return buffy.put(byte2).array();
  }

  /**
   * Returns the same array instance when it is already at least minLength long, so callers may
   * share it with the input; otherwise it returns a new copy. Preconditions.checkArgument throws
   * IllegalArgumentException when minLength or padding is negative, formatting the message with
   * the offending value.
   */
  public static byte[] ensureCapacity(byte[] bytes, int minLength, int padding) {
	  byte[] result = bytes;
	  int zero = 2 % 2;
		int counter = callCounter;
		int step = counter + 109;
		callIndex = step % 128;
		boolean minLengthValid;
		
		if(step % 2 != 0) {
			int trap = 21 / 0;
		}
		// Only a negative minLength fails the check; zero is accepted.
		if( minLength < 0 ) {
			minLengthValid = false;
		}else {
			counter += 115;
			callIndex = counter % 128;
			int c = counter % 2;
			minLengthValid = true;
		}
	    
		Object[] minLengthArgs = new Object[] {minLength};
		int offset = (android.os.Process.myTid() >> 22) + 262;
		float pointLength = PointF.length(0.0F, 0.0F);
		// The sign expression yields -1, 0 or 1, so count is 20 to 22; PointF.length(0, 0) is 0,
		// which gives 21.
		int count = 21 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
		char[] encoded = new char[] {};
		int rotation = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 8;
		Object[] message = new Object[1];
		transformChars(offset, count, false, encoded, rotation, message);
	    // transformChars leaves its String in message[0]; it is interned and used as the format
	    // template, with minLengthArgs filling in the value.
	    Preconditions.checkArgument(minLengthValid, ((String) message[0]).intern(), minLengthArgs);

		// Zero padding is allowed; only a negative value fails.
		boolean paddingValid = padding >= 0;
		Object[] paddingArgs = new Object[] {padding};
		int offset2 = 260 - TextUtils.indexOf("", '0');
		int count2 = 19 - (ViewConfiguration.getFadingEdgeLength() >> 16);
		char[] encoded2 = new char[] {};
		double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
		int rotation2 = 16 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
		Object[] message2 = new Object[1];
		// Passing true makes transformChars reverse this message after rotating it, whereas the
		// minLength message above passes false.
		transformChars(offset2, count2, true, encoded2, rotation2, message2);
	    Preconditions.checkArgument(paddingValid, ((String) message2[0]).intern(), paddingArgs);

	    // The copy is made only when the input is strictly shorter than minLength; an equal length
	    // returns the input itself.
	    if(bytes.length < minLength) {
			int c1 = callIndex + 107;
			callCounter = c1 % 128;
			int arg;
			
		    if(c1 % 2 == 0)
		    	arg = minLength - padding;
		    else
		    	arg = minLength + padding;
		    // Arrays.copyOf keeps the leading bytes and fills any added positions with zeros.
		    result = Arrays.copyOf(bytes, arg);
	    }
	    
	    return result;
  }
  
  // Decodes an obfuscated message and stores it in objArr[0].
  private static void transformChars(int intType, int count, boolean z, char[] mBuffer, int index, Object[] objArr) {
      // First each char of mBuffer is offset by intType and replaced by the Character returned
      // from the method cached under one fixed key, called with the char and charKey. Next the
      // chars are rotated left by index when it is positive, and then reversed when z is true.
      // mBuffer must hold at least count chars.
      try {
          int i = 2 % 2;
          CharCursor cmm = new CharCursor();
          char[] ensureCapacityTmp = new char[count];
          cmm.index = 0;
          // The loop ends only because the reflective advance call below increases cmm.index;
          // nothing in the loop body increments it directly.
          while (cmm.index < count) {
              int step = opCounterB + 63;
              opCounterA = step % 128;
              int parity = step % 2;
              cmm.current = mBuffer[cmm.index];
              ensureCapacityTmp[cmm.index] = (char) (intType + cmm.current);
              int position = cmm.index;
              char c = ensureCapacityTmp[position];
              int key = charKey;
              try {
                  Object[] args = new Object[2];
                  args[1] = key;
                  args[0] = (int) c;
                  // The Method is looked up once and stored in ReflectionCache.methods, so later
                  // characters and later calls reuse it without another class load.
                  Object method = ReflectionCache.methods.get(1636500213);
                  if (method == null) {
                      char classChar = (char) TextUtils.getTrimmedLength("");
                      float complexToFloat = TypedValue.complexToFloat(0);
                      method = ((Class) ReflectionCache.loadClass(classChar,
                              complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1,
                              (ViewConfiguration.getPressedStateDuration() >> 16) + 8))
                              .getMethod("", int.class, int.class);
                      ReflectionCache.methods.put(1636500213, method);
                  }
                  ensureCapacityTmp[position] = (Character) ((Method) method).invoke(null, args);

                  // Advances the cursor to the next character.
                  Object[] cursorArgs = new Object[]{cmm, cmm};
                  Object advance = ReflectionCache.methods.get(894339257);
                  if (advance == null) {
                      advance = ((Class) ReflectionCache.loadClass((char) View.MeasureSpec.getSize(0),
                              View.resolveSize(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0) + 8))
                              .getMethod("", Object.class, Object.class);
                      ReflectionCache.methods.put(894339257, advance);
                  }
                  ((Method) advance).invoke(null, cursorArgs);
              } catch (Throwable th) {
                  // Reflective invoke wraps the target's own exception in
                  // InvocationTargetException; throwing its cause lets callers see the original
                  // exception.
                  Throwable cause = th.getCause();
                  if (cause != null) {
                      throw cause;
                  }
                  throw th;
              }
          }
          // Rotates left by index: with count 5 and index 2, "abcde" becomes "cdeab". The index
          // must lie between 1 and count, or arraycopy throws.
          if (index > 0) {
              int step2 = opCounterA + 77;
              opCounterB = step2 % 128;
              int parity2 = step2 % 2;
              cmm.rotation = index;
              char[] copy = new char[count];
              // Both arraycopy calls below read the pre-rotation order, so the chars are first
              // copied aside; copying in place would overwrite chars before they are moved.
              System.arraycopy(ensureCapacityTmp, 0, copy, 0, count);
              System.arraycopy(copy, 0, ensureCapacityTmp, count - cmm.rotation, cmm.rotation);
              System.arraycopy(copy, cmm.rotation, ensureCapacityTmp, 0, count - cmm.rotation);
          }
          if (z) {
              char[] ensureCapacityTmp2 = new char[count];
              cmm.index = 0;
              while (cmm.index < count) {
                  int step3 = opCounterB + 91;
                  opCounterA = step3 % 128;
                  int parity3 = step3 % 2;
                  // Position i takes the char at count - 1 - i, so "cdeab" becomes "baedc".
                  ensureCapacityTmp2[cmm.index] = ensureCapacityTmp[count - cmm.index - 1];
                  try {
                      Object[] cursorArgs = new Object[]{cmm, cmm};
                      Object advance = ReflectionCache.methods.get(894339257);
                      if (advance == null) {
                          advance = ((Class) ReflectionCache.loadClass((char) Color.green(0),
                                  View.getDefaultSize(0, 0), 8 - View.resolveSize(0, 0)))
                                  .getMethod("", Object.class, Object.class);
                          ReflectionCache.methods.put(894339257, advance);
                      }
                      ((Method) advance).invoke(null, cursorArgs);
                  } catch (Throwable th) {
                      Throwable cause = th.getCause();
                      if (cause != null) {
                          throw cause;
                      }
                      throw th;
                  }
              }
              ensureCapacityTmp = ensureCapacityTmp2;
          }
          objArr[0] = new String(ensureCapacityTmp);
      } catch (Throwable undeclared) {
          // rethrow lets checked exceptions from reflection leave this method without a throws
          // clause.
          throw rethrow(undeclared);
      }
  }
  /**
   * Counters stepped modulo 128 inside the loops of transformChars, separate from callCounter and
   * callIndex.
   */
  private static int opCounterA = 0;
  private static int opCounterB  = 1;

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Because of erasure, the cast to T is unchecked, so the throwable propagates unchanged; the
      // RuntimeException return type lets callers write "throw rethrow(...)" so the compiler's
      // flow analysis is satisfied.
      throw (T) thrown;
  }
}
