package com.ralvelor.nfclib;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcV;

import com.ralvelor.nfclib.defaultimpl.NxpLogger;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import com.ralvelor.nfclib.exceptions.UsageException;
import com.ralvelor.nfclib.interfaces.ILogger;
import com.ralvelor.nfclib.interfaces.IReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Entry of the library: the app registers its activity with its licence keys, then hands each tag
 * intent to getCardType, which builds the reader, the APDU handler and the CustomModules that the
 * factories take (getCustomModules), and tells the card type.
 * <p>
 * Licence: the keys are checked by the licence service, which this build does not have; no key is
 * accepted, so registration is always refused and the library stays unregistered. The factories'
 * gates (sdk.SDKUtils, guard.FeatureGuard, guard.LibraryState, state.LibraryState,
 * access.AccessGate) and MFClassic/MFClassicEV1 answer from isRegistered / isInitialized.
 */
public class NxpNfcLib {

    static final String SDK_VERSION = "1.0";

    private static NxpNfcLib instance;
    private static boolean registered;
    private static CustomModules customModules;

    public ILogger logger = new NxpLogger();

    private NxpNfcLib() {
    }

    public static synchronized NxpNfcLib getInstance() {
        if (instance == null) {
            instance = new NxpNfcLib();
        }
        return instance;
    }

    /**
     * Registers the calling activity with the licence keys (the online key and the offline key).
     * Refused in this build: no licence key is accepted.
     */
    public void registerActivity(Activity activity, String licenseKey, String offlineKey) {
        if (activity == null) {
            throw new UsageException("registerActivity: activity is null");
        }
        if (licenseKey == null || licenseKey.isEmpty() || offlineKey == null || offlineKey.isEmpty()) {
            throw new UsageException("registerActivity: licence key missing");
        }
        registered = false;
        throw new NxpNfcLibException("registerActivity: licence key not accepted");
    }

    public static boolean isRegistered() {
        return registered;
    }

    public static boolean isInitialized() {
        return instance != null && registered;
    }

    public static void checkInstance() {
        if (instance == null) {
            throw new UsageException("NxpNfcLib.getInstance() has not been called");
        }
    }

