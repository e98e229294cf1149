/*
 * Fetches one job's detail with an asynchronous OkHttp GET and parses the body into a
 * JobDetailBean with Gson. It hands the listener a JobDetailEntity built from the bean's item, on
 * OkHttp's callback thread. ll is added to the query only when it is not null.
 */
package net.fennelor.app.onejob.model.work.impl;

import java.io.IOException;

import net.fennelor.app.onejob.bean.JobDetailBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.entity.JobDetailEntity;
import net.fennelor.app.onejob.model.work.JobDetailProvider;
import net.fennelor.app.onejob.model.work.listener.JobDetailProviderListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class JobDetailProviderImpl extends BaseImpl implements JobDetailProvider {

    @Override
    public void loadJobDetail(String jobId, String ll, final JobDetailProviderListener listener) {
        // For example, jobId 7 with a null ll gives JOB_DETAIL + "?jobRecruitId=7"; a non-null ll
        // adds "&ll=" and its value.
        String url = ApiConstant.JOB_DETAIL + "?jobRecruitId=" + jobId;
        if (ll != null) {
            url += "&ll=" + ll;
        }
        Request request = new Request.Builder().url(url).get().build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onJobDetailLoaded(false, null);
                }
            }

            // Reports true only with a parsed entity; every other path reports false.
            @Override
            public void onResponse(Call call, Response response){
                JobDetailEntity entity = null;
                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        JobDetailBean bean = gson.fromJson(result, JobDetailBean.class);
                        JobDetailBean.JobDetailDataBean.JobDetailItemBean itemBean = bean.getData().getItem();
                        // A response without an item leaves entity null and is reported as false
                        // below, without throwing.
                        if (itemBean != null) {
                            entity = JobDetailEntity.build(itemBean);
                        }
                    }

                    if (listener != null) {
                        listener.onJobDetailLoaded(entity != null, entity);
                    }
                } catch (Exception e) {
                    // Reached when the body cannot be read or parsed, or when the response has no
                    // data object.
                    listener.onJobDetailLoaded(false, null);
                }

            }
        });
    }
}
