package com.valtavo.hopper.vpnmaster;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A VPN Master server as its API gives it (read with Gson). The API answers a config request only
 * for a client that names its certificate, and sends the config encrypted for that client:
 * Base64 of a 16-byte IV followed by the AES/CBC/PKCS5Padding cipher text.
 */
public class VPNMasterServer {
    private static final String CLIENT_CERTIFICATE = "hopper-android-1";
    /**
     * AES needs a 16, 24 or 32 byte key, and these 16 ASCII characters give 16 bytes.
     */
    private static final byte[] CLIENT_KEY = "h0pp3r-vpn-m4st3".getBytes(StandardCharsets.US_ASCII);

    public String countryCode;
    public String countryName;
    public String imgRsrc;
    public String configData;
    public String userName;
    public String password;
    public String certificate;

    /**
     * Gson uses this no-arg constructor.
     */
    public VPNMasterServer() {
    }

    /**
     * The adapter's "fastest server" entry uses this constructor, which leaves imgRsrc and the
     * config fields null.
     */
    VPNMasterServer(String countryCode, String countryName) {
        this.countryCode = countryCode;
        this.countryName = countryName;
    }

    /** Names the client certificate in the config request. */
    public void setCertificate() {
        certificate = CLIENT_CERTIFICATE;
    }

    /** Turns the encrypted configData into the OpenVPN config text; throws if it does not decrypt. */
    public void decryptServerConfig() throws Exception {
        // The first 16 bytes are the IV and the rest is cipher text; under 32 bytes there is no
        // room for an IV and one block, so the call throws.
        byte[] data = Base64.getDecoder().decode(configData);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CLIENT_KEY, "AES"),
                new IvParameterSpec(Arrays.copyOf(data, 16)));
        // This replaces configData in place, so call it once per loaded config.
        configData = new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }
}
