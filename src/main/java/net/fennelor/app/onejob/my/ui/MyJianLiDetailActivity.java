/*
 * Shows the current user's resume and lets each part of it be edited in another screen. `init`
 * posts to `BASIC_MESSAGE`, and the `MyjianliBean` it gets back fills the text views, the picture
 * and one inflated row per work experience and certificate. Click listeners are attached only
 * after that data arrives, because they copy fields from the bean into the intents of the editing
 * screens. Every return from any of those screens clears the image caches and calls `init` again,
 * so the page is rebuilt from fresh server data. `initView` must run before the success callback,
 * which also reads `imageLoader` and `roundOption`; `onCreate` sets those two only after `init`
 * has sent the request.
 */
package net.fennelor.app.onejob.my.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.my.bean.MyjianliBean;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.Loger;
import net.fennelor.app.onejob.util.PullDemo;

/**
 * 我的个人简历的详细页（修改个人简历的界面）
 */
public class MyJianLiDetailActivity extends BaseFragmentActivity {
    /**
     * Holds one inflated row per certificate; `initCertificateListData` empties it and refills it
     * on each load.
     */
    private LinearLayout certificate;
    /**
     * Holds one inflated row per work experience; `initExperenceData` empties it and refills it on
     * each load.
     */
    private LinearLayout workexprience;
    private ImageView sexImag;
    private TextView nameTv;
    private ImageView userPic;
    private TextView phoneTv;
    private ImageView writeBasicIv;
    private ImageView backIv;
    private TextView ageTv;
    private TextView birthdayTv;
    private TextView workSeniorityTv;
    private TextView idcardTv;
    private TextView statureTv;
    private TextView educationTv;
    private TextView currentJobClazzTv;
    private TextView placeTv;
    private TextView nationTv;
    private TextView domicileTv;
    private TextView marriedTv;
    private TextView hopesalaryTv;
    private TextView hopeJobclazzTv;
    private TextView hopeworkcityTv;
    private TextView workStatusTv;

    private ImageView hopeRequest;
    private ImageView addExperence;
    private TextView addExperienxe;
    private TextView addCertificate;

