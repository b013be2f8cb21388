/*
 * Runs a UdpTunnel on loopback between two test sockets, one playing the client and one playing
 * the upstream DNS server. A datagram sent to the tunnel's port must reach the upstream, and the
 * reply must come back to the client. The first log line is taken as the sign that the tunnel is
 * listening, and interrupting the thread must end it.
 */
package net.scan;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.net.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class UdpTunnelTest {
    @Test
    public void relaysQueryUpstreamAndAnswerBack() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try (DatagramSocket dns = new DatagramSocket(0, loopback); DatagramSocket client = new DatagramSocket(0, loopback)) {
            // The search starts one port above the client's port to find a free port for the
            // tunnel to listen on.
            int port = PortScanner.findOpenPort(client.getLocalPort() + 1, 50);
            // The only upstream address is loopback and the upstream port is the dns socket's, so
            // relayed queries land on that socket.
            UdpTunnel tunnel = new UdpTunnel(null, new String[]{"127.0.0.1"}, dns.getLocalPort(), "127.0.0.1", port);
            CountDownLatch listening = new CountDownLatch(1);
            tunnel.logListener = line -> listening.countDown();
            tunnel.start();
            // The wait result is not checked, so a tunnel that logs nothing only delays the test
            // by up to five seconds.
            listening.await(5, TimeUnit.SECONDS);
            // With these timeouts, receive throws instead of blocking forever if the relay fails.
            dns.setSoTimeout(5000);
            client.setSoTimeout(5000);
            client.send(new DatagramPacket("query".getBytes(UTF_8), 5, loopback, port));
            DatagramPacket packet = new DatagramPacket(new byte[512], 512);
            dns.receive(packet); // the test plays the upstream DNS server
            assertEquals("query", new String(packet.getData(), 0, packet.getLength(), UTF_8));
            // Replying to the packet's source address sends the answer to the tunnel's upstream
            // socket, which must pass it on to the client.
            dns.send(new DatagramPacket("answer".getBytes(UTF_8), 6, packet.getSocketAddress()));
            client.receive(packet);
            assertEquals("answer", new String(packet.getData(), 0, packet.getLength(), UTF_8));
            tunnel.interrupt();
            tunnel.join(3000);
            assertFalse(tunnel.isAlive());
        }
    }
}
