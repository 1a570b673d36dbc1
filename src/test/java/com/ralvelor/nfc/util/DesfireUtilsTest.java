package com.ralvelor.nfc.util;

import static org.junit.Assert.assertArrayEquals;

import com.ralvelor.nfc.tagwriter.stub.Ntag21xStandIn;

import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Native DESFire commands wrapped in ISO 7816 APDUs, sent to a card that answers from a list.
 */
@RunWith(RobolectricTestRunner.class)
public class DesfireUtilsTest {

    /** A DESFire card that gives the next answer in the list to each APDU. */
    private static IsoDep card(byte[]... answers) throws Exception {
        Queue<byte[]> queue = new ArrayDeque<>(Arrays.asList(answers));
        Ntag21xStandIn service = new Ntag21xStandIn(213, false) {
            @Override
            public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
                return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, queue.remove());
            }
        };
        Tag tag = new Tag(new byte[] {0x04, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06}, new int[] {3 /* ISO_DEP */},
                new Bundle[] {new Bundle()}, 1, 0L, service);
        IsoDep isoDep = IsoDep.get(tag);
        isoDep.connect();
        return isoDep;
    }

    @Test
    public void readKeepsTheDataOfEveryAdditionalFrameAfterTheFinalStatus() throws Exception {
        // ReadData answered in two frames: 0102 with 91AF (more to come), then 0304 with 9100
        IsoDep isoDep = card(new byte[] {0x01, 0x02, (byte) 0x91, (byte) 0xAF},
                new byte[] {0x03, 0x04, (byte) 0x91, 0x00});
        assertArrayEquals(new byte[] {0x00, 0x01, 0x02, 0x03, 0x04},
                DesfireUtils.DesfireReadCmd(isoDep, new byte[] {DesfireUtils.CMD_READ_DATA, 0x01, 0, 0, 0, 0, 0, 0}));
    }
}
