package com.bridelor.file.photo.audio.video.document.other.cleaner.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line text view that keeps its marquee running whether or not it really has focus.
 */
public class AutoScrollableTextView extends AppCompatTextView {
    public AutoScrollableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat forever.
        setMarqueeRepeatLimit(-1);
        // Marquee only scrolls on a single line that scrolls horizontally, so both calls are
        // needed.
        setSingleLine();
        setHorizontallyScrolling(true);
    }

    // Always report focus so the marquee keeps scrolling
    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Ignore focus loss so the marquee does not stop
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        // Ignore window focus loss so the marquee does not stop
        if (focused)
            super.onWindowFocusChanged(focused);
    }
}
