/*
 * Profile editor for the nickname, the intro text (homeTitle) and the avatar. The nickname comes
 * from local preferences and the intro is fetched from the server. Saving posts both texts, stores
 * the nickname locally and returns a result marked with an "edit" extra. The avatar comes either
 * from a camera capture (request 5) or from a content pick (request 9). onActivityResult
 * compresses the image, shows it and uploads it. The shared file field carries the chosen image
 * from the dialog through onActivityResult to upLoadPic.
 */
package net.fennelor.app.onejob.my.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.UserInforBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.util.CircleBitmapDisplayer;
import net.fennelor.app.onejob.util.DialogManager;
import net.fennelor.app.onejob.util.DownErweima;
import net.fennelor.app.onejob.util.GetPhotoPath;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.OptionsPic;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

public class EditIformationActivity extends BaseFragmentActivity {

    private LinearLayout back;
    private Button saveBtn;
    private ImageView personImag;
    private ImageView cameraImag;
    private ImageView nameCancel;
    private ImageView jianjieCancel;
    private EditText nameEt;
    private EditText jianjieEt;
    private Dialog photoDialog;
    /**
     * Avatar image file. The camera option sets it before capturing and a content pick replaces
     * it. It persists across results, so an earlier image stays set until replaced.
     */
    private File file;
    /**
     * Filled from the edit fields only at save time and read by uploadPersonText.
     */
    private String nick;
    private String homeTitle;
    /**
     * Avatar display settings, assigned at the end of onCreate.
     */
    private DisplayImageOptions options;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_iformation);
        initView();
        init();
        initListener();
        // The default head image is used both while loading and for an empty URI. RGB_565 stores 2
        // bytes per pixel instead of the 4 used by ARGB_8888. CircleBitmapDisplayer draws the
        // avatar round.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.icon_mine_default_headimg)
                .showImageForEmptyUri(R.mipmap.icon_mine_default_headimg)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisc(true).cacheInMemory(true)
                .displayer(new CircleBitmapDisplayer()).build();
    }

    @Override
    public void init() {
        // Posts to ApiConstant.MY with no parameters and parses the reply as UserInforBean. Only
        // the intro field is filled, and only when success is 1; the nickname is not taken from
        // this response.
        HttpClientUtil.post(EditIformationActivity.this, ApiConstant.MY, null, new InnerResponseHandler(UserInforBean.class) {
            @Override
            public void onSuccess(BaseBean basebean) {
                UserInforBean bean = (UserInforBean) basebean;
                if (bean.getSuccess() == 1) {
                    jianjieEt.setText(bean.getData().getItem().getHomeTitle());
                }
            }
        });
    }

    @Override
    public void initView() {
        back= (LinearLayout) findViewById(R.id.leftContainer);
        saveBtn= (Button) findViewById(R.id.information_save_btn);
        personImag= (ImageView) findViewById(R.id.person_img);
        cameraImag= (ImageView) findViewById(R.id.camara_img);
        nameCancel= (ImageView) findViewById(R.id.information_name_cancel);
        jianjieCancel= (ImageView) findViewById(R.id.information_jianjie_cancel);
        nameEt= (EditText) findViewById(R.id.information_nameEt);
        jianjieEt= (EditText) findViewById(R.id.information_jianjieEt);
        // The dialog is created once and reused, and photodiaLog sets its content each time it
        // opens.
        photoDialog=new Dialog(this, R.style.dialog);
        nameEt.setText(UserInfoSpUtils.getNickName(this));
        // The avatar URL is USER_PIC followed by the account id and ".jpg", so account id 42 gives
        // USER_PIC + "42.jpg".
        ImageLoader.getInstance().displayImage(ApiConstant.USER_PIC + UserInfoSpUtils.getAccountId(this) + ".jpg", personImag, options);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // init runs from both onCreate and onStart, so a first launch sends the profile request
        // twice and every return to the screen fetches it again. If the cancel-login flag is set,
        // the screen closes instead.
        boolean _isLoginCancel = UserInfoSpUtils.getIsCancelLogin(this);
        if(!_isLoginCancel){
            init();
        }else{
            finish();
        }
    }

    @Override
    public void initListener() {
        nameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the nickname clears its own hint and restores the intro hint, so only
                // the unfocused field shows a prompt.
                if(hasFocus==true){
                    nameEt.setHint("");
                    jianjieEt.setHint("请输入简介！");
                }
            }
        });
        jianjieEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This runs on both gaining and losing focus because hasFocus is not checked.
                jianjieEt.setHint("");
                nameEt.setHint("请输入昵称！");
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nick=nameEt.getText().toString();
                homeTitle=jianjieEt.getText().toString();
                // The checks compare with the empty string only, so text made of spaces counts as
                // filled in.
                if(nick.equals("")){
                    Toast.makeText(EditIformationActivity.this, "请填写昵称", Toast.LENGTH_SHORT).show();
                }else if(homeTitle.equals("")){
                    Toast.makeText(EditIformationActivity.this, "请填写简介", Toast.LENGTH_SHORT).show();
                }else{
                    // The upload is asynchronous, and the nickname is saved locally at once
                    // whatever the server later answers.
                    uploadPersonText();
                    UserInfoSpUtils.saveNickName(EditIformationActivity.this,nick);


                }
            }
        });
        cameraImag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photodiaLog();
            }
        });
        nameCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEt.setText("");
            }
        });
        jianjieCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jianjieEt.setText("");
            }
        });
        // This registers the same clear action on nameCancel a second time, and the later listener
        // replaces the earlier one.
        nameCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEt.setText("");
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 5 is the camera capture. The image was written to file through EXTRA_OUTPUT, so
        // the returned Intent is not read.
        if (5 == requestCode) {
            if(file!=null){
                if(file.exists()){
                    // The compressed bitmap is given to DownErweima.optionPic together with the
                    // path and is also shown in place of the avatar.
                    Bitmap bm = OptionsPic.compressImageFromFile(file.getAbsolutePath());
                    DownErweima.optionPic(EditIformationActivity.this,file.getAbsolutePath(),bm);
                    personImag.setImageBitmap(bm);
                }
            }
        }else if (9 == requestCode) {
            // Request 9 is the content pick. GetPhotoPath turns the returned URI into a path,
            // which replaces file.
            if(data != null){
                Uri uri  = data.getData();
                file= new File(GetPhotoPath.getPath(this, uri));
                Log.i("123","file"+file);
                Bitmap bm = OptionsPic.compressImageFromFile(file.getAbsolutePath());
                DownErweima.optionPic(EditIformationActivity.this,file.getAbsolutePath(),bm);
                personImag.setImageBitmap(bm);
            }
        }

        // This runs after every request and result code, including a cancelled one. A set file is
        // uploaded, and a null file only shows a prompt to add an avatar.
        try {
            if(file==null){
                Toast.makeText(this, "请上传头像", Toast.LENGTH_SHORT).show();
            }else{
                upLoadPic();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds and shows a bottom sheet offering camera capture, a content pick or cancel. Each
     * choice dismisses the dialog.
     */
    public void photodiaLog(){
        View view= LayoutInflater.from(this).inflate(R.layout.photo_dialog_layout,null);
        photoDialog.setContentView(view);
        // The second setContentView replaces the first so that the view gets full-width,
        // wrap-height layout parameters.
        photoDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = photoDialog.getWindow();
        //获得dialog的window窗口
        WindowManager.LayoutParams wl =  window.getAttributes();
        //设置x,y轴偏移
        wl.x = 0;
        // Setting y to the display height pushes the window against the bottom edge, and x 0 keeps
        // it horizontally aligned.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        //设置窗口宽度为充满全屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //设置窗口高度为包裹内容
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗口
        photoDialog.onWindowAttributesChanged(wl);
        TextView photoTv= (TextView) view.findViewById(R.id.photo_dialog_photo);
        TextView cameraTv= (TextView) view.findViewById(R.id.photo_camera);
        TextView cancelTv= (TextView) view.findViewById(R.id.photo_cancel);
        photoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With external storage mounted, the capture goes to a timestamped file in the
                // OneJob folder, such as "onejob-1700000000000.jpg". Otherwise file is set to the
                // app's files directory.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File dst=new File(Environment.getExternalStorageDirectory(),"OneJob");
                    if(!dst.exists()) {//如果文件夹不存在,创建它
                        dst.mkdirs();
                    }
                    file = new File(dst, "onejob-" + System.currentTimeMillis() + ".jpg");
                } else {
                    file = getFilesDir();
                }
                Intent intent=new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                // Request code 5 matches the camera branch in onActivityResult.
                startActivityForResult(intent, 5);
                photoDialog.dismiss();
            }
        });
        cameraTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
    /**
     * Posts nick and homeTitle to UP_USERPIC. On success it adds an "edit" extra to this
     * activity's own launching Intent, returns it with result code 0 and finishes. Otherwise it
     * shows the server message and stays open.
     */
    protected  void uploadPersonText(){

        RequestParams params=new RequestParams();
        params.put("nick",nick);
        params.put("homeTitle",homeTitle);
        HttpClientUtil.post(this, ApiConstant.UP_USERPIC, params, new InnerResponseHandler() {

            @Override
            public void onSuccess(BaseBean basebean) {
                if(basebean.getSuccess()==1){
                    Toast.makeText(EditIformationActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    getIntent().putExtra("edit", "edit");
                    setResult(0, getIntent());
                    finish();
                }else{
                    Toast.makeText(EditIformationActivity.this, basebean.getMessage(), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }
    /**
     * Sends file as a multipart parameter to UP_PERSONPIC behind a loading dialog. loopj's
     * RequestParams.put throws FileNotFoundException for a missing file, which the caller catches.
     */
    protected  void upLoadPic() throws FileNotFoundException{

        RequestParams params=new RequestParams();
        params.put("file", file);
        DialogManager.getInstance().createLoadingDialog(this, "请稍候");
        HttpClientUtil.post(this, ApiConstant.UP_PERSONPIC, params, new InnerResponseHandler() {


            @Override
            public void onSuccess(BaseBean bean) {

                Log.e("cc", "uploade  ..onSuccess....................");
                // A successful upload sets result 0 with the "edit" extra but does not finish, so
                // the user can go on editing.
                if(bean != null){
                    if(bean.getSuccess()==1){
                        Toast.makeText(EditIformationActivity.this, "上传图片成功", Toast.LENGTH_SHORT).show();
                        getIntent().putExtra("edit", "edit");
                        setResult(0, getIntent());
                    }else{
                        Toast.makeText(EditIformationActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();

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
