package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;

import com.valtavo.hopper.appmanager.VPNBuilderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the OpenVPN library's VPN service. The tunnel is a device and is not made here:
 * the service reports connecting, builds the tunnel's request with the app's per-app rules
 * (VPNBuilderUtils.buildRequest, as forks of the library do), and reports connected.
 */
public class OpenVPNService extends VpnService {
    public static final String EXTRA_CONFIG = "de.blinkt.openvpn.CONFIG";
    public static final String EXTRA_NAME = "de.blinkt.openvpn.NAME";
    public static final String EXTRA_USER = "de.blinkt.openvpn.USER";
    public static final String EXTRA_PASS = "de.blinkt.openvpn.PASS";

    private TunnelRequest builder;

    /**
     * The tunnel's request. The platform checks each app it names through the package manager;
     * this does the same through the service's own, and keeps the lists.
     */
    public class TunnelRequest extends Builder {
        public final List<String> allowedApplications = new ArrayList<>();
        public final List<String> disallowedApplications = new ArrayList<>();

        @Override
        public Builder addAllowedApplication(String packageName) throws PackageManager.NameNotFoundException {
            getPackageManager().getApplicationInfo(packageName, 0);
            // Allowed and disallowed apps can be mixed here; the platform's Builder throws
            // UnsupportedOperationException once both kinds are added.
            allowedApplications.add(packageName);
            return this;
        }

        @Override
        public Builder addDisallowedApplication(String packageName) throws PackageManager.NameNotFoundException {
            getPackageManager().getApplicationInfo(packageName, 0);
            disallowedApplications.add(packageName);
            return this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnStatus.updateState(ConnectionStatus.LEVEL_CONNECTING);
        if (intent == null || intent.getStringExtra(EXTRA_CONFIG) == null) {
            VpnStatus.logError("No OpenVPN config given");
            VpnStatus.updateState(ConnectionStatus.LEVEL_NOTCONNECTED);
            return START_NOT_STICKY;
        }
        builder = new TunnelRequest();
        builder.setSession(intent.getStringExtra(EXTRA_NAME));
        VPNBuilderUtils.buildRequest(builder, this);
        // Connected is reported without establish() opening any interface, which the library's
        // service does before it reports connected.
        VpnStatus.updateState(ConnectionStatus.LEVEL_CONNECTED);
        return START_NOT_STICKY;
    }

    /** The request of the last tunnel built. */
    public TunnelRequest getBuilder() {
        return builder;
    }

    /** Ends the connection. */
    public static void stop(Context context) {
        context.stopService(new Intent(context, OpenVPNService.class));
        VpnStatus.updateState(ConnectionStatus.LEVEL_NOTCONNECTED);
    }
}
