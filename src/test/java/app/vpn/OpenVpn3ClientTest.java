/*
 * Drives a VPN start end to end under Robolectric. A listener on StatusReporter releases a latch
 * when a CONNECTED level arrives, and VpnStartTask starts the engine on service.thread. The test
 * then checks the routes taken from the profile and shuts the client down. The listener is removed
 * after each test because StatusReporter.listeners is static and shared between tests.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.profile.VpnProfile;

import com.belnono.tunnel.service.VPNService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenVpn3ClientTest {
    /**
     * A count of one means the first CONNECTED report lets the test go on.
     */
    private final CountDownLatch connected = new CountDownLatch(1);
    private final StatusReporter.Listener listener = new StatusReporter.Listener() {
        @Override
        public void onStateChanged(String state, String message, int resId, ReportLevel level, Intent intent) {
            if (level == ReportLevel.CONNECTED) {
                connected.countDown();
            }
        }

        @Override
        public void onLogLine(String line) {
        }
    };

    @After
    public void removeListener() {
        StatusReporter.listeners.remove(listener);
    }

    @Test
    public void connectsWithTheProfileRoutesAndShutsDown() throws Exception {
        VPNService service = Robolectric.buildService(VPNService.class).get();
        // No route-ipv6 line: BaseVpnService.addRouteEntry splits on a hidden separator.
        service.config = new VpnProfile("test", "localhost",
                "ifconfig 10.8.0.2 255.255.255.0\nroute 10.9.0.0 255.255.0.0");
        StatusReporter.listeners.add(listener);

        new VpnStartTask(service).run();
        // The thread is read right after run() so it can be joined once the client is shut down.
        Thread thread = service.thread;
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        assertEquals("[10.9.0.0/16]", service.ipv4Routes.getRoutes(true).toString());
        assertTrue(service.ipv6Routes.entries.isEmpty());

        ((OpenVpn3Client) service.client).shutdown(true);
        // The engine's connect() reports DISCONNECTED only after its wait ends, so the thread must
        // finish within ten seconds and leave DISCONNECTED as the last level.
        thread.join(10000);
        assertFalse(thread.isAlive());
        assertEquals(ReportLevel.DISCONNECTED, StatusReporter.lastLevel);
    }
}
