/*
 * Main screen with two tabs, each a fragment that can start a VPN: the touch tab connects through
 * a server found in the background, and the other tab connects through startVPN. start records
 * which protocol asked and launches OpenVPNService. VPN state events then arrive through
 * updateState and reach only that protocol's fragment. The shared fields activeProtocol, connected
 * and live answer the fragments' connection checks, and starting one protocol marks the other
 * protocol's tab as disconnected.
 */
package com.valtavo.hopper;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.calrevel.channel.admob.AdMobNativeOptions;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.dialog.MatrixNativeAdDialog;
import com.calrevel.nativead.template.TemplateStyle;
import com.google.android.material.tabs.TabLayout;
import com.valtavo.hopper.core.server2.FindAccessibleServer;
import com.valtavo.hopper.core.server2.Server;
import com.valtavo.hopper.nativeads.MatrixNativeAdListener;

import de.blinkt.openvpn.activities.DisconnectVPN;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * Main screen: two tabs, the touch protocol and the protocol that VPNProvider picks. It starts the
 * VPN for both and passes the VPN's state on to the fragment of the protocol that started it.
 */
public class MainActivity extends InAppBillingActivity implements ConnectionInterface, VpnStatus.StateListener {
    /**
     * These values go in activeProtocol to say which fragment receives the VPN state; 0 there
     * means nothing has been started.
     */
    static final int PROTOCOL_TOUCH = 1;
    static final int PROTOCOL_OTHER = 2;

