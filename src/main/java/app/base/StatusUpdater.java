package app.base;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.belnono.tunnel.activities.OpenVPNClient;

import app.vpn.ReportLevel;

import dev.top.secret.app.R;

import app.util.StringDecoder;

import java.util.Objects;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

@SuppressLint("SetTextI18n")
public class StatusUpdater implements Runnable {
    public final StatusListener listener;
    public final ReportLevel level;

    public final String message;

    @Override
    public void run() {
        OpenVPNClient client = listener.activity;
        Objects.requireNonNull(client);
        if (level == ReportLevel.WAITING) {
            client.statusText.setText(client.getString(R.string.wait));
            client.setStartEnabled(false);
            client.progressBar.setProgressWithAnimation(30.0f);
        } else if (level == ReportLevel.CONNECTING) {
            client.statusText.setText(client.getString(R.string.connecting));
            client.setStartEnabled(false);
            client.progressBar.setProgressWithAnimation(55.0f);
        } else if (level == ReportLevel.CONNECTED) {
            client.statusText.setText(client.getString(R.string.connected));
            client.setStartEnabled(false);
            client.statusText.setTextColor(client.getResources().getColor(R.color.belnono_stop_bg));
            client.progressBar.setProgressWithAnimation(100.0f);
            client.progressBar.setColor(client.getResources().getColor(R.color.belnono_stop_bg));
            String endpoint = StringDecoder.decode("", "");
            String uid = client.settings.getUserId();
            String name = client.settings.getUserName();
            if (!uid.isEmpty() && !name.isEmpty()) {
                String model = Build.MODEL;
                String url = String.format(endpoint, uid, Settings.Secure.getString(client.getContentResolver(), StringDecoder.decode("", "")), model);
                StringRequest request = new StringRequest(url, new JsonMessageHandler(client), new ErrorCallback(client));
                Volley.newRequestQueue(client).add(request);
            }
            client.pendingConnection = false;
            client.onConnectionEstablished();
        } else if (level == ReportLevel.DISCONNECTED || level == ReportLevel.STOPPED) {
            client.statusText.setText(client.getString(R.string.disconnected));
            client.setStartEnabled(true);
            client.statusText.setTextColor(client.getResources().getColor(R.color.belnono_start_bg));
            client.progressBar.setProgressWithAnimation(0.0f);
            client.progressBar.setColor(client.getResources().getColor(R.color.belnono_start_bg));
        }
        if (message.equals(StringDecoder.decode("", ""))) {
            Toast.makeText(client, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show();
            client.disconnectVpn();
        }
    }

    public StatusUpdater(StatusListener statusListener, ReportLevel reportLevel, String str) {
        this.listener = statusListener;
        this.level = reportLevel;
        this.message = str;
    }
}
