/*
 * Models an ICODE SLIX2 tag whose memory is 80 blocks of 4 bytes, and queries the protection and
 * security status of a run of blocks starting at block 0. Each query first logs a DEBUG message
 * built from text pieces returned by decode plus fixed digits and the count argument. It then
 * calls CallDispatcher.dispatch and sends one card command, returning the raw response. decode
 * rebuilds text from the shared static table and keyBits, which the static initializer fills once
 * at class load.
 */
package com.ralvelor.nfclib.icode;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.runtime.state.ApduExchangeState;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.ThreadIdProvider;
import com.ralvelor.nfclib.cloud.TrustIdCloudClient;
import com.ralvelor.nfclib.desfire.AbstractMIFAREPrimeCommand;
import com.ralvelor.nfclib.desfire.MFPCard;
import com.ralvelor.nfclib.desfire.NoSecureMessaging;
import com.ralvelor.nfclib.interfaces.ILogger;

import java.nio.ByteBuffer;

/**
 * Fixes the card type, block size and block count in its constructor so the shared card logic
 * sizes reads for this tag.
 */
public class ICodeSLIX2 extends AbstractICodeCard implements IICodeSLIX2 {

	/** Holds the key bits. */
	private static long keyBits;

	/** Holds the encoded string table. */
	private static char table[];
	/**
	 * Counters rewritten inside decode with modulo 128 arithmetic, so after any decode call each
	 * holds a value from 0 to 127.
	 */
	private static int sequence = 0,nextSequence = sequence + 1;

	/* constructor to initialize all the members */
	ICodeSLIX2(CustomModules customModule) { super(customModule); this.cardType = CardType.ICodeSLIX2; this.blockSize = 4; this.blockCount = 80; }

	/**
	 * Asks for the protection status of blocks 0 through roof - 1 using command code 0xB8 (-72 as
	 * a signed byte).
	 */
	@Override
	public final byte[] getMultipleBlockProtectionStatus(int roof) {

		ILogger IILogger = LoggerHolder.logger;
		ILogger.LogLevel LogLevel = ILogger.LogLevel.DEBUG;

		// The seed, start offset and length given to decode come from platform calls combined with
		// constants, and the returned text becomes the log tag.
		char tagSeed = (char) TextUtils.indexOf("", "", 0, 0);
		int tagOffset = ViewConfiguration.getTouchSlop() >> 8;
		int tagLength = (ViewConfiguration.getJumpTapTimeout() >> 16) + 10;
		Object[] tagOut = new Object[1];
		decode(tagSeed, tagOffset, tagLength, tagOut);
		String tag = ((String) tagOut[0]).intern();

		StringBuilder builder = new StringBuilder();
		char charmer = (char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 29601);
		int block = android.os.Process.getGidForName("") + 730;
		int pick = KeyEvent.getDeadChar(0, 0) + 48;
		Object[] firstOut = new Object[1];
		decode(charmer, block, pick, firstOut);
		StringBuilder builder1 = builder.append(((String) firstOut[0]).intern()).append(0);

		char lame = (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 20944);
		int cream = 777 - (ViewConfiguration.getJumpTapTimeout() >> 16);
		int hearty = Drawable.resolveOpacity(0, 0) + 11;
		Object[] secondOut = new Object[1];
		decode(lame, cream, hearty, secondOut);
		StringBuilder builder2 = builder1.append(((String) secondOut[0]).intern()).append(roof);

		char evenSeed = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
		int evenOffset = (android.os.Process.myTid() >> 22) + 28;
		int biased = 6 - TextUtils.indexOf("", '0');
		Object[] thirdOut = new Object[1];
		decode(evenSeed, evenOffset, biased, thirdOut);
		IILogger.log(LogLevel, tag, builder2.append(((String) thirdOut[0]).intern()).append(2).toString());

		Object[] args = {(byte) 2};
		int readerId = ThreadIdProvider.getThreadId();
		CallDispatcher.dispatch(356507050, args, NoSecureMessaging.currentTime(), AbstractMIFAREPrimeCommand.freeMemory(), -356507049,
				readerId, ThreadIdProvider.getThreadId());
		// The payload is the first block number followed by the count minus one, so roof = 4 sends
		// {0x00, 0x03}, and roof = 0 wraps to 0xFF.
		byte[] response = sendCommand((byte) -72,
				(byte) 2,
			new byte[] {
				(byte) 0x00,
				(byte) (roof - 1),
			});
		int dropped = 7 % 128;
		return response;

	}

	/**
	 * Same flow as the protection query but sends command 0x2C, the ISO 15693 Get Multiple Block
	 * Security Status, covering blocks 0 through count - 1.
	 */
	@Override
	public byte[] getMultipleBlockSecurityStatus(int count) {
		ILogger IILogger = LoggerHolder.logger;
		ILogger.LogLevel LogLevel = ILogger.LogLevel.DEBUG;

		char loss = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
		int lossOffset = View.MeasureSpec.getSize(0);
		long uptimeMillis = SystemClock.uptimeMillis();
		Object[] tagOut = new Object[1];
		decode(loss, lossOffset, 11 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), tagOut);
		String tag = ((String) tagOut[0]).intern();

