/*
 * Fetches company details with an asynchronous OkHttp GET. Gson parses the body into a
 * CompanyBean, and its item is converted into a CompanyEntity for the listener. The listener is
 * called on OkHttp's callback thread, so a listener that touches views must switch threads itself.
 * Transport failures report false in both methods. Parse errors and non-2xx responses are reported
 * differently, so callers should test the entity as well as the flag.
 */
package net.fennelor.app.onejob.model.work.impl;

import android.util.Log;

import java.io.IOException;

import net.fennelor.app.onejob.bean.CompanyBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.entity.CompanyEntity;
import net.fennelor.app.onejob.model.work.CompanyProvider;
import net.fennelor.app.onejob.model.work.listener.CompanyInfoLoadListener;
import net.fennelor.app.onejob.util.Loger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class CompanyProviderImpl extends BaseImpl implements CompanyProvider {
    private Loger loger = Loger.getLoger(CompanyProviderImpl.class);

    @Override
    public void loadCompanyInfo(String companyId, final CompanyInfoLoadListener listener) {
        try {
            // A null companyId becomes the literal text null in the query.
            String url = ApiConstant.COMPANY_URL + "?companyId=" + companyId;
            Request request = new Request.Builder().url(url).get().build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Transport failures such as no connection or a timeout report false with no
                    // entity.
                    if (listener != null) {
                        listener.onCompanyInfoLoaded(false, null);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    CompanyEntity entity = null;
                    // A non-2xx response still reports true, but with a null entity, so callers
                    // must check the entity and not just the flag. A bad body or one without data
                    // reports false.
                    try {
                        if (response.isSuccessful()) {
                            // string() reads the whole body and can be called only once; a read
                            // error lands in the catch below.
                            String result = response.body().string();
                            CompanyBean bean = gson.fromJson(result, CompanyBean.class);
                            // If the body has no data object, getData() is null and this line
                            // throws, which reports false.
                            CompanyBean.DataBean.ItemBean itemBean = bean.getData().getItem();
                            entity = CompanyEntity.build(itemBean);
                        }
                        if (listener != null) {
                            listener.onCompanyInfoLoaded(true, entity);
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onCompanyInfoLoaded(false, null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // This only catches errors raised while building or enqueuing the request; the
            // callback has its own try.
            listener.onCompanyInfoLoaded(true, null);
        }

    }

    @Override
    public void loadSourceCompanyInfo(String companyId, String ll, final CompanyInfoLoadListener listener) {
        // Unlike loadCompanyInfo, building and enqueuing the request is not wrapped in a try, so
        // errors there reach the caller; ll is appended even when null.
        String url = ApiConstant.SOURCE_COMPANY_URL + "?companyId=" + companyId + "&ll=" + ll;
        Request request = new Request.Builder().url(url).get().build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onCompanyInfoLoaded(false, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                CompanyEntity entity = null;
                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        Log.d("result", result);
                        CompanyBean bean = gson.fromJson(result, CompanyBean.class);
                        CompanyBean.DataBean.ItemBean itemBean = bean.getData().getItem();
                        entity = CompanyEntity.build(itemBean);
                    }
                    if (listener != null) {
                        listener.onCompanyInfoLoaded(true, entity);
                    }
                } catch (Exception e) {
                    // Here a parse failure reports true with a null entity, where loadCompanyInfo
                    // reports false.
                    listener.onCompanyInfoLoaded(true, null);
                }

            }
        });
    }
}
