/*
 * Encrypts and decrypts data in LRICB mode on top of the Lrp_Eval evaluator, which is built from a
 * master key and a key index. A big-endian counter is split into leading nibbles, which stay fixed
 * for the whole message and are evaluated once as a checkpoint, and trailing nibbles, which change
 * from block to block and are evaluated for each block. Each 16-byte block is run through an AES
 * operation keyed by that per-block evaluation. A short final block is padded with 0x80 then
 * zeros, and decryption can strip that padding again. The static flowCounterA/flowCounterB fields
 * are shared by every instance and are rewritten on nearly every call.
 */
package com.ralvelor.nfclib.desfire;

import android.view.View;
import android.view.ViewConfiguration;

import com.decoder.support.IndexHolder;
import com.decoder.support.CharMixer;

import java.io.PrintStream;
import java.math.BigInteger;
import java.util.Arrays;

class Lrp_LRICB extends Lrp_Eval {
   private static int decodeState;
   private static int decodeStep = 1;
   private static char mixKeyC = '\u4110', mixKeyD = '\uff9a';
   private static char mixKeyB = '\ufc21', mixKeyA = '\ub456';
   private static int flowCounterA = 1;
   private static int flowCounterB;

   /**
    * Passes the master key to Lrp_Eval and prepares the secret plaintexts for $key before any
    * encryption can run.
    */
   public Lrp_LRICB(final byte[] $MK, final int $key) {
      super($MK);
      encryptionKeyIndex = $key;
      generateSecretPlaintexts($key);
   }

   /**
    * doCrypt rewinds to the updated key of this index before every operation, so separate calls do
    * not depend on earlier ones.
    */
   private final int encryptionKeyIndex;

   /**
    * Encrypts the message in LRICB mode starting from the given counter.
    */
   public byte[] doEnc(final byte[] $V, final int $k, final byte[] $M, final boolean $compute) {
      flowCounterA = (flowCounterB + 35) % 128;
      // $compute is passed as the truncate flag: with it set, input of any length is accepted and
      // always padded.
      final byte[] $C = doCrypt($V, $k, $M, $compute, true);
      flowCounterB = (flowCounterA + 81) % 128;
      return $C;
   }

   /**
    * Decrypts the message in LRICB mode starting from the given counter.
    */
   public byte[] doDec(final byte[] $V, final int $k, final byte[] $C, final boolean $strip) {
      final int $state = flowCounterA + 99;
      flowCounterB = $state % 128;
      // $strip is passed as the truncate flag, so the padding is removed from the result.
      return doCrypt($V, $k, $C, $strip, false);
   }

   private byte[] doCrypt(final byte[] $V, final int $k, final byte[] $X, final boolean $truncate, final boolean $encrypt) {
      // Fails when the input is empty, or when its length is not a multiple of 16, unless
      // truncation is requested.
      validateInput($X, $truncate);
      // The counter is read as an unsigned big-endian number, so a leading 0xFF byte is not taken
      // as a sign.
      BigInteger $counter = new BigInteger(1, $V);
      final int $cipherlen = getNumBlocks($X, $truncate, $encrypt);
      // Counts the low nibbles that change while the counter runs over all blocks. For example,
      // counter 0x0F with 2 blocks gives 0x0F xor 0x11 = 0x1E, bitLength 5, (5+3)>>2 = 2 nibbles.
      final int $xor_len = getNumChangingNibbles($k, $X, $counter, $cipherlen);
      final byte[] $Y = new byte[$cipherlen << 4];
      rewindUpdatedKey(encryptionKeyIndex);
      // Evaluates the first $k - $xor_len nibbles once and stores the result as a checkpoint; each
      // block below then evaluates only the $xor_len low nibbles with the last argument true.
      setCheckpoint(doEval($V, $k - $xor_len, false));
      for(int $i = 0; $i < $cipherlen; ++$i) {
         // Takes up to 16 bytes; the last slice may be shorter or empty. With 32 input bytes and
         // padding, block 2 is copyOfRange(X, 32, 32) and so is empty.
         byte[] $BLOCK = Arrays.copyOfRange($X, $i << 4, ($i << 4) + Math.min($X.length - ($i << 4), 16));
         byte[] $IV = getReducedIV($counter, $xor_len);
         byte[] $A = doEval($IV, $xor_len, true);
         byte[] $transformedCipherText = LRP_LRICB_FinalTransformation($BLOCK, $A, $encrypt);
         System.arraycopy($transformedCipherText, 0, $Y, $i << 4, 16);
         $counter = $counter.add(BigInteger.ONE);
         // The counter wraps to zero once it needs more than $k nibbles. For example, with k=2,
         // 0xFF+1 = 0x100 has bitLength 9 > 8.
         if ($counter.bitLength() > $k << 2) {
            $counter = BigInteger.ZERO;
            flowCounterA = (flowCounterB + 105) % 128;
         }
      }
      if (!$encrypt && $truncate) {
         final int $state = flowCounterA + 19;
         flowCounterB = $state % 128;
         if ($state % 2 != 0) {
            stripPadding($Y);
            throw null;
         }
         return stripPadding($Y);
      }
      return $Y;
   }

