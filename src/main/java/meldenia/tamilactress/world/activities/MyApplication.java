/*
 * Holds process-wide state: a static reference to itself set in onCreate, one Volley request queue
 * made on first use, and the app-open ad manager. The ad manager starts tracking activities as
 * soon as the application is created.
 */
package meldenia.tamilactress.world.activities;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import meldenia.tamilactress.world.utilities.AppOpenAdManager;

public class MyApplication extends Application {

    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;
    private AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        appOpenAdManager = new AppOpenAdManager(this);
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Built lazily on the first request and reused for all later ones. The application context
        // keeps the queue from holding any activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(request);
    }

    public AppOpenAdManager getAppOpenAdManager() {
        return appOpenAdManager;
    }
}
