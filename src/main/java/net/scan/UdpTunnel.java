/*
 * Runs a DNS relay on its own thread. It listens on one local UDP address and hands every query to
 * a new worker thread. Each worker asks the upstream servers in order and sends the first answer
 * back to the querying address through the listening socket. Log lines go to an optional listener,
 * and interrupt() stops the loop within about half a second.
 */
package net.scan;

import android.content.Context;
import android.net.VpnService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/** Relays the DNS datagrams sent to listenIp:listenPort to the first upstream server that answers. */
public class UdpTunnel extends Thread {
    public interface LogListener {
        void onLog(String line);
    }

    public LogListener logListener;
    private final Context context;
    private final String[] dnsServers;
    private final int dnsPort;
    private final String listenIp;
    private final int listenPort;

    public UdpTunnel(Context context, String[] dnsServers, int dnsPort, String listenIp, int listenPort) {
        this.context = context;
        this.dnsServers = dnsServers;
        this.dnsPort = dnsPort;
        this.listenIp = listenIp;
        this.listenPort = listenPort;
    }

    private void log(String line) {
        // The field is read once into a local, so a listener cleared by another thread between the
        // check and the call cannot cause a NullPointerException.
        LogListener listener = logListener;
        if (listener != null) {
            listener.onLog(line);
        }
    }

    @Override
    public void run() {
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(listenIp, listenPort))) {
            socket.setSoTimeout(500); // wake up now and then to see interrupt()
            log("DNS relay listening on " + listenIp + ":" + listenPort);
            while (!isInterrupted()) {
                // Each query gets a new packet and buffer because the worker thread keeps reading
                // it after the loop moves on; datagrams over 4096 bytes are truncated.
                DatagramPacket query = new DatagramPacket(new byte[4096], 4096);
                try {
                    socket.receive(query);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                new Thread(() -> relay(socket, query)).start();
            }
        } catch (IOException | IllegalArgumentException e) { // e.g. port -1: findOpenPort found none
            log("DNS relay failed: " + e);
        }
        log("DNS relay stopped");
    }

    private void relay(DatagramSocket socket, DatagramPacket query) {
        for (String server : dnsServers) {
            try (DatagramSocket upstream = new DatagramSocket()) {
                if (context instanceof VpnService) {
                    ((VpnService) context).protect(upstream); // keep the lookup out of the tunnel
                }
                // A server that does not answer within 2 s throws SocketTimeoutException, an
                // IOException, and the next server is tried; if every server fails, the query gets
                // no reply.
                upstream.setSoTimeout(2000);
                upstream.connect(new InetSocketAddress(server, dnsPort));
                upstream.send(new DatagramPacket(query.getData(), query.getLength()));
                DatagramPacket answer = new DatagramPacket(new byte[4096], 4096);
                upstream.receive(answer);
                // The reply goes to the address the query came from, over the listening socket, so
                // its source port matches.
                answer.setSocketAddress(query.getSocketAddress());
                socket.send(answer);
                return;
            } catch (IOException e) {
                log("DNS server " + server + " failed: " + e);
            }
        }
    }
}
