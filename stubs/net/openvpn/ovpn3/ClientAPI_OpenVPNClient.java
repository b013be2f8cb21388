// Plain stand-in for the OpenVPN 3 core client (net.openvpn.ovpn3), a native engine that can't be had here.
// It carries no traffic: connect() reads the config lines "ifconfig <ip> <netmask>", "route <net> <netmask>"
// and "route-ipv6 <net>/<prefix>", hands them to the tun callbacks, reports the states and waits for stop().
package net.openvpn.ovpn3;

import android.os.ParcelFileDescriptor;

import java.io.IOException;

public abstract class ClientAPI_OpenVPNClient {
    public static final String CONNECTING = "CONNECTING";
    public static final String CONNECTED = "CONNECTED";
    public static final String DISCONNECTED = "DISCONNECTED";
    public static final String PAUSED = "PAUSED";

    private String[] lines = new String[0];
    private boolean stopped;
    private boolean paused;

    protected abstract void event(String name);

    protected abstract void tun_builder_add_address(String address, int prefixLength);

    protected abstract void tun_builder_add_route(String address, int prefixLength, boolean ipv6);

    /** Returns the tun fd, which the engine then owns, or -1. */
    protected abstract int tun_builder_establish();

    public void eval_config(String configText) {
        lines = configText.split("\n");
    }

    public void connect() {
        event(CONNECTING);
        for (String line : lines) {
            String[] f = line.trim().split("\\s+");
            if (f[0].equals("ifconfig")) {
                tun_builder_add_address(f[1], prefixOf(f[2]));
            } else if (f[0].equals("route")) {
                tun_builder_add_route(f[1], prefixOf(f[2]), false);
            } else if (f[0].equals("route-ipv6")) {
                String[] net = f[1].split("/");
                tun_builder_add_route(net[0], Integer.parseInt(net[1]), true);
            }
        }
        int fd = tun_builder_establish();
        event(CONNECTED);
        synchronized (this) {
            while (!stopped) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        if (fd >= 0) {
            try {
                ParcelFileDescriptor.adoptFd(fd).close();
            } catch (IOException ignored) {
            }
        }
        event(DISCONNECTED);
    }

    public synchronized void stop() {
        stopped = true;
        notifyAll();
    }

    public void pause(String reason) {
        paused = true;
        event(PAUSED);
    }

    public void resume() {
        if (paused) {
            paused = false;
            event(CONNECTED);
        }
    }

    /**
     * This stub sends nothing, while the OpenVPN 3 core posts msg to the server over the control
     * channel.
     */
    public void post_cc_msg(String msg) {
    }

    private static int prefixOf(String netmask) {
        int bits = 0;
        for (String octet : netmask.split("\\.")) {
            bits += Integer.bitCount(Integer.parseInt(octet));
        }
        return bits;
    }
}
