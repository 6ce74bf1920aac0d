/*
 * Builds one banner view for the ad network named in Config and adds it to the activity's
 * banner_container, provided both the per-screen flag and the global ad status allow it.
 */
package meldenia.tamilactress.world.utilities;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.sdk.ads.banner.Banner;

import meldenia.tamilactress.world.R;

/**
 * Puts a banner of the network Config.AD_TYPE names into the screen's banner_container.
 */
public class Ads {

    private final Activity activity;

    public Ads(Activity activity) {
        this.activity = activity;
    }

    public void loadBanner(boolean enabled) {
        // The comparison is exact, so only the value on enables ads; On or an empty string counts
        // as off.
        if (!enabled || !Config.AD_STATUS.equals("on")) {
            return;
        }
        View banner = null;
        if (Config.AD_TYPE.equals("admob")) {
            AdView adView = new AdView(activity);
            adView.setAdUnitId(Config.ADMOB_BANNER_UNIT_ID);
            adView.setAdSize(AdSize.BANNER);
            adView.loadAd(Tools.getAdRequest(activity));
            banner = adView;
        } else if (Config.AD_TYPE.equals("applovin")) {
            MaxAdView maxAdView = new MaxAdView(Config.APPLOVIN_BANNER_UNIT_ID, activity);
            maxAdView.loadAd();
            banner = maxAdView;
        } else if (Config.AD_TYPE.equals("startapp")) {
            banner = new Banner(activity);
        }
        if (banner != null) {
            ((FrameLayout) activity.findViewById(R.id.banner_container)).addView(banner);
        }
    }
}
