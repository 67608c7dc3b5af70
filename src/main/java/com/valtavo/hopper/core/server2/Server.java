/*
 * Holds one VPN server's connection settings: endpoint, title, country, credentials, cipher and
 * UDP flag, plus a key and tunnelling port. The two constructors fill different subsets, so fields
 * a constructor skips stay null, 0 or false. getEncryption turns short cipher names into full
 * cipher strings, and getDefaultServer fills the current instance with fixed values.
 */
package com.valtavo.hopper.core.server2;

import android.content.Context;

public class Server {
	private String address;
	private int port;
	private String title;
	private String country;
	private String key;
	private String encryptionMethod;
	private String userName;
	private String password;
	private boolean useUdp;
	private int tunnellingPort;

	public Server() {
	}

	/**
	 * The cipher passes through getEncryption, so a null encryption throws NullPointerException;
	 * key and tunnellingPort stay unset.
	 */
	public Server(String title, String country, String address, int port, String encryption, String userName, String password, boolean isUdp) {
		this.port = port;
		this.title = title;
		this.country = country;
		this.address = address;
		this.userName = userName;
		this.password = password;
		this.useUdp = isUdp;
		this.encryptionMethod = getEncryption(encryption);
	}

	/**
	 * Leaves cipher and credentials null and useUdp false.
	 */
	public Server(String title, String country, String key, String address, int port, int tunnellingPort) {
		this.country = country;
		this.title = title;
		this.port = port;
		this.key = key;
		this.address = address;
		this.tunnellingPort = tunnellingPort;

	}

	public String getAddress() {
		return address;
	}

	/**
	 * Fills this server with fixed default values.
	 */
	public Server getDefaultServer(Context mContext) {
		this.country = "US";
		this.address = "vpn-default.example";
		this.title = "US Server";
		this.port = 7268;
		this.userName = "vpnuser@mail.example";
		this.password = "PASSWORD_PLACEHOLDER";
		this.useUdp = true;
		this.encryptionMethod = getEncryption("aes128");
		// Returns this same instance, not a copy, so holders of it see the overwritten fields; key
		// and tunnellingPort keep their old values.
		return this;
	}

	/**
	 * Case-sensitive: "aes128" and "aes256" map to CBC names, but 192-bit only matches the full
	 * "AES-192-CBC"; any other input, including "AES-128-CBC", becomes "BF-CBC".
	 */
	public String getEncryption(String encryptionMethod) {
		if (encryptionMethod.equals("aes128")) {
			return "AES-128-CBC";

		} else if (encryptionMethod.equals("aes256")) {
			return "AES-256-CBC";

		} else if (encryptionMethod.equals("AES-192-CBC")) {
			return "AES-192-CBC";

		}

		return "BF-CBC";

	}

	public String getEncryptionMethod() {
		return encryptionMethod;
	}

	public String getKey() {
		return key;
	}

	public String getPassword() {
		return password;
	}

	public int getPort() {
		return port;
	}

	public String getTitle() {
		return title;
	}

	public int getTunnellingPort() {
		return tunnellingPort;
	}

	public boolean getUseUDP() {
		return useUdp;
	}

	public String getUserName() {
		return userName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setEncryptionMethod(String encryptionMethod) {
		this.encryptionMethod = encryptionMethod;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTunnellingPort(int tunnelPort) {
		this.tunnellingPort = tunnelPort;
	}

	@Override
	public String toString() {
		// Includes every field except key and tunnellingPort.
		return "Server{" +
				"port=" + port +
				", title='" + title + '\'' +
				", country='" + country + '\'' +
				", address='" + address + '\'' +
				", encryptionMethod='" + encryptionMethod + '\'' +
				", userName='" + userName + '\'' +
				", password='" + password + '\'' +
				", useUdp=" + useUdp +
				'}';
	}
}
