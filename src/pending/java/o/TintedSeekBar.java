/*
 * SeekBar subclass that passes attribute loading, drawing and drawable state changes to a
 * SeekBarTickHelper. The one- and two-argument constructors chain to the three-argument one, which
 * defaults to the seekBarStyle attribute; there the theme is checked and the helper is created and
 * loaded after the superclass constructor.
 */
package o;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.R;

public class TintedSeekBar extends SeekBar {
    private final SeekBarTickHelper helper;

    public TintedSeekBar(Context context) {
        this(context, null);
    }

    public TintedSeekBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.seekBarStyle);
    }

    public TintedSeekBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        ThemeChecker.checkTheme(this, getContext());
        this.helper = new SeekBarTickHelper(this);
        this.helper.loadAttributes(attributeSet, i);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass draws first and the helper draws on top, while holding the view's own
        // lock.
        synchronized (this) {
            super.onDraw(canvas);
            this.helper.draw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The helper reacts only after the superclass has updated its drawable state.
        this.helper.onDrawableStateChanged();
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        this.helper.jumpToCurrentState();
    }
}
