/*
 * Shows which NFC products, grouped by family, have room for the NDEF message the user is about to
 * write. onCreate copies the launching intent's extras (message, feature flags, card type) into
 * fields. Each onResume then rebuilds the screen: DisplaySupportedICs fills the static catalogue
 * mAllNfcItems and runs the filters in a fixed order, each able to replace the whole list.
 * populateLargeEnoughItems keeps the items whose capacity fits the encoded message and sorts them
 * into per-family lists. The family sections are then filled with rows, empty ones lose their
 * header, and the message's records are shown below; the Done button finishes the activity.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.app.Activity;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfclib.CardType;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the details of the supported NXP NFC products.
 */
public class SupportedProductsActivity extends Activity implements View.OnClickListener {

    /**
     * Keys of the launching intent's extras, all read in onCreate. The message extra holds a
     * Parcelable ParsedNdefMessage, the card type extra holds a string, and every other key holds
     * a boolean.
     */
    public static final String EXTRA_SUPPORT_PARSED_NDEF_MESSAGE = "com.ralvelor.nfc.tagwriter.parsed_ndef_message";
    public static final String EXTRA_SUPPORT_NTAG_UID_MIRROR_FEATURE_REQUESTED = "com.ralvelor.nfc.tagwriter.ntag_feature_uid_mirror_requested";
    public static final String EXTRA_SUPPORT_NTAG_ASCII_MIRROR_FEATURE_REQUESTED = "com.ralvelor.nfc.tagwriter.ntag_feature_ascii_mirror_requested";
    public static final String EXTRA_SUPPORT_NTAG_UID_MIRROR_FILE_OFFSET_FEATURE_REQUESTED = "com.ralvelor.nfc.tagwriter.ntag_feature_uid_mirror_file_offset_requested";
    public static final String EXTRA_SUPPORT_IS_NTAG424_FEATURE_REQUESTED = "com.ralvelor.nfc.tagwriter.card_type_requested_ntag424";
    public static final String EXTRA_SUPPORT_IS_NTAG413_FEATURE_REQUESTED = "com.ralvelor.nfc.tagwriter.card_type_requested_ntag413";
    public static final String EXTRA_SUPPORT_IS_SDM_MIRRORING_FEATURE_REQUESTED = "com.ralvelor.nfc.tagwriter.sdm.card_type_requested_ntag424";
    public static final String EXTRA_SUPPORT_NTAG_NFC_COUNTER_MIRRORING_FEATURE_REQUESTED = "com.ralvelor.nfc.tagwriter.ntag_feature_nfc_counter_mirror_requested";
    public static final String EXTRA_SUPPORT_NTAG_NFC_COUNTER_FEATURE_REQUESTED = "com.ralvelor.nfc.tagwriter.ntag_feature_nfc_counter_requested";
    public static final String EXTRA_SUPPORT_PASSWORD_FEATURE_REQUESTED = "com.ralvelor.nfc.tagwriter.password_feature_requested";
    public static final String EXTRA_SUPPORT_NTAG_CTR_MIRROR_FILE_OFFSET_FEATURE_REQUESTED = "com.ralvelor.nfc.tagwriter.ntag_feature_counter_mirror_file_offset_requested";
    public static final String EXTRA_SUPPORT_NTAG_TT_MIRROR_MESSAGE_FEATURE_REQUESTED = "com.ralvelor.nfc.tagwriter.ntag_feature_tt_message_mirror_requested";
    public static final String EXTRA_SUPPORT_NTAG_TT_MIRROR_FILE_OFFSET_FEATURE_REQUESTED = "com.ralvelor.nfc.tagwriter.ntag_feature_tt_mirror_file_offset_requested";
    public static final String EXTRA_SUPPORT_NTAG_CMAC_MIRROR_FEATURE_REQUESTED = "com.ralvelor.nfc.tagwriter.ntag_feature_cmac_mirror_requested";
    /**
     * The value must be the exact name of a CardType constant, because onCreate passes it to
     * CardType.valueOf, which throws IllegalArgumentException for any other string.
     */
    public static final String EXTRA_SUPPORT_CARD_TYPE_REQUESTED = "com.ralvelor.nfc.tagwriter.card_type_requested";


    /**
     * Static, so it is one list shared by every instance of this activity. DisplaySupportedICs
     * replaces it on each screen build, and the filter methods clear and refill it in place, so
     * they may run only after that list exists.
     */
    private static List<NfcItem> mAllNfcItems;
    private TextView ntagHeader;
    private TextView classicHeader;
    private TextView ulHeader;
    private TextView dfHeader;
    private TextView duoxHeader;
    private TextView plusHeader;
    private TextView icodeHeader;

    /**
     * Per-family results of populateLargeEnoughItems, recreated on every call; each holds only
     * catalogue items whose capacity is at least the encoded message size.
     */
    private ArrayList<NfcItem> mLargeEnoughNfcItemsIcode;
    private ArrayList<NfcItem> mLargeEnoughNfcItemsUL;
    private ArrayList<NfcItem> mLargeEnoughNfcItemsNtag;
    private ArrayList<NfcItem> mLargeEnoughNfcItemsClassic;
    private ArrayList<NfcItem> mLargeEnoughNfcItemsDf;
    private ArrayList<NfcItem> mLargeEnoughNfcItemsDuox;
    private ArrayList<NfcItem> mLargeEnoughNfcItemsPlus;

    /**
     * Always a one-element array after onCreate; element 0 is null when the intent carried no
     * message, which turns off the size check and the content section.
     */
    private ParsedNdefMessage[] mWriteMsgs = null;

