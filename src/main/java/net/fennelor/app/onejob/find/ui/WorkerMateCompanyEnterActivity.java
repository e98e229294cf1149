/*
 * Lets the user join a company community, from a server list of recommended companies of type "TS"
 * or through a search screen. Joining posts ADD_INTO_COMUNITY; on success the company is saved to
 * user preferences as JSON and an UPDATE_USER_INFROMATION bus event is posted, which
 * SquareFragment uses to requery its tiles. The activity then opens the company community and
 * finishes, so back does not return here.
 */
package net.fennelor.app.onejob.find.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * 同事圈欢迎页面
 * 
 */
public class WorkerMateCompanyEnterActivity extends BaseFragmentActivity {

	private EditText etSearch;
	private ListView lvRecomandCompany;
	private TextView tvTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worker_mate_company_enter);
		initView();
		load();
	}
	@Override
	public void init() {
	}

	@Override
	public void initView() {
		etSearch = (EditText) findViewById(R.id.et_company_comunity_search_mates);
		// TYPE_NULL keeps the keyboard from opening, so tapping the field only launches the search
		// screen.
		etSearch.setInputType(InputType.TYPE_NULL);
		etSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startActivity(new Intent(WorkerMateCompanyEnterActivity.this, SearchCompanyActivity.class));
				
			}
		});
		lvRecomandCompany = (ListView)findViewById(R.id.lv_recommand_company_list);
		 tvTitle = (TextView)findViewById(R.id.tv_title);
		 tvTitle.setText("加入企业");
		 findViewById(R.id.leftContainer).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                WorkerMateCompanyEnterActivity.this.finish();
	            }
	        });
	        Drawable drawable = getResources().getDrawable(R.drawable.icon_search_gray);
	        // setCompoundDrawables draws with the bounds it is given, so the icon is set to 60 by
	        // 60 pixels first.
	        drawable.setBounds(0,0,60,60);
	        etSearch.setCompoundDrawables(drawable,null,null,null);
	        
	}

	@Override
	public void initListener() {
		
	}
	/**
	 * A new adapter is built for each response, and its addIntoComunity hook forwards the chosen
	 * company to enterComunity.
	 */
	public void load(){
		 	RequestParams params = new RequestParams();
	        params.put("type", "TS");
	        HttpClientUtil.post(WorkerMateCompanyEnterActivity.this, ApiConstant.QUERRY_RECOMAND_COMANY, params
	        ,new InnerResponseHandler(RecomandCompanyItem.class){
				@Override
				public void onSuccess(BaseBean bean) {
					RecomandCompanyItem item = (RecomandCompanyItem)bean;
					RecomandComanyAdapter adapter = new RecomandComanyAdapter(WorkerMateCompanyEnterActivity.this,item
							.getData().getItems()){
						
						  @Override
						    public void addIntoComunity(String id,RecomandCompanyItem.RecomandCompanyBeanItem item) {
						        super.addIntoComunity(id, item);
						        enterComunity(id,item);
						    }
					};
					lvRecomandCompany.setAdapter(adapter);
				}
			});
	}
	/**
	 * Joins the community with the given id and then hands item to saveMate.
	 */
	public void enterComunity(String id, final RecomandCompanyItem.RecomandCompanyBeanItem item) {
		  RequestParams params = new RequestParams();
		  params.put("communityId",id);
		  HttpClientUtil.post(WorkerMateCompanyEnterActivity.this, ApiConstant.ADD_INTO_COMUNITY,  params,new InnerResponseHandler() {
			
			@Override
			public void onSuccess(BaseBean bean) {
				// Saving comes first, so the stored company and bus event exist before the
				// community screen opens.
				saveMate(item);
				startActivity(new Intent(WorkerMateCompanyEnterActivity.this, WorkerMateComunityActivity.class));
				finish();
			}
		});
	}
	
	  /**
	   * Stores the company as the user's community with isVerify 0. The bus event is posted even
	   * if building the JSON throws.
	   */
	  public void saveMate(RecomandCompanyItem.RecomandCompanyBeanItem community) {
		  JSONObject json = new JSONObject();
          try {
              json.put("id", community.getId());
              json.put("type", "TS");
              json.put("outId", community.getOutId());
              json.put("name", community.getName());
              json.put("users", community.getUsers());
              json.put("isVerify", 0);
              json.put("outId", community.getOutId());
              UserInfoSpUtils.saveCompany(this, json.toString());
          } catch (JSONException e) {
              e.printStackTrace();
          }
          MessageTranslate msg = new MessageTranslate();
          msg.setType(MessageTranslate.UPDATE_USER_INFROMATION);
          EventBus.getDefault().post(msg);
    }
}
