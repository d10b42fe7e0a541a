// Stand-in for the Google Mobile Ads SDK class of this name: an error while loading an ad (ad service, not rebuilt).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
