/*
 * Starts a VPN session: without a profile it logs an error and stops the service, and otherwise it
 * runs a new OpenVpn3Client on its own thread.
 */
package app.vpn;

import dev.top.secret.app.R;

public class VpnStartTask implements Runnable {
    public final BaseVpnService service;

    public VpnStartTask(BaseVpnService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.config == null) {
            StatusReporter.logError(R.string.no_profile);
            service.stopVpn();
            return;
        }
        OpenVpn3Client client = new OpenVpn3Client(service, service.config);
        Thread thread = new Thread(client, "OpenVPN");
        // Both values are published under the service lock before start(), so code that holds that
        // lock sees the client once it runs.
        synchronized (service.lock) {
            service.client = client;
            service.thread = thread;
        }
        thread.start();
    }
}
