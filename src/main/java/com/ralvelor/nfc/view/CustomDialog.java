/*
 * Extends AlertDialog so that, in onCreate, it finds two views by resource identifiers.
 * decodeString rebuilds the name, type and package strings for those lookups from slices of the
 * shared characterArray. The first view found gets a text color and the second a background color,
 * both the same int. A view whose lookup fails yields null and is left unchanged. decodeString
 * also advances the shared counters countA and countB, and their parity decides where its final
 * shifting loop begins.
 */
package com.ralvelor.nfc.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import common.DecodeCursor;

public class CustomDialog extends AlertDialog {
	/**
	 * Counters advanced when the views are found; nothing reads their values.
	 */
	private static int olderAB;
	private static int oldAB = 1;
	/**
	 * 31 masked characters. Each decodeString call unmasks a fresh copy, so this array itself is
	 * never changed.
	 */
	private static char[] characterArray = {'\uc38e', '\uc320', '\uc338', '\uc32b', '\uc32d', '\uc33d', '\uc33f',
			'\uc327', '\uc328', '\uc325', '\uc3d9', '\uc38b', '\uc378', '\uc2c1', '\uc2df', '\uc2db', '\uc2dc',
			'\uc2c2', '\uc2c0', '\uc3d7', '\uc383', '\uc383', '\uc39d', '\uc385', '\uc3b9', '\uc3bb', '\uc382',
			'\uc382', '\uc38b', '\uc389', '\uc386'};

	private static int countA;
	private static int countB = 1;

	public CustomDialog(Context context) {
		super(context);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getContext().getResources();

		// param holds {start offset, slice length, subtracted shift, rotation}. The mask array
		// must be at least as long as the slice; each call here matches it exactly.
		byte[] modArray = {1, 1, 0, 0, 1, 1, 0, 1, 0, 1};

		int[] uxArray = {0, 10, 98, 8};


		Object[] objArray = new Object[1];

		decodeString(modArray, uxArray, false, objArray);
		String obfArray = (String) objArray[0];
		String obfString = obfArray.intern();

		// The four distinct slices, 0-10, 10-12, 12-19 and 19-31, cover all 31 characters back to
		// back.
		byte[] modArray2 = {1, 1};

		int[] uxArray2 = {10, 2, 0, 0};


		Object[] objArray2 = new Object[1];

		decodeString(modArray2, uxArray2, false, objArray2);
		String obfArray2 = (String) objArray2[0];
		String obfString2 = obfArray2.intern();

		byte[] modArray3 = {0, 1, 0, 1, 0, 0, 1};

		int[] uxArray3 = {12, 7, 198, 0};


		Object[] objArray3 = new Object[1];
		decodeString(modArray3, uxArray3, true, objArray3);
		String obfArray3 = (String) objArray3[0];
		String obfString3 = obfArray3.intern();

		// getIdentifier takes name, type and package and returns 0 when nothing matches.
		View title = findViewById(res.getIdentifier(obfString, obfString2, obfString3));


		if (title != null) {
			((TextView) title).setTextColor(-16748408);
			int value1 = olderAB + 53;
			oldAB = (value1 % 128);
			int value2 = value1 % 2;
		}
		byte[] modArray4 = {0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1};

		int[] uxArray4 = {19, 12, 0, 0};

		Object[] objArray4 = new Object[1];
		decodeString(modArray4, uxArray4, false, objArray4);
		String obfArray4 = (String) objArray4[0];
		String obfString4 = obfArray4.intern();

		byte[] modArray5 = {1, 1};

		int[] uxArray5 = {10, 2, 0, 0};

		Object[] objArray5 = new Object[1];
		decodeString(modArray5, uxArray5, false, objArray5);
		String obfString5 = ((String) objArray5[0]).intern();

		// Same parameters as the third call, but the shift loop's start index can differ because
		// countB has changed since.
		byte[] modArray6 = {0, 1, 0, 1, 0, 0, 1};

		int[] uxArray6 = {12, 7, 198, 0};

		Object[] objArray6 = new Object[1];
		decodeString(modArray6, uxArray6, true, objArray6);
		String obfString6 = ((String) objArray6[0]).intern();

		View titleBackGround = findViewById(res.getIdentifier(obfString4, obfString5, obfString6));
		// The background is set only when the second lookup finds a view.
		if (titleBackGround != null) {
			int value1 = olderAB + 59;
			oldAB = (value1 % 128);
			if (value1 % 2 != 0) {
				titleBackGround.setBackgroundColor(-16748408);
			} else {
				titleBackGround.setBackgroundColor(-16748408);
				int length = ((Object[]) null).length;
			}
		}
	}

