/*
 * Reports details of the device and the running app: network country, current date and time, app
 * label, package name, an install id kept in shared preferences, a manufacturer and model name,
 * and the SDK level. Fixed texts such as service names, preference names, fallback values and the
 * name separator come from decodeString, which reads charTable at an index built from a framework
 * value plus a constant. The static counters and decoder fields are shared by all instances and
 * rewritten on most calls, each update taking a counter plus a constant modulo 128. The static
 * initializer runs initDecoder, so the decoder fields are set before any method can call
 * decodeString.
 */
package com.ralvelor.nfclib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decode.DecodeCursor2;
import com.ralvelor.nfclib.desfire.DESFireFile;
import com.ralvelor.nfclib.desfire.EV1ApplicationKeySettings;
import com.ralvelor.nfclib.ntag.NTAG22xHelper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.UUID;

public class DeviceDetails {

	// Counters driving the control flow of the string decoder.
	private static int decodeFlowCounter;
	private static int decodeFlowOffset = 1;
	private static boolean decodeAlternate;
	private static boolean decodeReversed;
	private static int decodeKey;
	private static char[] charTable;
	// Counters driving the control flow of the public methods.
	private static int flowOffset;
	private static int flowCounter = 1;
	/**
	 * Only the instance methods getAppLabel, getPackage and getInstallId read this context.
	 */
	private Context context;

	static {
		// Sets charTable, decodeKey and the two flags that decodeString reads, once at class load.
		initDecoder();
		TypedValue.complexToFraction(0, 0.0F, 0.0F);
		int state = 57 % 128;
		int parity = 57 % 2;
	}

	public DeviceDetails(Context context) {
		this.context = context;
	}

	// Returns the network country code.
	public static String getNetworkCountry(Activity act) {
		// The parity of this sum picks the branch; both branches request a system service and
		// differ only in how the table index is built from the long-press timeout.
		int state = flowOffset + 11;
		flowCounter = state % 128;
		TelephonyManager telephony;
		if (state % 2 == 0) {
			int timeout = ViewConfiguration.getLongPressTimeout();
			Object[] out = new Object[1];
			// Java masks an int shift count to its low five bits, so << 65 acts as << 1; a 500 ms
			// timeout gives 1000 + 66 = 1066.
			decodeString((timeout << 65) + 66, "", out);
			telephony = (TelephonyManager) act.getSystemService(((String) out[0]).intern());
			// getSystemService can return null when the service is absent, and control then
			// reaches the empty-string return below.
			if (telephony != null) {
				String countryIso = telephony.getNetworkCountryIso();
				flowCounter = (flowOffset + 71) % 128;
				return countryIso;
			}
		} else {
			int timeout = ViewConfiguration.getLongPressTimeout();
			Object[] out = new Object[1];
			// The timeout >> 16 term is 0 for any timeout under 65536 ms, so 500 ms gives index
			// 127.
			decodeString(127 - (timeout >> 16), "", out);
			telephony = (TelephonyManager) act.getSystemService(((String) out[0]).intern());
			if (telephony != null) {
				String countryIso = telephony.getNetworkCountryIso();
				flowCounter = (flowOffset + 71) % 128;
				return countryIso;
			}
		}
		int next = flowCounter + 61;
		flowOffset = next % 128;
		if (next % 2 != 0) {
			throw null;
		}
		return "";
	}

	/* Returns the date and time. */
	public static String getDateTime() {
		int state = flowOffset + 11;
		flowCounter = state % 128;
		if (state % 2 == 0) {
			DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
			throw null;
		}
		// getDateTimeInstance formats with the default locale and time zone.
		return DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
	}

