package com.smartadserver.android.videolibrary;

/**
 * <p>Utility class of the video library.</p>
 */
public class SASVideoUtil {

    /**
     * <p>Whether debug mode is enabled (false by default).</p>
     * When enabled, the library logs its messages and the player uses the development ad player,
     * with the web cache cleared. Set it before the first use of {@link SASVideoView}: the ad player
     * URL is chosen once, when that class is loaded.
     */
    public static boolean debugModeEnabled = false;

    /**
     * Logger that writes through {@link android.util.Log} only when debug mode is enabled.
     */
    public static class Log {

        /**
         * Logs a debug message when debug mode is enabled.
         *
         * @param tag the tag of the message.
         * @param msg the message to log.
         */
        public static void d(String tag, String msg) {
            if (debugModeEnabled) {
                android.util.Log.d(tag, msg);
            }
        }
    }
}