    /**
     * Feature flags from the intent extras. filterNtag21xFeaturesItems tests them in a fixed
     * order, and a later matching block replaces what an earlier one produced.
     */
    private boolean ntagUidMirrorFeatureRequested = false;
    private boolean ntagNfcCounterMirroringFeatureRequested = false;
    private boolean nTagNfcCounterFeatureRequested = false;
    private boolean ntagTTMessageFeatureRequested = false;
    private boolean ntagCMACFeatureRequested = false;
    private boolean passwordFeaturesRequested = false;
    private boolean nTag424SdmMirroringRequeted = false;

    /**
     * Any value other than Unknown makes filterNtag21xFeaturesItems pick items by card type alone
     * and ignore its own feature flags.
     */
    private CardType mCardType = CardType.Unknown;
    /**
     * Offset and chip-type flags that narrow the mirroring branches: with an offset set, only the
     * NTAG 413/424 groups chosen by the two chip flags are listed.
     */
    private boolean isUIDOffsetValueSet = false;
    private boolean isCounterOffsetSet = false;
    private boolean isTTStatusOffsetSet = false;
    private boolean isNTAG413DNA = false;
    private boolean isNTAG424DNAOrNTAG424DNATT = false;
    private boolean isNTAG22XASCII = false;
    private boolean isPasswordFeatureRequested = false;

    /**
     * Products families
     */
    enum ProductType {
        /**
         * Each constant selects one of the seven per-family result lists in
         * populateLargeEnoughItems and, through that, one on-screen section.
         */
        NTAG, CLASSIC, ULTRALIGHT, PLUS, DESFIRE, ICODE, MIFARE_DUOX
    }

    /**
     * Supported NFC product specs
     */
    static final class NfcItem implements Parcelable {

        /**
         * String resource id of the product name; showSupportedFamilyProducts renders it as HTML
         * with clickable links.
         */
        private final int mNameId;
        /**
         * Capacity in bytes. It is compared against the byte length of the encoded NDEF message
         * and printed in the row.
         */
        private final long mMaxNdefSize;
        private final ProductType mFamily;

        public NfcItem(int aNameId, long aMaxNdefSize, ProductType aFamily) {
            mNameId = aNameId;
            mMaxNdefSize = aMaxNdefSize;
            mFamily = aFamily;
        }

        /**
         * Reads the fields in the same order writeToParcel writes them (int, long, serializable
         * enum); changing one side without the other corrupts unparcelling.
         */
        public NfcItem(Parcel aIn) {
            mNameId = aIn.readInt();
            mMaxNdefSize = aIn.readLong();
            mFamily = (ProductType) aIn.readSerializable();
        }

        public final int getNameId() {
            return mNameId;
        }

        public final long getMaxNdefSize() {
            return mMaxNdefSize;
        }

        public final ProductType getProductType() {
            return mFamily;
        }

        @Override
        public final int describeContents() {
            // No file descriptors are written into the parcel, so no content flags are reported.
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel aDest, int aFlags) {
            // Write order is int, long, family; the family enum is stored with writeSerializable,
            // which works because Java enums are Serializable.
            aDest.writeInt(mNameId);
            aDest.writeLong(mMaxNdefSize);
            aDest.writeSerializable(mFamily);
        }

        /**
         * Lets Android rebuild NfcItem objects and arrays from a Parcel through the Parcel
         * constructor.
         */
        public static final Parcelable.Creator<NfcItem> CREATOR = new Parcelable.Creator<NfcItem>() {

            @Override
            public NfcItem createFromParcel(Parcel aIn) {
                return new NfcItem(aIn);
            }

            @Override
            public NfcItem[] newArray(int aSize) {
                return new NfcItem[aSize];
            }
        };
    }

    /**
     * Measures the message to write and splits the current catalogue into per-family lists of
     * items that can hold it; must run after the filters, since it reads whatever mAllNfcItems
     * holds at that moment.
     */
    void populateLargeEnoughItems() {
        // Stays 0 when there is no message, so every catalogue item passes the capacity test
        // below.
        int ndefSize = 0;

        if (mWriteMsgs != null && mWriteMsgs.length > 0 && mWriteMsgs[0] != null) {
            // When the message carries an AAR record but is not only an AAR, its size is measured
            // without that record.
            if (mWriteMsgs[0].hasAarRecord()
                    && !mWriteMsgs[0].isAarMessage()) {
                List<ParsedNdefRecord> records = mWriteMsgs[0].getRecords();
                // The array holds all records but the last; for a three-record message it has
                // length 2 and gets records 0 and 1, and the last record is never counted.
                NdefRecord[] nonAarNdefRecords = new NdefRecord[records.size() - 1]; // we
                                                                                     // ignore
                                                                                     // the
                                                                                     // AAR
                                                                                     // record
                                                                                     // at
                                                                                     // the
                                                                                     // end
                for (int idx = 0; idx < records.size() - 1; idx++) {
                    nonAarNdefRecords[idx] = records.get(idx).getNdefRecord();
                }

                NdefMessage ndefMessage = new NdefMessage(nonAarNdefRecords);
                // The size is the length of the serialized NdefMessage rebuilt from the kept
                // records, not the sum of their payloads.
                ndefSize = ndefMessage.toByteArray().length;
            } else {
                ndefSize = mWriteMsgs[0].getNdefMessage().toByteArray().length;
            }

        }

        // New lists on each call, so items from an earlier screen build never carry over.
        mLargeEnoughNfcItemsIcode = new ArrayList<NfcItem>();
        mLargeEnoughNfcItemsUL = new ArrayList<NfcItem>();
        mLargeEnoughNfcItemsNtag = new ArrayList<NfcItem>();
        mLargeEnoughNfcItemsClassic = new ArrayList<NfcItem>();
        mLargeEnoughNfcItemsDf = new ArrayList<NfcItem>();
        mLargeEnoughNfcItemsDuox = new ArrayList<NfcItem>();
        mLargeEnoughNfcItemsPlus = new ArrayList<NfcItem>();

        for (NfcItem item : mAllNfcItems) {
            // The test is inclusive: a 142-byte message fits an NTAG213 listed at 142, but not an
            // NTAG212 at 117.
            if (item.getMaxNdefSize() >= ndefSize) {
                switch (item.getProductType()) {
                    case ICODE:
                        mLargeEnoughNfcItemsIcode.add(item);
                        break;
                    case ULTRALIGHT:
                        mLargeEnoughNfcItemsUL.add(item);
                        break;
                    case NTAG:
                        mLargeEnoughNfcItemsNtag.add(item);
                        break;
                    case CLASSIC:
                        mLargeEnoughNfcItemsClassic.add(item);
                        break;
                    case DESFIRE:
                        mLargeEnoughNfcItemsDf.add(item);
                        break;
                    case MIFARE_DUOX:
                        mLargeEnoughNfcItemsDuox.add(item);
                        break;
                    case PLUS:
                        mLargeEnoughNfcItemsPlus.add(item);
                        break;
                }

            }
        }
    }

