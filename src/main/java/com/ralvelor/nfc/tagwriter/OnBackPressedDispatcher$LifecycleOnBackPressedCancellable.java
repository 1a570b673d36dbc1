package com.ralvelor.nfc.tagwriter;

import java.util.Arrays;

public class OnBackPressedDispatcher$LifecycleOnBackPressedCancellable extends setMessage {
    private static int stateA;
    private static char[] encodedChars;
    private static long xorKey;
    private static final String TAG;
    private static int stateB;
    private IResultReceiver receiver;
    private byte address;
    private int offset;
    private int maxLength;
    private int blockSize;
    private int memorySize;

    @Override
    public final void INotificationSideChannel(byte b, byte b1, byte[] bs) {
        int n = (stateA + 125) % 128;
        stateB = n;
        if (n % 2 == 0) {
        }
        super.INotificationSideChannel(b, b1, bs);
        int n2 = (stateB + 101) % 128;
        stateA = n2;
        if (n2 % 2 != 0) {
        }
    }

    @Override
    public final byte[] INotificationSideChannel(byte b, byte b2) {
        int n = (stateA + 77) % 128;
        stateB = n;
        if (n % 2 != 0) {
        }
        byte[] v = super.INotificationSideChannel(b, b2);
        int n2 = (stateA + 89) % 128;
        stateB = n2;
        if (n2 % 2 == 0) {
        }
        return v;
    }

    @Override
    public final byte[] INotificationSideChannel(byte b, byte[] data, byte[] bs) {
        int n = (stateA + 19) % 128;
        stateB = n;
        boolean bl = n % 2 == 0;
        byte[] v = super.INotificationSideChannel(b, data, bs);
        if (bl) {
            // always throws NullPointerException
            ((OnBackPressedDispatcher$LifecycleOnBackPressedCancellable) null).superHashCode();
        }
        int n2 = (stateA + 21) % 128;
        stateB = n2;
        if (n2 % 2 == 0) {
        }
        return v;
    }

    @Override
    public final byte[] cancelAll(byte b) {
        int n = (stateA + 89) % 128;
        stateB = n;
        if (n % 2 == 0) {
        }
        byte[] v = super.cancelAll(b);
        int n2 = (stateA + 15) % 128;
        stateB = n2;
        if (n2 % 2 == 0) {
        }
        return v;
    }

    @Override
    public final setItems notify_3() {
        int n = (stateB + 99) % 128;
        stateA = n;
        boolean bl = n % 2 != 0;
        setItems setItems = super.notify_3();
        if (bl) {
            // always throws NullPointerException
            ((OnBackPressedDispatcher$LifecycleOnBackPressedCancellable) null).superHashCode();
        }
        return setItems;
    }

    @Override
    public final void notify(byte b, byte[] data, byte[] bs) {
        int n = (stateA + 45) % 128;
        stateB = n;
        if (n % 2 == 0) {
        }
        super.notify(b, data, bs);
        int n2 = (stateB + 103) % 128;
        stateA = n2;
        if (n2 % 2 == 0) {
        }
    }

    OnBackPressedDispatcher$LifecycleOnBackPressedCancellable(ParcelableVolumeInfo parcelableVolumeInfo) {
        super(parcelableVolumeInfo);
        this.address = 32;
        this.offset = 0;
        try {
            cancelAll_2.notify(setOnDismissListener.cancelAll.INotificationSideChannel,
                    OnBackPressedDispatcher$LifecycleOnBackPressedCancellable.decode(9, 0, '\u0000').intern(),
                    OnBackPressedDispatcher$LifecycleOnBackPressedCancellable.decode(22, 9, '\u1061').intern());
            this.maxLength = 512;
            this.blockSize = 4;
            this.memorySize = this.maxLength * this.blockSize;
        } catch (Exception e) {
            cancelAll_2.notify(setOnDismissListener.cancelAll.INotificationSideChannel,
                    OnBackPressedDispatcher$LifecycleOnBackPressedCancellable.decode(9, 0, '\u0000').intern(),
                    e.getMessage());
            throw new PlaybackStateCompat$ShuffleMode(e.getMessage());
        }
    }

