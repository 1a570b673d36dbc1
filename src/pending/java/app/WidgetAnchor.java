/*
 * Models an anchor point of a layout widget that can link to a target anchor with a margin, plus a
 * fallback margin used when the target's widget is GONE. Each target keeps a set of the anchors
 * pointing at it. connect checks the pair with canConnectTo and links both ways, and reset undoes
 * the link. getMargin chooses a margin by visibility, and findDependents walks from this anchor to
 * the widgets attached to it.
 */
package app;

import android.view.View;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class WidgetAnchor {
    public final Widget owner;
    public final Type type;
    public int margin;
    public boolean resolved;
    public int resolvedValue;

    /**
     * Integer.MIN_VALUE marks "no gone margin set"; getMargin then falls back to margin.
     */
    int goneMargin = Integer.MIN_VALUE;
    /**
     * Anchors whose target is this one. connect creates the set lazily, and reset sets it back to
     * null once it is empty, so null means none.
     */
    public HashSet<WidgetAnchor> dependents = null;
    public AnchorVariable variable;
    public WidgetAnchor target;

    public enum Type {
        NONE,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        BASELINE,
        CENTER,
        CENTER_X,
        CENTER_Y
    }

    public WidgetAnchor(Widget owner, Type type) {
        this.owner = owner;
        this.type = type;
    }

    /**
     * Hands the owner widget of every dependent anchor to DependencyFinder with the same
     * orientation, list and group; does nothing when the set is null.
     */
    public final void findDependents(int orientation, ArrayList<WidgetGroup> arrayList, WidgetGroup group) {
        HashSet<WidgetAnchor> hashSet = this.dependents;
        if (hashSet != null) {
            Iterator<WidgetAnchor> iterator = hashSet.iterator();
            while (iterator.hasNext()) {
                DependencyFinder.findDependents(iterator.next().owner, orientation, arrayList, group);
            }
        }
    }

    /**
     * True if some dependent anchor's opposite anchor on the same owner also has a target, e.g. a
     * dependent LEFT anchor whose owner's RIGHT anchor is connected. Dependents of type BASELINE,
     * CENTER, CENTER_X, CENTER_Y and NONE have no opposite and never count.
     */
    public final boolean hasCenteredDependents() {
        HashSet<WidgetAnchor> hashSet = this.dependents;
        if (hashSet == null) {
            return false;
        }
        Iterator<WidgetAnchor> iterator = hashSet.iterator();
        while (iterator.hasNext()) {
            WidgetAnchor opposite = iterator.next().getOpposite();
            if (opposite != null && opposite.target != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives 0 for a GONE owner. Otherwise it gives goneMargin if that is set and the target's
     * owner is GONE, else margin. E.g. margin 8 and goneMargin 16 with the target gone gives 16;
     * with goneMargin unset it gives 8.
     */
    public final int getMargin() {
        if (this.owner.visibility == View.GONE) {
            return 0;
        }
        if (this.goneMargin != Integer.MIN_VALUE) {
            WidgetAnchor anchor = this.target;
            if (anchor != null && anchor.owner.visibility == View.GONE) {
                return this.goneMargin;
            }
        }
        return this.margin;
    }

    public final void reset() {
        HashSet<WidgetAnchor> hashSet;
        WidgetAnchor currentTarget = this.target;
        // Removes this anchor from its target's dependents and nulls that set once it is empty,
        // keeping null meaning none.
        if (currentTarget != null && (hashSet = currentTarget.dependents) != null) {
            hashSet.remove(this);
            if (this.target.dependents.size() == 0) {
                this.target.dependents = null;
            }
        }
        // Restores every field to its constructor default, including goneMargin's unset marker.
        this.dependents = null;
        this.target = null;
        this.margin = 0;
        this.goneMargin = Integer.MIN_VALUE;
        this.resolved = false;
        this.resolvedValue = 0;
    }

    /**
     * A null anchor disconnects through reset and still returns true. Otherwise the link is made
     * when force is set or canConnectTo allows it: the target gets a dependents set if it lacks
     * one, this anchor joins it, and both margins are stored. An incompatible pair returns false
     * and leaves every field unchanged.
     */
    public final boolean connect(WidgetAnchor anchor, int margin, int goneMargin, boolean force) {
        if (anchor == null) {
            reset();
            return true;
        }
        if (force || canConnectTo(anchor)) {
            this.target = anchor;
            HashSet<WidgetAnchor> existing = anchor.dependents;
            if (existing == null) {
                anchor.dependents = new HashSet<>();
            }
            HashSet<WidgetAnchor> targetDependents = this.target.dependents;
            if (targetDependents != null) {
                targetDependents.add(this);
            }
            this.margin = margin;
            this.goneMargin = goneMargin;
            return true;
        }
        return false;
    }

    /**
     * Matching types connect, except that BASELINE needs both owners to have a baseline. CENTER
     * accepts anything except BASELINE, CENTER_X and CENTER_Y. LEFT and RIGHT accept LEFT or
     * RIGHT, and TOP and BOTTOM accept TOP or BOTTOM. BASELINE accepts anything except LEFT and
     * RIGHT. CENTER_X, CENTER_Y and NONE accept only their own type.
     */
    public final boolean canConnectTo(WidgetAnchor anchor) {
        if (anchor == null) {
            return false;
        }
        Type targetType = anchor.type;
        Type ownType = this.type;
        if (targetType == ownType) {
            if (ownType == Type.BASELINE && (!anchor.owner.hasBaseline || !this.owner.hasBaseline)) {
                return false;
            }
            return true;
        } else if (ownType == Type.CENTER) {
            if (targetType == Type.BASELINE || targetType == Type.CENTER_X || targetType == Type.CENTER_Y) {
                return false;
            }
            return true;
        } else {
            switch (ownType) {
                case LEFT:
                case RIGHT:
                    boolean isHorizontal = targetType == Type.LEFT;
                    if (targetType == Type.RIGHT) {
                        isHorizontal = true;
                    }
                    // Guidelines also accept a connection to the horizontal center.
                    if (anchor.owner instanceof Guideline) {
                        if (!isHorizontal && targetType != Type.CENTER_X) {
                            return false;
                        }
                        return true;
                    }
                    return isHorizontal;
                case TOP:
                case BOTTOM:
                    boolean isVertical = targetType == Type.TOP;
                    if (targetType == Type.BOTTOM) {
                        isVertical = true;
                    }
                    // Guidelines also accept a connection to the vertical center.
                    if (anchor.owner instanceof Guideline) {
                        if (!isVertical && targetType != Type.CENTER_Y) {
                            return false;
                        }
                        return true;
                    }
                    return isVertical;
                case BASELINE:
                    return (targetType == Type.LEFT || targetType == Type.RIGHT) ? false : true;
                case CENTER_X:
                case CENTER_Y:
                case NONE:
                    return false;
                default:
                    // Only reachable for a type the switch does not list; CENTER never gets here
                    // because it returns above.
                    throw new AssertionError(this.type.name());
            }
        }
    }

    public final String toString() {
        // Reads as debugName:TYPE, e.g. a widget named button with a LEFT anchor gives
        // button:LEFT.
        return this.owner.debugName + ":" + this.type.toString();
    }

    /**
     * Maps LEFT to RIGHT, RIGHT to LEFT, TOP to BOTTOM and BOTTOM to TOP on the same owner; every
     * other type yields null.
     */
    public final WidgetAnchor getOpposite() {
        switch (this.type) {
            case LEFT:
                return this.owner.right;
            case TOP:
                return this.owner.bottom;
            case RIGHT:
                return this.owner.left;
            case BOTTOM:
                return this.owner.top;
            case BASELINE:
            case CENTER:
            case CENTER_X:
            case CENTER_Y:
            case NONE:
                return null;
            default:
                throw new AssertionError(this.type.name());
        }
    }
}
