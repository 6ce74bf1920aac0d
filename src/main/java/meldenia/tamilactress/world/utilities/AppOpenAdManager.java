/*
 * Tracks the activity in front through lifecycle callbacks registered in the constructor, and
 * keeps at most one AppOpenAd loaded. showAdIfAvailable starts a load when nothing is cached, or
 * else shows the cached ad over the tracked activity. It wraps the caller's callback so the flags
 * change before the caller is told. Once the ad is dismissed or fails to show, it is dropped, so
 * the next call loads a fresh one. The two flags keep loads from overlapping and a show from
 * starting while one is on screen.
 */
package meldenia.tamilactress.world.utilities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads the AdMob app-open ad and shows it over the activity in front.
 */
public class AppOpenAdManager implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppOpenManager";
    private final Application application;
    private AppOpenAd appOpenAd;
    /**
     * True from the start of a load until either load callback runs, so repeated calls during a
     * pending load send no second request.
     */
    private boolean isLoadingAd = false;
    /**
     * Set only once the ad is actually on screen, and cleared on dismissal or a failure to show.
     */
    private boolean isShowingAd = false;
    /**
     * Updated on every start and resume; nothing here clears it.
     */
    private Activity currentActivity;

    public AppOpenAdManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    private void loadAd() {
        if (isLoadingAd) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(application, Config.ADMOB_APP_OPEN_AD_UNIT_ID, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                // Cached only; it appears on a later showAdIfAvailable call.
                appOpenAd = ad;
                isLoadingAd = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing the flag lets the next showAdIfAvailable call retry the load.
                isLoadingAd = false;
                Log.d(TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
            }
        });
    }

    /**
     * Shows the loaded ad and passes its events on to callback. With none loaded it starts a load
     * and returns; the caller tries again later.
     */
    public void showAdIfAvailable(FullScreenContentCallback callback) {
        if (isShowingAd) {
            return;
        }
        if (appOpenAd == null) {
            loadAd();
            return;
        }
        // The flags change here before the caller is told, so a caller that calls
        // showAdIfAvailable again from its callback gets a fresh load rather than the used ad.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
                callback.onAdShowedFullScreenContent();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Dropping the used ad makes the next showAdIfAvailable start a new load.
                appOpenAd = null;
                isShowingAd = false;
                callback.onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
                callback.onAdFailedToShowFullScreenContent(adError);
            }
        });
        // Shown over whichever activity most recently started or resumed.
        appOpenAd.show(currentActivity);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
