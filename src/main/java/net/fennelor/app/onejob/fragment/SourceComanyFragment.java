/*
 * Shows the source company of the job open in JobDetailActivity: its picture, description,
 * distance and address, and a list of related jobs. initView caches the views and reads the
 * company id from the hosting activity. initData then asks CompanyProviderImpl and JobProviderImpl
 * for the company and its related jobs, with this fragment as the listener. The two callbacks
 * store what arrives and post the view updates to the UI thread. The map rows open
 * JobLocationActivity from the loaded company, and list rows open another JobDetailActivity for
 * the tapped job.
 */
package net.fennelor.app.onejob.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.job.JobDetailActivity;
import net.fennelor.app.onejob.activity.job.JobLocationActivity;
import net.fennelor.app.onejob.adapter.JobListAdapter;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.entity.CompanyEntity;
import net.fennelor.app.onejob.entity.JobEntity;
import net.fennelor.app.onejob.helper.manager.CompanyMgr;
import net.fennelor.app.onejob.model.work.CompanyProvider;
import net.fennelor.app.onejob.model.work.JobProvider;
import net.fennelor.app.onejob.model.work.impl.CompanyProviderImpl;
import net.fennelor.app.onejob.model.work.impl.JobProviderImpl;
import net.fennelor.app.onejob.model.work.listener.CompanyInfoLoadListener;
import net.fennelor.app.onejob.model.work.listener.JobRelatedListener;
import net.fennelor.app.onejob.widget.AutoSizeListView;

/**
 * 输出单位信息
 */
public class SourceComanyFragment extends BaseFragment implements CompanyInfoLoadListener,JobRelatedListener{

    /**
     * Read from the hosting JobDetailActivity in initView. initCompanyInfo skips the company load
     * while this is null, so initView must run before initData.
     */
    private String companyId;
    private TextView tv_commpany_ins; // 公司简述
    private TextView tvDistance;
    private TextView tvWorkAddress;
    private ImageView iv_company_ima;// 公司设计图
    private CompanyProvider companyProvider;
    /**
     * Null until onCompanyInfoLoaded accepts a result. Both map click handlers return early while
     * it is null.
     */
    private CompanyEntity companyEntity;
    private AutoSizeListView listView;
    private JobListAdapter workListAdapter;

    private JobProvider jobProvider;
    /**
     * Options for the company picture: it is kept in the memory and disk caches and decoded as
     * RGB_565, which takes 2 bytes per pixel instead of the 4 that ARGB_8888 takes.
     */
    private DisplayImageOptions options;
    private ImageView ivIcon;

    @Override
    public void initData() {
        initCompanyInfo();
        initJobData();
    }

    @Override
    protected void initView() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ivIcon = (ImageView)getView().findViewById(R.id.icon_position);
        // The cast requires the fragment to be hosted by JobDetailActivity; any other host throws
        // ClassCastException here.
        companyId = ((JobDetailActivity) getActivity()).getSourceComanyId();
        iv_company_ima = (ImageView) getView().findViewById(R.id.iv_company_ima);
        tv_commpany_ins = (TextView) getView().findViewById(R.id.tv_commpany_ins);
        tvDistance = (TextView)getView().findViewById(R.id.tv_distance);
        tvWorkAddress = (TextView)getView().findViewById(R.id.tv_work_adress);
        companyId = ((JobDetailActivity) getActivity()).getSourceComanyId();

