// Stand-in for SClick (not served by the registry here): drops repeated taps.
package hk.ids.gws.android.sclick;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class SClick {
    private static final Map<String, Long> lastAccepted = new HashMap<>();

    /** True unless the same key was accepted less than ms ago. */
    public static synchronized boolean check(String key, long ms) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastAccepted.get(key);
        if (last != null && now - last < ms) {
            return false;
        }
        lastAccepted.put(key, now);
        return true;
    }
}
