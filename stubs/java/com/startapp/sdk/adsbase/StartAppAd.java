// Stand-in for the StartApp SDK, which can't be had here: an interstitial that shows nothing.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public boolean showAd() {
        Log.d("StartAppAd", "interstitial shown");
        return true;
    }
}
