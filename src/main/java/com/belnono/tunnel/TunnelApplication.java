/*
 * At process start, gives StatusReporter a context for resource text and installs a crash handler
 * that opens ExceptionActivity with the stack trace, then passes the error on to the handler that
 * was set before.
 */
package com.belnono.tunnel;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.belnono.tunnel.activities.ExceptionActivity;

import app.util.StringDecoder;
import app.vpn.StatusReporter;

public class TunnelApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        StatusReporter.context = this;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Intent intent = new Intent(this, ExceptionActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), Log.getStackTraceString(error));
            // This flag is needed because the activity is started from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}
