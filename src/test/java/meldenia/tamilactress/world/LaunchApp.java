/*
 * Runs the app as a Robolectric test with native graphics on a 360x640 dp xhdpi screen. launch
 * drives the launch intent through ActivitySplash and waits for it to finish itself. It then
 * builds MainActivity from the intent the splash started and waits until the grid has its adapter
 * and every thumbnail is drawn. screen renders the window's decor view into a bitmap and writes it
 * to a PNG named after the activity class, so each run replaces the previous screenshots. The
 * printed settings and item count give a quick record of what the run reached.
 */
package meldenia.tamilactress.world;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import meldenia.tamilactress.world.activities.ActivitySplash;
import meldenia.tamilactress.world.activities.MainActivity;
import meldenia.tamilactress.world.utilities.Config;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on Robolectric as Android would (the launcher activity, with the stand-in server
 * running), follows it to the main screen, and prints and photographs each screen it reaches
 * (target/screenshots). Not one of the tests: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Runs before the splash is built, so the splash starts its work only after
        // TestUtil.waitForServer has returned.
        TestUtil.waitForServer();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("meldenia.tamilactress.world");
        // setup drives create, start, resume and visible, so the splash is laid out and can be
        // photographed before it moves on.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
        screen(splash);
        // Polls for up to 30 s until the splash finishes itself.
        TestUtil.idleUntil(splash::isFinishing, 30000);
        System.out.println("Settings applied: ad_type=" + Config.AD_TYPE + ", ad_status=" + Config.AD_STATUS);

        // Robolectric does not launch started activities by itself, so the intent the splash
        // recorded is taken from its shadow and MainActivity is built with it, extras included.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // Checking the adapter first avoids a null adapter inside thumbnailsShown.
        TestUtil.idleUntil(() -> grid.getAdapter() != null && thumbnailsShown(grid), 30000);
        System.out.println("Wallpapers listed: " + grid.getAdapter().getItemCount());
        screen(main);
    }

    /**
     * Returns true only when every adapter position has a bound view holder whose image has a
     * drawable at least 50 px wide. A position that is not laid out, or an image that is missing
     * or narrower, makes it false, so the caller keeps polling.
     */
    static boolean thumbnailsShown(RecyclerView grid) {
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            if (holder == null) return false;
            ImageView image = holder.itemView.findViewById(R.id.image);
            if (image.getDrawable() == null || image.getDrawable().getIntrinsicWidth() < 50) return false;
        }
        return true;
    }

    static void screen(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view; if the view has not been laid out, its width or
        // height is 0 and createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the name is the activity's simple
        // class name, so a second shot of the same class overwrites the first.
        File file = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
