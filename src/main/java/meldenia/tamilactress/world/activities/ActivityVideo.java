/*
 * Shows one video wallpaper from a list passed in the intent, downloads it to the app cache, plays
 * it muted and looping, and lets the user set it as a live wallpaper. Control runs as a chain:
 * onCreate fills paths and labels, LoadThumb loads the thumbnail, its success calls loadvideo,
 * which either starts DownloadFileFromURL or checks the cached file's size, and both paths end in
 * playVideo or the retry snackbar from isOffline, whose retry runs LoadThumb again. playVideo's
 * first rendered frame sets readySet, which the set-wallpaper button requires. mTask is shared by
 * loadvideo, the lifecycle methods and checkStatusTask, so pausing cancels a running download and
 * resuming starts it over. onResumeActivity, set once a wallpaper is applied, makes the next
 * resume replay the video without the fade or ad loading and show an interstitial from the network
 * Config.AD_TYPE selects.
 */
package meldenia.tamilactress.world.activities;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.startapp.sdk.adsbase.StartAppAd;

import hk.ids.gws.android.sclick.SClick;

import meldenia.tamilactress.world.R;
import meldenia.tamilactress.world.adapters.AdapterTags;
import meldenia.tamilactress.world.models.Wallpaper;
import meldenia.tamilactress.world.utilities.Ads;
import meldenia.tamilactress.world.utilities.Config;
import meldenia.tamilactress.world.utilities.DBHelper;
import meldenia.tamilactress.world.utilities.SharedPref;
import meldenia.tamilactress.world.utilities.Tools;
import meldenia.tamilactress.world.utilities.VideoLiveWallpaper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityVideo extends AppCompatActivity {

    // data
    public String fileDirectory = "", fileName = "", fileUrl = "";
    /**
     * fileSize keeps the listed size text such as "2.5 MB" for the progress label; thumbs holds
     * the thumbnail address both Glide loads use.
     */
    String fileSize, thumbs = "";
    /**
     * The current download, null until loadvideo or onResume starts one; checkStatusTask cancels
     * it and onResume restarts it after a cancellation.
     */
    private AsyncTask mTask;
    VideoView videoView;
    ImageButton btn_favorite, close, info, set_wallpaper;
    ImageView blur_image, image_slider_thumb;
    ProgressBar pDialog;
    RelativeLayout relativeLayoutProgress;
    Wallpaper wallpaper;
    /**
     * Becomes true only when the player reports its first rendered frame; until then the
     * set-wallpaper button shows a message instead of applying.
     */
    Boolean readySet = false;
    ArrayList<String> arrayListTags;
    List<Wallpaper> items = new ArrayList<>();
    /**
     * Index into items of the wallpaper shown; 0 when the intent carries none.
     */
    int position;
    /**
     * Count of AppLovin load failures in a row, reset on a successful load; it sets the retry
     * delay.
     */
    private int retryAttempt;
    Ads ads;
    /**
     * Set once setVideoWallpaper runs; afterwards playVideo skips the thumbnail fade and ad
     * loading, and onResume reloads the video and shows an interstitial.
     */
    Boolean onResumeActivity = false;
    AdapterTags adapterTags;
    CoordinatorLayout container;
    Tools tools;
    TextView valueSize, valueView, valueResolution,txtSize;
    public SharedPref sharedPref;
    DBHelper dbHelper;
    File fileWallpaper;
    /**
     * Bytes written so far, set on the download thread and read by onProgressUpdate for the byte
     * label.
     */
    long totalDownload;

    // Applovin Max Interstitial Ad
    private MaxInterstitialAd maxInterstitialAd;

    // Admob Interstitial Ad
    private InterstitialAd adMobInterstitialAd;

    // StartApp Ad
    private StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        sharedPref = new SharedPref(this);
        tools = new Tools(this);
        dbHelper = new DBHelper(this);
        videoView = findViewById(R.id.videoView);
        blur_image = findViewById(R.id.blur_image);
        image_slider_thumb = findViewById(R.id.imgThumb);
        pDialog = findViewById(R.id.pBar);
        btn_favorite = findViewById(R.id.favorite);
        info = findViewById(R.id.info);
        close = findViewById(R.id.close);
        set_wallpaper = findViewById(R.id.setwall);
        valueSize = findViewById(R.id.size);
        valueView = findViewById(R.id.downloads);
        valueResolution = findViewById(R.id.resolution);
        relativeLayoutProgress = findViewById(R.id.relativeLayoutProgress);
        txtSize = findViewById(R.id.txtSize);
        container = findViewById(R.id.container);
        position = getIntent().getIntExtra("POSITION_ID", 0);
        // The bundle under "key.BUNDLE" must be present and hold the list; the object under
        // "key.EXTRA_OBJC" is then replaced by the list entry at position, so the list decides
        // what is shown.
        wallpaper = (Wallpaper) getIntent().getSerializableExtra("key.EXTRA_OBJC");
        Bundle bundle = getIntent().getBundleExtra("key.BUNDLE");
        items = (List<Wallpaper>) bundle.getSerializable("key.ARRAY_LIST");
        wallpaper = items.get(position);
        // Starts the Mobile Ads SDK with an empty completion callback before any AdMob load can
        // happen.
        MobileAds.initialize(ActivityVideo.this, initializationStatus -> {
        });
        ads = new Ads(this);
        // Must run before the thumbnail loads, since it fills fileUrl, fileName and fileWallpaper
        // that loadvideo relies on.
        FirstFavAndValue();
        // The thumbnail name is the part of image_upload after the first slash, cut at its first
        // dot, with ".jpg" added: "upload/clip.mp4" gives "clip.jpg". image_upload must contain a
        // slash.
        thumbs = "https://wallpaper-host.example/upload/thumbs/" + wallpaper.image_upload.split("/")[1].split("\\.")[0] + ".jpg";
        // Both loads use thumbs; only the sharp thumbnail in LoadThumb goes on to load the video.
        LoadBlur();
        LoadThumb();
        if (tools.isNetworkAvailable()) {
            // Reports a view to the server when online; MyTask parses the reply in the background
            // and changes nothing on screen.
            new MyTask().execute("https://wallpaper-host.example/api/api.php?action=view_count&id=" + wallpaper.image_id);
        }
        // Tags are the comma-separated parts of wallpaper.tags; an empty string gives a list with
        // one empty entry, and the info dialog hides the tag row by testing the string itself.
        arrayListTags = new ArrayList<>(Arrays.asList(wallpaper.tags.split(",")));
        adapterTags = new AdapterTags(this, arrayListTags);
        loadViewed(position);
    }

    /**
     * Shows a red star when the database holds this image_id as a favorite, otherwise a white one.
     */
    private void favToggle(Wallpaper wallpaper) {
        if (dbHelper.isFavoritesExist(wallpaper.image_id)) {
            btn_favorite.setImageResource(R.drawable.ic_star_red);
        } else btn_favorite.setImageResource(R.drawable.ic_star_white);
    }

    /**
     * Sets the favorite icon and the size and view labels, makes sure the cache folder exists, and
     * works out the download address and cached file for the current wallpaper.
     */
    public void FirstFavAndValue()
    {
        favToggle(wallpaper);
        valueSize.setText(wallpaper.size);
        valueView.setText(String.valueOf(wallpaper.views));
        this.fileSize = wallpaper.size;
        File file = new ContextWrapper(getApplicationContext()).getCacheDir();
        // Cache layout is cacheDir/<app name>/cache; mkdirs creates both levels when missing.
        File mediaStorageDir = new File(file, getApplicationContext().getString(R.string.app_name) + File.separator + "cache");
        this.fileDirectory = mediaStorageDir.toString();
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        this.fileUrl = "https://wallpaper-host.example/" + wallpaper.image_upload;
        // The name is everything after the last slash of fileUrl, so "upload/clip.mp4" is cached
        // as "clip.mp4".
        this.fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1, fileUrl.length());
        fileWallpaper = new File(fileDirectory + "/" + fileName);
    }


    /**
     * Sets the click handlers for the favorite, info, close and set-wallpaper buttons; each runs
     * only when SClick.check passes for the shared key and the 1000 argument.
     */
    public void loadViewed(int position) {

        btn_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SClick.check("sclick:button-click", 1000)) {
                    // Toggles membership in the favorites database, then redraws the star from the
                    // database state rather than from the branch taken.
                    if (dbHelper.isFavoritesExist(wallpaper.image_id)) {
                        dbHelper.deleteFavorites(wallpaper);
                        Tools.toastMessage(ActivityVideo.this, getResources().getString(R.string.favorite_removed));
                    } else {
                        dbHelper.addOneFavorite(wallpaper);
                        Tools.toastMessage(ActivityVideo.this, getResources().getString(R.string.favorite_added));
                    }
                    favToggle(wallpaper);
                }
            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SClick.check("sclick:button-click", 1000)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityVideo.this);
                    // Builds an info dialog on a transparent window showing id, category name,
                    // size, type and views; the category and download rows are hidden here.
                    View view = getLayoutInflater().inflate(R.layout.display_item_info, null);
                    builder.setView(view);

                    AlertDialog alertDialog = builder.show();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    TextView itemid = view.findViewById(R.id.itemid);
                    TextView txt_category_name = view.findViewById(R.id.txt_category_name);
                    TextView txt_size = view.findViewById(R.id.txt_size);
                    TextView txt_mime_type = view.findViewById(R.id.txt_mime_type);
                    TextView txt_view_count = view.findViewById(R.id.txt_view_count);
                    LinearLayout liner_category = view.findViewById(R.id.linerCategory);
                    LinearLayout liner_download = view.findViewById(R.id.linerDownload);
                    liner_category.setVisibility(View.GONE);
                    liner_download.setVisibility(View.GONE);

                    LinearLayout lytTags = view.findViewById(R.id.lyt_tags);
                    RecyclerView recyclerViewTags = view.findViewById(R.id.recycler_view_tags);

                    ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(getApplicationContext())
                            .setOrientation(ChipsLayoutManager.HORIZONTAL)
                            .build();
                    // Each dialog inflates a new RecyclerView, so the spacing decoration is added
                    // once per dialog while the same adapterTags is reused.
                    recyclerViewTags.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.chips_space), getResources().getDimensionPixelOffset(R.dimen.chips_space)));
                    recyclerViewTags.setLayoutManager(chipsLayoutManager);

                    itemid.setText(wallpaper.image_id);
                    txt_category_name.setText(wallpaper.category_name);
                    txt_size.setText(wallpaper.size);
                    txt_mime_type.setText(wallpaper.mime);
                    txt_view_count.setText(String.valueOf(wallpaper.views));

                    recyclerViewTags.setAdapter(adapterTags);

                    // The tag row is hidden when the wallpaper has no tags at all.
                    if (wallpaper.tags.equals("")) {
                        lytTags.setVisibility(View.GONE);
                    } else {
                        lytTags.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SClick.check("sclick:button-click", 1000)) {
                    // Cancels a running download before closing, so the task does not keep writing
                    // after the screen finishes.
                    checkStatusTask();
                    finish();
                }
            }
        });

        set_wallpaper.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (SClick.check("sclick:button-click", 1000)) {
                    // Below Android 11 the storage permission is checked first; when it is missing
                    // the click ends here and the answer arrives in onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        if (!verifyPermissions()) {
                            return;
                        }
                    }
                    if (readySet) {
                        setVideoWallpaper();
                    } else
                        Tools.toastMessage(ActivityVideo.this, getResources().getString(R.string.msg_set));
                }
            }
        });
    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is already granted; otherwise asks for it with
     * request code 1 and returns false, so callers stop and wait for the callback.
     */
    public Boolean verifyPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On grant the chain restarts at LoadThumb, whose success reaches loadvideo again; a
        // denial or an empty result leaves the screen.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LoadThumb();
            } else onBackPressed();
        }
    }

    /**
     * Entered from LoadThumb's success. A missing cached file starts a download; an existing one
     * is played only when its size matches the listed size, otherwise it is deleted and the retry
     * snackbar appears, whose retry downloads it afresh.
     */
    public void loadvideo() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (!verifyPermissions()) {
                return;
            }
        }
        if (!fileWallpaper.exists()) {
            mTask = new DownloadFileFromURL().execute(fileUrl);
        } else {
            double size;
            double tolerance = 10.0d;
            // wallpaper.size must read as a number, a space and a unit; any unit but KB is taken
            // as MB. "2.5 MB" gives 2560 KB with a tolerance of 61.2 KB, so files of 2499 to 2621
            // KB are played.
            String[] strArr = wallpaper.size.split(" ");
            if (strArr[1].equals("KB")) {
                size = Double.parseDouble(strArr[0]);
            } else {
                size = Double.parseDouble(strArr[0]) * 1024.0d;
                // A size in MB is rounded to one decimal, that is to within 0.05 MB.
                tolerance += 0.05d * 1024.0d;
            }
            // The cached file is only played when its size is within 10 KB, plus the rounding of a
            // size in MB, of the listed size
            long file_size = fileWallpaper.length() / 1024;
            if (file_size < size - tolerance || file_size > size + tolerance) {
                try {
                    if (fileWallpaper.exists()) {
                        fileWallpaper.delete();
                        isOffline();
                    }
                } catch (Exception e) {
                }
            } else
                playVideo();
        }
    }

    /**
     * Formats a byte count in binary units with one decimal. Below 1024 it gives plain bytes, such
     * as "512 B". Each loop step divides by 1024 and moves from K to the next letter while the
     * count exceeds a threshold just under the next unit, so 5000 stays at K as "4.9 KB" and
     * 2,048,000 moves to M as "2.0 MB". The decimal separator follows the default locale.
     */
    public static String humanReadableByteCountBin(long bytes) {
        // Long.MIN_VALUE has no positive counterpart, so it is treated as Long.MAX_VALUE.
        long absB = bytes == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(bytes);
        if (absB < 1024) {
            return bytes + " B";
        }
        long value = absB;
        CharacterIterator ci = new StringCharacterIterator("KMGTPE");
        for (int i = 40; i >= 0 && absB > 0xfffccccccccccccL >> i; i -= 10) {
            value >>= 10;
            ci.next();
        }
        // Puts back the sign of the input for negative counts.
        value *= Long.signum(bytes);
        return String.format("%.1f %cB", value / 1024.0, ci.current());
    }

    /**
     * Shows an indefinite snackbar, a no-network message when offline and a general error
     * otherwise; its retry runs LoadThumb, which restarts the whole load chain.
     */
    private void isOffline() {
        String msg = getResources().getString(R.string.msg_error);
        if (!tools.isNetworkAvailable()) {
            msg = getResources().getString(R.string.msg_offline);
        }
        Snackbar snackbar = Snackbar.make(container, msg, Snackbar.LENGTH_INDEFINITE);
        snackbar.setBackgroundTint(getResources().getColor(R.color.extraGrey));
        snackbar.setActionTextColor(getResources().getColor(R.color.light));
        snackbar.setAction(getResources().getString(R.string.option_retry), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadThumb();
            }
        });
        snackbar.show();
    }

    /**
     * Plays the cached file muted and looping, fills the resolution label from the file's
     * metadata, and on first play loads the banner and interstitial.
     */
    public void playVideo() {
        MediaController mc = new MediaController(ActivityVideo.this);
        mc.setAnchorView(videoView);
        try {
            // Metadata errors are ignored; the resolution label then keeps its previous text.
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(fileDirectory + "/" + fileName);
            String height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            valueResolution.setText(width + " x " + height);
            metaRetriever.release();
        } catch (Exception e) {
        }
        videoView.setMediaController(null);
        videoView.setVideoURI(Uri.parse(fileDirectory + "/" + fileName));
        videoView.requestFocus();
        videoView.start();
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("video", "setOnErrorListener ");
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.setVolume(0, 0);
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // On the first rendered frame the thumbnail over the video fades out over one
                // second, or is hidden at once on the replay after setting the wallpaper; either
                // way the set-wallpaper button becomes active.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (!onResumeActivity) {
                        Animation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(1000);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                image_slider_thumb.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        image_slider_thumb.startAnimation(animation);
                    } else {
                        image_slider_thumb.setVisibility(View.GONE);
                    }
                    readySet = true;
                    return true;
                }
                return false;
            }
        });
        // Ads load only on the first play, not on the replay after a wallpaper is set.
        if (!onResumeActivity) {
            ads.loadBanner(Config.BANNER_ON_IMAGE_SLIDER);
            LoadInterstitial();
        }
    }

    /**
     * Loads the thumbnail, spaces turned into %20, over the video; success continues to loadvideo
     * and failure shows the retry snackbar. Returning false lets Glide still set the image or
     * placeholder.
     */
    private void LoadThumb() {
        Glide.with(ActivityVideo.this)
                .load(thumbs.replace(" ", "%20"))
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        isOffline();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        loadvideo();
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_transparent)
                .into(image_slider_thumb);
    }

    /**
     * Loads the same thumbnail blurred, radius 25 and sampling 3, as the backdrop; only a failure
     * reacts, with the retry snackbar.
     */
    private void LoadBlur() {
        Glide.with(ActivityVideo.this)
                .load(thumbs.replace(" ", "%20"))
                .transform(new BlurTransformation(25, 3))
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        isOffline();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_transparent)
                .into(blur_image);
    }

    /**
     * Static, so it keeps no reference to the activity; it fetches the view-count address, parses
     * the reply's "result" array, and logs when the reply is empty.
     */
    private static class MyTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            return Tools.getJSONString(urls[0]);
        }

        @Override
        protected void onPostExecute(String result_resp) {
            super.onPostExecute(result_resp);
            if (result_resp != null && result_resp.length() != 0) {
                try {
                    JSONObject responsejson = new JSONObject(result_resp);
                    JSONArray jsonArray = responsejson.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonArray.getJSONObject(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("TAG", "no data found!");
            }
        }
    }

    /**
     * Downloads fileUrl into the cached file on a background thread while showing a progress bar
     * with a percent and a byte label, then plays the file or shows the retry snackbar.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setVisibility(View.VISIBLE);
            relativeLayoutProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                // Identity encoding keeps the body uncompressed so the reported length counts the
                // same bytes that are written; caches are off and connecting may take at most 1000
                // ms.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setDefaultUseCaches(false);
                connection.setUseCaches(false);
                connection.setConnectTimeout(1000);
                connection.connect();

                int fileLength = connection.getContentLength();

                input = new BufferedInputStream(url.openStream(), 8192);

                output = new FileOutputStream(fileDirectory + "/" + fileName);

                // Copies in 4096-byte chunks; publishProgress hands the percent to
                // onProgressUpdate on the UI thread.
                byte data[] = new byte[4096];
                long total = 0;

                while ((count = input.read(data)) != -1) {

                    total += count;
                    totalDownload = total;
                    // Percent uses bytes read so far over the announced length. 2,048,000 of
                    // 4,096,000 bytes gives 50. totalDownload is shared with onProgressUpdate for
                    // the byte label. Without a length, as with a chunked body, it stays at 0.
                    publishProgress("" + (fileLength > 0 ? (int) ((total * 100) / fileLength) : 0));
                    output.write(data, 0, count);
                }

                output.flush();
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                // A broken download leaves no partial file, so it is not played.
                fileWallpaper.delete();
            } finally {
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Label reads like "1.9 MB / 2,5 MB": bytes so far through humanReadableByteCountBin, then
         * the listed size with dots turned into commas.
         */
        protected void onProgressUpdate(String... progress) {
            pDialog.setProgress(Integer.parseInt(progress[0]));
            txtSize.setText(humanReadableByteCountBin(totalDownload)+" / "+fileSize.replace(".",","));
        }

        @Override
        protected void onPostExecute(String file_url) {
            pDialog.setVisibility(View.GONE);
            relativeLayoutProgress.setVisibility(View.GONE);
            // Success is judged by whether the file exists. An error inside doInBackground deletes
            // the partial file.
            if (fileWallpaper.exists()) {
                playVideo();
            } else isOffline();
        }

    }

    /**
     * Copies the cached video to file.mp4 in the app's files folder, marks onResumeActivity so the
     * return to this screen replays the video and shows an ad, then hands over to
     * VideoLiveWallpaper.
     */
    public void setVideoWallpaper() {
        File pathFile = new File(fileDirectory + "/" + fileName);
        File copyFile = new File(getFilesDir() + "/" + "file.mp4");
        copyFile(pathFile, copyFile);
        onResumeActivity = true;
        VideoLiveWallpaper.setToWallPaper(this);
    }

    /**
     * Copies src to dst in one channel transfer of the source's full size; an IOException is
     * printed, and every handle that was opened is closed in finally.
     */
    public void copyFile(File src, File dst) {
        FileChannel outChannel = null;
        FileInputStream in = null;
        FileOutputStream out = null;
        FileChannel inChannel = null;
        try {
            in = new FileInputStream(src);
            inChannel = in.getChannel();
            out = new FileOutputStream(dst);
            outChannel = out.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (inChannel != null) inChannel.close();
                if (out != null) out.close();
                if (outChannel != null) outChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Also cancels a running download when the screen is destroyed.
        super.onDestroy();
        checkStatusTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen cancels any download in progress, and onResume starts it again.
        checkStatusTask();
    }

    /**
     * Cancels mTask with interruption only while it is running; when no download was ever started
     * mTask is null and the resulting exception is swallowed.
     */
    public void checkStatusTask() {
        try {
            if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                mTask.cancel(true);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back also cancels the download before finishing.
        super.onBackPressed();
        checkStatusTask();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A download cancelled by onPause starts over from the beginning, and the new
        // FileOutputStream overwrites the partial file.
        if (mTask != null && mTask.isCancelled()) {
            mTask = new DownloadFileFromURL().execute(fileUrl);
        }

        if (onResumeActivity) {
            LoadThumb();
            // Any AD_TYPE other than admob or applovin goes to StartApp, which shows nothing
            // unless LoadInterstitial created startAppAd.
            if (Config.AD_TYPE.equals("admob")) {
                showInterstitialAd();
            } else if (Config.AD_TYPE.equals("applovin")) {
                showInterstitialApplovinAd();
            } else
                showStartAppInterstitialAd();
        }
    }

    /**
     * Prepares an interstitial only when Config enables both the slider interstitial and ads;
     * StartApp needs only its object created here.
     */
    public void LoadInterstitial() {
        if (Config.INTERSTITIAL_ON_IMAGE_SLIDER && Config.AD_STATUS.equals("on")) {
            if (Config.AD_TYPE.equals("admob")) {
                loadInterstitialAd();
            } else if (Config.AD_TYPE.equals("applovin")) {
                loadInterstitialAdApplovin();
            } else if (Config.AD_TYPE.equals("startapp")) {
                startAppAd = new StartAppAd(this);
            }
        }
    }

    /**
     * Loads an AdMob interstitial into adMobInterstitialAd; the reference is cleared once it shows
     * or fails to load, so each loaded ad is shown at most once and showInterstitialAd does
     * nothing without one.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = Tools.getAdRequest(this);
        InterstitialAd.load(this, Config.ADMOB_INTERSTITIAL_UNIT_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        adMobInterstitialAd = interstitialAd;
                        adMobInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        Log.d("Interstitial", "The ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        adMobInterstitialAd = null;
                                        Log.d("Interstitial", "The ad was shown.");
                                    }
                                });
                        Log.i("Interstitial", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("Interstitial", loadAdError.getMessage());
                        adMobInterstitialAd = null;
                        Log.d("Interstitial", "Failed load AdMob Interstitial Ad");
                    }
                });
    }

    /**
     * Creates and loads an AppLovin interstitial that reloads itself after being hidden or failing
     * to display.
     */
    private void loadInterstitialAdApplovin() {
        maxInterstitialAd = new MaxInterstitialAd(Config.APPLOVIN_INTERSTITIAL_UNIT_ID, this);
        maxInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad)
            {
                retryAttempt = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                retryAttempt++;
                // Retry waits 2 to the power of the failure count in seconds, with the power
                // capped at 6: 2 s, 4 s, 8 s, up to 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                new Handler().postDelayed(() -> maxInterstitialAd.loadAd(), delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                maxInterstitialAd.loadAd();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                maxInterstitialAd.loadAd();
            }
        });
        maxInterstitialAd.loadAd();
    }

    /**
     * Shows the AdMob ad only when one has loaded and not yet been shown.
     */
    private void showInterstitialAd() {
        if (adMobInterstitialAd != null) adMobInterstitialAd.show(this);
    }

    private void showInterstitialApplovinAd() {
        // Shows the AppLovin ad only when it exists and reports itself ready.
        if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
            maxInterstitialAd.showAd();
        }
    }

    private void showStartAppInterstitialAd() {
        // Shows the StartApp ad 1.5 seconds later on the main thread, skipped when none was
        // created.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (startAppAd != null) startAppAd.showAd();
        }, 1500);
    }
}
