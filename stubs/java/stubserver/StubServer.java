package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the servers the app calls, which cannot be reached here. One HTTP server on
 * 127.0.0.1 computes every answer from a data file (stubs/data/servers.json):
 * /api/iphone/ the VPN Gate CSV list; /servers and /config the VPN Master list and the encrypted
 * config of one server (or the configData that the data file gives it as it is); /countries the touch country list; /vpn_config FindAccessibleServer's
 * JSON, whose addresses point at this server; /ping its answer "pong".
 */
public class StubServer {
    private final JSONObject data;
    private final HttpServer server;

    private interface Answer {
        void answer(HttpExchange exchange) throws IOException, JSONException;
    }

    public StubServer(String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/api/iphone/", exchange -> reply(exchange, 200, vpnGateCsv()));
        route("/servers", exchange -> reply(exchange, 200, masterList()));
        route("/config", this::masterConfig);
        route("/countries", exchange -> reply(exchange, 200, touchCountries()));
        route("/vpn_config", exchange -> reply(exchange, 200, touchConfig()));
        route("/ping", exchange -> reply(exchange, 200, "{\"answer\":\"pong\"}"));
        server.start();
    }

    private void route(String path, Answer answer) {
        server.createContext(path, exchange -> {
            try {
                answer.answer(exchange);
            } catch (JSONException e) {
                reply(exchange, 500, "{\"error\":\"bad data file\"}");
            }
        });
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's server settings at this server. */
    public void configureApp() {
        System.setProperty("hopper.vpngate.url", baseUrl() + "/api/iphone/");
        System.setProperty("hopper.vpnmaster.url", baseUrl());
        System.setProperty("hopper.touch.url", baseUrl() + "/countries");
        System.setProperty("hopper.servers.url", baseUrl() + "/vpn_config");
    }

    public void stop() {
        server.stop(0);
    }

    private String vpnGateCsv() throws JSONException {
        StringBuilder csv = new StringBuilder("*vpn_servers\r\n#HostName,IP,Score,Ping,Speed,CountryLong,CountryShort,"
                + "NumVpnSessions,Uptime,TotalUsers,TotalTraffic,LogType,Operator,Message,OpenVPN_ConfigData_Base64\r\n");
        JSONArray servers = data.getJSONArray("vpngate");
        for (int i = 0; i < servers.length(); i++) {
            JSONObject s = servers.getJSONObject(i);
            csv.append(String.join(",", s.getString("host"), s.getString("ip"), String.valueOf(s.getLong("score")),
                    String.valueOf(s.getInt("ping")), String.valueOf(s.getLong("speed")), s.getString("countryLong"),
                    s.getString("countryShort"), "0", "0", "0", "0", "2weeks", "stub", "",
                    Base64.getEncoder().encodeToString(s.getString("config").getBytes(StandardCharsets.UTF_8)))).append("\r\n");
        }
        return csv.append("*\r\n").toString();
    }

    private String masterList() throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray servers = data.getJSONObject("vpnmaster").getJSONArray("servers");
        for (int i = 0; i < servers.length(); i++) {
            JSONObject s = servers.getJSONObject(i);
            list.put(new JSONObject().put("countryCode", s.getString("countryCode"))
                    .put("countryName", s.getString("countryName")).put("imgRsrc", s.getString("imgRsrc")));
        }
        return list.toString();
    }

    /** Answers the server asked for, its config encrypted for the client whose certificate it names. */
    private void masterConfig(HttpExchange exchange) throws IOException, JSONException {
        JSONObject master = data.getJSONObject("vpnmaster");
        JSONObject request;
        try (InputStream in = exchange.getRequestBody()) {
            request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            reply(exchange, 400, "{\"error\":\"bad request\"}");
            return;
        }
        if (!master.getString("certificate").equals(request.optString("certificate"))) {
            reply(exchange, 403, "{\"error\":\"unknown certificate\"}");
            return;
        }
        JSONArray servers = master.getJSONArray("servers");
        for (int i = 0; i < servers.length(); i++) {
            JSONObject s = servers.getJSONObject(i);
            if (s.getString("countryCode").equalsIgnoreCase(request.optString("countryCode"))) {
                reply(exchange, 200, new JSONObject().put("countryCode", s.getString("countryCode"))
                        .put("countryName", s.getString("countryName"))
                        .put("configData", s.has("configData") ? s.getString("configData") : encrypt(master.getString("key"), s.getString("config")))
                        .put("userName", s.getString("userName")).put("password", s.getString("password")).toString());
                return;
            }
        }
        reply(exchange, 404, "{\"error\":\"no such server\"}");
    }

    private static String encrypt(String key, String text) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[16 + encrypted.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(encrypted, 0, out, 16, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String touchCountries() throws JSONException {
        JSONArray countries = new JSONArray();
        for (Iterator<String> keys = data.getJSONObject("touch").keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("free")) countries.put(new JSONObject().put("country", key));
        }
        return countries.toString();
    }

    /** The touch servers by list, each with this server's address to ping. */
    private String touchConfig() throws JSONException {
        JSONObject lists = new JSONObject();
        JSONObject touch = data.getJSONObject("touch");
        for (Iterator<String> keys = touch.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONArray servers = new JSONArray();
            for (int i = 0; i < touch.getJSONArray(key).length(); i++) {
                JSONObject s = new JSONObject(touch.getJSONArray(key).getJSONObject(i).toString());
                servers.put(s.put("address", new JSONArray().put("127.0.0.1:" + server.getAddress().getPort())));
            }
            lists.put(key, servers);
        }
        return new JSONObject().put("vpn_config", lists).toString();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("*") ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
