/*
 * Builds a bottom-sheet dialog entirely in code: a bar with cancel and submit texts sits above a
 * WheelView fed from the options list. The setters only store values, and show() reads them when
 * it builds a fresh dialog, so setters take effect only for later show() calls. Submit reads the
 * wheel's current item back into selectedIndex, so the next show() starts where the last pick
 * ended.
 */
package net.fennelor.app.onejob.find.optionpicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.widget.WheelAdapter;
import net.fennelor.app.onejob.widget.WheelView;

/**
 * 单项选择器: a bottom dialog with one wheel of options and cancel / submit texts. Submit hands the
 * chosen position and text to the OnOptionPickListener.
 */
public class OptionPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(int position, String option);
    }

    private final Activity activity;
    /**
     * Never null. A null list from the caller is replaced by an empty one, so the size and isEmpty
     * checks below need no null test.
     */
    private final List<String> options;
    /**
     * The default of 1 gives three visible rows.
     */
    private int offset = 1;
    private int selectedIndex = 0;
    private int textSize = 16;
    private int textColorFocus = 0xFF333333;
    private int textColorNormal = 0xFF999999;
    private String cancelText = "取消";
    private String submitText = "确定";
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, List<String> options) {
        this.activity = activity;
        this.options = options == null ? new ArrayList<String>() : options;
    }

    /** How many options show above and below the selected one. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSelectedIndex(int index) {
        // Out-of-range indexes are ignored and the previous selection is kept. This also absorbs
        // the -1 that indexOf returns in setSelectedItem for an option not in the list.
        if (index >= 0 && index < options.size()) {
            selectedIndex = index;
        }
    }

    public void setSelectedItem(String option) {
        setSelectedIndex(options.indexOf(option));
    }

    /** Text size in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColorFocus, int textColorNormal) {
        this.textColorFocus = textColorFocus;
        this.textColorNormal = textColorNormal;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.onOptionPickListener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        // Converts 12 dp to pixels for the screen density, for example 24 px at density 2.0. The
        // result is used as padding on all four sides of both texts.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        TextView cancel = new TextView(activity);
        cancel.setText(cancelText);
        cancel.setTextColor(0xFF666666);
        cancel.setPadding(pad, pad, pad, pad);
        TextView submit = new TextView(activity);
        submit.setText(submitText);
        submit.setTextColor(0xFF2F8DF0);
        submit.setPadding(pad, pad, pad, pad);
        submit.setGravity(Gravity.RIGHT);
        // Width 0 with weight 1 for each text splits the bar into two equal halves. submit's right
        // gravity then pushes its text to the right edge.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final WheelView wheel = new WheelView(activity);
        // The visible row count is offset rows above, offset rows below, plus the selected row:
        // offset 1 gives 3 and offset 2 gives 5.
        wheel.setVisibleItems(offset * 2 + 1);
        wheel.setTextSize(textSize);
        wheel.setTextColor(textColorFocus, textColorNormal);
        wheel.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return options.size();
            }

            @Override
            public String getItem(int index) {
                return options.get(index);
            }

            // Scans every option on each call and returns the longest length in chars. An empty
            // list gives 0.
            @Override
            public int getMaximumLength() {
                int max = 0;
                for (String s : options) {
                    max = Math.max(max, s.length());
                }
                return max;
            }
        });
        // Set after the adapter so the index refers to items the wheel already has.
        wheel.setCurrentItem(selectedIndex);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports. The report is skipped for an empty list, where
                // options.get would fail, and when no listener is set; in both cases selectedIndex
                // is left as it was.
                dialog.dismiss();
                if (onOptionPickListener != null && !options.isEmpty()) {
                    // Stored so that a later show() opens on this item.
                    selectedIndex = wheel.getCurrentItem();
                    onOptionPickListener.onOptionPicked(selectedIndex, options.get(selectedIndex));
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // A transparent window background, bottom gravity and full width make the dialog sit along
        // the bottom edge, sized to its content's height.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
