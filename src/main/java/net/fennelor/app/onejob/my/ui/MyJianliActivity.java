/*
 * Loads the user's basic resume data from the server, shows it, and lets the user edit selected
 * fields before saving. onCreate binds the views, posts to BASIC_MESSAGE and fills the screen in
 * showContent. Each editable field opens a picker screen with its own request code, and
 * onActivityResult writes the returned value back into a field and its label. Place and job come
 * back through two static Handlers that carry EventBean messages and write the static placeId,
 * jobId and their views. The save button posts six of these fields, while a photo from the camera
 * or gallery is compressed, shown and uploaded at once.
 */
package net.fennelor.app.onejob.my.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.my.bean.EventBean;
import net.fennelor.app.onejob.my.bean.MyjianliBean;
import net.fennelor.app.onejob.util.DialogManager;
import net.fennelor.app.onejob.util.DownErweima;
import net.fennelor.app.onejob.util.GetPhotoPath;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.Loger;
import net.fennelor.app.onejob.util.OptionsPic;
import net.fennelor.app.onejob.util.PullDemo;

/**
 * 我的简历基本信息编辑版，，显示个人基本信息
 */
public class MyJianliActivity extends BaseFragmentActivity {
    /** 简历显示activity的控件 */
    private TextView quxiaoText, nameText, sexText, birthdayText, poneText, nationText, nativeplaceText;
    /**
     * Static so the static handler can reach it. It points at the view bound by the most recently
     * created instance in initView.
     */
    private static TextView placeText;// 现居住地
    private TextView educationLevelText;// 学历
    private TextView jobtimeText, idcardText;
    /**
     * Static for the same reason as placeText: jobhandler writes into it.
     */
    private static TextView gangweiText;
    private EditText nameEditText, phoneEditText, idcardEditText;
    private ImageView sexImag, staffImag;
    private TextView hightText, hightWrite;
    private RelativeLayout photoImag;
    /**
     * Filled in init with height labels; nothing in this class adds to it afterwards.
     */
    private List<String> hightList;
    private RadioGroup marrayRadioGroup;
    private DisplayImageOptions options;

