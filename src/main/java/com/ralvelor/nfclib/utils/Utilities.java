package com.ralvelor.nfclib.utils;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.decoder.state.CharMixer;
import com.decoder.state.DecodeState;
import com.ralvelor.nfclib.cloud.RestfulRequestParameters;
import com.ralvelor.nfclib.desfire.EV3CApplicationKeySettings;
import com.ralvelor.nfclib.desfire.GPIO2Configuration;
import com.ralvelor.nfclib.desfire.INTag413DNA;
import com.ralvelor.nfclib.exceptions.NotSupportedException;

import java.util.Arrays;
import java.util.Locale;

public final class Utilities {
	private static int shiftKey;
	private static char[] pairTable;
	private static int utilCursor;
	private static char pairTableWidth;
	private static int decodeCounter = 1;
	private static int utilCounter = 1;
	private static int decodeCursor;

	static {
		initTables();
		ExpandableListView.getPackedPositionChild(0L);
		ImageFormat.getBitsPerPixel(0);
		TextUtils.getTrimmedLength("");
		int i = 75 % 128;
		int i1 = 75 % 2;
	}

	private Utilities() {
	}

	// Decodes a string by shifting each character, mixing it with the key and rotating the result.
	private static void decodeShifted(int offset, String encoded, int length, int rotation, Object[] out) {
		int i2 = decodeCursor + 15;
		decodeCounter = i2 % 128;
		if (i2 % 2 == 0) {
			throw null;
		}
		char[] cs = encoded.toCharArray();
		DecodeState state = new DecodeState();
		char[] decoded = new char[length];
		state.index = 0;
		decodeCursor = (decodeCounter + 87) % 128;
		while (state.index < length) {
			state.current = cs[state.index];
			decoded[state.index] = (char) (state.current + offset);
			int i3 = state.index;
			decoded[i3] = RestfulRequestParameters.n(decoded[i3], shiftKey);
			INTag413DNA.CardDetails.k(state, state);
		}
		if (rotation > 0) {
			state.rotation = rotation;
			char[] copy = new char[length];
			System.arraycopy(decoded, 0, copy, 0, length);
			System.arraycopy(copy, 0, decoded, length - state.rotation, state.rotation);
			System.arraycopy(copy, state.rotation, decoded, 0, length - state.rotation);
		}
		out[0] = new String(decoded);
	}

	// Decodes a string pair by pair through a character grid, then XORs every character.
	private static void decodePairs(String encoded, int length, byte key, Object[] out) {
		decodeCounter = (decodeCursor + 53) % 128;
		char[] cs = encoded.toCharArray();
		CharMixer mixer = new CharMixer();
		char[] table = Utilities.pairTable;
		char[] decodedTable;
		if (table != null) {
			int tableLength = table.length;
			decodedTable = new char[tableLength];
			int i1 = 0;
			while (i1 < tableLength) {
				int i2 = decodeCursor + 87;
				decodeCounter = i2 % 128;
				if (i2 % 2 == 0) {
					decodedTable[i1] = NotSupportedException.c(table[i1]);
					continue;
				}
				decodedTable[i1] = NotSupportedException.c(table[i1]);
				i1++;
			}
		} else {
			decodedTable = table;
		}
		char width = NotSupportedException.c(pairTableWidth);
		char[] decoded = new char[length];
		int pairLimit;
		if (length % 2 != 0) {
			decodeCursor = (decodeCounter + 113) % 128;
			pairLimit = length - 1;
			decoded[pairLimit] = (char) (cs[pairLimit] - key);
		} else {
			pairLimit = length;
		}
		if (pairLimit > 1) {
			mixer.index = 0;
			while (mixer.index < pairLimit) {
				mixer.first = cs[mixer.index];
				mixer.second = cs[mixer.index + 1];
				if (mixer.first == mixer.second) {
					int i2 = decodeCursor + 21;
					decodeCounter = i2 % 128;
					if (i2 % 2 == 0) {
						decoded[mixer.index] = (char) (mixer.first * key);
						decoded[mixer.index << 1] = (char) (mixer.second % key);
					} else {
						decoded[mixer.index] = (char) (mixer.first - key);
						decoded[mixer.index + 1] = (char) (mixer.second - key);
					}
				} else if (GPIO2Configuration.b(mixer, mixer, width, mixer, mixer, width, mixer, mixer, width, mixer,
						mixer, width, mixer) == mixer.secondColumn) {
					int i2 = EV3CApplicationKeySettings.Builder.i(mixer, mixer, width, width, mixer, mixer, width,
							width, mixer, width, mixer);
					int secondRow = mixer.secondRow;
					int secondColumn = mixer.secondColumn;
					decoded[mixer.index] = decodedTable[i2];
					decoded[mixer.index + 1] = decodedTable[secondRow * width + secondColumn];
				} else if (mixer.firstRow == mixer.secondRow) {
					mixer.firstColumn = (mixer.firstColumn + width - 1) % width;
					mixer.secondColumn = (mixer.secondColumn + width - 1) % width;
					int firstRow = mixer.firstRow;
					int firstColumn = mixer.firstColumn;
					int secondRow = mixer.secondRow;
					int secondColumn = mixer.secondColumn;
					decoded[mixer.index] = decodedTable[firstRow * width + firstColumn];
					decoded[mixer.index + 1] = decodedTable[secondRow * width + secondColumn];
				} else {
					int firstRow = mixer.firstRow;
					int secondColumn = mixer.secondColumn;
					int secondRow = mixer.secondRow;
					int firstColumn = mixer.firstColumn;
					decoded[mixer.index] = decodedTable[firstRow * width + secondColumn];
					decoded[mixer.index + 1] = decodedTable[secondRow * width + firstColumn];
				}
				mixer.index += 2;
				decodeCounter = (decodeCursor + 75) % 128;
			}
		}
		for (int i2 = 0; i2 < length; i2++) {
			decoded[i2] ^= 0x359a;
		}
		out[0] = new String(decoded);
	}

