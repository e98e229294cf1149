/*
 * Lists the social message categories fetched from the news endpoint and opens the matching detail
 * screen for a tapped row. onCreate builds the views first, then init starts the request, then the
 * back button is wired. When the response arrives, the items of the group whose type is SJ become
 * socialList, an adapter is built on it, and the row click listener is attached; before that there
 * are no rows to click.
 */
package net.fennelor.app.onejob.massage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.massage.adapter.SqureAdapter;
import net.fennelor.app.onejob.massage.bean.MessageBean;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;

public class SocialMessageActivity extends BaseFragmentActivity {
    private LinearLayout backgroup;
    private ListView socialListView;
    private TextView socialHair;
    private TextView titleTv;
    private List<MessageBean.DataBean.ItemsBean> socialList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_message_detail);
        initView();
        init();
        initListener();
    }

    @Override
    public void init() {
        // The request carries no parameters; a null bean leaves the list view without an adapter.
        HttpClientUtil.post(this, ApiConstant.News_Url, null, new InnerResponseHandler(MessageBean.class) {
            @Override
            public void onSuccess(BaseBean bean) {
                if (bean != null) {
                    MessageBean msgBean = (MessageBean) bean;
                    // Starts from an empty list so the adapter still gets a list when no group has
                    // type SJ; in that case the screen shows no rows.
                    socialList = new ArrayList<MessageBean.DataBean.ItemsBean>();
                    socialList.clear();
                    // Scans all groups. If more than one has type SJ the last one wins, since each
                    // match replaces socialList.
                    for (int i = 0; i < msgBean.getData().getItems().size(); i++) {
                        if (msgBean.getData().getItems().get(i).getType().equals("SJ")) {
                            socialList = msgBean.getData().getItems().get(i).getItems();
                        }

                    }
                    // A new adapter is set on each successful response, so a repeated call
                    // replaces the previous rows rather than adding to them.
                    SqureAdapter adapter = new SqureAdapter(SocialMessageActivity.this, socialList);
                    socialListView.setAdapter(adapter);
                    socialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = null;
                            // Row 0 opens the comments list and row 1 the validation list. Each
                            // gets the row's title for its header and the row's type, which both
                            // screens send back as the request type.
                            if (position == 0) {
                                intent = new Intent(SocialMessageActivity.this, SocialDetailActivity.class);
                                String messageName = socialList.get(position).getTitle();
                                intent.putExtra("messageName", messageName);
                                intent.putExtra("socialitem", ApiConstant.CommentsMe_Url);
                                intent.putExtra("msgType", socialList.get(position).getType());
                            } else if (position == 1) {
                                intent = new Intent(SocialMessageActivity.this, SocialYZActivity.class);
                                String messageName = socialList.get(position).getTitle();
                                intent.putExtra("messageName", messageName);
                                intent.putExtra("socialitem", ApiConstant.Validation_Url);
                                intent.putExtra("msgType", socialList.get(position).getType());
                            }
                            // Only the first two entries have a detail screen
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }


    @Override
    public void initView() {
        backgroup = (LinearLayout) findViewById(R.id.leftContainer);
        titleTv = (TextView) findViewById(R.id.tv_title);
        socialListView = (ListView) findViewById(R.id.onejobmessage_lv);
        titleTv.setText(getIntent().getStringExtra("messageName"));
    }

    @Override
    public void initListener() {
        backgroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
