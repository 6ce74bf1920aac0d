/*
 * Fetches the wallpaper list as JSON through the application's shared Volley queue and turns each
 * entry of its result array into a Wallpaper. All entries show in a three-column grid of
 * thumbnails. Each entry is also filed into either the videos or the images list by its MIME type.
 * A tap sends the item, its index within its own list and that whole list to the video screen or
 * the image slider. The adapter is attached only after parsing, so the grid stays empty until then
 * and after a failed request.
 */
package meldenia.tamilactress.world.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import meldenia.tamilactress.world.R;
import meldenia.tamilactress.world.models.Wallpaper;
import meldenia.tamilactress.world.utilities.Ads;
import meldenia.tamilactress.world.utilities.Config;
import meldenia.tamilactress.world.utilities.Constant;
import meldenia.tamilactress.world.utilities.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The wallpapers as a grid of thumbnails. A tap opens an image in the slider with the other images,
 * and a video in the live wallpaper preview.
 */
public class MainActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Every wallpaper in server order; the grid positions index into this list.
     */
    List<Wallpaper> items = new ArrayList<>();
    ArrayList<Wallpaper> images = new ArrayList<>();
    /**
     * images and videos split items by isVideo, so a grid position is not a position in either
     * list; openWallpaper finds that index with indexOf.
     */
    ArrayList<Wallpaper> videos = new ArrayList<>();
    Ads ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        ads = new Ads(this);
        ads.loadBanner(Config.BANNER_ON_MAIN_PAGE);
        loadWallpapers();
    }

    private void loadWallpapers() {
        // The GET sends no body, and Volley delivers both listeners on the main thread, so they
        // may touch views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Constant.URL_WALLPAPERS, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray result = response.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        Wallpaper wallpaper = new Wallpaper(result.getJSONObject(i));
                        items.add(wallpaper);
                        (isVideo(wallpaper) ? videos : images).add(wallpaper);
                    }
                    // Setting the adapter after the loop shows the grid fully filled at once. If
                    // parsing throws partway, no adapter is set, and the entries already added
                    // stay in the lists unseen.
                    recyclerView.setAdapter(new AdapterWallpaper());
                } catch (JSONException e) {
                    Log.e("MainActivity", "bad wallpaper list", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Tools.toastMessage(MainActivity.this, getResources().getString(R.string.msg_error));
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private static boolean isVideo(Wallpaper wallpaper) {
        // Only the prefix counts: video/mp4 is a video, image/jpeg is not, and an empty mime
        // counts as an image.
        return wallpaper.mime.startsWith("video/");
    }

    private void openWallpaper(Wallpaper wallpaper) {
        ArrayList<Wallpaper> list = isVideo(wallpaper) ? videos : images;
        Intent intent = new Intent(getApplicationContext(), isVideo(wallpaper) ? ActivityVideo.class : ActivityImageSliderNewUpdate.class);
        // Wallpaper does not override equals, so indexOf matches by identity. That works because
        // the very object added to items was added to this sub-list.
        intent.putExtra("POSITION_ID", list.indexOf(wallpaper));
        intent.putExtra("key.EXTRA_OBJC", wallpaper);
        Bundle bundle = new Bundle();
        // The list goes as a Serializable inside a nested bundle under key.BUNDLE; Wallpaper
        // implements Serializable, so every element can be written.
        bundle.putSerializable("key.ARRAY_LIST", list);
        intent.putExtra("key.BUNDLE", bundle);
        startActivity(intent);
    }

    private class AdapterWallpaper extends RecyclerView.Adapter<AdapterWallpaper.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Wallpaper wallpaper = items.get(position);
            String thumb;
            // Entries of type url carry a full thumbnail address; any other type is treated as an
            // upload on the host.
            if (wallpaper.type.equals("url")) {
                thumb = wallpaper.image_url;
            } else {
                // Thumbnails are upload/thumbs/<file name>, a video's with its extension as .jpg.
                String name = wallpaper.image_upload.substring(wallpaper.image_upload.lastIndexOf('/') + 1);
                // Example: image_upload upload/abc.mp4 gives name abc.mp4; a video uses abc.jpg,
                // and an image keeps its name. split keeps the text before the first dot, so
                // a.b.mp4 becomes a.jpg.
                thumb = "https://wallpaper-host.example/upload/thumbs/" + (isVideo(wallpaper) ? name.split("\\.")[0] + ".jpg" : name);
            }
            // DiskCacheStrategy.ALL keeps both the original and the resized thumbnail on disk. The
            // transparent placeholder clears a recycled cell's old picture while the new one
            // loads.
            Glide.with(MainActivity.this).load(thumb.replace(" ", "%20"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_transparent)
                    .into(holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each binding captures its own wallpaper, and rebinding a recycled holder
                    // replaces the listener, so a tap always opens the item shown.
                    openWallpaper(wallpaper);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            ViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.image);
            }
        }
    }
}
