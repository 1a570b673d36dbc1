/*
 * Mutable record of one contact entry: a type, a data value, a label and a checked flag. The
 * constructor turns null strings into empty ones and newlines into spaces. The setters store what
 * they receive without that normalization, and the fields are public, so they can also be read or
 * written directly.
 */
package com.ralvelor.nfc.tagwriter.adapter.data;

public class ContactData {

    public String sType;
    public String sData;
    public String sLabel;
    public boolean bChecked;

    /**
     * For example, a label of "Home\nWork" is stored as "Home Work", and a null type becomes "".
     */
    public ContactData(String sType, String sData, String sLabel, boolean bChecked) {
        if(sType == null) {
            setType("");
        } else {
            setType(sType.replace("\n", " "));
        }
        if (sData == null) {
            setData("");
        } else {
            setData(sData.replace("\n", " "));
        }
        if (sLabel == null) {
            setLabel("");
        } else {
            setLabel(sLabel.replace("\n", " "));
        }
        setChecked(bChecked);
    }

    public String getType() {
        return sType;
    }

    public void setType(String sType) {
        this.sType = sType;
    }

    public String getData() {
        return sData;
    }

    public void setData(String data) {
        this.sData = data;
    }

    public String getLabel() {
        return sLabel;
    }

    public void setLabel(String label) {
        this.sLabel = label;
    }

    public boolean getChecked() {
        return bChecked;
    }

    public void setChecked(boolean mChecked) {
        bChecked = mChecked;
    }
}
