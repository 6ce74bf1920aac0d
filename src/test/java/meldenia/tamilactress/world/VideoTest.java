package meldenia.tamilactress.world;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import meldenia.tamilactress.world.activities.ActivityVideo;
import meldenia.tamilactress.world.models.Wallpaper;
import meldenia.tamilactress.world.utilities.Config;
import meldenia.tamilactress.world.utilities.DBHelper;
import meldenia.tamilactress.world.utilities.VideoLiveWallpaper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The live wallpaper preview of the stand-in server's video, Waves (upload/waves.mp4). */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    static final File SERVED = new File("stubs/server/data/upload/waves.mp4");
    ActivityController<ActivityVideo> controller;
    ActivityVideo video;
    VideoView videoView;
    Wallpaper waves;

    @Before
    public void setUp() throws Exception {
        TestUtil.waitForServer();
        TestUtil.resetStatics();
        Config.AD_STATUS = "off";
        waves = new Wallpaper(SliderTest.serverList().getJSONObject(4));
        cached().delete(); // the app's folders outlive a test
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    static File cached() {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "Wallpapers/cache/waves.mp4");
    }

    void open() throws Exception {
        ArrayList<Wallpaper> list = new ArrayList<>();
        list.add(waves);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityVideo.class);
        intent.putExtra("POSITION_ID", 0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key.ARRAY_LIST", list);
        intent.putExtra("key.BUNDLE", bundle);
        controller = Robolectric.buildActivity(ActivityVideo.class, intent).setup();
        video = controller.get();
        videoView = video.findViewById(R.id.videoView);
    }

    void awaitPlay() throws Exception {
        TestUtil.idleUntil(() -> shadowOf(videoView).getVideoURIString() != null, 20000);
    }

    @Test
    public void previewDownloadsWithProgressThenPlaysLoopedAndMutedAndSetsTheLiveWallpaper() throws Exception {
        open();
        awaitPlay();
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(cached().toPath()));
        assertEquals(100, ((ProgressBar) video.findViewById(R.id.pBar)).getProgress());
        assertEquals("10.3 KB / 10 KB", ((TextView) video.findViewById(R.id.txtSize)).getText().toString());
        assertEquals(cached().getPath(), shadowOf(videoView).getVideoURIString());

        MediaPlayer player = new MediaPlayer();
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

        video.findViewById(R.id.setwall).performClick();
        assertEquals(video.getString(R.string.msg_set), ShadowToast.getTextOfLatestToast());
        MediaPlayer.OnInfoListener onInfo = ReflectionHelpers.getField(videoView, "mOnInfoListener");
        onInfo.onInfo(player, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        TestUtil.idleFor(1100);
        video.findViewById(R.id.setwall).performClick();
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(new File(video.getFilesDir(), "file.mp4").toPath()));
        Intent live = shadowOf(video).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, live.getAction());
        assertEquals(new ComponentName(video, VideoLiveWallpaper.class), live.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void cachedFileOfTheWrongSizeIsDroppedAndRetryDownloadsItAgain() throws Exception {
        cached().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached())) {
            out.write(new byte[40 * 1024]);
        }
        open();
        ViewGroup container = video.findViewById(R.id.container);
        TestUtil.idleUntil(() -> video.findViewById(com.google.android.material.R.id.snackbar_action) != null, 20000);
        assertFalse(cached().exists());
        assertEquals(video.getString(R.string.msg_error), ((TextView) video.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        video.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        awaitPlay();
        assertEquals(SERVED.length(), cached().length());
    }

    @Test
    public void cachedFileWithinTheRoundingOfASizeListedInMegabytesPlays() throws Exception {
        waves.size = "1.0 MB";
        cached().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached())) {
            out.write(new byte[1065 * 1024]); // 1.04 MB
        }
        open();
        awaitPlay();
        assertEquals(1065 * 1024, cached().length());
    }

    @Test
    public void leavingDuringTheDownloadAndComingBackStillPlaysTheVideo() throws Exception {
        open();
        View progress = video.findViewById(R.id.relativeLayoutProgress);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // one task at a time, so that the screen is left while the download runs
        for (long end = System.currentTimeMillis() + 20000; progress.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            if (looper.isIdle()) Thread.sleep(10);
            else looper.runOneTask();
        }
        controller.pause().resume();
        awaitPlay();
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(cached().toPath()));
    }

    @Test
    public void favouriteTogglesOncePerSecondAndInfoShowsTheVideo() throws Exception {
        open();
        DBHelper dbHelper = new DBHelper(video);
        ImageButton favorite = video.findViewById(R.id.favorite);
        favorite.performClick();
        assertTrue(dbHelper.isFavoritesExist("5"));
        assertEquals(R.drawable.ic_star_red, shadowOf(favorite.getDrawable()).getCreatedFromResId());
        favorite.performClick();
        assertTrue(dbHelper.isFavoritesExist("5"));
        TestUtil.idleFor(1100);
        favorite.performClick();
        assertFalse(dbHelper.isFavoritesExist("5"));
        assertEquals(R.drawable.ic_star_white, shadowOf(favorite.getDrawable()).getCreatedFromResId());

        TestUtil.idleFor(1100);
        video.findViewById(R.id.info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("5", TestUtil.text(dialog, R.id.itemid));
        assertEquals("video/mp4", TestUtil.text(dialog, R.id.txt_mime_type));
        assertEquals(View.GONE, dialog.findViewById(R.id.linerCategory).getVisibility());
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.recycler_view_tags)).getAdapter().getItemCount());
    }
}
