package com.ralvelor.nfc.tagwriter;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class IResultReceiver implements ResultReceiver$MyResultReceiver {

    private static char[] decodeTable;
    private static long key;
    private static int seedB = 0;
    private static int seedA = 1;
    private static final Map<Byte, String> statusNames = new HashMap<>();
    private static final EnumMap<MediaSessionCompatApi24$CallbackProxy, String> commandNames = new EnumMap<>(MediaSessionCompatApi24$CallbackProxy.class);

    private static final EnumMap<MediaSessionCompatApi24$CallbackProxy, Integer> commandCodes;

    ParcelableVolumeInfo session;
    MediaSessionCompatApi24$CallbackProxy state;
    private byte[] uid;
    private boolean flag1;
    private boolean flag2;
    int dataLength;
    int blockCount;
    private int pendingAddress;

    static {
        seedA = 1;
        initTable();
        statusNames.put((byte) 1, decode(70, 4111, '\u0000').intern());
        statusNames.put((byte) 2, decode(68, 4181, '\u0000').intern());
        statusNames.put((byte) 3, decode(28, 4249, '\u0000').intern());
        statusNames.put((byte) 15, decode(14, 4277, '\uae0a').intern());
        statusNames.put((byte) 16, decode(53, 4291, '\u03ec').intern());
        statusNames.put((byte) 17, decode(70, 4344, '\u0000').intern());
        statusNames.put((byte) 18, decode(64, 4414, '\u0000').intern());
        statusNames.put((byte) 19, decode(52, 4478, '\u0000').intern());
        statusNames.put((byte) 20, decode(48, 4530, '\u4cf0').intern());
        commandNames.put(MediaSessionCompatApi24$CallbackProxy.unsubscribe, decode(8, 4578, '\u0000').intern());
        commandNames.put(MediaSessionCompatApi24$CallbackProxy.getItem, decode(8, 4586, '\u3eb1').intern());
        commandNames.put(MediaSessionCompatApi24$CallbackProxy.sendCustomAction, decode(8, 4594, '\u2823').intern());
        commandNames.put(MediaSessionCompatApi24$CallbackProxy.MediaBrowserCompat$ConnectionCallback, decode(8, 4602, '\u0000').intern());
        commandNames.put(MediaSessionCompatApi24$CallbackProxy.setCallbacksMessenger, decode(8, 4610, '\u1eb3').intern());
        commandNames.put(MediaSessionCompatApi24$CallbackProxy.getNotifyChildrenChangedOptions, decode(8, 4618, '\u0000').intern());
        commandNames.put(MediaSessionCompatApi24$CallbackProxy.handleMessage, decode(8, 4626, '\u0000').intern());
        commandNames.put(MediaSessionCompatApi24$CallbackProxy.MediaBrowserCompat$CallbackHandler, decode(9, 4634, '\u9fdf').intern());
        commandCodes = new EnumMap<>(MediaSessionCompatApi24$CallbackProxy.class);
        commandCodes.put(MediaSessionCompatApi24$CallbackProxy.unsubscribe, 112);
        commandCodes.put(MediaSessionCompatApi24$CallbackProxy.getItem, 32);
        commandCodes.put(MediaSessionCompatApi24$CallbackProxy.sendCustomAction, 160);
        commandCodes.put(MediaSessionCompatApi24$CallbackProxy.MediaBrowserCompat$ConnectionCallback, 112);
        commandCodes.put(MediaSessionCompatApi24$CallbackProxy.setCallbacksMessenger, 32);
        commandCodes.put(MediaSessionCompatApi24$CallbackProxy.getNotifyChildrenChangedOptions, 160);
        commandCodes.put(MediaSessionCompatApi24$CallbackProxy.handleMessage, 316);
        commandCodes.put(MediaSessionCompatApi24$CallbackProxy.MediaBrowserCompat$CallbackHandler, 252);
        final int i = (seedB + 93) % 128;
        final int e = i % 2;
        seedA = i;
    }

    IResultReceiver(final ParcelableVolumeInfo session) {
        super();

        this.uid = null;
        this.flag1 = false;
        this.flag2 = false;
        this.dataLength = 0;
        this.blockCount = 0;
        this.pendingAddress = 0;

        final String tag = decode(5, 0, '\u295b').intern();
        this.session = session;

        if (null == null) {
            this.uid = session.INotificationSideChannel$Default_2.notify_3().cancelAll().notify;
        }
        try {
            session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(20, 5, '\u3827').intern());
            session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(26, 25, '\u0000').intern());
            try {
                final byte[] systemInfo = getSystemInfo((byte) 2);

                this.notify_3().cancelAll_2();
                session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(16, 51, '\u0000').intern() + ParcelableVolumeInfo.notify_3().INotificationSideChannel_5(systemInfo));
                this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decode(5, 0, '\u295b').intern(), ParcelableVolumeInfo.notify_3().cancel(systemInfo, decode(29, 1912, '\u0000').intern(), decode(1, 130, '\u6a5a').intern()));
                if (systemInfo != null) {
                    this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decode(5, 0, '\u295b').intern(), ParcelableVolumeInfo.notify_3().cancel(new byte[] { systemInfo[0] }, decode(15, 1941, '\u0000').intern(), decode(1, 130, '\u6a5a').intern()));
                    this.flag1 = ((systemInfo[0] & 0x1) != 0x0);
                    this.flag2 = ((systemInfo[0] & 0x2) != 0x0);
                    if ((systemInfo[0] & 0x4) != 0x0) {
                        final int at = 9 + (this.flag1 ? 1 : 0) + (this.flag2 ? 1 : 0);
                        this.blockCount = (systemInfo[at] & 0xFF) + 1;
                        this.dataLength = (systemInfo[at + 1] & 0x1F) + 1;
                    }
                }
            }
            catch (RuntimeException e) {
                this.session.cancel.cancelAll(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(12, 67, '\u4b76').intern() + e.getMessage(), e);
            }
        }
        catch (PlaybackStateCompat$ShuffleMode e) {
            this.session.cancel.cancelAll(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(31, 79, '\u0000').intern() + e.getMessage(), e);
        }
        session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, ParcelableVolumeInfo.notify_3().cancel(this.uid, decode(20, 110, '\u0000').intern(), decode(1, 130, '\u6a5a').intern()));
        session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, ParcelableVolumeInfo.notify_3().cancel(decode(22, 131, '\u0000').intern()));
        session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(25, 153, '\u3df3').intern() + this.blockCount);
        session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(25, 178, '\uee3c').intern() + this.dataLength);
        session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(29, 203, '\u0000').intern() + this.flag1);
        session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(29, 232, '\ue7ea').intern() + this.flag2);
        this.state = MediaSessionCompatApi24$CallbackProxy.getServiceComponent;
    }

    @Override
    public final setItems notify_3() {
        int i = (seedA + 53) % 128;
        final int e = i % 2;
        seedB = i;
        final setItems notify_3 = this.session.INotificationSideChannel$Default_2.notify_3();
        i = (seedB + 95) % 128;
        final int e2 = i % 2;
        seedA = i;
        return notify_3;
    }

    // Request frame: flags, command code, optional manufacturer code and UID, then the payload
    final byte[] transceive(final byte command, final byte flags, final byte[] payload) {
        final String tag = decode(5, 0, '\u295b').intern();
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(30, 261, '\u49d7').intern() + String.format(decode(4, 291, '\u0000').intern(), command) + decode(10, 295, '\u6ff4').intern() + String.format(decode(4, 291, '\u0000').intern(), flags) + decode(9, 305, '\uf21b').intern() + ParcelableVolumeInfo.notify_3().INotificationSideChannel_5(payload));
        final int code = command & 0xFF;
        boolean custom;
        if (code >= 160) {
            final int i = (seedA + 13) % 128;
            final int e = i % 2;
            seedB = i;
            if (code < 224) {
                final int j = (seedB + 11) % 128;
                seedA = j;
                custom = (j % 2 != 0);
            }
            else {
                custom = false;
            }
        }
        else {
            custom = false;
        }
        int offset;
        if (custom) {
            offset = 3;
        }
        else {
            offset = 2;
        }
        boolean addressed;
        if ((flags & 0x4) == 0x0 && (flags & 0x20) != 0x0) {
            final int i = (seedB + 41) % 128;
            final int e = i % 2;
            seedA = i;
            addressed = true;
        }
        else {
            addressed = false;
        }
        byte[] frame;
        if (!addressed) {
            frame = new byte[payload.length + offset];
        }
        else {
            frame = new byte[this.uid.length + offset + payload.length];
        }
        frame[0] = flags;
        frame[1] = command;
        if (custom) {
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(44, 314, '\u79c2').intern() + ParcelableVolumeInfo.notify_3().cancel(this.uid, "", ""));
            frame[2] = this.uid[6];
        }
        if (addressed) {
            System.arraycopy(this.uid, 0, frame, offset, this.uid.length);
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(30, 358, '\u0000').intern() + ParcelableVolumeInfo.notify_3().cancel(this.uid, "", ""));
            offset += this.uid.length;
        }
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(24, 388, '\u0000').intern() + payload.length);
        if (payload.length > 0) {
            System.arraycopy(payload, 0, frame, offset, payload.length);
        }
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, ParcelableVolumeInfo.notify_3().cancel(frame, decode(14, 412, '\u0000').intern(), decode(1, 130, '\u6a5a').intern()));
        final byte[] response = this.transmit(frame);
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, ParcelableVolumeInfo.notify_3().cancel(response, decode(14, 426, '\ufe7e').intern(), decode(1, 130, '\u6a5a').intern()));
        if (command == 2) {
            return response;
        }
        final int i = (seedA + 101) % 128;
        final int e = i % 2;
        seedB = i;
        return this.checkResponse(response);
    }

    private byte[] transmit(final byte[] frame) {
        int i = (seedA + 73) % 128;
        final int e = i % 2;
        seedB = i;
        final byte[] response = this.session.INotificationSideChannel$Default_2.cancel(frame);
        i = (seedB + 103) % 128;
        final int e2 = i % 2;
        seedA = i;
        return response;
    }

    private byte[] checkResponse(final byte[] response) {
        int i = (seedA + 111) % 128;
        final int e = i % 2;
        seedB = i;
        if (response == null) {
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decode(5, 0, '\u295b').intern(), decode(16, 484, '\u0000').intern());
            throw new getName(decode(46, 500, '\u0000').intern());
        }
        // first byte set to 1 marks an error response
        if (response[0] == 1) {
            i = (seedA + 117) % 128;
            seedB = i;
            final boolean known;
            if (i % 2 == 0) {
                known = statusNames.containsKey(response[1]);
            }
            else {
                known = statusNames.containsKey(response[0]);
            }
            if (known) {
                this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decode(5, 0, '\u295b').intern(), decode(10, 546, '\u3372').intern() + statusNames.get(response[1]));
                throw new PlaybackStateCompat$MediaKeyAction(decode(10, 546, '\u3372').intern() + statusNames.get(response[1]));
            }
            throw new PlaybackStateCompat$MediaKeyAction(decode(31, 556, '\u0000').intern());
        }
        if (response.length > 1) {
            return Arrays.copyOfRange(response, 1, response.length);
        }
        i = (seedA + 57) % 128;
        final int e3 = i % 2;
        seedB = i;
        return response;
    }

    private byte[] exchange(final byte flags, final byte block) {
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decode(5, 0, '\u295b').intern(), decode(23, 604, '\u0000').intern() + flags + decode(11, 627, '\u0000').intern() + block);
        final byte[] response = this.transceive((byte) 32, flags, new byte[] { block });
        final int i = (seedB + 31) % 128;
        final int e = i % 2;
        seedA = i;
        return response;
    }

    @Override
    public final byte[] notify_5() {
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decode(5, 0, '\u295b').intern(), decode(24, 638, '\u0000').intern() + 2 + decode(12, 662, '\u0000').intern() + 0);
        if (this.state == MediaSessionCompatApi24$CallbackProxy.unsubscribe) {
            PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(64, 674, '\u0000').intern());
        }
        else if (this.state != MediaSessionCompatApi24$CallbackProxy.getItem) {
            if (this.state == MediaSessionCompatApi24$CallbackProxy.sendCustomAction) {
                PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(65, 803, '\u0000').intern());
            }
            else if (this.state == MediaSessionCompatApi24$CallbackProxy.MediaBrowserCompat$ConnectionCallback) {
                PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(65, 868, '\u0000').intern());
            }
            else if (this.state != MediaSessionCompatApi24$CallbackProxy.handleMessage) {
                if (this.state == MediaSessionCompatApi24$CallbackProxy.setCallbacksMessenger) {
                    int i = (seedA + 113) % 128;
                    final int e2 = i % 2;
                    seedB = i;
                    PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(66, 999, '\u66d0').intern());
                    i = (seedA + 47) % 128;
                    final int e3 = i % 2;
                    seedB = i;
                }
                else if (this.state == MediaSessionCompatApi24$CallbackProxy.getNotifyChildrenChangedOptions) {
                    PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(66, 1065, '\u295c').intern());
                }
                else if (this.state == MediaSessionCompatApi24$CallbackProxy.MediaBrowserCompat$CallbackHandler) {
                    PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(64, 1131, '\u0000').intern());
                    final int i = (seedA + 69) % 128;
                    final int e4 = i % 2;
                    seedB = i;
                }
            }
            else {
                final int i = (seedB + 97) % 128;
                final int e5 = i % 2;
                seedA = i;
                PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(66, 933, '\u0000').intern());
            }
        }
        else {
            PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(65, 738, '\u0000').intern());
        }
        setIcon.INotificationSideChannel$Default_2((byte) 2);
        return this.exchange((byte) 2, (byte) 0);
    }

    private void sendWithData(final byte flags, final byte block, final byte[] data) {
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decode(5, 0, '\u295b').intern(), decode(24, 1195, '\u0000').intern() + flags + decode(10, 1219, '\u1bbd').intern() + block + decode(6, 1229, '\u0000').intern() + ParcelableVolumeInfo.notify_3().INotificationSideChannel_5(data));
        final byte[] payload = new byte[this.dataLength + 1];
        payload[0] = block;
        System.arraycopy(data, 0, payload, 1, data.length);
        this.transceive((byte) 33, flags, payload);
        final int i = (seedA + 47) % 128;
        final int e = i % 2;
        seedB = i;
    }

    @Override
    public final void notify(final byte[] array) {
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decode(5, 0, '\u295b').intern(), decode(24, 1195, '\u0000').intern() + 2 + decode(10, 1219, '\u1bbd').intern() + 0 + decode(6, 1229, '\u0000').intern() + ParcelableVolumeInfo.notify_3().INotificationSideChannel_5(array));
        if (this.state == MediaSessionCompatApi24$CallbackProxy.unsubscribe) {
            PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(65, 1235, '\ud6b9').intern());
        }
        else if (this.state == MediaSessionCompatApi24$CallbackProxy.getItem) {
            PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(66, 1300, '\u0000').intern());
        }
        else if (this.state != MediaSessionCompatApi24$CallbackProxy.sendCustomAction) {
            if (this.state == MediaSessionCompatApi24$CallbackProxy.MediaBrowserCompat$ConnectionCallback) {
                PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(66, 1432, '\u0000').intern());
            }
            else if (this.state == MediaSessionCompatApi24$CallbackProxy.handleMessage) {
                PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(67, 1498, '\u0000').intern());
            }
            else if (this.state == MediaSessionCompatApi24$CallbackProxy.setCallbacksMessenger) {
                PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(67, 1565, '\u4d3f').intern());
            }
            else if (this.state != MediaSessionCompatApi24$CallbackProxy.getNotifyChildrenChangedOptions) {
                if (this.state == MediaSessionCompatApi24$CallbackProxy.MediaBrowserCompat$CallbackHandler) {
                    final int i = (seedB + 81) % 128;
                    seedA = i;
                    if (i % 2 == 0) {
                        PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(96, 4884, '\ud1c5').intern());
                    }
                    else {
                        PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(65, 1699, '\ud1c5').intern());
                    }
                }
            }
            else {
                final int i = (seedA + 17) % 128;
                final int e = i % 2;
                seedB = i;
                PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(67, 1632, '\u0000').intern());
            }
        }
        else {
            final int i = (seedB + 87) % 128;
            final int e2 = i % 2;
            seedA = i;
            PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(66, 1366, '\u094f').intern());
        }
        setIcon.INotificationSideChannel$Default_2((byte) 2);
        this.sendWithData((byte) 2, (byte) 0, array);
    }

    @Override
    public final byte[] cancelAll(final byte b) {
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decode(5, 0, '\u295b').intern(), decode(17, 1764, '\u0000').intern() + 2 + decode(10, 1219, '\u1bbd').intern() + b);
        setIcon.INotificationSideChannel$Default_2((byte) 2);
        final byte[] response = this.transceive((byte) 34, (byte) 2, new byte[] { b });
        final int i = (seedA + 13) % 128;
        final int e = i % 2;
        seedB = i;
        return response;
    }

    @Override
    public final byte[] notify(final byte b) {
        final int i = (seedA + 115) % 128;
        final int e = i % 2;
        seedB = i;
        final byte[] systemInfo = this.getSystemInfo(b);
        final int j = (seedA + 115) % 128;
        final int e2 = j % 2;
        seedB = j;
        return systemInfo;
    }

    private byte[] getSystemInfo(final byte flags) {
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decode(5, 0, '\u295b').intern(), decode(19, 1893, '\u8cbb').intern() + flags);
        setIcon.INotificationSideChannel$Default_2(flags);
        final byte[] response = this.transceive((byte) 43, flags, new byte[0]);
        final int i = (seedA + 123) % 128;
        final int e = i % 2;
        seedB = i;
        return response;
    }

    private int getDataLength() {
        final int i = (seedA + 59) % 128;
        final int e = i % 2;
        seedB = i;
        final int dataLength = this.dataLength;
        final int j = (seedA + 33) % 128;
        final int e2 = j % 2;
        seedB = j;
        return dataLength;
    }

    @Override
    public final int INotificationSideChannel() {
        final int i = (seedA + 5) % 128;
        final int e = i % 2;
        seedB = i;
        final int blockCount = this.blockCount;
        final int j = (seedB + 37) % 128;
        final int e2 = j % 2;
        seedA = j;
        return blockCount;
    }

    private byte[] readBlockAt(final int n) {
        final int i = (seedA + 75) % 128;
        final int e = i % 2;
        seedB = i;
        if (n < 0) {
            throw new PlaybackStateCompat$ErrorCode(decode(52, 1970, '\u0000').intern());
        }
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decode(5, 0, '\u295b').intern(), decode(14, 2022, '\ube38').intern() + n);
        final byte[] block = this.exchange((byte) 32, (byte) n);
        final int j = (seedA + 83) % 128;
        final int e2 = j % 2;
        seedB = j;
        return block;
    }

    private void writeBlockAt(final int n, final byte[] array) {
        final int i = (seedA + 25) % 128;
        final int e = i % 2;
        seedB = i;
        if (array == null) {
            throw null;
        }
        if (array.length != this.dataLength) {
            throw new PlaybackStateCompat$ErrorCode(decode(59, 2036, '\u0000').intern() + this.dataLength);
        }
        if (n < 0) {
            throw new PlaybackStateCompat$ErrorCode(decode(52, 1970, '\u0000').intern());
        }
        this.sendWithData((byte) 32, (byte) n, array);
        final int j = (seedB + 23) % 128;
        final int e2 = j % 2;
        seedA = j;
    }

    @Override
    public byte[] getUID() {
        final int i = (seedA + 107) % 128;
        final int e = i % 2;
        seedB = i;
        final byte[] uid = this.uid;
        final int j = (seedB + 11) % 128;
        final int e2 = j % 2;
        seedA = j;
        return uid;
    }

    @Override
    public boolean isNXP() {
        int i = (seedA + 79) % 128;
        final int e = i % 2;
        seedB = i;
        if (this.getUID()[6] != 4) {
            return false;
        }
        i = (seedB + 63) % 128;
        final int e2 = i % 2;
        seedA = i;
        return true;
    }

    @Override
    public final void cancelAll() {
        final String tag = decode(5, 0, '\u295b').intern();
        this.checkAccessBits();
        final int n = this.INotificationSideChannel() / 2;
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(13, 2095, '\u6220').intern() + this.INotificationSideChannel());
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(10, 2108, '\u4523').intern() + n);
        if (this.INotificationSideChannel() > 255) {
            final byte[] size = ParcelableVolumeInfo.notify_3().INotificationSideChannel(n, 2);
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(13, 2118, '\u0000').intern() + n);
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(16, 2131, '\u0000').intern() + ParcelableVolumeInfo.notify_3().notify_3(new byte[] { -30, 64, 0, 0 }));
            this.writeBlockAt(0, new byte[] { -30, 64, 0, 0 });
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(16, 2147, '\u0000').intern() + ParcelableVolumeInfo.notify_3().notify_3(new byte[] { 0, 0, size[1], size[0] }));
            this.writeBlockAt(1, new byte[] { 0, 0, size[1], size[0] });
            final byte[] array = new byte[] { 3, 0, -2, 0 };
            final byte[] array2 = new byte[4];
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(16, 2163, '\u0000').intern() + ParcelableVolumeInfo.notify_3().notify_3(array));
            this.writeBlockAt(2, array);
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(16, 2179, '\u0000').intern() + ParcelableVolumeInfo.notify_3().notify_3(array2));
            this.writeBlockAt(3, array2);
            return;
        }
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(16, 2131, '\u0000').intern() + ParcelableVolumeInfo.notify_3().notify_3(new byte[] { -31, 64, (byte) n, 0 }));
        this.writeBlockAt(0, new byte[] { -31, 64, (byte) n, 0 });
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(16, 2147, '\u0000').intern() + ParcelableVolumeInfo.notify_3().notify_3(new byte[0]));
        final byte[] array3 = new byte[] { 3, 0, -2, 0 };
        final byte[] array4 = new byte[4];
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(17, 2195, '\u0000').intern() + ParcelableVolumeInfo.notify_3().notify_3(array3));
        this.writeBlockAt(1, array3);
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(16, 2163, '\u0000').intern() + ParcelableVolumeInfo.notify_3().notify_3(array4));
        this.writeBlockAt(2, array4);
        final int i = (seedB + 91) % 128;
        final int e = i % 2;
        seedA = i;
    }

    @Override
    public final boolean notify_4() {
        final byte[] block = this.exchange((byte) 32, (byte) 0);
        if (block != null) {
            final int i = (seedB + 43) % 128;
            final int e = i % 2;
            seedA = i;
            if (block.length > 3) {
                // block 0 must start with the NDEF magic number 0xE1 or 0xE2
                if (block[0] != -31) {
                    final int j = (seedB + 47) % 128;
                    final int e2 = j % 2;
                    seedA = j;
                    if (block[0] != -30) {
                        return false;
                    }
                }
                final int k = (seedA + 115) % 128;
                final int e3 = k % 2;
                seedB = k;
                return true;
            }
        }
        return false;
    }

    @Override
    public void writeNDEF(final create ndef) {
        final String tag = decode(5, 0, '\u295b').intern();
        int blockNumber = 1;
        if (this.state == MediaSessionCompatApi24$CallbackProxy.unsubscribe) {
            PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(64, 2212, '\u31f5').intern());
            final int i = (seedB + 89) % 128;
            final int e = i % 2;
            seedA = i;
        }
        else if (this.state == MediaSessionCompatApi24$CallbackProxy.getItem) {
            final int i = (seedB + 77) % 128;
            seedA = i;
            if (i % 2 != 0) {
                PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(65, 2276, '\u0000').intern());
            }
            else {
                PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(58, 14809, '\u0000').intern());
            }
        }
        else if (this.state == MediaSessionCompatApi24$CallbackProxy.sendCustomAction) {
            PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(65, 2341, '\u0000').intern());
        }
        else if (this.state == MediaSessionCompatApi24$CallbackProxy.MediaBrowserCompat$ConnectionCallback) {
            final int i = (seedB + 35) % 128;
            final int e = i % 2;
            seedA = i;
            PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(65, 2406, '\u0000').intern());
        }
        else if (this.state == MediaSessionCompatApi24$CallbackProxy.handleMessage) {
            PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(66, 2471, '\u0000').intern());
        }
        else if (this.state != MediaSessionCompatApi24$CallbackProxy.setCallbacksMessenger) {
            if (this.state != MediaSessionCompatApi24$CallbackProxy.getNotifyChildrenChangedOptions) {
                if (this.state == MediaSessionCompatApi24$CallbackProxy.MediaBrowserCompat$CallbackHandler) {
                    final int i = (seedA + 57) % 128;
                    final int e = i % 2;
                    seedB = i;
                    PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(64, 2669, '\u0c7b').intern());
                }
            }
            else {
                final int i = (seedB + 67) % 128;
                final int e = i % 2;
                seedA = i;
                PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(66, 2603, '\u0000').intern());
            }
        }
        else {
            PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(66, 2537, '\ubfa7').intern());
            final int i = (seedB + 7) % 128;
            final int e = i % 2;
            seedA = i;
        }
        if (ndef == null) {
            throw new PlaybackStateCompat$ErrorCode(decode(30, 2733, '\u2026').intern());
        }
        if (!this.notify_4()) {
            throw new PlaybackStateCompat$ErrorCode(decode(25, 2763, '\uf292').intern());
        }
        this.checkAccessBits();
        int blockCount = this.INotificationSideChannel();
        final byte[] content = ndef.INotificationSideChannel$Default();
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(16, 2788, '\u0000').intern() + ParcelableVolumeInfo.notify_3().INotificationSideChannel_5(this.exchange((byte) 32, (byte) 0)));
        int ccSize;
        if (blockCount <= 255) {
            ccSize = ParcelableVolumeInfo.notify_3().notify(new byte[] { this.exchange((byte) 32, (byte) 0)[2] });
        }
        else {
            final int i = (seedA + 51) % 128;
            final int e = i % 2;
            seedB = i;
            final byte[] block = this.exchange((byte) 32, (byte) 1);
            ccSize = ParcelableVolumeInfo.notify_3().notify(new byte[] { block[3], block[2] });
        }
        int capacity = ccSize << 1 << 2;
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(10, 2804, '\u5cb2').intern() + capacity);
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(18, 2814, '\u0000').intern() + this.INotificationSideChannel());
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(11, 2832, '\u07e0').intern() + this.getState().INotificationSideChannel());
        if (this.getState() != MediaSessionCompatApi24$CallbackProxy.handleMessage && this.getState() != MediaSessionCompatApi24$CallbackProxy.MediaBrowserCompat$CallbackHandler) {
            final int i = (seedA + 7) % 128;
            final int e = i % 2;
            seedB = i;
            if (this.getState() == MediaSessionCompatApi24$CallbackProxy.onConnected
                    || this.getState() == MediaSessionCompatApi24$CallbackProxy.onConnectionSuspended
                    || this.getState() == MediaSessionCompatApi24$CallbackProxy.onConnectionFailed) {
                blockCount--;
                capacity -= 4;
            }
        }
        else {
            blockCount--;
            capacity -= 4;
        }
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(58, 2843, '\ude13').intern() + blockCount);
        if (blockCount > 255) {
            capacity -= 12;
        }
        else if (blockCount <= 63) {
            capacity -= 6;
        }
        else {
            capacity -= 8;
        }
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(10, 2804, '\u5cb2').intern() + capacity + decode(17, 2901, '\ud345').intern() + content.length);
        if (capacity < content.length) {
            throw new PlaybackStateCompat$ErrorCode(decode(23, 2918, '\u0000').intern() + content.length + decode(43, 2941, '\u0000').intern() + capacity);
        }
        // NDEF TLV header: type 0x03, then a one-byte or three-byte length
        byte[] header;
        if (content.length >= 255) {
            header = ParcelableVolumeInfo.notify_3().cancel(new byte[][] { new byte[] { 3, -1 }, ParcelableVolumeInfo.notify_3().cancelAll(ParcelableVolumeInfo.notify_3().INotificationSideChannel(ndef.INotificationSideChannel$Default().length, 2)) });
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(11, 2984, '\u0000').intern() + ParcelableVolumeInfo.notify_3().INotificationSideChannel_5(header));
        }
        else {
            header = new byte[] { 3, (byte) content.length };
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(14, 2995, '\u0000').intern() + ParcelableVolumeInfo.notify_3().INotificationSideChannel_5(header));
        }
        byte[] data = ParcelableVolumeInfo.notify_3().cancel(new byte[][] { header, content });
        if (content.length < this.INotificationSideChannel() << 2) {
            data = ParcelableVolumeInfo.notify_3().notify(data, (byte) -2);
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(9, 3009, '\u6f65').intern() + ParcelableVolumeInfo.notify_3().INotificationSideChannel_5(data));
        }
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(9, 3009, '\u6f65').intern() + ParcelableVolumeInfo.notify_3().INotificationSideChannel_5(data));
        if (blockCount > 255) {
            blockNumber = 2;
        }
        final int fullBlocks = data.length / 4;
        int written = 0;
        int offset = 0;
        while (written < fullBlocks) {
            final int end = offset + 4;
            final byte[] chunk = Arrays.copyOfRange(data, offset, end);
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(21, 3018, '\u0000').intern() + ParcelableVolumeInfo.notify_3().INotificationSideChannel_5(chunk) + decode(11, 3039, '\u526c').intern() + blockNumber);
            this.writeBlockAt(blockNumber, chunk);
            blockNumber++;
            written++;
            offset = end;
        }
        final int rest = data.length % 4;
        if (rest <= 0) {
            return;
        }
        final byte[] last = Arrays.copyOfRange(data, data.length - rest, data.length);
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(11, 3050, '\u0000').intern() + ParcelableVolumeInfo.notify_3().INotificationSideChannel_5(last) + decode(11, 3039, '\u526c').intern() + blockNumber);
        // pads the last block with zeros up to four bytes
        this.writeBlockAt(blockNumber, Arrays.copyOfRange(last, 0, 4));
    }

    @Override
    public final create readNDEF() {
        final String tag = decode(5, 0, '\u295b').intern();
        if (this.state == MediaSessionCompatApi24$CallbackProxy.unsubscribe) {
            PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(63, 3061, '\u212b').intern());
        }
        else if (this.state == MediaSessionCompatApi24$CallbackProxy.getItem) {
            PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(64, 3124, '\u6a08').intern());
        }
        else if (this.state == MediaSessionCompatApi24$CallbackProxy.sendCustomAction) {
            PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(64, 3188, '\u81b9').intern());
        }
        else if (this.state == MediaSessionCompatApi24$CallbackProxy.MediaBrowserCompat$ConnectionCallback) {
            PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(64, 3252, '\u0000').intern());
        }
        else if (this.state != MediaSessionCompatApi24$CallbackProxy.handleMessage) {
            if (this.state == MediaSessionCompatApi24$CallbackProxy.setCallbacksMessenger) {
                PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(65, 3381, '\u89f9').intern());
            }
            else if (this.state == MediaSessionCompatApi24$CallbackProxy.getNotifyChildrenChangedOptions) {
                PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(65, 3446, '\ue354').intern());
            }
            else if (this.state == MediaSessionCompatApi24$CallbackProxy.MediaBrowserCompat$CallbackHandler) {
                PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(63, 3511, '\u0000').intern());
            }
        }
        else {
            final int i = (seedA + 31) % 128;
            final int e = i % 2;
            seedB = i;
            PlaybackStateCompat$Actions.INotificationSideChannel().INotificationSideChannel$Default(decode(65, 3316, '\ue4ec').intern());
        }
        if (!this.notify_4()) {
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(48, 3574, '\ue31a').intern());
            throw new PlaybackStateCompat$ErrorCode(decode(25, 2763, '\uf292').intern());
        }
        final byte[] block0 = this.exchange((byte) 32, (byte) 0);
        if ((block0[1] & 0xC) != 0x0) {
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decode(5, 0, '\u295b').intern(), decode(49, 4015, '\u2dc5').intern() + (block0[1] & 0xC));
            throw new PlaybackStateCompat$ErrorCode(decode(47, 4064, '\u0000').intern());
        }
        final int address = this.pendingAddress;
        byte[] first;
        if (address != 0) {
            first = this.readBlockAt(address);
        }
        else {
            final int i = (seedB + 57) % 128;
            final int e = i % 2;
            seedA = i;
            if (this.INotificationSideChannel() > 255) {
                first = this.readBlockAt(this.pendingAddress + 2);
            }
            else {
                first = this.readBlockAt(this.pendingAddress + 1);
            }
        }
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(15, 3622, '\u28c5').intern() + ParcelableVolumeInfo.notify_3().INotificationSideChannel_5(first));
        int length;
        if (first[0] != 3 || first[1] == 0) {
            final int start = address != 0 ? address : this.INotificationSideChannel() > 255 ? 2 : 1;
            final byte[] skipped = this.readBlockAt(start);
            if (skipped[0] == -3) {
                final int i = (seedB + 41) % 128;
                final int e = i % 2;
                seedA = i;
                if (skipped[1] == 0) {
                    this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decode(5, 0, '\u295b').intern(), decode(22, 3735, '\u0000').intern());
                    throw new PlaybackStateCompat$ErrorCode(decode(15, 3757, '\uf9cb').intern());
                }
                int skipLength;
                if (skipped[1] != -1) {
                    skipLength = ParcelableVolumeInfo.notify_3().notify(new byte[] { skipped[1] });
                }
                else {
                    final int j = (seedB + 39) % 128;
                    seedA = j;
                    skipLength = ParcelableVolumeInfo.notify_3().notify(new byte[] { skipped[3], skipped[2] });
                }
                this.pendingAddress = skipLength % this.getDataLength() != 0
                        ? start + skipLength / this.getDataLength() + 1
                        : start + skipLength / this.getDataLength();
                return this.readNDEF();
            }
            length = 0;
        }
        else if (first[1] == -1) {
            length = ParcelableVolumeInfo.notify_3().notify(new byte[] { first[3], first[2] });
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(33, 3637, '\u5643').intern() + length);
        }
        else {
            length = ParcelableVolumeInfo.notify_3().notify(new byte[] { first[1] });
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(33, 3637, '\u5643').intern() + length);
        }
        int headerLength;
        if (length >= 255) {
            headerLength = 4;
        }
        else {
            headerLength = 2;
        }
        byte[] content = null;
        int blockAddress;
        if (this.pendingAddress != 0) {
            blockAddress = this.pendingAddress;
        }
        else if (this.INotificationSideChannel() > 255) {
            final int i = (seedB + 97) % 128;
            seedA = i;
            blockAddress = this.pendingAddress + 2;
        }
        else {
            blockAddress = this.pendingAddress + 1;
            final int i = (seedB + 17) % 128;
            final int e = i % 2;
            seedA = i;
        }
        final int end = length + headerLength;
        final int fullBlocks = end / 4;
        for (int n = 1; n <= fullBlocks; n++) {
            final byte[] block = this.readBlockAt(blockAddress);
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(9, 3670, '\uf0dc').intern() + ParcelableVolumeInfo.notify_3().INotificationSideChannel_5(block) + decode(11, 3039, '\u526c').intern() + blockAddress);
            content = ParcelableVolumeInfo.notify_3().cancel(new byte[][] { content, block });
            blockAddress++;
        }
        if (end % 4 > 0) {
            final byte[] block = this.readBlockAt(blockAddress);
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(25, 3679, '\u5abc').intern() + ParcelableVolumeInfo.notify_3().INotificationSideChannel_5(block) + decode(10, 3704, '\u075b').intern() + blockAddress);
            content = ParcelableVolumeInfo.notify_3().cancel(new byte[][] { content, block });
        }
        final byte[] message = Arrays.copyOfRange(content, headerLength, end);
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, tag, decode(21, 3714, '\uf16b').intern() + ParcelableVolumeInfo.notify_3().INotificationSideChannel_5(message));
        return new show(message);
    }

    @Override
    public final void cancel() {
        final int i = (seedB + 55) % 128;
        final int e = i % 2;
        seedA = i;
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decode(5, 0, '\u295b').intern(), decode(42, 3772, '\u0000').intern());
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decode(5, 0, '\u295b').intern(), decode(50, 3814, '\ua301').intern());
        int j;
        if (this.state != MediaSessionCompatApi24$CallbackProxy.handleMessage && this.state != MediaSessionCompatApi24$CallbackProxy.MediaBrowserCompat$CallbackHandler) {
            j = 0;
        }
        else {
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decode(5, 0, '\u295b').intern(), decode(42, 3772, '\u0000').intern());
            final int k = (seedA + 111) % 128;
            final int e2 = k % 2;
            seedB = k;
            j = 1;
        }
        final int l = (seedB + 57) % 128;
        final int e3 = l % 2;
        seedA = l;
        for (int m = 0; m < this.INotificationSideChannel() - j; ++m) {
            this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decode(5, 0, '\u295b').intern(), decode(25, 3864, '\u0000').intern() + m + decode(28, 3889, '\u0812').intern() + this.INotificationSideChannel());
            this.transceive((byte) 33, (byte) 32, new byte[] { (byte) m, 0, 0, 0, 0 });
        }
    }

    private MediaSessionCompatApi24$CallbackProxy getState() {
        final int i = (seedA + 17) % 128;
        final int e = i % 2;
        seedB = i;
        final MediaSessionCompatApi24$CallbackProxy state = this.state;
        final int j = (seedB + 65) % 128;
        final int e2 = j % 2;
        seedA = j;
        return state;
    }

    @Override
    public byte[] getManufacturerUID() {
        final int i = (seedB + 13) % 128;
        final int e = i % 2;
        seedA = i;
        final byte[] uid = this.uid;
        final int j = (seedA + 105) % 128;
        final int e2 = j % 2;
        seedB = j;
        return uid;
    }

    private void checkAccessBits() {
        final int i = (seedB + 23) % 128;
        seedA = i;
        byte[] block = this.exchange((byte) 32, (byte) 0);
        if ((block[1] & 0x3) == 0x0) {
            final int j = (seedB + 3) % 128;
            final int e2 = j % 2;
            seedA = j;
            return;
        }
        this.session.cancel.notify(setOnDismissListener.cancelAll.INotificationSideChannel, decode(5, 0, '\u295b').intern(), decode(50, 3917, '\u0000').intern() + (block[1] & 0x3));
        throw new PlaybackStateCompat$ErrorCode(decode(48, 3967, '\u0000').intern());
    }

    @Override
    public int getTotalMemory() {
        final int i = (seedA + 125) % 128;
        final int e = i % 2;
        seedB = i;
        return commandCodes.get(this.getState());
    }

    // Decodes an obfuscated string from the shared character table
    private static String decode(final int length, final int offset, final char mask) {
        final int i = (seedB + 25) % 128;
        final int e = i % 2;
        seedA = i;
        final char[] chars = new char[length];
        for (int j = 0; j < length; ++j) {
            chars[j] = (char) (decodeTable[offset + j] ^ j * key ^ mask);
            final int k = (seedA + 3) % 128;
            final int e2 = k % 2;
            seedB = k;
        }
        return new String(chars);
    }

    static void initTable() {
        try {
            final char[] table = new char[4643];
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 4643);
            decodeTable = table;
            key = 4766414294005606573L;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
