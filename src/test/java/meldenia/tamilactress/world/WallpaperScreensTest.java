package meldenia.tamilactress.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import meldenia.tamilactress.world.activities.ActivitySetAsWallpaper;
import meldenia.tamilactress.world.activities.FullScreenImageView;
import meldenia.tamilactress.world.utilities.VideoLiveWallpaper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperScreensTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /** A 3000 x 600 picture, red on its left half and blue on its right, saved as a PNG. */
    static Uri wideImage() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(3000, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.setPixels(blue(1500 * 600), 0, 1500, 1500, 0, 1500, 600);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static int[] blue(int n) {
        int[] pixels = new int[n];
        java.util.Arrays.fill(pixels, Color.BLUE);
        return pixels;
    }

    @Test
    public void cropScreenSetsThePartInView() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySetAsWallpaper.class).putExtra("WALLPAPER_IMAGE_URL", wideImage().toString());
        ActivitySetAsWallpaper crop = Robolectric.buildActivity(ActivitySetAsWallpaper.class, intent).setup().get();
        ImageView image = crop.findViewById(R.id.image);
        TestUtil.idleUntil(() -> image.getDrawable() != null && image.getWidth() > image.getHeight(), 20000);
        HorizontalScrollView scroll = crop.findViewById(R.id.scroll_view);
        scroll.scrollTo(image.getWidth(), 0);

        crop.findViewById(R.id.btn_set_wallpaper).performClick();
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(crop)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(600, wallpaper.getHeight());
        assertEquals(scroll.getWidth() * 600f / image.getHeight(), wallpaper.getWidth(), 1);
        assertEquals(Color.BLUE, wallpaper.getPixel(0, 0));
        assertEquals(crop.getString(R.string.msg_success), ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void cropScreenReportsAnImageThatDoesNotLoad() throws Exception {
        TestUtil.waitForServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySetAsWallpaper.class).putExtra("WALLPAPER_IMAGE_URL", "https://wallpaper-host.example/upload/missing.jpg");
        ActivitySetAsWallpaper crop = Robolectric.buildActivity(ActivitySetAsWallpaper.class, intent).setup().get();
        TestUtil.idleUntil(() -> crop.getString(R.string.msg_failed).equals(ShadowToast.getTextOfLatestToast()), 20000);
        crop.findViewById(R.id.btn_set_wallpaper).performClick();
        assertFalse(crop.isFinishing());
    }

    @Test
    public void fullScreenShowsTheFileAndCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenImageView.class).putExtra("fullscreen", wideImage().toString());
        FullScreenImageView full = Robolectric.buildActivity(FullScreenImageView.class, intent).setup().get();
        ImageView image = full.findViewById(R.id.imgfull);
        TestUtil.idleUntil(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() > 0, 20000);
        image.performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void liveWallpaperPlaysTheCopiedVideoLoopedAndMuted() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "file.mp4");
        Files.copy(VideoTest.SERVED.toPath(), video.toPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        WallpaperService.Engine engine = Robolectric.setupService(VideoLiveWallpaper.class).onCreateEngine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        engine.onVisibilityChanged(false);
        assertFalse(player.isPlaying());
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
