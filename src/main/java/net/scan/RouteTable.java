/*
 * Holds included and excluded IPv4 networks and computes the included space minus the excluded one
 * as a list of CIDR ranges, by splitting each included range in halves around every excluded range
 * inside it.
 */
package net.scan;

import ip.IpSubnet;

import java.util.Vector;

public class RouteTable {
    public Vector<RouteEntry> routes = new Vector<>();

    public static class RouteEntry {
        final int address;
        public int prefixLength;
        final boolean included;

        public RouteEntry(IpSubnet subnet, boolean included) {
            this(subnet.address, subnet.prefixLength, included);
        }

        RouteEntry(int address, int prefixLength, boolean included) {
            this.address = address;
            this.prefixLength = prefixLength;
            this.included = included;
        }

        public String getIp() {
            return (address >>> 24) + "." + (address >> 16 & 255) + "." + (address >> 8 & 255) + "." + (address & 255);
        }

        public boolean contains(RouteEntry other) {
            return prefixLength <= other.prefixLength && ((address ^ other.address) & IpSubnet.mask(prefixLength)) == 0;
        }

        @Override
        public String toString() {
            return getIp() + "/" + prefixLength;
        }
    }

    public Vector<RouteEntry> getNetworks(boolean included) {
        Vector<RouteEntry> result = new Vector<>();
        for (RouteEntry entry : routes) {
            if (entry.included == included) {
                result.add(entry);
            }
        }
        return result;
    }

    public Vector<RouteEntry> getRoutes() {
        Vector<RouteEntry> result = new Vector<>();
        Vector<RouteEntry> excluded = getNetworks(false);
        for (RouteEntry entry : getNetworks(true)) {
            cut(entry, excluded, result);
        }
        return result;
    }

    // Two CIDR ranges are either disjoint or nested, so halving reaches every excluded range.
    private static void cut(RouteEntry entry, Vector<RouteEntry> excluded, Vector<RouteEntry> result) {
        for (RouteEntry hole : excluded) {
            // Checked first, so an equal range, including a /32, is dropped rather than split past
            // 32 bits.
            if (hole.contains(entry)) {
                return;
            }
            if (entry.contains(hole)) {
                int prefix = entry.prefixLength + 1;
                cut(new RouteEntry(entry.address, prefix, true), excluded, result);
                cut(new RouteEntry(entry.address | 1 << (32 - prefix), prefix, true), excluded, result);
                return;
            }
        }
        result.add(entry);
    }
}
