/*
 * Runs VpnStartTask on a freshly built service that has no profile. It checks that the task writes
 * exactly one log line through StatusReporter and leaves the client and thread unset. The listener
 * keeps only log lines and is removed after the test because the listeners list is static.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.belnono.tunnel.service.VPNService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VpnStartTaskTest {
    private final List<String> log = new ArrayList<>();
    private final StatusReporter.Listener listener = new StatusReporter.Listener() {
        @Override
        public void onStateChanged(String state, String message, int resId, ReportLevel level, Intent intent) {
        }

        @Override
        public void onLogLine(String line) {
            log.add(line);
        }
    };

    @After
    public void removeListener() {
        StatusReporter.listeners.remove(listener);
    }

    @Test
    public void noProfileLogsAnErrorAndStartsNoEngine() {
        VPNService service = Robolectric.buildService(VPNService.class).get();
        StatusReporter.listeners.add(listener);

        new VpnStartTask(service).run();

        // Exactly one line is expected, so any extra logging on this path fails the test.
        assertEquals(1, log.size());
        assertNull(service.client);
        assertNull(service.thread);
    }
}
