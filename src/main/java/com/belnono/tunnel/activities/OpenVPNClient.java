/*
 * Main screen of the app. onCreate loads two server lists from string arrays, splitting each item
 * on '|' into name, host and config fields, shows the names in a spinner, and wires the SSL
 * switch, the connection-type radio group and the Start/Stop button to listeners. Connecting saves
 * the region and user fields, asks for VPN permission if needed, then starts UDPService or, in SSL
 * mode, writes a VpnProfile file and starts VPNService. A StatusListener registered with
 * StatusReporter feeds state back, and once connected a one-second timer runs ConnectionTimerTask
 * with the shared traffic counter.
 */
package com.belnono.tunnel.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.VpnService;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.belnono.tunnel.service.UDPService;
import com.belnono.tunnel.service.VPNService;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import app.base.ConnectionTimerTask;
import app.base.RadioGroupListener;
import app.base.SpinnerSelectionListener;
import app.base.StatusListener;
import app.base.ViewToggleListener;
import app.profile.VpnProfile;
import app.settings.AppSettings;
import app.settings.TrafficMonitor;
import app.util.StringDecoder;
import app.vpn.StatusReporter;

import dev.top.secret.app.R;

import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class OpenVPNClient extends Activity {
    public AppSettings settings;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public TextView statusText;
    public CircularProgressBar progressBar;
    public TextView durationText;
    public TextView uploadText;
    public TextView downloadText;
    public Spinner serverSpinner;
    public Switch sslSwitch;
    public List<String[]> serverEntries;
    public View websocketLayout;
    public View extraOptionsLayout;
    /**
     * Set when a connect is under way, so a later permission result starts the VPN; disconnectVpn
     * clears it.
     */
    public boolean pendingConnection;

    private List<String[]> udpEntries;
    private List<String[]> sslEntries;
    private Button startButton;
    private EditText userIdText;
    private EditText userNameText;
    private StatusListener statusListener;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come before any use of AppSettings.editor, which this constructor sets.
        settings = new AppSettings(this);
        // A separate, activity-private preferences file, not the default one that AppSettings
        // reads.
        prefs = getPreferences(MODE_PRIVATE);
        editor = prefs.edit();
        statusText = findViewById(R.id.status_text);
        progressBar = findViewById(R.id.progress_bar);
        durationText = findViewById(R.id.duration_text);
        uploadText = findViewById(R.id.upload_text);
        downloadText = findViewById(R.id.download_text);
        serverSpinner = findViewById(R.id.server_spinner);
        sslSwitch = findViewById(R.id.ssl_switch);
        websocketLayout = findViewById(R.id.websocket_layout);
        extraOptionsLayout = findViewById(R.id.extra_options_layout);
        startButton = findViewById(R.id.start_button);
        userIdText = findViewById(R.id.user_id);
        userNameText = findViewById(R.id.user_name);

        udpEntries = readEntries(R.array.servers);
        sslEntries = readEntries(R.array.ssl_servers);
        ArrayAdapter<String> defaultAdapter = nameAdapter(udpEntries);
        ArrayAdapter<String> sslAdapter = nameAdapter(sslEntries);
        // The stored UDP mode picks the list and the adapter, so the spinner reopens on the last
        // chosen kind.
        boolean ssl = !settings.isUdpMode();
        sslSwitch.setChecked(ssl);
        serverEntries = ssl ? sslEntries : udpEntries;
        serverSpinner.setAdapter(ssl ? sslAdapter : defaultAdapter);
        serverSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
        sslSwitch.setOnClickListener(new ViewToggleListener(this, sslAdapter, defaultAdapter));
        ((RadioGroup) findViewById(R.id.connection_type)).setOnCheckedChangeListener(new RadioGroupListener(this));
        startButton.setOnClickListener(v -> {
            // The button's label holds the state: while it reads Start, a click connects, and
            // otherwise it disconnects.
            if (getString(R.string.start).contentEquals(startButton.getText())) {
                connect();
            } else {
                disconnectVpn();
            }
        });
        setStartEnabled(true);

        statusListener = new StatusListener(this);
        // Removed in onDestroy, so the static list does not keep this activity alive.
        StatusReporter.listeners.add(statusListener);
    }

    @Override
    protected void onDestroy() {
        StatusReporter.listeners.remove(statusListener);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private List<String[]> readEntries(int arrayId) {
        List<String[]> entries = new ArrayList<>();
        for (String item : getResources().getStringArray(arrayId)) {
            // Splits on a literal pipe: "A|host|cfg" gives [A, host, cfg], and an item with no
            // pipe gives a single field.
            entries.add(item.split("\\|"));
        }
        return entries;
    }

    private ArrayAdapter<String> nameAdapter(List<String[]> entries) {
        List<String> names = new ArrayList<>();
        for (String[] entry : entries) {
            // Only the first field is shown, in the same order, so a spinner position indexes the
            // matching entry.
            names.add(entry[0]);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private void connect() {
        // The second field is stored as the region; with nothing selected the position is -1, and
        // get() throws IndexOutOfBoundsException.
        String[] entry = serverEntries.get(serverSpinner.getSelectedItemPosition());
        AppSettings.editor.putString(AppSettings.KEY_REGION, entry[1])
                .putString(AppSettings.KEY_USER_ID, userIdText.getText().toString())
                .putString(AppSettings.KEY_USER_NAME, userNameText.getText().toString())
                .apply();
        pendingConnection = true;
        // prepare() returns null when permission is already granted, so startVpn runs at once;
        // otherwise the system dialog answers in onActivityResult.
        Intent permission = VpnService.prepare(this);
        if (permission != null) {
            startActivityForResult(permission, 0);
        } else {
            startVpn();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; a refusal, or a disconnect before the answer, leaves
        // the VPN unstarted.
        if (resultCode == RESULT_OK && pendingConnection) {
            startVpn();
        }
    }

    private void startVpn() {
        // The mode is read at start time, so it follows the switch as saved by onSslModeChanged.
        if (settings.isUdpMode()) {
            startService(new Intent(this, UDPService.class));
            return;
        }
        String[] entry = serverEntries.get(serverSpinner.getSelectedItemPosition());
        // The file is written before VPNService starts; a write failure, including an item with
        // fewer than three fields, is only logged, and the service is started anyway.
        try (ObjectOutputStream out = new ObjectOutputStream(openFileOutput(StringDecoder.decode("", ""), MODE_PRIVATE))) {
            out.writeObject(new VpnProfile(entry[0], entry[1], entry[2]));
        } catch (Exception e) {
            StatusReporter.logException(e);
        }
        startService(new Intent(this, VPNService.class));
    }

    public void disconnectVpn() {
        pendingConnection = false;
        // Stops the service that matches the current mode setting; stopping a service that is not
        // running does nothing.
        stopService(new Intent(this, settings.isUdpMode() ? UDPService.class : VPNService.class));
        // Cancelling and dropping the timer stops the ticks; onConnectionEstablished creates a new
        // one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void showMessage(String message) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void setStartEnabled(boolean enabled) {
        // true shows Start in the start colour; false shows Stop, which the click handler reads as
        // connected.
        startButton.setText(enabled ? R.string.start : R.string.stop);
        int color = getResources().getColor(enabled ? R.color.belnono_start_bg : R.color.belnono_stop_bg, getTheme());
        startButton.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void onConnectionEstablished() {
        // Cancelling any earlier timer keeps a single ticker if this is called again.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Runs at once and then every 1000 ms on the Timer's own thread, not on the UI thread.
        timer.schedule(new ConnectionTimerTask(this, TrafficMonitor.getInstance().counter), 0, 1000);
    }

    public void onSslModeChanged(boolean ssl) {
        serverEntries = ssl ? sslEntries : udpEntries;
        // Stored inverted, as UDP mode; startVpn and the next onCreate read it back through
        // AppSettings.
        AppSettings.editor.putBoolean(AppSettings.KEY_UDP_MODE, !ssl).apply();
    }
}