    public static void checkInitialized() {
        checkInstance();
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    /** The modules built for the last tag that getCardType typed. */
    public static CustomModules getCustomModules() {
        return customModules;
    }

    /**
     * Tells the type of the tag in the intent (EXTRA_TAG) from its technologies, SAK, UID and its
     * answers, through the detectors of this package, and keeps the reader built for it in
     * getCustomModules().
     */
    public CardType getCardType(Intent intent) {
        Tag tag = intent == null ? null : (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            throw new UsageException("getCardType: the intent holds no tag");
        }
        List<String> techs = Arrays.asList(tag.getTechList());
        NfcA nfcA = NfcA.get(tag);
        short sak = nfcA == null ? -1 : nfcA.getSak();
        IReader reader;
        if (techs.contains(IsoDep.class.getName())) {
            IsoDep isoDep = IsoDep.get(tag);
            reader = new IsoDepReader(isoDep, isoDep.getHistoricalBytes(), sak);
        } else if (techs.contains(NfcV.class.getName())) {
            reader = new NfcVReader(NfcV.get(tag));
        } else if (nfcA != null) {
            reader = new NfcAReader(nfcA);
        } else {
            return CardType.Unknown;
        }
        CustomModules modules = new CustomModules();
        modules.apduHandler = new AndroidApduHandler(reader);
        customModules = modules;

        CardType type = CardType.Unknown;
        try {
            if (techs.contains(NfcV.class.getName())) {
                type = typeICode(tag.getId());
            } else {
                List<CardTypeCallback> detectors = new ArrayList<>();
                if (techs.contains(IsoDep.class.getName())) {
                    detectors.add(new DesFireCardDetector());
                    detectors.add(new PlusCardDetector());
                }
                if (techs.contains(MifareClassic.class.getName()) || (sak & 0x08) != 0) {
                    detectors.add(new NxpTagReader());
                    detectors.add(new SakCardDetector());
                }
                if (detectors.isEmpty()) {
                    // NFC Forum Type 2: the answers to GET_VERSION and the probes tell the product
                    type = typeType2(modules, tag.getId());
                    if (type == CardType.Unknown) {
                        detectors.add(new NfcACardDetector());
                    }
                }
                for (CardTypeCallback detector : detectors) {
                    type = detect(modules, tag, detector);
                    if (type != CardType.Unknown) {
                        break;
                    }
                }
            }
        } finally {
            if (reader.isConnected()) {
                reader.close();
            }
        }
        return type;
    }

    // Runs one detector through CardDetector and resolves its answer to a product.
    private static CardType detect(CustomModules modules, Tag tag, CardTypeCallback detector) {
        RandomTokenGenerator generator = new RandomTokenGenerator();
        generator.callbacks.add(detector);
        CardDetector cardDetector = new CardDetector();
        cardDetector.modules = modules;
        cardDetector.tag = tag;
        return resolve(cardDetector.detectCard(generator));
    }

    // The detectors' intermediate answers as products.
    static CardType resolve(CardType type) {
        switch (type) {
            case NfcAVersionProbe: return CardType.UltralightAES;
            case NfcASak08: return CardType.PlusSL1;
            case NfcAVersion11: return CardType.PlusEV1SL1;
            case NfcAVersion22: return CardType.PlusEV2SL1;
            case DESFireType08: return CardType.DESFireLight;
            case DESFireType04Rev10: return CardType.NTAG413DNA;
            case DESFireType04RevA0: return CardType.NTagXDNA;
            case DESFireType04Code02: return CardType.NTAG424DNA;
            case DESFireType04Code08: return CardType.NTAG424DNATT;
            case DESFireRev01: return CardType.DESFireEV1;
            case DESFireLaterRev: return CardType.DESFireEV2;
            case PlusLevel11: return CardType.PlusSL0;
            case PlusLevel12: return CardType.PlusSL3;
            case PlusFallbackLevel11: return CardType.PlusEV1SL0;
            case PlusFallbackLevel12: return CardType.PlusEV1SL3;
            case PlusHistoricalLevel11: return CardType.PlusEV2SL0;
            case PlusHistoricalLevel12: return CardType.PlusEV2SL3;
            case UNDETECTED:
            case Unidentified: return CardType.Unknown;
            default: return type;
        }
    }

    /**
     * NFC Forum Type 2 tags of NXP (UID byte 0 is 04h): GET_VERSION (60h) tells the Ultralight EV1,
     * Nano, AES and NTAG 21x / I2C / DNA products; tags without it are an Ultralight C when they
     * answer AUTHENTICATE (1Ah), an NTAG203 when page 28h can be read, else an Ultralight.
     */
    static CardType typeType2(CustomModules modules, byte[] uid) {
        if (uid == null || uid.length == 0 || uid[0] != 0x04) {
            return CardType.Unknown;
        }
        byte[] version = probe(modules, new byte[]{0x60});
        if (version != null && version.length == 8) {
            return typeFromVersion(version);
        }
        if (probe(modules, new byte[]{0x1A, 0x00}) != null) {
            return CardType.ULTRALIGHT_C;
        }
        if (probe(modules, new byte[]{0x30, 0x28}) != null) {
            return CardType.NTag203x;
        }
        return CardType.Ultralight;
    }

    /**
     * GET_VERSION answer: 00h, vendor, product type, subtype, major version, minor version,
     * storage size, protocol.
     */
    static CardType typeFromVersion(byte[] v) {
        if (v[1] != 0x04) {
            return CardType.Unknown;
        }
        int subtype = v[3], major = v[4], storage = v[6] & 0xFF;
        if (v[2] == 0x03) { // MIFARE Ultralight
            if (major == 0x01) {
                return storage == 0x0B ? CardType.UltralightEV1_11 : CardType.UltralightEV1_21;
            }
            if (major == 0x02) {
                return subtype == 0x02 ? CardType.UltralightNanoH : CardType.UltralightNano;
            }
            if (major == 0x04) {
                return CardType.UltralightAES;
            }
        } else if (v[2] == 0x04) { // NTAG
            if (major == 0x01 && subtype == 0x01) {
                return CardType.NTag210;
            }
            if (major == 0x01 && subtype == 0x02) {
                return storage == 0x0F ? CardType.NTag213215216
                        : storage == 0x11 ? CardType.NTag213215216Alt : CardType.NTag213215216Variant;
            }
            if (major == 0x01 && subtype == 0x04) {
                return storage == 0x0F ? CardType.NTag213F216F : CardType.NTag213F216FAlt;
            }
            if (major == 0x02 && subtype == 0x01) {
                return CardType.NTag210u;
            }
            if (major == 0x02 && subtype == 0x05) {
                boolean plus = v[5] == 0x02;
                if (storage == 0x13) {
                    return plus ? CardType.NTAGI2Cplus : CardType.NTagI2C;
                }
                return plus ? CardType.NTAGI2CplusAlt : CardType.NTagI2CAlt;
            }
            if (major == 0x03) {
                return CardType.NTag213TagTamper;
            }
            if (major == 0x04) {
                boolean statusDetect = subtype == 0x08;
                if (storage == 0x0F) {
                    return statusDetect ? CardType.NTAG223DNAStatusDetect : CardType.NTAG223DNA;
                }
                return statusDetect ? CardType.NTAG224DNAStatusDetect : CardType.NTAG224DNA;
            }
        }
        return CardType.Unknown;
    }

    /**
     * ICODE tags (ISO 15693) from their UID, which Android gives least significant byte first:
     * E0h, 04h (NXP), the IC type (01h SLI family, 02h SLI-S, 03h SLI-L), then bits 36-35 that
     * tell SLI (00), SLIX (10), SLIX2 (01) and DNA (11), or for S and L the X bit (bit 36).
     */
    static CardType typeICode(byte[] uid) {
        if (uid == null || uid.length != 8 || uid[7] != (byte) 0xE0 || uid[6] != 0x04) {
            return CardType.Unknown;
        }
        int bits = (uid[4] >> 3) & 0x03;
        boolean x = (bits & 0x02) != 0;
        switch (uid[5]) {
            case 0x01:
                return bits == 0 ? CardType.ICodeSLI : bits == 2 ? CardType.ICodeSLIX
                        : bits == 1 ? CardType.ICodeSLIX2 : CardType.ICodeDNA;
            case 0x02:
                return x ? CardType.ICodeSLIXS : CardType.ICodeSLIS;
            case 0x03:
                return x ? CardType.ICodeSLIXL : CardType.ICodeSLIL;
            default:
                return CardType.Unknown;
        }
    }

    // Sends one command; a NAK or no answer gives null and drops the connection, as a tag that
    // NAKs goes back to idle.
    private static byte[] probe(CustomModules modules, byte[] command) {
        IReader reader = modules.apduHandler.getReader();
        try {
            return modules.apduHandler.exchange(command);
        } catch (NxpNfcLibException e) {
            if (reader.isConnected()) {
                reader.close();
            }
            return null;
        }
    }
}