    TouchFragment touchFragment;
    VPNFragment vpnFragment;
    /**
     * 0 until the first start, and updateState sends no view change while it is 0.
     */
    private int activeProtocol;
    private boolean connected;
    /** Connecting or connected. */
    private boolean live;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        touchFragment = new TouchFragment();
        vpnFragment = VPNProvider.getFragmentInstance(this);
        // commitNow adds both fragments at once, so they exist before the tab listener or a state
        // event uses them; the other tab starts hidden so the touch tab shows first.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.tab_content, touchFragment)
                .add(R.id.tab_content, vpnFragment)
                .hide(vpnFragment)
                .commitNow();

        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.tab_touch));
        tabs.addTab(tabs.newTab().setText(R.string.tab_unblocker));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the touch tab, the tab added first; any other position shows the
                // other fragment.
                Fragment shown = tab.getPosition() == 0 ? touchFragment : vpnFragment;
                Fragment hidden = tab.getPosition() == 0 ? vpnFragment : touchFragment;
                getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Registered for the activity's lifetime and removed in onDestroy, so a destroyed activity
        // gets no more state.
        VpnStatus.addStateListener(this);
    }

    @Override
    protected void onDestroy() {
        VpnStatus.removeStateListener(this);
        super.onDestroy();
    }

    @Override
    public void updateState(final ConnectionStatus level) {
        // State may arrive off the UI thread, so the fields and views are updated on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connected = level == ConnectionStatus.LEVEL_CONNECTED;
                // live is true for every level except not connected, connecting included.
                live = level != ConnectionStatus.LEVEL_NOTCONNECTED;
                // A VPNFragment variable holds touchFragment, so TouchFragment is a VPNFragment;
                // any protocol other than touch, 0 included, picks vpnFragment, hence the guard
                // that follows.
                VPNFragment fragment = activeProtocol == PROTOCOL_TOUCH ? touchFragment : vpnFragment;
                // The fields above still update with no protocol or no fragment view, so later
                // connection checks give the right answer.
                if (activeProtocol == 0 || fragment.getView() == null) return;
                if (connected) {
                    fragment.setConnected();
                } else if (level == ConnectionStatus.LEVEL_CONNECTING) {
                    fragment.setConnecting();
                } else {
                    fragment.setDisconnected();
                }
            }
        });
    }

    @Override
    public boolean isGateConnected() {
        // True only when connected and the other tab started the connection; a connection made by
        // touch returns false here.
        return connected && activeProtocol == PROTOCOL_OTHER;
    }

    @Override
    public boolean isTouchConnected() {
        return connected && activeProtocol == PROTOCOL_TOUCH;
    }

    @Override
    public void startVPN(String config, String name) {
        // No credentials: user and pass reach the service as null extras.
        startVPN(config, name, null, null);
    }

    @Override
    public void startVPN(String config, String name, String user, String pass) {
        // Every startVPN call is for the other tab; touch goes through onTouchConnectBtnClick
        // instead.
        start(PROTOCOL_OTHER, config, name, user, pass);
    }

    private void start(int protocol, String config, String name, String user, String pass) {
        // The new connection replaces the other protocol's, whose tab then shows disconnected.
        if (live && activeProtocol != protocol) {
            (activeProtocol == PROTOCOL_TOUCH ? touchFragment : vpnFragment).setDisconnected();
        }
        // Set before the service starts so that the state events it causes reach this protocol's
        // fragment.
        activeProtocol = protocol;
        startService(new Intent(this, OpenVPNService.class)
                .putExtra(OpenVPNService.EXTRA_CONFIG, config)
                .putExtra(OpenVPNService.EXTRA_NAME, name)
                .putExtra(OpenVPNService.EXTRA_USER, user)
                .putExtra(OpenVPNService.EXTRA_PASS, pass));
    }

    @Override
    public void onRegionReset(int protocol) {
        // Stops only when the live connection belongs to this protocol; for example, a touch
        // region change leaves a connection of the other tab running.
        if (live && activeProtocol == protocol) {
            OpenVPNService.stop(this);
        }
    }

    /** Finds a reachable server of the saved region off the main thread and connects to it. */
    @Override
    public void onTouchConnectBtnClick() {
        // Defaults to "any" when no region was saved.
        final String region = PreferenceManager.getDefaultSharedPreferences(this).getString("ovpnregion", "any");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The server lookup runs on this worker thread; with "any" it takes a free server,
                // otherwise a server of the saved region.
                final Server server = region.equals("any")
                        ? FindAccessibleServer.getOVPNUnblockedFreeSelectedServer(MainActivity.this)
                        : FindAccessibleServer.getUnblockedSelectedServer(MainActivity.this, region, FindAccessibleServer.JSON_VPN_CONFIGURATION);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Null means no reachable server was found, which shows a toast instead of
                        // starting a connection.
                        if (server == null) {
                            Toast.makeText(MainActivity.this, R.string.unable_to_connect, Toast.LENGTH_LONG).show();
                        } else {
                            start(PROTOCOL_TOUCH, toOpenVpnConfig(server), "HopperVPN", server.getUserName(), server.getPassword());
                        }
                    }
                });
            }
        }).start();
    }

    static String toOpenVpnConfig(Server server) {
        // Example: a UDP server at host h, port 1194, gives the lines "proto udp" and "remote h
        // 1194"; TCP gives "proto tcp-client". auth-user-pass asks for a username and password,
        // which start passes separately.
        return "client\ndev tun\nproto " + (server.getUseUDP() ? "udp" : "tcp-client")
                + "\nremote " + server.getAddress() + " " + server.getPort()
                + "\ncipher " + server.getEncryptionMethod()
                + "\nauth-user-pass\nnobind\npersist-key\npersist-tun\n";
    }

    /** Asks before disconnecting, with a native ad; tapping the body disconnects. */
    public void showDisconnectDialog() {
        // Header, body and ad are all set on the builder; the ad uses the DIALOG_1 template and
        // the AdMob disconnect unit.
        new MatrixNativeAdDialog.Builder(this)
                .setHeaderTitle(getString(R.string.disconnect_title))
                .setHeaderTitleColor(ContextCompat.getColor(this, R.color.header_title))
                .setHeaderBackgroundColor(ContextCompat.getColor(this, R.color.md_green_200))
                .setHeaderIcon(R.drawable.baseline_verified_user_black_24dp)
                .setBodyIcon(R.drawable.baseline_touch_app_black_24dp)
                .setBodyContent(getString(R.string.disconnect_body))
                .setAdViewListener(new MatrixNativeAdListener(this))
                .setMatrixAdOptions(new MatrixNativeAd.Builder(this)
                        .setTemplateStyle(TemplateStyle.DIALOG_1)
                        .setAdPlacementName("disconnect_dialog")
                        .setAdMobOptions(new AdMobNativeOptions.Builder()
                                .setAdUnitId(App.NATIVE_DISCONNECT).setEnabled(true).build()))
                .setActionEnterListener(new MatrixNativeAdDialog.OnActionEnterListener() {
                    @Override
                    public void onActionEnter() {
                        // The actual disconnecting is left to the DisconnectVPN activity opened
                        // here.
                        startActivity(new Intent(MainActivity.this, DisconnectVPN.class));
                    }
                })
                .build()
                .showDialog();
    }
}
