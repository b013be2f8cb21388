package app.base;

import com.belnono.tunnel.activities.OpenVPNClient;

import app.util.StringDecoder;

import java.util.Objects;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorCallback implements Response.ErrorListener {
    public final OpenVPNClient activity;

    public ErrorCallback(OpenVPNClient openVPNClient) {
        this.activity = openVPNClient;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        StringDecoder.decode("", "");
        volleyError.getMessage();
        Objects.requireNonNull(activity);
    }
}
