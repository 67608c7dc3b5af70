/*
 * Checks the per-app allow and disallow lists OpenVPNService builds from AppPreferencesManager's
 * stored settings. setUp installs one package in the shadow package manager; any other listed name
 * counts as removed.
 */
package com.valtavo.hopper.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.valtavo.hopper.R;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PerAppVpnTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        shadowOf(app.getPackageManager()).installPackage(browser);
    }

    /**
     * Saves the list and both flags, then starts a service with a minimal "client" config and
     * returns the builder list the disallow flag selects.
     */
    private List<String> tunnelApps(boolean enabled, boolean disallow, String... packages) {
        AppPreferencesManager stored = new AppPreferencesManager(app);
        stored.appList = Set.of(packages);
        stored.saveAppList();
        stored.setAppManagementEnabled(enabled);
        stored.setDisallow(disallow);
        OpenVPNService service = Robolectric.buildService(OpenVPNService.class,
                new Intent(app, OpenVPNService.class).putExtra(OpenVPNService.EXTRA_CONFIG, "client")).create().get();
        service.onStartCommand(new Intent(app, OpenVPNService.class).putExtra(OpenVPNService.EXTRA_CONFIG, "client"), 0, 1);
        return disallow ? service.getBuilder().disallowedApplications : service.getBuilder().allowedApplications;
    }

    @Test
    public void allowModeTunnelsListedAppsAndTheAppItself() {
        List<String> allowed = tunnelApps(true, false, "org.example.browser");
        // In allow mode the app's own package is added to the listed one, giving two entries.
        assertEquals(2, allowed.size());
        assertTrue(allowed.containsAll(List.of("org.example.browser", "com.valtavo.hopper")));
    }

    @Test
    public void managementTurnedOffTunnelsEveryAppDespiteAStoredList() {
        // With management off, the allowed list stays empty even though a list is stored.
        assertTrue(tunnelApps(false, false, "org.example.browser").isEmpty());
    }

    @Test
    public void missingPackageIsDroppedFromTheStoredListAndLogged() {
        List<String> disallowed = tunnelApps(true, true, "org.example.browser", "org.example.gone");
        // In disallow mode only the installed package stays, and the app's own package is not
        // added.
        assertEquals(List.of("org.example.browser"), disallowed);
        AppPreferencesManager stored = new AppPreferencesManager(app);
        // A fresh manager re-reads the stored list, showing the missing package was also removed
        // from storage.
        assertEquals(Set.of("org.example.browser"), stored.appList);
        // The latest log entry names the dropped package with the app_no_longer_exists resource.
        VpnStatus.LogItem last = VpnStatus.getLog().get(VpnStatus.getLog().size() - 1);
        assertEquals(R.string.app_no_longer_exists, last.resourceId);
        assertEquals("org.example.gone", last.args[0]);
    }
}