    /**
     * Narrows the catalogue to chips that support the requested mirroring or security feature. A
     * known card type takes precedence; otherwise the blocks run in order (UID mirror, counter
     * mirror, CMAC, tag tamper, SDM), and each matching block clears the list first, so the last
     * match wins. With UID mirror and tag tamper both requested and no tag-tamper offset set, only
     * the NTAG213 TT remains.
     */
    void filterNtag21xFeaturesItems() {
        // The early return skips only this method's flag blocks; the password and ASCII filters
        // called after it in DisplaySupportedICs can still replace the card-type list.
        if (mCardType != null && mCardType != CardType.Unknown){
            handleFilterationBasedOnCardType();
            return;
        }
        // Skipped whenever a tag-tamper message or CMAC is also requested; those blocks below
        // decide the list instead.
        if (ntagUidMirrorFeatureRequested && !ntagTTMessageFeatureRequested && !ntagCMACFeatureRequested) {
            mAllNfcItems.clear();
            // With the UID offset set, the list depends only on the two chip flags; if both are
            // false, the list stays empty and every family header is hidden.
            if (isUIDOffsetValueSet){
                if (isNTAG413DNA){
                    mAllNfcItems.add(new NfcItem(R.string.ntag413DNA, 126, ProductType.NTAG));
                }
                if (isNTAG424DNAOrNTAG424DNATT){
                    mAllNfcItems.add(new NfcItem(R.string.ntag424DNDA, 256, ProductType.NTAG));
                    mAllNfcItems.add(new NfcItem(R.string.ntag424DNDATT, 256, ProductType.NTAG));
                    mAllNfcItems.add(new NfcItem(R.string.ntagXDNA_16k, 256, ProductType.NTAG));
                    mAllNfcItems.add(new NfcItem(R.string.mifare_duox_2k, 2046, ProductType.MIFARE_DUOX));
                    mAllNfcItems.add(new NfcItem(R.string.mifare_duox_4k, 4094, ProductType.MIFARE_DUOX));
                    mAllNfcItems.add(new NfcItem(R.string.mifare_duox_8k, 7678, ProductType.MIFARE_DUOX));
                    mAllNfcItems.add(new NfcItem(R.string.mifare_duox_16k, 16190, ProductType.MIFARE_DUOX));
                }
            } else {
                // No offset set: the fixed list of NTAG21x, NTAG424 and DUOX chips that this
                // branch offers for UID mirroring.
                mAllNfcItems.add(new NfcItem(R.string.ntag210, 46, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag212, 117, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag213, 142, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag215, 492, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag216, 868, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag213TT, 144, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag424DNDA, 256, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag424DNDATT, 256, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntagXDNA_16k, 256, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.mifare_duox_2k, 2046, ProductType.MIFARE_DUOX));
                mAllNfcItems.add(new NfcItem(R.string.mifare_duox_4k, 4094, ProductType.MIFARE_DUOX));
                mAllNfcItems.add(new NfcItem(R.string.mifare_duox_8k, 7678, ProductType.MIFARE_DUOX));
                mAllNfcItems.add(new NfcItem(R.string.mifare_duox_16k, 16190, ProductType.MIFARE_DUOX));
            }
        }
        // If UID mirroring was also requested, the clear here discards that block's result and the
        // counter rules decide the list.
        if (ntagNfcCounterMirroringFeatureRequested && !ntagTTMessageFeatureRequested && !ntagCMACFeatureRequested) {
            mAllNfcItems.clear();
            if (isCounterOffsetSet){
                if (isNTAG413DNA){
                    mAllNfcItems.add(new NfcItem(R.string.ntag413DNA, 126, ProductType.NTAG));
                }
                if (isNTAG424DNAOrNTAG424DNATT){
                    mAllNfcItems.add(new NfcItem(R.string.ntag424DNDA, 256, ProductType.NTAG));
                    mAllNfcItems.add(new NfcItem(R.string.ntag424DNDATT, 256, ProductType.NTAG));
                    mAllNfcItems.add(new NfcItem(R.string.ntagXDNA_16k, 256, ProductType.NTAG));
                    mAllNfcItems.add(new NfcItem(R.string.mifare_duox_2k, 2046, ProductType.MIFARE_DUOX));
                    mAllNfcItems.add(new NfcItem(R.string.mifare_duox_4k, 4094, ProductType.MIFARE_DUOX));
                    mAllNfcItems.add(new NfcItem(R.string.mifare_duox_8k, 7678, ProductType.MIFARE_DUOX));
                    mAllNfcItems.add(new NfcItem(R.string.mifare_duox_16k, 16190, ProductType.MIFARE_DUOX));
                }
            } else if (nTagNfcCounterFeatureRequested){
                // Counter feature without a counter offset lists only the NTAG223/224 chips and
                // their SD variants.
                mAllNfcItems.add(new NfcItem(R.string.ntag223, 144, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag223SD, 144, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag224, 208, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag224SD, 208, ProductType.NTAG));
            } else{
                // Counter mirroring with neither an offset nor the counter feature falls back to
                // NTAG213/215/216 and the NTAG213 TT.
                mAllNfcItems.add(new NfcItem(R.string.ntag213, 142, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag215, 492, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag216, 868, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag213TT, 144, ProductType.NTAG));
            }
        }
        // CMAC replaces any earlier result and lists only the NTAG413 and/or NTAG424 group named
        // by the chip flags, so it may leave an empty list.
        if (ntagCMACFeatureRequested) {
            mAllNfcItems.clear();
            if (isNTAG413DNA){
                mAllNfcItems.add(new NfcItem(R.string.ntag413DNA, 126, ProductType.NTAG));
            }
            if (isNTAG424DNAOrNTAG424DNATT){
                mAllNfcItems.add(new NfcItem(R.string.ntag424DNDA, 256, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag424DNDATT, 256, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntagXDNA_16k, 256, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.mifare_duox_2k, 2046, ProductType.MIFARE_DUOX));
                mAllNfcItems.add(new NfcItem(R.string.mifare_duox_4k, 4094, ProductType.MIFARE_DUOX));
                mAllNfcItems.add(new NfcItem(R.string.mifare_duox_8k, 7678, ProductType.MIFARE_DUOX));
                mAllNfcItems.add(new NfcItem(R.string.mifare_duox_16k, 16190, ProductType.MIFARE_DUOX));
            }
        }
        // Runs after the CMAC block, so when both are requested the tag-tamper result is the one
        // kept; an offset selects the NTAG424 TT, otherwise the NTAG213 TT.
        if (ntagTTMessageFeatureRequested){
            mAllNfcItems.clear();
            if (isTTStatusOffsetSet){
                mAllNfcItems.add(new NfcItem(R.string.ntag424DNDATT, 256, ProductType.NTAG));
            } else{
                mAllNfcItems.add(new NfcItem(R.string.ntag213TT, 144, ProductType.NTAG));
            }
        }
        // Applies only when the NTAG424 chip flag is also set; SDM mirroring alone leaves the list
        // as the earlier blocks left it.
        if (nTag424SdmMirroringRequeted && isNTAG424DNAOrNTAG424DNATT)
        {
            mAllNfcItems.clear();
            mAllNfcItems.add(new NfcItem(R.string.ntag424DNDA, 256, ProductType.NTAG));
            mAllNfcItems.add(new NfcItem(R.string.ntag424DNDATT, 256, ProductType.NTAG));
            mAllNfcItems.add(new NfcItem(R.string.ntagXDNA_16k, 256, ProductType.NTAG));
            mAllNfcItems.add(new NfcItem(R.string.mifare_duox_2k, 2046, ProductType.MIFARE_DUOX));
            mAllNfcItems.add(new NfcItem(R.string.mifare_duox_4k, 4094, ProductType.MIFARE_DUOX));
            mAllNfcItems.add(new NfcItem(R.string.mifare_duox_8k, 7678, ProductType.MIFARE_DUOX));
            mAllNfcItems.add(new NfcItem(R.string.mifare_duox_16k, 16190, ProductType.MIFARE_DUOX));
        }

    }

