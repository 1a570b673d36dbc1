/*
 * Holds static factories that wrap a ParcelableVolumeInfo in other types, plus a classifier that
 * reads a byte array from the client and picks a MediaSessionCompatApi24$CallbackProxy constant.
 * Most factories just construct the wrapper. cancel_3, INotificationSideChannel_3 and the
 * one-argument INotificationSideChannel$Default return null for a null client, and otherwise throw
 * PlaybackStateCompat$ShuffleMode when setAdapter.INotificationSideChannel$Stub() is false.
 * Strings are built at run time by decode from encodedChars and key, which the static initializer
 * sets through cancel(). Almost every method also adds a constant to one of the static ints notify
 * and INotificationSideChannel and stores the sum modulo 128 in the other.
 */
package com.ralvelor.nfc.tagwriter;

public final class PlaybackStateCompatApi22 {
    public static int INotificationSideChannel;
    private static PlaybackStateCompatApi22 instance;
    private static char[] encodedChars;
    public static int notify;
    private static long key;

    static {
        // Starts notify at 1. cancel() must run before any decode call, because decode reads
        // encodedChars and key.
        notify = 1;
        cancel();
        instance = null;
        // INotificationSideChannel still has its default of 0 here, so i is 43 and notify becomes
        // 43.
        int i = INotificationSideChannel + 43;
        notify = i % 128;
        int i1 = i % 2;
    }

    /**
     * Private, so the only instance is the one made by INotificationSideChannel$Default().
     */
    private PlaybackStateCompatApi22() {
    }

    /**
     * Lazily creates the single shared instance and returns the same object on later calls.
     */
    public static PlaybackStateCompatApi22 INotificationSideChannel$Default() {
        int i = notify + 81;
        INotificationSideChannel = i % 128;
        int i1 = i % 2;
        // This check runs before the cached instance is read, so a false result throws even after
        // the instance exists.
        if (!setAdapter.INotificationSideChannel()) {
            throw new PlaybackStateCompat$ShuffleMode(decode(71, 0, '\u76e1').intern());
        }
        PlaybackStateCompatApi22 playbackStateCompatApi22 = instance;
        if (playbackStateCompatApi22 == null) {
            return instance = new PlaybackStateCompatApi22();
        }
        int i2 = notify + 49;
        INotificationSideChannel = i2 % 128;
        int i3 = i2 % 2;
        return playbackStateCompatApi22;
    }

