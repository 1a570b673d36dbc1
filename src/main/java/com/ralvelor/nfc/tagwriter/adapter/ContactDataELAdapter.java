/*
 * Backs an expandable list of contact entries in which each group row shows a type and a value and
 * owns child rows that have their own checkboxes. The group and child lists are held by reference
 * and changed in place when boxes are toggled, so the caller's lists see the checked flags. A
 * group's checkbox is derived again on every render from its children and is checked when any
 * child is checked. Toggling a child stores that child's flag and refreshes the list. Toggling a
 * group copies its flag to all of its children and refreshes only when the group is expanded.
 * Every toggle ends with a call to the hosting activity's dataChanged callback.
 */
package com.ralvelor.nfc.tagwriter.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.adapter.data.ContactData;
import com.ralvelor.nfc.tagwriter.adapter.data.TableIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom adapter for displaying an expandable list containing ContactData
 */
public class ContactDataELAdapter extends BaseExpandableListAdapter implements CompoundButton.OnCheckedChangeListener {
    private final Context mContext;
    private List<ContactData> mGroups;
    private List<List<ContactData>> mChildren;
    ExpandableListAdapter mELAdapter = null;

    boolean bChildClicked;
    DataChangedListener mListener;
    /**
     * Holds only the checkbox bound most recently; the toggle handler finds rows through each
     * view's tag, not through this field.
     */
    private CheckBox groupCheckbox;
    private CheckBox childCheckbox;
    /**
     * One flag per group position, TRUE while the group is collapsed; onCheckedChanged reads it to
     * decide whether a group toggle needs a refresh.
     */
    ArrayList<Boolean> collapsed_states = new ArrayList<Boolean>();

    /**
     * @param context  the current Context
     * @param children the child data in the list
     */
    public ContactDataELAdapter(Activity activity, Context context, List<ContactData> groups,
            List<List<ContactData>> children) {
        // The activity must implement DataChangedListener, or this cast throws ClassCastException
        // when the adapter is built.
        mListener = (DataChangedListener) activity;
        mContext = context;
        setGroupsAndValues(groups);
        setChildrenAndValues(children);
    }

    /**
     * Keeps the list by reference and marks every group as collapsed, which matches a newly shown
     * list where no group is open.
     */
    public void setGroupsAndValues(List<ContactData> groups) {
        this.mGroups = groups;
        for (int i = 0; i < groups.size(); i++) {
            collapsed_states.add(i, Boolean.TRUE);
        }
    }

