// Stand-in for AppLovin MAX, which can't be had here: a loaded ad.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
