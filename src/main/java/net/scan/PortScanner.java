/*
 * Picks free resources for a local tunnel: a UDP port that can be bound, and a private /24 network
 * that no device interface already uses, with fixed host addresses inside it.
 */
package net.scan;

import ip.IpSubnet;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class PortScanner {
    /**
     * Candidates are tried by third octet first and then by base: 10.0.88, 172.16.88, 192.168.88,
     * 10.0.99 and so on.
     */
    private static final String[] BASES = {"10.0.", "172.16.", "192.168."};
    private static final int[] THIRDS = {88, 99, 111};

    public static class Profile {
        public String localAddress;
        public int prefixLength;
        public String networkAddress;
        public String routerAddress;

        Profile(String localAddress, int prefixLength, String networkAddress, String routerAddress) {
            this.localAddress = localAddress;
            this.prefixLength = prefixLength;
            this.networkAddress = networkAddress;
            this.routerAddress = routerAddress;
        }
    }

    /** First UDP port from start that binds, or -1 when none of the tries does. */
    public static int findOpenPort(int start, int tries) {
        for (int port = start; port < start + tries; port++) {
            // The probe socket is closed before returning; a port outside 0 to 65535 throws
            // IllegalArgumentException, which leaves the loop.
            try (DatagramSocket socket = new DatagramSocket(port)) {
                return port;
            } catch (IOException e) {
            }
        }
        return -1;
    }

    public static Profile pickProfile() throws SocketException {
        for (int third : THIRDS) {
            for (String base : BASES) {
                String prefix = base + third + ".";
                if (!inUse(new IpSubnet(prefix + "0", 24, 1))) {
                    return new Profile(prefix + "1", 24, prefix + "0", prefix + "2");
                }
            }
        }
        // Reached only when all nine candidates are in use.
        throw new IllegalStateException("every candidate network is in use");
    }

    private static boolean inUse(IpSubnet network) throws SocketException {
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                if (address instanceof Inet4Address
                        && new IpSubnet(address.getHostAddress(), 24, 1).address == network.address) {
                    return true;
                }
            }
        }
        return false;
    }
}
