/*
 * Flows children into rows: onMeasure and onLayout walk the non-GONE children in the same order
 * with the same wrapping rule, so each child is placed on the row it was measured into. Widths and
 * heights include each child's margins, so every child must carry MarginLayoutParams, which the
 * generate and check overrides provide.
 */
package net.fennelor.app.onejob.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (the search labels) out left to right and wraps to a new row when the next
 * child does not fit, honouring each child's margins.
 */
public class DynamicTagFlowLayout extends ViewGroup {

    public DynamicTagFlowLayout(Context context) {
        super(context);
    }

    public DynamicTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicTagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An UNSPECIFIED width gives rows no limit, so all children stay on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // A MATCH_PARENT height can't be resolved while this layout's own height depends on
            // its children, so such a child is measured at its natural height.
            int childHeightSpec = lp.height == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
            child.measure(childWidthSpec, childHeightSpec);
            MarginLayoutParams mlp = (MarginLayoutParams) lp;
            int w = child.getMeasuredWidth() + mlp.leftMargin + mlp.rightMargin;
            int h = child.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
            // A row wraps only when it already holds a child, so a child wider than the row still
            // gets a row of its own. Example with a row limit of 300 and children 120, 120 and 100
            // wide: 120 + 120 = 240 fits, 240 + 100 = 340 does not, so the third child starts row
            // two and usedWidth becomes 240.
            if (lineWidth > 0 && lineWidth + w > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                usedHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        usedHeight += lineHeight;

        // EXACTLY takes the parent's width; AT_MOST shrinks to the widest row plus padding but not
        // past the limit; UNSPECIFIED takes the widest row plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        int height = usedHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // maxRight and x are offsets inside this view, and x - paddingLeft plays the part of
        // lineWidth in onMeasure. The wrap test therefore gives the same rows as long as the
        // laid-out width equals the measured one.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + mlp.leftMargin + mlp.rightMargin;
            int h = child.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + mlp.leftMargin;
            int top = y + mlp.topMargin;
            // The margin box advances x, but the child itself is placed inside its margins.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other params makes ViewGroup convert them with
        // generateLayoutParams(LayoutParams), so the MarginLayoutParams casts in measuring and
        // layout hold.
        return p instanceof MarginLayoutParams;
    }
}
