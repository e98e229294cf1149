/*
 * Implements a vertical picker column. currentItem is the index in the middle row, and
 * scrollingOffset shifts all rows by part of a row while dragging or flinging. doScroll is where
 * motion becomes index changes: touch moves and fling steps from computeScroll both feed it pixel
 * deltas. When a touch ends without a fling, or a fling stops, justify snaps to the nearest row
 * and clears the offset. Index changes go to OnWheelChangedListener; the start and end of a scroll
 * go to OnWheelScrollListener.
 */
package net.fennelor.app.onejob.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items (a picker column): drag or fling to turn it, the item in the
 * middle between the two lines is the current one. Items come from a WheelAdapter.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private String label;
    private int textSizeSp = 16;
    private int focusColor = 0xFF333333;
    private int normalColor = 0xFF999999;
    private int lineColor = 0xFFDDDDDD;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    /** How far, in pixels, the items are moved from their rest position (positive = down). */
    private int scrollingOffset;
    /**
     * Keeps scroll events paired, so started and finished each fire once per scroll.
     */
    private boolean isScrollingPerformed;
    /**
     * Holds the Scroller position already applied, so computeScroll passes on only the difference.
     */
    private int lastScrollY;
    private float lastTouchY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int itemHeight = getItemHeight();
                // The fling starts at 0 and is bounded by one full pass through all items in each
                // direction. lastScrollY is reset so computeScroll measures from that start.
                lastScrollY = 0;
                int maxY = itemHeight * getItemsCount();
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
                invalidate();
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        linePaint.setStrokeWidth(2);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Shrinks currentItem to fit the new item count (0 for an empty adapter) without notifying
        // listeners.
        if (currentItem >= getItemsCount()) {
            currentItem = Math.max(0, getItemsCount() - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(int sp) {
        textSizeSp = sp;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int focusColor, int normalColor) {
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // An empty wheel keeps its index and offset untouched.
        if (count == 0) {
            return;
        }
        // Out-of-range indexes are clamped, e.g. 9 with 4 items gives 3; listeners hear only of a
        // real change.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        scrollingOffset = 0;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy so a listener may add or remove listeners while it is being called.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float textSizePx() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics());
    }

    private int getItemHeight() {
        // Row height is 2.2 times the text size in pixels, e.g. 16 sp at a scaled density of 2.0
        // gives 32 px and rows of 70 px.
        return (int) (textSizePx() * 2.2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for visibleItems rows plus padding, e.g. 5 rows of 70 px give 350 px, which
        // resolveSize fits to the parent's spec.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int centerY = getHeight() / 2;
        textPaint.setTextSize(textSizePx());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so this shift moves the baseline down until the glyphs are centred
        // on each row's middle line.
        float baseShift = -(fm.ascent + fm.descent) / 2;
        // One row beyond the visible ones is drawn on each side so rows sliding in at the edges
        // appear. With 5 visible items, indexes current-3 to current+3 are drawn.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= getItemsCount()) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            if (i == 0 && label != null && label.length() > 0) {
                text = text + label;
            }
            float y = centerY + i * itemHeight + scrollingOffset + baseShift;
            // The middle row takes the focus colour only while it has moved less than half a row.
            textPaint.setColor(i == 0 && Math.abs(scrollingOffset) < itemHeight / 2 ? focusColor : normalColor);
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
        linePaint.setColor(lineColor);
        // The two lines frame the middle row, half a row above and below the centre.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel swallows touches without scrolling.
        if (getItemsCount() == 0) {
            return true;
        }
        // GestureDetector runs first, so a fling detected on ACTION_UP has already started the
        // Scroller by the time the switch below checks isFinished; the snap is then left to
        // computeScroll. On ACTION_DOWN a running fling is stopped and the drag origin is
        // recorded.
        if (gestureDetector.onTouchEvent(event) && event.getAction() != MotionEvent.ACTION_UP) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                startScrolling();
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Each move passes only the distance since the last event. A positive dy (finger
                // moving down) moves rows down and brings lower indexes to the middle.
                float dy = event.getY() - lastTouchY;
                lastTouchY = event.getY();
                doScroll((int) dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scroller.isFinished()) {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /** Moves the items by delta pixels, turning the current item over as whole rows pass. */
    private void doScroll(int delta) {
        // Whole rows in the offset become index steps. Integer division truncates toward zero, so
        // the remainder stays within one row either way. Example with 35 px rows: currentItem 3,
        // offset 0 and delta +80 give count 2, currentItem 1 and offset 80 - 70 = 10.
        scrollingOffset += delta;
        int itemHeight = getItemHeight();
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int last = getItemsCount() - 1;
        // Near an end only the rows that exist are used. For example, currentItem 1 and delta +80
        // give count 1, index 0 and offset 45, which the cap below cuts to 17.
        if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos > last) {
            count = currentItem - last;
            pos = last;
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            notifyChangingListeners(old, currentItem);
        }
        scrollingOffset = offset - count * itemHeight;
        // At either end the wheel does not move further than half a row.
        if (currentItem == 0 && scrollingOffset > itemHeight / 2) {
            scrollingOffset = itemHeight / 2;
        }
        if (currentItem == last && scrollingOffset < -itemHeight / 2) {
            scrollingOffset = -itemHeight / 2;
        }
        invalidate();
    }

    /** Snaps the nearest item to the middle and ends the scroll. */
    private void justify() {
        int itemHeight = getItemHeight();
        int target = currentItem;
        // An offset over half a row moves one row further; at exactly half, e.g. 17 of 35 px, the
        // current row stays. The result is kept within the item range.
        if (scrollingOffset > itemHeight / 2) {
            target = currentItem - 1;
        } else if (scrollingOffset < -itemHeight / 2) {
            target = currentItem + 1;
        }
        target = Math.max(0, Math.min(getItemsCount() - 1, target));
        if (target != currentItem) {
            int old = currentItem;
            currentItem = target;
            notifyChangingListeners(old, currentItem);
        }
        scrollingOffset = 0;
        invalidate();
        // finishScrolling runs last, after currentItem and the offset are final.
        finishScrolling();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            int last = getItemsCount() - 1;
            // A fling that pushes past the first or last item is stopped at once, so it ends at
            // the half-row cap instead of pressing against it.
            if ((currentItem == 0 && delta > 0) || (currentItem == last && delta < 0)) {
                scroller.forceFinished(true);
            }
            // A stopped fling snaps with justify. Otherwise invalidate requests the next frame,
            // whose drawing calls computeScroll again.
            if (scroller.isFinished()) {
                justify();
            } else {
                invalidate();
            }
        }
    }
}
