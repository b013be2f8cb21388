/*
 * Holds only the reasons a VPN client can be paused, here just NO_NETWORK.
 */
package app.vpn;

public interface VpnClient {
    enum PauseReason { NO_NETWORK }
}
