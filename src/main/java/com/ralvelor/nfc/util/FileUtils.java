/*
 * Sorts the files under a directory into four lists by extension, opens and reads content URIs,
 * finds a storage volume path through reflection, and turns document and content URIs into path
 * strings. Every string constant it compares against, such as extensions, map keys, provider
 * authorities, column names and reflected member names, is built at run time by decodeChars or
 * decodeTable. Each decoder writes its result into slot 0 of a one-element array. Both decoders
 * read the static key, table, shift and flags that initDecoder sets, and the static initializer
 * runs initDecoder before decoding anything. addfiles collects into instance lists, so repeated
 * calls on one instance keep adding to the same lists.
 */
package com.ralvelor.nfc.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ralvelor.nfc.tagwriter.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import decoder.MethodResolver;
import decoder.DecodeState;
import decoder.DecodeKey;

//***********************************

// ! \file deal with file

public class FileUtils {

  /**
   * Static counters shared by every method here and kept in the range 0 to 127 by the modulo on
   * each update; their parity decides between branches in several methods.
   */
  private static int decodeTick;
  private static int decodeTock = 1;
  private static int tableShift;
  private static int initTick;
  private static int flowTock;
  private static int flowTick = 1;
  /**
   * Mixed, together with a fixed constant, into each value from the first pass of decodeChars; set
   * by initDecoder.
   */
  private static long charKey;
  /**
   * Lookup table that decodeTable remaps element by element into a new array and then indexes to
   * build its result; set by initDecoder.
   */
  private static char[] charTable;
  /**
   * Choose which input array decodeTable reads: byteInput is checked first, then a false charInput
   * selects the int array and a true one the char array.
   */
  private static boolean byteInput;
  private static boolean charInput;

  /**
   * Decoded once in the static initializer and compared against a URI's authority by the three
   * isXxxDocument checks.
   */
  private static String mediaAuthority;
  private static String downloadsAuthority;
  private static String docAuthority;

  /**
   * Decoded and interned in the static initializer; TAG is the tag for every Log call in this
   * class.
   */
  public static final String TXT;
  public static final String TWDB;
  private static final String TAG;
  public static final String NDEF;
  public static final String CSV;
  private static int initTock;

  /**
   * Filled by addfiles and never cleared here, so a second call on the same instance appends to
   * what the first found; the returned map holds these same list objects.
   */
  private List<File> ndefFiles = new ArrayList<File>();
  private List<File> twdbFiles = new ArrayList<File>();
  private List<File> csvFiles = new ArrayList<File>();
  private List<File> txtFiles = new ArrayList<File>();

