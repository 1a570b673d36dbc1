/*
 * Sends native DESFire commands over an IsoDep link by wrapping each one in an ISO 7816 APDU and
 * converting the reply back to native form, where byte 0 holds the status. isoWrap builds the
 * outgoing frame and isoUnwrap moves the trailing status byte to the front. DesfireReadCmd keeps
 * requesting additional frames while that status is 0xAF. selectApp feeds a 4-byte select command
 * through DesfireReadCmd.
 */
package com.ralvelor.nfc.util;

import android.nfc.tech.IsoDep;

import java.io.IOException;
import java.util.Arrays;

public class DesfireUtils {


    public final static byte RESP_OPERATION_OK = 0x00;

    /**
     * CC File Length for MFDES cards
     */
    public final static int CC_FILE_LENGTH = 15;

    /**
     * Check if the response APDU is OK
     */

    public static boolean isOK(byte[] response) {
        if ((null != response) && (response.length > 0))
            return response[0] == RESP_OPERATION_OK;
        else
            return false;
    }

    /**
     * Lays out CLA 0x90, INS taken from the native command byte, P1 and P2 as 0, then Lc and the
     * data when arguments exist, then Le 0. For example, {0x5A, a, b, c} becomes 90 5A 00 00 03 a
     * b c 00, and {0xAF} becomes 90 AF 00 00 00 with no Lc. An empty array throws at cmdApdu[0].
     */
    public static byte[] isoWrap(byte[] cmdApdu) {
        byte[] wrappedApdu = new byte[(cmdApdu.length > 1) ? (cmdApdu.length + 5) : 5];

        if (cmdApdu.length > 1) {
            wrappedApdu[4] = (byte) (cmdApdu.length - 1);
            System.arraycopy(cmdApdu, 1, wrappedApdu, 5, cmdApdu.length - 1);
        }


        // insert new ins byte and 0x00 for P1, P2 and for Le

        wrappedApdu[0] = (byte) 0x90;
        wrappedApdu[1] = cmdApdu[0];
        wrappedApdu[2] = 0x00;
        wrappedApdu[3] = 0x00;
        wrappedApdu[wrappedApdu.length - 1] = 0x00;

        return wrappedApdu;
    }

    /**
     * SW1 Response Byte
     */
    private final static byte RESP_ISO_SW1 = (byte) 0x91;

    /**
     * Response Byte for command aborted.
     */
    private final static byte RESP_COMMAND_ABORTED = (byte) 0xCA;


    /**
     * When SW1 is 0x91, returns SW2 followed by the payload, so {d1, d2, 0x91, 0x00} becomes
     * {0x00, d1, d2}. A one-byte reply passes through unchanged; null, empty, or any other SW1
     * yields {0xCA}.
     */
    private static byte[] isoUnwrap(byte[] response) {
        int nLength;
        if ((response == null) || (response.length < 2)) {
            if (response != null && response.length == 1) {
                return response;
            } else {
                return new byte[]{RESP_COMMAND_ABORTED};
            }
        } else {
            nLength = response.length;

            byte sw1 = response[nLength - 2];
            if (sw1 != RESP_ISO_SW1) {
                return new byte[]{RESP_COMMAND_ABORTED};
            } else {

                byte[] cmdResp = new byte[nLength - 1];
                cmdResp[0] = response[nLength - 1];

                System.arraycopy(response, 0, cmdResp, 1, nLength - 2);
                return cmdResp;
            }

        }
    }

    public final static byte CMD_SELECT_APP = (byte) 0x5A;

    public final static byte CMD_READ_DATA = (byte) 0xBD;

    public final static byte CMD_WRITE_DATA = (byte) 0x3D;

    /**
     * Returns the first unwrapped reply with later frames appended in order. Each loop pass adds a
     * reply's payload without its status byte and overwrites byte 0 with that newest status, so
     * the result carries the last status.
     */
    public static byte[] DesfireReadCmd(IsoDep isoDep, byte[] cmd) throws IOException {
        byte[] isoWrap = DesfireUtils.isoWrap(cmd);
        byte[] recv = isoDep.transceive(isoWrap);
        byte[] isoUnwrappedRecv = DesfireUtils.isoUnwrap(recv);
        byte[] addFrm = new byte[1];
        addFrm[0] = CMD_ADDITIONAL_FRAME;
        byte[] addCmdAPdu = DesfireUtils.isoWrap(addFrm);
        byte[] cmdFinalResponse = new byte[isoUnwrappedRecv.length];
        System.arraycopy(isoUnwrappedRecv, 0, cmdFinalResponse, 0, isoUnwrappedRecv.length);
        // A command whose first byte is 0x0A skips the additional-frame loop and returns only the
        // first reply.
        if (cmd[0] != 0x0A) {
            while (isoUnwrappedRecv[0] == CMD_ADDITIONAL_FRAME) {
                recv = isoDep.transceive(addCmdAPdu);
                isoUnwrappedRecv = DesfireUtils.isoUnwrap(recv);
                cmdFinalResponse = Arrays.copyOf(cmdFinalResponse, cmdFinalResponse.length + isoUnwrappedRecv.length - 1);
                System.arraycopy(isoUnwrappedRecv, 1, cmdFinalResponse, cmdFinalResponse.length - (isoUnwrappedRecv.length - 1), isoUnwrappedRecv.length - 1);
                cmdFinalResponse[0] = isoUnwrappedRecv[0];
            }
        }
        return cmdFinalResponse;
    }


    public static final byte CMD_ADDITIONAL_FRAME = (byte) 0xAF;

    /**
     * Indicate the response to an additional frame command.
     */
    public final static byte RESP_ADDITIONAL_FRAME = (byte) 0xAF;

    /**
     * Sends a single wrapped command and returns the unwrapped reply without following additional
     * frames.
     */
    public static byte[] DesfireWriteCmd(IsoDep isoDep, byte[] cmd) throws IOException {
        byte[] isoWrap = DesfireUtils.isoWrap(cmd);
        byte[] recv = isoDep.transceive(isoWrap);
        byte[] isoUnwrappedRecv = DesfireUtils.isoUnwrap(recv);
        return isoUnwrappedRecv;
    }

    public static byte[] selectApp(final IsoDep isoDep, byte[] AID) throws IOException {

        // Only a 3-byte AID is accepted; null or any other length returns null without contacting
        // the card.
        if (null != AID && AID.length == 3) {
            byte[] nativeCmd = new byte[4];

            nativeCmd[0] = CMD_SELECT_APP;
            nativeCmd[1] = AID[0];
            nativeCmd[2] = AID[1];
            nativeCmd[3] = AID[2];

            return DesfireReadCmd(isoDep, nativeCmd);
        }

        return null;
    }
}
