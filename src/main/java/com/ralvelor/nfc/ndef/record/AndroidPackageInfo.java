package com.ralvelor.nfc.ndef.record;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the app pickers list it: label, package name and icon.
 */
public class AndroidPackageInfo {
    private String appname = "";
    private String pname = "";
    private Drawable icon;

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * The label, as an ArrayAdapter shows an item.
     */
    @Override
    public String toString() {
        return appname;
    }
}
