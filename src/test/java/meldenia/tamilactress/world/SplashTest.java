package meldenia.tamilactress.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import meldenia.tamilactress.world.activities.ActivitySplash;
import meldenia.tamilactress.world.activities.MainActivity;
import meldenia.tamilactress.world.utilities.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void onlineSplashFetchesSettingsAndOpensMainScreen() throws Exception {
        TestUtil.waitForServer();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        TestUtil.idleUntil(splash::isFinishing, 20000);
        assertEquals("admob", Config.AD_TYPE);
        assertEquals("admob-interstitial", Config.ADMOB_INTERSTITIAL_UNIT_ID);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
