/*
 * Shows a paged feed of posts under a header with salary and overtime entries, and two tiles for
 * the user's home and company communities. initView must have run before initListener and
 * initData, because both use the lvPoster and adapter it builds. Posts from POSTER_SQUARE are
 * appended to list, which the adapter reads directly: pulling down clears it and reloads from
 * offset 0, and pulling up asks for the next PAGE_NUM posts. A like tap posts POSTER_ZAN and
 * updates that row in place, while bus events and community queries keep the tile labels current.
 */
package net.fennelor.app.onejob.find.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.login.LoginActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.find.adapter.PosterAdapter;
import net.fennelor.app.onejob.find.item.CommunityStatusItem;
import net.fennelor.app.onejob.find.item.PosterItem;
import net.fennelor.app.onejob.fragment.BaseFragment;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.Loger;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

import org.json.JSONObject;

public class SquareFragment extends BaseFragment {

    private PullToRefreshListView lvPoster;
    private RelativeLayout salaryList;
    private RelativeLayout jijiaban;
    private TextView tvHome;
    private TextView tvCompany;
    private PosterAdapter adapter;
    /**
     * Backing data shared with the adapter; each add or clear here is followed by
     * notifyDataSetChanged so the list view matches it.
     */
    private List<PosterItem.PostItemBean> list = new ArrayList<PosterItem.PostItemBean>();
    private View headVeiw;
    /**
     * Offset of the last page that loaded; pull-up asks for startPage + PAGE_NUM, so offsets go 0,
     * 10, 20.
     */
    private int startPage = 0;
    private static final int PAGE_NUM = 10;
	private String picDir;
    private TextView tvHomeTitle;
    private TextView tvCompanyTitle;
    private boolean isForst = true;

    private static final Loger loger = Loger.getLoger(SquareFragment.class);

