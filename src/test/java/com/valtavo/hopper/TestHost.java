package com.valtavo.hopper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.blinkt.openvpn.core.OpenVPNService;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The host's part in the tests: the stub server, remote config, waiting, and running a started service. */
public final class TestHost {
    /**
     * Shared by every test in the class loader; it is created once and never stopped here.
     */
    private static StubServer server;

    /** The stub server, started once per test class loader so that every static read of a setting sees it. */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = new StubServer("stubs/data/servers.json");
            server.configureApp();
        }
        return server;
    }

    /**
     * Takes key, value pairs in turn; an odd count throws ArrayIndexOutOfBoundsException, and no
     * arguments sets an empty map of defaults.
     */
    static void remoteConfig(String... keysAndValues) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) values.put(keysAndValues[i], keysAndValues[i + 1]);
        FirebaseRemoteConfig.getInstance().setDefaults(values);
    }

    /** Runs the main looper until the condition holds, background threads going on meanwhile. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 seconds. The sleep gives background loaders time to
        // post their results to the main looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle after the loop, so a result posted during the last sleep still counts
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** The intent that started OpenVPNService; billing's bind is recorded too, and passed over. */
    static Intent startedVpnIntent() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200; i++) {
            // Drains every started-service intent each round. Non-VPN intents, such as billing's
            // bind, are consumed and dropped, so a later call cannot find them.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(OpenVPNService.class.getName())) return intent;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        throw new AssertionError("OpenVPNService was not started");
    }

    /** Does what Android does with the VPN service the app started: runs OpenVPNService. */
    static void runStartedVpnService() throws InterruptedException {
        // Robolectric never runs a started service by itself. Flags 0 and start id 1 stand in for
        // a first start.
        Robolectric.buildService(OpenVPNService.class, startedVpnIntent()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a region sheet by its selector and picks a row, as the user taps them. */
    static void pickRow(View selector, DialogFragment sheet, int position) {
        selector.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) sheet.getView();
        // Rows that are not laid out get a null view. The position doubles as the item id.
        list.performItemClick(list.getChildCount() > position ? list.getChildAt(position) : null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
