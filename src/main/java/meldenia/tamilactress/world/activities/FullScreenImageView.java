/*
 * Shows one image from the URI string in the fullscreen extra, filling the screen, and closes on a
 * tap.
 */
package meldenia.tamilactress.world.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import meldenia.tamilactress.world.R;

import java.io.File;

public class FullScreenImageView extends AppCompatActivity {

    ImageView imageFull;
    String str_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image_view);
        imageFull = findViewById(R.id.imgfull);
        str_image = getIntent().getStringExtra("fullscreen");
        // Only the path part of the URI is kept and loaded as a local File, so the extra must name
        // a file on the device; Glide loads it off the main thread.
        Glide.with(FullScreenImageView.this).load(new File(Uri.parse(str_image).getPath())).into(imageFull);
        imageFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
