package app.base;

import com.belnono.tunnel.activities.OpenVPNClient;

import app.util.StringDecoder;

import java.util.Objects;

import m1.o_2;
import m1.r;

public class ErrorCallback implements o_2.a_2 {
    public final OpenVPNClient activity;

    public ErrorCallback(OpenVPNClient openVPNClient) {
        this.activity = openVPNClient;
    }

    @Override
    public void a(r volleyError) {
        StringDecoder.decode("", "");
        volleyError.getMessage();
        Objects.requireNonNull(activity);
    }
}
