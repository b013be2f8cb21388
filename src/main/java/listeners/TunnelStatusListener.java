/*
 * Turns packet forwarder start and stop events into the CONNECTED and DISCONNECTED states on
 * StatusReporter, each with a fixed message.
 */
package listeners;

import app.vpn.ReportLevel;
import app.vpn.StatusReporter;

import com.belnono.tunnel.service.UDPService;

import dev.top.secret.app.R;

import net.scan.PacketForwarder;

public class TunnelStatusListener implements PacketForwarder.StatusListener {
    public TunnelStatusListener(UDPService service) {
    }

    @Override
    public void onStarted() {
        // After this, StatusReporter.isConnected() returns true until another state is reported.
        StatusReporter.updateState("CONNECTED", "UDP tunnel is up", R.string.connected, ReportLevel.CONNECTED);
    }

    @Override
    public void onStopped() {
        StatusReporter.updateState("DISCONNECTED", "UDP tunnel is down", R.string.disconnected, ReportLevel.DISCONNECTED);
    }
}
