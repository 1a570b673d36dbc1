package com.ralvelor.nfc.tagwriter;

public final class ResultReceiver$1 extends getContext implements onRetainNonConfigurationInstance
{

	private static int sequence = 1;
    private static int slot = 0;
	private static char[] encoded = {};
	private static long mask = 7494945197533143387L;

    ResultReceiver$1(ParcelableVolumeInfo parcelablevolumeinfo)
    {
        super(parcelablevolumeinfo);
		this.cancelAll_2 = parcelablevolumeinfo;
        state = MediaSessionCompatApi24$CallbackProxy.MediaBrowserCompat$ConnectionCallback;
        dataLength = 4;
        blockCount = 28;
    }

	@Override
	public final byte[] cancelAll(int value) {
		cancelAll_2.cancel.notify(
			setOnDismissListener.cancelAll.INotificationSideChannel,
			decode(9, 0, '\u0000').intern(),
			new StringBuilder().append(decode(38, 140, '\uA6A6').intern()).append(2)
				.append(decode(18, 103, '\uDEB8').intern()).append(0)
				.append(decode(19, 121, '\u0000').intern()).append(value).toString()
		);
		// 调用 setIcon.INotificationSideChannel$Default_2 函数
        setIcon.INotificationSideChannel$Default_2((byte) 2);
		byte[] command = new byte[2];
		command[0] = (byte) 0;
		command[1] = (byte) (value - 1);
		byte[] response = transceive((byte) 44, (byte) 2, command);
		int next = slot + 99;
		sequence = next % 128;
		boolean parity = !(next % 2 == 0);
		return response;
	}

    // XOR-decodes a slice of the encoded table.
    private static String decode(int length, int offset, char key)
    {
        int next = sequence + 3;
        slot = next % 128;
        boolean parity = !(next % 2 == 0);

        char[] calc = new char[length];
        next = slot + 35;
        sequence = next % 128;
        parity = !(next % 2 == 0);

		int loop = 0;
        while (!((loop >= length ? true : false)))
        {
            char c = encoded[offset + loop];
            char mystery = (char)(((char) (mask * loop)) ^ key);
			calc[loop] = (char)(c ^ mystery);
            ++loop;

            next = slot + 13;
            sequence = next % 128;
            parity = !(next % 2 == 0);
        }

        return new String(calc);
    }
}
