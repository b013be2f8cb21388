/*
 * Renders the main activity off-device. It prints the status text and, for each server entry, its
 * first and second fields. It then lays the window out at 480 by 800 pixels, draws it into a
 * bitmap and writes the bitmap as a PNG file. Native graphics mode makes Robolectric draw real
 * pixels.
 */
package com.belnono.tunnel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belnono.tunnel.activities.OpenVPNClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: `mvn -q test -Dtest=StartApp` opens the main screen and saves it to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        OpenVPNClient activity = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        System.out.println("Status: " + activity.statusText.getText());
        for (String[] entry : activity.serverEntries) {
            System.out.println("Server: " + entry[0] + " (" + entry[1] + ")");
        }
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to the bitmap's size, and layout must follow measure
        // before draw can place anything.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails to open it if
        // the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }
}
