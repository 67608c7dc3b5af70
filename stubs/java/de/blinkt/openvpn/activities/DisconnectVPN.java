package de.blinkt.openvpn.activities;

import android.app.Activity;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Stand-in for the OpenVPN library's disconnect screen: it ends the connection and closes.
 */
public class DisconnectVPN extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Disconnects at once; the library's screen asks the user first.
        super.onCreate(savedInstanceState);
        OpenVPNService.stop(this);
        finish();
    }
}
