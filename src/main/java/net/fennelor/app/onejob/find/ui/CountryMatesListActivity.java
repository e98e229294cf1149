/*
 * Lists the members of the user's saved home community, sorted with PinyinComparator, and filters
 * them by a nickname typed into the search box. onCreate runs initView, then init, which finds the
 * search box, then load, which reads that box, so this order is required. Each edit to the search
 * text runs load again. load clears listUsers and requests up to 100 members; when the reply still
 * matches the typed text, it fills listUsers and installs a new SortAdapter. quitFlow and addFlow
 * send unfollow and follow requests whose replies are only logged.
 */
package net.fennelor.app.onejob.find.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.adapter.SortAdapter;
import net.fennelor.app.onejob.find.item.ComunityUserItim;
import net.fennelor.app.onejob.find.item.ContactItem;
import net.fennelor.app.onejob.my.ui.QuitAndAddFlow;
import net.fennelor.app.onejob.util.CharacterParser;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.PinyinComparator;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

import org.json.JSONException;

/**
 * 同乡成员列表
 *
 */
public class CountryMatesListActivity extends BaseFragmentActivity implements QuitAndAddFlow {

    private PullToRefreshListView lvUsers;
    private TextView tvTitle;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * Emptied at the start of each load and refilled only by a reply whose search text is still
     * current.
     */
    public List<ContactItem> listUsers = new ArrayList<>();

    private EditText etSearch;
    /**
     * Never changed here, so every request starts at offset 0.
     */
    private int startPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_mates_list);
        initView();
        init();
        try {
            load();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init() {

        etSearch = (EditText) findViewById(R.id.et_company_comunity_search_mates);
        // Every finished edit sends a new request. Typing "ab" sends one request for "a" and one
        // for "ab", and load drops the answer for "a" if it arrives after "ab" was typed.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    load();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    @Override
    public void initView() {
        lvUsers = (PullToRefreshListView) findViewById(R.id.lv_commpany_comunity_users);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("同乡");
        findViewById(R.id.leftContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the soft keyboard before closing; peekDecorView returns null when the
                // window has no decor view yet, and then the hiding is skipped.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
            }
        });
    }

    @Override
    public void initListener() {

    }

    public void load() throws JSONException {
        listUsers.clear();
        // getString throws JSONException when the saved home has no "id"; the exception reaches
        // the catch in onCreate or in the text watcher.
        String communityId = UserInfoSpUtils.getHome(this).getString("id");
        // The search this list is for; an answer that comes after the text changed is dropped.
        final String nick = etSearch.getText().toString();
        RequestParams params = new RequestParams();
        params.put("communityId", communityId);
        params.put("start", startPage);
        params.put("size", 100);
        params.put("lastTime", "");
        // An empty search box sends an empty userNick.
        if (TextUtils.isEmpty(etSearch.getText())) {
            params.put("userNick", "");
        } else {
            params.put("userNick", etSearch.getText().toString());
        }

        HttpClientUtil.post(this, ApiConstant.QUERRY_COMUNITYI_USERS, params, new InnerResponseHandler(ComunityUserItim.class) {

            @Override
            public void onSuccess(BaseBean bean) {
                Log.e("cc", "onFailure");
                if (!nick.equals(etSearch.getText().toString())) {
                    return;
                }
                ComunityUserItim userItem = (ComunityUserItim) bean;
                listUsers.addAll(userItem.getData().getItems());

                for (int i = 0; i < listUsers.size(); i++) {
                    // Every entry, old or new, gets its nick copied into name before the list is
                    // sorted.
                    listUsers.get(i).setName(listUsers.get(i).getNick());
                }

                Collections.sort(listUsers, pinyinComparator);
                // A new adapter is set on each load instead of notifying an existing one.
                lvUsers.setAdapter(new SortAdapter(CountryMatesListActivity.this, listUsers));
            }
        });
    }

    @Override
    public void quitFlow(String uid) {
        RequestParams params = new RequestParams();
        params.put("userId", uid);
        // 1 加关注 0 取消关注
        params.put("action", 0);

        // Uses the same endpoint as addFlow; only action differs.
        HttpClientUtil.post(this, ApiConstant.jsonSrc + "discovery18.json", params, new InnerResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(BaseBean bean) {
                Log.e("cc", "quit flow  success");
            }
        });
    }

    @Override
    public void addFlow(String uid) {

        RequestParams params = new RequestParams();
        params.put("userId", uid);
        // 1 加关注 0 取消关注
        params.put("action", 1);

        HttpClientUtil.post(this, ApiConstant.jsonSrc + "discovery18.json", params, new InnerResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(BaseBean bean) {
                Log.e("cc", "add flow  success");
            }
        });
    }
}
