package com.valtavo.hopper.vpnmaster;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valtavo.hopper.core.Utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The VPN Master API: its server list, and the config of one server. Requests run off the main
 * thread and answer on it. The system property "hopper.vpnmaster.url" gives its address.
 */
public class Api {
    private final String baseUrl = System.getProperty("hopper.vpnmaster.url", "https://api.vpnmaster.example");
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
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONArray array = new JSONArray(request("/servers", null));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoaded(array);
                        }
                    });
                } catch (Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure();
                        }
                    });
                }
            }
        }).start();
    }

    /** Sends the server as JSON and answers with its config, credentials included. */
    public void loadServerConfig(final String serverJson, final onServerConfigLoaded listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject object = new JSONObject(request("/config", serverJson));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoaded(object);
                        }
                    });
                } catch (Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure();
                        }
                    });
                }
            }
        }).start();
    }

    /** A GET, or a POST of the body when there is one. */
    private String request(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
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
