/*
 * Shows a two-level dropdown of SelectEntity choices and reports the chosen entry. A subclass
 * supplies the entries through getData and sets groupId in its constructor. On each resume the
 * left list is bound to those entries, and the right list shows the first entry's subList if it
 * has one. Tapping a left entry that has a subList moves the right list to it. Tapping a left
 * entry without one, or any right entry, stores that entry's id and name and calls
 * OnSelectListener.onSeleced. Tapping the bottom view asks the activity to close the menu.
 */
package net.fennelor.app.onejob.fragment.select;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.job.JobSelectActivity;
import net.fennelor.app.onejob.entity.SelectEntity;

/**
 * The host must be JobSelectActivity, since the bottom-view handler casts getActivity() to it.
 */
public abstract class BaseSelectFragment extends Fragment{

    /** 标识是哪一个Fragment*/
    public int groupId;

    /** 选择回调*/
    private OnSelectListener listener;

    /**
     * Id and name of the last chosen entry, which triggerSelected passes to the listener.
     */
    private String query,name;


    /** 下拉菜单的View*/
    private FrameLayout mDownMenu;

    /** 下拉菜单底部的View，点击时关闭下拉菜单*/
    private View mView;

    /** 第一个 ListView*/
    private ListView item1;

    /** 第二个 ListView*/
    private ListView mItem2;

    /** 第一个ListView 的数据Adapter*/
    private Item1Adatper mItem1Adatper;

    /** 第二个ListView 的数据Adapter*/
    private Item2Adatper mItem2Adatper;

    private int mFoodpoition;

    /** 第一个ListView 选中的item项*/
    private int position1 = 0;

    /** 第二个ListView 选中的item项*/
    private int position2 = -1;

    /** 第一个ListView 要显示的数据*/
    List<SelectEntity> dataList;

    /** 第二个ListView 要显示的数据*/
    List<SelectEntity> subDataList;

