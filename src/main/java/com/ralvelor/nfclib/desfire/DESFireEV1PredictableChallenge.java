/*
 * Stores the application ID, VC UID and a 3-byte authentication counter for a DESFire EV1 card,
 * and authenticates by the native, ISO or AES method inherited from DESFireEV2. authenticateHelper
 * checks the key, logs the request, runs the chosen method, records the key number and auth type
 * on success and then adds one to the counter. The log and error texts are built at runtime by
 * decodeString. Every instance method also reads and rewrites the shared static guard counters, so
 * they form one state across all instances.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.strings.cipher.BlockCipher;
import com.strings.cipher.CharCipherState;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.KeyType;
import com.ralvelor.nfclib.exceptions.InvalidResponseLengthException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.IKeyData;
import com.ralvelor.nfclib.interfaces.ILogger;

class DESFireEV1PredictableChallenge extends DESFireEV2 implements IDESFireEV1PredictableChallenge {
   /**
    * The guard fields are static counters reduced modulo 128; each accessor adds a fixed step to
    * one of them and writes the result to another.
    */
   private static int guardIndex;
   private byte[] mAID;
   private byte[] mVCUID;
   private static int guardNext = 0;
   private static int guardLast = 1;
   private static int guardPrev = 0;
   /**
    * Kept as raw bytes and turned into an int only while a successful authentication adds one to
    * it.
    */
   private byte[] mAuthenticationCounter;
   private static int guardSeed = 1;
   private static int guardCursor = 1;
   /**
    * Set once by initDecodeKey in the static initializer and mixed into every decodeString call,
    * so it must be assigned before the first decode.
    */
   private static long decodeKey;
   private static final String TAG;

   public byte[] getVCID() {
      int guard = guardPrev + 107;
      int next = guard % 128;
      guardLast = next;
      byte[] vcuid = mVCUID;
      // With guardPrev at its start value 0, guard is 107, which is odd, so the stored VC UID is
      // returned.
      if (guard % 2 == 0) {
         throw new ArithmeticException();
      }
      next += 97;
      guardPrev = next % 128;
      return vcuid;
   }

   static {
      guardCursor = 1;
      guardLast = 1;
      // Must run before decodeString below, which reads decodeKey.
      initDecodeKey();
      int seed = -(byte) KeyEvent.getModifierMetaStateMask();
      Object[] result = new Object[1];
      decodeString("", seed, result);
      TAG = ((String) result[0]).intern();
      int guard = guardNext + 59;
      guardCursor = guard % 128;

      if (guard % 2 == 0) {
         throw new ArithmeticException();
      }
   }

   @Override
   public void setVCUID(byte[] vcuid) {
      int guard = guardLast + 83;
      int next = guard % 128;
      guardPrev = next;
      // Both paths store the VC UID first, so the field is already set when the odd branch throws.
      if (guard % 2 != 0) {
         mVCUID = vcuid;
         throw null;
      }
      mVCUID = vcuid;
      next += 61;
      guardLast = next % 128;
   }

   // Decodes an obfuscated string and stores it in result[0].
   private static void decodeString(String input, int seed, Object[] result) {
      Object original = input;
      int guard = guardSeed + 113;
      guardIndex = guard % 128;
      if (guard % 2 != 0) {
         throw null;
      }

      // decodeString works on a char array from the input string; a null input leaves buffer null.
      char[] buffer = (char[]) (input != null ? input.toCharArray() : original);
      CharCipherState state = new CharCipherState();
      char[] byteBuffer = CharCipherState.decrypt(decodeKey ^ 0x9601c573329c8da2L, buffer, seed);
      state.index = 4;
      // The first four decrypted chars act as a key prefix: each later char is XORed with prefix
      // char index % 4 and then unmasked with its offset past the prefix.
      while (state.index < byteBuffer.length) {
         state.offset = state.index - 4;
         byteBuffer[state.index] = MifareDUOXFile.DUOXFileSettings.unmaskChar(byteBuffer[state.index]
               ^ byteBuffer[state.index % 4], state.offset, decodeKey);
         BlockCipher.advance(state, state);
         guardIndex = (guardSeed + 65) % 128;
      }
      // Only the chars after the four-char prefix form the returned text.
      String r = new String(byteBuffer, 4,
            byteBuffer.length - 4);
      guardIndex = (guardSeed + 29) % 128;
      result[0] = r;
   }

   public byte[] getAID() {
      int guard = guardPrev + 99;
      guardLast = guard % 128;
      if (guard % 2 == 0) {
         throw null;
      }
      return mAID;
   }

   @Override
   public void setAID(byte[] aid) {
      int guard = guardLast + 93;
      guardPrev = guard % 128;
      if (guard % 2 != 0) {
         mAID = aid;
         throw null;
      }
      mAID = aid;
   }

   @Override
   public byte[] getAuthenticationCounter() {
      int guard = guardPrev + 59;
      guardLast = guard % 128;
      if (guard % 2 == 0) {
         throw null;
      }
      return mAuthenticationCounter;
   }

   @Override
   public void setAuthenticationCounter(byte[] counter) {
      guardLast = (guardPrev + 23) % 128;
      mAuthenticationCounter = counter;
      guardPrev = (guardLast + 57) % 128;
   }

   DESFireEV1PredictableChallenge(CustomModules modules) {
      super(modules);
   }

   /**
    * The key must not be null; the session key is set before the auth type is dispatched, so it
    * stays assigned even if the exchange fails.
    */
   @Override
   void authenticateHelper(int keyNo, IDESFireEV1.AuthType authType, KeyType keyType,
                                   IKeyData key) {
      guardLast = (guardPrev + 85) % 128;
      if (key == null) {
         long uptimeMillis = SystemClock.uptimeMillis();
         Object[] errorResult = new Object[1];
         decodeString("", uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1, errorResult);
         throw new UsageException(((String) errorResult[0]).intern());
      }
      // Set before the log and the exchange, so a later failure leaves this key as the session
      // key.
      sessionKey = key;

      ILogger logger = modulesObj.logger;
      ILogger.LogLevel level = ILogger.LogLevel.DEBUG;
      long elapsedRealtime = SystemClock.elapsedRealtime();
      Object[] tagResult = new Object[1];
      decodeString("", elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1, tagResult);
      String tag = ((String) tagResult[0]).intern();
      StringBuilder builder = new StringBuilder();
      int scrollBarSize = ViewConfiguration.getScrollBarSize();
      Object[] authPrefix = new Object[1];
      // Each log fragment is decoded separately; the message is the decoded prefix, then authType,
      // keyNo and keyType joined in that order.
      decodeString("", (scrollBarSize >> 8) + 1, authPrefix);
      builder.append(((String) authPrefix[0]).intern()).append(authType.name());
      int gidSeed = -android.os.Process.getGidForName("");
      Object[] keyNoPrefix = new Object[1];
      decodeString("", gidSeed, keyNoPrefix);
      builder.append(((String) keyNoPrefix[0]).intern()).append(keyNo);
      int indexSeed = -TextUtils.indexOf("", '0', 0);
      Object[] keyTypePrefix = new Object[1];
      decodeString("", indexSeed, keyTypePrefix);
      logger.log(level, tag,
            builder.append(((String) keyTypePrefix[0]).intern()).append(keyType.name()).toString());

      try {
         // Cleared first so that a failed exchange or an unknown auth type leaves the object not
         // authenticated.
         mIsAuthenticated = false;
         switch (authType) {
            case Native:
               authenticateNative(keyNo, keyType, key, authType);
               mCurrentKeyNo = keyNo;
               mCurrentAuth = authType;
               mIsAuthenticated = true;
               // Counter step, traced: a stored value of 5 is read, raised to 6 and written back
               // as a 3-byte array; this runs only after the exchange returned without an
               // exception.
               int counterVal
                  = CustomModules.getUtility().bytesToInt(mAuthenticationCounter);
               mAuthenticationCounter = CustomModules.getUtility().intToBytes(++counterVal, 3);
               return;
            case ISO:
               authenticateISO(keyNo, keyType, key, authType);
               mCurrentKeyNo = keyNo;
               mCurrentAuth = authType;
               mIsAuthenticated = true;
               counterVal
                  = CustomModules.getUtility().bytesToInt(mAuthenticationCounter);
               mAuthenticationCounter = CustomModules.getUtility().intToBytes(++counterVal, 3);
               return;
            case AES:
               authenticateAES(keyNo, keyType, key, authType);
               mCurrentKeyNo = keyNo;
               mCurrentAuth = authType;
               mIsAuthenticated = true;
               counterVal
                  = CustomModules.getUtility().bytesToInt(mAuthenticationCounter);
               mAuthenticationCounter = CustomModules.getUtility().intToBytes(++counterVal, 3);
               return;
            // An auth type outside Native, ISO and AES only logs a message and breaks, with no
            // exchange and no counter change.
            default: {
               int scrollBarFadeDuration = ViewConfiguration.getScrollBarFadeDuration();
               Object[] ownerResult = new Object[1];
               decodeString("", (scrollBarFadeDuration >> 16) + 1, ownerResult);
               String owner = ((String) ownerResult[0]).intern();
               int normalizeMetaState = KeyEvent.normalizeMetaState(0);
               Object[] messageResult = new Object[1];
               decodeString("", 1 - normalizeMetaState, messageResult);
               modulesObj.logger.log(ILogger.LogLevel.DEBUG,
                     owner, ((String) messageResult[0]).intern());
               break;
            }
         }
      } catch (ArrayIndexOutOfBoundsException e) {
         float length = PointF.length(0.0F, 0.0F);
         Object[] errorResult = new Object[1];
         decodeString("", (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 1, errorResult);
         // An ArrayIndexOutOfBoundsException raised during the exchange or the counter update is
         // reported as an InvalidResponseLengthException.
         throw new InvalidResponseLengthException(((String) errorResult[0]).intern());
      }
      // Reached only through the default branch, since each successful case returns before this
      // step.
      guardPrev = (guardLast + 73) % 128;
   }

   /**
    * Fixed starting value for decodeKey; decodeString XORs it with a second constant before
    * decrypting.
    */
   static void initDecodeKey() {
      decodeKey = 4389407965708544877L;
   }
}
