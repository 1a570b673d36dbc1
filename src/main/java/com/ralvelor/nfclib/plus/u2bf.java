/*
 * Implements IPlusSL1 on top of u2cb by rejecting almost every operation. Each rejecting method
 * builds a message with the string decoder notify(String, int, Object[]) and throws
 * NotSupportedException, while transceive and getReader pass through to u2cb. writeTrailer, both
 * sector authentications and getSectorCount pack their arguments into an array and go through the
 * dispatcher notify(int, Object[], ...), which computes a branch number and throws from the branch
 * it picks. The static counters asBinder and onTransact are shared by every instance; most calls
 * set one from the other modulo 128, and some test the parity of that sum to choose between a
 * NullPointerException, an ArithmeticException and the NotSupportedException path.
 */
package com.ralvelor.nfclib.plus;

import android.graphics.Color;
import android.nfc.tech.NfcA;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.classic.IMFClassic;
import com.ralvelor.nfclib.exceptions.NotSupportedException;
import com.ralvelor.nfclib.interfaces.IReader;
import com.ralvelor.nfclib.ultralight.UltralightAESCommand;
import com.text.decoding.DecodeState;

import java.util.Random;

import cache.ActiveThreadCountCache;
import cache.BoundedRandomCache;
import cache.CpuTimeCache;
import cache.ElapsedRealtimeCache;
import cache.FreeMemoryCache;
import cache.MaxMemoryCache;
import cache.PidCache;
import cache.RandomCache;
import cache.ThreadPriorityCache;
import cache.TidCache;
import cache.TotalMemoryCache;
import cache.UidCache;
import cache.UptimeCache;

final class u2bf extends u2cb implements IPlusSL1 {
    /**
     * INotificationSideChannelDefault and INotificationSideChannelStub are a second counter pair,
     * written only by the decoder; each write is the other plus a constant, modulo 128.
     */
    private static int INotificationSideChannelDefault = 1;
    private static int INotificationSideChannelStub;
    /**
     * asBinder and onTransact are the parity counters for the public methods; each write is a
     * non-negative sum modulo 128, so both stay in 0..127.
     */
    private static int asBinder = 1;
    /**
     * Key mixed into every decoded character; it is zero until asInterface() runs from the static
     * initializer.
     */
    private static long asInterface;
    private static int onTransact;
    private IMFClassic access100 = null;
    private NfcA access000 = null;

    static {
        // This call must come first: the decoder XORs with asInterface, so decoding before it
        // would use a zero key.
        asInterface();
        MotionEvent.axisFromString("");
        android.os.Process.getThreadPriority(0);
        TextUtils.lastIndexOf("", '0', 0, 0);
        int remainder = 94 % 128;
    }

