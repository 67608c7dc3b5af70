/*
 * Checks how FindAccessibleServer builds ping URLs and probes addresses against the shared stub
 * server.
 */
package com.valtavo.hopper.core.server2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.valtavo.hopper.TestHost;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FindAccessibleServerTest {
    @Test
    public void domainUrlGetsSchemeAndPingPath() {
        assertEquals("http://vpn.example/ping", FindAccessibleServer.createDomainURL("vpn.example"));
        // An existing https scheme is kept and the trailing slash dropped before /ping.
        assertEquals("https://vpn.example/ping", FindAccessibleServer.createDomainURL("https://vpn.example/"));
        assertEquals("http://127.0.0.1:8080/ping", FindAccessibleServer.createDomainURL("127.0.0.1:8080"));
    }

    @Test
    public void onlyAPongingAddressIsAccessibleAndMalformedJsonIsNull() throws Exception {
        StubServer server = TestHost.server();
        assertTrue(FindAccessibleServer.isAccessible(server.baseUrl()));
        // Port 1 on loopback is expected to refuse, so it is inaccessible.
        assertFalse(FindAccessibleServer.isAccessible("127.0.0.1:1"));
        // The test expects this path's body not to parse as JSON, so getJson returns null.
        assertNull(FindAccessibleServer.getJson(server.baseUrl() + "/api/iphone/"));
    }
}
