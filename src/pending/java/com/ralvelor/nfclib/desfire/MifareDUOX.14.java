package com.ralvelor.nfclib.desfire;
import java.nio.ByteBuffer;

class MifareDUOX extends DESFireEV3 implements IMifareDUOX {

	private static byte[] S;

	private static int KeyGen;

	static void initKeyTable() {
		S = new byte[]{};
		KeyGen = 224;
	}

	// Builds a string from a running sum over the key table, starting at the given offsets.
	private static void decodeString(short z, short s, int keyIndex, Object[] res) {
		int start = z * 3;

		int v = 99 - (s << 1);

		byte t[] = MifareDUOX.S;
		int p = keyIndex * 59 + 4;

		byte[] k = new byte[63 - start];
		int last = 62 - start;

		int m;
		if (t==null) {
			v = last + p - 1;
			p++;
			m = 0;
		} else {
			m = 0;
		}

		while (true) {
			k[m] = (byte) v;
			int next = m + 1;
			if (m == last) {
				res[0] = new String(k,0);
				return;
			}
			v = v + t[p] - 1;
			p++;
			m = next;
		}
	}

	private static char[] AndroidApduHandler;

	private static long decode;

	private static int apduExchange;

	static void apduExchange() {
		try {
			char[] cArray = new char[5310];
			ByteBuffer.wrap(""
					.getBytes("ISO-8859-1")).asCharBuffer().get(cArray, 0, 5310);
			AndroidApduHandler = cArray;
			decode = 3932085974877740321L;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
