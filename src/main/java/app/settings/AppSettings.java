/*
 * Typed reads over the app's default shared preferences for UDP mode, user ID, user name and
 * region; writes go through the static editor.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.StringDecoder;

public class AppSettings {
    public static final String KEY_UDP_MODE = "udp_mode";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_REGION = "region";

    /**
     * Static and replaced by every construction, so callers such as the main screen can write only
     * after some AppSettings exists.
     */
    public static SharedPreferences.Editor editor;
    public final SharedPreferences prefs;

    public AppSettings(Context context) {
        prefs = StringDecoder.getPreferences(context);
        editor = prefs.edit();
    }

    public boolean isUdpMode() {
        // UDP mode is the default until false is stored.
        return prefs.getBoolean(KEY_UDP_MODE, true);
    }

    public String getUserId() {
        return prefs.getString(KEY_USER_ID, "");
    }

    public String getUserName() {
        return prefs.getString(KEY_USER_NAME, "");
    }

    public String getRegion() {
        return prefs.getString(KEY_REGION, "");
    }
}
