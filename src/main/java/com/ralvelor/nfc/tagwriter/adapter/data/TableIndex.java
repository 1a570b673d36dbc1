package com.ralvelor.nfc.tagwriter.adapter.data;

/**
 * Position of a child row in an expandable list: its group and its index within the group.
 */
public class TableIndex {
    private final int group;
    private final int child;

    public TableIndex(int group, int child) {
        this.group = group;
        this.child = child;
    }

    public int getGroup() {
        return group;
    }

    public int getChild() {
        return child;
    }
}
