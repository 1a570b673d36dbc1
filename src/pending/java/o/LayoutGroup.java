/*
 * Groups layout widgets for one orientation: 0 is horizontal, 1 is vertical and 2 is both. Each
 * group takes a unique groupNumber from a static counter. moveTo copies the widgets into another
 * group, relabels them and records that group as the target. cleanup later merges into the target
 * found in a list and removes empty groups. measureWrap runs the widgets through a Solver and
 * returns the solved span of their parent container in one orientation.
 */
package o;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class LayoutGroup {
    /**
     * Shared by all instances: each constructor takes the current value and then increments it, so
     * the first group gets 0 and the next gets 1.
     */
    private static int nextId = 0;
    private boolean applied = false;
    public ArrayList<LayoutWidget> widgets = new ArrayList<>();
    private ArrayList<WidgetMeasure> measures = null;
    public int orientation;
    /**
     * -1 means no move has been recorded; moveTo sets it and cleanup reads it.
     */
    private int targetGroupId = -1;
    int groupNumber;

    public LayoutGroup(int i) {
        this.groupNumber = nextId;
        nextId++;
        this.orientation = i;
    }

    @Override
    public final String toString() {
        String str = this.orientation == 0 ? "Horizontal" : this.orientation == 1 ? "Vertical" : this.orientation == 2 ? "Both" : "Unknown";
        String str2 = str + " [" + this.groupNumber + "] <";
        Iterator<LayoutWidget> it = this.widgets.iterator();
        while (true) {
            String str3 = str2;
            if (!it.hasNext()) {
                return str3 + " >";
            }
            LayoutWidget next = it.next();
            // Builds output such as "Horizontal [3] < a b >" from each widget's debugName.
            str2 = str3 + " " + next.debugName;
        }
    }

    public final void moveTo(int i, LayoutGroup group) {
        Iterator<LayoutWidget> it = this.widgets.iterator();
        while (true) {
            Iterator<LayoutWidget> it2 = it;
            if (it2.hasNext()) {
                LayoutWidget next = it2.next();
                // The contains check, a linear scan, avoids duplicating widgets that the target
                // already holds.
                if (!group.widgets.contains(next)) {
                    group.widgets.add(next);
                }
                // Orientation 0 relabels horizontalGroup, and any other value relabels
                // verticalGroup.
                if (i == 0) {
                    next.horizontalGroup = group.groupNumber;
                } else {
                    next.verticalGroup = group.groupNumber;
                }
                it = it2;
            } else {
                // This group keeps its own list; only the target id is stored, for cleanup to use.
                this.targetGroupId = group.groupNumber;
                return;
            }
        }
    }

    public final int measureWrap(Solver solver, ArrayList<LayoutWidget> arrayList, int i) {
        int i2 = 0;
        // The list must not be empty, because get(0) throws on an empty list. The first widget's
        // parent is cast to LayoutContainer.
        LayoutWidget first = arrayList.get(0);
        LayoutContainer container = (LayoutContainer) first.parent;
        solver.reset();
        container.addToSolver(solver, false);
        for (int i3 = 0; i3 < arrayList.size(); i3++) {
            arrayList.get(i3).addToSolver(solver, false);
        }
        // Chains are applied only in the orientation being measured, and only when the container
        // has chains in that direction.
        if (!(i != 0 || container.horizontalChainCount <= 0)) {
            ChainResolver.applyChains(container, solver, arrayList, 0);
        }
        if (!(i != 1 || container.verticalChainCount <= 0)) {
            ChainResolver.applyChains(container, solver, arrayList, 1);
        }
        try {
            solver.solve();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replaced on each call with one snapshot per widget.
        this.measures = new ArrayList<>();
        for (int i4 = 0; i4 < arrayList.size(); i4++) {
            WidgetMeasure measure = new WidgetMeasure(arrayList.get(i4), i);
            this.measures.add(measure);
        }
        if (i == 0) {
            // Adding 0.5f before truncating rounds the value: a left of 10.4 gives 10 and a right
            // of 110.5 gives 111, so the method returns 101. A missing variable counts as 0.
            int i5 = container.leftAnchor.variable != null ? (int) (container.leftAnchor.variable.value + 0.5f) : 0;
            if (container.rightAnchor.variable != null) {
                i2 = (int) (container.rightAnchor.variable.value + 0.5f);
            }
            // The solver is reset before returning so it does not keep this measurement's system.
            solver.reset();
            return i2 - i5;
        }
        // Any orientation other than 0 measures the vertical span, from top to bottom.
        int i6 = container.topAnchor.variable != null ? (int) (container.topAnchor.variable.value + 0.5f) : 0;
        if (container.bottomAnchor.variable != null) {
            i2 = (int) (container.bottomAnchor.variable.value + 0.5f);
        }
        solver.reset();
        return i2 - i6;
    }

    public final void cleanup(ArrayList<LayoutGroup> arrayList) {
        int size = this.widgets.size();
        // Only a group with a recorded target and at least one widget merges; groups are matched
        // by groupNumber.
        if (this.targetGroupId != -1 && size > 0) {
            Iterator<LayoutGroup> it = arrayList.iterator();
            while (true) {
                Iterator<LayoutGroup> it2 = it;
                if (!it2.hasNext()) {
                    break;
                }
                LayoutGroup next = it2.next();
                if (this.targetGroupId == next.groupNumber) {
                    moveTo(this.orientation, next);
                    it = it2;
                } else {
                    it = it2;
                }
            }
        }
        // size was read before merging, and moveTo removes nothing from this group, so only a
        // group that started empty is removed from the list.
        if (size == 0) {
            arrayList.remove(this);
        }
    }

    /**
     * Snapshot of a widget's rounded anchor positions. The weak reference keeps the snapshot from
     * holding the widget alive.
     */
    final class WidgetMeasure {
        private int orientation;
        private int top;
        private int right;
        private int baseline;
        private int bottom;
        private WeakReference<LayoutWidget> widgetRef;
        private int left;

        public WidgetMeasure(LayoutWidget widget, int i) {
            this.widgetRef = new WeakReference<>(widget);
            this.left = widget.leftAnchor.variable != null ? (int) (widget.leftAnchor.variable.value + 0.5f) : 0;
            this.top = widget.topAnchor.variable != null ? (int) (widget.topAnchor.variable.value + 0.5f) : 0;
            this.right = widget.rightAnchor.variable != null ? (int) (widget.rightAnchor.variable.value + 0.5f) : 0;
            this.bottom = widget.bottomAnchor.variable != null ? (int) (widget.bottomAnchor.variable.value + 0.5f) : 0;
            this.baseline = widget.baselineAnchor.variable != null ? (int) (widget.baselineAnchor.variable.value + 0.5f) : 0;
            this.orientation = i;
        }
    }
}
