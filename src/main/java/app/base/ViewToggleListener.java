package app.base;

import android.view.View;
import android.widget.ArrayAdapter;

import com.belnono.tunnel.activities.OpenVPNClient;

import app.util.StringDecoder;

public class ViewToggleListener implements View.OnClickListener {
    public final OpenVPNClient activity;

    public final ArrayAdapter sslAdapter;
    public final ArrayAdapter defaultAdapter;

    @Override
    public void onClick(View v) {
        activity.onSslModeChanged(activity.sslSwitch.isChecked());

        if (activity.sslSwitch.isChecked()) {
            activity.serverSpinner.setAdapter(sslAdapter);
            activity.serverSpinner.setSelection(activity.prefs.getInt(StringDecoder.decode("", ""), 0));
        } else {
            activity.serverSpinner.setAdapter(defaultAdapter);
        }
    }

    public ViewToggleListener(OpenVPNClient openVPNClient, ArrayAdapter arrayAdapter, ArrayAdapter arrayAdapter2) {
        this.activity = openVPNClient;
        this.sslAdapter = arrayAdapter;
        this.defaultAdapter = arrayAdapter2;
    }

}
