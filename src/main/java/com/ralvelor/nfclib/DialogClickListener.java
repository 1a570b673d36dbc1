/*
 * Rebuilds an intent action string from the bytes in the static data array when the dialog is
 * clicked, then starts an activity with it. The bytes pass through helper routines and a
 * running-difference rule into a StringBuilder. The result goes to the activity held by the
 * runner. The static counter and offset here, and those of NfcTaskRunner, are rewritten at each
 * step.
 */
package com.ralvelor.nfclib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewConfiguration;

import com.cipher.support.DecodeState2;
import com.ralvelor.nfclib.desfire.EV1PICCKeySettings;
import com.ralvelor.nfclib.desfire.EV3CMFCValuePairConfiguration;

final class DialogClickListener implements DialogInterface.OnClickListener
{
	private static int counter = 1;
	private static int offset;
	// encoded bytes of the intent action
	private static byte[] data = {};
	private NfcTaskRunner runner;

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// For any window touch slop below 256 the shifted term is 0, so shift is 73; it is added
		// to every byte before it becomes a character offset.
		short shift = (short) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 73);
		int touchSlop = ViewConfiguration.getTouchSlop();
		// combineMeasuredStates ORs its two arguments, so mask is 0 and the XOR in the character
		// step leaves the value unchanged.
		byte mask = (byte) View.combineMeasuredStates(0, 0);
		long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
		int opacity = Drawable.resolveOpacity(0, 0);
		int firstKey = 361993463 - Long.signum(elapsedCpuTime);
		// resolveOpacity returns its first argument when both match, so opacity is 0 and indexKey
		// is -1285566562.
		int indexKey = -1285566562 - opacity;
		DecodeState2 state = new DecodeState2();
		StringBuilder builder = new StringBuilder();
		// The helper's result is the action length, except that -1 selects the branch that sets
		// decoded and reads the length from the data instead.
		int length = EV1PICCKeySettings.Builder.o(-62 - (touchSlop >> 8), -777401414);
		int decoded;
		if (length == -1)
		{
			offset = (counter + 77) % 128;
			decoded = 1;
		}
		else
		{
			decoded = 0;
		}
		if (decoded != 0)
		{
			byte[] source = data;
			if (source != null)
			{
				byte[] plain = new byte[source.length];
				int index = 0;
				while (index < source.length)
				{
					int step = offset + 73;
					counter = step % 128;
					if (step % 2 == 0)
					{
						plain[index] = EV1PICCKeySettings.Builder.l(source[index]);
						index = 0;
						continue;
					}
					plain[index] = EV1PICCKeySettings.Builder.l(source[index]);
					index++;
				}
			}
			counter = (offset + 37) % 128;
			// After the byte casts only the lowest byte of the long constant affects the XOR, and
			// the final byte cast can make length negative, which skips the loop below.
			length = (byte) ((byte) (data[EV1PICCKeySettings.Builder.o(indexKey, -1660290120)] ^ 0x5a064b4dd1a9cbdaL) + 96);
		}
		// decode the intent action character by character, walking the data backwards
		if (length > 0)
		{
			int extra;
			if (decoded != 0)
			{
				offset = (counter + 55) % 128;
				extra = 1;
			}
			else
			{
				extra = 0;
			}
			// With indexKey at -1285566562 this is length - 2 + extra; for example length 5 and
			// extra 1 start at index 4, the last byte of a five-byte array.
			state.index = indexKey + length + 1285566560 + extra;
			((StringBuilder) EV3CMFCValuePairConfiguration.m(state, firstKey, 1002807473, builder)).append(state.current);
			state.previous = state.current;
			byte[] plain = data;
			if (plain != null)
			{
				byte[] copy = new byte[plain.length];
				for (int i = 0; i < plain.length; i++)
				{
					copy[i] = (byte) (plain[i] ^ 0x5a064b4dd1a9cbdaL);
				}
				plain = copy;
			}
			boolean hasData = plain != null;
			// Position 0 was filled by the helper call above, so this loop adds the remaining
			// length - 1 characters.
			for (state.position = 1; state.position < length; state.position++)
			{
				int step = counter + 119;
				offset = step % 128;
				if (step % 2 != 0)
				{
					throw null;
				}
				if (!hasData)
				{
					state.index--;
					throw null;
				}
				byte value = (byte) (data[state.index--] ^ 0x5a064b4dd1a9cbdaL);
				// Each character is the previous one plus the shifted byte, so the data holds
				// differences between neighbours rather than character codes.
				state.current = (char) (state.previous + ((byte) (value + shift) ^ mask));
				builder.append(state.current);
				state.previous = state.current;
			}
		}
		String action = builder.toString();
		// The clear-when-task-reset flag marks the started activity to be dropped when its task is
		// reset.
		Intent intent = new Intent(action.intern()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		int base = NfcTaskRunner.counter;
		NfcTaskRunner.offset = (base + 85) % 128;
		Activity activity = runner.activity;
		int next = base + 113;
		NfcTaskRunner.offset = next % 128;
		if (next % 2 != 0)
		{
			throw new ArithmeticException();
		}
		activity.startActivity(intent);
	}
}
