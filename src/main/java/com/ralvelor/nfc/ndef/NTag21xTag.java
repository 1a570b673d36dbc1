package com.ralvelor.nfc.ndef;

import android.content.Intent;
import android.nfc.NdefMessage;

import com.ralvelor.nfc.detection.CardDetectedCallback;
import com.ralvelor.nfc.detection.CardDetectionAdapter;
import com.ralvelor.nfc.tagwriter.activities.PasswordActivity;
import com.ralvelor.nfc.tagwriter.activities.WriterActivity.WriteResult;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.NxpNfcLib;
import com.ralvelor.nfclib.ndef.NdefMessageWrapper;
import com.ralvelor.nfclib.ntag.INTag210;
import com.ralvelor.nfclib.ntag.INTag213215216;
import com.ralvelor.nfclib.ntag.INTag213F216F;
import com.ralvelor.nfclib.ntag.INTag213TagTamper;
import com.ralvelor.nfclib.ntag.NTag210;

/**
 * The NTAG 21x features a write can carry, through the library's card objects: the UID and NFC
 * counter mirror, the NFC counter and the password, and reading them back from a tag.
 */
public class NTag21xTag {

    // CFG0: MIRROR, RFU, MIRROR_PAGE, AUTH0; CFG1: ACCESS, RFU, RFU, RFU
    private static final int MIRROR = 0;
    private static final int MIRROR_PAGE = 2;
    private static final int ACCESS = 4;
    private static final int NFC_CNT_EN = 0x10;

    private NTag21xTag() {
    }

    public static CardType getCardType(Intent intent, NxpNfcLib libInstance) {
        return libInstance.getCardType(intent);
    }

    /**
     * The card type, the mirror configuration as a MirrorParameter, and 1 when the NFC counter is
     * enabled (0 otherwise). Cards that are not an NTAG 21x give an empty configuration.
     */
    public static Object[] readCardTypeMirroringConfigAndNFCCounterValues(Intent intent, NxpNfcLib libInstance) {
        final Object[] values = {CardType.Unknown, new MirrorParameter(), 0};
        values[0] = getCardType(intent, libInstance);
        new CardDetectionAdapter().detectCard(libInstance, intent, new NTag21xCallback() {
            @Override
            void onNTag21x(INTag210 tag) {
                byte[] config = tag.read(configPage(tag));
                MirrorParameter parameter = (MirrorParameter) values[1];
                int mirrorConf = (config[MIRROR] >> 6) & 0x03;
                parameter.setEnableUID((mirrorConf & 0x01) != 0);
                parameter.setEnableCounter((mirrorConf & 0x02) != 0);
                parameter.setPageOffsetForUID(config[MIRROR_PAGE]);
                parameter.setByteOffsetForUID((byte) ((config[MIRROR] >> 4) & 0x03));
                values[2] = (config[ACCESS] & NFC_CNT_EN) != 0 ? 1 : 0;
            }
        });
        return values;
    }

