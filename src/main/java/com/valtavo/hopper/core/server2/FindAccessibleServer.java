/*
 * Loads a JSON list of VPN server entries from ServerURL, picks one entry at random from a named
 * array inside a named object, and probes that entry's addresses until one answers a "/ping"
 * request with {"answer":"pong"}. The public entry point takes the class lock and calls
 * getUnblockedSelectedServer, which uses getJson, getServersArray and getOVPNFinalServer.
 * getOVPNFinalServer calls isAccessible, which uses createDomainURL and getJson, and then
 * getServerFromObject. Each selection step returns null on failure instead of throwing.
 */
package com.valtavo.hopper.core.server2;

import android.content.Context;

import com.valtavo.hopper.core.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AntiLog;

public class FindAccessibleServer {
	/**
	 * Read once when the class loads; the system property hopper.servers.url overrides the
	 * default.
	 */
	private static String ServerURL = System.getProperty("hopper.servers.url", "https://servers.hopper.example/vpn_config");
	
	private static final String SUB_URL = "/ping";
	private static final String SERVER_ANSWER = "answer";
	private static final String SERVER_CORRECT_ANSWER = "pong";
	
	public static final String JSON_FREE = "free";
	public static final String JSON_VPN_CONFIGURATION = "vpn_config";
	public static final String JSON_VPN_CONFIGURATION_ADDRESS = "address";
	private static final String JSON_VPN_CONFIGURATION_COUNTRY = "country";
	private static final String JSON_VPN_CONFIGURATION_ENCRYPTION_METHOD = "encryption_algorithm";
	private static final String JSON_VPN_CONFIGURATION_PORT = "port";
	private static final String JSON_VPN_CONFIGURATION_TITLE = "title";
	private static final String JSON_VPN_CONFIGURATION_USER_NAME = "username";
	private static final String JSON_VPN_CONFIGURATION_PASSWORD = "password";

	protected static String createDomainURL(String URL) {
		
		if (!(URL.contains("http") || URL.contains("HTTP"))) {
			URL = "http://" + URL; 
		}
		
		if (URL.charAt(URL.length() - 1) == '/' && SUB_URL.charAt(0) == '/') {
			URL += SUB_URL.substring(1);
		} else if (URL.charAt(URL.length() - 1) != '/' && SUB_URL.charAt(0) != '/') {
			URL += "/" + SUB_URL;
		} else {
			URL += SUB_URL;
		}
		return URL;
	}
	
	/**
	 * Plain GET with 1500 ms connect and read timeouts; any failure, including an HTTP error
	 * status that makes getInputStream throw, a timeout, or a body that is not a JSON object,
	 * yields null.
	 */
	public static JSONObject getJson(String url) {

		try {
			URL mUrl = new URL(url);

			HttpURLConnection mConnection = (HttpURLConnection) mUrl
					.openConnection();

			mConnection.setRequestMethod("GET");
			mConnection.setRequestProperty("Accept", "application/json");
			mConnection.setRequestProperty("Content-Type", "application/json");
			mConnection.setConnectTimeout(1500);
			mConnection.setReadTimeout(1500);

			InputStream content = mConnection.getInputStream();
			String res = Utils.convertStreamToString(content);
			JSONObject mJSON = new JSONObject(res);
			mConnection.disconnect();

			return mJSON;

		} catch (Exception e) {
			AntiLog.KillLog(); 
			return null;
		}
	}
	
	/**
	 * Returns null for a null or empty entry; an empty address array makes nextInt(0) throw, which
	 * the caller catches.
	 */
	private static Server getOVPNFinalServer(Context mContext,
			JSONObject bestJSON) throws Exception {

		// for protecting null pointer exception
		if (bestJSON == null || bestJSON.length() == 0) {
			return null;
		}
		
		JSONArray serversAddressesArray = bestJSON.getJSONArray(JSON_VPN_CONFIGURATION_ADDRESS);
		Random generator = new Random();
		int textAddressId = 0;
		int firstAddressId = generator.nextInt(serversAddressesArray.length());

		// try each address, from a random one, until one answers the ping
		for (int i = 0; i < serversAddressesArray.length(); i++) {
			// Starting at a random index and wrapping spreads load; with 3 addresses and a start
			// of 2 the order is 2, 0, 1.
			textAddressId = (firstAddressId + i) % serversAddressesArray.length();

			if (isAccessible(serversAddressesArray.getString(textAddressId))) {
				// The address array is replaced in the caller's object by the single working
				// address, so getServerFromObject can read it with getString.
				bestJSON.remove(JSON_VPN_CONFIGURATION_ADDRESS);
				bestJSON.put(JSON_VPN_CONFIGURATION_ADDRESS,
						serversAddressesArray.getString(textAddressId));
				return getServerFromObject(bestJSON);
			}

		}

		return null;
	}

	/**
	 * The class lock makes concurrent callers fetch and probe one at a time; the entry comes from
	 * vpn_config.free.
	 */
	public static Server getOVPNUnblockedFreeSelectedServer(final Context mContext) {
		synchronized (FindAccessibleServer.class) {
			Server server_config = null;
			try {
				server_config = getUnblockedSelectedServer(
						mContext, JSON_FREE, JSON_VPN_CONFIGURATION);
			} catch (Exception e) {
				server_config = null;
			}
			return server_config;
		}
	}
	
	/**
	 * All seven fields are required, so a missing or mistyped one throws JSONException; the UDP
	 * flag is always true here.
	 */
	public static Server getServerFromObject(JSONObject config) throws JSONException {

		int port = config.getInt(JSON_VPN_CONFIGURATION_PORT);
		String name = config.getString(JSON_VPN_CONFIGURATION_TITLE);
		String country = config.getString(JSON_VPN_CONFIGURATION_COUNTRY);
		String address = config.getString(JSON_VPN_CONFIGURATION_ADDRESS);
		String encryption = config.getString(JSON_VPN_CONFIGURATION_ENCRYPTION_METHOD);
		String username = config.getString(JSON_VPN_CONFIGURATION_USER_NAME);
		String password = config.getString(JSON_VPN_CONFIGURATION_PASSWORD);

		return new Server(name, country, address, port, encryption,
				username, password, true);
	}

	/**
	 * Resolves mJSON[objectID][value], e.g. root.vpn_config.free.
	 */
	private static JSONArray getServersArray(JSONObject mJSON, String value,
			String objectID) throws Exception {
		return mJSON.getJSONObject(objectID).getJSONArray(value);
	}

	/**
	 * Only the one randomly chosen entry is probed; if none of its addresses answers, null is
	 * returned without trying other entries.
	 */
	public static Server getUnblockedSelectedServer(Context mContext, String value,
			String objectID) {

		JSONObject mJSON = getJson(ServerURL);

		if (mJSON == null) {
			return null;
		}

		try {
			JSONArray serversArray = getServersArray(mJSON, value, objectID);
			Random rand = new Random();

			JSONObject servers = serversArray.getJSONObject(rand.nextInt(serversArray.length()));
			return getOVPNFinalServer(mContext, servers);
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * A missing "answer" key throws JSONException, which is caught and gives false.
	 */
	public static boolean isAccessible(String URL) {

		try {

			String domain = createDomainURL(URL);
			JSONObject res = getJson(domain);

			if (res != null && res.getString(SERVER_ANSWER).equals(SERVER_CORRECT_ANSWER)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			AntiLog.KillLog();
		}
		return false;
	}

}
