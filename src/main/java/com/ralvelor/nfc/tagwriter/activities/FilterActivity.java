/*
 * Lets the user tick which content types to filter on and hands the choice back to the caller. The
 * caller passes an Integer list under filtered_items holding ContentType ordinals. onResume builds
 * one ContentEntry per supported type and pre-checks those whose ordinal is in that list. Checkbox
 * changes go into the entries' selected flags as they happen. The apply button collects the ids of
 * selected entries back into the list, returns it under the same key with RESULT_OK and finishes.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvelor.nfc.dispatch.ForegroundDispatch;
import com.ralvelor.nfc.tagwriter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity which lets the user select the content types to filter on and returns the selection.
 */
public class FilterActivity extends Activity {

    /**
     * All filterable types in display order; each entry's selected flag holds the live checkbox
     * state.
     */
    private List<ContentEntry> mContent;

    /**
     * Ordinals received from and returned to the caller; onResume replaces this initial empty list
     * with the one from the intent extras.
     */
    private ArrayList<Integer> selectedItems = new ArrayList<>();

    private ArrayAdapter<ContentEntry> mContentAdapter;

    /**
     * One checkbox row; id is the ordinal of actionId, and that ordinal is what goes into the
     * returned list.
     */
    public static class ContentEntry {
        public int id;
        public ChooseContentTypeActivityDynamic.ContentType actionId;
        public int iconRes;
        public int titleRes;
        boolean selected;

        public ContentEntry(final int id, final ChooseContentTypeActivityDynamic.ContentType actionId, final int iconRes, final int titleRes, final boolean selected) {
            this.id = id;
            this.actionId = actionId;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.selected = selected;
        }

