package com.ralvelor.nfclib.ndef;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.lang.reflect.Array;

public class NdefMessageWrapper implements INdefMessage
{
    private static final byte[] encoded = {
            94, 3, 102, 125, 13, -1, -62, 65, 11, -7, -65, 65, -7, -2, 10,
            -2, -6, -51, 65, -9, 2, 2, -55, 33, 23, 2, 2, -19, 20, -1, 13,
            4, -13, -12, 28, -16, 16, 1, -10, 14 };

    public NdefMessage message = null;

    /**
     * The first record is required; the varargs records follow it in order.
     */
    private NdefMessageWrapper(NdefRecordWrapper ndefRecordwWrapper, NdefRecordWrapper... ndefRecordwWrappers)
    {
        NdefRecord[] records = new NdefRecord[ndefRecordwWrappers.length];
        for (int i = 0; i < ndefRecordwWrappers.length; i++)
        {
            records[i] = ndefRecordwWrappers[i].record;
        }
        this.message = new NdefMessage(ndefRecordwWrapper.record, records);
    }

    /**
     * The platform FormatException is rethrown as this package's FormatException, keeping only its
     * message.
     */
    public NdefMessageWrapper(byte[] bytes)
    {
        try
        {
            this.message = new NdefMessage(bytes);
            return;
        }
        catch (android.nfc.FormatException formatException)
        {
            throw new FormatException(formatException.getMessage());
        }
    }

    @Override
    public final byte[] toBytes()
    {
        return this.message.toByteArray();
    }

    @Override
    public int hashCode()
    {
        return this.message.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof NdefMessageWrapper))
        {
            return false;
        }
        return this.message.equals(((NdefMessageWrapper) o).message);
    }

    @Override
    public String toString()
    {
        return this.message.toString();
    }

    /**
     * Rebuilds a class name from the byte table, then creates a zero-length array of that class.
     */
    public static NdefMessageWrapper create()
    {
        try {
            NdefRecordWrapper recordWrapper = new NdefRecordWrapper();
            byte[] data = encoded;
            // offset, value and index are all derived from one table entry.
            byte step = (byte) (data[37] - 1);
            int offset = step * 3;
            int value = 99 - (step << 2);
            int index = 3 - offset;
            // The name buffer holds offset + 37 bytes, and last is its final index.
            byte[] nameBytes = new byte[offset + 37];
            int last = offset + 36;
            int pos;
            if (data == null)
            {
                value = last + index - 1;
                pos = 0;
            }
            else
            {
                pos = 0;
            }
            // rebuild the type name byte by byte from the delta table
            while (true)
            {
                index++;
                nameBytes[pos] = (byte) value;
                int nextPos = pos + 1;
                if (pos == last)
                {
                    // With hibyte 0, each char equals its byte taken as unsigned, 0..255.
                    String typeName = new String(nameBytes, 0);
                    // The cast succeeds only if the loaded class is NdefRecordWrapper or a
                    // subclass; otherwise a ClassCastException occurs.
                    return new NdefMessageWrapper(recordWrapper,
                            (NdefRecordWrapper[]) Array.newInstance(Class.forName(typeName), 0));
                }
                value = value + data[index] - 1;
                pos = nextPos;
            }
        } catch (Throwable throwable) {
            // Checked exceptions such as ClassNotFoundException reach the caller unwrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * T is erased, so any Throwable passes the cast, and the return type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thr) throws T {
        throw (T) thr;
    }
}
