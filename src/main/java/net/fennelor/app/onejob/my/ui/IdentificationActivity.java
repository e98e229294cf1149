/*
 * Takes a photo of an ID card with the camera, or picks one from a gallery, shows a preview, and
 * uploads the file. The file field is the state shared by all steps: the camera choice sets it
 * before launching, the gallery result sets it from the returned Uri, and the submit button
 * uploads it only once it exists on disk. Request code 5 marks the camera and 9 marks the gallery.
 * The idCardState extra only changes the prompt text.
 */
package net.fennelor.app.onejob.my.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.util.DownErweima;
import net.fennelor.app.onejob.util.GetPhotoPath;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.Loger;
import net.fennelor.app.onejob.util.OptionsPic;

/**
 * 实名认证: the user takes or picks a photo of the ID card and sends it to UP_IDCARDPIC
 * (my11.json); the account is then 认证中 until it is checked. Extra idCardState: "_" (never
 * verified) or "N" (refused, verify again).
 */
public class IdentificationActivity extends BaseFragmentActivity {

    private Loger loger = Loger.getLoger(IdentificationActivity.class);
    private TextView tvTitle;
    private TextView stateTv;
    private ImageView cardImg;
    private TextView chooseTv;
    private Button submitBtn;
    /**
     * Built once in initView; each call to photoDialog gives it a newly inflated content view.
     */
    private Dialog photoDialog;
    /**
     * The photo to upload. The camera button sets it before the photo exists, so it can point at a
     * file that is never written.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identification);
        initView();
        init();
        initListener();
    }

    @Override
    public void init() {
        // Only "N" shows the retry prompt; any other value, null included, shows the first-time
        // prompt.
        if ("N".equals(getIntent().getStringExtra("idCardState"))) {
            stateTv.setText("认证未通过，请重新上传身份证照片");
        } else {
            stateTv.setText("请上传本人身份证正面照片");
        }
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("实名认证");
        stateTv = (TextView) findViewById(R.id.identification_state_tv);
        cardImg = (ImageView) findViewById(R.id.identification_card_img);
        chooseTv = (TextView) findViewById(R.id.identification_choose);
        submitBtn = (Button) findViewById(R.id.identification_submit);
        photoDialog = new Dialog(this, R.style.dialog);
    }

    @Override
    public void initListener() {
        findViewById(R.id.leftContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog();
            }
        };
        chooseTv.setOnClickListener(choose);
        cardImg.setOnClickListener(choose);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exists check catches a cancelled capture, where file names a path the camera
                // never wrote.
                if (file == null || !file.exists()) {
                    Toast.makeText(IdentificationActivity.this, "请先上传身份证照片", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // RequestParams.put with a File throws FileNotFoundException if the file
                        // cannot be found; in that case it is only logged and no upload starts.
                        upLoadIdCard();
                    } catch (FileNotFoundException e) {
                        loger.e("id card photo", e);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker returns here, leaving the earlier preview and file as they
        // were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (5 == requestCode) {
            // The camera result carries no data, because the image went straight to the
            // EXTRA_OUTPUT file set before launch, so the file on disk is checked instead.
            if (file != null && file.exists()) {
                showPicked();
            }
        } else if (9 == requestCode && data != null && data.getData() != null) {
            // Turns the returned content Uri into a file path. A null path keeps the previous file
            // and preview.
            String path = GetPhotoPath.getPath(this, data.getData());
            if (path != null) {
                file = new File(path);
                showPicked();
            }
        }
    }

    private void showPicked() {
        // Makes a compressed bitmap of the chosen file for the preview; the upload sends the file
        // itself.
        Bitmap bm = OptionsPic.compressImageFromFile(file.getAbsolutePath());
        DownErweima.optionPic(this, file.getAbsolutePath(), bm);
        // A null bitmap leaves whatever preview was shown before.
        if (bm != null) {
            cardImg.setImageBitmap(bm);
        }
    }

    private void photoDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.photo_dialog_layout, null);
        photoDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = photoDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height, with MATCH_PARENT width, places the dialog along the
        // bottom edge of the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        photoDialog.onWindowAttributesChanged(wl);
        view.findViewById(R.id.photo_dialog_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photos go into a OneJob folder on external storage, which is created if it is
                // missing.
                File dst = new File(Environment.getExternalStorageDirectory(), "OneJob");
                if (!dst.exists()) {
                    dst.mkdirs();
                }
                // The timestamp gives each capture its own name, such as idcard-1700000000000.jpg.
                file = new File(dst, "idcard-" + System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image to this Uri, which is why request code 5 later
                // reads file rather than data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent, 5);
                photoDialog.dismiss();
            }
        });
        view.findViewById(R.id.photo_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for any openable image; the answer comes back as request code 9 with a
                // content Uri.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, 9);
                photoDialog.dismiss();
            }
        });
        view.findViewById(R.id.photo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });
        photoDialog.show();
    }

    private void upLoadIdCard() throws FileNotFoundException {
        RequestParams params = new RequestParams();
        params.put("file", file);
        HttpClientUtil.post(this, ApiConstant.UP_IDCARDPIC, params, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean bean) {
                // On success 1 the screen closes; any other value shows the server's message and
                // keeps the photo for another try.
                if (bean.getSuccess() == 1) {
                    Toast.makeText(IdentificationActivity.this, "提交成功，请等待审核", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(IdentificationActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
