/*
 * A Vector-backed list of routes, each an address, a prefix length and an included flag, with a
 * filter that returns either the included or the excluded ones.
 */
package app.vpn;

import android.net.IpPrefix;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class RouteSet {
    public final Vector<RouteEntry> entries = new Vector<>();

    /**
     * Returns a fresh list, so callers may change it without touching entries.
     */
    public List<RouteEntry> getRoutes(boolean included) {
        List<RouteEntry> routes = new ArrayList<>();
        for (RouteEntry entry : entries) {
            if (entry.included == included) {
                routes.add(entry);
            }
        }
        return routes;
    }

    public static class RouteEntry {
        public final InetAddress address;
        public final int prefix;
        public final boolean included;

        public RouteEntry(InetAddress address, int prefix, boolean included) {
            this.address = address;
            this.prefix = prefix;
            this.included = included;
        }

        /** The network of address/prefix: IpPrefix clears the host bits. */
        public IpPrefix toIpPrefix() throws UnknownHostException {
            return new IpPrefix(address, prefix);
        }

        @Override
        public String toString() {
            return address.getHostAddress() + "/" + prefix;
        }
    }
}
