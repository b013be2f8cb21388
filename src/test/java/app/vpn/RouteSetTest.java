/*
 * Checks that RouteSet.getRoutes filters entries by their included flag, and that toIpPrefix
 * clears the host bits for both IPv4 and IPv6 entries.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteSetTest {
    @Test
    public void splitsByFlagAndGivesTheNetwork() throws Exception {
        RouteSet set = new RouteSet();
        set.entries.add(new RouteSet.RouteEntry(InetAddress.getByName("10.1.2.3"), 20, true));
        set.entries.add(new RouteSet.RouteEntry(InetAddress.getByName("fd00::1"), 64, false));

        List<RouteSet.RouteEntry> included = set.getRoutes(true);
        List<RouteSet.RouteEntry> excluded = set.getRoutes(false);
        assertEquals(1, included.size());
        assertEquals(1, excluded.size());
        assertEquals("10.1.0.0/20", included.get(0).toIpPrefix().toString());
        // Prefix 64 clears the low 64 bits, so fd00::1 becomes fd00::.
        assertEquals(InetAddress.getByName("fd00::"), excluded.get(0).toIpPrefix().getAddress());
    }
}