    /**
     * Turned false when a page comes back short, and set true again by pull-down.
     */
    public boolean haveMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_square, container, false);
    }

    @Override
    public void initData() {
        loadRecommendPosts(0);
    }

    /**
     * Requests one page of PAGE_NUM posts starting at start, with an empty lastTime.
     */
    private void loadRecommendPosts(final int start) {
        RequestParams params = new RequestParams();
        params.put("start", start);
        params.put("size", PAGE_NUM);
        params.put("lastTime", "");

        this.statefulHttpRequester.loadData(ApiConstant.POSTER_SQUARE, params, new InnerResponseHandler(PosterItem.class) {
            @Override
            public void onFinish() {
                super.onFinish();
                lvPoster.onRefreshComplete();
            }
            @Override
            public void onSuccess(BaseBean bean) {
                // Any other success value leaves list, startPage and haveMore as they were.
                if (bean.getSuccess() == 1) {
                    PosterItem posterItem = (PosterItem)bean;
                    list.addAll(posterItem.getData().getItems());
                    // The offset moves only with a page that arrived, so a failed page is asked
                    // for again.
                    startPage = start;

                    // A short page ends paging: with 7 of 10 items haveMore turns false, and the
                    // next pull-up goes to handler instead of the server.
                    if(posterItem.getData().getItems().size() < PAGE_NUM){
                        haveMore = false;
                    }else{
                    	haveMore = true;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // Both directions are handled because initView sets Mode.BOTH.
        lvPoster.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// Restores pull-up, which handler switches off once the feed runs out.
            	lvPoster.setMode(PullToRefreshBase.Mode.BOTH);
            	haveMore = true;
                // The list is emptied before the reload, so a failed reload leaves it empty until
                // the next pull.
                list.clear();
                adapter.notifyDataSetChanged();
                startPage = 0;
                loadRecommendPosts(startPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	if(!haveMore){
            		 // Routed through handler so the refresh is ended and pull-up disabled after
            		 // this listener returns.
            		 handler.sendEmptyMessage(1);
            		 return;
            	}
                loadRecommendPosts(startPage + PAGE_NUM);
            }
        });

        lvPoster.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PosterDetailActivity.class);
                // Subtracting 2 turns the list-view position into an index in list, counting two
                // rows ahead of the first post, one of them headVeiw.
                intent.putExtra("id", list.get(position - 2).getId());
                intent.putExtra("picDir", picDir);
                Log.e("cc",
						"id:" + list.get(position - 2).getId() + "    picDir:" + picDir+"    position:" + position);
				startActivity(intent);
            }
        });
        getView().findViewById(R.id.re_find_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Without an account id the user goes to log in; otherwise a missing stored home
            	// leads to choosing a country and an existing one opens that community.
            	if(TextUtils.isEmpty(UserInfoSpUtils.getAccountId(getActivity()))){
            		startActivity(new Intent(getActivity(), LoginActivity.class));
            	}else{
            		if(UserInfoSpUtils.getHome(getActivity()) == null){
            			startActivity(new Intent(getActivity(), ChooseCountryActivity.class));
            		}else{
            			startActivity(new Intent(getActivity(), CountryComunityActivity.class));
            		}
            		
            	}
            }
        });
        getView().findViewById(R.id.re_find_mate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Same gate as the home tile, but keyed on the stored company.
            	if(TextUtils.isEmpty(UserInfoSpUtils.getAccountId(getActivity()))){
            		startActivity(new Intent(getActivity(), LoginActivity.class));
            	}else{
            		if(UserInfoSpUtils.getCompany(getActivity()) == null){
            			startActivity(new Intent(getActivity(), WorkerMateCompanyEnterActivity.class));
            		}else{
            			startActivity(new Intent(getActivity(), WorkerMateComunityActivity.class));
            		}
            	}
            }
        });
    }

    @Override
    protected void initView() {
    	
    	// Inflated with no parent because the list view becomes its parent when it is added as a
    	// header.
    	headVeiw = LayoutInflater.from(getActivity()).inflate(R.layout.listviewtitle_square, null);
        salaryList = (RelativeLayout) headVeiw.findViewById(R.id.find_salary);
        salaryList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	loadSalary();
            }
        });
        jijiaban = (RelativeLayout) headVeiw.findViewById(R.id.find_jijiaban);
        jijiaban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	noDevelop();
            }
        });
        lvPoster = (PullToRefreshListView)getView().findViewById(R.id.lv_find_poster);
        // Added before setAdapter, as older ListView versions require, and passed isSelectable
        // false so tapping it fires no item click.
        lvPoster.getRefreshableView().addHeaderView(headVeiw,null,false);
        lvPoster.setMode(PullToRefreshBase.Mode.BOTH);
        lvPoster.setFocusable(false);
        tvCompany = (TextView)getView().findViewById(R.id.tv_find_company);
        tvHome = (TextView)getView().findViewById(R.id.tv_find_home);
        tvHomeTitle = (TextView)getView().findViewById(R.id.home);
        tvCompanyTitle = (TextView)getView().findViewById(R.id.company);
        // Zan is extended so a like tap also reaches dianZan with the post id, the count view and
        // the row position.
        adapter = new PosterAdapter(getActivity(),list,PosterAdapter.TYPE_NOMAL){
			@Override
			public void Zan(String id, TextView view, int positon) {
				super.Zan(id, view, positon);
				dianZan(id, view, positon);
			}
		};
		lvPoster.setAdapter(adapter);
		// Queries the community tiles as soon as their views have been found.
		GainComunityStatus();
    }

    /**
     * Shows stored community names; a missing one leaves its label as it was.
     */
    private void renderCommunity() {
        JSONObject company = UserInfoSpUtils.getCompany(getActivity());
        if (company != null) {
            tvCompany.setText(company.optString("name"));
        }

        JSONObject home = UserInfoSpUtils.getHome(getActivity());
        if (home != null) {
            tvHome.setText(home.optString("name"));
        }
    }
    
    private void loadJijiaban() {
    	// Only the stored login flag decides between the overtime screen and the login screen.
    	if(UserInfoSpUtils.getIsHasLogin(getActivity())){
			Intent intent = new Intent(getActivity(),RecordJiaBanActivity.class);
			startActivity(intent);
    	}else{
        	Intent intent = new Intent(getActivity(),LoginActivity.class);
        	startActivity(intent);
        }
		
	}
    
    protected void noDevelop() {
		// Informational dialog whose single button just dismisses it.
		final Dialog dialog = new Dialog(getActivity(), R.style.identitication);
		View view = getActivity().getLayoutInflater().inflate(R.layout.nodevelop_dialog_layout, null);
		setDialog(view, dialog);
		Button perfectBtn = (Button) view.findViewById(R.id.identification_know);
		perfectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	protected void setDialog(View view, Dialog dialog) {
		// Sizes the dialog to its content at offset 0,0; onWindowAttributesChanged then applies
		// the edited attributes to the window.
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window win = dialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);
	}
    
    private void loadSalary() {
		salaryData();
	}
    protected void salaryData() {
		// Posts with no parameters; a success value of 1 opens the salary home, and any other
		// value opens the no-salary screen.
		HttpClientUtil.post(getActivity(), ApiConstant.SALARY_HOME, null, new InnerResponseHandler() {
			@Override
			public void onSuccess(BaseBean basebean) {
				if(basebean.getSuccess()==1){
					Intent intent = new Intent(getActivity(),SalaryHomeActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(),NoSalaryActivity.class);
					startActivity(intent);
				}
				
			}
		});
	}
    //接收事件总线消息，刷新同事、同乡信息
			@Override
			public void onEventMainThread(MessageTranslate msg){
				loger.i("Catched a bus event type = " + msg.getType());
        // The checks are separate ifs on the event type, so each event runs only its matching
        // branch.
        if (msg.getType() == MessageTranslate.UPDATE_USER_INFROMATION) {
            loger.i("Renderer community info by " +msg.getType()+ " event.");
               GainComunityStatus();
        }
        // Only the company tile is reset here; the home tile keeps its values.
        if(msg.getType() == MessageTranslate.CLOSE_ACTIVITY){
        	tvCompanyTitle.setText("同事");
        	tvCompany.setText("未加入");
        }
        if(msg.getType() == MessageTranslate.USER_LOGIN_OUT){
        	tvHomeTitle.setText("同乡");
        	tvCompanyTitle.setText("同事");
        	tvCompany.setText("未加入");
        	tvHome.setText("未设置");
        }
	}
	
	/**
	 * Toggles the like on the post at positon, which is used directly as an index into list.
	 * Without a stored token and device id it sends the user to log in and makes no request.
	 */
	private void dianZan(String id ,final TextView view ,final int positon){
		
    	loger.w("Session valid, so try to login by token.");
        String token = UserInfoSpUtils.getToken(getActivity());
        String device =  UserInfoSpUtils.getImei(getActivity());
        if (token != null&&device != null) {
                RequestParams params = new RequestParams();
                params.put("postId", id);
                // The action is chosen from the current state: a liked post (1) sends "0" to
                // unlike, anything else sends "1".
                if(list.get(positon).getIsStarred()==1){
                	params.put("action", "0");
                }else{
                	params.put("action", "1");
                }
                HttpClientUtil.post(getActivity(), ApiConstant.POSTER_ZAN,params,new InnerResponseHandler() {
					@Override
					public void onSuccess(BaseBean bean) {
						try {
							if (bean.getSuccess() == 1) {

								// Reads the count back from the view's text and moves it by one,
								// e.g. 5 becomes 4 on unlike; the bean gets the same number and
								// flag so a rebuilt row shows it. Non-numeric text throws into the
								// catch below after the icon has already changed.
								if (list.get(positon)
										.getIsStarred() == 1) {
									Drawable drawable = getResources()
											.getDrawable(R.drawable.icon_zan);
									drawable.setBounds(0, 0,
											drawable.getMinimumWidth(),
											drawable.getMinimumHeight());
									view.setCompoundDrawables(drawable, null,
											null, null);
									String num = view.getText().toString();
									view.setText(""
											+ (Integer.parseInt(num) - 1));
									list.get(positon)
											.setIsStarred(0);
									list.get(positon)
											.setThumbs(
													Integer.parseInt(num) - 1);

								} else {
									Drawable drawable = getResources()
											.getDrawable(R.drawable.icon_zan_select);
									drawable.setBounds(0, 0,
											drawable.getMinimumWidth(),
											drawable.getMinimumHeight());
									view.setCompoundDrawables(drawable, null,
											null, null);
									String num = view.getText().toString();
									view.setText(""
											+ (Integer.parseInt(num) + 1));
									list.get(positon)
											.setIsStarred(1);
									list.get(positon)
											.setThumbs(
													Integer.parseInt(num) + 1);

								}

							}else{
								// On failure the server's message is shown and the row is left as
								// it was.
								Toast.makeText(getActivity(), bean.getMessage(), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception E) {
							E.printStackTrace();
							loger.e("dian zan  failure............");
						}

					}
                	});
        } else {
            loger.w("Local token not found, so go to login view.");
            gotoLoginView();
        }
    	
    	
    }
    
    private void gotoLoginView() {
        loger.i("Go to login view from =" + String.valueOf(this.getClass()));
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        this.startActivity(intent);
    }

    /**
     * Sends one COMMUNITY_STATUS query per stored community, company and home, each with that
     * community's id. The replies are independent and each replaces only its own tile's title and
     * count; with neither stored, nothing is sent.
     */
    public void GainComunityStatus(){
        JSONObject company = UserInfoSpUtils.getCompany(getActivity());

        if (company != null) {
            RequestParams params = new RequestParams();
            params.put("communityId", company.optString("id"));
            HttpClientUtil.post(getActivity(), ApiConstant.COMMUNITY_STATUS,params,new InnerResponseHandler(CommunityStatusItem.class){

				@Override
				public void onSuccess(BaseBean basebean) {
					CommunityStatusItem item = (CommunityStatusItem)basebean;
					if(item.getSuccess() ==1){
						// The count is shown as 共N人, e.g. 12 users gives 共12人.
						tvCompany.setText("共"+item.getData().getItem().getUsers()+"人");
						tvCompanyTitle.setText(item.getData().getItem().getName());
					}
					
				}
            	
            });
        }

        JSONObject country = UserInfoSpUtils.getHome(getActivity());
        if (country != null) {
        	 RequestParams params = new RequestParams();
             params.put("communityId", country.optString("id"));
             HttpClientUtil.post(getActivity(), ApiConstant.COMMUNITY_STATUS,params,new InnerResponseHandler(CommunityStatusItem.class){

				@Override
				public void onSuccess(BaseBean basebean) {
					CommunityStatusItem item = (CommunityStatusItem)basebean;
					if(item.getSuccess() ==1){
						tvHome.setText("共"+item.getData().getItem().getUsers()+"人");
						tvHomeTitle.setText(item.getData().getItem().getName());
					}
					
				}
            	 
             });
        
            
        }
    }
    /**
     * Handles every message the same way; the shown code only sends message 1, when a pull-up
     * finds no more posts.
     */
    private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
             lvPoster.onRefreshComplete();
             lvPoster.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}
    	
    };

	

}
