/*
 * Builds DESFire commands and responses and checks their exact bytes. Covered are native frames,
 * ISO 7816-4 wrapping (CLA 90, native code as INS, Lc, trailing Le 00) and splitting into
 * additional frames for EV1 and EV2 frame sizes. It also checks serialization of some EV3C
 * settings and an identity FCI. Several branches depend on static fields (opState, opCounter,
 * flowCounter) that tests set through reflection before building a frame. Those values stay set
 * for anything that runs later in the same JVM.
 */
package com.ralvelor.nfclib.desfire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvelor.nfclib.CustomModules;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

/**
 * Command framing of DESFire: native frames, ISO 7816-4 wrapping and its additional frames.
 */
public class DESFireFramingTest {

    private static byte[] hex(String text) {
        return CustomModules.getUtility().hexToBytes(text);
    }

    /** ReadData of file 2, offset 0, length 5. */
    private static DESFireCommand readData(IDESFireEV1.CommandSet commandSet) {
        // Seven header bytes: file 02, three offset bytes, then three length bytes starting with
        // 05.
        return new DESFireCommand((byte) 0xBD, hex("02000000050000"), IDESFireEV1.CommunicationType.Plain, commandSet);
    }

    @Test
    public void readDataGoesOutNativeOrIsoWrapped() {
        // Native form is the command byte then the header, well under the 64-byte limit. ISO form
        // is 90 BD 00 00, Lc 07 for the header, the header itself, then Le 00.
        assertArrayEquals(hex("BD02000000050000"), readData(IDESFireEV1.CommandSet.Native).getFrameDESFireEV1(64));
        assertArrayEquals(hex("90BD00000702000000050000" + "00"), readData(IDESFireEV1.CommandSet.ISO).getDataToSend());
    }

    @Test
    public void longIsoCommandContinuesInAdditionalFrames() {
        byte[] data = new byte[100];
        Arrays.fill(data, (byte) 0x11);
        DESFireCommand write = new DESFireCommand((byte) 0x3D, hex("01000000640000"), data,
                IDESFireEV1.CommunicationType.Plain, IDESFireEV1.CommandSet.ISO);
        // Fully wrapped, this command is 113 bytes (5 APDU header, 7 file header, 100 data, Le),
        // more than one 64-byte frame, so only the first 64 go out on this call.
        byte[] first = write.getFrameDESFireEV1(64);
        assertEquals(64, first.length);
        // Lc of the first frame is 3A, which is 58, and the rest of the command stays pending.
        assertArrayEquals(hex("903D00003A"), Arrays.copyOf(first, 5));
        assertTrue(write.hasAdditionalFrame());
        byte[] second = write.getFrameDESFireEV1(64);
        // 113 bytes to send: 63 went in the first frame, the remaining 50 follow 90 AF 00 00 32
        assertArrayEquals(hex("90AF000032"), Arrays.copyOf(second, 5));
        // The final frame is five header bytes plus 50 (32h) payload bytes, 55 in all.
        assertEquals(55, second.length);
    }

