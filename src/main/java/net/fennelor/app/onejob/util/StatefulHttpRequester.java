package net.fennelor.app.onejob.util;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import net.fennelor.app.onejob.bean.BaseBean;

/**
 * 保存状态的http请求(面向页面)<br/>
 */

public class StatefulHttpRequester {

    private static final Loger loger = Loger.getLoger(StatefulHttpRequester.class);
    private Context context;
    /**
     * Key is url + "?" + params, e.g. "a/b?" when params are null. Each load adds a false entry,
     * and only its success turns it true.
     */
    private Map<String, Boolean> jsons = new HashMap<>(); // 记录页面通过异步请求来加载所有数据的请求，不能有任何服务器未响应的情况

    public StatefulHttpRequester(Context context) {
        this.context = context;
    }

    public void reset() {
        // Clear before reloading a page, or results from earlier loads count toward completion.
        jsons.clear();
    }

    /**
     * 是否所有指定的数据源全部被正确加载
     */
    public boolean isDataInitCompleted() {
        // An empty map means no load has started yet, so it reports false.
        return ( !jsons.isEmpty() && !jsons.containsValue(false) );
    }

    /**
     * load data, and save state info<br/>
     */
    public void loadData(final String url, final RequestParams params, final InnerResponseHandler innerResponseHandler) {

        jsons.put(url + "?" + (params == null ? "" : params.toString()), false);
        HttpClientUtil.post(context, url, params, new InnerResponseHandler(innerResponseHandler.getBeanClass()) {
            public void onSuccess(BaseBean basebean) {
                // The caller's handler runs first. If it throws, the success is not recorded.
                innerResponseHandler.onSuccess(basebean);

                // 记录请求的状态
                if (basebean.getSuccess()==1) {
                  jsons.put(url + "?" + (params == null ? "" : params.toString()), true);
                }
            };

            public void onFinish() {
                innerResponseHandler.onFinish();
            };

            public void onFailure() {
                innerResponseHandler.onFailure();
            };
        });
    }

    /**
     * submit data<br/>
     */
    public void submitData(String url, final RequestParams params, final InnerResponseHandler innerResponseHandler) {

        // Same forwarding as loadData, but nothing is recorded, so submits never affect
        // isDataInitCompleted.
        HttpClientUtil.post(context, url, params, new InnerResponseHandler(innerResponseHandler.getBeanClass()) {
            public void onSuccess(BaseBean basebean) {
                innerResponseHandler.onSuccess(basebean);
            };

            public void onFinish() {
                innerResponseHandler.onFinish();
            };

            public void onFailure() {
                innerResponseHandler.onFailure();
            };
        });
    }
}
