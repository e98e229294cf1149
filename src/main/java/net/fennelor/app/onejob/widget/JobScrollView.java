/*
 * Forwards every vertical scroll change of a ScrollView to an optional OnScrollListener as the new
 * scroll offset; the horizontal and old offsets are dropped.
 */
package net.fennelor.app.onejob.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll offset to an OnScrollListener.
 */
public class JobScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public JobScrollView(Context context) {
        super(context);
    }

    public JobScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JobScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener runs after ScrollView has handled the change, so it sees the view already
        // at scrollY. With no listener set, nothing is reported.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
