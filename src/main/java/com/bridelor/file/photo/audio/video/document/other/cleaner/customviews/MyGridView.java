package com.bridelor.file.photo.audio.video.document.other.cleaner.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that can grow to the height of all its rows, for use inside a scrolling parent.
 */
public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"WrongConstant"})
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a wrap_content height, measure all rows so the grid is shown at full height
        if (this.getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // MAX_VALUE shifted right by two leaves the top two bits free for the mode flags, so
            // the size fits in a measure spec.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