    @Test
    public void isoResponseAskingForMoreIsFollowedWithAdditionalFrame() {
        DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, IDESFireEV1.CommandSet.ISO);
        // Data followed by status 91 AF means the card has more, so the response asks for it with
        // 90 AF 00 00 00.
        response.addFrame(hex("0401013300160591AF"));
        assertTrue(response.hasAdditionalFrame());
        assertArrayEquals(hex("90AF000000"), response.additionalFrame());
        response.addFrame(hex("04010103001605" + "9100"));
        // Status words are dropped, and the data of both frames is joined in arrival order.
        assertArrayEquals(hex("04010133001605" + "04010103001605"), response.getData());
    }

    @Test
    public void primeApduIsShortFormWithZeroLe() {
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0x90, (byte) 0xAD, (byte) 0x00, (byte) 0x00);
        apdu.setCommandHeader(hex("02000000050000"));
        // Lc 07 covers only the header; with no data set, the APDU ends in Le 00.
        assertArrayEquals(hex("90AD0000070200000005000000"), apdu.getBytes());
    }

    @Test
    public void macedEv2FrameKeepsTheCommandAndDataBeforeTheMac() throws Exception {
        DESFireCommand read = readData(IDESFireEV1.CommandSet.Native);
        // mMAC is set directly, and the EV2 frame must append it after the command byte and
        // header.
        read.mMAC = hex("0102030405060708");
        // an even state takes the branch that builds the frame from parts
        Field state = DESFireCommand.class.getDeclaredField("opState");
        state.setAccessible(true);
        // A null target works only because the field is static, so the value persists beyond this
        // test.
        state.setInt(null, 0);
        assertArrayEquals(hex("BD02000000050000" + "0102030405060708"),
                read.getFrameDESFireEV2(64, PICCFrameSize.PICC_FRAME_SIZE_64));
    }

    @Test
    public void isoEv1FrameKeepsTheHeaderBeforeTheData() throws Exception {
        DESFireCommand write = new DESFireCommand((byte) 0x3D, hex("01000000030000"), hex("AABBCC"),
                IDESFireEV1.CommunicationType.Plain, IDESFireEV1.CommandSet.ISO);
        // an odd counter takes the other branch of the header and data join
        Field counter = DESFireCommand.class.getDeclaredField("opCounter");
        counter.setAccessible(true);
        counter.setInt(null, 1);
        // Lc 0A is 10: the seven header bytes plus AABBCC, then Le 00.
        assertArrayEquals(hex("903D00000A01000000030000AABBCC" + "00"), write.getFrameDESFireEV1(64));
    }

    /** Native WriteData of file 1 whose whole frame, command byte included, is total bytes long. */
    private static DESFireCommand nativeWrite(int total) {
        // One command byte plus seven header bytes leaves total minus 8 for data; for example, 64
        // gives 56 data bytes.
        return new DESFireCommand((byte) 0x3D, hex("01000000000000"), new byte[total - 8],
                IDESFireEV1.CommunicationType.Plain, IDESFireEV1.CommandSet.Native);
    }

    @Test
    public void nativeFrameThatExactlyFillsTheFrameSizeIsTheLastOne() throws Exception {
        DESFireCommand single = nativeWrite(64);
        assertEquals(64, single.getFrameDESFireEV2(64, PICCFrameSize.PICC_FRAME_SIZE_64).length);
        // A frame that uses exactly the full 64 bytes ends the command, so the next call returns
        // null rather than an empty AF frame.
        assertNull(single.getFrameDESFireEV2(64, PICCFrameSize.PICC_FRAME_SIZE_64));
        // 127 bytes: 64 in the first frame, AF and the other 63 in the second
        DESFireCommand chained = nativeWrite(127);
        chained.getFrameDESFireEV2(64, PICCFrameSize.PICC_FRAME_SIZE_64);
        // The second frame is AF plus the remaining 63 bytes, 64 in all, and then nothing follows.
        assertEquals(64, chained.getFrameDESFireEV2(64, PICCFrameSize.PICC_FRAME_SIZE_64).length);
        assertNull(chained.getFrameDESFireEV2(64, PICCFrameSize.PICC_FRAME_SIZE_64));
        DESFireCommand chainedEv1 = nativeWrite(127);
        // an even counter takes the EV1 first-frame branch that goes on
        Field counter = DESFireCommand.class.getDeclaredField("opCounter");
        counter.setAccessible(true);
        counter.setInt(null, 0);
        chainedEv1.getFrameDESFireEV1(64);
        // EV1 framing with the counter at 0 splits the 127 bytes the same way: 64, then 64, then
        // null.
        assertEquals(64, chainedEv1.getFrameDESFireEV1(64).length);
        assertNull(chainedEv1.getFrameDESFireEV1(64));
    }

    @Test
    public void isoEv2WriteDataWithL4ChainingGoesOutWhole() throws Exception {
        DESFireCommand write = new DESFireCommand((byte) 0x8D, hex("01000000640000"), new byte[100],
                IDESFireEV1.CommunicationType.Plain, IDESFireEV1.CommandSet.ISO);
        // an even state takes the other branch of the command check
        Field state = DESFireCommand.class.getDeclaredField("opState");
        state.setAccessible(true);
        state.setInt(null, 0);
        // 113 = 5 APDU header + 7 file header + 100 data + Le. With this command and the state at
        // 0, the frame goes out whole despite the 64-byte frame size.
        assertEquals(113, write.getFrameDESFireEV2(64, PICCFrameSize.PICC_FRAME_SIZE_64).length);
    }

    @Test
    public void transactionMacFileIsCreatedWithItsOwnKey() {
        DESFireEV3CFile.EV3CTransactionMacFileSettings first = new DESFireEV3CFile.EV3CTransactionMacFileSettings(
                IDESFireEV1.CommunicationType.Plain, (byte) 1, (byte) 0x0F, (byte) 1, (byte) 0, (byte) 2,
                hex("11111111111111111111111111111111"), (byte) 1);
        // This second object exists only to hold another key before the first is serialized. The
        // expected bytes still carry the first object's key, its 02 argument and its trailing 01.
        new DESFireEV3CFile.EV3CTransactionMacFileSettings(IDESFireEV1.CommunicationType.Plain, (byte) 1,
                (byte) 0x0F, (byte) 1, (byte) 0, (byte) 0, hex("22222222222222222222222222222222"), (byte) 2);
        assertArrayEquals(hex("00101F" + "02" + "11111111111111111111111111111111" + "01"),
                DESFireEV3CFile.EV3CTransactionMacFileSettings.toByteArray(first));
    }

    @Test
    public void ev3cPiccConfigurationKeepsTheFormatDisableBit() throws Exception {
        EV3CPICCConfigurationSettings settings = new EV3CPICCConfigurationSettings();
        settings.setRandomIDAndFormatConfiguration(false, true);
        // an odd counter takes the other branch of the format bit
        Field counter = EV3CPICCConfigurationSettings.class.getDeclaredField("flowCounter");
        counter.setAccessible(true);
        counter.setInt(null, 1);
        assertArrayEquals(hex("0001"), settings.toByteArray());
    }

    @Test
    public void identityFciWithoutTheStaticSignatureBitIsNotStaticallySigned() {
        // FCI of C1 type: MST access byte 04, MST type byte 00
        IdentityFCIInfoForC1Type fci = new IdentityFCIInfoForC1Type(hex("0000C100100101" + "04" + "00"));
        assertFalse(fci.isMSTStaticallySigned());
    }
}