    private int getBlockSize() {
        int n = (stateB + 105) % 128;
        stateA = n;
        if (n % 2 != 0) {
        }
        int n2 = this.blockSize;
        int n3 = (stateB + 17) % 128;
        stateA = n3;
        if (n3 % 2 != 0) {
        }
        return n2;
    }

    @Override
    public final int cancel_3() {
        int n = (stateA + 29) % 128;
        stateB = n;
        boolean bl = n % 2 == 0;
        int n2 = this.maxLength;
        int n3 = (stateA + 77) % 128;
        stateB = n3;
        if (n3 % 2 != 0) {
        }
        return n2;
    }

    @Override
    public void writeNDEF(create create) {
        if (create == null) {
            throw new PlaybackStateCompat$ErrorCode(OnBackPressedDispatcher$LifecycleOnBackPressedCancellable.decode(30, 31, '\u3423').intern());
        }
        if (!this.notify_4()) {
            throw new PlaybackStateCompat$ErrorCode(OnBackPressedDispatcher$LifecycleOnBackPressedCancellable.decode(25, 61, '\uc5e1').intern());
        }
        byte[] capability = this.INotificationSideChannel(this.address, (byte) 0);
        if ((capability[1] & 3) != 0) {
            throw new PlaybackStateCompat$ErrorCode(OnBackPressedDispatcher$LifecycleOnBackPressedCancellable.decode(48, 190, '\u0000').intern());
        }
        boolean bl = false;
        byte[] bArray = create.INotificationSideChannel$Default();
        if (bArray.length > 254) {
            int n = (stateA + 115) % 128;
            stateB = n;
            bl = true;
        }
        if (bl && bArray.length > 1016) {
            throw new PlaybackStateCompat$ErrorCode(OnBackPressedDispatcher$LifecycleOnBackPressedCancellable.decode(23, 86, '\u0000').intern() + bArray.length + OnBackPressedDispatcher$LifecycleOnBackPressedCancellable.decode(66, 109, '\ue6d9').intern() + 1016);
        }
        // NDEF TLV header: three-byte length form for messages longer than 254 bytes
        byte[] aType;
        if (bArray.length > 254) {
            int n = (stateA + 9) % 128;
            stateB = n;
            aType = ParcelableVolumeInfo.notify_3().cancel(new byte[][]{{3, -1}, ParcelableVolumeInfo.notify_3().cancelAll(ParcelableVolumeInfo.notify_3().INotificationSideChannel(bArray.length, 2))});
            int n2 = (stateB + 45) % 128;
            stateA = n2;
        } else {
            aType = new byte[]{3, (byte) bArray.length};
        }
        byte[] tail = ParcelableVolumeInfo.notify_3().cancel(new byte[][]{aType, bArray});
        if (bArray.length < 1016) {
            tail = ParcelableVolumeInfo.notify_3().notify(tail, (byte) -2);
        }
        int nbBlock = tail.length / 4;
        // the TLV goes after the 4-byte (E1h) or 8-byte (E2h) capability container
        int page = capability[0] == -30 ? 2 : 1;
        int offset = 0;
        for (int i = 0; i < nbBlock;) {
            int n = (stateA + 99) % 128;
            stateB = n;
            if (n % 2 == 0) {
            }
            byte[] block = Arrays.copyOfRange(tail, offset, offset + 4);
            this.INotificationSideChannel(this.address, (byte) page, block);
            ++page;
            ++i;
            offset += 4;
        }
        int remainder = tail.length % 4;
        if (remainder > 0) {
            byte[] oneBlock = Arrays.copyOfRange(tail, tail.length - remainder, tail.length);
            oneBlock = Arrays.copyOfRange(oneBlock, 0, 4);
            this.INotificationSideChannel(this.address, (byte) page, oneBlock);
        }
    }

