/*
 * TextView that always reports itself focused and forces its selected state to true, so marquee
 * scrolling set up on it does not stop when real focus or selection moves away.
 */
package com.dc.bm6_intact.util.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 简介：自带跑马灯效果的TxtView
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        // Returned regardless of the view's actual focus.
        return true;
    }

    @Override
    public void setSelected(boolean selected) {
        // The argument is ignored, so callers can never clear the selection.
        super.setSelected(true);
    }
}
