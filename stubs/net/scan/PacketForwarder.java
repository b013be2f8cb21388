// Plain stand-in for the tun2socks engine (a user-space TCP/IP stack that no served package gives):
// it reports start and stop and drains the tun descriptor, forwarding nothing.
package net.scan;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;

public class PacketForwarder extends Thread {
    public interface StatusListener {
        void onStarted();

        void onStopped();
    }

    public StatusListener statusListener;
    private final ParcelFileDescriptor tun;
    private final int mtu;

    public PacketForwarder(Context context, ParcelFileDescriptor tun, int mtu, String router, String netmask,
            String socksServer, String udpgwServer, String dnsRelay, boolean transparentDns) {
        // Only tun and mtu are kept here; tun2socks relays the tun traffic to socksServer.
        this.tun = tun;
        this.mtu = mtu;
    }

    @Override
    public void run() {
        if (statusListener != null) {
            statusListener.onStarted();
        }
        // not closed: the descriptor belongs to the ParcelFileDescriptor
        FileInputStream in = new FileInputStream(tun.getFileDescriptor());
        byte[] packet = new byte[mtu];
        try {
            while (!isInterrupted() && in.read(packet) >= 0) {
            }
        } catch (IOException e) {
        }
        if (statusListener != null) {
            statusListener.onStopped();
        }
    }
}
