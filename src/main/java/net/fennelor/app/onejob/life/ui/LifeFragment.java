/*
 * Builds the life screen: a grid of recommended services plus one titled grid section per service
 * type, each filled from a server answer. initView reads the service types from an asset XML,
 * inflates a section for each type and records the section's grid in map under the type id.
 * initData sends two requests, and their handlers fill the recommend grid and the section grids.
 * The section handler walks list and looks grids up in map, so it depends on loadServiceType
 * having run before the answer arrives. Tapping any cell opens FromBannerWebViewActivity with a
 * redirect URL built from the service id, and passes the service title as its name.
 */
package net.fennelor.app.onejob.life.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennelor.app.onejob.DataDictBean;
import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.job.FromBannerWebViewActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.fragment.BaseFragment;
import net.fennelor.app.onejob.life.adapter.LifeRecommandAdapter;
import net.fennelor.app.onejob.life.adapter.ServiceAdapter;
import net.fennelor.app.onejob.life.item.LifeAllItem;
import net.fennelor.app.onejob.life.item.LifeBigItem;
import net.fennelor.app.onejob.life.item.LifeRecommandItme;
import net.fennelor.app.onejob.util.InnerResponseHandler;
import net.fennelor.app.onejob.util.PullDemo;
import net.fennelor.app.onejob.widget.NoScrollGridView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生活界面
 */
