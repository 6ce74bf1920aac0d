package meldenia.tamilactress.world;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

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

    /** SClick's accepted taps outlive a test, while Robolectric's clock starts anew in each. */
    @SuppressWarnings("unchecked")
    static void resetClicks() throws ReflectiveOperationException {
        java.lang.reflect.Field field = SClick.class.getDeclaredField("lastAccepted");
        field.setAccessible(true);
        ((HashMap<String, Long>) field.get(null)).clear();
    }
}
