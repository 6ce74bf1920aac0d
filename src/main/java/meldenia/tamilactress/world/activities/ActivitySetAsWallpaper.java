/*
 * Loads one image from the URL in the WALLPAPER_IMAGE_URL extra with Glide and shows it in an
 * ImageView inside a HorizontalScrollView. On a button press, setWallpaper crops the full-size
 * bitmap to the strip currently scrolled into view and passes it to WallpaperManager. The bitmap
 * field is shared between the Glide callback and setWallpaper. A press before the load finishes
 * therefore only shows the failure toast.
 */
package meldenia.tamilactress.world.activities;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import meldenia.tamilactress.world.R;
import meldenia.tamilactress.world.utilities.Tools;

import java.io.IOException;

/**
 * Crop screen: the image at the screen's height scrolls sideways, and the part in view is set as the
 * wallpaper.
 */
public class ActivitySetAsWallpaper extends AppCompatActivity {

    HorizontalScrollView scrollView;
    ImageView imageView;
    Button btnSetWallpaper;
    /**
     * Null until Glide delivers the image; after that it holds the full-resolution bitmap, not the
     * scaled copy on screen.
     */
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_as_wallpaper);
        scrollView = findViewById(R.id.scroll_view);
        imageView = findViewById(R.id.image);
        btnSetWallpaper = findViewById(R.id.btn_set_wallpaper);
        String url = getIntent().getStringExtra("WALLPAPER_IMAGE_URL");
        // Spaces are percent-encoded so a file name with spaces still forms a usable URL. asBitmap
        // with a CustomTarget yields a raw Bitmap, which the crop needs, rather than a Drawable.
        Glide.with(this).asBitmap().load(url.replace(" ", "%20")).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Kept so the crop works on source pixels rather than on what the view displays.
                bitmap = resource;
                imageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                Tools.toastMessage(ActivitySetAsWallpaper.this, getResources().getString(R.string.msg_failed));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        btnSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWallpaper();
            }
        });
    }

    private void setWallpaper() {
        if (bitmap == null) {
            Tools.toastMessage(this, getResources().getString(R.string.msg_failed));
            return;
        }
        // The image is shown at the view's height, so bitmap pixels = view pixels * scale.
        float scale = bitmap.getHeight() / (float) imageView.getHeight();
        int x = Math.round(scrollView.getScrollX() * scale);
        // Example: a 3000x2000 bitmap in a 1000 px high view gives scale 2. Scrolled 300 px with a
        // 540 px wide window, x is 600 and width is min(3000 - 600, 1080) = 1080. The min keeps x
        // + width within the bitmap when the window reaches past the image's right edge.
        int width = Math.min(bitmap.getWidth() - x, Math.round(scrollView.getWidth() * scale));
        try {
            WallpaperManager.getInstance(this).setBitmap(Bitmap.createBitmap(bitmap, x, 0, width, bitmap.getHeight()));
            Tools.toastMessage(this, getResources().getString(R.string.msg_success));
            // The screen closes only after the wallpaper was set; on an IOException it stays open
            // so the user can press again.
            finish();
        } catch (IOException e) {
            Tools.toastMessage(this, getResources().getString(R.string.msg_failed));
        }
    }
}
