package de.blinkt.openvpn.core;

/**
 * Stand-in for the OpenVPN library's connection levels.
 */
public enum ConnectionStatus {
    /**
     * Only three levels here; the library has more, such as LEVEL_AUTH_FAILED.
     */
    LEVEL_CONNECTING,
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED
}