        listView = (AutoSizeListView) getView().findViewById(R.id.job_lv);
        // The adapter starts with no rows; onJobRelatedLoaded fills it once the related jobs
        // arrive.
        workListAdapter = new JobListAdapter(getContext(), null);
        listView.setAdapter(workListAdapter);
        listView.setFocusable(false);
    }

    @Override
    protected void initListener() {
        // Opens the map screen on the agency's position, like ll_map below; nothing opens before
        // the agency has loaded.
        getView().findViewById(R.id.ll_job_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (companyEntity == null) {
                    return;
                }
                // JobLocationActivity receives the company's addressGPS under the key "ll",
                // together with its name and address.
                Intent intent = new Intent(getActivity(), JobLocationActivity.class);
                intent.putExtra("ll", companyEntity.addressGPS);
                intent.putExtra("name", companyEntity.name);
                intent.putExtra("address", companyEntity.address);
                startActivity(intent);
            }
        });

        getView().findViewById(R.id.ll_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (companyEntity == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), JobLocationActivity.class);
                intent.putExtra("ll", companyEntity.addressGPS);
                intent.putExtra("name", companyEntity.name);
                intent.putExtra("address", companyEntity.address);
                startActivity(intent);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position ,long id){

                // Each tap opens a new JobDetailActivity for the tapped related job. It passes
                // that job's id, company id, source company id and employment mode, all read from
                // the adapter row at position.
                Intent intent = new Intent(getActivity(), JobDetailActivity.class);
                intent.putExtra("job_id", ((JobEntity) workListAdapter.getItem(position)).id);
                intent.putExtra("company_id", ((JobEntity) workListAdapter.getItem(position)).companyId);
                intent.putExtra("source_comany_id", ((JobEntity) workListAdapter.getItem(position)).sourceCompanyId);
                intent.putExtra("employment_mode", ((JobEntity) workListAdapter.getItem(position)).employmentMode);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstance){
        // Inflated with no parent, so the root's layout_ attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.source_company_fragment,null);
    }

    /**
     * 初始化公司信息
     */
    private void initCompanyInfo(){
        // Created on the first call only and reused on later calls.
        if (companyProvider == null){
            companyProvider = new CompanyProviderImpl();
        }
        if (companyId != null) {
            // Results come back through onCompanyInfoLoaded. The call also passes the value of
            // getBackaloneService().getJWD().
            companyProvider.loadSourceCompanyInfo(companyId, getBackaloneService().getJWD(), this);
        }
    }

    /**
     * 初始化工作列表
     */
    private void initJobData(){
        if (jobProvider == null){
            jobProvider = new JobProviderImpl();
        }

        // Same host cast as in initView. The current job's id goes with companyId, and the list
        // comes back through onJobRelatedLoaded.
        String jobId = ((JobDetailActivity) getActivity()).getJobId();
        jobProvider.loadSourceRelatedJob(companyId, jobId, this,getBackaloneService().getJWD());
    }

    @Override
    public void onEventMainThread(MessageTranslate msg){
    }

    /**
     * Runs on the UI thread after companyEntity is set. The picture URL is ApiConstant.imgSrc +
     * ApiConstant.companyImgDir + id + "_desc.jpg", so id "42" ends in "42_desc.jpg".
     */
    private void updateCompany(){
        ImageLoader.getInstance().displayImage(ApiConstant.imgSrc + ApiConstant.companyImgDir + companyEntity.id+"_desc.jpg",iv_company_ima, options,null);
        tv_commpany_ins.setText(companyEntity.description);
        tvDistance.setText(companyEntity.distance);
        // A distance containing "-1" hides both the distance text and the location icon. Any other
        // value shows both, so views hidden for one company reappear when a later load has a real
        // distance.
        if (companyEntity.distance.contains("-1")) {
            tvDistance.setVisibility(View.GONE);
            ivIcon.setVisibility(View.GONE);
        } else {
            tvDistance.setText(companyEntity.distance);
            tvDistance.setVisibility(View.VISIBLE);
            ivIcon.setVisibility(View.VISIBLE);
        }
        tvWorkAddress.setText(companyEntity.address);
    }

    /**
     * May be called off the main thread, so view updates are posted with runOnUiThread. The entity
     * is also cached in CompanyMgr under companyId. An answer that comes after the fragment has
     * left its activity is dropped.
     */
    @Override
    public void onCompanyInfoLoaded(boolean result,CompanyEntity company){
        // Accepted when either the flag is true or an entity came back, so a false flag with a
        // non-null entity still updates the views.
        if((result || company != null) && getActivity() != null){
            companyEntity = company;
            CompanyMgr.getInstance().putCompanyEntity(companyId,companyEntity);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateCompany();
                }
            });
        }
    }

    /**
     * The rows replace the adapter's, since every resume loads the whole list again. The data is
     * changed and the list refreshed together on the UI thread, unless the fragment has left its
     * activity.
     */
    @Override
    public void onJobRelatedLoaded(final boolean result, final List<JobEntity> jobList){
        // Uses the same test as onCompanyInfoLoaded: a true flag or a non-null list is enough.
        if ((result || jobList != null) && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    workListAdapter.setData(jobList);
                    workListAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
