// Stand-in for Google Mobile Ads (AdMob), no network: a full-screen ad that loads whenever it has a
// unit id, and when shown stays on screen for AD_SHOWN_MS before it is closed.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class FullScreenAd {
    public static final long AD_SHOWN_MS = 2000;
    private FullScreenContentCallback callback;

    protected static <T> void load(String adUnitId, AdLoadCallback<T> loadCallback, T ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(new LoadAdError("No ad unit id"));
            } else {
                loadCallback.onAdLoaded(ad);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        Log.d("FullScreenAd", getClass().getSimpleName() + " shown");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
        });
        handler.postDelayed(() -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        }, AD_SHOWN_MS);
    }
}