    /**
     * Keeps the nested list by reference; there must be an inner list for every group position,
     * because getChildrenCount and getChildView index it directly.
     */
    public void setChildrenAndValues(List<List<ContactData>> children) {
        this.mChildren = children;
        List<Boolean> childData = null;
        for (int i = 0; i < children.size(); i++) {
            childData = new ArrayList<Boolean>();
            for (int j = 0; j < children.get(i).size(); j++) {
                childData.add(j, Boolean.FALSE);
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildren.get(groupPosition).size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored, so each child view and
        // its checkbox are new objects.
        convertView = infalInflater.inflate(R.layout.contact_child, parent, false);

        TextView textView = (TextView) convertView.findViewById(R.id.type_textview_child);
        TextView textView1 = (TextView) convertView.findViewById(R.id.data_textview_child);
        ContactData child = (ContactData) getChild(groupPosition, childPosition);
        String type = child.getType();

        // Rows whose type is the literal "Custom" also show the user label; for example, label Gym
        // gives "Custom - Gym".
        if (type.equals("Custom")) {
            type = type + " - " + child.getLabel();
        }

        textView.setText(type);
        textView1.setText(child.getData());

        childCheckbox = (CheckBox) convertView
                .findViewById(R.id.usage_checkbox_child);

        // The listener is detached before setChecked so that binding the stored state does not
        // fire onCheckedChanged, write the flag back and notify the activity.
        childCheckbox.setOnCheckedChangeListener(null);
        childCheckbox.setChecked(child.getChecked());
        // The tag carries both positions so onCheckedChanged can locate the child from the
        // checkbox alone.
        childCheckbox.setTag(new TableIndex(groupPosition, childPosition));
        childCheckbox.setOnCheckedChangeListener(this);

        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        collapsed_states.set(groupPosition, Boolean.TRUE);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        collapsed_states.set(groupPosition, Boolean.FALSE);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;

        // Group rows reuse convertView when one is given. The visibility of both text views is set
        // again below on every bind, because a recycled row may still carry another group's state.
        if (convertView == null) {
            View view_ = new View(mContext);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.contact_group, parent, false);
        } else {
            view = convertView;
        }

        TextView typeTextView = (TextView) view.findViewById(R.id.type_textview_group);
        TextView dataTextView = (TextView) view.findViewById(R.id.data_textview_group);
        ContactData group = (ContactData) getGroup(groupPosition);
        String type = group.getType();
        String data = group.getData();

        // An empty or null type hides its view instead of leaving a blank line.
        if (TextUtils.isEmpty(type)) {
            typeTextView.setVisibility(android.view.View.GONE);
        } else {
            typeTextView.setVisibility(android.view.View.VISIBLE);
            typeTextView.setText(type);
        }

        if (TextUtils.isEmpty(data)) {
            dataTextView.setVisibility(android.view.View.GONE);
        } else {
            dataTextView.setVisibility(android.view.View.VISIBLE);
            dataTextView.setText(data);
        }

        groupCheckbox = (CheckBox) view.findViewById(R.id.usage_checkbox_group);
        // The group position is stored as a boxed Integer, which onCheckedChanged unboxes.
        groupCheckbox.setTag(groupPosition);

        // The group counts as checked when at least one child is checked; for example, children
        // flagged false, true, false make it checked, and the loop stops at the second child.
        boolean checked = false;
        for (int i = 0; i < getChildrenCount(groupPosition); ++i) {
            ContactData child = (ContactData) getChild(groupPosition, i);
            if (child.getChecked()) {
                checked = true;
                break;
            }
        }

        {
            // The listener is detached while the derived flag is applied; if it fired, the group
            // branch of onCheckedChanged would copy the flag to every child and notify the
            // activity.
            groupCheckbox.setOnCheckedChangeListener(null);
            group.setChecked(checked);
            mGroups.set(groupPosition, group);
            groupCheckbox.setChecked(checked);
            groupCheckbox.setOnCheckedChangeListener(this);
        }

        return view;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The id of the toggled view tells a child checkbox from a group checkbox; each kind
        // carries a different tag type.
        if (buttonView.getId() == R.id.usage_checkbox_child) {
            TableIndex index = (TableIndex) buttonView.getTag();

            ContactData child = (ContactData) getChild(index.getGroup(), index.getChild());
            child.setChecked(isChecked);
            mChildren.get(index.getGroup()).set(index.getChild(), child);

            // The refresh lets the parent group row derive its checkbox again from the changed
            // child.
            notifyDataSetChanged();
        } else if (buttonView.getId() == R.id.usage_checkbox_group) {
            int groupPosition = ((Integer) buttonView.getTag()).intValue();

            ContactData group = (ContactData) getGroup(groupPosition);
            group.setChecked(isChecked);
            mGroups.set(groupPosition, group);
            // Children follow the group's new state; for example, checking a group that has three
            // children checks all three.
            for (int i = 0; i < getChildrenCount(groupPosition); ++i) {
                ContactData child = (ContactData) getChild(groupPosition, i);
                child.setChecked(isChecked);
                mChildren.get(groupPosition).set(i, child);
            }

            // A collapsed group's children are not on screen and its own box already shows the new
            // state, so the refresh is skipped; getGroupView derives the state again on the next
            // render.
            if (!collapsed_states.get(groupPosition)) {
                notifyDataSetChanged();
            }
        }

        // This runs after either branch, and also when the id matches neither checkbox.
        mListener.dataChanged();
    }

    /**
     * Implemented by the hosting activity, which the constructor casts to this type.
     */
    public interface DataChangedListener {
        public void dataChanged();
    }
}