    @Override
    public create readNDEF() {
        int n = (stateA + 43) % 128;
        stateB = n;
        if (n % 2 != 0) {
        }
        if (!this.notify_4()) {
            throw new PlaybackStateCompat$ErrorCode(OnBackPressedDispatcher$LifecycleOnBackPressedCancellable.decode(25, 61, '\uc5e1').intern());
        }
        if ((this.INotificationSideChannel(this.address, (byte) 0)[1] & 12) != 0) {
            throw new PlaybackStateCompat$ErrorCode(OnBackPressedDispatcher$LifecycleOnBackPressedCancellable.decode(47, 238, '\u0000').intern());
        }
        byte[] capability = this.INotificationSideChannel(this.address, (byte) 0);
        // block of the TLV: past a skipped TLV, else after the 4-byte (E1h) or 8-byte (E2h) capability container
        int start = this.offset != 0 ? this.offset : capability[0] == -30 ? 2 : 1;
        byte[] tlvBlock = null;
        if (capability[0] == -31) {
            int n2 = (stateA + 95) % 128;
            stateB = n2;
            tlvBlock = this.INotificationSideChannel(this.address, (byte) start);
        } else if (capability[0] == -30) {
            tlvBlock = this.INotificationSideChannel(this.address, (byte) start);
        }
        int check;
        int dataStart = 0;
        if (tlvBlock[0] == 3 && tlvBlock[1] != 0) {
            n = (stateB + 121) % 128;
            stateA = n;
            if (tlvBlock[1] == -1) {
                check = ParcelableVolumeInfo.notify_3().notify(new byte[]{tlvBlock[3], tlvBlock[2]});
            } else {
                check = ParcelableVolumeInfo.notify_3().notify(new byte[]{tlvBlock[1]});
            }
        } else {
            dataStart = start;
            byte[] check2 = this.INotificationSideChannel(this.address, (byte) dataStart);
            if (check2[0] != -3) {
                check = 0;
            } else {
                if (check2[1] == 0) {
                    throw new PlaybackStateCompat$ErrorCode(OnBackPressedDispatcher$LifecycleOnBackPressedCancellable.decode(15, 175, '\u0000').intern());
                }
                int msgSize = check2[1] == -1 ? 0 : 1;
                int cc = msgSize != 0 ? ParcelableVolumeInfo.notify_3().notify(new byte[]{check2[1]}) : ParcelableVolumeInfo.notify_3().notify(new byte[]{check2[3], check2[2]});
                int skip = cc % this.getBlockSize() != 0 ? cc / this.getBlockSize() + 1 + dataStart : cc / this.getBlockSize() + dataStart;
                this.offset = skip;
                create next = this.readNDEF();
                n = (stateB + 91) % 128;
                stateA = n;
                if (n % 2 != 0) {
                }
                return next;
            }
        }
        boolean bl3 = check >= 255;
        int dataStart2 = bl3 ? 4 : 2;
        int limit = check + dataStart2;
        int cc2 = limit;
        int nbBlock = cc2 / 4;
        byte[] data = null;
        int page = start;

        for (int i = 1; i <= nbBlock; ++i) {
            byte[] block = this.INotificationSideChannel(this.address, (byte) page);
            data = ParcelableVolumeInfo.notify_3().cancel(new byte[][]{data, block});
            ++page;
        }
        if (cc2 % 4 > 0) {
            byte[] block = this.INotificationSideChannel(this.address, (byte) page);
            data = ParcelableVolumeInfo.notify_3().cancel(new byte[][]{data, block});
        }
        data = Arrays.copyOfRange(data, dataStart2, dataStart2 + check);
        return new show(data);
    }

    @Override
    public final boolean notify_4() {
        int n = (stateA + 11) % 128;
        stateB = n;
        if (n % 2 == 0) {
        }
        if (this.receiver == null) {
            this.receiver = new IResultReceiver(super.INotificationSideChannel);
            this.receiver.dataLength = 4;
            boolean bl = this.memorySize != 2048;
            if (!bl) {
                int n3 = (stateB + 1) % 128;
                stateA = n3;
                if (n3 % 2 != 0) {
                }
                this.receiver.blockCount = 512;
            }
            this.receiver.state = MediaSessionCompatApi24$CallbackProxy.onConnected;
        }
        boolean bl = this.receiver.notify_4();
        int n4 = (stateA + 65) % 128;
        stateB = n4;
        if (n4 % 2 == 0) {
        }
        return bl;
    }

