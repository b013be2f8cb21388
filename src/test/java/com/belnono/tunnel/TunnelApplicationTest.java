/*
 * Checks that the default uncaught-exception handler present in the test application starts
 * ExceptionActivity. It also checks that the started screen shows the exception's class and
 * message.
 */
package com.belnono.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;


import com.belnono.tunnel.activities.ExceptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TunnelApplicationTest {
    @Test
    public void uncaughtExceptionOpensCrashReport() {
        Application app = RuntimeEnvironment.getApplication();
        // The handler is called directly on the test thread, so no thread actually dies.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ExceptionActivity.class.getName(), intent.getComponent().getClassName());
        ExceptionActivity screen = Robolectric.buildActivity(ExceptionActivity.class, intent).setup().get();
        // These casts depend on the screen's layout: a ViewGroup under the content frame whose
        // first child group holds the report TextView first. Changing that layout breaks the
        // lookup.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
        assertTrue(text.getText().toString().contains("IllegalStateException: boom"));
    }
}
