/*
 * Gives each provider implementation an OkHttp client and a Gson instance, taken from HttpHelper
 * and GsonHelper as each object is built.
 */
package net.fennelor.app.onejob.model.work.impl;

import com.google.gson.Gson;

import net.fennelor.app.onejob.helper.GsonHelper;
import net.fennelor.app.onejob.helper.HttpHelper;

import okhttp3.OkHttpClient;

public class BaseImpl {
    public OkHttpClient httpClient=HttpHelper.getInstance().getOkHttpClient();
    public Gson gson=GsonHelper.getInstance().getGson();
}