    @Override
    public final void cancelAll() {
        int n = (stateB + 119) % 128;
        stateA = n;
        if (n % 2 != 0) {
        }
        this.INotificationSideChannel(this.address, (byte) 1, new byte[]{});
        this.INotificationSideChannel(this.address, (byte) 2, new byte[]{});
        int n2 = (stateA + 43) % 128;
        stateB = n2;
        if (n2 % 2 != 0) {
        }
    }

    @Override
    public int getTotalMemory() {
        int n = (stateA + 67) % 128;
        stateB = n;
        boolean bl = n % 2 == 0;
        int n2 = this.memorySize;
        if (bl) {
            // always throws NullPointerException
            ((OnBackPressedDispatcher$LifecycleOnBackPressedCancellable) null).superHashCode();
        }
        int n3 = (stateB + 47) % 128;
        stateA = n3;
        if (n3 % 2 != 0) {
        }
        return n2;
    }

    @Override
    public byte[] getUID() {
        int n = (stateB + 117) % 128;
        stateA = n;
        boolean visible = n % 2 == 0;
        byte[] v = this.INotificationSideChannel$Default_2.INotificationSideChannel$Default();
        int n2 = (stateA + 41) % 128;
        stateB = n2;
        if (n2 % 2 != 0) {
        }
        return v;
    }

    @Override
    public byte[] getManufacturerUID() {
        int n = (stateB + 5) % 128;
        stateA = n;
        boolean visible = n % 2 != 0;
        byte[] v = this.INotificationSideChannel$Default_2.INotificationSideChannel$Default();
        return v;
    }

    @Override
    public boolean isNXP() {
        int n = (stateB + 31) % 128;
        stateA = n;
        boolean visible = n % 2 != 0;
        if (this.getUID()[6] == 4) {
            int n2 = (stateA + 43) % 128;
            stateB = n2;
            if (n2 % 2 != 0) {
            }
            int n3 = (stateB + 111) % 128;
            stateA = n3;
            if (n3 % 2 != 0) {
            }
            return true;
        }
        return false;
    }

    @Override
    public final void cancel() {
        cancelAll_2.notify(setOnDismissListener.cancelAll.INotificationSideChannel, TAG, OnBackPressedDispatcher$LifecycleOnBackPressedCancellable.decode(25, 299, '\u78a0').intern() + this.cancel_3());
        int i = 1;
        while (i < this.cancel_3() - 1) {
            int n = (stateA + 71) % 128;
            stateB = n;
            if (n % 2 == 0) {
                this.notify((byte) 39, ParcelableVolumeInfo.notify_3().INotificationSideChannel(i, 4), ImmLeaksCleaner.notify);
                i += 66;
            } else {
                this.notify((byte) 32, ParcelableVolumeInfo.notify_3().INotificationSideChannel(i, 2), ImmLeaksCleaner.notify);
                ++i;
            }
        }
        int n2 = (stateB + 51) % 128;
        stateA = n2;
        if (n2 % 2 != 0) {
        }
    }

    private static String decode(int length, int start, char xorByte) {
        int n = (stateA + 117) % 128;
        stateB = n;
        if (n % 2 == 0) {
        }
        char[] string = new char[length];
        for (int i = 0; i < length; ++i) {
            string[i] = (char) (encodedChars[start + i] ^ i * xorKey ^ xorByte);

            int n2 = (stateB + 103) % 128;
            stateA = n2;
            if (n2 % 2 != 0) {
            }
        }
        return new String(string);
    }

    static {
        stateB = 1;
        OnBackPressedDispatcher$LifecycleOnBackPressedCancellable.initEncodedData();
        TAG = OnBackPressedDispatcher$LifecycleOnBackPressedCancellable.class.getSimpleName();
        int n = (stateA + 89) % 128;
        stateB = n;
        if (n % 2 != 0) {
        }
    }

    static void initEncodedData() {
        encodedChars = new char[]{};
        xorKey = -2315107741070716583L;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
