// Stand-in for the Google Mobile Ads SDK class of this name: result of loading an interstitial ad (ad service, not rebuilt).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
