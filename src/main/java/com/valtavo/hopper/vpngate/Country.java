/*
 * Holds a country's display name, code and flag URL, together with a mutable list of its servers
 * that callers fill through getServers.
 */
package com.valtavo.hopper.vpngate;

import java.util.ArrayList;
import java.util.List;

/**
 * A country of the VPN Gate list with its servers.
 */
public class Country {
    private final String name;
    private final String code;
    private final String flagURL;
    private final List<Server> servers = new ArrayList<>();

    public Country(String name, String code, String flagURL) {
        this.name = name;
        this.code = code;
        this.flagURL = flagURL;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getFlagURL() {
        return flagURL;
    }

    /**
     * Returns the live list rather than a copy, so servers added to it belong to this country.
     */
    public List<Server> getServers() {
        return servers;
    }
}
