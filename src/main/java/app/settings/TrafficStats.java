package app.settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The last SAMPLES traffic readings, oldest first; UDPService drops the oldest as it adds one. */
public class TrafficStats {
    public static final int SAMPLES = 60;
    public static final List<Long> uploadSamples = new ArrayList<>();
    public static final List<Long> downloadSamples = new ArrayList<>();
    public static boolean capturing = false;

    public static synchronized void startCapture() {
        uploadSamples.clear();
        downloadSamples.clear();
        // Both lists are filled with SAMPLES zeros, so they already hold SAMPLES entries before
        // the first reading.
        uploadSamples.addAll(Collections.nCopies(SAMPLES, 0L));
        downloadSamples.addAll(Collections.nCopies(SAMPLES, 0L));
        capturing = true;
    }
}
