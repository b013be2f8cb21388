/*
 * Forwards connection state changes from StatusReporter to the main screen by posting a
 * StatusUpdater with the level and message; log lines are ignored.
 */
package app.base;

import android.content.Intent;

import com.belnono.tunnel.activities.OpenVPNClient;

import app.vpn.ReportLevel;
import app.vpn.StatusReporter;

public class StatusListener implements StatusReporter.Listener {
    public final OpenVPNClient activity;

    public StatusListener(OpenVPNClient openVPNClient) {
        this.activity = openVPNClient;
    }

    @Override
    public void onStateChanged(String state, String message, int resId, ReportLevel level, Intent intent) {
        // State can be reported from any thread, such as the VPN thread, so the view update is
        // posted to the UI thread.
        activity.runOnUiThread(new StatusUpdater(this, level, message));
    }

    @Override
    public void onLogLine(String line) {
    }
}
