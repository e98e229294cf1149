/*
 * Lets the user write a post, attach up to six local photos and publish them. Publishing first
 * sends the text and photo count to get a post id. Then one shared Runnable, started on a thread
 * per photo, compresses the photos into imgUrlsTemp. When all are compressed, a Handler message on
 * the main thread starts a chain of uploads, one at a time, where each upload's finish callback
 * starts the next. Chosen photos arrive as EventBus events, which is why the activity registers in
 * init. When the chain ends, it posts a refresh event that matches the launch type and closes the
 * screen.
 */
package net.fennelor.app.onejob.find.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.adapter.MomentImgAdapter;
import net.fennelor.app.onejob.find.item.FileTraversal;
import net.fennelor.app.onejob.find.item.PosterIdBean;
import net.fennelor.app.onejob.util.DialogManager;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.Loger;
import net.fennelor.app.onejob.util.PicUtil;
import net.fennelor.app.onejob.util.PictureUtil;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

import org.json.JSONObject;

public class PublishPicAcitvity extends BaseFragmentActivity {

    private static final Loger loger = Loger.getLoger(PublishPicAcitvity.class);

    /**
     * Original paths of the chosen photos, in display order; the adapter shows this list, and
     * addPic keeps it at six or fewer.
     */
    private ArrayList<String> imgUrls = new ArrayList<String>();
    /**
     * Compressed copies of imgUrls; the upload chain reads them by index, so entry i must belong
     * to imgUrls entry i.
     */
    private ArrayList<String> imgUrlsTemp = new ArrayList<String>();

    private GridView gridview;
    private MomentImgAdapter adapter;
    private int imgMaxNum;
    Boolean isThumb;
    ListView listView;
    List<FileTraversal> locallist;
    PicUtil util;

    private EditText etContent;
    /**
     * Post id returned by the publish call; every photo upload sends it so the server attaches the
     * photo to that post.
     */
    public String posterId_;

    /**
     * The launch type decides which community id is sent and which refresh event is posted once
     * the upload ends.
     */
    public static final int TYPE_FROM_ACTION = 2001;
    public static final int TYPE_FROM_COUNTRY = 2002;
    public static final int TYPE_FROM_COMPANY = 2003;