    private Loger loger = Loger.getLoger(MyJianliActivity.class);
    /** 职位编号 */
    private static String jobId;
    /**
     * Like jobId, this is static so the handlers can write it. It starts as the intent extra, may
     * be replaced by the server value in showContent or by a handler message, and is sent as
     * domicile by loadText.
     */
    private static String placeId;
    private StringBuffer sbuffer;
    private Button savebtn;
    /**
     * Work seniority as bare text without the 年 suffix, sent as workSeniority.
     */
    private String year;
    /**
     * Stature digits without the cm suffix, sent as stature.
     */
    private String hight;
    private Dialog photoDialog;
    private boolean isSeletor = true;
    /**
     * Image chosen by the camera or gallery path. photodiaLog or the gallery result sets it before
     * upLoadPic reads it.
     */
    private File file;
    private String educationId;
    /**
     * Holds "0" or "1", or null when the server sent no value and the user never touched the radio
     * group.
     */
    private String isHasMarred;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_myjianli);
        // initView has to run first because the fetch callback started in init writes straight
        // into those views.
        initView();
        init();
        initListener();
        // Shows the resume placeholder while loading and for an empty URI. RGB_565 uses two bytes
        // per pixel instead of four.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_resume_default).showImageForEmptyUri(R.drawable.icon_resume_default).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**接口请求需要复写的方法 */
    @Override
    public void init() {
        hightList = new ArrayList<>();

        // The int additions run before the string concatenation, so i = 0 gives "110cm" and i =
        // 138 gives "248cm", for 139 labels in all.
        for (int i = 0; i < 139;i++ ) {
            hightList.add(i + 110 + "cm");
        }

        sbuffer = new StringBuffer();
        // 接收上一页传入的id
        Intent intent = getIntent();
        // This is only a starting value. showContent replaces it when the server's domicile id
        // resolves to a name.
        placeId = intent.getStringExtra("placeId");// 现居地id
        jobId = intent.getStringExtra("jobclazzId");

        // Takes no parameters and parses the reply as MyjianliBean. If the bean is null, the
        // layout defaults stay on screen.
        HttpClientUtil.post(this, ApiConstant.BASIC_MESSAGE, null, new InnerResponseHandler(MyjianliBean.class) {
            @Override
            public void onSuccess(BaseBean baseBean) {
                MyjianliBean myjianliBean = (MyjianliBean) baseBean;
                Log.i("123", "socialPlmineBean");
                if (myjianliBean != null) {
                    showContent(myjianliBean);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**将从服务器获取到的数据都显示在界面 */
    protected void showContent(MyjianliBean bean) {
        loger.i(bean.toString());
        // Expects getData() and getItem() to be non-null.
        MyjianliBean.DataBean.ItemBean item = bean.getData().getItem();
        nameText.setText(item.getName());
        birthdayText.setText("(" + item.getBirthday() + ")");
        poneText.setText(item.getPhone());
        // When there is no seniority, both the label and year keep their previous values.
        if (item.getWorkSeniority() != null) {
            year = item.getWorkSeniority();
            jobtimeText.setText(item.getWorkSeniority() + "年");
        }
        idcardText.setText(item.getIdcard() + "");

        String sex = item.getGender();
        // Any gender other than exactly "M", none included, is shown as female.
        if ("M".equals(sex)) {

            sexImag.setImageResource(R.drawable.icon_man_select);
            sexText.setText("男");
        } else {

            sexImag.setImageResource(R.drawable.icon_women_selected);
            sexText.setText("女");
        }
        // Turns the Integer into the same "0"/"1" style string that onCheckedChanged writes. A
        // null value stays null.
        isHasMarred = item.getIsMarried() == null ? null : String.valueOf(item.getIsMarried());
        if (item.getIsMarried() != null) {
            // A value of 0 checks child 0. Any other value skips an index, so 1 checks child 2.
            if (item.getIsMarried() == 0) {
                RadioButton marryButton = (RadioButton) marrayRadioGroup.getChildAt(item.getIsMarried());
                marryButton.setChecked(true);
            } else {
                RadioButton marryButton = (RadioButton) marrayRadioGroup.getChildAt(item.getIsMarried() + 1);
                marryButton.setChecked(true);
            }
        }
        // Without a stature, only the label shows 110cm, the first hightList entry, and hight is
        // left unchanged.
        if (item.getStature() != null) {
            hight = item.getStature() + "";
            hightWrite.setText(item.getStature() + "cm");
        } else {

            hightWrite.setText("110cm");
        }
        // 岗位
        String gangwei = PullDemo.aboutIdGetPull("assets/job_clazz.xml", this, item.getCurrentJobClazz());
        // 将职位id传入，在xml文件里获取职位名字
        if (gangwei != null) {
            // jobId is replaced only when the id resolves to a name in job_clazz.xml. Otherwise it
            // keeps the value from the intent.
            jobId = item.getCurrentJobClazz();
            gangweiText.setText(gangwei);
        }
        // 国籍
        String nation = PullDemo.aboutIdGetPull("assets/nation.xml", this, item.getNation());
        // Nation is shown only. No id is kept for saving.
        if (nation != null) {// 显示国籍
            nationText.setText(nation);
        }
        // 籍贯
        String nativePlace = PullDemo.aboutIdGetPull("assets/location.xml", this, item.getNative_place());
        if (nativePlace != null) {// 显示籍贯
            nativeplaceText.setText(nativePlace);
        }
        // 学历
        String educations = PullDemo.aboutIdGetPull("assets/education.xml", this, item.getEducation());
        if (educations != null) {// 显示学历
            // Like jobId, educationId changes only when the id resolves to a name in the asset.
            educationId = item.getEducation();
            educationLevelText.setText(educations);
        }
        // 现居址
        String domicile = PullDemo.aboutIdGetPull("assets/location.xml", this, item.getDomicile());
        if (domicile != null) {// 显示现居地
            // Native place and domicile both look up location.xml, but only the domicile id is
            // stored for saving.
            placeId = item.getDomicile();
            placeText.setText(domicile);
        }


    }

    /**初始化控件 */
    @Override
    public void initView() {
        // Binds every view. Several of these are used only as display labels or click targets.
        quxiaoText = (TextView) findViewById(R.id.myjianli_quxiao);
        nameText = (TextView) findViewById(R.id.jl_name_text);
        sexText = (TextView) findViewById(R.id.jl_sex_text);
        birthdayText = (TextView) findViewById(R.id.jl_birthday);
        poneText = (TextView) findViewById(R.id.jl_phone_text);
        nationText = (TextView) findViewById(R.id.jl_nation_text);
        nativeplaceText = (TextView) findViewById(R.id.jl_nativeplace_text);
        placeText = (TextView) findViewById(R.id.jl_place_text);
        educationLevelText = (TextView) findViewById(R.id.jl_education_level);
        jobtimeText = (TextView) findViewById(R.id.jl_jobtime_text);
        gangweiText = (TextView) findViewById(R.id.jl_gangwei_text);
        idcardText = (TextView) findViewById(R.id.jl_idcard_text);
        nameEditText = (EditText) findViewById(R.id.jl_write_name);
        phoneEditText = (EditText) findViewById(R.id.jl_write_phone);
        idcardEditText = (EditText) findViewById(R.id.jl_write_idcard);
        sexImag = (ImageView) findViewById(R.id.jl_sex_img);
        photoImag = (RelativeLayout) findViewById(R.id.jl_photo_img);
        staffImag = (ImageView) findViewById(R.id.jl_staff_img);
        hightWrite = (TextView) findViewById(R.id.jl_hight_write);
        savebtn = (Button) findViewById(R.id.jl_save_btn);
        marrayRadioGroup = (RadioGroup) findViewById(R.id.jl_marraygroup);
        // Created once and reused. photodiaLog inflates new content into it each time it opens.
        photoDialog = new Dialog(this,R.style.dialog);
        // The photo URL comes from the caller in the "imgUrl" extra.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imgUrl"), staffImag, options);
    }

    @Override
    public void initListener() {

        hightWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses HopeSalaryActivity as a height picker, marked by the "hight" extra. Its
                // answer comes back under request code 15 with the key "hopeSalary".
                Intent intent = new Intent(MyJianliActivity.this, HopeSalaryActivity.class);
                intent.putExtra("hight", "hight");
                startActivityForResult(intent, 15);

            }
        });
        sexImag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        educationLevelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra's key tells SelectorActivity which list to show, and its value is the
                // asset path. Request code 1 is read back as education and educationId.
                Intent intent = new Intent(MyJianliActivity.this, SelectorActivity.class);
                //value标识符
                intent.putExtra("education", "assets/education.xml");
                startActivityForResult(intent, 1);
            }
        });
        placeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyJianliActivity.this, SelectorActivity.class);
                // Request code 2. In this class, the place label and placeId are written by
                // showContent and the static handler.
                intent.putExtra("place", "assets/location.xml");
                startActivityForResult(intent, 2);
            }
        });
        gangweiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyJianliActivity.this, SelectorActivity.class);
                // Request code 3. jobId and the label are written by showContent and jobhandler.
                intent.putExtra("gangwei", "assets/job_clazz.xml");
                startActivityForResult(intent, 3);
            }
        });

        jobtimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyJianliActivity.this, SelectorActivity.class);
                // Request code 4 returns workSeniority, which becomes year.
                intent.putExtra("workSeniority", "year");
                startActivityForResult(intent, 4);
            }
        });
        photoImag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photodiaLog();
            }
        });
        quxiaoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without sending anything. Edits are kept only in fields of this instance.
                finish();
            }
        });
        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the current field values. The photo is uploaded separately as soon as it
                // is picked.
                loadText();
            }
        });
        marrayRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any checked id other than jl_nomarray counts as married, "1".
                if (checkedId == R.id.jl_nomarray) {
                    isHasMarred = "0";
                } else {
                    isHasMarred = "1";
                }
            }
        });
    }

    public void photodiaLog() {

        // The dialog is filled with fresh content on every call, so the listeners below are
        // attached to new views each time.
        View view = LayoutInflater.from(this).inflate(R.layout.photo_dialog_layout, null);
        photoDialog.setContentView(view);
        photoDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = photoDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Offsets the window by the full display height to push the sheet to the bottom of the
        // screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        photoDialog.onWindowAttributesChanged(wl);
        TextView photoTv = (TextView) view.findViewById(R.id.photo_dialog_photo);
        TextView cameraTv = (TextView) view.findViewById(R.id.photo_camera);
        TextView cancelTv = (TextView) view.findViewById(R.id.photo_cancel);
        photoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With shared storage mounted, the capture goes to a new timestamped jpg in an
                // OneJob folder there. Otherwise file becomes the app's files directory.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File dst = new File(Environment.getExternalStorageDirectory(), "OneJob");
                    if (!dst.exists()) dst.mkdirs();
                    file = new File(dst, "onejob-" + System.currentTimeMillis() + ".jpg");
                } else {
                    file = getFilesDir();
                }
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT, the camera writes the full image to this path. That is why
                // request code 5 reads file instead of data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent, 5);
                photoDialog.dismiss();
            }
        });
        cameraTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 数据类型为图片
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                intent.putExtra("return-data", true);
                startActivityForResult(intent, 9);
                photoDialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the sheet without changing file.
                photoDialog.dismiss();
            }
        });
        photoDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by request code only; resultCode is never checked. A cancelled
        // picker usually returns null data, which the data != null tests skip.
        if (requestCode == 0 && data != null) {
            String nation = data.getStringExtra("nation");
            nationText.setText(nation);
        } else if (1 == requestCode && data != null) {
            String education = data.getStringExtra("education");
            educationId = data.getStringExtra("educationId");
            educationLevelText.setText(education);

        } else if (3 == requestCode && data != null) {
        } else if (4 == requestCode && data != null) {

            // 工作年限
            year = data.getStringExtra("workSeniority");
            jobtimeText.setText(year + "年");
        } else if (5 == requestCode) {
            // The camera result usually carries no data when EXTRA_OUTPUT is set, so success is
            // judged by whether the target file exists.
            if (file != null && file.exists()) {
                // The compressed bitmap is both written through DownErweima.optionPic and shown in
                // place of the old photo before uploading.
                Bitmap bm = OptionsPic.compressImageFromFile(file.getAbsolutePath());//这里是设置上传图片的质量
                DownErweima.optionPic(MyJianliActivity.this, file.getAbsolutePath(), bm);
                staffImag.setImageBitmap(bm);

                try {
                    if (file == null) {
                        Toast.makeText(this, "请上传照片", Toast.LENGTH_SHORT).show();

                    } else {
                        // Starts the upload at once, separately from the save button. The catch
                        // below handles the FileNotFoundException declared by upLoadPic.
                        upLoadPic();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                }

            }


        } else if (9 == requestCode && data != null) {//相册来获取图片
            Uri uri = data.getData();
            // GetPhotoPath turns the content URI into a filesystem path so the same compress, show
            // and upload steps as the camera branch can use it.
            file = new File(GetPhotoPath.getPath(this, uri));
            Log.i("123", "file" + file);
            Bitmap bitmap = OptionsPic.compressImageFromFile(file.getAbsolutePath());//这里是设置上传图片的质量
            DownErweima.optionPic(this, file.getAbsolutePath(), bitmap);
            staffImag.setImageBitmap(bitmap);
            //上传图片的接口,，file就是上传图片的文件
            try {
                if (file == null) {
                    Toast.makeText(this, "请上传照片", Toast.LENGTH_SHORT).show();
                } else {
                    upLoadPic();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // This is a separate if, so it is checked whichever branch above ran. For example,
        // "175cm".split("c")[0] gives "175", which is stored in hight and shown again as 175cm.
        if (requestCode == 15 && data != null) {
            hight = data.getStringExtra("hopeSalary").split("c")[0];
            hightWrite.setText(hight + "cm");
        }
        // Calls super after handling, so fragments still see the result.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Static, so it outlives any single activity and is bound to the looper of the thread that
     * initializes this class. msg.obj must be an EventBean, or the cast throws.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 将回传过来的值赋給当前的placetext控件
            placeId = ((EventBean) msg.obj).getId();
            String place = ((EventBean) msg.obj).getContent();
            // placeText is null until an instance has run initView, so a message arriving earlier
            // only updates placeId.
            if (placeText != null) {
                placeText.setText(place);
            }
        }
    };

    /**
     * Works the same way as handler, but for jobId and gangweiText.
     */
    public static Handler jobhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 将回传过来的值赋給当前的gangweiText控件
            jobId = ((EventBean) msg.obj).getId();
            String job = ((EventBean) msg.obj).getContent();
            if (gangweiText != null) {
                gangweiText.setText(job);
            }
        }
    };

    /**保存修改后的个人信息 */
    public void loadText() {
        // Each value is the server's value from showContent, the user's latest pick, or null if
        // neither ever set it.
        RequestParams params = new RequestParams();
        params.put("education", educationId);
        params.put("currentJobClazz", jobId);
        params.put("domicile", placeId);
        params.put("isMarried", isHasMarred);
        params.put("stature", hight);
        params.put("workSeniority", year);
        // On success 1, shows a toast and opens the detail screen, and this activity stays open
        // below it. Any other code shows the server message, and a null bean does nothing.
        HttpClientUtil.post(this, ApiConstant.BASC_MESSAGE, params, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean bean) {
                if (bean != null) {
                    if (bean.getSuccess() == 1) {
                        Toast.makeText(MyJianliActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MyJianliActivity.this, MyJianLiDetailActivity.class);
                        startActivity(intent);

                    } else {
                        Toast.makeText(MyJianliActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**保存个人头像 */
    public void upLoadPic() throws FileNotFoundException {
        // Sends only file. Its declared FileNotFoundException comes from putting a file into
        // RequestParams.
        RequestParams params = new RequestParams();
        params.put("file", file);
        // The loading dialog is shown before the post starts.
        DialogManager.getInstance().createLoadingDialog(this, "请稍候");
        HttpClientUtil.post(this, ApiConstant.LOAD_PIC, params, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean bean) {
                Log.e("cc", "uploade  ..onSuccess....................");
                if (bean != null) {
                    // Success and failure only show a toast. The image shown in staffImag is not
                    // changed back on failure.
                    if (bean.getSuccess() == 1) {
                        Toast.makeText(MyJianliActivity.this, "上传图片成功", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(MyJianliActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
