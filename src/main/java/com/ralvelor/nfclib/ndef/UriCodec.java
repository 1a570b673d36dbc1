package com.ralvelor.nfclib.ndef;

import android.text.TextUtils;

import com.text.decoding.DecodeCursor2;
import com.ralvelor.nfclib.desfire.DESFireFile;
import com.ralvelor.nfclib.desfire.EV1ApplicationKeySettings;
import com.ralvelor.nfclib.ntag.NTAG22xHelper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public abstract class UriCodec
{
  private static int etat = 1;
  private static int counter = 0;
  private static int reg = 1;
  private static int var = 0;
  private static char[] chars;
  private static int state = 1409626913;
  private static boolean checkIn = true;
  private static boolean test = true;

  static
  {
    char[] table = new char[33];
    table[0] = '\u3298';
    table[1] = '\u32B3';
    table[2] = '\u32BE';
    table[3] = '\u32B2';
    table[4] = '\u32B4';
    table[5] = '\u32B1';
    table[6] = '\u32B5';
    table[7] = '\u32BC';
    table[8] = '\u32AD';
    table[9] = '\u32C1';
    table[10] = '\u32FC';
    table[11] = '\u32AE';
    table[12] = '\u32B0';
    table[13] = '\u32AC';
    table[14] = '\u32B8';
    table[15] = '\u32AB';
    table[16] = '\u3280';
    table[17] = '\u32BD';
    table[18] = '\u32E7';
    table[19] = '\u32BA';
    table[20] = '\u32B9';
    table[21] = '\u32AF';
    table[22] = '\u328B';
    table[23] = '\u32E4';
    table[24] = '\u328C';
    table[25] = '\u328D';
    table[26] = '\u329B';
    table[27] = '\u32F4';
    table[28] = '\u32E9';
    table[29] = '\u3324';
    table[30] = '\u32F1';
    table[31] = '\u32EF';
    table[32] = '\u3289';
    chars = table;
  }

  /**
   * Percent-decodes text; runs of %XX escapes are collected as bytes and decoded together with
   * charset.
   */
  public static String decode(String encode, Charset charset) {
    String str = null;
    try {
      // Without '%', the input comes back unchanged; a null input throws NullPointerException.
      if (encode.indexOf('%') == -1) {
        str = encode;
      }
      else {
        StringBuilder builder = new StringBuilder(encode.length());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int i = 0;
        while (i < encode.length()) {
          etat = (var + 117) % 128;
          char current = encode.charAt(i);
          if (current == '%') {
            int next;
            do {
              int end = i + 2;
              int highDigit;
              int lowDigit;
              // Both hex digits must exist, so a trailing "%4" goes to the else branch.
              if (end < encode.length() && (highDigit = hexValue(encode.charAt(i + 1))) != -1
                  && (lowDigit = hexValue(encode.charAt(end))) != -1) {
                etat = (var + 63) % 128;
                // For example, "%C3%A9" gives bytes C3 A9, and UTF-8 decodes them as one
                // character.
                stream.write((byte) ((highDigit << 4) + lowDigit));
              } else {
                // malformed escape: write the decoded replacement text instead
                int base = 127 - TextUtils.getOffsetAfter("", 0);
                int step = counter + 81;
                reg = step % 128;
                if (step % 2 == 0) {
                  throw null;
                }
                byte[] indices = "\u009e".getBytes("ISO-8859-1");
                counter = (reg + 93) % 128;
                DecodeCursor2 cursor = new DecodeCursor2();
                char[] table = chars;
                if (table != null) {
                  int length = table.length;
                  char[] mapped = new char[length];
                  for (int k = 0; k < length; k++) {
                    mapped[k] = NTAG22xHelper.C(table[k]);
                  }
                  table = mapped;
                }
                int offset = DESFireFile.FileSettings.deriveOffset(state);
                if (!test) {
                  if (checkIn) {
                    throw null;
                  }
                  throw null;
                }
                counter = (reg + 15) % 128;
                cursor.length = indices.length;
                char[] decoded = new char[cursor.length];
                cursor.position = 0;
                while (cursor.position < cursor.length) {
                  decoded[cursor.position] = (char) (table[indices[cursor.length - 1 - cursor.position] + base] - offset);
                  EV1ApplicationKeySettings.Builder.I(cursor, cursor);
                }
                // Encoded with the caller's charset, so the replacement bytes match the rest of
                // the stream.
                byte[] replacement = new String(decoded).intern().getBytes(charset);
                stream.write(replacement, 0, replacement.length);
              }
              // Three characters are consumed even when the escape is malformed; at the end, i may
              // pass the length.
              i += 3;
              if (i >= encode.length()) {
                break;
              }
              next = var + 79;
              etat = next % 128;
            } while (next % 2 == 0 ? encode.charAt(i) == '2' : encode.charAt(i) == '%');
            // The whole byte run is decoded at once, so a multibyte character split across escapes
            // survives.
            builder.append(new String(stream.toByteArray(), charset));
            // Cleared so the next run of escapes starts empty.
            stream.reset();
            continue;
          }
          // Characters outside escapes are copied unchanged.
          builder.append(current);
          i++;
        }
        str = builder.toString();
      }
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
    return str;
  }

  /**
   * Returns 0..15 for a hex digit, or -1, which the caller treats as malformed.
   */
  private static int hexValue(char c)
  {
    if (('0' <= c) && (c <= '9')) {
      var = (etat + 85) % 128;
      return c - '0';
    }
    if (('a' <= c) && (c <= 'f')) {
      // 'a' - 'W' is 97 - 87 = 10, so 'a'..'f' map to 10..15.
      return c - 'W';
    }
    if (('A' <= c) && (c <= 'F')) {
      int temp = etat + 25;
      var = temp % 128;
      if (temp % 2 != 0) {
        return 43 / (c >>> '\034');
      }
      // 'A' - '7' is 65 - 55 = 10, so 'A'..'F' map to 10..15.
      return c - '7';
    }
    return -1;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thr) throws T {
    throw (T) thr;
  }

}
