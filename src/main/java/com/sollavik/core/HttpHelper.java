/*
 * Posts the utm fields to an attribution endpoint and reports through HttpCallback whether
 * attribution succeeded and which key to use. Debuggable builds and organic Play installs skip the
 * request and report the default key at once, on the calling thread. One static client with two
 * retries and a 3000 ms timeout serves all calls, and the static isLoading flag drops a call made
 * while a request is pending.
 */
package com.sollavik.core;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class HttpHelper {

    private static AsyncHttpClient client = new AsyncHttpClient();

    private static final boolean attributeDebuggable = true;

    static {
        client.setMaxRetriesAndTimeout(2, 3000);
    }

    /**
     * Set just before the post and cleared in onSuccess and onFailure; a call made while it is
     * true returns without invoking its callback, so that caller hears nothing.
     */
    public static boolean isLoading = false;

    public interface HttpCallback {
        void report(boolean isSuccess, String app_name);
    }

    public static void attribute(Context context, String ntwk, String app, String utm_source,
                                 String utm_term, String utm_content, String utm_campaign, String utm_medium, final HttpCallback callback) {

        if(AttributionManager.isDebuggable(context))
        {
            //debuggable builds are not attributed, report the default key
            callback.report(true, AttributionManager.koch_key);
            return;
        }

        // Both values must match exactly; they are never null when they come from getData, which
        // returns "" for missing fields.
        if(utm_source.equals("google-play") && utm_medium.equals("organic"))
        {
            callback.report(true, AttributionManager.koch_key); //report default behavior without attribution
            return;
        }

        if(isLoading)
            return;

        String url = "https://attribution.example/attribute";

        RequestParams params = new RequestParams();
        params.put("ntwk", ntwk);
        params.put("app", app);
        params.put("utm_source", utm_source);
        params.put("utm_term", utm_term);
        params.put("utm_content", utm_content);
        params.put("utm_campaign", utm_campaign);
        params.put("utm_medium", utm_medium);

        isLoading = true;
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                isLoading = false;
                // Any other status, including other 2xx codes, counts as failure.
                if(statusCode==200) {
                    try {

                        // Expects a boolean "sr" and an optional string "key"; {"sr":true} reports
                        // (true, null), which AttributionManager ignores. A missing "sr" or a body
                        // that is not JSON throws and reports false.
                        JSONObject object = new JSONObject(new String(responseBody));
                        String app_name = null;
                        if(object.has("key"))
                            app_name = object.getString("key");
                        callback.report(object.getBoolean("sr"), app_name);
                    } catch (Exception e) {
                        callback.report(false, null);
                    }
                } else
                    callback.report(false, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                callback.report(false, null);
                // The callback runs before the flag clears, so an attribute call made from inside
                // it would be dropped.
                isLoading = false;
            }
        });

    }
}
