/*
 * Adapts UdpTunnel's log callback by passing every line to the UDP service's logMessage.
 */
package listeners;

import com.belnono.tunnel.service.UDPService;

import net.scan.UdpTunnel;

public class TunnelLogListener implements UdpTunnel.LogListener {
    private final UDPService service;

    public TunnelLogListener(UDPService service) {
        this.service = service;
    }

    @Override
    public void onLog(String line) {
        service.logMessage(line);
    }
}
