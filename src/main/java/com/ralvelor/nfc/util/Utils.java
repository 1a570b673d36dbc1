/*
 * Provides helpers for an Android app: turning a drawable into a bitmap, listing installed apps
 * that have a launch intent sorted by label, reading a whole file into bytes, handing a string to
 * Browser.sendString, and rebuilding or checking URIs and strings against patterns. The patterns,
 * scheme names and a log tag are kept as int blocks and turned into strings by decodeString, which
 * runs sixteen rounds over each pair of ints using the key table after passing every key through a
 * method loaded by reflection. Several methods read and update the shared static counters declared
 * at the end of the class, so they touch common state even when their inputs are unrelated.
 * Checked exceptions leave the class unchecked through rethrow.
 */
package com.ralvelor.nfc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.net.Uri;
import android.provider.Browser;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ralvelor.nfc.ndef.record.AndroidPackageInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import runtime.CipherState;
import runtime.MethodCache;

public class Utils {
	/**
	 * Returns the drawable's own bitmap when it is a BitmapDrawable holding a non-null bitmap; any
	 * other drawable is rendered into a new ARGB_8888 bitmap of its intrinsic size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable){
		int zero = 2 % 2;
		int step = flowState + 99;
		sideChannelState = step % 128;
		if (step % 2 != 0) {
			boolean isBitmapDrawable = drawable instanceof BitmapDrawable;
			throw null;
		}
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			int step2 = flowState + 53;
			sideChannelState = step2 % 128;
			if (step2 % 2 != 0) {
				((BitmapDrawable) drawable).getBitmap();
				throw null;
			}
			return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		}
		// Drawables that report no intrinsic size (for example -1 for width) get a 1x1 bitmap
		// instead, because Bitmap.createBitmap rejects zero or negative dimensions.
		Bitmap bitmap = drawable.getIntrinsicWidth() <= 0 || drawable .getIntrinsicHeight() <= 0 ? Bitmap.createBitmap(1, 1,
				Bitmap.Config.ARGB_8888) : Bitmap.createBitmap( drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bitmap);
		// Bounds are set to the full canvas so draw fills the whole bitmap; with the drawable's
		// previous bounds it could paint only part of it, or nothing.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Walks every package returned by getInstalledPackages(0) and wraps each one that has a launch
	 * intent into an AndroidPackageInfo with its label, package name and icon. When getSysPackages
	 * is false, the only extra filter is that packages whose versionName is null are dropped.
	 */
	public static ArrayList<AndroidPackageInfo> getInstalledApps(boolean getSysPackages,Context c) {
		int zero = 2 % 2;
		ArrayList<AndroidPackageInfo> res = new ArrayList<AndroidPackageInfo>();
		List<PackageInfo> packs = c.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			int step = flowState + 25;
			sideChannelState = step % 128;
			int parity = step % 2;
			PackageInfo p = packs.get(i);
			boolean skip = false;
			if (!getSysPackages) {
				int step2 = sideChannelState + 61;
				flowState = step2 % 128;
				int parity2 = step2 % 2;
				skip = p.versionName == null;
			}
			// The skip flag is tested first, so the launch-intent lookup in isPackageLaunchable is
			// not made for packages already dropped.
			if (!skip && isPackageLaunchable(p, c)) {
				AndroidPackageInfo newInfo = new AndroidPackageInfo();
				// loadLabel yields a CharSequence; it is stored as a String because NameComparator
				// compares app names with compareToIgnoreCase.
				newInfo.setAppname(p.applicationInfo.loadLabel( c.getPackageManager()).toString());
				newInfo.setPname(p.packageName);
				newInfo.setIcon(p.applicationInfo.loadIcon(c.getPackageManager()));
				res.add(newInfo);
			}
			int step3 = flowState + 15;
			sideChannelState = step3 % 128;
			if (step3 % 2 != 0) {
				int remainder = 3 % 5;
			}
		}
		// Sorting runs once after the whole list is built, so the returned order is by label
		// regardless of the package manager's order.
		Collections.sort(res, new NameComparator());
		
