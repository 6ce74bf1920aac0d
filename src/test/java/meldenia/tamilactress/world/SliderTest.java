/*
 * Tests ActivityImageSliderNewUpdate against the live server list. setUp turns ads off and enables
 * the other-app option; tests that need ads switch them on again through Config. open builds the
 * same intent the main screen sends (position, current item and a bundled list) and stores the
 * controller, activity and pager in fields. chosen and chooseSetOption act on those fields, so
 * open must run first. serverList, images and count query the server each time they are called, so
 * counters read before and after an action show what the slider reported.
 */
package meldenia.tamilactress.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import meldenia.tamilactress.world.activities.ActivityImageSliderNewUpdate;
import meldenia.tamilactress.world.activities.ActivitySetAsWallpaper;
import meldenia.tamilactress.world.models.Wallpaper;
import meldenia.tamilactress.world.utilities.Config;
import meldenia.tamilactress.world.utilities.Constant;
import meldenia.tamilactress.world.utilities.DBHelper;
import meldenia.tamilactress.world.utilities.Tools;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The slider on the stand-in server's images: Sunrise (upload), Forest (upload), Night (url), Ocean glow (upload). */
@RunWith(RobolectricTestRunner.class)
public class SliderTest {

    /**
     * Set by open and null before it; each test calls open again to get a new activity.
     */
    ActivityController<ActivityImageSliderNewUpdate> controller;
    ActivityImageSliderNewUpdate slider;
    ViewPager pager;

    @Before
    public void setUp() throws Exception {
        TestUtil.waitForServer();
        // The Config values below are written after TestUtil.resetStatics, so they take effect
        // over whatever that call sets.
        TestUtil.resetStatics();
        Config.AD_STATUS = "off";
        Config.AD_TYPE = "admob";
        Config.BANNER_ON_IMAGE_SLIDER = false;
        Config.INTERSTITIAL_ON_IMAGE_SLIDER = false;
        Config.ENABLE_SET_WALLPAPER_WITH_OTHER_APPS = true;
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    static JSONArray serverList() throws Exception {
        // Fetched again on each call, so counts reflect the server's state at that moment.
        return new JSONObject(Tools.getJSONString(Constant.URL_WALLPAPERS)).getJSONArray("result");
    }

    static ArrayList<Wallpaper> images() throws Exception {
        ArrayList<Wallpaper> list = new ArrayList<>();
        JSONArray result = serverList();
        for (int i = 0; i < result.length(); i++) {
            Wallpaper wallpaper = new Wallpaper(result.getJSONObject(i));
            // Entries whose mime does not start with "image/" (videos) are dropped, so indexes
            // match the image-only list that the main screen passes to the slider.
            if (wallpaper.mime.startsWith("image/")) list.add(wallpaper);
        }
        return list;
    }

    /** The server's count ("views" or "downloads") of a wallpaper. */
    static long count(String field, String id) throws Exception {
        JSONArray result = serverList();
        for (int i = 0; i < result.length(); i++) {
            if (result.getJSONObject(i).getString("image_id").equals(id)) return result.getJSONObject(i).getLong(field);
        }
        throw new AssertionError("no wallpaper " + id);
    }

    static void awaitCount(String field, String id, long expected) throws Exception {
        TestUtil.idleUntil(() -> {
            try {
                // Any fetch or parse error counts as not yet matched, so a transient failure keeps
                // the poll going instead of ending the test.
                return count(field, id) == expected;
            } catch (Exception e) {
                return false;
            }
        }, 20000);
    }

    void open(ArrayList<Wallpaper> list, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityImageSliderNewUpdate.class);
        // POSITION_ID and key.EXTRA_OBJC must refer to the same entry, so both are taken from list
        // at position.
        intent.putExtra("POSITION_ID", position);
        intent.putExtra("key.EXTRA_OBJC", list.get(position));
        Bundle bundle = new Bundle();
        bundle.putSerializable("key.ARRAY_LIST", list);
        intent.putExtra("key.BUNDLE", bundle);
        controller = Robolectric.buildActivity(ActivityImageSliderNewUpdate.class, intent).setup();
        slider = controller.get();
        pager = slider.findViewById(R.id.image_slider);
    }

