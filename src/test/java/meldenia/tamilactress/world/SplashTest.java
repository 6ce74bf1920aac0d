/*
 * Tests ActivitySplash from its intent until it finishes. Online, the settings are fetched, saved
 * to SharedPref and copied into Config; the app-open ad is loaded and MainActivity is started
 * once. When the served settings lack a key, the saved values stay in force. Offline, the saved
 * values are applied. A notification's external_link is opened with ACTION_VIEW only when nid is 0
 * and the link is not "no_url". runSplash returns the finished splash so the started intents can
 * be read from its shadow, in the order they were started.
 */
package meldenia.tamilactress.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import meldenia.tamilactress.world.activities.ActivitySplash;
import meldenia.tamilactress.world.activities.MainActivity;
import meldenia.tamilactress.world.utilities.Config;
import meldenia.tamilactress.world.utilities.SharedPref;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    static Intent splashIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), ActivitySplash.class);
    }

    static ActivitySplash runSplash(Intent intent) throws Exception {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, intent).setup().get();
        // Polls for up to 20 s until the splash finishes itself.
        TestUtil.idleUntil(splash::isFinishing, 20000);
        return splash;
    }

    /** Asserts that the most recent start was the main screen's. */
    static void assertMainScreenStarted(ActivitySplash splash) {
        // getNextStartedActivity consumes the intent, so in the notification test the VIEW intent
        // has to be read before this check.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    static void goOffline() {
        // A null active network makes the app treat the device as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void onlineSplashFetchesSavesAndAppliesSettingsShowsTheAppOpenAdThenOpensMainScreen() throws Exception {
        TestUtil.waitForServer();
        ActivitySplash splash = runSplash(splashIntent());
        assertMainScreenStarted(splash);
        assertEquals("admob-interstitial", new SharedPref(splash).GET_ADMOB_INTERSTITIAL_UNIT_ID());
        assertEquals("admob-interstitial", Config.ADMOB_INTERSTITIAL_UNIT_ID);
        assertTrue(Config.BANNER_ON_IMAGE_SLIDER);
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").stream().anyMatch(log -> log.msg.startsWith("isLoadCompleted")));
        TestUtil.idleFor(3000);
        // After 3 more seconds of idling nothing else has been started, so the main screen was
        // started only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void settingsLackingAKeyLeaveTheSavedOnesAndStillOpenTheMainScreen() throws Exception {
        TestUtil.waitForServer();
        // Saves a known ad type first so the test can tell whether the incomplete settings
        // overwrote it.
        new SharedPref(RuntimeEnvironment.getApplication()).SET_AD_TYPE("startapp");
        Path served = Paths.get("stubs/server/data/settings.json");
        byte[] settings = Files.readAllBytes(served);
        JSONObject lacking = new JSONObject(new String(settings, StandardCharsets.UTF_8));
        lacking.remove("interstitial_ad_interval");
        try {
            // The served file is rewritten in place; the finally block restores the original bytes
            // even when the assertion fails, so later tests read unchanged settings.
            Files.write(served, lacking.toString().getBytes(StandardCharsets.UTF_8));
            assertMainScreenStarted(runSplash(splashIntent()));
        } finally {
            Files.write(served, settings);
        }
        // Config still holds the saved "startapp", so settings that lack a key were not applied.
        assertEquals("startapp", Config.AD_TYPE);
    }

    @Test
    public void offlineSplashAppliesTheSavedSettings() throws Exception {
        SharedPref sharedPref = new SharedPref(RuntimeEnvironment.getApplication());
        sharedPref.SET_AD_TYPE("startapp");
        sharedPref.SET_AD_STATUS("on");
        // Values saved before going offline are the only source, so Config must end with ad type
        // "startapp" and interval 7.
        sharedPref.SET_INTERSTITIAL_AD_INTERVAL(7);
        goOffline();
        assertMainScreenStarted(runSplash(splashIntent()));
        assertEquals("startapp", Config.AD_TYPE);
        assertEquals(7, Config.INTERSTITIAL_AD_INTERVAL);
    }

    @Test
    public void notificationLinkOpensOverTheMainScreenOnlyWithoutNid() throws Exception {
        goOffline();
        // With nid 0 and a real link, the VIEW intent is started before the main screen.
        Intent withLink = splashIntent().putExtra("nid", 0L).putExtra("external_link", "https://wallpaper-host.example/news");
        ActivitySplash splash = runSplash(withLink);
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://wallpaper-host.example/news"), view.getData());
        assertMainScreenStarted(splash);

        // A non-zero nid starts only the main screen, even when a link is present.
        splash = runSplash(splashIntent().putExtra("nid", 5L).putExtra("external_link", "https://wallpaper-host.example/news"));
        assertMainScreenStarted(splash);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // A link of "no_url" also starts only the main screen.
        splash = runSplash(splashIntent().putExtra("nid", 0L).putExtra("external_link", "no_url"));
        assertMainScreenStarted(splash);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
