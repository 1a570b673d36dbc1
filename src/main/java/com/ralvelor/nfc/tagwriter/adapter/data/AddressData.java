/*
 * Immutable holder for the eight parts of a postal address. The constructor flattens each part to
 * a single line by turning every newline into a space, and the getters return the stored values
 * unchanged.
 */
package com.ralvelor.nfc.tagwriter.adapter.data;

/**
 * This class represent data for a contact type address
 */
public class AddressData {
    public final String mPobox;
    public final String mExtendedAddres;
    public final String mStreet;
    public final String mCity;
    public final String mNeighborhood;
    public final String mRegion;
    public final String mPostcode;
    public final String mCountry;

    /**
     * replace is called on every argument, so a null part throws NullPointerException here. For
     * example, a street of "12 Main St\nApt 4" is stored as "12 Main St Apt 4".
     */
    public AddressData(String sPobox, String sExtendedAddress, String sStreet,
                       String sCity, String sNeighborhood, String sRegion,
                       String sPostcode, String sCountry){
        mPobox = sPobox.replace("\n", " ");
        mExtendedAddres = sExtendedAddress.replace("\n", " ");
        mStreet = sStreet.replace("\n", " ");
        mCity = sCity.replace("\n", " ");
        mNeighborhood = sNeighborhood.replace("\n", " ");
        mRegion = sRegion.replace("\n", " ");
        mPostcode = sPostcode.replace("\n", " ");
        mCountry = sCountry.replace("\n", " ");
    }

    public String getPobox() { return mPobox; }
    public String getExtendedAddress() { return mExtendedAddres; }
    public String getStreet() { return mStreet; }
    public String getCity() { return mCity; }
    public String getNeighborhood() { return mNeighborhood; }
    public String getRegion() { return mRegion; }
    public String getPostcode() { return mPostcode; }
    public String getCountry() { return mCountry; }
}
