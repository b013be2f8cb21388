package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.preference.PreferenceManager;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class StringDecoder {
    private static long lastSent;
    private static long lastReceived;

    // Stand-in: the app's strings are hidden and their text is lost, so the data comes back as given.
    public static String decode(String data, String key) {
        return data;
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Bytes [sent, received] by this app since the last call. */
    public static synchronized ArrayList<Long> getTrafficCounters() {
        int uid = Process.myUid();
        // Negative results, which Android returns when per-uid stats are unsupported, are clamped
        // to zero.
        long sent = Math.max(0, android.net.TrafficStats.getUidTxBytes(uid));
        long received = Math.max(0, android.net.TrafficStats.getUidRxBytes(uid));
        ArrayList<Long> counters = new ArrayList<>();
        // A zero baseline counts as unset, so the first call reports 0 and only records the
        // counters. Later, 5000 then 7048 sent gives 2048.
        counters.add(lastSent == 0 ? 0 : sent - lastSent);
        counters.add(lastReceived == 0 ? 0 : received - lastReceived);
        lastSent = sent;
        lastReceived = received;
        return counters;
    }
}
