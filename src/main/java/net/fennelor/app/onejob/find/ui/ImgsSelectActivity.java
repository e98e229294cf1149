/*
 * Lets the user pick up to imgMaxNum local images by album folder, or take one photo with the
 * camera, and returns the chosen paths by posting a MessageTranslate of type IMG_SELECTS on the
 * default EventBus and then finishing. init scans local image folders through PicUtil into
 * locallist, shows folder mLocalPosition in the grid and lists every folder in an album panel,
 * where a tap swaps the grid's adapter. Checkbox changes come back through onItemClickClass, which
 * adds or removes paths in filelist within the limit and refreshes the done button's "n/max"
 * label. The camera route keeps its file name in mImgCaputurePath, saved across recreation, and
 * onActivityResult posts that single file.
 */
package net.fennelor.app.onejob.find.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.find.adapter.AlblumAdapter;
import net.fennelor.app.onejob.find.adapter.ImgsAdapter;
import net.fennelor.app.onejob.find.item.FileTraversal;
import net.fennelor.app.onejob.util.PicUtil;

/**
 * 图片选择
 */
public class ImgsSelectActivity extends BaseFragmentActivity {
    private AlblumAdapter alblumAdapter;
    private GridView gridview;
    private TextView tvAlblumName;
    /**
     * Whether the album panel is open; the title click toggles it and choosing an album closes it.
     */
    private boolean isShowAlbumList = false;
    private ListView lv_alblums;
    /**
     * One map per folder for ImgsAdapter, holding keys filecount, filename and imgpath, the
     * folder's first image, which is left out for an empty folder.
     */
    List<HashMap<String, String>> listdata = new ArrayList<>();
    private TextView rightBtn;
    PicUtil util;
    /**
     * Scanned image folders; after init it always has at least one entry, because a blank one is
     * added when the scan finds none.
     */
    List<FileTraversal> locallist ;
    ImgsAdapter listAdapter;
    private int imgMaxNum; //最多能选择的图片个数
    /**
     * Selected paths in the order they were checked; the done button posts this list.
     */
    ArrayList<String> filelist ;

    /**
     * File name of the pending photo relative to the external storage root, such as
     * "<uuid>-onjob.jpg", not a full path.
     */
    public String mImgCaputurePath;
    public static final int OPTION_CAPTURE = 2;
    private final String IMAGE_FILE_NAME = "onjob.jpg";
    ListView listView;

