/*
 * Static hub for connection state and log lines. updateState records the latest state, message,
 * text resource and level, then calls every registered listener. The log methods write to Logcat
 * and pass each line to the same listeners. context must be set before resource IDs can turn into
 * text.
 */
package app.vpn;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Vector;

public class StatusReporter {
    private static final String TAG = "StatusReporter";

    public interface Listener {
        void onStateChanged(String state, String message, int resId, ReportLevel level, Intent intent);

        void onLogLine(String line);
    }

    public static final Vector<Listener> listeners = new Vector<>();
    public static Context context;
    public static String lastState;
    public static String lastMessage = "";
    public static int lastResId;
    /**
     * Starts as NOT_CONNECTED, so isConnected() is false before any report.
     */
    public static ReportLevel lastLevel = ReportLevel.NOT_CONNECTED;
    public static Intent lastIntent;

    public static synchronized void updateState(String state, String message, int resId, ReportLevel level) {
        lastState = state;
        lastMessage = message;
        lastResId = resId;
        lastLevel = level;
        // Listeners are called on a copy, so one may add or remove itself during the callback
        // without breaking the loop; they run on the caller's thread while the class lock is held.
        for (Listener listener : new Vector<>(listeners)) {
            listener.onStateChanged(state, message, resId, level, lastIntent);
        }
    }

    public static boolean isConnected() {
        return lastLevel == ReportLevel.CONNECTED;
    }

    private static String text(int resId) {
        // Before context is set, log lines show the resource ID as a number instead of its text.
        return context != null ? context.getString(resId) : String.valueOf(resId);
    }

    private static void log(int priority, String line) {
        Log.println(priority, TAG, line);
        for (Listener listener : new Vector<>(listeners)) {
            listener.onLogLine(line);
        }
    }

    public static void logInfo(int resId) {
        log(Log.INFO, text(resId));
    }

    public static void logWarning(String message) {
        log(Log.WARN, message);
    }

    public static void logError(int resId) {
        log(Log.ERROR, text(resId));
    }

    public static void logException(Exception e) {
        log(Log.ERROR, Log.getStackTraceString(e));
    }
}