    /**
     * Wraps the client in a send and returns it typed as onSaveInstanceState.
     */
    public static onSaveInstanceState cancelAll(ParcelableVolumeInfo createClient) {
        send send = new send(createClient);
        int i = notify + 55;
        INotificationSideChannel = i % 128;
        if ((i % 2 != 0 ? 1 : 0) != 1) {
            return send;
        }
        try {
            ((PlaybackStateCompatApi22) null).superHashCode();
            return send;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Wraps the client in a ResultReceiver$1.
     */
    public static onRetainNonConfigurationInstance notify(ParcelableVolumeInfo createClient) {
        ResultReceiver$1 resultReceiver_1 = new ResultReceiver$1(createClient);
        int i = INotificationSideChannel + 25;
        notify = i % 128;
        int i2 = i % 2;
        return resultReceiver_1;
    }

    /**
     * Wraps the client in an IResultReceiver$Stub$Proxy typed as getLifecycle.
     */
    public static getLifecycle INotificationSideChannel(ParcelableVolumeInfo createClient) {
        IResultReceiver$Stub$Proxy iResultReceiver_Stub_Proxy = new IResultReceiver$Stub$Proxy(createClient);
        int i = notify + 73;
        INotificationSideChannel = i % 128;
        if ((i % 2 != 0 ? 24 : 73) != 73) {
            try {
                ((PlaybackStateCompatApi22) null).superHashCode();
                return iResultReceiver_Stub_Proxy;
            } catch (Throwable e) {
                throw e;
            }
        }
        return iResultReceiver_Stub_Proxy;
    }

    /**
     * Wraps the client in a PlaybackStateCompatApi21$CustomAction.
     */
    public static getLastCustomNonConfigurationInstance notify_3(ParcelableVolumeInfo createClient) {
        PlaybackStateCompatApi21$CustomAction playbackStateCompatApi21$CustomAction = new PlaybackStateCompatApi21$CustomAction(createClient);
        int i = notify + 107;
        INotificationSideChannel = i % 128;
        int i2 = i % 2;
        return playbackStateCompatApi21$CustomAction;
    }

    /**
     * Wraps the client in an IResultReceiver$Stub typed as getSavedStateRegistry.
     */
    public static getSavedStateRegistry notify_4(ParcelableVolumeInfo createClient) {
        IResultReceiver$Stub iResultReceiver_Stub = new IResultReceiver$Stub(createClient);
        int i = INotificationSideChannel + 59;
        notify = i % 128;
        int i2 = i % 2;
        return iResultReceiver_Stub;
    }

    /**
     * Wraps the client in a ResultReceiver typed as onRetainCustomNonConfigurationInstance.
     */
    public static onRetainCustomNonConfigurationInstance cancelAll_2(ParcelableVolumeInfo createClient) {
        ResultReceiver resultReceiver = new ResultReceiver(createClient);
        int i = notify + 83;
        INotificationSideChannel = i % 128;
        int i2 = i % 2;
        return resultReceiver;
    }

    /**
     * Wraps the client in an IResultReceiver$Default typed as onBackPressed.
     */
    public static onBackPressed cancel(ParcelableVolumeInfo createClient) {
        IResultReceiver$Default iResultReceiver_Default = new IResultReceiver$Default(createClient);
        int i = INotificationSideChannel + 37;
        notify = i % 128;
        int i2 = i % 2;
        return iResultReceiver_Default;
    }

    /**
     * Wraps the client in a PlaybackStateCompatApi21 typed as getViewModelStore.
     */
    public static getViewModelStore notify_5(ParcelableVolumeInfo createClient) {
        PlaybackStateCompatApi21 playbackStateCompatApi21 = new PlaybackStateCompatApi21(createClient);
        int i = notify + 15;
        INotificationSideChannel = i % 128;
        if ((i % 2 != 0 ? 0 : 1) != 1) {
            try {
                ((PlaybackStateCompatApi22) null).superHashCode();
                return playbackStateCompatApi21;
            } catch (Throwable e) {
                throw e;
            }
        }
        return playbackStateCompatApi21;
    }

    /**
     * Classifies the client from a byte array reached through INotificationSideChannel$Default_2.
     * Two flag bits in byte 4 and a type byte in byte 5 choose the result, and a two-digit code
     * can override that when both flags are set.
     */
    public static MediaSessionCompatApi24$CallbackProxy notify_6(ParcelableVolumeInfo createClient) {
        byte[] data = createClient.INotificationSideChannel$Default_2.notify_3().cancelAll().notify;
        int length = data.length;
        int i = 2;
        // Arrays of 4 bytes or fewer skip all decoding and return getServiceComponent.
        if (length > 4) {
            // Logs the whole array, formatted by ParcelableVolumeInfo.notify_3().cancel, through
            // the client's cancel logger before any bit is tested.
            createClient.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel,
                    decode(5, 71, '\uf449').intern(),
                    ParcelableVolumeInfo.notify_3()
                    .cancel(data, decode(14, 76, '\u2f5c').intern(), decode(1, 90, '\ua000').intern()));
            // Bit 0x10 of byte 4 sets z. For example, data[4] = 0x18 sets both z and z1, while
            // 0x10 sets only z.
            int i1 = data[4] & 0x10;
            int i2 = 0;
            boolean z;
            if (i1 != 0) {
                z = true;
            } else {
                z = false;
            }
            createClient.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel,
                    decode(6, 91, '\u9961').intern(),
                    new StringBuilder().append(decode(1, 90, '\ua000').intern()).append(z).toString());
            boolean z1;
            // Bit 0x08 of byte 4 sets z1. The ternary picks 95 exactly when the bit is set.
            if (((data[4] & 8) == 0 ? 11 : 95) != 95) {
                z1 = false;
            } else {
                int i3 = notify + 93;
                INotificationSideChannel = i3 % 128;
                int i4 = i3 % 2;
                z1 = true;
            }
            createClient.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel,
                    decode(7, 97, '\ua982').intern(),
                    new StringBuilder().append(decode(1, 90, '\ua000').intern()).append(z1).toString());
            // Only when both flags are set is a code looked up. The parity of the counter sum
            // selects between two default strings, and both branches then ask cancel_3 for an
            // object and read its field 2 through ParcelableVolumeInfo.notify_3().notify_3.
            if (z && z1) {
                int i3 = INotificationSideChannel + 17;
                notify = i3 % 128;
                String s;
                l1: {
                    String s1;
                    if (i3 % 2 == 0) {
                        s = decode(0, 48, '\0').intern();
                        ComponentActivity$2 componentActivity$2 = cancel_3(createClient);
                        s1 = ParcelableVolumeInfo.notify_3().notify_3(componentActivity$2.cancelAll((byte) 2));
                        // A null lookup keeps the default string s.
                        if (s1 == null) {
                            break l1;
                        }
                    } else {
                        s = decode(1, 104, '\0').intern();
                        ComponentActivity$2 componentActivity$2 = cancel_3(createClient);
                        s1 = ParcelableVolumeInfo.notify_3().notify_3(componentActivity$2.cancelAll((byte) 2));
                        if (s1 == null) {
                            break l1;
                        }
                    }
                    // a 14-character value carries the type code in its last two characters
                    int length1 = s1.length();
                    if (length1 == 14) {
                        s = s1.substring(length1 - 2);
                    }
                }
                // The code 20 maps to onConnectionSuspended, 60 to onConnectionFailed and 64 to
                // onConnected. For example, a 14-character value ending in 60 returns
                // onConnectionFailed. Any other number falls through to the byte 5 mapping, and a
                // non-numeric s makes parseInt throw NumberFormatException.
                if ((Integer.parseInt(s) != 20 ? 22 : 20) != 22) {
                    return MediaSessionCompatApi24$CallbackProxy.onConnectionSuspended;
                }
                if ((Integer.parseInt(s) != 60 ? 1 : 0) == 0) {
                    return MediaSessionCompatApi24$CallbackProxy.onConnectionFailed;
                }
                if ((Integer.parseInt(s) != 64 ? 1 : 0) != 1) {
                    return MediaSessionCompatApi24$CallbackProxy.onConnected;
                }
            }
            // Byte 5 is the type byte. A value of 2 or 3 splits on z alone, and any value other
            // than 1, 2 or 3 gives getServiceComponent.
            byte b = data[5];
            if (b != 1) {
                if (b != 2) {
                    if (b != 3) {
                        return MediaSessionCompatApi24$CallbackProxy.getServiceComponent;
                    }
                    if (z) {
                        return MediaSessionCompatApi24$CallbackProxy.setCallbacksMessenger;
                    }
                    return MediaSessionCompatApi24$CallbackProxy.getItem;
                }
                if (z) {
                    return MediaSessionCompatApi24$CallbackProxy.getNotifyChildrenChangedOptions;
                }
                return MediaSessionCompatApi24$CallbackProxy.sendCustomAction;
            }
            // For type byte 1 all four flag combinations are used: both set gives CallbackHandler,
            // only z1 gives handleMessage, neither gives unsubscribe, and only z gives
            // ConnectionCallback.
            if (z && (z1 ? 1 : i2) == 1) {
                return MediaSessionCompatApi24$CallbackProxy.MediaBrowserCompat$CallbackHandler;
            }
            if (!z) {
                if ((!z1 ? 12 : 76) != 12) {
                    int i3 = notify + 123;
                    INotificationSideChannel = i3 % 128;
                    int i4 = i3 % 2;
                    return MediaSessionCompatApi24$CallbackProxy.handleMessage;
                }
                return MediaSessionCompatApi24$CallbackProxy.unsubscribe;
            }
            int i3 = INotificationSideChannel + 101;
            notify = i3 % 128;
            // Both branches return the same constant, so only the counter update depends on the
            // parity.
            if ((i3 % 2 != 0 ? 11 : i) != 11) {
                return MediaSessionCompatApi24$CallbackProxy.MediaBrowserCompat$ConnectionCallback;
            }
            return MediaSessionCompatApi24$CallbackProxy.MediaBrowserCompat$ConnectionCallback;
        }
        // Reached only when the array has 4 or fewer bytes.
        int i1 = INotificationSideChannel + 125;
        notify = i1 % 128;
        int i2 = i1 % 2;
        return MediaSessionCompatApi24$CallbackProxy.getServiceComponent;
    }

    /**
     * Returns null for a null client. Otherwise it requires
     * setAdapter.INotificationSideChannel$Stub() to be true and returns a new
     * OnBackPressedDispatcher$LifecycleOnBackPressedCancellable typed as ComponentActivity$2.
     */
    public static ComponentActivity$2 cancel_3(ParcelableVolumeInfo createClient) {
        int i = notify + 89;
        INotificationSideChannel = i % 128;
        int i2 = i % 2;
        if ((createClient == null ? 11 : 42) != 11) {
            if (!setAdapter.INotificationSideChannel$Stub()) {
                throw new PlaybackStateCompat$ShuffleMode(decode(37, 105, '\0').intern());
            }
            return new OnBackPressedDispatcher$LifecycleOnBackPressedCancellable(createClient);
        }
        int i3 = INotificationSideChannel + 73;
        notify = i3 % 128;
        int i4 = i3 % 2;
        return null;
    }

    public static access$001 INotificationSideChannel_3(ParcelableVolumeInfo createClient) {
        int i = INotificationSideChannel + 49;
        notify = i % 128;
        // Both arms of this conditional reduce to createClient != null, so the counter's parity
        // does not change which path is taken.
        if ((i % 2 == 0 ? 1 : 0) != 0 ? createClient != null : (createClient == null ? 20 : 79) != 20) {
            // A non-null client with the setAdapter check false throws
            // PlaybackStateCompat$ShuffleMode instead of returning null.
            if (!setAdapter.INotificationSideChannel$Stub()) {
                throw new PlaybackStateCompat$ShuffleMode(decode(36, 142, '\u4e6a').intern());
            }
            Keep keep = new Keep(createClient);
            int i1 = notify + 89;
            INotificationSideChannel = i1 % 128;
            int i2 = i1 % 2;
            return keep;
        }
        return null;
    }

    /**
     * Same null-then-check pattern as cancel_3, returning an ActionBar$LayoutParams typed as
     * getOnBackPressedDispatcher.
     */
    public static getOnBackPressedDispatcher INotificationSideChannel$Default(ParcelableVolumeInfo createClient) {
        int i = notify + 107;
        INotificationSideChannel = i % 128;
        int i1 = i % 2;
        if ((createClient == null ? 76 : 68) != 76) {
            if (!setAdapter.INotificationSideChannel$Stub()) {
                throw new PlaybackStateCompat$ShuffleMode(decode(38, 178, '\u6268').intern());
            }
            return new ActionBar$LayoutParams(createClient);
        }
        int i2 = INotificationSideChannel + 79;
        notify = i2 % 128;
        int i3 = i2 % 2;
        return null;
    }

    // Decodes a slice of the encoded character table with a position-dependent XOR key.
    private static String decode(int length, int offset, char c) {
        // The result has exactly length characters, taken from encodedChars starting at offset, so
        // offset + length must not exceed the table size.
        char[] cArr = new char[length];
        for (int i2 = 0; (i2 < length ? 18 : 38) == 18; i2++) {
            int i3 = INotificationSideChannel + 83;
            notify = i3 % 128;
            int i4 = i3 % 2;
            // The XOR mask grows with the position. At i2 = 0 the product term is zero, so the
            // first character is just encodedChars[offset] ^ c, and the cast keeps only the low 16
            // bits.
            cArr[i2] = (char) (int) (encodedChars[offset + i2] ^ i2 * key ^ c);
        }
        String str = new String(cArr);
        int i2 = notify + 107;
        INotificationSideChannel = i2 % 128;
        int i3 = i2 % 2;
        return str;
    }

    /**
     * Sets the character table and the 64-bit key that decode combines. It runs from the static
     * initializer before any string is decoded.
     */
    static void cancel() {
        encodedChars = new char[]{};
        key = -6206555476834947488L;
    }

    /**
     * Returns the identity-based hash from Object, bypassing any override.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