    //选择当前的目录位置
    public int mLocalPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgs_select);
        initView();
        init();
        // The camera may outlast this screen: the photo's path comes back with the saved state.
        if (savedInstanceState != null) {
            mImgCaputurePath = savedInstanceState.getString("mImgCaputurePath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mImgCaputurePath", mImgCaputurePath);
    }

    @Override
    public void initView() {

    }

    @Override
    public void init() {
        // Defaults to 0 when the extra is absent, in which case every check is refused.
        imgMaxNum = getIntent().getIntExtra("imgMaxNum",0);
        rightBtn = (TextView) findViewById(R.id.tv_pic_public);
        filelist = new ArrayList<>();
        lv_alblums = (ListView) findViewById(R.id.lv_alblums);
        gridview = (GridView) findViewById(R.id.mGridView);
        tvAlblumName = (TextView) findViewById(R.id.tv_alblum_name);
        findViewById(R.id.tv_pic_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        util = new PicUtil(this);
        locallist  = util.LocalImgFileList();

        if(locallist.size()>0){
            tvAlblumName.setText(locallist.get(0).filename);
        }
        // A blank folder keeps locallist.get(0) below from failing when the scan finds nothing;
        // the title is then left unset.
        if(locallist.isEmpty()){
            locallist.add(new FileTraversal());
        }
        alblumAdapter = new AlblumAdapter(this,locallist.get(0).filecontent,onItemClickClass);
        gridview.setAdapter(alblumAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Grid position 0 opens the camera; other taps do nothing here, since selection
                // goes through the checkbox callback given to the adapter.
                if (i == 0) {
                    //系统常量， 启动相机的关键
                    mImgCaputurePath =  UUID.randomUUID().toString()+"-"+IMAGE_FILE_NAME;
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //指定调用相机拍照后照片的储存路径
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                            mImgCaputurePath)));
                    //删除旧的拍照文件
                    File f = new File(Environment.getExternalStorageDirectory(),
                            IMAGE_FILE_NAME);
                    if(f!=null){
                        if(f.exists()){
                            f.delete();
                        }
                    }
                    // The result comes back to onActivityResult under OPTION_CAPTURE.
                    startActivityForResult(intentFromCapture, OPTION_CAPTURE);

                }

            }
        });

        if (locallist != null) {
            for (int i = 0; i < locallist.size(); i++) {
                HashMap<String, String> map = new HashMap<>();
                // Count label such as "12张".
                map.put("filecount", locallist.get(i).filecontent.size()+"张");
                if (!locallist.get(i).filecontent.isEmpty()) {
                    map.put("imgpath", locallist.get(i).filecontent.get(0));
                }
                map.put("filename", locallist.get(i).filename);
                listdata.add(map);
            }
        }
        listAdapter = new ImgsAdapter(this, listdata);
        lv_alblums.setAdapter(listAdapter);
        lv_alblums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before the new adapter is built, so later checkbox callbacks index the
                // folder now shown.
                mLocalPosition = position;
                tvAlblumName.setText(locallist.get(position).filename);
                alblumAdapter = new AlblumAdapter(ImgsSelectActivity.this, locallist.get(position).filecontent,onItemClickClass);
                gridview.setAdapter(alblumAdapter);
                isShowAlbumList = false;
                findViewById(R.id.line_alblum_list).setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_choosealblum);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvAlblumName.setCompoundDrawables(drawable, null, null, null);
            }
        });
        // Starts as, for example, "完成(0/9)" for a limit of 9.
        rightBtn.setText("完成("+filelist.size()+"/"+imgMaxNum+")");
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageTranslate msg  = new MessageTranslate();
                msg.setType(MessageTranslate.IMG_SELECTS);

                // Posts even when nothing is selected, so the receiver can get an empty list.
                msg.setStrString(filelist);
                EventBus.getDefault().post(msg);
                finish();
            }
        });

        tvAlblumName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowAlbumList){
                    isShowAlbumList = false;
                    findViewById(R.id.line_alblum_list).setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_choosealblum);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvAlblumName.setCompoundDrawables(drawable, null, null, null);
                }else{
                    isShowAlbumList = true;
                    findViewById(R.id.line_alblum_list).setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvAlblumName.setCompoundDrawables(drawable, null, null, null);
                }
            }
        });
    }

    @Override
    public void initListener() {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //调用相机后返回

        File f = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + mImgCaputurePath);
        if(f.exists()&&requestCode == OPTION_CAPTURE)
        {
            MessageTranslate msg  = new MessageTranslate();
            msg.setType(MessageTranslate.IMG_SELECTS);
            // Adds to the list the new message returns instead of setting one of its own.
            msg.getStrString().add(Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/"
                    + mImgCaputurePath);
            EventBus.getDefault().post(msg);
            finish();
        }

    }

    /**
     * Called by the album adapter when a cell's checkbox changes; Position indexes the folder at
     * mLocalPosition.
     */
    AlblumAdapter.OnItemClickClass onItemClickClass= new AlblumAdapter.OnItemClickClass() {
        @Override
        public void OnItemClick(boolean isChecked, int Position,CheckBox checkBox) {
            final String filapath = locallist.get(mLocalPosition).filecontent.get(Position);
            if (!isChecked) {
                // Removal is by path value, so order among the other picks is kept.
                filelist.remove(filapath);
                rightBtn.setText("完成("+filelist.size()+"/"+imgMaxNum+")");
            } else {
                try{
                    // With a limit of 3 and three already picked, a fourth check is undone on its
                    // checkbox and a toast names the limit, leaving the count at 3.
                    if(filelist.size()>=imgMaxNum){
                        checkBox.setChecked(false);
                        Toast.makeText(ImgsSelectActivity.this,"你最多只能选择"+imgMaxNum+"张图片.",Toast.LENGTH_SHORT).show();
                    }else{
                        filelist.add(filapath);
                        rightBtn.setText("完成("+filelist.size()+"/"+imgMaxNum+")");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };
}
