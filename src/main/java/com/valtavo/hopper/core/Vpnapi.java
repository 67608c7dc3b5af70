package com.valtavo.hopper.core;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The touch protocol's API. The system property "hopper.touch.url" gives its address.
 */
public class Vpnapi {
    /**
     * This is read once per instance, so setting the property later affects only instances made
     * after that.
     */
    private final String countriesUrl = System.getProperty("hopper.touch.url", "https://api.hopper.example/countries");

    public Vpnapi(Context context) {
    }

    /** The countries with touch servers, objects with a "country" code; blocks, so call it off the main thread. */
    public JSONArray getCountries() throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(countriesUrl).openConnection();
        // The read timeout bounds each wait for data, not the whole download.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // An HTTP error status makes getInputStream throw IOException, and a body that is no
            // JSON array throws JSONException.
            return new JSONArray(Utils.convertStreamToString(connection.getInputStream()));
        } finally {
            connection.disconnect();
        }
    }
}