public class LifeFragment extends BaseFragment {
	/**
	 * Container that the sections are added to; it is found when the sections are built.
	 */
	private LinearLayout linearLayoutServiceContaner;
    /**
     * Groups parsed from the index answer, one for each service type that had an array; the list
     * is cleared each time the sections are rebuilt.
     */
    private List<LifeBigItem> listAllItem = new ArrayList<LifeBigItem>();
    NoScrollGridView gridViewRecommand;
    private TextView tvTtile;
    /**
     * Service types read from the asset. Their order sets the order of the sections and the order
     * in which groups are parsed.
     */
    List<DataDictBean> list;
    /**
     * Each section's grid, keyed by type id. If an id repeats, only the last grid is kept.
     */
    Map<String, NoScrollGridView> map = new HashMap<String, NoScrollGridView>();
    /**
     * Stripe colors by section index, so only the first seven sections get one.
     */
    int[] color={R.color.service4, R.color.service2, R.color.service3, R.color.service4, R.color.service5, R.color.service3, R.color.service2};
    /**
     * Last group bound in loadService's loop. Listeners read the grid's tag instead, because once
     * the loop ends this field holds only the final group.
     */
    LifeBigItem item = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_life, container, false);
    }

    @Override
    public void initData() {
        loadRecommendService();
        loadService();
    }

    /**
     * Rebuilds the sections from the asset list in file order. For each type it inflates
     * item_service, sets the title, and colors the stripe only when the index is below
     * color.length; with 9 types, sections 7 and 8 keep the layout's default. It then stores the
     * grid in map and appends the view.
     */
    private void loadServiceType() {
        listAllItem.clear();
        linearLayoutServiceContaner = (LinearLayout) getView().findViewById(R.id.line_servicesContanier);
        list = PullDemo.getpull("assets/service_type.xml");//获取所有服务类型
        for (int j = 0; j < list.size(); j++) {
            View serviceView = LayoutInflater.from(getActivity()).inflate(R.layout.item_service, null);
            TextView tvServiceTitle = (TextView) serviceView.findViewById(R.id.tv_service_title);
            tvServiceTitle.setText(list.get(j).getName());
            TextView viewColor = (TextView)serviceView.findViewById(R.id.item_color);
            if(j<color.length){
                 viewColor.setBackgroundColor(getResources().getColor(color[j]));
            }
            NoScrollGridView noScrollGridView = (NoScrollGridView) serviceView.findViewById(R.id.gv_serviceitem);
            map.put(list.get(j).getId(), noScrollGridView);
            linearLayoutServiceContaner.addView(serviceView);
        }

    }

    /**
     * 显示推荐
     */
    private void loadRecommendService() {
        // Requests the recommend list. The handler is given LifeRecommandItme, and onSuccess casts
        // the bean to that type.
        statefulHttpRequester.loadData(
                ApiConstant.LIFE_RECOMMAND,
                null,
                new InnerResponseHandler(LifeRecommandItme.class) {
                    @Override
                    public void onSuccess(BaseBean basebean) {
                        // Like the service sections: a failed answer has no items to show.
                        if (basebean.getSuccess() != 1) {
                            return;
                        }
                        final LifeRecommandItme life = (LifeRecommandItme) basebean;
                        gridViewRecommand.setAdapter(new LifeRecommandAdapter(getActivity(), life.getData().getItems(), ApiConstant.SERVICE_PIC));
                        // The position indexes the same item list that was given to the adapter,
                        // so cell n maps to item n. An item with id 12 opens SERVICE_REDRIECT_URL
                        // followed by ?serviceId=12.
                        gridViewRecommand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                Intent intent = new Intent(getActivity(), FromBannerWebViewActivity.class);
                                String url = ApiConstant.SERVICE_REDRIECT_URL + "?serviceId=" + life.getData().getItems().get(position).getId();
                                intent.putExtra("url",url);
                                intent.putExtra("name",life.getData().getItems().get(position).getTitle());
                                startActivity(intent);
                            }
                        });
                    }
                }
        );
    }

    /**
     * 显示所有分类
     */
    private void loadService() {
        // Requests all service entries. The answer's data holds an item object whose keys are type
        // ids, and each key maps to an array of entries.
        statefulHttpRequester.loadData(
                ApiConstant.LIFE_INDEX,
                null,
                new InnerResponseHandler() {
                    @Override
                    public void onSuccess(BaseBean basebean) {
                        // Only success code 1 is handled; any other answer leaves the section
                        // grids without adapters.
                        if (basebean.getSuccess() == 1) {
                            JSONObject objData = basebean.getJsonData();
                            String imgDir = ApiConstant.SERVICE_PIC;
                            JSONObject objArrayItems = objData.optJSONObject("item");
                            for (int i = 0; i < list.size(); i++) {
                                // A type with no array under its id gets no group, and its grid
                                // keeps no adapter.
                                JSONArray array = objArrayItems.optJSONArray(list.get(i).getId());
                                if (array != null) {
                                    LifeBigItem bigItem = new LifeBigItem();
                                    bigItem.setBigId(list.get(i).getId());
                                    bigItem.setBigName(list.get(i).getName());
                                    for (int j = 0; j < array.length(); j++) {
                                        // Each entry keeps id, isHaveContent, title and subTitle,
                                        // plus the shared picture directory. The opt getters turn
                                        // missing keys into empty strings or 0.
                                        JSONObject objItem = array.optJSONObject(j);
                                        LifeAllItem item = new LifeAllItem();
                                        item.setImgDir(imgDir);
                                        item.setId(objItem.optString("id"));
                                        item.setIsHaveContent(objItem.optInt("isHaveContent"));
                                        item.setTitle(objItem.optString("title"));
                                        item.setSubTitle(objItem.optString("subTitle"));
                                        bigItem.getListItem().add(item);
                                    }
                                    listAllItem.add(bigItem);

                                }
                            }
                            // Every group's id came from list, so map holds a grid for it. The
                            // group is stored as the grid's tag so that each listener finds its
                            // own group when clicked.
                            for (int i = 0; i < listAllItem.size(); i++) {
                                item = listAllItem.get(i);
                                final NoScrollGridView noScrollGridView = map.get(item.getBigId());
                                noScrollGridView.setAdapter(new ServiceAdapter(getActivity(), item.getListItem()));
                                noScrollGridView.setTag(item);
                                noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(getActivity(), FromBannerWebViewActivity.class);
                                        LifeBigItem item = (LifeBigItem) noScrollGridView.getTag();
                                        String url = ApiConstant.SERVICE_REDRIECT_URL + "?serviceId=" + item.getListItem().get(position).getId();
                                        intent.putExtra("url",url);
                                        intent.putExtra("name",item.getListItem().get(position).getTitle());
                                        startActivity(intent);

                                    }
                                });
                            }

                        }
                    }
                }
        );
    }

    @Override
    protected void initView() {
        // Finds the title views and hides the left button, then builds the sections inside the
        // layout inflated in onCreateView.
        gridViewRecommand = (NoScrollGridView) getView().findViewById(R.id.gv_life_recommand);
        tvTtile = (TextView) getView().findViewById(R.id.tv_title);
        tvTtile.setText("生活");
        getView().findViewById(R.id.leftBtn).setVisibility(View.GONE);
        loadServiceType();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onEventMainThread(MessageTranslate msg) {

    }


}
