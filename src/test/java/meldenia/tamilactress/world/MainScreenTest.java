/*
 * Checks how taps on MainActivity's grid are routed. The server's list gives five items: taps on
 * image items open ActivityImageSliderNewUpdate, and taps on video items open ActivityVideo. Each
 * receives, in a bundle, a list holding only items of its own kind, together with the tapped
 * item's position within that list. tearDown resets Glide so that no image loads from one test
 * carry over into the next.
 */
package meldenia.tamilactress.world;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import meldenia.tamilactress.world.activities.ActivityImageSliderNewUpdate;
import meldenia.tamilactress.world.activities.ActivityVideo;
import meldenia.tamilactress.world.activities.MainActivity;
import meldenia.tamilactress.world.models.Wallpaper;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance, and each Robolectric test gets a new application,
        // so tearDown clears it after every test.
        Glide.tearDown();
    }

    @SuppressWarnings("unchecked")
    static List<Wallpaper> list(Intent intent) {
        // The list sits in a nested Bundle under the keys the app uses; the cast is unchecked
        // because getSerializable returns Object.
        return (List<Wallpaper>) intent.getBundleExtra("key.BUNDLE").getSerializable("key.ARRAY_LIST");
    }

    @Test
    public void gridOpensImagesInTheSliderAndVideosInThePreview() throws Exception {
        TestUtil.waitForServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // Once position 4 has a view holder, all five items are laid out and can be clicked.
        TestUtil.idleUntil(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(4) != null, 20000);
        assertEquals(5, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent slider = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityImageSliderNewUpdate.class.getName(), slider.getComponent().getClassName());
        // Grid position 3 is the fourth image, so it keeps index 3 in the four-image list passed
        // to the slider.
        assertEquals(3, slider.getIntExtra("POSITION_ID", -1));
        assertEquals(4, list(slider).size());
        assertEquals("Ocean glow", ((Wallpaper) slider.getSerializableExtra("key.EXTRA_OBJC")).image_name);

        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityVideo.class.getName(), video.getComponent().getClassName());
        // The video at grid position 4 is the first entry of the video-only list, so its position
        // drops to 0.
        assertEquals(0, video.getIntExtra("POSITION_ID", -1));
        assertEquals("video/mp4", list(video).get(0).mime);
    }
}
