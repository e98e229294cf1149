package net.fennelor.app.onejob.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

/**
 * Posts to the server on one AsyncHttpClient whose cookie store keeps the session. Every answer
 * goes through CommonResponseHandler, which logs in again by token when the session is gone and
 * then repeats the request.
 */
public class HttpClientUtil {

    private static AsyncHttpClient client;
    private static Context clientContext;
    private static PersistentCookieStore cookieStore;

    public static void post(Context context, String url, RequestParams params, InnerResponseHandler handler) {
        getClient(context).post(context, url, params, new CommonResponseHandler(handler, context, url, params));
    }

    private static synchronized AsyncHttpClient getClient(Context context) {
        Context app = context.getApplicationContext();
        if (client == null || clientContext != app) {
            client = new AsyncHttpClient();
            cookieStore = new PersistentCookieStore(app);
            client.setCookieStore(cookieStore);
            clientContext = app;
        }
        return client;
    }

    /** Forgets the client's cookies (the session), as logout needs. */
    public static synchronized void clearCookies() {
        if (cookieStore != null) {
            cookieStore.clear();
        }
    }
}
