package com.ralvelor.nfc.ndef.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.adapter.TagHistoryRecordTag;

import java.util.Arrays;
import java.util.Locale;

/**
 * Represents a NFC Forum Bluetooth record.
 */
public class BluetoothRecord extends ParsedNdefRecord implements Parcelable {
    public static final String RECORD_TYPE = "BluetoothRecord";

    private int mOriginalSize = 0;
    private final int mConfigurationType;
    private final String mMacAddress;
    private final String mDeviceName;
    private final String mPassword;
    private final int mDeviceClass;
    private BluetoothTypes.BTTypes mBluetoothType;
    private String mRecordName = "";
    private Drawable mRecordIcon;

    public BluetoothRecord(int  originalSize, int configurationType, String macAddress, String deviceName, String password, BluetoothTypes.BTTypes btype, int deviceClass) {
        super(null, null);
        mConfigurationType = configurationType;
        mMacAddress = macAddress;
        mDeviceName = deviceName;
        mOriginalSize = originalSize;
        mPassword = password;
        mBluetoothType = btype;
        mDeviceClass = deviceClass;
    }

    public BluetoothRecord(int  originalSize, int configurationType, String macAddress, String deviceName, String password, BluetoothTypes.BTTypes btype, int deviceClass, NdefRecord recordData) {
        super(recordData, null);
        mConfigurationType = configurationType;
        mMacAddress = macAddress;
        mDeviceName = deviceName;
        mOriginalSize = originalSize;
        mPassword = password;
        mBluetoothType = btype;
        mDeviceClass = deviceClass;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mMacAddress);
        dest.writeString(mDeviceName);
        dest.writeString(mPassword);
        dest.writeString(mBluetoothType.name());
        dest.writeInt(mConfigurationType);
        dest.writeInt(mDeviceClass);
        dest.writeInt(mOriginalSize);
    }

    protected BluetoothRecord(Parcel in) {
        super(in);
        mMacAddress = in.readString();
        mDeviceName = in.readString();
        mPassword = in.readString();
        String tstr = in.readString();
        mBluetoothType = BluetoothTypes.BTTypes.NONE;
        for(BluetoothTypes.BTTypes t : BluetoothTypes.BTTypes.values()) {
            if(t.name().equals(tstr)) {
                mBluetoothType = t;
                break;
            }
        }
        mConfigurationType = in.readInt();
        mDeviceClass = in.readInt();
        mOriginalSize = in.readInt();
    }

    public static final Creator<BluetoothRecord> CREATOR = new Creator<BluetoothRecord>() {
        @Override
        public BluetoothRecord createFromParcel(Parcel in) {
            return new BluetoothRecord(in);
        }

        @Override
        public BluetoothRecord[] newArray(int size) {
            return new BluetoothRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public View getView(Activity activity, LayoutInflater inflater, ViewGroup container, int offset, View.OnClickListener cl, Object object) {

        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.tag_bluetooth_carrier_description, container, false);
        TextView tv = (TextView) layout.findViewById(R.id.description);
        if (TextUtils.isEmpty(mDescription)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(mDescription);
        }

        tv = (TextView) layout.findViewById(R.id.device_name);
        if (TextUtils.isEmpty(getDeviceName())) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(getDeviceName());
        }

        tv = (TextView) layout.findViewById(R.id.macaddress);
        if (TextUtils.isEmpty(getMacAddress())) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(getMacAddress());
        }

        String bluetooth_size = null;

        if (mDisplayRecSize) {
            bluetooth_size = getSizeStringAfterTagReplacement(activity, object);
        } else {
            bluetooth_size = getSizeString(activity);
        }

        tv = (TextView) layout.findViewById(R.id.secondary);

        switch (mConfigurationType) {
            case 0:
                tv.setText(layout.getResources().getString(R.string.nokia_bluetooth_discovery)+" ("+bluetooth_size+")");
                break;
            case 1:
                tv.setText(layout.getResources().getString(R.string.nokia_bluetooth_pin)+" ("+bluetooth_size+")");
                break;
            case 2:
                tv.setText(layout.getResources().getString(R.string.nokia_bluetooth_publickey) + " (" + bluetooth_size + ")");
                break;
            default:
                tv.setText("Bluetooth" + " (" + bluetooth_size + ")");
                break;
        }

        try {
            TagHistoryRecordTag o = (TagHistoryRecordTag) object;
            if (o != null) {
                if (!o.parsedMessage.isAarMessage() && o.parsedMessage.hasAarRecord()) {
                    tv.setText("Bluetooth" + " + AAR" + " (" + bluetooth_size + ")");
                }
            }
        } catch (ClassCastException e) {}

        if (cl != null) {
            layout.setOnClickListener(cl);
        }
        layout.setTag(object);
        if(this.mIsNfcCounterAdded) {
            layout.findViewById(R.id.layoutInteractionCounter).setVisibility(View.VISIBLE);
            TextView tv1 = (TextView) layout.findViewById(R.id.interaction_counter);
            tv1.setText(layout.getResources().getString(R.string.text_url_counter_enabled));
        }
        if(this.mCounter>0){
            layout.findViewById(R.id.layoutInteractionCounter).setVisibility(View.VISIBLE);
            TextView tv1=(TextView) layout.findViewById(R.id.interaction_counter);
            tv1.setText(layout.getResources().getString(R.string.text_url_counter_enabled_value)+" "+"000000".substring(Integer.toHexString(this.mCounter).length())+Integer.toHexString(this.mCounter).toUpperCase());
        }
        mRecordName = "Bluetooth";
        mRecordIcon = layout.getResources().getDrawable(R.drawable.nxp_icon_bluetooth);

        return layout;
    }

    public void doImport() {
    }

    public String getSizeString(Context cxt) {
        return String.format(cxt.getResources()
                .getString(R.string.content_size_bytes), mOriginalSize);
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getPassword() {
        return mPassword;
    }

    public BluetoothTypes.BTTypes getBtType() {
        return mBluetoothType;
    }

    public void setOriginalSize(int size) {
        mOriginalSize = size;
    }

    @Override
    public String getSnip(Context mContext, Locale mTranslucentColor) {
        if(mBluetoothType.equals(BluetoothTypes.BTTypes.Hs)) {
            return mContext.getString(R.string.bluetooth_hs_message);
        } else {
            if(TextUtils.isEmpty(mDeviceName)) {
                return mMacAddress;
            } else {
                return mDeviceName+" - "+mMacAddress;
            }
        }
    }
    /**
     * Returns a BluetoothRecord if this {@link NdefRecord} contains a BluetoothCarrierRecord.
     */
    public static BluetoothRecord parse(NdefRecord record) {
        if(record == null) {
            throw new IllegalArgumentException();
        }

        try {
            return BluetoothTypes.parse(record);
        } catch(IllegalArgumentException e) {
            return null;
        }
    }

    public static BluetoothRecord valueOf(int originalSize, int configurationType, String macAddress, String deviceName, String password, BluetoothTypes.BTTypes btype, int deviceClass) {
        return new BluetoothRecord(originalSize, configurationType, macAddress, deviceName, password, btype, deviceClass);
    }

    public static boolean isBluetoothRecord(NdefMessage ndefMessage) {
        NdefRecord[] records = ndefMessage.getRecords();
        for(int i = 0; i < records.length; i++) {
            switch(BluetoothTypes.findType(records[i])) {
                case Hs:
                    if(i + 1 >= records.length)
                        return false;
                    NdefRecord[] rec = new NdefRecord[2];
                    rec[0] = records[i];
                    rec[1] = records[i + 1];
                    return isBluetoothHS(new NdefMessage(rec));
                case application_vnd_bluetooth_ep_oob:
                case nokia_com_bt:
                    return true;
                    default:
                        break;
            }
        }
        return false;
    }

    private static boolean isBluetoothHS(NdefMessage ndefMessage) {
        NdefRecord[] record =  ndefMessage.getRecords();
        byte[] payload = record[0].getPayload();
        byte[] cpsRef = null;

        if(payload.length < 10)
            return false;
        int cpsLen = (int)payload[7] & 0xff;
        if(cpsLen > payload.length - 8)
            return false;
        cpsRef = new byte[cpsLen];
        for(int iter=0; iter<cpsLen; iter++) {
            cpsRef[iter] = payload[iter + 8];
        }

        for(NdefRecord rec : record) {
            if(Arrays.equals(rec.getId(), cpsRef)) {
                NdefRecord[] rec1 = new NdefRecord[1];
                rec1[0] = rec;
                return isBluetoothRecord(new NdefMessage(rec1));
            }
        }
       return false;
    }

    public static NdefRecord getBluetoothRecord(NdefMessage ndefMessage) {
        NdefRecord record = ndefMessage.getRecords()[0];
        switch (BluetoothTypes.findType(ndefMessage.getRecords()[0])) {
            case Hs:
                return getHSBluetoothRecord(ndefMessage);
            case application_vnd_bluetooth_ep_oob:
            case nokia_com_bt:
                return record;
            default:
                break;
        }
        return null;
    }

    private static NdefRecord getHSBluetoothRecord(NdefMessage ndefMessage) {
        NdefRecord[] record = ndefMessage.getRecords();
        byte[] payload = record[0].getPayload();
        byte[] cpsRef = null;

        if(payload.length < 10)
            return getBluetoothRecord(new NdefMessage(ndefMessage.getRecords()[1]));

        int cpsLen = (int)payload[7] & 0xff;
        if(cpsLen > payload.length - 8)
            return null;
        cpsRef = new byte[cpsLen];
        for(int iter=0; iter<cpsLen; iter++) {
            cpsRef[iter] = payload[iter + 8];
        }

        for(NdefRecord rec : record) {
            if(Arrays.equals(rec.getId(), cpsRef)) {
                NdefRecord[] rec1 = new NdefRecord[1];
                rec1[0] = rec;
                return getBluetoothRecord(new NdefMessage(rec1));
            }
        }
        return null;
    }

    /**
     * Creates a new Bluetooth Carrier Record.
     */
    public static NdefRecord newBluetoothCarrierRecord(String macAddress, String password, String deviceName, BluetoothTypes.BTTypes type, int deviceClass) {
        return BluetoothTypes.newBluetoothCarrierRecord(type, macAddress, password, deviceName, deviceClass);
    }

    @Override
    public NdefRecord toNdefRecord() {
        return newBluetoothCarrierRecord(mMacAddress, mPassword, mDeviceName, mBluetoothType, mDeviceClass);
    }

    /**
     * Converts a single hex digit to its value.
     * @param ch
     *            the hex digit
     * @return the digit's value, or 0 if ch is not a hex digit
     */
    public static int hexDigitToInt(char ch)
    {
        int digit = 0;
        if (ch >= '0' && ch <= '9') {
            digit = ch - '0';
        } else if (ch >= 'a' && ch <= 'f') {
            digit = ch - 'a' + 10;
        } else if (ch >= 'A' && ch <= 'F') {
            digit = ch - 'A' + 10;
        }

        return digit;
    }

    /**
     * Make EditNDEFRecordInfo for a BluetoothRecord
     */
    public static class BluetoothEditNDEFRecordInfo extends EditNDEFRecordInfo implements TextWatcher, CompoundButton.OnCheckedChangeListener {
        private boolean mShouldReturnIsoWrite = false;

        private String mEditRecordName = "";

        private EditText mEditDeviceName;
        private EditText mEditMacAddress;
        private EditText mEditPassword;
        private TextView mPasswordHeader;
        private CheckBox mCheckHsMessage;
        private Spinner mSpinnerType;

        private Spinner mSpinnerDeviceClass;

        private String mMacAddress;
        private String mDeviceName;
        private String mPassword;
        private BluetoothTypes.BTTypes mBluetoothType;
        private int mDeviceClass;

        private String mOrigMacAddress;
        private String mOrigDeviceName;
        private String mOrigPassword;
        private BluetoothTypes.BTTypes mOrigBluetoothType;
        private int mOrigDeviceClass;
        private Drawable mEditRecordIcon;
        Character mLastChar=Character.valueOf('\u0000');
        private boolean mHandoverSelect;
        int mKeyDel;
        String mTextValue;
        int macLengthAfter;
        int macLengthBefore;

        protected BluetoothEditNDEFRecordInfo(Parcel in) {
            super(in);
            mMacAddress = in.readString();
            mDeviceName = in.readString();
            mPassword = in.readString();
            String type = in.readString();
            for(BluetoothTypes.BTTypes t : BluetoothTypes.BTTypes.values()) {
                if(t.name().equals(type)) {
                    mBluetoothType = t;
                    break;
                }
            }
            mDeviceClass = in.readInt();
            mOrigMacAddress = mMacAddress;
            mOrigDeviceName = mDeviceName;
            mOrigPassword = mPassword;
            mOrigBluetoothType = mBluetoothType;
            mOrigDeviceClass = mDeviceClass;
        }

        public BluetoothEditNDEFRecordInfo(String macAddress, String deviceName, String password, BluetoothTypes.BTTypes type, int deviceClass) {
            super(RECORD_TYPE);
            mMacAddress = macAddress;
            mDeviceName = deviceName;
            mPassword = password;
            mBluetoothType = type;
            mDeviceClass = deviceClass;
            mOrigMacAddress = mMacAddress;
            mOrigDeviceName = mDeviceName;
            mOrigPassword = mPassword;
            mOrigBluetoothType = mBluetoothType;
            mOrigDeviceClass = mDeviceClass;
        }

        public BluetoothEditNDEFRecordInfo() {
            this("", "", "", BluetoothTypes.BTTypes.application_vnd_bluetooth_ep_oob,0);
        }

        public BluetoothEditNDEFRecordInfo(String macAddress, String deviceName, int deviceClass) {
            this(macAddress, deviceName, "", BluetoothTypes.BTTypes.application_vnd_bluetooth_ep_oob, deviceClass);
        }

        @Override
        public Intent getIntent(boolean p2p) {
            return null;
        }

        @Override
        public void handleIntentResult(Context context, Intent intent) {
        }

        @Override
        public void setActivity(Activity act) {}

        public void setHandoverSelect(boolean match) {
            mHandoverSelect = match;
        }

        public void setReturnInsteadofWrite(boolean returnInsteadofWrite) {
            mShouldReturnIsoWrite = returnInsteadofWrite;
        }

        @Override
        public boolean isEmpty() {
            return (mMacAddress == null || mMacAddress.length() == 0) &&
                    (mDeviceName == null || mDeviceName.length() == 0) &&
                    (mPassword == null || mPassword.length() == 0);
        }

        @Override
        public boolean hasChanged() {
            if (mOrigMacAddress != null && mMacAddress != null &&
                    mOrigDeviceName != null && mDeviceName != null &&
                    mOrigPassword != null && mPassword != null) {
                if (mOrigMacAddress.equals(mMacAddress) &&
                        mOrigDeviceName.equals(mDeviceName) &&
                        mOrigPassword.equals(mPassword) &&
                        mOrigBluetoothType == mBluetoothType &&
                        mOrigDeviceClass == mDeviceClass) {
                    return false;
                } else {
                    return true;
                }
            } else if (mOrigMacAddress == null && mMacAddress == null &&
                    mOrigDeviceName == null && mDeviceName == null &&
                    mOrigPassword == null && mPassword == null &&
                    mOrigBluetoothType == mBluetoothType &&
                    mOrigDeviceClass == mDeviceClass) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void updateNDEFRecordData() {
            mOrigMacAddress = mMacAddress;
            mOrigDeviceName = mDeviceName;
            mOrigPassword = mPassword;
            mOrigBluetoothType = mBluetoothType;
            mOrigDeviceClass = mDeviceClass;
        }

        public BluetoothTypes.BTTypes getBtType() {
            return mBluetoothType;
        }


        @Override
        public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, onNDEFRecordEdited callback) {
            View layout = buildView(activity, inflater, R.layout.tag_edit_bluetooth_carrier, parent, callback);

            mEditDeviceName = (EditText) layout.findViewById(R.id.device_name);
            mEditDeviceName.setText(mDeviceName);
            mEditDeviceName.addTextChangedListener(this);

            mEditMacAddress = (EditText) layout.findViewById(R.id.mac_address);
            mEditMacAddress.setText(mMacAddress);
            mEditMacAddress.addTextChangedListener(this);

            mEditMacAddress.addTextChangedListener(new TextWatcher() {
                private int previousLength=0;

                @Override
                public void afterTextChanged(Editable editable) {
                    final int completeLength=editable.toString().trim().length();
                    // While typing, insert a colon after every pair of hex digits
                    if (completeLength > previousLength
                            && ((mEditMacAddress.getText().length()+1) % 3)==0
                            && mEditMacAddress.length() <= 16) {
                        mEditMacAddress.setText(new StringBuilder(mEditMacAddress.getText()).append(":").toString());
                        mEditMacAddress.setSelection(mEditMacAddress.getText().length());
                    } else if (completeLength > previousLength
                            && completeLength>2
                            && !mEditMacAddress.getText().toString().endsWith(":")
                            && mEditMacAddress.getText().toString().charAt(mEditMacAddress.getText().length()-1) != ':'
                            && mEditMacAddress.getText().toString().charAt(mEditMacAddress.getText().length()-2) != ':'
                            && mEditMacAddress.length() <= 16) {
                        String compString=mEditMacAddress.getText().toString();
                        char last=compString.charAt(compString.length() - 1);
                        compString=compString.substring(0, compString.length() - 1);
                        compString=new StringBuilder(compString).append(":").append(last).toString();
                        mEditMacAddress.setText(compString);
                        mEditMacAddress.setSelection(mEditMacAddress.getText().length());
                    }
                    recordEdited.recordChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                    previousLength = mEditMacAddress.getText().toString().trim().length();
                }

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                }
            });

            mEditPassword = (EditText) layout.findViewById(R.id.password);
            mEditPassword.setText(mPassword);
            mEditPassword.addTextChangedListener(this);

            mPasswordHeader = (TextView) layout.findViewById(R.id.password_header);
            mCheckHsMessage = (CheckBox) layout.findViewById(R.id.handover_select_message);
            mCheckHsMessage.setChecked(mHandoverSelect);
            mCheckHsMessage.setOnCheckedChangeListener(this);

            mSpinnerType = (Spinner) layout.findViewById(R.id.bt_type_group);

            if(mBluetoothType.equals(BluetoothTypes.BTTypes.nokia_com_bt)) {
                mSpinnerType.setSelection(0);
                mPasswordHeader.setVisibility(View.VISIBLE);
                mEditPassword.setVisibility(View.VISIBLE);
                mCheckHsMessage.setVisibility(View.GONE);
            } else {
                mSpinnerType.setSelection(1);
                mPasswordHeader.setVisibility(View.GONE);
                mEditPassword.setVisibility(View.GONE);
                if (mShouldReturnIsoWrite) mCheckHsMessage.setVisibility(View.GONE);
                else mCheckHsMessage.setVisibility(View.VISIBLE);
            }
            mSpinnerType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                    if(position == 0) {
                        mBluetoothType = BluetoothTypes.BTTypes.nokia_com_bt;
                        mPasswordHeader.setVisibility(View.VISIBLE);
                        mEditPassword.setVisibility(View.VISIBLE);
                        mCheckHsMessage.setVisibility(View.GONE);
                    } else {
                        mBluetoothType = BluetoothTypes.BTTypes.application_vnd_bluetooth_ep_oob;
                        mPasswordHeader.setVisibility(View.GONE);
                        mEditPassword.setVisibility(View.GONE);
                        mCheckHsMessage.setVisibility(mShouldReturnIsoWrite ? View.GONE : View.VISIBLE);
                    }

                    recordEdited.recordChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            mSpinnerDeviceClass = (Spinner) layout.findViewById(R.id.device_class);
            switch(mDeviceClass){
                case 4:
                    mSpinnerDeviceClass.setSelection(4);
                    break;
                case 3:
                    mSpinnerDeviceClass.setSelection(3);
                    break;
                case 2:
                    mSpinnerDeviceClass.setSelection(2);
                    break;
                case 1:
                    mSpinnerDeviceClass.setSelection(1);
                    break;
                default:
                    mSpinnerDeviceClass.setSelection(0);
                    break;
            }

            mSpinnerDeviceClass.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                    mDeviceClass = position;
                    recordEdited.recordChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            mEditRecordName = "Bluetooth";
            mEditRecordIcon = layout.getResources().getDrawable(R.drawable.nxp_icon_bluetooth);

            recordEdited.recordChanged();
            return layout;
        }

        @Override
        public void convertToNdefMessageAsync(Activity activity, NdefConvertCallback callback) {

            NdefMessage ndef = null;
            NdefMessage ndefBackup = null;

            NdefRecord recordValue = getValue();
            NdefRecord recordValueBackup = getBackupValue();

            if (mHandoverSelect && mBluetoothType == BluetoothTypes.BTTypes.application_vnd_bluetooth_ep_oob) {
                NdefRecord carrier = null;
                byte hsRecord[] = {
                        (byte) 0x91, 0x02, 0x0a, 0x48, 0x73, 0x12, (byte) 0xd1, 0x02, 0x04, 0x61,
                        0x63, 0x01, 0x01, 0x30, 0x00
                };

                try {
                    carrier = new NdefRecord(
                            hsRecord
                    );
                } catch (FormatException e) {
                    e.printStackTrace();
                } finally {
                    if (carrier != null) {
                        ndef = new NdefMessage(carrier, recordValue);
                        ndefBackup = new NdefMessage(carrier, recordValueBackup);
                    } else {
                        ndef = new NdefMessage(recordValue);
                        ndefBackup = new NdefMessage(recordValueBackup);
                    }
                }
            } else {
                ndef = new NdefMessage(recordValue);
                ndefBackup = new NdefMessage(recordValueBackup);
            }
            callback.createdMessage(ndef, ndefBackup);
        }

        @Override
        public NdefRecord getValue() {
            return newBluetoothCarrierRecord(mMacAddress, mPassword, mDeviceName, mBluetoothType, mDeviceClass);
        }

        @Override
        public NdefRecord getBackupValue() {
            return newBluetoothCarrierRecord(mMacAddress, mPassword, mDeviceName, mBluetoothType, mDeviceClass);
        }

        @Override
        public long getExpectedSize(Context context) {
            long NdefRecordSize;
            NdefMessage message = new NdefMessage(getValue());
            NdefRecordSize = message.toByteArray().length;
            if (mHandoverSelect && mBluetoothType == BluetoothTypes.BTTypes.application_vnd_bluetooth_ep_oob) {
                NdefRecordSize += 15; //This is the size of the Hs record
            }
            return NdefRecordSize;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(mMacAddress);
            dest.writeString(mDeviceName);
            dest.writeString(mPassword);
            dest.writeString(mBluetoothType.name());
            dest.writeInt(mDeviceClass);
        }

        public static final Creator<BluetoothEditNDEFRecordInfo> CREATOR = new Creator<BluetoothEditNDEFRecordInfo>() {
            @Override
            public BluetoothEditNDEFRecordInfo createFromParcel(Parcel in) {
                return new BluetoothEditNDEFRecordInfo(in);
            }

            @Override
            public BluetoothEditNDEFRecordInfo[] newArray(int size) {
                return new BluetoothEditNDEFRecordInfo[size];
            }
        };

        @Override
        public String getScreen() {
            return "Bluetooth";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mDeviceName = mEditDeviceName.getText().toString();
            mMacAddress = mEditMacAddress.getText().toString();
            mPassword = mEditPassword.getText().toString();
            recordEdited.recordChanged();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            switch (buttonView.getId()) {
                case R.id.handover_select_message:
                    mHandoverSelect = isChecked;
                    break;
                default:
                    break;
            }
            recordEdited.recordChanged();
        }


        @Override
        public String getTitle() {
            return mEditRecordName;
        }

        @Override
        public Drawable getIcon() {
            return mEditRecordIcon;
        }

        @Override
        public void updateNDEFRecordFileLocation(String fileLocation) { }
    }

    @Override
    public EditNDEFRecordInfo getEditInfo(Activity activity) {
        return new BluetoothEditNDEFRecordInfo(mMacAddress, mDeviceName, mPassword, mBluetoothType, mDeviceClass);
    }

    @Override
    public int getSize() {
        return newBluetoothCarrierRecord(mMacAddress, mPassword, mDeviceName, mBluetoothType, mDeviceClass).toByteArray().length;
    }

    @Override
    public String getTitle() {
        return mRecordName;
    }

    @Override
    public Drawable getIcon() {
        return mRecordIcon;
    }
}
