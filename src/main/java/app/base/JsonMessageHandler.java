package app.base;

import android.widget.Toast;

import com.belnono.tunnel.activities.OpenVPNClient;

import app.util.StringDecoder;

import com.android.volley.Response;

import org.json.JSONObject;

public class JsonMessageHandler implements Response.Listener<String> {
    public final OpenVPNClient activity;

    @Override
    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String toastText;
            if (json.getString(StringDecoder.decode("", "")).equals(StringDecoder.decode("", ""))) {
                toastText = StringDecoder.decode("", "");
                activity.disconnectVpn();
            } else if (json.getString(StringDecoder.decode("", "")).equals(StringDecoder.decode("", ""))) {
                toastText = StringDecoder.decode("", "");
                activity.disconnectVpn();
            } else {
                String message = json.getString(StringDecoder.decode("", ""));
                activity.showMessage(message);
                return;
            }
            Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
    }

    public JsonMessageHandler(OpenVPNClient openVPNClient) {
        this.activity = openVPNClient;
    }

}