		return res;
	}
	
	/**
	 * Treats a package as launchable when the package manager can supply a launch intent for its
	 * package name, and as not launchable when that call returns null.
	 */
	private static boolean isPackageLaunchable(PackageInfo pack, Context c) {
		int zero = 2 % 2;
		boolean result = c.getPackageManager().getLaunchIntentForPackage(pack.packageName) != null;
		if (result) {
			int step = sideChannelState + 87;
			flowState = step % 128;
			int parity = step % 2;
			return true;
		}
		int step = sideChannelState + 71;
		flowState = step % 128;
		if (step % 2 == 0) {
			((Object) null).hashCode();
			throw null;
		}
		return result;
	}
	
	/**
	 * Orders apps by name without regard to case, so "camera" comes before "Clock" because 'a'
	 * sorts before 'l' once case is ignored.
	 */
	static class NameComparator implements Comparator<AndroidPackageInfo> {

		@Override
		public int compare(AndroidPackageInfo o1, AndroidPackageInfo o2) {
			return o1.getAppname().compareToIgnoreCase(o2.getAppname());
		}

	}
	
	/**
	 * Reads the file in 16384-byte chunks into a ByteArrayOutputStream and returns all bytes read.
	 * An IOException is logged and then rethrown unchecked, so callers receive the original
	 * exception even though none is declared.
	 */
	public static byte[] toByteArray(File file) {
		int zero = 2 % 2;
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		try {
			is = new FileInputStream(file);
			bos = new ByteArrayOutputStream();
			byte[] buf = new byte[16384];
			// read returns the number of bytes it filled or -1 at end of file, and only that count
			// is written; a 20000-byte file gives one write of 16384 and one of 3616.
			for (int result; (result = is.read(buf, 0, 16384)) != -1;) {
				bos.write(buf, 0, result);
			}
		} catch (IOException e) {
			int tagLength = 22 - (android.os.Process.myTid() >> 22);
			int[] tag = {-588293164, 236092924, -61993049, -807218355, 1301566112, 1241707268, 1071497679,
					-1969584043, 2124099738, 475425766, -712865421, -1247813758};
			Object[] decoded = new Object[1];
			// The log tag is produced from the int blocks through decodeString before it is handed
			// to Log.e.
			decodeString(tagLength, tag, decoded);
			Log.e(((String) decoded[0]).intern(), e.getMessage(), e);
			if (is != null) {
				int step = flowState + 71;
				int next = step % 128;
				sideChannelState = next;
				if (step % 2 != 0) {
					int fault = 74 / 0;
				}
				next += 49;
				flowState = next % 128;
				int parity = next % 2;
			}
			// rethrow never returns normally; writing throw in front of it tells the compiler this
			// path ends, so the method needs no return value here.
			throw rethrow(e);
		} finally {
			// The stream is closed on success and on failure; if close fails after a read error,
			// the close exception is the one that propagates.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					throw rethrow(e);
				}
			}
		}
		// Reaching this line means the try block finished, so bos was created and holds every
		// chunk written.
		return bos.toByteArray();
	}
	
	/**
	 * Passes data to Browser.sendString, which offers the text to the user through a send chooser
	 * started from the given context; nothing is stored by this method itself.
	 */
	public static void saveBookmark(Context activityContext ,String data) {
		int zero = 2 % 2;
		int step = flowState + 5;
		sideChannelState = step % 128;
		int parity = step % 2;
	        Browser.sendString(activityContext, data);
		if (parity != 0) {
			int fault = 47 / 0;
		}
		int step2 = flowState + 81;
		sideChannelState = step2 % 128;
		if (step2 % 2 != 0) {
			((Object) null).hashCode();
			throw null;
		}
	}
	
	/**
	 * Builds a new Uri from only the parts of the input that pass checks: the scheme must equal
	 * one of two decoded names, and the authority, path and encoded path must each fully match a
	 * decoded pattern. Query and fragment are never copied, and a part that fails is simply left
	 * out, so the result can be empty.
	 */
	public static Uri validateUri(Uri uri) {
		int zero = 2 % 2;
		Uri.Builder ub = new Uri.Builder();
		String scheme = uri.getScheme();
		if (scheme != null) {
			int step = flowState + 101;
			sideChannelState = step % 128;
			int parity = step % 2;
			int firstLength = Color.rgb(0, 0, 0) + 16777223;
			int[] firstScheme = {198616720, -1226050438, -767273571, -1299912855};
			Object[] decoded = new Object[1];
			decodeString(firstLength, firstScheme, decoded);
			// The comparison is exact and case-sensitive; on a match the builder receives the
			// decoded name, which equals the input scheme.
			if (scheme.equals(((String) decoded[0]).intern())) {
				int step2 = flowState + 81;
				sideChannelState = step2 % 128;
				Object schemeName;
				if (step2 % 2 != 0) {
					int length = 46 % ImageFormat.getBitsPerPixel(0);
					int[] encoded = {198616720, -1226050438, -767273571, -1299912855};
					Object[] out = new Object[1];
					decodeString(length, encoded, out);
					schemeName = out[0];
				} else {
					int length = ImageFormat.getBitsPerPixel(0) + 8;
					int[] encoded = {198616720, -1226050438, -767273571, -1299912855};
					Object[] out = new Object[1];
					decodeString(length, encoded, out);
					schemeName = out[0];
				}
				ub.scheme(((String) schemeName).intern());
			}
			// The second scheme check runs independently of the first, so if both matched, the
			// later ub.scheme call would set the value.
			int secondLength = Gravity.getAbsoluteGravity(0, 0) + 4;
			int[] secondScheme = {-1709639211, 1224453730};
			Object[] decoded2 = new Object[1];
			decodeString(secondLength, secondScheme, decoded2);
			if (scheme.equals(((String) decoded2[0]).intern())) {
				float minVolume = AudioTrack.getMinVolume();
				int length = 4 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
				int[] encoded = {-1709639211, 1224453730};
				Object[] out = new Object[1];
				decodeString(length, encoded, out);
				ub.scheme(((String) out[0]).intern());
			}
		}
		// getAuthority returns the decoded authority, and String.matches requires the whole string
		// to fit the pattern, not just a part of it.
		String authority = uri.getAuthority();
		if (authority != null) {
			int step = flowState + 107;
			sideChannelState = step % 128;
			if (step % 2 != 0) {
				int length = 7 % TextUtils.indexOf("", 'S', 0, 1);
				int[] pattern = {-1809172236, -1001393112, 335665770, -852173592, 9202500, 829784170, -793297662,
						-570811125, -1432143164, 2038370387, 2088533804, -1143145894, -781959498, -1823916532,
						-1955417751, 2035825249, 897288698, 2030277450, 1919614399, 1950994839, -1789297589, -13620829};
				Object[] decoded = new Object[1];
				decodeString(length, pattern, decoded);
				if (authority.matches(((String) decoded[0]).intern()))
					ub.authority(authority);
			} else {
				int length = 40 - TextUtils.indexOf("", '0', 0, 0);
				int[] pattern = {-1809172236, -1001393112, 335665770, -852173592, 9202500, 829784170, -793297662,
						-570811125, -1432143164, 2038370387, 2088533804, -1143145894, -781959498, -1823916532,
						-1955417751, 2035825249, 897288698, 2030277450, 1919614399, 1950994839, -1789297589, -13620829};
				Object[] decoded = new Object[1];
				decodeString(length, pattern, decoded);
				if (authority.matches(((String) decoded[0]).intern()))
					ub.authority(authority);
			}
		}
		// getPath is the decoded path; it is tested against the same int blocks used for the
		// authority.
		String path = uri.getPath();
		if (path != null) {
			int step = flowState + 3;
			sideChannelState = step % 128;
			if (step % 2 != 0) {
				int length = 39 << ViewConfiguration.getKeyRepeatDelay() * 87;
				int[] pattern = {-1809172236, -1001393112, 335665770, -852173592, 9202500, 829784170, -793297662,
						-570811125, -1432143164, 2038370387, 2088533804, -1143145894, -781959498, -1823916532,
						-1955417751, 2035825249, 897288698, 2030277450, 1919614399, 1950994839, -1789297589, -13620829};
				Object[] decoded = new Object[1];
				decodeString(length, pattern, decoded);
				if (path.matches(((String) decoded[0]).intern()))
					ub.path(path);
			} else {
				int length = 41 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
				int[] pattern = {-1809172236, -1001393112, 335665770, -852173592, 9202500, 829784170, -793297662,
						-570811125, -1432143164, 2038370387, 2088533804, -1143145894, -781959498, -1823916532,
						-1955417751, 2035825249, 897288698, 2030277450, 1919614399, 1950994839, -1789297589, -13620829};
				Object[] decoded = new Object[1];
				decodeString(length, pattern, decoded);
				if (path.matches(((String) decoded[0]).intern()))
					ub.path(path);
			}
		}
		// getEncodedPath is the path again in encoded form, not the fragment. Uri.Builder keeps a
		// single path, so when this matches, encodedPath replaces any path set above; when it does
		// not, the decoded path stays.
		String encodedFragment = uri.getEncodedPath();
		if (encodedFragment != null) {
			int length = 41 - (ViewConfiguration.getScrollBarSize() >> 8);
			int[] pattern = {-1809172236, -1001393112, 335665770, -852173592, 9202500, 829784170, -793297662,
					-570811125, -1432143164, 2038370387, 2088533804, -1143145894, -781959498, -1823916532, -1955417751,
					2035825249, 897288698, 2030277450, 1919614399, 1950994839, -1789297589, -13620829};
			Object[] decoded = new Object[1];
			decodeString(length, pattern, decoded);
			if (encodedFragment.matches(((String) decoded[0]).intern()))
				ub.encodedPath(encodedFragment);
		}
		// Whatever parts survived are assembled here; a part the builder never received stays
		// absent in the result.
		return ub.build();
	}
	
	/**
	 * A null string counts as valid; a non-null one is valid only when it fully matches the
	 * decoded pattern, otherwise false is returned.
	 */
	public static boolean validateData(String data) {
		int zero = 2 % 2;
		int step = sideChannelState + 7;
		flowState = step % 128;
		int parity = step % 2;
		if(data != null) {
			int length = KeyEvent.keyCodeFromString("") + 15;
			int[] pattern = {-1809172236, -1001393112, 845227866, -1433831488, 2131780493, 1765378591, 694071997,
					-581675601};
			Object[] decoded = new Object[1];
			decodeString(length, pattern, decoded);
			if (!data.matches(((String) decoded[0]).intern())) {
				return false;
			}
		}
		int step2 = flowState + 83;
		sideChannelState = step2 % 128;
		int parity2 = step2 % 2;
		return true;
	}
	
	/**
	 * Same rule as validateData with a different pattern: null passes, and a non-null path must
	 * fully match the decoded pattern to return true.
	 */
	public static boolean validateCsvPath(String data) {
		int zero = 2 % 2;
		int step = flowState + 9;
		sideChannelState = step % 128;
		if (step % 2 != 0) {
			int fault = 43 / 0;
		}
		if(data != null) {
			int length = (ViewConfiguration.getWindowTouchSlop() >> 8) + 41;
			int[] pattern = {-1809172236, -1001393112, 335665770, -852173592, 9202500, 829784170, -793297662,
					-570811125, -1432143164, 2038370387, 2088533804, -1143145894, -781959498, -1823916532, -1955417751,
					2035825249, 897288698, 2030277450, 1919614399, 1950994839, -1789297589, -13620829};
			Object[] decoded = new Object[1];
			decodeString(length, pattern, decoded);
			if (!data.matches(((String) decoded[0]).intern())) {
				int step2 = flowState + 71;
				sideChannelState = step2 % 128;
				int parity = step2 % 2;
				return false;
			}
		}
		return true;
	}

    /**
     * Holds eighteen key words. decodeString passes each through a reflectively loaded method
     * before use; entries 0 to 15 serve the sixteen rounds and entries 16 and 17 are applied after
     * them.
     */
    private static int[] keys = new int[] {
                            1701832520,
                            2016338372,
                            1774621639,
                            459678756,
                            520179133,
                            -546831003,
                            -1966797351,
                            -1986415833,
                            1093205108,
                            -1107987967,
                            -216207242,
                            -696472788,
                            1151848160,
                            799714746,
                            -1602587427,
                            -597315024,
                            -2097401666,
                            -40551942,
    };

    // Decodes the encoded blocks with the key table and stores the first "length" chars in output[0].
    private static void decodeString(int length, int[] encoded, Object[] output)
    {
        // The whole body sits in one try so that checked throwables from reflection leave through
        // rethrow instead of being declared.
        try {
            int zero = 2 % 2;
            CipherState state = new CipherState();
            char[] block = new char[4];
            // Each int yields two chars, so a block of 4 ints gives 8 chars; length must not
            // exceed this, or new String at the end throws StringIndexOutOfBoundsException.
            char[] chars = new char[encoded.length * 2];
            int[] keys2 = keys;
            if (keys2 != null) {
                int count = keys2.length;
                int[] myKeys = new int[count];
                for (int i = 0; i < count; i++) {
                    int key = keys2[i];
                    try {
                        Object[] args = {key};
                        // The transform method is looked up in MethodCache by a fixed id and
                        // loaded only when the cache has no entry for it.
                        Object method = MethodCache.getCachedMethod(-1790570506);
                        if (method == null) {
                            char zeroChar = (char) Gravity.getAbsoluteGravity(0, 0);
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            method = MethodCache.loadMethod(zeroChar,
                                    (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 7,
                                    ViewConfiguration.getPressedStateDuration() >> 16, 1240935474, false, "e",
                                    new Class[] {int.class});
                        }
                        myKeys[i] = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        // Method.invoke wraps errors from the called method in
                        // InvocationTargetException; its cause is thrown instead, so the original
                        // exception surfaces.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                keys2 = myKeys;
            }
            // keyCount comes from the first pass, while the values copied into roundKeys at the
            // arraycopy below come from the second pass over the same table.
            int keyCount = keys2.length;
            int[] roundKeys = new int[keyCount];
            int[] keys3 = keys;
            if (keys3 != null) {
                int count = keys3.length;
                int[] decodedKeys = new int[count];

                for (int i = 0; i < count; i++) {
                    int key = keys3[i];
                    try {
                        Object[] args = {key};
                        Object method = MethodCache.getCachedMethod(-1790570506);
                        if (method == null) {
                            method = MethodCache.loadMethod((char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                    (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 8,
                                    AndroidCharacter.getMirror('0') - 48, 1240935474, false, "e",
                                    new Class[] {int.class});
                        }
                        decodedKeys[i] = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                keys3 = decodedKeys;
            }
            System.arraycopy(keys3, 0, roundKeys, 0, keyCount);

            state.index = 0;
            // Each pass takes two ints, encoded[index] and encoded[index + 1], as one block, so
            // encoded needs an even length; the index is moved on by the reflective call after the
            // block is written.
            while (state.index < encoded.length) {
                // Splitting a word into two unsigned chars and joining them as (high << 16) + low
                // gives back the same int; 0x00010002 becomes chars 1 and 2, then 65536 + 2.
                block[0] = (char) (encoded[state.index] >> 16);
                block[1] = ((char) (encoded[state.index]));
                block[2] = (char) (encoded[(state.index + 1)] >> 16);
                block[3] = ((char) (encoded[(state.index + 1)]));

                state.left = ((block[0] << 16) + block[1]);
                state.right = ((block[2] << 16) + block[3]);

                // roundKeys goes through CipherState.mixKeys here and again after the block's
                // chars are taken, so keep both calls in the same place relative to the rounds.
                CipherState.mixKeys(roundKeys);
                int step = decodeIndexA + 125;
                decodeIndexB = step % 128;
                int parity = step % 2;
                // Each of the sixteen rounds XORs roundKeys[j] into left, passes the result
                // through roundFunction and then the reflective "d" method, moves right into left
                // and stores the method's result as the new right.
                for (int j = 0; j < 16; j++) {
                    state.left ^= roundKeys[j];
                    int mixed = CipherState.roundFunction(state.left);
                    int next;
                    try {
                        Object[] args = new Object[4];
                        args[0] = state;
                        args[1] = mixed;
                        args[2] = state;
                        args[3] = state;

                        Object method = MethodCache.getCachedMethod(-1227243001);
                        if (method == null) {
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            method = MethodCache.loadMethod(
                                    (char) (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                                    8 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                    View.resolveSizeAndState(0, 0, 0),
                                    1785258435,
                                    false, "d",
                                    new Class[] {Object.class, int.class, Object.class, Object.class});
                        }
                        next = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    state.left = state.right;
                    state.right = next;
                    int step2 = decodeIndexB + 105;
                    decodeIndexA = step2 % 128;
                    if (step2 % 2 != 0) {
                        int remainder = 2 % 3;
                    }
                }
                // After the last round the halves are swapped back, then roundKeys[16] is applied
                // to right and roundKeys[17] to left.
                int swap = state.left;
                state.left = state.right;
                state.right = swap;

                state.right ^= roundKeys[16];
                state.left ^= roundKeys[17];

                int leftWord = state.left;
                int rightWord = state.right;
                // The unsigned shift keeps the high char correct for negative words; each word
                // gives its high char first, then its low char.
                block[0] = (char) (state.left >>> 16);
                block[1] = (char) state.left;
                block[2] = (char) (state.right >>> 16);
                block[3] = (char) state.right;
                CipherState.mixKeys(roundKeys);

                // The block's four chars land at positions 2*index through 2*index + 3; for index
                // 2 that is chars 4, 5, 6 and 7.
                chars[(state.index * 2)] = block[0];
                chars[(state.index * 2 + 2 - 1)] = block[1];
                chars[(state.index * 2 + 4 - 2)] = block[2];
                chars[(state.index * 2 + 6 - 3)] = block[3];

                // Advances state.index to the next block.
                try {
                    Object[] args = new Object[2];
                    args[0] = state;
                    args[1] = state;
                    Object method = MethodCache.getCachedMethod(-2071187797);
                    if (method == null) {
                        char zeroChar = (char) Color.red(0);
                        float complexToFloat = TypedValue.complexToFloat(0);
                        method = MethodCache.loadMethod(zeroChar,
                                8 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                ViewConfiguration.getEdgeSlop() >> 16,
                                1480396143,
                                false, "a",
                                new Class[] {Object.class, Object.class});
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Only the first length chars are kept, so trailing chars from the last block are
            // dropped; 8 decoded chars with a length of 5 give a 5-char string.
            output[0] = new String(chars, 0, length);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
        // RuntimeException return type exists only so callers can write throw rethrow(e).
        throw (T) thrown;
    }

    // Counters driving the branch checks spread through the methods above.
    private static int flowState = 1;
    private static int sideChannelState = 0;
	/**
	 * decodeIndexA and decodeIndexB are read and written only inside decodeString's block loop.
	 */
	private static int decodeIndexA = 0;
	private static int decodeIndexB = 1;
}
