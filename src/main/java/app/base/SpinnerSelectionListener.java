package app.base;

import android.view.View;
import android.widget.AdapterView;

import com.belnono.tunnel.activities.OpenVPNClient;

import app.settings.AppSettings;

import app.util.StringDecoder;

import java.util.Objects;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final OpenVPNClient activity;

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            String tempProfileName = activity.serverEntries.get(position)[0];
            Objects.requireNonNull(activity.settings);
            AppSettings.editor.putInt(StringDecoder.decode("", ""), position).apply();
            Objects.requireNonNull(activity.settings);
            AppSettings.editor.putString(StringDecoder.decode("", ""), tempProfileName).apply();
        } catch (Exception ignored) {
        }
        activity.extraOptionsLayout.setVisibility(position != 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public SpinnerSelectionListener(OpenVPNClient openVPNClient) {
        this.activity = openVPNClient;
    }
}