    /**
     * Index of the last photo taken by a compression run; it starts at -1 so the first increment
     * takes index 0.
     */
    private int compressedCount = -1;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_pic_acitvity);
        init();
        initView();
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);
        // Defaults to TYPE_FROM_ACTION when the extra is missing, and that type sends no community
        // id.
        type = getIntent().getIntExtra("type", TYPE_FROM_ACTION);
        etContent = (EditText) findViewById(R.id.et_poster_content);
        util = new PicUtil(PublishPicAcitvity.this);
        list = util.LocalImgFileList();
    }

    @Override
    public void initView() {
        findViewById(R.id.tv_pic_quit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_pic_public).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Text is checked before photos, so an empty post with no photos only shows the
                // text warning.
                if (TextUtils.isEmpty(etContent.getText())) {
                    Toast.makeText(PublishPicAcitvity.this, "帖子内容不可为空哦", Toast.LENGTH_SHORT).show();
                } else if (imgUrls.size() < 1) {
                    Toast.makeText(PublishPicAcitvity.this, "您还没有选择照片", Toast.LENGTH_SHORT).show();
                } else {
                    publisPoseter();
                }
            }
        });

        // 上传照片
        adapter = new MomentImgAdapter(imgUrls, 6, PublishPicAcitvity.this) {
            // The viewer is given file URIs built from the local paths, plus the tapped index, so
            // it opens on that photo.
            @Override
            public void gotoDetails(int position) {
                super.gotoDetails(position);
                ArrayList<String> iconUrls = new ArrayList<String>();
                for (String path : imgUrls) {
                    iconUrls.add("file:///" + path);
                }
                Intent intent = new Intent(PublishPicAcitvity.this, ViewPagerActivity.class);
                intent.putExtra("iconUrls", iconUrls);
                intent.putExtra("picIndex", position);
                startActivity(intent);
            }

            @Override
            public void addPic() {
                super.addPic();
                Intent intent = new Intent(PublishPicAcitvity.this, ImgsSelectActivity.class);
                // The picker may only add the slots that are left, e.g. with 4 photos chosen it
                // allows 2 more.
                intent.putExtra("imgMaxNum", 6 - imgUrls.size());
                startActivity(intent);
            }

            @Override
            public void delete(int position) {
                super.delete(position);
                // Removes the photo from the list the adapter shows, then redraws the grid.
                imgUrls.remove(position);
                adapter.notifyDataSetChanged();
            }
        };
        gridview = (GridView) findViewById(R.id.mGridView);
        gridview.setAdapter(adapter);
    }

    @Override
    public void initListener() {

    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name; photos picked
     * in ImgsSelectActivity are appended to the chosen list.
     */
    public void onEventMainThread(MessageTranslate msg) {
        if (msg.getType() == MessageTranslate.IMG_SELECTS) {
            imgUrls.addAll(msg.getStrString());
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * num is the index of the next photo to upload and the count of uploads that have finished;
     * completeNum counts uploads the server accepted.
     */
    private int num = 0;
    private int completeNum = 0;

    /**
     * One step of the upload chain. If any finished upload was not accepted, the chain stops with
     * a toast. Otherwise it uploads the next photo or finishes. For example, with 3 photos, after
     * the first success num=1 and completeNum=1, so index 1 is sent with seqNo 2. After the third,
     * num=3, which equals the size, so imageUploadCompleted runs.
     */
    private void prepareUploadImages() {
        loger.i("Upload nums = " + completeNum + "/" + num);
        if (completeNum != num) {
            DialogManager.getInstance().cancelDialog();
            Toast.makeText(this, "图片上传失败，请重试。", Toast.LENGTH_SHORT).show();
        } else if (num < imgUrls.size()) {
            try {
                loger.i("Uploading " + num + " pic = " + imgUrlsTemp.get(num));
                // seqNo is 1-based, so the server receives the photos numbered 1..n in their
                // chosen order.
                uploadPic(posterId_, imgUrlsTemp.get(num), num + 1);
            } catch (FileNotFoundException e) {
                num++;
                prepareUploadImages();
            }
        } else {
            imageUploadCompleted();
        }
    }

    public void publisPoseter() {

        // Action posts send a null communityId. For company or home posts, a missing stored record
        // returns before the dialog shows, with no message.
        String communityId = null;
        if (type == TYPE_FROM_COMPANY) {
            JSONObject jo = UserInfoSpUtils.getCompany(this);
            if (jo == null) return;
            communityId = jo.optString("id");
        }
        if (type == TYPE_FROM_COUNTRY) {
            JSONObject jo = UserInfoSpUtils.getHome(this);
            if (jo == null) return;
            communityId = jo.optString("id");
        }

        // Counters and compressed paths are reset so that a second tap on publish starts a fresh
        // cycle.
        completeNum = 0;
        num = 0;
        compressedCount = -1;
        imgUrlsTemp.clear();
        RequestParams params = new RequestParams();
        params.put("content", etContent.getText().toString());
        params.put("communityId", communityId);
        params.put("pics", imgUrls.size());

        DialogManager.getInstance().createLoadingDialog(this, "请稍候").show();

        HttpClientUtil.post(this, ApiConstant.PUBLISH_POSTER, params, new InnerResponseHandler(PosterIdBean.class) {

            @Override
            public void onSuccess(BaseBean baseBean) {
                PosterIdBean bean = (PosterIdBean) baseBean;
                if (bean.getSuccess() == 1) {
                    posterId_ = bean.getData().getItem().getPostId();
                    // One Runnable instance is shared by all threads, so they share its lock and
                    // its claims on compressedCount. With 3 photos, the three runs take indices 0,
                    // 1 and 2 one at a time.
                    CompressThread compressThread = new CompressThread();
                    for (int i = 0; i < imgUrls.size(); i++) {
                        new Thread(compressThread).start();
                    }
                } else {
                    DialogManager.getInstance().cancelDialog();
                    Toast.makeText(PublishPicAcitvity.this, bean.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Each run compresses exactly one photo: the next one not yet taken.
     */
    public class CompressThread implements Runnable {

        Object lock = new Object();

        @Override
        public void run() {
            // The lock is a field of the Runnable, so it only serializes threads that run the same
            // instance, as publisPoseter does.
            synchronized (lock) {
                compressedCount += 1;
                if (compressedCount < imgUrls.size()) {
                    String compressedPath = PictureUtil.GetFile(imgUrls.get(compressedCount));
                    File file = new File(compressedPath);
                    Loger.getLoger(PublishPicAcitvity.class).i("file length = " + file.length() / 1000);
                    imgUrlsTemp.add(compressedPath);
                    // The run that adds the last compressed path sends message 0; the Handler was
                    // created on the main thread, so the uploads then start there.
                    if (imgUrls.size() == imgUrlsTemp.size()) {
                        handler.sendEmptyMessage(0);
                        Loger.getLoger(PublishPicAcitvity.class).e(
                                "图片压缩完成................." + (compressedCount + 1) + "   张");
                    }
                }
            }

        }
    }

    public void uploadPic(String postId, String pic, int seqNo) throws FileNotFoundException {
        RequestParams params = new RequestParams();
        // RequestParams.put with a File throws FileNotFoundException when the file cannot be
        // opened; prepareUploadImages handles that.
        params.put("file", new File(pic));
        params.put("postId", postId);
        params.put("seqNo", seqNo);

        HttpClientUtil.post(this, ApiConstant.UPLOAD_SINGLE_PIC, params, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean bean) {
                if (bean.getSuccess() == 1) {
                    // Only an accepted upload counts, but onFinish advances num in every case, so
                    // a failed upload shows up as completeNum != num in the next step.
                    completeNum++;
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The next step starts only after this request finishes, which keeps the uploads
                // strictly one at a time.
                num++;
                prepareUploadImages();
            }
        });
    }

    /**
     * Closes the dialog and tells the feed for this launch type to refresh; exactly one event
     * matches because the types are distinct.
     */
    private void imageUploadCompleted() {
        DialogManager.getInstance().cancelDialog();
        if (type == TYPE_FROM_ACTION) {
            MessageTranslate msg = new MessageTranslate();
            msg.setType(MessageTranslate.REFRESH_ACTION_NEW);
            EventBus.getDefault().post(msg);
        }
        if (type == TYPE_FROM_COUNTRY) {
            MessageTranslate msg = new MessageTranslate();
            msg.setType(MessageTranslate.REFRESH_COUNTRY);
            EventBus.getDefault().post(msg);
        }
        if (type == TYPE_FROM_COMPANY) {
            MessageTranslate msg = new MessageTranslate();
            msg.setType(MessageTranslate.REFRESH_COMPANY);
            EventBus.getDefault().post(msg);
        }
        super.finish();
    }

    /**
     * 图片压缩完成后
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the only signal sent, and it means every photo is compressed.
            if (msg.what == 0) {
                prepareUploadImages();
            }
        }
    };

    private List<FileTraversal> list = new ArrayList<FileTraversal>();
}
