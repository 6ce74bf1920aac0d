// Stand-in for Google Mobile Ads (AdMob): the state initialisation reports.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
