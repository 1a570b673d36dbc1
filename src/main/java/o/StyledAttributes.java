package o;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * The styled attribute values of a view, read from its AttributeSet and style; a TypedArray holds
 * them until recycle.
 */
final class StyledAttributes {
    private final TypedArray array;

    private StyledAttributes(TypedArray array) {
        this.array = array;
    }

    static StyledAttributes obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return new StyledAttributes(context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    boolean hasValue(int index) {
        return array.hasValue(index);
    }

    boolean getBoolean(int index, boolean defValue) {
        return array.getBoolean(index, defValue);
    }

    Drawable getDrawable(int index) {
        return array.getDrawable(index);
    }

    void recycle() {
        array.recycle();
    }
}
