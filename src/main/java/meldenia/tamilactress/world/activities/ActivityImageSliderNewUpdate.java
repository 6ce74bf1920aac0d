/*
 * Shows a swipeable full-screen gallery of the wallpapers passed in the launching intent, and lets
 * the user view details, favorite, share, download or set the current image as wallpaper. onCreate
 * reads the list and the start index and builds the ViewPager with the inner ImagePagerAdapter. On
 * each page change a listener updates the favorite state, the tag list and the server's view
 * count, and calls loadViewed to rebind the action buttons to that page. Shaking the device, read
 * from the accelerometer, advances one page on every other shake. Downloads and direct wallpaper
 * changes are followed by an interstitial chosen by Config.AD_TYPE, and the shared
 * typeInterstitial flag tells the AdMob and AppLovin dismissal callbacks whether to toast and
 * reload after a download or to finish the screen after a wallpaper change.
 */
package meldenia.tamilactress.world.activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.muddzdev.styleabletoast.StyleableToast;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityImageSliderNewUpdate extends AppCompatActivity implements SensorEventListener {
    /**
     * position starts as the index from the intent and is overwritten by the shake handler;
     * position_file is set to the page chosen by each page selection.
     */
    int position,position_file;
    Tools tools;
    ViewPager viewPager;
    ImageView closeButton;
    LinearLayout layoutFavorite;
    ArrayList<String> arrayListTags;
    AdapterTags adapterTags;
    DBHelper dbHelper;
    ImageView imgThumb;
    /**
     * Every page index, the adapter's page count and all button actions read this list, which
     * onCreate replaces with the list carried in the intent's bundle.
     */
    List<Wallpaper> items = new ArrayList<>();
    SwipeRefreshLayout lyt_spinner;
    public SharedPref sharedPref;
    Wallpaper wallpaper;
    LikeButton btnFavorite;
    ImageButton btnSet;
    ImageButton btnDownload;
    ImageButton btn_addWall;
    ImageView btnShare;
    ImageView btnInfo;

    /**
     * Flips on every counted shake: while false the next shake advances one page, while true the
     * next shake keeps the current page.
     */
    private boolean checkImage=false ;
    private SensorManager sensorManager;
    /**
     * Time in milliseconds of the last counted shake, so shakes closer than 200 ms to it are
     * ignored.
     */
    private long lastUpdate;
    Handler handler;
    Runnable Update;
    /**
     * isRight and lastPosition record the direction of the last swipe, so a page without an
     * image_id is skipped in the same direction the user was moving.
     */
    boolean isRight = false;
    private int lastPosition = 0;
    /**
     * Holds the last valid page index (size minus one), the upper bound the shake handler clamps
     * to.
     */
    int totalImage;
    Ads ads;
    private StartAppAd startAppAd;
    /**
     * Two AdMob interstitials are loaded separately: the first follows downloads and wallpaper
     * changes, the second is shown while swiping. Each is cleared once shown and reloaded on its
     * own, so using one leaves the other ready.
     */
    private InterstitialAd adMobInterstitialAd, adMobInterstitialAd_Viewpager;
    private MaxInterstitialAd maxInterstitialAd;
    /**
     * Counts consecutive AppLovin load failures to size the retry delay, and is reset to zero by a
     * successful load.
     */
    private int retryAttempt;
    /**
     * Set to true just before the ad that follows a download, and cleared by the dismissal
     * callback or by the no-ad fallback; while false, an AdMob or AppLovin dismissal finishes the
     * activity instead.
     */
    Boolean typeInterstitial = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slider_new);
        // The intent must carry POSITION_ID as a valid index into the list in key.BUNDLE under
        // key.ARRAY_LIST; the list is read before any view is bound because everything below
        // indexes it.
        position = getIntent().getIntExtra("POSITION_ID", 0);
        wallpaper = (Wallpaper) getIntent().getSerializableExtra("key.EXTRA_OBJC");
        Bundle args = getIntent().getBundleExtra("key.BUNDLE");
        items = (List<Wallpaper>) args.getSerializable("key.ARRAY_LIST");
        // The list entry at the start index replaces the object read from key.EXTRA_OBJC, so the
        // field matches the first page shown.
        wallpaper = items.get(position);

        sharedPref = new SharedPref(this);
        tools = new Tools(this);
        lyt_spinner = findViewById(R.id.lyt_progress);
        // Disabling the SwipeRefreshLayout turns off its pull gesture, leaving it only as a busy
        // spinner switched by setRefreshing around downloads and wallpaper changes.
        lyt_spinner.setEnabled(false);
        dbHelper = new DBHelper(this);
        layoutFavorite = findViewById(R.id.layout_favorite);
        closeButton     = findViewById(R.id.close_button);
        btnInfo         = findViewById(R.id.btn_info);
        btnFavorite     = findViewById(R.id.btn_favorite);
        btnDownload     = findViewById(R.id.btn_download);
        btnShare        = findViewById(R.id.btn_share);
        btnSet          = findViewById(R.id.btn_set);
        imgThumb        = findViewById(R.id.img_thumb);

        // info, favorite, share, set and download actions
        loadViewed(position);

        // Example: a list of 25 wallpapers gives totalImage 24, the highest index ViewPager
        // accepts.
        totalImage = items.size() - 1;
        viewPager = findViewById(R.id.image_slider);
        handler = new Handler();
        // The adapter is set and the start page selected before the page-change listener is added
        // below, so the initial page does not reach onPageSelected and its view count and tags are
        // handled right here instead.
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(position);



        //update views count of wallpaper
        if (tools.isNetworkAvailable()) {
            // Sends one view of the starting wallpaper to the server's view_count action on a
            // background task; nothing is sent when offline.
            new MyTask().execute("https://wallpaper-host.example/api/api.php?action=view_count&id="+items.get(position).image_id);
        }


        String tags = items.get(position).tags;
        // The tags string is split on commas, so "red,car" gives two chips, while an empty string
        // gives one empty element; the info dialog hides the tag row in that case.
        List<String> restList = Arrays.asList(tags.split(","));
        arrayListTags = new ArrayList<>(restList);
        adapterTags = new AdapterTags(this, arrayListTags);

        // Only the manager is fetched here; the accelerometer listener is registered in onResume
        // and removed in onPause, so shakes are read only while the screen is in front.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        lastUpdate   = System.currentTimeMillis();

        // Sets the heart for the start page, which the page-change listener does not cover.
        firstFav();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }
            @Override
            public void onPageSelected(int position) {

                // Pages 9, 18, 27 and so on, and page 0 when swiped back to, trigger an ad. With
                // any AD_TYPE other than admob the StartApp path is taken, and it shows nothing
                // unless LoadInterstitial created startAppAd, which happens only for startapp.
                if(position%9 == 0) {
                    if (Config.AD_TYPE.equals("admob")) {
                        showInterstitialAd_Viewpager();
                    }else {
                        showStartAppInterstitialAd_ViewPager();
                    }
                }


                // The pager's current item is read rather than the callback argument, and it also
                // serves as the index for every lookup below.
                int current_position = viewPager.getCurrentItem();
                position_file = current_position;

                // Equal positions leave isRight unchanged, so the skip below keeps the previous
                // direction.
                if (lastPosition > current_position) {
                    System.out.println("Left");
                    isRight = false;
                } else if (lastPosition < current_position) {
                    System.out.println("Right");
                    isRight = true;
                }
                lastPosition = current_position;

                // Only pages with an image_id are treated as real wallpapers; the others are
                // passed over by the else branch.
                if (items.get(current_position).image_id != null) {
                    if (dbHelper.isFavoritesExist(items.get(current_position).image_id)) {
                        btnFavorite.setLiked(true);
                    }else{
                        btnFavorite.setLiked(false);
                    }
                    // Rebinds all action buttons so the info and favorite handlers, which capture
                    // an index, act on this page.
                    loadViewed(current_position);

                    // update views count of wallpaper
                    if (tools.isNetworkAvailable()) {
                        new MyTask().execute("https://wallpaper-host.example/api/api.php?action=view_count&id="+items.get(current_position).image_id);
                    }



                    // The tag adapter is rebuilt after loadViewed has run, which works because the
                    // info handler reads the adapterTags field only when clicked.
                    String tags = items.get(current_position).tags;
                    List<String> restList = Arrays.asList(tags.split(","));
                    arrayListTags = new ArrayList<>(restList);
                    adapterTags = new AdapterTags(ActivityImageSliderNewUpdate.this, arrayListTags);

                } else {
                    // Example: swiping from page 4 to page 5 when page 5 has no image_id jumps to
                    // 6, whereas arriving at 5 from 6 goes back to 4; the new selection fires this
                    // listener again, so runs of such pages are passed in turn.
                    if (isRight) {
                        viewPager.setCurrentItem(current_position + 1);
                    } else {
                        viewPager.setCurrentItem(current_position - 1);
                    }
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

        });

        // Starts the Google Mobile Ads SDK, with nothing done on completion, before the banner and
        // interstitials are requested below.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The banner is placed by the Ads helper according to Config.BANNER_ON_IMAGE_SLIDER;
        // LoadInterstitial then prepares whichever interstitial provider is configured.
        ads = new Ads(this);
        ads.loadBanner(Config.BANNER_ON_IMAGE_SLIDER);
        LoadInterstitial();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    /**
     * Uses the position field, which at this point still holds the start index from the intent,
     * and reads the favorite state from the local DBHelper table.
     */
    public void firstFav(){
        if (dbHelper.isFavoritesExist(items.get(position).image_id)) {
            btnFavorite.setLiked(true);
        }else{
            btnFavorite.setLiked(false);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events reach the shake logic, since that is the single sensor
        // registered in onResume.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            getAccelerometer(event);
        }
    }
    private void getAccelerometer(SensorEvent event) {
        float[] values = event.values;
        // Movement
        float x = values[0];
        float y = values[1];
        float z = values[2];
        // a is the squared length of the acceleration vector in units of g squared. Only readings
        // where a reaches 2.0 count as a shake.
        float a = (x * x + y * y + z * z) / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);
        long actualTime = System.currentTimeMillis();
        if (a >= 2.0f) { // value
            // Readings that stay above the threshold for several events inside 200 ms count once,
            // so one shake does not turn several pages.
            if (actualTime - lastUpdate >= 200) { // ms
                lastUpdate = actualTime;


                // Trace: first shake on page 3 with checkImage false goes to page 4 and sets the
                // flag; the second shake stays on 4 and clears it; the third goes to 5.
                if (checkImage) {
                    position = viewPager.getCurrentItem();
                    viewPager.setCurrentItem(position);

                } else  {
                    position = viewPager.getCurrentItem() + 1;
                    // totalImage is the last index (size - 1). A shake on the last page stays on
                    // it.
                    if (position > totalImage) {
                        position = totalImage;
                    }
                    viewPager.setCurrentItem(position);
                }
                checkImage = !checkImage;


            }
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        // Rebinds the buttons to the page showing when the screen comes back, then starts
        // accelerometer updates at the normal delay.
        loadViewed(viewPager.getCurrentItem());
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener here stops shakes from turning pages while another activity, such
        // as the crop screen, is in front.
        sensorManager.unregisterListener(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(Update);
        sensorManager.unregisterListener(this);
    }


    /**
     * Binds the info, favorite, share, set and download buttons. The info and favorite handlers
     * act on the captured currentItem, so they stay right only because each page selection calls
     * this again, while the share, set and download handlers look up viewPager.getCurrentItem() at
     * click time.
     */
    private void loadViewed(int currentItem) {


        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(ActivityImageSliderNewUpdate.this);

                // A fresh layout is inflated for each click, so the spacing decoration added below
                // is attached to a new RecyclerView each time and never stacks.
                View view = getLayoutInflater().inflate(R.layout.display_item_info, null);

                alert.setView(view);
                AlertDialog show = alert.show();
                show.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                LinearLayout lyt_tags = view.findViewById(R.id.lyt_tags);
                RecyclerView recycler_view_tags = view.findViewById(R.id.recycler_view_tags);
                // The chips layout manager arranges tags in rows horizontally, with the
                // chips_space dimension used as both horizontal and vertical spacing.
                final ChipsLayoutManager tagslayoutManager = ChipsLayoutManager.newBuilder(getApplicationContext()).setOrientation(ChipsLayoutManager.HORIZONTAL).build();
                int spacing = getResources().getDimensionPixelOffset(R.dimen.chips_space);
                recycler_view_tags.addItemDecoration(new SpacingItemDecoration(spacing, spacing));
                recycler_view_tags.setLayoutManager(tagslayoutManager);


                TextView itemid = view.findViewById(R.id.itemid);
                itemid.setText(items.get(currentItem).image_id);
                ((TextView) view.findViewById(R.id.txt_category_name)).setText(items.get(currentItem).category_name);
                ((TextView) view.findViewById(R.id.txt_resolution)).setText(items.get(currentItem).resolution);
                ((TextView) view.findViewById(R.id.txt_size)).setText(items.get(currentItem).size);
                ((TextView) view.findViewById(R.id.txt_mime_type)).setText(items.get(currentItem).mime);
                ((TextView) view.findViewById(R.id.txt_view_count)).setText(String.valueOf(items.get(currentItem).views));
                ((TextView) view.findViewById(R.id.txt_download_count)).setText(String.valueOf(items.get(currentItem).downloads));


                // Reads the adapterTags field at click time, which holds the tags of the page last
                // selected.
                recycler_view_tags.setAdapter(adapterTags);


                // An empty tags string hides the tag section, even though the adapter above still
                // holds one empty element.
                if (items.get(currentItem).tags.equals("")) {
                    lyt_tags.setVisibility(View.GONE);
                } else {
                    lyt_tags.setVisibility(View.VISIBLE);
                }

            }
        });


        btnFavorite.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // Adds or removes the captured page's wallpaper in the local favorites table, then
                // sets the heart to match and shows a confirmation toast.
                dbHelper.addOneFavorite(items.get(currentItem));
                btnFavorite.setLiked(true);
                Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.favorite_added));
            }
            @Override
            public void unLiked(LikeButton likeButton) {

                dbHelper.deleteFavorites(items.get(currentItem));
                btnFavorite.setLiked(false);
                Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.favorite_removed));
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Without a network connection only a toast is shown, since sharing has to
                    // fetch the image first.
                    if (!tools.isNetworkAvailable()) {
                        Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.alert_share));
                    } else {
                        // The branch and the URL both come from the current page.
                        if (items.get(viewPager.getCurrentItem()).type.equals("upload")) {
                            shareWallpaper("https://wallpaper-host.example/" + items.get(viewPager.getCurrentItem()).image_upload);
                        } else {
                            // Any type other than upload or url falls through both checks, and
                            // nothing is shared.
                            if (items.get(viewPager.getCurrentItem()).type.equals("url")) {
                                shareWallpaper(items.get(viewPager.getCurrentItem()).image_url);
                            }
                        }
                    }
            }
        });


        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All clicks go through SClick.check under the key sclick:button-click with a 2000
                // ms window, and the actions below run only when it returns true.
                if (SClick.check("sclick:button-click", 2000)) {
                    // The empty branch means Android 11 and later skip the storage permission
                    // check; earlier versions stop here until permission is granted, and the user
                    // taps again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    } else {
                        if (!verifyPermissions()) {
                            return;
                        }
                    }

                    // Unlike share, any type other than url is treated as an upload and its path
                    // is appended to the server's base address.
                    if (items.get(viewPager.getCurrentItem()).type.equals("url")) {
                        // The option dialog is offered from Android 7 because the home-only and
                        // lock-only choices use the flagged WallpaperManager.setBitmap overload;
                        // earlier versions set both screens directly with setWallpaper.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            dialogOptionSetWallpaper(items.get(viewPager.getCurrentItem()).image_url);
                        } else {
                            setWallpaper(items.get(viewPager.getCurrentItem()).image_url);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            dialogOptionSetWallpaper("https://wallpaper-host.example/" + items.get(viewPager.getCurrentItem()).image_upload);
                        } else {
                            setWallpaper("https://wallpaper-host.example/" + items.get(viewPager.getCurrentItem()).image_upload);
                        }
                    }

                }


            }
        });



        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same url-or-upload rule as the set button, reading the page current at
                // click time.
                if (items.get(viewPager.getCurrentItem()).type.equals("url")) {
                    downloadWallpaper(items.get(viewPager.getCurrentItem()).image_url);
                } else {
                    downloadWallpaper("https://wallpaper-host.example/" + items.get(viewPager.getCurrentItem()).image_upload);
                }


            }
        });


    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A fade replaces the default transition when leaving, on both the close button and the
        // toolbar home path.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    //------share wallpaper------//
    public void shareWallpaper(String imgUrl) {
        // Android 11 and later share without a storage permission; earlier versions need
        // WRITE_EXTERNAL_STORAGE first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Glide.with(ActivityImageSliderNewUpdate.this)
                    .download(imgUrl.replace(" ", "%20")).listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    // Returning false on failure leaves handling to Glide, and the user sees no
                    // message.
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    try {
                        // The MIME type is picked from the page current when the download
                        // finishes: a .png ending in either the upload path or the image URL gives
                        // image/png, anything else image/jpeg.
                        if (items.get(viewPager.getCurrentItem()).image_upload.endsWith(".png") || items.get(viewPager.getCurrentItem()).image_url.endsWith(".png")) {
                            Tools.shareImage(ActivityImageSliderNewUpdate.this, Tools.getBytesFromFile(resource), Tools.createName(imgUrl), "image/png");
                        } else {
                            Tools.shareImage(ActivityImageSliderNewUpdate.this, Tools.getBytesFromFile(resource), Tools.createName(imgUrl), "image/jpeg");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Returning true marks the result as handled, since the file's bytes have
                    // already gone to Tools.shareImage.
                    return true;
                }

            }).submit();

        } else {
            if (verifyPermissions()) {
                Glide.with(ActivityImageSliderNewUpdate.this)
                        .download(imgUrl.replace(" ", "%20")).listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            if (items.get(viewPager.getCurrentItem()).image_upload.endsWith(".png") || items.get(viewPager.getCurrentItem()).image_url.endsWith(".png")) {
                                Tools.shareImage(ActivityImageSliderNewUpdate.this, Tools.getBytesFromFile(resource), Tools.createName(imgUrl), "image/png");
                            } else {
                                Tools.shareImage(ActivityImageSliderNewUpdate.this, Tools.getBytesFromFile(resource), Tools.createName(imgUrl), "image/jpeg");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                }).submit();
            }
        }

    }

    /**
     * When the permission is missing, the system request is started with request code 1 and false
     * is returned at once, so the calling action stops and runs only on a later tap after the user
     * has granted it.
     */
    public Boolean verifyPermissions() {
        int permissionExternalMemory = ActivityCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        if (permissionExternalMemory != PackageManager.PERMISSION_GRANTED) {
            String[] STORAGE_PERMISSIONS = {WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, 1);
            return false;
        } else {
            return true;
        }
    }


    //---------download wallpaper----------//
    public void downloadWallpaper(String imgUrl) {
        // The download count is reported for this page, even if the user swipes on meanwhile.
        String downloadedId = items.get(viewPager.getCurrentItem()).image_id;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The spinner runs for a fixed 5000 ms below; neither it nor the ad is tied to
            // Tools.downloadImageLegacy finishing.
            lyt_spinner.setRefreshing(true);
            // Example: an address ending in /upload/sunset.jpg gives title sunset.jpg, extention
            // .jpg and fileName sunset. The URL must contain a dot and the last path segment must
            // contain one as well, or the substring calls throw.
            String title = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
            String extention = imgUrl.substring(imgUrl.lastIndexOf("."));
            String fileName = title.substring(0, title.lastIndexOf('.'));

            Tools.downloadImageLegacy(this, fileName, imgUrl, extention);

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                lyt_spinner.setRefreshing(false);
                if (Config.AD_TYPE.equals("admob")) {
                    // Setting the flag before the ad makes its dismissal show the saved toast and
                    // reload, rather than finishing the activity.
                    typeInterstitial = true;
                    showInterstitialAd();
                } else if (Config.AD_TYPE.equals("applovin")) {
                    typeInterstitial = true;
                    showInterstitialApplovinAd();
                } else if (Config.AD_TYPE.equals("startapp")) {
                    typeInterstitial = true;
                    showStartAppInterstitialAd();
                }

                // The server's download_count action is called after the ad step, with the id
                // captured at the click.
                new MyTask().execute("https://wallpaper-host.example/api/api.php?action=download_count&id="+downloadedId);


            }, 5000);


        } else {
                // Below Android 11 the whole download, including the spinner and the ad, runs only
                // once the storage permission has been granted.
                if (verifyPermissions()) {

                    lyt_spinner.setRefreshing(true);
                    String title = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
                    String extention = imgUrl.substring(imgUrl.lastIndexOf("."));
                    String fileName = title.substring(0, title.lastIndexOf('.'));

                    Tools.downloadImageLegacy(this, fileName, imgUrl, extention);

                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        lyt_spinner.setRefreshing(false);
                        if (Config.AD_TYPE.equals("admob")) {
                            typeInterstitial = true;
                            showInterstitialAd();
                        } else if (Config.AD_TYPE.equals("applovin")) {
                            typeInterstitial = true;
                            showInterstitialApplovinAd();
                        } else if (Config.AD_TYPE.equals("startapp")) {
                            typeInterstitial = true;
                            showStartAppInterstitialAd();
                        }


                        new MyTask().execute("https://wallpaper-host.example/api/api.php?action=download_count&id="+downloadedId);


                    }, 5000);
                }
            }
    }


    //------------If want to set wallpaper on other apps---------------------//
    public void setWallpaperFromOtherApp(String gifImageUrl) {
        // The empty branch skips the permission check on Android 11 and later, as in the other
        // actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        } else {
            if (!verifyPermissions()) {
                return;
            }
        }
        Glide.with(ActivityImageSliderNewUpdate.this)
                .download(gifImageUrl.replace(" ", "%20")).listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {

                // Both Glide callbacks post to the UI thread before touching the spinner or
                // showing a toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyt_spinner.setRefreshing(false);
                        StyleableToast.makeText(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.msg_failed), Toast.LENGTH_SHORT, R.style.mytoast).show();
                    }
                });

                return false;
            }
            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyt_spinner.setRefreshing(false);
                        try {
                            // The MIME type passed on follows the URL ending: .gif, then .png,
                            // otherwise image/jpeg.
                            if (gifImageUrl.endsWith(".gif")) {
                                Tools.setWallpaperFromOtherApp(ActivityImageSliderNewUpdate.this, Tools.getBytesFromFile(resource), Tools.createName(gifImageUrl), "image/gif");
                            } else if (gifImageUrl.endsWith(".png")) {
                                Tools.setWallpaperFromOtherApp(ActivityImageSliderNewUpdate.this, Tools.getBytesFromFile(resource), Tools.createName(gifImageUrl), "image/png");
                            } else {
                                Tools.setWallpaperFromOtherApp(ActivityImageSliderNewUpdate.this, Tools.getBytesFromFile(resource), Tools.createName(gifImageUrl), "image/jpeg");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

                return true;
            }

        }).submit();
    }


    /**
     * Used only below Android 7: sets the bitmap on the wallpaper without a home or lock choice
     * and without the full-screen crop. typeInterstitial stays false here, so dismissing the AdMob
     * or AppLovin ad that follows finishes the activity.
     */
    public void setWallpaper(String imgUrl) {
        Glide.with(ActivityImageSliderNewUpdate.this)
                .asBitmap().load(imgUrl.replace(" ", "%20")).into(new CustomTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                try {
                    WallpaperManager.getInstance(ActivityImageSliderNewUpdate.this).setBitmap(bitmap);

                    // The ad waits 2500 ms after the wallpaper has been set.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (Config.AD_TYPE.equals("admob")) {
                            showInterstitialAd();
                        } else if (Config.AD_TYPE.equals("applovin")) {
                            showInterstitialApplovinAd();
                        } else if (Config.AD_TYPE.equals("startapp")) {
                            showStartAppInterstitialAd();
                        }
                    }, 2500);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * Each option dismisses the dialog before starting its work. The home, lock and both options
     * load the image as a bitmap and, when the full-screen preference is on, crop it to the screen
     * first; crop hands off to ActivitySetAsWallpaper, and the last option hands off to
     * setWallpaperFromOtherApp.
     */
    public void dialogOptionSetWallpaper(String imgUrl) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogTheme);

        View view = getLayoutInflater().inflate(R.layout.setwallpaper, null);

        alert.setView(view);
        AlertDialog show = alert.show();
        show.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout llHomescreen = view.findViewById(R.id.Home);
        RelativeLayout llLockScreen = view.findViewById(R.id.Lock);
        RelativeLayout llBothScreen = view.findViewById(R.id.Both);
        RelativeLayout llCropScreen = view.findViewById(R.id.crop);
        RelativeLayout llSetWallpaperOtherApp = view.findViewById(R.id.Otherapp);

        // The option to set the wallpaper through another app is shown only when
        // Config.ENABLE_SET_WALLPAPER_WITH_OTHER_APPS is on.
        if (Config.ENABLE_SET_WALLPAPER_WITH_OTHER_APPS) {
            llSetWallpaperOtherApp.setVisibility(View.VISIBLE);
        } else {
            llSetWallpaperOtherApp.setVisibility(View.GONE);
        }


        llHomescreen.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                show.dismiss();
                lyt_spinner.setRefreshing(true);
                Glide.with(ActivityImageSliderNewUpdate.this)
                        .asBitmap().load(imgUrl.replace(" ", "%20")).into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (sharedPref.getIsFullScreen()) {
                                        // With a null visible-crop hint the whole bitmap is used,
                                        // true allows it to be backed up, and FLAG_SYSTEM limits
                                        // the change to the home screen.
                                        WallpaperManager.getInstance(ActivityImageSliderNewUpdate.this).setBitmap(cropBitmapFromCenterAndScreenSize(bitmap), null, true, WallpaperManager.FLAG_SYSTEM);
                                    } else {
                                        WallpaperManager.getInstance(ActivityImageSliderNewUpdate.this).setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                                    }

                                    // After a successful set, the spinner stays on for 2500 ms,
                                    // then the configured interstitial is shown; its dismissal
                                    // finishes the activity because typeInterstitial is false on
                                    // this path.
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                        lyt_spinner.setRefreshing(false);
                                        if (Config.AD_TYPE.equals("admob")) {
                                            showInterstitialAd();
                                        } else if (Config.AD_TYPE.equals("applovin")) {
                                            showInterstitialApplovinAd();
                                        } else if (Config.AD_TYPE.equals("startapp")) {
                                            showStartAppInterstitialAd();
                                        }
                                    }, 2500);


                                } catch (IOException e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            lyt_spinner.setRefreshing(false);
                                            Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.msg_failed));
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lyt_spinner.setRefreshing(false);
                                Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.msg_failed));
                            }
                        });
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                });
            }
        });

        llLockScreen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                show.dismiss();
                lyt_spinner.setRefreshing(true);
                Glide.with(ActivityImageSliderNewUpdate.this)
                        .asBitmap().load(imgUrl.replace(" ", "%20")).into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    if (sharedPref.getIsFullScreen()) {
                                        // Same flow as the home option, but FLAG_LOCK applies the
                                        // bitmap only to the lock screen.
                                        WallpaperManager.getInstance(ActivityImageSliderNewUpdate.this).setBitmap(cropBitmapFromCenterAndScreenSize(bitmap), null, true, WallpaperManager.FLAG_LOCK);
                                    } else {
                                        WallpaperManager.getInstance(ActivityImageSliderNewUpdate.this).setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                                    }

                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                        lyt_spinner.setRefreshing(false);
                                        if (Config.AD_TYPE.equals("admob")) {
                                            showInterstitialAd();
                                        } else if (Config.AD_TYPE.equals("applovin")) {
                                            showInterstitialApplovinAd();
                                        } else if (Config.AD_TYPE.equals("startapp")) {
                                            showStartAppInterstitialAd();
                                        }
                                    }, 2500);


                                } catch (IOException e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            lyt_spinner.setRefreshing(false);
                                            Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.msg_failed));
                                        }
                                    });
                                }

                            }
                        });

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lyt_spinner.setRefreshing(false);
                                Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.msg_failed));
                            }
                        });

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
        });

        llBothScreen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                show.dismiss();
                lyt_spinner.setRefreshing(true);
                Glide.with(ActivityImageSliderNewUpdate.this)
                        .asBitmap().load(imgUrl.replace(" ", "%20")).into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    if (sharedPref.getIsFullScreen()) {
                                        // The overload without flags is used here, which the
                                        // platform applies to both the home and lock screens.
                                        WallpaperManager.getInstance(ActivityImageSliderNewUpdate.this).setBitmap(cropBitmapFromCenterAndScreenSize(bitmap));

                                    } else {
                                        WallpaperManager.getInstance(ActivityImageSliderNewUpdate.this).setBitmap(bitmap);

                                    }

                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                        lyt_spinner.setRefreshing(false);
                                        if (Config.AD_TYPE.equals("admob")) {
                                            showInterstitialAd();
                                        } else if (Config.AD_TYPE.equals("applovin")) {
                                            showInterstitialApplovinAd();
                                        } else if (Config.AD_TYPE.equals("startapp")) {
                                            showStartAppInterstitialAd();
                                        }
                                    }, 2500);


                                } catch (IOException e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            lyt_spinner.setRefreshing(false);
                                            Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.msg_failed));
                                        }
                                    });
                                }

                            }
                        });

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lyt_spinner.setRefreshing(false);
                                Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.msg_failed));
                            }
                        });

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
        });


        // crop action
        llCropScreen.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                show.dismiss();
                lyt_spinner.setRefreshing(true);
                // The image is loaded as a Drawable only to make sure it can be fetched; the
                // loaded drawable is not passed on, and the crop screen gets the URL instead.
                Glide.with(ActivityImageSliderNewUpdate.this)
                        .load(imgUrl.replace(" ", "%20")).into(new CustomTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The URL is taken again from the page current when loading
                                // finishes: upload paths get the server base prefixed, url items
                                // are passed as is, and other types open nothing.
                                if (items.get(viewPager.getCurrentItem()).type.equals("upload")) {
                                    Intent intent = new Intent(getApplicationContext(), ActivitySetAsWallpaper.class);
                                    intent.putExtra("WALLPAPER_IMAGE_URL", "https://wallpaper-host.example/" + items.get(viewPager.getCurrentItem()).image_upload);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                } else {
                                    if (items.get(viewPager.getCurrentItem()).type.equals("url")) {
                                        Intent intent = new Intent(getApplicationContext(), ActivitySetAsWallpaper.class);
                                        intent.putExtra("WALLPAPER_IMAGE_URL", items.get(viewPager.getCurrentItem()).image_url);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    }
                                }

                                lyt_spinner.setRefreshing(false);
                            }
                        });



                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        lyt_spinner.setRefreshing(false);
                        Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.msg_failed));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

            }
        });

        llSetWallpaperOtherApp.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                show.dismiss();
                // Turns the spinner off rather than on, since setWallpaperFromOtherApp manages its
                // own result.
                lyt_spinner.setRefreshing(false);
                setWallpaperFromOtherApp(imgUrl);
            }

        });

    }

    /**
     * Scales the bitmap until it covers the whole physical screen with its aspect ratio kept, then
     * cuts out the centered screen-sized part. getRealSize counts the system bars, so the result
     * matches the full display.
     */
    private Bitmap cropBitmapFromCenterAndScreenSize(Bitmap bitmap) {
        float width_bitmap = bitmap.getWidth();
        float height_bitmap = bitmap.getHeight();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        float height_screen = size.y;
        float width_screen = size.x;

        Log.i("TAG", "bitmap_width " + width_bitmap);
        Log.i("TAG", "bitmap_height " + height_bitmap);

        float bitmap_ratio = width_bitmap / height_bitmap;
        float screen_ratio = width_screen / height_screen;
        Log.i("TAG", "bitmap_ratio " + bitmap_ratio);
        Log.i("TAG", "screen_ratio " + screen_ratio);

        int bitmapNewWidth = 0;
        int bitmapNewHeight = 0;

        // scale so the bitmap covers the whole screen, keeping its aspect ratio
        if (screen_ratio > bitmap_ratio) {
            bitmapNewWidth = (int) width_screen;
            bitmapNewHeight = (int) (bitmapNewWidth / bitmap_ratio);
        } else {
            bitmapNewHeight = (int) height_screen;
            bitmapNewWidth = (int) (bitmapNewHeight * bitmap_ratio);
        }

        Bitmap bitmapNew = Bitmap.createScaledBitmap(bitmap, bitmapNewWidth, bitmapNewHeight, true);
        Log.i("TAG", "screenWidth " + width_screen);
        Log.i("TAG", "screenHeight " + height_screen);
        Log.i("TAG", "bitmapNewWidth " + bitmapNewWidth);
        Log.i("TAG", "bitmapNewHeight " + bitmapNewHeight);

        float gapX = bitmapNewWidth - width_screen;
        float gapY = bitmapNewHeight - height_screen;

        // Halving the overflow centers the cut: the 2400x2400 case gives gapX (2400−1080)/2 = 660
        // and gapY 0, and the 1080x4320 case gives gapY (4320−2400)/2 = 960.
        gapX /= 2;
        gapY /= 2;

        int bitmapGapX = (int) gapX;
        int bitmapGapY = (int) gapY;

        Log.i("TAG", "bitmapGapX " + bitmapGapX);
        Log.i("TAG", "bitmapGapY " + bitmapGapY);

        // The result is exactly the screen size, cut from the scaled copy at the centering
        // offsets.
        return Bitmap.createBitmap(bitmapNew, bitmapGapX, bitmapGapY, Math.round(width_screen), Math.round(height_screen));
    }

    /**
     * Nothing is loaded unless the image-slider interstitial is enabled and AD_STATUS is "on". For
     * admob both AdMob ads are requested, for applovin one MAX ad, and for startapp only the
     * StartAppAd object is created, to be shown later with showAd.
     */
    public void LoadInterstitial() {
        if (Config.INTERSTITIAL_ON_IMAGE_SLIDER && Config.AD_STATUS.equals("on")) {
            if (Config.AD_TYPE.equals("admob")) {
                loadInterstitialAd();
                loadInterstitialAd_Viewpager();
            } else if (Config.AD_TYPE.equals("applovin")) {
                loadInterstitialAdApplovin();
            } else if (Config.AD_TYPE.equals("startapp")) {
                startAppAd = new StartAppAd(this);
            }
        }
    }


    private void loadInterstitialAd() {
        InterstitialAd.load(this, Config.ADMOB_INTERSTITIAL_UNIT_ID, Tools.getAdRequest(this), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The loaded ad is stored in the field that showInterstitialAd checks; a null
                // field there means the no-ad fallback runs.
                adMobInterstitialAd = interstitialAd;

                adMobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // After a download, dismissal shows the saved toast, loads a fresh ad and
                        // clears the flag. Otherwise the ad followed a wallpaper change, so the
                        // activity finishes with a success toast and no reload is needed.
                        if (typeInterstitial) {
                            Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.snack_bar_saved));
                            loadInterstitialAd();
                            typeInterstitial = false;
                        } else {
                            finish();
                            Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.msg_success));
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("Interstitial", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Cleared as soon as the ad is showing so the same instance is never shown
                        // twice; until the next load completes, showInterstitialAd takes its
                        // fallback path.
                        adMobInterstitialAd = null;
                        Log.d("Interstitial", "The ad was shown.");
                    }
                });
                Log.i("Interstitial", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("Interstitial", loadAdError.getMessage());
                // A failed load leaves the field null, and no retry is made until another ad is
                // dismissed.
                adMobInterstitialAd = null;
                Log.d("Interstitial", "Failed load AdMob Interstitial Ad");
            }
        });
    }


    private void loadInterstitialAd_Viewpager() {
        InterstitialAd.load(this, Config.ADMOB_INTERSTITIAL_UNIT_ID, Tools.getAdRequest(this), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                adMobInterstitialAd_Viewpager = interstitialAd;

                adMobInterstitialAd_Viewpager.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                            // Each dismissal loads a replacement, so the next ninth page has an ad
                            // again.
                            loadInterstitialAd_Viewpager();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("Interstitial", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        adMobInterstitialAd_Viewpager = null;
                        Log.d("Interstitial", "The ad was shown.");
                    }
                });
                Log.i("Interstitial", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("Interstitial", loadAdError.getMessage());
                adMobInterstitialAd_Viewpager = null;
                Log.d("Interstitial", "Failed load AdMob Interstitial Ad");
            }
        });
    }

    private void showInterstitialAd_Viewpager() {

        // Shows nothing when no swipe ad is loaded, and the swipe goes on silently.
        if (adMobInterstitialAd_Viewpager != null) {
            adMobInterstitialAd_Viewpager.show(this);
        }
    }

    private void loadInterstitialAdApplovin(){
            maxInterstitialAd = new MaxInterstitialAd( Config.APPLOVIN_INTERSTITIAL_UNIT_ID , this );

            MaxAdListener maxAdListener = new MaxAdListener() {
                @Override
                public void onAdLoaded(final MaxAd ad)
                {
                    retryAttempt = 0;
                }

                @Override
                public void onAdLoadFailed(final String adUnitId, final MaxError error)
                {
                    // retry with exponential backoff, capped at 64 seconds
                    retryAttempt++;
                    // Example: failures one to six wait 2, 4, 8, 16, 32 and 64 seconds; from the
                    // seventh onward Math.min keeps the exponent at 6, so the wait stays at 64
                    // seconds.
                    long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );
                    // new Handler() binds to the looper of the thread running this callback.
                    new Handler().postDelayed( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            maxInterstitialAd.loadAd();
                        }
                    }, delayMillis );
                }

                @Override
                public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
                {
                    // A failed display starts a new load right away, without the backoff used for
                    // load failures.
                    maxInterstitialAd.loadAd();
                }

                @Override
                public void onAdDisplayed(final MaxAd ad) {}

                @Override
                public void onAdClicked(final MaxAd ad) {}

                @Override
                public void onAdHidden(final MaxAd ad)
                {
                    // Follows the same download-versus-wallpaper rule as the AdMob dismissal
                    // callback.
                    if (typeInterstitial) {
                        Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.snack_bar_saved));
                        maxInterstitialAd.loadAd();
                        typeInterstitial = false;
                    } else {
                        finish();
                        Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.msg_success));
                    }
                }
            };
            maxInterstitialAd.setListener( maxAdListener );
            maxInterstitialAd.loadAd();
        }


        /**
         * If no ad is ready, the user still gets the matching message, and the download mark is
         * cleared as the ad's dismissal would.
         */
        private void showInterstitialAd(){
            if (adMobInterstitialAd != null) {
                // Showing clears the field through onAdShowedFullScreenContent, and the toast then
                // comes from the dismissal callback.
                adMobInterstitialAd.show(this);
            } else {

                if (typeInterstitial) {
                    Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.snack_bar_saved));
                    typeInterstitial = false;
                } else {
                    Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.msg_success));
                }
            }
        }


    private void showInterstitialApplovinAd(){
            // Shows only an ad that isReady reports as loaded; otherwise the toast is shown at
            // once, as in the AdMob fallback.
            if ( maxInterstitialAd != null && maxInterstitialAd.isReady() )
            {
                maxInterstitialAd.showAd();
            }
            else
            {
                if (typeInterstitial) {
                    Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.snack_bar_saved));
                    typeInterstitial = false;
                } else {
                    Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.msg_success));
                }
            }
        }

    private void showStartAppInterstitialAd() {
        // The toast comes first and the flag is cleared at once; the StartApp ad follows 1500 ms
        // later, and unlike the other providers this path never finishes the activity.
        if (typeInterstitial) {
            Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.snack_bar_saved));
            typeInterstitial = false;
        } else {
            Tools.toastMessage(ActivityImageSliderNewUpdate.this, getResources().getString(R.string.msg_success));
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (startAppAd != null) {
                startAppAd.showAd();
            }
        }, 1500);

    }

    private void showStartAppInterstitialAd_ViewPager() {
        // Shows nothing when startAppAd was never created, which is every AD_TYPE other than
        // startapp.
        if (startAppAd != null) {
            startAppAd.showAd();
        }
    }
    @Override

    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * Builds one page per wallpaper in items and inflates a fresh view_pager_item layout for each.
     * instantiateItem returns the page view itself, which isViewFromObject compares by equality
     * and destroyItem removes.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View imageLayout = inflater.inflate(R.layout.view_pager_item, container, false);
            assert imageLayout != null;
            final Wallpaper w = items.get(position);
            PhotoView imageView = imageLayout.findViewById(R.id.image);
            PhotoView imageView_thumb = imageLayout.findViewById(R.id.image_thumb);
            final SwipeRefreshLayout swipeRefreshLayout = imageLayout.findViewById(R.id.progress);

            // Each page has its own spinner with the pull gesture disabled; it starts spinning and
            // is stopped only by the Glide listeners below.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setRefreshing(true);

            // A null entry or one without image_name still gets a page, left empty with its
            // spinner running.
            if (w != null) {
                if (w.image_name != null) {

                    if (!items.get(position).type.equals("url")) {

                        // Example: image_upload "upload/sunset.jpg" splits into "upload" and
                        // "sunset.jpg", giving the thumbnail path upload/thumbs/sunset.jpg. The
                        // path needs at least one slash, or parts[1] throws.
                        String imageUpload = items.get(position).image_upload;
                        String[] parts = imageUpload.split("/");
                        String imageNameLast = parts[1];

                        String thumbPath ="upload/thumbs/"+ imageNameLast;
                        // The small thumbnail goes into a separate PhotoView so there is something
                        // to see while the full image loads into the other view; both are cached
                        // on disk with DiskCacheStrategy.ALL.
                        Glide.with(ActivityImageSliderNewUpdate.this)
                                .load("https://wallpaper-host.example/"+thumbPath.replace(" ", "%20"))
                                .addListener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                        return false;
                                    }
                                }).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_transparent).into(imageView_thumb);


                        Glide.with(ActivityImageSliderNewUpdate.this).load("https://wallpaper-host.example/"+items.get(position).image_upload.replace(" ", "%20"))
                                .addListener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                        // For uploads only a successful full-size load stops the
                                        // spinner; a failed one leaves it running. Returning false
                                        // lets Glide still place the image in the view.
                                        swipeRefreshLayout.setRefreshing(false);
                                        return false;
                                    }
                                })
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.ic_transparent)
                                .into(imageView);
                    } else {
                        // URL wallpapers have no server thumbnail, so thumbnail(0.3f) first shows
                        // the same source at 30% size. The spinner stops on both success and
                        // failure.
                        Glide.with(ActivityImageSliderNewUpdate.this).load(items.get(position).image_url.replace(" ", "%20"))
                                .placeholder(R.drawable.ic_transparent).thumbnail(0.3f)

                                .addListener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        swipeRefreshLayout.setRefreshing(false);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        swipeRefreshLayout.setRefreshing(false);
                                        return false;
                                    }

                                }).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                    }
                }
            }

            // Adding the page at index 0 inserts it ahead of the container's existing children.
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Static so the running task holds no reference to the activity; it fetches the given URL on a
     * background thread and runs onPostExecute on the UI thread.
     */
    private static class MyTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... urls) {
            // Only the first URL passed to execute is fetched; every call site passes exactly one.
            return Tools.getJSONString(urls[0]);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null or empty response is logged and ignored.
            if (result == null || result.length() == 0) {
                Log.d("TAG", "no data found!");
            } else {
                try {

                    JSONObject mainJson = new JSONObject(result);
                    // The reply must be a JSON object with a "result" array; a different shape
                    // throws JSONException, which is printed and otherwise ignored.
                    JSONArray jsonArray = mainJson.getJSONArray("result");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonArray.getJSONObject(i);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
