package net.fennelor.app.onejob.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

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
            client = new AsyncHttpClient() {
                @Override
                protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                               String contentType, ResponseHandlerInterface responseHandler, Context context) {
                    // Each request gets its own context over the shared one (which holds the cookies): in
                    // one shared context, concurrent requests overwrite each other's connection.
                    return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
                }
            };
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
