package com.valtavo.hopper.vpngate;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A server of the VPN Gate list; its OpenVPN config comes Base64 encoded in the list.
 */
public class Server {
    public final String hostName;
    public final String ip;
    /**
     * This stays null until loadServerConfig runs, and becomes null again when decoding fails.
     */
    public String ovpnConfigData;
    private final String ovpnConfigBase64;

    public Server(String hostName, String ip, String ovpnConfigBase64) {
        this.hostName = hostName;
        this.ip = ip;
        this.ovpnConfigBase64 = ovpnConfigBase64;
    }

    public interface onServerConfigLoaded {
        void onLoaded();

        void onFailed();
    }

    /** Decodes the config into ovpnConfigData; an empty or undecodable one fails. */
    public void loadServerConfig(onServerConfigLoaded listener) {
        try {
            // The MIME decoder accepts the line breaks that wrapped Base64 carries.
            ovpnConfigData = new String(Base64.getMimeDecoder().decode(ovpnConfigBase64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            ovpnConfigData = null;
        }
        // Exactly one listener method is called, synchronously on the caller's thread.
        if (ovpnConfigData == null || ovpnConfigData.trim().isEmpty()) {
            listener.onFailed();
        } else {
            listener.onLoaded();
        }
    }
}
