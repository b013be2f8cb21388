/*
 * Exercises the main screen under Robolectric, building and setting up a fresh activity for each
 * test and destroying it afterwards. State changes are fed through StatusReporter.updateState, and
 * the main looper is idled so queued UI work runs before each assertion. Starting goes through the
 * VPN permission request, whose result the test supplies. The started or stopped service intents
 * are read back from the activity's shadow rather than by running the services.
 */
package com.belnono.tunnel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnono.tunnel.service.UDPService;
import com.belnono.tunnel.service.VPNService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.base.ConnectionTimerTask;
import app.base.JsonMessageHandler;
import app.settings.TrafficMonitor;
import app.util.StringDecoder;
import app.vpn.ReportLevel;
import app.vpn.StatusReporter;
import dev.top.secret.app.R;

@RunWith(RobolectricTestRunner.class)
public class OpenVPNClientTest {
    private ActivityController<OpenVPNClient> controller;
    private OpenVPNClient activity;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(OpenVPNClient.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        controller.destroy();
    }

    /**
     * The state is the level's name and the message is "state <level>"; idling the main looper
     * runs any work the report queued there.
     */
    private void report(ReportLevel level) {
        StatusReporter.updateState(level.name(), "state " + level, 0, level);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicking Start must request VPN permission, or the chain below fails with a null pointer.
     * The request is answered with RESULT_OK, and the service intent the activity then starts is
     * returned.
     */
    private Intent startGrantingVpn() {
        activity.findViewById(R.id.start_button).performClick();
        Intent permission = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(permission, Activity.RESULT_OK, null);
        return shadowOf(activity).getNextStartedService();
    }

    private String buttonText() {
        return ((Button) activity.findViewById(R.id.start_button)).getText().toString();
    }

    @Test
    public void opensDisconnectedWithUdpServers() {
        assertEquals("Disconnected", activity.statusText.getText().toString());
        // In UDP mode the list holds three servers and Frankfurt comes first.
        assertEquals(3, activity.serverSpinner.getCount());
        assertEquals("Frankfurt", activity.serverSpinner.getItemAtPosition(0));
        assertEquals("Start", buttonText());
    }

    @Test
    public void secondServerShowsExtraOptions() {
        // Selection callbacks go through the main looper, so it is idled before each check: item 1
        // shows the extra options and item 2 hides them.
        activity.serverSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.extraOptionsLayout.getVisibility());
        activity.serverSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.extraOptionsLayout.getVisibility());
    }

    @Test
    public void sslSwitchListsOpenVpnServersAndSavesMode() {
        // Each click toggles the mode: the list and serverEntries switch to the "SSL" names and
        // the saved UDP flag turns false, then true again after the second click.
        activity.sslSwitch.performClick();
        assertEquals("SSL Frankfurt", activity.serverSpinner.getItemAtPosition(0));
        assertEquals("SSL Frankfurt", activity.serverEntries.get(0)[0]);
        assertFalse(activity.settings.isUdpMode());
        activity.sslSwitch.performClick();
        assertEquals("Frankfurt", activity.serverSpinner.getItemAtPosition(0));
        assertTrue(activity.settings.isUdpMode());
    }

    @Test
    public void websocketTypeShowsItsOptions() {
        // The websocket button shows the websocket options and the direct button hides them again.
        activity.findViewById(R.id.ssl_websocket_btn).performClick();
        assertEquals(View.VISIBLE, activity.websocketLayout.getVisibility());
        activity.findViewById(R.id.ssl_direct_btn).performClick();
        assertEquals(View.GONE, activity.websocketLayout.getVisibility());
    }

    @Test
    public void statusFlowUpdatesScreenAndStartsTimer() throws Exception {
        report(ReportLevel.CONNECTING);
        assertEquals("Connecting…", activity.statusText.getText().toString());
        assertEquals("Stop", buttonText());
        report(ReportLevel.CONNECTED);
        assertEquals("Connected", activity.statusText.getText().toString());
        // The traffic texts are filled by a timer running in real time, so the loop polls up to 50
        // times at 50 ms each (about 2.5 s) and idles the looper on each pass.
        for (int i = 0; i < 50 && activity.uploadText.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the timer fills the traffic texts", activity.uploadText.getText().length() > 0);
        report(ReportLevel.DISCONNECTED);
        assertEquals("Disconnected", activity.statusText.getText().toString());
        assertEquals("Start", buttonText());
    }

    @Test
    public void startInUdpModeStartsUdpServiceAndStopStopsIt() {
        Intent started = startGrantingVpn();
        assertEquals(UDPService.class.getName(), started.getComponent().getClassName());
        // Starting also stores the region of the selected server, here the first one in the list.
        assertEquals("de.example.com", activity.settings.getRegion());
        // CONNECTING turns the button into Stop, so the next click stops the UDP service instead
        // of starting one.
        report(ReportLevel.CONNECTING);
        activity.findViewById(R.id.start_button).performClick();
        assertEquals(UDPService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void secondUdpStartEndsTheFirstWatchdog() throws Exception {
        Intent started = startGrantingVpn();
        // The service is built from the started intent but driven by hand, and its notification
        // manager is taken from the activity before onStartCommand runs.
        UDPService service = Robolectric.buildService(UDPService.class, started).create().get();
        service.notificationManager = activity.getSystemService(NotificationManager.class);
        service.onStartCommand(started, 0, 1);
        // The first watchdog thread is kept so the test can check that a second start with start
        // id 2 ends it within two seconds; stopVpn then ends what the second start left running.
        Thread first = service.watchdogThread;
        service.onStartCommand(started, 0, 2);
        first.join(2000);
        assertFalse(first.isAlive());
        service.stopVpn();
    }

    @Test
    public void startInOpenVpnModeStartsVpnService() {
        // One click turns SSL on, so Start goes to VPNService instead of UDPService.
        activity.sslSwitch.performClick();
        Intent started = startGrantingVpn();
        assertEquals(VPNService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void timerTaskShowsTrackerTraffic() {
        report(ReportLevel.CONNECTED);
        TrafficMonitor.Tracker tracker = new TrafficMonitor.Tracker();
        // 2048 bytes is expected as "2.0 KB" (2048 / 1024), and 512 bytes is expected to stay in
        // bytes as "512 B".
        tracker.addUploaded(2048);
        tracker.addDownloaded(512);
        // One tick is run directly instead of waiting for the timer, and the looper is idled so
        // any update it queued is applied.
        new ConnectionTimerTask(activity, tracker).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2.0 KB", activity.uploadText.getText().toString());
        assertEquals("512 B", activity.downloadText.getText().toString());
    }

    @Test
    public void accountAnswerShowsItsMessage() throws Exception {
        // The key comes from StringDecoder. The handler is expected to show the value stored under
        // that key in an alert dialog, which is read back through the dialog's message view.
        String answer = new JSONObject().put(StringDecoder.decode("", ""), "Account valid until May").toString();
        new JsonMessageHandler(activity).onResponse(answer);
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals("Account valid until May", message.getText().toString());
    }
}