        public boolean isSelected() {
            return this.selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        protected CheckBox checkbox;
        protected TextView text;
        protected ImageView image;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Allow only portrait orientation
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void initScreen() {
        setContentView(R.layout.filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Screen and entries are rebuilt on every resume from the intent extras, so ticks not yet
        // applied revert to the caller's original selection after a pause.
        initScreen();
        // Precondition: the intent must carry an Integer list under filtered_items; without extras
        // or without that key, this line or the contains calls below throw NullPointerException.
        selectedItems = getIntent().getExtras().getIntegerArrayList("filtered_items");

        mContent = new ArrayList<>();
        // A row starts ticked when its type's ordinal is in the incoming list; for example, an
        // incoming list holding only LINK.ordinal() starts with just the link row ticked.
        mContent.add(new ContentEntry(ChooseContentTypeActivityDynamic.ContentType.VCARD.ordinal(), ChooseContentTypeActivityDynamic.ContentType.VCARD, R.drawable.nxp_icon_business_card, R.string.content_contact, selectedItems.contains(ChooseContentTypeActivityDynamic.ContentType.VCARD.ordinal())));
        mContent.add(new ContentEntry(ChooseContentTypeActivityDynamic.ContentType.LINK.ordinal(), ChooseContentTypeActivityDynamic.ContentType.LINK, R.drawable.nxp_icon_link, R.string.content_link, selectedItems.contains(ChooseContentTypeActivityDynamic.ContentType.LINK.ordinal())));
        mContent.add(new ContentEntry(ChooseContentTypeActivityDynamic.ContentType.WIFI.ordinal(), ChooseContentTypeActivityDynamic.ContentType.WIFI, R.drawable.nxp_icon_wifi_pairing, R.string.content_wifi, selectedItems.contains(ChooseContentTypeActivityDynamic.ContentType.WIFI.ordinal())));
        mContent.add(new ContentEntry(ChooseContentTypeActivityDynamic.ContentType.BLUETOOTH_CARRIER.ordinal(), ChooseContentTypeActivityDynamic.ContentType.BLUETOOTH_CARRIER, R.drawable.nxp_icon_bluetooth, R.string.bluetooth_carrier, selectedItems.contains(ChooseContentTypeActivityDynamic.ContentType.BLUETOOTH_CARRIER.ordinal())));
        mContent.add(new ContentEntry(ChooseContentTypeActivityDynamic.ContentType.MAIL.ordinal(), ChooseContentTypeActivityDynamic.ContentType.MAIL, R.drawable.nxp_icon_mail, R.string.uri_type_mail, selectedItems.contains(ChooseContentTypeActivityDynamic.ContentType.MAIL.ordinal())));
        mContent.add(new ContentEntry(ChooseContentTypeActivityDynamic.ContentType.TELEPHONE.ordinal(), ChooseContentTypeActivityDynamic.ContentType.TELEPHONE, R.drawable.nxp_icon_telephone_number, R.string.uri_type_telephone, selectedItems.contains(ChooseContentTypeActivityDynamic.ContentType.TELEPHONE.ordinal())));
        mContent.add(new ContentEntry(ChooseContentTypeActivityDynamic.ContentType.GEO.ordinal(), ChooseContentTypeActivityDynamic.ContentType.GEO, R.drawable.nxp_icon_geo_location, R.string.uri_type_geo, selectedItems.contains(ChooseContentTypeActivityDynamic.ContentType.GEO.ordinal())));
        mContent.add(new ContentEntry(ChooseContentTypeActivityDynamic.ContentType.AAR.ordinal(), ChooseContentTypeActivityDynamic.ContentType.AAR, R.drawable.nxp_icon_launch_application, R.string.content_aar, selectedItems.contains(ChooseContentTypeActivityDynamic.ContentType.AAR.ordinal())));
        mContent.add(new ContentEntry(ChooseContentTypeActivityDynamic.ContentType.PLAINTEXT.ordinal(), ChooseContentTypeActivityDynamic.ContentType.PLAINTEXT, R.drawable.nxp_icon_plain_text, R.string.content_plain_text, selectedItems.contains(ChooseContentTypeActivityDynamic.ContentType.PLAINTEXT.ordinal())));
        mContent.add(new ContentEntry(ChooseContentTypeActivityDynamic.ContentType.SMS.ordinal(), ChooseContentTypeActivityDynamic.ContentType.SMS, R.drawable.nxp_icon_sms, R.string.uri_type_sms, selectedItems.contains(ChooseContentTypeActivityDynamic.ContentType.SMS.ordinal())));

        final ListView listView = (ListView) findViewById(R.id.content_type_list);
        mContentAdapter = new ArrayAdapter<ContentEntry>(this, R.layout.filter_record_list_item, mContent) {
            @Override
            public View getView(final int position, View convertView, final ViewGroup parent) {
                // reuse view if available, otherwise inflate a new view and store reference in view holder
                final ViewHolder viewHolder;
                final ContentEntry item = getItem(position);

                if (convertView == null) {
                    convertView = LayoutInflater.from(FilterActivity.this).inflate(R.layout.filter_record_list_item, parent, false);
                    viewHolder = new ViewHolder();

                    viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.record_entry_check);
                    // Attached once per inflated row, the listener finds its entry through the
                    // position in the checkbox tag, which is refreshed on every bind, so a
                    // recycled row writes to the entry it currently shows.
                    viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        int getPosition=(Integer)    compoundButton.getTag();
                           mContent.get(getPosition).setSelected(compoundButton.isChecked());
                        }
                    });
                    viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                    viewHolder.image.setImageResource(item.iconRes);
                    viewHolder.text = (TextView) convertView.findViewById(R.id.text);
                    viewHolder.text.setText(item.titleRes);

                    // Only the untagged ViewHolder is read back here; the keyed tags also expose
                    // each child view by its id.
                    convertView.setTag(viewHolder);
                    convertView.setTag(R.id.text, viewHolder.text);
                    convertView.setTag(R.id.image, viewHolder.image);
                    convertView.setTag(R.id.record_entry_check, viewHolder.checkbox);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // The position tag must be set before setChecked, because setChecked fires the
                // change listener when the state differs; with the stale position of the row's
                // previous use, it would copy this state into the wrong entry.
                viewHolder.checkbox.setTag(position);
                viewHolder.text.setText(mContent.get(position).titleRes);
                viewHolder.image.setImageResource(mContent.get(position).iconRes);
                viewHolder.checkbox.setChecked(mContent.get(position).isSelected());

                return convertView;
            }
        };
        listView.setAdapter(mContentAdapter);

        final Button buttonFilter = (Button) findViewById(R.id.first_button);
        buttonFilter.setBackgroundResource(R.drawable.btn_olive_green);
        buttonFilter.setText(getResources().getString(R.string.button_applyfilter));
        BaseActivity.setBgColor(this, buttonFilter, R.color.pantone_390);
        buttonFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is rebuilt in display order, not tick order; ticking SMS then LINK
                // returns LINK.ordinal() before SMS.ordinal(), and ticking nothing returns an
                // empty list.
                selectedItems.clear();
                for (ContentEntry entry : mContent) {
                    if (entry.isSelected()) {
                       selectedItems.add(entry.id);
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("filtered_items", selectedItems);
                setResult(RESULT_OK, intent);
                FilterActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // Foreground NFC dispatch is stopped before the base pause runs, while the activity is
        // still in the foreground.
        ForegroundDispatch.stopForegroundDispatch(this);
        super.onPause();
    }


}