  static {
    initTock = 1;
    // Must run before the first decode, because both decoders read the key, table, shift and flags
    // it sets.
    initDecoder();
    // Each constant is decoded into slot 0 of a fresh one-element array and then interned, so
    // equal decoded strings share a single instance.
    Object[] media = new Object[1];
    decodeChars(Color.green(0) + 907, new char[]{}, media);
    mediaAuthority = ((String) media[0]).intern();
    Object[] downloads = new Object[1];
    decodeTable(new byte[]{}, null, ImageFormat.getBitsPerPixel(0) + 128, null, downloads);
    downloadsAuthority = ((String) downloads[0]).intern();
    Object[] doc = new Object[1];
    decodeChars((ViewConfiguration.getScrollBarSize() >> 8) + 18059, new char[]{}, doc);
    docAuthority = ((String) doc[0]).intern();
    // Only the sign of the packed position, -1, 0 or 1, affects the offset passed below.
    long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
    Object[] txt = new Object[1];
    decodeTable(new byte[]{}, null, 126 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), null, txt);
    TXT = ((String) txt[0]).intern();
    Object[] twdb = new Object[1];
    decodeTable(new byte[]{}, null, (ViewConfiguration.getWindowTouchSlop() >> 8) + 127, null, twdb);
    TWDB = ((String) twdb[0]).intern();
    Object[] tag = new Object[1];
    decodeTable(new byte[]{}, null, TextUtils.lastIndexOf("", '0', 0) + 128, null, tag);
    TAG = ((String) tag[0]).intern();
    Object[] ndef = new Object[1];
    decodeTable(new byte[]{}, null, ImageFormat.getBitsPerPixel(0) + 128, null, ndef);
    NDEF = ((String) ndef[0]).intern();
    Object[] csv = new Object[1];
    decodeChars(28843 - (ViewConfiguration.getEdgeSlop() >> 16), new char[]{}, csv);
    CSV = ((String) csv[0]).intern();
    int tick = initTick + 31;
    initTock = tick % 128;
  }

  /**
   * Decodes a string constant from a seed and its characters into out[0].
   */
  private static void decodeChars(int seed, char[] input, Object[] out) {
    // Any Throwable from the decode steps, including the cause taken out of a reflective call,
    // leaves unchecked through sneakyThrow.
    try {
      DecodeState state = new DecodeState();
      state.seed = seed;
      // Works in two passes: the first turns each input char into a long through a resolved method
      // and XORs it with a key, and the second narrows each long to a char.
      int length = input.length;
      long[] decoded = new long[length];
      state.position = 0;
      // the resolved methods advance state.position
      while (state.position < input.length) {
        int tick = decodeTock + 9;
        decodeTick = tick % 128;
        // The slot index is captured before the calls because the second resolved method moves
        // state.position on, and the value must land in the slot it was read from.
        int position = state.position;
        char c = input[state.position];
        long value;
        try {
          Object[] args = new Object[3];
          args[2] = state;
          args[1] = state;
          args[0] = (int) c;
          // Resolved methods are cached under an int id, and resolve runs only when the cache
          // gives null; the result is invoked with a null receiver, so it has to be a static
          // method.
          Object method = MethodResolver.cached(877754041);
          if (method == null) {
            method = MethodResolver.resolve((char) (ViewConfiguration.getTapTimeout() >> 16),
                TextUtils.indexOf("", "", 0) + 8, View.MeasureSpec.makeMeasureSpec(0, 0),
                -387951235, false, "", new Class[]{int.class, Object.class, Object.class});
          }
          // The boxed Long result is unboxed here, so a null return would throw
          // NullPointerException.
          value = (Long) ((Method) method).invoke(null, args);
        } catch (Throwable t) {
          // Reflection wraps a failure thrown by the target in InvocationTargetException, so the
          // cause is rethrown to surface the original failure.
          Throwable cause = t.getCause();
          if (cause != null) {
            throw cause;
          }
          throw t;
        }
        // The key is charKey XORed with a fixed constant, applied the same way to every character.
        decoded[position] = value ^ (charKey ^ 0xeff121d68623491eL);
        try {
          Object[] args = {state, state};
          Object method = MethodResolver.cached(-1647541075);
          if (method == null) {
            float zero = PointF.length(0.0F, 0.0F);
            method = MethodResolver.resolve((char) (zero > 0.0F ? 1 : zero == 0.0F ? 0 : -1),
                TextUtils.getOffsetAfter("", 0) + 8, View.combineMeasuredStates(0, 0), 1098753897,
                false, "", new Class[]{Object.class, Object.class});
          }
          ((Method) method).invoke(null, args);
        } catch (Throwable t) {
          Throwable cause = t.getCause();
          if (cause != null) {
            throw cause;
          }
          throw t;
        }
      }
      // The second pass restarts at position 0 and keeps the low 16 bits of each long as a char.
      char[] chars = new char[length];
      state.position = 0;
      int tick = decodeTock + 33;
      decodeTick = tick % 128;
      while (state.position < input.length) {
        int tock = decodeTick + 7;
        decodeTock = tock % 128;
        if (tock % 2 == 0) {
          chars[state.position] = (char) (int) decoded[state.position];
          try {
            Object[] args = {state, state};
            Object method = MethodResolver.cached(-1647541075);
            ((Method) (method == null
                ? MethodResolver.resolve((char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)),
                (ViewConfiguration.getDoubleTapTimeout() >> 16) + 8,
                Color.rgb(0, 0, 0) + 16777216, 1098753897, false, "",
                new Class[]{Object.class, Object.class}) : method)).invoke(null, args);
          } catch (Throwable t) {
            Throwable cause = t.getCause();
            if (cause != null) {
              throw cause;
            }
            throw t;
          }
          ((Object) null).hashCode();
          throw null;
        }
        chars[state.position] = (char) (int) decoded[state.position];
        try {
          Object[] args = {state, state};
          Object method = MethodResolver.cached(-1647541075);
          if (method == null) {
            method = MethodResolver.resolve((char) (ViewConfiguration.getJumpTapTimeout() >> 16),
                7 - TextUtils.indexOf("", '0'), ViewConfiguration.getTapTimeout() >> 16,
                1098753897, false, "", new Class[]{Object.class, Object.class});
          }
          ((Method) method).invoke(null, args);
        } catch (Throwable t) {
          Throwable cause = t.getCause();
          if (cause != null) {
            throw cause;
          }
          throw t;
        }
      }
      out[0] = new String(chars);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * add files
   *
   * @return
   */
  public HashMap<String, List<File>> addfiles(File file) {
    // Directories are scanned one level here and recursed into for subdirectories; the recursive
    // call's returned map is discarded because it fills the same instance lists.
    if (file.isDirectory()) {
      List<File> tempFiles = null;
      try {
        // listFiles gives null for an unreadable directory, and Arrays.asList then throws
        // NullPointerException; that is caught and the whole call returns null.
        tempFiles = new ArrayList<File>(Arrays.asList(file.listFiles()));
      } catch (Exception e) {
        return null;
      }
      if (tempFiles == null) {
        return null;
      }
      for (int i = 0; i < tempFiles.size(); i++) {
        if (tempFiles.get(i).isDirectory()) {
          addfiles(tempFiles.get(i));
        }
        if (tempFiles.get(i).isFile()) {
          Log.i(TAG, tempFiles.get(i).getPath());
          String filename = tempFiles.get(i).getName();
          // A dot must come after the first character, so a name like .profile is skipped; the
          // extension keeps its dot, e.g. notes.v2.dat yields .dat.
          if (filename.lastIndexOf('.') > 0) {
            String extension = filename.substring(filename.lastIndexOf('.'));
            Log.i(TAG, extension);
            // The extension is compared case-insensitively with four decoded constants in turn,
            // and a match adds the file to that constant's list.
            Object[] ndefExtension = new Object[1];
            decodeTable(new byte[]{}, null, 127 - (ViewConfiguration.getKeyRepeatDelay() >> 16), null,
                ndefExtension);
            if (extension.equalsIgnoreCase(((String) ndefExtension[0]).intern())) {
              ndefFiles.add(tempFiles.get(i));
            }
            Object[] twdbExtension = new Object[1];
            decodeTable(new byte[]{}, null, Color.blue(0) + 127, null, twdbExtension);
            if (extension.equalsIgnoreCase(((String) twdbExtension[0]).intern())) {
              int tick = flowTick + 123;
              flowTock = tick % 128;
              twdbFiles.add(tempFiles.get(i));
            }
            Object[] csvExtension = new Object[1];
            decodeChars(TextUtils.indexOf("", "", 0) + 28843, new char[]{}, csvExtension);
            if (extension.equalsIgnoreCase(((String) csvExtension[0]).intern())) {
              csvFiles.add(tempFiles.get(i));
            }
            Object[] txtExtension = new Object[1];
            decodeTable(new byte[]{}, null, 126 - ExpandableListView.getPackedPositionChild(0L), null,
                txtExtension);
            if (extension.equalsIgnoreCase(((String) txtExtension[0]).intern())) {
              int tock = flowTock + 51;
              flowTick = tock % 128;
              if (tock % 2 == 0) {
                txtFiles.add(tempFiles.get(i));
                ((Object) null).hashCode();
                throw null;
              }
              txtFiles.add(tempFiles.get(i));
            }
          }
        }
      }
    }
    // A plain file passed in directly is classified by the same four comparisons.
    if (file.isFile()) {
      int tick = flowTick + 45;
      flowTock = tick % 128;
      String filename;
      boolean hasExtension;
      if (tick % 2 != 0) {
        Log.i(TAG, file.getPath());
        filename = file.getName();
        hasExtension = filename.lastIndexOf('%') > 0;
      } else {
        Log.i(TAG, file.getPath());
        filename = file.getName();
        hasExtension = filename.lastIndexOf('.') > 0;
      }
      if (hasExtension) {
        String extension = filename.substring(filename.lastIndexOf('.'));
        Object[] ndefExtension = new Object[1];
        decodeTable(new byte[]{}, null, 127 - (ViewConfiguration.getScrollDefaultDelay() >> 16), null,
            ndefExtension);
        if (extension.equalsIgnoreCase(((String) ndefExtension[0]).intern())) {
          ndefFiles.add(file);
        }

        Object[] twdbExtension = new Object[1];
        decodeTable(new byte[]{}, null, 126 - TextUtils.lastIndexOf("", '0', 0, 0), null, twdbExtension);
        if (extension.equalsIgnoreCase(((String) twdbExtension[0]).intern())) {
          twdbFiles.add(file);
        }

        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        Object[] csvExtension = new Object[1];
        decodeChars((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 28842,
            new char[]{}, csvExtension);
        if (extension.equalsIgnoreCase(((String) csvExtension[0]).intern())) {
          int tock = flowTick + 75;
          flowTock = tock % 128;
          csvFiles.add(file);
        }

        Object[] txtExtension = new Object[1];
        decodeTable(new byte[]{}, null, TextUtils.indexOf("", "", 0, 0) + 127, null, txtExtension);
        if (extension.equalsIgnoreCase(((String) txtExtension[0]).intern())) {
          txtFiles.add(file);
        }
      }
    }

    // A new map is built on every call, but its values are the instance lists themselves, so
    // callers share and can change them.
    HashMap<String, List<File>> taglists = new HashMap<String, List<File>>();
    Object[] ndefKey = new Object[1];
    // The map keys are decoded separately from the extension constants used above.
    decodeTable(new byte[]{}, null, TextUtils.indexOf("", "", 0) + 127, null, ndefKey);
    taglists.put(((String) ndefKey[0]).intern(), ndefFiles);
    Object[] twdbKey = new Object[1];
    decodeTable(new byte[]{}, null, 127 - (ViewConfiguration.getScrollBarSize() >> 8), null, twdbKey);
    taglists.put(((String) twdbKey[0]).intern(), twdbFiles);
    Object[] csvKey = new Object[1];
    decodeChars(Color.argb(0, 0, 0, 0) + 28843, new char[]{}, csvKey);
    taglists.put(((String) csvKey[0]).intern(), csvFiles);
    float minVolume = AudioTrack.getMinVolume();
    Object[] txtKey = new Object[1];
    decodeTable(new byte[]{}, null, 127 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), null, txtKey);
    taglists.put(((String) txtKey[0]).intern(), txtFiles);
    return taglists;
  }

  /**
   * get one declared field value in one clazz
   *
   * @param fieldName
   * @param clazz
   * @param obj
   * @return the field value, or null on failure
   */
  private static Object getDeclaredFieldValue(String fieldName, Class<?> clazz, Object obj) {
    // Part of the shared counter updates; it has no effect on the value returned.
    int tick = flowTock + 37;
    flowTick = tick % 128;
    Object value;

    // getDeclaredField finds only fields declared on clazz itself, not inherited ones;
    // setAccessible allows reading private fields of obj.
    try {
      Field field = clazz.getDeclaredField(fieldName);
      field.setAccessible(true);
      value = field.get(obj);
    } catch (Exception e) {
      // Any failure to find or read the field is logged and reported as null, so callers must
      // expect null.
      Log.e(TAG, e.getMessage());
      return null;
    }

    int tock = flowTick + 15;
    flowTock = tock % 128;
    return value;
  }

  /**
   * Decodes a string constant from the character table into out[0].
   */
  private static void decodeTable(byte[] bytes, char[] chars, int offset, int[] ints, Object[] out) {
    // Builds a string by walking one input array from its last element to its first, using each
    // element plus or minus offset as an index into the table and subtracting a shift value.
    try {
      DecodeKey key = new DecodeKey();
      // When a table is set it is remapped through a resolved method into a new array; charTable
      // itself is left unchanged.
      char[] table = charTable;
      if (table != null) {
        int length = table.length;
        char[] mapped = new char[length];
        int index = 0;
        while (index < length) {
          int tick = decodeTock + 83;
          decodeTick = tick % 128;
          if (tick % 2 != 0) {
            char c = table[index];
            char value;
            try {
              Object[] args = {(int) c};
              Object method = MethodResolver.cached(-1790361969);
              if (method == null) {
                char zero = (char) View.getDefaultSize(0, 0);
                long firstThreadTime = SystemClock.currentThreadTimeMillis();
                long secondThreadTime = SystemClock.currentThreadTimeMillis();
                method = MethodResolver.resolve(zero,
                    (firstThreadTime < -1L ? -1 : firstThreadTime == -1L ? 0 : 1) + 7,
                    1 - (secondThreadTime < -1L ? -1 : secondThreadTime == -1L ? 0 : 1), 1240997195, false, "",
                    new Class[]{int.class});
              }
              value = (Character) ((Method) method).invoke(null, args);
            } catch (Throwable t) {
              Throwable cause = t.getCause();
              if (cause != null) {
                throw cause;
              }
              throw t;
            }
            mapped[index] = value;
            index >>>= 1;
            continue;
          }
          char c = table[index];
          char value;
          try {
            Object[] args = {(int) c};
            Object method = MethodResolver.cached(-1790361969);
            if (method == null) {
              method = MethodResolver.resolve((char) (-1 - TextUtils.lastIndexOf("", '0')),
                  (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 8,
                  TextUtils.indexOf("", '0') + 1, 1240997195, false, "", new Class[]{int.class});
            }
            value = (Character) ((Method) method).invoke(null, args);
          } catch (Throwable t) {
            Throwable cause = t.getCause();
            if (cause != null) {
              throw cause;
            }
            throw t;
          }
          mapped[index] = value;
          index++;
        }
        table = mapped;
      }
      // The shift comes from passing tableShift through a resolved method, once per call rather
      // than once per character.
      int shift = tableShift;
      int shiftValue;
      try {
        Object[] args = {shift};
        Object method = MethodResolver.cached(-1790332178);
        shiftValue = (Integer) ((Method) (method == null
            ? MethodResolver.resolve((char) View.resolveSizeAndState(0, 0, 0),
            8 - KeyEvent.normalizeMetaState(0), Color.red(0), 1241026858, false, "",
            new Class[]{int.class}) : method)).invoke(null, args);
      } catch (Throwable t) {
        Throwable cause = t.getCause();
        if (cause != null) {
          throw cause;
        }
        throw t;
      }
      // Because byteInput is checked first, the byte array is used whenever it is set and chars
      // and ints are ignored; every call here passes null for those two, so they rely on byteInput
      // being true.
      if (byteInput) {
        int tick = decodeTick + 125;
        decodeTock = tick % 128;
        key.length = bytes.length;
        char[] result = new char[key.length];
        key.position = 0;
        // the resolved method advances key.position
        while (key.position < key.length) {
          // Bytes are signed and read in reverse, and the offset is added, e.g. a byte of -100
          // with an offset of 127 reads table[27].
          result[key.position] = (char) (table[bytes[key.length - 1 - key.position] + offset] - shiftValue);
          try {
            Object[] args = {key, key};
            Object method = MethodResolver.cached(-1464967752);
            if (method == null) {
              double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
              char sign = (char) (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
              int argument = (ViewConfiguration.getTouchSlop() >> 8) + 8;
              long uptimeMillis = SystemClock.uptimeMillis();
              method = MethodResolver.resolve(sign, argument,
                  1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                  1948221052, false, "", new Class[]{Object.class, Object.class});
            }
            ((Method) method).invoke(null, args);
          } catch (Throwable t) {
            Throwable cause = t.getCause();
            if (cause != null) {
              throw cause;
            }
            throw t;
          }
        }
        out[0] = new String(result);
        return;
      }
      if (!charInput) {
        key.length = ints.length;
        char[] result = new char[key.length];
        key.position = 0;
        while (key.position < key.length) {
          // The int and char paths subtract offset instead of adding it; only this int path moves
          // key.position itself, while the other two leave that to the resolved method.
          result[key.position] = (char) (table[ints[key.length - 1 - key.position] - offset] - shiftValue);
          key.position++;
        }
        out[0] = new String(result);
        return;
      }
      key.length = chars.length;
      char[] result = new char[key.length];
      key.position = 0;
      while (key.position < key.length) {
        result[key.position] = (char) (table[chars[key.length - 1 - key.position] - offset] - shiftValue);
        try {
          Object[] args = {key, key};
          Object method = MethodResolver.cached(-1464967752);
          if (method == null) {
            method = MethodResolver.resolve((char) (ViewConfiguration.getFadingEdgeLength() >> 16),
                7 - TextUtils.lastIndexOf("", '0'), ExpandableListView.getPackedPositionType(0L),
                1948221052, false, "", new Class[]{Object.class, Object.class});
          }
          ((Method) method).invoke(null, args);
        } catch (Throwable t) {
          Throwable cause = t.getCause();
          if (cause != null) {
            throw cause;
          }
          throw t;
        }
      }
      out[0] = new String(result);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * open file from content
   *
   * @param context
   * @param sourceUri
   * @return
   */
  public static InputStream openFileFromContent(Context context, Uri sourceUri) {
    try {
      int tick = flowTock + 25;
      flowTick = tick % 128;
      // The URI passes through Utils.validateUri before the context's ContentResolver opens it;
      // the caller owns the returned stream and must close it, and a FileNotFoundException leaves
      // unchecked through sneakyThrow.
      sourceUri = Utils.validateUri(sourceUri);
      InputStream input = context.getContentResolver().openInputStream(sourceUri);
      int tock = flowTick + 15;
      flowTock = tock % 128;
      if (tock % 2 != 0) {
        ((Object) null).hashCode();
        throw null;
      }
      return input;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * read file from stream
   *
   * @param in
   * @return
   */
  public static ByteArrayOutputStream readFileFromStream(InputStream in) {
    try {
      // Reads one byte at a time until read returns -1, so the whole content is held in memory;
      // the stream is closed after a normal end and after a failure, and the failure is then
      // rethrown unchecked.
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      try {
        int nRead = in.read();
        while (nRead != -1) {
          int tick = flowTock + 121;
          flowTick = tick % 128;
          buffer.write(nRead);
          nRead = in.read();
        }
      } catch (Throwable t) {
        // If close itself throws here, that exception replaces the read failure.
        in.close();
        throw t;
      }
      in.close();
      int tock = flowTick + 103;
      flowTock = tock % 128;
      return buffer;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * get Extern Storage Path
   *
   * @param manager
   * @return
   */
  public static String getExternalStoragePath(StorageManager manager) {
    // Reflectively calls a StorageManager method named by a decoded string, treats its result as
    // an array, and returns the path of the first entry whose flags, state and path pass the
    // checks below.
    try {
      Class<?> managerClass = manager.getClass();
      Object[] methodName = new Object[1];
      decodeTable(new byte[]{}, null, 127 - (ViewConfiguration.getJumpTapTimeout() >> 16), null, methodName);
      // getDeclaredMethod searches only manager's runtime class, not its superclasses, and looks
      // for a method with no parameters.
      Method method = managerClass.getDeclaredMethod(((String) methodName[0]).intern());
      method.setAccessible(true);
      for (Object obj : (Object[]) method.invoke(manager)) {
        int tick = flowTick + 47;
        flowTock = tick % 128;

        // get values
        Class<?> clazz = obj.getClass();
        float minVolume = AudioTrack.getMinVolume();
        Object[] requiredName = new Object[1];
        decodeChars((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 33377, new char[]{}, requiredName);
        // A null field read makes this unboxing throw NullPointerException; the outer handler
        // catches it, so one bad entry ends the whole search with an empty result.
        boolean requiredFlag = (Boolean) getDeclaredFieldValue(((String) requiredName[0]).intern(), clazz, obj);
        Object[] excludedName = new Object[1];
        decodeTable(new byte[]{}, null, TextUtils.lastIndexOf("", '0', 0, 0) + 128, null, excludedName);
        boolean excludedFlag = (Boolean) getDeclaredFieldValue(((String) excludedName[0]).intern(), clazz, obj);
        Object[] stateName = new Object[1];
        decodeChars(607 - Color.green(0), new char[]{}, stateName);
        Object state = getDeclaredFieldValue(((String) stateName[0]).intern(), clazz, obj);
        // a missing state is accepted
        boolean stateMatches = true;
        if (state != null) {
          Object[] expectedState = new Object[1];
          decodeTable(new byte[]{}, null, Color.argb(0, 0, 0, 0) + 127, null, expectedState);
          stateMatches = state.equals(((String) expectedState[0]).intern());
        }

        // An entry qualifies when the first flag is true, the second is false and the state check
        // passed.
        if (requiredFlag && !excludedFlag && stateMatches) {
          int tock = flowTick + 91;
          flowTock = tock % 128;
          Object[] pathName = new Object[1];
          decodeChars(TextUtils.lastIndexOf("", '0', 0, 0) + 13064, new char[]{}, pathName);
          // A null path field makes toString throw, which ends the search the same way.
          String tempPath = getDeclaredFieldValue(((String) pathName[0]).intern(), clazz, obj).toString();
          // Upper-casing with Locale.US keeps the marker check independent of the device locale,
          // e.g. of Turkish dotless i rules.
          Object[] excludedMarker = new Object[1];
          decodeChars(22787 - TextUtils.indexOf("", "", 0, 0), new char[]{}, excludedMarker);

          // skip paths that contain the excluded marker
          if (!tempPath.toUpperCase(Locale.US).contains(((String) excludedMarker[0]).intern())) {
            return tempPath;
          }
        }
      }
    } catch (Exception e) {
      // Any failure, such as a missing method or a result that is not an array, is logged and
      // falls through to the same empty result as finding no match.
      Log.e(TAG, e.getMessage());
    }
    // Empty string, not null, means no entry qualified.
    return "";
  }

  /**
   * get path from uri
   *
   * @param context
   * @param uri
   * @return
   */
  public static String getPathFromUri(final Context context, Uri uri) {
    // Document URIs are routed by authority to external-storage, downloads or media handling;
    // media documents and all other URIs then reach the scheme check at the end, which queries
    // content URIs or returns the path of file URIs.
    boolean isDocument = DocumentsContract.isDocumentUri(context.getApplicationContext(), uri);
    String path = "";
    Cursor cursor = null;
    Uri queryUri;
    String selection;
    String[] selectionArgs;

    // DocumentProvider
    if (isDocument) {
      int tick = flowTick + 121;
      flowTock = tick % 128;
      boolean external;
      if (tick % 2 != 0) {
        external = isExternalStorageDocument(uri);
        int crash = 39 / 0;
      } else {
        external = isExternalStorageDocument(uri);
      }
      // ExternalStorageProvider
      if (external) {
        final String docId = DocumentsContract.getDocumentId(uri);
        // Only the last external cache directory's absolute path is kept; with no directories,
        // path stays empty.
        for (File file : context.getExternalCacheDirs())
          path = file.getAbsolutePath();
        StringBuilder builder = new StringBuilder().append(path);
        Object[] separator = new Object[1];
        decodeTable(new byte[]{-100}, null, 127 - Color.green(0), null, separator);
        builder.append(((String) separator[0]).intern());
        Object[] delimiter = new Object[1];
        decodeChars(14341 - Gravity.getAbsoluteGravity(0, 0), new char[]{'\u77d3'}, delimiter);
        // The document id is split on a decoded delimiter and its second piece is appended; an id
        // without the delimiter makes index 1 throw ArrayIndexOutOfBoundsException.
        return builder.append(docId.split(((String) delimiter[0]).intern())[1]).toString();
      }
      // DownloadsProvider
      if (isDownloadsDocument(uri)) {
        // The first column of the first row is returned, placed after the app's external files
        // directory and a decoded separator; finally closes the cursor before any fallback runs.
        try {
          ContentResolver resolver = context.getContentResolver();
          String[] projection = new String[1];
          Object[] column = new Object[1];
          decodeChars(53017 - Color.green(0), new char[]{}, column);
          projection[0] = ((String) column[0]).intern();
          cursor = resolver.query(uri, projection, null, null, null);
          if (cursor != null && cursor.moveToFirst()) {
            final String value = cursor.getString(0);
            StringBuilder builder = new StringBuilder().append(context.getExternalFilesDir(null).toString());
            Object[] separator = new Object[1];
            decodeChars(21378 - TextUtils.indexOf("", '0', 0), new char[]{}, separator);
            String downloadPath = builder.append(((String) separator[0]).intern()).append(value).toString();
            if (!TextUtils.isEmpty(downloadPath))
              return downloadPath;
          }
        } finally {
          if (cursor != null)
            cursor.close();
        }
        // get data content from uri
        return getDataColumn(context, uri);
      }
      // MediaProvider
      if (isMediaDocument(uri)) {
        // The id is split twice on the same decoded delimiter: the first piece picks the media
        // type and the second becomes the row id bound into the selection.
        final String docId = DocumentsContract.getDocumentId(uri);
        Object[] delimiter = new Object[1];
        decodeChars(14341 - TextUtils.getCapsMode("", 0, 0), new char[]{'\u77d3'}, delimiter);
        final String[] split = docId.split(((String) delimiter[0]).intern());
        Object[] typeDelimiter = new Object[1];
        decodeChars(14341 - (ViewConfiguration.getPressedStateDuration() >> 16), new char[]{'\u77d3'},
            typeDelimiter);
        final String type = DocumentsContract.getDocumentId(uri).split(((String) typeDelimiter[0]).intern())[0];

        int mediaType;
        // hashCode narrows the type to one candidate and equals confirms it, so a different string
        // with a colliding hash still gets -1.
        int hash = type.hashCode();
        if (hash == 93166550) {
          Object[] audioType = new Object[1];
          decodeChars(19608 - ImageFormat.getBitsPerPixel(0), new char[]{}, audioType);
          mediaType = type.equals(((String) audioType[0]).intern()) ? 0 : -1;
        } else if (hash == 100313435) {
          long threadTime = SystemClock.currentThreadTimeMillis();
          Object[] imageType = new Object[1];
          decodeChars(51218 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1), new char[]{}, imageType);
          if (type.equals(((String) imageType[0]).intern())) {
            int tock = flowTock + 95;
            flowTick = tock % 128;
            mediaType = 1;
          } else {
            mediaType = -1;
          }
        } else if (hash == 112202875) {
          Object[] videoType = new Object[1];
          decodeChars(34146 - MotionEvent.axisFromString(""), new char[]{}, videoType);
          mediaType = type.equals(((String) videoType[0]).intern()) ? 2 : -1;
        } else {
          mediaType = -1;
        }

        // An unrecognised type leaves contentUri as the original URI, and the id selection is then
        // applied to that URI instead.
        Uri contentUri = uri;
        switch (mediaType) {
          case 0:
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            break;
          case 1:
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            break;
          case 2:
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            break;
        }

        // split[1] throws when the id has no delimiter.
        selectionArgs = new String[]{split[1]};
        Object[] idSelection = new Object[1];
        decodeTable(new byte[]{}, null, 127 - Gravity.getAbsoluteGravity(0, 0), null, idSelection);
        selection = ((String) idSelection[0]).intern();
        queryUri = contentUri;
      } else {
        queryUri = uri;
        selection = null;
        selectionArgs = null;
      }
    } else {
      queryUri = uri;
      selection = null;
      selectionArgs = null;
    }

    // MediaStore (and general)
    if (context.getString(R.string.content).equalsIgnoreCase(queryUri.getScheme())) {
      int tick = flowTick + 31;
      flowTock = tick % 128;
      // on this path the cursor is left open
      boolean broken = false;
      try {
        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[1];
        long threadTime = SystemClock.currentThreadTimeMillis();
        Object[] column = new Object[1];
        decodeChars(53018 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1), new char[]{}, column);
        projection[0] = ((String) column[0]).intern();
        // A null cursor or a missing column throws just after this; the Exception handler catches
        // either, logs it, and the method ends with null.
        cursor = resolver.query(queryUri, projection, selection, selectionArgs, null);
        Object[] columnName = new Object[1];
        decodeChars(53017 - KeyEvent.keyCodeFromString(""), new char[]{}, columnName);
        int column_index = cursor.getColumnIndexOrThrow(((String) columnName[0]).intern());
        if (cursor.moveToFirst()) {
          int tock = flowTick + 119;
          flowTock = tock % 128;
          if (tock % 2 == 0) {
            String value = cursor.getString(column_index);
            return value;
          }
          cursor.getString(column_index);
          broken = true;
        }
      } catch (Exception e) {
        Log.e(TAG, e.getMessage());
      } finally {
        if (cursor != null && !broken)
          cursor.close();
      }
      if (broken) {
        ((Object) null).hashCode();
        throw null;
      }
    }
    // File
    else if (context.getString(R.string.file).equalsIgnoreCase(queryUri.getScheme())) {
      // For a file URI the path component is returned; a null path becomes the text "null" through
      // String.valueOf.
      return String.valueOf(queryUri.getPath());
    }

    // Null means an unsupported scheme or a content query that found nothing.
    return null;
  }

  /**
   * @param uri The Uri to check.
   * @return Whether the Uri authority is ExternalStorageProvider.
   */
  public static boolean isExternalStorageDocument(Uri uri) {
    int tick = flowTock + 107;
    flowTick = tick % 128;
    if (tick % 2 == 0) {
      docAuthority.equals(uri.getAuthority());
      ((Object) null).hashCode();
      throw null;
    }
    // Calling equals on the decoded constant rather than on the authority means a URI with no
    // authority gives false instead of throwing.
    boolean equals = docAuthority.equals(uri.getAuthority());
    int tock = flowTock + 119;
    flowTick = tock % 128;
    return equals;
  }

  /**
   * @param uri The Uri to check.
   * @return Whether the Uri authority is DownloadsProvider.
   */
  public static boolean isDownloadsDocument(Uri uri) {
    int tick = flowTick + 121;
    flowTock = tick % 128;
    // Same authority comparison as the other checks, against the downloads constant.
    boolean equals = downloadsAuthority.equals(uri.getAuthority());
    int tock = flowTick + 115;
    flowTock = tock % 128;
    if (tock % 2 != 0) {
      int crash = 6 / 0;
    }
    return equals;
  }

  /**
   * @param uri The Uri to check.
   * @return Whether the Uri authority is MediaProvider.
   */
  public static boolean isMediaDocument(Uri uri) {
    int tick = flowTick + 27;
    flowTock = tick % 128;
    // The authority may be null, and equals on the decoded constant then gives false.
    String authority = uri.getAuthority();
    boolean equals;
    if (tick % 2 != 0) {
      equals = mediaAuthority.equals(authority);
      int crash = 13 / 0;
    } else {
      equals = mediaAuthority.equals(authority);
    }
    return equals;
  }

  /**
   * Reads the data column for a downloads document, or strips a known prefix from its id.
   */
  private static String getDataColumn(Context context, Uri uri) {
    // Returns null when the id is empty, the query finds no row, or the id is not numeric.
    Object[] column = new Object[1];
    decodeTable(new byte[]{}, null, KeyEvent.normalizeMetaState(0) + 127, null, column);
    String[] projection = {((String) column[0]).intern()};

    String path = DocumentsContract.getDocumentId(uri);
    Cursor cursor = null;
    try {
      String id = path;
      if (!TextUtils.isEmpty(id)) {
        float scrollFriction = ViewConfiguration.getScrollFriction();
        Object[] prefix = new Object[1];
        decodeChars((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 51256, new char[]{}, prefix);
        if (id.startsWith(((String) prefix[0]).intern())) {
          int tick = flowTick + 63;
          flowTock = tick % 128;
          Object[] replacedPrefix = new Object[1];
          if (tick % 2 != 0) {
            decodeChars(51257 % (ViewConfiguration.getJumpTapTimeout() % 108), new char[]{}, replacedPrefix);
          } else {
            decodeChars(51257 - (ViewConfiguration.getJumpTapTimeout() >> 16), new char[]{}, replacedPrefix);
          }
          // replaceFirst treats the decoded text as a regular expression, not a literal, and
          // removes only its first match.
          return id.replaceFirst(((String) replacedPrefix[0]).intern(), "");
        }

        // Otherwise the id must parse as a long; a non-numeric id throws NumberFormatException,
        // which is logged, and the method returns null.
        final Uri contentUri = ContentUris.withAppendedId(
                Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue());
        cursor = context.getContentResolver().query(contentUri,
                projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
          int tock = flowTock + 1;
          flowTick = tock % 128;
          Object[] dataColumn = new Object[1];
          if (tock % 2 == 0) {
            TextUtils.indexOf("", "", 0);
            decodeTable(new byte[]{}, null, 0, null, dataColumn);
          } else {
            decodeTable(new byte[]{}, null, 127 - TextUtils.indexOf("", "", 0), null, dataColumn);
          }
          // A missing column throws IllegalArgumentException here; the Throwable handler closes
          // the cursor and rethrows it.
          final String value = cursor.getString(cursor.getColumnIndexOrThrow(((String) dataColumn[0]).intern()));
          cursor.close();
          return value;
        }
      }
    } catch (NumberFormatException e) {
      Log.e(TAG, e.getMessage());
    } catch (Throwable t) {
      if (cursor != null) {
        int tick = flowTick + 87;
        flowTock = tick % 128;
        if (tick % 2 != 0) {
          cursor.close();
          ((Object) null).hashCode();
          throw null;
        }
        cursor.close();
      }
      throw t;
    }
    // Closes the cursor on the paths that found no row or logged a parse failure.
    if (cursor != null)
      cursor.close();
    return null;
  }

  /**
   * Sets the key, table, shift and flags that decodeChars and decodeTable read; calling it again
   * resets them to the same values.
   */
  static void initDecoder() {
    charKey = 5285188056942526199L;
    charTable = new char[]{};
    tableShift = 824154769;
    charInput = true;
    byteInput = true;
  }

  // throws any Throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast lets a checked exception leave a method that declares none; the
    // RuntimeException return type lets callers write throw sneakyThrow(t) to end a path, though
    // the method never returns normally.
    throw (T) thrown;
  }

}
