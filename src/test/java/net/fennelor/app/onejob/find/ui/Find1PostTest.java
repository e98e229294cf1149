/*
 * Robolectric tests drive the Find tab's post flows end to end against a fresh StubServer from
 * TestApp: liking in the square feed, a post's detail page with its pictures, replies and like
 * button, commenting, reporting and following an author, another user's page, and publishing with
 * the picture picker. Each test starts MainActivity on its own server and usually signs in. It
 * then clicks views and polls with TestApp.idleUntil until the widgets or the records in
 * server.store reach the expected state. List, click and pull helpers come from Find1FeedTest. The
 * Media provider, registered by pictures(), serves the picture paths that the picker lists.
 */
package net.fennelor.app.onejob.find.ui;

import static net.fennelor.app.onejob.find.ui.Find1FeedTest.child;
import static net.fennelor.app.onejob.find.ui.Find1FeedTest.click;
import static net.fennelor.app.onejob.find.ui.Find1FeedTest.failing;
import static net.fennelor.app.onejob.find.ui.Find1FeedTest.find;
import static net.fennelor.app.onejob.find.ui.Find1FeedTest.posts;
import static net.fennelor.app.onejob.find.ui.Find1FeedTest.pullDown;
import static net.fennelor.app.onejob.find.ui.Find1FeedTest.row;
import static net.fennelor.app.onejob.find.ui.Find1FeedTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.TestApp;
import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.activity.login.LoginActivity;
import net.fennelor.app.onejob.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Likes, a post's page (discovery6/7/8/19), a user's page (27/30/18) and publishing (4/26). */
@RunWith(RobolectricTestRunner.class)
public class Find1PostTest {

    /**
     * Index 0 of getCompoundDrawables is the left drawable (the order is left, top, right,
     * bottom); the shadow reports the resource it was built from, so tests compare the result with
     * icon_zan and icon_zan_select to tell an unliked post from a liked one.
     */
    static int icon(TextView tv) {
        Drawable d = tv.getCompoundDrawables()[0];
        return shadowOf(d).getCreatedFromResId();
    }

