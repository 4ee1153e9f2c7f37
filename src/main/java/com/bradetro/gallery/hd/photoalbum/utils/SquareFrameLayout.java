package com.bradetro.gallery.hd.photoalbum.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // Measures the children against the width spec as both sizes and takes its size as both,
        // so height always equals width, e.g. a 300 px wide cell is 300 px tall.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Reports width as the new height to match the square measurement.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