    /**
     * These request codes go to `startActivityForResult` from the header buttons, while
     * certificate and experience rows pass the literals 1 and 4. `onActivityResult` ignores the
     * code, so any of them just triggers a reload.
     */
    private static final int PERSON_MESSAGE = 0;
    private static final int HOPE_WORK = 1;
    private static final int ADD_EXPERENCE = 2;
    private static final int ADD_CERTIFICATE = 3;
    private Loger loger = Loger.getLoger(MyJianLiDetailActivity.class);
    /**
     * Built in `onCreate`: the default resume icon shows while the picture loads and when the URI
     * is empty. The picture is cached in memory and on disk, and RGB_565 uses two bytes per pixel
     * instead of four.
     */
    private DisplayImageOptions roundOption;
    private ImageLoader imageLoader;
    private int index;
    private int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myjianlidetail);
        initView();
        init();
        roundOption=new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_resume_default)//		加载时显示
                .showImageForEmptyUri(R.drawable.icon_resume_default)// 空白地址显示
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader = ImageLoader.getInstance();


    }


    @Override
    public void init() {
        // The request sends no parameters; the handler is given `MyjianliBean.class` so the parsed
        // response reaches `onSuccess` as that type.
        HttpClientUtil.post(MyJianLiDetailActivity.this, ApiConstant.BASIC_MESSAGE, null, new InnerResponseHandler(MyjianliBean.class ) {
            @Override
            public void onSuccess(BaseBean baseBean) {
                MyjianliBean myjianliBean = (MyjianliBean) baseBean;
                // Only the bean itself is checked; the code below calls `getData().getItem()` on
                // it without further checks.
                if(myjianliBean != null) {
                    // The picture URL is built only from the resume id, for example `RESUME_PIC` +
                    // "42.jpg" for id 42, so it stays the same after the picture is changed.
                    imageLoader.displayImage(ApiConstant.RESUME_PIC+myjianliBean.getData().getItem().getResumeId()+".jpg",userPic,roundOption);

                    // Content goes in first, then the listeners are bound. Each reload calls
                    // `setOnClickListener` again, which replaces the earlier listener so clicks
                    // use the newest bean.
                    showContent(myjianliBean);
                    setListener(myjianliBean);
                    writeMessageListener(myjianliBean);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Binds the buttons for hoped-for work, adding an experience and adding a certificate. Each
     * listener captures the bean from this load and carries its resume id to the next screen.
     */
    protected void writeMessageListener(final MyjianliBean myjianliBean) {
        hopeRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyJianLiDetailActivity.this,HopeWorkActivity.class);
                // Each of these four extras is added only when its value is non-null, so the
                // receiving screen finds the key missing rather than null. `resumeId` is always
                // added.
                if(myjianliBean.getData().getItem().getHopeSalary() != null) {
                    intent.putExtra("hopeSalary",myjianliBean.getData().getItem().getHopeSalary());
                }
                if(myjianliBean.getData().getItem().getHopeJobClazz() != null) {
                    intent.putExtra("hopeJobClazz",myjianliBean.getData().getItem().getHopeJobClazz());
                }
                if(myjianliBean.getData().getItem().getHopeWorkCity() != null) {
                    intent.putExtra("hopeWorkCity",myjianliBean.getData().getItem().getHopeWorkCity());
                }
                if(myjianliBean.getData().getItem().getWorkStatus() != null) {
                    intent.putExtra("workStatus",myjianliBean.getData().getItem().getWorkStatus());
                }
                intent.putExtra("resumeId",myjianliBean.getData().getItem().getResumeId());
                startActivityForResult(intent,HOPE_WORK);

            }
        });

        addExperienxe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyJianLiDetailActivity.this, AddExperienceActivity.class);
                intent.putExtra("resumeId",myjianliBean.getData().getItem().getResumeId());
                startActivityForResult(intent, ADD_EXPERENCE);
            }
        });

        addCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyJianLiDetailActivity.this, AddCertificateActivity.class);
                intent.putExtra("resumeId",myjianliBean.getData().getItem().getResumeId());
                startActivityForResult(intent, ADD_CERTIFICATE);
            }
        });
    }

    /**
     * Fills the whole page from one response. Views guarded by a null check keep whatever text
     * they already had when a value is missing, including text from an earlier load.
     */
    protected void showContent(MyjianliBean myjianliBean) {
        loger.i(myjianliBean.toString());

        List<MyjianliBean.DataBean.ItemBean.ExperienceBean> mExperienceList = new ArrayList<>();
        mExperienceList = myjianliBean.getData().getItem().getExperience();
        List<MyjianliBean.DataBean.ItemBean.CertificateBean> mCertificateList = new ArrayList<>();
        mCertificateList = myjianliBean.getData().getItem().getCertificate();
        //动态的去加载工作经验和资格证标签
        initExperenceData(mExperienceList);
        initCertificateListData(mCertificateList);

        MyjianliBean.DataBean.ItemBean bean = myjianliBean.getData().getItem();
        nameTv.setText(bean.getName());
        // The age is followed by "岁" and the birthday is put in brackets, for example 30 and a
        // birthday string b give "30岁" and "(b)".
        ageTv.setText(myjianliBean.getData().getItem().getAge()+"岁");
        birthdayTv.setText("("+bean.getBirthday()+")");
        phoneTv.setText(bean.getPhone());
        if(bean.getWorkSeniority()!=null) {
            workSeniorityTv.setText(bean.getWorkSeniority()+"年");
        }
        // Concatenating with "" makes the argument a String whatever type `getIdcard` returns.
        idcardTv.setText(""+bean.getIdcard());

        // Any gender value other than "M", none included, shows the women icon.
        if("M".equals(bean.getGender())) {
            sexImag.setImageResource(R.drawable.icon_man_select);
        }
        else {
            sexImag.setImageResource(R.drawable.icon_women_selected);
        }

        if(bean.getIsMarried() !=null) {

            // A value of 0 shows 未婚 (unmarried); any other non-null value shows 已婚 (married).
            if(bean.getIsMarried() == 0) {
                marriedTv.setText("未婚");
            }
            else {
                marriedTv.setText("已婚");
            }

        }
        if(bean.getWorkStatus() !=null) {
            //   workStatus 为: W 有好机会再考虑 Y 正在找工作 其他为暂时不想找工作
            if("W".equals(bean.getWorkStatus())) {
                workStatusTv.setText("有好机会再考虑");
            }
            else if("Y".equals(bean.getWorkStatus())) {
                workStatusTv.setText("目前正在找工作");
            }
            else {
                workStatusTv.setText("暂时不想找工作");
            }
        }

        if(bean.getStature()!=null) {
            statureTv.setText(bean.getStature()+"cm");
        }
        if(bean.getHopeSalary() !=null) {
            hopesalaryTv.setText(bean.getHopeSalary()+"元");
        }


        // Stored values are codes that are looked up in asset XML files through
        // `PullDemo.aboutIdGetPull`. location.xml serves the hoped-for city, domicile and native
        // place, and job_clazz.xml serves both the hoped-for and the current job class. A null
        // lookup leaves the view's text unchanged.
        String city = PullDemo.aboutIdGetPull("assets/location.xml", this, bean.getHopeWorkCity());
        if(city!=null) {
            hopeworkcityTv.setText(city);

        }
        String hopejobclazz = PullDemo.aboutIdGetPull("assets/job_clazz.xml", this, bean.getHopeJobClazz());
        if(hopejobclazz!=null) {
            hopeJobclazzTv.setText(hopejobclazz);
        }
        String currentJobClazz = PullDemo.aboutIdGetPull("assets/job_clazz.xml", this, bean.getCurrentJobClazz());
        if(currentJobClazz != null) {
            currentJobClazzTv.setText(currentJobClazz);
        }
        String nation = PullDemo.aboutIdGetPull("assets/nation.xml", this, bean.getNation());
        if(nation!=null) {
            nationTv.setText(nation);
        }

        String domicile = PullDemo.aboutIdGetPull("assets/location.xml", this, bean.getDomicile());
        if(domicile!=null) {
            domicileTv.setText(domicile);
        }
        String education= PullDemo.aboutIdGetPull("assets/education.xml", this, bean.getEducation());
        if(education!=null) {
            educationTv.setText(education);
        }
        String native_place= PullDemo.aboutIdGetPull("assets/location.xml", this, bean.getNative_place());
        if(native_place!=null) {
            placeTv.setText(native_place);
        }

    }

    /**
     * Rebuilds the certificate rows. Removing all views first keeps a reload from stacking new
     * rows under the old ones.
     */
    public void initCertificateListData(final List<MyjianliBean.DataBean.ItemBean.CertificateBean> mCertificateList) {
        certificate.removeAllViews();

        for(int j = 0; j< mCertificateList.size(); j++) {
            index = j;
                // Inflating with a null parent means the root's layout_* attributes are not
                // applied; the row gets the container's default layout params when added.
                RelativeLayout certificates= (RelativeLayout) getLayoutInflater().inflate(R.layout.add_certificate_child_layout, null);
            TextView nameText = (TextView) certificates.findViewById(R.id.certificate_name);
            TextView codeText = (TextView) certificates.findViewById(R.id.certificate_code);
            TextView timeText = (TextView) certificates.findViewById(R.id.certificate_time);
            nameText.setText(mCertificateList.get(j).getTitle());
            codeText.setText(mCertificateList.get(j).getCode());
            timeText.setText(mCertificateList.get(j).getTime());

            certificate.addView(certificates);
        }

        // The container was cleared and then filled only by the loop above, so child k shows list
        // item k. That lets the click handler map a row back to its certificate.
        for(int k = 0; k < certificate.getChildCount(); k++) {
            certificate.getChildAt(k).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked row's index in the container picks the certificate, for example
                    // the third row gives 2 and reads `mCertificateList.get(2)`. The title, code,
                    // time and id go to the reset screen.
                    int position = ((ViewGroup) (v)
                            .getParent()).indexOfChild(v);
                    Intent intent = new Intent(MyJianLiDetailActivity.this, ResetCertiicateActivity.class);
                    intent.putExtra("certificateName",mCertificateList.get(position).getTitle());
                    intent.putExtra("certificateCode",mCertificateList.get(position).getCode());
                    intent.putExtra("certificateTime",mCertificateList.get(position).getTime());
                    intent.putExtra("certificateId",mCertificateList.get(position).getId());
                    startActivityForResult(intent,1);

                }
            });
        }

    }

    /**
     * Rebuilds the experience rows the same way as the certificates: it clears, inflates one row
     * per item, then attaches a click listener to each child.
     */
    public void initExperenceData(final List<MyjianliBean.DataBean.ItemBean.ExperienceBean> mExperenceList) {
            workexprience.removeAllViews();
        for(int i = 0; i < mExperenceList.size(); i++) {
            position = i;
            LinearLayout experiencegroup= (LinearLayout) getLayoutInflater().inflate(R.layout.addexperence_child_layout, null);
            TextView timeText = (TextView) experiencegroup.findViewById(R.id.experience_time);
            TextView companyText = (TextView) experiencegroup.findViewById(R.id.experience_companyName);
            TextView titleText = (TextView) experiencegroup.findViewById(R.id.experience_postName);
            timeText.setText(mExperenceList.get(i).getTime());
            companyText.setText(mExperenceList.get(i).getCompanyName());
            titleText.setText(mExperenceList.get(i).getTitle());
            workexprience.addView(experiencegroup);


        }
        for(int k = 0; k < workexprience.getChildCount(); k++) {
            workexprience.getChildAt(k).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The local `position` here is the row's index in `workexprience` and hides
                    // the field of the same name. It selects the experience whose id, time,
                    // company and title are sent to the reset screen.
                    int position = ((ViewGroup) (v)
                            .getParent()).indexOfChild(v);
                    Intent intent = new Intent(MyJianLiDetailActivity.this, ResetExperienceActivity.class);
                    intent.putExtra("experienceId",mExperenceList.get(position).getId());
                    intent.putExtra("experienceTime",mExperenceList.get(position).getTime());
                    intent.putExtra("experienceCompany",mExperenceList.get(position).getCompanyName());
                    intent.putExtra("experienceJob",mExperenceList.get(position).getTitle());
                    startActivityForResult(intent,4);

                }
            });
        }

    }

    /**
     * Looks up every view from `activity_myjianlidetail`; it must run after `setContentView` and
     * before any response is shown, because `showContent` writes into these fields.
     */
    @Override
    public void initView() {
        ageTv = (TextView) findViewById(R.id.jldetail_age);
        addExperienxe = (TextView) findViewById(R.id.jldetail_addexperence);
        addCertificate = (TextView) findViewById(R.id.jldtail_add_certificate);
        userPic= (ImageView) findViewById(R.id.jldetail_userpic);
        phoneTv = (TextView) findViewById(R.id.jldetail_phone);
        writeBasicIv = (ImageView) findViewById(R.id.jldetail_write_basic);
        backIv = (ImageView) findViewById(R.id.myjianli_quxiao);
        nameTv = (TextView) findViewById(R.id.jldetail_name);
        birthdayTv = (TextView) findViewById(R.id.jldetail_birthday);

        educationTv = (TextView) findViewById(R.id.jldetail_education);
        workSeniorityTv = (TextView) findViewById(R.id.jldetail_workSeniority);
        currentJobClazzTv = (TextView) findViewById(R.id.jldetail_currentJobClazz);
        placeTv = (TextView) findViewById(R.id.jldetail_native_place);
        nationTv = (TextView) findViewById(R.id.jldetail_nation);
        domicileTv = (TextView) findViewById(R.id.jldetail_domicile);

        marriedTv = (TextView) findViewById(R.id.jldetail_isMarried);
        statureTv = (TextView) findViewById(R.id.jldetail_stature);
        idcardTv = (TextView) findViewById(R.id.jldetail_idcard);

        hopeworkcityTv = (TextView) findViewById(R.id.jldetail_hopeWorkCity);
        hopeJobclazzTv = (TextView) findViewById(R.id.jldetail_hopeJobClazz);
        hopesalaryTv = (TextView) findViewById(R.id.jldetail_hopeSalary);
        workStatusTv = (TextView) findViewById(R.id.jldetail_workStatus);
        workexprience = (LinearLayout) findViewById(R.id.jldetail_workexperience);
        certificate = (LinearLayout) findViewById(R.id.jldetail_certificate);
        sexImag = (ImageView) findViewById(R.id.jldetail_sex_img);
        hopeRequest = (ImageView) findViewById(R.id.jldetail_hoperequest);
    }

    /**
     * Left empty because every listener needs the loaded bean, and `setListener` and
     * `writeMessageListener` bind them once the response arrives.
     */
    @Override
    public void initListener() {

    }

    /**
     * The edit-basic-info button passes the same picture URL that `init` displays, so the next
     * screen can show the current picture.
     */
    private void setListener(final MyjianliBean myjianliBean) {
        writeBasicIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyJianLiDetailActivity.this, MyJianliActivity.class);
                myjianliBean.getData().getItem();
                intent.putExtra("imgUrl",ApiConstant.RESUME_PIC+myjianliBean.getData().getItem().getResumeId()+".jpg");
                startActivityForResult(intent, PERSON_MESSAGE);
            }
        });
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Runs after any child screen closes, whatever the request or result code, including a cancel.
     * Both caches are cleared because the picture URL never changes with the picture, so a new
     * upload would otherwise be served from cache. `init` then refetches and redraws everything.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
        init();
    }
}