    /**
     * Compares with equals, not contains, and returns the idleUntil result instead of failing, so
     * callers wrap it in assertTrue; a toast with other text keeps the poll going for up to 10000
     * ms.
     */
    static boolean toast(String text) {
        return TestApp.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Opens the detail of the square's post at row i. */
    static PosterDetailActivity detail(MainActivity main, int i) {
        // The square must hold more than i rows before the click, or click would land on a row
        // that has not loaded yet.
        SquareFragment square = child(find(main), SquareFragment.class);
        TestApp.idleUntil(() -> rows(square) > i, 10000);
        click(square, i);
        PosterDetailActivity d = TestApp.open(PosterDetailActivity.class);
        // A non-empty name means the detail request has answered, so callers can read the page's
        // fields at once.
        TestApp.idleUntil(() -> d.tvName.length() > 0, 10000);
        return d;
    }

    /** The post's header in the list, also while the list has scrolled it out of the window. */
    static View header(PosterDetailActivity d) {
        // Climbs from tvName until the next parent is the ListView; the view reached is the header
        // row itself, which stays reachable through tvName even when the list has scrolled it off.
        // Outside a ListView the loop stops at the root view.
        View v = d.tvName;
        while (v.getParent() instanceof View && !(v.getParent() instanceof ListView)) v = (View) v.getParent();
        return v;
    }

    static ListAdapter replies(PosterDetailActivity d) {
        // The list carries a header (and maybe footers), so its adapter is a
        // HeaderViewListAdapter; unwrapping it gives counts and views of reply rows only.
        ListView lv = ((PullToRefreshListView) d.findViewById(R.id.lv_find_poster_detail)).getRefreshableView();
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    static int replyRows(PosterDetailActivity d) {
        return replies(d).getCount();
    }

    @Test
    public void likeInFeedNeedsUserAndIsStored() throws Exception {
        StubServer server = TestApp.server();
        MainActivity main = TestApp.start(server);
        SquareFragment square = child(find(main), SquareFragment.class);
        TestApp.idleUntil(() -> rows(square) == 4, 10000);
        ListView lv = Find1FeedTest.list(square);
        // row 3 is p2 (小王's post, no likes)
        View row = posts(square).getView(3, null, lv);
        TextView zan = row.findViewById(R.id.tv_find_poster_zan);
        assertEquals("0", zan.getText().toString());
        // Signed out, the like click opens LoginActivity instead of sending a like.
        zan.performClick();
        assertNotNull(TestApp.waitForStart(LoginActivity.class, 10000));

        TestApp.signIn("13800000002", "654321");
        // The same row view is clicked again after signing in; it was not rebuilt, so its listener
        // has to read the signed-in state at click time.
        zan.performClick();
        assertTrue(TestApp.idleUntil(() -> "1".equals(zan.getText().toString()), 10000));
        assertEquals(R.drawable.icon_zan_select, icon(zan));
        // The stored likes array now holds exactly the signed-in user's id.
        assertEquals("[\"1002\"]", server.store.find("posts", "id", "p2").get("likes").toString());
        // the list remembers it: a new row view shows the liked state, and a second click unlikes
        TextView again = posts(square).getView(3, null, lv).findViewById(R.id.tv_find_poster_zan);
        assertEquals(R.drawable.icon_zan_select, icon(again));
        again.performClick();
        assertTrue(TestApp.idleUntil(() -> "0".equals(again.getText().toString()), 10000));
        assertEquals(R.drawable.icon_zan, icon(again));
        assertEquals("[]", server.store.find("posts", "id", "p2").get("likes").toString());
    }

    @Test
    public void postDetailPicturesRepliesLike() throws Exception {
        StubServer server = TestApp.server();
        // Ten extra replies on p1. With the replies already seeded, the first page shows 10 rows
        // and the pull-up below loads the remaining 2. That matches a page size of 10.
        for (int i = 0; i < 10; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("postId", "p1");
            r.addProperty("userId", "1003");
            r.addProperty("content", "旧回复" + i);
            // i stays within 0..9, so the seconds field keeps two digits.
            r.addProperty("time", "2016-06-19 10:00:0" + i);
            server.store.insert("replies", r);
        }
        MainActivity main = TestApp.start(server);
        TestApp.signIn("13800000001", "123456");
        PosterDetailActivity d = detail(main, 0);
        TextView follow = header(d).findViewById(R.id.tv_follow_item_follow);
        assertTrue(TestApp.idleUntil(() -> d.tvContent.getText().toString().contains("高温补贴")
                && "小李".equals(d.tvName.getText().toString()) && "已关注".equals(follow.getText().toString()), 10000));
        assertTrue(TestApp.idleUntil(() -> replyRows(d) == 10, 10000));
        // The pull with false is the one that loads the next page, as the change from 10 to 12
        // rows shows.
        Find1FeedTest.pull((PullToRefreshListView) d.findViewById(R.id.lv_find_poster_detail), false);
        assertTrue(TestApp.idleUntil(() -> replyRows(d) == 12, 10000));

        GridView grid = d.findViewById(R.id.grid_find_poster);
        assertEquals(3, grid.getAdapter().getCount());
        // Tapping cell 1 has to open the pager on index 1 with the full URL list, which the next
        // asserts check.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        ViewPagerActivity pager = TestApp.open(ViewPagerActivity.class);
        List<String> urls = pager.getIntent().getStringArrayListExtra("iconUrls");
        assertTrue(urls.get(1), urls.get(1).endsWith("p1-2.jpg"));
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.vp_poster_imgs)).getCurrentItem());
        // a recycled cell shows its own picture, not the one still loading for its earlier position
        MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
        // The key includes the 200x200 size; a key built with another size would not match the
        // cached entry, and the poll below would time out.
        String first = MemoryCacheUtils.generateKey(urls.get(0), new ImageSize(200, 200));
        View cell = grid.getAdapter().getView(0, null, grid);
        assertTrue(TestApp.idleUntil(() -> cache.get(first) != null, 10000));
        // Dropping picture 2 from the cache makes the next bind of position 1 start an
        // asynchronous load instead of showing a cached bitmap.
        MemoryCacheUtils.removeFromCache(urls.get(1), cache);
        // The same cell view is bound to position 1 and then straight back to 0 while that load is
        // still running.
        grid.getAdapter().getView(1, cell, grid);
        grid.getAdapter().getView(0, cell, grid);
        // Waits up to 3000 ms for picture 2's load to finish; the result is ignored because only
        // the cell's final bitmap matters.
        TestApp.idleUntil(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(urls.get(1), cache).isEmpty(), 3000);
        // A condition that is never true just idles the loopers for 300 ms, so any pending display
        // callback gets to run.
        TestApp.idleUntil(() -> false, 300);
        // The cell must still show picture 1's cached bitmap; if the late load for position 1 had
        // been applied, the bitmap would differ.
        assertSame(cache.get(first), ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.img_item_poster)).getDrawable()).getBitmap());

        TextView zan = d.findViewById(R.id.tv_find_poster_zan);
        // The post starts out liked by the signed-in user. The click unlikes it, so the count
        // drops to 1 and only 1003 stays in the stored likes.
        assertEquals(R.drawable.icon_zan_select, icon(zan));
        zan.performClick();
        assertTrue(TestApp.idleUntil(() -> "1".equals(zan.getText().toString()), 10000));
        assertEquals(R.drawable.icon_zan, icon(zan));
        assertEquals("[\"1003\"]", server.store.find("posts", "id", "p1").get("likes").toString());

        // a like before the post has come (its request failed) does nothing
        PosterDetailActivity[] bare = new PosterDetailActivity[1];
        // A second detail page opens with the same intent while the detail request fails, so its
        // tvZan is clicked with no post loaded.
        failing("FINDN_POSTER_DETAIL", () -> bare[0] = TestApp.launch(PosterDetailActivity.class, d.getIntent()));
        bare[0].tvZan.performClick();
        // Idles so that any like request sent in error would reach the server before the store is
        // checked.
        TestApp.idleUntil(() -> false, 300);
        assertEquals("[\"1003\"]", server.store.find("posts", "id", "p1").get("likes").toString());
        pullDown((PullToRefreshListView) d.findViewById(R.id.lv_find_poster_detail));
    }

    @Test
    public void commentEmptyLongAndSent() throws Exception {
        StubServer server = TestApp.server();
        MainActivity main = TestApp.start(server);
        TestApp.signIn("13800000001", "123456");
        PosterDetailActivity d = detail(main, 0);
        TestApp.idleUntil(() -> replyRows(d) == 2, 10000);
        EditText et = d.findViewById(R.id.et_posterdetail_comment);
        // Committing with an empty field must give the empty-content toast and send nothing.
        d.findViewById(R.id.tv_poster_commit).performClick();
        assertTrue(toast("请输入评论内容"));
        // new char[150] is 150 '\0' characters; replace turns them into 150 copies of the same
        // character. The field keeps only 140, and trimming the excess shows the limit toast.
        et.setText(new String(new char[150]).replace('\0', '长'));
        assertEquals(140, et.length());
        assertTrue(toast("评论内容最多不超过140字！"));

        et.setText("我们也发了");
        d.findViewById(R.id.tv_poster_commit).performClick();
        // The reply count rises from 2 to 3, and the field is cleared after sending.
        assertTrue(TestApp.idleUntil(() -> replyRows(d) == 3, 10000));
        assertEquals("", et.getText().toString());
        // The new reply is shown first, at row 0.
        assertTrue(TestApp.texts(replies(d).getView(0, null, null)).contains("我们也发了"));
        // Exactly one stored reply has this text, and it is tied to the signed-in user 1001.
        assertEquals(1, server.store.where("replies", r -> "我们也发了".equals(r.get("content").getAsString())
                && "1001".equals(r.get("userId").getAsString())).size());
    }

    @Test
    public void reportAndFollowAuthor() throws Exception {
        StubServer server = TestApp.server();
        MainActivity main = TestApp.start(server);
        TestApp.signIn("13800000001", "123456");
        PosterDetailActivity d = detail(main, 1);   // p3 by 1003, who follows 小王
        TextView follow = header(d).findViewById(R.id.tv_follow_item_follow);
        // 关注Ta shows the user does not follow the author yet; after the click the label reads
        // 互相关注, and one follows record 1001→1003 is stored.
        assertEquals("关注Ta", follow.getText().toString());
        follow.performClick();
        assertTrue(TestApp.idleUntil(() -> "互相关注".equals(follow.getText().toString()), 10000));
        assertEquals(1, server.store.where("follows", r -> "1001".equals(r.get("userId").getAsString())
                && "1003".equals(r.get("followId").getAsString())).size());

        // The right title-bar container opens a dialog; its ll_my_delete_poster item files a
        // report on p3 here and shows 已举报.
        d.findViewById(R.id.rightContainer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_my_delete_poster).performClick();
        assertTrue(toast("已举报"));
        assertEquals(1, server.store.where("reports", r -> "p3".equals(r.get("postId").getAsString())).size());
    }

    @Test
    public void avatarOpensUserPageFollowAndOwnAvatarShowsMine() throws Exception {
        StubServer server = TestApp.server();
        MainActivity main = TestApp.start(server);
        TestApp.signIn("13800000001", "123456");
        SquareFragment square = child(find(main), SquareFragment.class);
        TestApp.idleUntil(() -> rows(square) == 4, 10000);
        ListView lv = Find1FeedTest.list(square);
        // Tapping row 0's avatar opens PersonalCenterActivity for user 1002.
        posts(square).getView(0, null, lv).findViewById(R.id.iv_find_poster_headimg).performClick();   // 小李
        PersonalCenterActivity page = TestApp.open(PersonalCenterActivity.class);
        assertEquals("1002", page.getIntent().getStringExtra("userId"));
        TextView follow = page.findViewById(R.id.tv_follow_item_follow);
        // Waits for both the profile (follow label filled) and its two post rows.
        TestApp.idleUntil(() -> follow.length() > 0 && rows2(page) == 2, 10000);
        assertEquals("已关注", follow.getText().toString());
        assertEquals("小李", ((TextView) page.findViewById(R.id.tv_mina_phone)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_mine_fensiNum)).getText().toString());
        assertEquals(2, rows2(page));
        // Unfollowing shows its toast and label, and the stored follows record is gone; the second
        // click follows again and stores one record.
        follow.performClick();
        assertTrue(toast("你取消了对小李的关注"));
        assertEquals("加关注", follow.getText().toString());
        assertTrue(server.store.where("follows", r -> "1001".equals(r.get("userId").getAsString())
                && "1002".equals(r.get("followId").getAsString())).isEmpty());
        follow.performClick();
        assertTrue(TestApp.idleUntil(() -> "已关注".equals(follow.getText().toString()), 10000));
        assertEquals(1, server.store.where("follows", r -> "1001".equals(r.get("userId").getAsString())
                && "1002".equals(r.get("followId").getAsString())).size());
        pullDown((PullToRefreshListView) page.findViewById(R.id.lv_personal_posts));
        // the follow button before the profile has come (its request failed) does nothing
        PersonalCenterActivity[] bare = new PersonalCenterActivity[1];
        // A second page opens with the same intent while the profile request fails; its follow
        // button must not add a second record.
        failing("OTHTER_PERSONAL_INFORMATION", () -> bare[0] = TestApp.launch(PersonalCenterActivity.class, page.getIntent()));
        bare[0].findViewById(R.id.tv_follow_item_follow).performClick();
        TestApp.idleUntil(() -> false, 300);
        assertEquals(1, server.store.where("follows", r -> "1001".equals(r.get("userId").getAsString())
                && "1002".equals(r.get("followId").getAsString())).size());

        // one's own avatar (p2 by 小王) asks MainActivity for 我的
        posts(square).getView(3, null, lv).findViewById(R.id.iv_find_poster_headimg).performClick();
        TestApp.idleUntil(() -> main.getCurrentTab() == MainActivity.TAB_MINE, 10000);
        assertEquals(MainActivity.TAB_MINE, main.getCurrentTab());
    }

    /**
     * The adapter count includes header and footer views, so subtracting them leaves the post
     * rows.
     */
    static int rows2(PersonalCenterActivity page) {
        ListView lv = ((PullToRefreshListView) page.findViewById(R.id.lv_personal_posts)).getRefreshableView();
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The host's media store: the pictures on the device. */
    public static class Media extends ContentProvider {
        /**
         * Static, so pictures() can fill it before Robolectric builds the provider; it is shared
         * across tests and cleared on each pictures() call.
         */
        static final List<String> paths = new java.util.ArrayList<>();
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();   // a scanned file gets a content Uri
            out.putParcelable(android.content.Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + arg.hashCode()));
            return out;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Pictures taken on the device, as the host's media store lists them. */
    static void pictures(String... names) throws Exception {
        // Files go in a Camera folder under the app's external files dir, which is why the picker
        // names the album Camera.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Camera");
        dir.mkdirs();
        Media.paths.clear();
        for (String name : names) {
            File f = new File(dir, name);
            // Each entry is a real 40x30 JPEG on disk, so the code that reads the paths finds
            // decodable images.
            Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(f)) {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Media.paths.add(f.getAbsolutePath());
        }
        // Registered after paths is filled, so the first query already sees every picture.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @Test
    public void publishTwoPicturesShowsInNewest() throws Exception {
        StubServer server = TestApp.server();
        pictures("a.jpg", "b.jpg");
        MainActivity main = TestApp.start(server);
        FindFragment find = find(main);
        // Signed out, the publish button opens LoginActivity.
        find.getView().findViewById(R.id.iv_send_poster).performClick();
        assertNotNull(TestApp.waitForStart(LoginActivity.class, 10000));
        TestApp.signIn("13800000001", "123456");
        find.getView().findViewById(R.id.iv_send_poster).performClick();
        PublishPicAcitvity publish = TestApp.open(PublishPicAcitvity.class);
        EditText content = publish.findViewById(R.id.et_poster_content);
        // Empty content is checked before pictures: the first click gives the content toast, and
        // the second, with text, gives the no-pictures toast.
        publish.findViewById(R.id.tv_pic_public).performClick();
        assertTrue(toast("帖子内容不可为空哦"));
        content.setText("新发的帖子，两张图");
        publish.findViewById(R.id.tv_pic_public).performClick();
        assertTrue(toast("您还没有选择照片"));

        GridView moments = publish.findViewById(R.id.mGridView);
        // Cell 0 of an empty publish grid is the add cell, which opens the picker with a maximum
        // of 6.
        moments.getAdapter().getView(0, null, moments).findViewById(R.id.mImageView).performClick();
        ImgsSelectActivity select = TestApp.open(ImgsSelectActivity.class);
        assertEquals(6, select.getIntent().getIntExtra("imgMaxNum", 0));
        assertEquals("Camera", ((TextView) select.findViewById(R.id.tv_alblum_name)).getText().toString());
        GridView grid = select.findViewById(R.id.mGridView);
        assertEquals(3, grid.getAdapter().getCount());   // the camera cell and two pictures
        // Positions 1 and 2 are the two pictures; position 0 is the camera cell.
        grid.getAdapter().getView(1, null, grid).performClick();
        grid.getAdapter().getView(2, null, grid).performClick();
        TextView done = select.findViewById(R.id.tv_pic_public);
        assertEquals("完成(2/6)", done.getText().toString());
        done.performClick();
        TestApp.idleUntil(() -> false, 300);
        // The two chosen pictures plus the add cell.
        assertEquals(3, moments.getAdapter().getCount());

        publish.findViewById(R.id.tv_pic_public).performClick();
        // Publishing uploads both pictures, so the wait allows up to 15000 ms for the activity to
        // finish.
        assertTrue(TestApp.idleUntil(publish::isFinishing, 15000));
        JsonObject post = server.store.where("posts", p -> "新发的帖子，两张图".equals(p.get("content").getAsString())).get(0);
        // pics holds the picture count, and the images are stored as post/<id>-1.jpg and
        // post/<id>-2.jpg.
        assertEquals(2, post.get("pics").getAsInt());
        String id = post.get("id").getAsString();
        assertNotNull(server.store.images.get("post/" + id + "-1.jpg"));
        assertNotNull(server.store.images.get("post/" + id + "-2.jpg"));

        ActionFragment action = child(find, ActionFragment.class);
        assertNotNull("1006 switched to 动态", action);
        FragmentMostNew newest = child(action, FragmentMostNew.class);
        // newest is looked up once, so the null check inside the poll only guards against the
        // fragment being missing.
        assertTrue(TestApp.idleUntil(() -> newest != null && rows(newest) == 5, 10000));
        assertTrue(row(newest, 0), row(newest, 0).contains("新发的帖子"));
        assertEquals(View.VISIBLE, posts(newest).getView(0, null, null).findViewById(R.id.grid_find_poster).getVisibility());
    }

    @Test
    public void pickerLimitAndCamera() throws Exception {
        StubServer server = TestApp.server();
        // Seven pictures, one more than the picker's limit of 6.
        pictures("1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg", "6.jpg", "7.jpg");
        MainActivity main = TestApp.start(server);
        TestApp.signIn("13800000001", "123456");
        find(main).getView().findViewById(R.id.iv_send_poster).performClick();
        PublishPicAcitvity publish = TestApp.open(PublishPicAcitvity.class);
        GridView moments = publish.findViewById(R.id.mGridView);
        moments.getAdapter().getView(0, null, moments).findViewById(R.id.mImageView).performClick();
        // The picker is built from the started intent through a controller so that it can be
        // recreated later.
        ActivityController<ImgsSelectActivity> picker = Robolectric.buildActivity(ImgsSelectActivity.class,
                TestApp.waitForStart(ImgsSelectActivity.class, 10000)).setup();
        ImgsSelectActivity select = picker.get();
        GridView grid = select.findViewById(R.id.mGridView);
        // The seventh click is refused with a toast, and the counter stays at 6/6.
        for (int i = 1; i <= 7; i++) grid.getAdapter().getView(i, null, grid).performClick();
        assertTrue(toast("你最多只能选择6张图片."));
        assertEquals("完成(6/6)", ((TextView) select.findViewById(R.id.tv_pic_public)).getText().toString());

        // the camera cell: the camera writes the picture where it was asked to
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        android.content.Intent camera = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Creates an empty file at mImgCaputurePath under external storage, where the capture
        // intent asked the camera to write.
        new FileOutputStream(new File(android.os.Environment.getExternalStorageDirectory(), select.mImgCaputurePath)).close();
        ImgsSelectActivity again = picker.recreate().get();   // the picker is made anew while the camera is open
        // The recreated picker must still know the capture path to accept the photo and finish.
        again.onActivityResult(ImgsSelectActivity.OPTION_CAPTURE, android.app.Activity.RESULT_OK, null);
        TestApp.idleUntil(() -> false, 300);
        assertTrue(again.isFinishing());
        // The six earlier choices were never confirmed with 完成, so only the photo arrives, next to
        // the add cell.
        assertEquals(2, moments.getAdapter().getCount());   // the photo and the add cell
    }
}
