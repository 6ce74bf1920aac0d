/*
 * Runs the launch screen: it gets settings from the server or from earlier saves, copies them into
 * the static Config fields, may wait on an AdMob app-open ad, and then opens MainActivity. With a
 * network, getSettings fetches the settings JSON, stores each value through SharedPref and calls
 * Passe_Data. Without a network, or on a request or JSON error, Passe_Data runs at once on the
 * values saved earlier. Passe_Data copies SharedPref into Config and calls onSplashFinished, which
 * picks the ad path or launchMainScreen. On the ad path, the ad callbacks and a one-second poll
 * share the isAdShown, isAdDismissed and loop fields.
 */
package meldenia.tamilactress.world.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

import meldenia.tamilactress.world.R;
import meldenia.tamilactress.world.utilities.AppOpenAdManager;
import meldenia.tamilactress.world.utilities.Config;
import meldenia.tamilactress.world.utilities.Constant;
import meldenia.tamilactress.world.utilities.SharedPref;
import meldenia.tamilactress.world.utilities.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySplash extends AppCompatActivity {

    /**
     * Delay in milliseconds between a call to launchMainScreen and the start of MainActivity.
     */
    private static int SPLASH_SCREEN = 1000;
    /**
     * Notification id read from the launching intent in launchMainScreen; 0 means none was given.
     */
    long nid = 0;
    /**
     * Set by the app-open ad callbacks and read by the poll in loadResources, so the poll can tell
     * a shown or finished ad from one that never appeared.
     */
    private boolean isAdShown = false;
    private boolean isAdDismissed = false;
    private static final String TAG = "AppOpenManager";
    Boolean isCancelled = false;
    /**
     * External link read from the launching intent; it stays empty when the intent has no nid
     * extra.
     */
    String url = "";
    public SharedPref sharedPref;
    AppOpenAdManager appOpenAdManager;
    Tools tools;
    /**
     * Counts retries of the app-open ad; LoopAppOpenAds allows two retries before it gives up.
     */
    int loop = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Config.JSN is set to the package name here, before getSettings or Passe_Data run.
        Config.JSN = getApplicationContext().getPackageName();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sharedPref = new SharedPref(getApplicationContext());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        tools = new Tools(this);

        // Without a connection the request is skipped, and the splash goes on with whatever
        // SharedPref holds from earlier runs.
        if (tools.isNetworkAvailable()) {
            getSettings();
        } else {
            Passe_Data();
        }
    }


    private void onSplashFinished() {

        // Passe_Data has just filled Config.AD_TYPE and AD_STATUS, so this choice follows the
        // fetched or saved settings. Both checks are exact, case-sensitive matches: any type but
        // admob, or any status but on, goes straight to the main screen.
        if (Config.AD_TYPE.equals("admob") && Config.AD_STATUS.equals("on")) {
            launchAppOpenAd();
        } else {
            launchMainScreen();
        }
    }

    private void launchAppOpenAd() {
        // Each attempt asks the app's shared manager to show its ad with a fresh callback. The
        // one-second poll is started first, so the attempt is checked even if no callback ever
        // fires.
        appOpenAdManager = ((MyApplication) getApplication()).getAppOpenAdManager();
        loadResources();
        appOpenAdManager.showAdIfAvailable(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                isAdShown = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Dismissal opens the main screen directly; the flag lets a later poll see that
                // the ad has finished.
                isAdDismissed = true;
                launchMainScreen();
                Log.d(TAG, "isLoadCompleted and launch main screen...");
            }
        });
    }

    /**
     * Called when the poll finds no ad shown. loop starts at 0, so the first two misses retry
     * (loop becomes 1, then 2) and the third goes to the main screen. That makes at most three
     * attempts and about three seconds of polling before the SPLASH_SCREEN delay.
     */
    public void LoopAppOpenAds() {
        if (loop <= 1) {
            loop++;
            launchAppOpenAd();
        } else {
            launchMainScreen();
        }
    }


    private void loadResources() {

        Handler mWaitHandler = new Handler(Looper.getMainLooper());
        // One second after the attempt, the flags decide. If no ad was shown, it retries or gives
        // up. If the ad was shown and dismissed, it opens the main screen. If a shown ad is still
        // on screen, the dismissal callback is left to move on.
        mWaitHandler.postDelayed(() -> {
            if (!isAdShown) {
                LoopAppOpenAds();
            } else {
                if (isAdDismissed) {
                    launchMainScreen();
                    Log.d(TAG, "isAdDismissed...");
                } else {
                    Log.d(TAG, "Waiting...");
                }
            }
        }, 1000L);
    }

    private void launchMainScreen() {
        // Values come from the launching intent only when it carries a nid extra; otherwise nid
        // stays 0 and url stays empty.
        if (getIntent().hasExtra("nid")) {
            nid = getIntent().getLongExtra("nid", 0);
            url = getIntent().getStringExtra("external_link");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The launch happens only while isCancelled is false.
                if (!isCancelled) {
                    // With nid 0 and url empty or no_url, only MainActivity opens. With nid 0 and
                    // any other url, MainActivity opens and then an ACTION_VIEW intent for the url
                    // goes on top of it. A nonzero nid opens MainActivity alone.
                    if (nid == 0) {
                        if (url.equals("") || url.equals("no_url")) {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            // finish removes the splash from the back stack, so pressing back from
                            // MainActivity does not return here.
                            finish();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }
                }
            }
        }, SPLASH_SCREEN);
    }

    //============== GET DATA JSON ===============
    public void getSettings() {
        // A successful response, one lacking a key and a network error all end in Passe_Data, so
        // the splash moves on with the saved values when the request fails.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Constant.URL_SETTINGS, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String num_columns_category_detail = response.getString("num_columns_category_detail");
                    String app_name = response.getString("app_name");
                    String app_version = response.getString("app_version");
                    String author = response.getString("author");
                    String email = response.getString("email");
                    String developed_by = response.getString("developed_by");
                    String app_in_startup = response.getString("app_in_startup");
                    String set_wall_other_apps = response.getString("set_wall_other_apps");
                    String show_view_count = response.getString("show_view_count");
                    String show_fav_icon = response.getString("show_fav_icon");
                    String exit_dialog = response.getString("exit_dialog");
                    String banner_on_mainpage = response.getString("banner_on_mainpage");
                    String banner_on_wall_detail = response.getString("banner_on_wall_detail");
                    String banner_on_search = response.getString("banner_on_search");
                    String banner_on_img_slider = response.getString("banner_on_img_slider");
                    String interstitial_on_mainpage = response.getString("interstitial_on_mainpage");
                    String interstitial_on_wall_detail = response.getString("interstitial_on_wall_detail");
                    String interstitial_on_img_slider = response.getString("interstitial_on_img_slider");
                    String interstitial_on_set_wallpaper = response.getString("interstitial_on_set_wallpaper");
                    String interstitial_on_search = response.getString("interstitial_on_search");
                    String native_on_wall_detail = response.getString("native_on_wall_detail");
                    String ad_status = response.getString("ad_status");
                    String ad_type = response.getString("ad_type");
                    String admob_app_open_ad_unit_id = response.getString("admob_app_open_ad_unit_id");
                    String admob_banner_unit_id = response.getString("admob_banner_unit_id");
                    String admob_interstitial_unit_id = response.getString("admob_interstitial_unit_id");
                    String admob_native_unit_id = response.getString("admob_native_unit_id");
                    String applovin_banner_unit_id = response.getString("applovin_banner_unit_id");
                    String applovin_interstitial_unit_id = response.getString("applovin_interstitial_unit_id");
                    String applovin_native_unit_id = response.getString("applovin_native_unit_id");
                    String startapp_app_id = response.getString("startapp_app_id");
                    String interstitial_ad_interval = response.getString("interstitial_ad_interval");


                    // Parsing starts only after every key has been read. Boolean.parseBoolean
                    // gives true only for the text true, in any case, so values such as 1 or yes
                    // are saved as false.
                    sharedPref.SET_NUM_OF_COLUMNS_Category_Detail(Integer.parseInt(num_columns_category_detail));
                    sharedPref.SET_APP_NAME(app_name);
                    sharedPref.SET_APP_VERSION(app_version);
                    sharedPref.SET_AUTHOR(author);
                    sharedPref.SET_EMAIL(email);
                    sharedPref.SET_DEVELOPED_BY(developed_by);
                    sharedPref.SET_APP_IN_STARTUP(Boolean.parseBoolean(app_in_startup));
                    sharedPref.SET_ENABLE_SET_WALLPAPER_WITH_OTHER_APPS(Boolean.parseBoolean(set_wall_other_apps));
                    sharedPref.SET_SHOW_VIEW_COUNT(Boolean.parseBoolean(show_view_count));
                    sharedPref.SET_SHOW_FAVORITE(Boolean.parseBoolean(show_fav_icon));
                    sharedPref.SET_EXIT_DIALOG(exit_dialog);

                    sharedPref.SET_BANNER_ON_MAIN_PAGE(Boolean.parseBoolean(banner_on_mainpage));
                    sharedPref.SET_BANNER_ON_WALLPAPER_DETAIL(Boolean.parseBoolean(banner_on_wall_detail));
                    sharedPref.SET_BANNER_ON_SEARCH(Boolean.parseBoolean(banner_on_search));
                    sharedPref.SET_BANNER_ON_IMAGE_SLIDER(Boolean.parseBoolean(banner_on_img_slider));

                    sharedPref.SET_INTERSTITIAL_ON_MAIN_PAGE(Boolean.parseBoolean(interstitial_on_mainpage));
                    sharedPref.SET_INTERSTITIAL_ON_WALLPAPER_DETAIL(Boolean.parseBoolean(interstitial_on_wall_detail));
                    sharedPref.SET_INTERSTITIAL_ON_IMAGE_SLIDER(Boolean.parseBoolean(interstitial_on_img_slider));
                    sharedPref.SET_INTERSTITIAL_ON_SET_WALLPAPER(Boolean.parseBoolean(interstitial_on_set_wallpaper));
                    sharedPref.SET_INTERSTITIAL_ON_SEARCH_WALLPAPER(Boolean.parseBoolean(interstitial_on_search));

                    sharedPref.SET_NATIVE_ON_WALLPAPER_DETAIL(Boolean.parseBoolean(native_on_wall_detail));
                    // Ad status and type are kept as strings; onSplashFinished later compares them
                    // with on and admob through Config.
                    sharedPref.SET_AD_STATUS(ad_status);
                    sharedPref.SET_AD_TYPE(ad_type);
                    sharedPref.SET_ADMOB_APP_OPEN_AD_UNIT_ID(admob_app_open_ad_unit_id);
                    sharedPref.SET_ADMOB_BANNER_UNIT_ID(admob_banner_unit_id);
                    sharedPref.SET_ADMOB_INTERSTITIAL_UNIT_ID(admob_interstitial_unit_id);
                    sharedPref.SET_ADMOB_NATIVE_UNIT_ID(admob_native_unit_id);
                    sharedPref.SET_APPLOVIN_BANNER_UNIT_ID(applovin_banner_unit_id);
                    sharedPref.SET_APPLOVIN_INTERSTITIAL_UNIT_ID(applovin_interstitial_unit_id);
                    sharedPref.SET_APPLOVIN_NATIVE_UNIT_ID(applovin_native_unit_id);
                    sharedPref.SET_STARTAPP_APP_ID(startapp_app_id);
                    sharedPref.SET_INTERSTITIAL_AD_INTERVAL(Integer.parseInt(interstitial_ad_interval));

                    // Passe_Data runs only after all values are saved, so it publishes the newly
                    // fetched settings.
                    Passe_Data();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Nothing was saved, so the splash goes on with the saved values.
                    Passe_Data();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Passe_Data();
            }
        });

        // Volley delivers both listeners on the main thread, so they can use sharedPref and start
        // activities directly.
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    public void Passe_Data() {
        // Every value is read back from SharedPref, not from the response, so fetched and offline
        // runs take the same path into the static Config fields.
        Config.NUM_OF_COLUMNS_Category_Detail = sharedPref.GET_NUM_OF_COLUMNS_Category_Detail();
        Config.APP_NAME = sharedPref.GET_APP_NAME();
        Config.APP_VERSION = sharedPref.GET_APP_VERSION();
        Config.AUTHOR = sharedPref.GET_AUTHOR();
        Config.EMAIL = sharedPref.GET_EMAIL();
        Config.DEVELOPED_BY = sharedPref.GET_DEVELOPED_BY();
        Config.APP_IN_STARTUP = sharedPref.GET_APP_IN_STARTUP();
        Config.ENABLE_SET_WALLPAPER_WITH_OTHER_APPS = sharedPref.GET_ENABLE_SET_WALLPAPER_WITH_OTHER_APPS();
        Config.SHOW_VIEW_COUNT = sharedPref.GET_SHOW_VIEW_COUNT();
        Config.SHOW_FAVORITE = sharedPref.GET_SHOW_FAVORITE();
        Config.EXIT_DIALOG = sharedPref.GET_EXIT_DIALOG();
        Config.BANNER_ON_MAIN_PAGE = sharedPref.GET_BANNER_ON_MAIN_PAGE();
        Config.BANNER_ON_WALLPAPER_DETAIL = sharedPref.GET_BANNER_ON_WALLPAPER_DETAIL();
        Config.BANNER_ON_SEARCH = sharedPref.GET_BANNER_ON_SEARCH();
        Config.BANNER_ON_IMAGE_SLIDER = sharedPref.GET_BANNER_ON_IMAGE_SLIDER();
        Config.INTERSTITIAL_ON_MAIN_PAGE = sharedPref.GET_INTERSTITIAL_ON_MAIN_PAGE();
        Config.INTERSTITIAL_ON_WALLPAPER_DETAIL = sharedPref.GET_INTERSTITIAL_ON_WALLPAPER_DETAIL();
        Config.INTERSTITIAL_ON_IMAGE_SLIDER = sharedPref.GET_INTERSTITIAL_ON_IMAGE_SLIDER();
        Config.INTERSTITIAL_ON_SET_WALLPAPER = sharedPref.GET_INTERSTITIAL_ON_SET_WALLPAPER();
        Config.INTERSTITIAL_ON_SEARCH = sharedPref.GET_INTERSTITIAL_ON_SEARCH_WALLPAPER();
        Config.NATIVE_ON_WALLPAPER_DETAIL = sharedPref.GET_NATIVE_ON_WALLPAPER_DETAIL();
        Config.AD_STATUS = sharedPref.GET_AD_STATUS();
        Config.AD_TYPE = sharedPref.GET_AD_TYPE();
        Config.ADMOB_APP_OPEN_AD_UNIT_ID = sharedPref.GET_ADMOB_APP_OPEN_AD_UNIT_ID();
        Config.ADMOB_BANNER_UNIT_ID = sharedPref.GET_ADMOB_BANNER_UNIT_ID();
        Config.ADMOB_INTERSTITIAL_UNIT_ID = sharedPref.GET_ADMOB_INTERSTITIAL_UNIT_ID();
        Config.ADMOB_NATIVE_UNIT_ID = sharedPref.GET_ADMOB_NATIVE_UNIT_ID();
        Config.APPLOVIN_BANNER_UNIT_ID = sharedPref.GET_APPLOVIN_BANNER_UNIT_ID();
        Config.APPLOVIN_INTERSTITIAL_UNIT_ID = sharedPref.GET_APPLOVIN_INTERSTITIAL_UNIT_ID();
        Config.APPLOVIN_NATIVE_UNIT_ID = sharedPref.GET_APPLOVIN_NATIVE_UNIT_ID();
        Config.STARTAPP_APP_ID = sharedPref.GET_STARTAPP_APP_ID();
        Config.INTERSTITIAL_AD_INTERVAL = sharedPref.GET_INTERSTITIAL_AD_INTERVAL();

        // The first-load flags come only from SharedPref; getSettings never writes them.
        Config.FIRST_LOAD_CATEGORY = sharedPref.GET__FIREST_Load_Category();
        Config.FIRST_LOAD_FEATURED = sharedPref.GET_FIREST_Load_FEATURED();
        Config.FIRST_LOAD_LIVE = sharedPref.GET_FIREST_Load_LIVE();
        Config.FIRST_LOAD_RANDOM = sharedPref.GET_FIREST_Load_RANDOM();
        Config.FIRST_LOAD_TRENDING = sharedPref.GET_FIREST_Load_TRENDING();

        // onSplashFinished reads Config, so it must come after all the copies above.
        onSplashFinished();
    }
}
