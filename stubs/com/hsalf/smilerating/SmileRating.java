/* Stand-in for the hsalf smile-rating widget, which no registry here serves: five faces in a row,
 * drawn as plain coloured circles from terrible (0, red) to great (4, green); tapping one tells the
 * listener which, and whether it was already the selected one. */
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class SmileRating extends LinearLayout {
    private static final int[] FACE_COLOURS = {0xFFD32F2F, 0xFFF57C00, 0xFFFBC02D, 0xFF9CCC65, 0xFF388E3C};
    private OnSmileySelectionListener listener;
    private int selected = -1;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (int smiley = 0; smiley < FACE_COLOURS.length; smiley++) {
            View face = new View(context);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(FACE_COLOURS[smiley]);
            face.setBackground(circle);
            face.setContentDescription("Rating " + (smiley + 1));
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            final int chosen = smiley;
            face.setOnClickListener(v -> select(chosen));
            addView(face, params);
        }
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        this.listener = listener;
    }

    private void select(int smiley) {
        boolean reselected = smiley == selected;
        selected = smiley;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == smiley ? 1f : 0.5f);
        }
        if (listener != null) {
            listener.onSmileySelected(smiley, reselected);
        }
    }

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }
}
