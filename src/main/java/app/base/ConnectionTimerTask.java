package app.base;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import com.belnono.tunnel.activities.OpenVPNClient;
import com.belnono.tunnel.service.UDPService;
import com.belnono.tunnel.service.VPNService;

import app.settings.TrafficMonitor;

import app.vpn.StatusReporter;

import app.util.StringDecoder;

import java.util.TimerTask;

@SuppressLint({"DefaultLocale", "SetTextI18n"})
public class ConnectionTimerTask extends TimerTask {
    public final OpenVPNClient activity;
    public final TrafficMonitor.Tracker stats;
    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            if (StatusReporter.isConnected()) {
                boolean udpMode = activity.settings.isUdpMode();
                int elapsedSeconds = (udpMode ? (int) (SystemClock.elapsedRealtime() - UDPService.startTime) : (int) (SystemClock.elapsedRealtime() - VPNService.startTime)) / 1000;
                int hours = elapsedSeconds / 3600;
                int minutes = (elapsedSeconds / 60) % 60;
                int second = elapsedSeconds % 60;
                activity.durationText.setText(String.format(StringDecoder.decode("", ""), hours, minutes, second));
                if (udpMode) {
                    long uploaded;
                    synchronized (stats) {
                        uploaded = stats.uploaded;
                    }
                    activity.uploadText.setText(stats.formatBytes(uploaded, false));
                    long downloaded;
                    synchronized (stats) {
                        downloaded = stats.downloaded;
                    }
                    activity.downloadText.setText(stats.formatBytes(downloaded, false));
                }
            }
        });
    }

    public ConnectionTimerTask(OpenVPNClient openVPNClient, TrafficMonitor.Tracker tracker) {
        this.activity = openVPNClient;
        this.stats = tracker;
    }
}