   /**
    * Scans backward, counting bytes up to and including the first 0x80 found, then drops that many
    * bytes from the end.
    */
   private byte[] stripPadding(byte[] message) {
      final int $state = flowCounterB + 49;
      flowCounterA = $state % 128;
      int $idx;
      if ($state % 2 == 0) {
         $idx = message.length >>> 1;
      } else {
         $idx = message.length - 1;
      }
      int $padlen = 0;
      while ($idx >= 0) {
         flowCounterB = (flowCounterA + 45) % 128;
         $padlen++;
         // For a tail of 41 80 00 00 scanned from the end, padlen reaches 3 at the 0x80 byte and
         // the 41 byte is kept.
         if (message[$idx--] == (byte) 0x80) {
            break;
         }
      }
      // When the count covers the whole message, an empty array is returned instead of a
      // zero-length copy.
      if (message.length == $padlen) {
         return new byte[0];
      } else {
         return Arrays.copyOfRange(message, 0, message.length - $padlen);
      }
   }

   // Decodes an embedded string pairwise with sixteen mixing rounds per pair.
   private static void decryptString2(final String $encryptedString, final int $length, final Object[] $out) {
      final char[] ENC_TEXT;
      if ($encryptedString != null) {
         ENC_TEXT = $encryptedString.toCharArray();
         decodeState = (decodeStep + 21) % 128;
      } else {
         ENC_TEXT = null;
      }
      final IndexHolder $cursor = new IndexHolder();
      final char[] $src = new char[ENC_TEXT.length];
      $cursor.index = 0;
      final char[] $pair = new char[2];
      decodeState = (decodeStep + 101) % 128;
      while ($cursor.index < ENC_TEXT.length) {
         $pair[0] = ENC_TEXT[$cursor.index];
         $pair[1] = ENC_TEXT[$cursor.index + 1];
         int $sum = 58224;
         for(int $i = 0; $i < 16; $i++) {
            decodeState = (decodeStep + 53) % 128;
            final char $charB = $pair[1];
            final char $charA = $pair[0];
            final char $mixed = CharMixer.mix($charB, $charA + $sum ^ ($charA << 4) + (char) (int) (mixKeyA ^ 0x4c2ea7e0a7c114d0L),
                  $charA >>> 5, mixKeyB);
            $pair[1] = $mixed;
            $pair[0] = CharMixer.mix($pair[0], $mixed + $sum ^ ($mixed << 4) + (char) (int) (mixKeyC ^ 0x4c2ea7e0a7c114d0L),
                  $mixed >>> 5, mixKeyD);
            $sum -= 40503;
         }
         $src[$cursor.index] = $pair[0];
         $src[$cursor.index + 1] = $pair[1];
         EV1ApplicationKeySettings.Builder.D($cursor, $cursor);
      }
      // Only the first $length decoded chars form the result.
      $out[0] = new String($src, 0, $length);
   }


   /**
    * Builds a 16-byte block from $B. If $B is shorter than 16 bytes, 0x80 goes right after its
    * data and zeros follow. The block is then encrypted or decrypted with key $A.
    */
   private byte[] LRP_LRICB_FinalTransformation(byte[] $B, byte[] $A, final boolean $encrypt) {
      int $state = (flowCounterA + 125) % 128;
      flowCounterB = $state;
      final byte[] $message = new byte[16];
      if ($B.length < $message.length) {
         $state += 81;
         flowCounterA = $state % 128;
         // Set before the copy; index $B.length lies past the copied range, so the marker survives
         // the copy.
         $message[$B.length] = (byte) 0x80;
      }
      if ($B.length > 0) {
         System.arraycopy($B, 0, $message, 0, $B.length);
      }
      final byte[] $CA = aesOperation($A, $message, $encrypt);
      flowCounterA = (flowCounterB + 93) % 128;
      return $CA;
   }