		StringBuilder builder = new StringBuilder();
		float scrollFriction = ViewConfiguration.getScrollFriction();
		char steel = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1);
		int raise = 486 - (KeyEvent.getMaxKeyCode() >> 16);
		long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
		Object[] firstOut = new Object[1];
		decode(steel, raise, (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 38, firstOut);
		StringBuilder builder1 = builder.append(((String) firstOut[0]).intern()).append(2);

		char ready = (char) (Color.rgb(0, 0, 0) + 16777216);
		int keen = 523 - TextUtils.indexOf("", '0');
		int able = Color.blue(0) + 15;
		Object[] secondOut = new Object[1];
		decode(ready, keen, able, secondOut);
		StringBuilder builder2 = builder1.append(((String) secondOut[0]).intern()).append(0);

		char sock = (char) (View.MeasureSpec.getSize(0) + 47290);
		int mum = ImageFormat.getBitsPerPixel(0) + 540;
		int drop = TextUtils.lastIndexOf("", '0') + 13;
		Object[] thirdOut = new Object[1];
		decode(sock, mum, drop, thirdOut);
		// The log text is the three decoded pieces with the digits 2 and 0 between them, followed
		// by count.
		IILogger.log(LogLevel, tag, builder2.append(((String) thirdOut[0]).intern()).append(count).toString());

		Object[] args = {(byte) 2};
		int readerId = ThreadIdProvider.getThreadId();
		CallDispatcher.dispatch(356507050, args, NoSecureMessaging.currentTime(), AbstractMIFAREPrimeCommand.freeMemory(), -356507049,
				readerId, ThreadIdProvider.getThreadId());
		// For count = 1 the payload is {0x00, 0x00}, one block starting at block 0.
		byte[] response = sendCommand((byte) 0X2C,
			(byte) 2,
				new byte[] {
				(byte) 0x00,
				(byte) (count - 1),
			});
		int timid = 115 % 128;
		int spill = 115 % 2;
		return response;

	}

	/**
	 * Decodes {@code CR} characters of the table, starting at {@code decodeValue3},
	 * and stores the resulting string in {@code ret[0]}.
	 */
	private static void decode(char seed, int decodeValue3, int CR, Object[] ret) {
		// The holder's apduExchange field acts as the loop index for both passes.
		ApduExchangeState IApduExchangeState = new ApduExchangeState();
		// CR must not be negative, and decodeValue3 + CR must not exceed the table's 1114 chars,
		// or an array exception is thrown.
		long[] decodeValue1 = new long[CR];
		IApduExchangeState.apduExchange = 0;
		while (IApduExchangeState.apduExchange < CR) {
			int index = IApduExchangeState.apduExchange;
			// Each table char is passed through TrustIdCloudClient.a, then MFPCard.transform mixes
			// it with its position, keyBits and seed into a long.
			decodeValue1[index] = MFPCard.transform(TrustIdCloudClient.a(table[decodeValue3 + index]), index, keyBits,
					seed);
			// Each loop ends only if this call advances apduExchange.
			IICodeBase.CardDetails.increment(IApduExchangeState, IApduExchangeState);
		}

		char[] e3 = new char[CR];
		IApduExchangeState.apduExchange = 0;
		nextSequence = (sequence + 13) % 128;

		while (IApduExchangeState.apduExchange < CR) {
			// The second pass narrows each long to a char, keeping only its low 16 bits.
			e3[IApduExchangeState.apduExchange] = (char) (int) decodeValue1[IApduExchangeState.apduExchange];
			IICodeBase.CardDetails.increment(IApduExchangeState, IApduExchangeState);
			sequence = (nextSequence + 65) % 128;
		}
		ret[0] = new String(e3);
	}

	static {
		// Runs before any decode call can occur, since decode only reads table and keyBits; the
		// calls after it discard their results.
		initTable();
		ViewConfiguration.getFadingEdgeLength();
		ExpandableListView.getPackedPositionChild(0L);
		TextUtils.getCapsMode("", 0, 0);
		KeyEvent.getMaxKeyCode();
		ExpandableListView.getPackedPositionGroup(0L);
		ViewConfiguration.getGlobalActionKeyTimeout();
		int whenis = 85 % 128;
	}
	/**
	 * Casting to the type variable lets a checked exception escape undeclared, and returning
	 * RuntimeException lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T)t; }

	static void initTable() {
		try {
			// The chars are read big-endian, two bytes each, so the source must supply at least
			// 2228 bytes or BufferUnderflowException is thrown.
			char[] chars = new char[1114];
			ByteBuffer.wrap(""
					.getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1114);
			table = chars;
			keyBits = -7947281649029699421L;
		} catch (Throwable t) {
			// Any failure, including the checked UnsupportedEncodingException, leaves the static
			// initializer unchecked, and the class then fails to load.
			throw rethrow(t);
		}
	}

}
