/*
 * Lets the user pick a pay date, attach a salary picture from the camera or the gallery, and
 * upload it for a company. onCreate binds the views and shows the pay date and company name passed
 * in the Intent, then reads the date list and company id. It then asks the server for the
 * company's pay dates, which replace the Intent's list when the reply's success flag is 1. The
 * chosen picture lives in the file field: the capture handler sets it before launching the camera,
 * and the result handler sets or clears it. Submitting runs checkPic, then tipDialog when the
 * server reports a picture already exists for that month, then uploadPicture.
 */
package net.fennelor.app.onejob.find.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.item.CheckBean;
import net.fennelor.app.onejob.find.item.MonthPayDatesBean;
import net.fennelor.app.onejob.find.optionpicker.OptionPicker;
import net.fennelor.app.onejob.util.DownErweima;
import net.fennelor.app.onejob.util.GetPhotoPath;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.OptionsPic;

public class SalaryPhotoActivity extends BaseFragmentActivity{

    private RelativeLayout salaryYear;
    private TextView companyTv;
    private TextView paydate;
    /**
     * Dates offered by the picker. The list starts as the Intent's list and is replaced by the
     * server's list once initDate succeeds, so the picker shows whichever arrived last.
     */
    private ArrayList<String> dateList;
    private ImageView photoSalary;
    private Dialog photoDialog;
    /**
     * Picture to upload, shared by the capture, gallery, check and upload steps. Null means no
     * picture, and checkPic answers that with a prompt instead of uploading.
     */
    private File file;
    private ImageView salaryImag;
    private String companyId;
    private LinearLayout back;
    /**
     * Pay date sent with both the check and the upload. It starts as the Intent's payDate and is
     * overwritten by each picker choice, while the paydate TextView shows the same value.
     */
    private String payDate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salaryphoto);
        initView();
        // init must run before the picker can open, because the picker reads dateList. initDate's
        // reply may arrive later and swaps in the server's list.
        init();

        initDate();
        initListener();
    }

    @Override
    public void init() {
        dateList = getIntent().getStringArrayListExtra("dateList");
        companyId = getIntent().getStringExtra("companyId");
    }

    @Override
    public void initView() {
        salaryYear = (RelativeLayout) findViewById(R.id.salary_photo_year);
        companyTv = (TextView) findViewById(R.id.photo_salary_compny);
        paydate = (TextView) findViewById(R.id.salary_date);
        photoSalary = (ImageView) findViewById(R.id.photo_salary_camera);
        salaryImag = (ImageView) findViewById(R.id.salary_img);
        // Created once and reused; photodiaLog gives it fresh content each time it opens.
        photoDialog = new Dialog(SalaryPhotoActivity.this, R.style.dialog);
        back = (LinearLayout) findViewById(R.id.leftContainer);

        paydate.setText(getIntent().getStringExtra("payDate"));
        payDate = getIntent().getStringExtra("payDate");
        companyTv.setText(getIntent().getStringExtra("companyName"));
    }

    @Override
    public void initListener() {
        salaryYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dateList.get(0) call below requires at least one date in the list when the
                // row is tapped.
                OptionPicker picker = new OptionPicker(SalaryPhotoActivity.this, dateList);
                picker.setOffset(2);
                picker.setSelectedIndex(1);
                picker.setTextSize(16);
                picker.setTextColor(0xFF333333, 0xFF888888);
                picker.setSelectedIndex(0);
                picker.setSelectedItem(dateList.get(0));
                picker.setCancelText("取消");
                picker.setSubmitText("完成");
                picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(int position, String option) {

                        // Updates the field and the label together, so the check and the upload
                        // send the date the user sees.
                        payDate = option;
                        paydate.setText(option);
                    }
                });
                picker.show();
            }
        });

        photoSalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photodiaLog();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initDate() {
        RequestParams params = new RequestParams();
        params.put("companyId", getIntent().getStringExtra("companyId"));
        HttpClientUtil.post(SalaryPhotoActivity.this, ApiConstant.SALAYR_PAYDATES, params, new InnerResponseHandler(MonthPayDatesBean.class) {
            @Override
            public void onSuccess(BaseBean basebean) {
                MonthPayDatesBean bean = (MonthPayDatesBean) basebean;
                // Any other success value leaves the Intent's list in place.
                if (bean.getSuccess() == 1) {
                    dateList = (ArrayList<String>) bean.getData().getItems();
                }
            }
        });
    }
    /**
     * 拍照弹出Dialog
     */
    public void photodiaLog() {
        View view = LayoutInflater.from(SalaryPhotoActivity.this).inflate(R.layout.photo_dialog_layout, null);
        photoDialog.setContentView(view);
        photoDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = photoDialog.getWindow();//得到Window
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Offsets the window vertically by the full display height and widens it to the screen.
        // onWindowAttributesChanged then applies the edited attributes to the dialog.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        //宽度铺满屏幕
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        photoDialog.onWindowAttributesChanged(wl);
        TextView photoTv = (TextView) view.findViewById(R.id.photo_dialog_photo);
        TextView albumTv = (TextView) view.findViewById(R.id.photo_camera);
        TextView cancelTv = (TextView) view.findViewById(R.id.photo_cancel);

        photoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With external storage mounted, the capture goes to a new timestamped jpg in the
                // OneJob folder, such as onejob-<millis>.jpg. Otherwise file is the app's internal
                // files directory.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File dst = new File(Environment.getExternalStorageDirectory(), "OneJob");
                    if (!dst.exists()) {
                        dst.mkdirs();
                    }
                    file = new File(dst, "onejob-" + System.currentTimeMillis() + ".jpg");
                } else {
                    file = getFilesDir();
                }
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // Uri.fromFile gives the camera app the target path. onActivityResult then reads
                // the picture back from file under request code 5.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent, 5);
                photoDialog.dismiss();
            }
        });
        albumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 9 marks a gallery pick, which onActivityResult resolves to a file
                // path.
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
                photoDialog.dismiss();
            }
        });
        photoDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 is the camera capture started in photodiaLog, and 9 is the gallery pick.
        if (5 == requestCode) {
            // The capture app writes the file only when a picture is taken, so a missing file
            // means nothing is shown. A cancelled capture leaves no picture to upload.
            if (resultCode != RESULT_OK) {
                file = null;
            }
            if (file != null && file.exists()) {
                // Shows the compressed bitmap and passes the same path and bitmap to
                // DownErweima.optionPic. uploadPicture sends the file itself, not this bitmap.
                Bitmap bm = OptionsPic.compressImageFromFile(file.getAbsolutePath());
                DownErweima.optionPic(this, file.getAbsolutePath(), bm);
                salaryImag.setImageBitmap(bm);
            }
        } else if (9 == requestCode) {
            // A null result Intent leaves file unchanged, so a previously chosen picture stays
            // selected.
            if (null != data) {
                Uri uri = data.getData();
                // The content Uri is turned into a filesystem path, so the picture can be decoded
                // now and attached as a file later.
                file = new File(GetPhotoPath.getPath(SalaryPhotoActivity.this, uri));
                Log.i("123", "file" + file);
                Bitmap bm = OptionsPic.compressImageFromFile(file.getAbsolutePath());
                DownErweima.optionPic(this, file.getAbsolutePath(), bm);
                salaryImag.setImageBitmap(bm);
            }
        }
    }

    /**
     * Starts the submit chain. It only runs the server check; the upload itself happens from
     * checkPic or from the overwrite dialog.
     */
    public void btnOnclick(View view) {
        checkPic();
    }

    public void uploadPicture() {
        RequestParams params = new RequestParams();
        params.put("payDate", payDate);
        params.put("companyId", companyId);
        // If the file can't be opened, the exception is only logged and the request is still
        // posted without the file part.
        try {
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        HttpClientUtil.post(SalaryPhotoActivity.this, ApiConstant.UPLOADSALARY, params, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean beanBean) {
                // Success 1 reports the upload and closes the screen, other values show the
                // server's message, and a null bean does nothing.
                if (beanBean != null) {
                    if (beanBean.getSuccess() == 1) {
                        Toast.makeText(SalaryPhotoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(SalaryPhotoActivity.this, beanBean.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
    }

    /**
     * 检查当月该公司是否已经上传工资单
     */
    private void checkPic() {
        RequestParams params = new RequestParams();
        params.put("payDate", payDate);
        params.put("companyId", getIntent().getStringExtra("companyId"));
        // The code moves on only when the reply's success is 1. The picture check comes after the
        // server answers, so even with no picture the request is still made.
        HttpClientUtil.post(SalaryPhotoActivity.this, ApiConstant.CHECK_SALARYPIC, params, new InnerResponseHandler(CheckBean.class) {
            @Override
            public void onSuccess(BaseBean basebean) {
                CheckBean bean = (CheckBean) basebean;
                if (bean.getSuccess() == 1) {
                    if (file == null) {
                        Toast.makeText(SalaryPhotoActivity.this, "请上传图片", Toast.LENGTH_SHORT).show();
                    } else {
                        // hasPic 1 means the month already has a picture, so the user must confirm
                        // before it is replaced; any other value uploads at once.
                        if (bean.getData().getItem().getHasPic() == 1) {
                            tipDialog();
                        } else {
                            uploadPicture();
                        }
                    }
                }
            }

        });
    }

    /**
     * 检测到有重名工资单弹出的提示信息
     */
    private void tipDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("覆盖薪资单");
        builder.setMessage("您选择的月份已经添加过薪资单，是否覆盖原有薪资单？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Confirming runs the same upload with the current payDate and file; cancelling only
        // closes the dialog.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadPicture();
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