	/* Returns the application label. */
	public final String getAppLabel() {
		int state = flowCounter + 11;
		flowOffset = state % 128;
		int parity = state % 2;
		final PackageManager pm = context.getPackageManager();
		ApplicationInfo ai = null;
		// A lookup failure is swallowed, leaving ai null so the decoded fallback label is used.
		try {
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (Exception ignore) {
		}
		try {
			CharSequence label;
			if (ai != null) {
				label = pm.getApplicationLabel(ai);
			} else {
				long packed = ExpandableListView.getPackedPositionForGroup(0);
				Object[] out = new Object[1];
				// The sign of the packed position becomes -1, 0 or 1 and is added to 127 to form
				// the index.
				decodeString((packed < 0L ? -1 : packed == 0L ? 0 : 1) + 127, "", out);
				label = ((String) out[0]).intern();
				flowCounter = (flowOffset + 81) % 128;
			}
			// A label that is not a String raises ClassCastException here, which the catch below
			// turns into the decoded fallback.
			String applicationName = (String) label;
			flowCounter = (flowOffset + 1) % 128;
			return applicationName;
		} catch (Exception e) {
			// Any fade duration under 65536 gives fadeDuration >> 16 = 0 and index 127.
			int fadeDuration = ViewConfiguration.getScrollBarFadeDuration();
			Object[] out = new Object[1];
			decodeString(127 - (fadeDuration >> 16), "", out);
			return ((String) out[0]).intern();
		}
	}

	/* Returns the application's package name. */
	public final String getPackage() {
		int state = flowOffset + 113;
		flowCounter = state % 128;
		int parity = state % 2;
		String packageName;
		try {
			// An odd sum returns the package name; the other branch ends in an exception that the
			// catch below turns into the decoded fallback.
			if (parity != 0) {
				packageName = context.getApplicationInfo().packageName;
			} else {
				String unusedName = context.getApplicationInfo().packageName;
				throw new NullPointerException();
			}
		} catch (Exception e) {
			// With size 0 and an UNSPECIFIED spec, resolveSizeAndState gives 0, so the index is
			// 127.
			int size = View.resolveSizeAndState(0, 0, 0);
			Object[] out = new Object[1];
			decodeString(127 - size, "", out);
			return ((String) out[0]).intern();
		}
		int next = flowCounter + 29;
		flowOffset = next % 128;
		if (next % 2 != 0) {
			throw null;
		}
		return packageName;
	}

	// Decodes a string from the character table into out[0].
	private static void decodeString(int offset, String s, Object[] out) {
		try {
			int state = decodeFlowCounter + 85;
			decodeFlowOffset = state % 128;
			if (state % 2 == 0) {
				throw null;
			}
			byte[] bytes = s.getBytes("");
			DecodeCursor2 cursor = new DecodeCursor2();
			char[] table = charTable;
			// The mapping writes into a new array, so charTable keeps its own contents across
			// calls.
			if (table != null) {
				decodeFlowOffset = (decodeFlowCounter + 29) % 128;
				int length = table.length;
				char[] mapped = new char[length];
				int index = 0;
				while (index < length) {
					mapped[index] = NTAG22xHelper.C(table[index]);
					index++;
					decodeFlowCounter = (decodeFlowOffset + 95) % 128;
				}
				table = mapped;
			}
			int shift = DESFireFile.FileSettings.keyOffset(decodeKey);
			if (decodeReversed) {
				decodeFlowCounter = (decodeFlowOffset + 57) % 128;
				cursor.limit = bytes.length;
				char[] chars = new char[cursor.limit];
				cursor.position = 0;
				// This loop advances only through the call below, which receives the cursor.
				while (cursor.position < cursor.limit) {
					chars[cursor.position] = (char) (table[bytes[cursor.limit - 1 - cursor.position] + offset] - shift);
					EV1ApplicationKeySettings.Builder.I(cursor, cursor);
				}
				out[0] = new String(chars);
				return;
			}
			if (decodeAlternate) {
				throw null;
			}
			throw null;
		} catch (Throwable thrown) {
			// Rethrows the original Throwable unwrapped, checked or not, although this method
			// declares no exceptions.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Returns a persistent installation id, created on first use.
	 */
	public final String getInstallId() {
		String uuid = null;
		try {
			int scrollDelay = ViewConfiguration.getScrollDefaultDelay();
			Object[] out = new Object[1];
			decodeString((scrollDelay >> 16) + 127, "", out);
			SharedPreferences store = context.getSharedPreferences(((String) out[0]).intern(),
					Context.MODE_PRIVATE);
			long uptime = SystemClock.elapsedRealtime();
			Object[] keyOut = new Object[1];
			// elapsedRealtime is positive on a running device, so the sign adds 1 and the key
			// index is 127.
			decodeString((uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 126, "", keyOut);
			uuid = store.getString(((String) keyOut[0]).intern(), null);
			// The first call stores a random UUID, and later calls return the stored value, so the
			// id lasts as long as the app's stored data.
			if (uuid == null) {
				uuid = UUID.randomUUID().toString();
				SharedPreferences.Editor editor = store.edit();
				float length = PointF.length(0.0F, 0.0F);
				Object[] putKeyOut = new Object[1];
				// PointF.length(0, 0) is 0, so the index is 127 - 0 = 127.
				decodeString(127 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), "", putKeyOut);
				// commit writes synchronously, so the id is saved before this method returns.
				editor.putString(((String) putKeyOut[0]).intern(), uuid).commit();
				flowCounter = (flowOffset + 121) % 128;
			}
		} catch (Exception ignored) {
		}
		// Reached when preference access threw before an id was read or created.
		if (uuid == null) {
			flowOffset = (flowCounter + 55) % 128;
			int priority = android.os.Process.getThreadPriority(0);
			Object[] out = new Object[1];
			// Thread priorities run from -20 to 19, so priority + 20 is 0 to 39, >> 6 gives 0, and
			// the index is 127.
			decodeString(127 - (priority + 20 >> 6), "", out);
			uuid = ((String) out[0]).intern();
		}
		return uuid;
	}

	/**
	 * Used to get the device name.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// When the model already begins with the manufacturer (case-sensitive), only the model is
		// used, so the maker's name is not repeated.
		if (model.startsWith(manufacturer)) {
			flowOffset = (flowCounter + 1) % 128;
			String name = capitalize(model);
			flowCounter = (flowOffset + 43) % 128;
			return name;
		}
		StringBuilder builder = new StringBuilder().append(capitalize(manufacturer));
		int barSize = ViewConfiguration.getScrollBarSize();
		Object[] out = new Object[1];
		// This decoded text goes between manufacturer and model; any bar size under 256 px gives
		// barSize >> 8 = 0 and index 127.
		decodeString((barSize >> 8) + 127, "", out);
		return builder.append(((String) out[0]).intern()).append(model).toString();
	}

	/**
	 * Returns s with its first char upper-cased, or s itself when it already starts upper-case;
	 * null and empty input go to the final block.
	 */
	private static String capitalize(String s) {
		if (s != null) {
			int state = flowCounter + 91;
			flowOffset = state % 128;
			if (state % 2 != 0) {
				throw null;
			}
			if (s.length() != 0) {
				char first = s.charAt(0);
				if (Character.isUpperCase(first)) {
					int next = flowOffset + 107;
					int counter = next % 128;
					flowCounter = counter;
					if (next % 2 == 0) {
						throw null;
					}
					counter += 85;
					flowOffset = counter % 128;
					return s;
				}
				return new StringBuilder().append(Character.toUpperCase(first)).append(s.substring(1)).toString();
			}
		}
		int state = flowOffset + 103;
		flowCounter = state % 128;
		if (state % 2 == 0) {
			throw new ArithmeticException();
		}
		return "";
	}

	/* Used to get the SDK Version */
	public static String getSdkVersion() {
		int state = flowOffset + 31;
		flowCounter = state % 128;
		if (state % 2 == 0) {
			throw new ArithmeticException();
		}
		// SDK_INT is returned as a decimal string.
		String version = Integer.toString(Build.VERSION.SDK_INT);
		int next = flowCounter + 51;
		flowOffset = next % 128;
		if (next % 2 != 0) {
			throw null;
		}
		return version;
	}

	static void initDecoder() {
		charTable = new char[]{};
		decodeKey = 1409627061;
		decodeAlternate = true;
		decodeReversed = true;
	}

	/**
	 * At the call site T is inferred as RuntimeException, so the compiler accepts throwing a
	 * checked Throwable; the return type lets callers write throw sneakyThrow(...).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