    /**
     * Replaces the catalogue with the items matching mCardType. A card type with no case here
     * leaves the list empty, so no family section shows.
     */
    private void handleFilterationBasedOnCardType() {
        mAllNfcItems.clear();
        switch (mCardType){
            case NTag210:
                mAllNfcItems.add(new NfcItem(R.string.ntag210, 46, ProductType.NTAG));
                break;
            // Unreachable from filterNtag21xFeaturesItems, which calls this only for types other
            // than Unknown, and kept so that Unknown maps to an empty list.
            case Unknown:
                break;
            case NTag213TagTamper:
                mAllNfcItems.add(new NfcItem(R.string.ntag213TT, 144, ProductType.NTAG));
                break;
            case NTAG413DNA:
                mAllNfcItems.add(new NfcItem(R.string.ntag413DNA, 126, ProductType.NTAG));
                break;
            case NTAG424DNA:
                mAllNfcItems.add(new NfcItem(R.string.ntag424DNDA, 256, ProductType.NTAG));
                break;
            case NTAG424DNATT:
                mAllNfcItems.add(new NfcItem(R.string.ntag424DNDATT, 256, ProductType.NTAG));
                break;
            case DESFireEV1:
                mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev1_2k, 2046, ProductType.DESFIRE));
                mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev1_4k, 4094, ProductType.DESFIRE));
                mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev1_8k, 7678, ProductType.DESFIRE));
                break;
            // This case lists the three EV2 sizes followed by four EV3 sizes.
            case DESFireEV2:
                mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev2_2k, 2046, ProductType.DESFIRE));
                mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev2_4k, 4094, ProductType.DESFIRE));
                mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev2_8k, 7678, ProductType.DESFIRE));
                mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev3_2k, 2046, ProductType.DESFIRE));
                mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev3_4k, 4094, ProductType.DESFIRE));
                mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev3_8k, 7678, ProductType.DESFIRE));
                mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev3_16k, 16190, ProductType.DESFIRE));
                break;
            case MIFAREDUOX:
                mAllNfcItems.add(new NfcItem(R.string.mifare_duox_2k, 2046, ProductType.MIFARE_DUOX));
                mAllNfcItems.add(new NfcItem(R.string.mifare_duox_4k, 4094, ProductType.MIFARE_DUOX));
                mAllNfcItems.add(new NfcItem(R.string.mifare_duox_8k, 7678, ProductType.MIFARE_DUOX));
                mAllNfcItems.add(new NfcItem(R.string.mifare_duox_16k, 16190, ProductType.MIFARE_DUOX));
                break;
            case DESFireLight:
                 mAllNfcItems.add(new NfcItem(R.string.mifare_des_light_1k, 1022, ProductType.DESFIRE));
                break;
            case NTag213215216Variant:
                mAllNfcItems.add(new NfcItem(R.string.ntag213, 142, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag215, 492, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag216, 868, ProductType.NTAG));
                break;
            // Both the plain and the status-detect card type map to the same two-item list; the
            // NTAG224 pair below works the same way.
            case NTAG223DNA:
            case NTAG223DNAStatusDetect:
                mAllNfcItems.add(new NfcItem(R.string.ntag223, 144, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag223SD, 144, ProductType.NTAG));
                break;
            case NTAG224DNA:
            case NTAG224DNAStatusDetect:
                mAllNfcItems.add(new NfcItem(R.string.ntag224, 208, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag224SD, 208, ProductType.NTAG));
                break;
            case NTagXDNA:
                mAllNfcItems.add(new NfcItem(R.string.ntagXDNA_16k, 256, ProductType.NTAG));
                break;
            // Four card types share the NTAG213/215/216 list; as the last group of the switch it
            // needs no break.
            case NTag213215216:
            case NTag213215216Alt:
            case NTag213F216F:
            case NTag213F216FAlt:
                mAllNfcItems.add(new NfcItem(R.string.ntag213, 142, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag215, 492, ProductType.NTAG));
                mAllNfcItems.add(new NfcItem(R.string.ntag216, 868, ProductType.NTAG));
        }
    }

    /**
     * Runs after filterNtag21xFeaturesItems and replaces its result whenever the password flag is
     * set, leaving the NTAG21x, NTAG213 TT and NTAG223 chips it lists.
     */
    void filterPasswordFeaturesItems() {
        if (passwordFeaturesRequested){
            mAllNfcItems.clear();
            mAllNfcItems.add(new NfcItem(R.string.ntag210, 46, ProductType.NTAG));
            mAllNfcItems.add(new NfcItem(R.string.ntag212, 117, ProductType.NTAG));
            mAllNfcItems.add(new NfcItem(R.string.ntag213, 142, ProductType.NTAG));
            mAllNfcItems.add(new NfcItem(R.string.ntag215, 492, ProductType.NTAG));
            mAllNfcItems.add(new NfcItem(R.string.ntag216, 868, ProductType.NTAG));
            mAllNfcItems.add(new NfcItem(R.string.ntag213TT, 144, ProductType.NTAG));
            mAllNfcItems.add(new NfcItem(R.string.ntag223, 144, ProductType.NTAG));
            mAllNfcItems.add(new NfcItem(R.string.ntag223SD, 144, ProductType.NTAG));
        }
    }

    /**
     * Extras are read from the launching intent on every creation, including a recreation with
     * saved state. Every boolean defaults to false when its extra is absent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new instance starts with mWriteMsgs null, so this condition holds on every creation
        // and the fields are always reset from the intent.
        if (savedInstanceState == null || mWriteMsgs == null) {
            mWriteMsgs = new ParsedNdefMessage[] {
                    getIntent().getParcelableExtra(EXTRA_SUPPORT_PARSED_NDEF_MESSAGE)
            };
            ntagUidMirrorFeatureRequested = getIntent().getBooleanExtra(EXTRA_SUPPORT_NTAG_UID_MIRROR_FEATURE_REQUESTED, false);
            isUIDOffsetValueSet = getIntent().getBooleanExtra(EXTRA_SUPPORT_NTAG_UID_MIRROR_FILE_OFFSET_FEATURE_REQUESTED, false);
            isCounterOffsetSet = getIntent().getBooleanExtra(EXTRA_SUPPORT_NTAG_CTR_MIRROR_FILE_OFFSET_FEATURE_REQUESTED, false);
            ntagNfcCounterMirroringFeatureRequested = getIntent().getBooleanExtra(EXTRA_SUPPORT_NTAG_NFC_COUNTER_MIRRORING_FEATURE_REQUESTED, false);
            nTagNfcCounterFeatureRequested = getIntent().getBooleanExtra(EXTRA_SUPPORT_NTAG_NFC_COUNTER_FEATURE_REQUESTED, false);
            passwordFeaturesRequested = getIntent().getBooleanExtra(EXTRA_SUPPORT_PASSWORD_FEATURE_REQUESTED, false);
            ntagTTMessageFeatureRequested = getIntent().getBooleanExtra(EXTRA_SUPPORT_NTAG_TT_MIRROR_MESSAGE_FEATURE_REQUESTED, false);
            isTTStatusOffsetSet = getIntent().getBooleanExtra(EXTRA_SUPPORT_NTAG_TT_MIRROR_FILE_OFFSET_FEATURE_REQUESTED, false);
            ntagCMACFeatureRequested = getIntent().getBooleanExtra(EXTRA_SUPPORT_NTAG_CMAC_MIRROR_FEATURE_REQUESTED, false);
            nTag424SdmMirroringRequeted = getIntent().getBooleanExtra(EXTRA_SUPPORT_IS_SDM_MIRRORING_FEATURE_REQUESTED, false);
            isNTAG413DNA = getIntent().getBooleanExtra(EXTRA_SUPPORT_IS_NTAG413_FEATURE_REQUESTED, false);
            isNTAG424DNAOrNTAG424DNATT = getIntent().getBooleanExtra(EXTRA_SUPPORT_IS_NTAG424_FEATURE_REQUESTED, false);
            isNTAG22XASCII = getIntent().getBooleanExtra(EXTRA_SUPPORT_NTAG_ASCII_MIRROR_FEATURE_REQUESTED, false);
            // A missing card type extra leaves mCardType at Unknown, so the feature flags decide
            // the filtering.
            String cardTypeExtra = getIntent().getStringExtra(EXTRA_SUPPORT_CARD_TYPE_REQUESTED);
            if (cardTypeExtra != null)
                mCardType = CardType.valueOf(cardTypeExtra);
        }
    }

    /**
     * Builds the whole screen; it runs on every onResume and must run before displayNewTagContent,
     * which looks up views in this layout.
     */
    private void initScreen() {

        // A fresh layout on every call means the rows added by showSupportedFamilyProducts do not
        // pile up across resumes.
        setContentView(R.layout.supported_products);

        // Without a message there is no content to describe, so its title and container are
        // removed from the layout.
        if (mWriteMsgs[0] == null) {
            findViewById(R.id.contentTitle).setVisibility(View.GONE);
            findViewById(R.id.new_tag_content_descr).setVisibility(View.GONE);
        }

        ntagHeader = (TextView) findViewById(R.id.ntag_header);
        classicHeader = (TextView) findViewById(R.id.classic_header);
        ulHeader = (TextView) findViewById(R.id.ul_header);
        dfHeader = (TextView) findViewById(R.id.df_header);
        duoxHeader = (TextView) findViewById(R.id.duox_header);
        plusHeader = (TextView) findViewById(R.id.plus_header);
        icodeHeader = (TextView) findViewById(R.id.icode_header);

        final Button backButton = (Button) findViewById(R.id.first_button);
        backButton.setText(R.string.button_done);
        BaseActivity.setBgColor(this, backButton, R.color.pantone_390);
        backButton.setOnClickListener(this);

        // The headers must be assigned above, because DisplaySupportedICs hides them by these
        // fields.
        DisplaySupportedICs();
    }

    /**
     * Lists, per product family, the NFC items that are large enough for the data to write.
     */
    private void DisplaySupportedICs() {

        //----Icode Family ----//
        mAllNfcItems = new ArrayList<NfcItem>();
        // The full catalogue is rebuilt before filtering, because the filters clear the shared
        // static list; the numbers are the byte capacities compared in populateLargeEnoughItems.
        mAllNfcItems.add(new NfcItem(R.string.icode_sli_l, 32, ProductType.ICODE));
        mAllNfcItems.add(new NfcItem(R.string.icode_sli, 112, ProductType.ICODE));
        mAllNfcItems.add(new NfcItem(R.string.icode_sli_s, 160, ProductType.ICODE));
        mAllNfcItems.add(new NfcItem(R.string.icode_dna, 246, ProductType.ICODE));
        mAllNfcItems.add(new NfcItem(R.string.icode_slix_2, 308, ProductType.ICODE));
        mAllNfcItems.add(new NfcItem(R.string.icode_3, 296, ProductType.ICODE));
        mAllNfcItems.add(new NfcItem(R.string.icode_3_tt, 296, ProductType.ICODE));

        //----NTAG Family ----//
        mAllNfcItems.add(new NfcItem(R.string.ntag203, 142, ProductType.NTAG));
        mAllNfcItems.add(new NfcItem(R.string.ntag210, 46, ProductType.NTAG));
        mAllNfcItems.add(new NfcItem(R.string.ntag210u, 46, ProductType.NTAG));
        mAllNfcItems.add(new NfcItem(R.string.ntag212, 117, ProductType.NTAG));
        mAllNfcItems.add(new NfcItem(R.string.ntag213, 142, ProductType.NTAG));
        mAllNfcItems.add(new NfcItem(R.string.ntag215, 492, ProductType.NTAG));
        mAllNfcItems.add(new NfcItem(R.string.ntag216, 868, ProductType.NTAG));
        mAllNfcItems.add(new NfcItem(R.string.ntag213TT, 144, ProductType.NTAG));
        mAllNfcItems.add(new NfcItem(R.string.ntag413DNA, 126, ProductType.NTAG));
        mAllNfcItems.add(new NfcItem(R.string.ntag424DNDA, 256, ProductType.NTAG));
        mAllNfcItems.add(new NfcItem(R.string.ntag424DNDATT, 256, ProductType.NTAG));
        mAllNfcItems.add(new NfcItem(R.string.ntag223, 144, ProductType.NTAG));
        mAllNfcItems.add(new NfcItem(R.string.ntag223SD, 144, ProductType.NTAG));
        mAllNfcItems.add(new NfcItem(R.string.ntag224, 208, ProductType.NTAG));
        mAllNfcItems.add(new NfcItem(R.string.ntag224SD, 208, ProductType.NTAG));
        mAllNfcItems.add(new NfcItem(R.string.ntagXDNA_16k, 256, ProductType.NTAG));
        //---Mifare Ultralight family---//

        mAllNfcItems.add(new NfcItem(R.string.mifare_ul, 46, ProductType.ULTRALIGHT));
        mAllNfcItems.add(new NfcItem(R.string.mifare_ulc, 142, ProductType.ULTRALIGHT));
        mAllNfcItems.add(new NfcItem(R.string.mifare_ulev1, 46, ProductType.ULTRALIGHT));
        // The same name resource is added twice with different capacities, so it appears as two
        // rows when both fit; the AES entries below are listed the same way.
        mAllNfcItems.add(new NfcItem(R.string.mifare_ulev1, 126, ProductType.ULTRALIGHT));
        mAllNfcItems.add(new NfcItem(R.string.mifare_ulnano40, 38, ProductType.ULTRALIGHT));
        mAllNfcItems.add(new NfcItem(R.string.mifare_ulnano48, 46, ProductType.ULTRALIGHT));
        mAllNfcItems.add(new NfcItem(R.string.mifare_ulaes, 144, ProductType.ULTRALIGHT));
        mAllNfcItems.add(new NfcItem(R.string.mifare_ulaes, 208, ProductType.ULTRALIGHT));

        //---Mifare Classic family---//
        mAllNfcItems.add(new NfcItem(R.string.mifare_classic_1k, 716, ProductType.CLASSIC));
        mAllNfcItems.add(new NfcItem(R.string.mifare_classic_4k, 3356, ProductType.CLASSIC));
        mAllNfcItems.add(new NfcItem(R.string.mifare_classic_ev1_1k, 716, ProductType.CLASSIC));
        mAllNfcItems.add(new NfcItem(R.string.mifare_classic_ev1_4k, 3356, ProductType.CLASSIC));

        //---Mifare (D)Ev1/Ev2/Ev3 family ---//
        mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev1_2k, 2046, ProductType.DESFIRE));
        mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev1_4k, 4094, ProductType.DESFIRE));
        mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev1_8k, 7678, ProductType.DESFIRE));
        mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev2_2k, 2046, ProductType.DESFIRE));
        mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev2_4k, 4094, ProductType.DESFIRE));
        mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev2_8k, 7678, ProductType.DESFIRE));
        mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev2_16k, 16190, ProductType.DESFIRE));
        mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev2_32k, 32570, ProductType.DESFIRE));
        mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev3_2k, 2046, ProductType.DESFIRE));
        mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev3_4k, 4094, ProductType.DESFIRE));
        mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev3_8k, 7678, ProductType.DESFIRE));
        mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev3_16k, 16190, ProductType.DESFIRE));
        mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev3_aq_16k, 16190, ProductType.DESFIRE));
        mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev3c_2k, 2046, ProductType.DESFIRE));
        mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev3c_4k, 4094, ProductType.DESFIRE));
        mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev3c_8k, 7678, ProductType.DESFIRE));
        mAllNfcItems.add(new NfcItem(R.string.mifare_des_ev3c_16k, 16190, ProductType.DESFIRE));
        mAllNfcItems.add(new NfcItem(R.string.mifare_des_light_1k, 1022, ProductType.DESFIRE));

        //---Mifare Duo-X Family---//
        mAllNfcItems.add(new NfcItem(R.string.mifare_duox_2k, 2046, ProductType.MIFARE_DUOX));
        mAllNfcItems.add(new NfcItem(R.string.mifare_duox_4k, 4094, ProductType.MIFARE_DUOX));
        mAllNfcItems.add(new NfcItem(R.string.mifare_duox_8k, 7678, ProductType.MIFARE_DUOX));
        mAllNfcItems.add(new NfcItem(R.string.mifare_duox_16k, 16190, ProductType.MIFARE_DUOX));

        //---Mifare Plus Family ---//
        mAllNfcItems.add(new NfcItem(R.string.mifare_plus_x_sl1_2k, 2046, ProductType.PLUS));
        mAllNfcItems.add(new NfcItem(R.string.mifare_plus_x_sl1_4k, 4094, ProductType.PLUS));
        mAllNfcItems.add(new NfcItem(R.string.mifare_plus_s_sl1_2k, 2046, ProductType.PLUS));
        mAllNfcItems.add(new NfcItem(R.string.mifare_plus_s_sl1_4k, 4094, ProductType.PLUS));
        mAllNfcItems.add(new NfcItem(R.string.mifare_plus_se_sl1_1k, 1022, ProductType.PLUS));
        mAllNfcItems.add(new NfcItem(R.string.mifare_plus_ev1_sl1_2k, 2046, ProductType.PLUS));
        mAllNfcItems.add(new NfcItem(R.string.mifare_plus_ev1_sl1_4k, 4094, ProductType.PLUS));
        mAllNfcItems.add(new NfcItem(R.string.mifare_plus_ev2_sl1_2k, 2046, ProductType.PLUS));
        mAllNfcItems.add(new NfcItem(R.string.mifare_plus_ev2_sl1_4k, 4094, ProductType.PLUS));

        // Section containers for each family; showSupportedFamilyProducts adds one row per fitting
        // item to the matching container.
        LinearLayout ntagLayout = (LinearLayout) findViewById(R.id.supported_items_ntag);

        final LinearLayout classicLayout = (LinearLayout) findViewById(R.id.supported_items_classic);
        // Without the "com.ralvelor.mifare" system feature, the Classic container and its header are
        // hidden. Classic items are still sorted and added below, they just stay invisible.
        if (!getPackageManager().hasSystemFeature("com.ralvelor.mifare")) {
            if (classicLayout != null) {
                classicLayout.setVisibility(View.GONE);
            }

            if (classicHeader != null) {
                classicHeader.setVisibility(View.GONE);
            }
        }

        LinearLayout ulLayout = (LinearLayout) findViewById(R.id.supported_items_ul);
        LinearLayout dfLayout = (LinearLayout) findViewById(R.id.supported_items_df);
        LinearLayout duoxLayout = (LinearLayout) findViewById(R.id.supported_items_duox);
        LinearLayout plusLayout = (LinearLayout) findViewById(R.id.supported_items_plus);
        LinearLayout icodeLayout = (LinearLayout) findViewById(R.id.supported_items_icode);

        // Order matters: each filter may clear and refill mAllNfcItems, so the ASCII filter
        // overrides the password filter, which overrides the feature and card-type filter, and the
        // size split must come last.
        filterNtag21xFeaturesItems();
        filterPasswordFeaturesItems();
        filterASCIMirroring();
        populateLargeEnoughItems();

        // A family with no fitting item loses its header; its container gets no rows from the loop
        // below.
        if (mLargeEnoughNfcItemsIcode.size() == 0) {
            icodeHeader.setVisibility(View.GONE);
        }
        if (mLargeEnoughNfcItemsUL.size() == 0) {
            ulHeader.setVisibility(View.GONE);
        }
        if (mLargeEnoughNfcItemsNtag.size() == 0) {
            ntagHeader.setVisibility(View.GONE);
        }

        if (mLargeEnoughNfcItemsClassic.size() == 0) {
            classicHeader.setVisibility(View.GONE);
        }

        if (mLargeEnoughNfcItemsDf.size() == 0) {
            dfHeader.setVisibility(View.GONE);
        }

        if (mLargeEnoughNfcItemsPlus.size() == 0) {
            plusHeader.setVisibility(View.GONE);
        }

        if (mLargeEnoughNfcItemsDuox.isEmpty()) {
            duoxHeader.setVisibility(View.GONE);
        }

        // Fills each family container from the lists computed above; an empty list adds nothing.
        showSupportedFamilyProducts(icodeLayout, mLargeEnoughNfcItemsIcode);
        showSupportedFamilyProducts(ulLayout, mLargeEnoughNfcItemsUL);
        showSupportedFamilyProducts(ntagLayout, mLargeEnoughNfcItemsNtag);
        showSupportedFamilyProducts(classicLayout, mLargeEnoughNfcItemsClassic);
        showSupportedFamilyProducts(dfLayout, mLargeEnoughNfcItemsDf);
        showSupportedFamilyProducts(duoxLayout, mLargeEnoughNfcItemsDuox);
        showSupportedFamilyProducts(plusLayout, mLargeEnoughNfcItemsPlus);
    }

    /**
     * Runs last of the filters, so when the ASCII mirror flag is set only the NTAG223/224 chips
     * and their SD variants remain.
     */
    private void filterASCIMirroring() {
        if (isNTAG22XASCII){
            mAllNfcItems.clear();
            mAllNfcItems.add(new NfcItem(R.string.ntag223, 144, ProductType.NTAG));
            mAllNfcItems.add(new NfcItem(R.string.ntag223SD, 144, ProductType.NTAG));
            mAllNfcItems.add(new NfcItem(R.string.ntag224, 208, ProductType.NTAG));
            mAllNfcItems.add(new NfcItem(R.string.ntag224SD, 208, ProductType.NTAG));
        }
    }

    /**
     * Adds one inflated row per item to the given container, in list order.
     */
    private void showSupportedFamilyProducts(LinearLayout myLayout, ArrayList<NfcItem> items) {
        for (NfcItem item : items) {
            // Inflated without a parent; the row gets its layout parameters when added to myLayout
            // at the end of the loop.
            LinearLayout currentLayout = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.nfc_item_entry, null);
            TextView itemName = (TextView) currentLayout.findViewById(R.id.item_name);
            TextView maxNdefSize = (TextView) currentLayout.findViewById(R.id.item_size);
            // The name resource is parsed as HTML, and LinkMovementMethod makes any links in it
            // clickable.
            itemName.setText(Html.fromHtml(getString(item.getNameId())));
            itemName.setMovementMethod(new LinkMovementMethod());
            String labelBytes = getResources().getString(R.string.write_params_nfc_item_size);
            // The size label resource is a format string that receives the capacity as a long.
            maxNdefSize.setText(String.format(labelBytes, item.getMaxNdefSize()));
            myLayout.addView(currentLayout);
        }
    }

    @Override
    protected void onResume() {
        // The screen is rebuilt on every resume, then the message records are added into the
        // content container that initScreen just inflated.
        initScreen();
        displayNewTagContent(mWriteMsgs);
        super.onResume();
    }

    /**
     * Displays NDEF content of newly written tag.
     */
    private void displayNewTagContent(ParsedNdefMessage[] aMsgs) {

        // Nothing is shown when there is no message; initScreen has already hidden the content
        // title and container in that case.
        if (aMsgs == null || aMsgs.length == 0 || aMsgs[0] == null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout contentLayout = (LinearLayout)findViewById(R.id.new_tag_content_descr);
        // Clears the container so each call shows the records only once.
        contentLayout.removeAllViews();
        for (ParsedNdefRecord record : aMsgs[0].getRecords()) {
            // Each parsed record supplies its own view; a record returning null is skipped. All
            // records are shown, including an AAR record left out of the size calculation.
            View view = record.getView(this, inflater, contentLayout, 0, null, null);
            if (view != null) {
                contentLayout.addView(view);
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Only the Done button is handled; it closes the activity.
        switch (view.getId()) {
            case R.id.first_button: {
                finish();
                break;
            }
        }
    }
}
