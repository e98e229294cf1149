/*
 * Lists the users of the company community saved in UserInfoSpUtils, filtered by the nick typed in
 * the search box and sorted with PinyinComparator before SortAdapter shows them. load posts the
 * community id and the search text, and its handler refills listUsers and puts in a new adapter.
 * onCreate calls initView, then init, then load, because load reads etSearch and pinyinComparator
 * and init is what sets both. quitFlow and addFlow post a follow change for one user, with action
 * 0 or 1, and only log on success.
 */
package net.fennelor.app.onejob.my.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
import net.fennelor.app.onejob.util.CharacterParser;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.PinyinComparator;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkerMatesListActivity extends BaseFragmentActivity implements QuitAndAddFlow {
    private ListView lvUsers;
    /**
     * Set in init and used by every accepted load response to order listUsers.
     */
    private PinyinComparator pinyinComparator;
    /** 汉字转换成拼音的类 */
    private CharacterParser characterParser;
    /**
     * Refilled by each accepted load response and handed to a new SortAdapter every time.
     */
    public List<ContactItem> listUsers = new ArrayList<>();
    private EditText etSearch;
    private TextView tvTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_mates_list);
        initView();
        init();
        // If the saved company has no id, the first load stops here and the error is only printed.
        try {
            load();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init() {
        etSearch = (EditText) findViewById(R.id.et_company_comunity_search_mates);
        // Every text change sends a new request. Responses may come back in any order; load
        // shows only the one for the text in the field.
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
        // The list view held inside the pull-to-refresh wrapper.
        lvUsers = ((PullToRefreshListView) findViewById(R.id.lv_commpany_comunity_users)).getRefreshableView();
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("同事");
        findViewById(R.id.leftContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initListener() {

    }

    public void load() throws JSONException {
        // The search this request is for; its answer is shown only while the field still holds it.
        final String nick = etSearch.getText().toString();
        // getString throws JSONException when the saved company has no "id"; the exception reaches
        // the caller.
        JSONObject jsonObjectCompany = UserInfoSpUtils.getCompany(this);
        String communityId = jsonObjectCompany.getString("id");
        RequestParams params = new RequestParams();
        params.put("communityId", communityId);
        // An empty field sends userNick as an empty string instead of leaving the key out.
        if (TextUtils.isEmpty(etSearch.getText())){
            params.put("userNick", "");
        }else {
            params.put("userNick", etSearch.getText().toString());
        }
        HttpClientUtil.post(this, ApiConstant.QUERRY_COMUNITYI_USERS, params, new InnerResponseHandler(ComunityUserItim.class) {
            @Override
            public void onSuccess(BaseBean response) {
                Log.e("cc", "onFailure");
                ComunityUserItim item = (ComunityUserItim) response;
                // A reply for text the field no longer holds is dropped: typing "ab" quickly sends
                // "a" and then "ab", and the "a" reply is ignored.
                if (!nick.equals(etSearch.getText().toString())) {
                    return;
                }
                // The list is cleared when the answer arrives, so it holds this search's users only.
                listUsers.clear();
                listUsers.addAll(item.getData().getItems());
                // Copies each user's nick into its name before the sort.
                for (int i = 0; i < listUsers.size(); i++) {
                    listUsers.get(i).setName(listUsers.get(i).getNick());
                }
// 根据a-z进行排序
                Collections.sort(listUsers, pinyinComparator);
                // Each response gets a new adapter in place of the old one rather than notifying
                // the existing adapter.
                SortAdapter adapter = new SortAdapter(WorkerMatesListActivity.this, listUsers);
                lvUsers.setAdapter(adapter);
            }

        });


    }

    @Override
    public void quitFlow(String uid) {
        HttpClientUtil.post(WorkerMatesListActivity.this, ApiConstant.jsonSrc + "discovery18.json?" + "userId=" + uid + "&action=0", null, new InnerResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(BaseBean response) {
                Log.e("cc", "quit flow  success");


            }
        });
    }

    @Override
    public void addFlow(String uid) {
        HttpClientUtil.post(WorkerMatesListActivity.this, ApiConstant.jsonSrc + "discovery18.json?" + "userId=" + uid + "&action=1", null, new InnerResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(BaseBean response) {
                Log.e("cc", "add flow  success");


            }
        });
    }
}
