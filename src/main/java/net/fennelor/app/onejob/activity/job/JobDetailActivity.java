/*
 * Shows a job through three swipeable pages: the job itself, its company and a source company.
 * Three buttons act as a segmented tab bar above them. Tapping a button calls select, which
 * restyles the buttons and moves the ViewPager. Swiping fires onPageSelected, which applies the
 * same styling per page, so both paths keep the buttons in step with the visible page. The job and
 * company ids come from intent extras and are exposed through public getters.
 */
package net.fennelor.app.onejob.activity.job;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.adapter.FragmentAdapter;
import net.fennelor.app.onejob.fragment.ComanyFragment;
import net.fennelor.app.onejob.fragment.JobDetailFragment;
import net.fennelor.app.onejob.fragment.SourceComanyFragment;

public class JobDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
   /**
    * The three fragments are created with the activity. Their order in list (detail, company,
    * source) defines page indices 0, 1 and 2, which the button styling and select rely on.
    */
   JobDetailFragment jobDetailFragment=new JobDetailFragment();
    ComanyFragment comanyFragment=new ComanyFragment();
    SourceComanyFragment sourceComanyFragment=new SourceComanyFragment();
    private List<Fragment> list;
    private  ViewPager vp_positiondetatil;
    private View back;
    private Button btn_position;
    private Button btn_company,btnSource;
    private FragmentManager fm;
    public RadioGroup rg_position;
    private String jobId;
    private String sourceComanyId;
    private String companyId;
    private String  employmentMode;
    /**
     * When true, three tabs show, so the middle company button uses the square tab drawables and
     * the source button takes the right-hand rounded end. When false, the company button would
     * carry the right-rounded end itself.
     */
    boolean  showSource=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_detail_layout);

        // These extras are stored as-is, and any of them may be null if the caller left it out.
        // They are only handed out through the getters below.
        jobId = getIntent().getStringExtra("job_id");
        employmentMode = getIntent().getStringExtra("employment_mode");
        sourceComanyId = getIntent().getStringExtra("source_comany_id");
        companyId = getIntent().getStringExtra("company_id");

        back = findViewById(R.id.back);
        btn_position = (Button) findViewById(R.id.btn_position);
        btn_company = (Button) findViewById(R.id.btn_company);
        btnSource = (Button) findViewById(R.id.btn_source);

        btn_position.setOnClickListener(this);
        btn_company.setOnClickListener(this);
        vp_positiondetatil = (ViewPager) findViewById(R.id.job_detatil_vp);
        // init must run here, after btnSource is found because it changes that button's
        // visibility, and before the adapter below, because it creates list and fm.
        init();

        // The adapter receives the list of three fragments built in init, so the pager has exactly
        // three pages.
        FragmentAdapter adapter=new FragmentAdapter(fm,list);
        vp_positiondetatil.setAdapter(adapter);
        vp_positiondetatil.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {

                // Each case gives the chosen button the blue drawable and white text, and the
                // other two white drawables with dark blue text. Position 2 only occurs when the
                // source tab exists.
                switch (position) {
                    case 0:
                        btn_position.setBackgroundResource(R.drawable.circle_blue_left);
                        btn_position.setTextColor(getResources().getColor(R.color.white));
                        if(showSource){
                            btn_company.setBackgroundResource(R.drawable.tab_white);
                            btnSource.setBackgroundResource(R.drawable.circle_white_right);
                        }else{
                            btn_company.setBackgroundResource(R.drawable.circle_white_right);
                        }
                        btnSource.setTextColor(Color.parseColor("#073190"));
                        btn_company.setTextColor(Color.parseColor("#073190"));
                        break;
                    case 1:
                        if(showSource){
                            btn_company.setBackgroundResource(R.drawable.tab_blue);
                            btnSource.setBackgroundResource(R.drawable.circle_white_right);
                        }else{
                            btn_company.setBackgroundResource(R.drawable.circle_blue_right);
                        }
                        btn_position.setBackgroundResource(R.drawable.circle_white_left);
                        btn_company.setTextColor(getResources().getColor(R.color.white));
                        btnSource.setTextColor(Color.parseColor("#073190"));
                        btn_position.setTextColor(Color.parseColor("#073190"));
                        break;
                    case 2:
                        btnSource.setBackgroundResource(R.drawable.circle_blue_right);
                        btnSource.setTextColor(getResources().getColor(R.color.white));
                        btn_company.setBackgroundResource(R.drawable.tab_white);
                        btn_company.setTextColor(Color.parseColor("#073190"));
                        btn_position.setBackgroundResource(R.drawable.circle_white_left);
                        btn_position.setTextColor(Color.parseColor("#073190"));

                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        back.setOnClickListener(this);
    }
    /**
     * Resets the backgrounds of two buttons to plain white and all three text colours to the
     * primary colour, so select starts from a neutral state. The source button's background is
     * left unchanged.
     */
    private void cleanAll() {
        btn_company.setBackgroundColor(getResources().getColor(
                R.color.white));
        btn_position.setBackgroundColor(getResources().getColor(
                R.color.white));
        btn_company.setTextColor(getResources().getColor(R.color.colorPrimary));
        btn_position.setTextColor(getResources().getColor(R.color.colorPrimary));
        btnSource.setTextColor(getResources().getColor(R.color.colorPrimary));
    }
    /**
     * Position is a page index as in list: 0 job, 1 company, 2 source. setCurrentItem also
     * triggers onPageSelected when the page actually changes, so styling is applied here and again
     * by the listener.
     */
    private void select(int position) {
        cleanAll();
        switch (position) {
            case 0:

                btn_position.setBackgroundResource(R.drawable.circle_blue_left);
                btn_position.setTextColor(getResources().getColor(R.color.white));
                if(showSource){
                    btn_company.setBackgroundResource(R.drawable.tab_white);
                    btnSource.setBackgroundResource(R.drawable.circle_white_right);
                }else{
                    btn_company.setBackgroundResource(R.drawable.circle_white_right);

                }
                // The pager is moved after the buttons are styled, so the tab bar shows the choice
                // even if the page is already current and no page-change callback fires.
                vp_positiondetatil.setCurrentItem(0);


                break;
            case 1:

                if(showSource){
                    btn_company.setBackgroundResource(R.drawable.tab_blue);
                    btnSource.setBackgroundResource(R.drawable.circle_white_right);
                }else{
                    btn_company.setBackgroundResource(R.drawable.circle_blue_right);
                }
                btn_position.setBackgroundResource(R.drawable.circle_white_left);

                btn_company.setTextColor(getResources().getColor(R.color.white));
                vp_positiondetatil.setCurrentItem(1);
                break;
            case 2:
                btnSource.setBackgroundResource(R.drawable.circle_blue_right);
                btnSource.setTextColor(getResources().getColor(R.color.white));
                btn_company.setBackgroundResource(R.drawable.tab_white);
                btn_position.setBackgroundResource(R.drawable.circle_white_left);

                vp_positiondetatil.setCurrentItem(2);
                break;
        }
    }
    @Override
    public void initListener() {

    }

    @Override
    public void init() {
        // A fresh list and the support FragmentManager are set up here for the FragmentAdapter
        // built in onCreate.
        list=new ArrayList<>();
        fm=getSupportFragmentManager();
        list.add(jobDetailFragment);
        list.add(comanyFragment);
        list.add(sourceComanyFragment);
        // The source tab is always turned on here. Its click listener is attached only in this
        // method, unlike the other two buttons, which onCreate wires up.
        btnSource.setVisibility(View.VISIBLE);
        btn_company.setBackgroundResource(R.drawable.tab_white);
        // From here on the page styling takes the three-tab branches.
        showSource=true;
        btnSource.setOnClickListener(this);
    }

    @Override
    public void initView() {
    }

    public String getJobId() {
        return jobId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getSourceComanyId() {
        return sourceComanyId;
    }

    @Override
    public void onClick(View v) {
        // Each button maps to a page index, and back closes the activity. Unknown ids are ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_position:
                select(0);
                break;
            case R.id.btn_company:
                select(1);
                break;
            case R.id.btn_source:
                select(2);
                break;
            default:
                break;
        }

    }
}
