/*
 * A RelativeLayout that forces itself square: onMeasure picks one side length from the incoming
 * specs and passes it to the parent as an EXACTLY spec for both width and height.
 */
package com.ralvelor.nfc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TileLayout extends RelativeLayout {
    public TileLayout(Context context) {
        super(context);
    }

    public TileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TileLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private int getMode(int measureSpec) {
        return MeasureSpec.getMode(measureSpec);
    }

    private int getSize(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    /**
     * Chooses the width when it is exact and positive, or when the height is not exact and
     * positive and the width is smaller; otherwise it chooses the height. For example, width
     * AT_MOST 300 with height EXACTLY 500 gives 500, while two AT_MOST specs of 300 and 500 give
     * 300.
     */
    private int getMeasure(int widthSize, int heightSize, int widthMode, int heightMode) {

        int computedDimension;
        boolean isExactlyMeasuredUsingWidth = widthMode == MeasureSpec.EXACTLY && widthSize > 0;
        boolean isHeightGreater = !(heightMode == MeasureSpec.EXACTLY && heightSize > 0) && widthSize < heightSize;
        computedDimension = (isExactlyMeasuredUsingWidth || isHeightGreater) ? widthSize : heightSize;

        return MeasureSpec.makeMeasureSpec(computedDimension, MeasureSpec.EXACTLY);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = getMode(widthMeasureSpec);
        int widthSize = getSize(widthMeasureSpec);

        int heightMode = getMode(heightMeasureSpec);
        int heightSize = getSize(heightMeasureSpec);

        int measure = getMeasure(widthSize, heightSize, widthMode, heightMode);
        super.onMeasure(measure, measure);  //force equal width, height
    }
}
