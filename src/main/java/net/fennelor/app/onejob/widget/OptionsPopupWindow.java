/*
 * Builds a bottom picker popup in code: a bar with cancel and confirm buttons sits above two
 * WheelView columns. setPicker loads the lists. When linkage is on, a change of the first wheel
 * reloads the second wheel with the matching sub-list and resets it to its first entry. Confirm
 * passes the two current wheel indexes, plus 0 for the third, to the OnOptionsSelectListener and
 * then closes the popup.
 */
package net.fennelor.app.onejob.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom popup with two linked wheels (e.g. province, then the cities of that province) and
 * 取消 / 确定 buttons. 确定 hands the chosen indexes to the OnOptionsSelectListener.
 */
public class OptionsPopupWindow extends PopupWindow {

    /**
     * This popup has only two wheels, so options3 is always 0.
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final WheelView wvOption1;
    private final WheelView wvOption2;
    private ArrayList<String> options1Items;
    private ArrayList<ArrayList<String>> options2Items;
    private boolean linkage;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background drawable together with outside-touchable and focusable lets a tap
        // outside the popup dismiss it and lets the popup take key events such as back.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        int pad = dp(context, 12);
        TextView btnCancel = new TextView(context);
        btnCancel.setText("取消");
        btnCancel.setTextColor(0xFF666666);
        btnCancel.setPadding(pad, pad, pad, pad);
        TextView btnSubmit = new TextView(context);
        btnSubmit.setText("确定");
        btnSubmit.setTextColor(0xFF2F8DF0);
        btnSubmit.setPadding(pad, pad, pad, pad);
        // Both halves of the bar get weight 1 on zero width, so they split it evenly; right
        // gravity pushes the confirm text to the far edge.
        bar.addView(btnCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        btnSubmit.setGravity(Gravity.RIGHT);
        bar.addView(btnSubmit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wvOption1 = new WheelView(context);
        wvOption2 = new WheelView(context);
        wheels.addView(wvOption1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(wvOption2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is reported when no first list is loaded, but the popup closes either
                // way.
                if (optionsSelectListener != null && options1Items != null && !options1Items.isEmpty()) {
                    optionsSelectListener.onOptionsSelect(wvOption1.getCurrentItem(), wvOption2.getCurrentItem(), 0);
                }
                dismiss();
            }
        });
        wvOption1.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Without linkage the second wheel keeps the list chosen by setPicker; a newValue
                // beyond the sub-lists also leaves it unchanged.
                if (linkage && options2Items != null && newValue < options2Items.size()) {
                    wvOption2.setAdapter(new ListWheelAdapter(options2Items.get(newValue)));
                    wvOption2.setCurrentItem(0);
                }
            }
        });
    }

    /**
     * Converts dp to pixels for the current display, e.g. 12 dp at density 2.0 gives 24 px.
     */
    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * options2 holds, for each first option, its own list of second options when linkage is
     * true; otherwise its first list is shown for every first option.
     */
    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items, boolean linkage) {
        // The fields are set before the wheels so that the change listener already sees the new
        // lists. That listener fires when setCurrentItem(0) moves the first wheel from an earlier
        // index.
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.linkage = linkage;
        wvOption1.setAdapter(new ListWheelAdapter(options1Items));
        wvOption1.setCurrentItem(0);
        // The second wheel starts with the first sub-list, or with an empty list when none is
        // given.
        List<String> second = options2Items != null && !options2Items.isEmpty() ? options2Items.get(0) : new ArrayList<String>();
        wvOption2.setAdapter(new ListWheelAdapter(second));
        wvOption2.setCurrentItem(0);
    }

    public void setLabels(String label1, String label2) {
        wvOption1.setLabel(label1);
        wvOption2.setLabel(label2);
    }

    public void setSelectOptions(int option1, int option2) {
        // The first wheel clamps option1 into range and, when its index moves under linkage, its
        // listener swaps the second list. The list is set again here from the clamped index, and
        // setCurrentItem then clamps option2 to that list's size.
        wvOption1.setCurrentItem(option1);
        if (linkage && options2Items != null && option1 < options2Items.size()) {
            wvOption2.setAdapter(new ListWheelAdapter(options2Items.get(wvOption1.getCurrentItem())));
        }
        wvOption2.setCurrentItem(option2);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    private static class ListWheelAdapter implements WheelAdapter {
        private final List<String> items;

        ListWheelAdapter(List<String> items) {
            // A null list acts as an empty one, so the wheel shows no items instead of failing on
            // size.
            this.items = items == null ? new ArrayList<String>() : items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public String getItem(int index) {
            // Out-of-range indexes give null, which WheelView.onDraw skips.
            return index >= 0 && index < items.size() ? items.get(index) : null;
        }

        @Override
        public int getMaximumLength() {
            // Returns the length in chars of the longest item, or 0 for an empty list.
            int max = 0;
            for (String s : items) {
                max = Math.max(max, s.length());
            }
            return max;
        }
    }
}
