package meldenia.tamilactress.world;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.core.content.FileProvider;

import hk.ids.gws.android.sclick.SClick;

final class TestUtil {
    private TestUtil() {}

    /**
     * Runs the (paused) main looper until cond is true, where Glide, Volley and AsyncTask deliver,
     * its clock going 50 ms on for every 20 ms of real waiting, so that delayed tasks come due.
     */
    static void idleUntil(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper's tasks due in the next ms milliseconds. */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Waits for the stand-in server that mvn test starts (stubs/server) to accept connections. */
    static void waitForServer() throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", 443), 1000);
                return;
            } catch (Exception e) {
                Thread.sleep(200);
            }
        }
        throw new AssertionError("the stand-in server is not listening on 127.0.0.1:443");
    }

    /**
     * Empties the static caches of SClick (accepted taps) and FileProvider (its root folders), which
     * outlive a test while Robolectric's clock and app folders start anew in each.
     */
    static void resetStatics() throws ReflectiveOperationException {
        for (Field field : new Field[]{SClick.class.getDeclaredField("lastAccepted"), FileProvider.class.getDeclaredField("sCache")}) {
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
    }
}
