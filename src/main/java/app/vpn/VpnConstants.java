package app.vpn;

import app.util.StringDecoder;

public class VpnConstants {

    public static final String PROFILE_KEY;

    static {
        StringDecoder.decode("", "");
        PROFILE_KEY = StringDecoder.decode("", "");
        StringDecoder.decode("", "");
    }

}