    private int selectId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView builds the whole menu with no parent and returns it as this fragment's root, so
        // item1, mItem2 and mView exist before onResume binds them.
        initView();
        return mDownMenu;
    }

    @Override
    public void onResume() {
        // The data is fetched again on every resume, before the adapters are bound and the
        // listeners set.
        dataList = getData();
        loadDataAndSetListener();
        super.onResume();
    }

    private void initView() {

        mDownMenu = (FrameLayout) View.inflate(getActivity(), R.layout.down_menu, null);

        item1 = (ListView) mDownMenu.findViewById(R.id.item1);
        mItem2 = (ListView) mDownMenu.findViewById(R.id.item2);
        mView = mDownMenu.findViewById(R.id.bottom_view);
    }
    /**
     * 加载数据和设监听
     */
    private void loadDataAndSetListener() {
        initData();
        initListener();
    }
    /**
     * 初始化数据
     */
    private void initData() {
        mFoodpoition=0;
            if (mItem1Adatper == null) {
                mItem1Adatper = new Item1Adatper();
            }

            // Setting the adapter again on each call makes the left list re-read dataList.
            item1.setAdapter(mItem1Adatper);

            // Requires dataList to hold at least one entry. If the first entry has a subList,
            // position2 becomes 0 and the right list shows it; otherwise the right list is hidden.
            // position1 is not reset here, so the left highlight from an earlier pick stays.
            subDataList = dataList.get(0).subList;
            if (subDataList != null && subDataList.size() > 0) {
                position2 = 0;
                if (mItem2Adatper == null) {
                    mItem2Adatper = new Item2Adatper();
                }
                mItem2.setAdapter(mItem2Adatper);
                mItem2.setVisibility(View.VISIBLE);
            } else {
                mItem2.setVisibility(View.GONE);
            }
    }
    private void initListener() {

        // 点击底部蒙层关闭下拉菜单
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭下拉列表
                ((JobSelectActivity) getActivity()).closeDownMenu();
            }
        });

        // 第一个List是否有子list
        item1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //当点击到左侧的listview时变换其颜色
                for (int i = 0; i < item1.getChildCount(); i++) {
                    if (i != position) {
                        ((TextView) item1.getChildAt(i).findViewById(R.id.textview1)).setTextColor(getResources().getColor(R.color.itemTextColor));
                        item1.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.gray_text_color));
                    }
                }
                // Passing the tapped row as convertView rebinds that same row in place. It then
                // gets the item2Color background that marks the tapped left entry.
                View viewx = mItem1Adatper.getView(position, view, parent);
                viewx.setBackgroundColor(getResources().getColor(R.color.item2Color));

                subDataList = dataList.get(position).subList;

                if (subDataList != null && subDataList.size() > 0) {
                    // position1 now decides which row gets black text in Item1Adatper.getView;
                    // position2 starts at 0 for the new subList.
                    position1 = position;
                    position2 = 0;

                    if (mItem2Adatper == null) {
                        mItem2Adatper = new Item2Adatper();
                    }
                    // Set and shown on every such tap: a resume or a leaf item may have hidden the
                    // right list, and a recreated view has a list without the adapter.
                    mItem2.setAdapter(mItem2Adatper);
                    mItem2.setVisibility(View.VISIBLE);
                    mItem2Adatper.notifyDataSetChanged();
                } else {
                    // The right list no longer matches subDataList, so it is hidden. position1 and
                    // position2 are not updated on this path, so the callback carries their earlier
                    // values.
                    mItem2.setVisibility(View.GONE);
                    query = dataList.get(position).id;
                    name = dataList.get(position).name;

                    triggerSelected();
                }
            }
        });
        mItem2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //将第二个list变换颜色
                for (int i = 0; i < mItem2.getChildCount(); i++) {
                    ((TextView) mItem2.getChildAt(i).findViewById(R.id.textview)).setTextColor(getResources().getColor(R.color.itemTextColor));
                    mItem2.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.item1Color));
                }

                mItem2Adatper.notifyDataSetChanged();
                // Example: tapping the second right row under left entry 3 calls
                // onSeleced(groupId, 3, 1, id, name) with that row's id and name.
                position2 = position;

                query = subDataList.get(position).id;
                name = subDataList.get(position).name;
                triggerSelected();
            }
        });
    }

    private void triggerSelected() {
        // With no listener set, the pick is only stored in query and name.
        if (listener != null) {
            listener.onSeleced(groupId, position1, position2, query, name);
        }
    }

    /**
     * item1的数据Adapter
     */
    private class Item1Adatper extends BaseAdapter {

        @Override
        public int getCount() {
            // Null data gives an empty list rather than an error.
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return dataList != null ? dataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Item1ViewHolder viewHolder = null;
            View view = null;

            if (convertView == null) {
                view = View.inflate(getActivity(), R.layout.select_sublist_item, null);
                viewHolder = new Item1ViewHolder();
                viewHolder.textView = (TextView) view.findViewById(R.id.textview1);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (Item1ViewHolder) view.getTag();
            }
            viewHolder.textView.setText(dataList.get(position).name);
            viewHolder.textView.setTextColor(getResources().getColor(R.color.itemTextColor));
            // Recycled rows are reset to the default color first, so only the row at position1
            // shows black text.
            if (position == position1) {
                viewHolder.textView.setTextColor(getResources().getColor(R.color.black));
            }
            return view;
        }

    }

    private class Item2Adatper extends BaseAdapter {

        @Override
        public int getCount() {
            return subDataList != null ? subDataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return subDataList != null ? subDataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            Item2ViewHolder viewHolder = null;
            View v;

            if (view == null) {
                v = View.inflate(getActivity(), R.layout.select_sublist2_item, null);
                viewHolder = new Item2ViewHolder();
                viewHolder.textView = (TextView) v.findViewById(R.id.textview);
                v.setTag(viewHolder);
            } else {
                v = view;
                viewHolder = (Item2ViewHolder) view.getTag();
            }
            viewHolder.textView.setText(subDataList.get(position).name);
            viewHolder.textView.setTextColor(getResources().getColor(R.color.itemTextColor));
            // Every right row gets the same background and text color; this adapter gives the
            // chosen row no highlight of its own.
            v.setBackgroundColor(getResources().getColor(R.color.item2Color));

            return v;
        }

    }

    public static class Item1ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public LinearLayout layout;
    }

    public static class Item2ViewHolder {
        public TextView textView;
    }

    /**
     * Called on each resume. The returned list is used directly, not copied.
     */
    public abstract List<SelectEntity> getData();

    public void setSelectId(int selectId) {
        this.selectId = selectId;

        // initData uses the views and dataList, so this works only after onCreateView and a resume
        // have set them. It rebinds both lists.
        initData();
    }


    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        /**
         * item2Position stays -1 until a left entry with a subList has been shown, either by
         * initData or by a left tap.
         */
        void onSeleced(int groupId, int item1Position, int item2Position, String query, String name);
    }
}