    Intent chosen(String action) throws Exception {
        // Share and other-app actions start their chooser asynchronously after preparing the file,
        // so the method waits. peek leaves the intent in place and get then consumes it.
        TestUtil.idleUntil(() -> shadowOf(slider).peekNextStartedActivity() != null, 20000);
        Intent chooser = shadowOf(slider).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real request in EXTRA_INTENT, and its action is checked against
        // the one expected.
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, intent.getAction());
        return intent;
    }

    @Test
    public void pagingSkipsEntriesWithoutIdShakesAndCountsViews() throws Exception {
        ArrayList<Wallpaper> list = images();
        // The entry built from an empty JSON object has no id and sits at index 1, so the list
        // becomes Sunrise, (no id), Forest, Night, Ocean glow.
        list.add(1, new Wallpaper(new JSONObject()));
        long forestViews = count("views", "2");
        open(list, 0);

        Thread.sleep(250); // shakes closer than 200 ms to the screen's start are ignored
        slider.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{20, 20, 20}).build());
        // The shake moved the pager from 0 to 2, past the entry without an id at 1, and landing on
        // Forest (id "2") counts one view on the server.
        assertEquals(2, pager.getCurrentItem());
        awaitCount("views", "2", forestViews + 1);

        pager.setCurrentItem(1);
        // Moving back onto the entry without an id at 1 ends on page 0 instead.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void infoDialogShowsThePageShownWithItsTags() throws Exception {
        open(images(), 0);
        // The slider opens on Sunrise and then moves, so the dialog must describe the page shown
        // (Forest: id "2", Nature, 540 x 960, two tags).
        pager.setCurrentItem(1);
        slider.findViewById(R.id.btn_info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2", TestUtil.text(dialog, R.id.itemid));
        assertEquals("Nature", TestUtil.text(dialog, R.id.txt_category_name));
        assertEquals("540 x 960", TestUtil.text(dialog, R.id.txt_resolution));
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.recycler_view_tags)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lyt_tags).getVisibility());

        pager.setCurrentItem(2);
        slider.findViewById(R.id.btn_info).performClick();
        // Night, at page 2, has no tags, so the tag section is hidden.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.lyt_tags).getVisibility());
    }

    @Test
    public void favouriteStoresAndRemovesThePageShownAfterAResume() throws Exception {
        open(images(), 0);
        pager.setCurrentItem(1);
        // Pausing and resuming checks that, after a resume, the favourite button still acts on
        // page 1 and not on the opening position.
        controller.pause().resume();
        // This DBHelper reads the same database the slider writes, so it can check the stored
        // favourites directly.
        DBHelper dbHelper = new DBHelper(slider);

        slider.findViewById(R.id.btn_favorite).performClick();
        assertTrue(dbHelper.isFavoritesExist("2"));
        assertFalse(dbHelper.isFavoritesExist("1"));
        assertEquals(slider.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast());

        // A second click on the same page removes the entry again: the button toggles for the page
        // shown.
        slider.findViewById(R.id.btn_favorite).performClick();
        assertFalse(dbHelper.isFavoritesExist("2"));
        assertEquals(slider.getString(R.string.favorite_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheFileOfThePageShown() throws Exception {
        open(images(), 0);
        // Night, the url entry at page 2, is shared. Its file is named from the URL's last
        // segment, written to cache/shared and sent as a content URI with type image/png.
        pager.setCurrentItem(2);
        slider.findViewById(R.id.btn_share).performClick();
        Intent send = chosen(Intent.ACTION_SEND);
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("/night.png"));
        assertTrue(new File(slider.getCacheDir(), "shared/night.png").length() > 0);
    }

    @Test
    public void shareOfflineOnlyWarns() throws Exception {
        open(images(), 0);
        // With no active network info the slider counts as offline, so share only shows the alert
        // toast and starts nothing.
        shadowOf(slider.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        slider.findViewById(R.id.btn_share).performClick();
        assertEquals(slider.getString(R.string.alert_share), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(slider).peekNextStartedActivity());
    }

    void chooseSetOption(int option) throws Exception {
        // Called before every tap, so several options chosen in one test are each accepted.
        TestUtil.idleFor(2100); // a second tap within 2 s is dropped
        slider.findViewById(R.id.btn_set).performClick();
        // Clicks the chosen option in the dialog that the set button opened.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    @Test
    public void setWallpaperOnHomeLockBothCropOrOtherApp() throws Exception {
        // Opening at 2 and then moving to 3 checks that each option uses the page shown, Ocean
        // glow, and not the starting one.
        open(images(), 2);
        pager.setCurrentItem(3);
        WallpaperManager manager = WallpaperManager.getInstance(slider);

        chooseSetOption(R.id.Home);
        TestUtil.idleUntil(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null, 20000);
        TestUtil.idleUntil(() -> slider.getString(R.string.msg_success).equals(ShadowToast.getTextOfLatestToast()), 20000);
        android.graphics.Point screen = new android.graphics.Point();
        slider.getWindowManager().getDefaultDisplay().getRealSize(screen);
        // The home bitmap is as wide as the real screen, so the image was scaled to the display
        // before being set.
        assertEquals(screen.x, shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

        chooseSetOption(R.id.Lock);
        TestUtil.idleUntil(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK) != null, 20000);

        // References are kept so the Both option can be checked by identity: it must replace the
        // home and lock bitmaps.
        Object home = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM), lock = shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK);
        chooseSetOption(R.id.Both);
        TestUtil.idleUntil(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != home, 20000);
        assertNotSame(lock, shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));

        chooseSetOption(R.id.crop);
        TestUtil.idleUntil(() -> shadowOf(slider).peekNextStartedActivity() != null, 20000);
        Intent crop = shadowOf(slider).getNextStartedActivity();
        assertEquals(ActivitySetAsWallpaper.class.getName(), crop.getComponent().getClassName());
        // The URL is passed on with its literal space; only openStream encodes spaces, when the
        // file is fetched.
        assertEquals("https://wallpaper-host.example/upload/ocean glow.jpg", crop.getStringExtra("WALLPAPER_IMAGE_URL"));

        chooseSetOption(R.id.Otherapp);
        Intent attach = chosen(Intent.ACTION_ATTACH_DATA);
        assertEquals("image/jpeg", attach.getType());
        // The attached file keeps the space from the URL's last segment.
        assertTrue(attach.getData().getPath().endsWith("/ocean glow.jpg"));
    }

    @Test
    public void gifWallpaperIsSetOnTheHomeScreen() throws Exception {
        ArrayList<Wallpaper> list = images();
        // Night's entry at index 2 is pointed at a GIF so that the Home option takes the GIF path.
        list.get(2).image_url = "https://wallpaper-host.example/files/dusk.gif";
        open(list, 2);
        chooseSetOption(R.id.Home);
        WallpaperManager manager = WallpaperManager.getInstance(slider);
        TestUtil.idleUntil(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null, 20000);
    }

    @Test
    public void downloadSavesTheFileAndCountsThePageDownloaded() throws Exception {
        // Both counters are read before the slider opens, so a change can be attributed to the
        // download.
        long sunrise = count("downloads", "1"), forest = count("downloads", "2");
        open(images(), 0);
        slider.findViewById(R.id.btn_download).performClick();
        // The pager moves right after the click, so the saved file and the count must belong to
        // Sunrise, the page at the time of the click.
        pager.setCurrentItem(1);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wallpapers/sunrise.jpg");
        // Waits until the saved file is as long as the server's source file, so a half-written
        // file keeps the poll going.
        TestUtil.idleUntil(() -> saved.length() == new File("stubs/server/data/upload/sunrise.jpg").length(), 20000);
        TestUtil.idleUntil(() -> slider.getString(R.string.snack_bar_saved).equals(ShadowToast.getTextOfLatestToast()), 20000);
        awaitCount("downloads", "1", sunrise + 1);
        // Forest was shown but not downloaded, so its count must not change.
        assertEquals(forest, count("downloads", "2"));
    }

    /**
     * Turns ads and the slider interstitial on with the given AdMob unit, and leaves the banner
     * setting as it is.
     */
    static void interstitialsOn(String admobUnitId) {
        Config.AD_STATUS = "on";
        Config.INTERSTITIAL_ON_IMAGE_SLIDER = true;
        Config.ADMOB_INTERSTITIAL_UNIT_ID = admobUnitId;
    }

    @Test
    public void eachNetworkShowsItsBannerAndItsInterstitialAfterADownload() throws Exception {
        interstitialsOn("admob-interstitial");
        Config.BANNER_ON_IMAGE_SLIDER = true;
        Config.APPLOVIN_INTERSTITIAL_UNIT_ID = "applovin-interstitial";
        // Each row holds an AD_TYPE value, the expected class name of the first banner view, and
        // the log tag expected once its interstitial runs.
        String[][] networks = {{"admob", "AdView", "FullScreenAd"}, {"applovin", "MaxAdView", "MaxInterstitialAd"}, {"startapp", "Banner", "StartAppAd"}};
        for (String[] network : networks) {
            Config.AD_TYPE = network[0];
            open(images(), 0);
            ViewGroup banners = slider.findViewById(R.id.banner_container);
            assertEquals(network[1], banners.getChildAt(0).getClass().getSimpleName());
            TestUtil.idleFor(100);
            slider.findViewById(R.id.btn_download).performClick();
            // Passes once the network's interstitial has logged and the saved toast is shown.
            TestUtil.idleUntil(() -> !ShadowLog.getLogsForTag(network[2]).isEmpty()
                    && slider.getString(R.string.snack_bar_saved).equals(ShadowToast.getTextOfLatestToast()), 20000);
            // A download leaves the slider open; setting a wallpaper, in the next test, closes it.
            assertFalse(slider.isFinishing());
        }
    }

    @Test
    public void wallpaperSetClosesTheSliderAfterTheInterstitial() throws Exception {
        interstitialsOn("admob-interstitial");
        open(images(), 0);
        chooseSetOption(R.id.Home);
        // After the interstitial, the Home option finishes the slider; the success toast and the
        // AdMob log are then checked.
        TestUtil.idleUntil(() -> slider.isFinishing(), 20000);
        assertEquals(slider.getString(R.string.msg_success), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowLog.getLogsForTag("FullScreenAd").isEmpty());
    }

    @Test
    public void interstitialThatFailsToLoadLeavesTheMessageAlone() throws Exception {
        // An empty unit id makes the interstitial fail to load, yet the download still reports
        // success and nothing logs under FullScreenAd.
        interstitialsOn("");
        open(images(), 0);
        TestUtil.idleFor(100);
        slider.findViewById(R.id.btn_download).performClick();
        TestUtil.idleUntil(() -> slider.getString(R.string.snack_bar_saved).equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertTrue(ShadowLog.getLogsForTag("FullScreenAd").isEmpty());
    }
}
