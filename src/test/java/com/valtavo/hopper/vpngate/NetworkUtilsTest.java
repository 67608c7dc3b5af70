/*
 * Checks that NetworkUtils.parse groups list rows by country, and that Server decodes its base64
 * config or reports failure.
 */
package com.valtavo.hopper.vpngate;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class NetworkUtilsTest {
    /**
     * The "*" title line and the "#" column line precede the data rows, which have 15 columns
     * each.
     */
    private static final String HEADER = "*vpn_servers\r\n#HostName,IP,Score,Ping,Speed,CountryLong,CountryShort,"
            + "NumVpnSessions,Uptime,TotalUsers,TotalTraffic,LogType,Operator,Message,OpenVPN_ConfigData_Base64\r\n";

    private static String row(String host, String longName, String code) {
        return host + ",198.51.100.1,1,2,3," + longName + "," + code + ",0,0,0,0,2weeks,op,,Y2xpZW50\r\n";
    }

    @Test
    public void groupsRowsByCountrySkippingCommentsAndBadRows() {
        // Of five rows, the short one and the one with an empty country code are dropped, giving
        // Japan two servers (a, c) and United States one, in first-seen order.
        String csv = HEADER + row("a", "Japan", "JP") + "broken,row,with,few,columns\r\n"
                + row("b", "United States", "US") + row("c", "Japan", "JP")
                + "c2,198.51.100.2,1,2,3,Nowhere,,0,0,0,0,2weeks,op,,Y2xpZW50\r\n" + "*\r\n";
        List<Country> countries = NetworkUtils.parse(csv);
        assertEquals(2, countries.size());
        assertEquals("Japan", countries.get(0).getName());
        assertEquals("JP", countries.get(0).getCode());
        assertEquals(2, countries.get(0).getServers().size());
        assertEquals("c", countries.get(0).getServers().get(1).hostName);
        assertEquals(1, countries.get(1).getServers().size());
    }

    @Test
    public void serverConfigIsDecodedOrFails() {
        Server good = new Server("a", "198.51.100.1", "Y2xpZW50");
        // A two-slot array lets the anonymous listener record onLoaded and onFailed calls.
        boolean[] outcome = new boolean[2];
        Server.onServerConfigLoaded listener = new Server.onServerConfigLoaded() {
            public void onLoaded() { outcome[0] = true; }
            public void onFailed() { outcome[1] = true; }
        };
        good.loadServerConfig(listener);
        assertEquals("client", good.ovpnConfigData);
        // Text that is not base64 must call onFailed, so both slots end true.
        new Server("b", "198.51.100.2", "@@not base64@@").loadServerConfig(listener);
        assertEquals(true, outcome[0] && outcome[1]);
    }
}
