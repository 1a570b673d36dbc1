/*
 * Holds the fields of one command APDU and serialises them in getBytes as CLA, INS, P1 and P2.
 * These are followed either by a lone Le byte, when there is no header or data, or by a length
 * field, the concatenated command header and data, and trailing zero bytes. Le is 0 unless the
 * five-argument constructor sets it, and the APDU format is only stored for callers.
 */
package com.ralvelor.nfclib.desfire;

import com.ralvelor.nfclib.CustomModules;

import java.util.Arrays;

class CommandAPDU
{
    private final byte cla;
    private final byte ins;
    private final byte p1;
    private final byte p2;
    private byte le;
    private byte[] commandData;
    private byte[] commandHeader;
    private MFPCard.APDUFormat apduFormat;

    CommandAPDU(byte cla, byte ins, byte p1, byte p2, byte le)
    {
        this.le = 0;
        this.commandData = null;
        this.commandHeader = null;
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.le = le;
    }

    CommandAPDU(byte cla, byte ins, byte p1, byte p2)
    {
        this.le = 0;
        this.commandData = null;
        this.commandHeader = null;
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
    }

    byte[] getCommandData()
    {
        return commandData;
    }

    CommandAPDU setCommandData(final byte[] commandData)
    {
        // The data is cloned on set, so later changes to the caller's array do not alter the
        // command, and null throws NullPointerException; the header, by contrast, is kept by
        // reference.
        this.commandData = commandData.clone();
        return this;
    }

    byte[] getCommandHeader()
    {
        return commandHeader;
    }

    CommandAPDU setCommandHeader(final byte[] commandHeader)
    {
        this.commandHeader = commandHeader;
        return this;
    }

    MFPCard.APDUFormat getApduFormat()
    {
        return apduFormat;
    }

    void setApduFormat(final MFPCard.APDUFormat apduFormat)
    {
        this.apduFormat = apduFormat;
    }

    byte[] getBytes()
    {
        byte[] array = CustomModules.getUtility().concat(new byte[][] {
            commandHeader, commandData});
        if (array == null || array.length == 0) {
            array = new byte[5];
            setAPDUHeader(array);
            array[4] = le;
        } else
        {
            final int n = array.length;
            if (n <= 255)
            {
                // In the short form one extra trailing byte stays 0: with 3 data bytes and le 0
                // the result is CLA INS P1 P2 03 d0 d1 d2 00, 9 bytes, and a nonzero le is written
                // in place of the length.
                final byte[] array2 = new byte[n + 5 + 1];
                setAPDUHeader(array2);
                byte b = le;
                if (b == 0) {
                    b = (byte) n;
                }
                array2[4] = b;
                System.arraycopy(array, 0, array2, 5, n);
                array = array2;
            }
            else
            {
                // The extended form, for more than 255 bytes, puts le in byte 4, the length
                // big-endian in bytes 5 and 6 (300 gives 01 2C), data from byte 7, and two zero
                // bytes at the end.
                final byte[] array3 = new byte[n + 9];
                setAPDUHeader(array3);
                array3[4] = le;
                array3[5] = (byte)(n >> 8);
                array3[6] = (byte)n;
                System.arraycopy(array, 0, array3, 7, n);
                array = array3;
            }
        }

        // UPDATE BINARY commands drop the last trailing byte.
        if (array[1] == DESFireCommandSet.CMD_ISO_UPDATE_BINARY) {
            return Arrays.copyOfRange(array, 0, array.length - 1);
        }
        return array;
    }

    private void setAPDUHeader(final byte[] array)
    {
        array[0] = cla;
        array[1] = ins;
        array[2] = p1;
        array[3] = p2;
    }

    byte getCla()
    {
        return cla;
    }

    byte getIns()
    {
        return ins;
    }

    public byte getLe()
    {
        return le;
    }

    byte getP1()
    {
        return p1;
    }

    byte getP2()
    {
        return p2;
    }
}
