/*
 * Searches companies by name and joins the chosen company's community. Pressing Enter in the
 * search box posts the word with type TS, and the reply fills the list with an adapter whose
 * addIntoComunity hook calls enterComunity. A successful join stores the company as JSON in user
 * preferences and posts an update event on EventBus. It then opens WorkerMateComunityActivity and
 * closes this screen. All setup happens in initView; init and initListener are empty.
 */
package net.fennelor.app.onejob.find.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.adapter.RecomandComanyAdapter;
import net.fennelor.app.onejob.find.item.RecomandCompanyItem;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchCompanyActivity extends BaseFragmentActivity {

    private EditText etSearch;
    private ListView lvRecomandCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_company);
        initView();
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        etSearch = (EditText) findViewById(R.id.et_company_comunity_search_mates);

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    search(etSearch.getText().toString());
                }
                return false;
            }
        });
        lvRecomandCompany = (ListView) findViewById(R.id.lv_recommand_company_list);
        findViewById(R.id.iv_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Drawable drawable = getResources().getDrawable(R.drawable.icon_search_gray);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first; here the
        // icon is 60 by 60 pixels.
        drawable.setBounds(0, 0, 60, 60);
        etSearch.setCompoundDrawables(drawable, null, null, null);    //设置左图标
    }

    @Override
    public void initListener() {

    }

    public void search(String word) {
        // Empty text only shows a prompt and sends nothing.
        if (TextUtils.isEmpty(word)) {
            Toast.makeText(this, "请输入企业名称", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.put("word", word);
            params.put("type", "TS");
            HttpClientUtil.post(this, ApiConstant.SEARCH_COMPANY, params, new InnerResponseHandler(RecomandCompanyItem.class) {
                @Override
                public void onSuccess(BaseBean bean) {
                    RecomandCompanyItem item = (RecomandCompanyItem) bean;
                    // The override keeps the adapter's own behaviour through super, then starts
                    // the join with the tapped item's id.
                    RecomandComanyAdapter adapter = new RecomandComanyAdapter(SearchCompanyActivity.this, item.getData().getItems()) {
                        @Override
                        public void addIntoComunity(String id, RecomandCompanyItem.RecomandCompanyBeanItem item) {
                            super.addIntoComunity(id, item);
                            enterComunity(id, item);
                        }
                    };
                    lvRecomandCompany.setAdapter(adapter);
                }
            });
        }
    }

    public void enterComunity(String id, final RecomandCompanyItem.RecomandCompanyBeanItem item) {
        RequestParams params = new RequestParams();
        params.put("communityId", id);
        // The steps below run on any onSuccess call without reading the returned bean.
        HttpClientUtil.post(this, ApiConstant.ADD_INTO_COMUNITY, params, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean bean) {
                // The company is stored before the next screen starts, and finish removes this
                // screen from the back stack.
                saveMate(item);
                Intent intent = new Intent(SearchCompanyActivity.this, WorkerMateComunityActivity.class);
                SearchCompanyActivity.this.startActivity(intent);
                finish();
            }
        });
    }

    public void saveMate(RecomandCompanyItem.RecomandCompanyBeanItem community) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", community.getId());
            json.put("type", "TS");
            json.put("outId", community.getOutId());
            json.put("name", community.getName());
            json.put("users", community.getUsers());
            // A company joined this way is stored with isVerify 0.
            json.put("isVerify", 0);
            // The company is saved only when every put succeeds. After a JSONException nothing is
            // stored, but the update event below is still posted.
            UserInfoSpUtils.saveCompany(this, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MessageTranslate msg = new MessageTranslate();
        msg.setType(MessageTranslate.UPDATE_USER_INFROMATION);
        // Subscribers to MessageTranslate of type UPDATE_USER_INFROMATION can reload the stored
        // company.
        EventBus.getDefault().post(msg);
    }
}