   /**
    * Keeps the low k nibbles of the counter and left-aligns them in (k+1)/2 bytes. For example,
    * k=3 and counter 0xABC gives 0xABC0, which becomes the bytes AB C0.
    */
   private byte[] getReducedIV(BigInteger i, int k) {
      final int $state = flowCounterB + 23;
      flowCounterA = $state % 128;
      BigInteger $i_0;
      if ($state % 2 != 0) {
         $i_0 = i.mod(BigInteger.valueOf(2).pow(k << 2));
         if ((k & 1) == 1) {
            flowCounterA = (flowCounterB + 63) % 128;
            // For an odd nibble count, the value is shifted up one nibble so that the last byte's
            // low nibble is zero.
            $i_0 = $i_0.shiftLeft(4);
         }
      } else {
         $i_0 = i.mod(BigInteger.valueOf(2).pow(k << 1));
         if ((k & 1) == 1) {
            flowCounterA = (flowCounterB + 63) % 128;
            $i_0 = $i_0.shiftLeft(4);
         }
      }
      final int $len = (k + 1) / 2;
      final byte[] $V = new byte[$len];
      byte[] $bytes = $i_0.toByteArray();
      int $offs;
      // toByteArray adds a leading zero sign byte when the top bit is set (0xABC0 gives 00 AB C0);
      // an offset of 1 drops it, and the value is right-aligned in $V.
      if ($bytes.length > $len) {
         $offs = 1;
      } else {
         $offs = 0;
      }
      final int $doff = $len - $bytes.length + $offs;
      try {
         System.arraycopy($bytes, $offs, $V, $doff, $bytes.length - $offs);
      } catch (Exception exc) {
         final PrintStream $stdout = System.out;
         final int $timeout = ViewConfiguration.getLongPressTimeout();
         final Object[] $message = new Object[1];
         decryptString2("", 9 - ($timeout >> 16), $message);
         $stdout.println(((String) $message[0]).intern());
      }
      return $V;
   }

   private static int getNumChangingNibbles(final int $k, final byte[] $X, final BigInteger $i, final int $cipherlen) {
      final int $changingNibbleCount =
            ($i.xor($i.add(BigInteger.valueOf($cipherlen))).bitLength() + 3) >> 2;
      int $xor_len;
      // The changing span can never exceed the k nibbles of the counter.
      if ($changingNibbleCount > $k) {
         final int $state = flowCounterA + 1;
         flowCounterB = $state % 128;
         if ($state % 2 != 0) {
            throw new ArithmeticException();
         }
         $xor_len = $k;
      } else {
         $xor_len = $changingNibbleCount;
      }
      flowCounterB = (flowCounterA + 115) % 128;
      return $xor_len;
   }

   private static int getNumBlocks(final byte[] $X, final boolean $truncate, final boolean $encrypt) {
      final int $state = flowCounterB + 7;
      int $reduced = $state % 128;
      flowCounterA = $reduced;
      if ($state % 2 == 0) {
         throw null;
      }
      int $cipherlen;
      // With padding on encryption the count is floor(len/16)+1, so a padding block always exists:
      // 16 bytes give 2 blocks and 5 bytes give 1.
      if ($truncate && $encrypt) {
         $reduced++;
         flowCounterB = $reduced % 128;
         if ($reduced % 2 != 0) {
            $cipherlen = $X.length / 127 >>> 30;
         } else {
            $cipherlen = ($X.length + 16) >> 4;
         }
      } else {
         // Otherwise the count is ceil(len/16); for example, 20 bytes give (20+15)>>4 = 2.
         $cipherlen = ($X.length + 15) >> 4;
      }
      return $cipherlen;
   }

   private static void validateInput(final byte[] $X, final boolean $truncate) {
      try {
         if ($X.length == 0) {
            flowCounterB = (flowCounterA + 65) % 128;
            if (!$truncate) {
               float $sF = ViewConfiguration.getScrollFriction();
               final Object[] $message = new Object[1];
               decryptString2("", ($sF > 0.0F ? 1 : $sF == 0.0F ? 0 : -1) + 26, $message);
               throw new Exception(((String) $message[0]).intern());
            }
         }
         if (!$truncate && $X.length % 16 != 0) {
            final int $measuredStates = View.combineMeasuredStates(0, 0);
            final Object[] $message = new Object[1];
            decryptString2("", 32 - $measuredStates, $message);
            throw new Exception(((String) $message[0]).intern());
         }
         flowCounterA = (flowCounterB + 95) % 128;
      } catch (Throwable $thrown) {
         // The checked Exception thrown above leaves this method unchecked, so callers see it
         // without a throws clause.
         throw sneakyThrow($thrown);
      }
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable $thrown) throws T {
      throw (T) $thrown;
   }
}
