package com.valtavo.hopper.vpnmaster;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valtavo.hopper.core.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The VPN Master API: its server list, and the config of one server. Requests run off the main
 * thread and answer on it. The system property "hopper.vpnmaster.url" gives its address.
 */
public class Api {
    /**
     * Paths are appended as they are, so a base ending in a slash would give a double slash.
     */
    private final String baseUrl = System.getProperty("hopper.vpnmaster.url", "https://api.vpnmaster.example");
    /**
     * It is bound to the main looper, so every listener call lands on the main thread whatever
     * thread started the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Api(Context context) {
    }

    public interface onVPNCountriesLoaded {
        void onLoaded(JSONArray array);

        void onFailure();
    }

    public interface onServerConfigLoaded {
        void onLoaded(JSONObject object);

        void onFailure();
    }

    public void getServerList(final onVPNCountriesLoaded listener) {
        request("/servers", null, new Answer() {
            @Override
            public void onAnswer(String body) throws JSONException {
                listener.onLoaded(new JSONArray(body));
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        });
    }

    /** Sends the server as JSON and answers with its config, credentials included. */
    public void loadServerConfig(final String serverJson, final onServerConfigLoaded listener) {
        request("/config", serverJson, new Answer() {
            @Override
            public void onAnswer(String body) throws JSONException {
                listener.onLoaded(new JSONObject(body));
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        });
    }

    /**
     * onAnswer may throw JSONException, which request turns into onFailure.
     */
    private interface Answer {
        void onAnswer(String body) throws JSONException;

        void onFailure();
    }

    /** Runs the request off the main thread and gives its answer on it; an answer that is no JSON fails. */
    private void request(final String path, final String body, final Answer answer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    response = fetch(path, body);
                } catch (IOException e) {
                    // An IO failure is carried as null and reported on the main thread like any
                    // other failure.
                    response = null;
                }
                final String result = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (result == null) {
                                answer.onFailure();
                            } else {
                                // The JSON is parsed before the listener is called, so a bad body
                                // reaches the listener only as onFailure.
                                answer.onAnswer(result);
                            }
                        } catch (JSONException e) {
                            answer.onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    /** A GET, or a POST of the body when there is one. */
    private String fetch(String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // setDoOutput makes HttpURLConnection send a POST; with no body the request stays a
            // GET.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                // The body stream is closed before the response is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            return Utils.convertStreamToString(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }
}
