/*
 * Reports when a ScrollView reaches an edge: after each scroll change it compares the new vertical
 * offset with the height of its single child and calls OnBorderListener.onTop or onBottom. The
 * listener fires on every change that lands on an edge, not just the first time the edge is
 * reached.
 */
package net.fennelor.app.onejob.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener when it is scrolled to its top or bottom border.
 */
public class BorderScrollView extends ScrollView {

    public interface OnBorderListener {
        void onTop();

        void onBottom();
    }

    private OnBorderListener onBorderListener;

    public BorderScrollView(Context context) {
        super(context);
    }

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnBorderListener(OnBorderListener onBorderListener) {
        this.onBorderListener = onBorderListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener or no child there is nothing to report or compare, so getChildAt(0) is
        // only reached when a child exists.
        if (onBorderListener == null || getChildCount() == 0) {
            return;
        }
        // Example for the bottom check: a view 800 px high and a child 2000 px tall give onBottom
        // once t reaches 1200.
        if (t == 0) {
            onBorderListener.onTop();
        } else if (t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            onBorderListener.onBottom();
        }
    }
}
