package com.valtavo.hopper.vpngate;

import com.valtavo.hopper.core.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the VPN Gate server list (its CSV API: a "*vpn_servers" line, a "#HostName,IP,..." header,
 * one row a server, a closing "*") and groups the servers by country. The system property
 * "hopper.vpngate.url" gives its address.
 */
public class NetworkUtils {
    /**
     * Rows with fewer fields are skipped, and the indices below assume the column order of the
     * header.
     */
    private static final int COLUMNS = 15;
    private static final int HOST_NAME = 0, IP = 1, COUNTRY_LONG = 5, COUNTRY_SHORT = 6, CONFIG = 14;

    /**
     * This must be set before load(), because the worker thread calls it without a null check.
     */
    private onServersLoadedCallback callback;

    public interface onServersLoadedCallback {
        void onServersLoaded(List<Country> countries);

        void onServerLoadFailure();
    }

    public void setOnServerLoadedCallback(onServersLoadedCallback callback) {
        this.callback = callback;
    }

    /** Loads the list off the main thread; the callback runs on that thread. */
    public void load() {
        // Each call starts its own thread, and neither callback reaches the main thread, so
        // callers post UI work themselves.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Country> countries;
                try {
                    countries = parse(download());
                } catch (IOException e) {
                    callback.onServerLoadFailure();
                    return;
                }
                callback.onServersLoaded(countries);
            }
        }).start();
    }

    private String download() throws IOException {
        String url = System.getProperty("hopper.vpngate.url", "http://www.vpngate.net/api/iphone/");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            return Utils.convertStreamToString(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /** Countries in the order of the list; "*" and "#" lines and rows that are short are skipped. */
    public static List<Country> parse(String csv) {
        // LinkedHashMap keeps countries in the order their first server appears.
        Map<String, Country> countries = new LinkedHashMap<>();
        // This splits on both LF and CRLF line ends.
        for (String line : csv.split("\r?\n")) {
            if (line.isEmpty() || line.startsWith("*") || line.startsWith("#")) continue;
            // Limit -1 keeps trailing empty fields, so a row whose last columns are empty still
            // counts all 15.
            String[] row = line.split(",", -1);
            if (row.length < COLUMNS || row[COUNTRY_SHORT].isEmpty() || row[CONFIG].isEmpty()) continue;
            String code = row[COUNTRY_SHORT];
            Country country = countries.get(code);
            if (country == null) {
                // The flag is the drawable named by the lower-cased code; for example, JP gives
                // .../drawable/jp.
                country = new Country(row[COUNTRY_LONG], code,
                        "android.resource://com.valtavo.hopper/drawable/" + code.toLowerCase());
                countries.put(code, country);
            }
            country.getServers().add(new Server(row[HOST_NAME], row[IP], row[CONFIG]));
        }
        return new ArrayList<>(countries.values());
    }
}
