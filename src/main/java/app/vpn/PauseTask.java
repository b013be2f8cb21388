/*
 * Wraps one pause of a client for a given reason as a Runnable, so it can be posted to a handler
 * or a thread.
 */
package app.vpn;

public class PauseTask implements Runnable {
    public final OpenVpn3Client client;
    public final VpnClient.PauseReason reason;

    public PauseTask(OpenVpn3Client client, VpnClient.PauseReason reason) {
        this.client = client;
        this.reason = reason;
    }

    @Override
    public void run() {
        client.pause(reason);
    }
}
