/*
 * Keeps one process-wide traffic tracker, created lazily, that holds the byte counts of the latest
 * interval and the running totals and formats byte counts for display.
 */
package app.settings;

import java.util.Locale;

public class TrafficMonitor {
    private static TrafficMonitor instance;
    public final Tracker counter = new Tracker();

    public static synchronized TrafficMonitor getInstance() {
        if (instance == null) {
            instance = new TrafficMonitor();
        }
        return instance;
    }

    public static class Tracker {
        /** Bytes of the last interval. */
        public long uploaded;
        public long downloaded;
        /** Bytes since the start. */
        public long totalUploaded;
        public long totalDownloaded;

        public synchronized void addUploaded(long bytes) {
            // The interval value is replaced, not added, while the total accumulates.
            uploaded = bytes;
            totalUploaded += bytes;
        }

        public synchronized void addDownloaded(long bytes) {
            downloaded = bytes;
            totalDownloaded += bytes;
        }

        public String formatBytes(long bytes, boolean speed) {
            String unit = speed ? "/s" : "";
            if (bytes < 1024) {
                return bytes + " B" + unit;
            }
            // Picks the power of 1024: 1536 bytes gives log(1536)/log(1024) ≈ 1.06, so exponent 1
            // and "1.5 KB"; the cap of 4 keeps larger values in TB.
            int exponent = Math.min((int) (Math.log(bytes) / Math.log(1024)), 4);
            return String.format(Locale.US, "%.1f %sB%s", bytes / Math.pow(1024, exponent), "KMGT".charAt(exponent - 1), unit);
        }
    }
}
