/*
 * Shows one company's salary records on a pager page and lets the user step through them with two
 * buttons. newInstance stores the page position and the whole SalaryHomeBean in the arguments, and
 * onCreate reads them back. onViewCreated binds the views and calls init, which selects the
 * company at that position and shows its first record. The index field is the shared cursor into
 * that company's salary list: lastYear moves it toward the end of the list and nextYear moves it
 * back toward 0. Each move redraws through showSalaryContent and greys out a button at either end.
 * Tapping the content image opens MonthSalaryActivity for the shown record's year.
 */
package net.fennelor.app.onejob.find.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.find.item.SalaryHomeBean;

public class SalaryViewpagerFragment extends Fragment{
    private Button lastYear,nextYear;
    private int position;
    private ImageView contentImag;
    private SalaryHomeBean.DataBean.ItemsBean salaryBean;
    private TextView nameTv, totalsalaryTv, monthsalaryTv, yearTv, monthTv,companyTv;
    private List<SalaryHomeBean.DataBean.ItemsBean.SalaryDataBean> salaryDataBeanList;
    private String companyId;
    /**
     * Distinct years from the list in first-seen order. It is rebuilt on each redraw and passed to
     * MonthSalaryActivity.
     */
    private ArrayList<Integer> yearList;
    private SalaryHomeBean salaryHomeBean;
    /**
     * Cursor into salaryDataBeanList. It starts at 0, the record that init shows first.
     */
    private int index;
    public static SalaryViewpagerFragment newInstance(int position, SalaryHomeBean salaryBean) {
        final SalaryViewpagerFragment f = new SalaryViewpagerFragment();
        final Bundle args = new Bundle();
        args.putInt("position", position);
        // The whole response is passed, and each page picks its own company by position.
        args.putParcelable("salaryBean",salaryBean);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            salaryHomeBean=getArguments().getParcelable("salaryBean");
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_salary_viewpager,container,false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        init();
    }

    public void initView(View view) {
        lastYear = (Button) view.findViewById(R.id.salary_lastyear);
        nextYear = (Button) view.findViewById(R.id.salary_nextyear);
        contentImag = (ImageView) view.findViewById(R.id.salary_content_imag);
        nameTv = (TextView) view.findViewById(R.id.salary_name);
        totalsalaryTv = (TextView) view.findViewById(R.id.salary_totalSalary);
        monthsalaryTv = (TextView) view.findViewById(R.id.salary_monthSalary);
        yearTv = (TextView) view.findViewById(R.id.salary_year);
        monthTv = (TextView) view.findViewById(R.id.salary_month);
        companyTv = (TextView) view.findViewById(R.id.salary_company);
        monthsalaryTv.getPaint().setFakeBoldText(true);
    }

    public void initlistener() {
        lastYear.setOnClickListener(new View.OnClickListener() {
            // TargetApi covers setBackground, which was added in API 16.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                nextYear.setClickable(true);
                nextYear.setBackground(getActivity().getResources().getDrawable(R.drawable.salary_right_selector));
                // With 3 records starting at index 0, one tap moves to 1 and a second tap moves to
                // 2 and greys out this button. A tap while already at the last index only greys it
                // again.
                if (index == (salaryDataBeanList.size() - 1)) {
                    lastYear.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_salary_left_no));
                    lastYear.setClickable(false);
                } else {
                    index = index + 1;
                    if (index == (salaryDataBeanList.size() - 1)) {
                        lastYear.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_salary_left_no));
                        lastYear.setClickable(false);
                    }
                }
                showSalaryContent(index);
            }
        });
        nextYear.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // Moving toward the end always makes the other direction available again.
                lastYear.setClickable(true);
                lastYear.setBackground(getActivity().getResources().getDrawable(R.drawable.salary_selector));
                // size minus size is 0, so this tests whether the cursor is already at the first
                // record. For example, from 2, taps go to 1 and then to 0, where this button is
                // greyed out.
                if (index == salaryDataBeanList.size() - salaryDataBeanList.size()) {
                    nextYear.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_salary_fight_no));
                    nextYear.setClickable(false);
                } else {
                    index = index - 1;
                    if (index == 0) {
                        nextYear.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_salary_fight_no));
                        nextYear.setClickable(false);
                    }
                }
                showSalaryContent(index);
            }
        });
    }

    public void init() {
        salaryDataBeanList = new ArrayList<>();
        // Requires an item at position that carries at least one record, because showSalaryContent
        // reads entry 0 first.
        salaryDataBeanList = salaryHomeBean.getData().getItems().get(position).getSalaryData();
        companyId = salaryHomeBean.getData().getItems().get(position).getCompanyId();

        showSalaryContent(index);

    }

    /**
     * The parameter shadows the index field; every caller passes the field, so both hold the same
     * value here.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showSalaryContent(int index) {
        Log.i("123", "99999---------" + index);
        final SalaryHomeBean.DataBean.ItemsBean.SalaryDataBean salaryDataBean = salaryDataBeanList.get(index);
        companyTv.setText(salaryHomeBean.getData().getItems().get(position).getCompanyName());
        nameTv.setText("姓名："+ salaryHomeBean.getData().getItems().get(position).getUserName());
        totalsalaryTv.setText("" + salaryDataBean.getYearSalary());
        yearTv.setText(salaryDataBean.getYear() + "年度");
        monthTv.setText(salaryDataBean.getPayDate());
        monthsalaryTv.setText("" + salaryDataBean.getMonthSalary());

        // Record 0 has nothing before it to step back to, so nextYear is disabled.
        if (index == 0) {
            nextYear.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_salary_fight_no));
            nextYear.setClickable(false);
        }

        yearList = new ArrayList<>();
        for (int i = 0; i < salaryDataBeanList.size(); i++) {
            if (!yearList.contains(salaryDataBeanList.get(i).getYear())) yearList.add(salaryDataBeanList.get(i).getYear());
        }
        // A single record disables both buttons. Otherwise the listeners are registered again on
        // every redraw, replacing the previous ones.
        if (salaryDataBeanList.size() == 1) {
            nextYear.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_salary_fight_no));
            nextYear.setClickable(false);
            lastYear.setBackground(getActivity().getResources().getDrawable(R.drawable.icon_salary_left_no));
            lastYear.setClickable(false);
        } else {
            initlistener();
        }

        // The listener captures this call's record, so it opens the year that is currently shown.
        contentImag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MonthSalaryActivity.class);
                intent.putExtra("year", salaryDataBean.getYear());
                intent.putExtra("companyId", companyId);
                intent.putIntegerArrayListExtra("yearList", yearList);
                startActivity(intent);
            }
        });
    }

}
