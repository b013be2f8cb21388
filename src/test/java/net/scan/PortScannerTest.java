/*
 * Tests PortScanner against the real host. findOpenPort must skip a bound loopback UDP port, and
 * the network picked for a profile must differ from every local IPv4 network.
 */
package net.scan;

import static org.junit.Assert.*;

import ip.IpSubnet;

import java.net.*;
import java.util.Collections;

import org.junit.Test;

public class PortScannerTest {
    @Test
    public void findOpenPortSkipsBoundPorts() throws Exception {
        // Binding port 0 lets the system pick a free port, which stays taken for the whole block.
        try (DatagramSocket taken = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            int port = taken.getLocalPort();
            int found = PortScanner.findOpenPort(port, 20);
            // The found port must be above the taken one and below port + 20, so the count is the
            // number of ports tried from the start port.
            assertTrue("found " + found, found > port && found < port + 20);
            // With a count of 1 only the taken port is tried, so -1 means that no free port was
            // found.
            assertEquals(-1, PortScanner.findOpenPort(port, 1));
        }
    }

    @Test
    public void pickProfileAvoidsLocalNetworks() throws Exception {
        PortScanner.Profile profile = PortScanner.pickProfile();
        // Each local IPv4 address is cut to the profile's prefix length, and its network must not
        // equal the profile's network.
        int network = new IpSubnet(profile.networkAddress, profile.prefixLength, 1).address;
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                if (address instanceof Inet4Address) {
                    assertNotEquals(address.toString(), network,
                            new IpSubnet(address.getHostAddress(), profile.prefixLength, 1).address);
                }
            }
        }
    }
}