    /**
     * Writes the message and then the features: the mirror of the parameter, the NFC counter, and
     * the password change that the password option asks for (the current password opens the tag
     * first). Cards other than the NTAG 21x give NON_NTAG21X_CARD.
     */
    public static WriteResult writeNdef(final NdefMessage message, final MirrorParameter mirrorParameter,
            final boolean enableNfcCounter, final String currentPassword, final String newPassword,
            final int passwordOption, Intent intent, NxpNfcLib libInstance) {
        final WriteResult[] result = {WriteResult.NON_NTAG21X_CARD};
        new CardDetectionAdapter().detectCard(libInstance, intent, new NTag21xCallback() {
            @Override
            void onNTag21x(INTag210 tag) {
                if (currentPassword != null && !currentPassword.isEmpty()) {
                    tag.authenticatePassword(password(currentPassword), PasswordProtectTag.PACK);
                }
                tag.writeNDEF(new NdefMessageWrapper(message.toByteArray()));
                NTag210.MirrorType type = mirrorType(mirrorParameter);
                boolean counterOnly = type == NTag210.MirrorType.NFC_COUNTER_MIRROR;
                byte page = type == NTag210.MirrorType.NO_MIRROR ? 0 : counterOnly ? mirrorParameter.getPageOffsetForCounter() : mirrorParameter.getPageOffsetForUID();
                byte offset = type == NTag210.MirrorType.NO_MIRROR ? 0 : counterOnly ? mirrorParameter.getByteOffsetForCounter() : mirrorParameter.getByteOffsetForUID();
                byte[] config = tag.read(configPage(tag));
                // WRITE (A2h) of CFG0 through the card's reader: MIRROR_CONF, MIRROR_BYTE and MIRROR_PAGE
                tag.getReader().transceive(new byte[]{(byte) 0xA2, (byte) configPage(tag),
                        (byte) (type.ordinal() << 6 | offset << 4 | config[MIRROR] & 0x0F), config[1], page, config[3]});
                setNfcCounter(tag, enableNfcCounter);
                if (newPassword != null && !newPassword.isEmpty()) {
                    tag.programPassword(password(newPassword), PasswordProtectTag.PACK);
                    tag.setProtectionStartPage(tag.getFirstUserPage());
                } else if (passwordOption == PasswordActivity.PasswordOperation.REMOVE_PASSWORD.ordinal()
                        && currentPassword != null && !currentPassword.isEmpty()) {
                    tag.setProtectionStartPage(0xFF);
                }
                result[0] = WriteResult.WRITE_OK;
            }
        });
        return result[0];
    }

    /**
     * Switches the mirror and the NFC counter of an NTAG 21x off.
     */
    public static void removeNtagFeatures(Intent intent, NxpNfcLib libInstance) {
        new CardDetectionAdapter().detectCard(libInstance, intent, new NTag21xCallback() {
            @Override
            void onNTag21x(INTag210 tag) {
                tag.configureMirror(NTag210.MirrorType.NO_MIRROR, -1, (byte) 0);
                setNfcCounter(tag, false);
            }
        });
    }

    private static NTag210.MirrorType mirrorType(MirrorParameter parameter) {
        if (parameter == null) {
            return NTag210.MirrorType.NO_MIRROR;
        }
        if (parameter.isEnableUID() && parameter.isEnableCounter()) {
            return NTag210.MirrorType.UID_AND_NFC_COUNTER_MIRROR;
        }
        if (parameter.isEnableUID()) {
            return NTag210.MirrorType.UID_MIRROR;
        }
        return parameter.isEnableCounter() ? NTag210.MirrorType.NFC_COUNTER_MIRROR : NTag210.MirrorType.NO_MIRROR;
    }

    // The configuration pages CFG0 and CFG1 come before PWD and PACK at the end of the memory.
    private static int configPage(INTag210 tag) {
        return tag.getPageCount() - 4;
    }

    private static void setNfcCounter(INTag210 tag, boolean enable) {
        int page = configPage(tag) + 1;
        byte[] access = tag.read(page);
        byte value = (byte) (enable ? access[0] | NFC_CNT_EN : access[0] & ~NFC_CNT_EN);
        if (value != access[0]) {
            // WRITE (A2h) of CFG1 through the card's reader
            tag.getReader().transceive(new byte[]{(byte) 0xA2, (byte) page, value, access[1], access[2], access[3]});
        }
    }

    private static byte[] password(String hex) {
        return CustomModules.getUtility().hexToBytes(hex);
    }

    /**
     * Routes every NTAG 21x product to one handler, which runs with the tag's reader connected.
     */
    private abstract static class NTag21xCallback extends CardDetectedCallback {
        abstract void onNTag21x(INTag210 tag);

        private void connected(INTag210 tag) {
            tag.getReader().connect();
            try {
                onNTag21x(tag);
            } finally {
                tag.getReader().close();
            }
        }

        @Override
        public void onNTag210CardDetected(INTag210 tag) {
            connected(tag);
        }

        @Override
        public void onNTag213215216CardDetected(INTag213215216 tag) {
            connected(tag);
        }

        @Override
        public void onNTag213F216FCardDetected(INTag213F216F tag) {
            connected(tag);
        }

        @Override
        public void onNTag213TTCardDetected(INTag213TagTamper tag) {
            connected(tag);
        }
    }
}
