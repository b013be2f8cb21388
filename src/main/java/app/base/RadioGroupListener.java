package app.base;

import android.view.View;
import android.widget.RadioGroup;

import com.belnono.tunnel.activities.OpenVPNClient;

import dev.top.secret.app.R;

import app.util.StringDecoder;

public class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {

    public final OpenVPNClient activity;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View selectedRadioButton = group.findViewById(checkedId);
        int checkedIndex = group.indexOfChild(selectedRadioButton);
        activity.editor.putInt(StringDecoder.decode("", ""), checkedIndex).apply();
        if (checkedId == R.id.ssl_websocket_btn) {
            activity.websocketLayout.setVisibility(View.VISIBLE);
        } else {
            activity.websocketLayout.setVisibility(View.GONE);
        }
    }

    public RadioGroupListener(OpenVPNClient openVPNClient) {
        this.activity = openVPNClient;
    }
}
