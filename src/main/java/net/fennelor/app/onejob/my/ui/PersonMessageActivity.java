/*
 * Collects a user's personal details (name, gender, native place, ethnicity, birthday and ID card
 * number) and posts them to the server. Fields are either typed by hand or, when the launching
 * intent marks the data as not hand-entered, prefilled from scan extras keyed by field labels.
 * Native place and ethnicity are chosen in SelectorActivity and come back through onActivityResult
 * as a shown name plus an id; the ids, not the names, are what get sent. submitData checks each
 * field in order, turns the birthday into a compact form, and on success either posts an EventBus
 * message or opens the resume detail screen, closing this one in both cases.
 */
package net.fennelor.app.onejob.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.fragment.JobDetailFragment;
import net.fennelor.app.onejob.my.DatePickerUtils.DatePicker;
import net.fennelor.app.onejob.util.CameraActivity;
import net.fennelor.app.onejob.util.Devcode;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.PullDemo;
import net.fennelor.app.onejob.util.SharedPreferencesHelper;
import net.fennelor.app.onejob.util.StringUtil;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

/**
 * 个人信息
 *
 */


public class PersonMessageActivity extends BaseFragmentActivity{
    private RadioGroup sexGroup;
    //姓名
    private EditText nameEdit;
    //身份证号码
    private EditText idcardEdit;
    //民族
    private TextView nationTv;
    //籍贯
    private TextView placeTv;

    private TextView birthdayTv;
    //完成按钮
    private Button finishbtn;
    //删除姓名
    private ImageView cancelIv,nameCancel, idcardCancel;
    //上传用到的字段
    private String nationId;         //民族id
    private String placeId;           //籍贯id
    private String birthday;            //出生时间
    private String name;             //姓名
    private String idcardId;                       //身份证号
    /**
     * Holds "M" or "F"; stays null until the scan fills it or a radio button is checked, and
     * submitData treats null as not chosen.
     */
    private String gender;
    private String url;
    private RadioButton radioMan;
    private RadioButton radioWomen;
    /**
     * Passed to CameraActivity when the user retakes the photo.
     */
    private String devcode= Devcode.devcode;
    private boolean isHand;