    /**
     * Picks one of the unsupported operations from the mixed arguments; every branch throws.
     */
    private static Object notify(int noiseA, Object[] args, int noiseB, int noiseC, int opcodeA, int opcodeB,
            int noiseD) {
        // maskA, maskB and sum mix the opcodes with the noise values through bitwise and
        // arithmetic steps; int products wrap modulo 2^32, so the large coefficients never raise
        // an error.
        int notOpcodeA = ~opcodeA;
        int maskA = ~(notOpcodeA | opcodeB | noiseD);
        int maskB = ~(~noiseD | opcodeB) | ~(opcodeB | opcodeA);
        int sum = opcodeB + opcodeA + noiseC + 32217706 * noiseA + 238734613 * noiseB;
        int sumSquared = sum * sum;
        int mix = 1127137324 * opcodeB - 440746823 + 1127135646 * opcodeA + maskA * 839 + notOpcodeA * -839
                + maskB * 839 + 1127136485 * noiseC
                + 976419026 * noiseA + 1106960329 * noiseB + 279773184 * sumSquared;
        // selector is a wrapped polynomial in all the inputs; only the exact values 1 to 5 get
        // their own branch, and every other value, including zero and negatives, reaches the
        // innermost branch.
        int selector = opcodeB * -3446596 - 528416768 + opcodeA * 677943110 + maskA * 1806788795
                + notOpcodeA * -1806788795 + maskB * 1806788795
                + noiseC * -1810235392 + noiseA * -154927104 + noiseB * -131989504 + sumSquared * -1876361216
                + mix * mix * -1943076864;
        // Each branch casts args entries by position, so the caller's array must be long enough
        // and typed for the branch reached, or a ClassCastException or
        // ArrayIndexOutOfBoundsException is thrown before the branch's own exception.
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    if (selector != 4) {
                        if (selector != 5) {
                            // Fallback branch: reads three entries, the reader, a Number and a
                            // byte array.
                            u2bf reader = (u2bf) args[0];
                            Number number = (Number) args[1];
                            byte[] firstBytes = (byte[]) args[2];
                            // There is no parity test here, so this branch always ends in
                            // NotSupportedException.
                            asBinder = (onTransact + 65) % 128;
                            IMFClassic classic = reader.access100;
                            // The seed is 1693 plus the fading edge length shifted right by 16,
                            // which adds zero for any length below 65536.
                            int fadingEdgeLength = ViewConfiguration.getFadingEdgeLength();
                            Object[] result = new Object[1];
                            notify("",
                                    (fadingEdgeLength >> 16) + 1693, result);
                            // intern() returns the pooled copy of the decoded text, and that text
                            // becomes the exception message.
                            throw new NotSupportedException(((String) result[0]).intern());
                        }
                        // Branch 5 reads five entries: the reader, a Number and three byte arrays.
                        u2bf reader = (u2bf) args[0];
                        Number number = (Number) args[1];
                        byte[] firstBytes = (byte[]) args[2];
                        byte[] secondBytes = (byte[]) args[3];
                        byte[] thirdBytes = (byte[]) args[4];
                        onTransact = (asBinder + 11) % 128;
                        IMFClassic classic = reader.access100;
                        int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
                        Object[] result = new Object[1];
                        notify("",
                                1693 - (minimumFlingVelocity >> 16), result);
                        throw new NotSupportedException(((String) result[0]).intern());
                    }
                    // Branch 4 reads the reader and a Number. With onTransact at 0 the counter is
                    // 47, which is odd, so asBinder becomes 47 and the message path runs.
                    u2bf reader = (u2bf) args[0];
                    Number number = (Number) args[1];
                    int counter = onTransact + 47;
                    asBinder = counter % 128;
                    if (counter % 2 == 0) {
                        IMFClassic classic = reader.access100;
                        // throw null raises a NullPointerException; this is the even-counter
                        // outcome.
                        throw null;
                    }
                    IMFClassic classic = reader.access100;
                    // The touch slop is shifted right by 8, so any slop below 256 leaves the seed
                    // at 1693.
                    int touchSlop = ViewConfiguration.getTouchSlop();
                    Object[] result = new Object[1];
                    notify("",
                            (touchSlop >> 8) + 1693, result);
                    throw new NotSupportedException(((String) result[0]).intern());
                }
                // Branch 3 reads only the reader. Elapsed realtime is reduced to its sign, so any
                // positive uptime gives the seed 1692 + 1 = 1693.
                u2bf reader = (u2bf) args[0];
                asBinder = (onTransact + 105) % 128;
                IMFClassic classic = reader.access100;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Object[] result = new Object[1];
                notify("",
                        (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 1692, result);
                throw new NotSupportedException(((String) result[0]).intern());
            }
            // Branch 2 reads only the reader. An odd counter throws ArithmeticException; for
            // example asBinder 1 gives 72, which is even, so the message path runs.
            u2bf reader = (u2bf) args[0];
            int counter = asBinder + 71;
            onTransact = counter % 128;
            if (counter % 2 != 0) {
                IMFClassic classic = reader.access100;
                throw new ArithmeticException();
            }
            IMFClassic classic = reader.access100;
            int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
            Object[] result = new Object[1];
            notify("",
                    1693 - (pressedStateDuration >> 16), result);
            throw new NotSupportedException(((String) result[0]).intern());
        }
        // Branch 1 reads the same three entries as the fallback branch. An odd asBinder + 65
        // throws NullPointerException; asBinder 1 gives 66, which goes on to the message.
        u2bf reader = (u2bf) args[0];
        Number number = (Number) args[1];
        byte[] firstBytes = (byte[]) args[2];
        int counter = asBinder + 65;
        onTransact = counter % 128;
        if (counter % 2 != 0) {
            IMFClassic classic = reader.access100;
            throw null;
        }
        IMFClassic classic = reader.access100;
        int indexOf = TextUtils.indexOf("", "");
        Object[] result = new Object[1];
        notify("",
                indexOf + 1693, result);
        throw new NotSupportedException(((String) result[0]).intern());
    }

    /**
     * Decodes an obfuscated string with the given seed and stores it in {@code out[0]}.
     */
    private static void notify(String encoded, int seed, Object[] out) {
        INotificationSideChannelStub = (INotificationSideChannelDefault + 41) % 128;
        // Runs in two passes. The first maps each input char through IPlus.CardDetails.x with the
        // shared DecodeState and XORs the result with a key built from asInterface; the second
        // narrows each long to a char.
        char[] chars = encoded.toCharArray();
        DecodeState state = new DecodeState();
        state.seed = seed;
        int length = chars.length;
        long[] decoded = new long[length];
        state.index = 0;
        // The loop ends only if UltralightAESCommand.v advances state.index, because the loop body
        // never changes the index itself.
        while (state.index < chars.length) {
            decoded[state.index] = IPlus.CardDetails.x(chars[state.index], state, state)
                    ^ (asInterface ^ 0x7e7408580870a4a9L);
            UltralightAESCommand.v(state, state);
        }
        char[] plain = new char[length];
        // The index is reset because the first pass left it at chars.length, and the second pass
        // must start from 0.
        state.index = 0;
        INotificationSideChannelDefault = (INotificationSideChannelStub + 65) % 128;
        while (state.index < chars.length) {
            INotificationSideChannelStub = (INotificationSideChannelDefault + 17) % 128;
            // The cast keeps only the low 16 bits of each decoded long.
            plain[state.index] = (char) decoded[state.index];
            UltralightAESCommand.v(state, state);
        }
        // The result is returned through out[0]; callers pass a fresh one-element array and read
        // it back.
        out[0] = new String(plain);
    }

    public u2bf(CustomModules customModules) {
        super(customModules);
    }

    @Override
    public final int getBlockCountInSector(int value) {
        // With onTransact at 0 the counter is 95, which is odd, so the NotSupportedException path
        // runs; an even counter throws ArithmeticException instead.
        int counter = onTransact + 95;
        asBinder = counter % 128;
        if (counter % 2 == 0) {
            throw new ArithmeticException();
        }
        int scrollBarSize = ViewConfiguration.getScrollBarSize();
        Object[] result = new Object[1];
        notify("",
                (scrollBarSize >> 8) + 1693, result);
        throw new NotSupportedException(((String) result[0]).intern());
    }

    @Override
    public final int sectorToBlock(int value) {
        // With asBinder at 1 the counter is 36, which is even, so NotSupportedException is thrown;
        // an odd counter reaches throw null and raises a NullPointerException.
        int counter = asBinder + 35;
        onTransact = counter % 128;
        if (counter % 2 == 0) {
            int maximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
            Object[] result = new Object[1];
            notify("",
                    (maximumFlingVelocity >> 16) + 1693, result);
            throw new NotSupportedException(((String) result[0]).intern());
        }
        throw null;
    }

    @Override
    public final byte[] readBlock(int value) {
        // There is no parity test here, so every call advances onTransact and then throws
        // NotSupportedException.
        onTransact = (asBinder + 55) % 128;
        int defaultSize = View.getDefaultSize(0, 0);
        Object[] result = new Object[1];
        notify("",
                defaultSize + 1693, result);
        throw new NotSupportedException(((String) result[0]).intern());
    }

    @Override
    public final void writeBlock(int key, byte[] pass) {
        // Same shape as readBlock: the key and data are never read, and the call always throws.
        onTransact = (asBinder + 21) % 128;
        int keyRepeatTimeout = ViewConfiguration.getKeyRepeatTimeout();
        Object[] result = new Object[1];
        notify("",
                1693 - (keyRepeatTimeout >> 16), result);
        throw new NotSupportedException(((String) result[0]).intern());
    }

    @Override
    public final byte[] transceive(byte[] key) {
        asBinder = (onTransact + 19) % 128;
        // Delegates the exchange to u2cb, then tests parity. An even onTransact + 123 throws
        // NullPointerException and drops the response; odd returns it unchanged, for example
        // onTransact 0 gives 123.
        byte[] returnVal = super.transceive(key);
        int counter = onTransact + 123;
        asBinder = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        return returnVal;
    }

    @Override
    public final byte[] getUID() {
        asBinder = (onTransact + 25) % 128;
        int capsMode = TextUtils.getCapsMode("", 0, 0);
        Object[] result = new Object[1];
        notify("",
                capsMode + 1693, result);
        throw new NotSupportedException(((String) result[0]).intern());
    }

    @Override
    public final byte[] getManufacturerUID() {
        onTransact = (asBinder + 27) % 128;
        // The window touch slop is shifted right by 8, so any value below 256 keeps the seed at
        // 1693.
        int windowTouchSlop = ViewConfiguration.getWindowTouchSlop();
        Object[] result = new Object[1];
        notify("",
                (windowTouchSlop >> 8) + 1693, result);
        throw new NotSupportedException(((String) result[0]).intern());
    }

    @Override
    public final boolean isNXP() {
        asBinder = (onTransact + 77) % 128;
        int lastIndexOf = TextUtils.lastIndexOf("", '0');
        Object[] result = new Object[1];
        notify("",
                1692 - lastIndexOf, result);
        throw new NotSupportedException(((String) result[0]).intern());
    }

    @Override
    public final byte[] getVersion() {
        onTransact = (asBinder + 9) % 128;
        // Color.argb with four zero channels packs to 0, so the seed is 1693.
        int argb = Color.argb(0, 0, 0, 0);
        Object[] result = new Object[1];
        notify("",
                1693 - argb, result);
        throw new NotSupportedException(((String) result[0]).intern());
    }

    @Override
    public final IReader getReader() {
        // Pass-through: the reader comes from u2cb unchanged.
        return super.getReader();
    }

    @Override
    public final int getTotalMemory() {
        // With asBinder at 1 the counter is 16, which is even, so the message built from seed base
        // 59879 is thrown; an odd counter throws NullPointerException.
        int counter = asBinder + 15;
        onTransact = counter % 128;
        if (counter % 2 == 0) {
            int pressedStateDuration = ViewConfiguration.getPressedStateDuration();
            Object[] result = new Object[1];
            notify("",
                    59879 - (pressedStateDuration >> 16), result);
            throw new NotSupportedException(((String) result[0]).intern());
        }
        throw null;
    }

    static void asInterface() {
        // Sets the decoding key; the static initializer calls it when the class loads, before any
        // instance exists.
        asInterface = -6981212076787251074L;
    }

    @Override
    public final void writeTrailer(int key, byte[] ivData_1,
                                byte[] ivData_2, byte[] ivData_vals_1) {
        // Five entries: the receiver and all four arguments, in the layout the five-entry branch
        // casts.
        Object[] args = {this, key, ivData_1, ivData_2, ivData_vals_1};
        int elapsedFirst;
        // Cached sample: the counter is bumped on every call, and the clock is read and stored
        // only when the pre-increment count is a multiple of 5366460; otherwise the stored value
        // is reused. Both reads here bump the same counter.
        if (ElapsedRealtimeCache.calls++ % 5366460 != 0) {
            elapsedFirst = ElapsedRealtimeCache.value;
        } else {
            elapsedFirst = (int) SystemClock.elapsedRealtime();
            ElapsedRealtimeCache.value = elapsedFirst;
        }
        int elapsedSecond;
        if (ElapsedRealtimeCache.calls++ % 5366460 != 0) {
            elapsedSecond = ElapsedRealtimeCache.value;
        } else {
            elapsedSecond = (int) SystemClock.elapsedRealtime();
            ElapsedRealtimeCache.value = elapsedSecond;
        }
        int uid;
        // Same cached-sample scheme for the uid, with its own period of 8246665 shared with
        // authenticateSectorWithKeyB.
        if (UidCache.calls++ % 8246665 != 0) {
            uid = UidCache.value;
        } else {
            uid = android.os.Process.myUid();
            UidCache.value = uid;
        }
        int pid;
        if (PidCache.calls++ % 8993277 != 0) {
            pid = PidCache.value;
        } else {
            pid = android.os.Process.myPid();
            PidCache.value = pid;
        }
        // The opcodes -10450557 and 10450562 sum to 5, and the clock, uid and pid samples fill the
        // noise slots. The dispatcher always throws, so this method never completes normally.
        notify(uid, args, pid, elapsedSecond, -10450557, 10450562, elapsedFirst);
    }

    @Override
    public final void authenticateSectorWithKeyA(int key, byte[] iv) {
        // Three entries: the receiver, the boxed key and the IV.
        Object[] args = {this, key, iv};
        int threadCount;
        if (ActiveThreadCountCache.calls++ % 8523676 != 0) {
            threadCount = ActiveThreadCountCache.value;
        } else {
            threadCount = Thread.activeCount();
            ActiveThreadCountCache.value = threadCount;
        }
        int cpuTime;
        if (CpuTimeCache.calls++ % 7642681 != 0) {
            cpuTime = CpuTimeCache.value;
        } else {
            // The long CPU time is truncated to its low 32 bits, which is all the int noise
            // parameter holds.
            cpuTime = (int) android.os.Process.getElapsedCpuTime();
            CpuTimeCache.value = cpuTime;
        }
        int totalMemory;
        if (TotalMemoryCache.calls++ % 8200558 != 0) {
            totalMemory = TotalMemoryCache.value;
        } else {
            totalMemory = (int) Runtime.getRuntime().totalMemory();
            TotalMemoryCache.value = totalMemory;
        }
        int tid;
        if (TidCache.calls++ % 8180765 != 0) {
            tid = TidCache.value;
        } else {
            tid = android.os.Process.myTid();
            TidCache.value = tid;
        }
        // The two opcodes are negatives of each other and sum to 0. Thread count, CPU time, total
        // memory and thread id fill the noise slots.
        notify(totalMemory, args, tid, cpuTime, -1109353147, 1109353147, threadCount);
    }

    @Override
    public final void authenticateSectorWithKeyB(int value, byte[] data) {
        // Three entries: the receiver, the boxed value and the data array.
        Object[] args = {this, value, data};
        int maxMemory;
        if (MaxMemoryCache.calls++ % 5820609 != 0) {
            maxMemory = MaxMemoryCache.value;
        } else {
            maxMemory = (int) Runtime.getRuntime().maxMemory();
            MaxMemoryCache.value = maxMemory;
        }
        int uid;
        if (UidCache.calls++ % 8246665 != 0) {
            uid = UidCache.value;
        } else {
            uid = android.os.Process.myUid();
            UidCache.value = uid;
        }
        int uptime;
        if (UptimeCache.calls++ % 7443135 != 0) {
            uptime = UptimeCache.value;
        } else {
            uptime = (int) SystemClock.uptimeMillis();
            UptimeCache.value = uptime;
        }
        int cpuTime;
        if (CpuTimeCache.calls++ % 7642681 != 0) {
            cpuTime = CpuTimeCache.value;
        } else {
            cpuTime = (int) android.os.Process.getElapsedCpuTime();
            CpuTimeCache.value = cpuTime;
        }
        // The opcodes sum to 1, and uptime, CPU time, uid and max memory are passed as noise.
        notify(uptime, args, cpuTime, uid, -62676909, 62676910, maxMemory);
    }

    @Override
    public final int getSectorCount() {
        // Only the receiver is packed, since the branch reached here reads just args[0].
        Object[] args = {this};
        int freeMemory;
        if (FreeMemoryCache.calls++ % 6406018 != 0) {
            freeMemory = FreeMemoryCache.value;
        } else {
            freeMemory = (int) Runtime.getRuntime().freeMemory();
            FreeMemoryCache.value = freeMemory;
        }
        int random;
        if (RandomCache.calls++ % 5998915 != 0) {
            random = RandomCache.value;
        } else {
            random = new Random().nextInt();
            RandomCache.value = random;
        }
        int priority;
        if (ThreadPriorityCache.calls++ % 6904796 != 0) {
            priority = ThreadPriorityCache.value;
        } else {
            priority = Thread.currentThread().getPriority();
            ThreadPriorityCache.value = priority;
        }
        int boundedRandom;
        if (BoundedRandomCache.calls++ % 9978641 != 0) {
            boundedRandom = BoundedRandomCache.value;
        } else {
            // nextInt with this bound yields a value from 0 to 2130390277.
            boundedRandom = new Random().nextInt(2130390278);
            BoundedRandomCache.value = boundedRandom;
        }
        // The opcodes sum to 2. The dispatcher never returns normally, so this method ends in
        // whatever exception the dispatcher throws.
        return ((Integer) notify(priority, args, boundedRandom, random, -1633702725, 1633702727, freeMemory)).intValue();
    }
}
