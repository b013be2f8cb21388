/*
 * Checks that RouteTable.getRoutes turns an include-all route plus excluded ranges into routes
 * that cover exactly the addresses that are not excluded. It also checks RouteEntry.contains for
 * nested, enclosing and disjoint ranges.
 */
package net.scan;

import static org.junit.Assert.*;

import ip.IpSubnet;
import net.scan.RouteTable.RouteEntry;

import java.util.List;

import org.junit.Test;

public class RouteTableTest {
    private static RouteEntry entry(String ip, int prefix, boolean included) {
        return new RouteEntry(new IpSubnet(ip, prefix, 1), included);
    }

    @Test
    public void routesCoverEverythingButTheExcludedRanges() {
        RouteTable table = new RouteTable();
        table.routes.add(entry("0.0.0.0", 0, true));
        table.routes.add(entry("10.0.0.0", 8, false));
        table.routes.add(entry("192.0.2.7", 32, false));
        table.routes.add(entry("198.51.100.200", 32, false));
        List<RouteEntry> routes = table.getRoutes();
        // The first six probes lie outside or just beside the excluded ranges and must be covered;
        // the last four lie inside an excluded range and must not be.
        String[] probes = {"0.0.0.0", "9.255.255.255", "11.0.0.0", "192.0.2.6", "192.0.2.8", "255.255.255.255",
                "10.0.0.0", "10.200.3.4", "192.0.2.7", "198.51.100.200"};
        for (int i = 0; i < probes.length; i++) {
            RouteEntry probe = entry(probes[i], 32, true);
            // A /32 probe counts as covered when any returned route contains it, and i < 6 gives
            // the expected answer.
            assertEquals(probes[i], i < 6, routes.stream().anyMatch(route -> route.contains(probe)));
        }
        // Two CIDR ranges either nest or do not meet, so checking contains for every ordered pair
        // rules out any overlap between the returned routes.
        for (RouteEntry a : routes) {
            for (RouteEntry b : routes) {
                assertTrue(a + " overlaps " + b, a == b || !a.contains(b));
            }
        }
    }

    @Test
    public void containsFindsOnlyNestedRanges() {
        RouteEntry wide = entry("172.16.0.0", 12, true);
        RouteEntry inside = entry("172.20.1.0", 24, false);
        assertTrue(wide.contains(inside));
        assertFalse(inside.contains(wide));
        assertFalse(wide.contains(entry("172.32.0.0", 24, true)));
    }
}