    private TextView tvTitle;
    private TextView phoneTv;
    public static int TYPE_FROM_BAOMING=2001;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen first opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_personmessage);
        initView();
        initListener();
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        radioMan = (RadioButton) findViewById(R.id.person_mensex);
        radioWomen = (RadioButton) findViewById(R.id.person_women);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("个人信息");
        sexGroup = (RadioGroup) findViewById(R.id.person_sexgroup);
        nationTv = (TextView) findViewById(R.id.person_naionTv);
        placeTv = (TextView) findViewById(R.id.person_place);
        nameCancel = (ImageView) findViewById(R.id.person_name_cancel);
        idcardCancel = (ImageView) findViewById(R.id.person_idcard_cancel);
        nameEdit = (EditText) findViewById(R.id.person_name_edit);
        idcardEdit = (EditText) findViewById(R.id.person_idcardedit);
        finishbtn = (Button) findViewById(R.id.person_entry);
        birthdayTv = (TextView) findViewById(R.id.person_birthdayTv);
        phoneTv = (TextView) findViewById(R.id.jl_phone_text);
        // The bound phone number is only displayed here; submitData does not send it.
        phoneTv.setText(UserInfoSpUtils.getBindPhoneNum(this));

        // isHand defaults to true, so the scan prefill only runs when the caller passes false
        // explicitly.
        if (!getIntent().getBooleanExtra("isHand", true)){
            try{
                Intent intent = getIntent();
                intent.getStringExtra("recogResult");

                // The name extra fills both the field and the view; the EditText is read again at
                // submit, so any edit the user makes wins.
                nameEdit.setText(intent.getStringExtra("姓名"));
                name = intent.getStringExtra("姓名");
                birthdayTv.setText(intent.getStringExtra("出生"));
                birthday = intent.getStringExtra("出生");

                idcardEdit.setText(intent.getStringExtra("姓名"));

                // Only an exact match on the male label sets "M"; any other value, null included,
                // sets "F".
                if ("男".equals(intent.getStringExtra("性别"))) {
                    gender = "M";
                    radioMan.setChecked(true);
                    radioWomen.setChecked(false);
                } else {
                    gender = "F";
                    radioMan.setChecked(false);
                    radioWomen.setChecked(true);
                }
                nationTv.setText(intent.getStringExtra("民族"));
                // The native place name is the first three characters of the address, and the same
                // three characters are looked up in location.xml below to get the id that is sent;
                // ethnicity is looked up by name in nation.xml the same way.
                placeTv.setText(intent.getStringExtra("住址").substring(0, 3));
                // The ID card field is filled from the ID number extra, and that value is also
                // kept in idcardId.
                idcardEdit.setText(intent.getStringExtra("公民身份号码"));
                idcardId = intent.getStringExtra("公民身份号码");
                placeId = PullDemo.aboutNameGetId("assets/location.xml", this, intent.getStringExtra("住址").substring(0, 3));
                nationId = PullDemo.aboutNameGetId("assets/nation.xml", this, intent.getStringExtra("民族"));
            }catch(Exception e){
                Log.e("cc","扫描失败。。。。。。");
            }

        }
        findViewById(R.id.leftContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.person_photo_repeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新拍照
                Intent intent=new Intent(PersonMessageActivity.this, CameraActivity.class);
                // nMainId is read from shared preferences with a default of 2 and handed to the
                // camera unchanged, along with devcode and flag 0.
                intent.putExtra("nMainId", SharedPreferencesHelper.getInt(getApplicationContext(), "nMainId", 2));
                intent.putExtra("devcode",devcode);
                intent.putExtra("flag", 0);
                startActivity(intent);
                // Finishing here means the camera screen replaces this one instead of returning to
                // it.
                finish();
            }
        });

    }

    @Override
    public void initListener() {
        nationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PersonMessageActivity.this,SelectorActivity.class);
                intent.putExtra("xmlpath","assets/nation.xml");
                // Request code 0 marks an ethnicity pick; onActivityResult matches on it.
                startActivityForResult(intent,0);

            }
        });
        placeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PersonMessageActivity.this,SelectorActivity.class);
                intent.putExtra("nativeplace","assets/location.xml");

                // Request code 3 marks a native place pick; onActivityResult matches on it.
                startActivityForResult(intent,3);
            }
        });
        nameCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setText("");
            }
        });
        idcardCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idcardEdit.setText("");
            }
        });
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioGroupCheckId) {
                Log.i("123","checkid---------->"+(radioGroupCheckId==R.id.person_mensex));

                // Any other checked id leaves gender as it was.
                if(radioGroupCheckId==R.id.person_mensex){

                    gender="M";
                } else if(radioGroupCheckId == R.id.person_women) {
                    gender = "F";
                }
            }
        });
        finishbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only name and ID number are read from EditTexts at click time; the other values
                // are already held in fields set by the pickers or the scan.
                name=nameEdit.getText().toString();
                idcardId=idcardEdit.getText().toString();
                submitData();
            }

        });
        birthdayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                DatePicker picker = new DatePicker(PersonMessageActivity.this);
                // Years run from 1960 to the current year, and the picker opens on today's date.
                picker.setRange(1960, Calendar.getInstance().get(Calendar.YEAR));
                picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        int intYear = Integer.parseInt(year);
                        int intMonth = Integer.parseInt(month);
                        int intDay = Integer.parseInt(day);
                        // 生日不能晚于今天
                        if (calendar.get(Calendar.YEAR) < intYear) {
                            Toast.makeText(PersonMessageActivity.this, "请选择正确的生日日期", Toast.LENGTH_SHORT).show();
                        } else if (calendar.get(Calendar.YEAR) == intYear && (calendar.get(Calendar.MONTH) + 1) < intMonth) {
                            Toast.makeText(PersonMessageActivity.this, "请选择正确的生日日期", Toast.LENGTH_SHORT).show();
                        } else if (calendar.get(Calendar.YEAR) == intYear && (calendar.get(Calendar.MONTH) + 1) == intMonth && calendar.get(Calendar.DAY_OF_MONTH) < intDay) {
                            Toast.makeText(PersonMessageActivity.this, "请选择正确的生日日期", Toast.LENGTH_SHORT).show();
                        } else {
                            birthdayTv.setText(year + "-" + month + "-" + day);
                            // Stored as year-month-day with dashes so submitData can parse it with
                            // the yyyy-MM-dd pattern.
                            birthday = year + "-" + month + "-" + day;
                        }
                    }
                });
                picker.show();
            }
        });
        // Runs after initView, so a scanned birthday already in the view becomes the starting
        // value; otherwise it takes whatever text the layout shows.
        birthday = birthdayTv.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the selector closes without returning a pick, so the earlier choice
        // and id stay as they were.
        if(requestCode==0&&data!=null){
            String nation = data.getStringExtra("nation");
            nationId = data.getStringExtra("nationId");
            nationTv.setText(nation);
        }else if(3==requestCode&&data!=null){
            String place = data.getStringExtra("nativeplace");
            placeId = data.getStringExtra("placeId");
            placeTv.setText(place);
        }
    }

    //提交个人信息
    public void submitData() {

        // The checks run in order and only the first failing one shows a message; nothing is sent
        // until every check passes.
        if("".equals(name)) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
        }else if(gender == null) {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
        }else if(placeId == null) {
            Toast.makeText(this, "请选择籍贯", Toast.LENGTH_SHORT).show();

        }else if(nationId == null) {
            Toast.makeText(this, "请选择民族", Toast.LENGTH_SHORT).show();
        }else if("".equals(birthday)) {
            Toast.makeText(this, "请选择生日", Toast.LENGTH_SHORT).show();
        }else if("".equals(idcardId) || !StringUtil.isIdCard(idcardId)) {
            Toast.makeText(this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
        }else {
            RequestParams params = new RequestParams();
            Log.i("123", "==========>" + name);
            String birthDay=null;
            try {
                // Turns the dashed form into eight digits, e.g. "1990-1-5" parses because numeric
                // fields accept a single digit, and formats as "19900105".
                birthDay=new SimpleDateFormat("yyyyMMdd").format(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
            } catch (ParseException e) {
                // If parsing fails the trace is printed and birthDay stays null when the request
                // is sent.
                e.printStackTrace();
            }
            params.put("name", name);
            params.put("gender", gender);
            params.put("nativePlace", placeId);
            params.put("nation", nationId);
            params.put("birthday", birthDay);
            params.put("idCard", idcardId);
            HttpClientUtil.post(this, ApiConstant.PERSON_MSG, params, new InnerResponseHandler() {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    // A null reply is ignored without any message to the user.
                    if (baseBean == null) {
                        return;
                    }
                    if (baseBean.getSuccess() == 1) {
                        // When the static flag is set, the result is posted on EventBus as
                        // UPDATE_TYPE_BAOMING and the screen closes. Otherwise the resume detail screen is
                        // opened.
                        if(JobDetailFragment.ifFromBaoming){
                            MessageTranslate translate=new MessageTranslate();
                            translate.setType(MessageTranslate.UPDATE_TYPE_BAOMING);
                            EventBus.getDefault().post(translate);
                            finish();
                        }else{
                            Toast.makeText(PersonMessageActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(PersonMessageActivity.this, MyJianLiDetailActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    } else {
                        Toast.makeText(PersonMessageActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }


                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }

    }
}
