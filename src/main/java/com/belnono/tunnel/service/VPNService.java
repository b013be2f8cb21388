/*
 * A BaseVpnService that turns connection states into one ongoing foreground notification and
 * records when the connection came up.
 */
package com.belnono.tunnel.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;

import app.vpn.BaseVpnService;
import app.vpn.ReportLevel;

import dev.top.secret.app.R;

public class VPNService extends BaseVpnService {
    private static final String CHANNEL_ID = "vpn_state";
    /**
     * Set from elapsedRealtime on connect, so elapsed time keeps counting through deep sleep and
     * ignores wall-clock changes.
     */
    public static long startTime;

    @Override
    public void onConnecting() {
        // onStateAction(CONNECTING) follows and shows it.
    }

    @Override
    public void onConnected() {
        startTime = SystemClock.elapsedRealtime();
        onStateAction(ReportLevel.CONNECTED, null);
    }

    @Override
    public void onStateAction(ReportLevel reportLevel, Intent data) {
        // WAITING and STARTING share the wait text; every level not listed, such as NOT_CONNECTED,
        // shows the disconnected text.
        int text = switch (reportLevel) {
            case CONNECTING -> R.string.connecting;
            case CONNECTED -> R.string.connected;
            case WAITING, STARTING -> R.string.wait;
            default -> R.string.disconnected;
        };
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Creating a channel whose ID already exists does not add a second one, so repeating this
        // on each state keeps one channel.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(text))
                .setOngoing(true)
                .build();
        // Reusing ID 1 replaces the previous notification, so only the latest state shows.
        startForeground(1, notification);
    }
}
