/*
 * Drives one OpenVPN 3 session for a service and a saved profile. run() clears both route sets,
 * creates a fresh VpnService builder, feeds the profile's config to the core and calls connect().
 * During the session the core calls back the tun_builder methods, which fill the builder and the
 * service's route sets, and event(), which reports state through StatusReporter. Once connect()
 * returns, the service is stopped. shutdown() and pause() act on a running session from other
 * threads.
 */
package app.vpn;

import android.net.VpnService;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import app.profile.VpnProfile;

import dev.top.secret.app.R;

import java.net.InetAddress;
import java.net.UnknownHostException;

import net.openvpn.ovpn3.ClientAPI_OpenVPNClient;

public class OpenVpn3Client extends ClientAPI_OpenVPNClient implements VpnClient, Runnable {
    public final Handler handler;
    private final BaseVpnService service;
    private final VpnProfile profile;
    private VpnService.Builder builder;

    public OpenVpn3Client(BaseVpnService service, VpnProfile profile) {
        this.service = service;
        this.profile = profile;
        this.handler = service.workerHandler;
    }

    @Override
    public void run() {
        service.ipv4Routes.entries.clear();
        service.ipv6Routes.entries.clear();
        // The builder must exist before eval_config and connect, because the tun_builder callbacks
        // below write into it.
        builder = service.new Builder();
        eval_config(profile.config);
        connect();
        service.stopVpn();
    }

    /** stopping: the service is going away by itself, so stopVpn() must not stop it again. */
    public void shutdown(boolean stopping) {
        service.stopping = stopping;
        stop();
    }

    public void pause(VpnClient.PauseReason reason) {
        pause(reason.name());
    }

    @Override
    protected void event(String name) {
        // Any name other than the three below keeps the WAITING level and the wait text.
        int text = R.string.wait;
        ReportLevel level = ReportLevel.WAITING;
        switch (name) {
            case CONNECTING:
                text = R.string.connecting;
                level = ReportLevel.CONNECTING;
                break;
            case CONNECTED:
                text = R.string.connected;
                level = ReportLevel.CONNECTED;
                break;
            case DISCONNECTED:
                text = R.string.disconnected;
                level = ReportLevel.DISCONNECTED;
                break;
        }
        StatusReporter.updateState(name, profile.name + ": " + name, text, level);
    }

    @Override
    protected void tun_builder_add_address(String address, int prefixLength) {
        try {
            builder.addAddress(InetAddress.getByName(address), prefixLength);
        } catch (UnknownHostException e) {
            StatusReporter.logException(e);
        }
    }

    @Override
    protected void tun_builder_add_route(String address, int prefixLength, boolean ipv6) {
        if (ipv6) {
            // IPv6 routes are passed to the service as address/prefix text, for example
            // 2001:db8::/32, instead of being parsed here.
            service.addRouteFromSpec(address + "/" + prefixLength, "vpn_gateway");
            return;
        }
        try {
            // IPv4 routes from the core are stored as included entries and are applied later in
            // tun_builder_establish.
            service.ipv4Routes.entries.add(
                    new RouteSet.RouteEntry(InetAddress.getByName(address), prefixLength, true));
        } catch (UnknownHostException e) {
            StatusReporter.logException(e);
        }
    }

    @Override
    protected int tun_builder_establish() {
        // Routes must be applied before establish(), because the builder's settings are fixed once
        // the interface exists.
        service.applyRoutes(builder, service.ipv4Routes);
        service.applyRoutes(builder, service.ipv6Routes);
        try {
            ParcelFileDescriptor fd = builder.establish();
            // establish() returns null when the app lacks VPN permission, and -1 tells the core it
            // failed; detachFd() hands the descriptor over, so the core owns and closes it.
            return fd == null ? -1 : fd.detachFd();
        } catch (RuntimeException e) {
            StatusReporter.logException(e);
            return -1;
        }
    }
}
