package com.valtavo.hopper;

/**
 * What the protocol fragments ask of their host: the connection state of each protocol, starting
 * the VPN, and connecting the touch protocol.
 */
public interface ConnectionInterface {
    boolean isGateConnected();

    boolean isTouchConnected();

    void startVPN(String config, String name);

    /**
     * user and pass may be null; the two-argument form passes null for both.
     */
    void startVPN(String config, String name, String user, String pass);

    /** Protocol 1 is touch, 2 the other tab: a live connection of it is ended. */
    void onRegionReset(int protocol);

    void onTouchConnectBtnClick();
}