	public static String toText(byte[] paramArrayOfByte) {
		int i = utilCounter + 99;
		utilCursor = i % 128;
		Object prefix;
		if (i % 2 != 0) {
			float length = PointF.length(0.0F, 0.0F);
			int i1 = 2 / (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
			byte b = (byte) (ViewConfiguration.getKeyRepeatDelay() % 57 * 96);
			Object[] os = new Object[1];
			decodePairs("\u0019\u0002", i1, b, os);
			prefix = os[0];
		} else {
			float length = PointF.length(0.0F, 0.0F);
			byte b = (byte) (113 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
			Object[] os = new Object[1];
			decodePairs("\u0019\u0002", (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 2, b, os);
			prefix = os[0];
		}
		String s = ((String) prefix).intern();
		int i1 = utilCursor + 17;
		utilCounter = i1 % 128;
		if (i1 % 2 == 0) {
			throw null;
		}
		if (paramArrayOfByte != null && paramArrayOfByte.length != 0) {
			StringBuffer localStringBuffer = new StringBuffer();
			localStringBuffer.append(s);
			for (int i2 = 0; i2 < paramArrayOfByte.length - 1; i2++) {
				utilCounter = (utilCursor + 33) % 128;
				int edgeSlop = ViewConfiguration.getEdgeSlop();
				int combineMeasuredStates = View.combineMeasuredStates(0, 0);
				int red = Color.red(0);
				Object[] os = new Object[1];
				decodeShifted((edgeSlop >> 16) + 204, "\ufff2\ufff4\u001a\uffe75\uffe7",
						combineMeasuredStates + 6, red + 5, os);
				localStringBuffer.append(String.format(((String) os[0]).intern(), Byte.valueOf(paramArrayOfByte[i2]), ""));
			}
			int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
			int lastIndexOf = TextUtils.lastIndexOf("", '0', 0);
			int lastIndexOf1 = TextUtils.lastIndexOf("", '0');
			Object[] os = new Object[1];
			decodeShifted(197 - (minimumFlingVelocity >> 16), "\ufff9\ufffb!\uffee", 3 - lastIndexOf,
					2 - lastIndexOf1, os);
			String result = localStringBuffer.append(String.format(((String) os[0]).intern(),
					Byte.valueOf(paramArrayOfByte[paramArrayOfByte.length - 1]))).toString();
			int i2 = utilCounter + 107;
			utilCursor = i2 % 128;
			if (i2 % 2 != 0) {
				throw null;
			}
			return result;
		}
		StringBuilder localStringBuilder2 = new StringBuilder().append(s);
		int normalizeMetaState = KeyEvent.normalizeMetaState(0);
		byte b = (byte) (56 - View.MeasureSpec.makeMeasureSpec(0, 0));
		Object[] os = new Object[1];
		decodePairs(",\u0013,\u0014\u0003\u0015", normalizeMetaState + 6, b, os);
		return localStringBuilder2.append(((String) os[0]).intern()).toString();
	}

	public static byte[] defaultBytes() {
		int i = utilCursor + 71;
		utilCounter = i % 128;
		if (i % 2 == 0) {
			byte[] arrayOfByte = new byte[4];
			arrayOfByte[1] = 48;
			arrayOfByte[1] = 19;
			return arrayOfByte;
		}
		return new byte[]{48, 19};
	}

	private static byte[] joinBytes(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) {
		if (paramArrayOfByte1 == null) {
			if (paramArrayOfByte2 == null) {
				return null;
			}
			byte[] arrayOfByte1 = Arrays.copyOfRange(paramArrayOfByte2, 0, paramArrayOfByte2.length);
			int i = utilCursor + 77;
			utilCounter = i % 128;
			if (i % 2 == 0) {
				throw null;
			}
			return arrayOfByte1;
		}
		if (paramArrayOfByte2 == null) {
			int paramInt = utilCursor + 85;
			utilCounter = paramInt % 128;
			if (paramInt % 2 == 0) {
				return Arrays.copyOfRange(paramArrayOfByte1, 1, paramArrayOfByte1.length);
			}
			return Arrays.copyOfRange(paramArrayOfByte1, 0, paramArrayOfByte1.length);
		}
		byte[] b3 = new byte[paramArrayOfByte1.length + paramArrayOfByte2.length];
		System.arraycopy(paramArrayOfByte1, 0, b3, 0, paramArrayOfByte1.length);
		System.arraycopy(paramArrayOfByte2, 0, b3, paramArrayOfByte1.length, paramArrayOfByte2.length);
		return b3;
	}

	public static byte[] concatBytes(byte[]... paramVarArgs) {
		int j = 0;
		byte[] b = new byte[0];
		int i = paramVarArgs.length;
		while (j < i) {
			int paramInt = utilCounter + 95;
			utilCursor = paramInt % 128;
			if (paramInt % 2 != 0) {
				b = joinBytes(b, paramVarArgs[j]);
				j += 113;
			} else {
				b = joinBytes(b, paramVarArgs[j]);
				j++;
			}
			utilCounter = (utilCursor + 79) % 128;
		}
		return b;
	}

	public static byte[] hexToBytes(String paramString) {
		int i = 0;
		if (paramString != null && !paramString.isEmpty()) {
			long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
			int lastIndexOf = TextUtils.lastIndexOf("", '0', 0, 0);
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			Object[] os = new Object[1];
			decodeShifted(245 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
					"\ufff5\f", 1 - lastIndexOf,
					(zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 1, os);
			String str = paramString.replaceAll(((String) os[0]).intern(), "");
			if (str.length() % 2 != 0) {
				int counter = Utilities.utilCounter;
				utilCursor = (counter + 103) % 128;
				byte[] arrayOfByte3 = new byte[0];
				utilCursor = (counter + 17) % 128;
				return arrayOfByte3;
			}
			char[] arrayOfChar = str.toUpperCase(Locale.ENGLISH).toCharArray();
			int i1 = arrayOfChar.length / 2;
			byte[] arrayOfByte2 = new byte[i1];
			for (; i < i1; i++) {
				byte b = arrayOfByte2[i];
				int i2 = i << 1;
				arrayOfByte2[i] = (byte) (b + ((hexDigitValue(arrayOfChar[i2]) << 4) + hexDigitValue(arrayOfChar[i2 + 1])));
			}
			return arrayOfByte2;
		}
		return new byte[0];
	}

	private static byte hexDigitValue(char paramChar) {
		int i;
		if (paramChar <= '9') {
			int i1 = utilCounter + 33;
			int i2 = i1 % 128;
			utilCursor = i2;
			if (i1 % 2 != 0 ? paramChar >= 'M' : paramChar >= '0') {
				i2++;
				utilCounter = i2 % 128;
				i = i2 % 2 == 0 ? paramChar + 37 : paramChar - 48;
				return (byte) i;
			}
		}
		if (paramChar <= 'F') {
			utilCursor = (utilCounter + 87) % 128;
			if (paramChar >= 'A') {
				i = paramChar - 55;
			} else {
				i = 0;
			}
		} else {
			i = 0;
		}
		return (byte) i;
	}

	static void initTables() {
		pairTable = new char[]{'\uc0ee', '\uc0ae', '\uc0e8', '\uc0be', '\uc0f3', '\uc0b2', '\uc315', '\uc0ec', '\uc0e9',
				'\uc0c5', '\uc0c8', '\uc0ba', '\uc0ab', '\uc0a8', '\uc0b9', '\uc317', '\uc0e5', '\uc0f8', '\uc0ea',
				'\uc0c4', '\uc0c9', '\uc0ff', '\uc312', '\uc0bb', '\uc0d6', '\uc313', '\uc311', '\uc319', '\uc314',
				'\uc0bc', '\uc0ed', '\uc0d3', '\uc0d8', '\uc0ca', '\uc0e2', '\uc0bf', '\uc0b3', '\uc0ce', '\uc0fc',
				'\uc310', '\uc0e3', '\uc0cf', '\uc0b8', '\uc0a4', '\uc0ef', '\uc0db', '\uc316', '\uc0d0', '\uc0e4'};
		pairTableWidth = '\uf516';
		shiftKey = -1380307003;
	}
}
