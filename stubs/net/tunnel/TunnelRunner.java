// Plain stand-in for the UDP tunnel client engine: it holds a socket protected through the VpnService
// until interrupted, and carries no traffic.
package net.tunnel;

import android.content.Context;
import android.net.VpnService;

import java.io.IOException;
import java.net.DatagramSocket;

public class TunnelRunner extends Thread {
    private final VpnService vpnService;

    public TunnelRunner(Context context, VpnService vpnService) {
        this.vpnService = vpnService;
    }

    @Override
    public void run() {
        try (DatagramSocket socket = new DatagramSocket()) {
            vpnService.protect(socket);
            Thread.sleep(Long.MAX_VALUE);
        } catch (IOException | InterruptedException e) {
        }
    }
}