	// Decodes a slice of characterArray described by param into strArray[0].
	private static void decodeString(byte[] maskbyte, int[] param, boolean swapReverse, Object[] strArray) {
		DecodeCursor parsingObject = new DecodeCursor();
		int windowSize = param[0];
		int endIndex = param[1];
		int shiftValue = param[2];
		int ACValue2 = param[3];

		char[] arrBuf = characterArray;
		if (arrBuf != null) {
			int next = countB + 77;
			countA = (next % 128);
			int parity = next % 2;
			char[] obfMsg = new char[arrBuf.length];
				for (int counter = 0; counter < arrBuf.length; counter++) {
					int step = countB + 61;
					countA = step % 128;
					int stepParity = step % 2;
					// Masks with the low 16 bits of the long constant, because the result is
					// narrowed to char.
					obfMsg[counter] = (char) ((arrBuf[counter] ^ 0xf51b7113a686c3edL));
				}

							arrBuf = obfMsg;


		}
		char[] charBuf = new char[endIndex];
		// Throws if the start offset plus the slice length runs past the 31 characters.
		System.arraycopy(arrBuf, windowSize, charBuf, 0, endIndex);
		arrBuf = charBuf;
		if (maskbyte != null) {
			char[] obfMsg = new char[endIndex];

				parsingObject.index = 0;
				char prevLetter = 0;

				while (parsingObject.index < endIndex) {

					if (maskbyte[parsingObject.index] == 1) {
						// Each output character is twice the input, plus 1 where the mask is 1,
						// minus the previous output character. For example, 5 with mask 1 after 0
						// gives 11; then 7 with mask 0 gives 14 minus 11, which is 3.
						obfMsg[parsingObject.index] = (char) (arrBuf[parsingObject.index] * 2 + 1 - prevLetter);

					} else {

						int letterValue3 = arrBuf[parsingObject.index];
						obfMsg[parsingObject.index] = (char) (letterValue3 * 2 - prevLetter);
						int step = countB + 17;
						countA = step % 128;
						int stepParity = step % 2;

					}
					prevLetter = obfMsg[parsingObject.index];
					parsingObject.index++;
				}
				arrBuf = obfMsg;

		}
		if (ACValue2 > 0) {
			char[] tempMsg = new char[endIndex];
				System.arraycopy(arrBuf, 0, tempMsg, 0, endIndex);
				// Moves the first ACValue2 characters to the end; for example, "abcd" with 1
				// becomes "bcda". ACValue2 must not exceed the slice length.
				int splitIndex = endIndex - ACValue2;
				System.arraycopy(tempMsg, 0, arrBuf, splitIndex, ACValue2);
				System.arraycopy(tempMsg, ACValue2, arrBuf, 0, splitIndex);

		}
		if (swapReverse) {
			char[] obfMsg = new char[endIndex];

				parsingObject.index = 0;
				while (parsingObject.index < endIndex) {
					// Reverses the slice.
					obfMsg[parsingObject.index] = (char) (arrBuf[endIndex - parsingObject.index - 1]);
					parsingObject.index++;
				}
				arrBuf = obfMsg;
			}

		if (shiftValue > 0) {
			int rawValue4 = countB + 19;
			countA = rawValue4 % 128;
			// The loop starts at index 0 when countB + 19 is even and at 1 otherwise; at 1, the
			// first character is not shifted.
			if (rawValue4 % 2 == 0) {

				parsingObject.index = 0;
			} else {
				parsingObject.index = 1;

			}
			while (parsingObject.index < endIndex) {
				int step = countA + 23;
				countB = (step % 128);
				int stepParity = step % 2;
				// param[2] is the same value as shiftValue.
				arrBuf[parsingObject.index] = (char) (arrBuf[parsingObject.index] - param[2]);
				parsingObject.index++;
			}
		}
			String finalMsg = new String(arrBuf);
		strArray[0] = finalMsg;
	}
}
